/*
 * Abstract Swing panel that shows a tree with a collapsible search box under it, while subclasses
 * supply the model, renderer, root node, popup menu, search formatters and the actions for single
 * and double clicks. The constructor builds the tree from those hooks and registers one
 * TreeListener for mouse, motion, selection, focus and key events. TreeMouseAdapter turns mouse
 * releases into single or double clicks, and arrow keys start a one-second timer that fires the
 * single-click action once navigation pauses. Search text drives SearchAction, which either
 * highlights matches through the tree client property "searchPreference" (read by searchHighlight)
 * or filters the tree with TreeNodeFinder, then reloads the model and selects the first hit. The
 * shared actionInProgress flag stops click actions and global selection updates from re-entering
 * one another, and helpers map nodes to core objects through the model cast to CCTreeModel so that
 * selection and expansion can be restored after a reload.
 */
package com.cydavik.cc.ui.main.managers;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.tooltip.JMultiLineToolTip;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.TreeNodeFinder;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

/**
 * Subclasses must return models that pass the casts used here: SortedTreeModel in the constructor,
 * DefaultTreeModel for listener handling and reloads, and CCTreeModel for node and core-object
 * lookups.
 */
public abstract class ManageTreePane extends JPanel {
    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected TelmezoTree tree;
    /**
     * Re-entrancy guard shared by fireSingleClickAction, fireDoubleClickAction and
     * TreeListener.valueChanged; while it is set, each of these returns without acting.
     */
    protected boolean actionInProgress = false;

    /**
     * Holds either the subclass's model, cast to SortedTreeModel, or a new SortedTreeModel built
     * over rootNode when getTreeModel returns null.
     */
    protected SortedTreeModel treeModel;
    protected DefaultTreeCellRenderer cellRenderer;
    protected DefaultMutableTreeNode rootNode;
    private SearchPane pnlSearch;
    protected JButton btnSearch;
    protected JButton btnClear;
    private JScrollPane jspTreePane;
    protected DefaultTreeSelectionModel selectionModel;
    /**
     * Last search text: SearchAction sets it, ClearAction sets it to "*", and a search with no
     * match sets it to null. filter() treats null, empty and "*" as "no filtering".
     */
    protected String filterText = "";
    /**
     * Exposed only through getCurrentCustomView; nothing in this class assigns it, so it stays
     * null unless a subclass sets it.
     */
    protected CategoryCustomView currentCustomView;

    /**
     * Called again on each listener, lookup and selection helper rather than read from the field,
     * so the result must remain the model the tree displays.
     */
    protected abstract TreeModel getTreeModel();

    protected abstract DefaultTreeCellRenderer getTreeCellRenderer();

    protected abstract DefaultMutableTreeNode getRootNode();

    /**
     * Passed straight to DefaultTreeSelectionModel.setSelectionMode, so it must be one of the
     * TreeSelectionModel selection-mode constants.
     */
    protected abstract int getSelectionMode();

    /**
     * Called on every right click and whenever the tree loses focus, so it must not return null.
     */
    protected abstract JPopupMenu getPopupMenu();

    /**
     * Runs through fireSingleClickAction from mouse clicks and the arrow-key timer;
     * selectTopElement and a successful filtering search call it directly, without the
     * actionInProgress guard.
     */
    protected abstract void singleClickAction();

    protected abstract void doubleClickAction();

    protected abstract String getSearchBorderText();

    /**
     * Handed to TreeNodeFinder together with getSearchComparator by both filter() and
     * SearchAction.
     */
    protected abstract List getSearchFormatters();

    /**
     * Same as the two-argument constructor with the search box shown.
     */
    public ManageTreePane(CCContext ctx) {
        this(ctx, true);
    }

