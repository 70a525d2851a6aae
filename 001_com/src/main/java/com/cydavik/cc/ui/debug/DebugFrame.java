package com.cydavik.cc.ui.debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This frame dynamically parses the objects in your application and shows the debug tree.
 * You have the option to search the tree whenever you want. Search based regexp.
 * Instantiate this frame in your top frame and pass that frame to this constructor.
 * This frame will show with Ctrl + Shift + Space hot key and will hide with Escape key.
 */
public class DebugFrame extends JFrame
{
	/* Hotkey ({@link java.awt.event.KeyEvent.VK_SPACE} + {@link
	 * java.awt.event.InputEvent.CTRL_MASK} + {@link java.awt.event.InputEvent.SHIFT_MASK}) action name. */
	private static final String SHOW_DEBUG_FRAME = "SHOW_DEBUG_FRAME";
	
	/* Reference to the parent container whose children will be parsed. */
	private final Container parentContainer;
	
	/* Debug tree that graphically displays object hierarchy. */
	private DebugTree debugTree;
	
	/* Tree model of the displayed debug tree. */
	private DefaultTreeModel treeModel;
	
	/* The text box where you write what you search in the tree. */
	private JTextField searchBox;
	
	/**
	 * Shows the full details of the selected tree node; the cell renderer fills it in.
	 */
	private InfoRenderComponent renderComponent;
	
