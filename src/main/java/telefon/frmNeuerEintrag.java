/*
 * Shows a Swing form for entering a name, first name, area code and number, checks them through
 * the shared phone book object and inserts a row into the eintraege table through the shared
 * access object. Each text field starts with a placeholder text, which the focus handlers clear on
 * entry and put back when the field is left empty. Pressing the save button runs
 * eingabe_speichern. That calls eingabe_auswerten first and builds and sends the INSERT only when
 * every check passes and the phone book reports no identical entry.
 */
package telefon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class frmNeuerEintrag extends JFrame implements ActionListener, FocusListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Both references are read from cMain's static fields when the form is constructed, so those
	 * fields must be set before any form is created.
	 */
	private cAccess access = cMain.access;
	private cTelefonbuch telefonbuch = cMain.telefonbuch;

	private JPanel jPanel;
	private JLabel lblNeuerEintrag;
	private JLabel lblName;
	private JLabel lblVorname;
	private JLabel lblTelefonNummer;
	private JTextField txtName;
	private JTextField txtVorname;
	private JTextField txtVorwahl;
	private JTextField txtTelefonNummer;
	private JButton btnSpeichern;

	/**
	 * Placeholder texts are used as the initial field contents, compared in the focus handlers and
	 * in validation, and written back after a save when the user chooses to add another entry.
	 */
	private String defName = "Name";
	private String defVorname = "Vorname";
	private String defVorwahl = "Vorwahl";
	private String defTelefonNummer = "Nummer";

	public frmNeuerEintrag()
	{
		initComponents();
		// DISPOSE_ON_CLOSE closes only this form, not the whole application.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	private void initComponents()
	{
		jPanel = new JPanel();
		lblNeuerEintrag = new JLabel("Neuer Eintrag");
		lblName = new JLabel("Name");
		lblVorname = new JLabel("Vorname");
		lblTelefonNummer = new JLabel("Telefonnummer");
		txtName = new JTextField(defName);
		txtVorname = new JTextField(defVorname);
		// The column hints 5 and 8 size the area code and number fields, which share one row of
		// the layout.
		txtVorwahl = new JTextField(defVorwahl ,5);
		txtTelefonNummer = new JTextField(defTelefonNummer, 8);
		btnSpeichern = new JButton("Eintrag Speichern");

		GroupLayout layout = new GroupLayout(jPanel);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		jPanel.setLayout(layout);

		// The horizontal layout has two columns: labels on the left, and the fields, the phone row
		// and the button on the right, with that right group created as not resizable.
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup()
				.addComponent(lblNeuerEintrag)
				.addComponent(lblName)
				.addComponent(lblVorname)
				.addComponent(lblTelefonNummer)
				.addGap(0)
			)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addGap(0)
				.addComponent(txtName)
				.addComponent(txtVorname)
				.addGroup(layout.createSequentialGroup()
					.addComponent(txtVorwahl)
					.addComponent(txtTelefonNummer)
				)
				.addComponent(btnSpeichern)
			)
		);

		// Each vertical row aligns its label and fields on the baseline. The phone row holds one
		// label for both the area code and the number field.
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblNeuerEintrag)
				.addGap(0)
			)
    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    			.addComponent(lblName)
    			.addComponent(txtName)
    		)
    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    			.addComponent(lblVorname)
    			.addComponent(txtVorname)
    		)
    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    			.addComponent(lblTelefonNummer)
    			.addComponent(txtVorwahl)
    			.addComponent(txtTelefonNummer)
    		)
    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    			.addGap(0)
    			.addComponent(btnSpeichern)
    		)
		);


		getContentPane();
		// JFrame.add places the panel in the frame's content pane.
		this.add(jPanel);
		this.txtName.addFocusListener(this);
		this.txtVorname.addFocusListener(this);
		this.txtVorwahl.addFocusListener(this);
		this.txtTelefonNummer.addFocusListener(this);
		this.btnSpeichern.addActionListener(this);
		this.setTitle("Telefonbuch v0.1");
		this.setLocation(30, 60);
		this.setSize(300,200);
		// Because setVisible is called here, constructing the form shows it at once.
		this.setVisible(true);
	}

	/**
	 * Runs all four checks without stopping at the first failure, so the message collects every
	 * error and each label is coloured. For example, a bad area code and a bad number give two
	 * message lines and one red phone label. Returns true only if no check failed.
	 */
	public boolean eingabe_auswerten()
	{
		boolean ret = true;
		String fehlermeldung = "";

		// Name prüfen
		if((!this.telefonbuch.isValidName(this.txtName.getText())) || (this.txtName.getText().compareTo(this.defName) == 0))
		{
			// Fails when isValidName rejects the text or when it still equals the placeholder, so
			// an untouched field fails even if the validator would accept "Name".
			fehlermeldung += "Es wurde kein gültiger Name angegeben!\r\n";
			this.lblName.setForeground(Color.RED);
			ret = false;
		}
		else
		{
			this.lblName.setForeground(Color.BLACK);
		}


		// Vornamen prüfen
		if((!this.telefonbuch.isValidVorname(this.txtVorname.getText())) || (this.txtVorname.getText().compareTo(this.defVorname) == 0))
		{
			fehlermeldung += "Es wurde kein gültiger Vorname angegeben!\r\n";
			this.lblVorname.setForeground(Color.RED);
			ret = false;
		}
		else
		{
			this.lblVorname.setForeground(Color.BLACK);
		}


		// Vorwahl prüfen
		if(!this.telefonbuch.isValidVorwahl(this.txtVorwahl.getText()))
		{
			// Area code and number have no placeholder comparison, so their result rests on the
			// phone book validators alone.
			fehlermeldung += "Es wurde keine gültige Vorwahl angegeben!\r\n";
			this.lblTelefonNummer.setForeground(Color.RED);
			ret = false;
		}
		else
		{
			this.lblTelefonNummer.setForeground(Color.BLACK);
		}


		// Telefonnummer prüfen
		if(!this.telefonbuch.isValidTelefonNummer(this.txtTelefonNummer.getText()))
		{
			fehlermeldung += "Es wurde keine gültige Telefonnummer angegeben!\r\n";
			this.lblTelefonNummer.setForeground(Color.RED);
			ret = false;
		}
		// Vorwahl und Nummer teilen sich das Label, ein Fehler der Vorwahl bleibt rot
		else if(this.telefonbuch.isValidVorwahl(this.txtVorwahl.getText()))
		{
			this.lblTelefonNummer.setForeground(Color.BLACK);
		}

		// The message is non-empty exactly when ret is false, so the dialog appears only on
		// failure.
		if(fehlermeldung.compareTo("") != 0)
			JOptionPane.showMessageDialog(this, fehlermeldung);

		return ret;
	}

	// Doppelt einfache Anführungszeichen für SQL-Stringliterale
	private static String sqlText(String text)
	{
		// For example, O'Brien becomes O''Brien.
		return text.replace("'", "''");
	}

	public void eingabe_speichern()
	{
		// When validation fails, nothing is saved and the fields keep the user's input.
		if(this.eingabe_auswerten())
		{
			String Name = this.txtName.getText();
			String Vorname = this.txtVorname.getText();
			String Vorwahl = this.txtVorwahl.getText();
			String TelefonNummer = this.txtTelefonNummer.getText();

			// The duplicate check gets the raw texts, while the INSERT below gets the texts passed
			// through sqlText.
			if(!this.telefonbuch.isInDatabase(Name, Vorname, Vorwahl, TelefonNummer))
			{
				String query = "INSERT INTO eintraege (Name, Vorname, Vorwahl, Telefonnummer) VALUES ('" + sqlText(Name) + "','" + sqlText(Vorname) + "','" + sqlText(Vorwahl) + "','" + sqlText(TelefonNummer) + "')";
				this.access.query(query);

				Object[] options = { "Na Klar", "Nein, das reicht" };
				// showOptionDialog returns the index of the chosen button, so 1 (NO_OPTION) means
				// "Nein, das reicht". Closing the dialog returns CLOSED_OPTION, which takes the
				// else branch and resets the fields.
				int n = JOptionPane.showOptionDialog(this, "Wollen Sie nochmal einen Eintrag tätigen?", "Eintrag erfolgreich gespeichert", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,	null, options, options[1]);
				if (n == JOptionPane.NO_OPTION)
				{
					this.dispose();
				}
				else
				{
					// Restoring the placeholders lets the focus handlers clear them again for the
					// next entry.
					this.txtName.setText(this.defName);
					this.txtVorname.setText(this.defVorname);
					this.txtVorwahl.setText(this.defVorwahl);
					this.txtTelefonNummer.setText(this.defTelefonNummer);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Dieser Eintrag ist bereits vorhanden");
			}
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		Object which = event.getSource();

		// Only the save button registers this listener.
		if(which.equals(this.btnSpeichern))
		{
			this.eingabe_speichern();
		}
	}

	/**
	 * A field is cleared only while it still holds its placeholder, so text the user typed
	 * survives leaving and re-entering the field.
	 */
	public void focusGained(FocusEvent event)
	{
		Object which = event.getSource();

		if(which.equals(this.txtName))
		{
			if(this.txtName.getText().compareTo(this.defName) == 0)
				this.txtName.setText("");
		}
		else if(which.equals(this.txtVorname))
		{
			if(this.txtVorname.getText().compareTo(this.defVorname) == 0)
				this.txtVorname.setText("");
		}
		else if(which.equals(this.txtVorwahl))
		{
			if(this.txtVorwahl.getText().compareTo(this.defVorwahl) == 0)
				this.txtVorwahl.setText("");
		}
		else if(which.equals(this.txtTelefonNummer))
		{
			if(this.txtTelefonNummer.getText().compareTo(this.defTelefonNummer) == 0)
				this.txtTelefonNummer.setText("");
		}
	}

	/**
	 * The placeholder is restored only when the field is completely empty. A field holding just
	 * spaces keeps them.
	 */
	public void focusLost(FocusEvent event)
	{
		Object which = event.getSource();

		if(which.equals(this.txtName))
		{
			if(this.txtName.getText().compareTo("") == 0)
				this.txtName.setText(this.defName);
		}
		else if(which.equals(this.txtVorname))
		{
			if(this.txtVorname.getText().compareTo("") == 0)
				this.txtVorname.setText(this.defVorname);
		}
		else if(which.equals(this.txtVorwahl))
		{
			if(this.txtVorwahl.getText().compareTo("") == 0)
				this.txtVorwahl.setText(this.defVorwahl);
		}
		else if(which.equals(this.txtTelefonNummer))
		{
			if(this.txtTelefonNummer.getText().compareTo("") == 0)
				this.txtTelefonNummer.setText(this.defTelefonNummer);
		}
	}
}
