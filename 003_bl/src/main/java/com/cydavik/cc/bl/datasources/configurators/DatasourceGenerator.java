/*
 * Builds JBoss-style datasource XML documents and an HA-JDBC cluster configuration from one
 * Properties bundle. The constructor reads every setting once, fills in defaults, and collects
 * per-datasource overrides into two maps keyed by datasource name or "*". Each generate method
 * then builds a fresh DOM document with a "datasources" root. It fills a map of tag names to
 * values, merges in the extra tags and connection properties, and turns that map into one
 * datasource element. The result is returned together with the connection details. Clustered
 * variants point at a "jdbc:ha-jdbc:" URL, while generateHajdbcConfiguration describes the two
 * physical databases behind that URL.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.datasources.ClusteredDatasourceInfo;
import com.cydavik.cc.bl.datasources.DatasourceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML datasource definitions generator (non-clustered, clustered and HA-JDBC).
 * Database settings are taken from a Properties bundle.
 */
public class DatasourceGenerator {
    /**
     * Default database names that HA-JDBC will work with.
     */
    private static final String[] DB_NAMES = new String[] { "DB1", "DB2" };
    
    /**
     * The three JNDI names are used as lookup keys into connectionProperties and
     * additionalConfiguration, so a "datasource.<name>." or "connection.property.<name>." override
     * only applies when <name> equals one of these values.
     */
    private String mainDatasourceName;
    private String clusterDatasourceName;
    private String quartzDatasourceName;
    private String databaseAddress;
    /**
     * After the constructor finishes, both ports are always non-null, because unparsable values
     * fall back to their defaults.
     */
    private Integer databasePort;
    private Integer backupProxyPort;
    private String databaseName;
    private String databaseUser;
    private String databasePass;
    /**
     * Both maps go from a datasource name (or "*" for every datasource) to an inner map of
     * parameter name to value. getConnectionProperties and putAdditionalTags merge "*" first and
     * the specific name second.
     */
    private Map connectionProperties;
    private Map additionalConfiguration;

    private String postgreDriver;
    private String hajdbcDriver;

    /**
     * Reads database settings properties.
     */
    public DatasourceGenerator(Properties props) {
        // Failing fast here keeps every later getProperty call free of null checks.
        if (props == null) {
            throw new RuntimeException("Invalid database generator properties");
        }

        // Each getProperty call supplies its own default, so an empty bundle still yields a
        // complete configuration.
        mainDatasourceName = props.getProperty("main.datasource", "CydavikDB");
        clusterDatasourceName = props.getProperty("cluster.datasource", "ClusterDB");
        quartzDatasourceName = props.getProperty("quartz.notx.datasource", "CydavikDBnoTX");

        databaseAddress = props.getProperty("database.address", "cc_db");
        databaseUser = props.getProperty("database.user", "ccuser");
        databasePass = props.getProperty("database.pass", "ccuser");
        databaseName = props.getProperty("database.name", "db_cydavik2");
        
        // Defaults for additional configurations.
        additionalConfiguration = new HashMap();
        // These wildcard pool settings live in the same inner map that updateParametersMap later
        // writes to, so a property such as "datasource.*.max-pool-size=40" replaces the 75 here.
        Map tempMap = new HashMap();
        additionalConfiguration.put("*", tempMap);
        tempMap.put("min-pool-size", "5");
        tempMap.put("max-pool-size", "75");
        tempMap.put("prepared-statement-cache-size", "25");
        
        // Read datasource.<name>.<parameter> properties; "*" as the name applies to all datasources.
        updateParametersMap(Pattern.compile("datasource\\.([^.]+)\\.(.+)"), props, additionalConfiguration);

        // UTF-8 is only a "*" default. A "connection.property.*.char.encoding" key replaces it,
        // because the regex takes everything after the name as the parameter.
        connectionProperties = new HashMap();
        tempMap = new HashMap();
        connectionProperties.put("*", tempMap);
        tempMap.put("char.encoding", "UTF-8");
        updateParametersMap(Pattern.compile("connection\\.property\\.([^.]+)\\.(.+)"), props, connectionProperties);

        // A non-numeric value such as "abc" makes new Integer throw NumberFormatException and
        // yields 5432 instead of aborting construction.
        String mayBeInt = props.getProperty("database.port", "5432");
        try {
            databasePort = new Integer(mayBeInt);
        } catch (NumberFormatException e) {
            databasePort = new Integer(5432);
        }

        // port at which HA-JDBC connects to the proxy
        mayBeInt = props.getProperty("backup.proxy.port", "4450");
        // Same fallback as the database port, but to 4450. createHajdbcCluster uses this port for
        // the second, localhost database.
        try {
            backupProxyPort = new Integer(mayBeInt);
        } catch (NumberFormatException e) {
            backupProxyPort = new Integer(4450);
        }
        
        postgreDriver = props.getProperty("postgre.driver", "org.postgresql.Driver");
        hajdbcDriver = props.getProperty("hajdbc.driver", "net.sf.hajdbc.sql.Driver");
    }

