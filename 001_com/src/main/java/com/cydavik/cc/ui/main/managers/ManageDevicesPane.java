/*
 * Shows appliances and their ports in a Swing tree that can switch between a regular model and two
 * custom-view models (category and device group), and keeps that tree in step with incoming
 * events. The first showPane call reads the default view from the shared cache, and
 * setUseCustomView installs the matching model and rebuilds it through refreshModel. Rebuilds save
 * the expanded and selected nodes as core objects and map them back to tree nodes afterwards.
 * eventReceived turns each appliance, port or view event into delete-then-add calls on the active
 * model. Selection helpers read the pk of the selected node, and the popup menu, edit actions and
 * click handlers all use them.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.customview.CustomViewEvent;
import com.cydavik.cc.bl.event.objects.customview.DeleteCustomViewEvent;
import com.cydavik.cc.bl.event.objects.customview.UpdateCustomViewEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.event.objects.port.PortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.devices.access.EditDeviceAction;
import com.cydavik.cc.ui.panes.devices.view.TopologicalViewPane;
import com.cydavik.cc.ui.panes.ports.EditPortAction;
import com.cydavik.cc.ui.utils.formatters.Formatter;
import com.cydavik.cc.ui.utils.renderers.ApplianceTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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
 * Gets events through eventReceived and applies them to whichever tree model getTreeModel
 * currently returns.
 */
public class ManageDevicesPane extends ManageTreePane implements EventerListener{

	/**
	 * Created in the constructor and used only for double clicks, which pass it the selected port
	 * pk (null when a device or nothing is selected).
	 */
	private DevicePortActions devicePortActions;

    /**
     * Decides which model getTreeModel returns. updateDefaultView and refreshDefaultView set it
     * true only when the view has at least one view element.
     */
    private boolean useCustomView;
    /**
     * Shared appliance and port cache from the context. refreshModel rebuilds while holding this
     * object's monitor, and the formatters and checkAddChildAppliances read names and appliances
     * from it.
     */
    private AppliancePortsCache cache;

    /**
     * Builds the popup for the current selection. A selected node carries either a device pk or a
     * port pk, so at most one of the two getMenu arguments is non-null.
     */
    public abstract static class PopupMenuHolder {
        public abstract void setGlobalFont(Font font);

        public abstract JPopupMenu getMenu(PortPK pk, AppliancePK devicePK);
    }

    protected PopupMenuHolder menuHolder;
    /**
     * The three models are created lazily and all get the node from getRootNode, so they share one
     * root.
     */
    private DevicesRegularViewTreeModel regularViewTreeModel;
    private DevicesTreeModel customCategoryViewTreeModel;
    private DevicesTreeModel customDeviceGroupViewTreeModel;

    /**
     * Same as the two-argument constructor with search enabled.
     */
    public ManageDevicesPane(CCContext ctx) {
        this(ctx,true);
    }
    public ManageDevicesPane(CCContext ctx,boolean enableSearch) {
        super(ctx,enableSearch);
        tree.putClientProperty("help_page","devicesTree.html");
        
        // A non-null tooltip text registers the tree with Swing's ToolTipManager, so the cell
        // renderer's per-node tooltips can appear.
        tree.setToolTipText("");

        cache = ctx.getDevicesPortsCache();
        menuHolder = new DevicePanePopupMenuHolder(ctx);
        devicePortActions = new DevicePortActions(ctx);
    }

    /**
     * Search matches device nodes by appliance name. The formatter returns null for any other
     * node.
     */
    protected List getSearchFormatters(){
    	List lstFormatters = new ArrayList(); 
    	lstFormatters.add(new SortedTreeModelObjectToStringFormatter());
        return lstFormatters;
    }
    
    protected DefaultTreeCellRenderer getTreeCellRenderer(){
        return new ApplianceTreeCellRenderer(ctx);
    }

    /**
     * Created once with a localized label and reused by every model, so switching models keeps the
     * same root node.
     */
    protected DefaultMutableTreeNode getRootNode(){
        if( rootNode == null ){
            rootNode = new DefaultMutableTreeNode(resource.getString("tree_devices_root"));
        }
        return rootNode;
    }

    
    /**
     * With single selection, the getSelected methods only need to look at one path.
     */
    protected int getSelectionMode(){
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }

