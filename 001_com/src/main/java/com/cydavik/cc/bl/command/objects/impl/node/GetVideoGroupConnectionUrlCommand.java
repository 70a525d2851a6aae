/*
 * Collects what an asynchronous command needs to produce a connection URL for a video group. It
 * holds the group key, a host address, operating system and browser names, and optionally an audit
 * message and a display identifier. Three constructors fill growing subsets of these fields. No
 * constructor sets primaryNodePK, which is present only after setPrimaryNodePK is called.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * Get the URL needed to start CommandCenter KVM sessions to a video group.
 */
public class GetVideoGroupConnectionUrlCommand extends AsynchronousCommand {
    private static final long serialVersionUID = -3875655686048424466L;

    /**
     * Get the URL needed to start CommandCenter KVM sessions to a video group.
     */
    public GetVideoGroupConnectionUrlCommand() {
        // Leaves every field null, so all values come only from the setters.
        super();
    }

    /**
     * Get the URL needed to start CommandCenter KVM sessions to a video group.
     */
    public GetVideoGroupConnectionUrlCommand(VideoGroupPK pk,
            String ccHostAddress, String osName, String browserName) {
        // With this form, auditMessage, displayId and primaryNodePK stay null.
        this.videoGroupPK = pk;
        this.ccHostAddress = ccHostAddress;
        this.osName = osName;
        this.browserName = browserName;
    }

    /**
     * Get the URL needed to start CommandCenter KVM sessions to a video group.
     */
    public GetVideoGroupConnectionUrlCommand(VideoGroupPK pk,
            String ccHostAddress, String osName, String browserName,
            String auditMessage) {
        // This form adds the audit message; displayId and primaryNodePK stay null.
        this.videoGroupPK = pk;
        this.ccHostAddress = ccHostAddress;
        this.osName = osName;
        this.browserName = browserName;
        this.auditMessage = auditMessage;
    }

    /**
     * This is the only constructor that sets displayId; the others leave it null until
     * setDisplayId is called.
     */
    public GetVideoGroupConnectionUrlCommand(VideoGroupPK pk,
            String ccHostAddress, String osName, String browserName,
            String auditMessage, String displayName) {
        this.videoGroupPK = pk;
        this.ccHostAddress = ccHostAddress;
        this.osName = osName;
        this.browserName = browserName;
        this.auditMessage = auditMessage;
        // The displayName parameter is stored in displayId, and getDisplayId returns it.
        this.displayId = displayName;
    }

    public VideoGroupPK getVideoGroupPK() {
        return videoGroupPK;
    }

    public void setVideoGroupPK(VideoGroupPK pk) {
        this.videoGroupPK = pk;
    }

    public NodePK getPrimaryNodePK() {
        return primaryNodePK;
    }

    public void setPrimaryNodePK(NodePK primaryNodePK) {
        this.primaryNodePK = primaryNodePK;
    }

    public String getCcHostAddress() {
        return ccHostAddress;
    }

    public void setCcHostAddress(String ccHostAddress) {
        this.ccHostAddress = ccHostAddress;
    }

    public String getBrowserName() {
        return browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    private VideoGroupPK videoGroupPK;
    private NodePK primaryNodePK;
    private String ccHostAddress;
    private String osName;
    private String browserName;
    private String auditMessage;
    private String displayId;

}
