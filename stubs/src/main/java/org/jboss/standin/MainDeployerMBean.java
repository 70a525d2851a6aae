// Stand-in for the management interface of JBoss 4.2's MainDeployer (jboss.system:service=MainDeployer): the deploy and undeploy operations that DatasourcesService calls for its -ds.xml files.
package org.jboss.standin;

import java.net.URL;

public interface MainDeployerMBean {
	void deploy(URL url) throws Exception;

	void undeploy(URL url) throws Exception;
}
