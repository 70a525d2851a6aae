/*
 * Abstract Swing panel that shows a tree of node or appliance groups above a search field, with
 * subclasses supplying the root node, model filling, search border text and edit action. The
 * constructor builds the tree on a GroupsTreeModel, registers the pane with the group context and
 * the eventer, and routes tree events through one TreeListener. Clicks and selection changes
 * restart a 250 ms timer whose firing saves pending edits and then opens the selected group or
 * clears the main pane. Searches run as GroupManagerHeavyAction steps that rebuild the model, find
 * nodes with a TreeNodeFinder, then expand and select them. The searchPreference user setting
 * chooses between full filtering on Go and first-match search on every keystroke.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;
import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.TreeNodeFinder;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.formatters.Formatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Parent class for groups trees 
 */
public abstract class GroupManagerTreePane extends JPanel implements EventerListener {

	private static final long serialVersionUID = 7024852296390653710L;

	protected CCContext ctx;
	protected GroupManagerContext groupContext;
	protected CCResourceBundle resource;
	
	protected JTree tree;
	protected GroupsTreeModel trModel;
	protected DefaultTreeCellRenderer cellRenderer;
	
	protected SearchPane pnlSearch;
	protected JButton btnSearch;
	protected JButton btnClear;

	/**
	 * Last search text applied: "*" when the field was blank, null after a search found nothing;
	 * the update steps compare it to "*" to tell a real pattern from show-all.
	 */
	protected String filterText = "";

	protected TreeListener treeListener;
	
	// constructor
	public GroupManagerTreePane(final CCContext ctx, final GroupManagerContext groupContext) {
		this.ctx = ctx;
		this.groupContext = groupContext;
		this.resource = ctx.getResourceBundle();
		this.setLayout(new GridBagLayout());

		groupContext.setTreePane(this);
		
		// getRootNode is abstract and called here, inside this constructor, so a subclass
		// implementation runs before that subclass's own fields are initialised.
		trModel = new GroupsTreeModel(ctx, getRootNode());
		
		tree = new JTree(trModel);
		tree.putClientProperty("help_page", "groupManager.html#tree");
		tree.setShowsRootHandles(true);

		cellRenderer = new GroupsTreeCellRenderer();
		tree.setCellRenderer(cellRenderer);
		
		// One listener instance serves mouse, selection, focus and key events, and is the same
		// object that setTreeSelectionListenerEnabled detaches and reattaches.
		treeListener = new TreeListener();
		
		tree.addMouseListener(treeListener);
		tree.addTreeSelectionListener(treeListener);
		tree.addFocusListener(treeListener);
		tree.addKeyListener(treeListener);

		JPanel pnlTree = new JPanel(new GridBagLayout());
		pnlTree.add(
				tree, new GridBagConstraints(
					0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, 
					new Insets(4,2,2,2), 0, 0
				)
		);
		pnlTree.setBackground(Color.WHITE);
		
		JScrollPane jspTreePane = new JScrollPane(pnlTree);
		jspTreePane.getVerticalScrollBar().setFocusable(false);
		jspTreePane.getHorizontalScrollBar().setFocusable(false);
		jspTreePane.setPreferredSize(new Dimension(100, 100));
		
		JPanel pnlScrollPane = new JPanel(new GridBagLayout());
		pnlScrollPane.setBackground(Color.WHITE);
		pnlScrollPane.add(
				jspTreePane,
				new GridBagConstraints(
						0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(1,1,1,1), 0, 0)
		);
		
		this.add(pnlScrollPane, 
				new GridBagConstraints(
						0, 0, 1, 1, 1.0, 1.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, 
						new Insets(0,0,0,0), 0, 0
				)
		);
		
		pnlSearch = new SearchPane();
		
		this.add(pnlSearch, 
				new GridBagConstraints(
						0, 1, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(4,2,2,2), 0, 0
				)
		);

		// Both search actions also call initializeModel in their init step, so the tree is rebuilt
		// from scratch before each search filters it.
		initializeModel();
		
		ctx.getAccess().addEventerListener(this);
	}

