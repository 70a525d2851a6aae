/*
 * Swing panel that shows and edits the Active Directory group search settings, the base DN and the
 * filter, inside a titled box. The constructor stores the options, builds the widgets and then
 * fills them, while setData swaps in new options and fills the fields again. Callers read the
 * edits through getBaseDN and getFilter, since nothing is written back to the options object.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ADGroupOptionsPanel extends JPanel {
	
	public static final String CONST_STR_ZERO = "0";	
	private CCContext ctx;
	
	private JLabel lblBaseDN;
	private LimitedLengthTextField txtBaseDN;
	private JLabel lblFilter;
	private JTextField txtFilter;
	
	private LdapOptions options;
	private JPanel searchForGroupsPanel;
	
	public ADGroupOptionsPanel(CCContext ctx, JaasPolicyModule module, SecurityOptions options) {
		this.ctx = ctx;
		// Must be set before populateData runs, and the cast requires an LdapOptions instance.
		this.options = (LdapOptions) options;
		initComponents();		
		populateData();
		this.setPreferredSize(new Dimension(100,100));
	}


	protected void initComponents() {
			this.setLayout(new GridBagLayout());
			createMainPanel();
	}

	/**
	 * Places the titled search panel at row 0 and a filler at row 2 whose weight y of 1.0 absorbs
	 * extra height, so the search box stays at the top.
	 */
	private Container createMainPanel() {
		this.setLayout(new GridBagLayout());

		this.searchForGroupsPanel = createSearchForGroupsPanel();
		this.add(searchForGroupsPanel, 
				new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.PAGE_START, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		this.add(new JPanel(), 
				new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, 
						GridBagConstraints.BOTH, new Insets(2, 0, 4, 2), 0, 0));
		return this;
	}
	
	/**
	 * Label and field alternate by row, 0 to 3; only the filter field has weight x 1.0, which lets
	 * the column widen with the panel.
	 */
	private JPanel createSearchForGroupsPanel() {
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(new TitledBorder(ctx.getResourceBundle().getString("tlt_ldap_directory_search_for_groups")));
		
		this.lblBaseDN = new JLabel(ctx.getResourceBundle().getString("fld_ldap_group_base_dn"));
		this.txtBaseDN = new LimitedLengthTextField(1024);
		txtBaseDN.putClientProperty("help_page", "activeDirectoryModule.html#userGroupBase");
		pnl.add(lblBaseDN,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
		pnl.add(txtBaseDN,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));

		this.lblFilter = new JLabel(ctx.getResourceBundle().getString("fld_ldap_group_filter"));
		this.txtFilter = new JTextField(20);
		txtFilter.putClientProperty("help_page", "activeDirectoryModule.html#userGroupFilter");
		pnl.add(lblFilter, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
		pnl.add(txtFilter,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, 
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		return pnl;
	}

	/**
	 * Copies the group base and filter strings from the current options into the two fields, so
	 * the fields must already exist from initComponents.
	 */
	private void populateData() {		
		this.txtBaseDN.setText(this.options.getLdapUserGroupsBase());
		this.txtFilter.setText(this.options.getLdapUserGroupsFilter());
	}
	
	/**
	 * Replaces the options and reloads both fields, overwriting any edits that the getters have
	 * not yet read.
	 */
	public void setData(LdapOptions newOptions) {
		options = newOptions;
		populateData();
	}
	
	public String getBaseDN() {
		return this.txtBaseDN.getText();
	}
	public String getFilter() {
		return this.txtFilter.getText();
	}

}
