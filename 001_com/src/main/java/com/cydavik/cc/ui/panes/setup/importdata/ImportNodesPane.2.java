package com.cydavik.cc.ui.panes.setup.importdata;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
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
import java.util.ArrayList;
import java.util.Collection;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * String literals and separators are written inline in this class, so these inspections are
 * suppressed.
 */
@SuppressWarnings( { "HardCodedStringLiteral", "MagicNumber", "MagicCharacter" })
public class ImportNodesPane extends ImportPane {

    // These pending collections hold the parsed entries for each interface type. addTreeItemToNode
    // reads them and filters them by node name.
    private Collection<OOBKVMInterface> collKvmInterfaces = new ArrayList<OOBKVMInterface>();

    private Collection<OOBSerialInterface> collSerialInterfaces = new ArrayList<OOBSerialInterface>();

    private Collection<RDPInterface> collRdpInterfaces = new ArrayList<RDPInterface>();

    private Collection<SSHInterface> collSSHInterfaces = new ArrayList<SSHInterface>();

    private Collection<TelnetInterface> collTelnetInterfaces =
            new ArrayList<TelnetInterface>();

    private Collection<VNCInterface> collVncInterfaces = new ArrayList<VNCInterface>();

    private Collection<WebInterface> collWebInterfaces = new ArrayList<WebInterface>();

    private Collection<DracKVMInterface> collDracKVMInterfaces =
            new ArrayList<DracKVMInterface>();

    private Collection<DracPowerInterface> collDracPowerInterfaces =
            new ArrayList<DracPowerInterface>();

    private Collection<IloKVMInterface> collIloKVMInterfaces =
            new ArrayList<IloKVMInterface>();

    private Collection<IloPowerInterface> collIloPowerInterfaces =
            new ArrayList<IloPowerInterface>();

    private Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces =
            new ArrayList<IntegrityILO2PowerInterface>();

    private Collection<RsaKVMInterface> collRsaKVMInterfaces =
            new ArrayList<RsaKVMInterface>();

    private Collection<RsaPowerInterface> collRsaPowerInterfaces =
            new ArrayList<RsaPowerInterface>();

    private Collection<IPMIInterface> collIpmiInterfaces =
            new ArrayList<IPMIInterface>();

    private Collection<PowerInterface> collPowerInterfaces =
            new ArrayList<PowerInterface>();

    private Collection<PowerIQInterface> collPowerIQInterfaces =
            new ArrayList<PowerIQInterface>();

    private Collection<UCSKVMInterface> collUCSKVMInterfaces =
            new ArrayList<UCSKVMInterface>();

    private Collection<CatElement> collCatElement = new ArrayList<CatElement>();

    // These imported collections are handed to addTreeItem together with each matching entry.
    // There is one for each pending collection, and they are paired by type.
    private Collection<OOBKVMInterface> collImportedKvmInterfaces =
            new ArrayList<OOBKVMInterface>();

    private Collection<OOBSerialInterface> collImportedSerialInterfaces =
            new ArrayList<OOBSerialInterface>();

    private Collection<RDPInterface> collImportedRdpInterfaces = new ArrayList<RDPInterface>();

    private Collection<SSHInterface> collImportedSSHInterfaces = new ArrayList<SSHInterface>();

    private Collection<TelnetInterface> collImportedTelnetInterfaces =
            new ArrayList<TelnetInterface>();

    private Collection<VNCInterface> collImportedVncInterfaces = new ArrayList<VNCInterface>();

    private Collection<WebInterface> collImportedWebInterfaces = new ArrayList<WebInterface>();

    private Collection<DracKVMInterface> collImportedDracKVMInterfaces =
            new ArrayList<DracKVMInterface>();

    private Collection<DracPowerInterface> collImportedDracPowerInterfaces =
            new ArrayList<DracPowerInterface>();

    private Collection<IloKVMInterface> collImportedIloKVMInterfaces =
            new ArrayList<IloKVMInterface>();

    private Collection<IloPowerInterface> collImportedIloPowerInterfaces =
            new ArrayList<IloPowerInterface>();

    private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces =
            new ArrayList<IntegrityILO2PowerInterface>();