	protected int getSelectionMode() {
		return TreeSelectionModel.SINGLE_TREE_SELECTION;
	}

	public void clear() {
		clearModel();
	}

	/**
	 * Clear the model by removing all children of the root node and
	 * reloading the tree model.
	 */
	public void clearModel() {
		getRootNode().removeAllChildren();
		trModel.reload();
	}

	protected abstract DefaultMutableTreeNode getRootNode();

	/**
	 * Get the selected group (NodeGroup, ApplianceGroup)
	 * @return null if no group is selected
	 */
	public Object getSelectedGroup() {
		// Resolves the group through the selected node's SortedTreeModelObject pk in
		// trModel.groupPKToGroup; null when nothing is selected, when the node holds another kind
		// of user object, or when the pk has no entry.
		TreePath tp = tree.getSelectionPath();
		if (tp == null || tp.getPathCount() == 0) {
			return null;
		}

		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
		Object obj = curNode.getUserObject();

		if (obj instanceof SortedTreeModelObject) {
			return trModel.groupPKToGroup.get(((SortedTreeModelObject) obj).getPk());
		}

		return null;
	}

	
	public abstract void initializeModel();

	@Override
	public Color getBackground() {
		// Until the constructor assigns tree the panel's own colour is returned; afterwards the
		// pane and the search panel take the tree's background.
		if (tree != null) {
			return tree.getBackground();
		}

		return super.getBackground();
	}
	
	/**
	 * Add a group to the view
	 * @param group - (Node Group, Appliance Group)
	 */
	public void addGroup(Object group) {
		trModel.addGroup(group);
	}

	/**
	 * Delete a node from the view
	 * @param group - (Node Group, Appliance Group)
	 */
	public void deleteGroup(Object group) {
		trModel.deleteGroup(group);
	}
	
	/**
	 * Update a group object node
	 * @param group - (Node Group, Appliance Group)
	 */
	public void updateGroup(Object group) {
		trModel.updateGroup(group);
	}
	
	protected abstract String getSearchBorderText();
	
	/**
	 * Walks parents up to the root and reverses the list, so the root comes first: node C under B
	 * under root A gives [C,B,A], reversed to [A,B,C].
	 */
	public TreePath getPath(TreeNode node) {
		List list = new ArrayList<TreeNode>();
		
		// Add all nodes to list
		while (node != null) {
		   list.add(node);
		   node = node.getParent();
		}
		
		Collections.reverse(list);
		
		// Convert array of nodes to TreePath
		return new TreePath(list.toArray());
	}

	/**
	 * Enable or disable the tree selection listener.
	 * @param enabled
	 */
	public void setTreeSelectionListenerEnabled(boolean enabled) {
		// Selection listeners are kept in a list that accepts duplicates, so enabling twice in a
		// row would make valueChanged run twice per event; calls should alternate disable then
		// enable.
		if (tree != null && treeListener != null) {
			if (enabled) {
				tree.addTreeSelectionListener(treeListener);
			} else {
				tree.removeTreeSelectionListener(treeListener);
			}
		}
	}

