/*
 * Builds the discovery object graph lazily from database queries and hands out shared instances
 * through getObject. Verifier rows and packet rows name classes that are loaded reflectively and
 * instantiated. Each new instance is then configured from a parameter table keyed by class name,
 * which is read once and cached. The packet factory feeds the strategy factory, and the strategy
 * factory and type helper both feed the DefaultDiscoveryManager, which also receives appliance
 * types and discovery ports. Each built object is cached in a field, and because getObject is
 * synchronized, only one thread at a time fills these caches.
 */
package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceTypeNotFoundException;
import com.cydavik.cc.bl.discovery.DiscoveryContext;
import com.cydavik.cc.bl.discovery.DiscoveryManager;
import com.cydavik.cc.bl.discovery.exception.BaseUncheckedException;
import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategyFactory;
import com.cydavik.cc.bl.discovery.strategy.udp.SimpleUdpDiscoveryPacketFactory;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacket;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacketFactory;
import com.cydavik.cc.bl.discovery.types.DeviceTypeHelper;
import com.cydavik.cc.bl.discovery.types.DeviceTypeVerifier;
import com.cydavik.cc.bl.discovery.types.SimpleDeviceTypeHelper;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.BeanUtils;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class initializes all of the discovery classes and wires them together.
 * During the initialization this class reads some data from the Database so
 * it's better to keep it as singleton.
 */
public class CommandCenterDiscoveryContext implements DiscoveryContext {

    // Internal members
    private Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Stays null until a complete configuration in getDiscoveryManager succeeds.
     */
    private DiscoveryManager discoveryManager;
    private DeviceTypeHelper deviceTypeHelper;
    /**
     * Stays null when the packet table is empty, so in that case every request runs the packet
     * query again.
     */
    private UdpDiscoveryPacketFactory packetFactory;
    private DiscoveryStrategyFactory strategyFactory;
    /**
     * Lazily loaded map of class name -> (property name -> value). Once it is loaded, even as an
     * empty map, its query is not run again.
     */
    private Map parameters;

    /**
     * Reads the device type verifiers from the Database.
     * @return {@link Map} of device types to verifiers
     */
    private Map getDeviceTypeToVerifierMap() {
        // Any failure in this block, including a class that cannot be loaded or instantiated,
        // aborts the whole load as a RuntimeException, so one bad row prevents the type helper
        // from being built.
        try {
            QueryResult qr = BeanHelper.getQueryManager().executeQuery("GET_DISCOVERY_VERIFIERS");
            Collection resultRows = qr.getResultRows();
            // An empty verifier table is not treated as an error: it is logged and produces a
            // helper with no verifiers.
            if (resultRows == null || resultRows.isEmpty()) {
                log.warn(CommandCenterJbossMessages.getString("CommandCenterDiscoveryContext.CANNOT_FIND_DISCOVERABLE_APPLIANCES"));
                return new HashMap();
            }
            Map deviceTypeToVerifier = new HashMap();
            for (Iterator resultsIterator = resultRows.iterator(); resultsIterator.hasNext();) {
                QueryResultRow queryResultRow = (QueryResultRow) resultsIterator.next();
                String type = (String) queryResultRow.getColumnValue("type");
                String verifierClassName = (String) queryResultRow.getColumnValue("verifier");
                if (log.isDebugEnabled()) log.debug("Readed verifier: " + verifierClassName);
                Class verifierClass = Class.forName(verifierClassName);
                // A row whose class is not a DeviceTypeVerifier is skipped instead of failing the
                // load.
                if (!DeviceTypeVerifier.class.isAssignableFrom(verifierClass)) {
                    if (log.isDebugEnabled()) log.debug("Invalid class !!! ignoring...");
                    continue;
                }
                Object verifier = verifierClass.newInstance();
                // The row's type is applied before the per-class parameters, so a parameter named
                // type for this class would overwrite it.
                BeanUtils.setProperty(verifier, "type", type);
                // Keyed by type, so when two rows share a type the later verifier replaces the
                // earlier one. Fields such as deviceType and productName on the Dominion verifiers
                // get their values from the parameter rows applied next.
                deviceTypeToVerifier.put(type, verifier);
                setBeanProperties(verifier);
            }
            return deviceTypeToVerifier;
        } catch (Exception e) {
            throw new RuntimeException(CommandCenterJbossMessages.getString("CommandCenterDiscoveryContext.CANNOT_INIT_DISCOVERY_MANAGER", new Object[] { e.getMessage() }), e);
        }
    }

