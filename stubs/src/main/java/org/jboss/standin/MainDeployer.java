// Stand-in for JBoss 4.2's MainDeployer (jboss.system:service=MainDeployer) with its JCA datasource deployer: deploy(URL) of a -ds.xml binds each datasource it defines under java:/<jndi-name>; undeploy(URL) unbinds them.
package org.jboss.standin;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.jboss.deployment.DeploymentException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainDeployer implements MainDeployerMBean {

	private static final Logger log = Logger.getLogger(MainDeployer.class);

	/** The datasources each deployed file bound, by the file's URL. */
	private final Map<String, List<TxDataSource>> deployed = new HashMap<String, List<TxDataSource>>();
	private final Map<TxDataSource, String> names = new HashMap<TxDataSource, String>();

	public synchronized void deploy(URL url) throws Exception {
		// Only -ds.xml files are accepted here, while JBoss 4.2's MainDeployer also hands .jar,
		// .war, .ear, .sar and other archives to their deployers.
		if (!url.getPath().endsWith("-ds.xml"))
			throw new DeploymentException("No deployer accepts " + url + " (only -ds.xml datasources are deployed here)");
		if (deployed.containsKey(url.toString()))
			undeploy(url);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement();
		List<TxDataSource> sources = new ArrayList<TxDataSource>();
		deployed.put(url.toString(), sources);
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element ds = (Element) n;
			boolean tx;
			// Only local-tx-datasource and no-tx-datasource are read, so a file with an
			// xa-datasource fails here, though JBoss's JCA deployer supports it; each name is
			// always bound under java:/.
			if (ds.getTagName().equals("local-tx-datasource"))
				tx = true;
			else if (ds.getTagName().equals("no-tx-datasource"))
				tx = false;
			else
				throw new DeploymentException("Unsupported datasource kind <" + ds.getTagName() + "> in " + url);
			String jndiName = text(ds, "jndi-name", null);
			String connectionUrl = text(ds, "connection-url", null);
			if (jndiName == null || connectionUrl == null)
				throw new DeploymentException("jndi-name and connection-url are required in " + url);
			Properties props = new Properties();
			NodeList cp = ds.getElementsByTagName("connection-property");
			for (int i = 0; i < cp.getLength(); i++) {
				Element p = (Element) cp.item(i);
				props.setProperty(p.getAttribute("name"), p.getTextContent().trim());
			}
			String user = text(ds, "user-name", null);
			if (user != null)
				props.setProperty("user", user);
			String password = text(ds, "password", null);
			if (password != null)
				props.setProperty("password", password);
			TxDataSource source;
			try {
				source = new TxDataSource(jndiName, text(ds, "driver-class", "org.postgresql.Driver"), connectionUrl, props, tx,
						Integer.parseInt(text(ds, "max-pool-size", "20")));
			} catch (Exception e) {
				throw new DeploymentException("Cannot create datasource " + jndiName + " of " + url + ": " + e, e);
			}
			String name = "java:/" + jndiName;
			Naming.bind(new InitialContext(), name, source);
			sources.add(source);
			names.put(source, name);
			log.info("Bound datasource " + name + " (" + (tx ? "local-tx" : "no-tx") + ", " + connectionUrl + ") from " + url);
		}
	}

	public synchronized void undeploy(URL url) throws Exception {
		List<TxDataSource> sources = deployed.remove(url.toString());
		if (sources == null)
			return;
		for (TxDataSource s : sources) {
			String name = names.remove(s);
			Naming.unbind(new InitialContext(), name);
			s.close();
			log.info("Unbound datasource " + name);
		}
	}

	private static String text(Element parent, String tag, String dflt) {
		NodeList l = parent.getElementsByTagName(tag);
		return l.getLength() == 0 ? dflt : l.item(0).getTextContent().trim();
	}
}
