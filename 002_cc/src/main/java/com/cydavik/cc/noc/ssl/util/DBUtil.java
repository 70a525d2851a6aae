/*
 * Maps a peer address to a key alias that is built from a NOC id stored in PostgreSQL. The static
 * block loads the driver and sets the connection properties once. Each lookup opens a new
 * connection, runs one parameterised query and closes its resources in finally. Every failure
 * returns null instead of throwing.
 */
package com.cydavik.cc.noc.ssl.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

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
	
	public static String getNOCKeyAliasByIP(String nocIP, String nocHostName)
	{
		Connection con = null;
		PreparedStatement psGetNOCInfo = null;
		ResultSet rs = null;
		
		try {
			con = getDBConnection();
			if(con == null)
			{
				return null;
			}
			// A row matches on either the IP text or the host name. If several rows match, only
			// the first one returned is used.
			psGetNOCInfo = con.prepareStatement("select noc_id from t_noc_configuration where noc_ip_address in(?, ?);");
			psGetNOCInfo.setString(1, nocIP);
			psGetNOCInfo.setString(2, nocHostName);
			rs = psGetNOCInfo.executeQuery();
			if(rs.next())
			{
				// For noc_id 7 the alias built below is cc_noc_key_7.
				int nocID = rs.getInt("noc_id");
				// key alias is the lower-cased prefix followed by the NOC id
				return new StringBuffer().append("CC_NOC_KEY_".toLowerCase()).append(nocID).toString();
			}
			else
			{
				System.out.println(new StringBuffer().append("NOC with ip address ").append(nocIP).append("cannot be found in DB.").toString());
				return null;
			}
		} catch (SQLException e) {
			return null;
		}
		finally
		{
			// Resources are closed in the reverse of the order they were opened. A close failure
			// is only logged and does not change the value already returned.
			try {
				if(rs != null)
				{
					rs.close();
				}
				if(psGetNOCInfo != null)
				{
					psGetNOCInfo.close();
				}
				if(con != null)
				{
					con.close();
				}
			} catch (SQLException e) {
				System.out.println(new StringBuffer().append("Problems closing db connection: ").
						append(e.getMessage()).toString());
			}
		}
	}
	
	/**
	 * Returns null on failure, and getNOCKeyAliasByIP turns that into a null alias.
	 */
	private static Connection getDBConnection() 
	{
		try {
			return DriverManager.getConnection(dbURL, connectionProps);
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("Cannot obtain DB connection.");
			return null;
		}
	}

	public static void main(String[] args) {
		// A null host name binds SQL NULL, which matches no row, so only the IP can match.
		System.out.println(getNOCKeyAliasByIP("127.0.0.1", null));
	}
}
