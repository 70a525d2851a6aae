package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

/**
 * Remote interface of the CC-NOC DataExchange port; callers get an implementation from the
 * service proxy and point it at a CC-NOC through the endpoint address property.
 */
public interface DataExchange extends java.rmi.Remote {

	/**
	 * Tells the CC-NOC which target address range this CC-SG manages; nothing is returned.
	 */
	public void registerTargetIPAddressRangeForAppliance(
			RegisterTargetIPAddressRangeForApplianceRequestParameterType arg0)
			throws DataExchangeException, java.rmi.RemoteException;

	/**
	 * Faults reported by the CC-NOC arrive as DataExchangeException. Communication failures arrive
	 * as RemoteException.
	 */
	public GetManagedIPAddressesInRangeResponseReturnElement getManagedIPAddressesInRange(
			GetManagedIPAddressesInRangeRequestParameterType arg0)
			throws DataExchangeException, java.rmi.RemoteException;
}
