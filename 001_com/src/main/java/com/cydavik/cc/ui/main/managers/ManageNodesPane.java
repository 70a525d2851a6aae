/*
 * Shows managed nodes and their interfaces in a Swing tree, and turns clicks and server events
 * into actions and tree updates. The tree shows either the regular model or a custom-view model,
 * chosen by useCustomView and currentCustomView. Every model is built on the one root node from
 * getRootNode. Each rebuild takes a snapshot of the expanded and selected rows as core objects,
 * detaches the selection listeners, refreshes the model, then maps the snapshot back onto the new
 * tree nodes. A single click opens an edit or view pane for the node. A double click checks locks,
 * availability, status and command-group permissions, then connects to an interface or opens power
 * control.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.customview.CustomViewEvent;
import com.cydavik.cc.bl.event.objects.customview.DeleteCustomViewEvent;
import com.cydavik.cc.bl.event.objects.customview.UpdateCustomViewEvent;
import com.cydavik.cc.bl.event.objects.node.AddInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.NodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeElementsEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.node.VideoGroupEvent;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.panes.nodes.EditNodePane;
import com.cydavik.cc.ui.panes.nodes.ViewNodePane;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.formatters.Formatter;
import com.cydavik.cc.ui.utils.renderers.NodesTreeCellRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as an eventer listener, so node, interface and custom-view events received in eventReceived
 * keep the tree in step without a full reload on every event.
 */
public class ManageNodesPane extends ManageTreePane implements EventerListener 
{
    /**
     * true if one of the custom views is selected to be used to format the tree
     */
    private boolean useCustomView;
    
    /**
     * cache object with all the nodes 
     */
    private NodesCache cache;
    
    /**
     * component with the popup menu holder
     */
    private NodePanePopupMenuHolder menuHolder;
    /**
     * tree model for regular view
     */
    private NodesRegularViewTreeModel regularViewTreeModel;
    /**
     * tree model for custom category view
     * This is used for category views and for appliance nodegroup views
     */
    private NodesTreeModel customCategoryViewTreeModel;
    
    /**
     * tree model for custom nodegroup view
     * This is used for non-appliance nodegroup views
     */
    private NodesTreeModel customNodeGroupViewTreeModel;
    
	/**
	 * the object to hold the interface if it wants to be bookmarked
	 */
	private Interface bookmarkInterface;
	
    /**
     * The nodes cache and the popup menu holder are taken once here and reused for the life of the
     * pane.
     */
    public ManageNodesPane(CCContext ctx)
	{
        super(ctx);
        // Stores the help page name on the tree under the "help_page" client property, so help can
        // be looked up from the tree component itself.
        tree.putClientProperty("help_page", "nodesTree.html");
        cache = ctx.getNodesCache();
        menuHolder = new NodePanePopupMenuHolder(ctx);
	}
	
	/**
	 * Supplies a single formatter, which turns a row's user object into searchable text: a node
	 * name, or an interface host address.
	 */
	protected List getSearchFormatters(){
		List lstFormatters = new ArrayList();
		lstFormatters.add(new SortedTreeModelObjectToStringFormatter());
		return lstFormatters;
	}
	
	/**
	 * Builds a new renderer bound to the shared context.
	 */
	protected DefaultTreeCellRenderer getTreeCellRenderer(){
		return new NodesTreeCellRenderer(ctx);
	}
	
    /**
     * get the root node that all other nodes will be childen of
     * this is needed by both the tree and the model
     * @return DeafultMutableTreeNode - root node
     */
    protected DefaultMutableTreeNode getRootNode(){
        // Created lazily and then kept, so the regular, category and group models built from
        // getRootNode all share this one root instance, labelled from the "tree_nodes_root"
        // resource.
        if (rootNode == null){
            rootNode = new DefaultMutableTreeNode(resource.getString("tree_nodes_root"));
        }
        return rootNode;
    }

    /**
     * Single selection is required because getSelectedNodePK and getSelectedInterfacePk read only
     * getSelectionPath, which gives one path.
     */
    protected int getSelectionMode(){
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }
    