    /**
     * Updates key-value configuration map with the wildcard properties. Parse property name as "prefix.datasourceName.parameterName"
     * or "prefix.*.parameterName" where wildcard means all datasources.
     * @param pattern   Regex pattern for specific properties.
     * @param props Property bundle.
     * @param parametersMap Where to store result.
     */
    private void updateParametersMap(Pattern pattern, Properties props, Map parametersMap) {
        // The incoming map must already exist because defaults are placed in it before this call
        // and are meant to be overwritten, not replaced.
        if (parametersMap == null) {
            throw new IllegalArgumentException("Cannot update a null Map");
        }
        
        // Hashtable.entrySet only covers entries stored directly in this Properties object, not
        // any defaults chained behind it. Every key is cast to String, so a non-String key would
        // throw ClassCastException.
        Iterator it = props.entrySet().iterator();
        Map.Entry entry = null;
        while (it.hasNext()) {
            entry = (Map.Entry)it.next();
            String key = (String) entry.getKey();
            Matcher m;
            // matches() needs the whole key to fit. "datasource.CydavikDB.max-pool-size" gives
            // name "CydavikDB" and parameter "max-pool-size", while "datasources.min.pool.size"
            // fails because "datasource" must be followed directly by a dot.
            if ((m = pattern.matcher(key)).matches()) {
                String dsName = m.group(1);
                String propName = m.group(2);
                // Both groups are mandatory in the patterns used here, so after a successful match
                // they are never null. The check only matters for patterns with optional groups.
                if (dsName != null && propName != null) {
                    // Each property key is unique, so a given name and parameter pair is written
                    // once per scan. The only overwriting is of the defaults the constructor put
                    // in beforehand.
                    Map paramMapEntry = (Map)parametersMap.get(dsName);
                    if (paramMapEntry == null) {
                        // create new
                        paramMapEntry = new HashMap();
                        parametersMap.put(dsName, paramMapEntry);
                    } // if we already have then just reuse. values will be overwritten by the last encountered.
                    paramMapEntry.put(propName, entry.getValue());
                }
            }
        }
    }

    /**
     * Wraps the Cydavik database into a HA-JDBC datasource.
     */
    public DatasourceInfo generateCydavikDbClusterDatasource(String clusterName) throws Exception {
        // Each call builds its own Document, so returned DatasourceInfo objects never share DOM
        // nodes.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes

        Node root = doc.createElement("datasources");
        doc.appendChild(root);

        Map props = new HashMap();
        props.put("jndi-name", mainDatasourceName);
        // With cluster name "cc" the URL is "jdbc:ha-jdbc:cc", which HA-JDBC resolves through the
        // cluster id written by createHajdbcCluster.
        props.put("connection-url", getClusteredUrl(clusterName));
        props.put("driver-class", hajdbcDriver);
        props.put("user-name", databaseUser);
        props.put("password", databasePass);
        props.put("connection-properties", getConnectionProperties(mainDatasourceName));
        // This runs after the fixed keys, so an extra tag named like a fixed key (for example
        // "user-name") replaces that key's value in the XML.
        putAdditionalTags(props);
        
        // Transactional datasource
        root.appendChild(getDatasourceNode(doc, props, true));

        // The info repeats the values written into the XML so callers can read the connection
        // details without parsing the document.
        ClusteredDatasourceInfo info = new ClusteredDatasourceInfo();
        info.setConnectionUrl(getClusteredUrl(clusterName));
        info.setDatasource(doc);
        info.setDriverClass(hajdbcDriver);
        info.setName(mainDatasourceName);
        info.setPassword(databasePass);
        info.setUsername(databaseUser);
        info.setMbeanName(clusterName);
        // These ids match the two database elements in createHajdbcCluster, with DB_NAMES[0] as
        // the primary and DB_NAMES[1] as the localhost proxy.
        info.setDatabases(DB_NAMES);

        return info;
    }

