/*
 * Copies the main datasource's driver, user, password and URL into option tables in the local
 * datasource, and asks beans looked up over JNDI to reload logging and JAAS settings. Each
 * configure method runs its updates in one transaction on a fresh local connection and rolls back
 * on failure. Each reload method creates a local bean and calls it. The configure methods only
 * write rows and never call the reload methods themselves.
 */
package com.cydavik.cc.bl.datasources;

import com.cydavik.cc.bl.logger.LoggerConfiguratorLocal;
import com.cydavik.cc.bl.logger.LoggerConfiguratorLocalHome;
import com.cydavik.cc.bl.security.AASManagerLocal;
import com.cydavik.cc.bl.security.AASManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class Reloader {
    private static final String LOGGER_CONF_JNDI_NAME = "ejb/cc/LoggerConfigurator";
    private static final String AAS_CONF_JNDI_NAME = "ejb/cc/AASManager";
    private static final String DATASOURCES_PREFIX = "java:";

    /**
     * Set when the object is built; both configure methods read the main datasource from it, and
     * getLocalDatasource reads the local one.
     */
    private DatasourcesManager dsManager = BeanHelper.getDatasourcesManager();

    public Reloader() throws NamingException {
    }

    /**
     * The JNDI name is the local datasource name with "java:" in front, so a name "CcDS" is looked
     * up as "java:CcDS".
     */
    private DataSource getLocalDatasource() throws NamingException {
        DatasourceInfo localDsInfo = dsManager.getLocalDatasourceInfo();
        return (DataSource) new InitialContext().lookup(DATASOURCES_PREFIX+localDsInfo.getName());
    }

    public void configureLogger() throws Exception {
        Connection con = null;
        PreparedStatement st = null;

        DatasourceInfo mainDsInfo = dsManager.getMainDatasourceInfo();

        try {
            con = getLocalDatasource().getConnection();
            // With autocommit off, all updates below become visible together at commit or are
            // undone together by the rollback.
            con.setAutoCommit(false);

            // One statement is reused with new parameters for each option name; a name that
            // matches no row changes nothing and raises no error.
            st = con.prepareStatement("UPDATE t_log4j_appender_option SET option_value = ? WHERE option_name = ?");

            st.setString(1, mainDsInfo.getDriverClass());
            st.setString(2, "Driver");
            st.executeUpdate();

            st.setString(1, mainDsInfo.getUsername());
            st.setString(2, "User");
            st.executeUpdate();

            st.setString(1, mainDsInfo.getConnectionUrl());
            st.setString(2, "URL");
            st.executeUpdate();

            // Closed here because st is reassigned next and the finally block only closes
            // whichever statement st holds last.
            st.close();

            // The password goes to every appender except the one named 'jms', whose password row
            // is left as it is.
            st = con.prepareStatement("UPDATE t_log4j_appender_option SET option_value = ? WHERE option_name = 'Password' AND appender_name <> 'jms'");

            st.setString(1, mainDsInfo.getPassword());
            st.executeUpdate();

            con.commit();
        } catch (Exception e) {
            // A failed rollback is ignored so that the original exception is the one rethrown.
            if (null != con) {
                try { con.rollback(); } catch (Exception e1) {};
            }
            throw e;
        } finally {
            // The statement is closed before its connection, and errors from either close are
            // ignored so neither hides an earlier exception.
            if (null != st) {
                try { st.close(); } catch (Exception e) {};
            }

            if (null != con) {
                try { con.close(); } catch (Exception e) {};
            }
        }
    }

    /**
     * Each call builds a new InitialContext, creates a bean from the home at
     * ejb/cc/LoggerConfigurator and calls configure on it.
     */
    public void reloadLoggerConfiguration() throws Exception {
        final InitialContext ctx = new InitialContext();
        final LoggerConfiguratorLocalHome home = (LoggerConfiguratorLocalHome)ctx.lookup(LOGGER_CONF_JNDI_NAME);
        final LoggerConfiguratorLocal loggerConf = home.create();

        loggerConf.configure();
    }

    /**
     * Same pattern as configureLogger, but for the JAAS module option table, where the password is
     * set by option name with no appender filter.
     */
    public void configureJaasDefinitions() throws Exception {
        Connection con = null;
        PreparedStatement st = null;

        DatasourceInfo mainDsInfo = dsManager.getMainDatasourceInfo();

        try {
            con = getLocalDatasource().getConnection();
            con.setAutoCommit(false);

            st = con.prepareStatement("UPDATE t_jaas_policy_module_option SET option_value = ? WHERE option_name = ?");

            st.setString(1, mainDsInfo.getDriverClass());
            st.setString(2, "driver-class");
            st.executeUpdate();

            st.setString(1, mainDsInfo.getUsername());
            st.setString(2, "user-name");
            st.executeUpdate();

            st.setString(1, mainDsInfo.getPassword());
            st.setString(2, "password");
            st.executeUpdate();

            st.setString(1, mainDsInfo.getConnectionUrl());
            st.setString(2, "connection-url");
            st.executeUpdate();

            con.commit();
        } catch (Exception e) {
            if (null != con) {
                try { con.rollback(); } catch (Exception e1) {};
            }
            throw e;
        } finally {
            if (null != st) {
                try { st.close(); } catch (Exception e) {};
            }

            if (null != con) {
                try { con.close(); } catch (Exception e) {};
            }
        }
    }

    /**
     * Creates a bean from the home at ejb/cc/AASManager and asks it to reload its security
     * definitions.
     */
    public void reloadJaasDefinitions() throws Exception {
        final InitialContext ctx = new InitialContext();
        final AASManagerLocalHome home = (AASManagerLocalHome)ctx.lookup(AAS_CONF_JNDI_NAME);
        final AASManagerLocal aasManager = home.create();

        aasManager.reloadSecurityDefinitions();
    }
}
