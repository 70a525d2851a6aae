package com.cydavik.cc.setup.restore;

import com.cydavik.cc.setup.SetupCommandCenter;
import com.cydavik.cc.setup.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * Inserts/Executes new inserting/deleting/updating read from the version XML files.
 */
public class VersionInsertsLoader extends DefaultHandler {

	// Element names
	private static final String ELEMENT_DB_INSERTS = "db_inserts";
	private static final String ELEMENT_TABLE = "table";
	private static final String ELEMENT_ROW = "row";
	private static final String ELEMENT_COLUMN = "column";
	
	// Attributes names
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_CLAUSE = "clause";
	private static final String ATTRIBUTE_IS_COMPLEX_VALUE = "isComplexValue";
	private static final String ATTRIBUTE_CASCADES = "cascade";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_SINCE = "since";
	private static final String ATTRIBUTE_COLUMN = "column";
	private static final String ATTRIBUTE_ACTION = "action";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ATTRIBUTE_FORCE_INSERT = "forceInsert";
	private static final String ATTRIBUTE_CHECK_EXISTING = "checkExisting";
	private static final String ATTRIBUTE_CHECK_REFERENCED = "checkReferenced";
	private static final String ATTRIBUTE_OPERATOR = "operator";
	
	// States
	private static final int STATE_UNKNOWN = -1;
	private static final int STATE_DB = 0;
	private static final int STATE_TABLE = 1;
	private static final int STATE_ROW = 2;
	private static final int STATE_COLUMN = 3;

	// DB Actions
	private static final int ACTION_INSERT = 1;
	private static final int ACTION_UPDATE = 2;
	private static final int ACTION_REMOVE = 3;
	private static final int ACTION_SKIP = 4;
	private static final int ACTION_UNKNOWN = -1;
	
	protected String xmlFile;

	// The connection to the database.
	protected Connection connection;

	// Indicates the state of the parsing.
	private int state = STATE_UNKNOWN;

	private int action = ACTION_UNKNOWN;

	//Determines if to preform update or insert. Applicable only to UPDATE action
	private boolean forceInsert;
	
	// It is set to the table name when the parsing is in the table element. The
	// columns are inserted into this table.
	protected String currentTable;

	// Holds the names and values of the columns for current row.
	private DBColumn curColumn;
	protected List columns;

	// The cascades are used when for instance a row need to be deleted. Then
	// the cascade holds the name of the table and the id of the row that is
	// referenced by this table.
	protected String[] cascades;

	// The version (since) when the changes were first included.
	protected String since;

	protected String pessimisticSql;
	

	// Class that holds all the data that describes a table column.
	private class DBColumn {
		private String name;
		private String sice;
		private String action;
		private String column;
		private String clause;
		private Object value;
		private int type;
		private String[] cascades;

		private boolean isComplexValue;

		private boolean forceInsert;
		
		private String operator;
	}

	/**
	 * The connection is used to execute the SQL Statements
	 *
	 * @param con
	 *            Database connection
	 */
	
	public VersionInsertsLoader(String since, Connection con) {
		this.since = since;
		this.columns = new ArrayList<DBColumn>();
		this.connection = con;
	}


	/**
	 * Start the parsing and execute the inserts.
	 */
	
