package com.cydavik.cc.bl.webservice.common.noc;

/**
 * clusterId and HeartbeatUID are required on the wire; recentClusters may be empty.
 */
public class HeartBeatResponse {
    protected String clusterId;
    protected String heartbeatUID;
    /**
     * After deserialization this is never null, only empty, but a value set in code may still be
     * null.
     */
    protected ClusterType[] recentClusters;

    public HeartBeatResponse() {
    }

    public HeartBeatResponse(String clusterId, String heartbeatUID, ClusterType[] recentClusters) {
        this.clusterId = clusterId;
        this.heartbeatUID = heartbeatUID;
        this.recentClusters = recentClusters;
    }

    /**
     * Gets the value of the clusterId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClusterId() {
        return clusterId;
    }

    /**
     * Sets the value of the clusterId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClusterId(String value) {
        this.clusterId = value;
    }

    public String getHeartbeatUID() {
        return heartbeatUID;
    }

    public void setHeartbeatUID(String value) {
       this.heartbeatUID = value;
    }

    public ClusterType[] getRecentClusters() {
        return recentClusters;
    }

    public void setRecentClusters(ClusterType[] value) {
       this.recentClusters = value;
    }

}