    /**
     * Java runs these abstract hooks during superclass construction, before the subclass's own
     * field initialisers, so implementations must not depend on subclass fields. rootNode is
     * fetched first so that the default SortedTreeModel can wrap it.
     */
    public ManageTreePane(CCContext ctx, boolean enableSearch) {
        super();
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.rootNode = getRootNode();

        // A single listener instance serves every event type, so the arrow-key timer it owns is
        // shared by key, mouse and focus handling.
        TreeListener treeListener = new TreeListener();
        this.addComponentListener(treeListener);

        if(getTreeModel() != null)
            this.treeModel = (SortedTreeModel) getTreeModel();
        else
            treeModel = new SortedTreeModel(rootNode);

        selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(getSelectionMode());
        cellRenderer = getTreeCellRenderer();

        this.tree = new TelmezoTree();
        this.tree.setModel(treeModel);
        this.tree.setSelectionModel(selectionModel);
        // JTree toggles expansion only when the click count equals this value, and -1 never
        // matches. Double clicks therefore reach doubleClickAction instead of expanding or
        // collapsing nodes.
        this.tree.setToggleClickCount(-1);
        this.tree.setShowsRootHandles(true);
        this.tree.setAutoscrolls(true);
        this.tree.setCellRenderer(cellRenderer);
        // With the root hidden and root handles shown, the root's children appear as top-level
        // rows, each with its own expand handle.
        this.tree.setRootVisible(false);
        this.tree.putClientProperty("JTree.lineStyle", "Angled");

        this.tree.addMouseListener(treeListener);
        this.tree.addMouseMotionListener(treeListener);
        this.tree.addTreeSelectionListener(treeListener);
        this.tree.addFocusListener(treeListener);
        this.tree.addKeyListener(treeListener);

        // Registration is needed for renderer tooltips to appear at all; TelmezoTree then
        // overrides where they show and what component draws them.
        ToolTipManager.sharedInstance().registerComponent(tree);

        // Initialize main components.
        jspTreePane = new JScrollPane(tree);
        // Non-focusable scrollbars keep keyboard focus moving between the tree and the search
        // field instead of stopping on the bars.
        jspTreePane.getVerticalScrollBar().setFocusable(false);
        jspTreePane.getHorizontalScrollBar().setFocusable(false);
        // A small preferred size lets the "grow, push" MigLayout constraints decide the real size
        // of the tree area.
        jspTreePane.setPreferredSize(new Dimension(100,100));

        // The one-pixel insets on a white panel draw a thin white frame around the scroll pane.
        JPanel pnlScrollPane = new JPanel(new MigLayout("insets 1 1 1 1, gap 0, fill"));
        pnlScrollPane.setBackground(Color.WHITE);
        pnlScrollPane.add(jspTreePane, "grow, push");

        pnlSearch = new SearchPane();
        pnlSearch.setBorder(null);
        pnlSearch.setBackground(TelmezoLookAndFeel.BASE_BG_COLOR_BRIGHTER);

        CollapsablePane twrSearch = new CollapsablePane(pnlSearch, getSearchBorderText(), Color.BLACK, TelmezoLookAndFeel.TABBED_PANE_BORDER_COLOR, TelmezoLookAndFeel.BASE_BG_COLOR_BRIGHTER, TelmezoLookAndFeel.BASE_BG_COLOR_BRIGHTER, true);

        setLayout(new MigLayout("insets 0, gap 0, fill, wrap 1"));

        add(pnlScrollPane, "grow, push");
        // The search pane is built even when search is disabled, so btnSearch, btnClear and
        // tfSearch exist and setSearchButtonsVisible and getSearchText still work.
        if(enableSearch)
            add(twrSearch, "growx, pushx");
    }

    public CategoryCustomView getCurrentCustomView() {
        return currentCustomView;
    }

    /**
     * With more than one row selected, a right click adds the clicked row to the selection and
     * keeps the others, and a click on empty space clears everything. With zero or one row
     * selected, the clicked row replaces the selection.
     */
    protected void showPopupMenu(int x, int y) {
        int[] selectedRows = this.tree.getSelectionRows();
        if(selectedRows != null && selectedRows.length > 1) {
            TreePath tp = this.tree.getPathForLocation(x, y);
            this.tree.addSelectionPath(tp);
            if(tp == null)
                this.tree.clearSelection();
        } else {
            int row = this.tree.getRowForLocation(x, y);
            this.tree.setSelectionRow(row);
        }
        //do not show tree popup if the user has no permissions
        boolean perm = ctx.getUserContext().isUserLoggedWithNoPermissions();
        if (perm == false)
            getPopupMenu().show(this.tree, x, y);
    }

    /**
     * Returns at once while another click action or a selection update is running; the flag is
     * cleared after singleClickAction returns.
     */
    protected void fireSingleClickAction() {
        if(actionInProgress) return;
        actionInProgress = true;
        singleClickAction();
        actionInProgress = false;
    }

    /**
     * Same guard as fireSingleClickAction, so a double click cannot start while a single-click
     * action is still running.
     */
    protected void fireDoubleClickAction() {
        if(actionInProgress) return;
        actionInProgress = true;
        doubleClickAction();
        actionInProgress = false;
    }

    /**
     * Removes every selection listener, including the internal TreeListener, and returns them so
     * that addSelectionListeners can restore them after a silent selection change.
     */
    protected TreeSelectionListener[] removeSelectionListeners() {
        TreeSelectionListener[] treeSelectionListeners = tree.getTreeSelectionListeners();
        for(int i = 0; i < treeSelectionListeners.length; i++) {
            TreeSelectionListener listener = treeSelectionListeners[i];
            tree.removeTreeSelectionListener(listener);
        }
        return treeSelectionListeners;
    }

    protected void addSelectionListeners(TreeSelectionListener[] listeners) {
        for(int i = 0; i < listeners.length; i++) {
            TreeSelectionListener listener = listeners[i];
            tree.addTreeSelectionListener(listener);
        }
    }

    /**
     * Counterpart for model listeners on the DefaultTreeModel from getTreeModel(). SearchAction
     * uses the pair so listeners are not notified while the model is refreshed and filtered, and
     * are re-added before the final reload.
     */
    protected TreeModelListener[] removeTreeModelListeners() {
        TreeModelListener[] treeModelListeners = ((DefaultTreeModel) getTreeModel()).getTreeModelListeners();
        for(int i = 0; i < treeModelListeners.length; i++) {
            TreeModelListener listener = treeModelListeners[i];
            ((DefaultTreeModel) getTreeModel()).removeTreeModelListener(listener);
        }
        return treeModelListeners;
    }

    protected void addTreeModelListeners(TreeModelListener[] treeModelListeners) {
        for(int i = 0; i < treeModelListeners.length; i++) {
            TreeModelListener listener = treeModelListeners[i];
            ((DefaultTreeModel) getTreeModel()).addTreeModelListener(listener);
        }
    }

