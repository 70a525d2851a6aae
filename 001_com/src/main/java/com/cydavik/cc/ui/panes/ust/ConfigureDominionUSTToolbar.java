/*
 * Builds a fixed horizontal toolbar with new, sync, print and help buttons followed by a server
 * time clock. New and print send command strings to the menu's static handler, so they act like
 * the menu's add and print items. Sync runs its own synchronize action and is exposed as btnSync
 * so the menu's update can enable and hide it together with the menu sync item. Help reuses the
 * main menu's help action.
 */
package com.cydavik.cc.ui.panes.ust;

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
import javax.swing.border.EmptyBorder;

/**
 * Toolbar for user station options pane 
 * 
 */
public class ConfigureDominionUSTToolbar extends JToolBar implements ActionListener {

	protected CCContext ctx;
	protected ConfigureDominionUSTContext usContext;
	protected CCResourceBundle resource;
	/**
	 * Reachable from the menu's update, which sets its enabled state and visibility; it has no
	 * action command and is not routed through actionPerformed here.
	 */
	protected JButton btnSync;

	/**
	 * Constructor 
	 * 
	 * @param ctx
	 * 		The application context
	 * @param usContext Environment context
	 */
	public ConfigureDominionUSTToolbar(CCContext ctx, ConfigureDominionUSTContext usContext) {
		super(JToolBar.HORIZONTAL);
		this.setFloatable(false);
		this.ctx = ctx;
		this.usContext = usContext;
		// ctx, usContext and resource must be set before initToolBar, which reads icons, tooltips
		// and contexts from them.
		resource = ctx.getResourceBundle();

		initToolBar();
	}

	private void initToolBar() {
		JButton btnNew = new JButton(ctx.getImageIcon("iconNew.gif"));
		btnNew.setToolTipText(resource.getString("tt_new_ust"));
		btnNew.setActionCommand(ConfigureDominionUSTMenu.CMD_ADD);
		btnNew.addActionListener(this);
		// Buttons never take focus, so clicking one leaves focus where it was in the main pane.
		btnNew.setFocusable(false);
		add(btnNew);
		btnNew.setOpaque(false);
		// Empty border of 3 pixels top and bottom, 7 left and right, gives flat, evenly spaced
		// buttons.
		btnNew.setBorder(new EmptyBorder(3, 7, 3, 7));

		btnSync = new JButton(ctx.getImageIcon("iconRefresh.gif"));
		btnSync.setToolTipText(resource.getString("tt_run_synchronization"));
		btnSync.addActionListener(new SynchronizeDominionUSTAction(ctx,
				usContext, resource.getString("mi_synchronize")));
		btnSync.setFocusable(false);
		add(btnSync);
		btnSync.setOpaque(false);
		btnSync.setBorder(new EmptyBorder(3, 7, 3, 7));

		JButton btnPrint = new JButton(ctx.getImageIcon("print_small.gif"));
		btnPrint.setToolTipText(resource.getString("tt_print"));
		btnPrint.setActionCommand(ConfigureDominionUSTMenu.CMD_PRINT);
		btnPrint.addActionListener(this);
		btnPrint.setFocusable(false);
		add(btnPrint);
		btnPrint.setOpaque(false);
		btnPrint.setBorder(new EmptyBorder(3, 7, 3, 7));

		addSeparator(new Dimension(2, 18));

		JButton btnHelp = new JButton(ctx.getImageIcon("iconHelp.gif"));
		btnHelp
				.putClientProperty("help_page", "toolbar.html#help");
		// setAction takes the button's properties from the main menu's help action.
		btnHelp.setAction(ctx.getMenu().getMenuItem("mi_help").getAction());
		// The action's name would show as button text; clearing it keeps the help button icon-only
		// like the others.
		btnHelp.setText(null);
		btnHelp.setFocusable(false);
		add(btnHelp);
		btnHelp.setOpaque(false);
		btnHelp.setBorder(new EmptyBorder(3, 7, 3, 7));

		JPanel pnlClock = new JPanel(new GridBagLayout());
		pnlClock.setBackground(this.getBackground());
		SimpleCalendarFormatter simpleCalendarFormatter = new SimpleCalendarFormatter("HH:mm");
		// The clock text uses the HH:mm pattern with the GMT offset added.
		simpleCalendarFormatter.setAddTimeZoneGMTOffset(true);
		// The clock reads the application's server clock and refreshes on a one-second measure.
		JClock2 clock = new JClock2(this.ctx.getCcClock(), TimeMeasure.SECOND, simpleCalendarFormatter);
		// Weightx 1.0 gives the label all spare width while the clock has 0.0, and both anchor
		// southeast, so label and clock sit against the right edge.
		pnlClock.add(new JLabel(resource.getString("lbl_server_time")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 0), 0, 0));
		pnlClock.add(clock, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 4), 0, 0));
		pnlClock.setOpaque(false);
		clock.setFont((getFont().deriveFont(Font.BOLD, 14.0f)));
		add(pnlClock);
	}

	/**
	 * Only new and print reach this listener; each goes to the menu's handler with this toolbar's
	 * contexts.
	 */
	public void actionPerformed(ActionEvent e) {
		ConfigureDominionUSTMenu.handleActionPerformed(e, ctx, usContext);
	}
}