    public JPopupMenu getPopupMenu(){
        return menuHolder.getMenu(getSelectedPortPk(), getSelectedDevicePk());
    }

    public PopupMenuHolder getPopupMenuHolder() {
        return menuHolder;
    }

    /**
     * On the first call, updateDefaultView already reaches refreshModel through setUseCustomView.
     * Later calls re-read the view, and refreshDefaultView can return without refreshing, so those
     * calls refresh explicitly.
     */
    public void showPane (boolean firstTime) {
        if( firstTime ){
            updateDefaultView();
        }else{
            refreshDefaultView();
        }
        filterText = null;
        
        if(! firstTime){
        	refreshModel();
        }
    }

    /**
     * Clears the search, switches back to the regular model, empties it, then resets the sort mode
     * on the regular and custom models.
     */
    public void clear() {
        super.clearSearchText();
        clearDefaultView();
        clearModel();

        DevicesTreeModel currentRegularModel = (DevicesTreeModel) getRegularModel();
        DevicesTreeModel currentCustomModel = getCustomModel();

        if( currentRegularModel != null)
            currentRegularModel.resetSortMode();
        
        if( currentCustomModel != null)
            currentCustomModel.resetSortMode();
    }

    
    public CategoryCustomView getCustomView(){
        return currentCustomView;
    }

    /**
     * A selected device takes precedence over a port. The edit actions are looked up by class name
     * in the resources cache. When nothing is selected, nothing happens.
     */
    public void invokeDefaultView() {
        AppliancePK devicePK = getSelectedDevicePk();
        if (devicePK != null) {
            BaseAction editDeviceAction = ctx.getResourcesCache().getBaseAction(EditDeviceAction.class.getName());
            editDeviceAction.invokeAction();
        }else{
            PortPK portPK = getSelectedPortPk();
            if( portPK != null ){
                BaseAction editPortAction = ctx.getResourcesCache().getBaseAction(EditPortAction.class.getName());
                editPortAction.invokeAction();
            }
        }
    }


    /**
     * Only passes the view to the custom model that fits its type. It does not change the tree's
     * model, so callers follow it with setUseCustomView(true).
     */
    public void setCustomView(CategoryCustomView view) {
        filterText = null;
        currentCustomView = view;
        DevicesTreeModel treeModel = getCustomModel();
        if (treeModel instanceof DevicesCustomViewTreeModel) {
            ((DevicesCustomViewTreeModel) treeModel).setCustomView(view);
        } else if (treeModel instanceof DevicesCustomGroupViewTreeModel) {
            ((DevicesCustomGroupViewTreeModel) treeModel).setCustomView(view);
        }
    }

    /**
     * Clears the filter text, installs the regular or custom model on the tree, then rebuilds it
     * with the saved expansion and selection.
     */
    public void setUseCustomView( boolean useCustom) {
        filterText = null;
        useCustomView = useCustom;
        if (useCustomView) {
            tree.setModel(getCustomModel());
        } else {
            tree.setModel(getRegularModel());
        }
        refreshModel();
    }

    protected TreeModel getRegularModel() {
        if (regularViewTreeModel == null) {
            regularViewTreeModel = new DevicesRegularViewTreeModel(ctx, getRootNode());
        }
        return regularViewTreeModel;
    }

    /**
     * A group view flagged as an appliance view gets the device-group model. No view, or a
     * non-group view, gets the category model. A group view that is not an appliance view returns
     * the category field as it stands, without creating it.
     */
    protected DevicesTreeModel getCustomModel() {
        if( currentCustomView != null && currentCustomView.getIsGroupView()){
            if( currentCustomView.getIsApplianceView() ){
                if ( customDeviceGroupViewTreeModel == null ) {
                    customDeviceGroupViewTreeModel = new DevicesCustomGroupViewTreeModel(ctx, getRootNode());
                }
                return customDeviceGroupViewTreeModel;
            }
        }else {
            if ( customCategoryViewTreeModel == null ) {
                customCategoryViewTreeModel = new DevicesCustomViewTreeModel(ctx, getRootNode());
            }
            return customCategoryViewTreeModel;
        }
        return customCategoryViewTreeModel;
    }

