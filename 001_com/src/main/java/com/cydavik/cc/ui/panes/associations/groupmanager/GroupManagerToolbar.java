/*
 * Builds the group manager window's toolbar: a New button, a Print button and a server-time clock
 * pushed to the right edge. The buttons carry the same command strings as the menu and send their
 * events to the menu held in the group context. As a result, the menu must already be stored in
 * the context before this toolbar is constructed. updateGUIStateChanges applies the same
 * unsaved-changes check as the menu, so the main pane can refuse commands that would lose edits.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.formatters.SimpleCalendarFormatter;
import com.cydavik.cc.ui.utils.jcalendar.JClock2;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class GroupManagerToolbar extends JToolBar implements ActionListener {

	private static final long serialVersionUID = -1349275508534748143L;

	/**
	 * Values match the menu's constants, because the menu receives these buttons' events.
	 */
	public static final String CMD_ADD = "CMD_ADD";
	public static final String CMD_PRINT = "CMD_PRINT";
	public static final String CMD_EXIT = "CMD_EXIT";
	public static final String CMD_REFRESH = "CMD_REFRESH";

	protected CCContext ctx;
	protected GroupManagerContext groupManagerContext;
	protected CCResourceBundle resource;

	protected JButton btnNew;
	protected JButton btnPrint;

	private JClock2 clock;

	public GroupManagerToolbar(CCContext ctx, GroupManagerContext groupManagerContext) {
		super(SwingConstants.HORIZONTAL);
		setFloatable(false);
		this.ctx = ctx;
		this.groupManagerContext = groupManagerContext;
		this.resource = ctx.getResourceBundle();
		initToolBar();
	}

	private void initToolBar() {
		// The group context's menu acts as the listener, so toolbar clicks reach the same handler
		// as menu items.
		ActionListener menuActionListener = groupManagerContext.getMenu();

		btnNew = new JButton(ctx.getImageIcon("iconNew.gif"));
		btnNew.setToolTipText(resource.getString("tt_new_group"));
		btnNew.setActionCommand(CMD_ADD);
		btnNew.addActionListener(menuActionListener);
		btnNew.setFocusable(false);
		add(btnNew);
		btnNew.setOpaque(false);
		btnNew.setBorder(new EmptyBorder(3, 7, 3, 7));

		btnPrint = new JButton(ctx.getImageIcon("print_small.gif"));
		btnPrint.setToolTipText(resource.getString("tt_print"));
		btnPrint.setActionCommand(CMD_PRINT);
		btnPrint.addActionListener(menuActionListener);
		btnPrint.setFocusable(false);
		add(btnPrint);
		btnPrint.setOpaque(false);
		btnPrint.setBorder(new EmptyBorder(3, 7, 3, 7));

		// Buttons never take keyboard focus or paint a focus ring, which keeps focus in the
		// window's content when clicked.
		btnNew.setFocusPainted(false);
		btnNew.setFocusable(false);
		btnPrint.setFocusPainted(false);
		btnPrint.setFocusable(false);

		JPanel pnlClock = new JPanel(new GridBagLayout());
		pnlClock.setBackground(this.getBackground());
		SimpleCalendarFormatter simpleCalendarFormatter = new SimpleCalendarFormatter("HH:mm");
		simpleCalendarFormatter.setAddTimeZoneGMTOffset(true);
		// Shows the context's server clock at second granularity, formatted as hours and minutes
		// with the GMT offset appended.
		this.clock = new JClock2(ctx.getCcClock(), TimeMeasure.SECOND, 
				simpleCalendarFormatter);
		pnlClock.add(new JLabel(resource.getString("lbl_server_time")), new GridBagConstraints(0, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 0), 0, 0));
		pnlClock.add(clock, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
		// A very large preferred width makes this panel take the toolbar's remaining space; with
		// the label weighted 1.0 and both cells anchored SOUTHEAST, the clock sits at the far
		// right.
		pnlClock.setPreferredSize(new Dimension(2000, (int) pnlClock.getPreferredSize().getHeight()));
		pnlClock.setOpaque(false);
		clock.setFont(this.getFont().deriveFont(Font.BOLD, 14f));
		add(pnlClock);
	}

	/**
	 * Add, exit and refresh are checked against unsaved edits; print and other commands always
	 * return true.
	 */
	public boolean updateGUIStateChanges(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (CMD_ADD.equals(actionCommand) || CMD_EXIT.equals(actionCommand)
				|| CMD_REFRESH.equals(actionCommand)) {
			if (groupManagerContext.getMainPane().isSaveRequired()) {
				return groupManagerContext.getMainPane().updateGUIStateChanges();
			}
		}
		return true;
	}

}
