package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/*
 * Private helpers that create one interface of each kind (RDP, SSH, Telnet, VNC, Web)
 * for a node being imported, store it, and report errors.
 */
public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

    private Collection collErrors;
    
    Collection<Interface> importedInterfacesForEvent = new ArrayList<Interface>();

    NodeManager nodeManager = BeanHelper.getNodeManager();
    Collection<InterfaceType> intType = nodeManager.getAllNodeInterfaceTypes(false);

    /**
     * Creates one RDP interface from an import row. Returns true when the import finished without
     * an exception or a lookup failure, and false after adding one ErrorMessage to collErrors. It
     * also returns true when addInterface yields a null key, even though nothing was stored and no
     * error was recorded. collErrors must be assigned before any of these helpers run, or the
     * first failure throws a NullPointerException.
     */
    private boolean addRdpInterface(RDPInterface rdp, NodePK primaryKey, boolean isOrphan) {
        try {
            // The node is always looked up by the row's node name, even when a primaryKey is
            // supplied, so an unknown name fails the row whether or not the caller already knows
            // the key.
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(rdp.getNodeName());
            if (node != null) {
                // A caller-supplied key wins over the key of the node found by name. If the two
                // disagree, the interface is attached to the supplied key.
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {rdp.getNodeName()}), 0));
                return false;
            }
            
            com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface rdpPersistableIface  = null;
            // A reflective instantiation failure or a ClassCastException is caught below and
            // reported as EXCEPTION_CREATING_INTERFACE for this row.
            rdpPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface").newInstance();
            // newInstance never returns null, so the else branch reports an error that cannot
            // occur through this path.
            if(rdpPersistableIface != null) {
                rdpPersistableIface.setNodePK(primaryKey);
                rdpPersistableIface.setInterfaceName(rdp.getInterfaceName());
                // Any remote-user value equal to "console", ignoring case, marks a console
                // session. A null remote user throws a NullPointerException here, and the catch
                // block reports it as an interface creation failure.
                rdpPersistableIface.setConsoleSession(rdp.getRemoteUser().equalsIgnoreCase("console") ? true : false);
                // Null optional text fields are stored as empty strings so the persisted interface
                // never carries null for them. The host address, keyboard type and RDP type are
                // passed through as given.
                rdpPersistableIface.setDescription(rdp.getDescription() != null ? rdp.getDescription() : "");
                rdpPersistableIface.setHostAddress(rdp.getIpAddress());
                rdpPersistableIface.setKeyboardLayout(rdp.getKeyboardType());
                rdpPersistableIface.setRdpType(rdp.getRdpType());
                
                // A non-empty service account name takes precedence. In that case the row's
                // username and password are ignored and never set on the interface.
                if(rdp.getServiceAccountName() != null && !rdp.getServiceAccountName().equals("")) {
                    rdpPersistableIface.setServiceAccountSelected(true);
                    rdpPersistableIface.setServiceAccountName(rdp.getServiceAccountName());
                } else {                    
                    rdpPersistableIface.setUsername(rdp.getUsername() != null ? rdp.getUsername() : "");
                    rdpPersistableIface.setPassword(rdp.getPassword() != null ? rdp.getPassword() : "");
                }             
                // A missing or non-numeric port is stored as null rather than rejected. For
                // example, "3389" becomes 3389, while "abc" or " 3389" with a space becomes null.
                // No range check is made, so "-1" or "99999" is stored as given.
                Integer tcpPort = null;
                if (rdp.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(rdp.getTcpPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                rdpPersistableIface.setTcpPort(tcpPort);
                // The type is matched on the fully qualified class name of the persistable object.
                // The last matching entry wins. If intType has no match, the type stays unset and
                // addInterface receives an untyped interface. intType is loaded once, when this
                // executor is constructed, so types added later are not seen.
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (rdpPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       rdpPersistableIface.setType(iType);
                   }
                }
    
                // The default-interface update and the event list both need the key returned here,
                // so they must come after this call.
                InterfacePK interfPK  = nodeManager.addInterface(rdpPersistableIface);
                if(interfPK != null) {
                    rdpPersistableIface.setPrimaryKey(interfPK);                
                    // getIsDefault is unboxed or read directly. If it returns a null Boolean, the
                    // unboxing NullPointerException is caught and the row is reported as failed
                    // after the interface was already stored.
                    if(rdp.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    // The interface is recorded for a later batch event. Orphan interfaces
                    // additionally get an immediate per-node update below.
                    importedInterfacesForEvent.add(rdpPersistableIface);
                    if(isOrphan) {
                        // For an orphan, the event carries every interface of the node as re-read
                        // after the insert, not just this one. The security cache refresh follows
                        // so access checks see the new interface.
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();   
                    }
                }
            } else {
                collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {rdp.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(rdp.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {rdp.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /**
     * Same flow as addRdpInterface, for SSH: node lookup by name, the service account or the
     * credentials, a lenient port parse, a type match by class name, store, optional default, and
     * event handling. There are no RDP-specific fields.
     */
    private boolean addSshInterface(SSHInterface ssh, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(ssh.getNodeName());
            if (node != null) {
                // A supplied key is kept even if the named node has a different key.
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {ssh.getNodeName()}), 0));
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface sshPersistableIface = null;
            sshPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface").newInstance();
            if(sshPersistableIface != null) {
                sshPersistableIface.setNodePK(primaryKey);
                sshPersistableIface.setInterfaceName(ssh.getInterfaceName());
                sshPersistableIface.setDescription(ssh.getDescription() != null ? ssh.getDescription() : "");
                sshPersistableIface.setHostAddress(ssh.getIpAddress());
                                
                // With a service account, the row's username and password are not copied.
                if(ssh.getServiceAccountName() != null && !ssh.getServiceAccountName().equals("")) {
                    sshPersistableIface.setServiceAccountSelected(true);
                    sshPersistableIface.setServiceAccountName(ssh.getServiceAccountName());
                } else {                    
                    sshPersistableIface.setUsername(ssh.getUsername() != null ? ssh.getUsername() : "");
                    sshPersistableIface.setPassword(ssh.getPassword() != null ? ssh.getPassword() : "");
                }             
                
                // An unparsable or absent port becomes null, and no range check is applied.
                Integer tcpPort = null;
                if (ssh.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(ssh.getTcpPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                sshPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (sshPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       sshPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(sshPersistableIface);
                if(interfPK != null) {
                    sshPersistableIface.setPrimaryKey(interfPK);                
                    // Because the default update runs after the insert, a failure here leaves the
                    // interface stored but reports the row as failed.
                    if(ssh.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    importedInterfacesForEvent.add(sshPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {ssh.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(ssh.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {ssh.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /**
     * Same flow as addSshInterface, for Telnet. The return value and error reporting follow the
     * same rules: false always comes with one ErrorMessage, except when the key is null, which
     * returns true silently.
     */
    private boolean addTelnetInterface(TelnetInterface telnet, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(telnet.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {telnet.getNodeName()}), 0)); 
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface telnetPersistableIface = null;
            telnetPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface").newInstance();
            if(telnetPersistableIface != null) {
                telnetPersistableIface.setNodePK(primaryKey);
                telnetPersistableIface.setInterfaceName(telnet.getInterfaceName());
                telnetPersistableIface.setDescription(telnet.getDescription() != null ? telnet.getDescription() : "");
                telnetPersistableIface.setHostAddress(telnet.getIpAddress());
                            
                // An empty service account name counts as absent, so the username and password are
                // used instead.
                if(telnet.getServiceAccountName() != null && !telnet.getServiceAccountName().equals("")) {
                    telnetPersistableIface.setServiceAccountSelected(true);
                    telnetPersistableIface.setServiceAccountName(telnet.getServiceAccountName());
                } else {                    
                    telnetPersistableIface.setUsername(telnet.getUsername() != null ? telnet.getUsername() : "");
                    telnetPersistableIface.setPassword(telnet.getPassword() != null ? telnet.getPassword() : "");
                }             
                
                // An unparsable or absent port becomes null.
                Integer tcpPort = null;
                if (telnet.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(telnet.getTcpPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                telnetPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (telnetPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       telnetPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(telnetPersistableIface);
                if(interfPK != null) {
                    telnetPersistableIface.setPrimaryKey(interfPK);                
                    if(telnet.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(telnetPersistableIface);
                    // The per-node event and the cache refresh are sent only for orphan imports.
                    // Other imports rely on importedInterfacesForEvent being published by the
                    // caller.
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {telnet.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(telnet.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {telnet.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }

    /**
     * Same flow for VNC, except that only a password is taken from the row. No username is set,
     * even without a service account.
     */
    private boolean addVncInterface(VNCInterface vnc, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(vnc.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {vnc.getNodeName()}), 0));
                return false;
            }
                        
            com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface vncPersistableIface = null;
            vncPersistableIface = (com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface").newInstance();
            if(vncPersistableIface != null) {
                vncPersistableIface.setNodePK(primaryKey);
                vncPersistableIface.setInterfaceName(vnc.getInterfaceName());
                vncPersistableIface.setDescription(vnc.getDescription() != null ? vnc.getDescription() : "");
                vncPersistableIface.setHostAddress(vnc.getIpAddress());
                            
                if(vnc.getServiceAccountName() != null && !vnc.getServiceAccountName().equals("")) {
                    vncPersistableIface.setServiceAccountSelected(true);
                    vncPersistableIface.setServiceAccountName(vnc.getServiceAccountName());
                } else {                    
                    // The VNC credentials consist of the password alone. A username in the row is
                    // ignored.
                    vncPersistableIface.setPassword(vnc.getPassword() != null ? vnc.getPassword() : "");
                }             
                
                // An unparsable or absent port becomes null.
                Integer tcpPort = null;
                if (vnc.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(vnc.getTcpPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                vncPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   if (vncPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       vncPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(vncPersistableIface);
                if(interfPK != null) {
                    vncPersistableIface.setPrimaryKey(interfPK);                
                    if(vnc.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(vncPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {vnc.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(vnc.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {vnc.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }        
        return true;
    }

    /**
     * Same flow for a web browser interface. Without a service account, it also stores the names
     * of the login form fields used for username and password.
     */
    private boolean addWebInterface(WebInterface web, NodePK primaryKey, boolean isOrphan) {
        try {
            com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNodeByName(web.getNodeName());
            if (node != null) {
                if(primaryKey == null) {
                    primaryKey = (NodePK)node.getPrimaryKey();
                }
            } else {
                collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.NODE_NOT_FOUND", new String[] {web.getNodeName()}), 0));
                return false;
            }
                        
            WebBrowserInterface webPersistableIface = null;
            // The class name is spelled out, so renaming or moving WebBrowserInterface makes every
            // web row fail as EXCEPTION_CREATING_INTERFACE at run time rather than at compile
            // time.
            webPersistableIface = (WebBrowserInterface)Class.forName("com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface").newInstance();
            if(webPersistableIface != null) {
                webPersistableIface.setNodePK(primaryKey);
                webPersistableIface.setInterfaceName(web.getInterfaceName());
                webPersistableIface.setDescription(web.getDescription() != null ? web.getDescription() : "");
                webPersistableIface.setHostAddress(web.getIpAddress());
                            
                if(web.getServiceAccountName() != null && !web.getServiceAccountName().equals("")) {
                    webPersistableIface.setServiceAccountSelected(true);
                    webPersistableIface.setServiceAccountName(web.getServiceAccountName());
                } else {                    
                    webPersistableIface.setUsername(web.getUsername() != null ? web.getUsername() : "");
                    webPersistableIface.setPassword(web.getPassword() != null ? web.getPassword() : "");
                    // Null form-field names are stored as empty strings, like the credentials.
                    webPersistableIface.setUsernameField(web.getUsernameField() != null ? web.getUsernameField() : "");
                    webPersistableIface.setPasswordField(web.getPasswordField() != null ? web.getPasswordField() : "");
                }             
                
                // An unparsable or absent port becomes null.
                Integer tcpPort = null;
                if (web.getTcpPort() != null) {
                    try {
                        tcpPort = Integer.parseInt(web.getTcpPort());
                    }
                    catch (NumberFormatException nfe) {
                        tcpPort = null;
                    }
                }
                else {
                    tcpPort = null;
                }
                
                webPersistableIface.setTcpPort(tcpPort);
                Iterator typeIterator = intType.iterator();
                while(typeIterator.hasNext()) {
                   InterfaceType iType = (InterfaceType)typeIterator.next();
                   // The type is matched by the exact class name. A subclass instance would not
                   // match its parent's type entry.
                   if (webPersistableIface.getClass().getName().equals(iType.getInterfaceClassName())) {
                       webPersistableIface.setType(iType);
                   }
                }
    
                InterfacePK interfPK  = nodeManager.addInterface(webPersistableIface);
                if(interfPK != null) {
                    webPersistableIface.setPrimaryKey(interfPK);                
                    if(web.getIsDefault()) {
                        nodeManager.updateNodeDefaultInterface(primaryKey, interfPK);
                    }
                    
                    importedInterfacesForEvent.add(webPersistableIface);
                    if(isOrphan) {
                        Collection allNodeInterfaces = nodeManager.getInterfacesForNode(primaryKey);
                        sendEvent(new UpdateNodeEvent(primaryKey, allNodeInterfaces));
                        BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                    }                        
                }
            } else {
                collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {web.getInterfaceName()}), 0));
                return false;
            }
        } catch (Exception e) {
            collErrors.add(new ErrorMessage(web.getLineNumber(), CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.ImportNodesCommandExecutor.EXCEPTION_CREATING_INTERFACE", new String[] {web.getInterfaceName()}), 0));
            e.printStackTrace();
            logger.info(e.getMessage());
            return false;
        }
        
        return true;
    }

}
