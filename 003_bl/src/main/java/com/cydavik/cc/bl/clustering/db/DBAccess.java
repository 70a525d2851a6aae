/*
 * Reads and writes name/value rows of the t_config table through the cluster data source, and
 * reads user, access-list and SNMP tables through the second data source. The constructor resolves
 * both data sources by JNDI name and points the HA-JDBC configuration system property at a file
 * under the JBoss home; reloadDatasources repeats those lookups later. Ping parameters are built
 * on getConfigValue and written back through setConfigValue, which updates an existing row and
 * falls back to an insert. loadSNMPConfiguration gathers switches, trap destinations and trap
 * definitions into DTOs and hands them to CCSNMPDelegator, whose returned string can then be
 * passed to notifySNMPAgent. Every query method opens its own connection and closes it in a
 * finally block.
 */
package com.cydavik.cc.bl.clustering.db;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapDefinition;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapHandlerConfiguration;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides a DAO object for the clustering process. This class
 * gives access to the HA-JDBC databases which is always accessed by all nodes
 * in the cluster.
 * @see {@link DataSource}
 *
 */
public class DBAccess
{
    /**
     * System property read by the constructor; when it is set and non-empty, its value becomes the
     * prefix of HAJDBC_CONFIG_FILE.
     */
    public final static String JBOSS_HOME_DIR_PROPERTY = "jboss.server.home.url";

    /**
     * System property the constructor writes with the joined path, e.g. a home value
     * "file:/srv/jboss" gives "file:/srv/jboss/conf/ha-jdbc.xml".
     */
    public final static String HAJDBC_CONF_PROPERTY = "ha-jdbc.configuration";

    public final static String HAJDBC_CONFIG_FILE = "conf/ha-jdbc.xml";

    public static final String LOGGER_CONF_JNDI_NAME = "ejb/cc/LoggerConfigurator";

    public static final String AAS_CONF_JNDI_NAME = "ejb/cc/AASManager";

    /* Query for getting a configuration property */
    private static final String GET_CONFIG_PROPERTY = "select "
                    + "config_value from t_config where config_name = ?";

    /* Query for setting a configuration */
    private static final String SET_CONFIG_PROPERTY = "update t_config "
                    + "set config_value = ? where config_name = ?";

    /* Query for adding a new configuration property */
    private static final String INSERT_CONFIG_PROPERTY = "insert into t_config"
                    + "(config_name, config_value) values(?, ?)";

    /* Query to delete configuration property */
    private static final String DELETE_CONFIG_PROPERTY = "delete from t_config "
            + "where config_name like ?";


    /* Query used for getting the ccRoot's email */
    private static final String GET_CCROOT_EMAIL = "select email_address "
                    + "from t_user where user_name = 'ccRoot'";

    /* Query used to get information for the specified user */
    private static final String GET_USER_SQL = "SELECT USER_NAME, "
                    + "IS_ENABLED, PASSWORD_EXPIRATION_PERIOD, PHONE_NUMBER, "
                    + "EMAIL_ADDRESS FROM T_USER WHERE lower(USER_NAME) = lower(?)";

