/*
 * Holds static final constants for Swing GUI code: HTML fragments for building label text, size
 * and length limits, sort codes, shared Insets, millisecond spans and string keys. There are no
 * methods and no state beyond these fields. The primitive and String fields are compile-time
 * constants that javac copies into each class that reads them, so a changed value reaches a caller
 * only once that caller is recompiled.
 */
package com.cydavik.cc.ui.resources;

import java.awt.Insets;

/**
 * This class contains any constants needed within GUIs.
 * 
 *
 */
public class CCConstantsGUI {
	
	public static final boolean DEBUG = false;
	/**
	 * These fragments are concatenated into component text. For example, HTML_OPEN + BOLD_OPEN +
	 * "Port" + BOLD_CLOSE + COLON + HTML_CLOSE gives "<html><b>Port</b>:</html>". Swing renders
	 * text that begins with "<html>" as HTML, so NEW_LINE breaks a line only inside such text.
	 */
	public static final String HTML_OPEN = "<html>";
	public static final String HTML_CLOSE = "</html>";
	public static final String BOLD_OPEN = "<b>";
	public static final String BOLD_CLOSE = "</b>";
	public static final String NEW_LINE = "<br>";
	public static final String COLON = ":";
	public static final String EMPTY_STRING = "";
	public static final String ASTERISK_STRING = "*";
	public static final String BLANK_SPACE = " ";
	public static final String DOT = ".";
	/**
	 * These match what Boolean.toString returns, so Boolean.parseBoolean(TRUE) is true and
	 * Boolean.parseBoolean(FALSE) is false.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	
	public static final int CYDAVIK_BANNER_HEIGHT = 36;
	
	public static final int DEFAULT_DIALOG_WINDOW_WIDTH = 450;
	public static final int DEFAULT_DIALOG_WINDOW_HEIGHT = 100;

	public static final int MAX_LOGO_WIDTH = 998;
	public static final int MAX_LOGO_HEIGHT = 170;
	
	public static final int STRING_LENGTH = 32;
	public static final int STRING_LENGTH_64 = 64;
	public static final int STRING_LENGTH_255 = 255;
    public static final int STRING_LENGTH_1024 = 1024;
	public static final int STRING_LENGTH_NODE_NAME_64 = 64;
	public static final int STRING_LENGTH_NODE_NAME = 32;
	public static final int STRING_LENGTH_PORT_NAME = 64;
	public static final int STRING_LENGTH_DEVICE_NAME = 32;
	public static final int SX_3_1_DEVICE_NAME_MAX_LENGTH = 32;
	public static final int KX_2_DEVICE_NAME_MAX_LENGTH = 32;
	public static final int KSX_2_DEVICE_NAME_MAX_LENGTH = 32;
	public static final int KX2_101_DEVICE_NAME_MAX_LENGTH = 32;
	public static final int DESCRIPTION_LENGTH = 250;
	public static final int NODE_DESCRIPTION_MAX_LENGTH = 160;
	public static final int DEVICE_DESCRIPTION_MAX_LENGTH = 160;
	public static final int INTERFACE_NAME_MAX_LENGTH = 64;;

	/**
	 * The sort codes 0, 1 and 2 must stay distinct, because code comparing an int against them
	 * cannot tell two equal codes apart.
	 */
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_STATUS = 1;
	public static final int SORT_BY_NUMBER = 2;
	
	public static final String POWER_IQ_WS_PORT = "443";

	/**
	 * Insets exposes public mutable fields and these are single shared instances, so a caller that
	 * changes top, left, bottom or right changes them for every other user.
	 */
	public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);
	public static final Insets ALL_2_INSETS = new Insets(2, 2, 2, 2);
	
	public static final double DEFAULT_SECONDARY_WINDOWS_SIZE = 0.9;

	/**
	 * 30 × 60 × 1000 = 1,800,000, so this is thirty minutes in milliseconds.
	 */
	public static final long MINUTES_THIRTY = 1800000L;

	/**
	 * 5 × 60 × 1000 = 300,000 milliseconds.
	 */
	public static final long MINUTES_FIVE = 300000L;
	
	/**
	 * Each key's value is identical to its constant name. The keys must stay distinct from one
	 * another, since code comparing values cannot separate two keys that hold the same string.
	 */
	public static final String GUI_SAVE_COMPONENT_STATE = "GUI_SAVE_COMPONENT_STATE";		
	public static final String GUI_IGNORE_SELECTION_CHANGES = "GUI_IGNORE_SELECTION_CHANGES";	
	public static final String GUI_MANAGED_STATE_COMPONENTS = "GUI_MANAGED_STATE_COMPONENTS";	
	public static final String GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL = "GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL";					
	public static final String GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT";			
	public static final String GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT";	
	public static final String GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT";
	public static final String GUI_DONOT_SAVE_COMPONENTS_STATE = "GUI_DONOT_SAVE_COMPONENTS_STATE";
	
}
