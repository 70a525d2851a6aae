/*
 * Persists appliances and ports in two BeanStore instances loaded from XML descriptors on the
 * classpath, and keeps the appliance cache MBean in step with every successful write while
 * consulting it first on single-object reads. Existence checks and port-key listings go through
 * named queries of the QueryManager; bulk reads and property searches query the stores directly.
 * Every add, update and delete first calls assertDatabaseIsNotLocked, so after lockUpdates(true)
 * they throw UpdatesDeniedException until unlocked, and store failures whose message contains
 * "deadlock" are turned into a concurrent-modification error. Most public operations are timed by
 * a JAMon monitor that is stopped in a finally block.
 */
package com.cydavik.cc.bl.appliance.managers.plugins;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.plugins.exceptions.UpdatesDeniedException;
import com.cydavik.cc.bl.beanstore.BeanNotFoundException;
import com.cydavik.cc.bl.beanstore.BeanStore;
import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The implementation of {@link ApplianceDatabaseHelper} backed by
 * a {@link BeanStore appliance store} and a {@link BeanStore port store}.
 */
public class BeanStoreApplianceDatabaseHelper implements ApplianceDatabaseHelper {

    /**
     * Resolved through BeanHelper on every call rather than kept in a field.
     */
    private QueryManager getQueryManager() throws ApplianceManagerException {
        return BeanHelper.getQueryManager();
    }

