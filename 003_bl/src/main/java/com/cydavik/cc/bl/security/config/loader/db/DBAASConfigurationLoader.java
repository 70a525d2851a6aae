/*
 * Builds an in-memory security policy repository from database query results. It runs a query for
 * the policies, then a query per policy for its modules, then a query per module for its options,
 * all through the query manager from BeanHelper. init puts the results into a fresh repository and
 * assigns it to the field. getRepository calls init lazily while the field is null, destroy clears
 * the field, and reload chains destroy and init. Every public method is synchronized on the
 * instance, so these steps never interleave between threads sharing one loader.
 */
package com.cydavik.cc.bl.security.config.loader.db;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.security.config.loader.AASConfigurationLoader;
import com.cydavik.cc.bl.security.config.loader.AASConfigurationRepository;
import com.cydavik.cc.bl.security.config.loader.exceptions.AASConfigurationLoaderException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class DBAASConfigurationLoader implements AASConfigurationLoader {

    private static final long serialVersionUID = 3546359539407402292L;
    /**
     * The name has no leading slash, so Class.getResourceAsStream resolves it relative to this
     * class's package; the field is static and not final, so subclasses or other code can point it
     * elsewhere for all instances.
     */
    protected static String AAS_REPOSITORY_PROPERTIES = "DBAASConfigurationLoader.properties";
    /**
     * Null means not loaded yet or destroyed; getRepository uses that null check to decide whether
     * to run init.
     */
    protected DBAASConfigurationRepository repository;
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Assembles a complete repository and publishes it only at the end; an IOException is wrapped
     * with the configuration-file message, and a loader exception from the queries is wrapped
     * again with the definitions message.
     */
    public synchronized void init() throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_INIT_BEGIN"));
        }

        try {

            // Built in a local variable so the field is replaced only after every query has
            // succeeded; if anything throws, the field keeps whatever value it had before this
            // call.
            DBAASConfigurationRepository repository = new DBAASConfigurationRepository();
            // System properties act as defaults, so a lookup on props falls back to a JVM system
            // property when the file lacks the key.
            Properties props = new Properties(System.getProperties());
            InputStream in = DBAASConfigurationLoader.class.getResourceAsStream(AAS_REPOSITORY_PROPERTIES);

            // A missing resource is turned into an IOException here so that it goes through the
            // same handler as a read failure below.
            if (in == null) {
                throw new IOException(
                        CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.EXCEPTION_RESOURCE_NOT_FOUND",
                                        new String[]{AAS_REPOSITORY_PROPERTIES}));
            }

            // A read error from the stream surfaces as IOException and is caught below.
            props.load(in);

            // load the definitions
            Collection policies = loadPolicies();
            // loadPolicies returns an empty list when the policy query yields no rows, so a
            // database with no policies still produces a repository, just with no definitions.
            repository.setPolicyDefinitions(policies);

            // The single point where the new repository becomes visible to getRepository.
            this.repository = repository;

        } catch (IOException e) {

            if (logger.isEnabledFor(Priority.WARN)) {
                logger.warn(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_INIT_EXCEPTION"),
                        e);
            }

            throw new AASConfigurationLoaderException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.EXCEPTION_UNABLE_TO_LOAD_SECURITY_CONFIGURATION_FILE"),
                    e);

        } catch (AASConfigurationLoaderException e) {

            if (logger.isEnabledFor(Priority.WARN)) {
                logger.warn(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_INIT_EXCEPTION"),
                        e);
            }

            // The loader exception from loadPolicies already wraps a QueryException, so callers
            // see two nested loader exceptions around the query failure.
            throw new AASConfigurationLoaderException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.EXCEPTION_UNABLE_TO_LOAD_SECURITY_DEFINITIONS"),
                    e);
        } finally {
            // Runs on success and on failure, so the end marker is always logged when debug is on.
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_INIT_END"));
            }
        }
    }

    /**
     * Java monitors are reentrant, so the nested calls to destroy and init run under the same lock
     * and no other synchronized caller can observe the gap between them.
     */
    public synchronized void reload() throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_RELOAD_BEGIN"));
        }

        try {

            // Because the field is cleared first, a failing init leaves it null rather than
            // keeping the old repository, and the next getRepository call retries initialization.
            destroy();
            init();

        } catch (AASConfigurationLoaderException e) {

            if (logger.isEnabledFor(Priority.WARN)) {
                logger.warn(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_RELOAD_EXCEPTION"),
                        e);
            }

            // The same exception object is rethrown after logging, without another layer of
            // wrapping.
            throw e;
        } finally {
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_RELOAD_END"));
            }
        }
    }

    /**
     * Lazy access: when the field is null, init runs first, and any exception it throws
     * propagates, so no repository is returned and the next call tries again.
     */
    public synchronized AASConfigurationRepository getRepository() throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_GET_REPOSITORY_BEGIN"));
        }

        try {

            if (repository == null) {
                if (logger.isEnabledFor(Priority.INFO)) {
                    logger.info(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_GET_REPOSITORY_REPOSITORY_IS_NULL_START_INITIALIZATION_PROCEDURE"));
                }

                init();
            }

            // Returns the live object; a caller that kept an earlier reference keeps the old
            // repository after a reload, since init assigns a new instance.
            return repository;

        } finally {
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_GET_REPOSITORY_END"));
            }
        }
    }

    public synchronized void destroy() {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_DESTROY_BEGIN"));
        }

        // Only the reference is dropped; nothing else is released here.
        repository = null;

        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_DESTROY_END"));
        }
    }

    /**
     * Issues one query for the policies, one per policy for its modules and one per module for its
     * options; for example two policies with three modules each cost 1 + 2 + 6 = 9 queries, and
     * the result keeps the row order.
     */
    private Collection loadPolicies() throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICIES_BEGIN"));
        }
        try {

            try {

                QueryManager query = BeanHelper.getQueryManager();
                QueryResult queryResult = query.executeQuery("GET_JAAS_POLICIES");
                ArrayList result = new ArrayList();

                // A null or empty row collection yields an empty list rather than an exception.
                if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
                    return result;

                Iterator i = queryResult.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();

                    // The cast expects a String; a column of another type throws
                    // ClassCastException, which none of the handlers in this class catch.
                    String policyName = (String) row.getColumnValue("policyName");
                    DBAASPolicyDefinition policy = new DBAASPolicyDefinition();
                    policy.setName(policyName);
                    // A loader exception from loading the modules is not caught by the handler
                    // below, which only catches QueryException, so it propagates unchanged to
                    // init.
                    policy.setModules(loadPolicyModules(policyName));

                    result.add(policy);
                }

                return result;

            } catch (QueryException e) {

                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICIES_EXCEPTION"),
                            e);
                }

                // Only query failures are wrapped here, with the original as the cause.
                throw new AASConfigurationLoaderException(e);
            }

        } finally {
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICIES_END"));
            }
        }
    }

    /**
     * Returns the modules of one policy, each with its options already loaded, in the order of the
     * query's rows.
     */
    private Collection loadPolicyModules(String policyName) throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICY_MODULES_BEGIN"));
        }

        try {
            try {

                QueryManager query = BeanHelper.getQueryManager();

                Map queryParams = new HashMap();
                // The policy name is passed as the query parameter under the key policyName.
                queryParams.put("policyName", policyName);

                QueryResult queryResult = query.executeQuery("GET_JAAS_POLICY_MODULES", queryParams);
                ArrayList result = new ArrayList();

                if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
                    return result;

                Iterator i = queryResult.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();

                    DBAASModuleDefinition module = new DBAASModuleDefinition();
                    // moduleId is cast to Integer and read again below to fetch this module's
                    // options.
                    module.setId((Integer) row.getColumnValue("moduleId"));
                    module.setClassName((String) row.getColumnValue("moduleClassName"));
                    module.setFlag((String) row.getColumnValue("moduleFlag"));
                    module.setAuthorizationFlag((String) row.getColumnValue("moduleAuthorizationFlag"));
                    // The LDAP branch below appends to the list that getModuleOptions returns,
                    // after the stored options from the database.
                    module.setModuleOptions(loadModuleOptions((Integer) row.getColumnValue("moduleId")));

                    // LDAP modules also get their authorization flag and module name as options
                    if (module.getClassName().equals("com.cydavik.cc.bl.security.modules.CCLdapLoginModule")) {

                        DBAASModuleOptionDefinition authorizationOption = new DBAASModuleOptionDefinition();
                        authorizationOption.setName("ldapIsUsedForAuthorization");
                        // The value is the authorization flag string exactly as read from the row,
                        // possibly null.
                        authorizationOption.setValue(module.getAuthorizationFlag());
                        module.getModuleOptions().add(authorizationOption);

                        DBAASModuleOptionDefinition nameOption = new DBAASModuleOptionDefinition();
                        nameOption.setName("ldapModuleName");
                        // The moduleName column is read only for LDAP modules.
                        nameOption.setValue((String) row.getColumnValue("moduleName"));
                        module.getModuleOptions().add(nameOption);
                    }

                    result.add(module);
                }

                return result;

            } catch (QueryException e) {

                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICY_MODULES_EXCEPTION"),
                            e);
                }

                throw new AASConfigurationLoaderException(e);
            }

        } finally {
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_POLICY_MODULES_END"));
            }
        }
    }

    /**
     * Returns the name/value options of one module as a new ArrayList, empty when the query gives
     * no rows.
     */
    private Collection loadModuleOptions(Integer moduleId) throws AASConfigurationLoaderException {
        if (logger.isEnabledFor(Priority.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_MODULE_OPTIONS_BEGIN"));
        }

        try {
            try {

                QueryManager query = BeanHelper.getQueryManager();
                Map queryParams = new HashMap();
                // The module id goes into the parameter map as an Integer under the key moduleId.
                queryParams.put("moduleId", moduleId);

                QueryResult queryResult = query.executeQuery("GET_JAAS_POLICY_MODULE_OPTIONS", queryParams);
                ArrayList result = new ArrayList();

                if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
                    return result;

                Iterator i = queryResult.getResultRows().iterator();

                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();

                    DBAASModuleOptionDefinition moduleOption = new DBAASModuleOptionDefinition();
                    // Names and values are copied as they come; duplicate names are not merged and
                    // stay in row order.
                    moduleOption.setName((String) row.getColumnValue("moduleOptionName"));
                    moduleOption.setValue((String) row.getColumnValue("moduleOptionValue"));

                    result.add(moduleOption);
                }

                return result;

            } catch (QueryException e) {

                if (logger.isEnabledFor(Priority.WARN)) {
                    logger.warn(
                            CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_MODULE_OPTIONS_EXCEPTION"),
                            e);
                }

                // As in the other loaders, the query failure is wrapped and reaches init through
                // loadPolicyModules and loadPolicies without further wrapping.
                throw new AASConfigurationLoaderException(e);
            }

        } finally {
            if (logger.isEnabledFor(Priority.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.security.config.loader.db.DBAASConfigurationLoader.LOG_LOAD_MODULE_OPTIONS_END"));
            }
        }
    }
}
