/*
 * Wraps an SSH server for export. It reports the server's port, starts the server, checks whether
 * a TCP port can be bound, and restarts the service through JMX. setServiceName must be called
 * before reloadConfiguration.
 */
package com.cydavik.cc.bl.net.server.ssh;

import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.MBeanAware;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class CCSSHServerExportObject implements CCServerExportObject, MBeanAware{
    private CCSSHServer server;
    private ObjectName serviceName;
    private Class mbeanClass;

    public CCSSHServerExportObject(CCSSHServer server){
        this.server = server;
    }
    public int[] getServerPort() {
        // Wraps the server's single port in a one-element array.
        return new int[]{this.server.getPort()};
    }

    public void testTcpPortAvailability(int port) throws Exception {
        ServerSocket s = null;
        try {
            s = new ServerSocket();
            // A failed bind throws out of the method, so a normal return means the port was free
            // on the local host address; the finally block releases it either way.
            s.bind(new InetSocketAddress(InetAddress.getLocalHost(),port));
        }
        finally {
            if (s != null){
                s.close();
            }
        }
    }

    public void reloadConfiguration() {
        try {
            // Uses the first MBean server registered in this JVM; if none exists, get(0) throws
            // and is wrapped below.
            MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
            // Stop runs before start so the named service restarts and reloads its configuration.
            server.invoke(serviceName,"stop",null,null);
            server.invoke(serviceName,"start",null,null);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
    }

    public void setServiceName(ObjectName name) {
        this.serviceName = name;
    }

    public void setServiceClass(Class clazz) {
        this.mbeanClass = clazz;
    }

    public void startServer(){
        this.server.start(this.getServerPort());
    }
}
