/*
 * Defines string constants for the application's menus, mostly as MENU_ and MNEM_ pairs that share
 * a suffix, such as MENU_SESSION with MNEM_SESSION, and each value is the field name in lower
 * case. As compile-time constants they are copied into any class that reads them, so a changed
 * value needs those classes recompiled.
 */
package com.cydavik.cc.ui.resources;

public class CCConstantsMenu {
	public static final String MENU_SESSION = "menu_session";
	public static final String MNEM_SESSION = "mnem_session";

	public static final String MENU_USERS = "menu_users";
	public static final String MNEM_USERS = "mnem_users";

	public static final String MENU_DEVICES = "menu_devices";
	public static final String MNEM_DEVICES = "mnem_devices";

	public static final String MENU_NODES = "menu_nodes";
	public static final String MNEM_NODES = "mnem_nodes";

	public static final String MENU_CHANGE_VIEW = "menu_change_view";
	public static final String MNEM_CHANGE_VIEW = "mnem_change_view";

	public static final String MENU_PORT_MANAGER = "menu_port_manager";
	public static final String MNEM_PORT_MANAGER = "mnem_port_manager";

	public static final String MENU_DEVICE_MANAGER = "menu_device_manager";
	public static final String MNEM_DEVICE_MANAGER ="mnem_device_manager";

	public static final String MENU_ASSOCIATIONS = "menu_associations";
	public static final String MNEM_ASSOCIATIONS = "mnem_associations";

	public static final String MENU_REPORTS = "menu_reports";
	public static final String MNEM_REPORTS = "mnem_reports";

	/**
	 * MNEM_REPORTS_DEVICES has no MENU_ partner in this class, unlike the pairs around it.
	 */
	public static final String MNEM_REPORTS_DEVICES = "mnem_reports_devices";

	public static final String MENU_SETUP = "menu_setup";
	public static final String MNEM_SETUP = "mnem_setup";

	public static final String MENU_WINDOW = "menu_window";
	public static final String MNEM_WINDOW = "mnem_window";

	public static final String MENU_VIEW = "menu_view";
	public static final String MNEM_VIEW = "mnem_view";

	public static final String MENU_HELP = "menu_help";
	public static final String MNEM_HELP = "mnem_help";

	public static final String MENU_PORT_SORTING_OPTIONS = "menu_port_sorting_options";
	public static final String MNEM_PORT_SORTING_OPTIONS = "mnem_port_sorting_options";

	/**
	 * Node sort, node chat and node view changes each have their own pair, separate from
	 * MENU_CHANGE_VIEW and MENU_PORT_SORTING_OPTIONS above.
	 */
	public static final String MENU_NODE_SORT = "menu_node_sort";
	public static final String MNEM_NODE_SORT = "mnem_node_sort";

	public static final String MENU_NODE_CHAT = "menu_node_chat";
	public static final String MNEM_NODE_CHAT = "mnem_node_chat";

	public static final String MENU_CHANGE_NODE_VIEW = "menu_change_node_view";
	public static final String MNEM_CHANGE_NODE_VIEW = "mnem_change_node_view";

	/**
	 * The guided-setup keys list all three MENU_ entries before their MNEM_ partners; the modifier
	 * order public final static means the same as public static final.
	 */
	public final static String MENU_GUIDED_SETUP_SETUP = "menu_guided_setup_setup";
	public final static String MENU_GUIDED_SETUP_VIEW = "menu_guided_setup_view";
	public final static String MENU_GUIDED_SETUP_HELP = "menu_guided_setup_help";

	public final static String MNEM_GUIDED_SETUP_SETUP = "mnem_guided_setup_setup";
	public final static String MNEM_GUIDED_SETUP_VIEW = "mnem_guided_setup_view";
	public final static String MNEM_GUIDED_SETUP_HELP = "mnem_guided_setup_help";

	/**
	 * MENU_GROUPS and MENU_GUIDED_TASKS have no MNEM_ partner here, and
	 * MNEM_NODE_BOOKMARK_INTERFACE on the next line has no MENU_ partner.
	 */
	public final static String MENU_GROUPS = "menu_groups";
	public final static String MNEM_NODE_BOOKMARK_INTERFACE = "mnem_node_bookmark_interface";

	public final static String MENU_GUIDED_TASKS = "menu_guided_tasks";
	public static final String MENU_CONFIGURATION = "menu_configuration";
	public static final String MNEM_CONFIGURATION = "mnem_configuration";

}
