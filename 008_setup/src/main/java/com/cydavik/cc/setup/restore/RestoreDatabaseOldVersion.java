package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceRule;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.util.BeanUtils;
import com.cydavik.cc.setup.SetupCommandCenter;
import com.cydavik.cc.setup.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * constructSQL returns the SQL insert statement for the current table, or
 * null if the table must not be restored.
 * 
 * RestoreValueGenerator generates values for added columns whose default
 * value is "?"; if no value can be generated constructSQL returns null.
 * 
 * getTableUpdates in VersionUpdatesLoader uses the current table and
 * calculates which columns should be added to or removed from inserts.
 */
public class RestoreDatabaseOldVersion extends RestoreDatabaseAbstract {
	private RestoreValueGenerator valueGenerator = null;
	private CommandCenter23ClassLoader loader23;
	private CommandCenter30ClassLoader loader30;

	public RestoreDatabaseOldVersion(String xmlFile, List createQueries,
			List alterQueries, List sequenceQueries, boolean restoreData,
			boolean restoreCcFirmware, boolean restoreLog,
			boolean restoreFirmware, boolean restoreApplicaitions,
			String currentVersion, String archiveVersion) throws Exception {
		super(xmlFile, createQueries, alterQueries, sequenceQueries,
				restoreData, restoreCcFirmware, restoreLog, restoreFirmware,
				restoreApplicaitions, currentVersion, archiveVersion);

		versionUpdates = (VersionUpdatesLoader) Class.forName(
				"com.cydavik.cc.setup.restore.VersionUpdatesLoader")
				.newInstance();
		versionUpdates.init();

		loader23 = new CommandCenter23ClassLoader();
		loader30 = new CommandCenter30ClassLoader();
	}

	/**
	 * Kept columns become ? placeholders in table order. Added columns go last, with their values
	 * written literally into VALUES. On return, columns holds only the kept columns, so it matches
	 * the placeholders one to one.
	 */
	protected String constructSQL() throws Exception {

		// bean store is active
		if (applyBeanStore) {
			storeBean();
			return null;
		}

		// A later update for the same column overwrites an earlier one.
		Map columnToAction = new HashMap();
		Map columnToValue = new HashMap();

		List removedColumns = new ArrayList();

		Collection tableUpdates = versionUpdates.getTableUpdates("//*[@name='"
				+ currentTable + "']", currentVersion, archiveVersion);

		if (tableUpdates != null && !tableUpdates.isEmpty()) {
			// this table has changes

			Iterator iterUpdates = tableUpdates.iterator();

			// get all changes
			while (iterUpdates.hasNext()) {
				VersionUpdatesLoader.DBUpdate update = (VersionUpdatesLoader.DBUpdate) iterUpdates
						.next();

				String name = update.getColumn();
				String action = update.getAction();

				// create a map of columns and their current action
				columnToAction.put(name, action); // name => ADD/REMOVE ....

				// if action is add
				if ("ADD".equals(action)) {
					// The default goes into VALUES as raw SQL text, not as a bound parameter.
					columnToValue.put(name, update.getDefaultValue()); // add to insert
				}

				// A REMOVE on * drops the whole table, so the row is skipped at once, whatever
				// other updates were read.
				if ("REMOVE".equals(action) && "*".equals(name)) {
					return null;
				}
			}
		}

		StringBuffer sql = new StringBuffer();
		StringBuffer addit = new StringBuffer();

		boolean needRemove = false;
		// construct
		sql.append("INSERT INTO ");
		sql.append(currentTable);
		sql.append(" (");

		Iterator iterColumns = columns.iterator();

		// go through columns
		while (iterColumns.hasNext()) {
			DBColumn col = (DBColumn) iterColumns.next();

			// check if this column must be removed, checks currently processed
			// column in my Map of columns=>actions
			if (columnToAction.get(col.name) != null
					&& "REMOVE".equals(columnToAction.get(col.name))) {

				// add column to removed columns
				// this is for not removing more comma delimiters
				int offset = -1;

				removedColumns.add(col);

				// not last element
				if (iterColumns.hasNext()) {
					offset = 0;
				} else {
					// When added columns follow, the ", " already written serves as their
					// separator and is not stripped.
					if (!columnToValue.isEmpty()) {
						// append columns added in the newer version
						if (!appendExtraColumns(sql, addit, columnToValue)) {
							return null;
						}
						break;
					}
					offset = 2;
				}

				if (needRemove) {

					sql.replace(sql.length() - offset, sql.length(), "");
					addit.replace(addit.length() - offset, sql.length(), "");

				}
			} else {
				sql.append(col.name);
				addit.append("?");

				if (iterColumns.hasNext()) {
					sql.append(", ");
					addit.append(", ");
					needRemove = true;
				} else {
					// This is the last kept column with nothing added, so the list closes here
					// without a separator.
					if (columnToValue.isEmpty()) {
						break;
					}

					// append columns added in the newer version
					sql.append(", ");
					addit.append(", ");

					// Names and values are appended in the same pass so they stay paired. Their
					// order is the HashMap's and need not match the order of the updates.
					Iterator iterExtraColumns = columnToValue.keySet().iterator();

					while (iterExtraColumns.hasNext()) {
						String extraColumn = (String) iterExtraColumns.next();
						String value = (String) columnToValue.get(extraColumn);

						if ("?".equals(value)) {

							valueGenerator = new RestoreValueGenerator(columns,
									currentTable);
							value = (String) valueGenerator.getValue();
							if (value == null) {
								return null;
							}
						}

						sql.append(extraColumn);
						addit.append(value);

						if (iterExtraColumns.hasNext()) {
							sql.append(", ");
							addit.append(", ");
						} else {
							break;
						}
					}
				}
			}
		}

		sql.append(") VALUES (");
		sql.append(addit);
		sql.append(");");

		// remove columns that must be removed
		if (removedColumns.size() > 0) {
			Iterator i = removedColumns.iterator();

			while (i.hasNext()) {
				DBColumn removedColumn = (DBColumn) i.next();
				columns.remove(removedColumn);
			}
		}
		return sql.toString();
	}