	public void process(String currentVersion, String archiveVersion) throws Exception {
		// Use an instance of ourselves as the SAX event handler
		SetupCommandCenter.printStringTimestampLn("Start insertion of new version data");
			// Get a SAXParser from the SAXPArserFactory
		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// External entity resolution is switched off for both general and parameter entities,
			// so the version files are parsed without fetching anything they reference from
			// outside.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();

			String versionFile = "version_inserts.xml";
			
			// The same parser and the same handler instance are reused for every file. State such
			// as currentTable, since and columns carries over from one file to the next, and each
			// parse relies on its own elements to reset them.
			if (archiveVersion.startsWith("2.3")) {
				try {
					File inputFile = new File ("/sg/jboss/ccbackup/" + versionFile);
					
					saxParser.parse(inputFile, this);
					
					SetupCommandCenter.printStringTimestampLn("Updates from 2.3 to 3.0.0 succesfully executed");
				}catch (Exception ex) {
					throw new Exception("Version inserts failed to execute", ex);
				}
			}

			// The steps are chained: a current version of "3.0.0" stops after the 2.3 step,
			// "3.0.1" also runs the 3.0.0 to 3.0.1 file, and any other version runs both later
			// files in order. Each check is a prefix match on the version string.
			if (!currentVersion.startsWith("3.0.0")) {
				versionFile = "version_inserts_300_301.xml";
				
				try {
					File inputFile = new File ("/sg/jboss/ccbackup/" + versionFile);
					
					saxParser.parse(inputFile, this);
					
					SetupCommandCenter.printStringTimestampLn("Updates from 3.0.0 to 3.0.1 succesfully executed");
				}catch (Exception ex) {
					throw new Exception("Version inserts from 3.0.0 to 3.0.1 failed to execute", ex);
				}
				
				if (!currentVersion.startsWith("3.0.1")) {
					versionFile = "version_inserts_301_302.xml";
					
					try {
						File inputFile = new File ("/sg/jboss/ccbackup/" + versionFile);
						
						saxParser.parse(inputFile, this);
						
						SetupCommandCenter.printStringTimestampLn("Updates from 3.0.1 to 3.0.2 succesfully executed");
					}catch (Exception ex) {
						throw new Exception("Version inserts from 3.0.1 to 3.0.2 failed to execute", ex);
					}
				}
			}
			
			SetupCommandCenter.printStringTimestampLn("New version data inserted.");
	}

