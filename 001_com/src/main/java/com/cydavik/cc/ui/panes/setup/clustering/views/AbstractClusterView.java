/*
 * Abstract Swing panel for cluster views. It builds the shared labels, length-limited text and
 * password fields, and the redirect-by-hostname checkbox from the resource bundle. The constructor
 * runs initComponents and then layoutComponents, so a subclass's layout code runs inside this
 * constructor, before the subclass's own field initializers. Subclasses place the components and
 * define how to reset them. The getters and setters expose the fields to helpers.
 */
package com.cydavik.cc.ui.panes.setup.clustering.views;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.FontMetrics;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractClusterView extends JPanel {

	protected CCContext ctx;
	protected CCResourceBundle resource;

	protected JLabel lblPrimaryNodeName;
	protected LimitedLengthTextField tfClusterName;
	
	protected JLabel lblPrimaryNodeIpHostname;
	protected LimitedLengthTextField tfPrimaryNodeIpHostname;
	
	protected JLabel lblBackupNodeIpHostname;
	protected LimitedLengthTextField tfBackupNodeIpHostname;
	
	protected JLabel lblBackupNodeUsername;
	protected LimitedLengthTextField tfBackupNodeUsername;
	
	protected JLabel lblBackupNodePassword;
	protected LimitedLengthPasswordField pfBackupNodePassword;

	/**
	 * Pixel width of "m" in the panel's font at construction time, kept for subclasses that size
	 * components by character count.
	 */
	protected int singleCharWidth;
	
	protected JCheckBox cbRedirectByHostname;
	
	public AbstractClusterView(CCContext ctx) {
		this.ctx = ctx;
		resource = (ctx!=null)?ctx.getResourceBundle():null;
		initComponents();
		layoutComponents();
	}
	
	protected void initComponents() {

		// Font metrics come from the panel's current font, because no font has been set yet during
		// construction.
		FontMetrics fm = AbstractClusterView.this.getFontMetrics(AbstractClusterView.this.getFont());
		singleCharWidth = fm.stringWidth("m");

		lblPrimaryNodeName = new JLabel(resource.getString("lbl_create_cluster_cluster_name"));
		// The cluster name, username and password are built with 64, and both IP/hostname fields
		// with 255.
		tfClusterName = new LimitedLengthTextField(64);

		lblPrimaryNodeIpHostname = new JLabel(resource.getString("lbl_primary_ip"));
		tfPrimaryNodeIpHostname = new LimitedLengthTextField(255);

		lblBackupNodeIpHostname = new JLabel(resource.getString("lbl_backup_ip"));
		tfBackupNodeIpHostname = new LimitedLengthTextField(255);
		
		lblBackupNodeUsername = new JLabel(resource.getString("lbl_backup_username"));
		tfBackupNodeUsername = new LimitedLengthTextField(64);
		
		lblBackupNodePassword = new JLabel(resource.getString("lbl_backup_password"));
		pfBackupNodePassword = new LimitedLengthPasswordField(64);
		
		cbRedirectByHostname = new JCheckBox(resource.getString("lbl_redirect_hostname"));

	}

	/**
	 * Package-private, so concrete views must live in this package. Called once from the
	 * constructor after initComponents.
	 */
	abstract void layoutComponents();
	
	/**
	 * Package-private hook that subclasses implement to clear their components.
	 */
	abstract void resetComponents();
	
	public LimitedLengthTextField getTfClusterName() {
		return tfClusterName;
	}

	public void setTfClusterName(LimitedLengthTextField tfClusterName) {
		// Only the field reference changes. A component already placed by layoutComponents stays
		// in the panel.
		this.tfClusterName = tfClusterName;
	}

	public LimitedLengthTextField getTfPrimaryNodeIpHostname() {
		return tfPrimaryNodeIpHostname;
	}

	public void setTfPrimaryNodeIpHostname(
			LimitedLengthTextField tfPrimaryNodeIpHostname) {
		this.tfPrimaryNodeIpHostname = tfPrimaryNodeIpHostname;
	}

	public LimitedLengthTextField getTfBackupNodeIpHostname() {
		return tfBackupNodeIpHostname;
	}

	public void setTfBackupNodeIpHostname(LimitedLengthTextField tfBackupNodeIpHostname) {
		this.tfBackupNodeIpHostname = tfBackupNodeIpHostname;
	}

	public LimitedLengthTextField getTfBackupNodeUsername() {
		return tfBackupNodeUsername;
	}

	public void setTfBackupNodeUsername(LimitedLengthTextField tfBackupNodeUsername) {
		this.tfBackupNodeUsername = tfBackupNodeUsername;
	}

	public LimitedLengthPasswordField getPfBackupNodePassword() {
		return pfBackupNodePassword;
	}

	public void setPfBackupNodePassword(LimitedLengthPasswordField pfBackupNodePassword) {
		this.pfBackupNodePassword = pfBackupNodePassword;
	}

	public JCheckBox getCbRedirectByHostname() {
		return cbRedirectByHostname;
	}

	public void setCbRedirectByHostname(JCheckBox cbRedirectByHostname) {
		this.cbRedirectByHostname = cbRedirectByHostname;
	}
}
