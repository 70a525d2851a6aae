/*
 * Gathers what is needed to request connection strings for a video group. This includes the group
 * key and a host address, plus an optional audit message, application key and primary node key.
 * The constructors accept growing sets of these values and leave the rest null. Setters can fill
 * in any field later.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;

/**
 * Provide the ability to get a connection string for all the nodes in a video
 * group.
 *
 */
public class GetVideoGroupConnectionStringCommand extends AsynchronousCommand {
	private static final long serialVersionUID = -4160317188449405246L;
	
	private VideoGroupPK videoGroupPK;
	
	/**
     * Set only to fetch back the connection string data for this node
     * instead of checking all nodes for a connection string.
     */
	private NodePK primaryNodePK;
	/**
	 * Stored as a plain string; no constructor or setter parses or checks it.
	 */
	private String ccHostAddress;
	/**
	 * Only the four-argument constructor or setAuditMessage sets this; otherwise it stays null.
	 */
	private String auditMessage;
	private ApplicationPK applicationPk;
	
	/**
	 * Every field starts null and must be filled through its setter.
	 */
	public GetVideoGroupConnectionStringCommand() {
		super();
	}
	
	/**
	 * Leaves auditMessage, applicationPk and primaryNodePK null.
	 */
	public GetVideoGroupConnectionStringCommand(VideoGroupPK videoGroupPk, String ccHostAddress) {
		this.videoGroupPK = videoGroupPk;
		this.ccHostAddress = ccHostAddress;
	}
	
	/**
	 * Leaves auditMessage and primaryNodePK null.
	 */
	public GetVideoGroupConnectionStringCommand(VideoGroupPK videoGroupPk, String ccHostAddress, ApplicationPK applicationPk) {
		this.videoGroupPK = videoGroupPk;
		this.ccHostAddress = ccHostAddress;
		this.applicationPk = applicationPk;
	}
	
	/**
	 * Sets every field except primaryNodePK, which only its setter can fill.
	 */
	public GetVideoGroupConnectionStringCommand(VideoGroupPK videoGroupPk, String ccHostAddress, String auditMessage,
			ApplicationPK applicationPk) {
		this.videoGroupPK = videoGroupPk;
		this.ccHostAddress = ccHostAddress;
		this.auditMessage = auditMessage;
		this.applicationPk = applicationPk;
	}

	public VideoGroupPK getVideoGroupPK() {
		return videoGroupPK;
	}

	public void setVideoGroupPK(VideoGroupPK videoGroupPK) {
		this.videoGroupPK = videoGroupPK;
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

	public String getAuditMessage() {
		return auditMessage;
	}

	public void setAuditMessage(String auditMessage) {
		this.auditMessage = auditMessage;
	}

	public ApplicationPK getApplicationPk() {
		return applicationPk;
	}

	public void setApplicationPK(ApplicationPK applicationPk) {
		this.applicationPk = applicationPk;
	}		
}
