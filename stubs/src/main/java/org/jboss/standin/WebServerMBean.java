// Stand-in for the management interface of JBoss 4.2's web server service (jboss.web:service=WebServer).
package org.jboss.standin;

public interface WebServerMBean {
	void stopConnectors() throws Exception;
}
