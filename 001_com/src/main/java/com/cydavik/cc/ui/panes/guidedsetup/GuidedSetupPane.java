/*
 * Builds a wizard-style setup screen with a left tree of tasks and their steps, and a right area
 * holding a header, one content pane and a row of buttons. Choosing a tree node calls showStep,
 * which records history, consults isSaveRequired, resets the pane and runs LoadDataAction.
 * LoadDataAction loads the pane's data, then installs it in DesktopPane, swaps in that pane
 * class's ValidatorController, rebuilds the buttons and validates. ControlPane and
 * GuidedTreeExpansionListener share one-shot flags to undo a selection, expand or collapse when a
 * step cannot be shown. initComponents must run after the constructor and before any step is
 * shown, because it creates every panel, the tree and the status bar.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.help.CommandCenterHelpListener;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.SimpleCCPaneInterface;
import com.cydavik.cc.ui.panes.associations.GuidedDeviceGroupManagerPane;
import com.cydavik.cc.ui.panes.associations.GuidedNodeGroupManagerPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.blocking.CCGlassGuiBlockingExecutable;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wizard like pane used in guided setup
 * 
 */
@SuppressWarnings("serial")
public class GuidedSetupPane extends JPanel implements Progressor, SimpleCCPaneInterface
{
	/**
	 * Task list handed to ControlPane as the same object, so the tree model reads exactly the
	 * tasks added in initComponents.
	 */
	private List lstGidedTasks;

	private DesktopPane pnlDesktop;

	private CCContext ctx;

	private ButtonPane pnlButtons;

	private ControlPane pnlControl;

	/**
	 * Created with this pane so steps, toolbar and panes can call back into it; the dialog is
	 * stored as its option component.
	 */
	private GuidedContext guidedContext;

	private BaseHeaderPane header;

	private CommandCenterStatusBar statusBar;

	private JPanel pnlRight;
	
	private GuidedSetupHistoryManager guidedSetupHistoryManager;

	
	/**
	 * The controller of the pane on screen; DesktopPane.showPane replaces it on every page change,
	 * and it stays null until the first page has been shown.
	 */
	private ValidatorController validatorController;

	private StateController stateController;

	//  Objects to tasks
    private GuidedTask userManagement;
    private GuidedTask addDeviceTask;
    private GuidedTask createGroups;

    protected CCResourceBundle resource;

	/**
	 * Keyed by panel class name, so every pane of one class reuses the same controller across
	 * visits.
	 */
	protected Map<String, ValidatorController> validatorCache;

	/**
	 * Set only in LoadDataAction.postExecute; null until the first load completes, which
	 * isSaveRequired treats as nothing to save.
	 */
	private GuidedPane currentGuidedPane;
	
	/**
	 * These keys name both the keystroke bindings in the input maps and the actions stored under
	 * them in addActionMap.
	 */
	public static final String REFRESH_ACTION = "refresh";
	public static final String PRINT_ACTION = "print";

	private static final String HELP_ACTION = "help";
    private CommandCenterHelpListener helpListener;

    private GuidedSetupToolBar toolBar;

	

	
	/**
	 * Only stores context and creates the validator cache; no Swing components exist until
	 * initComponents is called.
	 */
	public GuidedSetupPane(CCContext ctx, GuidedSetupDialog guidedSetupDialog) {
		this.ctx = ctx;
		this.guidedContext = new GuidedContext(this, ctx);
		this.guidedContext.setOptionComponent(guidedSetupDialog);
		this.resource = ctx.getResourceBundle();
		this.validatorCache = new HashMap<String,ValidatorController>();
	}

	public ValidatorController getValidatorController() {
		return validatorController;
	}

	public void performValidation() {
		validatorController.performValidation();
	}

