/*
 * Builds the scheduler input pane for a banner task: a checkbox that enables the banner and a
 * scrolled text area that holds its message. upperPane creates both controls. getCommand packs
 * their values, plus the primary keys of the appliances selected in the inherited source/target
 * tables, into a banner configuration command. setCommand does the reverse and then hands the
 * command to the parent pane. Both methods read the controls, so upperPane must have run before
 * either is called.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.BannerApplianceGroupConfigurationCommand;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceBanner;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.validation.ErrorList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BannerDominionUSTInputPane extends BackupDominionUSTConfigurationInputPane {
	// class data
	protected JCheckBox chkEnable;
	/**
	 * Both controls stay null until upperPane runs; getCommand and setCommand dereference them
	 * without checks.
	 */
	protected LimitedLengthTextArea taBanner;

	// c'tor
	public BannerDominionUSTInputPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}
	
	// overrides
	// show the upper pane
	@Override
	protected JPanel upperPane() {
		JPanel upper = new JPanel();
		upper.setLayout(new GridBagLayout());
		// One Insets object is reset before each add. GridBagLayout keeps its own copy of the
		// constraints, so later changes don't alter components that were already added.
		Insets insets = new Insets(0, 0, 0, 0);
		int currentLine = 0;
		
		// enable checkbox
		chkEnable = new JCheckBox(ctx.getResourceBundle().getString("chk_rsa_enable")); //$NON-NLS-1$
		upper.add(chkEnable, new GridBagConstraints(
				0, currentLine, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		++currentLine;
		
		// banner text
		JPanel descPanel = new JPanel();
		descPanel.setLayout(new GridBagLayout());
		JLabel lblDesc = new JLabel(ctx.getResourceBundle().getString("rb_rsa_write")); //$NON-NLS-1$
		insets.set(6, 4, 0, 4);
		descPanel.add(lblDesc, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		// text area
		taBanner = new LimitedLengthTextArea(10000);
		taBanner.setLineWrap(true);
		// Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
		// text area to nothing when the dialog is smaller than its preferred size.
		taBanner.setMinimumSize(taBanner.getPreferredSize());
		JScrollPane jspBanner =	new JScrollPane(taBanner);
		// The text area's border moves to the scroll pane so the frame surrounds the visible
		// viewport instead of scrolling away with the text.
		jspBanner.setBorder(taBanner.getBorder());
		taBanner.setBorder(null);
		insets.set(0, 4, 0, 4);
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, and the weights of
		// 1.0 make the scroll pane take all the spare space in descPanel.
		descPanel.add(jspBanner,	new GridBagConstraints(
				0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
		
		insets.set(0, 0, 0, 0);
		// This row gets weights of 1 while the checkbox row has weighty 0.0, so added height goes
		// to the banner text and the checkbox keeps its natural height.
		upper.add(descPanel, new GridBagConstraints(0, currentLine, 1, 1, 
				1, 1, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));
		
		return upper;
	}
	
	@Override
	public Command getCommand() {
		BannerApplianceGroupConfigurationCommand cmd = 
			new BannerApplianceGroupConfigurationCommand(new ApplianceBanner(chkEnable.isSelected(), taBanner.getText()));
		cmd.appliances = new ArrayList<AppliancePK>();
		
		// fill in the appliance list
		Iterator i = sourceTargetTablesComponent.getSelectedItems().iterator();
		while (i.hasNext()) {
			cmd.appliances.add((AppliancePK) ((Appliance)i.next()).getPrimaryKey());
		}
		
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		// Other command types leave the controls as they are. Either way the parent's setCommand
		// runs, and its ErrorList is what the caller gets.
		if (command instanceof BannerApplianceGroupConfigurationCommand) {
			ApplianceBanner banner = ((BannerApplianceGroupConfigurationCommand)command).banner;
			chkEnable.setSelected(banner.enabled);
			taBanner.setText(banner.message);
		}
		return super.setCommand(command);
	}
	
}