	/**
	 * Class constructor.
	 * @param childrenParent the container whose children will be parsed
	 */
	public DebugFrame(Container childrenParent)
	{
		// Stored before the UI is built, because building may run later on the event thread.
		parentContainer = childrenParent;
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				initComponents();
				layoutComponents();
			}
		};
		
		// If constructed off the event thread, the components are still null when the constructor
		// returns.
		runOnEDT(runnable);
	}
	
	/**
	 * Initialize the basic properties of the components and the hot key and the 
	 * action of the show and hide hot key.
	 */
	protected void initComponents()
	{	
		// Components initialization with hot key.
		
		// Hot key action & hot key.
		KeyStroke showDebugFrameHotkey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, false);
		Action showDebugFrameAction = new ShowDebugFrameAction();
		
		// The show hotkey is registered globally so it works from any window; the hide key is
		// bound only to this frame's root pane.
		GlobalKeyManager hotkeyManager = GlobalKeyManager.getInstance();
		hotkeyManager.getInputMap().put(showDebugFrameHotkey, SHOW_DEBUG_FRAME);
		hotkeyManager.getActionMap().put(SHOW_DEBUG_FRAME, showDebugFrameAction);
		
		KeyStroke hideDebugFrameHotkey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action hideDebugFrameAction = new HideDebugFrameAction();
		
		this.setTitle("VisualDebug");
		this.setSize(new Dimension(500, 700));
		// Overrides the size from the line above; the centring that follows moves the frame again.
		this.setBounds(0, 0, 500, 700);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setLocationRelativeTo(null);
		this.getContentPane().setBackground(Color.WHITE);
		
		this.getRootPane().registerKeyboardAction(hideDebugFrameAction, hideDebugFrameHotkey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Tree creation.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Debug Tree");
		treeModel = new DefaultTreeModel(rootNode);
		debugTree = new DebugTree(treeModel);
		debugTree.setShowsRootHandles(true);
		debugTree.setRootVisible(false);
		// A row height of 0 lets each row size itself to the rendered HTML, which can span several
		// lines.
		debugTree.setRowHeight(0);
		DebugTreeCellRenderer debugTreeCellRenderer = new DebugTreeCellRenderer(debugTree);
		debugTree.setCellRenderer(debugTreeCellRenderer);
		
		// Search box initialization.
		searchBox = new JTextField();
		// Typing in the box reruns the search on every edit.
		searchBox.getDocument().addDocumentListener(new SearchListener(searchBox, debugTreeCellRenderer));
		
		// Tree render component.
		renderComponent = new InfoRenderComponent();
		debugTreeCellRenderer.setRenderComponent(renderComponent);
		
		// Enable the tooltip support on the tree. 
		ToolTipManager.sharedInstance().registerComponent(debugTree);
	}

	protected void layoutComponents()
	{
		JScrollPane jspTree = new JScrollPane(debugTree);
		jspTree.setMinimumSize(new Dimension(500, 500));
		jspTree.setPreferredSize(new Dimension(500, 500));
		
		JPanel componentPanel = new JPanel(new GridBagLayout());
		componentPanel.add(renderComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// Empty filler panel takes the spare vertical space so the info label stays at the top.
		componentPanel.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		JScrollPane jspPanel = new JScrollPane(componentPanel);
		jspPanel.setPreferredSize(new Dimension(500, 200));
		
		JPanel renderPanel = new JPanel(new GridBagLayout());
		renderPanel.add(searchBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		renderPanel.add(jspPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(3);
		splitPane.setBorder(null);
		// The proportional location only takes effect once the pane has a size; the resize weight
		// then splits any extra space 60/40.
		splitPane.setDividerLocation(0.8);
		splitPane.setResizeWeight(0.6);
		splitPane.setTopComponent(jspTree);
		splitPane.setBottomComponent(renderPanel);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Parse the children and build your tree.
	 */
	protected void parseChildrenTree()
	{
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		
		Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
		// Walks the focused window, but falls back to the given container when nothing is focused
		// or when this frame itself has focus, so it never lists its own components.
		parseChildrenTreeImpl(activeWindow == null || activeWindow.equals(this) ? parentContainer : activeWindow, rootNode);
	}
	
	/**
	 * Recurrent function that enables cycling through the entire children tree.
	 * The children tree will then be rendered as a debug tree in a JTree.
	 * @param component actual component of this recursive expansion of children tree
	 * @param parentNode parent node of the actual component
	 */
	private void parseChildrenTreeImpl(Component component, DefaultMutableTreeNode parentNode)
	{
		// Stops on null children without adding a node for them.
		if (component == null)
		{
			return;
		}
		
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(component);
		parentNode.add(childNode);
		
		Component[] children = null;
		// Checked before Container because a JMenu keeps its items in a popup, and getComponents
		// would not return them.
		if (component instanceof JMenu)
		{
			children = ((JMenu) component).getMenuComponents();
		}
		else if (component instanceof Container)
		{
			children = ((Container) component).getComponents();
		}
		
		if (children == null)
		{
			return;
		}
		
		for (int i=0; i<children.length; i++)
		{
			// Depth-first, in the same order as the component hierarchy; there is no depth limit.
			parseChildrenTreeImpl(children[i], childNode);
		}
	}
	
	/**
	 * Show the frame and rebuild the tree.
	 * The tree will be rebuilt everytime the DebugFrame is displayed because the user can add different
	 * components in the tree and could happen that the structure of the tree to be changed.
	 */
	public void showFrame() 
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				((DefaultMutableTreeNode) treeModel.getRoot()).removeAllChildren();
				// Made visible before parsing; otherwise the previously focused window would
				// remain active and get parsed instead of this frame.
				DebugFrame.this.setVisible(true);
				parseChildrenTree();
				((DefaultTreeModel) debugTree.getModel()).reload();
				debugTree.expandAll(new TreePath(treeModel.getRoot()), true);
				searchBox.grabFocus();
			}
		};
		
		runOnEDT(runnable);
	}
	
	/**
	 * Hide the debug frame.
	 */
	public void hideFrame()
	{
		DebugFrame.this.setVisible(false);
	}
	
	/**
	 * Run on the AWT event dispatch thread.
	 * If the actual thread isn't the AWT event dispatch thread, the specified
	 * runnable will be placed in the AWT queue to be executed on the appropriate
	 * thread. Otherwise the runnable will be executed immediately.
	 * 
	 * @param runnable the action that should be executed on the EDT
	 */
	protected void runOnEDT(Runnable runnable)
	{
		// Runs at once on the event thread, so callers there see the work done when the call
		// returns.
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
	
	/**
	 * Action that activates the debug frame.
	 */
	private class ShowDebugFrameAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e) 
		{
			DebugFrame.this.showFrame();
		} 
	}
	
	/**
	 * Action that deactivates the debug frame.
	 */
	private class HideDebugFrameAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e) 
		{
			DebugFrame.this.hideFrame();
		} 
	}
	
	/**
	 * A label that shows the HTML details of the selected node.
	 */
	private class InfoRenderComponent extends JLabel implements RenderComponent
	{

		public InfoRenderComponent()
		{
			
		}

		@Override
		public void renderText(String text)
		{
			this.setText(text);
		}
	}
}
