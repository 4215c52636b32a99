/*
 * Stand-in for the SQL Server JDBC driver that DBConfigRetrieval loads; it is not that driver. It
 * accepts jdbc:microsoft:sqlserver://HOST:PORT;DatabaseName=NAME and hands the connection on to
 * the H2 server at HOST:PORT (the controller stand-in runs one), applying the panel configuration
 * schema when the database is opened.
 */
package com.microsoft.jdbc.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerDriver implements Driver
{
	private static final Pattern URL = Pattern.compile("jdbc:microsoft:sqlserver://([^;]+);DatabaseName=(\\w+)");

	static
	{
		try
		{
			DriverManager.registerDriver(new SQLServerDriver());
		}
		catch (SQLException ex)
		{
			throw new ExceptionInInitializerError(ex);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		Matcher m = URL.matcher(url);
		if (!m.matches())
			return null;
		return DriverManager.getConnection("jdbc:h2:tcp://" + m.group(1) + "/" + m.group(2)
				+ ";INIT=RUNSCRIPT FROM 'classpath:/com/syralio/panelutils/control.sql'", info);
	}

	public boolean acceptsURL(String url)
	{
		return URL.matcher(url).matches();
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