    /**
     * Selects access-list rows whose start and end addresses enclose the given address (both
     * bounds compared through INET), that are not flagged as OS-level, and that either have no
     * user group or have a group containing the user. Rows come back in ENTRY_ORDER, which
     * isConnectionAllowed depends on when it scans. The parameters are the address twice, then the
     * user name.
     */
    private static final String IS_IP_ADDRESS_ALLOWED =
		"SELECT " + "T_ACCESS_CONTROL_LIST.USER_STARTING_IP, " + "T_ACCESS_CONTROL_LIST.USER_ENDING_IP, "
				+ "T_ACCESS_CONTROL_LIST.USER_GROUP_ID," + "\tT_ACCESS_CONTROL_LIST.ACL_ACTION"
				+ "\tFROM T_ACCESS_CONTROL_LIST "
				+ "LEFT JOIN T_USER_GROUP  ON T_USER_GROUP.USER_GROUP_ID = T_ACCESS_CONTROL_LIST.USER_GROUP_ID "
				+ 		"LEFT JOIN T_USER_TO_USER_GROUPS ON T_USER_TO_USER_GROUPS.USER_GROUP_ID  = T_USER_GROUP.USER_GROUP_ID "
				+ 	"WHERE ( INET( ? ) >= INET ( T_ACCESS_CONTROL_LIST.USER_STARTING_IP )) "
				+ 		"AND ( INET( ? ) <= INET( T_ACCESS_CONTROL_LIST.USER_ENDING_IP )) "
				+ 		"AND T_ACCESS_CONTROL_LIST.IS_OS_LEVEL_ACL = '0' "
				+ 		"AND ( T_ACCESS_CONTROL_LIST.USER_GROUP_ID IS NULL" + " OR T_USER_TO_USER_GROUPS.USER_NAME  = ?) "
				+ "ORDER BY ENTRY_ORDER";

    /* Query used to get the admin user names */
    private static final String SYS_ADMIN_USERS_STATEMENT = "select user_name "
                    + "from t_user_to_user_groups t1, t_user_group t2 where "
                    + "t2.group_name in ('System Administrators', 'CC Super-User') "
                    + "and t2.user_group_id = t1.user_group_id";

    /**
     * Fetches only the three switch rows; loadSNMPConfiguration maps each one by its name, so a
     * row missing from t_config leaves that flag at the DTO's default.
     */
    private final static String GET_SNMP_CONFIGURATION =
        "SELECT config_name, config_value FROM t_config " +
        "WHERE config_name IN ('syslog.enabled', 'applog.enabled', 'snmp.enabled')";

    /**
     * Query to retrieve the entire trap configuration.
     */
    private final static String GET_SNMP_TRAPS =
        "SELECT snmp_trap_id, snmp_trap_oid, snmp_trap_name, trap_category, " +
        "snmp_trap_description, is_enabled FROM t_snmp_trap";

    /**
     * Query to retrieve the entire trap destination configuration.
     */
    private final static String GET_SNMP_HOSTS =
        "SELECT snmp_trap_destination_host, snmp_trap_destination_port, " +
        "snmp_trap_destination_version, snmp_trap_destination_community " +
        "FROM t_snmp_trap_destination";

    private final static String CLUSTER_CONFIG_TABLE = "t_config";

    /**
     * DDL for the two-column name/value table that the t_config queries read and write;
     * config_name is the primary key, so each name holds one value.
     */
    private final static String CLUSTER_CONFIG_TABLE_SQL =
        "CREATE TABLE " + CLUSTER_CONFIG_TABLE + " " +
        "(" +
        "config_name VARCHAR(255) PRIMARY KEY," +
        "config_value VARCHAR(255)" +
        ")";

    /**
     * The JNDI names are kept so that reloadDatasources can repeat the lookups.
     */
    private String cydavikJndi;
    private String clusterJndi;
    /**
     * clusterDs serves t_config access, while cydavikDs serves the user, ACL and SNMP tables.
     */
    private DataSource clusterDs;
    private DataSource cydavikDs;

    private ClusterContext ctx;
    private Logger logger;

    /**
     * Both data sources are looked up at once, so a missing JNDI binding makes construction fail
     * with NamingException. The logger is taken from ctx, so ctx must not be null.
     */
    public DBAccess( final String clusterJndi, final String dsJNDI, final ClusterContext ctx) throws NamingException, SQLException {
        this.cydavikJndi = dsJNDI;
        this.clusterJndi = clusterJndi;
        this.ctx = ctx;
        this.logger = ctx.getLogger();

        final InitialContext context = new InitialContext();

        clusterDs = (DataSource)context.lookup(clusterJndi);
        cydavikDs = (DataSource)context.lookup(cydavikJndi);

        final String jbossHomeDir = System.getProperty(JBOSS_HOME_DIR_PROPERTY);

        // When the JBoss home property is absent or empty, the HA-JDBC property is left as it was.
        if (jbossHomeDir != null && jbossHomeDir.length() != 0) {
            System.setProperty(HAJDBC_CONF_PROPERTY,
                           new StringBuilder().append(jbossHomeDir)
                          .append("/").append(HAJDBC_CONFIG_FILE).toString());
        }
    }