	/**
	 * Internal class to store, disable and activate listeners linked 
	 * to the tree.  
	 */
	private class TreeListener extends MouseAdapter 	
		implements   
			TreeSelectionListener, FocusListener,
			KeyListener, ComponentListener {
		
		/**
		 * Non-repeating use of a repeating Timer: each click or selection change restarts the 250
		 * ms delay, so a burst of changes triggers one action, and actionPerformed stops it after
		 * firing.
		 */
		private Timer timer;
		/**
		 * Set by MatchSearchAction just before it selects a node programmatically, so the next
		 * timer firing only resets the flag instead of opening the edit action.
		 */
		private boolean inMatchSearch = false;
		
		public TreeListener() {
			initTimer();
		}
		
		public void mouseClicked(MouseEvent me) {
			// Clicking the node that is already selected produces no selection event, so this path
			// still lets a left click on a cell reopen the group.
			if(MouseEventUtils.isLeftClick(me) && MouseEventUtils.isClickInTreeCell(me)) {
				if(timer.isRunning()) {
					timer.restart();
				}else {
					timer.start();
				}
			}
		}

		private void initTimer() {
			timer = new Timer(250, new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					boolean success = true;
					// Pending changes in the main pane are applied first; if that fails, none of
					// the branches below run and the previous group stays open.
					if(groupContext.getMainPane().isSaveRequired()) {
						success = groupContext.getMainPane().updateGUIStateChanges();
					}
					
					if(success) {
						if(inMatchSearch) {
							inMatchSearch = false;
						}else if(getSelectedGroup() != null) {
							// A fresh edit action is requested from the subclass on each firing.
							GroupManagerHeavyAction	editGroupAction = getEditGroupAction(ctx, groupContext);
							editGroupAction.invokeAction();
						}else if(! (groupContext.getMainPane().currentShowingPane instanceof GroupManagerStatusPane)) {
							groupContext.getMainPane().clearAll();
						}
					}
					
					timer.stop();
				}	    	
	        });
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
		 */
		public void valueChanged(final TreeSelectionEvent e) {
			// The menu follows the selection at once, while opening the group waits for the timer.
			groupContext.getMenu().update();
			
			/* If the timer is currently running restart it, to reset the delay period. */
			if(timer.isRunning()) {
				timer.restart();
			}else {
				timer.start();
			}
		}
		
		public void stopTimer() {
			timer.stop();
		}
		
		public void setInMatchSearch(boolean m) {
			inMatchSearch = m;
		}
		
		public void focusGained(FocusEvent e) {		}
		public void focusLost(FocusEvent e) {}