    /**
     * get the popup menu for this pane
     */
    public JPopupMenu getPopupMenu(){
        // The menu is built from the current selection each time. Both keys are null when nothing
        // is selected or the root row is selected.
        return menuHolder.getMenu(getSelectedInterfacePk(), getSelectedNodePK());
    }
    
    /**
     * shows the pane - do what you need to do if this is the first item
     * or if this is after a prior selection
     * @param firstTime if this is the first time we've gotten here
     */
    public void showPane(boolean firstTime){
    	// Clears any earlier filter text, so a filter from a previous visit is not applied to the
    	// rebuilt tree.
    	filterText = null;
        if (firstTime)
            updateDefaultView();
        else {
            // Fetches the current custom view again before the rebuild. refreshDefaultView returns
            // at once in regular mode, so refreshModel on the next line is still needed to rebuild
            // the regular tree.
            refreshDefaultView();
            refreshModel();
        }
    }
    
    /**
     * Order matters here. clearDefaultView first switches the tree to the regular model and then
     * drops the view. clearModel then empties whichever model the tree now shows and reloads it.
     * Last, the sort modes are reset.
     */
    public void clear() {
        clearSearchText();
        clearDefaultView();
        clearModel();
        //resetSortMode for the nodes model/custom model
        NodesTreeModel currentRegularModel = (NodesTreeModel) getRegularModel();
        if (currentRegularModel != null) {
            currentRegularModel.resetSortMode();
        }
        // With currentCustomView now null, getCustomModel returns the category model and creates
        // it first if it does not exist yet.
        NodesTreeModel currentCustomModel = getCustomModel();
        if (currentCustomModel != null) {
            currentCustomModel.resetSortMode();
        }
    }
    
    /**
     * Created on first use and reused afterwards, so its state survives switches to and from a
     * custom view.
     */
    private TreeModel getRegularModel() {
        if (regularViewTreeModel == null) {
            regularViewTreeModel = new NodesRegularViewTreeModel(ctx,getRootNode());
        }
        return regularViewTreeModel;
    }
    
    /**
     * Model selection works as follows: a non-appliance group view uses the node-group model.
     * Appliance group views, category views and the no-view case all share the category model,
     * which is created on first use.
     */
    private NodesTreeModel getCustomModel() {
        // Example: a group view whose appliance flag is false gets the node-group model. A group
        // view with the appliance flag true skips this branch and falls through to the category
        // model, as does a category view or a null view.
        if ((currentCustomView != null) && (currentCustomView.getIsGroupView())) {
            if (currentCustomView.getIsApplianceView() == false) {
                if (customNodeGroupViewTreeModel == null) {
                    customNodeGroupViewTreeModel = new NodesCustomGroupViewTreeModel(ctx,getRootNode());
                }
                return customNodeGroupViewTreeModel;
            }
        }
        if (customCategoryViewTreeModel == null) {
            customCategoryViewTreeModel = new NodesCustomViewTreeModel(ctx,getRootNode());
        }
        return customCategoryViewTreeModel;
    }
    
    /**
     * get the current custom view object used to display the tree
     * @return custom view selected
     */
    public CategoryCustomView getCustomView() {
        return currentCustomView;
    }
    
    /**
     * set this custom category view object as the current one to display for the tree
     * @param view custom view to use for nodes tree
     */
    public void setCustomView(CategoryCustomView view) {
    	// Picks the model from the new view first, then hands the view to that model. This does
    	// not install the model in the tree; setUseCustomView(true) does that.
    	filterText = null;
        currentCustomView = view;
        NodesTreeModel treeModel = getCustomModel();
        if (treeModel instanceof NodesCustomViewTreeModel)
            ((NodesCustomViewTreeModel)treeModel).setCustomView(view);
        else if (treeModel instanceof NodesCustomGroupViewTreeModel)
            ((NodesCustomGroupViewTreeModel)treeModel).setCustomView(view);
    }
    
