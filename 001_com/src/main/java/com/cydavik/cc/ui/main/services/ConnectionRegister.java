/*
 * Keeps the client's view of which ports, interfaces and appliances have open connections, and
 * which SX sessions are bound to ports. initConnectionRegister fills the shared connections list
 * from two reports and registers for events. eventReceived then keeps three pieces of state
 * current: that list, the list of opened connections without an interface, and the session-to-port
 * map. On each change it refreshes the node and device panes, switches the inactivity timeout, and
 * shows closed, dropped or terminated dialogs. The query methods only read that state by scanning
 * the list, and the port queries also count SX sessions recorded in the map.
 * clearConnectionRegister unregisters the listener and empties the state.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionOpenedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionTerminatedEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.event.objects.monitor.SessionOpenedEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectionRegister implements EventerListener {
    private CCContext ctx;
    /**
     * Every known connection, read back by casting each element to CCConnection; it grows from
     * initConnectionRegister and opened events and shrinks on closed events.
     */
    private List connections;
    /**
     * Opened connections that had no interface. A close removes them, but clearConnectionRegister
     * does not empty this list; it copies it back into connections instead.
     */
    private List reciceivedOpenedConnections = new ArrayList();
    private PortPK disconnectingPort;
    /**
     * Maps an SX session ID to the port that session uses. SessionOpenedEvent adds entries and
     * SessionClosedEvent removes them, and the port queries treat any port found here as
     * connected.
     */
    private Map<String, PortPK> mapSessionIDOfSXDeviceToPortPK = new HashMap<String, PortPK>();
    
    public ConnectionRegister(CCContext ctx) {
        this.ctx = ctx;
        connections = new ArrayList();
    }
    
    /**
     * Registers for events before loading the reports. It then adds the active port connections
     * and the connections of active node entries, each step only when the login holds the
     * permission for that report method.
     */
    public void initConnectionRegister() {
        this.ctx.getAccess().addEventerListener(this);
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getAllActivePortConnections")) {
            Collection activePorts = this.ctx.getAccess().getReportAccess().getAllActivePortConnections();
            if (activePorts != null) {
                connections.addAll(activePorts);
            }
        }

        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getActiveNodesReport")) {
            boolean contains = false;
            Collection activeNodeEntries = this.ctx.getAccess().getReportAccess().getActiveNodesReport();
            // A node entry is added only when no listed connection has both the same node name and
            // the same appliance name. The list grows as entries are added, so later entries are
            // also compared against connections taken from earlier entries.
            Iterator iter = activeNodeEntries.iterator();
            while( iter.hasNext() ) {
                GetActiveNodesReportCommandResult.ActiveNodeEntry entry = (GetActiveNodesReportCommandResult.ActiveNodeEntry)iter.next();
                if(connections.size() > 0) {
                    for(int countAllConnections = 0; countAllConnections < connections.size(); countAllConnections++) {
                        try {
                            if(entry.getNodeName() != null && 
                                    ((CCConnection)connections.get(countAllConnections)).getNode() != null && 
                                        entry.getNodeName().equals(((CCConnection)connections.get(countAllConnections)).getNode().getName())) {
                                if(entry.getDeviceName() != null && 
                                        ((CCConnection)connections.get(countAllConnections)).getAppliance() != null &&
                                            entry.getDeviceName().equals(((CCConnection)connections.get(countAllConnections)).getAppliance().getName())){
                                    contains = true;
                                }
                            }
                        }catch (ClassCastException e) {
                            continue;
                        }
                    }
                    // The flag is reset so the next entry starts unmatched. Example: an entry with
                    // node N and device D that matches a listed connection is skipped, while an
                    // entry with node N and device E is added.
                    if(contains) {
                        contains = false;
                        continue;
                    }else {
                        CCConnection connection = entry.getConnection(); 
                        // contains relies on CCConnection equality to keep the same connection
                        // from being added twice.
                        if (connection != null && !connections.contains(connection)) {
                            connections.add(entry.getConnection());
                        }
                    }
                }else {
                    // With an empty list there are no names to compare, so the entry's connection
                    // is added under the same null and duplicate checks.
                    CCConnection connection = entry.getConnection(); 
                    if (connection != null && !connections.contains(connection)) {
                        connections.add(entry.getConnection());
                    }
                }
            }
        }
    }

    /**
     * Resets state for a new session. Connections opened without an interface survive, because
     * reciceivedOpenedConnections is copied back after the clear.
     */
    public void clearConnectionRegister() {
        this.ctx.getAccess().removeEventerListener(this);
        mapSessionIDOfSXDeviceToPortPK.clear();
        connections.clear();
        if ( reciceivedOpenedConnections.size() > 0)        {
        	connections.addAll(this.reciceivedOpenedConnections );
        }
        disconnectingPort = null;
    }

    /**
     * Dispatches on event type: connection events update the connections list and SX session
     * events update the session-to-port map. Other events are ignored.
     */
    public void eventReceived(CCEvent event) {
        if ( event instanceof CCConnectionEvent ) {       
            CCConnection conn = ((CCConnectionEvent)event).getConnection();
            // The current login identity, compared with each closed connection's owner to decide
            // which dialogs are shown.
            CCLoginID loginId = this.ctx.getAccess().getLoginID();
            CCLoginInfo loginInfo = this.ctx.getAccess().getLoginInfo();

            if (event instanceof CCConnectionOpenedEvent) {
                connections.add( conn );
                // An interface connection made by the local user turns the inactivity timeout off.
                // It is turned back on after a close leaves this user with no connections.
                if (conn.getInterface() != null) {
                    InterfacePK interfacePK = (InterfacePK)conn.getInterface().getPrimaryKey();
                    //check if we were the ones with opened connection
                    if( isInterfaceConnectionMadeByThisUser(interfacePK) ) {
                        this.ctx.getAccess().setInactivityTimeOutEnabled(false);
                    }
                }else {
                    // Kept here as well so that clearConnectionRegister can restore connections
                    // that have no interface.
                    this.reciceivedOpenedConnections.add( conn );
                }
                informConnectionsChange();
            } else if (event instanceof CCConnectionClosedEvent) {
                // After the loop, the window keyed by the connection ID is closed unless the
                // matched connection has isAssociatedProxyConnection set to yes. It is also closed
                // when no listed connection matched.
                boolean shouldCloseWindow = true;
            	HashMap<Integer,Integer>	hDelPortPks = new HashMap<Integer,Integer>();
                // Only the first connection with the same connection ID is handled: i advances
                // only on a miss, and break ends the loop after a removal.
                for(int i = 0; i < connections.size();) {
                    CCConnection curConnection = (CCConnection)connections.get(i);
                    if (curConnection.getConnectionID().equals(conn.getConnectionID())) {
                    	
                        CCSessionID terminatorSessionID = null;
                        
                        if ( curConnection.isProxied() ) { //avoiding disconnect notifications for both client machine and server machine of the proxy
                        	// The comparison ignores case, so "YES" or "Yes" also suppresses the
                        	// window close.
                        	String s = (String)curConnection.getParameter("isAssociatedProxyConnection");
                        	if ( s != null && s.equalsIgnoreCase( "yes" )) {
                        		shouldCloseWindow = false;
                        	}
                        }
                        
                        // The connection is removed from both lists before the panes are
                        // refreshed, so the redraw no longer shows it.
                        curConnection = (CCConnection)this.connections.remove(i);
                        reciceivedOpenedConnections.remove(curConnection);
                        informConnectionsChange();
                        
                    	if (curConnection.getPort() != null) {
                    		hDelPortPks.put( ((PortPK)curConnection.getPort().getPrimaryKey()).getId(), 
                    						  ((PortPK)curConnection.getPort().getPrimaryKey()).getId() );
                    		
                    	}

                        // Dialogs are shown only for interface connections. A terminated event can
                        // raise two dialogs: terminated when the connection belongs to this login,
                        // and dropped when this client's session is the terminator. An associated
                        // proxy connection raises neither.
                        if (conn.getInterface() != null) {
                            if (event instanceof CCConnectionTerminatedEvent) {
                                terminatorSessionID = ((CCConnectionTerminatedEvent)event).getTerminatorSessionId();
                            
                                //check if someone close another user's connection
                                if (conn.getLoginID().equals(loginId) && conn.getLoginInfo().equals(loginInfo)) {
                                	String s = (String)curConnection.getParameter("isAssociatedProxyConnection");
	                                if ( !(s != null && s.equalsIgnoreCase( "yes" )) ) {
	                                	//the dialog is not shown for the associated proxy connection
	                                    informSessionTerminated(conn.getInterface().getInterfaceName());
	                                }
                                }

                                //check if user were forced to disconnect (dropped)
                                if (this.ctx.getAccess().getLoginSession().getSessionID().equals( terminatorSessionID ) ) {
                                	String s = (String)curConnection.getParameter("isAssociatedProxyConnection");
	                                if ( !(s != null && s.equalsIgnoreCase( "yes" )) ) {
	                                	//the dialog is not shown for the associated proxy connection
	                                    informSessionDropped(conn.getInterface().getInterfaceName());
	                                }
                                }
                            }else {
                                // A plain close shows the closed dialog only to the owner, matched
                                // by equal login ID and login info; the proxy parameter is not
                                // checked here.
                                if (conn.getLoginID().equals(loginId) && conn.getLoginInfo().equals(loginInfo)) {
                                    informSessionClosed(conn.getInterface().getInterfaceName());
                                }
                            }
                        }

                        break;
                    } else {
                        i++;
                    }
                }
                //if there is not more connections which belongs to the local user -
                //turn timeout on
                if(!haveConnectionsMadeByThisUser()) {
                    // Runs after every close event, even one that removed nothing. Ownership is
                    // judged by login ID, caller IP and register time.
                    this.ctx.getAccess().setInactivityTimeOutEnabled( true );
                }

                if (shouldCloseWindow) {
                    // The connection ID string is the key under which the context tracks the
                    // window.
                    String connectionId = ((CCConnectionClosedEvent)event).getConnection().getConnectionID().toString();
                    this.ctx.closeWindow(connectionId);                	
                }
            }
        } else if ( event instanceof SessionOpenedEvent ) {
            //get the port pk of SX and the session info and store it.
            SessionOpenedEvent ev = (SessionOpenedEvent)event;
            ApplianceSessionInfo asi = ev.getSessionInfo();
            // Continues only when exactly one of the two instanceof tests holds, so sessions on
            // any other appliance type leave the map untouched.
            if(!(ev.getAppliancePk() instanceof DominionSXPK ^ ev.getAppliancePk()instanceof DominionSXRDMPK)) return;
            // At least one of port name or resource is needed to find the port. Port name is
            // preferred, and the Cydavik port ID is used only when the name is null.
            if(asi.getPortName()==null && asi.getResource()==null)return;

            // The cached port keys for this appliance; each is resolved to its Port so names or
            // port IDs can be compared.
            Collection collAllPorts = ctx.getDevicesPortsCache().getPorts(ev.getAppliancePk());
            
            //get the name of the port connected to.
             java.util.Iterator itports = collAllPorts.iterator();
             while (itports.hasNext()) {
                 Port port = ctx.getDevicesPortsCache().getPort((PortPK) itports.next());
                 if(asi!=null){
                	 String portName = asi.getPortName();
                	 String cydavikPortID = null;
                	 if(portName==null){ //this can be null if cydavik port Id is what is reported instead of port number
                		 cydavikPortID = asi.getResource();
                	 }
                	 // Each matching port is written under the same session ID, so when several
                	 // ports match, the last one iterated is kept. Example: a null port name with
                	 // resource R maps the session to the port whose Cydavik port ID equals R.
                	 if(portName!=null){
	                     if(portName.equals(port.getPortName())){
	                         mapSessionIDOfSXDeviceToPortPK.put(asi.getSessionId(), (PortPK) port.getPrimaryKey());
	                     }
                	 }else{	
	                	if(cydavikPortID!=null && cydavikPortID.equals(port.getCydavikPortId())){
	                		mapSessionIDOfSXDeviceToPortPK.put(asi.getSessionId(), (PortPK) port.getPrimaryKey());
	                	}
                	 }
                 }
             }    
        }else if(event instanceof SessionClosedEvent) {
    		SessionClosedEvent ev = (SessionClosedEvent)event;
	    	ApplianceSessionInfo asi = ev.getSessionInfo();
	        // Uses the same appliance-type filter as opened sessions. A null session ID, or one
	        // not in the map, changes nothing.
	        if(!(ev.getAppliancePk() instanceof DominionSXPK ^ ev.getAppliancePk()instanceof DominionSXRDMPK)) return;
	
	        String sessionID = asi.getSessionId();
	        if (sessionID != null && mapSessionIDOfSXDeviceToPortPK.containsKey(sessionID)) {
	        	mapSessionIDOfSXDeviceToPortPK.remove(sessionID);
	        }
        }
    }

    public void setPortDisconnecting(PortPK disconnectingPort) {
        this.disconnectingPort = disconnectingPort;
    }

    /**
     * True when the port has any listed connection from any user, or an SX session mapped to it.
     */
    public boolean isPortConnected(PortPK portPk) {
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() != null
                && conn.getPort().getPrimaryKey().equals(portPk)) {
                return true;
            }
        }
        
        for (Iterator<PortPK> ite1 = mapSessionIDOfSXDeviceToPortPK.values().iterator(); ite1.hasNext();) {
        	PortPK port = ite1.next();
        	if (port != null && port.equals( portPk) ) return true;
        }

        return false;
    }  
    
    public boolean isInterfaceConnected(InterfacePK interfacePK) {
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getInterface() != null
                && conn.getInterface().getPrimaryKey().equals(interfacePK)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Like isPortConnected, except that listed connections count only when they are not in band.
     * SX session mappings count regardless of band.
     */
    public boolean isPortOutOfBandConnected(PortPK portPk) {
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() != null
                && conn.getPort().getPrimaryKey().equals(portPk)
                && !conn.getIsInBand()) {
                return true;
            }
        }
        
        for (Iterator<PortPK> ite1 = mapSessionIDOfSXDeviceToPortPK.values().iterator(); ite1.hasNext();) {
        	PortPK port = ite1.next();
        	if (port != null && port.equals( portPk) ) return true;
        }
        
        return false;
    }   
    
    /**
     * Only appliance-level connections, those with no port, make an appliance connected; a port
     * connection on the same appliance does not.
     */
    public boolean isApplianceConnected(AppliancePK appliancePK) {
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() == null 
                && conn.getAppliance() != null
                && conn.getAppliance().getPrimaryKey().equals(appliancePK))  {
                return true;
            }
        }
        return false;
    }    
    
    /**
     * Looks only at the local user's connections on the port, as returned by
     * getConnectionsMadeByThisUser. The local variable hides the field of the same name.
     */
    public boolean hasPortOutOfBandConnection(PortPK portPk) {
    	Collection connections = getConnectionsMadeByThisUser(portPk);
    	Iterator it = connections.iterator();
    	while (it.hasNext()) {
    		CCConnection connection = (CCConnection)it.next();
    		if (!connection.getIsInBand() ) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * A connection counts as this user's when the login ID matches, the caller IP equals the
     * login's remote address, and the register times are equal.
     */
    public boolean isPortConnectionMadeByThisUser(PortPK portPk) {
        CCLoginID id = this.ctx.getAccess().getLoginID();
        CCLoginInfo info = this.ctx.getAccess().getLoginInfo();

        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() != null
                && conn.getPort().getPrimaryKey().equals(portPk) 
                && conn.getLoginID().equals(id) 
                && conn.getCallerIPAddress().equals(info.getRemoteAddr())
                && conn.getLoginInfo().getRegisterTime() == info.getRegisterTime()) {
                return true;
            }
        }
        return false;
    }    
    
    /**
     * Uses the same owner test as isPortConnectionMadeByThisUser but with no port filter; the
     * close handler uses it to decide whether the inactivity timeout comes back on.
     */
    public boolean haveConnectionsMadeByThisUser() {
        CCLoginID id = this.ctx.getAccess().getLoginID();
        CCLoginInfo info = this.ctx.getAccess().getLoginInfo();

        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getLoginID().equals(id) 
                && conn.getCallerIPAddress().equals(info.getRemoteAddr())
                && conn.getLoginInfo().getRegisterTime() == info.getRegisterTime()) {
                return true;
            }
        }
        return false;
    }    

    public List getConnectionsForPort(PortPK portPk) {
        List retConnections = new ArrayList();
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() != null
                && conn.getPort().getPrimaryKey().equals(portPk)) {
                retConnections.add(conn);
            }
        }
        return retConnections;
    }

    public boolean isInterfaceConnectionMadeByThisUser(InterfacePK interfacePK) {
        return this.getLocalUserConnections(interfacePK).size() > 0;
    }
    
    /**
     * getConnectionsByChatID returns node primary keys, so the contains test compares pk against
     * node keys.
     */
    public boolean isLocalUserConnectedToNode(CCChatID chatId, NodePK pk) {
        Collection userConnections = getConnectionsByChatID(chatId);
        return userConnections.contains(pk);
    }
 
    /**
     * Matches the owner by login ID, remote address and register time, the same test as
     * haveConnectionsMadeByThisUser.
     */
    public Collection getLocalUserConnections(InterfacePK interfacePK) {
        CCLoginID id = this.ctx.getAccess().getLoginID();
        CCLoginInfo info = this.ctx.getAccess().getLoginInfo();
        Collection result = new ArrayList();
        
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getInterface() != null
                && conn.getInterface().getPrimaryKey().equals(interfacePK)
                && conn.getLoginID().equals(id) 
                && conn.getCallerIPAddress().equals(info.getRemoteAddr())
                && conn.getLoginInfo().getRegisterTime() == info.getRegisterTime()) {
                result.add(conn);
            }
        }
        return result;
    }
    
    /**
     * Unlike the other owner tests, this one matches by login info equality instead of address and
     * register time.
     */
    public List getConnectionsMadeByThisUser(PortPK portPk) {
        CCLoginID id = this.ctx.getAccess().getLoginID();
        CCLoginInfo info = this.ctx.getAccess().getLoginInfo();
        List retConnections = new ArrayList();
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getPort() != null
                && conn.getPort().getPrimaryKey().equals(portPk) 
                && conn.getLoginID().equals(id) 
                && conn.getLoginInfo().equals(info)) {
                retConnections.add(conn);
            }
        }
        return retConnections;
    }
    
    /**
     * Collects node primary keys rather than connections, one for each listed connection whose
     * chat ID, built from that connection, equals chatId. The node is read for every match.
     */
    public Collection getConnectionsByChatID(CCChatID chatId) {
        List nodePKs = new ArrayList();
        Iterator ite = connections.iterator();
        while (ite.hasNext()) {
            CCConnection conn = (CCConnection)ite.next();
            CCChatID chatInfo = CCChatID.buildChatInfoFromConnection(conn);
            if (chatInfo.equals(chatId)) {
                nodePKs.add(conn.getNode().getPrimaryKey());
            }
        }
        return nodePKs;
    }

    public Collection getConnectionsForInterface(InterfacePK interfacePk) {
        Collection result = new ArrayList();
        Iterator ite = connections.iterator();
        while( ite.hasNext() ) {
            CCConnection conn = (CCConnection) ite.next();
            if (conn.getInterface() != null
                && conn.getInterface().getPrimaryKey().equals(interfacePk)) {
                result.add(conn);
            }
        }
        return result;
    }

    /**
     * Reverse lookup in the session map: several session IDs can map to one port, and a null port
     * yields an empty list.
     */
    public List<String> getSessionIDsForPortPK( PortPK portPKFor ){
        List<String> lstSelectedPKs = new ArrayList<String>();
        if( portPKFor == null ) return lstSelectedPKs;

        Iterator<String> it = mapSessionIDOfSXDeviceToPortPK.keySet().iterator();
        while(it.hasNext()) {
            String sessionID = it.next();
            PortPK portPK = mapSessionIDOfSXDeviceToPortPK.get(sessionID);
            if( portPKFor.equals(portPK) ) {
                lstSelectedPKs.add(sessionID);
            }
        }
        return lstSelectedPKs;
    }
 
    /**
     * Redraws the node and device panes and refreshes the global selection, so connection markers
     * follow the current list.
     */
    private void informConnectionsChange() {
        ctx.getMainPane().getNodesPane().changedNodesRendering();
        ctx.getMainPane().getDevicesPane().changedNodesRendering();
        ctx.getMainPane().updateGlobalSelection();
    }
    
    private void informSessionClosed(String interfaceName) {
        ctx.getMainPane().showSessionClosedDialog(interfaceName);
    }
    
    private void informSessionDropped(String interfaceName) {
        ctx.getMainPane().showSessionDroppedDialog(interfaceName);
    }
    
    private void informSessionTerminated(String interfaceName) {
        ctx.getMainPane().showSessionTerminatedDialog(interfaceName);
    }
    
}
