/*
 * Supplies a generated value for a column that a newer version adds with default "?". Only rows of
 * the jaas policy module table get one: the row's module_class_name is matched against four login
 * module class names, which map to ids "1" to "4". Any other table or class name yields null,
 * which makes constructSQL skip the row.
 */
package com.cydavik.cc.setup.restore;

import java.util.Collection;
import java.util.Iterator;

public class RestoreValueGenerator {

	// used to resolve java module class names (to get module id)
	private final static String TABLE_JAAS_MODULE = "t_jaas_policy_module";

	private Collection columns;
	private String tableName;
	private String column;

	private final static String ATT_VALUE = "value";

	public RestoreValueGenerator(Collection columns, String tableName) {
		this.columns = columns;
		this.tableName = tableName;
	}

	public Object getValue() {

		if (TABLE_JAAS_MODULE.equals(tableName)) {
			// get module class name
			Iterator iter = columns.iterator();

			while (iter.hasNext()) {
				// Every element of columns must be a DBColumn, or this cast fails.
				RestoreDatabaseAbstract.DBColumn col = (RestoreDatabaseAbstract.DBColumn) iter.next();

				if ("module_class_name".equals(col.name)) {

					// this is based on the ids being constants
					if ("com.cydavik.cc.bl.security.modules.CCDBLoginModule"
							.equals(col.value)) {
						return "1";
					} else if ("com.cydavik.cc.bl.security.modules.CCLdapLoginModule"
							.equals(col.value)) {
						return "2";
					} else if ("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule"
							.equals(col.value)) {
						return "3";
					} else if ("com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule"
							.equals(col.value)) {
						return "4";
					}
				}
			}
		}

		// Also reached when the row has no module_class_name column.
		return null;
	}
}