    /**
     * Expansion and selection are saved as core objects and then mapped back to the nodes that
     * exist after refresh. The selection listeners stay detached until the selection has been
     * restored, so the restore does not reach them.
     */
    public void refreshModel() {
    	Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
    	TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
    	Collection collSelectedNodes = getSelectedTreeNodesCoreObjects();
        synchronized(cache){
            ((DevicesTreeModel) tree.getModel()).refresh();
        }
        
        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        Collection collNodesToSelect = getTreeNodesFromCoreObjects(collSelectedNodes);
        selectTreeNodes(collNodesToSelect, false);
        addSelectionListeners(treeSelectionListeners);
        ctx.getMenu().update();

    }


    /**
     * Does nothing unless a custom view is in use, and then expects currentCustomView to be set.
     * If the view is gone, the pane falls back to the regular model. If the view still exists but
     * has no elements, only the flag is cleared.
     */
    private void refreshDefaultView() {
        if (!useCustomView) {
            return;
        }
        currentCustomView = ctx.getAccess().getCustomViewAccess().getView(
                (CategoryCustomViewPK) currentCustomView.getPrimaryKey(),currentCustomView.getIsApplianceView());
        useCustomView = currentCustomView != null && currentCustomView.getViewElements() != null &&
                !currentCustomView.getViewElements().isEmpty();
        if( useCustomView ){
            setCustomView(currentCustomView);
            setUseCustomView(true);
        }else if( currentCustomView == null ){
            setUseCustomView(false);
        }
    }
    /**
     * Returns the pk only when the selected node's user object is a SortedTreeModelObject holding
     * an AppliancePK. The root node and port nodes give null.
     */
    public AppliancePK getSelectedDevicePk() {
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0) {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
        Object obj = curNode.getUserObject();

        if ( obj instanceof SortedTreeModelObject) {
            SortedTreeModelObject sobj = (SortedTreeModelObject) obj;
            if ( sobj.pk instanceof AppliancePK ) {
                return (AppliancePK) sobj.pk;
            }
        }

        return null;
    }
    
    /**
     * Clearing the selection path makes both getSelected methods return null.
     */
    public void unselectDevices(){
    	tree.setSelectionPath(null);
    }

    /**
     * Mirrors getSelectedDevicePk, but accepts only a PortPK.
     */
    public PortPK getSelectedPortPk(){
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0) {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
        Object obj = curNode.getUserObject();

        if( obj instanceof SortedTreeModelObject ){
            SortedTreeModelObject sobj = (SortedTreeModelObject) obj;
            if (sobj.pk instanceof PortPK) {
                return (PortPK) sobj.pk;
            }
        }

        return null;
    }

