/*
 * The main Command Center screen is a panel with a tool bar at the top, a status bar at the bottom
 * and, in the center, a horizontal split. The left side of that split holds the tabbed tree
 * managers and the right side is a vertical split of a detail area over a log console. After
 * construction, showPane installs the keyboard shortcuts, registers this pane for server events,
 * refreshes the trees and selects the nodes manager. Each tab change runs through stateChanged on
 * the event dispatch thread: it may ask to save edits, hides the right-side panes, records the
 * selected manager and then either replays the stored history item or selects the top tree
 * element. Security updates are coalesced by a two-second one-shot timer before permissions are
 * re-read and the trees refreshed. Tree refreshes can be batched between setCollectRefreshes and
 * refreshIfNeeded.
 */
package com.cydavik.cc.ui.main;

import com.telmezo.plaf.TelmezoMainTabbedPaneUI;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.timezone.SynchTimeEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;
import com.cydavik.cc.bl.security.objects.UserOwned;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.history.HistoryItem;
import com.cydavik.cc.ui.main.managers.ManageDevicesPane;
import com.cydavik.cc.ui.main.managers.ManageNodesPane;
import com.cydavik.cc.ui.main.managers.ManageTreePane;
import com.cydavik.cc.ui.main.managers.ManageUsersPane;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.menu.CommandCenterStrategyMenu;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.TestPanesProperties;
import com.cydavik.cc.ui.utils.actions.Progressor;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as the tab pane's change listener, the handler of tool bar action commands, a receiver of
 * eventer events and a progress reporter. Most of its methods delegate to the manager panes, the
 * status bar, the caches or the context.
 */
