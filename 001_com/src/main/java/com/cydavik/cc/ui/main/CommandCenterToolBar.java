/*
 * Builds the main window's horizontal, fixed toolbar: a row of icon-only buttons split into groups
 * by separators, then a panel that shows the server time. Buttons get their behaviour in one of
 * two ways. Some take the Action of a named item from the context's menu, so they share that
 * item's handler and enabled state. The others carry a CMD_ action command and send their clicks
 * to the main pane, which is their ActionListener. After building its buttons the toolbar
 * registers itself with the shared history, and setViewEnabled later switches the view-related
 * buttons on or off according to user permissions and menu state.
 */
package com.cydavik.cc.ui.main;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.history.HistoryPopupMenu;
import com.cydavik.cc.ui.history.event.HistoryEvent;
import com.cydavik.cc.ui.history.event.HistoryListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.ButtonWithDropDown;
import com.cydavik.cc.ui.utils.formatters.SimpleCalendarFormatter;
import com.cydavik.cc.ui.utils.jcalendar.JClock2;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * Toolbar that owns every button and the clock panel; it also listens to the context's navigation
 * history.
 */
public class CommandCenterToolBar extends JToolBar implements HistoryListener {

    private static final long serialVersionUID = 0L;

    /**
     * Action command strings set on the listener-driven buttons below; the main pane receives them
     * as the command of each ActionEvent.
     */
    public static final String CMD_LOGOUT = "CMD_LOGOUT";
    public static final String CMD_REFRESH = "CMD_REFRESH";
    public static final String CMD_MY_PROFILE = "CMD_MY_PROFILE";
    public static final String CMD_PRINT = "CMD_PRINT";
    public static final String CMD_ADD_USER = "CMD_ADD_USER";
    public static final String CMD_DELETE_USER = "CMD_DELETE_USER";
    public static final String CMD_EXPAND_TREE = "CMD_EXPAND_TREE";
    public static final String CMD_COLLAPSE_TREE = "CMD_COLLAPSE_TREE";
    public static final String CMD_ADD_USER_GROUP = "CMD_ADD_USER_GROUP";
    public static final String CMD_HELP = "CMD_HELP";
    public static final String CMD_DEFAULT_VIEW = "CMD_DEFAULT_VIEW";
    public static final String CMD_CUSTOM_VIEW = "CMD_CUSTOM_VIEW";
    public static final String CMD_HISTORY_BACK = "CMD_HISTORY_BACK";
    public static final String CMD_HISTORY_FORTH = "CMD_HISTORY_FORTH";

    /**
     * Shared application context; supplies icons, the menu whose actions some buttons reuse, the
     * history, the server clock and the user context.
     */
    private CCContext ctx;
    /**
     * Resource bundle cached from the context in the constructor; every tooltip and the clock
     * label are looked up from it.
     */
    private CCResourceBundle resource;
    /**
     * Receives the ActionEvents of the buttons that use CMD_ commands instead of menu actions.
     */
    private CommandCenterMainPane mainPane;

    private JButton btnLogout;
    private JButton btnRefresh;
    private JButton btnMyProfile;
    private JButton btnPrint;
    private JButton btnHelp;
    private JButton btnAddUser;
    private JButton btnDeleteUser;
    private JButton btnAddDevice;
    private JButton btnAddNode;
    private JButton btnMOTDS;
    private JButton btnExpandTree;
    private JButton btnCollapseTree;
    private JButton btnAddUserGroup;
    private JButton btnTopologicalView;
    private JButton btnCustomView;
    /**
     * Back and forth buttons with a drop-down arrow; each opens a HistoryPopupMenu built over the
     * context's history.
     */
    private ButtonWithDropDown btnHistoryBack;
    private ButtonWithDropDown btnHistoryForth;
    /**
     * Server time display, created in initComponents from the context's clock.
     */
    private JClock2 clock;

    /**
     * Requires a context that already has a resource bundle, a menu with the mi_ items named in
     * initComponents, and a history; otherwise construction fails on a null lookup.
     */
    public CommandCenterToolBar(CCContext ctx, CommandCenterMainPane mainPane) {
        super(HORIZONTAL);
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        this.mainPane = mainPane;
        // Not floatable, so the user cannot drag the toolbar out of the window.
        setFloatable(false);
        // Buttons are built before this toolbar registers as a history listener, so any history
        // notification arrives only after the buttons exist.
        initComponents();
        // Register this toolbar as history listener
        ctx.getHistory().addHistoryListener(this);
    }

