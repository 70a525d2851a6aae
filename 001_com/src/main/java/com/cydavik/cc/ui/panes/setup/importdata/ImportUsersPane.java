/*
 * Lets an operator load a CSV file of user groups and users, check it, and send it to the server.
 * postInitComponents puts a "groups" root and a "users" root into the shared tree model. The
 * Validate action parses the file against a mapping, sorts the records into one collection per
 * record type, and removes each record that fails a rule, adding an ErrorMessage for it. It then
 * fills the error table and the tree. The Import action sends the remaining collections to
 * UserAccess.importUsers and keeps the collections the server returns, which addTreeItem uses to
 * mark each node as imported or failed. clearPanel resets every collection, the flags and the
 * views between runs.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.AdModule;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Member;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Permission;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Policy;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.User;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.UserGroup;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.UserAccess;
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.renderers.CategoryTreeCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * Import Users
 */
public class ImportUsersPane extends ImportPane {

	/**
	 *	Tree with data
	 */
	protected JTree trUsers;

	/**
	 * Users root node
	 */
	private DefaultMutableTreeNode usersNode;

	/**
	 * User Groups root node
	 */
	private DefaultMutableTreeNode userGroupsNode;
	
	/**
	 *	Collection of UserGroup objects in csv file
	 */
	private Collection collUserGroups;

	/**
	 *	Collection of Permission objects in csv file
	 */
	private Collection collPermissions;

	/**
	 *	Collection of Policy objects in csv file
	 */
	private Collection collPolicies;

	/**
	 *	Collection of ADModule objects in csv file
	 */
	private Collection collAdModules;

	/**
	 *	Collection of Member objects in csv file
	 */
	private Collection collMembers;

	/**
	 *	Collection of User objects in csv file
	 */
	private Collection collUsers;

	/**
	 *	Collection of ErrorMessage objects produced during validation and import
	 */
	private Collection collErrors;

	/**
	 *	Collection of String objects. These values represent user group names which already exist in system.
	 */
	private Collection collExistUserGroups;

	/**
	 *	Collection of UserGroup objects which have been imported
	 */
	private Collection collImportedUserGroups;

	/**
	 *	Collection of Permission objects which have been imported
	 */
	private Collection collImportedPermissions;

	/**
	 *	Collection of Policy objects which have been imported
	 */
	private Collection collImportedPolicies;

	/**
	 *	Collection of AdModule objects which have been imported
	 */
	private Collection collImportedAdModules;

	/**
	 *	Collection of Member objects which have been imported
	 */
	private Collection collImportedMembers;

	/**
	 *	Collection of User objects which have been imported
	 */
	private Collection collImportedUsers;

	// Strong password settings
	private boolean strongPasswordRequired;
	/**
	 * Set by getStrongPasswordSetting. It falls back to MAX_LENGTH_USER_PASSWORD (16) when no
	 * configuration comes back or when the stored value is missing or not a number.
	 */
	private int strongPasswordMaxLength;
	private boolean strongPasswordContainsLowerCase;
	private boolean strongPasswordContainsUpperCase;
	private boolean strongPasswordContainsNumber;
	private boolean strongPasswordContainsSpecialChar;
	/**
	 * Readable list of the character kinds a strong password must contain, built from resource
	 * strings. It is placed into the error text shown when a password lacks one of them.
	 */
	private StringBuffer strongPassMessage;


	/**
	 * Each pattern is a character class with a "+" suffix. They are compiled again on every call
	 * to getStrongPasswordSetting and used only in the strong-password branch of user validation.
	 */
	private Pattern lowerCasePattern;
	private Pattern upperCasePattern;
	private Pattern numberPattern;
	private Pattern specialCharPattern;
	
	/**
	 * Passed as message arguments to the title, the import status text and the invitation text.
	 */
	private static final String USERGROUPS = "User Groups";
	private static final String USERS = "Users";

    /**
     * Applied only to users with local authentication, after the shared name checks.
     */
    private static final int MIN_LENGTH_USER_NAME = 4;
    /**
     * Defaults for the non-strong password length range, kept when the configuration lookup
     * returns no map.
     */
    private static final int MIN_LENGTH_USER_PASSWORD = 6;
    private static final int MAX_LENGTH_USER_PASSWORD = 16;
    /**
     * Lower bound for strong passwords, fixed in code. The upper bound comes from configuration.
     */
    private static final int MIN_LENGTH_STRONG_PASSWORD = 8;
    private static final int MAX_PASSWORD_EXPIRATION_DAY = 365;
    private static final int MIN_PASSWORD_EXPIRATION_DAY = 1;
   
    /**
     * Configuration keys sent to the configuration access. Flag values come back as strings and go
     * through Boolean.valueOf, so anything other than "true" (in any case), including a missing
     * value, reads as false.
     */
    public final static String STRONG_PASSWORD_CHECK = "STRONG_PASSWORD_CHECK";
    public final static String STRONG_PASSWORD_MAX_LENGTH = "STRONG_PASSWORD_MAX_LENGTH";
    public final static String STRONG_PASSWORD_EXPIRATION_FREQUENCY= "STRONG_PASSWORD_EXPIRATION_FREQUENCY";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_NUMBER = "STRONG_PASSWORD_MUST_CONTAIN_NUMBER";
    public final static String STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR";

	/**
	 * Default constructor
	 *
	 * @param ctx CCContext object which provides access to context information
	 */
	public ImportUsersPane(CCContext ctx) {
		super(ctx);
		// Key the help system reads to open the page for this pane.
		putClientProperty("help_page", "importUsers.html");
	}

