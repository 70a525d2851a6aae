/*
 * Singleton holding the file and XML operations shared by the datasource configurators. It creates
 * the datasources directory and an empty properties file under the server home, loads those
 * properties, writes DOM documents as indented XML, and deletes and rewrites -ds.xml descriptor
 * files. Paths come from appending to the server home URL system property, so that property must
 * be set to a URL string. dumpPostgreLocks prints PostgreSQL lock rows to standard output.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.datasources.DatasourceInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DatasourceConfiguratorHelper
{
  /**
   * Its value is concatenated directly with the relative paths below, so it needs a trailing
   * separator.
   */
  protected static final String JBOSS_HOME_PROPERTY = "jboss.server.home.url";
  protected static final String DATASOURCE_DUMP_DIR = "datasources";
  protected static final String DATASOURCES_PROPERTIES = "datasources/datasources.properties";
  
  private static DatasourceConfiguratorHelper instance = new DatasourceConfiguratorHelper();
  
  private DatasourceConfiguratorHelper()
  {/* nop */}
  
  public static DatasourceConfiguratorHelper getInstance()
  {
    return instance;
  }
  
  /**
   * Uses an identity transformer with indentation of two spaces, set through Xalan's indent-amount
   * key. Failures are printed, then rethrown. The stream is left open, so callers must close it.
   */
  public void writeXml(OutputStream out, Document doc) throws Exception
  {
    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(out);

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(
              "{http://xml.apache.org/xslt}indent-amount", "2");
      
      transformer.transform(source, result);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }

  }
  
  /**
   * dirName must be a file: URI string, since it is parsed as a URI and turned into a File. If it
   * is not an existing directory, list returns null and the loop throws NullPointerException. Only
   * regular files ending in -ds.xml are deleted, and a failed delete is not reported.
   */
  public void cleanDatasourcesFromDirectory(String dirName) throws Exception
  {
    File file = new File(new URI(dirName));
    String[] files = file.list();
    URI fullName;

    // delete every file that ends with -ds.xml
    for (int i = 0 ; i < files.length; i++)
    {
      if (files[i].endsWith("-ds.xml"))
      {
        // The file name is appended raw, so a name containing characters illegal in a URI makes
        // this constructor throw.
        fullName = new URI(dirName + "/" + files[i]);
        file = new File(fullName);
        if (file.isFile())
        {
          file.delete();
        }
      }
    }
  }

  /**
   * Each source's document goes to the path of its file URL, creating or overwriting the file.
   */
  public void dumpXmlDatasourcesToDirectory(DatasourceInfo[] sources, String dirName) throws Exception
  { 
    FileOutputStream fOut = null;
    int n = sources.length;

    for (int i = 0 ; i < n; i++)
    {
      URL datasource = sources[i].getFileUrl();
      Document document = sources[i].getDatasource();
      
      try
      {
        File file = new File(datasource.getPath());
        file.createNewFile();
        fOut = new FileOutputStream(file);
        this.writeXml(fOut, document);
      }
      finally
      {
        if (fOut != null)
        {
          fOut.close();
          // Reset so that, if the next iteration fails before opening a stream, its finally
          // doesn't close this stream again.
          fOut = null;
        }
      }
    }
  }
  
  /**
   * Takes a connection from BeanHelper's data source and joins pg_locks with pg_class on relation,
   * ordered by pid. It prints one line per lock. Closing the statement also closes its result set
   * under JDBC, and the connection is always closed.
   */
  public void dumpPostgreLocks() throws Exception
  {
    DataSource source = BeanHelper.getDataSource();
    Connection con = null;
    Statement st  = null;
    try
    {
      con = source.getConnection();
      st = con.createStatement();
      ResultSet res = st.executeQuery("select relname,relation, database,transaction, pid, mode, granted from pg_locks left join pg_class on relation=relfilenode order by pid");
      
      while (res.next())
      {
        System.out.println("------------ "  +  res.getString("relname") + " | " + res.getInt("relation") + " | " + res.getInt("database") + " | " +  res.getInt("transaction") + " | " + res.getInt("pid") + " | " +  res.getString("mode") + " | " +  res.getBoolean("granted") + " | ");
      }
      
    }
    finally
    {
      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (Exception e)
        {/* nop */}
      }
      if (con != null)
      {
        con.close();
      }
    }
    
  }

  /**
   * mkdir creates only the last directory, so the server home must already exist. The properties
   * file is created empty only when absent, so existing settings are never overwritten and
   * getProperties has a file to read.
   */
  public void makeDatasourcesNest() throws Exception
  {    
    String jbossHomeDir = System.getProperty(DatasourceConfiguratorHelper.JBOSS_HOME_PROPERTY);
    new File(new URL(jbossHomeDir + DATASOURCE_DUMP_DIR).getPath()).mkdir();
    
    URL propertiesFileUrl = new URL(jbossHomeDir + DATASOURCES_PROPERTIES);
    
    File f = new File(propertiesFileUrl.getPath());
    if (!f.exists())
    {
      FileOutputStream oStream = null;
      try
      {
        oStream = new FileOutputStream(f);
        new Properties().store(oStream, "");
      }
      finally
      {
        if (oStream != null)
        {
          oStream.close();
        }
      }
    }
  }

  /**
   * Reads the file fresh on every call; a missing file throws FileNotFoundException, which the
   * configurator and service catch.
   */
  public Properties getProperties() throws Exception
  {
    //TODO make some caching here - like checking for last mod date.
    
    Properties props = new Properties();
    String jbossHomeDir = System.getProperty(DatasourceConfiguratorHelper.JBOSS_HOME_PROPERTY);
    URL fileUrl = new URL(jbossHomeDir + DATASOURCES_PROPERTIES);
    File propsFile = new File(fileUrl.getPath());
    
    FileInputStream inStream = null;
    try
    {
      inStream = new FileInputStream(propsFile);
      
      props.load(inStream);
    }
    finally
    {
      if (inStream != null)
      {
        inStream.close();
      }
    }
    
    return props;
  }

  /**
   * Runtime exceptions pass through unchanged; checked ones are wrapped, keeping the original
   * stack trace.
   */
  public RuntimeException decorateException(Exception e)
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

}
