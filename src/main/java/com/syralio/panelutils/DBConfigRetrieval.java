/*
 * Looks up a panel's configuration file path in a SQL Server database. The constructor fixes the
 * JDBC URL from the given host and keeps the panel id. Each getConfigFullPath call opens a
 * connection and runs one parameterised query joining Panel to Path. It returns the Path_FilePath
 * it found, or the previously held value when no row matches or a SQLException occurs.
 */
package com.syralio.panelutils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBConfigRetrieval
{
	private String m_oURLPrefix = "jdbc:microsoft:sqlserver://";
	private String m_oURLSuffix = ":1433;DatabaseName=control";
	private String m_oDbUser = "NvSa";
	private String m_oDbPassword = "DB_PASSWORD_PLACEHOLDER";
    private String m_oDbURL = "";
	private String m_SqlBase = "SELECT p.Path_FilePath FROM Path p INNER JOIN  Panel pl ON p.Path_ID = pl.Panel_Path WHERE pl.Panel_PanelID =?"; 
	private String m_oDbServerName = "dbserver.example";
	private String m_PanelID;
	private String m_oYourFilePath = "";
	private String m_oSQLStmt = "";
	int m_ColumnNumber = 2;
	
	public DBConfigRetrieval(String PanelID, String HostIP)
	{
		m_PanelID = PanelID;
		// The default server name is always overwritten here, and buildDbURL reads this field, so
		// it must be assigned first.
		m_oDbServerName = HostIP;
		m_oDbURL = buildDbURL();
		m_oSQLStmt = m_SqlBase;
	}
	
	public String getConfigFullPath() 
	    {
		 	Connection m_oConnection = null;
		 	try {
		 		try
		        {
		            // A missing driver class is only printed; getConnection below then fails with
		            // a SQLException, which is caught further down.
		            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		        }
		        catch(ClassNotFoundException ex)
		        {
		            ex.printStackTrace();
		        }
	            m_oConnection = DriverManager.getConnection(m_oDbURL, m_oDbUser, m_oDbPassword);
	            if(m_oConnection != null)
	            {
	                  // The panel id is bound as a parameter, not concatenated into the query
	                  PreparedStatement oPrepStmt = m_oConnection.prepareStatement(m_oSQLStmt, ResultSet.TYPE_SCROLL_INSENSITIVE,  ResultSet.CONCUR_READ_ONLY);
	            if (oPrepStmt != null) {
		            oPrepStmt.setString(1, m_PanelID);
		            ResultSet oFileNameSet = oPrepStmt.executeQuery();
		            if (oFileNameSet != null) {
		            	// With several matching rows the last one wins; with none the field keeps
		            	// its earlier value, an empty string on the first call.
		            	while (oFileNameSet.next()) {
		            		m_oYourFilePath = oFileNameSet.getString("Path_FilePath");
		            	}
		                if (oFileNameSet != null)
		                    oFileNameSet.getStatement().close();
	            }
	            }
	            	}
	        }
	        catch (SQLException ex)
	        {
	            // Errors are swallowed, so callers cannot tell a failure from a panel without a
	            // path except by the returned value.
	            ex.printStackTrace();
	        }
	        finally
	        {
	            // The connection is closed here alone, so a failure closes it and its statement too.
	            try
	            {
	                if (m_oConnection != null)
	                    m_oConnection.close();
	            }
	            catch (SQLException ex)
	            {
	                ex.printStackTrace();
	            }
	        }
            return m_oYourFilePath;
     }

	
	private String buildDbURL() {
	return m_oURLPrefix+ m_oDbServerName + m_oURLSuffix;
	}
 
	 
}