    public void eventReceived(CCEvent event) {
        
        String searchPreference=ctx.getUserSetings().get("searchPreference");
        // For example, filter text "abc", an AddPortEvent and the preference "filter_by_results"
        // give true. A BrutalUpgradeEvent or a CustomViewEvent gives false, whatever the text is.
        boolean shouldApplyFilter = filterText != null &&
        							!filterText.equals("") && 
        							( event instanceof AddPortEvent || 
        							event instanceof UpdatePortEvent ||
        							event instanceof DeletePortEvent ||
									event instanceof AddApplianceEvent ||
									event instanceof DeleteApplianceEvent ||
									event instanceof UpdateApplianceEvent ||
									event instanceof AddedChildApplianceEvent ||
        							event instanceof AddPortsEvent ||
									event instanceof DeletePortsEvent ||
									event instanceof RemovedChildApplianceEvent
        							) &&
        							searchPreference.equals("filter_by_results");

        // Stays null unless filtering applies. The later loop that re-adds listeners runs only in
        // that case.
        TreeModelListener[] treeModelListeners = null;
        
    	// store expanded nodes
    	TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
    	getSelectedTreeNodesCoreObjects();
        // Kept so the listeners are re-added to the same model they were taken from.
        DefaultTreeModel currentTreeModel = (DefaultTreeModel)tree.getModel();        
        
        // With the model listeners detached, refreshing and then applying the event changes the
        // model without notifying the tree step by step. The reload further down notifies it once.
        if(shouldApplyFilter){
            currentTreeModel = (DefaultTreeModel)tree.getModel();
        	treeModelListeners = currentTreeModel.getTreeModelListeners();
            for(int i=0; i<treeModelListeners.length; i++){
                TreeModelListener listener = treeModelListeners[i];
                currentTreeModel.removeTreeModelListener(listener);
            }
            refreshModel();
        }
        
        // Every change is applied as delete followed by add on the active model, so adds and
        // updates both replace the device's node.
        if (event instanceof ApplianceEvent) {
            AppliancePK devicePk = ((ApplianceEvent) event).getAppliancePK();
            if (event instanceof AddApplianceEvent) {
                deleteDevice(devicePk);
                addDevice(devicePk);

            } else if (event instanceof UpdateApplianceEvent) {
                deleteDevice(devicePk);
                addDevice(devicePk);
                // Devices whose connected-to port belongs to the updated device are re-inserted as
                // well.
                checkAddChildAppliances(devicePk);

            } else if (event instanceof DeleteApplianceEvent) {
                deleteDevice(devicePk);
            } else if (event instanceof BrutalUpgradeEvent){
                // The device is replaced under a new pk. Any attached power strips are re-inserted
                // together with the devices connected to their ports.
                AppliancePK deleted = ((BrutalUpgradeEvent)event).getDeleted();
                AppliancePK added = ((BrutalUpgradeEvent)event).getAdded();
                deleteDevice(deleted);
                addDevice(added);

                PowerStripPK[] strips = ((BrutalUpgradeEvent)event).getAttachedPowerStrips();
                if( strips != null ){
                    for( int i = 0; i < strips.length; i++ ){
                        deleteDevice(strips[i]);
                        addDevice(strips[i]);
                        checkAddChildAppliances(strips[i]);
                    }
                }
            } else if( event instanceof AddedChildApplianceEvent){
                // Both the parent and the new child are re-inserted, and then so are the devices
                // attached to the child's ports.
                AddedChildApplianceEvent chEvent = (AddedChildApplianceEvent)event;
                deleteDevice(devicePk);
                addDevice(devicePk);

                deleteDevice(chEvent.getChildPk());
                addDevice(chEvent.getChildPk());
                checkAddChildAppliances(chEvent.getChildPk());

            }else if( event instanceof RemovedChildApplianceEvent){
                // The child is removed first, then the parent is rebuilt without it.
                RemovedChildApplianceEvent chEvent = (RemovedChildApplianceEvent)event;
                deleteDevice(chEvent.getChildPk());
                deleteDevice(devicePk);
                addDevice(devicePk);
            }
        } else if (event instanceof PortEvent) {
            PortPK portPk = ((PortEvent) event).getPortPK();
            if (event instanceof AddPortEvent) {
                deletePort(portPk);
                addPort(portPk);
            } else if (event instanceof UpdatePortEvent) {
                deletePort(portPk);
                addPort(portPk);
            } else if (event instanceof DeletePortEvent) {
                deletePort(portPk);
            }
        } else if (event instanceof PortsEvent) {
            // Add events carry Port objects whose pk is read, while delete events carry PortPK
            // values directly, which is why the two loops cast differently.
            Collection ports = ((PortsEvent) event).getPorts();
            if (event instanceof AddPortsEvent) {
                Iterator portIt = ports.iterator();
                while (portIt.hasNext()) {
                    PortPK portPk = (PortPK) ((Port) portIt.next()).getPrimaryKey();
                    deletePort(portPk);
                    addPort(portPk);
                }
            } else if (event instanceof DeletePortsEvent) {
                Iterator ite = ports.iterator();
                while (ite.hasNext()) {
                    PortPK portPk = (PortPK) ite.next();
                    deletePort(portPk);
                }
            }

        } else if (event instanceof CustomViewEvent) {
            CustomViewEvent viewEvent = (CustomViewEvent) event;
            // Reacts only to an update or delete of the appliance view that is on display. Other
            // views' events leave the tree alone.
            if( viewEvent.isApplianceView() ){
                CategoryCustomViewPK viewPk = viewEvent.getViewPk();

                if ( useCustomView && currentCustomView != null && viewPk.equals(currentCustomView.getPrimaryKey()) &&
                        (event instanceof UpdateCustomViewEvent || event instanceof DeleteCustomViewEvent) ) {
                    refreshDefaultView();
                    refreshModel();
                }
            }
        }

        // Filters again, reattaches the listeners, then reloads so the tree repaints from the new
        // structure in one step.
        if(shouldApplyFilter){
        	filter();
            for(int i=0; i<treeModelListeners.length; i++){
                TreeModelListener listener = treeModelListeners[i];
                currentTreeModel.addTreeModelListener(listener);
            }        
            currentTreeModel.reload();
        }

    	// Expansion is restored here, but selection is not re-applied. Only the listeners are put
    	// back.
    	Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        addSelectionListeners(treeSelectionListeners);
        
        changedNodesRendering();
    }