    /**
     * Same construction as generateCydavikDbClusterDatasource, but under the Quartz JNDI name and
     * as a no-tx-datasource element.
     */
    public DatasourceInfo generateQuartzDbClusterDatasource(String clusterName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes

        Node root = doc.createElement("datasources");
        doc.appendChild(root);

        Map props = new HashMap();
        props.put("jndi-name", quartzDatasourceName);
        props.put("connection-url", getClusteredUrl(clusterName));
        props.put("driver-class", hajdbcDriver);
        props.put("user-name", databaseUser);
        props.put("password", databasePass);
        props.put("connection-properties", getConnectionProperties(quartzDatasourceName));
        putAdditionalTags(props);
        
        // Passing false makes the element "no-tx-datasource", which keeps Quartz connections
        // outside container transactions.
        root.appendChild(getDatasourceNode(doc, props, false));

        ClusteredDatasourceInfo info = new ClusteredDatasourceInfo();
        info.setConnectionUrl(getClusteredUrl(clusterName));
        info.setDatasource(doc);
        info.setDriverClass(hajdbcDriver);
        info.setName(quartzDatasourceName);
        info.setPassword(databasePass);
        info.setUsername(databaseUser);
        info.setMbeanName(clusterName);
        info.setDatabases(DB_NAMES);

        return info;
    }
    
    /**
    *  @return info of the datasource named clusterDatasourceName
    */
    public DatasourceInfo generateClusterLocalDatasource() throws Exception {
        // Connects straight to PostgreSQL with the plain driver rather than through HA-JDBC, and
        // registers the datasource under the cluster datasource name.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes

        Node root = doc.createElement("datasources");
        doc.appendChild(root);

        Map props = new HashMap();
        props.put("jndi-name", clusterDatasourceName);
        props.put("connection-url", getNonClusteredUrl(databaseAddress, databasePort));
        props.put("driver-class", postgreDriver);
        props.put("user-name", databaseUser);
        props.put("password", databasePass);
        props.put("connection-properties", getConnectionProperties(clusterDatasourceName));
        putAdditionalTags(props);
        
        root.appendChild(getDatasourceNode(doc, props, true));

        DatasourceInfo info = new DatasourceInfo();
        info.setConnectionUrl(getNonClusteredUrl(databaseAddress, databasePort));
        info.setDatasource(doc);
        info.setDriverClass(postgreDriver);
        info.setName(clusterDatasourceName);
        info.setPassword(databasePass);
        info.setUsername(databaseUser);

        return info;
    }

    /**
    *  @return info of the datasource named mainDatasourceName
    */
    public DatasourceInfo generateCydavikDbDatasource() throws Exception {
        // Non-clustered counterpart of generateCydavikDbClusterDatasource: same JNDI name, but a
        // direct PostgreSQL URL and driver.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes
        
        Node root = doc.createElement("datasources");
        doc.appendChild(root);

        Map props = new HashMap();
        props.put("jndi-name", mainDatasourceName);
        props.put("connection-url", getNonClusteredUrl(databaseAddress, databasePort));
        props.put("driver-class", postgreDriver);
        props.put("user-name", databaseUser);
        props.put("password", databasePass);
        props.put("connection-properties", getConnectionProperties(mainDatasourceName));
        putAdditionalTags(props);

        root.appendChild(getDatasourceNode(doc, props, true));
        
        DatasourceInfo info = new DatasourceInfo();
        info.setConnectionUrl(getNonClusteredUrl(databaseAddress, databasePort));
        info.setDatasource(doc);
        info.setDriverClass(postgreDriver);
        info.setName(mainDatasourceName);
        info.setPassword(databasePass);
        info.setUsername(databaseUser);
        
        return info;
    }

