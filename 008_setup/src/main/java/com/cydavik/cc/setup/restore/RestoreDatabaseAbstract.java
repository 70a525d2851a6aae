/*
 * Restores a PostgreSQL database from an XML backup by acting as its own SAX handler, then merges
 * back data that was not chosen for restore. The db element renames the live database to
 * name_temp, creates an empty one, runs the create script and turns off foreign key triggers. Then
 * table, row and column elements collect DBColumn values into columns, and each finished row is
 * inserted through the subclass's constructSQL or storeBean. After parsing, restoreDBImpl copies
 * the tables that were left out from the renamed copy, runs the sequence and alter scripts, and
 * records the restore flag and a standalone clustering state. restoreDB then drops the copy, or
 * renames it back if a failure came after the rename; the static connection is shared by all these
 * steps and cleared at the end.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.appliance.security.rule.exceptions.InvalidRuleException;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlGenerator;
import com.cydavik.cc.bl.appliance.security.rule.generator.RuleSqlResult;
import com.cydavik.cc.bl.appliance.security.rule.generator.exceptions.RuleSqlGenerationException;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.clustering.strategy.impl.StandaloneNodeStrategy;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.setup.SetupCommandCenter;
import com.cydavik.cc.setup.backup.BackupDatabase;
import com.cydavik.cc.setup.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that drives the whole restore; subclasses build the per-row INSERT, store 2.3
 * appliance and port rows as beans and add version-specific inserts.
 */
public abstract class RestoreDatabaseAbstract extends DefaultHandler {

  /**
   * Element names of the backup XML, nested as db, table, row, column; parsing is keyed on these
   * qualified names.
   */
  private static final String ELEMENT_DB = "db";

  private static final String ELEMENT_TABLE = "table";

  private static final String ELEMENT_ROW = "row";

  private static final String ELEMENT_COLUMN = "column";

  /**
   * Attribute names: db carries url, user, pass and name; table and column carry name; column also
   * carries type and, for SQL NULL, a null attribute whose value is ignored.
   */
  private static final String ATTRIBUTE_NAME = "name";

  private static final String ATTRIBUTE_TYPE = "type";

  private static final String ATTRIBUTE_NULL = "null";

  private static final String ATTRIBUTE_URL = "url";

  private static final String ATTRIBUTE_USER = "user";

  private static final String ATTRIBUTE_PASS = "pass";

  protected String xmlFile;

  /**
   * url, user and pass come from the db element; templateUrl points at template1 on the same
   * server, because a database can't be renamed or dropped over a connection to itself.
   */
  private String url, user, pass, templateUrl;

  private String name;

  /**
   * Always name + "_temp"; holds the original data during the restore until restoreDB drops it or
   * rollbackDatabase renames it back.
   */
  protected String tempName;

  /**
   * Restore choices; for each one that is false, the matching tables are skipped while parsing and
   * later copied from the renamed original instead.
   */
  protected boolean restoreData;

  protected boolean restoreCcFirmware;

  protected boolean restoreLog;

  protected boolean restoreFirmware;

  protected boolean restoreApplications;

  /**
   * Static, so one connection is shared by every instance; startElement builds it only while it is
   * null, and restoreDB closes and nulls it so the next restore starts fresh.
   */
  protected static Connection connection;
  /**
   * Opened lazily by getBackupConnection and used only to read the original data; closed in the
   * finally block of restoreDBImpl.
   */
  protected Connection backupConnection;

  /**
   * Reused by several import methods; each call overwrites the field, and restoreDBImpl closes
   * whichever statement was assigned last.
   */
  protected PreparedStatement pstmSelect = null;

  protected PreparedStatement pstmInsert = null;

  /**
   * Parse state tracks the innermost known element, so characters only collects text while inside
   * a column.
   */
  private static final int STATE_UNKNOWN = -1;

  private static final int STATE_DB = 0;

  private static final int STATE_TABLE = 1;

  private static final int STATE_ROW = 2;

  private static final int STATE_COLUMN = 3;

  private int state = STATE_UNKNOWN;

  /**
   * SQL scripts as lists of strings; before execution each string is cut at its last semicolon.
   */
  protected List createQueries;

  protected List alterQueries;

  protected List sequenceQueries;

  /**
   * Table whose rows are being restored; null means the rows of the current table element are
   * ignored.
   */
  protected String currentTable;

  private DBColumn curColumn;

  /**
   * DBColumn objects of the current row in document order; the position in this list is the JDBC
   * parameter index minus one.
   */
  protected List columns;

  protected String currentVersion;

  protected String archiveVersion;

  /**
   * Accumulates the report_content text of t_report across characters calls; endElement takes its
   * value and empties it after each t_report column.
   */
  protected StringBuffer sb = new StringBuffer();

  /**
   * Stays null unless something sets it; when set, tables it reports as dropped are skipped.
   */
  protected VersionUpdatesLoader versionUpdates = null;

  /**
   * Marks the access application table; insertBackupData uses it to skip rows whose
   * application_name is in listApplicationNames.
   */
  private boolean isApplicationTable;

  /**
   * True while a 2.3 t_appliance or t_port table is parsed, so its rows go to storeBean instead of
   * an SQL insert.
   */
  protected boolean applyBeanStore;

  /**
   * True for 2.3 t_appliance_group and t_port_group tables; their serialized rule column is
   * decoded and rule_as_sql is rebuilt from it.
   */
  private boolean isRuleTable;

  /**
   * Set by the constructor when the archive version starts with "2.3".
   */
  private boolean isOldRestore;

  /**
   * Set once the live database has been renamed; restoreDB rolls back only then, since before it
   * tempName does not exist.
   */
  private boolean renamed;

  protected BeanStorePersister bsPersister;

  /**
   * The column selected by the query that generateRuleSql builds for appliance group rules and
   * port group rules.
   */
  private static final String T_APPLIANCE_ID = "T_APPLIANCE.ID";

  private static final String T_PORT_ID = "T_PORT.ID";