    /**
     * decides whether to use a custom view or the regular view
     * @param useCustom true to display the selected custom view
     */
    public void setUseCustomView(boolean useCustom) {
    	// Switches the tree between the custom and regular models and rebuilds the tree, so
    	// callers set the view with setCustomView before turning custom mode on.
    	filterText = null;
        useCustomView = useCustom;
        
        if (useCustomView) {
            tree.setModel(getCustomModel());
        }
        else {
            tree.setModel(getRegularModel());
        }
        
        refreshModel();
    }

    /**
     * The expanded rows are captured before the selection listeners are removed. The selection is
     * captured after, so restoring the selection does not notify those listeners.
     */
    private void refreshModel() {
        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
        
        TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
        Collection collSelectedNodes = getSelectedTreeNodesCoreObjects();
        
        // Locks the shared nodes cache during the rebuild, so any other code that synchronises on
        // the same cache object cannot run while the model reads it.
        synchronized(cache){
        	((NodesTreeModel)tree.getModel()).refresh();
        }
        
        // The old tree nodes belong to the replaced structure, so the core objects are mapped onto
        // the new nodes before expanding. Objects that no longer appear are simply not matched.
        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        
        Collection collNodesToSelect = getTreeNodesFromCoreObjects(collSelectedNodes);
        // Passing false restores the selection without scrolling to it.
        selectTreeNodes(collNodesToSelect, false);
        
        addSelectionListeners(treeSelectionListeners);
        // Menu state follows the selection, so it is updated only after the selection has been
        // restored.
        ctx.getMenu().update();
    }
    
    /**
     * Relies on currentCustomView being non-null whenever useCustomView is true, which is how
     * updateDefaultView and this method set them.
     */
    private void refreshDefaultView() {
        if (useCustomView == false)
            return;
        
        // Fetches the view again by its key and appliance flag, so server-side edits to the
        // displayed view are picked up.
        currentCustomView = ctx.getAccess()
                               .getCustomViewAccess()
                               .getView((CategoryCustomViewPK)currentCustomView.getPrimaryKey(),currentCustomView.getIsApplianceView());
        useCustomView = (currentCustomView != null && 
                currentCustomView.getViewElements() != null &&
                !currentCustomView.getViewElements().isEmpty());
      
        // If the view still exists and has elements, it is applied again and the tree rebuilt. If
        // it was deleted, so the fetch returned null, the tree falls back to the regular model.
        if (useCustomView){
            setCustomView(currentCustomView);
            setUseCustomView(true);
        }
        else if (currentCustomView == null) 
        {
            setUseCustomView(false);
        }
    }
    
    /**
     * get the selected node pk
     * @return NodePK null if interface PK
     */
    public NodePK getSelectedNodePK() {
        // Example: a selected row whose user object is a SortedTreeModelObject holding a NodePK
        // returns that key. An interface row or the root's label string returns null.
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
            return null;
        
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
        Object obj = curNode.getUserObject();
        
        if (obj instanceof SortedTreeModelObject) {
            SortedTreeModelObject sobj = (SortedTreeModelObject) obj;
            if (sobj.pk instanceof NodePK) {
                return (NodePK) sobj.pk;
            }
        }
        
        return null;
    }
    
    /**
     * get the selected interface pk
     * @return InterfacePK null if not an interface pk
     */
    public InterfacePK getSelectedInterfacePk() {
        // Mirrors getSelectedNodePK. This returns a key only when the selected row's object holds
        // an InterfacePK, so a node row gives null here.
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
            return null;
        
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
        Object obj = curNode.getUserObject();
        
        if (obj instanceof SortedTreeModelObject) {
            SortedTreeModelObject sobj = (SortedTreeModelObject) obj;
            if (sobj.pk instanceof InterfacePK) {
                return (InterfacePK) sobj.pk;
            }
        }
        
        return null;
        
    }
    