	/**
	 * Overloaded method from Abstract GUI
	 */
	public void postInitComponents() {
		// The groups root goes in at index 0 and the users root at index 1, so groups are listed
		// above users. rootNode and trModel come from the base pane.
		userGroupsNode = new DefaultMutableTreeNode(resource.getString("tree_usergroups_root"));
		trModel.insertNodeInto(userGroupsNode, rootNode, 0);
		usersNode = new DefaultMutableTreeNode(resource.getString("tree_users_root"));
		trModel.insertNodeInto(usersNode, rootNode, 1);

		// The tree shares trModel with every insert in this class. Because the root is hidden, the
		// two category nodes appear as top-level entries.
		trUsers = new JTree(trModel);
		trUsers.putClientProperty("help_page", "importUsers.html#categories");
		trUsers.setCellRenderer(new CategoryTreeCellRenderer());
		trUsers.setShowsRootHandles(true);
		trUsers.setRootVisible(false);
		final JScrollPane jspTrUsers = new JScrollPane(trUsers);
		jspTrUsers.setPreferredSize(new Dimension(100, 200));
		// Row 1 of pnlActions with weight 1.0 in both directions and BOTH fill, so the tree takes
		// any extra space in the panel.
		pnlActions.add(jspTrUsers, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		tfFile.putClientProperty("help_page", "importUsers.html#file");
		btnBrowse.putClientProperty("help_page", "importUsers.html#browseButton");
		trUsers.putClientProperty("help_page", "importUsers.html#categories");
		tblErrors.putClientProperty("help_page", "importUsers.html#errors");
		btnValidate.putClientProperty("help_page", "importUsers.html#validateButton");
		btnImport.putClientProperty("help_page", "importUsers.html#importButton");
		btnSave.putClientProperty("help_page", "importUsers.html#saveButton");
		btnClose.putClientProperty("help_page", "importUsers.html#closeButton");
	}

	/**
	 * Overloaded method from Abstract GUI file
	 */
	protected void postExecute(Object obj) {
        // Sets the flag and hands the result to the base pane. Then it empties the file field and,
        // through clearPanel, every parsed collection, the table and the tree, so the next file
        // starts from nothing.
        shouldShowPanel = true;
        super.postExecute(obj);
        tfFile.setText("");
        // remove parsed data
        clearPanel();
	}

	/**
	 * Overloaded method from AmstractPane
	 *
	 * @return title as string
	 */
	public String getTitle() {
		return resource.getMessage("main_import", new String[]{USERS, USERGROUPS});
	}

	/**
	 * Listen click on save, cancel buttons
	 *
	 * @param ae Action Event object
	 */
	public void actionPerformed(ActionEvent ae) {
		// CMD_SAVE writes the error report to a file the operator picks. CMD_CLOSE hides the pane,
		// asking first if there is data that has not been imported.
		final String cmd = ae.getActionCommand();
		//если нажато Сохранить
        if (cmd.equals("CMD_SAVE")) {
            // The report text is built before a file is chosen, from every ErrorMessage gathered
            // so far, parse, validation and server errors alike.
            final String data = ManageReportsUtil.getImportReportFromRecord((List) collErrors, ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            boolean error = false;
            // A null name from the chooser skips writing and shows no message.
            if (fileName != null) {
                // Wait cursor for the write. Each of the three caught failures falls through to
                // the reset below.
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    // The writer is created for the chosen name and the context locale. The whole
                    // report is written in one call and then closed.
                    final OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    osw.write(data);
                    osw.close();
                }
                catch (FileNotFoundException fnfe) {
                   error = true;;
                }
                catch (SecurityException se) {
                   error = true;;
                }
                catch (IOException ioe) {
                   error = true;;
                }
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // A single generic dialog covers file-not-found, security and I/O failures alike.
                if (error) {
                    JOptionPane.showMessageDialog(this, resource.getString("msg_writing_reports_data_error"),
                        resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (cmd.equals("CMD_CLOSE")) {
			//если нажато закрыть
			if (btnImport.isEnabled()) {
				//показываем всплывающее окно с просьбой сохранить
				int isSaveRequired = 0;
				// A YES answer hides the pane. Any other answer leaves it open with its data
				// intact.
				isSaveRequired = GUIUtils.showDialog(resource.getString("msg_attention"), resource
						.getString("msg_unimported_warning"), JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION, ctx, this);

				//если не нужно, закрываем
				if (isSaveRequired == JOptionPane.YES_OPTION) {
					hidePane();
				}
			} else {
				hidePane();
			}
		}

	}

	/**
	 * Show imported data in tree on the left side
	 */
	private void refreshTree() {
		// The tree is rebuilt from scratch on every call (after validation and again after
		// import). Clearing the two roots first keeps nodes from being duplicated.
		userGroupsNode.removeAllChildren();
		usersNode.removeAllChildren();
		DefaultMutableTreeNode node;

		// add user groups
		for (Iterator it = collUserGroups.iterator(); it.hasNext();) {
			UserGroup usergroup = (UserGroup) it.next();
			node = addTreeItem(usergroup.getGroupName() + ", " + usergroup.getDescription(), usergroup,
					collImportedUserGroups, userGroupsNode);
			addTreeItemToUserGroup(usergroup.getGroupName(), node);
		}
		
		// add those Existing user groups
		for (Iterator it = collExistUserGroups.iterator(); it.hasNext();) {
			final String userGroupName = (String)it.next();
			node = addTreeItem(userGroupName, userGroupName, collExistUserGroups, userGroupsNode);
			addTreeItemToUserGroup(userGroupName, node);
		}

		// add users
		for (Iterator it = collUsers.iterator(); it.hasNext();) {
			User user = (User) it.next();
			node = addTreeItem(user.getUserName() + ", Group - " + user.getGroupName(), user, collImportedUsers,
					usersNode);
			addTreeItem(user.getUserFullName() + ", " + user.getEmail() + ", " + user.getPhoneNumber() + ", loginEnabled - "
					+ user.getLoginEnabled() + ", remoteAuthentication - " + user.getRemoteAuthentication()
					+ ", forceChangePasswordPeriodically - " + user.getForceChangePassword()
					+ ", ExpirationPeriod - " + user.getExpirationPeriod()
					, user, collImportedUsers, node);
		}

		// reload tells the tree about the structural changes made through removeAllChildren.
		trModel.reload();
		//let's make all nodes of tree expanded
		for (int row = 0; row < trUsers.getRowCount(); row++) {
			trUsers.expandRow(row);
		}
	}
	
	/*
	 * Check if the user group name exist or not
	 * but the user group is not in current file
	 */
	private void isExistUserGroup(String groupName) {
		boolean foundUserGroup = false;
		Iterator userGroupsIterator = collUserGroups.iterator();
		while (userGroupsIterator.hasNext()) {
			UserGroup usergroup = (UserGroup) userGroupsIterator.next();
			if(usergroup.getGroupName().equals(groupName)) {
				foundUserGroup = true;
				break;
			}
			else
				continue;
		}
		
		if (!foundUserGroup) {
			boolean needAdd = true;
			// add loop to see if this group name is already in the list
			Iterator existUserGroupIt = collExistUserGroups.iterator();
			while (existUserGroupIt.hasNext()) {
				final String existUserGroupName = (String)existUserGroupIt.next();
				if (existUserGroupName.equals( groupName)) {
					needAdd = false;
					break;
				}
			}
			if (needAdd) {
				collExistUserGroups.add(groupName);
			}
		} else {
			return;
		}
	}

	/*
	 * Add tree items into user groups nodes
	 *
	 * @param	groupName the user group name added into panel
	 * @param	node the node for user group name is created before
	 */
	private void addTreeItemToUserGroup(String groupName, DefaultMutableTreeNode node) {
		// add permissions
		for (Iterator it = collPermissions.iterator(); it.hasNext();) {
			Permission permission = (Permission) it.next();
			if (permission.getGroupName().equals(groupName)) {
				// The label lists the eight permission flags in a fixed order, each followed by ",
				// ".
				addTreeItem("Permission - " + permission.getSetup() + ", " + permission.getConfigUpgrade() + ", "
						+ permission.getDevicePortNodeMnt() + ", " + permission.getUserMnt() + ", "
						+ permission.getUserSecurity() + ", " + permission.getOobAccess() + ", "
						+ permission.getIbaAccess() + ", " + permission.getPowerControl() + ", ", permission,
						collImportedPermissions, node);
			}
		}

		// add policies
		for (Iterator it = collPolicies.iterator(); it.hasNext();) {
			Policy policy = (Policy) it.next();
			if (policy.getGroupName().equals(groupName)) {
				addTreeItem("Policy - " + policy.getPolicy(), policy, collImportedPolicies, node);
			}
		}

		// add adModules
		for (Iterator it = collAdModules.iterator(); it.hasNext();) {
			AdModule adModule = (AdModule) it.next();
			if (adModule.getGroupName().equals(groupName)) {
				addTreeItem("AdModule - " + adModule.getAdModule(), adModule, collImportedAdModules, node);
			}
		}

		// add Members
		for (Iterator it = collMembers.iterator(); it.hasNext();) {
			Member member = (Member) it.next();
			if (member.getGroupName().equals(groupName)) {
				addTreeItem("Group Member - " + member.getUserName(), member, collImportedMembers, node);
			}
		}
	}

	/**
	 * Overloaded method from AbstractGUI pane
	 *
	 * @param	title tree node title
	 * @param	obj Object associated with this tree node.
	 * @param	importedItems Collection of objects, representing imported data
	 * @param	parent parent tree node
	 * @return	Created tree node
	 */
	protected DefaultMutableTreeNode addTreeItem(String title, Object obj, Collection importedItems,
			DefaultMutableTreeNode parent) {
		// States are set only once the file has been imported, so before import every node keeps
		// ImportTreeItem's default state. After import, an object found in importedItems (by
		// contains, that is, equals) is marked imported. Anything else, including every item when
		// importedItems is null, is marked as an error.
		final ImportTreeItem item = new ImportTreeItem(title);
		if (isFileImported()) {
			if (importedItems != null && importedItems.contains(obj)) {
				item.setState(ImportTreeItem.STATE_IMPORTED);
			} else {
				item.setState(ImportTreeItem.STATE_ERROR);
			}
		}
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// The node is inserted through the model at the end of parent's children, so the model's
		// listeners are notified of the insert.
		trModel.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}

	/**
	 * Populate table by errors from collErrors collection
	 */
	private void populateErrors() {
		// The table always holds exactly the contents of collErrors. This method only ever enables
		// Save; clearPanel is what disables it again.
		tblModel.clear();
		for (Iterator it = collErrors.iterator(); it.hasNext();) {
			ErrorMessage error = (ErrorMessage) it.next();
			tblModel.add(error);
		}
		tblModel.fireTableDataChanged();
		if (collErrors.size() > 0) {
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Overloaded method from AbstractGUI pane
	 */
	public void clearPanel() {
		// Puts the pane back to its empty state. Buttons are disabled and the validated and
		// imported flags cleared. Each source collection is replaced with an empty list so
		// refreshTree and the validators can iterate without null checks.
		btnSave.setEnabled(false);
		btnImport.setEnabled(false);
		setFileValidated(false);
		setFileImported(false);
		collUserGroups = new ArrayList();
		collPermissions = new ArrayList();
		collPolicies = new ArrayList();
		collAdModules = new ArrayList();
		collMembers = new ArrayList();
		collUsers = new ArrayList();
		collErrors = new ArrayList();
		collExistUserGroups = new ArrayList();
		// Dropping the imported results sends addTreeItem into its null branch for these types
		// until a new import stores fresh collections.
		collImportedUserGroups = null;
		collImportedPermissions = null;
		collImportedUsers = null;

		// remove data from table and  tree
		tblModel.clear();
		tblModel.fireTableDataChanged();
		userGroupsNode.removeAllChildren();
		usersNode.removeAllChildren();
		trModel.reload();
	}

	/**
	 * Create action for validate button but AbstractUser
	 *
	 * @return Validate action
	 */
	protected AbstractAction createValidateAction() {
		// Factory hook the base pane uses to get the Validate button's action.
		return new ValidateUserHeavyAction();
	}

	/**
	 * Create action for Import button but AbstractUser
	 *
	 * @return Import action
	 */
	protected AbstractAction createImportAction() {
		// Factory hook the base pane uses to get the Import button's action.
		return new ImportUserHeavyAction();
	}

	/**
	 * Inner class for Validate button action
	 */
	private class ValidateUserHeavyAction extends CCProgressAction implements Validator {
		/**
		 * Create an action with the specified name.
		 */
		public ValidateUserHeavyAction() {
			super(ImportUsersPane.this.ctx, resource.getString("btn_validate"));
		}

		/**
		 * overloaded method from CCProgressAction used for status bar during validate action
		 *
		 * @return Status bar text message
		 */
		protected String getStatusMessage() {
			return resource.getString("stm_validate");
		}

		/**
		 * Execute method for validate button
		 *
		 * @return Boolean.TRUE if validation has been completed, in this case import can be started;
		 *			String object for user friendly errors messages 
		 */
		protected Object execute() {
			// The mapping is read from a classpath resource. Any exception while loading it is
			// returned as message text, which postExecute treats like any other String result.
			final ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
			try {
				repository.init(repository.getClass().getClassLoader().getResourceAsStream(
				"com/cydavik/cc/bl/util/bulkimport/csv/users.xml"));
			} catch (Exception e) {
				return resource.getMessage("msg_csv_parser_error_loading_mapping", new String[] { e.getMessage()});
			}

			// An empty repository means nothing in the file can map to a record, so parsing is not
			// attempted.
			if (repository.getElementDefintions().size() == 0)
				return resource.getMessage("msg_csv_parser_error_loading_mapping", new String[] { resource
					.getString("msg_csv_parser_no_elements_in_repository") });
			// Comma as field separator and double quote as quote character. The two boolean
			// options are passed as given.
			final CSVParser parser = new CSVParser(ctx, ',', '"', true, true);
			try {
				//init parser
				parser.init(repository, new File(tfFile.getText()));
				//get parsed data
				parser.parse();
				Collection result = parser.getResult();

				// Fresh collections on every run, so validating the same or a new file never adds
				// to results from an earlier run. They are assigned before the result checks, so a
				// failed parse leaves them empty.
				collUserGroups = new ArrayList();
				collPermissions = new ArrayList();
				collPolicies = new ArrayList();
				collAdModules = new ArrayList();
				collMembers = new ArrayList();
				collUsers = new ArrayList();
				collExistUserGroups = new ArrayList();
				
				// The parser's own errors start the list, and every validation error below is
				// appended to the same collection.
				collErrors = parser.getErrors();

				// null and an empty result give different messages. In both cases the file is not
				// marked validated.
				if (result == null) {
					return resource.getString("msg_bulk_import_error_parsing");
				} else if (result.size() == 0) {
					return resource.getString("msg_csv_parser_error_no_valid_elements");
				}

				// Records are routed by runtime type. A record of any other DTO type matches no
				// branch and is dropped without an error.
				for (Iterator it = result.iterator(); it.hasNext();) {
					DTOObject record = (DTOObject) it.next();
					//create specific collection for data
					if (record instanceof UserGroup) {
						collUserGroups.add(record);
					} else if (record instanceof Permission) {
						collPermissions.add(record);
					} else if (record instanceof Policy) {
						collPolicies.add(record);
					} else if (record instanceof AdModule) {
						collAdModules.add(record);
					} else if (record instanceof Member) {
						collMembers.add(record);
					} else if (record instanceof User) {
						collUsers.add(record);
					}
				}

                // 1. Validate permission data
				for (Iterator it = collPermissions.iterator(); it.hasNext();) {
					final Permission permission = (Permission) it.next();
					// Names made only of whitespace count as missing because the check runs on the
					// trimmed value.
					if (ValidationUtils.checkEmptyString(permission.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(permission.getLineNumber(), resource
								.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					}

					// Permission rows for the two built-in groups, whose names come from
					// resources, are refused.
					if(permission.getGroupName().equals(resource.getString("CC_Super-User"))
							|| permission.getGroupName().equals(resource.getString("System_Administrators"))){
						collErrors.add(new ErrorMessage(permission.getLineNumber(), resource
								.getString("msg_bulk_user_import_permission_change_error"), 1));				
						it.remove();	
						continue;			
					}
					
					// A permission row with every flag false grants nothing and is rejected, with
					// the group's name in the message.
					if( !permission.getConfigUpgrade() 
							&& !permission.getDevicePortNodeMnt() 
							&& !permission.getIbaAccess()
							&& !permission.getOobAccess() 
							&& !permission.getPowerControl() 
							&& !permission.getSetup() 
							&& !permission.getUserMnt() 
							&& !permission.getUserMnt()
							&& !permission.getUserSecurity()){						
						collErrors.add(new ErrorMessage(permission.getLineNumber(), resource
								.getMessage("msg_bulk_user_import_usergroup_no_permission", 
										new String[]{permission.getGroupName() }), 1));								
						it.remove();		
						continue;			
					}
				// save name of not existing user group
					isExistUserGroup(permission.getGroupName());
				}
 
                // 2. Validate user group data
				for (Iterator it = collUserGroups.iterator(); it.hasNext();) {
					final UserGroup usergroup = (UserGroup) it.next();
					if (ValidationUtils.checkEmptyString(usergroup.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(usergroup.getLineNumber(), resource
							.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					} else if (ValidationUtils.isLengthBiggerThan(usergroup.getGroupName(), 64)) {
						collErrors.add(new ErrorMessage(usergroup.getLineNumber(), resource
							.getMessage("msg_bulk_user_import_usergroup_name_long", new String[]{String.valueOf(64)}),
								1));
						it.remove();
						continue;
					} else if (usergroup.getGroupName().equals(resource.getString("CC_Super-User"))) {
						collErrors.add(new ErrorMessage(usergroup.getLineNumber(), resource
							.getString("msg_bulk_user_import_super_usergroup_exist"), 1));
						it.remove();
						continue;
					} else {
						// check if user group memebership have a policy data defined
						boolean policyFound = false;
						Iterator itPolicy = collPolicies.iterator();
						while (itPolicy.hasNext())
						{
							Policy policy = (Policy) itPolicy.next();
							if (usergroup.getGroupName().equals(policy.getGroupName())) {
								policyFound = true;
								break;
							}
						}
						if (!policyFound) {
							collErrors.add(new ErrorMessage(usergroup.getLineNumber(), resource
								.getMessage("msg_bulk_user_import_usergroup_no_policy", new String[]{usergroup.getGroupName() }), 1));
							it.remove();
						}
						else {
							// check data Session Limit Policy
							if (usergroup.getIsSessionLimited() != null) {
								final Integer iLimit = usergroup.getSessionLimit();
								if (usergroup.getIsSessionLimited().booleanValue()) {
									// check if iLimit is between 1 and 8
									if ((iLimit != null) && (iLimit.intValue() <= 0 || iLimit.intValue() > 8)) {
										// if it is not, display an error
										collErrors.add(new ErrorMessage(usergroup.getLineNumber(), 
												resource.getMessage("msg_bulk_user_import_usergroup_wrong_limit", 
												new String[]{usergroup.getGroupName() }), 1));
										it.remove();
									}
								} // if user group is not Session Limited, then set current session limit is 2
								else {
									usergroup.setSessionLimit(new Integer(2));
								}
							} // if session limited is not defined, then set 2 to it.
							else {
								if (usergroup.getSessionLimit() == null) {
									usergroup.setSessionLimit(new Integer(2));
								}
								else {
									final Integer sessionLimit = usergroup.getSessionLimit();
									if (sessionLimit.intValue() <= 0 || sessionLimit.intValue() > 8) {
										collErrors.add(new ErrorMessage(usergroup.getLineNumber(), 
												resource.getMessage("msg_bulk_user_import_usergroup_wrong_limit", 
												new String[]{usergroup.getGroupName() }), 1));
										it.remove();
									}
								}
							}
						}
					}
				}

                // 3. Validate group policy data 
				for (Iterator it = collPolicies.iterator(); it.hasNext();) {
					final Policy policy = (Policy) it.next();
					if (ValidationUtils.checkEmptyString(policy.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(policy.getLineNumber(), resource
								.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					}
					if (policy.getGroupName().equals(resource.getString("CC_Super-User"))) {
						collErrors.add(new ErrorMessage(policy.getLineNumber(), resource
								.getString("msg_bulk_user_import_policy_change_error"), 1));
						it.remove();
						continue;
					}
	            // save name of not existing user group
					isExistUserGroup(policy.getGroupName());
				}
				
                // 4. Validate System Administration data
				for (Iterator it = collAdModules.iterator(); it.hasNext();) {
					final AdModule adModule = (AdModule) it.next();
					if (ValidationUtils.checkEmptyString(adModule.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(adModule.getLineNumber(), resource
								.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					}
					if (adModule.getGroupName().equals(resource.getString("CC_Super-User"))) {
						collErrors.add(new ErrorMessage(adModule.getLineNumber(), resource
								.getString("msg_bulk_user_import_ad_change_error"), 1));
						it.remove();
						continue;
					}		
	             // save name of not existing user group
					isExistUserGroup(adModule.getGroupName());
				}

                // 5. Validate group member data
				for (Iterator it = collMembers.iterator(); it.hasNext();) {
					final Member member = (Member) it.next();
					if (ValidationUtils.checkEmptyString(member.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(member.getLineNumber(), resource
								.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					}
					if (ValidationUtils.checkEmptyString(member.getUserName().trim())) {
						collErrors.add(new ErrorMessage(member.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_name_miss"), 1));
						it.remove();
						continue;
					}
					if( member.getGroupName().equals(resource.getString("CC_Super-User")) 
							&& !member.getUserName().equals(access.getUserAccess().getSuperUserName())){
						collErrors.add(new ErrorMessage(member.getLineNumber(), 
								resource.getString("msg_bulk_user_import_assign_user_to_super_usergroup_error"),
										1));
						it.remove();
						continue;
					}
					else if(!member.getGroupName().equals(resource.getString("CC_Super-User")) 
							&& member.getUserName().equals(access.getUserAccess().getSuperUserName())){
						collErrors.add(new ErrorMessage(member.getLineNumber(), resource
								.getString("msg_bulk_user_import_assign_super_user_to_usergroup_error"),
									1));
						it.remove();
						continue;
					}
	             // save name of not existing user group
					isExistUserGroup(member.getGroupName());
				}

				// Must run before the user loop, because it sets the strong-password fields and
				// patterns that loop reads.
				getStrongPasswordSetting();
				int iNonStrongPasswordMinLength = MIN_LENGTH_USER_PASSWORD;
				int iNonStrongPasswordMaxLength = MAX_LENGTH_USER_PASSWORD;
				// password length limits used when strong passwords are not required
				if (!strongPasswordRequired) {
					final String NON_STRONG_PASSWORD_MIN_LENGTH = "NON_STRONG_PASSWORD_MIN_LENGTH";
					final String NON_STRONG_PASSWORD_MAX_LENGTH = "NON_STRONG_PASSWORD_MAX_LENGTH";
					Collection requestSettings = new ArrayList();
					requestSettings.add(NON_STRONG_PASSWORD_MIN_LENGTH);
					requestSettings.add(NON_STRONG_PASSWORD_MAX_LENGTH);
					HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
					if (resultSettings != null) {
						iNonStrongPasswordMinLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MIN_LENGTH));
						iNonStrongPasswordMaxLength = Integer.parseInt((String) resultSettings.get(NON_STRONG_PASSWORD_MAX_LENGTH));
					}
				}

                // 6. Validate user data 
				for (Iterator it = collUsers.iterator(); it.hasNext();) {
					final User user = (User) it.next();
					if (ValidationUtils.checkEmptyString(user.getGroupName().trim())) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_usergroup_name_miss"), 1));
						it.remove();
						continue;
					}					
					
					if (ValidationUtils.checkEmptyString(user.getUserName().trim())) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_name_miss"), 1));
						it.remove();
						continue;
					}
					if (ValidationUtils.isLengthBiggerThan(user.getUserName(), 64)) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
							.getMessage("msg_bulk_user_import_user_name_long", new String[]{String.valueOf(64) }),
								1));
						it.remove();
						continue;
					}
					else if(!ValidationUtils.validateUsername(user.getUserName().trim())){
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_name_error"), 1));
						it.remove();
						continue;
					}
					else if (user.getUserName().equals(access.getUserAccess().getSuperUserName())) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), 
								resource.getMessage("msg_bulk_user_import_super_user_exist", new String[]{ user.getUserName() }),
										1));				
						it.remove();		
						continue;	
					}
					else if(user.getGroupName().equals(resource.getString("CC_Super-User")) 
							&& !user.getUserName().equals(access.getUserAccess().getSuperUserName())){
						collErrors.add(new ErrorMessage(user.getLineNumber(), 
								resource.getString("msg_bulk_user_import_assign_user_to_super_usergroup_error"),
										1));
						it.remove();
						continue;
					}
					else if(!user.getGroupName().equals(resource.getString("CC_Super-User")) 
							&& user.getUserName().equals(access.getUserAccess().getSuperUserName())){
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_assign_super_user_to_usergroup_error"),
									1));
						it.remove();
						continue;
					}
			
				// Validate password if localAuthentication, which depends on the remoteAuthentication field
					if (!user.getRemoteAuthentication()) {
						if (ValidationUtils.isLengthLesserThan(user.getUserName(), MIN_LENGTH_USER_NAME)) {
							collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getMessage("msg_bulk_user_import_user_name_short", new String[]{String.valueOf(MIN_LENGTH_USER_NAME) }),
									1));
							it.remove();
							continue;
						}
		
						if (ValidationUtils.checkEmptyString(user.getPassword().trim())) {
							collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_password_miss"), 1));
							it.remove();
							continue;
						}

						String password = user.getPassword();
						int line = user.getLineNumber();
						
						// Character classes are checked before length. Example with max 16:
						// "Abc1!" passes the class checks but is 5 characters long, below 8, so it
						// gets the "short" message naming 8.
						if (strongPasswordRequired) {			
							if ((strongPasswordContainsLowerCase && !ValidationUtils.matchesPattern(password, lowerCasePattern))
									|| (strongPasswordContainsUpperCase && !ValidationUtils.matchesPattern(password, upperCasePattern))
									|| (strongPasswordContainsNumber && !ValidationUtils.matchesPattern(password, numberPattern))
									|| (strongPasswordContainsSpecialChar && !ValidationUtils.matchesPattern(password, specialCharPattern))) {
								collErrors.add(new ErrorMessage(line, 
										resource.getMessage("hdr_password_contains_special_chars", new String[]{strongPassMessage.toString()}),
										1));
								it.remove();
								continue;
							}
		
							if (password.length() > strongPasswordMaxLength ) {
								collErrors.add(new ErrorMessage(user.getLineNumber(), resource
										.getMessage("msg_bulk_user_import_user_password_long", new String[]{String.valueOf(strongPasswordMaxLength)  }), 1));
								it.remove();
								continue;
							}
							else if (password.length() < MIN_LENGTH_STRONG_PASSWORD) {
								collErrors.add(new ErrorMessage(user.getLineNumber(), resource
										.getMessage("msg_bulk_user_import_user_password_short", new String[]{String.valueOf(MIN_LENGTH_STRONG_PASSWORD)  }), 1));
										it.remove();
										continue;	
							}
						}
						else {
							if (password.length() > iNonStrongPasswordMaxLength) {
								collErrors.add(new ErrorMessage(user.getLineNumber(), resource
									.getMessage("msg_bulk_user_import_user_password_long", new String[]{String.valueOf(iNonStrongPasswordMaxLength) }),
										1));
								it.remove();
								continue;
							}
							else if (password.length() < iNonStrongPasswordMinLength) {
								collErrors.add(new ErrorMessage(user.getLineNumber(), resource
									.getMessage("msg_bulk_user_import_user_password_short", new String[]{String.valueOf(iNonStrongPasswordMinLength) }),
										1));
								it.remove();
								continue;
							}
						}
					}			

					// E-mail is optional. Only a non-blank value is checked for format.
					if (user.getEmail() != null && !ValidationUtils.checkEmptyString(user.getEmail().trim()) && !ValidationUtils.validateMail(user.getEmail())) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_email_error"), 1));
						it.remove();
						continue;
					}
					// Last check, so the row can be removed without a continue.
					if (user.getPhoneNumber() != null && user.getPhoneNumber().length() > 32) {
						collErrors.add(new ErrorMessage(user.getLineNumber(), resource
								.getString("msg_bulk_user_import_user_phone_error"), 1));
						it.remove();
					}
				}
				// The file counts as validated even if rows were rejected. The Import action's
				// validate separately requires collErrors to be empty.
				setFileValidated(true);
				return Boolean.TRUE;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		
		/**
		 * Overloaded method from AbstractGUI pane
		 *
		 * <p/>In case obj is String object or Boolean.TRUE, shows the errors and the parsed data
		 * @param obj obtained by execute() method
		 */
		protected void postExecute(Object obj) {
			// Both branches do the same work. The error table and tree are refreshed and the
			// validators rerun, so the buttons match the new state.
			if (obj instanceof String) {
				//show errors messages in table	
				populateErrors();
				refreshTree();
				validatorController.performValidation();
			} else if (obj instanceof Boolean && Boolean.TRUE.equals((Boolean) obj)) {
				//show errors messages in table	
				populateErrors();
				refreshTree();
				validatorController.performValidation();
			}
			super.postExecute(obj);
		}

		/**
		 * Overloaded method from CCProgressAction class
		 *
		 * @return false
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Overloaded method from Validator interface
		 *
		 * @return String message as user friendly name of object to be validated
		 */
		public String validate() {
			// Needs a non-blank path to an existing file and no finished import.
			if (ValidationUtils.checkEmptyString(tfFile.getText()))
				return "";
			final File file = new File(tfFile.getText());
			if (!file.exists())
				return "";
			if (isFileImported())
				return "";
			return null;
		}
		
		 /**
		  * Reads the strong-password policy into the pane's fields. When the configuration access
		  * returns no map, every requirement is switched on with a maximum of 16.
		  */
		 protected void getStrongPasswordSetting() {
        	lowerCasePattern = Pattern.compile("[a-z]+");
			upperCasePattern = Pattern.compile("[A-Z]+");
			numberPattern = Pattern.compile("[0-9]+");
			specialCharPattern = Pattern.compile("[ !\"#\\$%&'\\(\\)\\*,-./:;<=>?@\\[\\\\\\]\\^_`\\{|\\}~]+");
 
        	Collection requestSettings = new ArrayList();
        	requestSettings.add(STRONG_PASSWORD_CHECK);
        	requestSettings.add(STRONG_PASSWORD_MAX_LENGTH);
        	requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER);
        	requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER);
        	requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_NUMBER);
        	requestSettings.add(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR);
        	HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
        	
        	if (resultSettings != null) {
	        	// A flag that is missing from the map reads as false, so a missing
	        	// STRONG_PASSWORD_CHECK turns strong checking off.
	        	strongPasswordRequired = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_CHECK)).booleanValue();
				strongPasswordContainsLowerCase = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER)).booleanValue();
				strongPasswordContainsUpperCase = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER)).booleanValue();
				strongPasswordContainsNumber = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_NUMBER)).booleanValue();
				strongPasswordContainsSpecialChar = Boolean.valueOf((String) resultSettings.get(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR)).booleanValue();
				strongPassMessage = new StringBuffer();
				// The message is built only when strong passwords are required; otherwise it stays
				// empty and is not used. With <lower>, <upper>, <number> and <char> for the
				// resource texts, all four kinds give "<lower>, <upper>, <number> and <char>".
				// Lower and upper alone give "<lower> and <upper>".
				if (strongPasswordRequired) {
					if (strongPasswordContainsLowerCase) {
						strongPassMessage.append(resource.getString("hdr_password_lower"));
					}
					if (strongPasswordContainsUpperCase) {
						if (strongPassMessage.length() > 0) {
							// ", " is used only when both number and special character will
							// follow. Otherwise " and " joins upper to what precedes it.
							String delim = (strongPasswordContainsNumber && strongPasswordContainsSpecialChar) ? ", " : " " + resource.getString("msg_and") + " ";
							strongPassMessage.append(delim + resource.getString("hdr_password_upper"));
						}
						else {
							strongPassMessage.append(resource.getString("hdr_password_upper"));
						}
					}
					if (strongPasswordContainsNumber) {
						if (strongPassMessage.length() > 0) {
							strongPassMessage.append(", " + resource.getString("hdr_password_number"));
						}
						else {
							strongPassMessage.append(resource.getString("hdr_password_number"));
						}
					}
					if (strongPasswordContainsSpecialChar) {
						if (strongPassMessage.length() > 0) {
							strongPassMessage.append(" " + resource.getString("msg_and") + " ");
							strongPassMessage.append(resource.getString("hdr_password_char"));
						}
						else {
							strongPassMessage.append(resource.getString("hdr_password_char"));
						}
					}
				}
				
				try {
					// A missing key makes parseInt(null) throw NumberFormatException too, so both
					// that case and a bad value fall back to 16.
					strongPasswordMaxLength = Integer.parseInt((String) resultSettings.get(STRONG_PASSWORD_MAX_LENGTH));
				}
				catch (NumberFormatException nfe) {
					strongPasswordMaxLength = MAX_LENGTH_USER_PASSWORD;	
				}
			}
			else {
	        	strongPasswordRequired = true;
				strongPasswordContainsLowerCase = true;
				strongPasswordContainsUpperCase = true;
				strongPasswordContainsNumber = true;
				strongPasswordContainsSpecialChar = true;
				strongPasswordMaxLength = MAX_LENGTH_USER_PASSWORD;	

				// The fixed message matches what the builder above produces when all four kinds
				// are required.
				strongPassMessage = new StringBuffer();
				strongPassMessage.append(resource.getString("hdr_password_lower") + ", ");
				strongPassMessage.append(resource.getString("hdr_password_upper") + ", ");
				strongPassMessage.append(resource.getString("hdr_password_number") + " " + resource.getString("msg_and") + " ");
				strongPassMessage.append(resource.getString("hdr_password_char"));
			}
    	}
	}

	/**
	 * Inner class for Import button action
	 */
	private class ImportUserHeavyAction extends CCProgressAction implements Validator {
		/**
		 * Create an action with the specified name.
		 */
		public ImportUserHeavyAction() {
			super(ImportUsersPane.this.ctx, resource.getString("btn_import"));
		}

		/**
		 * overloaded method from CCProgressAction used for status bar during import action
		 *
		 * @return Status bar text message
		 */
		protected String getStatusMessage() {
			return resource.getMessage("stm_import", new String[]{USERS, USERGROUPS });
		}

		/**
		 * Execute method for Import button
		 *
		 * @return ImportUserData with the result of the import
		 */
		protected Object execute() {
			// Only records that survived validation are sent. The server's answer is expected to
			// be an ImportUserData.
			return access.getUserAccess().importUsers(collUserGroups, collPermissions, collPolicies, collAdModules, collMembers, collUsers);
		}

		/**
		 * Overloaded method from AbstractGUI pane
		 *
		 * <p/>In case obj is ImportUserData object, shows the import result,
		 * otherwise renders a server error message
		 * @param obj obtained by execute() method
		 */
		protected void postExecute(Object obj) {
			if (obj instanceof UserAccess.ImportUserData) {
				UserAccess.ImportUserData res = (UserAccess.ImportUserData) obj;
				// These collections hold what the server accepted. addTreeItem checks membership
				// in them to mark each node.
				collImportedUserGroups = res.collUserGroups;
				collImportedPermissions = res.collPermissions;
				collImportedPolicies = res.collPolicies;
				collImportedAdModules = res.collAdModules;
				collImportedMembers = res.collMembers;
				collImportedUsers = res.collUsers;
				final Collection errors = res.collErrors;
				// Server-side errors join collErrors and appear in the table. That keeps Import
				// disabled and switches the invitation text to the import-error wording.
				if (errors.size() > 0) {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(),
					resource.getString("msg_bulk_import_errors_on_import"), resource
							.getString("msg_warning"), JOptionPane.WARNING_MESSAGE);
					collErrors.addAll(errors);
					populateErrors();
				} else {
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
							.getString("msg_bulk_import_completed"), resource.getString("msg_info"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				// The flag must be set before refreshTree, because addTreeItem assigns node states
				// only once the file counts as imported.
				setFileImported(true);
				refreshTree();
				validatorController.performValidation();
			} else {
				// Any result that is not an ImportUserData is treated as a server failure, and no
				// state is changed.
				GUIUtils.showServerErrorMessage(ctx);
			}
			super.postExecute(obj);
		}

		/**
		 * Overloaded method from CCProgressAction class
		 *
		 * @return false
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Overloaded method from Validator interface
		 *
		 * @return String message as user friendly name of object to be validated
		 */
		public String validate() {
			// Import is allowed only for a validated, not yet imported file that has at least one
			// group, member or user left and no errors at all. Example: one rejected permission
			// row in an otherwise good file leaves one error and blocks the import.
			if (isFileImported())
				return "";
			if (isFileValidated()) {
				if ((collUserGroups.size() > 0 || collMembers.size() > 0 || collUsers.size() > 0)
						&& collErrors.size() == 0)
					return null;
			} else {
				return "";
			}
			return "";
		}
	}

	/**
	 * Picks the header text. If Validate is enabled and errors exist, the validation-error text is
	 * used. Otherwise, any error with severity 1 gives the import-error text. Failing both, the
	 * plain invitation naming users and user groups is shown.
	 */
	public String getInvitationMessage(){
		if(btnValidate != null && btnValidate.isEnabled() &&
				collErrors!=null  && collErrors.size()>0){
			return resource.getString("hdr_import_validate_error");
		}
		if(collErrors!=null  && collErrors.size() > 0){
			Iterator errorIter = collErrors.iterator();
			while(errorIter.hasNext()){
				ErrorMessage error = (ErrorMessage)errorIter.next();
				if(error.getSeverity() == 1){
					return resource.getString("hdr_import_import_error");
				}
			}
		}
		return resource.getMessage("hdr_import_invitation",new String[]{USERS  , USERGROUPS});
	}
}
