/*
 * Translates between JDBC type names and java.sql.Types codes, and binds Java values to prepared
 * statement parameters according to their runtime type. Each lookup map is built on first use and
 * kept in a static field. Both maps hold the same name/code pairs in opposite directions, plus an
 * extra BYTEA entry. An unknown name or code falls back to VARCHAR rather than failing.
 * setStatementParameter shares no state with the maps.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import com.cydavik.cc.bl.beanstore.BeanStoreException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JdbcTypeHelper {

	/**
	 * Maps an upper-case type name to its Integer code, and stays null until getTypeToCodeMap
	 * first runs.
	 */
	private static Map typeToCode;
	/**
	 * Inverse of typeToCode, keyed by Integer code and also filled on first use.
	 */
	private static Map codeToType;

	/**
	 * 
	 * @param jdbcType
	 *            JDBC type as String
	 */
	public static int getJdbcTypeByString(String jdbcType) {
		// The lookup is exact and case-sensitive, so "integer" or " INTEGER" is not found and
		// gives Types.VARCHAR (12).
		Integer type = (Integer) getTypeToCodeMap().get(jdbcType);
		return type == null ? java.sql.Types.VARCHAR : type.intValue();
	}

	/**
	 * 
	 * @param jdbcType
	 *            JDBC type as defined in java.sql.Types
	 */
	public static String getJdbcTypeByInt(int jdbcType) {
		// Wrapping the code in Integer works as a key because Integer equality is by value, and
		// any code not in the map returns "VARCHAR".
		String type = (String) getCodeToTypeMap().get(new Integer(jdbcType));
		return type == null ? "VARCHAR" : type;
	}

	/**
	 * The map is filled only while typeToCode is null, so later calls return the same instance.
	 */
	private static Map getTypeToCodeMap() {
		if (typeToCode == null) {
			typeToCode = new HashMap();
			typeToCode.put("ARRAY", new Integer(java.sql.Types.ARRAY));
			typeToCode.put("BIGINT", new Integer(java.sql.Types.BIGINT));
			typeToCode.put("BINARY", new Integer(java.sql.Types.BINARY));
			typeToCode.put("BIT", new Integer(java.sql.Types.BIT));
			typeToCode.put("BLOB", new Integer(java.sql.Types.BLOB));
			typeToCode.put("BOOLEAN", new Integer(java.sql.Types.BOOLEAN));
			typeToCode.put("CHAR", new Integer(java.sql.Types.CHAR));
			typeToCode.put("CLOB", new Integer(java.sql.Types.CLOB));
			typeToCode.put("DATALINK", new Integer(java.sql.Types.DATALINK));
			typeToCode.put("DATE", new Integer(java.sql.Types.DATE));
			typeToCode.put("DECIMAL", new Integer(java.sql.Types.DECIMAL));
			typeToCode.put("DISTINCT", new Integer(java.sql.Types.DISTINCT));
			typeToCode.put("DOUBLE", new Integer(java.sql.Types.DOUBLE));
			typeToCode.put("FLOAT", new Integer(java.sql.Types.FLOAT));
			typeToCode.put("INTEGER", new Integer(java.sql.Types.INTEGER));
			typeToCode.put("JAVA_OBJECT", new Integer(java.sql.Types.JAVA_OBJECT));
			typeToCode.put("LONGVARBINARY", new Integer(java.sql.Types.LONGVARBINARY));
			typeToCode.put("LONGVARCHAR", new Integer(java.sql.Types.LONGVARCHAR));
			typeToCode.put("NULL", new Integer(java.sql.Types.NULL));
			typeToCode.put("NUMERIC", new Integer(java.sql.Types.NUMERIC));
			typeToCode.put("OTHER", new Integer(java.sql.Types.OTHER));
			typeToCode.put("REAL", new Integer(java.sql.Types.REAL));
			typeToCode.put("REF", new Integer(java.sql.Types.REF));
			typeToCode.put("SMALLINT", new Integer(java.sql.Types.SMALLINT));
			typeToCode.put("STRUCT", new Integer(java.sql.Types.STRUCT));
			typeToCode.put("TIME", new Integer(java.sql.Types.TIME));
			typeToCode.put("TIMESTAMP", new Integer(java.sql.Types.TIMESTAMP));
			typeToCode.put("TINYINT", new Integer(java.sql.Types.TINYINT));
			typeToCode.put("VARBINARY", new Integer(java.sql.Types.VARBINARY));
			typeToCode.put("VARCHAR", new Integer(java.sql.Types.VARCHAR));
			
			// BYTEA has no java.sql.Types constant, so it gets one more than the largest standard
			// code here. With REF at 2006 as the maximum, BYTEA becomes 2007.
			int max = ((Integer)Collections.max(typeToCode.values())).intValue();
			typeToCode.put("BYTEA", new Integer(++max));
		}
		return typeToCode;
	}

	/**
	 * Built only while codeToType is null, like typeToCode.
	 */
	private static Map getCodeToTypeMap() {
		if (codeToType == null) {
			codeToType = new HashMap();
			codeToType.put(new Integer(java.sql.Types.ARRAY), "ARRAY");
			codeToType.put(new Integer(java.sql.Types.BIGINT), "BIGINT");
			codeToType.put(new Integer(java.sql.Types.BINARY), "BINARY");
			codeToType.put(new Integer(java.sql.Types.BIT), "BIT");
			codeToType.put(new Integer(java.sql.Types.BLOB), "BLOB");
			codeToType.put(new Integer(java.sql.Types.BOOLEAN), "BOOLEAN");
			codeToType.put(new Integer(java.sql.Types.CHAR), "CHAR");
			codeToType.put(new Integer(java.sql.Types.CLOB), "CLOB");
			codeToType.put(new Integer(java.sql.Types.DATALINK), "DATALINK");
			codeToType.put(new Integer(java.sql.Types.DATE), "DATE");
			codeToType.put(new Integer(java.sql.Types.DECIMAL), "DECIMAL");
			codeToType.put(new Integer(java.sql.Types.DISTINCT), "DISTINCT");
			codeToType.put(new Integer(java.sql.Types.DOUBLE), "DOUBLE");
			codeToType.put(new Integer(java.sql.Types.FLOAT), "FLOAT");
			codeToType.put(new Integer(java.sql.Types.INTEGER), "INTEGER");
			codeToType.put(new Integer(java.sql.Types.JAVA_OBJECT), "JAVA_OBJECT");
			codeToType.put(new Integer(java.sql.Types.LONGVARBINARY), "LONGVARBINARY");
			codeToType.put(new Integer(java.sql.Types.LONGVARCHAR), "LONGVARCHAR");
			codeToType.put(new Integer(java.sql.Types.NULL), "NULL");
			codeToType.put(new Integer(java.sql.Types.NUMERIC), "NUMERIC");
			codeToType.put(new Integer(java.sql.Types.OTHER), "OTHER");
			codeToType.put(new Integer(java.sql.Types.REAL), "REAL");
			codeToType.put(new Integer(java.sql.Types.REF), "REF");
			codeToType.put(new Integer(java.sql.Types.SMALLINT), "SMALLINT");
			codeToType.put(new Integer(java.sql.Types.STRUCT), "STRUCT");
			codeToType.put(new Integer(java.sql.Types.TIME), "TIME");
			codeToType.put(new Integer(java.sql.Types.TIMESTAMP), "TIMESTAMP");
			codeToType.put(new Integer(java.sql.Types.TINYINT), "TINYINT");
			codeToType.put(new Integer(java.sql.Types.VARBINARY), "VARBINARY");
			codeToType.put(new Integer(java.sql.Types.VARCHAR), "VARCHAR");
			
			// This is computed the same way as in getTypeToCodeMap, so both maps give BYTEA the
			// same code (2007) and the two lookups round-trip.
			int max = ((Integer)Collections.max(codeToType.keySet())).intValue();
			codeToType.put(new Integer(++max), "BYTEA");
		}
		return codeToType;
	}

	/**
	 * Picks the setter from the parameter's runtime class, testing the classes in the order below.
	 * pos is the 1-based JDBC parameter index.
	 */
	public static void setStatementParameter(PreparedStatement st, int pos, Object parameter) throws SQLException {
		if(parameter instanceof String) {
			st.setString(pos, (String)parameter);
		} else if(parameter instanceof Integer) {
			// Each wrapper class goes to its own matching setter, with no widening between numeric
			// types.
			st.setInt(pos, ((Integer)parameter).intValue());
		} else if(parameter instanceof Boolean) {
			st.setBoolean(pos, ((Boolean)parameter).booleanValue());
		} else if(parameter instanceof Long) {
			st.setLong(pos, ((Long)parameter).longValue());
		} else if(parameter instanceof Short) {
			st.setShort(pos, ((Short)parameter).shortValue());
		} else if(parameter instanceof Byte) {
			st.setByte(pos, ((Byte)parameter).byteValue());
		} else if(parameter instanceof Float) {
			st.setFloat(pos, ((Float)parameter).floatValue());
		} else if(parameter instanceof Double) {
			st.setDouble(pos, ((Double)parameter).doubleValue());
		} else if(parameter instanceof Date) {
			// Any java.util.Date subclass, including java.sql.Timestamp, reaches this branch and
			// is bound as a java.sql.Date built from its millisecond value.
			st.setDate(pos, new java.sql.Date(((Date)parameter).getTime()));
		} else {
			// Null and unlisted types such as BigDecimal or Character end here, and for null the
			// message names the type as "null".
			throw new BeanStoreException("Cannot handle parameter type: "+(parameter == null?null:parameter.getClass().getName()));
		}
	}
}