  /**
   * archiveVersion must not be null because the constructor calls startsWith on it; for example
   * "2.3.1" selects the old-restore path and "2.4" does not. The query lists are stored as given,
   * not copied.
   */
  public RestoreDatabaseAbstract(String xmlFile, List createQueries, List alterQueries,
      List sequeceQueries, boolean restoreData, boolean restoreCcFirmware, boolean restoreLog,
      boolean restoreFirmware, boolean restoreApplicaitions, String currentVersion,
      String archiveVersion) throws Exception {

    this.xmlFile = xmlFile;
    this.currentVersion = currentVersion;
    this.archiveVersion = archiveVersion;
    this.restoreData = restoreData;
    this.restoreCcFirmware = restoreCcFirmware;
    this.restoreLog = restoreLog;
    this.restoreFirmware = restoreFirmware;
    this.restoreApplications = restoreApplicaitions;
    this.createQueries = createQueries;
    this.alterQueries = alterQueries;
    this.sequenceQueries = sequeceQueries;
    this.columns = new ArrayList();
    // Fixed-size list view of defaultApplicationNames, used for the contains checks in
    // insertBackupData.
    listApplicationNames = Arrays.asList(defaultApplicationNames);

    if (archiveVersion.startsWith("2.3")) {
      isOldRestore = true;
    } else {
      isOldRestore = false;
    }
  }

