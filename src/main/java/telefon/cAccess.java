package telefon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a single JDBC connection to an Access file, opened through the ODBC bridge. Every query
 * method checks isOpen first and returns false or null while it is unset.
 */
public class cAccess
{
	
	private Connection con;
	private String datei;
	private boolean isOpen = false;
	
	public String getDatei()
	{
		return datei;
	}

	public void setDatei(String datei)
	{
		this.datei = datei;
	}
	
	public boolean isOpen()
	{
		return isOpen;
	}

	/**
	 * Builds the connection URL from datei, so setDatei must come first. Any failure prints the
	 * stack trace, leaves isOpen false and returns false.
	 */
	public boolean connect()
	{
		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			con = DriverManager.getConnection("jdbc:odbc:DRIVER={Microsoft Access Driver (*.mdb)};DBQ=" + datei);
			System.out.println("connected to database");
			isOpen = true;
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public void disconnect()
	{
		try
		{
			// Closing only while open makes repeated calls harmless. A failing close is ignored
			// and isOpen stays true.
			if(isOpen)
			{
				con.close();
				isOpen = false;
				System.out.println("disconnected to database");
			}
		}
		catch (SQLException e){}
	}
	
	/**
	 * Funktion um einen SQL-Befehl auszuführen
	 * 
	 * @param query
	 * 				<li>Der auszuführende Befehl</li>
	 * 
	 * @return <li>true</li>
	 * 		wenn der Befehl ein ResultSet geliefert hat<br>
	 * 		<li>false</li>
	 * 		sonst oder wenn ein Fehler aufgetreten ist
	 */
	public boolean query(String query)
	{
		try
		{
			if(isOpen)
			{
				Statement stmt = con.createStatement();
				// execute is true only when the statement produced a ResultSet, so UPDATE and
				// DELETE return false even when they succeed. The statement is closed either way.
				if(stmt.execute(query))
				{
					stmt.close();
					return true;
				}
				else
				{
					stmt.close();
					return false;
				}
			}
			else
			{
				System.out.println("Es besteht keine verbindung zur Datenbank");
				return false;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			System.out.println("Fehler beim ausführen des folgenden Query's:");
			System.out.println(query);
			return false;
		}
	}
	
	/**
	 * Wie query(String), die Platzhalter (?) werden der Reihe nach mit params belegt
	 */
	public boolean query(String query, String... params)
	{
		try
		{
			if(isOpen)
			{
				PreparedStatement stmt = con.prepareStatement(query);
				// JDBC parameter indexes start at 1, so params[0] fills the first placeholder.
				for(int i = 0; i < params.length; i++)
				{
					stmt.setString(i + 1, params[i]);
				}
				if(stmt.execute())
				{
					stmt.close();
					return true;
				}
				else
				{
					stmt.close();
					return false;
				}
			}
			else
			{
				System.out.println("Es besteht keine verbindung zur Datenbank");
				return false;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			System.out.println("Fehler beim ausführen des folgenden Query's:");
			System.out.println(query);
			return false;
		}
	}
	
	/**
	 * Funktion um einen SQL-Befehl auszuführen
	 * mit CONCUR_UPDATABLE und TYPE_SCROLL_INSENSITIVE
	 * 
	 * @param query
	 * 				<li>Der auszuführende Befehl</li>
	 * 
	 * @return <li>Das Resultset welches durch das Query erzeugt wurde</li>
	 */
	public ResultSet query_select(String query)
	{
		try
		{
			if(isOpen)
			{
				// The scrollable type is what lets num_rows jump to the last row and back.
				Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				return stmt.executeQuery(query);
			}
			else
			{
				System.out.println("Es besteht keine verbindung zur Datenbank");
				return null;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			System.out.println("Fehler beim ausführen des folgenden Query's:");
			System.out.println(query);
			return null;
		}
	}
	
	/**
	 * Wie query_select(String), die Platzhalter (?) werden der Reihe nach mit params belegt
	 */
	public ResultSet query_select(String query, String... params)
	{
		try
		{
			if(isOpen)
			{
				PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				for(int i = 0; i < params.length; i++)
				{
					stmt.setString(i + 1, params[i]);
				}
				return stmt.executeQuery();
			}
			else
			{
				System.out.println("Es besteht keine verbindung zur Datenbank");
				return null;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			System.out.println("Fehler beim ausführen des folgenden Query's:");
			System.out.println(query);
			return null;
		}
	}
	
	/**
	 * Counts rows by moving to the last row, reading its number, then rewinding so the caller's
	 * next() starts at the first row. An empty set gives 0, and any SQLException also gives 0.
	 */
	public int num_rows(ResultSet rs)
	{
		int rows = 0;
		try
		{
			rs.last();
			rows = rs.getRow();
			rs.beforeFirst();
		}
		catch (SQLException e)
		{}
		return rows;
	}
}
