/*
 * Keeps copies of nodes and their interfaces in a shared JBoss tree cache, under three regions:
 * nodes by id, interfaces by id, and a per-node mapping region whose children hold that node's
 * interfaces. startService fetches the cache and bulk-loads every node and then every interface
 * from the node manager and the database helper, unless the cluster state is locked. All reads and
 * writes are gated by the isRunning flag; while it is false they do nothing and lookups return
 * null. Category element collections are kept separately, keyed by node primary key, and
 * invalidateCache leaves them in place.
 */
package com.cydavik.cc.bl.node.cache;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.BeanStoreNodeDatabaseHelper;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.jboss.cache.Cache;
import org.jboss.cache.CacheException;
import org.jboss.cache.Fqn;
import org.jboss.cache.jmx.CacheJmxWrapperMBean;
import org.jboss.system.ServiceMBeanSupport;

/**
 * This class implements the methods to cache node and interface data in the tree cache. Cached objects are stored
 * and returned as copies.
 */
public class NodeCache extends ServiceMBeanSupport implements NodeCacheMBean
{
    /**
     * Attribute key under which each per-id cache node holds its cached object.
     */
    private final static String CONST_KEY_OBJECT = "object";
    private final static String CACHE_LOCATION_NODES = "/com/cydavik/cc/bl/node/cache/nodes";
    private final static String CACHE_LOCATION_INTERFACES = "/com/cydavik/cc/bl/node/cache/interfaces";
    private final static String CACHE_LOCATION_NODEPK_TO_INTERFACES = "/com/cydavik/cc/bl/node/cache/nodePkToInterfaces";
    private final static String CACHE_LOCATION_CATEGORY_ELEMENT = "/com/cydavik/cc/bl/category/cache";
    /**
     * Each Fqn has a single element, the whole slash-separated string, so each region is one
     * direct child of the cache root.
     */
    private final static Fqn fqnNodes = new Fqn( new Object[] { CACHE_LOCATION_NODES } );
    private final static Fqn fqnInterfaces = new Fqn( new Object[] { CACHE_LOCATION_INTERFACES } );
    private final static Fqn fqnNodePkToInterface = new Fqn( new Object[] { CACHE_LOCATION_NODEPK_TO_INTERFACES } );
    private final static Fqn fqnCategoryElement = new Fqn( new Object[] { CACHE_LOCATION_CATEGORY_ELEMENT } );
    private String jndiName;
    private CacheJmxWrapperMBean cacheMBean;
    private Cache cache;
    private final Logger logger = LoggerFactory.getLogger( getClass().getName() );
    private NodeManager nodeManager;
    /**
     * Gate for every cache operation; set in startService, cleared when the cluster is locked, and
     * toggled through setRunning.
     */
    private boolean isRunning;

    private static Map nodePkToInterfaces, nodes, interfaces, categoryElements;

    @Override
    protected void startService() throws Exception {
        logger.info( CommandCenterJbossMessages
                .getString( "com.cydavik.cc.bl.node.cache.NodeCache.STARTING_NODE_CACHE_MBEAN" ) );

        nodeManager = BeanHelper.getNodeManager();
        cacheMBean = BeanHelper.getTreeCache();
        cache = cacheMBean.getCache();
        isRunning = true;
        initNodeCacheService();
        logger.info( CommandCenterJbossMessages
                .getString( "com.cydavik.cc.bl.node.cache.NodeCache.NODE_CACHE_MBEAN_STARTED" ) );
    }

    /**
     * Makes sure the region nodes exist, then loads data; nodes are added before interfaces
     * because addInterface attaches each interface under its node's mapping entry, which addNode
     * creates.
     */
    private void initNodeCacheService() {
        cache.getRoot().addChild( fqnNodes );
        cache.getRoot().addChild( fqnInterfaces );
        cache.getRoot().addChild( fqnNodePkToInterface );
        cache.getRoot().addChild( fqnCategoryElement );

        if( nodePkToInterfaces == null ) {
            nodePkToInterfaces = new HashMap();
        }

        if( nodes == null ) {
            nodes = new HashMap();
        }

        if( interfaces == null ) {
            interfaces = new HashMap();
        }

        if( categoryElements == null ) {
            categoryElements = new HashMap();
        }

        // A locked cluster state turns caching off, so the bulk load below is skipped and later
        // calls become no-ops.
        ClusterState state = BeanHelper.getClusterState();
        if( state != null ) {
            if( state.isLock() ) {
                isRunning = false;
            }
        }

        if( isRunning ) {
            // fill the cache with node and interface data
            Iterator iter = nodeManager.getAllNodes().iterator();
            while( iter.hasNext() ) {
                Node node = (Node) iter.next();
                addNode( node );
            }

            Collection allInterfaces = BeanStoreNodeDatabaseHelper.getInstance().getAllNodeInterfaces();
            Iterator ifaceIterator = allInterfaces.iterator();

            while( ifaceIterator.hasNext() ) {
                Interface iface = (Interface) ifaceIterator.next();
                addInterface( iface );
            }
        }
    }

