package com.cydavik.cc.bl.query.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is added to support dynamic SQL queries (in which the number and the type of the input values is not determined in advance,
 * but dynamically defined within the execution or the building of the query). In order to support this scenario, this class will hold
 * the types of the input parameters (int, string, date, etc.) and will be added to a regular QueryInputValuesCollection. 
 * 
 *
 */
public class QueryDynamicSqlInputParamTypesCollection implements Serializable{

	/**
	 * Fixed so that serialized instances stay compatible while the fields keep the same shape.
	 */
	private static final long serialVersionUID = 3760842376528344377L;

	/**
	 * 
	 * @uml.property  name="paramTypes"
	 * @uml.associationEnd  
	 */
	private ArrayList paramTypes = new ArrayList();
	
	/**
	 * Add a valid param type (java.sql.Types); unknown types are stored as OTHER
	 * 
	 */
	public void addParamType(int type){
		// Only the java.sql.Types constants listed here are kept as given. Any other int,
		// including a newer JDBC constant not in this list, is stored as OTHER, so a type is
		// always recorded and positions never shift.
		if (type==java.sql.Types.ARRAY || type==java.sql.Types.BIGINT || type==java.sql.Types.BINARY
			    || type==java.sql.Types.BIT || type==java.sql.Types.BLOB || type==java.sql.Types.BOOLEAN
			    || type==java.sql.Types.CHAR || type==java.sql.Types.CLOB || type==java.sql.Types.DATALINK
			    || type==java.sql.Types.DATE || type==java.sql.Types.DECIMAL || type==java.sql.Types.DISTINCT
			    || type==java.sql.Types.DOUBLE || type==java.sql.Types.FLOAT || type==java.sql.Types.INTEGER
			    || type==java.sql.Types.JAVA_OBJECT || type==java.sql.Types.LONGVARBINARY || type==java.sql.Types.LONGVARCHAR
			    || type==java.sql.Types.NULL || type==java.sql.Types.NUMERIC || type==java.sql.Types.OTHER
			    || type==java.sql.Types.REAL || type==java.sql.Types.REF || type==java.sql.Types.SMALLINT
			    || type==java.sql.Types.STRUCT || type==java.sql.Types.TIME || type==java.sql.Types.TIMESTAMP
			    || type==java.sql.Types.TINYINT
			    || type==java.sql.Types.VARBINARY || type==java.sql.Types.VARCHAR)
		{
			// The position in the list matches the order of the addParamType calls, which is the
			// order the dynamic parameters are bound.
			this.paramTypes.add(new Integer(type));
		}else{
			this.paramTypes.add(new Integer(java.sql.Types.OTHER));
		}
	}
	
	/**
	 * Returns the java.sql.Types value stored for the parameter at the given zero-based position.
	 */
	public int getParamTypeAt(final int index){
		
		// An index below zero or past the end returns OTHER instead of throwing. For example, with
		// two types added, index 2 gives OTHER.
		if (index<0 || index>=this.paramTypes.size()){
			return java.sql.Types.OTHER;
		}else{
			return ((Integer)this.paramTypes.get(index)).intValue();
		}
	}
}