    /**
     * Lazily creates the single shared instance on first use; the constructor is private, so this
     * is the only way to get one, and creating it also builds both BeanStore fields from their XML
     * resources.
     */
    public static BeanStoreApplianceDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new BeanStoreApplianceDatabaseHelper();
        }
        return instance;
    }

    private BeanStoreApplianceDatabaseHelper() {
    }

    /**
     * Runs the IS_APPLIANCE_EXISTANT query with the appliance id as the "id" parameter; any
     * returned row means it exists. The cache is not consulted here.
     */
    public boolean isApplianceExistant(AppliancePK appliancePk) {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.isApplianceExistant");
        try {
            Map params = new HashMap(1);
            params.put("id", appliancePk.getId());
            QueryResult result = getQueryManager().executeQuery("IS_APPLIANCE_EXISTANT", params);
            return (result.getResultRows().size() != 0);
        }
        catch (Exception e) {
            // Every failure, including checked query exceptions, is rethrown unchecked so the
            // method declares nothing.
            throw BaseUncheckedException.wrapException(e);
        }
        finally {
            mon.stop();
        }
    }

    public Appliance getAppliance(AppliancePK pk)
    throws ApplianceNotFoundException {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getAppliance");
        try {
            /* Try to retrieve the appliance from the cache first */
            Appliance app = BeanHelper.getApplianceCacheMBean().getAppliance(pk);
            // A cache hit returns without touching the store, so a cached copy takes precedence
            // over the stored row.
            if (app != null) {
                return app;
            }
            // On a cache miss the bean is loaded by id and then added to the cache so the next
            // call is served from memory.
            app = (Appliance)appliancesStore.getBean(pk.getId());
            BeanHelper.getApplianceCacheMBean().addAppliance(app);
            return app;
        }
        catch (BeanNotFoundException e) {
            // The store's not-found is translated into the manager-level exception with a
            // localized message carrying the id.
            throw new ApplianceNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_APPLIANCE",
                new Object[] {pk.getId()}) ,
                e);
        }
        finally {
            mon.stop();
        }
    }

    public void addAppliance(AppliancePK pk, Appliance appliance) {
        // The lock check runs before the monitor starts, so a denied call is neither timed nor
        // touches the store.
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.addAppliance");
        // putBean receives only the bean, so the requested key is set on the caller's appliance
        // for the put and cache add, and the finally block puts the old key back; an appliance
        // carrying key 7 added under key 12 is stored as 12 and afterwards carries 7 again.
        AppliancePK oldPk = (AppliancePK)appliance.getPrimaryKey();
        appliance.setPrimaryKey(pk);
        try {
            appliancesStore.putBean(appliance);
            BeanHelper.getApplianceCacheMBean().addAppliance(appliance);
        }
        catch (BeanStoreException e) {
            // BeanStoreException is rethrown without a throws clause, so it is unchecked;
            // checkForDeadlockException either throws its own error or returns, in which case the
            // original exception propagates.
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            appliance.setPrimaryKey(oldPk);
            mon.stop();
        }
    }

    public void updateAppliance(AppliancePK pk, Appliance appliance)
    throws ApplianceNotFoundException {
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.updateAppliance");
        AppliancePK oldPk = (AppliancePK)appliance.getPrimaryKey();
        appliance.setPrimaryKey(pk);
        try {
            appliancesStore.putBean(appliance);
            BeanHelper.getApplianceCacheMBean().updateAppliance(appliance);
        }
        catch (BeanNotFoundException e) {
            // Runs before the finally block restores the old key, so getPrimaryKey() here is still
            // the requested pk and the stale cache entry for it is dropped.
            BeanHelper.getApplianceCacheMBean().deleteAppliance((AppliancePK)appliance.getPrimaryKey());
            throw new ApplianceNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_APPLIANCE",
                new Object[] {pk.getId()}) ,
                e);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            appliance.setPrimaryKey(oldPk);
            mon.stop();
        }
    }

    public void updateApplianceProperty(
    		AppliancePK pk, String name, Serializable value)
    throws ApplianceNotFoundException {
        // Unlike getAppliance, the bean is read from the store, not the cache, so the property is
        // applied to the persisted state.
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start("BeanStoreApplianceDatabaseHelper.updateApplianceProperty");
        try {
            Object bean;
            try {
                bean = appliancesStore.getBean(pk.getId());
            }
            catch (BeanNotFoundException e) {
                throw new ApplianceNotFoundException (
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_APPLIANCE",
                    new Object[] {pk.getId()}) ,
                    e);
            }
            try {
                // Commons BeanUtils calls the bean's plain setter for the named property; a name
                // of "foo" invokes setFoo(value).
                PropertyUtils.setSimpleProperty(bean, name, value);
            }
            catch (Exception e) {
                // Any reflection failure, such as an unknown property, a wrong value type or a
                // throwing setter, becomes unchecked with a message naming property, value and
                // bean.
                throw BaseUncheckedException.wrapException (e,
                    "Cannot set property " + name + " to value " + value + " on JavaBean instance " + bean);
            }
            // The modified bean is written back and then replaces the cached copy; the cast
            // assumes the appliance store only yields Appliance beans.
            appliancesStore.putBean(bean);
            BeanHelper.getApplianceCacheMBean().updateAppliance((Appliance)bean);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            mon.stop();
        }
    }

    public void deleteAppliance(AppliancePK pk)
    throws ApplianceNotFoundException {
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.deleteAppliance");
        try {
            // The cache entry is removed only after the store delete succeeds, so a failing delete
            // leaves the cache as it was.
            appliancesStore.deleteBean(pk.getId());
            BeanHelper.getApplianceCacheMBean().deleteAppliance(pk);
        }
        catch (BeanNotFoundException e) {
            throw new ApplianceNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_APPLIANCE",
                new Object[] {pk.getId()}) ,
                e);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Same pattern as isApplianceExistant, using the IS_PORT_EXISTANT query and the port id.
     */
    public boolean isPortExistant(PortPK portPk) {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.isPortExistant");
        Map params = new HashMap(1);
        params.put("id", portPk.getId());
        try {
            QueryResult result = getQueryManager().executeQuery("IS_PORT_EXISTANT", params);
            return (result.getResultRows().size() != 0);
        }
        catch (Exception e) {
            throw BaseUncheckedException.wrapException(e);
        }
        finally {
            mon.stop();
        }
    }

    public Port getPort(PortPK pk)
    throws PortNotFoundException {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getPort");
        try {
            /* Try to retrieve the port from the cache first */
            Port port = BeanHelper.getApplianceCacheMBean().getPort(pk);
            if (port != null) {
                return port;
            }

            // Cache miss: load the port from the port store and cache it for later lookups.
            port = (Port)portsStore.getBean(pk.getId());
            BeanHelper.getApplianceCacheMBean().addPort(port);
            return port;
        }
        catch (BeanNotFoundException e) {
            /* If we could not find it in the cache and in the database, we will delete it if there
             * was an entry in the map */
            BeanHelper.getApplianceCacheMBean().deletePort(pk);
            throw new PortNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_PORT",
                new Object[] {pk.getId()}) ,
                e);
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Both the port's own key and its owning appliance key are set for the put and cache add, and
     * both are restored in finally, so the stored row links the port to appliancePK while the
     * caller's object keeps its previous values.
     */
    public void addPort(PortPK pk, Port port, AppliancePK appliancePK) {
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.addPort");
        PortPK oldPortPk = (PortPK)port.getPrimaryKey();
        AppliancePK oldApplPk = port.getAppliancePK();
        port.setPrimaryKey(pk);
        port.setAppliancePK(appliancePK);
        try {
            portsStore.putBean(port);
            BeanHelper.getApplianceCacheMBean().addPort(port);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            port.setPrimaryKey(oldPortPk);
            port.setAppliancePK(oldApplPk);
            mon.stop();
        }
    }

    public void updatePort(PortPK pk, Port port)
    throws PortNotFoundException {
        // Same temporary key swap and exception translation as updateAppliance, applied to the
        // port store and the port cache.
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.updatePort");
        PortPK oldPk = (PortPK)port.getPrimaryKey();
        port.setPrimaryKey(pk);
        try {
            portsStore.putBean(port);
            BeanHelper.getApplianceCacheMBean().updatePort(port);
        }
        catch (BeanNotFoundException e) {
            throw new PortNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_PORT",
                new Object[] {pk.getId()}) ,
                e);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            port.setPrimaryKey(oldPk);
            mon.stop();
        }
    }

    public void updatePortProperty(
    		PortPK pk, String name, Serializable value)
    throws PortNotFoundException {
        // Mirrors updateApplianceProperty: loads from the port store, sets one simple property
        // reflectively, writes back and refreshes the cached port.
        assertDatabaseIsNotLocked();
        Monitor mon = MonitorFactory.start("BeanStoreApplianceDatabaseHelper.updatePortProperty");
        try {
            Object bean;
            try {
                bean = portsStore.getBean(pk.getId());
            }
            catch (BeanNotFoundException e) {
                throw new PortNotFoundException (
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_PORT",
                    new Object[] {pk.getId()}) ,
                    e);
            }
            try {
                PropertyUtils.setSimpleProperty(bean, name, value);
            }
            catch (Exception e) {
                throw BaseUncheckedException.wrapException (e,
                    "Cannot set property " + name + " to value " + value + " on JavaBean instance " + bean);
            }
            portsStore.putBean(bean);
            // The cast assumes the port store only yields Port beans.
            BeanHelper.getApplianceCacheMBean().updatePort((Port)bean);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            mon.stop();
        }
    }

    public void deletePort(PortPK pk)
    throws PortNotFoundException {
        assertDatabaseIsNotLocked();
        // Store delete first, cache removal only after it succeeds; a missing port is reported as
        // PortNotFoundException.
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.deletePort");
        try {
            portsStore.deleteBean(pk.getId());
            BeanHelper.getApplianceCacheMBean().deletePort(pk);
        }
        catch (BeanNotFoundException e) {
            throw new PortNotFoundException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.BeanStoreApplianceDatabaseHelper.CANNOT_FIND_PORT",
                new Object[] {pk.getId()}) ,
                e);
        }
        catch (BeanStoreException e) {
            checkForDeadlockException(e);
            throw e;
        }
        finally {
            mon.stop();
        }
    }

    public List getAllAppliances() {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getAllAppliances");
        try {
            // Lists every appliance bean via findBeans on "name" with a null value; a null result
            // becomes an empty list, otherwise Arrays.asList gives a fixed-size view, so callers
            // cannot add or remove elements.
            Object[] beans = appliancesStore.findBeans("name", null, 5);
            return (beans == null) ? new ArrayList(0) : Arrays.asList(beans);
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Get all ports in the plugin instance
     */
    public List getAllPorts() {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getAllPorts");
        try {
            // Same as getAllAppliances but on the port store keyed by "portName".
            Object[] beans = portsStore.findBeans("portName", null, 5);
            return (beans == null) ? new ArrayList(0) : Arrays.asList(beans);
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Returns a set of beans of type PortPK.
     */
    public Set getAppliancePortPksByType(AppliancePK appliancePk, PortTypePK portTypePk)
    throws ApplianceManagerException {

        // Unlike the other query methods, no monitor is started here.
        try {
            Map queryParams = new HashMap();

            /* Port list queries without appliances are not supported for
             * the generic appliance database helper so far.
             * So an appliance primary key must be given in the method
             * signature
             */
            if (appliancePk == null) {
                // This exception is thrown inside the try, so the catch below wraps it in a second
                // ApplianceManagerException.
                throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL")
                    );
            }
            queryParams.put ("applianceId", appliancePk.getId());
            // The portTypeName key is always put, null when no type or no type class name is
            // given, so the query always receives both parameters.
            if (portTypePk != null && portTypePk.getPortClassName() != null) {
                queryParams.put ("portTypeName", portTypePk.getPortClassName());
            }
            else {
                queryParams.put ("portTypeName", null);
            }
            QueryResult queryResult =
                getQueryManager().executeQuery("GET_APPLIANCE_PORTS_PK", queryParams);

            /* Run through the query result and create PortPK's
             * The column "pkClassName" contains the fully qualified
             * name of the pk class. We use it to map the entry to the
             * correct PortPK instance */
            HashSet ret = new HashSet();
            // A null or empty row collection yields an empty set rather than null.
            if (queryResult.getResultRows () == null ||
            		queryResult.getResultRows().isEmpty()) {
            	return ret;
            }
            Collection rows = queryResult.getResultRows();
            // Remembers each Class by name so Class.forName runs once per distinct key class; 50
            // rows spread over two key classes cause only two lookups.
            Map classNameToClass = new HashMap();
            for (Iterator it = rows.iterator(); it.hasNext(); ) {
                QueryResultRow row = (QueryResultRow)it.next();
                Integer id = (Integer)row.getColumnValue("id");
                String pkClassName = (String)row.getColumnValue("pkClassName");
                Class clazz = (Class)classNameToClass.get(pkClassName);
                if (clazz == null) {
                    clazz = Class.forName(pkClassName);
                	classNameToClass.put(pkClassName, clazz);
                }
                // The key class needs an accessible no-argument constructor; only the id from the
                // row is set on the new key.
                PortPK portPk = (PortPK)clazz.newInstance();
                portPk.setId(id);
                ret.add(portPk);
            }
            return ret;
        }
        catch (Exception ex) {
            // Query errors, unknown class names, instantiation failures and bad casts all surface
            // as ApplianceManagerException.
            throw new ApplianceManagerException(ex);
        }
    }

    /**
     * First use the queryManager to get the ids of all ports with the given appliance ID i.e.
     * all ports belonging to the appliance, then get all the port objects from the
     * bean store and return as set
     */
    public Set getAppliancePortsByType(AppliancePK appliancePk, PortTypePK portTypePk)
    throws ApplianceManagerException {

        // Same query and parameters as getAppliancePortPksByType, but the ids are then used to
        // load the full port beans in one store call.
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getAppliancePortsByType");
        try {
            Map queryParams = new HashMap();

            /* Port list queries without appliances are not supported for
             * the generic appliance database helper so far.
             * So an appliance primary key must be given in the method
             * signature
             */
            if (appliancePk == null) {
                // Thrown inside the try, but the catch handles only QueryException, so this
                // exception propagates unwrapped.
                throw new ApplianceManagerException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORTS_APPLIANCE_ID_NULL")
                    );
            }
            queryParams.put ("applianceId", appliancePk.getId());
            if (portTypePk != null && portTypePk.getPortClassName() != null) {
                queryParams.put ("portTypeName", portTypePk.getPortClassName());
            }
            else {
                queryParams.put ("portTypeName", null);
            }
            QueryResult queryResult =
                getQueryManager().executeQuery("GET_APPLIANCE_PORTS_PK", queryParams);
            HashSet ret = new HashSet();
            if (queryResult.getResultRows () == null ||
                    queryResult.getResultRows().isEmpty()) {
                return ret;
            }
            /* Put all returned ports into an int array of IDs */
            Collection rows = queryResult.getResultRows();
            // One slot per row; each row's "id" column is expected to be a non-null Integer.
            int[] ids = new int[rows.size()];
            int ind = 0;
            for (Iterator it = rows.iterator(); it.hasNext(); ) {
                QueryResultRow row = (QueryResultRow)it.next();
                Integer id = (Integer)row.getColumnValue("id");
                ids[ind++] = id.intValue();
            }
            // Ids are sorted ascending before the store call, so rows returned as 9, 3, 5 are
            // requested as 3, 5, 9.
            Arrays.sort(ids);
            Object[] beans = portsStore.getBeans(ids);
            // A null bean array from the store gives an empty set, matching the no-rows case.
            if (beans  == null) {
            	return ret;
            }
            for (int i = 0; i < beans.length; i++) {
            	ret.add(beans[i]);
            }
            return ret;
        }
        catch (QueryException qex) {
            // Only QueryException is wrapped; unchecked store or cast failures pass through
            // unchanged.
            throw new ApplianceManagerException(qex);
        }
        finally {
            mon.stop();
        }
    }

    public List getApplianceIdsByProperty(String name, String value) {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getApplianceIdsByProperty");
        try {
            // IP properties get a two-stage search: exact stored match first, then comparison of
            // resolved host addresses.
            if ("ipAddress".equals(name) || "newIPAddress".equals(name)) {
                /* If the stored value matches the given one directly, just use
                 * the first matching id.
                 */
                int[] ids = appliancesStore.findBeanIds(name, value, 1);
                // A direct hit returns a one-element list with just the first id, even if more ids
                // were found.
                if (ids != null) {
                    List result = new ArrayList(1);
                    result.add(new Integer(ids[0]));
                    return result;
                }

                /* Otherwise map every object found on the given name to an IP address
                 * and compare on the host address.
                 * This is quite inefficient, but for a small number of
                 * appliances this should be ok. */
                Object[] beansWithIp = appliancesStore.findBeans (name, value, 5);
                // When findBeans finds nothing the method returns null, not an empty list; callers
                // must handle both null and empty results.
                if (beansWithIp == null) return null;
                ArrayList result = new ArrayList(3);
                for (int i = 0, n = beansWithIp.length; i < n; i++) {
                    // Beans that do not expose an IP address are skipped.
                    if (!(beansWithIp[i] instanceof NetworkManageable)) continue;
                    String ip = ((NetworkManageable)beansWithIp[i]).getIpAddress();
                    try {

                        /* If the given IP address or host name match the string representation, then
                         * add it to the results.
                         * Otherwise we try to resolve the string representations to host addresses and
                         * compare them */
                        if (ip.equals(value) ||
                            InetAddress.getByName(ip).getHostAddress().equals(
                                InetAddress.getByName(value).getHostAddress()
                                )
                            ) {
                            AppliancePK appliancePk = (AppliancePK)((Appliance)beansWithIp[i]).getPrimaryKey();
                            // Reached when the strings are equal, which short-circuits before any
                            // name resolution, or when both resolve to the same textual host
                            // address, so a stored host name matches a given numeric address it
                            // resolves to.
                            result.add(appliancePk.getId());
                        }
                    }
                    catch (UnknownHostException e) {
                    }
                }
                // May be an empty list when no candidate matched.
                return result;
            }

            // Any other property: the matching ids are boxed into a list, or null is returned when
            // the store finds none.
            int[] ids = appliancesStore.findBeanIds(name, value, 1);
            if (ids == null) return null;
            ArrayList result = new ArrayList (ids.length);
            for (int i = 0, n = ids.length; i < n; i++) {
                result.add (new Integer(ids[i]));
            }
            return result;
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Both map accessors return the store's own property-to-column mapping as given by BeanStore.
     */
    public Map getAppliancePropertyToColumnMap() {
        return appliancesStore.getPropertyToColumnMap();
    }

    public Map getPortPropertyToColumnMap() {
        return portsStore.getPropertyToColumnMap();
    }

    /**
     * Collects the ids in list order; with a comparator the ids are sorted first and the loaded
     * ports are then ordered by the comparator, without one the ids go to the store in the given
     * order.
     */
    public List getPorts(List portPks, Comparator comparator) {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getPorts");
        try {
            int[] ids = new int[portPks.size()];
            int i = 0;
            for (Iterator it = portPks.iterator(); it.hasNext(); ) {
                ids[i++] = ((PortPK)it.next()).getId();
            }
            if (comparator != null) {
                Arrays.sort(ids);
            }
            Object[] ports = portsStore.getBeans(ids);
            // A null store result is passed on as null; otherwise a fixed-size list backed by the
            // array is returned.
            if (ports == null) return null;
            if (comparator != null) {
                Arrays.sort(ports, comparator);
            }
            return Arrays.asList(ports);
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Same id lookup as the generic branch of getApplianceIdsByProperty, on the port store and
     * without IP handling.
     */
    public List getPortIdsByProperty(String name, String value) {
        Monitor mon = MonitorFactory.start ("BeanStoreApplianceDatabaseHelper.getPortIdsByProperty");
        try {
            int[] ids = portsStore.findBeanIds(name, value, 1);
            if (ids == null) return null;
            ArrayList result = new ArrayList (ids.length);
            for (int i = 0, n = ids.length; i < n; i++) {
                result.add (new Integer(ids[i]));
            }
            return result;
        }
        finally {
            mon.stop();
        }
    }

    /**
     * Only the add, update and delete methods check this flag; all reads stay available while
     * updates are locked.
     */
    public void lockUpdates (boolean lock) {
        locked = lock;
    }

    /**
     * Called before any store access or monitor start, so a locked helper changes neither the
     * store nor the cache.
     */
    private void assertDatabaseIsNotLocked() {
        if (locked) {
            throw new UpdatesDeniedException (
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")
                );
        }
    }

    /**
     * Checks whether the given exception is a deadlock exception (by looking for
     * the keyword <i>deadlock</i> in the exception message). Throws a
     * BaseUncheckedException if it is so.
     * @param e the exception to inspect
     */
       private void checkForDeadlockException(Exception e) throws BaseUncheckedException {
        // The match is case-sensitive, and a null message returns normally so the caller rethrows
        // the original; the new exception does not carry the original as its cause.
        String message = e.getMessage();
        if (message == null || message.indexOf("deadlock") == -1) {
            return;
        }
        throw new BaseUncheckedException(
            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.CategoryManagerBean.EXCEPTION_CONCURENT_MODIFICATION"));
    }

    /**
     * Per instance and false by default; set only through lockUpdates.
     */
    private boolean locked;
    /**
     * Each store is built when the singleton is constructed, from a descriptor read through this
     * class's class loader.
     */
    private BeanStore appliancesStore = new BeanStore (getClass().getClassLoader().
        getResourceAsStream("com/cydavik/cc/bl/appliance/managers/plugins/appliances_store.xml"));
    private BeanStore portsStore = new BeanStore (getClass().getClassLoader().
        getResourceAsStream("com/cydavik/cc/bl/appliance/managers/plugins/ports_store.xml"));
    /**
     * Holds the lazily created singleton returned by getInstance.
     */
    private static BeanStoreApplianceDatabaseHelper instance;
}
