/*
 * Modal dialog that lists LDAP user groups in a sortable table, where the user ticks groups, picks
 * appliance policies for each one through a combo editor, filters the list with a pattern search,
 * and imports the ticked groups. setData relies on the table and search field that initComponents
 * creates. It replaces the table model and attaches the column editors, and it keeps the full
 * group list so every search filters from that list rather than from the previous result. Each
 * change to the table model re-runs validation through the controller, if one is set.
 */
package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;
import com.cydavik.cc.ui.main.managers.TreeSearchService;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.renderers.AppliancePolicyListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class LDAPImportGroupsDialog extends CCDialog implements
		ActionListener, TableModelListener {

	/**
	 * Lets the table keep some visible area when the dialog is shrunk.
	 */
	private static final Dimension TABLE_MINIMUM_SIZE = new Dimension(40, 100);

	private static final String CMD_CANCEL = "CMD_CANCEL";

	private JTable tblGroups;

	private JButton btnImport;

	private JButton btnCancel;

	private JButton btnSearch;

	private JButton btnSelectAll;

	private JButton btnDeselectAll;

	private JTextField tfSearch;

	private JaasPolicyModule module;

	TreeSearchService treeSearchService;

	/**
	 * Holds the trimmed search text; getSrchText turns a blank value into "*".
	 */
	private String srchText = "";

	/**
	 * Full unfiltered list given to setData; searches filter from it and fall back to it when
	 * nothing matches, and its elements are cast to LDAPUserGroupDefinition there.
	 */
	private Collection allUserGroups;

	/**
	 * Recreated by every setData call; the select, search and import actions all read and change
	 * this instance.
	 */
	private ImportLDAPGroupsTableModel model;

	public LDAPImportGroupsDialog(CCContext ctx) throws HeadlessException {
		super(ctx, ctx.getResourceBundle().getString("tlt_ldap_import_groups"));

		((JComponent)(getContentPane())).putClientProperty("help_page", "importLDAPGroups.html");
	}

	/**
	 * Builds four grid rows: the table in a scroll pane filling row 0, the search panel in row 1,
	 * select and deselect buttons in row 2, and import and cancel buttons in row 3. The table has
	 * no model until setData is called.
	 */
	protected void initComponents() {
		JPanel pnlSearch = new JPanel();
		pnlSearch.setBorder(BorderFactory
				.createTitledBorder("Search for User Group:"));
		pnlSearch.setBackground(getBackground());
		pnlSearch.setLayout(new GridBagLayout());

		tfSearch = new JTextField();
		tfSearch.putClientProperty("help_page", "importLDAPGroups.html#searchField");
		btnSearch = new JButton(new SearchLDAPGroupsAction());
		btnSearch.putClientProperty("help_page", "importLDAPGroups.html#searchButton");
		btnSearch.setText(resource.getString("btn_go"));

		btnSelectAll = new JButton(new SelectAllAction());
		btnSelectAll.putClientProperty("help_page", "importLDAPGroups.html#selectAllButton");
		btnSelectAll.setText(resource.getString("btn_select_all"));

		btnDeselectAll = new JButton(new DeselectAllAction());
		btnDeselectAll.putClientProperty("help_page", "importLDAPGroups.html#deselectAllButton");
		btnDeselectAll.setText(resource.getString("btn_deselect_all"));

		pnlSearch.add(tfSearch, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlSearch.add(btnSearch, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		initValidator();

		Container main = getMainPanel();
		main.setLayout(new GridBagLayout());
		// This constraint object is reused for the table and again for the import and cancel row,
		// so its fields are reset before that second use.
		GridBagConstraints c = new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0);

		tblGroups = new ImportLDAPGroupsTable(this.ctx);
		tblGroups.putClientProperty("help_page", "importLDAPGroups.html#groups");
		tblGroups.setMinimumSize(TABLE_MINIMUM_SIZE);
		JScrollPane pane = new JScrollPane(tblGroups);

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;

		main.add(pane, c);

		main.add(pnlSearch, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		main.add(btnSelectAll, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		main.add(btnDeselectAll, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		btnImport = new JButton(new ImportSelectedGroupsHeavyAction(ctx));
		btnImport.putClientProperty("help_page", "importLDAPGroups.html#import");
		btnCancel = new JButton(ctx.getResourceBundle().getString("btn_cancel"));
		btnCancel.putClientProperty("help_page", "importLDAPGroups.html#cancel");
		btnCancel.setActionCommand(CMD_CANCEL);
		btnCancel.addActionListener(this);

		c.gridy = 3;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		main.add(btnImport, c);
		c.anchor = GridBagConstraints.LAST_LINE_END;
		c.gridx++;
		main.add(btnCancel, c);

		setModal(true);
		pack();

		centerDialog(this.getSize().width, this.getSize().height + 40);

		// Pressing Enter in the search field clicks Go, so both paths run the same search action.
		tfSearch.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnSearch.doClick();
			}
		});
	}

	public String getInvitationMessage() {
		return resource.getString("hdr_ldap_security_import_groups_invitation");
	}

	/**
	 * Wraps a new model in a TableSorter and registers this dialog on the underlying model, not on
	 * the sorter, so edits to the row data trigger validation. module must be non-null because its
	 * module name is read here.
	 */
	public void setData(List groups, Collection policies, JaasPolicyModule module) {
		this.module = module;

		this.allUserGroups = groups;

		// Clear search box.
		tfSearch.setText("");

		model = new ImportLDAPGroupsTableModel(groups, ctx, this.module
				.getModuleName());
		TableSorter sorter = new TableSorter(model);
		model.addTableModelListener(this);
		tblGroups.setModel(sorter);
		sorter.setTableHeader(tblGroups.getTableHeader());

		CheckBoxTableCellEditor editor = new CheckBoxTableCellEditor();
		CheckBoxTableCellRenderer renderer = new CheckBoxTableCellRenderer();

		// Editors are attached after setModel because JTable rebuilds its columns when the model
		// changes, which would drop editors set earlier.
		TableColumn tc = tblGroups.getColumnModel().getColumn(ImportLDAPGroupsTableModel.SELECT_COLUMN_INDEX);
		tc.setCellEditor(editor);
		tc.setCellRenderer(renderer);

		JComboBox editorCombo = new JComboBox();
		editorCombo
				.setRenderer(new AppliancePolicyListCellRenderer());
		// The dash is the first combo entry, ahead of the policies in iteration order;
		// PoliciesCellRenderer shows any non-policy value through toString.
		editorCombo.addItem("-");

		Iterator iter = policies.iterator();
		while (iter.hasNext()) {
			editorCombo.addItem(iter.next());
		}

		DefaultCellEditor cmbEditor = new DefaultCellEditor(editorCombo);
		PoliciesCellRenderer policiesRenderer = new PoliciesCellRenderer();
		tc = tblGroups.getColumnModel().getColumn(ImportLDAPGroupsTableModel.POLICIES_COLUMN_INDEX);
		tc.setCellEditor(cmbEditor);
		tc.setCellRenderer(policiesRenderer);

	}

	/**
	 * Only the cancel button is registered here; it hides the dialog without importing anything.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (CMD_CANCEL.equals(cmd)) {
			this.hide();
		}
	}

	/**
	 * Runs for every model event, including select all, deselect all and search refreshes; the
	 * controller may still be null when no validation is set up.
	 */
	public void tableChanged(TableModelEvent e) {
		if (this.controller != null)
			this.controller.performValidation();
	}

	/**
	 * Import button action that is also the dialog's validator: validate returns an empty string
	 * when nothing is selected or when any selected group has no policies, and null when every
	 * selected group has at least one.
	 */
	public class ImportSelectedGroupsHeavyAction extends CCProgressAction
			implements Validator {

		public ImportSelectedGroupsHeavyAction(CCContext ctx) {
			super(ctx, ctx.getResourceBundle().getString("btn_ldap_import"));
		}

		protected String getStatusMessage() {
			return ctx.getResourceBundle().getString("stm_ldap_import_groups");
		}

		/**
		 * Returns null without calling the server when nothing is selected. Otherwise it collects
		 * each selected UserGroup and maps its name to its policy keys. For example, group A with
		 * P1 and P2 and group B with none give {A: [pk1, pk2], B: null}. On success it shows an
		 * information box, hides the dialog and returns TRUE.
		 */
		protected Object execute() {
			Collection remoteGroups = model.getSelectedGroups();
			if (remoteGroups == null || remoteGroups.isEmpty())
				return null;

			Collection groups = new ArrayList();
			Map groupsToPolicies = new HashMap();

			for (Iterator remoteGroupsIterator = remoteGroups.iterator(); remoteGroupsIterator
					.hasNext();) {
				RemoteGroupData remoteGroup = (RemoteGroupData) remoteGroupsIterator
						.next();
				groups.add(remoteGroup.getUserGroup());
				// Keyed by group name, so when two selected groups share a name only the later
				// one's policy keys are kept.
				groupsToPolicies.put(remoteGroup.getUserGroup().getName(),
						getPolicyPKsFromAppliancePolicies(remoteGroup
								.getPolicies()));
			}

			boolean success = ctx.getAccess().getUserGroupAccess()
					.importLDAPUserGroups(groups, groupsToPolicies,
							(JaasPolicyModulePK) module.getPrimaryKey());

			if (success) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource.getString("ssm_ldap_import_groups"), resource
								.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
				setVisible(false);
			}

			return success;

		}

		/**
		 * Returns false so the progress action shows no message of its own; execute shows the
		 * success dialog itself.
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Example: with groups A (one policy) and B (no policies) both ticked, the loop reaches B
		 * and returns "", which blocks the import until B gets a policy.
		 */
		public String validate() {
			if (model.getSelectedGroups().size() <= 0)
				return "";

			Collection remoteGroups = model.getSelectedGroups();

			for (Iterator iterator = remoteGroups.iterator(); iterator
					.hasNext();) {
				RemoteGroupData remoteGroup = (RemoteGroupData) iterator.next();
				if (remoteGroup.getPolicies() == null
						|| remoteGroup.getPolicies().isEmpty())
					return "";
			}

			return null;
		}

	}

	/**
	 * Returns null rather than an empty list for null or empty input; otherwise the primary keys
	 * in iteration order. Every element must be an AppliancePolicy or the cast fails.
	 */
	private static Collection getPolicyPKsFromAppliancePolicies(
			Collection policies) {
		if (policies == null || policies.isEmpty())
			return null;

		Collection policyPKs = new ArrayList(policies.size());
		Iterator policiesIterator = policies.iterator();

		while (policiesIterator.hasNext()) {
			AppliancePolicy policy = (AppliancePolicy) policiesIterator.next();
			policyPKs.add(policy.getPrimaryKey());
		}

		return policyPKs;
	}

	/**
	 * Ticks only the rows in the model's current, possibly filtered, list and skips groups already
	 * imported; the data-changed event then triggers validation.
	 */
	private class SelectAllAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			Collection groups = model.getGroups();
			Iterator iter = groups.iterator();

			while (iter.hasNext()) {
				RemoteGroupData usrGroup = (RemoteGroupData) iter.next();

				if (!usrGroup.getImported()) {
					usrGroup.setSelected(Boolean.TRUE);
				}
			}

			model.fireTableDataChanged();

		}

	}

	/**
	 * Mirrors SelectAllAction: it clears the ticks on rows not yet imported in the current list.
	 */
	private class DeselectAllAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			Collection groups = model.getGroups();
			Iterator iter = groups.iterator();

			while (iter.hasNext()) {
				RemoteGroupData usrGroup = (RemoteGroupData) iter.next();

				if (!usrGroup.getImported()) {
					usrGroup.setSelected(Boolean.FALSE);
				}
			}

			model.fireTableDataChanged();

		}

	}

	/**
	 * Compares each group in the full list against the search text, treating a comparator result
	 * of 0 as a match. An invalid pattern ends the loop at the first comparison that throws, so
	 * only the matches found before it are shown. When nothing matches, an error is shown and the
	 * full list is restored.
	 */
	private class SearchLDAPGroupsAction extends AbstractAction {
		private static final long serialVersionUID = -7035795741205940918L;

		public void actionPerformed(ActionEvent e) {
			setSrchText(tfSearch.getText().trim());

			Collection groups = allUserGroups;
			ArrayList newGroupList = new ArrayList();

			RegExpressionMatchComparator comparator = new RegExpressionMatchComparator();

			try {
				Iterator iter = groups.iterator();
				while (iter.hasNext()) {
					LDAPUserGroupDefinition usrGroup = (LDAPUserGroupDefinition) iter
							.next();
					if (comparator.compare(usrGroup.getUserGroupName(),
							getSrchText()) == 0) {
						newGroupList.add(usrGroup);
					}
				}
			} catch (PatternSyntaxException exp) {
				// Invalid search pattern: keep whatever matched so far.
			}

			if (newGroupList.size() > 0) {
				model.setGroups(newGroupList);
			} else {
				OptionPaneUtils.showErrorMessage(ctx, resource
						.getString("msg_no_ad_user_groups_found"));
				model.setGroups((List) allUserGroups);
			}

			model.fireTableDataChanged();
		}
	}

	/**
	 * Blank or whitespace-only text yields "*", which the search passes to the comparator instead
	 * of an empty pattern.
	 */
	public String getSrchText() {
		if (this.srchText.trim().equals(""))
			return "*";
		return srchText;
	}

	public void setSrchText(String srchText) {
		this.srchText = srchText;
	}

}
