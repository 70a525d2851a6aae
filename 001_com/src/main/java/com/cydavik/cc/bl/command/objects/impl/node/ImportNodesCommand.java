/*
 * Bundles the data for a node import into one command object: a collection of Node DTOs, one
 * collection for each kind of access or power interface DTO, and a collection of CatElement items.
 * The constructor takes all twenty collections in a fixed positional order and stores each
 * reference unchanged. Every field then has a getter and a setter that read or replace that
 * reference without copying or checking it. No method here performs any import work; the class
 * only carries state on top of ImportDTOCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.ImportDTOCommand;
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
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;

import java.util.Collection;

/**
 * Extends ImportDTOCommand and adds only state: twenty protected collections that subclasses and
 * classes in this package can read and write directly, bypassing the setters.
 */
public class ImportNodesCommand extends ImportDTOCommand {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * instances serialized before the change unreadable.
     */
    private static final long serialVersionUID = -981598920935962462L;

    /**
     * Declared with the raw Collection type, unlike the other nineteen fields, so code with direct
     * field access can store any collection here; the constructor and setter still accept only
     * Collection<Node>.
     */
    protected Collection collNodes;
    /**
     * Each of these fields holds the DTOs of one interface type and is filled only by its matching
     * constructor position or setter; a field is null whenever null was passed for it.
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
    /**
     * Kept apart from collIloPowerInterfaces because its element type is
     * IntegrityILO2PowerInterface; the two collections are never merged in this class.
     */
    protected Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces;
    protected Collection<RsaKVMInterface> collRsaKVMInterfaces;
    protected Collection<RsaPowerInterface> collRsaPowerInterfaces;
    protected Collection<IPMIInterface> collIpmiInterfaces;
    protected Collection<PowerInterface> collPowerInterfaces;
    protected Collection<PowerIQInterface> collPowerIQInterfaces;
    protected Collection<UCSKVMInterface> collUCSKVMInterfaces;
    /**
     * The only field whose element type is not named as an interface, yet it is handled exactly
     * like the rest and is set from the last constructor parameter.
     */
    protected Collection<CatElement> collCatElementInterfaces;

    /**
     * Takes the twenty collections positionally, in the same order as the fields are declared.
     * Because each parameter has a different element type, passing, for example, a
     * Collection<SSHInterface> in the Telnet position fails to compile, unless a raw Collection is
     * passed. No argument is checked, so a null argument is stored as null and later returned by
     * the matching getter.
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
            final Collection<UCSKVMInterface> collUCSKVMInterfaces,
            final Collection<CatElement> collCatElementInterfaces) {
        // The ImportDTOCommand constructor runs while every field of this class still holds null,
        // before any of the assignments below.
        super();
        // Each assignment stores the caller's reference itself, so adding to or clearing a passed
        // collection after construction changes what the getters return.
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
        this.collUCSKVMInterfaces = collUCSKVMInterfaces;
        this.collCatElementInterfaces = collCatElementInterfaces;
    }

    /**
     * Returns the raw field as Collection<Node> through an unchecked conversion; an element of
     * another type put into it through the raw field would only fail, with a ClassCastException,
     * when read as a Node.
     */
    public Collection<Node> getCollNodes() {
        return this.collNodes;
    }


    /**
     * Replaces the reference rather than merging into the old collection; a null argument leaves
     * the command with no node collection.
     */
    public void setCollNodes(Collection<Node> collNodes) {
        this.collNodes = collNodes;
    }


    /**
     * Like every getter here, returns the stored collection itself, so a caller that modifies it
     * alters this command's content.
     */
    public Collection<OOBKVMInterface> getCollKvmInterfaces() {
        return this.collKvmInterfaces;
    }


    /**
     * Like every setter here, swaps in the given reference with no copy and no null check.
     */
    public void setCollKvmInterfaces(Collection<OOBKVMInterface> collKvmInterfaces) {
        this.collKvmInterfaces = collKvmInterfaces;
    }


    public Collection<OOBSerialInterface> getCollSerialInterfaces() {
        return this.collSerialInterfaces;
    }


    public void setCollSerialInterfaces(
                                        Collection<OOBSerialInterface> collSerialInterfaces) {
        this.collSerialInterfaces = collSerialInterfaces;
    }


    public Collection<RDPInterface> getCollRdpInterfaces() {
        return this.collRdpInterfaces;
    }


    public void setCollRdpInterfaces(Collection<RDPInterface> collRdpInterfaces) {
        this.collRdpInterfaces = collRdpInterfaces;
    }


    public Collection<SSHInterface> getCollSSHInterfaces() {
        return this.collSSHInterfaces;
    }


    public void setCollSSHInterfaces(Collection<SSHInterface> collSSHInterfaces) {
        this.collSSHInterfaces = collSSHInterfaces;
    }


    public Collection<TelnetInterface> getCollTelnetInterfaces() {
        return this.collTelnetInterfaces;
    }