    /**
     * @return a collection of expanded tree nodes user objects
     */
    public Collection getExpandedTreeNodesCoreObjects() {
        // Expansion is recorded as core objects rather than nodes because the tree can be rebuilt
        // with new node instances; getTreeNodesFromCoreObjects maps them back afterwards.
        Collection collIDs = new ArrayList();
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        Enumeration enumeration = tree.getExpandedDescendants(new TreePath(root));

        // JTree returns null here when the root path itself is not expanded, and the result is
        // then an empty collection.
        if(enumeration == null)
            return collIDs;

        while(enumeration.hasMoreElements()) {
            TreePath treePath = (TreePath) enumeration.nextElement();
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            Object expandedNodeCoreID = ((CCTreeModel)getTreeModel()).getCoreObject(treeNode);
            // Expanded nodes that have no core object in CCTreeModel are skipped.
            if(expandedNodeCoreID != null)
                collIDs.add(expandedNodeCoreID);
        }
        return collIDs;
    }

    /**
     * @return a collection of selected tree nodes core IDs
     */
    protected Collection getSelectedTreeNodesCoreObjects() {
        // The result contains one core object per selected node that CCTreeModel knows; nodes
        // without one are left out.
        Collection collSelectedNodesCoreIDs = new ArrayList();
        // getSelectionPaths returns null when nothing is selected, and the result is then empty.
        TreePath[] selectedPaths = tree.getSelectionPaths();
        if(selectedPaths == null)
            return collSelectedNodesCoreIDs;
        for(int i = 0; i < selectedPaths.length; i++) {
            TreePath path = selectedPaths[i];
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object selectedNodeCoreID = ((CCTreeModel)getTreeModel()).getCoreObject(treeNode);
            if(selectedNodeCoreID != null)
                collSelectedNodesCoreIDs.add(selectedNodeCoreID);
        }
        return collSelectedNodesCoreIDs;
    }

    /**
     * @param collIds - a collection of core objects
     * @return a collection of tree Nodes
     */
    public Collection getTreeNodesFromCoreObjects(Collection collIds) {
        // Core objects with no node in the current model are dropped, so the result can be shorter
        // than the input.
        Collection collNodes = new ArrayList();
        for(Iterator iter = collIds.iterator(); iter.hasNext();) {
            Object id = iter.next();
            DefaultMutableTreeNode treeNode = ((CCTreeModel)getTreeModel()).getTreeNode(id);
            if(treeNode != null)
                collNodes.add(treeNode);
        }
        return collNodes;
    }

    /**
     * A null list leaves the selection untouched. Each null or unknown object clears the current
     * selection, but iteration continues: for [a, missing, b], the selection is cleared at
     * "missing" and then a and b are added. When every object is found, the earlier selection is
     * kept and the new nodes are added to it.
     */
    public void selectTreeNodeFromCoreObject(Collection userObjectList) {
        DefaultMutableTreeNode node;
        Collection nodes = new LinkedList();
        if(userObjectList == null){
            return;
        }
        for(Iterator it=userObjectList.iterator();it.hasNext();){
            Object userObject = it.next();
            if((userObject == null) || ((node = ((CCTreeModel)getTreeModel()).getTreeNode(userObject)) == null)){
                this.tree.clearSelection();
            } else{
                nodes.add(node);
            }
        }
        // Adds the nodes without scrolling to them.
        selectTreeNodes(nodes, false);
    }

    /**
     * The breadth-first enumeration starts with the root itself, so its second element (c == 1) is
     * the root's first child, which is the top visible row because the root is hidden. If the root
     * has no children, nothing is selected and no action runs.
     */
    public void selectTopElement(){
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
        Enumeration nodes = rootNode.breadthFirstEnumeration();
        for(int c=0;c<2 && nodes.hasMoreElements();c++){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
            TreePath path = getPath(node);
            if(c==1){
                this.tree.setSelectionPath(path);
                this.singleClickAction();
            }
        }
    }

    /**
     * A null or unknown object clears the selection. A found node is added to the current
     * selection rather than replacing it.
     */
    public void selectTreeNodeFromCoreObject(Object userObject) {
        DefaultMutableTreeNode node;
        if((userObject == null) || ((node = ((CCTreeModel)getTreeModel()).getTreeNode(userObject)) == null)){
            this.tree.clearSelection();
        } else{
            Collection nodes = new LinkedList();
            nodes.add(node);
            selectTreeNodes(nodes, false);
        }
    }

    /**
     * Null entries are skipped, and each node is searched for from the root. When scrolling is
     * requested, each match is scrolled to in turn, so the last one ends up visible.
     */
    public void selectTreeNodes(Collection collNodesToSelect, boolean scrollToLastSelectedNode) {
        for(Iterator iter = collNodesToSelect.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            DefaultMutableTreeNode nodeToSelect = (DefaultMutableTreeNode)obj;
            if( nodeToSelect != null) {
                TreeModel treeModel = getTreeModel();
                TreePath path = new TreePath(treeModel.getRoot());
                traverseTree(treeModel, treeModel.getRoot(), nodeToSelect, path, scrollToLastSelectedNode);
            }
        }
    }