    /**
     * handle node, interface and custom view events
     * @param event the received event
     */
	public void eventReceived(CCEvent event) {
        
        // Filtering is reapplied only for events that change tree content, and only while filter
        // text is set and the user's search preference is "filter_by_results". Example: filter
        // text "db" with an AddNodeEvent gives true; the same text with a CustomViewEvent gives
        // false.
        String searchPreference = ctx.getUserSetings().get("searchPreference");
        // If the event is a tree change event (node add/update/delete)
        boolean shouldApplyFilter = (filterText != null) && (!filterText.equals(""))
             && ((event instanceof AddNodeEvent) 
                || (event instanceof UpdateNodeEvent) 
                || (event instanceof UpdateNodeElementsEvent) 
                || (event instanceof DeleteNodeEvent)
                || (event instanceof AddInterfaceEvent)
                || (event instanceof DeleteInterfaceEvent)
                || (event instanceof VideoGroupEvent))
                && (searchPreference.equals("filter_by_results"));
        
        TreeModelListener[] treeModelListeners = null;
        // Expansion is captured before any change, so the user's open branches can be reopened
        // after the node entries are rebuilt.
        TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
        getSelectedTreeNodesCoreObjects();
        // Captured once, so the model listeners are later re-added to the same model they were
        // removed from.
        DefaultTreeModel currentTreeModel  = (DefaultTreeModel)tree.getModel();
        // While filtering, the model listeners are detached, so the unfiltered rebuild and the
        // per-node changes do not update the view one by one. The model is first refreshed to its
        // full content before changes are applied.
        if (shouldApplyFilter) {
            DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
            treeModelListeners = defaultTreeModel.getTreeModelListeners();
            for (int i=0; i<treeModelListeners.length; i++) {
                TreeModelListener listener = treeModelListeners[i];
                defaultTreeModel.removeTreeModelListener(listener);
            }
            refreshModel();
        }

		if (event instanceof NodeEvent) {
			NodePK nodePK = ((NodeEvent) event).getNodePK();
			
			// Each add, update, video-group and interface-delete event uses the same
			// delete-then-add pair, so the node's entry is replaced rather than added a second
			// time.
			if (event instanceof AddNodeEvent) {
				deleteNode(nodePK);
				addNode(nodePK);
			} else if (event instanceof UpdateNodeEvent || event instanceof UpdateNodeElementsEvent) {
                deleteNode(nodePK);
                addNode(nodePK);
                // In a custom view an update also triggers a full refreshModel, on top of
                // replacing the single node.
                if (useCustomView)
                    refreshModel();
            } else if (event instanceof DeleteNodeEvent) {
                deleteNode(nodePK);
            }
		} else if (event instanceof VideoGroupEvent) {
			// Video-group events carry no NodeEvent key, so the group's primary node is the one
			// rebuilt.
			NodePK nodePK = ((VideoGroupEvent) event).getPrimaryNodePK();
			deleteNode(nodePK);
			addNode(nodePK);
		} else if (event instanceof CustomViewEvent) {
            CustomViewEvent viewEvent = (CustomViewEvent)event;
            // Appliance-view events are ignored here. A regular view event causes a refresh only
            // when custom mode is on, the key matches the displayed view, and the event is an
            // update or a delete.
            if (!viewEvent.isApplianceView()) {
	            CategoryCustomViewPK viewPk = viewEvent.getViewPk();
	            
	            if (useCustomView && 
	                    (currentCustomView != null && viewPk.equals(currentCustomView.getPrimaryKey())) &&
	                    (event instanceof UpdateCustomViewEvent || event instanceof DeleteCustomViewEvent)) {
	                refreshDefaultView();
	                refreshModel();
	            }
            } 
		} else if (event instanceof InterfaceEvent) {
			// Of the interface events, only deletion changes the tree here, by rebuilding the
			// owning node. AddInterfaceEvent counts toward shouldApplyFilter but has no branch of
			// its own.
			if (event instanceof DeleteInterfaceEvent) {
				NodePK nodePK = ((DeleteInterfaceEvent)event).getNodePK();
				deleteNode(nodePK);
				addNode(nodePK);
			}
		}
        
        // Reapplies the filter to the updated model, reattaches the listeners, and then sends a
        // single reload so the view redraws once.
        if (shouldApplyFilter) {
            
            filter();
            
            for (int i=0; i<treeModelListeners.length; i++) {
                TreeModelListener listener = treeModelListeners[i];
                currentTreeModel.addTreeModelListener(listener);
            }
            currentTreeModel.reload();
        }
        
        // Restores expansion on the new nodes and reattaches the selection listeners taken off at
        // the start, then repaints.
        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        
        addSelectionListeners(treeSelectionListeners);
        changedNodesRendering();
    }
    