	/**
	 * Order matters here: tasks are built before ControlPane, which reads the list into its tree
	 * model; the status bar is handed to guidedContext before the toolbar is made; and the history
	 * manager is wired before the first row is selected, because that selection already shows a
	 * step and adds it to history.
	 */
	public void initComponents() {
		
        KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        this.helpListener = ctx.getHelpListener();
        registerKeyboardAction(helpListener, helpKeyStroke, 
                               JComponent.WHEN_IN_FOCUSED_WINDOW);
        
		lstGidedTasks = new ArrayList();

		// //
		// Associations task
		// //

		GuidedSetupAssociationsPane associationsPane = new GuidedSetupAssociationsPane(
				ctx);
		TextSummaryPane guidedSetupSummaryPane = new GuidedSetupAssociationsSummaryPane(
				ctx);

		GuidedDiscoverDevicesPane discoverDevicesPane = new GuidedDiscoverDevicesPane(
				ctx);
		GuidedAddDevicePane addDevicePane = new GuidedAddDevicePane(ctx, this);
		DeviceSummaryPane guidedAddDeviceSummaryPane = new DeviceSummaryPane(
				ctx);
		
		// Steps are added in display order, with the summary last, which the selectXSummaryStep
		// methods depend on through getLastStep.
		GuidedTask assocTask = new GuidedTask(resource.getString("lbl_guided_setup_task_title_associations"), 
										      resource.getString("txt_guided_setup_task_explanation_associations"),
										      guidedContext);
		assocTask.addStep(resource.getString("lbl_guided_setup_task_title_create_categories"), associationsPane);
		assocTask.addStep(resource.getString("lbl_guided_setup_task_title_summary"), guidedSetupSummaryPane);
		lstGidedTasks.add(assocTask);

		// //
		// Add device task
		// //

		this.addDeviceTask = new GuidedTask(resource.getString("lbl_guided_setup_task_title_device_setup"),
										      resource.getString("txt_guided_setup_task_explanation_devices"),
										      guidedContext);
		addDeviceTask.addStep(resource.getString("lbl_guided_setup_task_title_discover_devices"), discoverDevicesPane);
		addDeviceTask.addStep(resource.getString("lbl_guided_setup_task_title_add_device"), addDevicePane);
		addDeviceTask.addStep(resource.getString("lbl_guided_setup_task_title_summary"), guidedAddDeviceSummaryPane);
		lstGidedTasks.add(addDeviceTask);

		// ///
		// Create groups task
		// ///
		
		GuidedDeviceGroupManagerPane deviceGroupManagerPane = new GuidedDeviceGroupManagerPane(ctx, guidedContext);
		this.createGroups = new GuidedTask(resource.getString("lbl_guided_setup_task_title_create_groups"),
										      resource.getString("txt_guided_setup_task_explanation_groups"),
										      guidedContext);
		GuidedNodeGroupManagerPane nodeGroupManagerPane = new GuidedNodeGroupManagerPane(ctx, guidedContext);
		GroupsSummaryPane groupsSummaryPane = new GroupsSummaryPane(ctx);
		createGroups.addStep(resource.getString("lbl_guided_setup_task_title_add_device_groups"), deviceGroupManagerPane);
		createGroups.addStep(resource.getString("lbl_guided_setup_task_title_add_node_groups"), nodeGroupManagerPane);
		createGroups.addStep(resource.getString("lbl_guided_setup_task_title_summary"), groupsSummaryPane);
		
		lstGidedTasks.add(createGroups);

		// //
		// User management task
		// //

		GuidedAddUserGroupPane guidedAddUserGroupPane = new GuidedAddUserGroupPane(ctx);
		GuidedAddUserPane guidedAddUserPane = new GuidedAddUserPane(ctx);
		UsersSummaryPane usersSummaryPane = new UsersSummaryPane(guidedContext);

		this.userManagement = new GuidedTask(resource.getString("lbl_guided_setup_task_title_user_management"),
										      resource.getString("txt_guided_setup_task_explanation_users"),
										      guidedContext);
		userManagement.addStep(resource.getString("lbl_guided_setup_task_title_add_user_group"), guidedAddUserGroupPane);
		userManagement.addStep(resource.getString("lbl_guided_setup_task_title_add_user"), guidedAddUserPane);
		userManagement.addStep(resource.getString("lbl_guided_setup_task_title_summary"), usersSummaryPane);
		lstGidedTasks.add(userManagement);
		
		// ////
		// control panel: contains a tree with the tasks
		// ////

		pnlControl = new ControlPane(lstGidedTasks);
		// A minimum size keeps the split divider from squeezing the task tree to nothing.
		pnlControl.setMinimumSize(new Dimension(200, 200));
		// ////
		// desktop panel: used for content panel management
		// ////

		pnlDesktop = new DesktopPane();
		// ////
		// main split pane
		// ////

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerSize(5);
		splitPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

		pnlButtons = new ButtonPane();
		pnlRight = new JPanel();
		pnlRight.setLayout(new BorderLayout());

		// Kept hidden until the first LoadDataAction finishes, which makes it visible and sets the
		// page title.
		header = new BaseHeaderPane(ctx, "", null);
		header.setVisible(false);
		pnlRight.add(header, BorderLayout.NORTH);
		JScrollPane jspDesktop = new JScrollPane(pnlDesktop);
		pnlRight.add(jspDesktop, BorderLayout.CENTER);
		pnlRight.add(pnlButtons, BorderLayout.SOUTH);

		splitPane.setLeftComponent(pnlControl);
		splitPane.setRightComponent(pnlRight);

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);