     /**
      * Depth-first search that compares children by equals. On a match it expands and selects that
      * path and returns, but only from the current level: outer calls keep scanning their
      * remaining siblings. TreePath is immutable, so each recursive call builds its own extended
      * path and never changes the caller's.
      */
     private void traverseTree(TreeModel model, Object root, DefaultMutableTreeNode node, TreePath path, boolean scrollToLastSelectedNode) {
        int cc = model.getChildCount(root);
        for(int i=0;i<cc;i++) {
            Object child = model.getChild(root, i);
            if(child.equals(node)){
                path = path.pathByAddingChild(child);
                tree.expandPath(path);
                tree.addSelectionPath(path);
                if (scrollToLastSelectedNode)
                    tree.scrollPathToVisible(path);
                return;
            }
            if(!model.isLeaf(child)){
                 traverseTree(model, child, node, path.pathByAddingChild(child), scrollToLastSelectedNode);
            }
        }
    }

    /**
     * Builds each path from the node's own parent chain, so the nodes must belong to the current
     * model; after a reload, obtain them through getTreeNodesFromCoreObjects. Expanding a path
     * also expands its ancestors.
     */
    public void expandTreeNodes(Collection collNodesToExpand) {
        for(Iterator iter = collNodesToExpand.iterator(); iter.hasNext();) {
            DefaultMutableTreeNode nodeToExpand = (DefaultMutableTreeNode) iter.next();
            if( nodeToExpand != null ) {
                TreeNode[] nodeToExpandParentNodes = nodeToExpand.getPath();
                TreePath nodeToExpandPath = new TreePath(nodeToExpandParentNodes);
                tree.expandPath(nodeToExpandPath);
            }
        }
    }


    public void expandTree() {
        GUIUtils.expandAllTreeNodes(tree, true);
    }
    
    /**
     * The root is expanded again after everything is collapsed, because with a hidden root a
     * collapsed root would leave the tree with no visible rows.
     */
    public void colapseTree() {
        GUIUtils.expandAllTreeNodes(tree, false);
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        tree.expandPath(new TreePath(root));
    }
    