	/**
	 * repaint nodes to take into account e.g. power state changes
	*/
	public void changedNodesRendering() {
        // Repaints through the helper, so state such as power status is shown without rebuilding
        // the model.
        UpdateTreeUIHelper.updateTreeUI(tree);
	}
	
    /**
     * Uses the tree's background when the tree exists, otherwise the component's own.
     */
    public Color getBackground() {
        if (tree != null)
            return tree.getBackground();
        else
            return super.getBackground();
    }
    
    private void updateDefaultView() {
        // Example: a default view with three elements turns custom mode on. A null view, a view
        // with null elements or a view with an empty element list leaves the regular model in
        // place.
        currentCustomView = cache.getDefaultNodeView();
        
        useCustomView = (currentCustomView != null && 
                currentCustomView.getViewElements() != null &&
                !currentCustomView.getViewElements().isEmpty());
        
        if (useCustomView) {
            setCustomView(currentCustomView);
            setUseCustomView(true);
        }
        else {
            setUseCustomView(false);
        }
    }
	
	private void clearDefaultView() {
	    // Switches to the regular model before dropping the view. setUseCustomView rebuilds the
	    // tree, and the view is cleared only after that.
	    setUseCustomView(false);
	    currentCustomView = null;
	}
    
    /**
     * Clears the model the tree currently shows, then reloads it so the tree redraws empty.
     */
    private void clearModel() {
    	((NodesTreeModel)tree.getModel()).clear();
    	((NodesTreeModel)tree.getModel()).reload();
    }
	
    /**
     * Chooses by the flag rather than by the tree's current model. addNode, deleteNode and setSort
     * act on whichever model this returns.
     */
    protected TreeModel getTreeModel() {
        if (useCustomView)
            return getCustomModel();
        else
            return getRegularModel();
    }
    
	/**
	 * Delegates to the model chosen by getTreeModel.
	 */
	private void addNode(NodePK nodePK) {
	    ((NodesTreeModel)getTreeModel()).addNode(nodePK);
	}
	
	private void deleteNode(NodePK nodePK) {
        ((NodesTreeModel)getTreeModel()).deleteNode(nodePK);
	}

    public void retainFocus() {
        // Moves keyboard focus back to the tree.
        tree.grabFocus();
    }
    
    /**
     * Follows the refreshModel pattern, and also detaches the model listeners so sorting and
     * reapplying the filter notify the view only through the single reload at the end.
     */
    public void setSort(int sort) {
        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
        
    	DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
    	TreeModelListener[] treeModelListeners = defaultTreeModel.getTreeModelListeners();
    	for (int i=0; i<treeModelListeners.length; i++) {
    		TreeModelListener listener = treeModelListeners[i];
    		defaultTreeModel.removeTreeModelListener(listener);
    	}
    	
    	TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
        Collection collSelectedNodes = getSelectedTreeNodesCoreObjects();
    	
        ((NodesTreeModel)getTreeModel()).sort = sort;
        refreshModel();
        // Filtering runs after the resort, so a filter typed earlier stays applied.
        filter();

    	for (int i=0; i<treeModelListeners.length; i++) {
    		TreeModelListener listener = treeModelListeners[i];
    		defaultTreeModel.addTreeModelListener(listener);
    	}
    	((DefaultTreeModel)getTreeModel()).reload();
    	
        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        
        Collection collNodesToSelect = getTreeNodesFromCoreObjects(collSelectedNodes);
        selectTreeNodes(collNodesToSelect, false);
        
        addSelectionListeners(treeSelectionListeners);
    }
    
