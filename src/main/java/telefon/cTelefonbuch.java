/*
 * Reads, searches and checks phone book entries in the eintraege table through the shared access
 * object taken from cMain. Lookups bind their values as placeholders and either count matches or
 * copy rows into a five-column string array of ID, Name, Vorname, Vorwahl and Telefonnummer. Each
 * query method first checks that the connection is open; if it is not, it prints a message and
 * returns false or an empty array. The isValid methods are pattern checks on user input and do not
 * touch the database.
 */
package telefon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class cTelefonbuch
{
	private cAccess access;
	
	public cTelefonbuch()
	{
		// Read once at construction, so cMain.access must already be set when this object is
		// created.
		access = cMain.access;
	}
	
	public boolean isInDatabase(String Name, String Vorname)
	{
		if(access.isOpen())
		{
			String query = "SELECT COUNT(ID) FROM eintraege WHERE Name = ? AND Vorname = ?";
			ResultSet rs = access.query_select(query, Name, Vorname);
			// COUNT liefert immer genau eine Zeile, daher den Wert selbst auswerten
			try
			{
				boolean vorhanden = rs.next() && rs.getInt(1) != 0;
				// query_select does not close its statement, so it is closed here before the set.
				rs.getStatement().close();
				rs.close();
				return vorhanden;
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			System.out.println("Es besteht keine verbindung zur Datenbank");
			return false;
		}
	}
	
	/**
	 * All four fields must match exactly, so the same person with another number counts as absent.
	 */
	public boolean isInDatabase(String Name, String Vorname, String Vorwahl, String TelefonNummer)
	{
		if(access.isOpen())
		{
			String query = "SELECT COUNT(ID) FROM eintraege WHERE Name = ? AND Vorname = ? AND Vorwahl = ? AND Telefonnummer = ?";
			ResultSet rs = access.query_select(query, Name, Vorname, Vorwahl, TelefonNummer);
			// COUNT liefert immer genau eine Zeile, daher den Wert selbst auswerten
			try
			{
				boolean vorhanden = rs.next() && rs.getInt(1) != 0;
				rs.getStatement().close();
				rs.close();
				return vorhanden;
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			System.out.println("Es besteht keine verbindung zur Datenbank");
			return false;
		}
	}
	
	/**
	 * Each word of at least three characters adds a group that matches it as a substring in any of
	 * the four columns, and all groups must match. For example, "Max Mu ller" skips "Mu", builds
	 * WHERE (...) AND (...) and binds eight parameters, four times "%Max%" and four times
	 * "%ller%". If no word is long enough, the WHERE clause stays empty and every row is returned.
	 * Unlike the unfiltered version, this query is not sorted.
	 */
	public String[][] getDataFromDatabase(String filter)
	{
		if(access.isOpen())
		{
			String where = "";
			List<String> params = new ArrayList<String>();
			if(filter.compareTo("") != 0)
			{
				// Consecutive spaces give empty words, which the length check below skips.
				String[] begriffe = filter.split(" ");
				for(int i = 0; i < begriffe.length; i++)
				{
					if(begriffe[i].length() >= 3)
					{
						if(where.compareTo("") == 0)
						{
							where = where + "WHERE (Name LIKE ? ";
						}
						else
						{
							where = where + "AND (Name LIKE ? ";
						}
						where = where + "OR Vorname LIKE ? ";
						where = where + "OR Vorwahl LIKE ? ";
						where = where + "OR Telefonnummer LIKE ?) ";
						// ein Parameter je Platzhalter der vier Spalten
						String muster = "%" + begriffe[i] + "%";
						for(int j = 0; j < 4; j++)
						{
							params.add(muster);
						}
					}
				}
			}
			String query = "SELECT ID, Name, Vorname, Vorwahl, Telefonnummer FROM eintraege " + where;
			ResultSet rs = access.query_select(query, params.toArray(new String[params.size()]));
			// num_rows moves to the last row and back before the first, so the array gets exactly
			// one slot per row and the next() loop still starts at the first row.
			int rows = access.num_rows(rs);
			String[][] temp = new String[rows][5];
			
			try
			{
				int i = 0;
				while(rs.next())
				{
					temp[i][0] = rs.getString("ID");
					temp[i][1] = rs.getString("Name");
					temp[i][2] = rs.getString("Vorname");
					temp[i][3] = rs.getString("Vorwahl");
					temp[i++][4] = rs.getString("Telefonnummer");
				}
				// query_select leaves its statement open, so it is closed here with the set
				rs.getStatement().close();
				rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			return temp;
		}
		else
		{
			System.out.println("Es besteht keine verbindung zur Datenbank");
			return new String[0][0];
		}
	}
	
	public String[][] getDataFromDatabase()
	{
		if(access.isOpen())
		{
			String query = "SELECT ID, Name, Vorname, Vorwahl, Telefonnummer FROM eintraege ORDER BY Name ASC";
			ResultSet rs = access.query_select(query);
			int rows = access.num_rows(rs);
			String[][] temp = new String[rows][5];
			
			try
			{
				int i = 0;
				while(rs.next())
				{
					temp[i][0] = rs.getString("ID");
					temp[i][1] = rs.getString("Name");
					temp[i][2] = rs.getString("Vorname");
					temp[i][3] = rs.getString("Vorwahl");
					temp[i++][4] = rs.getString("Telefonnummer");
				}
				// query_select leaves its statement open, so it is closed here with the set
				rs.getStatement().close();
				rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			return temp;
		}
		else
		{
			System.out.println("Es besteht keine verbindung zur Datenbank");
			return new String[0][0];
		}
	}
	
	public boolean isValidName(String Name)
	{
		// Needs at least one character, each a letter (including umlauts and ß), a space, a hyphen
		// or a parenthesis; an empty string fails.
		return Name.matches("[a-zA-ZäöüÄÖÜß \\-()]{1,}");
	}
	
	public boolean isValidVorname(String Vorname)
	{
		return Vorname.matches("[a-zA-ZäöüÄÖÜß \\-()]{1,}");
	}
	
	public boolean isValidVorwahl(String Vorwahl)
	{
		// Digits only and at least four of them, so "030" fails and "0301" passes.
		return Vorwahl.matches("[0-9]{4,}");
	}
	
	public boolean isValidTelefonNummer(String TelefonNummer)
	{
		// Digits only and at least three of them.
		return TelefonNummer.matches("[0-9]{3,}");
	}
}
