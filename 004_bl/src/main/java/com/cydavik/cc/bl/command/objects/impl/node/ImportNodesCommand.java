/*
 * Carries the data for a bulk node import: one collection of node DTOs plus one collection for
 * each interface DTO type. All of them are supplied together through the constructor and read back
 * through getters. The class does no work of its own. It stores each collection by reference, so
 * whatever executes the command sees the caller's collections, including any later changes to them
 * and any null passed in. Each collection can also be replaced after construction through its
 * setter, and the consumer reads whatever was stored last.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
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

public class ImportNodesCommand extends AbstractCommand {

	
	/**
	 * Version stamp that Java serialization compares when reading an instance back. Changing it
	 * makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -981598920935962462L;

	/**
	 * Declared without an element type, unlike every other collection here, so it holds whatever
	 * collection the constructor or setter was given. The typed getter hands it back as a
	 * collection of Node without checking its elements.
	 */
	protected Collection collNodes;
	
	/**
	 * Each interface collection is declared for a single DTO class, so a consumer can process each
	 * kind separately without testing element types.
	 */
	protected Collection<OOBKVMInterface> collKvmInterfaces;	
	protected Collection<OOBSerialInterface> collSerialInterfaces;
	protected Collection<RDPInterface> collRdpInterfaces;
	protected Collection<SSHInterface> collSSHInterfaces;
	protected Collection<TelnetInterface> collTelnetInterfaces;
	protected Collection<VNCInterface> collVncInterfaces;
	protected Collection<WebInterface> collWebInterfaces;
	
	/**
	 * These vendor-specific KVM and power interfaces get collections of their own rather than
	 * sharing the generic KVM and power collections.
	 */
	protected Collection<DracKVMInterface> collDracKVMInterfaces;
	protected Collection<DracPowerInterface> collDracPowerInterfaces;
	
	protected Collection<IloKVMInterface> collIloKVMInterfaces;
	protected Collection<IloPowerInterface> collIloPowerInterfaces;
	protected Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces;
	
	protected Collection<RsaKVMInterface> collRsaKVMInterfaces;
	protected Collection<RsaPowerInterface> collRsaPowerInterfaces;
	
	/**
	 * IPMI, generic power and PowerIQ interfaces likewise each have a separate collection.
	 */
	protected Collection<IPMIInterface> collIpmiInterfaces;
	protected Collection<PowerInterface> collPowerInterfaces;
	protected Collection<PowerIQInterface> collPowerIQInterfaces;
	
	/**
	 * CatElement entries travel in their own collection alongside the interface collections,
	 * although CatElement is not named as an interface type.
	 */
	protected Collection<CatElement> collCatElementInterfaces;
	
	/**
	 * Every argument is stored as given, with no copy and no null check. Because the element types
	 * differ, the compiler rejects two collections passed in swapped positions, unless raw
	 * collections are used. An interface kind that is absent from an import must still be passed,
	 * either as null or as an empty collection.
	 */
	public ImportNodesCommand(final Collection<Node> collNodes, 
			final Collection<OOBKVMInterface> collKvmInterfaces,
			final Collection<OOBSerialInterface> collSerialInterfaces,
			final Collection<RDPInterface> collRdpInterfaces,
			final Collection<SSHInterface> collSSHInterfaces,
			final Collection<TelnetInterface> collTelnetInterfaces,
			final Collection<VNCInterface> collVncInterfaces,
			final Collection<WebInterface> collWebInterfaces,
			
			final Collection<DracKVMInterface> collDracKVMInterfaces,
			final Collection<DracPowerInterface> collDracPowerInterfaces,
			final Collection<IloKVMInterface> collIloKVMInterfaces,
			final Collection<IloPowerInterface> collIloPowerInterfaces,
			final Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces,
			final Collection<RsaKVMInterface> collRsaKVMInterfaces,
			final Collection<RsaPowerInterface> collRsaPowerInterfaces,
			final Collection<IPMIInterface> collIpmiInterfaces, 
			final Collection<PowerInterface> collPowerInterfaces,
			final Collection<PowerIQInterface> collPowerIQInterfaces,
			final Collection<CatElement> collCatElementInterfaces) {
		
		// Each field is assigned from the parameter of the same name. Whatever was passed, null or
		// empty, is exactly what the matching getter later returns.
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
	}

	/**
	 * Returns the stored reference itself, so changes made through it alter the nodes that the
	 * command carries.
	 */
	public Collection<Node> getCollNodes() {
		return collNodes;
	}

	/**
	 * Replaces the reference outright. The earlier collection is neither merged with the new one
	 * nor copied.
	 */
	public void setCollNodes(Collection<Node> collNodes) {
		this.collNodes = collNodes;
	}

	/**
	 * Every getter below follows the same rule: the stored reference goes out unchanged and
	 * unvalidated.
	 */
	public Collection<OOBKVMInterface> getCollKvmInterfaces() {
		return collKvmInterfaces;
	}

	/**
	 * Every setter below likewise swaps in the caller's collection without copying or validating
	 * it.
	 */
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

	public void setCollRdpInterfaces(
			Collection<RDPInterface> collRdpInterfaces) {
		this.collRdpInterfaces = collRdpInterfaces;
	}

	public Collection<SSHInterface> getCollSSHInterfaces() {
		return collSSHInterfaces;
	}

	public void setCollSSHInterfaces(
			Collection<SSHInterface> collSSHInterfaces) {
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

	/**
	 * Returns the collection holding the IntegrityILO2PowerInterface DTOs, stored under a shorter
	 * field name than its type.
	 */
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

	/**
	 * A null passed for IPMI interfaces at construction stays null here unless this setter
	 * replaces it.
	 */
	public void setCollIpmiInterfaces(Collection<IPMIInterface> collIpmiInterfaces) {
		this.collIpmiInterfaces = collIpmiInterfaces;
	}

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
	 * Returns the CatElement collection exactly as it was stored, which can be null if null was
	 * passed in.
	 */
	public Collection<CatElement> getCollCatElementInterfaces() {
		return collCatElementInterfaces;
	}

	/**
	 * This is the last setter. Like the others, it can be called at any time before the command is
	 * consumed, and the most recent value is the one that counts.
	 */
	public void setCollCatElementInterfaces(
			Collection<CatElement> collCatElementInterfaces) {
		this.collCatElementInterfaces = collCatElementInterfaces;
	}
	
}