    /**
     * Selects the given rows and then runs the single-click action, as if the user had clicked
     * them.
     */
    public void showSelectedNode(Collection collNodesToSelect, boolean scrollToLastSelectedNode) {
        selectTreeNodes(collNodesToSelect, scrollToLastSelectedNode);
        singleClickAction();
    }
    public void connectSelectedInterface(InterfaceID interfaceId, boolean scrollToLastSelectedNode) {
        // The interface id is resolved through the main pane's nodes pane. The method goes on only
        // when exactly one tree node matches; for example, an interface hidden by the filter gives
        // zero matches and nothing happens.
        Collection collInterfacesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(interfaceId));
        if (collInterfacesToSelect.size() != 1) {
        	return;
        }
        selectTreeNodes(collInterfacesToSelect, scrollToLastSelectedNode);
        doubleClickAction();
    }
    /**
     * For an interface row, the interface's owning node is used instead. A user with permission
     * over "updateNode" gets the edit pane; anyone else gets the read-only view pane.
     */
    protected void singleClickAction(){
        NodePK nodePK = getSelectedNodePK();
        if (nodePK == null) {
            InterfacePK interfacePK = getSelectedInterfacePk();
            if (interfacePK != null) {
            	Interface intface = ctx.getNodesCache().getInterface(interfacePK);
            	if (intface != null) {
            		nodePK = intface.getNodePK();
            	}
            }
        }
        if (nodePK != null) {
            if (ctx.getAccess().getNodeAccess().hasPermissionOverMethod("updateNode")) {
                EditNodePane editNodePane = new EditNodePane(ctx);
                editNodePane.showPane();
            }
            else {
                ViewNodePane viewNodePane = new ViewNodePane(ctx);
                viewNodePane.showPane();
            }
        }
    }
    
    protected void doubleClickAction(){
        InterfacePK interfacePK = getSelectedInterfacePk();
        
        //check if interface link is disabled
        if(interfacePK != null){
        	// The renderer's prefix up to the first ':' is searched for in the context's
        	// disabled-link list. A match blocks the double click. A prefix whose ':' is the first
        	// character is not checked here.
        	String iName = NodesTreeCellRenderer.getInterfacePrefix(interfacePK);
        	
            if (iName != null && iName.indexOf(":") > 0 && ((ctx.getDisabledInterfaceLnkList().indexOf(iName.substring(0, iName.indexOf(":"))))>= 0))
                return;
        }
        
        // A locked interface falls to the node branch below. There getSelectedNodePK is null for
        // an interface row, so the click does nothing.
        if (interfacePK != null && !ctx.getDevicePortsMonitor().isInterfaceLocked(interfacePK)) {
            
            InterfaceAvailability availability = ctx.getDevicePortsMonitor().getInterfaceAvailability(interfacePK);
            InterfaceStatus status = ctx.getDevicePortsMonitor().getInterfaceStatus(interfacePK);
            
            // Connecting is blocked when the interface is busy, inaccessible or not up, or when it
            // is out-of-band and this user already holds its connection.
            if (InterfaceAvailability.BUSY.equals(availability) || 
                    InterfaceAvailability.INACCESSIBLE.equals(availability) || 
                    !InterfaceStatus.STATUS_UP.equals(status) || 
                    (interfacePK instanceof OutOfBandInterfacePK && 
                            ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK))) {
                
                Interface iface = ctx.getNodesCache().getInterface(interfacePK);
                Node node = ctx.getNodesCache().getNode(iface.getNodePK());
                
                // One exception: the node's default out-of-band interface may still be opened
                // while its status is down, provided its availability is not inactive. For
                // example, a default out-of-band link that is down and busy passes; the same link
                // when inactive is rejected.
                if (interfacePK instanceof OutOfBandInterfacePK && 
                        InterfaceStatus.STATUS_DOWN.equals(status) &&
                        !InterfaceAvailability.INACTIVE.equals(availability) &&
                        interfacePK != null &&
                        interfacePK.equals(node.getDefaultInterfacePK()))
                    ;// allow double-clicking on the node's default out-of-band link while it is down
                    else
                    return;
            }
            
            // Power-control interfaces open the power pane, but only for users in the "Node Power
            // Control" command group.
            if (interfacePK instanceof PowerControlInterfacePK) {
                if (ctx.getUserContext().getCommandGroupNames().contains("Node Power Control")) {
                    SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(ctx);
                    powerControlPane.showPane();
                }
            } else {
				// Interfaces on a secondary port are not connected directly; hasSecondaryPort
				// explains how these are detected.
				if (hasSecondaryPort(ctx.getNodesCache().getInterface(interfacePK))) {
					return;
				}
				
				if (!GUIUtils.doesPrimaryHaveSecondary(ctx, interfacePK)) {
					return;
				}
				
                // The connection is made only when the user belongs to the command group for the
                // interface kind. In-band, in-band KVM and web-browser interfaces need "Node
                // In-band Access"; out-of-band interfaces need "Node Out-of-band Access".
                ConnectInterfaceAction action = new ConnectInterfaceAction(ctx);
                action.setInterface(ctx.getNodesCache().getInterface(interfacePK));
                
                if (interfacePK instanceof InBandInterfacePK || 
                    interfacePK instanceof InBandKVMInterfacePK || 
                    interfacePK instanceof WebBrowserInterfacePK) {
                    if (ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access")) {
                        action.invokeAction();
                    }
                } else if (interfacePK instanceof OutOfBandInterfacePK) {
                    if (ctx.getUserContext().getCommandGroupNames().contains("Node Out-of-band Access")) {
                        action.invokeAction();
                    }                
                }
            }
        }
        else {
            // Node-row path: the node's default interface stands in for a selected interface,
            // unless the node is locked.
            NodePK nodePK = getSelectedNodePK();
            if (nodePK == null ||
                ctx.getDevicePortsMonitor().isNodeLocked(nodePK)) {
                return;
            }
            
            Node node = ctx.getNodesCache().getNode(nodePK);
            interfacePK = node.getDefaultInterfacePK();
            
            if(interfacePK != null){
	        	String iName = NodesTreeCellRenderer.getInterfacePrefix(interfacePK);
	        	// A prefix without ':' is not checked.
	        	if (iName.indexOf(":") >= 0 && (ctx.getDisabledInterfaceLnkList().indexOf(iName.substring(0, iName.indexOf(":"))))>= 0)
	        		return;
            }
           
            // The checks below match the interface branch, but they apply to the node's default
            // interface.
            Interface intface = ctx.getNodesCache().getInterface(interfacePK);
            
            InterfaceAvailability availability = ctx.getDevicePortsMonitor().getInterfaceAvailability(interfacePK);
            InterfaceStatus status = ctx.getDevicePortsMonitor().getInterfaceStatus(interfacePK);
            
            if (InterfaceAvailability.BUSY.equals(availability) || 
                    !InterfaceStatus.STATUS_UP.equals(status) || 
                    InterfaceAvailability.INACCESSIBLE.equals(availability) || 
                    (interfacePK instanceof OutOfBandInterfacePK && 
                            ctx.getConnectionRegister().isInterfaceConnectionMadeByThisUser(interfacePK))) {
                
                if (interfacePK instanceof OutOfBandInterfacePK && 
                        InterfaceStatus.STATUS_DOWN.equals(status) && 
                        !InterfaceAvailability.INACTIVE.equals(availability) && 
                        interfacePK != null &&
                        interfacePK.equals(node.getDefaultInterfacePK()))
                    ;// allow double-clicking on the node's default out-of-band link while it is down
                    else
                    return;
            }
            
            if (interfacePK instanceof PowerControlInterfacePK) {
                if (ctx.getUserContext().getCommandGroupNames().contains("Node Power Control")) {
                    SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(ctx);
                    // Unlike the interface branch, this passes the interface to the power pane
                    // through the "CP_INTERFACE" client property.
                    powerControlPane.putClientProperty("CP_INTERFACE", intface);
                    powerControlPane.showPane();
                }
            } else {
				if (hasSecondaryPort(intface)) {
					return;
				}
				
				if (!GUIUtils.doesPrimaryHaveSecondary(ctx, interfacePK)) {
					return;
				}
				
                ConnectInterfaceAction action = new ConnectInterfaceAction(ctx);
                action.setInterface(intface);
                
                if (interfacePK instanceof InBandInterfacePK || 
                    interfacePK instanceof InBandKVMInterfacePK || 
                    interfacePK instanceof WebBrowserInterfacePK) {
                    if (ctx.getUserContext().getCommandGroupNames().contains("Node In-band Access")) {
                        action.invokeAction();
                    }
                } else if (interfacePK instanceof OutOfBandInterfacePK) {
                    if (ctx.getUserContext().getCommandGroupNames().contains("Node Out-of-band Access")) {
                        action.invokeAction();
                    }                
                }
            }
        }
    }

	
	/**
	 * Returns true only when an out-of-band interface's port, looked up in the device ports cache,
	 * is an RDMKVMPort whose launch type is "SECONDARY_PORT". A missing port, another port type or
	 * a null launch type gives false.
	 */
	public boolean hasSecondaryPort(Interface intf) {
		if ( intf instanceof OutOfBandInterface ) {
			OutOfBandInterface outOfBandInterface = (OutOfBandInterface)intf;
			Port p = ctx.getDevicesPortsCache().getPort( outOfBandInterface.getPortPK());
			
			if (p!= null && p instanceof RDMKVMPort) {
				RDMKVMPort rp = (RDMKVMPort)p;
				if (rp.getPortLaunchType() != null
						&& "SECONDARY_PORT"
								.equals(rp.getPortLaunchType())) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * gets the text for the search border
     */
    protected String getSearchBorderText(){
        // Text comes from the "tlt_search_for_node" resource.
        return ctx.getResourceBundle().getString("tlt_search_for_node");
    }
	
    /**
     * Returns null for anything other than a SortedTreeModelObject. Node keys give the cached node
     * name. Interface keys give a host address only for in-band, in-band KVM, in-band
     * power-control and IPMI power-control interfaces; every other interface gives null.
     */
    private class SortedTreeModelObjectToStringFormatter implements Formatter{
		public Object format(Object obj){
			if (!(obj instanceof SortedTreeModelObject))
				return null;
			
        	SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject)obj;
        	
        	Object pk = sortedTreeModelObject.getPk();
        	if (pk instanceof NodePK){
        		NodePK nodePK = (NodePK)pk;
                return cache.getNodeName(nodePK);
        	}else if (pk instanceof InterfacePK){
        		Interface iface = ctx.getNodesCache().getInterface((InterfacePK)pk);
        		if (iface instanceof InBandInterface)
        			return ((InBandInterface) iface).getHostAddress();
        		else if (iface instanceof InBandKVMInterface)
                    return ((InBandKVMInterface) iface).getHostAddress();
                else if (iface instanceof InBandPowerControlInterface)
                    return ((InBandPowerControlInterface) iface).getHostAddress();
                else if (iface instanceof IPMIPowerControlInterface)
                    return ((IPMIPowerControlInterface) iface).getHostAddress();
        		else
        			return null;
        	}else{
        		return null;
        	}
		}
	};
	
	/**
	 * Only stores the interface; nothing else in this class reads it.
	 */
	public void setBookmarkInterface( Interface bookmarkInterface ) {
		this.bookmarkInterface = bookmarkInterface;
	}

	/**
	 * Returns the interface last passed to setBookmarkInterface, or null if none was set.
	 */
	public Interface getBookmarkInterface() {
		return bookmarkInterface;
	}
}
