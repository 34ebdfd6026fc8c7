/*
 * Starts the program by checking that the phone book database file exists in the working
 * directory. Only if it does is its name passed to the shared access object. The main window,
 * which opens the connection, is created either way.
 */
package telefon;

import java.io.File;

import javax.swing.JOptionPane;

public class cMain
{
	
	public static cAccess access = new cAccess();
	/**
	 * Declared after access because the cTelefonbuch constructor reads cMain.access, and static
	 * fields are set in declaration order.
	 */
	public static cTelefonbuch telefonbuch = new cTelefonbuch();
	public static frmNeuerEintrag FormNeuerEintrag;
	public static frmHauptmenue FormHauptmenue;	
	
	public static void main(String[] args)
	{
		String datei = "telefonbuch.mdb";
		
		File telefonbuchDatei = new File(datei);
		if(! telefonbuchDatei.exists())
		{
			JOptionPane.showMessageDialog(FormHauptmenue, "Die Datei " + datei + " konnte nicht gefunden werden!");
		}
		else
		{
			access.setDatei(datei);
		}
		
		FormHauptmenue = new frmHauptmenue();
	}
}
