/*
 * JBoss service MBean that deploys and undeploys sets of datasource descriptor files through the
 * MainDeployer, one configurator at a time. createService must run first to resolve the
 * MainDeployer proxy. startService then switches to the default configurator, and destroyService
 * undeploys whatever is current. The shared state is currentConfigurator: deployConfiguration sets
 * it once all files deploy, undeployConfiguration clears it, and the lookup methods search its
 * sources by name.
 */
package com.cydavik.cc.bl.datasources;

import com.cydavik.cc.bl.datasources.configurators.DatasourceConfigurator;
import com.cydavik.cc.bl.datasources.configurators.DatasourceConfiguratorHelper;
import com.cydavik.cc.bl.datasources.configurators.DatasourceGenerator;
import com.cydavik.cc.bl.datasources.configurators.DefaultDatasourceConfigurator;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.jboss.deployment.MainDeployerMBean;
import org.jboss.system.ServiceMBeanSupport;

public class DatasourcesService extends ServiceMBeanSupport implements DatasourcesServiceMBean
{
  private final static String MAIN_DEPLOYER_NAME = "jboss.system:service=MainDeployer";
  
  private Logger log = LoggerFactory.getLogger(DatasourcesService.class);
  private MainDeployerMBean mainDeployer;
  
  /**
   * Configurator whose files were last fully deployed; null before the first successful deploy and
   * after that configurator is undeployed.
   */
  private DatasourceConfigurator currentConfigurator;

  /**
   * If undeploying the current configuration fails, its exception is thrown and the new one is
   * never tried. If deploying the new one fails and an earlier one existed, the new files are
   * undeployed with errors ignored and the previous configuration is redeployed. If that redeploy
   * also fails, its exception is thrown instead of the original.
   */
  public void switchToConfiguration(DatasourceConfigurator configurator)
  {
    // Captured before undeploying, because undeployConfiguration nulls currentConfigurator.
    DatasourceConfigurator previousConfigurator = currentConfigurator;
    if (currentConfigurator != null)
    {
      try
      {
        undeployConfiguration(currentConfigurator);
      }
      catch (Exception e)
      {
        throw decorateException(e);
      }
    }
        
    try
    {
      deployConfiguration(configurator);
    }
    catch (Exception e)
    {
      log.warn("Cannot deploy configuration: " + configurator.getName(), e);
      if (previousConfigurator != null)
      {
        log.warn("Switching to last known good configuration: " + previousConfigurator.getName());
        try
        {
          undeployConfiguration(configurator);
        }
        catch (Exception ignore) {/* nop */}
        
        try
        {
          deployConfiguration(previousConfigurator);
        }
        catch (Exception e1)
        {
          throw decorateException(e1);
        }
      }
      else
      {
        log.error("Cannot find deployable datasource configuration! Giving up trying...");
      }
      // Reached whether or not the fallback succeeded, so a failed deploy always surfaces to the
      // caller even when the old configuration is back in place.
      throw decorateException(e);
    }
  }

  /**
   * Files deploy in the order getSources returns them, and currentConfigurator changes only after
   * every file deployed. beforeApply runs inside the try, so afterApply also runs when beforeApply
   * itself throws.
   */
  private void deployConfiguration(DatasourceConfigurator configurator)
    throws Exception
  {
    Exception exGlob = null;
    try
    {
      configurator.beforeApply();
      log.info("Applying datasources configuration: " + configurator.getName());
      DatasourceInfo[] sources = configurator.getSources();
      
      int n = sources.length;
      for (int i = 0; i < n; i++)
      {
        mainDeployer.deploy(sources[i].getFileUrl());
      }
      currentConfigurator = configurator;
    }
    catch (Exception e)
    {
      exGlob = e;
      throw e;
    } 
    finally
    {
      // Receives null on success or the failure that is being rethrown, letting the configurator
      // react either way.
      configurator.afterApply(exGlob);
    }
  }
  
  private void undeployConfiguration(DatasourceConfigurator configurator)
    throws Exception
  {
    Exception exGlob = null;
    try
    {
      configurator.beforeRemove();
      log.info("Removing datasources configuration: " + configurator.getName());
      DatasourceInfo[] sources = configurator.getSources();
      
      int n = sources.length;
      for (int i = 0; i < n; i++)
      {
        mainDeployer.undeploy(sources[i].getFileUrl());
      }
      // Cleared only when this configurator is the active one, so undeploying a configurator that
      // never finished deploying leaves the state untouched.
      if (currentConfigurator == configurator)
      {
        currentConfigurator = null;
      }
    }
    catch (Exception e)
    {
      exGlob = e;
      throw e;
    } 
    finally
    {
      configurator.afterRemove(exGlob);
    }
  }
  
  /**
   * Runtime exceptions pass through unchanged; checked ones are wrapped, and the cause's stack
   * trace is copied so the wrapper points at the original throw site.
   */
  private RuntimeException decorateException(Exception e)
  {
    if (e instanceof RuntimeException)
    {
      return (RuntimeException)e;
    }
    else
    {
      RuntimeException re = new RuntimeException(e);
      re.setStackTrace(e.getStackTrace());
      return re;
    }
  }
    
  /**
   * Depends on createService having set mainDeployer.
   */
  protected void startService() throws Exception
  {
    this.switchToConfiguration(new DefaultDatasourceConfigurator(null));
  }

  protected void createService() throws Exception
  {
    mainDeployer = (MainDeployerMBean) BeanHelper.getMBeanProxy(MAIN_DEPLOYER_NAME, MainDeployerMBean.class);
    if (mainDeployer == null)
    {
      throw new  Exception("Cannot locate the MainDeployer MBean");
    }
  }

  protected void destroyService() throws Exception
  {
    if (currentConfigurator != null)
    {
      undeployConfiguration(currentConfigurator);
    }
  }

  /**
   * If the properties file can't be read, props stays null and the generator gets null. The result
   * is null when no configuration is active or the main name is not among its sources.
   */
  public DatasourceInfo getMainDatasourceInfo()
  {
    DatasourceConfiguratorHelper helper = DatasourceConfiguratorHelper.getInstance();
    Properties props = null;
    try
    {
      props = helper.getProperties();
    }
    catch (Exception e)
    {/* nop */}
    
    DatasourceGenerator generator = new DatasourceGenerator(props);
    
    return getDatasourceInfo(generator.getMainDatasourceName());
  }

  /**
   * Same lookup as getMainDatasourceInfo, but for the generator's cluster datasource name.
   */
  public DatasourceInfo getLocalDatasourceInfo()
  {
    DatasourceConfiguratorHelper helper = DatasourceConfiguratorHelper.getInstance();
    Properties props = null;
    try
    {
      props = helper.getProperties();
    }
    catch (Exception e)
    {/* nop */}
    DatasourceGenerator generator = new DatasourceGenerator(props);
    
    return getDatasourceInfo(generator.getClusterDatasourceName());
  }

  /**
   * Linear search by exact name; if names repeat, the first match wins.
   */
  public DatasourceInfo getDatasourceInfo(String name)
  {
    if (currentConfigurator == null || name == null)
    {
      return null;
    }
    
    DatasourceInfo[] sources = currentConfigurator.getSources();
    
    int n = sources.length;
    for (int i = 0; i < n; i++)
    {
      if (name.equals(sources[i].getName()))
      {
        return sources[i];
      }
    }
    
    return null;
  }

}
