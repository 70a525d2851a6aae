package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

/**
 *  Inband Status feature.
 *  Generic port statuses are updated when an in-band connection opens and restored when it closes.
 */
public class InBandConnectionListener extends CCConnectionAdapter
{
	@Override
	public void afterConnectionOpen(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
		// Both checks must hold: the connection must be in-band and its port must be a
		// GenericPort. Any other connection leaves the port status unchanged.
		if ( connection.getIsInBand() )
			// we are interested only in those connections that are open thru external session (inband cmcenter)
			if ( connection.getPort() instanceof GenericPort ) {
				// the port (which is connection destination port within this scope) is generic port
				CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject( );
				// register the port as busy while the inband connection is open
				PortStatus portStatus = new PortStatus("1", "2");
				// The port is marked busy with status code "2" while the in-band connection is
				// open.
				monitor.setPortStatus( connection.getPort(), portStatus, true );
			}
	}

	/**
	 * restore port state: free the port marked busy earlier in afterConnectionOpen
	 */
	@Override
	public void afterConnectionClose(CCConnection connection, Map connectionAttributes) throws ConnectionManagerException {
		// we are interested only in those connections that are open thru external session (inband cmcenter)
		if ( connection.getIsInBand() ) {
			if ( connection.getPort() instanceof GenericPort ) {
				// the port (which is connection destination port within this scope) is generic port
				CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject( );
				// register the port as free again now that the inband connection is closed
				PortStatus portStatus = new PortStatus("1", "0");
				monitor.setPortStatus( connection.getPort(), portStatus, true );
			}
			// The super call runs only for in-band connections. The adapter's version does
			// nothing.
			super.afterConnectionClose( connection, connectionAttributes );
		}
	}
}
