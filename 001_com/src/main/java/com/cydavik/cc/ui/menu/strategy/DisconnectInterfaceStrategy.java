package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class DisconnectInterfaceStrategy extends InterfaceMenuStrategy {

	public DisconnectInterfaceStrategy(CCContext ctx){
		super(ctx);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.menu.strategy.MenuStrategy#shouldEnable()
	 */
	@Override
	public boolean shouldEnable() {
		InterfacePK interfacePK = getSelectedInterfacePK();
		
//		 display disconnect menu for in-band and out-of-band interfaces
		boolean isDisconnectable = interfacePK instanceof InBandInterfacePK
								|| interfacePK instanceof InBandKVMInterfacePK
								|| interfacePK instanceof OutOfBandInterfacePK;

		// An interface with a secondary port is never disconnectable, even when connected.
		if (GUIUtils.hasSecondaryPort(ctx, interfacePK)) {
			return false;
		}
		
		//if an RDPInterface represents microsoft client, disable disconnect for it. others can be disconnected.
		if (interfacePK instanceof RDPInterfacePK) {
			// The cast assumes the cache returns an RDPInterface for an RDP key; a null lookup
			// falls through.
			RDPInterface infc = (RDPInterface)ctx.getNodesCache().getInterface(interfacePK);
			// Case-insensitive match; other RDP types may still be disconnected below.
			if(infc != null && "microsoft".equalsIgnoreCase(infc.getRdpType())) {
				return false;
			}
		}

		// RDP keys that reach here are not in the three disconnectable kinds, so they stay
		// disabled here.
		if (isDisconnectable && ctx.getConnectionRegister().isInterfaceConnected(interfacePK)) {
			boolean hasDevicePortManagementPermissions = ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management");
			// The user counts as the owner if at least one of their own connections is on this
			// interface.
			boolean hasOwnConnections = ctx.getConnectionRegister().getLocalUserConnections(interfacePK).size() > 0;
			
			// display the disconnect menu only if the user was in charge of the connection,
			// or if he can manage all connections.
			if(hasDevicePortManagementPermissions || hasOwnConnections) {
				// in-band interfaces are disconnectable only if there is a single connection
				// or at least one of the connections is proxied
				if(interfacePK instanceof InBandInterfacePK) {
					// The cast assumes the register returns an ArrayList; any other List would
					// throw.
					ArrayList connlist = (ArrayList) ctx.getConnectionRegister().getConnectionsForInterface(interfacePK);
					Iterator ite = connlist.iterator();
					isDisconnectable = false;
					while (ite.hasNext()) {
						CCConnection conn = (CCConnection) ite.next();
						// A single connection is enough; with several, at least one must be
						// proxied. An empty list leaves the item disabled.
						if (conn.isProxied() || connlist.size() == 1) {
							isDisconnectable = true;
							break;
						}
					}
				}
			} else {
				isDisconnectable = false;
			}
		} else {
			isDisconnectable = false;
		}
		
		return isDisconnectable;
	}

}
