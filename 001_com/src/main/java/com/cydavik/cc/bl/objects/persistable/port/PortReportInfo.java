/*
 * Plain serializable holder for one row of a port report. It carries the port, its appliance,
 * strings for device type, associated port, associated node and access application, the node
 * object, two flags, and a status and an availability. It has only getters and setters: nothing is
 * derived or checked, and every object field stays null until it is set.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;

import java.io.Serializable;

/**
 * One row of the port query report: a port with its appliance, its associations and its state.
 */
public class PortReportInfo implements Serializable {

	/**
	 * Java serialization of a row also serializes the port, appliance, node, status and
	 * availability objects it references.
	 */
	private static final long serialVersionUID = 3307720118472516915L;

	/**
	 * The port is held as the abstract Port type, so one row class serves every port subclass.
	 */
	private Port port;
	private Appliance appliance;
	private String deviceType;
	/**
	 * The associated port and node are kept as strings, separate from the Node object in node.
	 * Nothing here keeps the two in step.
	 */
	private String associatedPort;
	private String associatedNode;
	private String accessApplication;
	private Node node;
	/**
	 * configured and ghost are primitive booleans, so an unset row reads false for both, never
	 * null.
	 */
	private boolean configured;
	private boolean ghost;
	private InterfaceStatus status;
	private InterfaceAvailability availability;

	public PortReportInfo() {
	}

	public Port getPort() {
		return port;
	}

	public void setPort(Port port) {
		this.port = port;
	}

	public Appliance getAppliance() {
		return appliance;
	}

	public void setAppliance(Appliance appliance) {
		this.appliance = appliance;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getAssociatedPort() {
		return associatedPort;
	}

	public void setAssociatedPort(String associatedPort) {
		this.associatedPort = associatedPort;
	}

	public String getAssociatedNode() {
		return associatedNode;
	}

	public void setAssociatedNode(String associatedNode) {
		this.associatedNode = associatedNode;
	}

	public String getAccessApplication() {
		return accessApplication;
	}

	public void setAccessApplication(String accessApplication) {
		this.accessApplication = accessApplication;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public boolean isConfigured() {
		return configured;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	public InterfaceStatus getStatus() {
		return status;
	}

	public void setStatus(InterfaceStatus status) {
		this.status = status;
	}

	public InterfaceAvailability getAvailability() {
		return availability;
	}

	public void setAvailability(InterfaceAvailability availability) {
		this.availability = availability;
	}
}
