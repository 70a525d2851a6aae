/*
 * Copies the sshserver.port configuration property onto a CCSSHServer and ignores every other
 * server type. A missing property keeps the current port, and a value outside 1..65535 is ignored.
 * A non-numeric value makes parseInt throw, and that exception is rethrown as it is because it is
 * already a RuntimeException.
 */
package com.cydavik.cc.bl.net.server.ssh;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.net.CCServerConfigurator;
import com.cydavik.cc.bl.net.server.CCServer;
import com.cydavik.cc.bl.util.BeanHelper;

public class CCSSHServerDatabaseConfigurator implements CCServerConfigurator {
	public void configure(CCServer server) {
	    if (!(server instanceof CCSSHServer))
	        return;
	    
	        
	    try {
	        ConfigManager configManager = BeanHelper.getConfigManager();
	        
	        String portAsString = null;
	        try {
	            portAsString = configManager.getProperty("sshserver.port");
	        } catch (ConfigurationPropertyNotFoundException e) {
	            return; // Leave default
	        }
	        

            // Example: "2022" sets port 2022, "0" or "70000" leave the port unchanged, and "abc"
            // throws NumberFormatException out of configure.
            int port = Integer.parseInt(portAsString);
	        if (port>0 && port < 65536)
	            ((CCSSHServer)server).setPort(port);
	        
	    } catch (Exception e) { throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e); }
	}
}