	/**
	 * Appends added columns without a leading separator, since the caller has already left ", " in
	 * place. Returns false when a value for "?" cannot be generated, and the caller then skips the
	 * row.
	 */
	private boolean appendExtraColumns(StringBuffer sql, StringBuffer addit,
			Map columnToValue) throws Exception {
		Iterator iterExtraColumns = columnToValue.keySet().iterator();

		while (iterExtraColumns.hasNext()) {
			String extraColumn = (String) iterExtraColumns.next();
			String value = (String) columnToValue.get(extraColumn);

			if ("?".equals(value)) {
				valueGenerator = new RestoreValueGenerator(columns,
						currentTable);
				value = (String) valueGenerator.getValue();
				if (value == null) {
					return false;
				}
			}

			sql.append(extraColumn);
			addit.append(value);

			if (iterExtraColumns.hasNext()) {
				sql.append(", ");
				addit.append(", ");
			}
		}
		return true;
	}

	/**
	 * Executes the version inserts between the archive and the current
	 * version.
	 */
	protected void executeInserts(Connection connection,
			String currentVersion, String archiveVersion) throws Exception {
		VersionInsertsLoader inserter = new VersionInsertsLoader(currentVersion,
				connection);
		inserter.process(currentVersion, archiveVersion);

	}

	/*
	 * Try to populate bean store with objects from 2.3: deserializes objects,
	 * tries to get corresponding 3.0 class to that object and persists those
	 * beans.
	 */
	protected void storeBean() {
		// Only the java_serialization column is used. A failure is printed and the loop goes on,
		// so a bad row does not stop the restore.
		Iterator iterColumns = columns.iterator();

		// go through columns
		while (iterColumns.hasNext()) {
			DBColumn col = (DBColumn) iterColumns.next();

			if ("java_serialization".equals(col.name)) {
				try {
					Object rezObj = deserialize(col.value);

                    if (rezObj instanceof Appliance) {

						Appliance app23 = (Appliance)rezObj;

						Class appClass = ApplianceFactory.getApplianceClass(app23.getClass().getName());

						if (appClass == null) {
							SetupCommandCenter
									.printStringLn("ERROR - UNKNOWN Appliance class:"
											+ app23.getClass().getName());
						}

						Appliance app30 = (Appliance) appClass.newInstance();

						BeanUtils.copy(app23, app30);

						bsPersister.getApplianceStore().putBean(app30);

					} else if (rezObj instanceof Port) {
						Port port23 = deserializePort(col.value);
						Class portClass = PortFactory.getPortClass(port23.getClass().getName());

						if (portClass == null) {
							SetupCommandCenter.printStringLn("ERROR - UNKNOWN Port class    :"+port23.getClass().getName());
						}

						Port port30 = (Port) portClass.newInstance();

						BeanUtils.copy(port23, port30);

						// Set after the copy, so a power supply port with no enabled flag is
						// stored as disabled instead of null.
						if (port23 instanceof PowerSupplyPort
								&& port23.getIsEnabled() == null)
							port30.setIsEnabled(Boolean.FALSE);

						bsPersister.getPortStore().putBean(port30);

					} 
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Expects Base64 text as char[]. Any failure, including a wrong type or an unresolvable class,
	 * is printed and yields null, which storeBean matches as neither Appliance nor Port.
	 */
	private Object deserialize(Object value) {
		try {
			char[] array = (char[]) value;
			byte[] ba = Base64.decode(array);

			ObjectInputStream oin = new ObjectInputStream(
					new ByteArrayInputStream(ba));

			return oin.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Port deserializePort(Object value) {
		try {
			char[] array = (char[]) value;
			byte[] ba = Base64.decode(array);

			ObjectInputStream oin = new ObjectInputStream(
					new ByteArrayInputStream(ba));
			
			return (Port) oin.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private ApplianceRule deserializeApplianceRule(Object value) {
		try {
			char[] array = (char[]) value;
			byte[] ba = Base64.decode(array);
			
			
			ObjectInputStream oin = new ObjectInputStream(
					new ByteArrayInputStream(ba));

			return (ApplianceRule) oin.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Class used to deserialize objects created before 3.0 using old
	 * commandcenter-persistables
	 */
	private class CommandCenter23ClassLoader extends ClassLoader {

		URLClassLoader loader;

		// contains persistables container from 2.3 (used to populate 3.0 beans
		// from deserialized 2.3 beans)
		private final File jarPath = new File(
				"/sg/jboss/ccbackup/cc23persistables.jar/");

		public CommandCenter23ClassLoader() {
			try {
				URL url = jarPath.toURL();
				loader = new URLClassLoader(new URL[] { url });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The URLClassLoader was built without a parent argument, so it asks the system class
		 * loader first and classes on the application class path win over the jar.
		 */
		public Class loadClass(String name) throws ClassNotFoundException {
			return loader.loadClass(name);
		}

	}

	/**
	 * Class loader for the 3.0 business logic classes
	 */
	private class CommandCenter30ClassLoader extends ClassLoader {

		URLClassLoader loader;

		private final File jarPath = new File(
				"/sg/snmp/CommandCenter_BL_Core.jar");

		public CommandCenter30ClassLoader() {
			try {
				URL url = jarPath.toURL();
				loader = new URLClassLoader(new URL[] { url });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public Class loadClass(String name) throws ClassNotFoundException {
			return loader.loadClass(name);
		}

	}
	
	
	
}