    /**
     * Asks the tree UI to update so changed node rendering shows up.
     */
    public void changedNodesRendering() {
        UpdateTreeUIHelper.updateTreeUI(tree);
    }

    /**
     * Matches the tree's background once the tree exists, since the superclass constructor may
     * call this before that.
     */
    public Color getBackground(){
        if(tree != null)
            return tree.getBackground();
        else
            return super.getBackground();
    }

    /**
     * The default view is used only when it exists and has elements. Otherwise the regular model
     * is installed.
     */
    private void updateDefaultView() {
        currentCustomView = cache.getDefaultDeviceView();
        useCustomView = currentCustomView != null && currentCustomView.getViewElements() != null &&
        !currentCustomView.getViewElements().isEmpty();
         if( useCustomView ){
            setCustomView(currentCustomView);
            setUseCustomView(true);
        }else {
             setUseCustomView(false);
        }
    }

    /**
     * The flag is cleared before the view reference is dropped, so setUseCustomView installs the
     * regular model.
     */
    private void clearDefaultView() {
        setUseCustomView(false);
        currentCustomView = null;
    }

    /**
     * Clearing alone does not notify the tree. reload tells listeners the whole structure changed.
     */
    private void clearModel() {
        ((DevicesTreeModel) tree.getModel()).clear();
        ((DefaultTreeModel) tree.getModel()).reload();
    }

    /**
     * Collects every Associable appliance whose connected-to port is one of this device's ports,
     * then re-inserts each one. For example, if device D owns ports P1 and P2 and appliance S is
     * connected to P2, S is deleted and added again.
     */
    private void checkAddChildAppliances(AppliancePK devicePk) {
        Collection candidateIds = new ArrayList();
        Collection devicePorts = cache.getAppliancePortPKs(devicePk);
        PortPK portPk = null;
        AppliancePK curDevicePk = null;
        Appliance device = null;

        Iterator deviceIterator = cache.getAllAppliances().iterator();
        while (deviceIterator.hasNext()) {
            device = (Appliance) deviceIterator.next();
            if (device instanceof Associable) {
                portPk = ((Associable) device).getConnectedTo();
                if (devicePorts.contains((portPk))) {
                    candidateIds.add((AppliancePK) device.getPrimaryKey());
                }
            }
        }

        Iterator candidateIterator = candidateIds.iterator();
        while (candidateIterator.hasNext()) {
            curDevicePk = (AppliancePK) candidateIterator.next();
            deleteDevice(curDevicePk);
            addDevice(curDevicePk);
        }

    }

    /**
     * Event helpers and sorting act on this model. It matches the tree's model whenever
     * useCustomView agrees with the last setUseCustomView call.
     */
    protected TreeModel getTreeModel(){
        if( useCustomView ) {
            return getCustomModel();
        }else{
            return getRegularModel();
        }
    }

    /**
     * These four helpers forward to the active DevicesTreeModel, which owns the node insertion and
     * removal logic.
     */
    private void addDevice(AppliancePK devicePK) {
        ((DevicesTreeModel)getTreeModel()).addDevice(devicePK);
    }

    private void deleteDevice(AppliancePK devicePK) {
        ((DevicesTreeModel)getTreeModel()).deleteDevice(devicePK);
    }

    private void addPort(PortPK portPK) {
        ((DevicesTreeModel)getTreeModel()).addPort(portPK);
    }

    private void deletePort(PortPK portPK) {
        ((DevicesTreeModel)getTreeModel()).deletePort(portPK);
    }