  /**
   * Runs the restore; on failure after the rename it rolls back and rethrows the original
   * exception. On success the shared connection points at the restored database, so DROP DATABASE
   * of tempName runs from outside the database being dropped.
   */
  public void restoreDB() throws Exception {
    try {
      try {
        restoreDBImpl();
      } catch (Exception exc) {
        if (renamed) {
          try {
            rollbackDatabase();
          } catch (Exception rollbackExc) {
            // Rollback errors are only printed, so the caller sees the exception that caused the
            // failure.
            rollbackExc.printStackTrace();
          }
        }
        throw exc;
      }

      Statement stat = connection.createStatement();
      stat.execute("DROP DATABASE " + this.tempName);
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException ignored) {
        }
        connection = null;
      }
    }
  }

  /**
   * Puts the original database back: every session on the new database is closed first, because
   * PostgreSQL won't drop a database that has open connections. It then connects to template1,
   * drops the partial database and renames tempName back to name.
   */
  private void rollbackDatabase() throws Exception {
    SetupCommandCenter.printStringTimestampLn("Restore failed rollback database.");
    SetupCommandCenter.printStringTimestampLn("Closing old connection");

    // Repeats close until the driver reports the connection closed.
    while (!connection.isClosed()) {
      connection.close();
    }
    if (backupConnection != null) {
      backupConnection.close();
      backupConnection = null;
    }

    SetupCommandCenter.printStringTimestampLn("Getting template connection");
    connection = getConnection(this.templateUrl, this.user, this.pass);

    SetupCommandCenter.printStringTimestampLn("Dropping partially created database");
    Statement stmt = connection.createStatement();
    stmt.execute("DROP DATABASE IF EXISTS " + name);

    SetupCommandCenter.printStringTimestampLn("Renaming dropped database");
    stmt.execute("ALTER DATABASE " + this.tempName + " RENAME TO " + name);
  }

  /**
   * Order matters: parsing creates and fills the new database, then the original data is merged
   * back while triggers are still off. Sequences are reset before constraints are added by the
   * alter script with replication role back to DEFAULT.
   */
  public void restoreDBImpl() throws Exception {
    SetupCommandCenter.printString("Database restore started");

    final SAXParserFactory saxFactory = SAXParserFactory.newInstance();
    // do not resolve external entities from the backup file
    saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    final SAXParser saxParser = saxFactory.newSAXParser();
    // The parser calls back into startElement, characters and endElement, which do the database
    // creation and row inserts.
    saxParser.parse(xmlFile, this);

    SetupCommandCenter.printString("Database restore finished");

    // Log tables were nulled during parsing, so their rows come from the original database in
    // portions of 1000.
    if (!restoreLog) {
      importTableContentFromOriginalDb("t_log", DEFAULT_TABLE_PORTION_SIZE);
      importTableContentFromOriginalDb("t_log_port_access_history",
          DEFAULT_TABLE_PORTION_SIZE);
    }

    // Copies every remaining table of the original except the log, application, firmware and
    // compatibility tables, which are handled separately.
    if (!restoreData) {
      importDataFromOriginalDb();
    }

    if (!restoreFirmware) {
      importTableContentFromOriginalDb("t_firmware", FIRMWARES_TABLE_PORTION_SIZE);
    }

    Statement stat = connection.createStatement();
    if (sequenceQueries != null) {
      SetupCommandCenter.printString("Updating table sequences information...");

      Iterator ite = sequenceQueries.iterator();
      while (ite.hasNext()) {
        String query = (String) ite.next();
        // Strips from the last semicolon on, for example "SELECT setval('s', 5);" becomes "SELECT
        // setval('s', 5)".
        int index = query.lastIndexOf(";");
        try {
          if (index != -1) {
            query = query.substring(0, index);
          }
          stat.execute(query);
        } catch (SQLException exc) {
          SetupCommandCenter.printStringTimestampLn("FAILED query [" + query + "] "
              + exc.getMessage());
          exc.printStackTrace();

          SetupCommandCenter
              .printStringTimestampLn("Updating database sequence failed: " + exc.getMessage());

          // Wrapped in a SAXException carrying a RestoreDatabaseException, the same form the parse
          // callbacks throw.
          throw new SAXException(new RestoreDatabaseException("Update database sequences failed!",
              exc, true));
        }
      }

      SetupCommandCenter.printStringLn("OK");

    }

    // Option to restore only the applications.
    if (restoreApplications && !restoreData) {
      // Applies when the applications come from the backup but the other data comes from the
      // original. The fix removes rows and interface links that point at non-default applications.
      fixApplicationsDependacies();
    }

    try {

      // Only 2.3 archives get the subclass's extra inserts for the current version.
      if (isOldRestore) {
        insertNewData();
        // insert new data
      }
      importConfigParameters();

      // Each value is how many leading columns of every row importConfigTables copies; both tables
      // were skipped during parsing.
      Map configTables = new HashMap(); // tables that holds configuration data
      configTables.put("t_compatible_appliance_firmware_version", new Integer(3));
      configTables.put("t_compatible_application_software_version", new Integer(3));
      importConfigTables(configTables);

      // When restoring applications, the default applications are replaced by copies from the
      // original. Otherwise all three application tables come from the original, the main one a
      // single row per batch.
      if (restoreApplications) {
        importDefaultApplications();
      } else {
        importTableContentFromOriginalDb(BackupDatabase.T_ACCESS_APPLICATION,
            APPLICATIONS_TABLE_PORTION_SIZE);
        importTableContentFromOriginalDb(
            BackupDatabase.T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES,
            DEFAULT_TABLE_PORTION_SIZE);
        importTableContentFromOriginalDb(BackupDatabase.T_ACCESS_APPLICATION_MAPPING,
            DEFAULT_TABLE_PORTION_SIZE);
      }

      // Firmware binaries are imported when firmware is restored or the archive is 2.3; the upload
      // script's exit code 0 counts as success.
      if (!restoreFirmware && !isOldRestore)
        SetupCommandCenter.printStringTimestampLn("Skipping firmware binaries restore...OK");
      else {
        SetupCommandCenter.printString("Importing firmware binaries...");
        int result = importFirmwareBinaries();
        if (result == 0)
          SetupCommandCenter.printStringLn("OK");
        else
          SetupCommandCenter.printStringTimestampLn("Firmware binaries import failed");
      }
    } finally {
      // Closing the backup connection here leaves no session on tempName, which restoreDB must
      // drop or rename.
      if (backupConnection != null) {
        try {
          backupConnection.close();
        } catch (SQLException ignored) {
        }
        backupConnection = null;
      }
      if (pstmSelect != null) {
        try {
          pstmSelect.close();
        } catch (SQLException ignored) {
        }
        pstmSelect = null;
      }
      if (pstmInsert != null) {
        try {
          pstmInsert.close();
        } catch (SQLException ignored) {
        }
        pstmInsert = null;
      }
    }

    SetupCommandCenter.printString("Updating constraints...");
    // Foreign key triggers come back on before the alter script adds constraints.
    stat.execute("SET session_replication_role = DEFAULT");

    Iterator ite = alterQueries.iterator();
    while (ite.hasNext()) {
      String query = (String) ite.next();

      // Statements starting with "use" are skipped; the connection already targets the restored
      // database.
      if (query.trim().startsWith("use")) {
        continue;
      }

      try {

        int index = query.lastIndexOf(";");
        if (index != -1) {
          query = query.substring(0, index);
        }

        stat.execute(query);
      } catch (SQLException exc) {
        SetupCommandCenter.printStringTimestampLn("FAILED query [" + query + "] "
            + exc.getMessage());
        exc.printStackTrace();

        SetupCommandCenter.printStringTimestampLn("Altering database failed: " + exc.getMessage());

        throw new SAXException(new RestoreDatabaseException("Altering database failed!", exc, true));
      }
    }
    // Set flag to indicate that the restate was done
    setRestoreFlag();
    SetupCommandCenter.printStringLn("OK");
    // A failure here is only logged; the restore still counts as done.
    try {
      restoreDefaultClusteringState();
    } catch (SQLException e) {
      SetupCommandCenter.printStringTimestampLn("Failed to set default clustering state "
          + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Delete then insert leaves exactly one strategy.class row, holding the StandaloneNodeStrategy
   * class name.
   */
  private void restoreDefaultClusteringState() throws SQLException {
    SetupCommandCenter.printStringTimestampLn("Default cluster state is setted to Standalone.");
    PreparedStatement statement = connection
        .prepareStatement("DELETE FROM t_config WHERE config_name='strategy.class'");
    statement.execute();
    statement.close();

    statement = connection
        .prepareStatement("INSERT INTO t_config (config_name, config_value) VALUES ('strategy.class', ?)");
    statement.setString(1, StandaloneNodeStrategy.class.getName());
    statement.execute();
    statement.close();
  }

  /**
   * Builds the flag value from the restore choices; for example applications and logs only give
   * "true.applications.logs". The delete and insert are sent together in one statement string.
   */
  private void setRestoreFlag() throws SQLException {
    String value = "true";
    if (restoreApplications)
      value += ".applications";
    if (restoreCcFirmware)
      value += ".cc_firmware";
    if (restoreData)
      value += ".data";
    if (restoreFirmware)
      value += ".device_firmwares";
    if (restoreLog)
      value += ".logs";

    String query = "DELETE FROM t_config WHERE config_name='FIRST_START_AFTER_RESTORE';"
        + "INSERT INTO t_config VALUES('FIRST_START_AFTER_RESTORE','" + value + "');";
    PreparedStatement statement = connection.prepareStatement(query);
    statement.execute();
    statement.close();
  }

  /**
   * The template fills {0}, {1} and {2} with the external properties, default startup properties
   * and application tables. It deletes external properties tied to applications whose is_default
   * is FALSE in the restored database.
   */
  private void fixApplicationsDependacies() throws Exception {

    // delete noon default startup properties
    String template = "DELETE FROM {0} WHERE property_id IN (SELECT property_id FROM "
        + " {1}, {2} WHERE {1}.access_application_id = {2}.access_application_id AND {2}.is_default = FALSE)";

    String query = MessageFormat.format(template,
        BackupDatabase.T_ACCESS_APPLICATION_EXTERNAL_PROPERTIES,
        BackupDatabase.T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES,
        BackupDatabase.T_ACCESS_APPLICATION);

    PreparedStatement statement = connection.prepareStatement(query);
    statement.execute();
    statement.close();

    // Ids are read from the original database, where the node interfaces' application references
    // were made.
    Set nodeDefaultApplicationIds = getNonDefaultApplicationIds();

    Object[] interfaces = bsPersister.getNodeInterfacesStore().findBeans("applicationPK.id", null,
        5);

    // fix the interface applications
    if (interfaces == null) {
      return;
    }

    for (int i = 0; i < interfaces.length; i++) {
      ApplicationInterface iface = (ApplicationInterface) interfaces[i];
      if (nodeDefaultApplicationIds.contains(iface.getApplicationPK().getId())) {
        // Clearing the reference and putting the bean back persists the change to the bean store.
        iface.setApplicationPK(null);
        bsPersister.getNodeInterfacesStore().putBean(iface);
        SetupCommandCenter.printStringLn("\nSetting application of the interface:"
            + iface.getInterfaceName() + "' to null!");
      }
    }

  }

  /**
   * Returns Integer ids of the original's non-default applications; an empty set if there are
   * none.
   */
  private Set getNonDefaultApplicationIds() throws Exception {
    Set ids = new HashSet();

    if (backupConnection == null) {
      getBackupConnection();
    }

    PreparedStatement statement = backupConnection
        .prepareStatement("SELECT access_application_id FROM " + BackupDatabase.T_ACCESS_APPLICATION
            + " WHERE is_default=FALSE");

    ResultSet result = statement.executeQuery();

    while (result.next()) {
      ids.add(new Integer(result.getInt(1)));
    }

    statement.close();

    return ids;
  }

  private static Connection getConnection(String url, String userName, String password)
      throws Exception {
    String driverName = "org.postgresql.Driver";
    Class.forName(driverName);

    if (url.indexOf("allowEncodingChanges") < 0) {
      if (url.indexOf('&') < 0) {
        if (url.indexOf(';') < 0) {
          url = url + "?allowEncodingChanges=true";
        } else {
          url = url + "&allowEncodingChanges=true";
        }
      } else {
        url = url + "&allowEncodingChanges=true";
      }
    }

    return DriverManager.getConnection(url, userName, password);
  }

  /**
   * Accessor for subclasses; returns the shared static connection, which may be null outside a
   * restore.
   */
  protected static Connection getConnection() {
    return connection;
  }

  /**
   * Reads from a fixed local database whose name ends in _temp, the suffix startElement gives the
   * renamed live database. Each call replaces the field without closing a previous connection.
   */
  private Connection getBackupConnection() throws Exception {
    backupConnection = DriverManager.getConnection(
        "jdbc:postgresql://localhost:5432/db_cydavik2_temp", "ccuser", "<db-password>");
    return backupConnection;
  }

  /**
   * The db element sets up the new database, table decides whether its rows are restored, row
   * resets the column list, and column creates the DBColumn that characters fills.
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attribs)
      throws SAXException {
    if (qName.equals(ELEMENT_DB)) {
      state = STATE_DB;

      // Setup happens only while no shared connection exists, so a second db element reuses the
      // first setup.
      if (connection == null) {
        url = attribs.getValue(ATTRIBUTE_URL);
        user = attribs.getValue(ATTRIBUTE_USER);
        pass = attribs.getValue(ATTRIBUTE_PASS);

        templateUrl = url.substring(0, url.lastIndexOf('/')) + "/template1";

        name = attribs.getValue(ATTRIBUTE_NAME);
        // Identifier check because the name is pasted into ALTER, CREATE and DROP DATABASE
        // statements.
        if (name == null || !isSqlIdentifier(name)) {
          throw new SAXException("Invalid database name");
        }
        tempName = name + "_temp";

        try {
          connection = getConnection(templateUrl, user, pass);
          bsPersister = BeanStorePersister.getInstance();

          Statement stat = connection.createStatement();
          int i = 0;
          boolean renameSuccess = false;
          Throwable lastException = null;

          // Up to five rename attempts, two seconds apart, because the rename fails while other
          // sessions still use the database.
          for (i = 0; i < 5; i++)// ATTEMPTS_TO_RENAME
          {
            try {
              SetupCommandCenter.printString("Renaming database... " + name);
              stat.execute("ALTER DATABASE " + name + " RENAME TO " + this.tempName);
              renameSuccess = true;
              renamed = true;
              SetupCommandCenter.printStringTimestampLn("OK");
              break;
            } catch (Exception exc) {
              SetupCommandCenter.printStringTimestampLn("Attempt " + i
                  + " to rename database FAILED! Reason " + exc.getMessage());
              Thread.sleep(2000);// SLEEP_BETWEEN_ATTEMPTS
              lastException = exc;
            }
          }

          if (!renameSuccess) {
            // After five failed attempts i is 5, which the message reports.
            throw new RestoreDatabaseException("Unable to rename database after " + i
                + " attempts ", lastException, false);
          }

          try {
            SetupCommandCenter.printString("Creating database... " + name);

            // Creates the empty target under the original name, then closes the template1
            // connection and connects to it through url.
            stat.execute("CREATE DATABASE " + name + " WITH ENCODING='UTF-8'");
            this.connection.close();

            SetupCommandCenter.printStringTimestampLn("OK");
          } catch (Exception exc) {
            SetupCommandCenter.printStringTimestampLn("Creating database FAILED! Reason "
                + exc.getMessage());
            throw new RestoreDatabaseException("Unable to recreate database.", exc, true);
          }

          connection = getConnection(url, user, pass);

          String query = null;
          try {
            stat = connection.createStatement();
            Iterator ite = createQueries.iterator();
            while (ite.hasNext()) {
              query = (String) ite.next();

              if (query.trim().startsWith("use")) {
                SetupCommandCenter.printStringTimestampLn("Ignorign statement... " + query);
                continue;
              }

              if (query.trim().startsWith("--")) {
                SetupCommandCenter.printStringTimestampLn("Ignorign statement... " + query);
                continue;
              }

              int index = query.lastIndexOf(";");
              if (index != -1) {
                query = query.substring(0, index);
              }

              // Rewrites dollar-quoted function bodies into single-quoted ones: existing quotes
              // are doubled first, then $_$ and $$ become quotes. For example "AS $$ SELECT 'a'
              // $$" becomes "AS ' SELECT ''a'' '". plpgsql_call_handler is left as it is.
              if (query.startsWith("CREATE FUNCTION")
                  && !query.startsWith("CREATE FUNCTION plpgsql_call_handler")) {
                query = query.replaceAll("'", "''");
                query = query.replaceAll("\\$_\\$", "'");
                query = query.replaceAll("\\$\\$", "'");

              }
              stat.execute(query);
            }
            // the rows go in table by table in any order: no foreign key triggers until the alter script
            stat.execute("SET session_replication_role = replica");
          } catch (Exception exc) {
            exc.printStackTrace();

            SetupCommandCenter.printStringTimestampLn("Restoring database FAILED! Reason "
                + exc.getMessage());

            throw new RestoreDatabaseException("Unable to initialize database.", exc, true);
          }
        } catch (Exception exc) {
          // Every setup failure, including RestoreDatabaseException, reaches the parser as a
          // SAXException, ending the parse.
          throw new SAXException("Unable to connect db", exc);
        }
      }

    } else if (qName.equals(ELEMENT_TABLE)) {
      // Any condition below can null currentTable, which makes the row and column events ignore
      // the table's contents.
      state = STATE_TABLE;

      currentTable = attribs.getValue(ATTRIBUTE_NAME);
      // A missing name is allowed and simply leaves the table unrestored; a present one must be an
      // identifier because it is pasted into SQL.
      if (currentTable != null && !isSqlIdentifier(currentTable)) {
        throw new SAXException("Invalid table name");
      }

      // Without data restore, only the firmware, compatibility, log and application tables keep
      // their name here; the later checks may still null them.
      if (!restoreData && !"t_firmware".equals(currentTable)
          && !"t_compatible_appliance_firmware_version".equals(currentTable)
          && !"t_compatible_application_software_version".equals(currentTable)
          && !"t_log".equals(currentTable) && !"t_log_port_access_history".equals(currentTable)
          && !BackupDatabase.isApplictionsRelatedTable(currentTable)) {
        currentTable = null;
      }

      if (versionUpdates != null && versionUpdates.isDroped("//*[@name='" + currentTable + "']")) {
        SetupCommandCenter
            .printStringTimestampLn("Skipping obsolete table " + currentTable);
        currentTable = null;
        return;
      }

      // for 2.3 restore the appliance table and port table go to the bean store
      if ("t_appliance".equals(currentTable) && isOldRestore) {
        applyBeanStore = true;
      }

      if ("t_port".equals(currentTable) && isOldRestore)
        applyBeanStore = true;

      if (("t_log".equals(currentTable) || "t_log_port_access_history".equals(currentTable))
          && !restoreLog) {
        SetupCommandCenter.printStringTimestampLn("Skipping log restore...OK");
        currentTable = null;
      }

      // These three tables are never filled from the XML rows; they come from the original or from
      // importConfigTables after parsing.
      if ("t_firmware".equals(currentTable)
          || "t_compatible_appliance_firmware_version".equals(currentTable)
          || "t_compatible_application_software_version".equals(currentTable)) {
        currentTable = null;
      }

      // The application table is restored from XML only when applications are restored.
      if (BackupDatabase.T_ACCESS_APPLICATION.equals(currentTable)) {
        isApplicationTable = true;
        if (!restoreApplications) {
          currentTable = null;
        }
      }

      if (isOldRestore
          && ("t_appliance_group".equals(currentTable) || "t_port_group".equals(currentTable))) {
        isRuleTable = true;
      }

      // A table that is restored is emptied first, so the backed-up rows replace any rows the
      // create script inserted.
      if (currentTable != null) {
        SetupCommandCenter.printString("Restoring table " + currentTable + " ...");
        try {
          // the backed-up rows replace the initial rows of the create script
          connection.createStatement().executeUpdate("DELETE FROM " + currentTable);
        } catch (SQLException exc) {
          throw new SAXException(exc);
        }
      }

    } else if (qName.equals(ELEMENT_ROW)) {
      state = STATE_ROW;
      // Rows start with an empty column list; endElement inserts only when at least one column was
      // collected.
      columns.clear();
    } else if (qName.equals(ELEMENT_COLUMN)) {
      state = STATE_COLUMN;

      // In an ignored table, curColumn stays null so characters and endElement do nothing for this
      // column.
      if (currentTable == null) {
        curColumn = null;
        return;
      }

      curColumn = new DBColumn();
      curColumn.name = attribs.getValue(ATTRIBUTE_NAME);
      if (curColumn.name == null || !isSqlIdentifier(curColumn.name)) {
        throw new SAXException("Invalid column name");
      }
      // type is a java.sql.Types code; a missing or non-numeric type attribute makes parseInt
      // throw.
      curColumn.type = Integer.parseInt(attribs.getValue(ATTRIBUTE_TYPE));
      curColumn.isNull = (attribs.getValue(ATTRIBUTE_NULL) != null);

      // Non-null columns start as an empty string, so a column with no text inserts "" and text is
      // appended without a leading "null".
      if (!curColumn.isNull) {
        curColumn.value = "";
      }

      if (BackupDatabase.T_ACCESS_APPLICATION.equals(currentTable)) {
        isApplicationTable = false;
      }

    } else {
      state = STATE_UNKNOWN;
    }
  }

  /**
   * SAX may split one text node over several calls, so text is appended rather than assigned. Type
   * -2 is java.sql.Types.BINARY, whose text is Base64: the first call swaps the initial "" for a
   * StringBuffer.
   */
  @Override
  public void characters(char[] chars, int start, int length) throws SAXException {
    if (state == STATE_COLUMN && curColumn != null && !curColumn.isNull) {
      if (curColumn.type == -2) {
        if (curColumn.value instanceof String) {
          curColumn.value = new StringBuffer("");
          ((StringBuffer) curColumn.value).append(chars, start, length);
        } else {
          ((StringBuffer) curColumn.value).append(chars, start, length);
        }
      } else {
        // report_content of t_report goes into the shared sb instead of the column; endElement
        // copies it over.
        if (currentTable.equals("t_report") && curColumn.name.equals("report_content")) {

          String s = new String(chars, start, length);

          if (sb == null) {
            sb = new StringBuffer(s);
          } else {
            sb.append(s);
          }

        } else {
          // Other columns grow by string concatenation on the String value.
          curColumn.value += new String(chars, start, length);
        }
      }
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Closing a table resets the bean-store and table flags and currentTable, so the next table
    // starts with clean state.
    if (qName.equals(ELEMENT_DB)) {
      state = STATE_UNKNOWN;
    } else if (qName.equals(ELEMENT_TABLE)) {
      state = STATE_DB;

      if (currentTable != null) {
        SetupCommandCenter.printStringLn("OK");
      }

      if ("t_appliance".equals(currentTable)) {
        applyBeanStore = false;
      }

      if ("t_port".equals(currentTable)) {
        applyBeanStore = false;
      }

      if (isApplicationTable) {
        isApplicationTable = false;
      }

      if ("t_appliance_group".equals(currentTable)) {
        isRuleTable = false;
      }

      currentTable = null;
    } else if (qName.equals(ELEMENT_ROW)) {
      // Ignored tables never add columns, so the size check also skips their rows.
      state = STATE_TABLE;
      if (columns.size() != 0) {
        insertBackupData();
      }
    } else if (qName.equals(ELEMENT_COLUMN)) {
      state = STATE_ROW;

      if (curColumn == null) {
        return;
      }

      // A binary column with no text still gets an empty StringBuffer, which insertBackupData
      // casts and decodes.
      if (curColumn.type == -2 && curColumn.value instanceof String) {
        curColumn.value = new StringBuffer("");
      }

      if (currentTable.equals("t_report") && curColumn.name.equals("report_content")) {
        curColumn.value = sb.toString();
      }

      // sb is emptied after every t_report column so the next report starts empty.
      if ("t_report".equals(currentTable)) {
        sb.setLength(0);
      }

      columns.add(curColumn);
    } else {
      state = STATE_UNKNOWN;
    }
  }

  /**
   * Inserts the collected row. constructSQL supplies the statement, or null to skip the row.
   * Parameters are bound by position, so the statement's placeholders must follow the order of
   * columns.
   */
  private void insertBackupData() throws SAXException {
    if (applyBeanStore) {
      storeBean();
      return;
    }

    String sql = null;
    PreparedStatement ps = null;
    String ruleAsSQL = "";

    try {
      sql = constructSQL();

      if (sql != null) {

        ps = this.connection.prepareStatement(sql);

        // For 2.3 group tables, the Base64 rule column is deserialized into a Rule so rule_as_sql
        // can be rebuilt for it.
        if (isRuleTable) {
          Rule rule = null;
          int n = columns.size();
          for (int i = 0; i < n; i++) {

            DBColumn col = (DBColumn) columns.get(i);

            if (col.name.equals("rule")) {

              StringBuffer sbColValue = (StringBuffer) col.value;
              char array[] = new char[sbColValue.length()];
              sbColValue.getChars(0, sbColValue.length(), array, 0);
              if (array == null) {
                return;
              }
              byte decoded[] = Base64.decode(array);

              ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
              ObjectInputStream oin = new ObjectInputStream(bais) {
                @Override
                protected Class resolveClass(ObjectStreamClass desc) throws IOException,
                    ClassNotFoundException {
                  // Only class names accepted by isRuleDataClassName are resolved; any other class
                  // ends deserialization with InvalidClassException.
                  if (!isRuleDataClassName(desc.getName())) {
                    throw new InvalidClassException(desc.getName(),
                        "Unexpected class in rule data");
                  }
                  return super.resolveClass(desc);
                }
              };
              rule = (Rule) oin.readObject();

              if ("t_appliance_group".equals(currentTable)) {
                ruleAsSQL = generateRuleSql(rule, T_APPLIANCE_ID);

              } else if ("t_port_group".equals(currentTable)) {
                ruleAsSQL = generateRuleSql(rule, T_PORT_ID);
              }
            }
          }
        }

        int n = columns.size();
        for (int i = 0; i < n; i++) {

          DBColumn col = (DBColumn) columns.get(i);

          // A null value becomes SQL NULL of the column's own type code.
          if (col.value == null) {
            ps.setNull(i + 1, col.type);
          } else {
            if (this.isApplicationTable) {

              if ("application_name".equals(col.name)) {
                // A row naming a default application returns before execute, so it is not
                // inserted.
                if (listApplicationNames.contains(col.value)) {
                  SetupCommandCenter.printStringLn("\tSkipping " + col.value);
                  return;
                }
                SetupCommandCenter.printStringLn("\tInserting " + col.value);
              }
            }

            if (isRuleTable && "rule_as_sql".equals(col.name)) {
              ps.setObject(i + 1, ruleAsSQL, java.sql.Types.VARCHAR);
            }

            else if (col.type == -2) {
              StringBuffer sbColValue = (StringBuffer) col.value;
              char array[] = new char[sbColValue.length()];
              sbColValue.getChars(0, sbColValue.length(), array, 0);
              byte decoded[] = Base64.decode(array);
              ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
              ps.setBinaryStream(i + 1, bais, decoded.length);
            } else {
              ps.setObject(i + 1, col.value, col.type);
            }
          }
        }

        ps.execute();
      }
    } catch (Exception e) {
      e.getCause();
      e.printStackTrace();
      throw new SAXException(e);
    }
  }

  /**
   * Accepts a plain or one-dot qualified identifier; "t_port" and "public.t_port" pass, while
   * "1abc" or "t port" fail.
   */
  private static boolean isSqlIdentifier(String text) {
    return text.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");
  }

  /**
   * Array names lose their leading brackets: "[Ljava.lang.String;" is checked as
   * "java.lang.String", and "[I" is accepted as a single-letter primitive. Other names must start
   * with the application's own package prefix or java.lang, java.util or java.math.
   */
  private static boolean isRuleDataClassName(String className) {
    String name = className;
    if (name.startsWith("[")) {
      while (name.startsWith("[")) {
        name = name.substring(1);
      }
      if (name.startsWith("L") && name.endsWith(";")) {
        name = name.substring(1, name.length() - 1);
      } else {
        return name.length() == 1;
      }
    }
    return name.startsWith("com.cydavik.cc.") || name.startsWith("java.lang.")
        || name.startsWith("java.util.") || name.startsWith("java.math.");
  }

  private void insertNewData() throws Exception {
    executeInserts(this.connection, this.currentVersion, this.archiveVersion);
  }

  /**
   * Deletes the restored database's default applications, then copies each listed name from the
   * original. The binary ninth column is copied as bytes; names missing in the original add
   * nothing.
   */
  private void importDefaultApplications() throws Exception {

    String sqlSelectDefaultApplicationByName = "Select access_application_id, application_name, uploader_user_name, "
        + "upload_date, company_creator, application_description, application_version, is_default, application, access_application_template_id, "
        + "access_application_type_id, is_in_band "
        + "FROM t_access_application where application_name = ?";

    String sqlInsertDefaultApplicaiton = "Insert INTO t_access_application "
        + "(access_application_id, application_name, uploader_user_name, "
        + "upload_date, company_creator, application_description, "
        + "application_version, is_default, application, access_application_template_id, "
        + "access_application_type_id, is_in_band) "
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    String sqlDeleteDefaultApplications = "DELETE FROM " + BackupDatabase.T_ACCESS_APPLICATION
        + " WHERE is_default=TRUE";

    // first delete the applications
    PreparedStatement deleteStatement = connection.prepareStatement(sqlDeleteDefaultApplications);
    deleteStatement.execute();
    deleteStatement.close();

    if (this.backupConnection == null) {
      getBackupConnection();
    }

    for (int i = 0; i < this.defaultApplicationNames.length; i++) {
      String name = defaultApplicationNames[i];

      this.pstmSelect = backupConnection.prepareStatement(sqlSelectDefaultApplicationByName);
      this.pstmSelect.setString(1, name);
      ResultSet rs = this.pstmSelect.executeQuery();

      while (rs.next()) {
        this.pstmInsert = this.connection.prepareStatement(sqlInsertDefaultApplicaiton);

        this.pstmInsert.setObject(1, rs.getObject(1));
        this.pstmInsert.setObject(2, rs.getObject(2));
        this.pstmInsert.setObject(3, rs.getObject(3));
        this.pstmInsert.setObject(4, rs.getObject(4));
        this.pstmInsert.setObject(5, rs.getObject(5));
        this.pstmInsert.setObject(6, rs.getObject(6));
        this.pstmInsert.setObject(7, rs.getObject(7));
        this.pstmInsert.setObject(8, rs.getObject(8));
        this.pstmInsert.setBytes(9, rs.getBytes(9));

        this.pstmInsert.setObject(10, rs.getObject(10));
        this.pstmInsert.setObject(11, rs.getObject(11));
        this.pstmInsert.setObject(12, rs.getObject(12));

        this.pstmInsert.execute();
        SetupCommandCenter.printStringTimestampLn("Default application " + name
            + " successfully imported");

      }
    }
  }

  /**
   * Runs the upload script with stderr merged into stdout, drains its output so the process can't
   * stall on a full pipe, and returns its exit code.
   */
  public int importFirmwareBinaries() throws Exception {

    final String FIRMWARE_HOME = "/sg/firmware/";
    final String UPLOAD_FIRMWRE_SCRIPT = "/sg/jboss/ccscripts/upload_firmware.sh";

    String[] cmdArray = new String[] { UPLOAD_FIRMWRE_SCRIPT };

    Process proc = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();
    SetupCommandCenter.getLogStream();
    PipedOutputStream pipe_out = new PipedOutputStream();
    PipedInputStream pipe_in = new PipedInputStream(pipe_out);

    InputStream procOut = proc.getInputStream();
    byte[] buf = new byte[4096];
    while (procOut.read(buf) != -1) {
    }
    procOut.close();

    return proc.waitFor();
  }

  /**
   * Joins arguments with a trailing space, for example {"a", "b"} gives "a b ".
   */
  private String getCommandLine(String[] args) {

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < args.length; i++) {
      sb.append(args[i] + " ");
    }

    return sb.toString();
  }

  /**
   * Application names treated as defaults: importDefaultApplications copies them from the
   * original, and insertBackupData skips them in the backup rows.
   */
  final String[] defaultApplicationNames = { "Cydavik Remote Client", "Cydavik Console",
      "RILOE RemoteConsole", "RILOE2 RemoteConsole", "iLO RemoteConsole", "iLO2 RemoteConsole",
      "VNC Viewer", "RemoteDesktop Viewer", "SSH Client", "Multi Platform Client", "RRC", "MPC",
      "CydavikConsole", "RILO RemoteConsole", "Cydavik Serial Console", "DRAC RemoteConsole",
      "IBM RSA RemoteConsole", "ERIC RemoteConsole", "Virtual KVM Client",
      "VMware Remote Console", "VI Client", "Telnet Client", "VMware Remote Console Lin FF",
      "VMware Remote Console Win FF", "Microsoft Remote Desktop Viewer", "Active KVM Client" };

  List listApplicationNames;

  /**
   * Rows per select-and-batch portion; 1 for the firmware and application tables, so each batch
   * holds a single row.
   */
  private static int DEFAULT_TABLE_PORTION_SIZE = 1000;
  private static int FIRMWARES_TABLE_PORTION_SIZE = 1;
  private static int APPLICATIONS_TABLE_PORTION_SIZE = 1;

  /**
   * For each table, copies the first N columns of every original row as quoted literals. For
   * example row (1, abc) with N 2 becomes "INSERT INTO t VALUES ('1','abc')". One statement runs
   * per row.
   */
  public void importConfigTables(Map tables) throws Exception {
    Set names = tables.keySet();
    for (Iterator i = names.iterator(); i.hasNext();) {
      String name = (String) i.next();

      Integer columns = (Integer) tables.get(name);

      final String SELECT_SQL = "SELECT * from " + name;
      final String INSERT_SQL = "INSERT INTO " + name;

      if (this.backupConnection == null) {
        getBackupConnection();
      }

      this.pstmSelect = this.backupConnection.prepareStatement(SELECT_SQL);

      ResultSet rs = pstmSelect.executeQuery();

      StringBuffer sb = new StringBuffer();

      while (rs.next()) {

        for (int j = 1; j <= columns.intValue(); j++) {
          sb.append("'" + rs.getString(j) + "'");

          if (j < columns.intValue()) {
            sb.append(",");
          }
        }
        java.sql.Statement stm = this.connection.createStatement();
        String tmp = INSERT_SQL + " VALUES (" + sb.toString() + ")";
        stm.execute(tmp);

        sb.setLength(0);
      }

      SetupCommandCenter
          .printStringTimestampLn("Configuration table " + name + " imported successfully");
    }
  }

  /**
   * Keeps chosen t_config values from the original; only CC_VERSION, and only when the CC firmware
   * is not restored. The WHERE clause is then "config_name= 'CC_VERSION'", and a key with no row
   * there keeps a null value and is not updated.
   */
  public void importConfigParameters() throws Exception {

    final String SELECT_SQL = "SELECT config_name, config_value from T_CONFIG WHERE ";

    StringBuffer sqlSelectBuffer = new StringBuffer();

    final String sqlUpdateProperty = "UPDATE t_config SET config_value = ? WHERE config_name = ?;";

    // Map this contains the config that bust be always preserved no matter what
    // the old version is.

    Map propertyToValue = new HashMap();

    // We only will preserve the CC version if the Cc firmware is not restored.
    if (!this.restoreCcFirmware) {
      propertyToValue.put("CC_VERSION", null);
    }

    if (this.backupConnection == null) {
      getBackupConnection();
    }

    if (propertyToValue.size() > 0) {
      for (Iterator i = propertyToValue.keySet().iterator(); i.hasNext();) {
        String key = (String) i.next();
        sqlSelectBuffer.append("config_name= '" + key + "'");
        if (i.hasNext()) {
          sqlSelectBuffer.append(" OR ");
        }
      }
      this.pstmSelect = this.backupConnection.prepareStatement(SELECT_SQL
          + sqlSelectBuffer.toString());

      ResultSet rs = this.pstmSelect.executeQuery();
      while (rs.next()) {
        propertyToValue.put(rs.getObject(1), rs.getObject(2));
      }

      if (!propertyToValue.isEmpty()) {
        for (Iterator i = propertyToValue.keySet().iterator(); i.hasNext();) {
          String key = (String) i.next();
          String value = (String) propertyToValue.get(key);

          if (value != null) {
            this.pstmInsert = this.connection.prepareStatement(sqlUpdateProperty);
            this.pstmInsert.setString(1, value);
            this.pstmInsert.setString(2, key);

            // execute returns false for an update, so the update count tells whether the restored
            // database had the property row.
            if (!pstmInsert.execute()) {
              if (pstmInsert.getUpdateCount() > 0) {
                SetupCommandCenter.printStringTimestampLn("Config property '" + key
                    + "' updated successfully");
              } else {
                SetupCommandCenter.printStringTimestampLn("WARNING: No config properties updated");
              }
            }

          }
        }
      }

    }
  }

  /**
   * Builds "SELECT DISTINCT T_APPLIANCE.ID FROM t1,t2 WHERE ( clause )" from the generated rule
   * and runs it on the restored database as a check. Generation errors are printed and give null;
   * a failing query still returns the built string.
   */
  private String generateRuleSql(Rule rule, String tablePart) {
    java.sql.Statement stm = null;
    String ruleAsSql = null;
    try {
      String verifyRuleSql_select = "SELECT DISTINCT " + tablePart + " FROM ";

      RuleSqlResult generatedSql = RuleSqlGenerator.generate(rule);
      Set tables = generatedSql.getQueryTableNames();

      StringBuffer tableNames = new StringBuffer();

      for (Iterator i = tables.iterator(); i.hasNext();) {

        String tableName = (String) i.next();
        tableNames.append(tableName);
        if (i.hasNext()) {
          tableNames.append(",");
        }

      }

      StringBuffer whereClasue = generatedSql.getQueryWhereClause();

      ruleAsSql = verifyRuleSql_select + tableNames.toString() + " WHERE ( "
          + whereClasue + " ) ";
      stm = this.connection.createStatement();
      stm.execute(ruleAsSql);

    } catch (SQLException e) {
      e.printStackTrace();
    } catch (InvalidRuleException e) {
      e.printStackTrace();
    } catch (RuleSqlGenerationException e) {
      e.printStackTrace();
    }

    return ruleAsSql;
  }

  /**
   * Empties the table in the restored database, then copies the original's rows in portions. For
   * example 2500 rows with portion size 1000 give offsets 0, 1000 and 2000 with limits 1000, 1000
   * and 500; 0 rows copy nothing.
   */
  private void importTableContentFromOriginalDb(String tableName, int portionSize)
      throws Exception {

    if (backupConnection == null) {
      getBackupConnection();
    }

    Statement deleteStatement = connection.createStatement();
    deleteStatement.executeUpdate("DELETE FROM " + tableName);
    deleteStatement.close();

    Statement selectCountStatement = backupConnection.createStatement();
    ResultSet resultSet = selectCountStatement.executeQuery("SELECT count(*) FROM " + tableName);
    resultSet.next();
    long count = resultSet.getLong(1);
    selectCountStatement.close();

    long portionsCount = count / portionSize;
    long remaining = count % portionSize;

    if (remaining > 0) {
      portionsCount += 1;
    }

    for (long i = 0; i < portionsCount; i++) {
      long offset = i * portionSize;
      long limit = Math.min(portionSize, count - offset);

      importTablePortionContentFromOriginalDb(tableName, offset, limit);
    }
  }

  /**
   * Orders by every column position so OFFSET and LIMIT pages are stable across queries. Three
   * columns give ", 1, 2, 3", and substring(1) drops the leading comma. The positional INSERT
   * requires both tables to have the same column order.
   */
  private void importTablePortionContentFromOriginalDb(String tableName, long offset, long limit)
      throws Exception {
    long start = Calendar.getInstance().getTimeInMillis();
    SetupCommandCenter.printString("Importing " + tableName + " table portion[from:" + offset
        + " to:" + (offset + limit - 1) + "] from the original table...");

    if (backupConnection == null) {
      getBackupConnection();
    }

    Statement selectStatement = backupConnection.createStatement();

    ResultSet chkSQL = selectStatement
        .executeQuery("SELECT * FROM " + tableName + " LIMIT 1");

    // A one-row probe supplies the column count for the ORDER BY list.
    int cc = chkSQL.getMetaData().getColumnCount();
    String order = "";
    for (int s = 1; s <= cc; s++)
      order += ", " + s;
    order = order.substring(1);

    ResultSet resultSet = selectStatement.executeQuery("SELECT * FROM " + tableName
        + " ORDER BY " + order + " OFFSET " + offset + " LIMIT " + limit);
    int columnCount = resultSet.getMetaData().getColumnCount();

    StringBuffer insertStatementBuffer = new StringBuffer("INSERT INTO ");
    insertStatementBuffer.append(tableName);
    insertStatementBuffer.append(" VALUES (");
    for (int i = 0; i < columnCount; i++) {
      insertStatementBuffer.append("?");

      if (i < (columnCount - 1)) {
        insertStatementBuffer.append(",");
      }
    }
    insertStatementBuffer.append(")");

    PreparedStatement insertStatement = connection.prepareStatement(insertStatementBuffer
        .toString());

    while (resultSet.next()) {
      for (int i = 1; i <= columnCount; i++) {
        insertStatement.setObject(i, resultSet.getObject(i));
      }

      // The portion is sent as one batch, so portion size bounds the batch size.
      insertStatement.addBatch();
    }

    insertStatement.executeBatch();

    insertStatement.close();
    selectStatement.close();
    long end = Calendar.getInstance().getTimeInMillis();

    SetupCommandCenter.printStringLn("OK (time:" + (end - start) + "ms)");
  }

  /**
   * Walks the tables of the restored database, not the original, so tables missing from the new
   * schema are not copied. The excluded tables are imported elsewhere in restoreDBImpl.
   */
  private void importDataFromOriginalDb() throws Exception {
    long start = Calendar.getInstance().getTimeInMillis();
    SetupCommandCenter.printStringLn("Start importing data from the original db...");

    ResultSet r = connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
    String tableName;

    while (r.next()) {
      tableName = r.getString(3);

      if (!tableName.equals("t_log")
          && !tableName.equals("t_log_port_access_history")
          && !BackupDatabase.isApplictionsRelatedTable(tableName)
          && !tableName.equals("t_firmware")
          && !tableName.equals("t_compatible_appliance_firmware_version")
          && !tableName.equals("t_compatible_application_software_version")) {

        importTableContentFromOriginalDb(tableName, DEFAULT_TABLE_PORTION_SIZE);
      }
    }

    long end = Calendar.getInstance().getTimeInMillis();
    SetupCommandCenter.printStringLn("Finish importing data from the original db:OK (time:"
        + (end - start) + "ms)");
  }

  /**
   * Prints the table names of a fixed local database, separated by tabs.
   */
  public static void main(String[] args) throws Exception {
    Class.forName("org.postgresql.Driver");
    Connection c1 = DriverManager.getConnection("jdbc:postgresql://localhost:5432/db_cydavik2",
        "ccuser", "<db-password>");
    ResultSet r = c1.getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
    int columnCount = r.getMetaData().getColumnCount();
    while (r.next()) {
      System.out.print(r.getObject(3) + "\t\t|");
    }

    c1.close();
  }

  /**
   * Returns the insert for currentTable built from columns, or null to skip the row.
   */
  protected abstract String constructSQL() throws Exception;

  /**
   * Called once per row while applyBeanStore is set; columns holds the row.
   */
  protected abstract void storeBean();

  /**
   * Called only for 2.3 archives, with the restored database's connection, before configuration
   * parameters are imported.
   */
  protected abstract void executeInserts(Connection testConnection, String currentVersion,
      String archiveVersion) throws Exception;

  /**
   * One column of the row being parsed: value is null for SQL NULL, a String for text, or a
   * StringBuffer of Base64 text for type -2.
   */
  public class DBColumn {
    protected String name;
    protected int type;
    protected boolean isNull;
    protected Object value;
  }
}