    /**
     * Reads the discovery packet definitions from the Database
     * @return {@link UdpDiscoveryPacketFactory} the factory of packets
     */
    private UdpDiscoveryPacketFactory getPacketFactory() {
        if (packetFactory != null) return packetFactory;
        try {
            QueryResult qr = BeanHelper.getQueryManager().executeQuery("GET_DISCOVERY_PACKETS");
            Collection resultRows = qr.getResultRows();
            // With no packet rows the method returns null without caching it, and
            // getStrategyFactory passes that null on to the strategy factory.
            if (resultRows == null || resultRows.isEmpty()) {
                log.info(CommandCenterCoreMessages.getString("CommandCenterDiscoveryContext.CANNOT_FIND_PACKET_DEFINITIONS"));
                return null;
            }
            Map typeToPacket = new HashMap();
            for (Iterator resultsIterator = resultRows.iterator(); resultsIterator.hasNext();) {
                QueryResultRow queryResultRow = (QueryResultRow) resultsIterator.next();
                String type = (String) queryResultRow.getColumnValue("type");
                String packetClassName = (String) queryResultRow.getColumnValue("packet");
                Integer port = (Integer) queryResultRow.getColumnValue("port");
                Class packetClass = Class.forName(packetClassName);
                if (!UdpDiscoveryPacket.class.isAssignableFrom(packetClass)) {
                    if (log.isDebugEnabled()) log.debug("Invalid packet class !!! ignoring...");
                    continue;
                }
                if (log.isDebugEnabled()) log.debug("Using discovery packet: " + packetClassName + " for device: " + type + " on port: " + port);
                Object packet = packetClass.newInstance();
                // One packet instance is created per row. A repeated type keeps only the last
                // row's packet, while two types naming the same class still get separate
                // instances.
                typeToPacket.put(type, packet);
                BeanUtils.setProperty(packet, "port", port);
                setBeanProperties(packet);
            }
            // The factory is cached only after every row has loaded, so an exception leaves
            // packetFactory null and the next call retries.
            final SimpleUdpDiscoveryPacketFactory factory = new SimpleUdpDiscoveryPacketFactory();
            factory.setDeviceTypeToDiscoveryPacket(typeToPacket);
            packetFactory = factory;
            return factory;
        } catch (Exception e) {
            throw new RuntimeException(CommandCenterJbossMessages.getString("CommandCenterDiscoveryContext.CANNOT_INIT_DISCOVERY_MANAGER", new Object[] { e.getMessage() }), e);
        }
    }

