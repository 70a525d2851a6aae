/*
 * Starts, tracks and stops appliance discovery runs, and maps stored appliances back to their
 * discovery types. Each discovery entry point checks that the parameters are a
 * DiscoveryParametersForCydavikDevices, asks the strategy factory for strategies and loads the IP
 * addresses of managed appliances. It then hands every strategy the requested range together with
 * one result listener wrapped in a FilteredMultipleStrategyListener. The strategies are recorded
 * in discoveryProcesses under the caller's discovery id, which is what stopDiscovery later looks
 * up. The asynchronous variant reports through JmsDiscoveryListener, while the blocking variants
 * wait on their own listener for at most the given time and return what it has collected.
 */
package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCInfoDeviceResponse;
import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.discovery.FilteredMultipleStrategyListener;
import com.cydavik.cc.bl.discovery.exception.BaseUncheckedException;
import com.cydavik.cc.bl.discovery.service.DiscoveryManagerServiceMBean;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategyFactory;
import com.cydavik.cc.bl.discovery.strategy.udp.rdm.RdmDevice;
import com.cydavik.cc.bl.discovery.types.DeviceTypeHelper;
import com.cydavik.cc.bl.discovery.types.DeviceTypeVerifier;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.BeanUtils;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DefaultDiscoveryManager  implements CommandCenterDiscoveryManager {

    private static final String DISCOVERY_SERVICE_NAME = "com.cydavik.cc.bl.discovery.service:service=DiscoveryManagerService";
	private Logger log = LoggerFactory.getLogger(this.getClass()) ;
	
	/**
	 * Lazily filled copy of the helper's discoverable device types, built on the first
	 * getDiscoverableAppliances call and never refreshed, so later changes in the type helper are
	 * not seen.
	 */
	private Set discoverableAppliances;
	
	public void setTypeHelper(DeviceTypeHelper typeHelper) {
		this.typeHelper = typeHelper;
	}

	public void setDiscoveryTypeToApplianceTypeMap(Map discoveryTypeToApplianceType) {
		this.discoveryTypeToApplianceType = discoveryTypeToApplianceType;
	}
	
	public void setApplianceClassToDiscoveryPort(Map applianceClassToDiscoveryPort) {
		this.applianceClassToDiscoveryPort = applianceClassToDiscoveryPort;
	}

	public void setStrategyFactory(DiscoveryStrategyFactory strategyFactory) {
		this.strategyFactory = strategyFactory;
	}

	/**
	 * Running discovery runs, mapping each discovery id to the Set of DiscoveryStrategy objects
	 * started for it; the puts and stopDiscovery's remove happen inside synchronized blocks on
	 * this map.
	 */
	private Map discoveryProcesses = new HashMap();

	private DeviceTypeHelper typeHelper;
	private DiscoveryStrategyFactory strategyFactory;
	/**
	 * Discovery type name (the key returned by getApplianceDiscoveryType) to ApplianceType; it is
	 * passed to each result listener and scanned to map an appliance back to its discovery type.
	 */
	private Map discoveryTypeToApplianceType = new HashMap();
	/**
	 * Fully qualified appliance class name to discovery port as an Integer; it has no default, so
	 * it must be set before getDiscoveryPortForAppliance is called.
	 */
	private Map applianceClassToDiscoveryPort;


	
	/**
	 * Runs the named query and collects the non-null ipAddress column of every row into a set that
	 * is passed to the result listeners; any failure, including a query error, surfaces as
	 * BaseUncheckedException.
	 */
	private Set getManagedAppliancesIpAddresses() {
		
		Set ipAddresses = new HashSet();
		
		try {
			QueryResult result = BeanHelper.getQueryManager().executeQuery("GET_MANAGED_APPLIANCES_IP_ADDRESSES");
			for(Iterator it = result.getResultRows().iterator();it.hasNext();) {
				QueryResultRow row = (QueryResultRow)it.next();
				String ip = (String)row.getColumnValue("ipAddress");
				if(ip != null) {
					ipAddresses.add(ip);
				}
			}
			return ipAddresses;
		}
		catch(Exception e) {
			throw new BaseUncheckedException(e);
		}
	}

	/**
	 * Asynchronous discovery: it returns the caller's discovery id as soon as the strategies are
	 * started, and results are delivered by JmsDiscoveryListener; a wrong parameter type or no
	 * matching strategies throws BaseUncheckedException before anything starts.
	 */
	public Long discoverAppliances(DiscoveryParameters params) {
		
		if(!(params instanceof DiscoveryParametersForCydavikDevices)) {
			throw new BaseUncheckedException("Invalid discovery parameters!");
		}
		
		Set strategies = this.strategyFactory.getDiscoveryStrategies(params);
		if (strategies == null || strategies.size() == 0) {
			throw new BaseUncheckedException("Cannot start discovery with these parameters!");
		}
		
		DiscoveryParametersForCydavikDevices ccParams = (DiscoveryParametersForCydavikDevices)params;

		Set ipAddresses = getManagedAppliancesIpAddresses();
					
		Long discoveryId = ccParams.getDiscoveryId();
		// The id comes from the caller and is not generated here, so reusing an id that is still
		// in discoveryProcesses is rejected, in this method with a plain RuntimeException.
		if(this.discoveryProcesses.containsKey(discoveryId)) {
			throw new RuntimeException("Duplicate discovery id");
		}
				
		
		JmsDiscoveryListener jmsListener = new JmsDiscoveryListener(discoveryId, discoveryTypeToApplianceType, ipAddresses);
		// All strategies share one filtering listener, which passes on to jmsListener only results
		// of the requested appliance types; the type list is copied into a new ArrayList.
		FilteredMultipleStrategyListener listener = new FilteredMultipleStrategyListener(this.typeHelper, jmsListener, new ArrayList(ccParams.getApplianceTypes()));
				
		for(Iterator it = strategies.iterator();it.hasNext();) {
			DiscoveryStrategy strategy = (DiscoveryStrategy)it.next();
			strategy.discoverAppliances(ccParams.getRange(), listener);
		}
		// The run is recorded only after every strategy has been started, so stopDiscovery with
		// this id fails until this put completes.
		synchronized(this.discoveryProcesses) {
			this.discoveryProcesses.put(discoveryId, strategies);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("started discovery process with id: " + discoveryId);
		}
		
		return discoveryId;
		
	}
	
	/**
	 * Removes the run's strategies from the map and calls stopDiscovery on each while holding the
	 * map lock; an unknown id throws BaseUncheckedException, so stopping the same id a second time
	 * fails.
	 */
	public void stopDiscovery(Long processId) {
		if(log.isDebugEnabled()) {
			log.debug("Stopping discovery process with id: " + processId);
		}
		synchronized(this.discoveryProcesses) {
			Set processes = (Set)this.discoveryProcesses.remove(processId);
			if(processes == null) {
				throw new BaseUncheckedException("There is no discovery process with such id");
			}
			for(Iterator it = processes.iterator();it.hasNext();) {
				DiscoveryStrategy strategy = (DiscoveryStrategy)it.next();
				strategy.stopDiscovery();
			}
		}
	}
	

	
	/**
	 * Returns the device types that support discovery.
	 * 
	 * @return unmodifiable set of discoverable device types
	 */
	public Set getDiscoverableAppliances() {
		if(this.discoverableAppliances == null) {
			this.discoverableAppliances = new HashSet(this.typeHelper.getDiscoverableDeviceTypes());
		}
		return Collections.unmodifiableSet(this.discoverableAppliances);
	}

	/**
	 * Restarts the discovery service by calling stop and then start on its MBean proxy; any
	 * failure, including the proxy lookup, is wrapped in BaseUncheckedException.
	 */
	public void reloadConfiguration() {
		try {
			DiscoveryManagerServiceMBean discoveryManager = 
				(DiscoveryManagerServiceMBean)BeanHelper.getMBeanProxy(
						DISCOVERY_SERVICE_NAME, DiscoveryManagerServiceMBean.class);
			discoveryManager.stop();
			discoveryManager.start();
		}
		catch(Exception e) {
			throw new BaseUncheckedException(e);
		}
	}


	/**
	 * Single-device discovery that keeps the strict checks, requiring one appliance type and a
	 * single-IP range.
	 */
	@Override
	public DiscoveryAppliance discoverAppliance(DiscoveryParameters params,
			long maxTimeToWait) {
		
		return discoverAppliance(params, maxTimeToWait, false);
		
	}


	@Override
	public DiscoveryAppliance discoverAppliance(DiscoveryParameters params,
			long maxTimeToWait, boolean allowMultipleTypes) {


		if(!(params instanceof DiscoveryParametersForCydavikDevices)) {
			throw new BaseUncheckedException("Invalid discovery parameters!");
		}
				
		DiscoveryParametersForCydavikDevices ccParams = (DiscoveryParametersForCydavikDevices)params;
		
		// Unless multiple types are allowed, the request must name exactly one appliance type and
		// a range holding one IP; two types, or a range of two addresses, both throw here.
		if(!allowMultipleTypes && (ccParams.getApplianceTypes().size() != 1 || !ccParams.getRange().isRangeSingleIp())) {
			throw new BaseUncheckedException("Discovery of single device requires single IP in the range and single device filter");
		}
		
		Set strategies = this.strategyFactory.getDiscoveryStrategies(params);
		if (strategies == null || strategies.size() == 0) {
			throw new BaseUncheckedException("Cannot start discovery with these parameters!");
		}
		
		Set ipAddresses = getManagedAppliancesIpAddresses();
		
		Long discoveryId = ccParams.getDiscoveryId();
		if(this.discoveryProcesses.containsKey(discoveryId)) {
			throw new BaseUncheckedException("Duplicate discovery id");
		}
		
		SingleDeviceDiscoveryListener singleListener = new SingleDeviceDiscoveryListener(discoveryTypeToApplianceType, ipAddresses);
		FilteredMultipleStrategyListener listener = new FilteredMultipleStrategyListener(this.typeHelper, singleListener, new ArrayList(ccParams.getApplianceTypes()));
		
		for(Iterator it = strategies.iterator();it.hasNext();) {
			DiscoveryStrategy strategy = (DiscoveryStrategy)it.next();
			strategy.discoverAppliances(ccParams.getRange(), listener);
		}
		synchronized(this.discoveryProcesses) {
			this.discoveryProcesses.put(discoveryId, strategies);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("Started discovery process with id: " + discoveryId);
		}
		// Blocks for up to maxTimeToWait on the listener and returns whatever appliance it holds
		// at that point; the run stays registered in discoveryProcesses after the return.
		singleListener.waitForDiscoveryToFinish(maxTimeToWait);
		return singleListener.getAppliance();
	}
		
	/**
	 * Finds the discovery type name for an appliance by comparing its class name with the class
	 * name of each mapped ApplianceType, reloaded through ApplianceManager by primary key. A
	 * DominionSX is matched as DominionSXRDM. It returns the key of the first match in the map's
	 * iteration order, or null when nothing matches, and any exception becomes a RuntimeException.
	 */
	public String getApplianceDiscoveryType(Appliance appliance) {
		try {
			String applianceClassName;
			if(appliance instanceof DominionSX) {
				applianceClassName = DominionSXRDM.class.getName();
			}
			else {
				 applianceClassName = appliance.getClass().getName();	
			}
			ApplianceManager appManager = 
				BeanHelper.getApplianceManager();
			
			for(Iterator it = this.discoveryTypeToApplianceType.entrySet().iterator();it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				ApplianceType type = (ApplianceType)entry.getValue();
				ApplianceTypePK typePk = (ApplianceTypePK)type.getPrimaryKey();
				ApplianceType appType = appManager.getApplianceType(typePk);
				if(appType.getApplianceClassName().equals(applianceClassName)) {
					return (String)entry.getKey();
				}
			}
			return null;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up the port by the appliance's exact class name, without the DominionSX substitution
	 * that getApplianceDiscoveryType makes; an unmapped class yields null.
	 */
	@Override
	public Integer getDiscoveryPortForAppliance(Appliance appliance) {
		return (Integer)this.applianceClassToDiscoveryPort.get(appliance.getClass().getName());
	}


	/**
	 * Blocking multi-device discovery with no single-IP or single-type restriction; it returns the
	 * appliances collected when the listener finishes or the wait runs out.
	 */
	@Override
	public DiscoveryAppliance[] discoverAppliances(DiscoveryParameters params, long maxTimeToWait) {
		if(!(params instanceof DiscoveryParametersForCydavikDevices)) {
			throw new BaseUncheckedException("Invalid discovery parameters!");
		}
		
		DiscoveryParametersForCydavikDevices ccParams = (DiscoveryParametersForCydavikDevices)params;
		Set strategies = this.strategyFactory.getDiscoveryStrategies(params);
		if (strategies == null || strategies.size() == 0) {
			throw new BaseUncheckedException("Cannot start discovery with these parameters!");
		}

		Set ipAddresses = getManagedAppliancesIpAddresses();
					
		Long discoveryId = ccParams.getDiscoveryId();
		if(this.discoveryProcesses.containsKey(discoveryId)) {
			throw new RuntimeException("Duplicate discovery id");
		}
				
		MultipleDevicesDiscoveryListener multipleListener = new MultipleDevicesDiscoveryListener(discoveryTypeToApplianceType, ipAddresses);
		FilteredMultipleStrategyListener listener = new FilteredMultipleStrategyListener(this.typeHelper, multipleListener, new ArrayList(ccParams.getApplianceTypes()));

		for(Iterator it = strategies.iterator();it.hasNext();) {
			DiscoveryStrategy strategy = (DiscoveryStrategy)it.next();
			strategy.discoverAppliances(ccParams.getRange(), listener);
		}
		synchronized(this.discoveryProcesses) {
			this.discoveryProcesses.put(discoveryId, strategies);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("Started discovery process with id: " + discoveryId);
		}
		// If the time runs out first, the array holds only the appliances found so far, and the
		// strategies are not stopped here; they stay registered for stopDiscovery.
		multipleListener.waitForDiscoveryToFinish(maxTimeToWait);
		return multipleListener.getAppliances();
	}

	

	
	/**
	 * Checks that a device info response matches the appliance's recorded type. It finds the
	 * appliance's discovery type, gets that type's verifier, fills an RdmDevice from the response
	 * with BeanUtils.copy and lets the verifier decide. A missing verifier or a failed check
	 * throws RuntimeException with a localized message, and the second message names the
	 * verifier's type.
	 */
	public void verifyResponse(CSCInfoDeviceResponse resp, Appliance appliance) {
		
		String discoveryType = this.getApplianceDiscoveryType(appliance);
		
		DeviceTypeVerifier verifier = typeHelper.getVerifierByType(discoveryType);
		if (verifier == null) {
			throw new RuntimeException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.discovery.wireDefaultDiscoveryManager.UNKNOWN_DEVICE_TYPE"));
		}
		RdmDevice device = new RdmDevice();
		BeanUtils.copy(resp, device);
		if (!verifier.verify(device)) {
			throw new RuntimeException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.discovery.wireDefaultDiscoveryManager.EXCEPTION_CANNOT_ASSURE_DEVICE_TYPE",
						new Object[] { verifier.getType() }));
		}
	}
}