    @Override
    protected void stopService() throws Exception
    {
        // Clears the node, interface and mapping regions without changing isRunning.
        invalidateCache();
    }

    @Override
    protected void createService() throws Exception
    {
    }

    @Override
    protected void destroyService() throws Exception
    {
    }

    public String getJndiName()
    {
        return jndiName;
    }

    public void setJndiName( String jndiName )
    {
        // the jndi name is only changed while the service is neither started nor starting
        if( isRunning && ( getState() != STARTED ) && ( getState() != STARTING ) ){
            this.jndiName = jndiName;
        }
    }

    /**
     * Returns the objects stored under the node's mapping entry without the copying that
     * getInterface does; null when not running or when the node was never added, and an empty
     * collection for a node without interfaces.
     */
    public Collection getInterfacesForNode( NodePK nodePk )
    {
        if( isRunning ) {
            Collection allIfaces = new ArrayList();
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnNodePkToInterface ).getChild(
                    new Fqn( new Object[] { nodePk.getId(), } ) );

            if( newNodeNode != null ) {
                Set allChilds = newNodeNode.getChildren();

                Iterator iterator = allChilds.iterator();
                while( iterator.hasNext() ) {
                    org.jboss.cache.Node cacheNode = (org.jboss.cache.Node) iterator.next();
                    allIfaces.add( cacheNode.get( CONST_KEY_OBJECT ) );
                }

                return allIfaces;
            }
        }

