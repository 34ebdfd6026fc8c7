package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC-ODBC bridge and the Access ODBC driver, which Java 8 and later and any
 * system but Windows lack. It accepts jdbc:odbc: URLs, takes the file named after DBQ= and hands
 * the connection on to UCanAccess, a pure-Java JDBC driver for Access files.
 */
public class JdbcOdbcDriver implements Driver
{
	static
	{
		try
		{
			DriverManager.registerDriver(new JdbcOdbcDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if(! acceptsURL(url)) return null;
		int start = url.toUpperCase().indexOf("DBQ=");
		if(start == -1) throw new SQLException("Keine Datei (DBQ=) angegeben: " + url);
		String datei = url.substring(start + 4).split(";")[0];
		return DriverManager.getConnection("jdbc:ucanaccess://" + datei, info);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
