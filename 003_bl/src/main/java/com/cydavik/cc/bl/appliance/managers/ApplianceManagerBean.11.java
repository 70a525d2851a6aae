package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.DublicateAssociationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerResponse;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.event.objects.monitor.SessionClosedEvent;
import com.cydavik.cc.bl.event.objects.port.PowerSupplyStatusEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.NetworkUtils;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ApplianceManagerBean implements SessionBean, ApplianceManager{

	private SessionContext sessionContext;
	private ApplianceDatabaseHelper databaseOperations;

	/**
	 * Checks if the firmware version of the appliance is supported by the system
	 * 
	 * @param ctx        command execution context
	 * @param appliance  appliance instance to check the version
	 * @param active     true - check the current version (version returned by getApplianceInfo)
	 *            false - check the version, stored in the appliance object
	 * @return true if the version is supported, false otherwise
	 * @throws ApplianceManagerException
	 */
	@Override
	public boolean isVersionSupported(CommandExecutorContext ctx, Appliance appliance, boolean active) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.isVersionSupported(appliance, active);
		} catch (Exception e){
			// Exceptions of the declared type pass through unchanged; any other exception is
			// wrapped. The plugin is destroyed in the finally block even when init or the call
			// fails.
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * Checks if the upgrade for the appliance is supported by the system
	 *
	 * @param ctx            command execution context
	 * @param appliance      appliance instance to check the possibility of the upgrade
	 * @param upgradeVersion upgrade version to use
	 * @return true if the upgrade for the appliance is supported, false otherwise
	 * @throws ApplianceManagerException
	 */
	@Override
	public boolean isUpgradeSupported(CommandExecutorContext ctx, Appliance appliance, String upgradeVersion) throws ApplianceManagerException {
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.supportsUpgrade(appliance,upgradeVersion);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceSessions(appliancePK)
	 */
	@Override
	public List getApplianceSessions(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			plugin.init(ctx, this.sessionContext, this);
			return plugin.getApplianceSessions(appliancePK);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#disconnectApplianceSessions(appliancePK,
	 *      sessionIDs)
	 */
	public List disconnectApplianceSessions(CommandExecutorContext ctx, AppliancePK appliancePK, List sessionIDs) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;

		// ctx is dereferenced before the try block, so a null ctx throws NullPointerException
		// unwrapped, not ApplianceManagerException.
		String loggedUserName = ctx.getLoggedUserName();
		try{

			String superUser = BeanHelper.getUserManager().getSuperUserName();

			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
			plugin.init(ctx, this.sessionContext, this);
			List activeSessions = plugin.getApplianceSessions(appliancePK);
			List skippedSessions = new ArrayList();

			Iterator it = activeSessions.iterator();
			while(it.hasNext()){
				ApplianceSessionInfo info = (ApplianceSessionInfo) it.next();

				// Sessions owned by the super user can be closed only by the super user. For
				// anyone else those IDs are taken out of the request and reported back as not
				// closed.
				if(!superUser.equalsIgnoreCase(loggedUserName) && superUser.equalsIgnoreCase(info.getRemoteUserName())){
					String sessionId = info.getSessionId();
					// Removing entries mutates the caller's sessionIDs list, and so do the
					// removeAll below, so the caller sees the list shrink.
					if(sessionIDs.remove(sessionId))
						skippedSessions.add(sessionId);
				}
			}

			// The returned list is appended to in place, so the plugin must return a modifiable
			// list.
			List notClosedSessions = plugin.closeApplianceSessions(appliancePK, sessionIDs);
			notClosedSessions.addAll(skippedSessions);
			// After this step sessionIDs holds only the sessions that were actually closed, and a
			// SessionClosedEvent is sent for each of them.
			sessionIDs.removeAll(notClosedSessions);

			it = sessionIDs.iterator();
			while(it.hasNext()){
				ApplianceSessionInfo info = new ApplianceSessionInfo();
				info.setSessionId((String) it.next());
				this.sendEvent(new SessionClosedEvent(appliancePK, info));
			}

			return notClosedSessions;
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * Asks for the basic info for an appliance using discovery (to bypass the login process)
	 *
	 * @param appliance      appliance instance to ask for the info
	 * @return Map with the basic appliance info, or null if the information is not available.
	 * The map keys will have the following form: DI_[property name] (DI is a discovery
	 * prefix). The property name will be the same as in the com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo
	 * objects. For example (DI_MODEL, DI_NAME, DI_VERSION...)
	 */
	private Map getApplianceInfoThroughDiscovery(Appliance appliance){
		try{
			if(!(appliance instanceof NetworkManageable))
				return null;

			CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
			String discoveryType = discoveryManager.getApplianceDiscoveryType(appliance);
			InetAddress address = InetAddress.getByName(((NetworkManageable)appliance).getRealIpAddress());
			
			DiscoveryParametersForCydavikDevices params = 
				new DiscoveryParametersForCydavikDevices(discoveryType, address);				
		    // The 5000 ms timeout bounds how long the login-failure fallback in getApplianceInfo
		    // can block.
		    DiscoveryAppliance discoveredAppliance = discoveryManager.discoverAppliance(params, 5000L); //5 sec timeout
		    
		    if(discoveredAppliance == null) 
		    	return null;
		    
		    Map map = new HashMap();
		    map.put("DI_NAME", discoveredAppliance.getName());
		    map.put("DI_TYPE", discoveredAppliance.getType());
		    map.put("DI_MODEL", discoveredAppliance.getModel());
		    map.put("DI_VERSION", discoveredAppliance.getVersion());
		    map.put("DI_DESC", discoveredAppliance.getDescription());
		    
		    return map;
		} catch(Exception ex){
			return null;
		}
		
	}
	
	/**
	 * Asks for the basic info for an appliance using appliance plugin.
	 * Falls back to discovery when the login information is incorrect.
	 *
	 * @param appliance      appliance instance to ask for the info
	 * @return Map with the basic appliance info
	 */
	public Map getApplianceInfo(Appliance appliance) throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;
		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			// No command context is available here, so the plugin is initialised with null.
			plugin.init(null, this.sessionContext, this);
			return plugin.getApplianceInfo(appliance);
		} catch(IncorrectLoginInformationException loginException){
			//return info through the discovery
			Map ret = getApplianceInfoThroughDiscovery(appliance);
			if(ret != null){
				return ret;
			} else
				throw loginException;
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}

	}

	public String checkLogin(
		Appliance appliance, String username, char[] password, boolean useGeneratedLogin)
	throws ApplianceManagerException{
		ApplianceManagementPlugin plugin = null;

		try{
			plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);
			plugin.init(null, this.sessionContext, this);
			return plugin.checkLogin(appliance, username, password, useGeneratedLogin);
		} catch (Exception e){
			throw ( e instanceof ApplianceManagerException )? (ApplianceManagerException)e : new ApplianceManagerException(e);
		} finally {
			if(plugin != null){
				plugin.destroy();
			}
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#isDeviceNameTaken(testedAppliance, name)
	 */
	@Override
	public boolean isDeviceNameTaken(AppliancePK testedAppliance, String deviceName) throws ApplianceManagerException {
		try{
			Integer id = getApplianceIdByApplianceName(deviceName);
			AppliancePK pk = getAppliancePK(id);
			return !pk.equals(testedAppliance);
		} catch (ApplianceNotFoundException anf){
			return false;
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#isDeviceNameTaken(
	 *      name)
	 */
	@Override
	public boolean isDeviceNameTaken(String deviceName) throws ApplianceManagerException {
		try {
			getApplianceIdByApplianceName(deviceName);
			return true;
		} catch (ApplianceNotFoundException anf) {
			return false;
		}
	}

	/**
	 * Compares existing and supported versions of the appliances Check only subversions which are available 1.1.0
	 * 2.3 - ok 1.1 - fail
	 *
	 * @param ver1
	 * @param ver2
	 * @return true if version matches
	 */
	private boolean checkVersions(int[] ver1, int[] ver2){
		if(ver2 == null || ver1 == null)
			return false;

		//Only lowest length of versions compared
		int checkLength = (ver1.length < ver2.length)? ver1.length : ver2.length;

		for(int i=0; i<checkLength; i++){
			if(ver1[i] != ver2[i])
				return false;
		}

		return true;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkVersionWithMatrix(className,
	 *      version)
	 */
	@Override
	public boolean checkVersionWithMatrix(String className, int[] version) throws Exception{
		QueryManager qm = BeanHelper.getQueryManager();

		Map queryParams = new HashMap();
		queryParams.put("applianceClass", className);

		QueryResult qr = qm.executeQuery("GET_SUPPORTED_VERSIONS", queryParams);
		if(qr == null)
			return true;

		Collection vers = qr.getResultRows();
		if(vers.isEmpty())
			return true;

		QueryResultRow row = (QueryResultRow) vers.iterator().next();
		String minV = (String) row.getColumnValue("minFirmwareVersion");
		String maxV = (String) row.getColumnValue("maxFirmwareVersion");
		int[] var = normalizeVersion(minV);

		if(this.checkVersions(version, var))
			return true;

		var = normalizeVersion(maxV);

		if(this.checkVersions(version, var))
			return true;

		return false;
	}

	/**
	 * Keeps only digits and dots, then splits on dots. For example, "v2.3.1 beta" gives {2, 3, 1}.
	 * Returns null when no digits remain, and throws NullPointerException on a null argument.
	 */
	public int[] normalizeVersion(String version){
		String ret = version.trim();
		int length = ret.length();
		StringBuffer buf = new StringBuffer();

		for(int i=0; i<length; i++){
			char ch = ret.charAt(i);
			String allowed = "0123456789."; //numbers + dot
			if(allowed.indexOf(ch) != -1){
				buf.append(ch);
			}
		}

		ret = buf.toString().trim();

		//work with .12.1.3 case :). (replaces with 12.1.3)
		while(ret.indexOf('.') == 0)
			ret = ret.replaceFirst("\\.", "");

		if(ret.length() == 0)
			return null;

		//work with 12.1.3. case :) (replaces with 12.1.3)
		while(ret.lastIndexOf('.') == ret.length() - 1)
			ret = ret.substring(0, ret.length() - 1);

		if(ret.length() == 0)
			return null;

		// Only digits and dots remain here, but inner runs such as "1..2" still produce an empty
		// element, and parseInt throws NumberFormatException on it. A very long digit run
		// overflows int and throws the same way.
		String[] els = ret.split("\\.");
		int[] versionArray = new int[els.length];

		for(int i=0; i<els.length; i++)
			versionArray[i] = Integer.parseInt(els[i]);

		return versionArray;
	}
	
	public String getPortConnectURL(int portID, boolean isInBand) throws RemoteException{
		StringBuffer url = new StringBuffer("/CommandCenterWeb/portConnect");
		// Builds a URL of the form "/CommandCenterWeb/portConnect?port=7&inband=true".
		url.append("?port=" + portID);
		url.append("&inband=" + ((isInBand)?"true":"false"));
		return url.toString();		
	}

	public String getPortBookmarkURL(CommandExecutorContext ctx, PortPK portPK, boolean inBand){
		try {
			// A RemoteException is printed and turned into a null URL.
			return getPortConnectURL(portPK.getId(), inBand);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkApplianceAssociations(connectedTo,
	 *      appliancePK)
	 */
	public void checkApplianceAssociations(CommandExecutorContext ctx, PortPK connectedTo, AppliancePK appliancePK)
	throws ApplianceManagerException{
		Collection appliances = this.findAllAppliancePK();
		Iterator it = appliances.iterator();
		while(it.hasNext()){
			Appliance appliance = getAppliance(ctx, (AppliancePK) it.next());
			// The appliance being checked is skipped, so an appliance keeps its own association.
			// Only Associable appliances are compared.
			if(appliance.getPrimaryKey().equals(appliancePK) || !(appliance instanceof Associable)){
				continue;
			}

			Associable associable = (Associable) appliance;
			PortPK pk = associable.getConnectedTo();
			if(connectedTo.equals(pk)){
				throw new DublicateAssociationException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.DUPLICATE_ASSOCIATION",
				new Object[] { appliance.getName() } ));
			}
		}
	}

	public List getPortNames(List portsPks) throws ApplianceManagerException{
		// Returns null, not an empty list, for null or empty input.
		if(portsPks == null || portsPks.isEmpty())
			return null;

		Iterator it = portsPks.iterator();
		StringBuffer buf = new StringBuffer();
		while(it.hasNext()){
			PortPK portPK = (PortPK) it.next();
			// Builds a comma-separated ID list; for example, ports 4 and 9 give "4,9" after the
			// trailing comma is cut off. The list is inserted into a dynamic query.
			buf.append(portPK.getId().toString()).append(",");
		}

		if(buf.length() == 0)
			return null;

		String ports = buf.substring(0, buf.length() - 1);

		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParts = new HashMap();
			queryParts.put("PortIds", ports);
			QueryResult result = qm.executeDynamicQuery("GET_PORT_NAMES", queryParts);
			Collection t = result.getResultRows();
			// The names come back in query row order, which need not match the order of portsPks.
			List names = new ArrayList(t.size());

			it = t.iterator();
			while(it.hasNext()){
				QueryResultRow row = (QueryResultRow) it.next();
				names.add(row.getColumnValue("name"));
			}

			return names;
		} catch (Exception e){
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceByIPAddress(ipAddress)
	 */
	public Appliance getApplianceByIPAddress(CommandExecutorContext ctx, String ipAddress) throws ApplianceManagerException{
		if(ipAddress == null)
			return null;

		Collection appliancePKs = findAllAppliancePK();
		Iterator iter = appliancePKs.iterator();
		while(iter.hasNext()){
			AppliancePK appliancePK = (AppliancePK) iter.next();
			Appliance appliance = getAppliance(ctx, appliancePK);
			if(!(appliance instanceof NetworkManageable))
				continue;

			NetworkManageable networkAppliance = (NetworkManageable) appliance;
			// The first network appliance whose configured IP matches is returned. This loads
			// every appliance, so the cost grows with the appliance count.
			if(NetworkUtils.areIPAddressesEqual(ipAddress,networkAppliance.getIpAddress()))
				return appliance;
		}

		return null;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getApplianceConnectedToPort(portPk)
	 */
	public Appliance getApplianceConnectedToPort(PortPK portPk) throws ApplianceManagerException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map params = new HashMap();
			params.put("portId", portPk.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", params);
			Collection rows = result.getResultRows();
			Integer applianceId = null;
			Iterator it = rows.iterator();

			// Only the last row's applianceId is kept if several rows come back.
			while(it.hasNext()){
				QueryResultRow row = (QueryResultRow) it.next();
				applianceId = (Integer)row.getColumnValue("applianceId");
			}

			if(applianceId == null)
				return null;

			AppliancePK pk = getAppliancePK(applianceId);
			return getAppliance(null, pk);
		}catch(Exception e){
			throw ApplianceManagerException.wrapException(e);
		}
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#setAppliaceDefaultCategoryElementsToNodes(appliancePk)
	 */
	public void setAppliaceDefaultCategoryElementsToNodes(CommandExecutorContext ctx, AppliancePK appliancePk) throws ApplianceManagerException{
		try{
			QueryManager qm = BeanHelper.getQueryManager();
			Map params = new HashMap();
			params.put("applianceId", appliancePk.getId());
			qm.executeQuery("SET_APPLIANCE_DEFAULT_CATEGORY_ELEMENTS_TO_NODES", params);
		}catch(QueryException e){
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Creates new or updates existing appliance property
	 *
	 * @param appliancePk appliance which should hold the created property
	 * @param name name of the property
	 * @param value value for the property
	 */
	public void updateApplianceProperty(AppliancePK appliancePk, String name, Serializable value) throws ApplianceManagerException {
		this.databaseOperations.updateApplianceProperty(appliancePk, name, value);
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#synchPowerSupplyStatus(appliancePK,
	 *      powerSupplyName, status)
	 */
	@SuppressWarnings("unchecked")
	public boolean synchPowerSupplyStatus(CommandExecutorContext ctx, AppliancePK appliancePK, String powerSupplyName, Integer status) throws ApplianceManagerException{
		Collection powerSupplyPorts = getAppliancePowerSupplyPort(appliancePK);
		// Appliances with zero or one power supply port are never synchronised and report false.
		if(powerSupplyPorts.size() <= 1)
			return false;

		// If either the name or the status is missing, all statuses are queried from the device
		// instead of sending a single event.
		if(powerSupplyName == null || status == null){
			//Get all statuses
			return synchAllPowerSupplyStatuses(ctx, appliancePK);
		} else {
			//Put event(s) to the queue
			Iterator iter = powerSupplyPorts.iterator();
			while(iter.hasNext()){
				PowerSupplyPort port = (PowerSupplyPort) iter.next();
				// An event is sent for every port whose name matches, so duplicate port names each
				// get the same status.
				if(powerSupplyName.equals(port.getPortName())){
					this.sendEvent(new PowerSupplyStatusEvent((PortPK)port.getPrimaryKey(), status));
				}
			}

			return true;
		}
	}

	/**
	 * Synchronize all power supply statuses for managed Cydavik appliances
	 *
	 * @param ctx command execution context
	 * @param appliancePK appliance primary key
	 * @return always true
	 * @throws ApplianceManagerException if something goes wrong :)
	 */
	@SuppressWarnings("unchecked")
	private boolean synchAllPowerSupplyStatuses(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException{
		Appliance appliance = getAppliance(null, appliancePK);
		if(appliance == null || Boolean.TRUE.equals(appliance.getIsManagementStoped())){
			return true;
		}

		Map nameToStatus = new HashMap();
		Collection powerSupplyPorts;
		try{
			powerSupplyPorts = getAppliancePowerSupplyPort(appliancePK);
		}catch(PortNotFoundException pnfe){
			//Silence exception - there are no power supply ports for whatever reason
			return true;
		}

		// Unlike the public wrappers, this plugin is never destroyed, including on the early
		// returns and exceptions below.
		ApplianceManagementPlugin plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(getAppliance(ctx, appliancePK));
		plugin.init(ctx, this.sessionContext, this);

		Collection pss = null;
		try{
			pss = plugin.getPowerSupplyStatuses(appliancePK);
		} catch (UnsupportedDeviceOperationException e){
			return true; //silence exception
		} catch (Exception e) {
			throw new ApplianceManagerException(e);
		}

		Iterator iter = pss.iterator();
		while(iter.hasNext()){
			RDMPowerResponse rpr = (RDMPowerResponse) iter.next();
			// Any non-null getOn value counts as 1 (on); a null value counts as 0.
			int status = (rpr.getOn() != null)? 1 : 0;
			nameToStatus.put(rpr.getName(), new Integer(status));
		}

		iter = powerSupplyPorts.iterator();
		while(iter.hasNext()){
			PowerSupplyPort port = (PowerSupplyPort) iter.next();
			// A port with no matching name in the device response gets a null status in its event.
			Integer status = (Integer) nameToStatus.get(port.getPortName());
			this.sendEvent(new PowerSupplyStatusEvent((PortPK)port.getPrimaryKey(), status));
		}

		return true;
	}

	/**
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#getAllPowerSupplyStatuses()
	 */
	@Override
	public boolean getAllPowerSupplyStatuses(CommandExecutorContext ctx) throws ApplianceManagerException{
		// Only appliances of the type "Dominion KX" are polled. The size check below repeats the
		// guard already inside synchPowerSupplyStatus.
		Collection pks = this.findAllAppliancePKByApplianceType("Dominion KX");
		Iterator iter = pks.iterator();
		while(iter.hasNext()){
			AppliancePK pk = (AppliancePK) iter.next();
			//Only appliances with more than one power supply are synchronized
			Collection pss = getAppliancePowerSupplyPort(pk);
			if(pss.size() > 1) {
				this.synchPowerSupplyStatus(ctx, pk, null, null);
			}
		}
		return true;
	}

	/**
	 * Updates appliance security flags
	 * 
	 * @param pk
	 * @param requiresTLS
	 * @throws ApplianceManagerException
	 */
	@Override
	public void updateApplianceSecurityProfile(AppliancePK pk, boolean requiresTLS)
			throws ApplianceManagerException{
		// Unlike the other plugin calls, init and destroy are not invoked here.
		ApplianceManagementPlugin plugin = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(pk);
		plugin.updateApplianceSecurityProfile(pk, requiresTLS);
		
	}	

	public Collection getChildAppliancesPks(AppliancePK appliancePk) {
		QueryManager queryManager = BeanHelper.getQueryManager();
		Map<String,Number> parameters = new HashMap<String,Number>(1);
		parameters.put("applianceId", appliancePk.getId());

		try {
			QueryResult queryResult = queryManager.executeQuery("GET_CHILD_APPLIANCES_PKS", parameters);

			Collection rows = queryResult.getResultRows();
			// An empty, modifiable list is returned when there are no rows, never null.
			if (rows == null || rows.isEmpty()) {
				return new ArrayList<AppliancePK>(0);
			}

			Collection resultPks = new ArrayList<AppliancePK>(rows.size());
			for (Iterator it = rows.iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();
				Integer id = (Integer)row.getColumnValue("applianceId");
				String pkClassName = (String)row.getColumnValue("pkClassName");
				// Each row names its own primary-key class, which must be an AppliancePK subclass
				// with a public no-argument constructor. Reflection and query failures are
				// rethrown unchecked.
				AppliancePK newPk = (AppliancePK) Class.forName(pkClassName).newInstance();
				newPk.setId(id);
				resultPks.add(newPk);
			}
			return resultPks;
		} catch (QueryException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (InstantiationException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (IllegalAccessException e) {
			throw BaseUncheckedException.wrapException(e);
		} catch (ClassNotFoundException e) {
			throw BaseUncheckedException.wrapException(e);
		}

	}

	@SuppressWarnings("unused")
	private ApplicationPK findDefaultApplicationByPort(Collection collAppMapings, Port port) throws ApplianceManagerException{
		// Virtual blade chassis ports never get a default application.
		if(port instanceof VirtualBladeChassisPort)
			return null;

		PortTypePK portTypePK = port.getPortTypePK();
		Iterator iter = collAppMapings.iterator();
		while(iter.hasNext()){
			ApplicationMapping applicationMapping = (ApplicationMapping) iter.next();
			InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = applicationMapping.getInterfaceToPortAndApplianceMapping();
			if(interfaceToPortAndApplianceMapping == null)
				continue;
			PortType portType = interfaceToPortAndApplianceMapping.getPortType();
			if(portType == null)
				continue;

			PortTypePK tmpPortTypePK = (PortTypePK) portType.getPrimaryKey();
			// Returns the first mapping that has the same port type and is flagged as default.
			if(portTypePK.equals(tmpPortTypePK) && applicationMapping.getIsDefault())
				return applicationMapping.getApplicationPK();
		}

		return null;
	}

}