        /**
         * Expands each node's ancestors so the node has a visible row, without selecting it or
         * scrolling to it.
         */
        public void makeVisible(Collection collNodes){
        for(Iterator iter = collNodes.iterator(); iter.hasNext();) {                                
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)iter.next();
            TreePath treePath = getPath(treeNode);
            tree.makeVisible(treePath);
	}
    }

    /**
     * Walks the parent links up to the top and then reverses the list. For node C under B under
     * root A, the list [C, B, A] becomes the path [A, B, C]. A node detached from the model gives
     * a path that starts at its own topmost ancestor.
     */
    public TreePath getPath(TreeNode node) {
        List list = new ArrayList();

        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Collections.reverse(list);

        return new TreePath(list.toArray());
    }

    /*
     * Check selected tree nodes.
     * If one of the selected nodes has handle coordinates (x,y)
     * return true.
     */
    public boolean isPointedNodeSelected(int x, int y) {
        // getRowForLocation returns -1 when the point is not on a row. The method answers whether
        // the clicked row is among the selected rows, and TreeListener uses it to ignore clicks
        // that just deselected a row.
        int clickedRow = tree.getRowForLocation(x, y);
        int[] selectedRows = tree.getSelectionRows();
        if(selectedRows != null) {
            for(int i = 0; i < selectedRows.length; i++) {
                int tmpSelectedRow = selectedRows[i];
                if(tmpSelectedRow == clickedRow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renderer helper: a node is drawn blue only when the "searchPreference" user setting is
     * "find_matching_string" and the node is in the list that SearchAction stored under the tree
     * client property of the same name. In every other case the node is drawn black.
     */
    public static void searchHighlight(DefaultTreeCellRenderer cellRenderer,
                                       Object node,
                                       JTree tree,
                                       CCContext ctx) {
        List foundSearchItems = (List)tree.getClientProperty("searchPreference");

        String searchPreference = ctx.getUserSetings().get("searchPreference");
        if (searchPreference != null &&
                searchPreference.equals("find_matching_string")) {

            if ((foundSearchItems != null) &&
                    foundSearchItems.contains(node)) {
                cellRenderer.setForeground(Color.BLUE);
            } else {
                cellRenderer.setForeground(Color.BLACK);
            }
        }
        else {
            cellRenderer.setForeground(Color.BLACK);
            }
    }

    /**
     * Both buttons are created in SearchPane.initComponents during construction, so they exist
     * even when search is disabled.
     */
    public void setSearchButtonsVisible(boolean isVisible) {
        btnSearch.setVisible(isVisible);
        btnClear.setVisible(isVisible);
    }

    public String getSearchText(){
        return pnlSearch.tfSearch.getText();
    }

    protected void clearSearchText(){
        pnlSearch.clearSearchText();
    }

    /**
     * Reapplies the current filterText to the tree. Null or empty text becomes "*", and "*", even
     * with spaces around it, leaves the tree unfiltered. The method therefore also changes
     * filterText.
     */
    public void filter(){
        TreeNodeFinder treeNodeFinder = new TreeNodeFinder(tree, getSearchFormatters(), getSearchComparator());
  
        if ( filterText == null || "".equals(filterText)){
            filterText = "*";
        }
        if (!filterText.trim().equals("*")) {
            List lstGoodNodes = treeNodeFinder.findAll(filterText);
            treeNodeFinder.filter(lstGoodNodes);
        }
    }
    
    /**
     * The comparator flag is true only when the setting is "filter_by_results". The setting must
     * be present, because equals is called on it.
     */
    protected Comparator getSearchComparator(){
        String searchPreference = ctx.getUserSetings().get("searchPreference");
        return new RegExpressionMatchComparator(searchPreference.equals("filter_by_results"));
    }

    /**
     * Search box with a length-limited text field and Search and Clear buttons, acting as its own
     * key and caret listener. isEnterPressed tells an explicit search (Enter or the button) apart
     * from a live search started by typing.
     */
    private class SearchPane extends JPanel implements KeyListener, ChangeListener{
        private LimitedLengthTextField tfSearch;
        protected SearchAction searchAction;
        protected boolean isEnterPressed;
        /**
         * Earlier text length, so the Search button is toggled only when the field changes between
         * empty and non-empty.
         */
        private int oldSearchTextLength;

        public SearchPane() {
            initComponents();
        }

        private void initComponents(){
            this.setBorder(BorderFactory.createTitledBorder(getSearchBorderText()));
            // The outer constructor replaces this border and background right after construction.
            this.setBackground(ManageTreePane.this.getBackground());
            this.setLayout(new GridBagLayout());

            EnterAction enterAction = new EnterAction();
            this.searchAction = new SearchAction(ctx);
            isEnterPressed = false;
            oldSearchTextLength = 0;

            // Init top panel with textfield and buttons
            this.tfSearch = new LimitedLengthTextField(32);
            // The key listener runs live searches while typing. The caret listener updates the
            // Search button on every edit and caret move.
            this.tfSearch.addKeyListener(this);
            this.tfSearch.getCaret().addChangeListener(this);
            // A JTextField fires its action when Enter is pressed, so Enter and the Search button
            // share EnterAction.
            this.tfSearch.setAction(enterAction);
            this.tfSearch.putClientProperty("help_page", "deviceTreeSearch.html#searchField");

            this.add(tfSearch, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            JPanel pnlButtons = new JPanel(new GridBagLayout());

            // Starts disabled; stateChanged enables it once the field has text.
            btnSearch = new JButton(enterAction);
            btnSearch.setName("btn_tree_search_go");
            btnSearch.setToolTipText(resource.getString("btn_tree_search_go"));
            btnSearch.setText(resource.getString("btn_tree_search_go"));
            btnSearch.putClientProperty("help_page", "deviceTreeSearch.html#nextButton");
            btnSearch.setMargin(new Insets(1, 1, 1, 1));
            btnSearch.setEnabled(false);
            btnSearch.setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.TABBED_PANE_BORDER_COLOR));

            pnlButtons.add(btnSearch, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 2, 1), 0, 0));

            btnClear = new JButton();
            btnClear.setAction(new ClearAction());
            btnClear.setName("btn_tree_search_go");
            btnClear.setToolTipText(resource.getString("btn_tree_search_clear"));
            btnClear.putClientProperty("help_page", "deviceTreeSearch.html#nextButton");
            btnClear.setMargin(new Insets(1, 1, 1, 1));
            // Stays disabled until an explicit search runs, and ClearAction disables it again.
            btnClear.setEnabled(false);
            btnClear.setBorder(btnSearch.getBorder());

            pnlButtons.add(btnClear, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 2, 1), 0, 0));

            this.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        }

        /**
         * Action setup for the search button.
         */
        private class EnterAction extends AbstractAction {

            /**
             * Setting the flag sends SearchAction down the filtering path. execute() clears the
             * flag again at the end, or earlier when nothing is found.
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                isEnterPressed = true;
                searchAction.actionPerformed(e);
                btnClear.setEnabled(true);
            }
        }

        /**
         * CCProgressAction wrapper whose execute() does the search and whose status message is
         * "msg_searching".
         */
        private class SearchAction extends CCProgressAction {

            private TreeNodeFinder treeNodeFinder;
            /**
             * Holds the model listeners from the moment an explicit search removes them until
             * execute() adds them back.
             */
            private TreeModelListener[] treeModelListeners;
            private boolean isMatchStringSearch;

            public SearchAction(CCContext ctx) {
                super(ctx, resource.getString("btn_tree_search_go"));
            }

            @Override
            protected String getStatusMessage() {
                return resource.getString("msg_searching");
            }

            /**
             * Sequence: on an explicit search, detach the model listeners; reset sorting or
             * refresh the model so the search runs over the full content; find the nodes; then
             * either highlight them (live search) or filter the tree to them (explicit search).
             */
            @Override
            protected Object execute() {
                TreeModel treeModel = (DefaultTreeModel)tree.getModel();
                String searchPreference = ctx.getUserSetings().get("searchPreference");
                this.isMatchStringSearch = searchPreference.equals("find_matching_string");

                // Listeners are removed only on explicit searches, so the refresh and filtering do
                // not notify them until the final reload.
                if(isEnterPressed){
                    treeModelListeners = removeTreeModelListeners();
                }

                if (treeModel instanceof NodesTreeModel){
                    NodesTreeModel nodesTreeModel = (NodesTreeModel)tree.getModel();
                    // A sorted model is reset through its owning pane with setSort(0) instead of
                    // being refreshed. An unsorted model is refreshed only on explicit searches,
                    // so live searches run over whatever the tree currently shows.
                    if(nodesTreeModel.sort != 0){
                        ctx.getMainPane().getNodesPane().setSort(0);
                    }
                    else if(isEnterPressed){
                        nodesTreeModel.refresh();
                    }
                }
                else if(treeModel instanceof DevicesTreeModel) {
                    DevicesTreeModel devicesTreeModel = (DevicesTreeModel)tree.getModel();
                    if(devicesTreeModel.sort != 0){
                        ctx.getMainPane().getDevicesPane().setSort(0);
                    }
                    else if(isEnterPressed){
                        devicesTreeModel.refresh();
                    }
                }
                else { //this is ManageUsersPane
                    if (isEnterPressed){
                        ManageUsersPane manageUsersPane = (ManageUsersPane)ManageTreePane.this;
                        manageUsersPane.clearModel();
                        manageUsersPane.updateModel();
                    }
                }

                treeNodeFinder = new TreeNodeFinder(tree, getSearchFormatters(), getSearchComparator());

                // Blank or whitespace-only text becomes "*": for example, "  " is searched and
                // stored as "*".
                String searchedText = getSearchedText();
                if (searchedText.trim().equals("")) {
                    searchedText = "*";
                }
                filterText = searchedText;

                List lstFoundNodes;
                // Only a live search in "find_matching_string" mode uses findFirstMatch; explicit
                // searches and the other mode collect every match with findAll.
                if (!isEnterPressed && this.isMatchStringSearch) {
                    //searching items
                    lstFoundNodes = treeNodeFinder.findFirstMatch(searchedText);
                }
                else {
                    //filtering items
                    lstFoundNodes = treeNodeFinder.findAll(searchedText);
                }

                int numberOfFoundNodes = lstFoundNodes.size();

                //highlight found tree nodes and expand all parents
                if (!isEnterPressed && this.isMatchStringSearch) {
                    if(filterText.equals("*")){
                        tree.putClientProperty("searchPreference", null);
                    }
                    else{
                        tree.putClientProperty("searchPreference", lstFoundNodes);
                    }
                    
                    ((DefaultTreeModel)tree.getModel()).reload();
                    
                    if (lstFoundNodes!=null && lstFoundNodes.size()>0) {
                        makeVisible(lstFoundNodes);
                        DefaultMutableTreeNode firstFoundedNode = (DefaultMutableTreeNode)lstFoundNodes.get(0);
                        TreePath path =  getPath(firstFoundedNode);
                        tree.scrollPathToVisible(path);
                    }
                    
                }
                else { //filtering items
                    // No match: listeners are restored, and expansion is saved as core objects
                    // before the reload and re-applied to the new nodes afterwards. filterText
                    // becomes null so that a later filter() shows everything, and the user is told
                    // nothing was found.
                    if(numberOfFoundNodes == 0) {
                        addTreeModelListeners(treeModelListeners);

                        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
                        ((DefaultTreeModel)tree.getModel()).reload();
                        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
                        expandTreeNodes(collNodesToExpand);
                        filterText = null;
                        OptionPaneUtils.showInfoMessage(
                                ctx,
                                ctx.getResourceBundle().getString("msg_searched_element_not_found")
                        );
                        //stop this search
                        isEnterPressed = false;
                        return null;

                    }
                    
                    // "*" skips filtering, so an explicit search with empty text simply shows the
                    // refreshed full tree.
                    if(!"*".equals(filterText)){
                        treeNodeFinder.filter(lstFoundNodes);
                    }
                    // Clears the highlight list so that filtered results are drawn black.
                    tree.putClientProperty("searchPreference", null);
                  
                    // Listeners are re-attached before the reload, so they see the final filtered
                    // structure.
                    addTreeModelListeners(treeModelListeners);
                    ((DefaultTreeModel)tree.getModel()).reload();

                    // The first match is revealed, scrolled to, selected and focused, and the
                    // subclass's single-click behaviour then runs for that selection.
                    makeVisible(lstFoundNodes);
                    DefaultMutableTreeNode firstFoundedNode = (DefaultMutableTreeNode)lstFoundNodes.get(0);
                    TreePath path =  getPath(firstFoundedNode);
                    tree.scrollPathToVisible(path);
                    tree.setSelectionPath(path);
                    tree.grabFocus();

                    singleClickAction();
                }

                // Cleared so that the next keystroke-driven search counts as a live search.
                isEnterPressed = false;

                return null;
            }


        }

        /**
         * Empties the field, resets filterText to "*", and rebuilds the full content: a refresh
         * for the two known models, or clear plus update for ManageUsersPane. It then disables
         * itself.
         */
        private class ClearAction extends AbstractAction {

            public ClearAction() {
                super(resource.getString("btn_clear"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                tfSearch.setText("");
                filterText = "*";
                TreeModel treeModel = (DefaultTreeModel)tree.getModel();
                if (treeModel instanceof NodesTreeModel){
                    NodesTreeModel nodesTreeModel = (NodesTreeModel)tree.getModel();
                    nodesTreeModel.refresh();
                }
                else if(treeModel instanceof DevicesTreeModel) {
                    DevicesTreeModel devicesTreeModel = (DevicesTreeModel)tree.getModel();
                    devicesTreeModel.refresh();
                }
                else { //this is ManageUsersPane
                    ManageUsersPane manageUsersPane = (ManageUsersPane)ManageTreePane.this;
                    manageUsersPane.clearModel();
                    manageUsersPane.updateModel();
                }
                btnClear.setEnabled(false);
            }
        }


        // Methods dealing with search text and search box
        private void clearSearchText() {
            tfSearch.setText("");
        }

        private String getSearchedText() {
            return tfSearch.getText();
        }

        // Implements ChangeListener interface, Listener for search text field.
        @Override
        public void stateChanged(ChangeEvent e) {
            if(tfSearch.getText().length() > 0 && oldSearchTextLength == 0) {
                btnSearch.setEnabled(true);
            } else if(tfSearch.getText().length() == 0 && oldSearchTextLength > 0) {
                btnSearch.setEnabled(false);
            }
            oldSearchTextLength = tfSearch.getText().length();
        }

        // Implements KeyListener
        @Override
        public void keyPressed(KeyEvent e) {

        }

        @Override
        public void keyReleased(KeyEvent e) {
            // The setting must be present, because equals is called on it.
            String searchPreference = ManageTreePane.this.ctx.getUserSetings().get("searchPreference");
            if (searchPreference.equals("find_matching_string")){
                // In "find_matching_string" mode, every key release except Enter runs a live
                // search with isEnterPressed false. Enter is skipped because the field's
                // EnterAction already handles it.
                if (e.getKeyCode() != KeyEvent.VK_ENTER){
                    searchAction.actionPerformed(
                            new ActionEvent(
                                    e.getSource(),
                                    ActionEvent.ACTION_PERFORMED,
                                    ""
                            )
                    );
                }
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {

        }
    }

    /**
     * Listener behind all tree events: it maps clicks to the subclass actions, starts the
     * arrow-key timer, and forwards selection changes to the main pane.
     */
    private class TreeListener extends TreeMouseAdapter implements TreeSelectionListener, FocusListener, KeyListener, ComponentListener {
        /**
         * Key codes for the keypad arrow keys, resolved from their KeyStroke names, so keypad
         * navigation also starts the timer.
         */
        private final int KP_DOWN = KeyStroke.getKeyStroke("KP_DOWN").getKeyCode();
        private final int KP_UP = KeyStroke.getKeyStroke("KP_UP").getKeyCode();

        /**
         * One-second, non-repeating timer that is restarted on each arrow key. For example, three
         * Down presses 300 ms apart fire the single-click action once, one second after the last
         * press.
         */
        private Timer timer;

        public TreeListener() {
            super();
            initTimer();
        }

        /**
         * Fires only for clicks on a tree cell, and stops the timer so that a pending arrow-key
         * action does not follow the double-click action.
         */
        @Override
        public void mouseDoubleClicked(MouseEvent me) {
            if(MouseEventUtils.isClickInTreeCell(me)) {
                stopTimer();
                fireDoubleClickAction();
            }
        }

        /**
         * TreeMouseAdapter passes every non-left release here, so right clicks open the popup. A
         * left single click acts only when it lands on a selected row, so a ctrl-click that
         * deselects a row does nothing.
         */
        @Override
        public void mouseSingleClicked(MouseEvent me) {
            if (MouseEventUtils.isRightClick(me))
                showPopupMenu(me.getX(), me.getY());
            else if (MouseEventUtils.isClickInTreeCell(me) && isPointedNodeSelected(me.getX(), me.getY())) {
                stopTimer();
                fireSingleClickAction();
            }
        }

        /*
         * Timer is initiated once a traverse through the tree has started
         * and at the end it fires singleCLickAction().
         */
        private void initTimer() {
            this.timer = new Timer(1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    fireSingleClickAction();
                    timer.stop();
                }
            });
            this.timer.setRepeats(false);
        }

        @Override
        public void valueChanged(TreeSelectionEvent tse) {
            if(actionInProgress) return;
            actionInProgress = true;
            ctx.getMainPane().updateGlobalSelection();
            actionInProgress = false;
        }

        public void stopTimer() {
            this.timer.stop();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        @Override
        public void componentResized(ComponentEvent e) {
        }

        @Override
        public void componentShown(ComponentEvent e) {
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            // The timer keeps running while the popup menu is visible, so opening the popup does
            // not cancel a pending action.
            if (!getPopupMenu().isVisible())
                stopTimer();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KP_DOWN || e.getKeyCode() == KP_UP) {
                if(this.timer.isRunning()) {
                    this.timer.restart();
                } else {
                    this.timer.start();
                }
            }
            // Enter runs the double-click action and cancels any pending arrow-key action.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                stopTimer();
                fireDoubleClickAction();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }
    }

    /**
     * Turns raw mouse releases into mouseSingleClicked and mouseDoubleClicked calls. It also
     * tracks drags so that a drag ends with the selection restored rather than as a click.
     */
    private abstract static class TreeMouseAdapter extends MouseAdapter implements MouseMotionListener {

        private boolean isDoubleClick = false;
        /**
         * Double-click window in milliseconds, used by isDoubleClick.
         */
        private int doubleClickSpeed = 1000;
        private long lastTimeMouseDown = 0L;
        private int lastX = 0;
        private int lastY = 0;
        private boolean isMouseDragged;
        private TreePath selectedPath;

        public abstract void mouseDoubleClicked(MouseEvent me);

        public abstract void mouseSingleClicked(MouseEvent me);

        /**
         * A release counts as a double click when it is at exactly the same pixel within 1000 ms
         * of the last recorded release. Only non-double releases are recorded: with same-point
         * releases at 0, 600 and 1200 ms, the one at 600 is double, and the one at 1200 is single
         * (1200 - 0 ≥ 1000) and becomes the new reference.
         */
        public boolean isDoubleClick(MouseEvent event) {
            long currentTime = event.getWhen();
            int x= event.getX();
            int y= event.getY();
            // a double click: the cursor hasn't moved since the last click
            // and the click came within doubleClickSpeed ms
            if( lastX==x && lastY==y
                && currentTime -lastTimeMouseDown < doubleClickSpeed  )
            {
                return true;
            }
            // else, not a double click
            lastTimeMouseDown = currentTime;
            lastX = x;
            lastY = y;

            return false;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Non-left buttons skip double-click detection and become single clicks at once.
            if( !SwingUtilities.isLeftMouseButton(e) ) {
                mouseSingleClicked(e);
                return;
            } else {
                JTree tree = null;
                Object o = e.getSource();

                if(o instanceof JTree) {
                    tree = (JTree)o;
                    // After a drag, the selection goes back to the path of the last single left
                    // release, or is cleared when there was none, and no click is reported.
                    if(isMouseDragged && selectedPath != null) {
                        tree.setSelectionPath(selectedPath);
                        isMouseDragged = false;
                        return;
                    }
                    if(isMouseDragged && selectedPath == null) {
                        tree.clearSelection();
                        isMouseDragged = false;
                        return;
                    }
                }
                // The left mouse button was clicked--
                // call the method that determines whether or not
                // the click was a double click
                MouseActionListener actionListener = new MouseActionListener(e);
                // Each left release schedules a single click 350 ms later, which is dropped if a
                // double click has set the flag by then. A fast pair (releases at 0 and 200 ms)
                // gives only the double click; a slow pair (0 and 600 ms) gives a single click at
                // 350 ms and then the double click.
                Timer myTimer = new Timer(350, actionListener);
                myTimer.setRepeats(false);
                myTimer.start();

                if( isDoubleClick( e ) ) {
                    isDoubleClick = true;
                    mouseDoubleClicked(e);
                } else {
                    isDoubleClick = false;
                    if(tree != null) {
                        // Remembers the released-on path, or null for empty space, so that the
                        // next drag can restore it.
                        selectedPath = tree.getPathForLocation(e.getX(), e.getY());
                    }
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // Set by any drag, and consumed by the next left release.
            isMouseDragged = true;
        }

        /**
         * Keeps the original release event so that the delayed single click uses its coordinates.
         * The flag is read when the timer fires, not when the timer was scheduled.
         */
        private class MouseActionListener implements ActionListener {

            private MouseEvent e;

            public MouseActionListener(MouseEvent e) {
                this.e = e;
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                if(!isDoubleClick) {
                    mouseSingleClicked(e);
                }
            }
        }
    }

    /**
     * JTree with drag-and-drop autoscroll through the Autoscroll interface, multi-line tooltips,
     * and scrolling that keeps the view aligned to the left.
     */
    protected class TelmezoTree extends JTree implements Autoscroll {
        private static final int AUTOSCROLL_MARGIN = 10;

        /**
         * Autoscroll margin of 10 pixels on each side, which is also added to the insets computed
         * in getAutoscrollInsets.
         */
        AutoscrollSupport scrollSupport = new AutoscrollSupport(this, new Insets(AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN, AUTOSCROLL_MARGIN));

        public TelmezoTree() {
            super();
        }

        public TelmezoTree(TreeModel treeModel) {
            super(treeModel);
        }

        @Override
        public void scrollPathToVisible(final TreePath path){
            if (path != null)
            {
                this.makeVisible(path);

                Rectangle bounds = getPathBounds(path);
                if (bounds != null)
                {
                    // Same steps as JTree's own scrollPathToVisible, except that x is forced to 0
                    // so deeply indented nodes do not scroll the view sideways.
                    bounds.x = 0;
                    scrollRectToVisible(bounds);
                    if (accessibleContext != null)
                    {
                        ((AccessibleJTree)accessibleContext).fireVisibleDataPropertyChange();
                    }
                }
            }
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            // Places tooltips 10 pixels right of and 20 pixels below the cursor.
            return new Point(event.getPoint().x + 10, event.getPoint().y + 20);
        }

        @Override
        public JToolTip createToolTip() {
            return new JMultiLineToolTip();
        }

        @Override
        public Insets getAutoscrollInsets() {
            // Insets measure from the tree's edges to the visible area, plus the margin. With the
            // viewport at y = 0, a tree 1000 high scrolled to y = -200 and a viewport 300 high,
            // the top inset is 210 and the bottom inset 510, so autoscroll triggers in tree rows
            // 200–210 and 490–500, each just inside the visible range 200–500.
            Rectangle raOuter = getBounds();
            Rectangle raInner = getParent().getBounds();
            return new Insets(
                    raInner.y - raOuter.y + AUTOSCROLL_MARGIN,
                    raInner.x - raOuter.x + AUTOSCROLL_MARGIN,
                    raOuter.height - raInner.height - raInner.y + raOuter.y + AUTOSCROLL_MARGIN,
                    raOuter.width - raInner.width - raInner.x + raOuter.x + AUTOSCROLL_MARGIN);
        }

        @Override
        public void autoscroll(Point cursorLocn) {
            // Delegates the actual scrolling to AutoscrollSupport, which was built with the same
            // 10-pixel margins.
            scrollSupport.autoscroll(cursorLocn);
        }

    }
}
