/*
 * Tests cTelefonbuch's input rules and its lookups, with no UI involved. eingabenPruefen needs no
 * database. istVorhanden uses a copy of telefonbuch.mdb in a JUnit temporary folder, and
 * ohneVerbindung uses a cAccess that never connected; both place their cAccess in the static
 * cMain.access, which trennen closes after each test.
 */
package telefon;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Regeln, auf denen die Aufgaben beruhen: Prüfung der Eingaben, Suche nach vorhandenen
 * Einträgen und die Abweisung von Abfragen ohne Verbindung.
 */
public class RegelnTest
{
	@TempDir
	Path ordner;

	@AfterEach
	public void trennen()
	{
		// cMain.access is static, so a connection one test opened would otherwise stay open into
		// the next test.
		cMain.access.disconnect();
	}

	@Test
	public void eingabenPruefen()
	{
		cTelefonbuch telefonbuch = new cTelefonbuch();
		assertTrue(telefonbuch.isValidName("Müller"));
		assertFalse(telefonbuch.isValidName(""));
		assertFalse(telefonbuch.isValidName("M3ller"));
		assertTrue(telefonbuch.isValidName("Meier-Lang"));
		assertFalse(telefonbuch.isValidName("Meier!"));
		assertTrue(telefonbuch.isValidVorname("Anna"));
		assertFalse(telefonbuch.isValidVorname("4nna"));
		assertTrue(telefonbuch.isValidVorwahl("0301"));
		assertFalse(telefonbuch.isValidVorwahl("030"));
		assertFalse(telefonbuch.isValidVorwahl("03a1"));
		assertTrue(telefonbuch.isValidTelefonNummer("123"));
		assertFalse(telefonbuch.isValidTelefonNummer("12"));
		assertFalse(telefonbuch.isValidTelefonNummer("12a4"));
	}

	@Test
	public void istVorhanden() throws Exception
	{
		Path datei = ordner.resolve("telefonbuch.mdb");
		// The copy keeps the inserted row out of the file under basedir, and the temporary folder
		// is removed after the test.
		Files.copy(Paths.get(System.getProperty("basedir"), "telefonbuch.mdb"), datei);
		cMain.access = new cAccess();
		cMain.access.setDatei(datei.toString());
		assertTrue(cMain.access.connect());
		// The four values are bound to the placeholders in order.
		cMain.access.query("INSERT INTO eintraege (Name, Vorname, Vorwahl, Telefonnummer) VALUES (?, ?, ?, ?)",
				"Bergmann", "Anna", "0301", "123456");
		cTelefonbuch telefonbuch = new cTelefonbuch();
		assertTrue(telefonbuch.isInDatabase("Bergmann", "Anna"));
		assertFalse(telefonbuch.isInDatabase("Bergmann", "Berta"));
		// The four-argument form also compares area code and number; the next line differs only in
		// the area code and must not match.
		assertTrue(telefonbuch.isInDatabase("Bergmann", "Anna", "0301", "123456"));
		assertFalse(telefonbuch.isInDatabase("Bergmann", "Anna", "0302", "123456"));
	}

	@Test
	public void ohneVerbindung()
	{
		cMain.access = new cAccess();
		cAccess access = cMain.access;
		assertFalse(access.isOpen());
		// Without connect, query is expected to give false and query_select to give null, with or
		// without parameters, rather than throw.
		assertFalse(access.query("SELECT ID FROM eintraege"));
		assertFalse(access.query("SELECT ID FROM eintraege WHERE Name = ?", "Bergmann"));
		assertNull(access.query_select("SELECT ID FROM eintraege"));
		assertNull(access.query_select("SELECT ID FROM eintraege WHERE Name = ?", "Bergmann"));
		cTelefonbuch telefonbuch = new cTelefonbuch();
		assertFalse(telefonbuch.isInDatabase("Bergmann", "Anna"));
		// The lists come back as empty arrays, not null.
		assertEquals(0, telefonbuch.getDataFromDatabase().length);
		assertEquals(0, telefonbuch.getDataFromDatabase("Berg").length);
	}
}