    /**
     * Non-clustered Quartz datasource: direct PostgreSQL URL, emitted as no-tx-datasource.
     */
    public DatasourceInfo generateQuartzDatasource() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes
        
        Node root = doc.createElement("datasources");
        doc.appendChild(root);

        Map props = new HashMap();
        props.put("jndi-name", quartzDatasourceName);
        props.put("connection-url", getNonClusteredUrl(databaseAddress, databasePort));
        props.put("driver-class", postgreDriver);
        props.put("user-name", databaseUser);
        props.put("password", databasePass);
        props.put("connection-properties", getConnectionProperties(quartzDatasourceName));
        putAdditionalTags(props);

        // Non-transactional datasource for Quartz.
        root.appendChild(getDatasourceNode(doc, props, false));
        
        DatasourceInfo info = new DatasourceInfo();
        info.setConnectionUrl(getNonClusteredUrl(databaseAddress, databasePort));
        info.setDatasource(doc);
        info.setDriverClass(postgreDriver);
        info.setName(quartzDatasourceName);
        info.setPassword(databasePass);
        info.setUsername(databaseUser);
        
        return info;
    }

    /**
     * Generates HA-JDBC configuration
     */
    public Document generateHajdbcConfiguration(String clusterName, String backupIp) throws Exception {
        // Produces a standalone "ha-jdbc" document rather than a datasource definition. Its
        // cluster id must equal the name passed to the clustered generate methods for their URLs
        // to resolve.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        // Create nodes

        Node root = doc.createElement("ha-jdbc");
        doc.appendChild(root);
        
        // The id "passive" is what the cluster element's default-sync attribute refers to, so
        // renaming one requires renaming the other.
        Element sync = doc.createElement("sync");
        sync.setAttribute("id", "passive");
        sync.setAttribute("class", "net.sf.hajdbc.sync.PassiveSynchronizationStrategy");
        root.appendChild(sync);
        
        root.appendChild(createHajdbcCluster(doc, clusterName, backupIp));

        return doc;
    }

    /**
     * Puts additional properties for this datasource from the additional configuration property map. Linked to
     * named parameters structure.
     * 
     * @param props Generated datasource properties map. Its "jndi-name" mapping selects the datasource-specific tags.
     */
    private void putAdditionalTags(Map props) {
        // The constructor always sets this map, so the guard only matters if the field is cleared
        // later.
        if (additionalConfiguration == null) {
            return;
        }

        // first use global defaults
        Map additionalTagsForAllDs = (Map)additionalConfiguration.get("*");
        // Because the wildcard tags are merged before "jndi-name" is read below, a "*" parameter
        // literally named jndi-name would change both the emitted name and which specific map is
        // looked up.
        if (additionalTagsForAllDs != null) {
            // Wildcard tags go in first and datasource-specific ones second, so putAll lets
            // specific values replace defaults; e.g. "*" max-pool-size 75 plus "CydavikDB"
            // max-pool-size 20 gives 20 for CydavikDB.
            props.putAll(additionalTagsForAllDs);
        }
        
        // then override defaults with those specified for specific datasources
        String dsName = (String)props.get("jndi-name");
        // A datasource map without a jndi-name only receives the wildcard tags.
        if (dsName != null) {
            Map additionalTagsForThisDs = (Map)additionalConfiguration.get(dsName);
            if (additionalTagsForThisDs != null) {
                props.putAll(additionalTagsForThisDs);
            }
        }
    }
    
    /**
     * Returns connection properties for specific datasource. Merges default connection properties and datasource-specific.
     * 
     * @param dsName Datasource name.
     */
    private Map getConnectionProperties(String dsName) {
        // A new map is built on each call, so the caller can store or change it without touching
        // connectionProperties.
        Map ret = new HashMap();
        if (connectionProperties == null) {
            return ret;
        }
        // For example, "*" holding char.encoding=UTF-8 and "ClusterDB" holding ssl=true gives
        // ClusterDB both entries, and a ClusterDB char.encoding would win over the wildcard.
        final Map propsForAll = (Map)connectionProperties.get("*");
        if (propsForAll != null) {
            ret.putAll(propsForAll);
        }
        
        final Map propsForDs = (Map)connectionProperties.get(dsName);
        if (propsForDs != null) {
            ret.putAll(propsForDs);
        }
        
        return ret;
    }

    /**
     * Cluster attributes are fixed here: simple balancer, passive default sync, XA transactions
     * and the PostgreSQL dialect. Only the id varies.
     */
    private Node createHajdbcCluster(Document doc, String clusterName, String backupIp) {
        Element clusterNode = doc.createElement("cluster");
        clusterNode.setAttribute("id", clusterName);
        clusterNode.setAttribute("balancer", "simple");
        clusterNode.setAttribute("default-sync", "passive");
        clusterNode.setAttribute("transactions", "xa");
        clusterNode.setAttribute("dialect", "net.sf.hajdbc.dialect.PostgreSQLDialect");

        // The primary database uses the configured address and port with weight 1.
        Node databaseNode = createHajdbcDatabaseNode(doc, databaseAddress, databasePort, DB_NAMES[0], 1);
        clusterNode.appendChild(databaseNode);

        // Keep *LOCALHOST* value in order to let the same configuration file running on both blades.
        databaseNode = createHajdbcDatabaseNode(doc, "localhost", backupProxyPort, DB_NAMES[1], 0);
        // The second database is always localhost at backupProxyPort with weight 0, so the same
        // file works unchanged on either host.
        clusterNode.appendChild(databaseNode);

        return clusterNode;
    }

    /**
     * Creates a HA-JDBC database element.
     *
     * @param address Database host.
     * @param weight Routing weight of the database.
     */
    private Node createHajdbcDatabaseNode(Document doc, String address, Integer port, String dbName, int weight) {
        // The id attribute is what ClusteredDatasourceInfo.setDatabases refers to through
        // DB_NAMES.
        Element databaseElement = doc.createElement("database");
        databaseElement.setAttribute("id", dbName);
        databaseElement.setAttribute("weight", Integer.toString(weight));

        Element temp = doc.createElement("driver");
        temp.appendChild(doc.createTextNode(postgreDriver));
        databaseElement.appendChild(temp);

        temp = doc.createElement("url");
        temp.appendChild(doc.createTextNode(getNonClusteredUrl(address, port) + "?charSet=UNICODE"));
        databaseElement.appendChild(temp);

        temp = doc.createElement("user");
        temp.appendChild(doc.createTextNode(databaseUser));
        databaseElement.appendChild(temp);

        temp = doc.createElement("password");
        temp.appendChild(doc.createTextNode(databasePass));
        databaseElement.appendChild(temp);

        return databaseElement;
    }

    /**
     * Creates a datasource element
     *
     * @param txDatasource  whether datasource is transactional
     */
    private Node getDatasourceNode(Document doc, Map props, boolean txDatasource) {
        // txDatasource picks the element name only. All child elements are built the same way for
        // both kinds.
        Node datasource = doc.createElement(txDatasource?"local-tx-datasource":"no-tx-datasource");

        // props is a HashMap, so the order of child elements follows hash order rather than
        // insertion order.
        Iterator it = props.entrySet().iterator();
        Map.Entry entry = null;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            String key = (String)entry.getKey();
            
            // Instead of becoming one element, this entry expands into one connection-property
            // element per map entry, with the name as an attribute and the value as text.
            if ("connection-properties".equals(key)) {
                Map conProps = (Map)entry.getValue();
                if (conProps == null) {
                    continue;
                }
                Iterator p = conProps.entrySet().iterator();
                while (p.hasNext()) {
                    // Reusing entry for the inner loop is harmless because the outer loop
                    // reassigns it before reading it again.
                    entry = (Map.Entry) p.next();
                    Element el = doc.createElement("connection-property");
                    el.setAttribute("name", (String) entry.getKey());
                    el.appendChild(doc.createTextNode((String) entry.getValue()));
                    datasource.appendChild(el);
                }
            } else {
                // Every other key becomes an element name, so an extra-tag parameter that is not a
                // valid XML name makes createElement throw a DOMException.
                Element el = doc.createElement(key);
                // toString lets non-String values such as Integer become text, but a null value
                // here would throw NullPointerException.
                el.appendChild(doc.createTextNode(entry.getValue().toString()));
                datasource.appendChild(el);
            }
        }

        return datasource;
    }

    public String getClusterDatasourceName() {
        return clusterDatasourceName;
    }

    public String getDatabaseAddress() {
        return databaseAddress;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabasePass() {
        return databasePass;
    }

    /**
     * Never null after construction. This is the parsed port, or 5432 when parsing failed.
     */
    public Integer getDatabasePort() {
        return databasePort;
    }

    public Integer getBackupProxyPort() {
        return backupProxyPort;
    }

    public String getDatabaseUser() {
        return databaseUser;
    }

    public String getHajdbcDriver() {
        return hajdbcDriver;
    }

    public String getMainDatasourceName() {
        return mainDatasourceName;
    }

    public String getPostgreDriver() {
        return postgreDriver;
    }

    public String getQuartzDatasourceName() {
        return quartzDatasourceName;
    }

    public String getNonClusteredUrl(String address, Integer databasePort) {
        return "jdbc:postgresql://" + address + (databasePort!=null?(":" + databasePort):"") + '/' + databaseName;
    }

    /**
     * With "cc" this gives "jdbc:ha-jdbc:cc". No validation is done on the cluster name.
     */
    public String getClusteredUrl(String clusterName) {
        return "jdbc:ha-jdbc:" + clusterName;
    }
    
    /**
     * Loads an inline property set, builds the cluster-local datasource and prints its XML, so
     * that a datasource document can be checked by hand.
     */
    public static void main(String[] args) {
        String x = "main.datasource=CydavikDB\n" +
    "cluster.datasource=ClusterDB\n" +
    "quartz.notx.datasource=CydavikDBnoTX\n" +
    "database.user=ccuser\n" +
    "database.pass=ccuser\n" +
    "database.address=cc_db\n" +
    "database.port=5432\n" +
    "database.name=db_cydavik2\n" +
    "connection.property.ClusterDB.ssl=true\n" +
    "connection.property.CydavikDB.ssl=true\n" +
    "connection.property.*.char.encoding=UTF-8\n" +
    "datasources.min.pool.size=5\n" +
    "datasources.max.pool.size=15\n" +
    "datasources.prepared.st.cache.size=25\n" +
    "datasource.CydavikDB.blah-blioh1=asdasdasdas\n" +
    "datasource.ClusterDB.blah-blioh2=gdfgdfgdf\n" +
    "datasource.*.blah-blioh=ghjghjghjgh\n" +
    "postgre.driver=org.postgresql.Driver\n" +
    "hajdbc.driver=net.sf.hajdbc.sql.Driver\n";
        // Properties.load(InputStream) reads ISO-8859-1, which matches the plain ASCII text above.
        ByteArrayInputStream is = new ByteArrayInputStream(x.getBytes());
        Properties props = new Properties();
        try {
            props.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DatasourceGenerator dsg = new DatasourceGenerator(props);
        // Only the DOM document of the generated info is written, to standard output.
        DatasourceConfiguratorHelper helper = DatasourceConfiguratorHelper.getInstance();
        try {
            DatasourceInfo info = dsg.generateClusterLocalDatasource();
            helper.writeXml(System.out, info.getDatasource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