    public void setCollTelnetInterfaces(
                                        Collection<TelnetInterface> collTelnetInterfaces) {
        this.collTelnetInterfaces = collTelnetInterfaces;
    }


    public Collection<VNCInterface> getCollVncInterfaces() {
        return this.collVncInterfaces;
    }


    public void setCollVncInterfaces(Collection<VNCInterface> collVncInterfaces) {
        this.collVncInterfaces = collVncInterfaces;
    }


    public Collection<WebInterface> getCollWebInterfaces() {
        return this.collWebInterfaces;
    }


    public void setCollWebInterfaces(Collection<WebInterface> collWebInterfaces) {
        this.collWebInterfaces = collWebInterfaces;
    }


    public Collection<DracKVMInterface> getCollDracKVMInterfaces() {
        return this.collDracKVMInterfaces;
    }


    public void setCollDracKVMInterfaces(
                                         Collection<DracKVMInterface> collDracKVMInterfaces) {
        this.collDracKVMInterfaces = collDracKVMInterfaces;
    }


    public Collection<DracPowerInterface> getCollDracPowerInterfaces() {
        return this.collDracPowerInterfaces;
    }


    public void setCollDracPowerInterfaces(
                                           Collection<DracPowerInterface> collDracPowerInterfaces) {
        this.collDracPowerInterfaces = collDracPowerInterfaces;
    }


    public Collection<IloKVMInterface> getCollIloKVMInterfaces() {
        return this.collIloKVMInterfaces;
    }


    public void setCollIloKVMInterfaces(
                                        Collection<IloKVMInterface> collIloKVMInterfaces) {
        this.collIloKVMInterfaces = collIloKVMInterfaces;
    }


    public Collection<IloPowerInterface> getCollIloPowerInterfaces() {
        return this.collIloPowerInterfaces;
    }


    public void setCollIloPowerInterfaces(
                                          Collection<IloPowerInterface> collIloPowerInterfaces) {
        this.collIloPowerInterfaces = collIloPowerInterfaces;
    }
    
    
    public Collection<IntegrityILO2PowerInterface> getCollIntILO2PowerInterfaces() {
        return this.collIntILO2PowerInterfaces;
    }


    public void setCollIntILO2PowerInterfaces(
                                          Collection<IntegrityILO2PowerInterface> 
                                          collIntILO2PowerInterfaces) {
        this.collIntILO2PowerInterfaces = collIntILO2PowerInterfaces;
    }


    public Collection<RsaKVMInterface> getCollRsaKVMInterfaces() {
        return this.collRsaKVMInterfaces;
    }


    public void setCollRsaKVMInterfaces(
                                        Collection<RsaKVMInterface> collRsaKVMInterfaces) {
        this.collRsaKVMInterfaces = collRsaKVMInterfaces;
    }


    public Collection<RsaPowerInterface> getCollRsaPowerInterfaces() {
        return this.collRsaPowerInterfaces;
    }


    public void setCollRsaPowerInterfaces(
                                          Collection<RsaPowerInterface> collRsaPowerInterfaces) {
        this.collRsaPowerInterfaces = collRsaPowerInterfaces;
    }


    public Collection<IPMIInterface> getCollIpmiInterfaces() {
        return this.collIpmiInterfaces;
    }


    public void setCollIpmiInterfaces(
                                      Collection<IPMIInterface> collIpmiInterfaces) {
        this.collIpmiInterfaces = collIpmiInterfaces;
    }


    public Collection<PowerInterface> getCollPowerInterfaces() {
        return this.collPowerInterfaces;
    }


    public void setCollPowerInterfaces(
                                       Collection<PowerInterface> collPowerInterfaces) {
        this.collPowerInterfaces = collPowerInterfaces;
    }


    public Collection<PowerIQInterface> getCollPowerIQInterfaces() {
        return this.collPowerIQInterfaces;
    }


    public void setCollPowerIQInterfaces(
                                         Collection<PowerIQInterface> collPowerIQInterfaces) {
        this.collPowerIQInterfaces = collPowerIQInterfaces;
    }


    public Collection<UCSKVMInterface> getCollUCSKVMInterfaces() {
        return this.collUCSKVMInterfaces;
    }


    public void setCollUCSKVMInterfaces(
                                        Collection<UCSKVMInterface> collUCSKVMInterfaces) {
        this.collUCSKVMInterfaces = collUCSKVMInterfaces;
    }


    /**
     * Returns whatever the constructor or the last setter call stored, which may be null.
     */
    public Collection<CatElement> getCollCatElementInterfaces() {
        return this.collCatElementInterfaces;
    }


    /**
     * Like the other setters, it keeps no reference to the collection it replaces.
     */
    public void setCollCatElementInterfaces(Collection<CatElement> collCatElementInterfaces) {
        this.collCatElementInterfaces = collCatElementInterfaces;
    }

}