    public void retainFocus(){
    	tree.grabFocus();
    }
    
    
    /**
     * Same save-and-restore pattern as eventReceived: the model and selection listeners are
     * detached, the sort field is set, then refresh, filter and a single reload follow before the
     * state is restored.
     */
    public void setSort( int sort ){
    	Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
    	Collection collSelectedNodes = getSelectedTreeNodesCoreObjects();
        DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
        TreeModelListener[] treeModelListeners = defaultTreeModel.getTreeModelListeners();
        for(int i=0; i<treeModelListeners.length; i++){
            TreeModelListener listener = treeModelListeners[i];
            defaultTreeModel.removeTreeModelListener(listener);
        }
        TreeSelectionListener[] treeSelectionListeners = removeSelectionListeners();
        ((DevicesTreeModel) getTreeModel()).sort = sort;
        refreshModel();
        filter();
        for(int i=0; i<treeModelListeners.length; i++){
            TreeModelListener listener = treeModelListeners[i];
            defaultTreeModel.addTreeModelListener(listener);
        }
        ((DefaultTreeModel)getTreeModel()).reload();
    	Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);
        Collection collNodesToSelect = getTreeNodesFromCoreObjects(collSelectedNodes);
    	selectTreeNodes( collNodesToSelect, false );
        addSelectionListeners(treeSelectionListeners);
    }

    /**
     * Reads the sort setting of the active model, so it can differ between the regular and custom
     * views.
     */
    public int getSort(){
        return ((DevicesTreeModel)getTreeModel()).sort;
    }

    /**
     * If the main pane's first component is a topological view and a device is selected, that view
     * is redrawn with a wait cursor shown meanwhile. Otherwise the default edit action for the
     * selection runs.
     */
    protected void singleClickAction(){
         if( ctx.getMainPane().getParentPane().getComponentCount() > 0 ) {
            Component comp = ctx.getMainPane().getParentPane().getComponent(0);
            AppliancePK appliancePk = getSelectedDevicePk();
            if( comp != null && comp instanceof TopologicalViewPane && appliancePk != null ){
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ((TopologicalViewPane)comp).showPane();
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }else {
                invokeDefaultView();
            }
        } else {
            invokeDefaultView();
        }

    }

    /**
     * Receives null when a device or nothing is selected.
     */
    protected void doubleClickAction(){
    	devicePortActions.doubleAction(getSelectedPortPk());
    }    
    
    /**
     * Maps a device node to its cached appliance name, which is the text the search matches
     * against.
     */
    private class SortedTreeModelObjectToStringFormatter implements Formatter {
		public Object format(Object obj) {
			if(! (obj instanceof SortedTreeModelObject))
				return null;
			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject)obj;
			Object pk = sortedTreeModelObject.getPk();
			if(! (pk instanceof AppliancePK))
				return null;
			
			AppliancePK devicePK = (AppliancePK)pk;
			return cache.getApplianceName(devicePK);
		}
	}
    
    /**
     * Gives the name of the port a device hangs under. It reads the port from the second pk of the
     * parent node's SortedDoubleTreeModelObject, and it expects the active model to be the regular
     * view model.
     */
    private class SortedTreeModelObjectToAssocDeviceNameStringFormatter implements Formatter {
		public Object format(Object obj) {
			if(! (obj instanceof SortedTreeModelObject))
				return null;
			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject)obj;
			Object pk = sortedTreeModelObject.getPk();
			if(! (pk instanceof AppliancePK))
				return null;
			
			AppliancePK devicePK = (AppliancePK)pk;
			
			DefaultMutableTreeNode parentNode = ((DevicesRegularViewTreeModel)getTreeModel()).findParentNode(devicePK);
			
			// A device directly under the root, or not found, has no associated port.
			if( parentNode == rootNode || parentNode == null )
				return null;
			
			if(! (parentNode.getUserObject() instanceof SortedDoubleTreeModelObject))
				return null;
				
			SortedDoubleTreeModelObject sortedDoubleTreeModelObject = (SortedDoubleTreeModelObject)parentNode.getUserObject();
			PortPK portPk = (PortPK)sortedDoubleTreeModelObject.getSecondPk();
			
			return cache.getPortName(portPk);
		}
	}
    
    /**
     * Title of the search box border, taken from the resource bundle.
     */
    protected String getSearchBorderText(){
    	return ctx.getResourceBundle().getString("tlt_search_for_device");
    }

}
