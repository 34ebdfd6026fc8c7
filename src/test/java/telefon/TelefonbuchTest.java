/*
 * Drives the running program through its Swing components. kopieren copies the database once;
 * vorbereiten then refills it with three rows before each test and replaces the static
 * cMain.access and cMain.telefonbuch. Each test calls cMain.main and works the windows through the
 * helpers, which run on the event thread. antworte polls for the modal message dialogs the program
 * opens and presses their buttons. aufraeumen disposes every window and closes the connection, so
 * the next main starts from nothing.
 */
package telefon;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben des Programms, durch cMain gestartet wie von einem Benutzer, auf einer Kopie von
 * telefonbuch.mdb im Arbeitsverzeichnis der Tests (target/arbeit).
 */
public class TelefonbuchTest
{
	/**
	 * This is the path the program opens: fehlendeDatei moves it away to provoke the missing-file
	 * message.
	 */
	private static final Path DATEI = Paths.get("telefonbuch.mdb").toAbsolutePath();

	/**
	 * Die Kopie wird nur einmal angelegt: der Treiber hält eine geschlossene Datei noch eine Weile
	 * im Speicher und sähe eine ersetzte Datei nicht.
	 */
	@BeforeAll
	public static void kopieren() throws Exception
	{
		// REPLACE_EXISTING overwrites a copy left over from an earlier run.
		Files.copy(Paths.get(System.getProperty("basedir"), "telefonbuch.mdb"), DATEI, StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Füllt die Kopie mit drei Einträgen und setzt die statischen Teile von cMain zurück.
	 */
	@BeforeEach
	public void vorbereiten() throws Exception
	{
		// A separate cAccess seeds the rows and is disconnected before cMain gets a fresh,
		// unconnected one, so main opens the file itself.
		cAccess access = new cAccess();
		access.setDatei(DATEI.toString());
		assertTrue(access.connect());
		// Emptying the table first means every test sees exactly the three rows below, whatever
		// earlier tests added or deleted.
		access.query("DELETE FROM eintraege");
		String insert = "INSERT INTO eintraege (Name, Vorname, Vorwahl, Telefonnummer) VALUES (?, ?, ?, ?)";
		access.query(insert, "Bergmann", "Anna", "0301", "123456");
		access.query(insert, "Zander", "Clara", "0401", "999000");
		access.query(insert, "Albrecht", "Bernd", "0891", "555777");
		access.disconnect();
		cMain.access = new cAccess();
		cMain.telefonbuch = new cTelefonbuch();
	}

	@AfterEach
	public void aufraeumen() throws Exception
	{
		// Disposing runs on the event thread and is waited for, so dialogs or forms a failed test
		// left open are gone before the next test.
		SwingUtilities.invokeAndWait(() ->
		{
			for(Window w : Window.getWindows()) w.dispose();
		});
		cMain.access.disconnect();
	}

	@Test
	public void startUndListe()
	{
		cMain.main(new String[0]);
		assertTrue(cMain.access.isOpen());
		JTable tabelle = finde(cMain.FormHauptmenue, JTable.class, null);
		// The rows were inserted as Bergmann, Zander, Albrecht but are expected in name order,
		// with column 0 numbering the list from 1 to 3.
		assertEquals(3, tabelle.getRowCount());
		String[] namen = { "Albrecht", "Bergmann", "Zander" };
		for(int i = 0; i < 3; i++)
		{
			assertEquals((i + 1) + "", tabelle.getValueAt(i, 0));
			assertEquals(namen[i], tabelle.getValueAt(i, 1));
		}
	}

	@Test
	public void fehlendeDatei() throws Exception
	{
		Path weg = Paths.get("weg.mdb");
		Files.move(DATEI, weg);
		try
		{
			// main runs on its own thread, so the test thread stays free to find the missing-file
			// message and press OK; join waits at most ten seconds.
			Thread start = new Thread(() -> cMain.main(new String[0]));
			start.start();
			assertEquals("Die Datei telefonbuch.mdb konnte nicht gefunden werden!", antworte("OK"));
			start.join(10000);
		}
		finally
		{
			// The file is moved back even when an assertion fails, since every later test needs
			// it.
			Files.move(weg, DATEI);
		}
		// After OK the main window still opens, with an empty table and no open connection.
		assertTrue(cMain.FormHauptmenue.isShowing());
		assertEquals(0, finde(cMain.FormHauptmenue, JTable.class, null).getRowCount());
		assertFalse(cMain.access.isOpen());
	}

	@Test
	public void suchen() throws Exception
	{
		cMain.main(new String[0]);
		JTable tabelle = finde(cMain.FormHauptmenue, JTable.class, null);
		JTextField suchen = finde(cMain.FormHauptmenue, JTextField.class, null);
		// "Ber" steht in Bergmann und im Vornamen Bernd
		tippe(suchen, "Ber");
		// Bergmann and Albrecht (first name Bernd) match; Zander does not.
		assertEquals(2, tabelle.getRowCount());
		tippe(suchen, "Ber 089");
		// Both terms must match: only Albrecht has Bernd and area code 0891, so Bergmann drops
		// out.
		assertEquals(1, tabelle.getRowCount());
		assertEquals("Albrecht", tabelle.getValueAt(0, 1));
		// Begriffe unter drei Zeichen zählen nicht
		tippe(suchen, "ab Zand");
		assertEquals(1, tabelle.getRowCount());
		assertEquals("Zander", tabelle.getValueAt(0, 1));
		// "Ze" is shorter than three characters, so no filter applies and all three rows return.
		tippe(suchen, "Ze");
		assertEquals(3, tabelle.getRowCount());
		// Der Punkt ist nicht erlaubt und wird entfernt, wo er auch steht; gesucht wird mit dem Rest
		tippe(suchen, "B.er");
		assertEquals("Ber", suchen.getText());
		assertEquals(2, tabelle.getRowCount());
		tippe(suchen, "Berg-");
		// The hyphen is allowed and stays in the field.
		assertEquals("Berg-", suchen.getText());
	}

	@Test
	public void zelleAendern() throws Exception
	{
		cMain.main(new String[0]);
		JTable tabelle = finde(cMain.FormHauptmenue, JTable.class, null);
		// Row 1 is Bergmann because the list is sorted by name; column 1 is the surname.
		aendere(tabelle, 1, 1, "Berg");
		antworte("Jop");
		assertTrue(cMain.telefonbuch.isInDatabase("Berg", "Anna"));
		// Ein zweiter, falscher Wert in derselben Zelle stellt den gespeicherten wieder her
		aendere(tabelle, 1, 1, "B3rg");
		antworte("Jop");
		assertEquals("Die Eingabe ist falsch!", antworte("OK"));
		assertEquals("Berg", tabelle.getValueAt(1, 1));
		assertTrue(cMain.telefonbuch.isInDatabase("Berg", "Anna"));
		// Column 3 is the area code; answering "Achwas" declines the change, so the cell returns
		// to 0301 and the stored row is unchanged.
		aendere(tabelle, 1, 3, "0999");
		antworte("Achwas");
		assertEquals("0301", tabelle.getValueAt(1, 3));
		assertTrue(cMain.telefonbuch.isInDatabase("Berg", "Anna", "0301", "123456"));
	}

	@Test
	public void loeschen() throws Exception
	{
		cMain.main(new String[0]);
		JTable tabelle = finde(cMain.FormHauptmenue, JTable.class, null);
		// Row 2 is Zander; the right-click opens the menu whose item klicke then finds.
		rechtsklick(tabelle, 2);
		klicke(cMain.FormHauptmenue, "Eintrag löschen");
		antworte("Nein");
		assertTrue(cMain.telefonbuch.isInDatabase("Zander", "Clara"));
		rechtsklick(tabelle, 2);
		klicke(cMain.FormHauptmenue, "Eintrag löschen");
		antworte("Ja");
		assertFalse(cMain.telefonbuch.isInDatabase("Zander", "Clara"));
		assertEquals(2, tabelle.getRowCount());
	}

	@Test
	public void neuerEintrag() throws Exception
	{
		cMain.main(new String[0]);
		klicke(cMain.FormHauptmenue, "Datei");
		klicke(cMain.FormHauptmenue, "Neuer Eintrag");
		frmNeuerEintrag form = null;
		// The new-entry form is a separate window, so it is searched among all windows rather than
		// inside the main window.
		for(Window w : Window.getWindows())
		{
			if(w instanceof frmNeuerEintrag && w.isShowing()) form = (frmNeuerEintrag) w;
		}
		assertNotNull(form);

		klicke(form, "Eintrag Speichern");
		String meldung = antworte("OK");
		assertTrue(meldung.contains("Es wurde kein gültiger Name angegeben!"));
		assertTrue(meldung.contains("Es wurde keine gültige Vorwahl angegeben!"));
		// Saving an empty form gives one combined message and marks the Name label red.
		assertEquals(Color.RED, finde(form, JLabel.class, "Name").getForeground());

		fuelleAus(form, "Bergmann", "Anna", "0301", "123456");
		klicke(form, "Eintrag Speichern");
		assertEquals("Dieser Eintrag ist bereits vorhanden", antworte("OK"));

		fuelleAus(form, "Neumann", "Dora", "0511", "424242");
		klicke(form, "Eintrag Speichern");
		antworte("Na Klar");
		assertTrue(cMain.telefonbuch.isInDatabase("Neumann", "Dora", "0511", "424242"));
		// After a save answered with "Na Klar" the form stays open, with its fields reset so the
		// area-code field again reads Vorwahl.
		assertNotNull(finde(form, JTextField.class, "Vorwahl"));

		fuelleAus(form, "Otto", "Emil", "0611", "111222");
		klicke(form, "Eintrag Speichern");
		antworte("Nein, das reicht");
		assertFalse(form.isDisplayable());
		JTable tabelle = finde(cMain.FormHauptmenue, JTable.class, null);
		// Five rows in name order (Albrecht, Bergmann, Neumann, Otto, Zander) put Otto at index 3.
		assertEquals(5, tabelle.getRowCount());
		assertEquals("Otto", tabelle.getValueAt(3, 1));
	}

	private void fuelleAus(frmNeuerEintrag form, String... werte) throws Exception
	{
		// Name, Vorname, Vorwahl und Nummer in der Reihenfolge des Formulars
		List<JTextField> felder = alle(form, JTextField.class, null);
		SwingUtilities.invokeAndWait(() ->
		{
			// Assumes the first four text fields in component order are these four; more than four
			// values are ignored, fewer throw.
			for(int i = 0; i < 4; i++) felder.get(i).setText(werte[i]);
		});
	}

	private void tippe(JTextField feld, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Setting the text alone does not filter the list; the key-release event with the last
			// character triggers the search, so text must not be empty.
			feld.setText(text);
			feld.dispatchEvent(new KeyEvent(feld, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1)));
		});
	}

	private void aendere(JTable tabelle, int row, int col, String wert) throws Exception
	{
		// invokeLater rather than invokeAndWait, because setValueAt opens a modal confirmation;
		// waiting for it would block the test thread that has to answer it.
		SwingUtilities.invokeLater(() -> tabelle.setValueAt(wert, row, col));
		warte();
	}

	private void rechtsklick(JTable tabelle, int row) throws Exception
	{
		Rectangle zelle = tabelle.getCellRect(row, 1, true);
		// A right-button click (BUTTON3, popup trigger, one click) five pixels inside the cell's
		// corner lands in the wanted row.
		SwingUtilities.invokeAndWait(() -> tabelle.dispatchEvent(new MouseEvent(tabelle, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, zelle.x + 5, zelle.y + 5, 1, true, MouseEvent.BUTTON3)));
	}

	private void klicke(Container fenster, String text) throws Exception
	{
		AbstractButton knopf = finde(fenster, AbstractButton.class, text);
		assertNotNull(knopf, text);
		// Also invokeLater, since a click may open a modal dialog that must not block the test
		// thread.
		SwingUtilities.invokeLater(knopf::doClick);
		warte();
	}

	/**
	 * Wartet auf einen Dialog mit dem genannten Knopf, drückt ihn und gibt die Meldung zurück.
	 */
	private String antworte(String knopf) throws Exception
	{
		// 200 tries of 50 ms give a dialog about ten seconds to appear.
		for(int versuch = 0; versuch < 200; versuch++)
		{
			for(Window w : Window.getWindows())
			{
				// Only a showing dialog that has the named button counts, so a disposed earlier
				// dialog or another message is not taken.
				if(w instanceof JDialog && w.isShowing() && finde(w, AbstractButton.class, knopf) != null)
				{
					// The message is read before the click, which closes the dialog.
					String meldung = finde(w, JOptionPane.class, null).getMessage().toString();
					klicke(w, knopf);
					return meldung;
				}
			}
			Thread.sleep(50);
		}
		// fail always throws; its generic return type only lets the method compile.
		return fail("Kein Dialog mit " + knopf);
	}

	/**
	 * Lässt die Ereignisse abarbeiten, die ein Klick auslöst, auch die eines geschlossenen Fensters.
	 */
	private void warte() throws Exception
	{
		// Each invokeAndWait returns once everything queued before it has run; the second one also
		// covers events the first round queued in turn.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	private <T> T finde(Container wurzel, Class<T> klasse, String text)
	{
		List<T> gefunden = alle(wurzel, klasse, text);
		// Null when nothing matches, which klicke's assertNotNull relies on.
		return gefunden.isEmpty() ? null : gefunden.get(0);
	}

	/**
	 * Alle Komponenten der Klasse in einem Fenster, der Reihe nach, mit dem Text, wenn einer
	 * genannt ist.
	 */
	private <T> List<T> alle(Container wurzel, Class<T> klasse, String text)
	{
		List<T> gefunden = new ArrayList<T>();
		for(Component c : wurzel.getComponents())
		{
			// Only buttons, labels and text fields have text to compare; other components get null
			// and can only match when no text is given.
			String beschriftung = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText()
					: c instanceof JTextField ? ((JTextField) c).getText() : null;
			if(klasse.isInstance(c) && (text == null || text.equals(beschriftung)))
			{
				gefunden.add(klasse.cast(c));
			}
			// Every component that is a Container is searched in turn, depth first, so results
			// follow the component tree and a menu's items are found below the menu.
			if(c instanceof Container)
			{
				gefunden.addAll(alle((Container) c, klasse, text));
			}
		}
		return gefunden;
	}
}