    /**
     * Use the settings map to set the properties of an object. If no params are found
     * for the given bean, nothing will be done, so, it is fast enough.
     * @param bean the Object whose properties we want to set
     */
    private void setBeanProperties(Object bean) {
        // Ensure the lazy loading
        if (parameters == null) {
            // If the parameter query throws, parameters stays null and the next bean triggers the
            // query again.
            parameters = getParametersMap();
        }
        if (bean == null) throw new BaseUncheckedException("Cannot set parameters to a null bean!");
        // The lookup uses the exact runtime class name, so parameters stored under a superclass
        // name are not applied to its subclasses.
        String beanClassName = bean.getClass().getName();
        Map beanParams = (Map) parameters.get(beanClassName);
        if (beanParams == null) {
            if (log.isDebugEnabled()) log.debug("No parameters for bean instance: " + beanClassName);
            return;
        }
        for (Iterator paramsIterator = beanParams.entrySet().iterator(); paramsIterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) paramsIterator.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            // Each value is passed on as the String read from the table. For example, a row for
            // this context's strategy factory class with name broadcastRetriggerCount and value
            // "3" reaches BeanUtils.setProperty as "3".
            BeanUtils.setProperty(bean, name, value);
            if (log.isDebugEnabled()) log.debug("Set property for bean instance: " + beanClassName + ", name=" + name + ", value=" + value);
        }
    }

    /**
     * Constructs a Map containing all of the settings for beans.
     * The returning Map is as follows: classname -> (name -> value).
     */
    private Map getParametersMap() {
        try {
            QueryResult qr = BeanHelper.getQueryManager().executeQuery("GET_DISCOVERY_PARAMETERS");
            Collection resultRows = qr.getResultRows();
            if (resultRows == null || resultRows.isEmpty()) {
                if (log.isDebugEnabled()) log.debug("Cannot find any parameters in the database");
                return new HashMap();
            }
            Map parametersMap = new HashMap();
            for (Iterator resultsIterator = resultRows.iterator(); resultsIterator.hasNext();) {
                QueryResultRow queryResultRow = (QueryResultRow) resultsIterator.next();
                String beanClassName = (String) queryResultRow.getColumnValue("class");
                String paramName = (String) queryResultRow.getColumnValue("name");
                String paramValue = (String) queryResultRow.getColumnValue("value");
                // Groups rows by class: rows (A,x,1), (A,y,2) and (B,x,3) give {A={x=1,y=2},
                // B={x=3}}. A repeated class and name pair keeps the last value read.
                Map beanParams = (Map) parametersMap.get(beanClassName);
                if (beanParams == null) {
                    beanParams = new HashMap();
                    parametersMap.put(beanClassName, beanParams);
                }
                beanParams.put(paramName, paramValue);
            }
            return parametersMap;
        } catch (Exception e) {
            throw new RuntimeException(CommandCenterJbossMessages.getString("CommandCenterDiscoveryContext.CANNOT_INIT_DISCOVERY_MANAGER", new Object[] { e.getMessage() }), e);
        }
    }

    /**
     * @return {@link DiscoveryStrategyFactory} the discovery strategy factory
     */
    private DiscoveryStrategyFactory getStrategyFactory() {
        if (strategyFactory != null) return strategyFactory;
        // The field is assigned only after configuration completes, so a failure partway leaves
        // it unset and a later call tries again.
        final CommandCenterDiscoveryStrategyFactory factory = new CommandCenterDiscoveryStrategyFactory();
        // Building the strategy factory loads the packet factory first. A null packet factory is
        // passed through unchanged.
        factory.setPacketFactory(getPacketFactory());
        // The strategy factory's wait times, retrigger counts and buffer size get values only from
        // parameter rows stored under its class name; any setting without a row stays 0.
        setBeanProperties(factory);
        strategyFactory = factory;
        return strategyFactory;
    }

    /**
     * Creates a discovery manager taking settings from the ApplianceManager
     * and the configuration from the Database.
     * 
     * @return {@link DiscoveryManager} new instance of discovery manager.
     */
    private DiscoveryManager getDiscoveryManager() {
        if (discoveryManager == null) {
            if (log.isDebugEnabled()) log.debug("Starting configuration of a DefaultDiscoveryManager");
            // The field is assigned only after configuration, so if an exception escapes below,
            // later calls try the configuration again.
            final DefaultDiscoveryManager manager = new DefaultDiscoveryManager();
            // The strategy factory and the type helper are cached separately, so a retry after a
            // failure below reuses them instead of querying again.
            manager.setStrategyFactory(getStrategyFactory());
            manager.setTypeHelper(getTypeHelper());
            final Map discoveryTypeToApplianceType = new HashMap();
            final Map applianceClassToDiscoveryPort = new HashMap();
            try {
                final ApplianceManager appManager = BeanHelper.getApplianceManager();
                // Only the type names the helper reports as discoverable are mapped. A name with
                // no ApplianceType, whether it comes back as null or raises
                // ApplianceTypeNotFoundException, is left out instead of failing the setup.
                final List typeNames = getTypeHelper().getDiscoverableDeviceTypes();
                for (Iterator iterator = typeNames.iterator(); iterator.hasNext();) {
                    final String typeName = (String) iterator.next();
                    try {
                        ApplianceType type = appManager.getApplianceTypeByName(typeName);
                        if (type != null) {
                            discoveryTypeToApplianceType.put(typeName, type);
                        }
                    } catch (ApplianceTypeNotFoundException e) {
                        if (log.isDebugEnabled()) log.debug("Cannot find ApplianceType by type name '" + typeName + "'");
                    }
                }
                
                QueryResult res = BeanHelper.getQueryManager().executeQuery("GET_APPLIANCE_CLASS_TO_DISCOVERY_PORT");
                Collection rows = res.getResultRows();
                for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    // Maps appliance class name to discovery port; a repeated class name keeps the
                    // last port read.
                    applianceClassToDiscoveryPort.put((String) row.getColumnValue("className"), (Integer) row.getColumnValue("port"));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            manager.setDiscoveryTypeToApplianceTypeMap(discoveryTypeToApplianceType);
            manager.setApplianceClassToDiscoveryPort(applianceClassToDiscoveryPort);
            discoveryManager = manager;
            if (log.isDebugEnabled()) log.debug("Configuration of the DefaultDiscoveryManager ended successfuly");
        }
        return discoveryManager;
    }

    /**
     * @return {@link DeviceTypeHelper} device type helper for the discovery manager
     */
    private DeviceTypeHelper getTypeHelper() {
        if (deviceTypeHelper == null) {
            if (log.isDebugEnabled()) log.debug("Starting configuration of a SimpleDeviceTypeHelper");
            // If loading the verifiers throws, the field stays null and the next request rebuilds
            // it.
            deviceTypeHelper = new SimpleDeviceTypeHelper(getDeviceTypeToVerifierMap());
            if (log.isDebugEnabled()) log.debug("Configuration of the SimpleDeviceTypeHelper ended successfully");
        }
        return deviceTypeHelper;
    }

    /**
     * Dispatches on exact Class equality, so a request for an implementation class or a
     * subinterface such as CommandCenterDiscoveryManager returns null, as does any interface not
     * listed. Requesting DiscoveryManager first also builds the packet factory, the strategy
     * factory and the type helper.
     */
    public synchronized Object getObject(Class interfaze) {
        if (DiscoveryStrategyFactory.class.equals(interfaze)) {
            return getStrategyFactory();
        }
        if (DiscoveryManager.class.equals(interfaze)) {
            return getDiscoveryManager();
        }
        if (DeviceTypeHelper.class.equals(interfaze)) {
            return getTypeHelper();
        }
        if (UdpDiscoveryPacketFactory.class.equals(interfaze)) {
            return getPacketFactory();
        }
        return null;
    }

}