    /**
     * Re-resolves both data sources by the stored JNDI names and replaces the fields; a caller
     * that took a DataSource from a getter earlier still holds the previous object.
     */
    public void reloadDatasources() throws Exception {
        final InitialContext context = new InitialContext();

        clusterDs = (DataSource)context.lookup(clusterJndi);
        cydavikDs = (DataSource)context.lookup(cydavikJndi);
    }

    public DataSource getCydavikDs() {
        return cydavikDs;
    }

    public DataSource getClusterDs() {
        return clusterDs;
    }


    /**
     * Returns the value from the first row matching key. It returns null when no row exists, when
     * the stored value is NULL, or when a SQLException occurs (its trace is printed), so callers
     * cannot tell these cases apart. Failures while closing the connection are ignored.
     */
    public String getConfigValue(final String key) {
        Connection con = null;
        String value = null;

        try {
            con = clusterDs.getConnection();
            final PreparedStatement ps = con.prepareStatement(GET_CONFIG_PROPERTY);

            ps.setString(1, key);

            final ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                value = rs.getString(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
             if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqle) {
                }
            }
        }

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterJbossMessages.getString("DBAccess.GET_CONFIG_VALUE") + value +
                  			   "] for key [" + key + "]");
        }

        return value;
    }

    /**
     * The key is bound into a LIKE pattern, so % and _ act as wildcards and can remove several
     * rows, e.g. "ping.%" deletes all three ping settings. The method returns true once the
     * statement runs, even if no row matched, and returns false only when a SQLException is
     * thrown.
     */
    public boolean deleteConfigProperty(final String key) {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("DBAccess: " + CommandCenterJbossMessages.getString(
        		    "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_DELETING_CONFIG_VALUE", new String[] { key }));
        }

        Connection con = null;

        try {
            con = clusterDs.getConnection();
            final PreparedStatement ps = con.prepareStatement( DELETE_CONFIG_PROPERTY);
            ps.setString(1, key);

            ps.executeUpdate();

            return true;
        } catch (SQLException e) {
        } finally {

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqle) {
                }
            }
        }

    	return false;

    }

    /**
     * Stores the value in two steps: an UPDATE by name and, if that changes no row or throws, an
     * INSERT. Returns true when either step affects a row and false otherwise; every exception is
     * swallowed.
     */
    public boolean setConfigValue(final String key, final String value) {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug("DBAccess: " + CommandCenterJbossMessages.getString(
            		     "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_SET_CONFIG_VALUE", new String[] { key, value }));
        }

        Connection con = null;

        try {
            PreparedStatement ps = null;
            int count;

            try {
                con = clusterDs.getConnection();
                ps = con.prepareStatement(SET_CONFIG_PROPERTY);

                // In the update, a null value is bound as SQL NULL of type VARCHAR.
                if (value == null) {
                    ps.setNull(1, java.sql.Types.VARCHAR);
                } else {
                    ps.setString(1, value);
                }

                ps.setString(2, key);
                count = ps.executeUpdate();

                // Returning here still runs the finally block, so the connection is closed.
                if (count != 0) return true;
            } catch (Exception e) {
                // Do nothing
            }

            // No existing row was updated, so insert the property instead
            try {
                // Reached when the update changed no row or threw. If getConnection itself failed,
                // con is null here, and the resulting exception is caught below, so the method
                // returns false.
                ps = con.prepareStatement(INSERT_CONFIG_PROPERTY);
                ps.setString(1, key);
                // In the insert, the value is bound with setString even when it is null.
                ps.setString(2, value);
                count = ps.executeUpdate();

                if (count != 0) return true;
            } catch (Exception e) {
            }
        }
        finally {

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqle) {
                }
            }
        }

        return false;
    }

    /**
     * Returns the e-mail address for the ccRoot account. Returns the empty
     * string on error.
     */
    public String getRootEmail() {
        Connection con = null;

        try {
            con = cydavikDs.getConnection();
            final PreparedStatement ps = con.prepareStatement(GET_CCROOT_EMAIL);

            final ResultSet rs = ps.executeQuery();

            // Only the first matching row is used; when no row matches, the method also returns
            // the empty string.
            if (rs.next()) {
                return rs.getString(1);
            }
            else {
                return "";
            }
        }
        catch (SQLException ex) {
            return "";
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e1) {
                }
            }
        }
    }

    /**
     * Matches the name case-insensitively and returns it as stored, e.g. "ADMIN" returns "admin"
     * if that is the stored spelling. Throws SQLException with a localized message when no user
     * matches. Other SQL errors propagate, and the connection is closed in finally in every case.
     */
    public String getUser(String user) throws SQLException {
        final Connection con = cydavikDs.getConnection();

        try {
            final PreparedStatement ps = con.prepareStatement(GET_USER_SQL);

            ps.setString(1, user);
            final ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                user = rs.getString(1);
            } else {
                throw new SQLException(CommandCenterJbossMessages.getString("DBAccess.USER_NOT_FOUND"));
            }

            ps.close();

            return user;
        } finally {
            con.close();
        }
    }

    /**
     * Collects the names of members of the two administrator groups named in the query; a user in
     * both groups appears twice because the query has no DISTINCT. On any exception it logs a
     * warning and returns the single name "admin", so callers always receive a non-null array.
     */
    public String[] getAdminUsersNames() {
        Connection con = null;

        try {
            con = cydavikDs.getConnection();
            final PreparedStatement ps = con.prepareStatement(SYS_ADMIN_USERS_STATEMENT);
            final ResultSet rs = ps.executeQuery();
            final ArrayList list = new ArrayList();

            while (rs.next()) {
                list.add(rs.getString(1));
            }

            // Copies the untyped list into a String array of the same length.
            final String[] result = new String[list.size()];

            for (int i = 0; i < result.length; i++) {
                result[i] = (String)list.get(i);
            }

            return result;
        } catch (Exception e) {
            logger.warn(e);
            // TODO: check what happens if we cannot access the database ?
            return new String[] { "admin" };
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqle) {
                }
            }
        }
    }

    /**
     * Scans the matching ACL rows in entry order. A DENY row reached before any ALLOW row returns
     * false, while the first ALLOW row ends the loop, so later rows are not examined, e.g. [DENY,
     * ALLOW] gives false and [ALLOW, DENY] gives true. In every other case, including when no row
     * matches, it returns true.
     */
    public boolean isConnectionAllowed( final String ip, final String user ) throws SQLException {

		final Connection conn = cydavikDs.getConnection();

		try {
			PreparedStatement ps = conn.prepareStatement(IS_IP_ADDRESS_ALLOWED);

			// The address fills both range-bound placeholders, and the user name fills the
			// group-membership placeholder.
			ps.setString(1, ip);
			ps.setString(2, ip);
			ps.setString(3, user);

			ResultSet rs = ps.executeQuery();
			boolean allow = false;

			while (rs.next() && !allow) {

				String aclAction = rs.getString("acl_action");

				if ("DENY".equalsIgnoreCase(aclAction)) {
					conn.close();
					return false;
				}

                if ("ALLOW".equalsIgnoreCase(aclAction)) {
                    allow = true;
                }

            }

            return true;
        } finally {
            conn.close();
        }
    }

    /**
     * Loads the current SNMP configuration and persists it through the SNMP delegator.
     * @throws SQLException
     * @throws CCSNMPException
     */
    public synchronized String loadSNMPConfiguration() throws SQLException, CCSNMPException
    {
        // The connection is obtained before the try, so a failure here propagates as SQLException.
        // The method is synchronized on this instance, so concurrent loads through the same
        // DBAccess run one at a time.
        Connection conn = cydavikDs.getConnection();
        Statement stm = null;
        ResultSet rs = null;
        SNMPTrapConfiguration config = new SNMPTrapConfiguration();
        Collection hosts = null;
        Collection traps =  null;

        try {
            // One Statement runs all three queries in turn, and each result set is closed before
            // the next query starts.
            stm = conn.createStatement();

            try {
                rs = stm.executeQuery(GET_SNMP_CONFIGURATION);

                while (rs.next())
                {
                    String name = rs.getString("config_name");
                    if ( "snmp.enabled".equals( name))
                    {
                        // new Boolean(String) yields true only for "true" in any case, so any
                        // other text or a NULL value gives false.
                        config.setIsEnabled( new Boolean(rs.getString("config_value")));
                    }
                    if ( "syslog.enabled".equals( name))
                    {
                        config.setIsSystemLogEnabled( new Boolean(rs.getString("config_value")));
                    }
                    if ( "applog.enabled".equals( name))
                    {
                        config.setIsApplicationLogEnabled( new Boolean(rs.getString("config_value")));
                    }
                }
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ignored) {
                        rs = null;
                    }
                }
            }

            try {
                rs = stm.executeQuery(GET_SNMP_HOSTS);

                hosts = new ArrayList();

                while (rs.next()) {
                    SNMPTrapHandlerConfiguration manager = new SNMPTrapHandlerConfiguration();

                    manager.setDestinationHost( rs.getString("snmp_trap_destination_host"));
                    // getInt returns 0 when the port column is NULL.
                    manager.setDestinationPort( new Integer(rs.getInt("snmp_trap_destination_port")));
                    manager.setDestinationVersion( rs.getString("snmp_trap_destination_version"));
                    manager.setDestinationCommunity( rs.getString("snmp_trap_destination_community"));

                    hosts.add(manager);
                }
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ignored) {
                        rs = null;
                    }
                }
            }

            try {
                rs = stm.executeQuery(GET_SNMP_TRAPS);

                traps = new ArrayList();

                while (rs.next()) {
                    SNMPTrapDefinition trap = new SNMPTrapDefinition();

                    trap.setTrapName( rs.getString( "snmp_trap_name") );
                    trap.setTrapDescription( rs.getString("snmp_trap_description"));
                    trap.setOid( rs.getString("snmp_trap_oid"));
                    trap.setCategory( rs.getString("trap_category"));
                    // getBoolean returns false when is_enabled is NULL.
                    trap.setIsTrapEnabled( new Boolean (rs.getBoolean("is_enabled")));

                    traps.add(trap);
                }
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ignored) {
                        rs = null;
                    }
                }
            }
        } finally {
                try {
                    conn.close();
                    stm.close();
                } catch (SQLException ignored) {
                }
                conn = null;
                stm = null;
        }

        //Delegates the configuration to be persisted.
        return new CCSNMPDelegator().persistTrapsConfiguration( config, hosts, traps);
    }

    //Sends the configuration message to the SNMP agent on the system topic
    public void notifySNMPAgent( String configMessage) {

        try {

            JMSSender sender = BeanHelper.getJMSSender();
            CCTextMessage msgConfig = new CCTextMessage();

            msgConfig.setText(configMessage);
            msgConfig.setCorrelationID("CCSnmpConfigChangedMsg");
            msgConfig.setDeliveryMode(2); //PERSISTENT
            msgConfig.setTopic("SystemTopic");
            // The message expires after 1200000 ms, 20 minutes, if it is not consumed.
            msgConfig.setTimeToLive(1200000L); //20 * 60 * 1000
            sender.sendMessageLocal(msgConfig);

            logger.debug( "SNMP configuration reloaded successfully");

        } catch (Exception e) {
            // Any failure, including getting the sender, is only logged at debug level and is not
            // rethrown, so callers cannot detect it.
            logger.debug("Failed to notify SNMP for reload configuration");
        }
    }

    /**
     * Delegates to the ConfigManager obtained from BeanHelper; any exception yields null, so
     * callers must handle a null result.
     */
    public NetworkConfiguration getNetworkConfiguration() {

        try {
            ConfigManager config = BeanHelper.getConfigManager();
            return config.getNetworkConfiguration();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads three t_config keys, each through its own getConfigValue call and connection. A
     * missing or empty value falls back to 10000 for ping.interval and 3 for each count, e.g. a
     * stored interval "5000" with no count rows gives 5000, 3, 3. A non-numeric stored value
     * throws NumberFormatException, which is not caught here.
     */
    public ClusterPingParameters getClusterPingParameters() {
        final ClusterPingParameters parameters = new ClusterPingParameters();
        String temp = getConfigValue("ping.interval");

        if (temp == null || temp.length() == 0) {
            parameters.setPingInterval(10000L);
        } else {
           parameters.setPingInterval(Long.parseLong(temp));
        }

        temp = getConfigValue("ping.failure.rcount");
        if (temp == null || temp.length() == 0) {
            parameters.setFailureRCount(3);
        } else {
            parameters.setFailureRCount(Integer.parseInt(temp));
        }

        temp = getConfigValue("ping.recovery.rcount");

        if (temp == null || temp.length() == 0) {
            parameters.setRecoveryRCount(3);
        } else {
            parameters.setRecoveryRCount(Integer.parseInt(temp));
        }

        return parameters;
    }

    /**
     * Only positive fields are written, and zero or negative values leave the stored settings
     * unchanged, e.g. an interval of 0 with counts 5 and 2 writes only the two count keys. Each
     * key goes through setConfigValue, whose boolean result is discarded.
     */
    public void updateClusterPingParameters(final ClusterPingParameters parameters) {
        if (parameters == null) return;

        String temp = null;
        Map propertiesToSet = null;

        if (parameters.getPingInterval() > 0) {

            if (propertiesToSet == null) {
                propertiesToSet = new HashMap();
            }

            propertiesToSet.put("ping.interval", Long.toString(parameters.getPingInterval()));
        }

        if (parameters.getFailureRCount() > 0) {

            if (propertiesToSet == null) {
                propertiesToSet = new HashMap();
            }

            propertiesToSet.put("ping.failure.rcount", Integer.toString(parameters.getFailureRCount()));
        }

        if (parameters.getRecoveryRCount() > 0) {

            if (propertiesToSet == null) {
                propertiesToSet = new HashMap();
            }

            propertiesToSet.put("ping.recovery.rcount", Integer.toString(parameters.getRecoveryRCount()));
        }

        // propertiesToSet stays null when no field was positive, so nothing is written. HashMap
        // iteration gives no fixed order of writes.
        if (propertiesToSet != null) {

            final Iterator it = propertiesToSet.entrySet().iterator();

            while (it.hasNext()) {
                final Map.Entry entry = (Map.Entry)it.next();

                setConfigValue((String)entry.getKey(), (String)entry.getValue());
            }
        }
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case, so a missing key (null) or any other
     * text gives false.
     */
    public boolean isCCUsingSSL() throws SQLException {
		return (Boolean.valueOf(getConfigValue("SECURE_CONFIGURATION")));
    }

    /**
     * Same rule as the SSL check: only a stored "true", ignoring case, returns true.
     */
    public boolean isCCUsingAES() throws SQLException {
		return (Boolean.valueOf(getConfigValue("AES_CONFIGURATION")));
    }

    /**
     * Returns the raw stored string without parsing it, or null when the key is absent.
     */
    public String getAESKeyLength() throws SQLException {
		return getConfigValue("AES_CONFIGURATION_KEY_LENGTH");
    }

}
