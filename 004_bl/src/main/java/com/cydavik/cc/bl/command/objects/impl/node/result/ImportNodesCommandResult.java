/*
 * Carries the outcome of a bulk node import back to the caller: one collection of Node objects,
 * eighteen typed collections of interface or element objects, and an untyped error collection. The
 * constructor takes all twenty collections by position and stores each reference as passed, with
 * no copying, null checks or validation. Each getter returns the stored reference itself and each
 * setter swaps it. A caller that changes a returned collection therefore changes what every later
 * reader of this result sees. Nothing in this class links a node to its interfaces; each
 * collection stands on its own.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;

import java.util.Collection;

public class ImportNodesCommandResult extends AbstractCommandResult {

	/**
	 * Fixed serialization version id; changing it makes earlier serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6094694609532440285L;
	
	/**
	 * Imported nodes; this class accepts null or an empty collection here, since nothing checks
	 * it.
	 */
	protected Collection<Node> collNodes;
	/**
	 * Each collection from here down holds one kind of interface object and is protected, so
	 * subclasses and classes in this package can read or replace it without going through the
	 * setters.
	 */
	protected Collection<OOBKVMInterface> collKvmInterfaces;
	protected Collection<OOBSerialInterface> collSerialInterfaces;
	protected Collection<RDPInterface> collRdpInterfaces;
	protected Collection<SSHInterface> collSSHInterfaces;
	protected Collection<TelnetInterface> collTelnetInterfaces;
	protected Collection<VNCInterface> collVncInterfaces;
	protected Collection<WebInterface> collWebInterfaces;
	protected Collection<DracKVMInterface> collDracKVMInterfaces;
	protected Collection<DracPowerInterface> collDracPowerInterfaces;
	protected Collection<IloKVMInterface> collIloKVMInterfaces;
	protected Collection<IloPowerInterface> collIloPowerInterfaces;
	protected Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces;
	protected Collection<RsaKVMInterface> collRsaKVMInterfaces;
	protected Collection<RsaPowerInterface> collRsaPowerInterfaces;
	protected Collection<IPMIInterface> collIpmiInterfaces;
	protected Collection<PowerInterface> collPowerInterfaces;
	protected Collection<PowerIQInterface> collPowerIQInterfaces;
	/**
	 * Holds CatElement objects even though the name says interfaces; its getter and setter keep
	 * the same name.
	 */
	protected Collection<CatElement> collCatElementInterfaces;

	/**
	 * Raw Collection, so the compiler enforces no element type; readers must cast each element and
	 * agree with whoever builds this result on what it holds.
	 */
	protected Collection collErrors;

	/**
	 * All arguments are collections passed by position. Swapping two typed arguments fails to
	 * compile because their generic element types differ, but a raw collection only raises an
	 * unchecked warning. When adding a new interface kind, keep the parameter order, field list
	 * and assignments in step.
	 */
	public ImportNodesCommandResult(Collection<Node> collNodes,
			Collection<OOBKVMInterface> collKvmInterfaces,
			Collection<OOBSerialInterface> collSerialInterfaces,
			Collection<RDPInterface> collRdpInterfaces,
			Collection<SSHInterface> collSSHInterfaces,
			Collection<TelnetInterface> collTelnetInterfaces, 
			Collection<VNCInterface> collVncInterfaces,
			Collection<WebInterface> collWebInterfaces,
			Collection<DracKVMInterface> collDracKVMInterfaces,
			Collection<DracPowerInterface> collDracPowerInterfaces, 
			Collection<IloKVMInterface> collIloKVMInterfaces,
			Collection<IloPowerInterface> collIloPowerInterfaces, 
			Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces, 
			Collection<RsaKVMInterface> collRsaKVMInterfaces,
			Collection<RsaPowerInterface> collRsaPowerInterfaces, 
			Collection<IPMIInterface> collIpmiInterfaces, 
			Collection<PowerInterface> collPowerInterfaces, 
			Collection<PowerIQInterface> collPowerIQInterfaces, 
			Collection<CatElement> collCatElementInterfaces, 
			Collection collErrors) {
		
		// Stores the caller's collections by reference, so later changes the caller makes to them
		// show through this result.
		this.collNodes = collNodes;
		this.collKvmInterfaces = collKvmInterfaces;
		this.collSerialInterfaces = collSerialInterfaces;
		this.collRdpInterfaces = collRdpInterfaces;
		this.collSSHInterfaces = collSSHInterfaces;
		this.collTelnetInterfaces = collTelnetInterfaces;
		this.collVncInterfaces = collVncInterfaces;
		this.collWebInterfaces = collWebInterfaces;
		this.collDracKVMInterfaces = collDracKVMInterfaces;
		this.collDracPowerInterfaces = collDracPowerInterfaces;
		this.collIloKVMInterfaces = collIloKVMInterfaces;
		this.collIloPowerInterfaces = collIloPowerInterfaces;
		this.collIntILO2PowerInterfaces = collIntILO2PowerInterfaces;
		this.collRsaKVMInterfaces = collRsaKVMInterfaces;
		this.collRsaPowerInterfaces = collRsaPowerInterfaces;
		this.collIpmiInterfaces = collIpmiInterfaces;
		this.collPowerInterfaces = collPowerInterfaces;
		this.collPowerIQInterfaces = collPowerIQInterfaces;
		this.collCatElementInterfaces = collCatElementInterfaces;
		
		// Errors come last in parameter order and, like the others, may be null or empty as far as
		// this class is concerned.
		this.collErrors = collErrors;
	}

	/**
	 * Returns the raw error collection, so callers get elements typed only as Object.
	 */
	public Collection getCollErrors() {
		return collErrors;
	}

	/**
	 * Replaces the error collection wholesale; a caller still holding the old one keeps seeing its
	 * old contents.
	 */
	public void setCollErrors(Collection collErrors) {
		this.collErrors = collErrors;
	}

	/**
	 * Getters hand out the live field, not a copy; copy at the call site if the result must stay
	 * unchanged.
	 */
	public Collection<Node> getCollNodes() {
		return collNodes;
	}

	/**
	 * Setters replace the whole reference rather than adding to the existing collection.
	 */
	public void setCollNodes(Collection<Node> collNodes) {
		this.collNodes = collNodes;
	}

	public Collection<OOBKVMInterface> getCollKvmInterfaces() {
		return collKvmInterfaces;
	}

	public void setCollKvmInterfaces(
			Collection<OOBKVMInterface> collKvmInterfaces) {
		this.collKvmInterfaces = collKvmInterfaces;
	}

	public Collection<OOBSerialInterface> getCollSerialInterfaces() {
		return collSerialInterfaces;
	}

	public void setCollSerialInterfaces(
			Collection<OOBSerialInterface> collSerialInterfaces) {
		this.collSerialInterfaces = collSerialInterfaces;
	}

	public Collection<RDPInterface> getCollRdpInterfaces() {
		return collRdpInterfaces;
	}

	public void setCollRdpInterfaces(Collection<RDPInterface> collRdpInterfaces) {
		this.collRdpInterfaces = collRdpInterfaces;
	}

	public Collection<SSHInterface> getCollSSHInterfaces() {
		return collSSHInterfaces;
	}

	public void setCollSSHInterfaces(Collection<SSHInterface> collSSHInterfaces) {
		this.collSSHInterfaces = collSSHInterfaces;
	}

	public Collection<TelnetInterface> getCollTelnetInterfaces() {
		return collTelnetInterfaces;
	}

	public void setCollTelnetInterfaces(
			Collection<TelnetInterface> collTelnetInterfaces) {
		this.collTelnetInterfaces = collTelnetInterfaces;
	}

	public Collection<VNCInterface> getCollVncInterfaces() {
		return collVncInterfaces;
	}

	public void setCollVncInterfaces(Collection<VNCInterface> collVncInterfaces) {
		this.collVncInterfaces = collVncInterfaces;
	}

	public Collection<WebInterface> getCollWebInterfaces() {
		return collWebInterfaces;
	}

	public void setCollWebInterfaces(Collection<WebInterface> collWebInterfaces) {
		this.collWebInterfaces = collWebInterfaces;
	}

	public Collection<DracKVMInterface> getCollDracKVMInterfaces() {
		return collDracKVMInterfaces;
	}

	public void setCollDracKVMInterfaces(
			Collection<DracKVMInterface> collDracKVMInterfaces) {
		this.collDracKVMInterfaces = collDracKVMInterfaces;
	}

	public Collection<DracPowerInterface> getCollDracPowerInterfaces() {
		return collDracPowerInterfaces;
	}

	public void setCollDracPowerInterfaces(
			Collection<DracPowerInterface> collDracPowerInterfaces) {
		this.collDracPowerInterfaces = collDracPowerInterfaces;
	}

	public Collection<IloKVMInterface> getCollIloKVMInterfaces() {
		return collIloKVMInterfaces;
	}

	public void setCollIloKVMInterfaces(
			Collection<IloKVMInterface> collIloKVMInterfaces) {
		this.collIloKVMInterfaces = collIloKVMInterfaces;
	}

	public Collection<IloPowerInterface> getCollIloPowerInterfaces() {
		return collIloPowerInterfaces;
	}

	public void setCollIloPowerInterfaces(
			Collection<IloPowerInterface> collIloPowerInterfaces) {
		this.collIloPowerInterfaces = collIloPowerInterfaces;
	}

	public Collection<IntegrityILO2PowerInterface> getCollIntILO2PowerInterfaces() {
		return collIntILO2PowerInterfaces;
	}

	public void setCollIntILO2PowerInterfaces(
			Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces) {
		this.collIntILO2PowerInterfaces = collIntILO2PowerInterfaces;
	}

	public Collection<RsaKVMInterface> getCollRsaKVMInterfaces() {
		return collRsaKVMInterfaces;
	}

	public void setCollRsaKVMInterfaces(
			Collection<RsaKVMInterface> collRsaKVMInterfaces) {
		this.collRsaKVMInterfaces = collRsaKVMInterfaces;
	}

	public Collection<RsaPowerInterface> getCollRsaPowerInterfaces() {
		return collRsaPowerInterfaces;
	}

	public void setCollRsaPowerInterfaces(
			Collection<RsaPowerInterface> collRsaPowerInterfaces) {
		this.collRsaPowerInterfaces = collRsaPowerInterfaces;
	}

	public Collection<IPMIInterface> getCollIpmiInterfaces() {
		return collIpmiInterfaces;
	}

	public void setCollIpmiInterfaces(Collection<IPMIInterface> collIpmiInterfaces) {
		this.collIpmiInterfaces = collIpmiInterfaces;
	}

	/**
	 * Generic power interfaces are kept in their own collection; this class never merges them with
	 * the vendor-specific power collections above.
	 */
	public Collection<PowerInterface> getCollPowerInterfaces() {
		return collPowerInterfaces;
	}

	public void setCollPowerInterfaces(
			Collection<PowerInterface> collPowerInterfaces) {
		this.collPowerInterfaces = collPowerInterfaces;
	}

	public Collection<PowerIQInterface> getCollPowerIQInterfaces() {
		return collPowerIQInterfaces;
	}

	public void setCollPowerIQInterfaces(
			Collection<PowerIQInterface> collPowerIQInterfaces) {
		this.collPowerIQInterfaces = collPowerIQInterfaces;
	}

	/**
	 * Returns the CatElement collection set in the constructor or by the setter below, possibly
	 * null.
	 */
	public Collection<CatElement> getCollCatElementInterfaces() {
		return collCatElementInterfaces;
	}

	public void setCollCatElementInterfaces(
			Collection<CatElement> collCatElementInterfaces) {
		this.collCatElementInterfaces = collCatElementInterfaces;
	}

}