        return null;
    }

    public void addNode( Node node )
    {
        // Example: a node with id 5 gets child 5 under the nodes region holding its copy, and an
        // empty child 5 under the mapping region, ready for its interfaces.
        if( isRunning ) {
            NodePK nodePk = (NodePK) node.getPrimaryKey();

            // nodes cache
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnNodes ).addChild(
                    new Fqn( new Object[] { nodePk.getId(), } ) );
            newNodeNode.put( CONST_KEY_OBJECT,
                    createObjectInstanceCopy( node ) );

            // node pk to interfaces cache
            cache.getNode( fqnNodePkToInterface ).addChild( new Fqn( new Object[] { nodePk.getId(), } ) );
        }
    }

    public void updateNode( Node node )
    {
        if( isRunning ) {
            NodePK nodePk = (NodePK) node.getPrimaryKey();

            // nodes cache
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnNodes ).getChild(
                    new Fqn( new Object[] { nodePk.getId(), } ) );
            newNodeNode.put( CONST_KEY_OBJECT,
                    createObjectInstanceCopy( node ) );
        }
    }

    public void deleteNode( NodePK nodePK )
    {
        // Removing the mapping entry also drops the interfaces listed under it, while their
        // entries in the interfaces region stay.
        if( isRunning ) {
            // nodes cache
            cache.getNode( fqnNodes ).removeChild( new Fqn( new Object[] { nodePK.getId(), } ) );

            // node pk to interfaces cache
            cache.getNode( fqnNodePkToInterface ).removeChild( new Fqn( new Object[] { nodePK.getId(), } ) );
        }
    }

    public void addInterface( Interface iface )
    {
        if( isRunning ) {
            // One copy is made, and that same copy is stored both in the interfaces region and
            // under the owning node's mapping entry.
            Interface ifaceCopy = (Interface) createObjectInstanceCopy( iface );

            InterfacePK ifacePk = (InterfacePK) iface.getPrimaryKey();

            // interface cache
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnInterfaces ).addChild(
                    new Fqn( new Object[] { ifacePk.getId(), } ) );
            newNodeNode.put( CONST_KEY_OBJECT, ifaceCopy );

            // node pk to interface cache
            newNodeNode = cache
                    .getNode( fqnNodePkToInterface )
                    .getChild( new Fqn( new Object[] { iface.getNodePK().getId(), } ) )
                    .addChild( new Fqn( new Object[] { ifacePk.getId(), } ) );
            newNodeNode.put( CONST_KEY_OBJECT, ifaceCopy );
        }
    }

    public void deleteInterface( InterfacePK ifacePk )
    {
        if( isRunning ) {
            // The interface must be cached, since its node key is read from the cached copy before
            // anything is removed.
            Interface iface = getInterface( ifacePk );
            NodePK nodePk = iface.getNodePK();

            // interface cache
            cache.getNode( fqnInterfaces ).removeChild( new Fqn( new Object[] { ifacePk.getId(), } ) );

            // node pk to interface cache
            org.jboss.cache.Node nodeNode = cache.getNode( fqnNodePkToInterface ).getChild(
                    new Fqn( new Object[] { nodePk.getId(), } ) );
            if( nodeNode != null ) {
                nodeNode.removeChild( new Fqn( new Object[] { ifacePk.getId(), } ) );
            }
        }
    }

    public void updateInterface( Interface iface )
    {
        // Only interfaces already cached are updated; an unknown id leaves the cache unchanged
        // instead of adding it.
        if( isRunning ) {
            Interface ifaceCopy = (Interface) createObjectInstanceCopy( iface );

            InterfacePK ifacePk = (InterfacePK) iface.getPrimaryKey();

            // interface cache
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnInterfaces ).getChild(
                    new Fqn( new Object[] { ifacePk.getId(), } ) );
            if( newNodeNode != null ) {
                newNodeNode.put( CONST_KEY_OBJECT, ifaceCopy );

                // node pk to interface cache
                newNodeNode = cache
                        .getNode( fqnNodePkToInterface )
                        .getChild( new Fqn( new Object[] { iface.getNodePK().getId(), } ) )
                        .getChild( new Fqn( new Object[] { ifacePk.getId(), } ) );
                if( newNodeNode != null ) {
                    newNodeNode.put( CONST_KEY_OBJECT, ifaceCopy );
                }
            }
        }
    }

    public Interface getInterface( InterfacePK ifacePk )
    {
        if( isRunning ) {
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnInterfaces ).getChild(
                    new Fqn( new Object[] { ifacePk.getId(), } ) );
            if( newNodeNode != null ) {
                // Returns a new copy of the stored interface rather than the stored instance
                // itself.
                return (Interface) createObjectInstanceCopy( (Interface) newNodeNode.get( CONST_KEY_OBJECT ) );
            }
        }

        return null;
    }

    public Node getNode( NodePK nodePK )
    {
        if( isRunning ) {
            org.jboss.cache.Node newNodeNode = cache.getNode( fqnNodes ).getChild(
                    new Fqn( new Object[] { nodePK.getId(), } ) );
            if( newNodeNode != null ) {
                // Returns a new copy of the stored node rather than the stored instance itself.
                return (Node) createObjectInstanceCopy( (Node) newNodeNode.get( CONST_KEY_OBJECT ) );
            }
        }

        return null;
    }

    public Collection getNodeCategoryElements( NodePK nodePK )
    {
        // Category elements are stored as one attribute per node primary key on the category
        // region and are not copied on put or get; cache errors are logged and yield null.
        if( isRunning ) {
            try
            {
                return (Collection) cache.get( CACHE_LOCATION_CATEGORY_ELEMENT, nodePK );
            } catch( CacheException e )
            {
                logger.error( e );
            }
        }

        return null;
    }

    public void setNodeCategoryElements( NodePK nodePK, Collection categoryElements )
    {
        if( isRunning ) {
            try
            {
                // On a cache error the error is logged and the value is not stored.
                cache.put( CACHE_LOCATION_CATEGORY_ELEMENT, nodePK, categoryElements );
            } catch( CacheException e )
            {
                logger.error( e );
            }
        }
    }

    /**
     * This empties nodes, interfaces and the node-to-interfaces mapping. Category elements stay
     * cached.
     */
    public synchronized void invalidateCache()
    {
        // Removing and re-adding each region drops all its children at once while keeping the
        // region nodes for later adds.
        cache.getRoot().removeChild( fqnInterfaces );
        cache.getRoot().removeChild( fqnNodes );
        cache.getRoot().removeChild( fqnNodePkToInterface );
        cache.getRoot().addChild( fqnInterfaces );
        cache.getRoot().addChild( fqnNodes );
        cache.getRoot().addChild( fqnNodePkToInterface );
    }

    public synchronized void setRunning( boolean isRunning )
    {
        // Any change of the flag clears the cached nodes and interfaces; switching on also reloads
        // them, and the reload may switch the flag off again if the cluster is locked.
        if( this.isRunning != isRunning ) {
            this.isRunning = isRunning;

            invalidateCache();

            if( this.isRunning ) {
                initNodeCacheService();
            }
        }
    }

    private Object createObjectInstanceCopy( Object obj )
    {
        Object objCopy = null;

        try
        {
            // BeanUtils.cloneBean builds a new instance and copies its bean properties; on any
            // reflection failure the error is logged and null is returned, so null may be stored
            // or returned in place of a copy.
            objCopy = BeanUtils.cloneBean( obj );
        } catch( IllegalAccessException e )
        {
            logger.error( e );
        } catch( InstantiationException e )
        {
            logger.error( e );
        } catch( InvocationTargetException e )
        {
            logger.error( e );
        } catch( NoSuchMethodException e )
        {
            logger.error( e );
        }

        return objCopy;
    }
}