    private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces =
            new ArrayList<RsaKVMInterface>();

    private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces =
            new ArrayList<RsaPowerInterface>();

    private Collection<IPMIInterface> collImportedIpmiInterfaces =
            new ArrayList<IPMIInterface>();

    private Collection<PowerInterface> collImportedPowerInterfaces =
            new ArrayList<PowerInterface>();

    private Collection<PowerIQInterface> collImportedPowerIQInterfaces =
            new ArrayList<PowerIQInterface>();

    private Collection<UCSKVMInterface> collImportedUCSKVMInterfaces =
            new ArrayList<UCSKVMInterface>();

    private Collection<CatElement> collImportedCatElementInterfaces =
            new ArrayList<CatElement>();

    /**
     * Adds the tree items of all interfaces and category elements that belong
     * to the given node, one interface type after the other.
     */
    public void addTreeItemToNode( String nodeName, DefaultMutableTreeNode node ){
        // Only the Web interface branches use this buffer, because their title has a variable
        // number of trailing extra parameters. Each ADD or UPDATE branch makes a new buffer, so no
        // text carries over from one interface to the next.
        StringBuffer treeTitle;
        // The loops run in a fixed order: OOB KVM, OOB Serial, RDP, Telnet, SSH, VNC, Web, DRAC
        // KVM, DRAC Power, ILO KVM, ILO Power, Integrity ILO2 Power, RSA KVM, RSA Power, Power,
        // IPMI, PowerIQ, UCS KVM, and finally the category elements. Within each type, entries
        // keep the iteration order of their collection. Reordering the loops changes the order in
        // which items are added under the node.
        for ( final OOBKVMInterface oobkvmInterface : collKvmInterfaces ) {
            // The node name is matched with a case-sensitive equals called on the interface's own
            // name. An interface whose node name is null throws NullPointerException here. A null
            // nodeName argument matches nothing and adds no items.
            if ( oobkvmInterface.getNodeName().equals( nodeName ) ){
                // Putting the command literal first means a null command does not throw; it simply
                // matches no branch. A command outside ADD, UPDATE and DELETE, or in another
                // letter case, adds no tree item for this entry.
                if ( "ADD".equals( oobkvmInterface.getCommand() ) ){
                    // Each title begins with the command word and the interface type, followed by
                    // " - " and the fields separated by commas. Each entry is passed together with
                    // the imported collection for its own type, so each type keeps its own list of
                    // imported entries.
                    addTreeItem( "ADD OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName() +
                            "," + oobkvmInterface.getDeviceName() +
                            "," + oobkvmInterface.getPortName() +
                            "," + oobkvmInterface.getDescription(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                } else if ( "UPDATE".equals( oobkvmInterface.getCommand() ) ){
                    // UPDATE titles put the current interface name first and the new interface
                    // name second, which lets the two names be told apart by position in the
                    // title.
                    addTreeItem( "UPDATE OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName() +
                            "," + oobkvmInterface.getNewInterfaceName() +
                            "," + oobkvmInterface.getDescription(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                } else if ( "DELETE".equals( oobkvmInterface.getCommand() ) ){
                    // DELETE titles carry only the interface name; the other fields of the entry
                    // are not shown.
                    addTreeItem( "DELETE OOB KVM Interface - " +
                            oobkvmInterface.getInterfaceName(),
                            oobkvmInterface,
                            collImportedKvmInterfaces, node );
                }
            }
        }
        // Each later loop follows the same pattern as the first one: filter by node, branch on the
        // command, build the title and add the item.
        for ( final OOBSerialInterface oobSerialInterface : collSerialInterfaces ) {
            if ( oobSerialInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( oobSerialInterface.getCommand() ) ){
                    // Serial ADD titles list device, port, baud rate, parity and flow control, in
                    // that order, before the description.
                    addTreeItem( "ADD OOB Serial Interface - " +
                            oobSerialInterface.getInterfaceName() +
                            "," + oobSerialInterface.getDeviceName() +
                            "," + oobSerialInterface.getPortName() +
                            "," + oobSerialInterface.getBaudRate() +
                            "," + oobSerialInterface.getParity() +
                            "," + oobSerialInterface.getFlowControl() +
                            "," + oobSerialInterface.getDescription(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                } else if ( "UPDATE".equals( oobSerialInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE OOB Serial Interface - " +
                            oobSerialInterface.getInterfaceName() +
                            "," + oobSerialInterface.getNewInterfaceName() +
                            "," + oobSerialInterface.getDescription(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                } else if ( "DELETE".equals( oobSerialInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE OOB Serial Interface - " +
                                    oobSerialInterface.getInterfaceName(),
                            oobSerialInterface,
                            collImportedSerialInterfaces, node );
                }
            }
        }
        for ( final RDPInterface rdpInterface : collRdpInterfaces ) {
            if ( rdpInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rdpInterface.getCommand() ) ){
                    // The RDP title is the longest one. The RDP type comes last, after the
                    // description, and not before it as the other fields do.
                    addTreeItem( "ADD RDP Interface - " +
                            rdpInterface.getInterfaceName() +
                            "," + rdpInterface.getIpAddress() +
                            "," + rdpInterface.getTCPPort() +
                            "," + rdpInterface.getServiceAccountName() +
                            "," + rdpInterface.getUsername() +
                            "," + rdpInterface.getPassword() +
                            "," + rdpInterface.getRemoteUser() +
                            "," + rdpInterface.getKeyboardType() +
                            "," + rdpInterface.getDescription() +
                            "," + rdpInterface.getRdpType(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                } else if ( "UPDATE".equals( rdpInterface.getCommand() ) ){
                    // Apart from the new name in second place, the UPDATE title has the same field
                    // order as the ADD title.
                    addTreeItem( "UPDATE RDP Interface - " +
                            rdpInterface.getInterfaceName() +
                            "," + rdpInterface.getNewInterfaceName() +
                            "," + rdpInterface.getIpAddress() +
                            "," + rdpInterface.getTCPPort() +
                            "," + rdpInterface.getServiceAccountName() +
                            "," + rdpInterface.getUsername() +
                            "," + rdpInterface.getPassword() +
                            "," + rdpInterface.getRemoteUser() +
                            "," + rdpInterface.getKeyboardType() +
                            "," + rdpInterface.getDescription() +
                            "," + rdpInterface.getRdpType(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                } else if ( "DELETE".equals( rdpInterface.getCommand() ) ){
                    addTreeItem( "DELETE RDP Interface - " +
                                    rdpInterface.getInterfaceName(),
                            rdpInterface,
                            collImportedRdpInterfaces, node );
                }
            }
        }
        // Telnet, SSH and VNC titles list the IP address and TCP port first, then the account
        // fields, then the description.
        for ( final TelnetInterface telnetInterface : collTelnetInterfaces ) {
            if ( telnetInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "ADD Telnet Interface - " +
                            telnetInterface.getInterfaceName() +
                            "," + telnetInterface.getIpAddress() +
                            "," + telnetInterface.getTCPPort() +
                            "," + telnetInterface.getServiceAccountName() +
                            "," + telnetInterface.getUsername() +
                            "," + telnetInterface.getPassword() +
                            "," + telnetInterface.getDescription(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                } else if ( "UPDATE".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "UPDATE Telnet Interface - " +
                            telnetInterface.getInterfaceName() +
                            "," + telnetInterface.getNewInterfaceName() +
                            "," + telnetInterface.getIpAddress() +
                            "," + telnetInterface.getTCPPort() +
                            "," + telnetInterface.getServiceAccountName() +
                            "," + telnetInterface.getUsername() +
                            "," + telnetInterface.getPassword() +
                            "," + telnetInterface.getDescription(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                } else if ( "DELETE".equals( telnetInterface.getCommand() ) ){
                    addTreeItem( "DELETE TELNET Interface - " +
                                    telnetInterface.getInterfaceName(),
                            telnetInterface,
                            collImportedTelnetInterfaces, node );
                }
            }
        }
        for ( final SSHInterface sshInterface : collSSHInterfaces ) {
            if ( sshInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "ADD SSH Interface - " +
                            sshInterface.getInterfaceName() +
                            "," + sshInterface.getIpAddress() +
                            "," + sshInterface.getTCPPort() +
                            "," + sshInterface.getServiceAccountName() +
                            "," + sshInterface.getPassword() +
                            "," + sshInterface.getDescription(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                } else if ( "UPDATE".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "UPDATE SSH Interface - " +
                            sshInterface.getInterfaceName() +
                            "," + sshInterface.getNewInterfaceName() +
                            "," + sshInterface.getIpAddress() +
                            "," + sshInterface.getTCPPort() +
                            "," + sshInterface.getServiceAccountName() +
                            "," + sshInterface.getPassword() +
                            "," + sshInterface.getDescription(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                } else if ( "DELETE".equals( sshInterface.getCommand() ) ){
                    addTreeItem( "DELETE SSH Interface - " +
                            sshInterface.getInterfaceName(),
                            sshInterface,
                            collImportedSSHInterfaces, node );
                }
            }
        }
        for ( final VNCInterface vncInterface : collVncInterfaces ) {
            if ( vncInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "ADD VNC Interface - " +
                            vncInterface.getInterfaceName() +
                            "," + vncInterface.getIpAddress() +
                            "," + vncInterface.getTCPPort() +
                            "," + vncInterface.getServiceAccountName() +
                            "," + vncInterface.getPassword() +
                            "," + vncInterface.getDescription(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                } else if ( "UPDATE".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "UPDATE VNC Interface - " +
                            vncInterface.getInterfaceName() +
                            "," + vncInterface.getNewInterfaceName() +
                            "," + vncInterface.getIpAddress() +
                            "," + vncInterface.getTCPPort() +
                            "," + vncInterface.getServiceAccountName() +
                            "," + vncInterface.getPassword() +
                            "," + vncInterface.getDescription(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                } else if ( "DELETE".equals( vncInterface.getCommand() ) ){
                    addTreeItem( "DELETE VNC Interface - " +
                            vncInterface.getInterfaceName(),
                            vncInterface,
                            collImportedVncInterfaces, node );
                }
            }
        }
        for ( final WebInterface webInterface : collWebInterfaces ) {
            if ( webInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( webInterface.getCommand() ) ){
                    // The fixed part of the Web title ends with the description, followed by the
                    // username field and password field names.
                    treeTitle = new StringBuffer( "ADD Web Interface - " +
                            webInterface.getInterfaceName() +
                            "," + webInterface.getIpAddress() +
                            "," + webInterface.getTCPPort() +
                            "," + webInterface.getServiceAccountName() +
                            "," + webInterface.getUsername() +
                            "," + webInterface.getPassword() +
                            "," + webInterface.getUsernameField() +
                            "," + webInterface.getPasswordField() +
                            "," + webInterface.getDescription() );
                    // Extra parameters are appended only for ADD and UPDATE, after the
                    // description, one comma-prefixed value each. For example, extra parameters
                    // "a" and "b" add ",a,b" to the end of the title. Every element is cast to
                    // String, so a non-String entry in the list throws ClassCastException and
                    // stops the whole method partway through the node.
                    final ArrayList extraParams = webInterface.getExtraParams();
                    // A null or empty list adds nothing, so the title then ends with the
                    // description, the same as the other interface types.
                    if ( extraParams != null && extraParams.size() > 0 ) {
                        for ( final Object extraParam : extraParams ) {
                            final String value = ( String ) extraParam;
                            treeTitle.append( "," ).append( value );
                        }
                    }
                    addTreeItem( treeTitle.toString(),
                            webInterface, collImportedWebInterfaces, node );
                } else if ( "UPDATE".equals( webInterface.getCommand() ) ){
                    treeTitle = new StringBuffer( "UPDATE Web Interface - " +
                            webInterface.getInterfaceName() +
                            "," + webInterface.getIpAddress() +
                            "," + webInterface.getTCPPort() +
                            "," + webInterface.getServiceAccountName() +
                            "," + webInterface.getUsername() +
                            "," + webInterface.getPassword() +
                            "," + webInterface.getUsernameField() +
                            "," + webInterface.getPasswordField() +
                            "," + webInterface.getDescription() );
                    final ArrayList extraParams = webInterface.getExtraParams();
                    if ( extraParams != null && extraParams.size() > 0 ) {
                        for ( final Object extraParam : extraParams ) {
                            final String value = ( String ) extraParam;
                            treeTitle.append( "," ).append( value );
                        }
                    }
                    addTreeItem( treeTitle.toString(), webInterface,
                            collImportedWebInterfaces, node );
                } else if ( "DELETE".equals( webInterface.getCommand() ) ){
                    addTreeItem( "DELETE Web Interface - " +
                            webInterface.getInterfaceName(),
                            webInterface,
                            collImportedWebInterfaces, node );
                }
            }
        }
        // DRAC KVM titles have no port field; the IP address is followed directly by the account
        // fields.
        for ( final DracKVMInterface dracKVMInterface : collDracKVMInterfaces ) {
            if ( dracKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( dracKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName() +
                            "," + dracKVMInterface.getIpAddress() +
                            "," + dracKVMInterface.getServiceAccountName() +
                            "," + dracKVMInterface.getUsername() +
                            "," + dracKVMInterface.getPassword() +
                            "," + dracKVMInterface.getDescription(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                } else if ( "UPDATE".equals( dracKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName() +
                            "," + dracKVMInterface.getNewInterfaceName() +
                            "," + dracKVMInterface.getIpAddress() +
                            "," + dracKVMInterface.getServiceAccountName() +
                            "," + dracKVMInterface.getUsername() +
                            "," + dracKVMInterface.getPassword() +
                            "," + dracKVMInterface.getDescription(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                } else if ( "DELETE".equals( dracKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE DRAC KVM Interface - " +
                            dracKVMInterface.getInterfaceName(),
                            dracKVMInterface,
                            collImportedDracKVMInterfaces, node );
                }
            }
        }
        for ( final DracPowerInterface dracPowerInterface : collDracPowerInterfaces ) {
            if ( dracPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( dracPowerInterface.getCommand() ) ){
                    // For DRAC Power, the TCP port comes after the description, unlike the RDP,
                    // Telnet and RSA KVM titles, where the port follows the IP address.
                    addTreeItem( "ADD DRAC Power Interface - " +
                            dracPowerInterface.getInterfaceName() +
                            "," + dracPowerInterface.getIpAddress() +
                            "," + dracPowerInterface.getServiceAccountName() +
                            "," + dracPowerInterface.getUsername() +
                            "," + dracPowerInterface.getPassword() +
                            "," + dracPowerInterface.getDescription() +
                            "," + dracPowerInterface.getTCPPort(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                } else if ( "UPDATE".equals( dracPowerInterface
                        .getCommand() ) ){
                    // The same layout as the DRAC Power ADD title, with the new interface name
                    // placed second.
                    addTreeItem( "UPDATE DRAC Power Interface - " +
                            dracPowerInterface.getInterfaceName() +
                            "," + dracPowerInterface.getNewInterfaceName() +
                            "," + dracPowerInterface.getIpAddress() +
                            "," + dracPowerInterface.getServiceAccountName() +
                            "," + dracPowerInterface.getUsername() +
                            "," + dracPowerInterface.getPassword() +
                            "," + dracPowerInterface.getDescription() +
                            "," + dracPowerInterface.getTCPPort(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                } else if ( "DELETE".equals( dracPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE DRAC Power Interface - " +
                                    dracPowerInterface.getInterfaceName(),
                            dracPowerInterface,
                            collImportedDracPowerInterfaces, node );
                }
            }
        }
        // ILO KVM, ILO Power, Integrity ILO2 Power and RSA Power titles share the DRAC KVM layout:
        // IP address, account fields, description.
        for ( final IloKVMInterface iloKVMInterface : collIloKVMInterfaces ) {
            if ( iloKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( iloKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName() +
                            "," + iloKVMInterface.getIpAddress() +
                            "," + iloKVMInterface.getServiceAccountName() +
                            "," + iloKVMInterface.getUsername() +
                            "," + iloKVMInterface.getPassword() +
                            "," + iloKVMInterface.getDescription(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                } else if ( "UPDATE".equals( iloKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName() +
                            "," + iloKVMInterface.getNewInterfaceName() +
                            "," + iloKVMInterface.getIpAddress() +
                            "," + iloKVMInterface.getServiceAccountName() +
                            "," + iloKVMInterface.getUsername() +
                            "," + iloKVMInterface.getPassword() +
                            "," + iloKVMInterface.getDescription(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                } else if ( "DELETE".equals( iloKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE ILO KVM Interface - " +
                            iloKVMInterface.getInterfaceName(),
                            iloKVMInterface,
                            collImportedIloKVMInterfaces, node );
                }
            }
        }
        for ( final IloPowerInterface iloPowerInterface : collIloPowerInterfaces ) {
            if ( iloPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( iloPowerInterface.getCommand() ) ){
                    addTreeItem( "ADD ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName() +
                            "," + iloPowerInterface.getIpAddress() +
                            "," + iloPowerInterface.getServiceAccountName() +
                            "," + iloPowerInterface.getUsername() +
                            "," + iloPowerInterface.getPassword() +
                            "," + iloPowerInterface.getDescription(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                } else if ( "UPDATE".equals( iloPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName() +
                            "," + iloPowerInterface.getNewInterfaceName() +
                            "," + iloPowerInterface.getIpAddress() +
                            "," + iloPowerInterface.getServiceAccountName() +
                            "," + iloPowerInterface.getUsername() +
                            "," + iloPowerInterface.getPassword() +
                            "," + iloPowerInterface.getDescription(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                } else if ( "DELETE".equals( iloPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE ILO Power Interface - " +
                            iloPowerInterface.getInterfaceName(),
                            iloPowerInterface,
                            collImportedIloPowerInterfaces, node );
                }
            }
        }
        for ( final IntegrityILO2PowerInterface intILO2PowerInterface : collIntILO2PowerInterfaces ) {
            if ( intILO2PowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( intILO2PowerInterface.getCommand() ) ){
                    addTreeItem( "ADD Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName() +
                            "," + intILO2PowerInterface.getIpAddress() +
                            "," + intILO2PowerInterface
                                    .getServiceAccountName() +
                            "," + intILO2PowerInterface.getUsername() +
                            "," + intILO2PowerInterface.getPassword() +
                            "," + intILO2PowerInterface.getDescription(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                } else if ( "UPDATE".equals( intILO2PowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName() +
                            "," + intILO2PowerInterface.getNewInterfaceName() +
                            "," + intILO2PowerInterface.getIpAddress() +
                            "," + intILO2PowerInterface
                                    .getServiceAccountName() +
                            "," + intILO2PowerInterface.getUsername() +
                            "," + intILO2PowerInterface.getPassword() +
                            "," + intILO2PowerInterface.getDescription(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                } else if ( "DELETE".equals( intILO2PowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE Integrity ILO2 Power Interface - " +
                            intILO2PowerInterface.getInterfaceName(),
                            intILO2PowerInterface,
                            collImportedIntILO2PowerInterfaces, node );
                }
            }
        }
        // RSA KVM titles, unlike RSA Power titles, include the TCP port after the IP address.
        for ( final RsaKVMInterface rsaKVMInterface : collRsaKVMInterfaces ) {
            if ( rsaKVMInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rsaKVMInterface.getCommand() ) ){
                    addTreeItem( "ADD RSA KVM Interface - " +
                            rsaKVMInterface.getInterfaceName() +
                            "," + rsaKVMInterface.getIpAddress() +
                            "," + rsaKVMInterface.getTCPPort() +
                            "," + rsaKVMInterface.getServiceAccountName() +
                            "," + rsaKVMInterface.getUsername() +
                            "," + rsaKVMInterface.getPassword() +
                            "," + rsaKVMInterface.getDescription(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                } else if ( "UPDATE".equals( rsaKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE RSA KVM Interface - " +
                            rsaKVMInterface.getInterfaceName() +
                            "," + rsaKVMInterface.getNewInterfaceName() +
                            "," + rsaKVMInterface.getIpAddress() +
                            "," + rsaKVMInterface.getTCPPort() +
                            "," + rsaKVMInterface.getServiceAccountName() +
                            "," + rsaKVMInterface.getUsername() +
                            "," + rsaKVMInterface.getPassword() +
                            "," + rsaKVMInterface.getDescription(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                } else if ( "DELETE".equals( rsaKVMInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE RSA KVM Interface - " +
                                    rsaKVMInterface.getInterfaceName(),
                            rsaKVMInterface,
                            collImportedRsaKVMInterfaces, node );
                }
            }
        }
        for ( final RsaPowerInterface rsaPowerInterface : collRsaPowerInterfaces ) {
            if ( rsaPowerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( rsaPowerInterface.getCommand() ) ){
                    addTreeItem( "ADD RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName() +
                            "," + rsaPowerInterface.getIpAddress() +
                            "," + rsaPowerInterface.getServiceAccountName() +
                            "," + rsaPowerInterface.getUsername() +
                            "," + rsaPowerInterface.getPassword() +
                            "," + rsaPowerInterface.getDescription(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                } else if ( "UPDATE".equals( rsaPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "UPDATE RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName() + "," +
                            rsaPowerInterface.getNewInterfaceName() +
                            "," + rsaPowerInterface.getIpAddress() +
                            "," + rsaPowerInterface.getServiceAccountName() +
                            "," + rsaPowerInterface.getUsername() +
                            "," + rsaPowerInterface.getPassword() +
                            "," + rsaPowerInterface.getDescription(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                } else if ( "DELETE".equals( rsaPowerInterface
                        .getCommand() ) ){
                    addTreeItem( "DELETE RSA Power Interface - " +
                            rsaPowerInterface.getInterfaceName(),
                            rsaPowerInterface,
                            collImportedRsaPowerInterfaces, node );
                }
            }
        }
        for ( final PowerInterface powerInterface : collPowerInterfaces ) {
            if ( powerInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( powerInterface.getCommand() ) ){
                    // Power interface titles name the power strip, outlet, managing device and
                    // managing port rather than an IP address.
                    addTreeItem( "ADD Power Interface - " +
                            powerInterface.getInterfaceName() +
                            "," + powerInterface.getPowerStripName() +
                            "," + powerInterface.getOutletName() +
                            "," + powerInterface.getManagingDevice() +
                            "," + powerInterface.getManagingPort() +
                            "," + powerInterface.getDescription(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                } else if ( "UPDATE".equals( powerInterface.getCommand() ) ){
                    addTreeItem( "UPDATE Power Interface - " +
                            powerInterface.getInterfaceName() + "," +
                            powerInterface.getNewInterfaceName() + "," +
                            powerInterface.getPowerStripName() + "," +
                            powerInterface.getOutletName() + "," +
                            powerInterface.getManagingDevice() + "," +
                            powerInterface.getManagingPort() + "," +
                            powerInterface.getDescription(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                } else if ( "DELETE".equals( powerInterface.getCommand() ) ){
                    addTreeItem( "DELETE Power Interface - " +
                            powerInterface.getInterfaceName(),
                            powerInterface,
                            collImportedPowerInterfaces, node );
                }
            }
        }
        for ( final IPMIInterface ipmiInterface : collIpmiInterfaces ) {
            if ( ipmiInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( ipmiInterface.getCommand() ) ){
                    // IPMI titles list the UDP port, authentication and interval between the IP
                    // address and the service account name.
                    addTreeItem( "ADD IPMI Interface - " +
                            ipmiInterface.getInterfaceName() +
                            "," + ipmiInterface.getIpAddress() +
                            "," + ipmiInterface.getUDPPort() +
                            "," + ipmiInterface.getAuthentication() +
                            "," + ipmiInterface.getInterval() +
                            "," + ipmiInterface.getServiceAccountName() +
                            "," + ipmiInterface.getUsername() +
                            "," + ipmiInterface.getPassword() +
                            "," + ipmiInterface.getDescription(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                } else if ( "UPDATE".equals( ipmiInterface.getCommand() ) ){
                    addTreeItem( "UPDATE IPMI Interface - " +
                            ipmiInterface.getInterfaceName() +
                            "," + ipmiInterface.getNewInterfaceName() +
                            "," + ipmiInterface.getIpAddress() +
                            "," + ipmiInterface.getUDPPort() +
                            "," + ipmiInterface.getAuthentication() +
                            "," + ipmiInterface.getInterval() +
                            "," + ipmiInterface.getServiceAccountName() +
                            "," + ipmiInterface.getUsername() +
                            "," + ipmiInterface.getPassword() +
                            "," + ipmiInterface.getDescription(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                } else if ( "DELETE".equals( ipmiInterface.getCommand() ) ){
                    addTreeItem( "DELETE IPMI Interface - " +
                            ipmiInterface.getInterfaceName(),
                            ipmiInterface,
                            collImportedIpmiInterfaces, node );
                }
            }
        }

        for ( final PowerIQInterface powerIQInterface : collPowerIQInterfaces ) {
            if ( powerIQInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( powerIQInterface.getCommand() ) ){
                    // PowerIQ titles carry the external key and managing device instead of network
                    // address fields.
                    addTreeItem( "ADD PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName() +
                            "," + powerIQInterface.getExternalKey() +
                            "," + powerIQInterface.getManagingDevice() +
                            "," + powerIQInterface.getDescription(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                } else if ( "UPDATE".equals( powerIQInterface.getCommand() ) ){
                    addTreeItem( "UPDATE PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName() +
                            "," + powerIQInterface.getNewInterfaceName() +
                            "," + powerIQInterface.getExternalKey() +
                            "," + powerIQInterface.getManagingDevice() +
                            "," + powerIQInterface.getDescription(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                } else if ( "DELETE".equals( powerIQInterface.getCommand() ) ){
                    addTreeItem( "DELETE PowerIQ Proxy Interface - " +
                            powerIQInterface.getInterfaceName(),
                            powerIQInterface,
                            collImportedPowerIQInterfaces, node );
                }
            }
        }
        for ( final UCSKVMInterface ucsInterface : collUCSKVMInterfaces ) {
            if ( ucsInterface.getNodeName().equals( nodeName ) ){
                if ( "ADD".equals( ucsInterface.getCommand() ) ){
                    // UCS KVM titles include the target IP right after the TCP port.
                    addTreeItem( "ADD UCS KVM Interface - " +
                            ucsInterface.getInterfaceName() +
                            "," + ucsInterface.getIpAddress() +
                            "," + ucsInterface.getTCPPort() +
                            "," + ucsInterface.getTargetIP() +
                            "," + ucsInterface.getServiceAccountName() +
                            "," + ucsInterface.getUsername() +
                            "," + ucsInterface.getPassword() +
                            "," + ucsInterface.getDescription(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                } else if ( "UPDATE".equals( ucsInterface.getCommand() ) ){
                    addTreeItem( "UPDATE UCS KVM Interface - " +
                            ucsInterface.getInterfaceName() +
                            "," + ucsInterface.getNewInterfaceName() +
                            "," + ucsInterface.getIpAddress() +
                            "," + ucsInterface.getTCPPort() +
                            "," + ucsInterface.getTargetIP() +
                            "," + ucsInterface.getServiceAccountName() +
                            "," + ucsInterface.getUsername() +
                            "," + ucsInterface.getPassword() +
                            "," + ucsInterface.getDescription(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                } else if ( "DELETE".equals( ucsInterface.getCommand() ) ){
                    addTreeItem( "DELETE UCS KVM Interface - " +
                            ucsInterface.getInterfaceName(),
                            ucsInterface,
                            collImportedUCSKVMInterfaces, node );
                }
            }
        }
        // Category elements have no command. Every element of the node is added as a "Category
        // Element" item with the category name and element name, whatever the element's command
        // would be.
        for ( final CatElement cat : collCatElement ) {
            if ( cat.getNodeName().equals( nodeName ) ){
                // Category elements go to a separate imported collection of their own, not to any
                // of the interface collections.
                addTreeItem( "Category Element - " + cat.getCategoryName()
                        + "," + cat.getElementName(),
                        cat,
                        collImportedCatElementInterfaces, node );
            }
        }

    }
}