		statusBar = new CommandCenterStatusBar(ctx);
		statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());
		add(statusBar, BorderLayout.SOUTH);

		guidedContext.setStatusBar(statusBar);

		toolBar = new GuidedSetupToolBar(ctx, guidedContext);
		add(toolBar, BorderLayout.NORTH);

		guidedSetupHistoryManager = new GuidedSetupHistoryManager();
		guidedSetupHistoryManager.setControlPane(pnlControl);
		guidedSetupHistoryManager.setToolBar(toolBar);
		// Selecting row 1 fires ControlPane.valueChanged, which shows the first page on screen.
		pnlControl.tree.setSelectionRow(1);
		
		addInputMap("F5", REFRESH_ACTION);
		addActionMap(REFRESH_ACTION);

		addInputMap("ctrl P", PRINT_ACTION);
		addActionMap(PRINT_ACTION);
		
        addInputMap("F1", HELP_ACTION);
        addActionMap(HELP_ACTION);
	}

	public void startProgressing(String msg) {
		statusBar.startProgressing(msg);
	}

	public void stopProgressing() {
		statusBar.stopProgressing();

	}

	public void stopProgressing(String status) {
		statusBar.stopProgressing(status);

	}

	public void stopProgressing(boolean keepPreviosMessage) {
		statusBar.stopProgressing(keepPreviosMessage);

	}

	/**
	 * Goto the step following the current step
	 */
	public void gotoNextStep() {
		// Delegates to ControlPane.selectNext, whose selection change shows the next row's step
		// through the tree listener.
		pnlControl.selectNext();
	}

	/**
	 * Goto user summary step
	 */
	public void selectUserSummaryStep() {
		// selectStep shows the step without adding it to history and without going through the
		// tree listener.
		GuidedStep summaryStep = userManagement.getLastStep();

		if (summaryStep != null) {
			pnlControl.selectStep(summaryStep);
		}
	}

	/**
	 * Goto device summary step
	 */
	public void selectDeviceSummaryStep() {
		GuidedStep summaryStep = addDeviceTask.getLastStep();

		if (summaryStep != null) {
			pnlControl.selectStep(summaryStep);
		}
	}

	/**
	 * Goto groups summary step
	 */
	public void selectGroupsSummaryStep() {
		GuidedStep summaryStep = createGroups.getLastStep();

		if (summaryStep != null) {
			pnlControl.selectStep(summaryStep);
		}
	}

	/**
	 * Prints the right-hand content panel
	 */
	public void print() {
		PrintUtilities.printComponent(pnlRight);
	}

	/**
	 * History is recorded only when addToHistory is true; ControlPane.selectStep passes false,
	 * clicks in the tree pass true.
	 */
	public boolean showStep(GuidedStep guidedStep, boolean addToHistory) {
		if (addToHistory) {
			guidedSetupHistoryManager.addStep(guidedStep);
		}
		GuidedPane panel = guidedStep.getPanel();
		return showPane(panel);
	}

	public boolean showPane(GuidedPane guidedPane) {
		boolean success = true;
		
		// Since updateGUIStateChanges returns true, a pending save does not block the change of
		// page.
		if (isSaveRequired()) {
			success = updateGUIStateChanges();
		}
		if (!success)
			return false;
		
		// If on the Add User Group pane, don't reset the pane
		if (!(guidedPane instanceof GuidedAddUserGroupPane)) {
			guidedPane.reset();
		}
		
		// Loading, installing and validating the pane all happen inside this action rather than
		// here.
		LoadDataAction loadDataAction = new LoadDataAction(ctx, guidedPane);
		loadDataAction.invokeAction();
		
		return true;
	}

	
	/**
	 * Checks the direct children of the current pane that are themselves GuidedPanes, then the
	 * pane's own state controller; any one needing a save gives true. Only one level of children
	 * is examined, so a GuidedPane nested deeper is not consulted.
	 */
	public boolean isSaveRequired() {
		
		// no pane has been shown yet
        if (currentGuidedPane == null) {
            return false;
        }
		
		Component[] components = currentGuidedPane.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof GuidedPane) {
				if (((GuidedPane) components[i]).getStateController().isSaveRequired() == true)
					return true;
			}
		}
		
		if (currentGuidedPane.getStateController() != null)
			return (currentGuidedPane.getStateController().isSaveRequired());

		return false;
	}

	public void addTask(GuidedTask gidedTask) {
		lstGidedTasks.add(gidedTask);
	}

	public GuidedPane getActivePane() {
		// Relies on the desktop holding its single pane; with no child, getComponent(0) throws.
		return (GuidedPane) pnlDesktop.getComponent(0);
	}

	/**
	 * Task tree on the left. It remembers the last node whose page was shown so a rejected click
	 * can put the highlight back there.
	 */
	public class ControlPane extends JPanel implements TreeSelectionListener {
		private JTree tree;

		private List lstGidedTasks;

		private JScrollPane jspTree;

		/**
		 * Last successfully shown task or step; the target when a selection has to be undone.
		 */
		private Object prevSelectedObject;

		private GuidedTreeExpansionListener guidedTeeExpansionListener;

		/**
		 * One-shot flag: when set, the next selection event is swallowed and the highlight
		 * returned to prevSelectedObject instead of showing a page.
		 */
		private boolean ignoreNextValueChange = false;

		private GuidedTasksTreeModel treeModel;

		public ControlPane(List lstGidedTasks) {
			this.lstGidedTasks = lstGidedTasks;
			initComponents();

		}

		private void initComponents() {
			setLayout(new GridBagLayout());

			setBackground(Color.WHITE);

			treeModel = new GuidedTasksTreeModel(lstGidedTasks, ctx);
			tree = new JTree(treeModel);
			tree.setUI(new GuidedTreeUI(ctx));
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setShowsRootHandles(true);
			tree.putClientProperty("JTree.lineStyle", "Angled");
			tree.setRowHeight(16);
			tree.setCellRenderer(new GuidedSetupTreeCellRenderer());
			
			treeModel.update();
			jspTree = new JScrollPane(tree);
			// A single click toggles a task open or shut, so clicks on tasks change expansion as
			// well as selection, which valueChanged must coordinate with the expansion listener.
			tree.setToggleClickCount(1);
			add(jspTree, new GridBagConstraints(0, 0, 1, 1, 1, 1,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(2, 2, 0, 0), 0, 0));
			tree.addTreeSelectionListener(this);
			guidedTeeExpansionListener = new GuidedTreeExpansionListener(tree,
					treeModel);
			tree.addTreeExpansionListener(guidedTeeExpansionListener);
			// Opens the first task so its steps are visible at start.
			tree.expandRow(1);
			tree.grabFocus();
			

		}

		/**
		 * Works from the last selected row. A task row is expanded first so the row below it is
		 * the task's first child rather than the next task; for example, with a collapsed task at
		 * row 3, row 4 becomes its first step. Selecting the new row fires valueChanged, which
		 * shows the page.
		 */
		public void selectNext() {
			int[] selectedRows = tree.getSelectionModel().getSelectionRows();
			if (selectedRows == null) {
				return;
			}
			int selectedRow = selectedRows[selectedRows.length - 1];
			Object obj = getSelectedObject();
			if (!(obj instanceof GuidedStep)) {
				tree.expandRow(selectedRow);
			}
			tree.setSelectionRow(selectedRow + 1);
			obj = getSelectedObject();
			// If the new row is itself a task, it is opened so its steps are visible.
			if (!(obj instanceof GuidedStep)) {
				tree.expandRow(selectedRow + 1);
			}

			prevSelectedObject = obj;
		}

		public Object getSelectedObject() {
			Object selectedObject = null;
			TreePath slectedPath = tree.getSelectionModel().getSelectionPath();

			if (slectedPath != null) {
				selectedObject = slectedPath.getLastPathComponent();
			}
			return selectedObject;
		}

		/**
		 * The listener is removed while the path is set so valueChanged does not also show the
		 * step and record history; the step is then shown directly with history off.
		 */
		public void selectStep(GuidedStep step) {
			TreePath treePath = treeModel.findPathForStep(step);
			tree.removeTreeSelectionListener(this);
			tree.setSelectionPath(treePath);
			showStep(step, false);
			tree.addTreeSelectionListener(this);
		}

		/**
		 * Same silent selection as selectStep but shows nothing; used only to put the highlight
		 * back.
		 */
		private void fireSelectStep(GuidedStep step) {
			TreePath treePath = treeModel.findPathForStep(step);
			tree.removeTreeSelectionListener(this);
			tree.setSelectionPath(treePath);
			tree.addTreeSelectionListener(this);
		}

		/**
		 * Shows the chosen node's page. On success it becomes prevSelectedObject. On failure the
		 * highlight returns to the previous node, and if a task was clicked, the expansion
		 * listener is primed to undo the expand or collapse that the click caused.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			Object selectedObject = null;

			if (e.getNewLeadSelectionPath() != null) {
				selectedObject = e.getNewLeadSelectionPath()
						.getLastPathComponent();
			}

			if (selectedObject == null) {
				return;
			}
			// Consumes the flag set by an earlier failed click and just reselects the previous
			// node.
			if (ignoreNextValueChange == true) {
				ignoreNextValueChange = false;
				if (prevSelectedObject instanceof GuidedStep) {
					fireSelectStep((GuidedStep) prevSelectedObject);
				} else if (prevSelectedObject instanceof GuidedTask) {
					fireSelectStep(((GuidedTask) prevSelectedObject)
							.getExplanationStep());
				}
				return;
			}

			boolean result = fireShowStep(selectedObject);
			if (result == true) {
				prevSelectedObject = selectedObject;
			} else {
				if (selectedObject != null
						&& selectedObject instanceof GuidedTask) {
					// The path of the previous node tells whether the clicked task was its
					// ancestor, that is whether the click collapsed the task holding the current
					// page.
					Object[] prevSelectedPath = new Object[0];
					if (prevSelectedObject instanceof GuidedStep) {
						prevSelectedPath = treeModel
								.findPathForStep(
										(GuidedStep) prevSelectedObject)
								.getPath();
					} else if (prevSelectedObject instanceof GuidedTask) {
						prevSelectedPath = treeModel.findPathForStep(
								((GuidedTask) prevSelectedObject)
										.getExplanationStep()).getPath();
					}

					boolean expandCollapsed = false;

					for (int i = 0; i < prevSelectedPath.length; i++) {
						if (prevSelectedPath[i] == selectedObject) {
							expandCollapsed = true;
							ignoreNextValueChange = true;
							break;
						}
					}
					// Ancestor case: the collapse is reversed when treeCollapsed fires; otherwise
					// the task that the click opened is shut again when treeExpanded fires.
					if (expandCollapsed) {
						guidedTeeExpansionListener.setExpandCollapsed(true);
					} else {
						guidedTeeExpansionListener.setCollapseExpanded(true);
					}
				}

				if (prevSelectedObject instanceof GuidedStep) {
					fireSelectStep((GuidedStep) prevSelectedObject);
				} else if (prevSelectedObject instanceof GuidedTask) {
					fireSelectStep(((GuidedTask) prevSelectedObject)
							.getExplanationStep());
				}
			}
		}

		/**
		 * A task shows its explanation step, a step shows its own panel; the ignore-next-show flag
		 * is raised only for the duration of the showStep call.
		 */
		private boolean fireShowStep(Object selectedObject) {
			if (selectedObject == null) {
				return false;
			}

			boolean result = true;

			if (selectedObject instanceof GuidedStep) {
				GuidedStep step = (GuidedStep) selectedObject;
				step.getPanel().setIgnoreNextShowPane(true);
				result = showStep(step, true);
				step.getPanel().setIgnoreNextShowPane(false);
			} else if (selectedObject instanceof GuidedTask) {
				GuidedTask selectedTask = (GuidedTask) selectedObject;
				GuidedStep explanationStep = selectedTask
						.getExplanationStep();
				explanationStep.getPanel().setIgnoreNextShowPane(true);
				result = showStep(explanationStep, true);
				explanationStep.getPanel().setIgnoreNextShowPane(false);
			}
			return result;
		}

		public JTree getTree() {
			return tree;
		}

	}

	/**
	 * Keeps at most one task open: expanding a task collapses every other task. Two one-shot flags
	 * set by ControlPane turn the next collapse into a re-expand or the next expand into a
	 * collapse.
	 */
	private class GuidedTreeExpansionListener implements TreeExpansionListener {
		private GuidedTasksTreeModel treeModel;

		private JTree guidedTree;

		private boolean collapseExpanded = false;

		private boolean expandCollapsed = false;

		private boolean ignoreExpand = false;

		public GuidedTreeExpansionListener(JTree guidedTree,
				GuidedTasksTreeModel treeModel) {
			this.guidedTree = guidedTree;
			this.treeModel = treeModel;
		}

		public void treeCollapsed(TreeExpansionEvent event) {
			if (expandCollapsed) {
				// Set before expandPath because the re-expansion fires treeExpanded, which would
				// otherwise collapse the other tasks or consume collapseExpanded.
				ignoreExpand = true;
				guidedTree.expandPath(event.getPath());
				expandCollapsed = false;
			}
		}

		public void treeExpanded(TreeExpansionEvent event) {
			if (ignoreExpand == true) {
				ignoreExpand = false;
				return;
			}
			if (!collapseExpanded) {
				collapseAllExcept(event.getPath());
			} else {
				// The resulting treeCollapsed does nothing, since expandCollapsed is false at this
				// point.
				guidedTree.collapsePath(event.getPath());
				collapseExpanded = false;
			}

		}

		/**
		 * Only direct children of the root (the tasks) are visited, compared by TreePath equality;
		 * expanding task 2 of 4 collapses tasks 1, 3 and 4.
		 */
		private void collapseAllExcept(TreePath excludedTreePath) {
			Object treeRootNode = treeModel.getRoot();
			TreePath rootTreePath = new TreePath(
					new Object[] { treeRootNode });

			int taskCount = treeModel.getChildCount(treeRootNode);

			for (int i = 0; i < taskCount; i++) {
				Object node = treeModel.getChild(treeRootNode, i);
				TreePath nodeTreePath = rootTreePath
						.pathByAddingChild(node);
				if (!nodeTreePath.equals(excludedTreePath)) {
					guidedTree.collapsePath(nodeTreePath);
				}
			}

		}

		public void setCollapseExpanded(boolean collapseExpanded) {
			this.collapseExpanded = collapseExpanded;
		}

		public void setExpandCollapsed(boolean expandCollapsed) {
			this.expandCollapsed = expandCollapsed;
		}

	}

	/**
	 * Holds the single content pane; clear removes it and throws if more than one child is found.
	 */
	private class DesktopPane extends JPanel {

		public DesktopPane() {
			setLayout(new BorderLayout());
		}

		private void clear() {
			int componentCount = getComponentCount();

			if (componentCount == 1) {
				remove(0);
			} else if (componentCount > 1) {
				throw new RuntimeException(
						"Too many components in desktop. Only one permited!");
			}
		}

		/**
		 * Swaps the pane and then the active validator controller. The first visit of a panel
		 * class creates a controller that registers the panel as component and validator and
		 * reports to the header; later visits reuse the cached one and clear its error icon.
		 */
		public void showPane(JPanel panel) {
			clear();
			if(panel instanceof UsersSummaryPane){
				// Resets the controller still active from the previous page before the summary
				// replaces it.
				validatorController.reset();
			}
			add(panel, BorderLayout.CENTER);

			revalidate();
			repaint();
			if(validatorCache.containsKey(panel.getClass().getName())){
				validatorController = validatorCache.get(panel.getClass().getName());
				validatorController.setErrorIcon(false);
			}else{
				validatorController = new ValidatorController(panel);
	
				validatorController.addComponent(panel);
				validatorController.addValidator(panel);
				validatorController.addValidatorListener(new GuidedValidatorListener(header));
				validatorCache.put(panel.getClass().getName(), validatorController);
			}
		}

	}

	private class ButtonPane extends JPanel {

		public ButtonPane() {
			setLayout(new GridBagLayout());
		}

		/**
		 * Buttons whose action implements Validator are registered with the current controller, so
		 * this must run after DesktopPane.showPane has swapped controllers.
		 */
		public void setButtons(ArrayList lstButtons) {
			removeAll();
			Iterator iter = lstButtons.iterator();
			while (iter.hasNext()) {
				JButton button = (JButton) iter.next();
				Action action = button.getAction();
				if (action instanceof Validator) {
					validatorController.addValidator(button);
				}

			}

			Object[] arrButtons = lstButtons.toArray();

			JPanel pnlTmp = GUIUtils.constructButtonsPane(arrButtons, false);

			// Weight 1 on x with SOUTHEAST anchoring pushes the button group to the lower right.
			add(pnlTmp, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.SOUTHEAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0,
					0));

			revalidate();
			repaint();

		}

	}

	/**
	 * Shows progress in preExecute, calls the pane's loadData in execute, and puts the loaded pane
	 * on screen in postExecute; getGuiComponent names this pane as the one the executable works
	 * with.
	 */
	private class LoadDataAction extends CCGlassGuiBlockingExecutable {

		private GuidedPane guidedPane;

		public LoadDataAction(CCContext ctx, GuidedPane guidedPane) {
			super(ctx);
			this.guidedPane = guidedPane;
		}

		protected String getStatusMessage() {
			return resource.getString("prg_refreshing_loading");
		}

		protected void preExecute() {

			guidedContext.startProgressing(getStatusMessage());
		}

		protected Object execute() {
			
	
			guidedPane.loadData();
			
			return null;
		}

		protected void postExecute(Object obj) {

			guidedContext.stopProgressing(); 
			header.setVisible(true);
			header.setTitle(guidedPane.getTitle());
			
			// Must come before the invitation message is read, since getActivePane reads the
			// desktop's first child.
			pnlDesktop.showPane(guidedPane);
			
			guidedPane.reload();

			// Set before the button loop below, which reaches the state controller through this
			// field.
			currentGuidedPane = guidedPane;
			
			ArrayList lstButtons = guidedPane.getButtons();

			// After showPane, so the Validator buttons join the controller of this page.
			pnlButtons.setButtons(lstButtons);

			// Runs once the buttons are registered, so button validators take part in the first
			// check.
			GuidedSetupPane.this.validatorController.performValidation();
			setInvitationMessageToContainer();
			

			// Lets the pane's state controller set each button's properties after the buttons are
			// in place.
			Iterator iter = lstButtons.iterator();
			while (iter.hasNext())
				currentGuidedPane.getStateController().processButtonProperties((JButton) iter.next());

		}

		protected Component getGuiComponent() {
			return GuidedSetupPane.this;
		}
	}

	/**
	 * Shows the active pane's invitation as header info, or clears the header when there is none.
	 */
	public void setInvitationMessageToContainer() {
		
		if (getInvitationMessage() != null){
			header.setInfo(getInvitationMessage());
		}
		else
			header.cleanAll();

	}

	public GuidedSetupHistoryManager getHistoryManager() {
		return guidedSetupHistoryManager;
	}

	public GuidedContext getContext() {
		return guidedContext;
	}
	
	private class GuidedValidatorListener implements ValidatorListener {

		private BaseHeaderPane header;

		public GuidedValidatorListener(BaseHeaderPane header) {
			this.header = header;
		}

		/**
		 * The first error wins over warnings, and the first warning over the invitation message.
		 * isShowing here is the outer pane's, so nothing is drawn while the setup pane is off
		 * screen.
		 */
		public void validationPerformed(String[] erros, String[] warnings, Icon icon) {
			if(!isShowing())
				return;
		    
			if (erros != null && erros.length > 0) {
				header.setError(erros[0], icon);
			} else if (warnings != null && warnings.length > 0) {
				header.setWarning(warnings[0]);
			} else{
				if(getInvitationMessage() != null){
					header.setInfo(getInvitationMessage());
				}else{
					header.cleanAll();
				}
			}

		}

	}

	/**
	 * Falls back to getDefaultInvitationMessage, which returns null, so a pane without its own
	 * message leaves the header cleared.
	 */
	private String getInvitationMessage() {
		GuidedPane activePane = getActivePane();
		
		String invitation = activePane.getInvitationMessage();
		
		if (invitation == null) {
			invitation = getDefaultInvitationMessage();
		}

		return invitation;
	}

	private String getDefaultInvitationMessage() {
		return null;
	}

    /**
     * Binds the key both for focused descendants and for the whole window, so it works wherever
     * focus sits.
     */
    private void addInputMap( String key, String actionString ) {
        addInputMap(key, actionString, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        addInputMap(key, actionString, WHEN_IN_FOCUSED_WINDOW);
    }

    private void addInputMap( String key, String actionString, int option ) {
        InputMap im = this.getInputMap(option);
        if ( im == null ) {
            im = new InputMap();
        }

        im.put(KeyStroke.getKeyStroke(key), actionString);
        setInputMap(option, im);
    }

    /**
     * Stores one anonymous action per known key; any other key adds nothing but still sets the
     * map.
     */
    private void addActionMap( String actionString ) {
        ActionMap am = this.getActionMap();
        if ( am == null ) {
            am = new ActionMap();
        }

        if ( REFRESH_ACTION.equals(actionString) ) {
            am.put(actionString, new AbstractAction() {
                public void actionPerformed( ActionEvent ae ) {
                	guidedContext.refresh();
                }
            });
        }
        else if ( PRINT_ACTION.equals(actionString) ) {
            am.put(actionString, new AbstractAction() {
                public void actionPerformed( ActionEvent ae ) {
                	guidedContext.print();
                }
            });
        }
        else if ( HELP_ACTION.equals(actionString) ) {
            am.put(actionString, new AbstractAction() {
                public void actionPerformed( ActionEvent e ) {
                        ctx.getHelpListener().showBase();
                }
            });
        }
        setActionMap(am);
    }

    /**
     * Returning true lets showPane go ahead even when isSaveRequired reports pending changes.
     */
    public boolean updateGUIStateChanges() {
        return true;
    }
    
    public StateController getStateController() {
        return stateController;
    }
    public ControlPane getPnlControl() {
        return pnlControl;
    }
    
    public GuidedPane getCurrentGuidedPane()
    {
        return currentGuidedPane;
    }
}
