package com.cydavik.cc.ws.ssl.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Static JDBC helper for the web services key chooser: looks the server key alias of a web
 * services client up in T_WS_CLIENT_CONFIGURATION by the client's address. Each lookup opens and
 * closes its own connection; any failure gives null.
 */
public class DBUtil {
	private static Properties connectionProps;
	private final static String dbURL = "jdbc:postgresql://cc-db.example:5432/db_cydavik2";

	static
	{
		try {
			Class.forName("org.postgresql.Driver");
			connectionProps = new Properties();
			connectionProps.setProperty("user", "ccuser");
			connectionProps.setProperty("password", "<db-password>");
		} catch (ClassNotFoundException e) {
			System.out.println("Cannot load driver class");
		}
	}

	/**
	 * The client is matched on client_ip_address by its numeric address or its host name; the
	 * first match gives the alias, no match gives null.
	 */
	public static String getNOCKeyAliasByIP(String nocIP, String nocHostName)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = getDBConnection();
			if(con == null)
			{
				return null;
			}
			// Either value may match client_ip_address, so a row stored by address or by host name
			// is found.
			ps = con.prepareStatement("select client_server_key_alias from t_ws_client_configuration where client_ip_address in (?, ?)");
			ps.setString(1, nocIP);
			ps.setString(2, nocHostName);
			rs = ps.executeQuery();
			// Only the first row is read; any further matches are ignored.
			if(rs.next())
			{
				return rs.getString(1);
			}
			System.out.println("WS client with ip address " + nocIP + " cannot be found in DB.");
			return null;
		} catch (SQLException e) {
			// Query failures become null, the same result as a client that is not found.
			return null;
		}
		finally
		{
			// The result set, then the statement, then the connection are closed, on every return
			// path.
			try {
				if(rs != null)
				{
					rs.close();
				}
				if(ps != null)
				{
					ps.close();
				}
				if(con != null)
				{
					con.close();
				}
			} catch (SQLException e) {
				System.out.println("Problems closing db connection: " + e.getMessage());
			}
		}
	}

	private static Connection getDBConnection()
	{
		try {
			return DriverManager.getConnection(dbURL, connectionProps);
		} catch (SQLException e) {
			System.out.println("Cannot obtain DB connection.");
			// A null connection makes getNOCKeyAliasByIP return null without querying.
			return null;
		}
	}
}
