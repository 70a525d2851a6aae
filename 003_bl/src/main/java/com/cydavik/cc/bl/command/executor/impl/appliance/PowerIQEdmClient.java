/*
 * Sends device queries to a Power IQ's entity web service over SOAP. The constructor lets
 * RemoteProxyApplianceAction fill protocol, realIPAddress, port, username and password from the
 * appliance. findDevices reads those fields on every call, so one client can serve a whole
 * sequence of page requests. Only code in the same package can use it.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy.actions.RemoteProxyApplianceAction;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.piq.webservices.PIQ_EDMService.EdmServiceLocator;
import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.WSSecurity.UsernameTokenType;
import com.cydavik.piq.webservices.types.EdmEntityNameType;
import com.cydavik.piq.webservices.types.FindEdmEntities;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;
import com.cydavik.piq.webservices.types.Query;
import com.cydavik.piq.webservices.types.QueryConditionList;
import com.cydavik.piq.webservices.types.QueryConditionType;
import com.cydavik.piq.webservices.types.QueryOrderList;
import com.cydavik.piq.webservices.types.QueryOrderType;
import com.cydavik.piq.webservices.types.QueryOrderTypeDirection;
import com.cydavik.piq.webservices.types.QueryPageType;

import java.net.URL;

/**
 * The entity (EDM) service of a Power IQ, at the address, port, protocol and with the credentials
 * that RemoteProxyApplianceAction resolves for it, as PowerIQAction.initPiqEdmWS binds it.
 */
class PowerIQEdmClient extends RemoteProxyApplianceAction {

	PowerIQEdmClient(PowerIQ piq) throws ApplianceManagerException {
		super(piq);
	}

	/**
	 * Finds IT devices by name, one page; no condition finds them all.
	 */
	FindEdmEntitiesResponse findDevices(QueryConditionType condition, int limit, int offset) throws Exception {
		// Asks for devices sorted by name in ascending order, so successive offsets page through
		// one sequence.
		QueryOrderList order = new QueryOrderList(new QueryOrderType[] { new QueryOrderType("name", QueryOrderTypeDirection.ascending) });
		// A non-null condition is wrapped as the only entry of the condition list.
		QueryConditionList conditions = condition == null ? null : new QueryConditionList(new QueryConditionType[] { condition });
		// Limit and offset form the page: limit 100 with offset 200 asks for the 201st to the
		// 300th device.
		FindEdmEntities find = new FindEdmEntities(EdmEntityNameType.Device, new Query(order, conditions, new QueryPageType(limit, offset)));
		return new EdmServiceLocator().getsoap(new URL(protocol + "://" + realIPAddress + ":" + port + "/api/EdmService/"))
				.findEdmEntities(find, new SecurityType(new UsernameTokenType(username, password)));
	}
}
