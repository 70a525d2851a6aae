/*
 * Sets up the non-clustered case: the constructor prepares the datasource directory through
 * DatasourceConfiguratorHelper and builds three plain PostgreSQL datasource definitions, each
 * bound to its target file URL. beforeApply writes those definitions into the directory.
 * afterApply then reconfigures logging and JAAS, and when a ClusterContext is present it also
 * reloads datasources and reloads those configurations.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.datasources.DatasourceInfo;
import com.cydavik.cc.bl.datasources.Reloader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Default non-clustered configuration. Doesn't use HA-JDBC.
 * <br>Configuration parameters are taken from the environment properties with partial default values.
 */
public class DefaultDatasourceConfigurator extends DatasourceConfiguratorAdapter {
    private DatasourceInfo[] datasources;
    private String datasourceDir;
    private ClusterContext ctx;
    private DatasourceConfiguratorHelper helper;

    public DefaultDatasourceConfigurator(ClusterContext ctx) {
        helper = DatasourceConfiguratorHelper.getInstance();
        this.ctx = ctx;

        // The directory is a plain string concatenation with no separator, so the property value
        // must end with "/". An unset property yields "nulldatasources", and the URL constructor
        // below then fails.
        String jbossHomeDir = System.getProperty("jboss.server.home.url");
        datasourceDir = jbossHomeDir + "datasources";

        Properties props;
        // 1. Prepare the datasources nest
        try {
            helper.makeDatasourcesNest();
            props = null;
        } catch (Exception e) {
            throw helper.decorateException(e);
        }
        // 2. Read database connection properties
        try {
            // If reading the properties fails, an empty bundle is used, so DatasourceGenerator
            // falls back to all of its built-in defaults instead of aborting.
            props = helper.getProperties();
        } catch (Exception e) {
            props = new Properties();
        }
        DatasourceGenerator generator = new DatasourceGenerator(props);

        List sources = new ArrayList();

        // Any failure while building the three definitions, including a malformed URL, is wrapped
        // by decorateException and aborts construction, so datasources is only set once all three
        // exist.
        try {
            DatasourceInfo info = generator.generateCydavikDbDatasource();
            info.setFileUrl(new URL(datasourceDir + "/postgresql-ds.xml"));
            sources.add(info);

            info = generator.generateQuartzDatasource();
            info.setFileUrl(new URL(datasourceDir + "/quartz-ds.xml"));
            sources.add(info);

            info = generator.generateClusterLocalDatasource();
            info.setFileUrl(new URL(datasourceDir + "/cluster-ds.xml"));
            sources.add(info);

            this.datasources = (DatasourceInfo[]) sources.toArray(new DatasourceInfo[sources.size()]);
        } catch (Exception e) {
            throw helper.decorateException(e);
        }
    }

    @Override
    public void beforeApply() {
        // 1. Remove all datasources with predefined names
        try {
            // The directory is cleaned before the new copies are written, so the dump runs against
            // a directory from which the predefined datasources have been removed.
            helper.cleanDatasourcesFromDirectory(datasourceDir);
        // 2. Create datasource definition copies
            helper.dumpXmlDatasourcesToDirectory(datasources, datasourceDir);
        } catch (Exception e) {
            throw helper.decorateException(e);
        }
    }

    @Override
    public void afterApply(Exception e) {
        // If the apply step failed, nothing is reloaded.
        if (e != null) {
            return;
        }

        // Without a cluster context the logger and JAAS definitions are only configured. The
        // reload calls and the datasource reload need the context's database access.
        if (ctx == null) {
            try {
                Reloader reloader = new Reloader();
                reloader.configureLogger();
                reloader.configureJaasDefinitions();
            } catch (Exception e1) {
                throw helper.decorateException(e1);
            }
        } else {
            try {
                ctx.getDbAccess().reloadDatasources();

                Reloader reloader = new Reloader();
                reloader.configureLogger();
                reloader.reloadLoggerConfiguration();

                reloader.configureJaasDefinitions();
                reloader.reloadJaasDefinitions();
            } catch (Exception e1) {
                throw helper.decorateException(e1);
            }
        }
    }

    @Override
    public DatasourceInfo[] getSources() {
        // Returns the array built in the constructor itself, so changes made by a caller are seen
        // by beforeApply.
        return datasources;
    }

    @Override
    public String getName() {
        return "Default";
    }

}