	/**
	 * Called by the SAX parser: notifies about the start of a element. Start
	 * processing again.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if (qName.equals(ELEMENT_DB_INSERTS)) {
			since = atts.getValue(ATTRIBUTE_SINCE);
			state = STATE_DB;

		} else if (qName.equals(ELEMENT_TABLE)) {
			state = STATE_TABLE;
			// The table name is set for later use when the rows are processed.
			currentTable = atts.getValue(ATTRIBUTE_NAME);
			
			SetupCommandCenter.printString("Updating table "+currentTable+" ...");
			
		} else if (qName.equals(ELEMENT_ROW)) {
			// we clean the state after processing the row
			state = STATE_ROW;
			columns.clear();
			String value = atts.getValue(ATTRIBUTE_ACTION);
			// A row's action is decided here and only takes effect at the row's end tag. The
			// column elements in between are collected into columns.
			if ("INSERT".equals(value)) {
				action = ACTION_INSERT;
			
				// This pre-check turns the row into a skip when a matching row already exists. If
				// the query itself fails, the stack trace is printed and the action stays INSERT.
				if(atts.getValue(ATTRIBUTE_CHECK_EXISTING) != null) {
					try {
						pessimisticSql = "Select " + atts.getValue(ATTRIBUTE_COLUMN) + 
						" from " + atts.getValue("table") +
						" where " + atts.getValue(ATTRIBUTE_COLUMN) + " = " + atts.getValue(ATTRIBUTE_VALUE);
						
						Statement stm = connection.createStatement();
						ResultSet rs = stm.executeQuery(pessimisticSql);
						if (rs.next()) {
							SetupCommandCenter.printString(atts.getValue(ATTRIBUTE_VALUE) + " already inserted. Skipping...");
							action = ACTION_SKIP;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				// The reverse check applies here: the row is skipped when the referenced pair is
				// not found. On a query error the action is likewise left unchanged.
				if(atts.getValue(ATTRIBUTE_CHECK_REFERENCED) != null) {
					try {
						pessimisticSql = "Select " + atts.getValue(ATTRIBUTE_COLUMN) + 
						" from " + atts.getValue("table") +
						" where " + atts.getValue(ATTRIBUTE_COLUMN) + " = " + atts.getValue(ATTRIBUTE_VALUE) + 
						" AND " + atts.getValue("ref_" + ATTRIBUTE_COLUMN) + " = " + atts.getValue("ref_" + ATTRIBUTE_VALUE);
						
						Statement stm = connection.createStatement();
						ResultSet rs = stm.executeQuery(pessimisticSql);
						if (!rs.next()) {
							SetupCommandCenter.printString("Referrenced value " + atts.getValue(ATTRIBUTE_VALUE) 
															+ " in table " + atts.getValue("table")
															+ " not associated with value " + atts.getValue("ref_" + ATTRIBUTE_VALUE)
															+ " of  key " + atts.getValue("ref_" + ATTRIBUTE_COLUMN)
															+ ". Skipping...");
							action = ACTION_SKIP;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				
			} else if ("UPDATE".equals(value)) {
				action = ACTION_UPDATE;
				String forceInsertAttribute = atts.getValue(ATTRIBUTE_FORCE_INSERT);
				if (forceInsertAttribute != null) {
					// Only the text "true", ignoring case, yields true. Any other value yields
					// false.
					this.forceInsert = new Boolean(atts.getValue(ATTRIBUTE_FORCE_INSERT));
				} else {
					this.forceInsert = false;
				}
			} else if ("REMOVE".equals(value)) {
				action = ACTION_REMOVE;
			} else {
				action = ACTION_UNKNOWN;
			}

		} else if (qName.equals(ELEMENT_COLUMN)) {
			// We read a column from xml and store temporary in curColumn. At
			// the end of reading this column we put this object into the
			// columns List.
			state = STATE_COLUMN;
			// A column outside a named table leaves curColumn null. characters and endElement then
			// ignore it.
			if (currentTable == null) {
				// In case we don't have a valid table name we return, because
				// there is no use for processing columns. 
				curColumn = null;
				return;
			}
			curColumn = new DBColumn();
			curColumn.name = atts.getValue(ATTRIBUTE_NAME);
			curColumn.column = atts.getValue(ATTRIBUTE_COLUMN);
			curColumn.action = atts.getValue(ATTRIBUTE_ACTION);
			curColumn.value = atts.getValue(ATTRIBUTE_VALUE);
			// The type attribute must be a java.sql.Types code. If it is missing or not numeric,
			// parsing throws NumberFormatException and the parse is aborted.
			curColumn.type = Integer.parseInt(atts.getValue(ATTRIBUTE_TYPE));
			curColumn.clause = atts.getValue(ATTRIBUTE_CLAUSE);
			curColumn.isComplexValue = atts.getValue(ATTRIBUTE_IS_COMPLEX_VALUE) != null;
			curColumn.operator = atts.getValue(ATTRIBUTE_OPERATOR);
			
			if (atts.getValue(ATTRIBUTE_CASCADES) != null) {
				String cascadedTables = atts.getValue(ATTRIBUTE_CASCADES);
				// For example, "a.x,b.y" becomes two entries and "a.x" becomes one. Each entry is
				// later split at its first dot into a table and a column.
				if (cascadedTables.indexOf(',') != -1) {
					curColumn.cascades = cascadedTables.split(",");
				} else {
					curColumn.cascades = new String[] { cascadedTables };
				}
			}
		} else {
			state = STATE_UNKNOWN;
		}
	}

	/**
	 * Called by the SAX parser: notifies about the end of a element. Prepare
	 * processing again.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (qName.equals(ELEMENT_DB_INSERTS)) {
			state = STATE_UNKNOWN;

		} else if (qName.equals(ELEMENT_TABLE)) {
			state = STATE_DB;
			SetupCommandCenter.printStringLn("OK");
			currentTable = null;
		} else if (qName.equals(ELEMENT_ROW)) {
			// All the columns for this row are read. Now it is time to put it
			// all in the database.
			state = STATE_TABLE;

			// A row whose columns were all dropped because of ACTION_SKIP reaches this point with
			// an empty list, so nothing is executed. This check also guarantees that
			// constructInsertSQL never sees an empty list.
			if (columns.size() != 0) {
				if (action == ACTION_INSERT) {
					insertData();
				} else if (action == ACTION_REMOVE) {
					deleteData();
				} else if (action == ACTION_UPDATE) {
					updateData(this.forceInsert);
				}					
			}
			// The action is reset so that a later row without a recognised action executes
			// nothing.
			action = ACTION_UNKNOWN;
		} else if (qName.equals(ELEMENT_COLUMN)) {
			state = STATE_ROW;

			if (curColumn == null) {
				return;
			}

			// A BINARY column whose value is still the attribute String received no character
			// data.
			if (curColumn.type == Types.BINARY
					&& curColumn.value instanceof String) {
				// If the string was empty when endElement is called then
				// instantiate it as an empty array.
				curColumn.value = new char[] {};
			}

			// Here we add the current column info to the list if its corresponding row needs
			// to be processed
			if(action != ACTION_SKIP) columns.add(curColumn);
		} else {
			state = STATE_UNKNOWN;

		}
	}

	/**
	 * Called by the SAX parser for every value. Read the values and store them.
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Text outside a column element, or inside a column that was ignored, is dropped.
		if (state != STATE_COLUMN || curColumn == null) {
			return;
		}

		// It is possible that characters is called twice, for which the string has
		// to be appended.
		if (curColumn.type == Types.BINARY) {
			// SAX may deliver one text node in several chunks. For BINARY columns, the first chunk
			// replaces the attribute String with a char array, and later chunks are appended to
			// it. For example, "QUJD" split as "QU" and "JD" ends as the four chars "QUJD".
			char[] baseChars = new char[length];
			System.arraycopy(ch, start, baseChars, 0, length);
			if (curColumn.value == null || curColumn.value instanceof String) {
				curColumn.value = baseChars;
			} else {
				char[] oldArray = (char[]) curColumn.value;
				char[] newArray = new char[oldArray.length + baseChars.length];
				System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
				System.arraycopy(baseChars, 0, newArray, oldArray.length,
						baseChars.length);
				curColumn.value = newArray;
			}
		} else if (curColumn.value != null) {
			// It is possible that characters is called twice, for which the string has
			// to be appended.
			curColumn.value = ((String) curColumn.value)
					.concat(new String(ch, start, length));
		} else {
			curColumn.value = new String(ch, start, length);
		}
	}

	
	/**
	 * Insert a record in the database.
	 *
	 */
	private void insertData() throws SAXException {
		// Placeholders are bound in the same order as columns, so parameter i + 1 belongs to
		// column i.
		String sql = constructInsertSQL();

		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			int n = columns.size();
			for (int i = 0; i < n; i++) {
				DBColumn col = (DBColumn) columns.get(i);
				if (col.value == null) {
					ps.setNull(i + 1, col.type);
				} else {
					int _type = col.type;
					Object _value = col.value;
					// BINARY values hold Base64 text as chars at this point. It is decoded here
					// and streamed with its decoded length.
					if (Types.BINARY == _type) {
						char[] array = (char[]) _value;
						byte[] decoded = Base64.decode(array);
						ByteArrayInputStream bais = new ByteArrayInputStream(
								decoded);
						ps.setBinaryStream(i + 1, bais, decoded.length);
					} else if (Types.CLOB == _type) {
						// We assume only ASCII strings!
						byte[] data = ((String) _value).getBytes();
						ps.setBytes(i + 1, data);
					} else {
						ps.setObject(i + 1, _value, _type);
					}
				}
			}
			ps.execute();
		} catch (SQLException exc) {
			exc.printStackTrace();
			SetupCommandCenter.printStringTimestampLn("ERROR SQL: " + sql);
			// The SQLException is wrapped twice so that it can travel through the SAX callback and
			// end the parse.
			throw new SAXException(new RestoreDatabaseException(
					"Executing insert failed.", exc, true));
		}
	}

	/**
	 * Delete a record from the database.
	 *
	 */
	private void deleteData() throws SAXException {
		// When an IN query cannot be run, constructDeleteSQL returns null.
		List sqls = constructDeleteSQL();
		if (sqls == null) {
			throw new SAXException("Executing delete failed: the IN query could not be run.");
		}
		String sql = "";

		Iterator i = sqls.iterator();
		while (i.hasNext()) {
			try {
				sql = (String) i.next();
				PreparedStatement ps = connection.prepareStatement(sql);
				ps.execute();

			} catch (SQLException e) {
				SetupCommandCenter.printStringLn("ERROR SQL: " + sql);
				throw new SAXException(new RestoreDatabaseException(
						"Executing delete failed.", e, true));
			}
		
			// The cascade deletes use the value of the column that carried the cascade attribute.
			// They run after the main delete, and clearing cascades prevents them from running
			// again for a later row.
			if (cascades != null) {
				int j = 0;
				while (j < cascades.length) {
					try {
						PreparedStatement ps = connection
								.prepareStatement(cascades[j]);
						ps.execute();
						j++;

					} catch (SQLException e) {
						SetupCommandCenter.printStringLn("ERROR SQL: " + sql);
						throw new SAXException(new RestoreDatabaseException(
								"Executing delete cascade failed.", e, true));
					}
				}
				// Set it null again for the next delete record.
				cascades = null;
			}
		}
	}

	/**
	 * Update a record from the database.<br>
	 * Action updates field <br>
	 *
	 */
	private void updateData(boolean forceInsert) throws SAXException {		
		String sql = constructUpdateSQL();

		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			ps.execute();
			// Check the number of updates
			// if no update happened a missed row must be present so we needto insert the column/value
			int updatedRows = ps.getUpdateCount();
			if (updatedRows == 0  && forceInsert) {
				// The forced insert writes every column of the row, both SET and WHERE, each as a
				// quoted literal.
				sql = constructForceInsertSQL();
				ps = connection.prepareStatement(sql);
				ps.execute();
			}

		} catch (SQLException e) {
			SetupCommandCenter.printStringLn("ERROR SQL: " + sql);
			throw new SAXException(new RestoreDatabaseException(
					"Executing update failed.", e, true));
		}
	}
	
	/**
	 * Constructs the SQL string for an INSERT for a row in a table. All columns
	 * that have to be inserted can be found in columns the list of
	 * <code>DBColumn</code> objects.
	 *
	 */
	protected String constructInsertSQL() {
		StringBuffer sql = new StringBuffer();
		StringBuffer addit = new StringBuffer();

		sql.append("INSERT INTO ");
		sql.append(currentTable);
		sql.append(" (");

		DBColumn col;
		// There is no hasNext guard before next(). The loop relies on columns being non-empty,
		// which endElement ensures.
		for (Iterator ite = columns.iterator(); true;) {
			col = (DBColumn) ite.next();
				sql.append(col.name);
				addit.append("?");
				if (ite.hasNext()) {
					sql.append(", ");
					addit.append(", ");
				} else {
					break;
				}
		}

		sql.append(") VALUES (");
		sql.append(addit);
		// For example, columns a and b give "INSERT INTO t (a, b) VALUES (?, ?);".
		sql.append(");");

		return sql.toString();
	}

	/**
	 * Constructs the SQL string for a DELETE from a table. All columns
	 * that have to be inserted can be found in columns the list of
	 * <code>DBColumn</code> objects.
	 *
	 */
	protected List constructDeleteSQL() {
		
		ArrayList result = new ArrayList();
		
		StringBuffer sql = new StringBuffer();
		StringBuffer addit = new StringBuffer();

		sql.append("DELETE FROM ");
		sql.append(currentTable);
		sql.append(" WHERE ");

		DBColumn col;
		for (Iterator ite = columns.iterator(); ite.hasNext(); ) {
			col = (DBColumn) ite.next();
			sql.append(col.name);
			
			// it might be EXIST...
			String operator = col.operator == null ? "=" : col.operator;
			
			if (col.type == Types.NULL) {
				sql.append(" IS NULL ");
			} else if (col.isComplexValue) {
				
				// With IN, the value is itself a query. Each first-column result becomes a
				// separate "name=result" DELETE, and the method returns at once, so later columns
				// are not added to those statements.
				if("IN".equals(operator)){
					//we have a query in the value.
					operator = "=";
					
					try {
						ResultSet rs_temp = connection.createStatement().executeQuery((String)col.value);
						
						while(rs_temp.next()) {
							Object objValue = rs_temp.getObject(1);
							String _sql = sql.toString() + operator + objValue;
							result.add(_sql);
						}
						return result;
						
					} catch (SQLException e) {
						e.printStackTrace();
						return null;
					}
				}
				sql.append(operator + col.value);
			} else {
				// Plain values are matched with LIKE. A value starting with "!" uses NOT LIKE, and
				// the value is quoted without that leading mark.
				String pattern = (String)col.value;
				if(pattern.startsWith("!")) {
					sql.append(" NOT LIKE ");
					pattern = pattern.substring(1);
				} else {
					sql.append(" LIKE ");
				}
				sql.append("'" + pattern + "'");
			}
			
			if (ite.hasNext()) {
				sql.append(" AND ");
			}
			
			// When more than one column has cascades, the last one wins.
			if (col.cascades != null) {
				cascades = constructDeleteSQLCascades(col.cascades, (String)col.value);
			}
		}
		result.add(sql.toString());
		return result;
	}
	
	/**
	 * Creates the SQL string for a DELETE from the table that is associated
	 * with this table by its id.
	 *
	 * @param cascades
	 * @param columnValue
	 */
	private String[] constructDeleteSQLCascades(String[] cascades, String columnValue) {
		String[] result = new String[cascades.length];
		for(int i = 0 ; i < cascades.length; i++) {
			StringBuffer sql = new StringBuffer();
			String cascade = cascades[i];
			int indxTable = cascade.indexOf('.');
			String cascadedTable = cascade.substring(0, indxTable);
			String cascadedColumn = cascade.substring(indxTable + 1, cascade.length());

			sql.append("DELETE FROM ");
			sql.append(cascadedTable);
			sql.append(" WHERE ");
			sql.append(cascadedColumn);
			sql.append(" = ");
			sql.append("'" + columnValue + "'");

			result[i] = sql.toString();
		}

		return result;
	}

	/**
	 * Constructs the SQL string for an UPDATE from a table. All columns
	 * that have to be inserted can be found in columns the list of
	 * <code>DBColumn</code> objects.
	 *
	 */
	protected String constructUpdateSQL() {

		StringBuffer sql = new StringBuffer();
		StringBuffer set = new StringBuffer();
		StringBuffer where = new StringBuffer();

		sql.append("UPDATE ");
		sql.append(currentTable);
		sql.append(" SET ");
		
		DBColumn col;
		
		for (Iterator ite = columns.iterator(); ite.hasNext(); ) {
			col = (DBColumn) ite.next();
			// Columns whose clause is neither SET nor WHERE are left out of the statement.
			if ("SET".equals(col.clause)) {
				if (set.length() != 0) {
					set.append(", ");
				}
				if(col.isComplexValue){
						// Complex values are inserted unquoted, so they can be expressions. All
						// other values are quoted as string literals.
						set.append(col.name+"="+ col.value);
				} else {
					set.append(col.name+"="+"'"+ col.value + "'");
				}
			} else if ("WHERE".equals(col.clause)) {		
				if (where.length() != 0) {
					where.append(" AND ");
				}
				// A WHERE column of type NULL tests IS NULL and ignores its value.
				if (col.type == Types.NULL) {
					where.append(col.name + " IS NULL ");
				} else if(col.operator != null && col.operator.equals("IN")){
					where.append(col.name + " IN " + col.value);
				} else {
					where.append(col.name+"="+"'"+ col.value + "'");
				}
			}
		}
		sql.append(set.toString());
		// WHERE is always appended. A row with no WHERE columns produces a statement ending in "
		// WHERE ".
		sql.append(" WHERE ");
		sql.append(where.toString());
		return sql.toString();
	}
	
	
	/**
	 * Constructs the SQL string for an INSERT in case of failed UPDATE. All columns
	 * that have to be inserted can be found in columns the list of
	 * <code>DBColumn</code> objects.
	 *
	 */
	private String constructForceInsertSQL() {
		
		StringBuffer sql = new StringBuffer();
		StringBuffer values = new StringBuffer();

		sql.append("INSERT INTO ");
		sql.append(currentTable);
		sql.append(" ( ");
		
		values.append(" VALUES ( ");
		DBColumn col;
	
		for (Iterator ite = columns.iterator(); ite.hasNext(); ) {
			col = (DBColumn) ite.next();
			sql.append(col.name);	
			values.append("'" + col.value + "'");
			if (ite.hasNext()){
				sql.append(", ");
				values.append(", ");
			}
		}
		sql.append(")");
		values.append(")");
		return sql.toString() + values.toString();
	}
	
}