    /**
     * Every button follows the same recipe: an icon from the context, a help_page client property,
     * either a menu Action or a command plus the main pane as listener, a tooltip, and flat
     * styling. The add calls at the end fix the left-to-right order.
     */
    private void initComponents() {
        // My Profile button
        btnMyProfile = new JButton(ctx.getImageIcon("iconMyProfile.gif"));
        // Stores this button's help anchor as a client property under the key help_page.
        btnMyProfile.putClientProperty("help_page", "toolbar.html#myProfile");
        // setAction ties the button to the menu item's Action, so the button is enabled exactly
        // when that Action is; it also copies the Action's text and tooltip onto the button.
        btnMyProfile.setAction(ctx.getMenu().getMenuItem("mi_my_profile").getAction());
        // Must come after setAction, which has just copied the Action's text onto the button;
        // clearing it leaves an icon-only button.
        btnMyProfile.setText(null);
        // Also must follow setAction, so that this bundle text replaces the tooltip copied from
        // the Action.
        btnMyProfile.setToolTipText(resource.getString("tt_change_profile"));
        btnMyProfile.setOpaque(false);
        // Padding of 5 pixels top and bottom and 6 left and right replaces the look-and-feel
        // border; with the content area unfilled and the button non-opaque, only the icon is drawn
        // over the toolbar background.
        btnMyProfile.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnMyProfile.setFocusPainted(false);
        // Non-focusable, so clicking the button does not take keyboard focus from the component
        // the user was working in.
        btnMyProfile.setFocusable(false);
        btnMyProfile.setContentAreaFilled(false);

        // Print button
        btnPrint = new JButton(ctx.getImageIcon("print_small.gif"));
        btnPrint.putClientProperty("help_page", "toolbar.html#print");
        btnPrint.setAction(ctx.getMenu().getMenuItem("mi_print").getAction());
        btnPrint.setText(null);
        btnPrint.setToolTipText(resource.getString("tt_print"));
        btnPrint.setOpaque(false);
        btnPrint.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnPrint.setFocusPainted(false);
        btnPrint.setFocusable(false);
        btnPrint.setContentAreaFilled(false);

        // Logout button
        btnLogout = new JButton(ctx.getImageIcon("iconLogout.gif"));
        btnLogout.putClientProperty("help_page", "toolbar.html#logout");
        // Logout has no menu Action here; its click goes to the main pane as an ActionEvent whose
        // command is CMD_LOGOUT.
        btnLogout.setActionCommand(CMD_LOGOUT);
        btnLogout.addActionListener(mainPane);
        btnLogout.setToolTipText(resource.getString("tt_logout"));
        btnLogout.setOpaque(false);
        btnLogout.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnLogout.setFocusPainted(false);
        btnLogout.setFocusable(false);
        btnLogout.setContentAreaFilled(false);

        // Add User button
        btnAddUser = new JButton(ctx.getImageIcon("iconUserAdd.gif"));
        btnAddUser.putClientProperty("help_page", "toolbar.html#addUser");
        btnAddUser.setAction(ctx.getMenu().getMenuItem("mi_add_user").getAction());
        btnAddUser.setText(null);
        btnAddUser.setToolTipText(resource.getString("tt_user_add"));
        btnAddUser.setOpaque(false);
        btnAddUser.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnAddUser.setFocusPainted(false);
        btnAddUser.setFocusable(false);
        btnAddUser.setContentAreaFilled(false);

        // Delete User button
        btnDeleteUser = new JButton(ctx.getImageIcon("iconUserDelete.gif"));
        btnDeleteUser.putClientProperty("help_page", "toolbar.html#deleteUser");
        btnDeleteUser.setAction(ctx.getMenu().getMenuItem("mi_delete_user").getAction());
        btnDeleteUser.setText(null);
        btnDeleteUser.setToolTipText(resource.getString("tt_delete_user"));
        btnDeleteUser.setOpaque(false);
        btnDeleteUser.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnDeleteUser.setFocusPainted(false);
        btnDeleteUser.setFocusable(false);
        btnDeleteUser.setContentAreaFilled(false);

        // Add User Group button
        btnAddUserGroup = new JButton(ctx.getImageIcon("iconUserGroupAdd.gif"));
        btnAddUserGroup.putClientProperty("help_page", "toolbar.html#addUserGroup");
        btnAddUserGroup.setAction(ctx.getMenu().getMenuItem("mi_add_user_group").getAction());
        btnAddUserGroup.setText(null);
        btnAddUserGroup.setToolTipText(resource.getString("tt_user_group_add"));
        btnAddUserGroup.setOpaque(false);
        btnAddUserGroup.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnAddUserGroup.setFocusPainted(false);
        btnAddUserGroup.setFocusable(false);
        btnAddUserGroup.setContentAreaFilled(false);

        // Add Device button
        btnAddDevice = new JButton(ctx.getImageIcon("iconDeviceAdd.gif"));
        btnAddDevice.putClientProperty("help_page", "toolbar.html#addDevice");
        btnAddDevice.setAction(ctx.getMenu().getMenuItem("mi_add_device").getAction());
        btnAddDevice.setText(null);
        btnAddDevice.setToolTipText(resource.getString("tt_device_add"));
        btnAddDevice.setOpaque(false);
        btnAddDevice.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnAddDevice.setFocusPainted(false);
        btnAddDevice.setFocusable(false);
        btnAddDevice.setContentAreaFilled(false);

        // Add Node button
        btnAddNode = new JButton(ctx.getImageIcon("iconNodeAdd.gif"));
        btnAddNode.putClientProperty("help_page", "toolbar.html#addNode");
        btnAddNode.setAction(ctx.getMenu().getMenuItem("mi_add_node").getAction());
        btnAddNode.setText(null);
        btnAddNode.setToolTipText(resource.getString("tt_node_add"));
        btnAddNode.setOpaque(false);
        btnAddNode.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnAddNode.setFocusPainted(false);
        btnAddNode.setFocusable(false);
        btnAddNode.setContentAreaFilled(false);

        // Default View button
        btnTopologicalView = new JButton(ctx.getImageIcon("iconDefaultView.gif"));
        btnTopologicalView.putClientProperty("help_page", "toolbar.html#topologicalView");
        // Sends CMD_DEFAULT_VIEW; setViewEnabled decides whether this button is enabled and
        // visible.
        btnTopologicalView.setActionCommand(CMD_DEFAULT_VIEW);
        btnTopologicalView.addActionListener(mainPane);
        btnTopologicalView.setToolTipText(resource.getString("tt_default_view"));
        btnTopologicalView.setOpaque(false);
        btnTopologicalView.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnTopologicalView.setFocusPainted(false);
        btnTopologicalView.setFocusable(false);
        btnTopologicalView.setContentAreaFilled(false);

        // Custom View button
        btnCustomView = new JButton(ctx.getImageIcon("iconCustomView.gif"));
        btnCustomView.putClientProperty("help_page", "toolbar.html#customView");
        // Sends CMD_CUSTOM_VIEW; setViewEnabled controls it together with the default view button.
        btnCustomView.setActionCommand(CMD_CUSTOM_VIEW);
        btnCustomView.addActionListener(mainPane);
        btnCustomView.setToolTipText(resource.getString("tt_custom_view"));
        btnCustomView.setOpaque(false);
        btnCustomView.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnCustomView.setFocusPainted(false);
        btnCustomView.setFocusable(false);
        btnCustomView.setContentAreaFilled(false);

        // MOTDS button
        btnMOTDS = new JButton(ctx.getImageIcon("iconMOTD.gif"));
        btnMOTDS.putClientProperty("help_page", "toolbar.html#motds");
        // Takes its Action from the mi_motd_setup menu item.
        btnMOTDS.setAction(ctx.getMenu().getMenuItem("mi_motd_setup").getAction());
        btnMOTDS.setText(null);
        btnMOTDS.setToolTipText(resource.getString("tt_motds"));
        btnMOTDS.setOpaque(false);
        btnMOTDS.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnMOTDS.setFocusPainted(false);
        btnMOTDS.setFocusable(false);
        btnMOTDS.setFocusable(false);

        // Refresh button
        btnRefresh = new JButton(ctx.getImageIcon("iconRefresh.gif"));
        btnRefresh.putClientProperty("help_page", "toolbar.html#refresh");
        // Refresh, expand and collapse are driven by commands; setViewEnabled turns them on and
        // off together with the view buttons.
        btnRefresh.setActionCommand(CMD_REFRESH);
        btnRefresh.addActionListener(mainPane);
        btnRefresh.setToolTipText(resource.getString("tt_refresh"));
        btnRefresh.setOpaque(false);
        btnRefresh.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnRefresh.setFocusPainted(false);
        btnRefresh.setFocusable(false);
        btnRefresh.setContentAreaFilled(false);

        // ExpandTree button
        btnExpandTree = new JButton(ctx.getImageIcon("iconExpandTree.gif"));
        btnExpandTree.putClientProperty("help_page", "toolbar.html#expandTree");
        btnExpandTree.setActionCommand(CMD_EXPAND_TREE);
        btnExpandTree.addActionListener(mainPane);
        btnExpandTree.setToolTipText(resource.getString("tt_expand_tree"));
        btnExpandTree.setOpaque(false);
        btnExpandTree.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnExpandTree.setFocusPainted(false);
        btnExpandTree.setFocusable(false);
        btnExpandTree.setContentAreaFilled(false);

        // CollapseTree button
        btnCollapseTree = new JButton(ctx.getImageIcon("iconCollapseTree.gif"));
        btnCollapseTree.putClientProperty("help_page", "toolbar.html#collapseTree");
        btnCollapseTree.setActionCommand(CMD_COLLAPSE_TREE);
        btnCollapseTree.addActionListener(mainPane);
        btnCollapseTree.setToolTipText(resource.getString("tt_collapse_tree"));
        btnCollapseTree.setOpaque(false);
        btnCollapseTree.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnCollapseTree.setFocusPainted(false);
        btnCollapseTree.setFocusable(false);
        btnCollapseTree.setContentAreaFilled(false);
        
        // One drop-down arrow icon, used by both history buttons.
        ImageIcon dropDownIcon = ctx.getImageIcon("iconDown.png");

        // History back
        btnHistoryBack = new ButtonWithDropDown(ctx.getImageIcon("iconBack.gif"), dropDownIcon);
        btnHistoryBack.putClientProperty("help_page", "toolbar.html#historyBack");
        // The popup for the back button is built with true; the forth popup below uses false over
        // the same history object.
        HistoryPopupMenu menu = new HistoryPopupMenu(ctx.getHistory(), true);
        btnHistoryBack.setMenu(menu);
        btnHistoryBack.setActionCommand(CMD_HISTORY_BACK);
        btnHistoryBack.addActionListener(mainPane);
        btnHistoryBack.setToolTipText(resource.getString("tt_back_button"));
        btnHistoryBack.setOpaque(false);
        // Starts enabled only if the history already has a back entry when the toolbar is built.
        btnHistoryBack.setEnabled(ctx.getHistory().hasBack());
        // Unlike the plain buttons it keeps its own border and content area; only focus is turned
        // off.
        btnHistoryBack.setFocusable(false);

        // History Forth
        btnHistoryForth = new ButtonWithDropDown(ctx.getImageIcon("iconForth.gif"), dropDownIcon);
        btnHistoryForth.putClientProperty("help_page", "toolbar.html#historyForth");
        // Same construction as the back popup but with false, for the forth button.
        menu = new HistoryPopupMenu(ctx.getHistory(), false);
        btnHistoryForth.setMenu(menu);
        btnHistoryForth.setActionCommand(CMD_HISTORY_FORTH);
        btnHistoryForth.addActionListener(mainPane);
        btnHistoryForth.setToolTipText(resource.getString("tt_forth_button"));
        btnHistoryForth.setOpaque(false);
        // Starts enabled only if a forth entry exists at construction time.
        btnHistoryForth.setEnabled(ctx.getHistory().hasForth());
        btnHistoryForth.setFocusable(false);

        // Help button
        btnHelp = new JButton(ctx.getImageIcon("iconHelp.gif"));
        btnHelp.putClientProperty("help_page", "toolbar.html#help");
        btnHelp.setAction(ctx.getMenu().getMenuItem("mi_help").getAction());
        btnHelp.setText(null);
        btnHelp.setToolTipText(resource.getString("tt_help"));
        btnHelp.setOpaque(false);
        btnHelp.setBorder(new EmptyBorder(5, 6, 5, 6));
        btnHelp.setFocusPainted(false);
        btnHelp.setFocusable(false);
        btnHelp.setContentAreaFilled(false);
        
        // Clock
        JPanel pnlClock = new JPanel();
        pnlClock.setLayout(new GridBagLayout());
        // The panel copies the toolbar background; setOpaque(false) below means the toolbar paints
        // behind it anyway.
        pnlClock.setBackground(this.getBackground());
        // "HH:mm" gives 24-hour hours and minutes, for example 14:05, and the formatter is told to
        // append the time zone's GMT offset.
        SimpleCalendarFormatter simpleCalendarFormatter = new SimpleCalendarFormatter("HH:mm");
        simpleCalendarFormatter.setAddTimeZoneGMTOffset(true);
        // Reads from the context's clock, with TimeMeasure.SECOND passed as the clock's time unit.
        clock = new JClock2(ctx.getCcClock(), TimeMeasure.SECOND, simpleCalendarFormatter);

        // The label sits in column 0 with weightx 1, so it takes all spare width; its SOUTHEAST
        // anchor pushes its text against the clock. Its right inset is 0 so label and time sit
        // close together.
        pnlClock.add(new JLabel(resource.getString("lbl_server_time")), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 0), 0, 0));
        // The clock sits in column 1 with weightx 0, so it keeps its natural width; a 4-pixel
        // right inset keeps it off the toolbar's edge.
        pnlClock.add(clock, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
        // Asks for a width of 2000 pixels while keeping the height the layout computed, so the
        // panel claims the toolbar's leftover width and the right-anchored time ends up at the far
        // right.
        pnlClock.setPreferredSize(new Dimension(2000, (int) pnlClock.getPreferredSize().getHeight()));
        pnlClock.setOpaque(false);
        // Bold 14-point font derived from the toolbar's own font; it is applied after the clock
        // has been created.
        clock.setFont(getFont().deriveFont(Font.BOLD, 14.0f));
        
        // Group buttons together
        add(btnMyProfile);
        add(btnPrint);
        add(btnLogout);
        // Each separator is 2 pixels wide and 18 pixels high.
        addSeparator(new Dimension(2, 18));
        add(btnAddUser);
        add(btnDeleteUser);
        add(btnAddUserGroup);
        addSeparator(new Dimension(2, 18));
        add(btnAddDevice);
        add(btnAddNode);
        add(btnTopologicalView);
        add(btnCustomView);
        addSeparator(new Dimension(2, 18));
        add(btnMOTDS);
        addSeparator(new Dimension(2, 18));
        add(btnRefresh);
        add(btnExpandTree);
        add(btnCollapseTree);
        addSeparator(new Dimension(2, 18));
        add(btnHelp);
        add(pnlClock);
    }

    /**
     * Called for each history change once the constructor has registered this toolbar; the body
     * ignores the event.
     */
    @Override
    public void historyChanged(HistoryEvent he) {
    }
    
    /**
     * Picks one of three cases, in order. If a user context exists and the user is logged in
     * without permissions, the five view buttons are disabled whatever state says. Otherwise, if
     * state is true, all five are enabled. Otherwise only the two view buttons change, based on
     * the menu items mi_node_custom_view and mi_device_custom_view, while refresh, expand and
     * collapse keep their current state. A null user context skips the permission check.
     */
    protected void setViewEnabled(boolean state) {
        if (ctx.getUserContext() != null &&
        	ctx.getUserContext().isUserLoggedWithNoPermissions())   {
        	// If the user is logged in without permissions, don't enable any view button
            btnTopologicalView.setEnabled(false);
            // This case changes enabled state only; visibility stays as it was.
            btnCustomView.setEnabled(false);
            btnRefresh.setEnabled(false);
            btnCollapseTree.setEnabled(false);
            btnExpandTree.setEnabled(false);
        
        } else if (state) {
            // Enables the buttons but does not change visibility, so a view button hidden by the
            // last branch stays hidden here.
            btnTopologicalView.setEnabled(true);
            btnCustomView.setEnabled(true);
            btnRefresh.setEnabled(true);
            btnCollapseTree.setEnabled(true);
            btnExpandTree.setEnabled(true);
           
        } else {
            // A button is enabled if either menu item is enabled. Example: node item enabled and
            // device item disabled gives true, so the default view button is enabled.
            boolean enableTopological = (ctx.getMenu().getMenuItem("mi_node_custom_view").isEnabled() || ctx.getMenu().getMenuItem("mi_device_custom_view").isEnabled());
            btnTopologicalView.setEnabled(enableTopological);
            // Visibility follows the same rule: the button is shown if either menu item is
            // visible, and hidden only when both are hidden.
            boolean showTopological = (ctx.getMenu().getMenuItem("mi_node_custom_view").isVisible() || ctx.getMenu().getMenuItem("mi_device_custom_view").isVisible());
            btnTopologicalView.setVisible(showTopological);
            // Same rule and same two menu items as for the default view button, so in this branch
            // the two buttons always end up with the same enabled state.
            boolean enableCustom = (ctx.getMenu().getMenuItem("mi_node_custom_view").isEnabled() || ctx.getMenu().getMenuItem("mi_device_custom_view").isEnabled());
            btnCustomView.setEnabled(enableCustom);
            // Likewise shown if either item is visible. Example: node item hidden and device item
            // visible gives true, so both view buttons stay on screen.
            boolean showCustom = (ctx.getMenu().getMenuItem("mi_node_custom_view").isVisible() || ctx.getMenu().getMenuItem("mi_device_custom_view").isVisible());
            btnCustomView.setVisible(showCustom);
        }
    }
}
