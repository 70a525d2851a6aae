/*
 * Exports chosen tables of a JDBC database as an XML document and reads a few settings from its
 * t_config table. The constructor opens the connection from the DatabaseDS settings and creates
 * the output file. makeXML then writes one db element and walks the table list from the database
 * metadata, filtering it by the backup flags. It hands each kept table to makeXMLTable, which
 * pages through the rows with makeXMLTableDelegated. makeXML closes the output stream at its end,
 * so one document is written per instance; the three config getters use only the connection.
 */
package com.cydavik.cc.setup.backup;

import com.cydavik.cc.setup.SetupCommandCenter;
import com.cydavik.cc.setup.util.Base64;
import com.cydavik.cc.setup.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class BackupDatabase {
	
	//security config script constants
	private static final String SECURITY_SCRIPT_PARAM_AES_256 = "AES_256";
	private static final String SECURITY_SCRIPT_PARAM_AES_128 = "AES_128";
	private static final String SECURITY_SCRIPT_PARAM_SECURE = "SECURE";
	private static final String SECURITY_SCRIPT_PARAM_UNSECURE = "UNSECURE";
	
	public static String T_ACCESS_APPLICATION = "t_access_application";
	public static String T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES = "t_access_application_default_startup_properties";
	public static String T_ACCESS_APPLICATION_EXTERNAL_PROPERTIES = "t_access_application_external_properties";
	public static String T_ACCESS_APPLICATION_MAPPING = "t_access_application_mapping";

	/**
	 * Rows fetched per query; a page that returns fewer rows than this ends the paging loop in
	 * makeXMLTable.
	 */
	private static final int ROWS_COUNT = 100;
	private DatabaseDS ds;
	private boolean backupData;
	private boolean backupLog;
	private boolean backupFirmwares;
	private boolean backupApplications;
	
	private Connection connection;
	private PrintStream ps;
	
	public BackupDatabase(String fileName, DatabaseDS ds, boolean backupData, boolean backupLog, boolean backupFirmwares, boolean backupApplications) throws Exception {
		this.ds = ds;
		this.backupData = backupData;
		this.backupLog = backupLog;
		this.backupFirmwares = backupFirmwares;	
		this.backupApplications = backupApplications;
		
		connection = getConnection(ds.getDriverClass(), ds.getConnectionURI(), ds.getUsername(), ds.getPassword());
		
		ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(fileName)), true, "UTF8");
	}
	
 	public void makeXML() throws SQLException {
 		SetupCommandCenter.printStringTimestampLn("Storing data in xml format");
 		DatabaseMetaData dbMetaData = connection.getMetaData();
		
		ps.print("<db name=\"");
		//getting just the name of the database from url
		try{
			URI urlDb = new URI(ds.getConnectionURI().substring(ds.getConnectionURI().indexOf(":")+1));
			ps.print(urlDb.getPath().substring(1));
		}catch(Exception exc){
			exc.printStackTrace();
		}
		// Values are escaped before being written into the attributes, so a quote or ampersand in
		// them keeps the XML well-formed.
		ps.print("\" url=\"" + escapeAttr(ds.getConnectionURI()) + "\" user=\"" + escapeAttr(ds.getUsername())+ "\" pass=\"" + escapeAttr(ds.getPassword()));
		ps.println("\">");

		ResultSet rs = dbMetaData.getTables(null, null, "%", new String[] { "TABLE" });
		while(rs.next()) {
			// The condition below is true when the table is skipped: log tables follow backupLog,
			// application tables follow backupApplications and every other table follows
			// backupData.
			String tableName = rs.getString(3);
			// the firmware table is never written to the xml
			if((tableName.equals("t_log") || tableName.equals("t_log_port_access_history"))?
					!backupLog:
						tableName.equals("t_firmware")?
								true:
									(isApplictionsRelatedTable(tableName))?
										!backupApplications:
											!backupData)
				continue;
			ps.println("<table name=\"" + tableName + "\">");
			makeXMLTable(tableName);
			ps.println("</table>");
		}
		
		ps.println("</db>");
		ps.flush();
		ps.close();
		SetupCommandCenter.printStringTimestampLn("Data stored successfully");
	}
	
	private void makeXMLTable(String tableName) throws SQLException {
		int startFrom = 0;
		int count = 0;
		SetupCommandCenter.printString("Backing up table: " + tableName + "...");
		// Pages until a query returns fewer than ROWS_COUNT rows: 250 rows give pages of 100, 100
		// and 50, while exactly 200 rows need a third query that returns 0.
		do {
			count  = makeXMLTableDelegated(tableName, startFrom);
			startFrom += count;
		} while(count == ROWS_COUNT);
		SetupCommandCenter.printStringLn("OK");
	}

	/**
	 * Writes one page of rows from offset from as row and column elements and returns how many
	 * rows it wrote; makeXMLTable uses that count to decide whether to fetch another page.
	 */
	private int makeXMLTableDelegated(String tableName, int from) throws SQLException {
		Statement statement = connection.createStatement();
		int rowsCount = 0;
		try {
			String sql;
			if(tableName.equals("t_firmware")) {
				sql = "SELECT * FROM t_firmware LIMIT 1 OFFSET " + from;
			}else {
				sql = "SELECT * FROM " + tableName + " LIMIT " + ROWS_COUNT + " OFFSET " + from;
			}
			ResultSet rs = statement.executeQuery(sql);
			ResultSetMetaData rsMetaData = rs.getMetaData();
			
			int columnsCount = rsMetaData.getColumnCount();
			String[] columnNames = new String[columnsCount];  
			int[] columnTypes = new int[columnsCount];
			for (int i = 1; i <= columnsCount; i++) {
				columnNames[i-1] = rsMetaData.getColumnName(i);
				columnTypes[i-1] = rsMetaData.getColumnType(i);
			}
	
			while (rs.next()) {
				rowsCount++;
				ps.println("<row>");
				// One buffer per row is reset for each binary column; closing a
				// ByteArrayOutputStream has no effect, so it stays usable after the finally block
				// below.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				for (int i = 1; i <= columnsCount; i++) {
					
					ps.print("<column name=\"" + columnNames[i-1] + "\" type=\"" + columnTypes[i-1] + "\"");
					if(columnTypes[i-1] == java.sql.Types.BINARY) {	// Base64 encoding only if the field is a BINARY field
						InputStream is = rs.getBinaryStream(i);
						if(is == null) {
							// A null binary value gets a self-closing tag, and continue skips the
							// closing column tag written for other values.
							ps.print(" null=\"true\" />");
							continue;
						}else {
							byte[] buffer = new byte[1024];
							int sz = -1;
							baos.reset();
							try {
								while ((sz = is.read(buffer)) != -1) {
									baos.write(buffer, 0, sz);
								}
							}catch(IOException ex) {
								SetupCommandCenter.printStringLn("Error received: " + ex.getMessage());
							}finally {
								 // Make sure streams are closed
								if (is != null) {
									try {
										is.close();
									}catch(IOException ex2){}
								}
								if(baos != null) {
									try {
		               					baos.flush();
		               					baos.close();		               	
									}catch(IOException ex2){}
								}
							}
							char[] ench = Base64.encode(baos.toByteArray());
							ps.print(">");
							ps.print(ench);
						}
					}else {
						Object obj = rs.getObject(i);
						if(obj == null) {
							ps.print(" null=\"true\">");
						}else {
							ps.print(">");
							String value = String.valueOf(obj);
							String trans = StringUtil.xmlTransform(value);
							ps.print(trans);
							
						}
					}
					ps.println("</column>");
				}
				ps.println("</row>");
			}
		}finally {
			// Closing the statement also closes its ResultSet, both on normal return and when an
			// SQLException is thrown.
			statement.close();
		}
		return rowsCount;
	}
	
	/**
	 * Each of the three t_config rows is assumed to exist, since the result of rs.next() is not
	 * checked; Boolean.valueOf gives true only for the text true in any letter case, and false for
	 * null.
	 */
	public String getSecurityConfiguration() throws Exception {
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("select config_value from t_config where config_name = 'SECURE_CONFIGURATION'");
		rs.next();
		Boolean secure = Boolean.valueOf(rs.getString(1));
		rs.close();
		
		st = connection.createStatement();
		rs = st.executeQuery("select config_value from t_config where config_name = 'AES_CONFIGURATION'");
		rs.next();
		Boolean aes = Boolean.valueOf(rs.getString(1));
		rs.close();
		
		st = connection.createStatement();
		rs = st.executeQuery("select config_value from t_config where config_name = 'AES_CONFIGURATION_KEY_LENGTH'");
		rs.next();
		String keyLength = rs.getString(1);
		rs.close();
		
		// Precedence: not secure gives UNSECURE whatever the AES settings; secure without AES
		// gives SECURE; with AES, only the exact text 256 gives AES_256, and any other key length,
		// null included, gives AES_128.
		if (!secure) {
			return SECURITY_SCRIPT_PARAM_UNSECURE;
		}
		else if (!aes) {
			return SECURITY_SCRIPT_PARAM_SECURE;
		}
		else if ("256".equals(keyLength)) {
			return SECURITY_SCRIPT_PARAM_AES_256;
		}
		else {
			return SECURITY_SCRIPT_PARAM_AES_128;
		}
	}
	
	public String getAESKeyLengthConfiguration() throws Exception {
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("select config_value from t_config where config_name = 'AES_CONFIGURATION_KEY_LENGTH'");
		rs.next();
		return rs.getString(1);
	}
	
	public String getHttpPortConfiguration( ) throws Exception {
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("select config_value from t_config where config_name = 'http.port'");
		rs.next();
		return rs.getString(1);
	}
	
	/**
	 * Ampersands are replaced first so the entities added by the later replacements are not
	 * escaped again: a"&b becomes a&quot;&amp;b. A null input returns null, which string
	 * concatenation in makeXML writes as the text null.
	 */
	private static String escapeAttr(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	private static Connection getConnection(String driverClass, String url, String userName, String password) throws Exception {
		Class.forName(driverClass);
		return DriverManager.getConnection(url, userName, password);
	}
	/**
	 * checks if App manager application data-related table.
	 * @param name table name
	 * @return true if the table holds application data
	 */
	public static final boolean isApplictionsRelatedTable(String name) {
		// Only three names match; t_access_application_external_properties is not one of them, so
		// makeXML handles it as a data table under backupData.
		return T_ACCESS_APPLICATION.equals(name) || T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES.equals(name) || T_ACCESS_APPLICATION_MAPPING.equals(name); 
	}
	
}
