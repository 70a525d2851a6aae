/*
 * Builds and manages a clustered datasource configuration. The constructor generates three
 * descriptor files (two HA-JDBC cluster datasources and a local cluster datasource) and an HA-JDBC
 * configuration document from the datasources properties. beforeApply writes these to disk and
 * starts an InetProxy from a local port to the backup address. afterApply activates every live
 * inactive database in each HA-JDBC cluster, then reloads datasources, logging and JAAS
 * definitions. beforeRemove stops the proxy and deactivates the database named DB2 in each
 * cluster; the service calls these hooks around deploying and undeploying the files from
 * getSources.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.datasources.ClusteredDatasourceInfo;
import com.cydavik.cc.bl.datasources.DatasourceInfo;
import com.cydavik.cc.bl.datasources.Reloader;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.InetProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;

import net.sf.hajdbc.DatabaseClusterFactory;
import net.sf.hajdbc.DatabaseClusterMBean;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ClusterDatasourceConfigurator extends DatasourceConfiguratorAdapter
{
  private final Logger log = LoggerFactory.getLogger( this.getClass() );
  
  private DatasourceInfo[] datasources;
  private URL hajdbcConfigUrl;
  private Document hajdbcConfigFile;
  private String datasourceDir;
  /**
   * When null, afterApply returns at once and no cluster activation or reloading happens.
   */
  private ClusterContext ctx;
  private DatasourceConfiguratorHelper helper;
  private DatasourceGenerator generator;
  private String backupAddress;
  /**
   * Assigned from a background thread in beforeApply and nulled by stopRemoteProxy.
   */
  private InetProxy remoteDbProxy;
  
  /**
   * The clusterName argument is always replaced by "CydavikCluster". This constructor also writes
   * to disk: it creates the datasources directory and the properties file.
   */
  public ClusterDatasourceConfigurator(ClusterContext ctx, String clusterName, String backupAddress)
  {
    clusterName = "CydavikCluster";
    helper = DatasourceConfiguratorHelper.getInstance();
    this.ctx = ctx;
    this.backupAddress = backupAddress;

    String jbossHomeDir = System.getProperty(DatasourceConfiguratorHelper.JBOSS_HOME_PROPERTY);
    datasourceDir = jbossHomeDir + DatasourceConfiguratorHelper.DATASOURCE_DUMP_DIR;
    
    Properties props;
    try
    {
      helper.makeDatasourcesNest();
      props = null;
    }
    catch (Exception e1)
    {
      throw helper.decorateException(e1);
    }
    
    try
    {
      props = helper.getProperties();
    }
    catch (Exception e)
    {
      // A missing or unreadable properties file gives the generator empty properties instead of
      // failing the constructor.
      props = new Properties();
    }
    
    generator = new DatasourceGenerator(props );
    List<DatasourceInfo> sources = new ArrayList<DatasourceInfo>(); 
    
    try
    {
      // The list order becomes the deploy order used by the service: both cluster datasources come
      // before the local one.
      DatasourceInfo info = generator.generateCydavikDbClusterDatasource(clusterName);
      info.setFileUrl(new URL(datasourceDir + "/hajdbc-postgresql-ds.xml"));
      sources.add(info);
      
      info = generator.generateQuartzDbClusterDatasource(clusterName);
      info.setFileUrl(new URL(datasourceDir + "/hajdbc-quartz-ds.xml"));
      sources.add(info);
      
      info = generator.generateClusterLocalDatasource();
      info.setFileUrl(new URL(datasourceDir + "/cluster-ds.xml"));
      sources.add(info);
      
      hajdbcConfigUrl = new URL(jbossHomeDir + "/conf/ha-jdbc.xml");
      // Generated now but written to disk only in beforeApply, at the URL built above.
      hajdbcConfigFile = generator.generateHajdbcConfiguration(clusterName, backupAddress);
      datasources = sources.toArray(new DatasourceInfo[sources.size()]);
    }
    catch (Exception e)
    {
     // Any generation or URL failure turns construction into an unchecked exception.
     throw helper.decorateException(e);
    }
  }
  
  
  /**
   * Deletes every existing -ds.xml file in the datasources directory first, so only this
   * configuration's descriptors remain. It then writes the HA-JDBC configuration before the
   * descriptors that the service deploys next.
   */
  @Override
  public void beforeApply()
  {
    try
    {
      helper.cleanDatasourcesFromDirectory(datasourceDir);

      FileOutputStream fOut = null;
      try
      {
        File file = new File(hajdbcConfigUrl.getPath());
        // Creates the file if absent; the stream opened next truncates an existing file either
        // way.
        file.createNewFile();
        fOut = new FileOutputStream(file);
        helper.writeXml(fOut, hajdbcConfigFile);
      }
      finally
      {
        if (fOut != null)
        {
          fOut.close();
          fOut = null;
        }
      }
    
      // The proxy is built and started on a separate thread, so beforeApply returns without
      // waiting and remoteDbProxy may still be null just afterwards.
      new Thread(new Runnable()
      {
      
        @Override
        public void run()
        {
          InetSocketAddress localhost = new InetSocketAddress("localhost", generator.getBackupProxyPort());
          InetSocketAddress remoteHost = new InetSocketAddress(backupAddress, generator.getDatabasePort());
          remoteDbProxy = new InetProxy(localhost, remoteHost);
          
          remoteDbProxy.setLogger(log);
          remoteDbProxy.start();
        }
      }).start();
      

      helper.dumpXmlDatasourcesToDirectory(datasources, datasourceDir);
    }
    catch (Exception e)
    {
      throw helper.decorateException(e);
    }
  }

  /**
   * Looks up the HA-JDBC cluster MBean named by the datasource. Each inactive database that
   * answers isAlive is activated with the "passive" strategy name; dead ones stay inactive.
   */
  private void activateCluster(ClusteredDatasourceInfo info) throws Exception
  {
  ObjectName name = DatabaseClusterFactory.getObjectName(info.getMbeanName());
  DatabaseClusterMBean dbCluster = (DatabaseClusterMBean) BeanHelper.getMBeanProxy(name, DatabaseClusterMBean.class);
  if (dbCluster == null)
  {
    throw new Exception("Cannot acquire the HAJDBC MBean");
  }
 
  Collection inactive = dbCluster.getInactiveDatabases();
  Iterator it = inactive.iterator();
  String dbName;
  while (it.hasNext())
  {
    dbName = (String)it.next();
    if (dbCluster.isAlive(dbName))
    {
      dbCluster.activate(dbName, "passive");
    }
  }
  }

  /**
   * Deactivates dbName only if it is in the active list; otherwise nothing changes.
   */
  private void deactivateClusterDatabase(ClusteredDatasourceInfo info, String dbName) throws Exception
  {
    ObjectName name = DatabaseClusterFactory.getObjectName(info.getMbeanName());
    DatabaseClusterMBean dbCluster = (DatabaseClusterMBean) BeanHelper.getMBeanProxy(name, DatabaseClusterMBean.class);
    if (dbCluster == null)
    {
      throw new Exception("Cannot acquire the HAJDBC MBean");
    }
   
    Collection active = dbCluster.getActiveDatabases();
    Iterator it = active.iterator();
    
    while (it.hasNext())
    {
      if (dbName.equals(it.next()))
      {
        dbCluster.deactivate(dbName);
        break;
      }
    }
  }
  
  /**
   * The exception argument is not consulted, so the same steps run after a failed apply. Any
   * failure in factory lookup or activation is thrown before the datasource, logger and JAAS
   * reloads run.
   */
  @Override
  public void afterApply(Exception e)
  {
    if (ctx == null)
    {
      return;
    }
    //TODO Probably, it is a reasonable to distinguish what types of datasources 
    // has been just activated - mater or standby - and to reloads appropriate
    // beans. But reloader.reloadLoggerConfiguration()?
    
    try
    {
      DatabaseClusterFactory.getInstance();
    }
    catch (Exception e1)
    {
      throw helper.decorateException(e1);
    }
    
    // Only ClusteredDatasourceInfo entries have an HA-JDBC MBean; the local datasource is skipped.
    for (int i = 0; i < datasources.length; i++)
    {
      DatasourceInfo info = datasources[i];
      if (info instanceof ClusteredDatasourceInfo)
      {
        try
        {
          activateCluster((ClusteredDatasourceInfo)info);
        }
        catch (Exception e1)
        {
          RuntimeException re = new RuntimeException(e1);
          re.setStackTrace(e1.getStackTrace());
          throw re;
        }
      }
    }

    try
    {
      // Datasources are reloaded first, then the logger configuration, then the JAAS definitions.
      ctx.getDbAccess().reloadDatasources();
      
      Reloader reloader = new Reloader();
      reloader.configureLogger();
      reloader.reloadLoggerConfiguration();
      reloader.configureJaasDefinitions();
      reloader.reloadJaasDefinitions();      

    }
    catch (Exception e1)
    {
      throw helper.decorateException(e1);
    }
  }

  /**
   * A second call does nothing, because the field is nulled after stopping.
   */
  public void stopRemoteProxy()
  {
    if (remoteDbProxy != null)
    {
      remoteDbProxy.stop();
      remoteDbProxy = null;
    }
  }
  
  /**
   * The proxy stops before the clusters are touched. The first deactivation failure ends the loop
   * and is rethrown wrapped, which makes the service's undeploy fail.
   */
  @Override
  public void beforeRemove()
  {
    stopRemoteProxy();
    
    int n = datasources.length;
    
    for (int i = 0; i < n; i++)
    {
      DatasourceInfo info = datasources[i];
      if (info instanceof ClusteredDatasourceInfo)
      {
        try
        {
          deactivateClusterDatabase((ClusteredDatasourceInfo)info, "DB2");
        }
        catch (Exception e)
        {
          RuntimeException re = new RuntimeException(e);
          re.setStackTrace(e.getStackTrace());
          throw re;
        }
      }
    }
  }

  /**
   * Returns the internal array built once in the constructor, not a copy.
   */
  @Override
  public DatasourceInfo[] getSources()
  {
    return datasources;
  }

  public String getName()
  {
    return "Cluster";
  }

  
}
