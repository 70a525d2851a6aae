/*
 * JBoss service management interface exposing its settings as string getter and setter pairs.
 */
package com.cydavik.cc.bl.clustering;

import org.jboss.system.ServiceMBean;

public interface ClusteringManagerMBean extends ServiceMBean {
    public void setJndiName(String jndiName);
    public String getJndiName();
    public String getDatasourceJNDILocation();
    /**
     * Declared to throw any Exception, so callers must handle checked failures.
     */
    public void setDatasourceJNDILocation(String datasourceJNDILocation) throws Exception;
    public String getPortNumber();
    /**
     * The port is passed as text and this setter declares NumberFormatException for non-numeric
     * input.
     */
    public void setPortNumber(String portNumber) throws NumberFormatException;
    public void setStateJndiName(String jndiName);
    public String getStateJndiName();
    public String getJoinTimeout();
    /**
     * The join timeout is also text and may raise NumberFormatException.
     */
    public void setJoinTimeout(String joinTimeout) throws NumberFormatException;
    public String getMonitorJndiName();
    public void setMonitorJndiName(String monitorJndiName);
    public String getClusterDS();
    public void setClusterDS(String clusterDS);
}
