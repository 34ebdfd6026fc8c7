/*
 * Main window that shows the phone book in an editable table. It filters the rows live from a
 * search field, deletes entries from a right-click menu and writes cell edits back to the
 * database. dbData holds the rows currently shown, with the database ID in column 0, while the
 * table's column 0 shows a running number; table row i corresponds to dbData[i], so the two must
 * be rebuilt together. The constructor connects the shared access object before building the
 * table, because loading the rows needs an open connection. Closing the new-entry window reloads
 * the table.
 */
package telefon;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;

public class frmHauptmenue extends JFrame implements
		ActionListener, WindowListener, TableModelListener, KeyListener, MouseListener
{
	private static final long serialVersionUID = 1L;
	private cAccess access;
	private cTelefonbuch telefonbuch;
	private frmNeuerEintrag FormNeuerEintrag;
	/**
	 * Headers 1 to 4 are also used as column names in the UPDATE in tableChanged, so they must
	 * match the columns of eintraege.
	 */
	private String[] cols = 
	{ "Nr", "Name", "Vorname", "Vorwahl", "Telefonnummer" };
	private cMyTableModel model = new cMyTableModel(cols, 0);
	private String filter = "";
	/**
	 * Set by a right click and read by loescheEintrag().
	 */
	private int SelectedRow;
	private String[][] dbData;
	
	private JPanel jPanel;
	private JLabel lblSuchen;
	private JTextField txtSuchen;
	private JTable tabelle;
	private JScrollPane scrollPane;
	private JMenuBar jMenuBar;
	private JMenu jMenuDatei;
	private JMenuItem jMenuNeu;
	private JMenuItem jMenuBeenden;
	private JPopupMenu jPopupMenu;
	private JMenuItem jMenuDelete;
	
	public frmHauptmenue()
	{
		access = cMain.access;
		telefonbuch = cMain.telefonbuch;
		FormNeuerEintrag = cMain.FormNeuerEintrag;
		
		access.connect();
		
		initComponents();
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	private void initComponents()
	{
		this.jPanel = new JPanel();
		
		this.lblSuchen = new JLabel("Suchen:");
		this.txtSuchen = new JTextField("");
		
		this.jMenuBar = new JMenuBar();
		this.jMenuDatei = new JMenu("Datei");
		this.jMenuNeu = new JMenuItem("Neuer Eintrag");
		this.jMenuBeenden = new JMenuItem("Programm Beenden");
		this.jMenuDatei.add(jMenuNeu);
		this.jMenuDatei.add(jMenuBeenden);
		this.jMenuBar.add(jMenuDatei);
		setJMenuBar(this.jMenuBar);
		
		this.jMenuDelete = new JMenuItem("Eintrag löschen");
		this.jPopupMenu = new JPopupMenu();
		this.jPopupMenu.add(jMenuDelete);
		
		// Column 0 shows the running number, not stored data, so it is locked here, and
		// tableChanged ignores it as well.
		model.setColumnNonEditable(0);
		this.tabelle = new JTable(model);
		tabelle.getTableHeader().setReorderingAllowed(false);
		tabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		buildTable(true);
		tabelle.getColumn(tabelle.getColumnName(0)).setPreferredWidth(5);
		tabelle.getColumn(tabelle.getColumnName(4)).setPreferredWidth(100);
		
		this.scrollPane = new JScrollPane(tabelle);
		
		GroupLayout layout = new GroupLayout(jPanel);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		jPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup()
					.addGroup(layout.createSequentialGroup()
							.addComponent(lblSuchen)
							.addComponent(txtSuchen))
					.addComponent(scrollPane));
		
		layout.setVerticalGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup()
							.addComponent(lblSuchen)
							.addComponent(txtSuchen))
					.addComponent(scrollPane));		
		
		getContentPane();
		add(jPanel);
		
		txtSuchen.addKeyListener(this);
		
		jMenuNeu.addActionListener(this);
		jMenuBeenden.addActionListener(this);
		jMenuDelete.addActionListener(this);
		
		model.addTableModelListener(this);	
		
		tabelle.addMouseListener(this);
		
		setTitle("Telefonbuch v0.1");		
		setLocation(30, 60);
		setSize(400, 300);
		setVisible(true);
	}
	
	/**
	 * With false, the table is redrawn from dbData as it stands, which the search path fills
	 * beforehand. The number column shows 1-based positions, not database IDs.
	 */
	public void buildTable(boolean loadDataFromDatabase)
	{
		model.setRowCount(0);
		
		if(loadDataFromDatabase)
		{
			dbData = telefonbuch.getDataFromDatabase();
		}
		
		Object row[] = new Object[6];
		for(int i = 0; i < dbData.length; i++)
		{
			row[0] = (i+1) + "";
			row[1] = dbData[i][1];
			row[2] = dbData[i][2];
			row[3] = dbData[i][3];
			row[4] = dbData[i][4];
			// addRow copies the array into a new row, so reusing the same array on each pass is
			// fine.
			model.addRow(row);
		}
	}
	
	/**
	 * Column 0 and any unknown column are never valid.
	 */
	public boolean isValidInput(int row, int col)
	{
		String value = model.getValueAt(row, col).toString();
		switch(col)
		{
			case 1:
				return telefonbuch.isValidName(value);
			case 2:
				return telefonbuch.isValidVorname(value);
			case 3:
				return telefonbuch.isValidVorwahl(value);
			case 4:
				return telefonbuch.isValidTelefonNummer(value);
			default:
				return false;
		}
	}
	
	public void loescheEintrag()
	{
		Object[] options = { "Ja", "Nein" };
		int n = JOptionPane.showOptionDialog(this,
				"Wollen Sie den Eintrag wirklich löschen?", "Eintrag löschen?",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
		// "Ja" is option 0, which equals YES_OPTION.
		if(n == JOptionPane.YES_OPTION)
		{
			String ID = dbData[SelectedRow][0];
			// Uses the ID kept in dbData, not the running number shown in the table.
			access.query("DELETE FROM eintraege WHERE ID = " + ID);
			// Reloads the full sorted list, whatever the search field contains.
			buildTable(true);
		}
	}
	
	/**
	 * Same as loescheEintrag() but for an explicit row instead of the last right-clicked one.
	 */
	public void loescheEintrag(int row)
	{
		Object[] options = { "Ja", "Nein" };
		int n = JOptionPane.showOptionDialog(this,
				"Wollen Sie den Eintrag wirklich löschen?", "Eintrag löschen?",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
		if(n == JOptionPane.YES_OPTION)
		{
			String ID = dbData[row][0];
			access.query("DELETE FROM eintraege WHERE ID = " + ID);
			buildTable(true);
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object which = e.getSource();
		
		if(which.equals(jMenuNeu))
		{
			// Each click opens a new window. The listener lets windowClosed reload the table, and
			// the field now refers to the newest window.
			FormNeuerEintrag = new frmNeuerEintrag();
			FormNeuerEintrag.addWindowListener(this);
		}
		else if(which.equals(jMenuDelete))
		{
			loescheEintrag();
		}
		else if(which.equals(jMenuBeenden))
		{
			System.exit(0);
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		int row = e.getFirstRow();
		int col = e.getColumn();
		// Row inserts and deletes from addRow and setRowCount report column -1, so only edits to a
		// single cell get past this check.
		if(row == -1 || col == -1) return;
		String oldValue = dbData[row][col];
		String NewValue = model.getValueAt(row, col).toString();
		// The comparison uses the saved value in dbData, so an unchanged edit asks nothing.
		if(col > 0 && oldValue.compareTo(NewValue) != 0)
		{
			Object[] options = { "Jop", "Achwas" };
			int n = JOptionPane.showOptionDialog(this,
					"Wollen Sie den Wert speichern?", "Eintrag ändern?",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			// "Jop" is option 0 and so counts as YES_OPTION.
			if(n == JOptionPane.YES_OPTION)
			{
				String colName = model.getColumnName(col);
				String ID = dbData[row][0];
				if(isValidInput(row, col))
				{
					access.query("UPDATE eintraege SET " + colName + "= ? WHERE ID = " + ID, NewValue);
					// Keeps dbData in step with the database so that later edits compare against
					// the saved value.
					dbData[row][col] = NewValue;
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Die Eingabe ist falsch!");
					// Restoring the cell fires tableChanged again, but the value then equals
					// dbData, so no second dialog appears.
					model.setValueAt(oldValue, row, col);
				}
			}
			else
			{
				model.setValueAt(oldValue, row, col);
			}
		}
	}

	public void windowActivated(WindowEvent e)
	{}

	public void windowClosed(WindowEvent e)
	{
		Object which = e.getSource();
		// Only the new-entry window held in the field triggers a reload.
		if(which.equals(FormNeuerEintrag))
		{
			buildTable(true);
		}
	}

	public void windowClosing(WindowEvent e)
	{}

	public void windowDeactivated(WindowEvent e)
	{}

	public void windowDeiconified(WindowEvent e)
	{}

	public void windowIconified(WindowEvent e)
	{}

	public void windowOpened(WindowEvent e)
	{}

	public void keyPressed(KeyEvent e)
	{}

	public void keyReleased(KeyEvent e)
	{
		Object which = e.getSource();
		if(which.equals(txtSuchen))
		{
			// For example, "Mül!" becomes "Mül" and starts a filtered search, while fewer than
			// three characters reload the full list. Because the search skips words under three
			// characters, "ab cd" also returns every row.
			filter = txtSuchen.getText();
			if(filter.length() > 0)
			{
				// Characters outside the allowed set are removed from the field, wherever they
				// stand, and the search goes on with what is left.
				if(! filter.matches("[a-zA-Z_0-9äöüÄÖÜß \\-()]++"))
				{
					try
					{
						txtSuchen.setText(txtSuchen.getText(0, txtSuchen.getText().length()).replaceAll("[^a-zA-Z_0-9äöüÄÖÜß \\-()]", ""));
						filter = txtSuchen.getText();
					}
					catch (BadLocationException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			if(filter.length() >= 3)
			{
				dbData = telefonbuch.getDataFromDatabase(filter);
				buildTable(false);
			}
			else
			{
				buildTable(true);
			}
		}
	}

	public void keyTyped(KeyEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	{
		// BUTTON3 is the right mouse button. The click selects the row under the pointer and
		// stores it for the delete item of the popup menu.
		if(e.getButton() == MouseEvent.BUTTON3)
		{
			Point punkt = e.getPoint();
			SelectedRow = tabelle.rowAtPoint(punkt);
			tabelle.setRowSelectionInterval(SelectedRow, SelectedRow);
			jPopupMenu.show(tabelle, punkt.x, punkt.y);
			jPopupMenu.setVisible(true);
		}		
	}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

}
