package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;

import java.util.List;

/**
 * This command is used to request a list of user settings based on a list of names.
 */
public class GetUserSettingsCommand extends AbstractUserOwned implements Command {
	
	// List of all user settings keys
	public static final String KEY_FONT_SIZE = "fontSize";
	/**
	 * Keys name settings that callers put in the settings-name list; a changed value stops
	 * matching any setting already stored under the old key.
	 */
	public static final String KEY_SHOW_UNSAVED_CHANGES_WARNING = "showUnsavedChangesWarning";
	public static final String KEY_SEARCH_PREFERENCE = "searchPreference";
    public static final String KEY_USER_LOCALE = "userLocale";
	
	// List of possible values of KEY_SEARCH_PREFERENCE
	public static final String VALUE_SEARCH_PREFERENCE_MATCH = "find_matching_string";
	/**
	 * Only these two strings are defined as values for KEY_SEARCH_PREFERENCE.
	 */
	public static final String VALUE_SEARCH_PREFERENCE_FILTER = "filter_by_results";
	
    // Key of the default HTML node list and its possible values
    public static final String KEY_DEFAULT_HTML_NODE_LIST = "defaultHTMLNodeList";
    /**
     * Int codes for the default node list setting: 0 for all, 1 for favourite, 2 for recent.
     */
    public static final int VALUE_DEFAULT_NODE_LIST_ALL = 0;
    public static final int VALUE_DEFAULT_NODE_LIST_FAVOURITE = 1;
    public static final int VALUE_DEFAULT_NODE_LIST_RECENT = 2;
    
    private static final long serialVersionUID = -4790606977861340306L;
	
    /** Contains a list of names (as Strings) of desired settings. */
    private List lstSettingsNames;
    
    /**
     * Getter for list of property names
     * 
     * @return a collection of names of properties desired for retrieval. 
     */
    public List getSettingsNames() {
        // Returns the held list itself, not a copy, and gives null until a setter call.
        return this.lstSettingsNames;
    }
  
    /**
     * Setter for list of property names.
     * @param lstSettingsNames the list of strings with property names
     */
    public void setSettingsNames(List lstSettingsNames) {
        this.lstSettingsNames = lstSettingsNames;
    }

}
