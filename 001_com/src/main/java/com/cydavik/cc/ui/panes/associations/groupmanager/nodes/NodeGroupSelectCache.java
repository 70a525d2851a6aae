package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceInfo;
import com.cydavik.cc.bl.objects.dto.node.NodeData;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.comparator.CCComparator;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class is a singleton to store all nodes and appliances.
 */
public class NodeGroupSelectCache {

    /**
     * There is one shared instance, so the context passed on the first getInstance call is the one
     * used for every later load.
     */
    private static NodeGroupSelectCache _instance = null;

    protected Collection allNodes;
    protected Collection allAppliances;
    private boolean didLoad = false;
    private boolean didLoadAppliances = false;

    CCContext ctx;

    private SortedListModel lstAvailableModel;

    /**
     * Construct the object
     */
    private NodeGroupSelectCache(CCContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Load all nodes and appliances for the cache
     */
    public void loadData() {
        // Both flags are cleared first so callers polling isLoadFinished or isApplianceLoaded do
        // not see results left from an earlier load.
        didLoad = false;
        didLoadAppliances = false;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // load the appliance info
                    allAppliances = new ArrayList(ctx.getAccess().getApplianceAccess()
                            .getAllAppliancesInfo());
                    // The result is copied into an ArrayList, and the list is sorted
                    // in place by name followed by ':' and address.
                    Collections.sort((ArrayList) allAppliances,
                            new ApplianceInfoNameComparator(1));
                    // Appliances are marked loaded before the node query starts, so appliance lists
                    // can be filled while nodes are still loading.
                    didLoadAppliances = true;

                    // load the node data
                    allNodes = ctx.getAccess().getNodeAccess().getAllNodesData();

                    // Repopulate list
                    Iterator it = allNodes.iterator();
                    // A new model is built and assigned only after the loop below fills it. Until
                    // then, getNodeModel keeps returning the previous model, or null on the first
                    // load.
                    lstAvailableModel = new SortedListModel(
                            new NodeDataNameComparator(1));

                    while (it.hasNext()) {
                        NodeData node = (NodeData) it.next();
                        lstAvailableModel.addElement(node);
                    }
                } finally {
                    didLoadAppliances = true;
                    didLoad = true;
                }
            }
        };

        // run the thread
        new Thread(runnable).start();

        // give the system a chance to run the load thread
        try {
            Thread.yield();
            // The pause gives the loader thread a head start, but loadData can still return before
            // either collection is set.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Get the instance of the singleton, creating it if necessary
     * 
     * @return the singleton instance
     */
    public static synchronized NodeGroupSelectCache getInstance(
            CCContext context) {
        if (_instance == null) {
            _instance = new NodeGroupSelectCache(context);
        }

        return _instance;
    }

    /**
     * Return the set of all nodes
     * 
     * @return Collection of NodeData
     */
    public Collection getAllNodes() {
        return allNodes;
    }

    /**
     * Return the set of all appliances
     * 
     * @return Collection of ApplianceInfo
     */
    public Collection getAllAppliances() {
        return allAppliances;
    }
    
    public SortedListModel getNodeModel(){
        return lstAvailableModel;
    }
    
    public boolean isLoadFinished(){
        return didLoad;
    }

    public boolean isApplianceLoaded() {
        return didLoadAppliances;
    }

    private class NodeDataNameComparator extends CCComparator {

        public NodeDataNameComparator(int mode) {
            // The mode argument is not used and the order comes from HierComparator alone.
            super(HierComparator.getInstance());
        }

        @Override
        protected String getValueForObject(Object obj) {
            return ((NodeData) obj).getName();
        }
    }

    private class ApplianceInfoNameComparator extends CCComparator {

        public ApplianceInfoNameComparator(int mode) {
            super(HierComparator.getInstance());
        }

        @Override
        protected String getValueForObject(Object obj) {
            return ((ApplianceInfo) obj).getName() + ":"
                    + ((ApplianceInfo) obj).getAddress();
        }
    }

}