		public void keyPressed(KeyEvent e) {
			// Enter cancels a pending timer, so the delayed edit action does not fire for this
			// selection.
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				stopTimer();
			}
		}
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) {}

		public void componentHidden(ComponentEvent e) {
		}

		public void componentMoved(ComponentEvent e) {
		}

		public void componentResized(ComponentEvent e) {
		}

		public void componentShown(ComponentEvent e) { }
	}
	
	private class SearchPane extends JPanel implements KeyListener {
		
		private LimitedLengthTextField	tfSearch;
		
		protected SearchAction searchAction;
		protected MatchSearchAction matchSearchAction;
		
		/** Constructor
		 */
		public SearchPane() {
			initComponents();
		}
		
		/**
		 * Initialize the panel components
		 */
		private void initComponents() {
			// getSearchBorderText is abstract and reached from the outer constructor, so like
			// getRootNode it runs before subclass fields exist.
			this.setBorder(BorderFactory.createTitledBorder(getSearchBorderText()));
			this.setBackground(GroupManagerTreePane.this.getBackground());
			this.setLayout(new GridBagLayout());
				
			searchAction = new SearchAction();
			matchSearchAction = new MatchSearchAction();
			tfSearch = new LimitedLengthTextField(32);
			tfSearch.addKeyListener(this);
			tfSearch.putClientProperty("help_page", "groupsTreeSearch.html#searchField");

			this.add(tfSearch, 
					new GridBagConstraints(
							0, 0, 1, 1, 1.0, 0.0, 
							GridBagConstraints.CENTER, 
							GridBagConstraints.HORIZONTAL, 
							new Insets(2,2,2,2), 0, 0
					)
			);

			// create the go button
			btnSearch = new JButton(searchAction);
			btnSearch.putClientProperty("help_page", "groupsTreeSearch.html#nextButton");
			btnSearch.setPreferredSize(new Dimension(btnSearch.getPreferredSize().width, (int)tfSearch.getPreferredSize().getHeight()));
			btnSearch.setMargin(new Insets(1,1,1,1));

			this.add(btnSearch, 
					new GridBagConstraints(
							1, 0, 1, 1, 0.0, 0.0, 
							GridBagConstraints.CENTER, 
							GridBagConstraints.HORIZONTAL, 
							new Insets(2,2,2,2), 0, 0
					)
			);
			
			// Enter in the field clicks Go, running SearchAction; keyTyped ignores '\n' so the
			// same Enter does not also start a match search.
			tfSearch.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	btnSearch.doClick();
			    }
			});
		}
		
		private class SearchAction extends GroupManagerHeavyAction {

			private TreeNodeFinder treeNodeFinder;
			
			public SearchAction() {
				super(GroupManagerTreePane.this.ctx, GroupManagerTreePane.this.groupContext,
						GroupManagerTreePane.this.resource.getString("btn_tree_search_go"));
			}
			
			protected void doInitUILogic() {
				initializeModel();
			}
			
			protected String getStatusMessage() {
				return resource.getString("msg_searching");
			}
			
			protected Object doNonUILogic() {
				List formatters = getSearchFormatters();
				
				treeNodeFinder = new TreeNodeFinder(tree, formatters, getSearchComparator());
				String searchedText = getSearchedText();
				
				// Blank or whitespace-only input becomes "*", which is stored in filterText and
				// searched with findAll.
				if ("".equals(searchedText.trim())) {
					searchedText = "*";
				}
				
				filterText = searchedText;
				return treeNodeFinder.findAll(searchedText);
			}
			
			protected void doUpdateUILogic(Object obj) {
				List lstGoodNodes = (List) obj;
				
				int numberOfFoundedNodes = lstGoodNodes.size();
				String searchPreference = ctx.getUserSetings().get("searchPreference");
				
				// No matches: filterText becomes null, a message is shown, focus returns to the
				// field, and the tree stays as the init step rebuilt it.
				if (numberOfFoundedNodes == 0) {
					filterText = null;
					OptionPaneUtils.showInfoMessage(groupContext.getOptionComponent(), ctx, 
							ctx.getResourceBundle().getString("msg_searched_element_not_found")
					);
					focusSearch();
					return;
				} else if (!"*".equals(filterText) && searchPreference != null
						&& searchPreference.equals("find_matching_string")) {
					treeNodeFinder.filter(lstGoodNodes);
					tree.putClientProperty("searchPreference", lstGoodNodes);
				} else {
					treeNodeFinder.filter(lstGoodNodes);
					tree.putClientProperty("searchPreference", null);
				}
				
				((DefaultTreeModel) (tree.getModel())).reload();
				
				makeVisible(lstGoodNodes);
				
				// Selecting the first match fires valueChanged, which starts the timer;
				// inMatchSearch is false here, so the edit action opens that group.
				if (lstGoodNodes != null && lstGoodNodes.size() > 0) {
					DefaultMutableTreeNode firstFoundedNode = (DefaultMutableTreeNode) lstGoodNodes.get(0);
					TreePath path = getPath(firstFoundedNode);
					
					tree.scrollPathToVisible(path);
					tree.setSelectionPath(path);
					tree.grabFocus();
				}
			}
			
		}
	
		private class MatchSearchAction extends GroupManagerHeavyAction {

			private TreeNodeFinder treeNodeFinder;
			
			public MatchSearchAction() {
				super(GroupManagerTreePane.this.ctx, GroupManagerTreePane.this.groupContext,
						GroupManagerTreePane.this.resource.getString("btn_tree_search_go"));
			}
			
			protected void doInitUILogic() {
				initializeModel();
			}
			
			protected String getStatusMessage() {
				return resource.getString("msg_searching");
			}
			
			/**
			 * Unlike SearchAction this looks only for the first match and never filters the tree.
			 */
			protected Object doNonUILogic() {
								
				treeNodeFinder = new TreeNodeFinder(tree, getSearchFormatters(), getSearchComparator());
				String searchedText = getSearchedText();
				
				if ("".equals(searchedText.trim())) {
					searchedText = "*";
				}
				
				filterText = searchedText;
				return treeNodeFinder.findFirstMatch(searchedText);
			}
			
			protected void doUpdateUILogic(Object obj) {
				List lstGoodNodes = (List) obj;
				
				String searchPreference = ctx.getUserSetings().get("searchPreference");
				// The client property is only set here, never cleared, so a list from an earlier
				// search stays when this branch is skipped.
				if (!"*".equals(filterText) && searchPreference != null
						&& searchPreference.equals("find_matching_string")) {
					tree.putClientProperty("searchPreference", lstGoodNodes);
				}

				((DefaultTreeModel) (tree.getModel())).reload();
				
				makeVisible(lstGoodNodes);
				
				if (lstGoodNodes != null && lstGoodNodes.size() > 0) {
					DefaultMutableTreeNode firstFoundedNode = (DefaultMutableTreeNode) lstGoodNodes.get(0);
					TreePath path = getPath(firstFoundedNode);
					
					tree.scrollPathToVisible(path);
					// The flag must be set before setSelectionPath, because the selection event
					// starts the timer that reads it; focus then returns to the field so typing
					// can continue.
					treeListener.setInMatchSearch(true);
					tree.setSelectionPath(path);
				}
				
				focusSearch();
			}
			
		}

		/**
		 * @return the search text
		 */
		private String getSearchedText() {
			return tfSearch.getText();
		}

		/**
		 * In find_matching_string mode every typed character, except Enter, runs MatchSearchAction
		 * as if a button were pressed.
		 */
		public void keyTyped(KeyEvent e) {
			
			// Do not process if return key is pressed.
			if (e.getKeyChar() == '\n') {
				return;
			}
			
			String searchPreference = ctx.getUserSetings().get("searchPreference");
			if (searchPreference.equals("find_matching_string")) matchSearchAction.actionPerformed(
					new ActionEvent(e.getSource(),ActionEvent.ACTION_FIRST,""));
		}

		public void keyPressed(KeyEvent e) {}

		public void keyReleased(KeyEvent e) {}
	}

	protected Comparator getSearchComparator() {
		String searchPreference = ctx.getUserSetings().get("searchPreference");
		// The comparator's flag is true only when the setting is filter_by_results.
		return new RegExpressionMatchComparator(searchPreference.equals("filter_by_results"));
	}
	
	public void focusSearch() {
		// The outer class may read the inner pane's private field directly.
		pnlSearch.tfSearch.grabFocus();
	}
	
	public void clearSearch() {
		pnlSearch.tfSearch.setText("");
	}
	
	/**
	 * @param collNodes (of DefaultMutableTreeNode)
	 */
	public void makeVisible(Collection collNodes) {
		// Each element must be a DefaultMutableTreeNode; JTree.makeVisible expands its ancestors
		// so every found node can be seen.
		Iterator iter = collNodes.iterator();
		
		while(iter.hasNext()) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)iter.next();
			TreePath treePath = getPath(treeNode);
			
			tree.makeVisible(treePath);
		}
	}
	
	/**
	 * Default list holds a single formatter; subclasses can override to search on other text.
	 */
	protected List getSearchFormatters() {
		List lstFormatters = new ArrayList();
		lstFormatters.add(new SortedTreeModelObjectToStringFormatter());
		
		return lstFormatters;
	}

	protected abstract GroupManagerHeavyAction getEditGroupAction (CCContext ctx, GroupManagerContext groupContext);
	
	private class SortedTreeModelObjectToStringFormatter implements Formatter {

		/**
		 * Only objects whose pk is a NodeGroupPK or ApplianceGroupPK yield a name to match; any
		 * other user object yields null.
		 */
		public Object format(Object obj) {
			if (!(obj instanceof SortedTreeModelObject)) {
				return null;
			}
			
			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject)obj; 
			Object pk = sortedTreeModelObject.getPk();
			if (!(pk instanceof NodeGroupPK) && !(pk instanceof ApplianceGroupPK)) {
				return null;
			}
			
			return sortedTreeModelObject.getName();
		}
	}

	public void removeTreeSelection() {
		// If a selection existed, clearing it fires valueChanged, and the timer then clears the
		// main pane unless the status pane is showing.
		tree.removeSelectionPaths(tree.getSelectionPaths());
	}
	
}
