/*
 * Holds the two request values, a heartbeat UID string and a ClusterType, with a no-argument
 * constructor and setters for filling it field by field, as HeartBeatRequest_LiteralSerializer
 * does.
 */
package com.cydavik.cc.bl.webservice.common.noc;

public class HeartBeatRequest {
    protected String heartbeatUID;
    protected ClusterType cluster;

    public HeartBeatRequest() {
    }

    public HeartBeatRequest(String heartbeatUID, ClusterType cluster) {
        this.heartbeatUID = heartbeatUID;
        this.cluster = cluster;
    }

    public String getHeartbeatUID() {
        return heartbeatUID;
    }

    public void setHeartbeatUID(String value) {
        this.heartbeatUID = value;
    }

    public ClusterType getCluster() {
        return cluster;
    }

    public void setCluster(ClusterType value) {
        this.cluster = value;
    }

}