public class CommandCenterMainPane extends JPanel implements ChangeListener, ActionListener, EventerListener,
		Progressor
{
	/**
	 * this class represents very important main screen of Command Center
	 */

	private static final long serialVersionUID = 0;
	
	/**
	 * Keys that discrete the type of the selection on trees
	 */
	public static final Integer KEY_NODE = new Integer(0);   
	/**
	 * The key values run from 0 to 5 without gaps, and their order matters. In stateChanged a
	 * later non-null selection overrides an earlier one, and the test key >= KEY_NODE && key <=
	 * KEY_PORT decides whether anything was selected at all. A new key must therefore stay inside
	 * this range. These values are also the keys of historyMap.
	 */
	public static final Integer KEY_INTERFACE= new Integer(1);
	public static final Integer KEY_USER_GROUP = new Integer(2);    
	public static final Integer KEY_USER = new Integer(3);     
	public static final Integer KEY_DEVICE = new Integer(4); 
	public static final Integer KEY_PORT = new Integer(5);

	
	/**
	 * Each value identifies one manager. selectedPane holds exactly one of them, and this class
	 * only ever compares them with ==, never combining them as bits.
	 */
	public static final int SEL_NODES = 1;
	public static final int SEL_USERS = 2;
	public static final int SEL_DEVICES = 4;

	/**
	 * Action map keys shared by addInputMap and addActionMap: showPane binds F5, ctrl P and F1 to
	 * them.
	 */
	public static final String REFRESH_ACTION = "refresh";
	public static final String PRINT_ACTION = "print";
	public static final String HELP_ACTION = "help";
	
	/** filed for CCContext info */
	private CCContext ctx;

	/** tabbed pane that keeps in itself three major managers */ 
    protected JTabbedPane tabPane;

	/** tool bar that contains buttons for managing tabbed pane */
    protected CommandCenterToolBar toolBar;

	/** status bar that displays some informations about current nodes and informations about events */
    protected CommandCenterStatusBar statusBar;

	/** top panel that contains details of the managed node, user, device */
    protected CommandCenterParentPane pnlTop;

	/** bottom panel that displays the log of system */
    protected JPanel pnlBottom;
    
    /** split pane that separates the managers from the right side of main pane */
    private JSplitPane splMain;
    
    /**
     * Remembers where the main divider was when the managers were last hidden, so
     * setManagersVisible can restore it. It stays -1 until the first hide.
     */
    private int mainDividerLocation = -1; 
   
    /** pane that is responsible for keeping right side of main pane */
    private JSplitPane splRight;
    
    /** divider location of the right split pane, remembered while the log console is hidden */
    private int rightDividerLocation = -1; 

    
	/** panel that fills the spots of the tabbed pane */
    protected ManageUsersPane pnlManageUsers;
    /**
     * The devices and users managers are built in initComponents but are not added as tabs there;
     * only the nodes manager gets a tab.
     */
    protected ManageDevicesPane pnlManageDevices;
    protected ManageNodesPane pnlManageNodes;

    /** menu of the application */
    protected CommandCenterMenu menu; 

    /** resource bundle that keeps all messages, labels, alt-buttons ... */
    private CCResourceBundle resource;

    /**
     * While collectingRefreshes is true, refreshTrees only sets needRefresh. refreshIfNeeded then
     * runs at most one refresh and clears both flags.
     */
    private boolean collectingRefreshes = false;
    private boolean needRefresh = false;

    /**
     * Lets paintComponent place the log console divider only once, on the first paint.
     */
    private boolean firstTimePainting = true;

    /**
     * Holds one of the SEL_ constants. It starts as SEL_NODES, is updated by stateChanged, and is
     * read by the tool bar commands, refresh and retainFocus.
     */
    private int selectedPane;

    /**
     * Is true unless the last tab change came from a mouse press or an arrow key on the tab pane.
     * stateChanged resets it to true after every run, so a tab change made by code never prompts
     * to save pending edits.
     */
    private boolean skipCheckForUnsavedChanges;
    
    /** cache for devices and ports  */
    private AppliancePortsCache cache;
    
    /** cache for nodes */
    private NodesCache nodesCache;
    
	/** flag that remembers last state of the console before new session log-ins */
    private boolean lastKnownLogConsoleSelection = false;
    
    /**
     * Maps a KEY_ value to the HistoryItem of the last detail pane shown for that kind of
     * selection. It is filled by setHistoryForLastSelectedPane and read by stateChanged.
     */
    private HashMap historyMap;
    
	/**
	 * Created lazily on the first relevant security event; each later event only restarts it.
	 */
	private Timer ccSecurityEventTimer = null; 

	/**
	 * Declared volatile so the timer listener sees the event last stored by eventReceived, even if
	 * that method runs on another thread.
	 */
	private volatile CCSecurityUpdatedEvent lastSecurityEvent = null;

	/**
	 * Stays set once any event in a burst asks to re-read commands; the timer listener consumes it
	 * and clears it.
	 */
	private volatile boolean regetCommandsPending = false;

	/**
	 * Constructor for MainPane which is main part of the CC, it contains 
	 * menu and tree with nodes, user, devices and all panes that could be display
	 * for controling nodes, users, devices ...
	 * @param ctx Context of the application
	 */
    public CommandCenterMainPane( CCContext ctx )
    {
        // The caches, the resource bundle and the menu are taken from the context before
        // initComponents runs, because initComponents reads resource to build the tab title and
        // tooltip.
        this.ctx = ctx;
        this.cache = ctx.getDevicesPortsCache();
        this.nodesCache = ctx.getNodesCache();
        this.historyMap = new HashMap();
        
        this.resource = ctx.getResourceBundle();
        this.menu = ctx.getMenu();

		initComponents();

		// The initial state makes the first, code-driven tab selection in showPane skip the
		// unsaved-changes check.
		selectedPane = SEL_NODES;
		skipCheckForUnsavedChanges = true;
    }


    // UI initialization
    private void initComponents()
    {
		setLayout(new BorderLayout());

		splMain = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		splMain.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		splMain.setDividerSize( 3 );

		// The change listener drives stateChanged. The mouse and key listeners only mark the next
		// change as user driven.
		tabPane = new JTabbedPane( SwingConstants.TOP );
		tabPane.addChangeListener( this );
		tabPane.addMouseListener(new TabPaneMouseListener());
		tabPane.addKeyListener(new TabPaneKeyListener());
		// The minimum size stops the split pane from shrinking the managers below 200 by 200
		// pixels.
		tabPane.setMinimumSize( new Dimension( 200, 200 ) );
		tabPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0)); 
		tabPane.setUI(new TelmezoMainTabbedPaneUI());

		pnlManageNodes = new ManageNodesPane( ctx );
		tabPane.addTab( resource.getString( "tab_manage_nodes" ), null, pnlManageNodes, resource.getString( "tab_tip_manage_nodes" ) );

		pnlManageDevices = new ManageDevicesPane( ctx );

        pnlManageUsers = new ManageUsersPane( ctx );

		splMain.setLeftComponent( tabPane );

		pnlTop = new CommandCenterParentPane(ctx);
		// One column and one row, both with a zero minimum that grows and fills, so the single
		// detail pane shown on top takes the whole area.
		pnlTop.setLayout( new MigLayout( "insets 0, gap 0", "[0:0, grow, fill]", "[0:0, grow, fill]" ) );

		pnlBottom = new CommandCenterLogConsole( ctx );

		splRight = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		splRight.setDividerSize(1);
		splRight.setBorder(null);

		splRight.setTopComponent( pnlTop );

		// At construction lastKnownLogConsoleSelection still holds its initial false, so here only
		// debug mode attaches the log console; otherwise the console is attached later by
		// setLogConsoleVisible.
		if( ctx.useDebug() || lastKnownLogConsoleSelection ) 
		{
			splRight.setBottomComponent( pnlBottom );
		}
		
		splMain.setRightComponent( splRight );
		splMain.setBorder(new EmptyBorder(0,0,0,0));
		add( splMain, BorderLayout.CENTER );
		
		// The tool bar receives this pane; the CMD_ strings handled in actionPerformed are its
		// commands.
		toolBar = new CommandCenterToolBar( ctx, this );
		add( toolBar, BorderLayout.NORTH );

		statusBar = new CommandCenterStatusBar( ctx );
		add( statusBar, BorderLayout.SOUTH );
    }

    /**
     * Shows in the status bar that the session for one node
     * was closed
     * 
     * @param orignialNodeName node name of the connection closed
     */
    public void showSessionClosedDialog( String orignialNodeName )
    {
    	// A closed session is reported only as status bar text, while a dropped or terminated
    	// session opens a modal dialog.
    	statusBar.setText( resource.getMessage( "msg_session_closed", new Object[] {orignialNodeName} ) );
    }

    /**
     * Displaying Dialog that informs about dropped session for
     * one node
     * 
     * @param orignialNodeName node name of the connection dropped
     */
    public void showSessionDroppedDialog( String orignialNodeName )
    {
       // Modal: the calling thread waits here until the user dismisses the dialog, which is
       // parented on the context's option component.
       JOptionPane.showMessageDialog( ctx.getOptionComponent(),
               resource.getMessage( "msg_session_dropped", new Object[] {orignialNodeName} ),
               resource.getString( "msg_info" ), JOptionPane.INFORMATION_MESSAGE );
    }

    public void showSessionTerminatedDialog( String originalNodeName )
    {
        JOptionPane.showMessageDialog( ctx.getOptionComponent(),
                resource.getMessage( "msg_session_terminated", new Object[] {originalNodeName} ),
                resource.getString( "msg_info" ), JOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * Updates the menu and the tool bar according to the current selection
     * in order to avoid the user to perform non permitted actions.
     */
    public void updateGlobalSelection()
    {
		// Without a user context nobody is logged in, so the menu and the tool bar are left as
		// they are. The menu is updated first, then each manager's selection.
		if( ctx.getUserContext() != null )
		{
		    menu.update();
			updateUsersSelection();
		    updateDevicesSelection();
		    updatePortsSelection();
		    updateNodesSelection();
		}
    }

	/**
     * Nothing to update for the users manager
     */
    private void updateUsersSelection()
    {
    }

    private void updateDevicesSelection()
    {
    	// Relabels the pause item as resume while the cache reports the selected appliance as
    	// stopped. With no device selected the label keeps its current text.
    	JMenuItem mi = menu.getMenuItem( "mi_pause_device" );
    
    	if( pnlManageDevices.getSelectedDevicePk() != null )
    	{
	    	if( cache.isApplianceStopped( pnlManageDevices.getSelectedDevicePk() ) )
	    		mi.setText( resource.getString( "mi_resume_device" ) );
	    	else
	    		mi.setText( resource.getString( "mi_pause_device" ) );
    	}
    }

    private void updatePortsSelection()
    {
    	// In updateGlobalSelection this runs before updateNodesSelection, which writes the same
    	// flag. On the devices tab this call enables the view buttons, and then
    	// updateNodesSelection disables them again, unless the user is logged in with no
    	// permissions.
    	boolean devicesPaneSelected = selectedPane == SEL_DEVICES;
    	
    	toolBar.setViewEnabled( devicesPaneSelected );
    }

    private void updateNodesSelection()
    {
    	boolean nodesPaneSelected = selectedPane == SEL_NODES;
    	
        // A user logged in with no permissions leaves the view buttons in whatever state the
        // previous call set.
        if( ctx.getUserContext() != null)
        {   
        	boolean perm = false;
        	perm = ctx.getUserContext().isUserLoggedWithNoPermissions();
        	if (perm == false)
        		toolBar.setViewEnabled( nodesPaneSelected );
        }
        else 
        	toolBar.setViewEnabled( nodesPaneSelected );
    }
    
    public void showPane()
    {
    	// Each shortcut is bound under two focus conditions and mapped to an action before the
    	// pane starts receiving events.
    	addInputMap( "F5", REFRESH_ACTION );
    	addActionMap( REFRESH_ACTION );
		
		addInputMap( "ctrl P", PRINT_ACTION );
		addActionMap( PRINT_ACTION );

		addInputMap( "F1", HELP_ACTION );
		addActionMap( HELP_ACTION );

		statusBar.setUserName( ctx.getAccess().getLoginID().getUsername() );
		statusBar.setLocale( ctx.getLocale().getDisplayName() );
		statusBar.setText( "" );
			
		// In debug mode the console is shown at 70 percent height and remembered as selected.
		if (ctx.useDebug())
		{
			splRight.setDividerLocation(0.7);
			setLogConsoleVisible(true);
			setLastKnownLogConsoleSelection(true);
		}
		
		// From here on eventReceived can be called. The custom views cache and the web service
		// client configurations cache are registered as listeners too.
		ctx.getAccess().addEventerListener( this );

		ctx.getAccess().addEventerListener( ctx.getCustomViewsCache() );
		ctx.getAccess().addEventerListener( ctx.getWSClientConfigurationsCache() );

		// This is the first tree load; it passes first = true unless refreshes are being
		// collected, in which case refreshIfNeeded later passes false.
		refreshTrees( true );

		// skipCheckForUnsavedChanges is still true from the constructor, so this selection does
		// not prompt to save.
		tabPane.setSelectedComponent( pnlManageNodes );
		tabPane.grabFocus();
		updateGlobalSelection();
		
		ctx.refreshLicenseSummary();
		// The menu from the context must be a CommandCenterStrategyMenu, or this cast throws
		// ClassCastException.
		ctx.getAccess().addEventerListener((CommandCenterStrategyMenu) ctx.getMenu());
    }

    private void addInputMap( String key, String actionString)
    {
    	// The ancestor binding works while focus is inside this panel; the window binding also
    	// catches the key when focus is elsewhere in the same window.
    	addInputMap( key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    	addInputMap( key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW );
    }
    
    private void addInputMap( String key, String actionString, int option )
    {
		InputMap im = getInputMap( option );
		if( im == null ) 
			im = new InputMap();

		im.put( KeyStroke.getKeyStroke( key ), actionString );
		setInputMap( option, im );
   }
    
    private void addActionMap( final String actionString )
    {
		ActionMap am = getActionMap();
		if( am == null ) am = new ActionMap();
		
		// Help and print reuse the menu items' own Actions, so the shortcut behaves exactly like
		// the menu entry. Refresh gets an inline action that calls refresh(). Any other string
		// leaves the map unchanged.
		if( HELP_ACTION.equals( actionString ) )
			am.put( HELP_ACTION, ctx.getMenu().getMenuItem( "mi_help" ).getAction() );
		else if( PRINT_ACTION.equals( actionString ) )
			am.put( PRINT_ACTION, ctx.getMenu().getMenuItem( "mi_print" ).getAction() );
		else if( REFRESH_ACTION.equals( actionString ) )
			am.put( actionString, new AbstractAction()
						{
							public void actionPerformed( ActionEvent ae )
							{
								refresh();
							}
						} );

		setActionMap( am );
   }
    
    /**
     * Empties all three managers and removes every detail pane from the right side.
     */
    public void clear()
    {
    	pnlManageNodes.clear();
    	pnlManageUsers.clear();
    	pnlManageDevices.clear();
    	pnlTop.removeAll();
    }

    public CommandCenterParentPane getParentPane()
    {
    	return pnlTop;
    }

	public ManageUsersPane getUsersPane()
	{
		return pnlManageUsers;
	}

	public ManageDevicesPane getDevicesPane()
	{
		return pnlManageDevices;
	}

	public ManageNodesPane getNodesPane()
	{
		return pnlManageNodes;
	}
	
	public void setSearchButtonsVisible(boolean isVisible) {
		pnlManageNodes.setSearchButtonsVisible(isVisible);
		pnlManageUsers.setSearchButtonsVisible(isVisible);
		pnlManageDevices.setSearchButtonsVisible(isVisible);
	}
	
	public void setPortsSortOption( int option )
	{
	    pnlManageDevices.setSort( option );
	}
	
    /**
     * When user switch between tabs (devices, nodes or groups) this method
     * invoke update one user rights in order to enable or disable particular
     * function. The work is deferred to the event dispatch thread.
     */
	public void stateChanged(ChangeEvent ce)
	{
	    // The work is queued on the event dispatch thread, so it runs after the current event has
	    // been fully handled. This includes the tab listeners that set skipCheckForUnsavedChanges.
	    SwingUtilities.invokeLater(new Runnable() {

	    	public void run() {
    			if( pnlTop != null )
    			{
					boolean success = true;
					 
					// Pending edits are checked only for a user-driven change. If saving or
					// confirming fails, the panes are not hidden and no history is replayed, but
					// the menus are still updated below.
					if ( !skipCheckForUnsavedChanges  && ctx.getMainPane().getParentPane().isSaveRequired() )
						success = ctx.getMainPane().getParentPane().updateGUIStateChanges( true );
						
					if( success )
					{
						// Each getter returns null unless its own tab is selected, and a later
						// check overrides an earlier one. For example, on the devices tab with
						// both a device and a port reported, key ends as KEY_PORT (5). With
						// nothing selected it stays -1 and fails the range check below.
						Integer key = -1;
						
						if( ctx.getMainPane().getSelectedNode() != null )
							key = KEY_NODE;
						if( ctx.getMainPane().getSelectedInterface() != null )
							key = KEY_INTERFACE;
						if( ctx.getMainPane().getSelectedUserGroup() != null )
							key = KEY_USER_GROUP;
						if( ctx.getMainPane().getSelectedUser() != null )
							key = KEY_USER;
						if( ctx.getMainPane().getSelectedDevice() != null )
							key = KEY_DEVICE;
						if( ctx.getMainPane().getSelectedPort() != null )
							key = KEY_PORT;
						
					   // This works on a snapshot of the children. CCPane children are only
					   // hidden, while every other child is removed.
					   Component[] components = pnlTop.getComponents();
			
					   for (int i=0;i < components.length;++i) {
					       Component component = components[i];
					       if (component instanceof CCPane) {
					           CCPane basePane = (CCPane) component;
					           basePane.hidePane();
					       }
					       else {
					           // Removing by component keeps the snapshot array valid even though
					           // the remaining children of pnlTop shift.
					           pnlTop.remove( component );
					           pnlTop.repaint();
					       }
					   }
			
						// Depending on the pane to be shown, call appropriate method from the 
						// MainPane (to put specific parameter on it: Node, Interface, UserGroup, User, Device, Port );
						Component selected = tabPane.getSelectedComponent();						
						// If the selected component matches none of the managers, selectedPane
						// keeps its previous value.
						if( selected == pnlManageUsers )
					    	selectedPane = SEL_USERS;
					    else if( selected == pnlManageDevices )
					    	selectedPane = SEL_DEVICES;
					    else if( selected == pnlManageNodes )
					    	selectedPane = SEL_NODES;

						if( key >= KEY_NODE && key <= KEY_PORT ){
							
							//look at tabs/views as panes, so you should switch to the last opened pane on some panel
							//is there was some on that panel
							if (historyMap.get( key ) != null) {

								// Reflection calls a public showPaneFromHistory(HistoryItem) on
								// the stored panel's class. Any failure, including a missing
								// method, is swallowed, so the tab switch finishes without
								// restoring the pane.
								try {
									Class c = ((HistoryItem) historyMap.get(key)).getPanel().getClass();
									Method m = c.getMethod("showPaneFromHistory", new Class[] { HistoryItem.class });
	
									m.invoke(((HistoryItem) historyMap.get(key)).getPanel(), new Object[] { (HistoryItem) historyMap.get(key) });
								} catch ( Exception e) {
								}
							} 
						}
						else
						{
							//nothing selected -> select the top element of the current tree
							if( selectedPane == SEL_NODES )
								ctx.getMainPane().getNodesPane().selectTopElement();
							else if( selectedPane == SEL_USERS )
								ctx.getMainPane().getUsersPane().selectTopElement();
							else if( selectedPane == SEL_DEVICES )
								ctx.getMainPane().getDevicesPane().selectTopElement();
						}
					}

					updateGlobalSelection();
    			}
    			// The flag is reset after every run, even when pnlTop is null or saving failed, so
    			// the next change counts as code-driven unless a listener marks it again.
    			skipCheckForUnsavedChanges = true;
	    	}
	    	
	    });
	}
	
	/**
	 * Processes all action related to the commands that could be started
	 * from toolbar
	 * 
	 * @param ae Event that are performed
	 */
	public void actionPerformed( ActionEvent ae )
	{
		// Most commands run the matching menu item's Action with the same event, so the tool bar
		// and the menu share one behaviour. Unknown commands are ignored.
		String cmd = ae.getActionCommand();

		if( cmd.equals( "CMD_LOGOUT" ) )
        	menu.getMenuItem( "mi_logout" ).getAction().actionPerformed( ae );
		else if( cmd.equals( "CMD_PRINT" ) )
        	menu.getMenuItem( "mi_print" ).getAction().actionPerformed( ae );
		else if( cmd.equals( "CMD_ADD_USER" ) )
        	menu.getMenuItem( "mi_add_user" ).getAction().actionPerformed( ae );
		else if( cmd.equals( "CMD_DELETE_USER" ) )
        	menu.getMenuItem( "mi_delete_user" ).getAction().actionPerformed( ae );
		else if( cmd.equals( "CMD_ADD_USER_GROUP" ) )
        	menu.getMenuItem( "mi_add_user_group" ).getAction().actionPerformed( ae );
        
		else if( cmd.equals( "CMD_EXPAND_TREE" ))
		{
			// getCurrentManagerPane casts the selected tab to ManageTreePane, so the selected tab
			// must be a tree manager.
			ctx.getMainPane().getCurrentManagerPane().expandTree();			
		}
		else if( cmd.equals( "CMD_COLLAPSE_TREE" ) )
		{
			ctx.getMainPane().getCurrentManagerPane().colapseTree();
		}
		else if( cmd.equals( "CMD_HELP" ) )
        {
        	menu.getMenuItem( "mi_help" ).getAction().actionPerformed( ae );
        }
		else if( cmd.equals( "CMD_MY_PROFILE" ) )
        {
        	menu.getMenuItem( "mi_my_profile" ).getAction().actionPerformed( ae );
        }
		else if( cmd.equals( "CMD_REFRESH" ) )
			refresh();
		else if( cmd.equals( "CMD_DEFAULT_VIEW" ) )
		{
			// Only the devices and nodes managers have views; on the users tab these commands do
			// nothing.
			if( selectedPane == SEL_DEVICES )
				ctx.getMainPane().getDevicesPane().setUseCustomView( false );
			else if( selectedPane == SEL_NODES )
				ctx.getMainPane().getNodesPane().setUseCustomView( false );
		}
		else if( cmd.equals( "CMD_CUSTOM_VIEW" ) ) 
		{
			if( selectedPane == SEL_DEVICES )
				menu.getMenuItem( "mi_device_custom_view" ).getAction().actionPerformed( ae );
			else if( selectedPane == SEL_NODES )
				menu.getMenuItem( "mi_node_custom_view" ).getAction().actionPerformed( ae );
		}
		else if( cmd.equals( "CMD_HISTORY_BACK" ) )
		{
			ctx.getHistory().back();
		}
		else if( cmd.equals( "CMD_HISTORY_FORTH" ) )
		{
			ctx.getHistory().forth();
		}
	}
	
	/**
	 * Computes user and command group permissions and refresh managed nodes
	 */
	public void refresh()
	{
		// Reloads from the server both the command permissions for the logged-in user name and the
		// command groups, then stores them in the access object and in the user context.
		java.util.Collection permissions;
		java.util.Collection cmdgroups;
		permissions = ctx.getAccess().getPermissionsAccess().getUserCommandPermissions( new UserPK( ctx.getAccess().getLoginID().getUsername() ) );
		cmdgroups = ctx.getAccess().getPermissionsAccess().getUserCommandGroups();
		ctx.getAccess().setPermissions(permissions);
		ctx.getUserContext().setCommandGroups(cmdgroups);
		boolean perm = ctx.getUserContext().isUserLoggedWithNoPermissions();
		// Across this block the view buttons end up enabled on the nodes or devices tab and
		// disabled on the users tab. On the nodes tab: enabled, then disabled by
		// updatePortsSelection, then enabled again. On the users tab: enabled, then disabled. In
		// limited mode the trees are not refreshed.
		if (perm == false) {
			if (!ctx.getAccess().getLoginSession().isLimitedMode()) {
				refreshTrees( false );
				toolBar.setViewEnabled( true );
				updatePortsSelection();
				if( selectedPane == SEL_NODES )
					toolBar.setViewEnabled( true );
			} else {
				toolBar.setViewEnabled( false );
			}
		}
		// Progress is stopped on every path, including for a user with no permissions.
		ctx.getMainPane().stopProgressing();
	}
	
	public void eventReceived( final CCEvent ev )
	{
		// A security event is ignored unless it names the logged-in user.
		if( ev instanceof CCSecurityUpdatedEvent )
		{
			CCSecurityUpdatedEvent securityEvent = ( CCSecurityUpdatedEvent )ev;
			String strUsername = ctx.getAccess().getLoginID().getUsername();
			
			if( !securityEvent.containsUsername( strUsername ) )
			{
				return;
			}
			
			// Only the latest event is kept, but the re-read request is sticky, so one event in
			// the burst that asks for it is enough.
			lastSecurityEvent = securityEvent;
			if (securityEvent.shouldRegetCommands()) {
				regetCommandsPending = true;
			}
			
			// Coalescing: each event pushes the single run two seconds past itself. Events at 0,
			// 1.5 and 3 seconds give one run at 5 seconds that uses the 3-second event; if the
			// 1.5-second event asked to re-read commands, that request is still carried out.
			if (ccSecurityEventTimer != null) {
				ccSecurityEventTimer.restart();
			} else {
				// A Swing Timer notifies its listener on the event dispatch thread, so the menus
				// and panes below are updated on the right thread.
				ccSecurityEventTimer = new Timer(2000, new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// The listener reads the latest event of the burst; a command re-read
						// requested by any event of the burst is kept until the timer fires.
						CCSecurityUpdatedEvent securityEvent = lastSecurityEvent;
						boolean regetCommands = regetCommandsPending;
						regetCommandsPending = false;
						String strUsername = ctx.getAccess().getLoginID().getUsername();
			
						// The username is checked again because the login may have changed while
						// the timer was waiting.
						if ( securityEvent.containsUsername( strUsername ) )
						{
							Command lastInvokedCmd = Access.getLastInvokedCmd();
					
							// Permissions are fetched on every run, but they are stored and the
							// history reset only when a re-read was requested.
							java.util.Collection<Object> permissions = 	
								ctx.getAccess()
								.getPermissionsAccess().getUserCommandPermissions
								( new UserPK( strUsername ) );
							
							if (regetCommands == true) {
								ctx.getAccess().setPermissions( permissions );
								ctx.getHistory().reset();
							}
							// If Permissions are null we must close current opened right site panel
							if (permissions != null) {
								// The panel is assumed forbidden at first. The labelled block
								// keeps it open if the last command is user-owned, or if its class
								// name appears among the permission strings. If there is no last
								// command, the panel is closed.
								boolean userDoNotHavePermissionToShowLastOpenedPanel = true;  // assume that there has been changes
								checkPermission: {
									if (lastInvokedCmd != null) {
										if (lastInvokedCmd instanceof AbstractUserOwned
											|| lastInvokedCmd instanceof UserOwned) {
											userDoNotHavePermissionToShowLastOpenedPanel = false;
											break checkPermission;
										} else {
											for (Iterator<Object> it = permissions.iterator(); it.hasNext();) {
												String objCmd = (String) it.next();
												if (objCmd != null && lastInvokedCmd != null &&
													objCmd.equals(lastInvokedCmd.getClass().getName())) {
														userDoNotHavePermissionToShowLastOpenedPanel = false;
														break checkPermission;
												}
											}
										}
									}
								}
								// and user do not have permission for opened pane, close it
								if (userDoNotHavePermissionToShowLastOpenedPanel) {
									ctx.getMainPane().getParentPane().closeCurrentPane();
								}
							}
							else {
								ctx.getMainPane().getParentPane().closeCurrentPane();							
							}
							
							// These steps repeat updateGlobalSelection, with a tree refresh
							// between the menu update and the selection updates.
							if( ctx.getUserContext() != null ) {
								menu.update();
							}
							
							refreshTrees( false );
							
							if( ctx.getUserContext() != null )
							{
								updateUsersSelection();
								updateDevicesSelection();
								updatePortsSelection();
								updateNodesSelection();
							}
					
							statusBar.updateCancelScheduledOperationButtonVisibility();

							// The status message depends on whether the event reports a time and
							// date change or a change of privileges.
							if (securityEvent.isTimeDateUpdated()) {
								statusBar.setText( resource.getString( "ssm_time_date_updated" ) );
							} else {
								statusBar.setText( resource.getString( "ssm_security_previleges_updated" ) );
							}
						}							
					}
					
				});
				// One-shot: the timer fires once per burst. Later bursts call restart, which
				// starts the stopped timer again.
				ccSecurityEventTimer.setRepeats(false);
				ccSecurityEventTimer.start();	
			}
		}
		else if( ev instanceof CCConnectionEvent )
		{
		    // disconnect the port or interface whose connection was closed
		    if( ev instanceof CCConnectionClosedEvent ) {
		        // Only connections tied to a port or an interface are disconnected, by connection
		        // ID, through the applications controller. Other connection events are ignored.
		        CCConnectionClosedEvent ccev = (CCConnectionClosedEvent) ev;
		        if (ccev.getConnection().getPort() != null || ccev.getConnection().getInterface() != null) {
		            ((ApplicationsController)ctx.getApplicationsController()).disconnectPort(ccev.getConnection().getConnectionID());
		        }
			}
		}
		else if (ev instanceof SynchTimeEvent) {
			SynchTimeEvent synchTimeEvent = (SynchTimeEvent) ev;
			Calendar actualTime = synchTimeEvent.getActualTime();
			// Cloning gives the clock its own Calendar, so later changes to either the clock's
			// copy or the event's copy do not affect the other.
			ctx.getCcClock().adjustTime((Calendar) actualTime.clone());
		}
	}
	
	/** @return which pane is currently selected */
	public int getSelectedManager()
	{
		return selectedPane;
	}
	
	/** @return which manager is currently selected */
	public ManageTreePane getCurrentManagerPane()
	{
		// Returns null when no tab is selected, and throws ClassCastException if the selected tab
		// is not a ManageTreePane.
		return (ManageTreePane)tabPane.getSelectedComponent();
	}

	/** @return the pane currently shown on the right side, or null if none */
	public CCPane getCurentRideSidePane()
	{
    	// Treats the first child of the parent pane as the shown pane. Non-CCPane children are
    	// removed in stateChanged, but any that remain would make this cast fail.
    	Component[] components = getParentPane().getComponents();
    	// If no components are available then null
    	if (components == null || components.length == 0){
    		return null;
    	}
    	return (CCPane)components[0];
    }

	/** @param manager selects one manager of the application */
	public void selectManager(int manager)
	{
		// Unknown values are ignored. A tab change made here is treated as code-driven, so
		// stateChanged skips the unsaved-changes check.
		if( manager == SEL_USERS )
			tabPane.setSelectedComponent( pnlManageUsers );
		else if( manager == SEL_DEVICES )
			tabPane.setSelectedComponent( pnlManageDevices );
		else if( manager == SEL_NODES )
			tabPane.setSelectedComponent( pnlManageNodes );
	}

	/** @return selected user pk */
	public UserPK getSelectedUserPK()
	{
		// Like the other selection getters, this returns something only for the active tab, which
		// is what lets stateChanged tell the kinds of selection apart.
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.getSelectedUserPK();
		else
			return null;
	}

	/** @return selected user */
	public User getSelectedUser()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.getSelectedUser();
		else
			return null;
	}
	
	public boolean isUserOnline(User usr)
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.isUserOnline(usr);
		else
			return false;
	}

	public boolean isUserOnline(UserPK userPk)
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.isUserOnline(userPk);
		else
			return false;
	}

	/** @return selected user group*/
	public UserGroup getSelectedUserGroup()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.getSelectedUserGroup();
		else
			return null;
	}
	
	/** @return Parent group for selected user group*/
	public UserGroup getSelectedParentUserGroup() 
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.getSelectedParentUserGroup();
		else
			return null;
	}

	/** @return selected objects in manage users */
	public Collection getSelectedObjectsInUsers()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageUsers )
			return pnlManageUsers.getSelectedObjects();
		else
			return null;
	}

	/** @return selected device of the device manager */
	public Appliance getSelectedDevice()
	{
		// The tree provides only the key; the full appliance is looked up in the shared devices
		// and ports cache.
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageDevices )
		{
			AppliancePK devicePk = pnlManageDevices.getSelectedDevicePk();
			if( devicePk != null )
			{
				return cache.getAppliance( devicePk );
			}
		}

		return null;
	}

	/** @return selected port of the device manager */
	public Port getSelectedPort()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageDevices )
		{
			PortPK portPk = pnlManageDevices.getSelectedPortPk();
			if( portPk != null )
			{
				return cache.getPort( portPk );
			}
		}

		return null;
	}

	/** @return selected node of the node manager */
	public Node getSelectedNode()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageNodes )
		{
			NodePK nodePk = pnlManageNodes.getSelectedNodePK();
			if( nodePk != null )
			{
				// Nodes and interfaces are resolved through the nodes cache, not through the
				// devices cache.
				return nodesCache.getNode( nodePk );
			}
		}

		return null;
	}

	/** @return selected interface of the node tree if any, or null if none */
	public Interface getSelectedInterface()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageNodes )
		{
			InterfacePK interfacePk = pnlManageNodes.getSelectedInterfacePk();
			if( interfacePk != null )
			{
				return nodesCache.getInterface( interfacePk );
			}
		}

		return null;
	}

	/** @return selected port pk of the device manager */
	public PortPK getSelectedPortPK()
	{
		Component selected = tabPane.getSelectedComponent();
		if( selected == pnlManageDevices )
		{
			return pnlManageDevices.getSelectedPortPk();
		}

		return null;
	}
	
	/** disables all refreshes occurring while calling reresh() */
	public void setCollectRefreshes()
	{
		// Call this before a batch of operations and refreshIfNeeded after it. For example, three
		// refreshTrees calls in between produce one RefreshController refresh(false).
		collectingRefreshes = true;
	}
	
	/** executes a single refresh() if that was needed */
	public void refreshIfNeeded()
	{
		// The collected refresh always passes first = false, even if a collected call asked for a
		// first refresh.
		if( needRefresh )
			RefreshController.getInstance( ctx ).refresh( false );

		collectingRefreshes = false;
		needRefresh = false;
	}

	/** refreshes managers trees */
	public void refreshTrees( boolean first )
	{
		if( collectingRefreshes )
			needRefresh = true;
		else
			RefreshController.getInstance( ctx ).refresh( first );
	}
	
	//On the first painting only, resize log console divider
	public void paintComponent( Graphics g )
	{
		// The background is painted first. JSplitPane ignores a proportional divider location
		// until it has been laid out on screen, so the 70 percent split in debug mode is applied
		// here, on the first paint.
		super.paintComponent( g );
		
		if( firstTimePainting )
		{
		    if (ctx.useDebug())
		        splRight.setDividerLocation(0.7);

			firstTimePainting = false;
		}
	}
	
	public void setToolBarVisible( boolean state )
	{
		// The parent checks make repeated calls harmless. revalidate followed by repaint lays the
		// panel out again after a child is added or removed.
		if( state && toolBar.getParent() == null )
		{
			add( toolBar, BorderLayout.NORTH );
			revalidate();
			repaint();
		}
		else if( !state && toolBar.getParent() == this )
		{
			remove( toolBar );
			revalidate();
			repaint();
		}
	}

	public void setManagersVisible( boolean state )
	{
		if( state && tabPane.getParent() == null )
		{
			splMain.setLeftComponent( tabPane );
			splMain.revalidate();
			splMain.repaint();
			
			// Restores the location saved when the managers were hidden, or -1 if they have never
			// been hidden.
			splMain.setDividerLocation( mainDividerLocation );
		}
		else if( !state && tabPane.getParent() == splMain )
		{
			mainDividerLocation = splMain.getDividerLocation();

			splMain.setLeftComponent( null );
			splMain.revalidate();
			splMain.repaint();
		}
	}
	
	public void setLogConsoleVisible( boolean state )
	{
		// The font is applied on every call, whether the console is being shown or hidden.
		splRight.setFont( ctx.getDefaultFont() );
		
		if( state && pnlBottom.getParent() == null )
		{
			splRight.setBottomComponent( pnlBottom );
			splRight.revalidate();
			splRight.repaint();
			
			// On the first show the console takes the lower 30 percent; after that, the divider
			// position saved when it was hidden is restored.
			if (rightDividerLocation == -1)
			    splRight.setDividerLocation( 0.7 );
            else
                splRight.setDividerLocation( rightDividerLocation );
		}
		else if( !state && pnlBottom.getParent() == splRight )
		{
			rightDividerLocation = splRight.getDividerLocation();

			splRight.setBottomComponent( null );
			splRight.revalidate();
			splRight.repaint();
		}
	}
	
	public JPanel getLogConsole() {
	    return pnlBottom;
	}

    public void setStatusBarVisible( boolean state )
    {
        if( state && statusBar.getParent() == null )
        {
        	add( statusBar, BorderLayout.SOUTH );
            revalidate();
            repaint();
        }
        else if( !state && statusBar.getParent() == this )
        {
            remove( statusBar );
            revalidate();
            repaint();
        }
    }

    public void startProgressing( String status )
    {
    	statusBar.startProgressing( status );
    }
    
    public void stopProgressing()
    {
    	statusBar.stopProgressing();
    }

    public void stopProgressing( boolean keepPreviosMessage )
    {
        statusBar.stopProgressing( keepPreviosMessage );
    }
    
    public void stopProgressing( String status )
    {
    	statusBar.stopProgressing( status );
    }

    public void setStatus( String status )
    {
    	statusBar.setText( status );
    }

    public void startPendingTaskTimer( final long timeout, final String message, final int operation, final String broadcastMessage, final long initialInterval )
    {
    	// A timeout of zero or less starts no countdown. Calls from other threads are passed to
    	// the event dispatch thread, so the status bar is only touched there.
    	if (timeout > 0) { // no countdown without a positive timeout
	    	if( SwingUtilities.isEventDispatchThread() )
	    	{
	            statusBar.startPendingTaskTimer( timeout, message, operation, broadcastMessage, initialInterval  );
	            statusBar.updateCancelScheduledOperationButtonVisibility();
	    	}
	    	else
	    	{
	    		SwingUtilities.invokeLater(
	    				new Runnable() {
	    					public void run()
	    					{
	    			            statusBar.startPendingTaskTimer( timeout, message, operation, broadcastMessage, initialInterval );
	    			            statusBar.updateCancelScheduledOperationButtonVisibility();
	    					}
	    				}
	    		);
	
	    	}
    	}
    }
    
    public CommandCenterStatusBar getStatusBar()
    {
        return statusBar;
    }

    public void stopPendingTaskTimer()
    {
        // Stops both the countdown and the progress indicator.
        statusBar.stopPendingTaskTimer();
        statusBar.stopProgressing();
    }

    public void startSwitchProgressing( String status )
    {
    	// Any running progress is stopped first, so the new status replaces it.
    	stopProgressing();
    	startProgressing( status );
    }

    public void stopSwitchProgressing()
    {
    	stopProgressing();
    }

    private synchronized void dumpProperties()
    {
        try
        {
            TestPanesProperties tpp = new TestPanesProperties(ctx);
            // Every element of the class collection must be a String, or toArray throws
            // ArrayStoreException; that error would be printed by the catch below.
            Collection c = TestPanesProperties.getClasses();
            
            String[] sArr = new String[ c.size() ];
            c.toArray(sArr);
            
            tpp.displayProperties(sArr);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Follows the chain outlet, then connected port, then owning appliance, and returns false at
     * the first link that is missing or not in the cache. It returns true only when the appliance
     * key is a ParagonPK.
     */
    public boolean isOutletConnectedToParagonTarget( PortPK portPK )
    {
    	if ((portPK == null) || 
    	   (! (portPK instanceof OutletPortPK)))
    	{
    		return false;
    	}
    	
    	OutletPort outlet = (OutletPort) ctx.getDevicesPortsCache().getPort(portPK);
    	if ((outlet == null) || (outlet.getConnectedToPort() == null) ) { 
    		return false;
    	}
    	
    	Port port = ctx.getDevicesPortsCache().getPort(outlet.getConnectedToPort()); 
    	if (port == null){
    		// the connected port is not in the cache
    		return false;
    	}
    	
    	AppliancePK associated = port.getAppliancePK();
    	
    	return (associated != null && (associated instanceof ParagonPK));
    }
    
    /**
     * A linear scan of every cached port key. It returns true on the first outlet key whose
     * associated port ID equals this port's ID. portPk must not be null.
     */
    public boolean hasPortOutlets( PortPK portPk )
    {
    	Integer powerControlPortId = portPk.getId();

    	Iterator ite = cache.getAllPortPks().iterator();
    	while (ite.hasNext())
    	{
    		PortPK outletPortPk = (PortPK) ite.next();
    		Integer portId = cache.getAssocPortId(outletPortPk);
    		if (powerControlPortId.equals(portId) && outletPortPk instanceof OutletPortPK)
    		{
    			return true;
    		}
    	}
    	return false;
    }

    public void retainFocus()
    {
        // Focus goes to the manager named by selectedPane, which may lag behind the visible tab
        // until stateChanged has run.
        if( selectedPane == SEL_USERS )
        	pnlManageUsers.retainFocus();
        else if( selectedPane == SEL_DEVICES )
        	pnlManageDevices.retainFocus();
        else if( selectedPane == SEL_NODES )
        	pnlManageNodes.retainFocus();
    }

    /**
     * The cast holds because initComponents always creates pnlBottom as a CommandCenterLogConsole.
     */
    public void clearLogConsole()
    {
    	((CommandCenterLogConsole)pnlBottom).clearLog();
    }

    public boolean isLastKnownLogConsoleSelection() {
        return lastKnownLogConsoleSelection;
    }

    public void setLastKnownLogConsoleSelection(boolean lastKnownLogConsoleSelection) {
        this.lastKnownLogConsoleSelection = lastKnownLogConsoleSelection;
    }
    
    
	/**
	 * Prints the whole content pane of the application window, not just the detail area.
	 */
	public void printScreen() {		
		PrintUtilities.printComponent(ctx.getContentPane(), true);
	}
	/**
	 * Print selected panel.
	 * 
	 * Sends the components of the parent pane to the printer.
	 * 
	 */
	public void print(JFrame frameDialog) {
		PrintUtilities.printScrolledComponents(ctx, getParentPane(), frameDialog);
	}

	/**
	 * Replaces any earlier entry for the same key. stateChanged later calls showPaneFromHistory on
	 * this panel by reflection, so the panel needs that public method for the restore to work.
	 */
	public void setHistoryForLastSelectedPane( Object panel, String title, Integer keyKode ) {
		
		HistoryItem hi = new HistoryItem(panel, -1, title);
		this.historyMap.put(keyKode, hi);
	}
	
	/**
	 * stateChanged reads the flag inside an invokeLater runnable, so the flag set during this
	 * press is seen even if the tab selection change fires first.
	 */
	private class TabPaneMouseListener extends MouseAdapter {

		public void mousePressed( MouseEvent e )
		{
			skipCheckForUnsavedChanges = false;
		}
	}
	
	private class TabPaneKeyListener extends KeyAdapter {

		public void keyPressed( KeyEvent e )
		{
			// Only the keys that move between tabs count as user-driven; any other key leaves the
			// flag unchanged.
			if( (e.getKeyCode() == KeyEvent.VK_LEFT) || (e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_NUMPAD4) || (e.getKeyCode() == KeyEvent.VK_NUMPAD6) )
			{
				skipCheckForUnsavedChanges = false;
			}
		}
	
	}
}
