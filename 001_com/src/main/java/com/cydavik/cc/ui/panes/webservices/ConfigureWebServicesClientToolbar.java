/*
 * Builds a fixed, horizontal toolbar for the web services client pane. It holds a print button, a
 * help button and a bold server-time clock pushed to the right edge. The print button sends its
 * command back to this class's actionPerformed, which hands printing to the shared
 * CommonClientContext. The help button reuses the main menu's help action instead of handling
 * clicks itself.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.poweriq.CommonClientContext;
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

public class ConfigureWebServicesClientToolbar extends JToolBar implements ActionListener {

	private static final long serialVersionUID = 0L;
	public static final String CMD_PRINT = "CMD_PRINT";
	public static final String CMD_REFRESH = "CMD_REFRESH";
	public static final String CMD_ABOUT = "CMD_ABOUT";	

	protected CCContext ctx;
	protected CommonClientContext commonContext;
	protected CCResourceBundle resource;	
		
	protected JButton btnPrint;
	private JButton btnHelp;

	private JClock2 clock;
	
	/**
	 * The resource bundle must be assigned before initToolBar runs, because the tooltip and the
	 * clock label are read from it there.
	 */
	public ConfigureWebServicesClientToolbar(CCContext ctx, CommonClientContext wsContext) {
		super(SwingConstants.HORIZONTAL);		
		setFloatable(false);
		this.ctx = ctx;
		this.commonContext = wsContext;
		resource = ctx.getResourceBundle();
		initToolBar();		
	}
	
	private void initToolBar() {
		btnPrint = new JButton(ctx.getImageIcon("print_small.gif"));
		btnPrint.setToolTipText(resource.getString("tt_print"));
		btnPrint.setActionCommand(CMD_PRINT);
		btnPrint.addActionListener(this);
		btnPrint.setFocusable(false);
		add(btnPrint);
		btnPrint.setOpaque(false);
		// The empty border gives 3 px of padding above and below and 7 px on each side, in place
		// of the usual button border.
		btnPrint.setBorder(new EmptyBorder(3, 7, 3, 7));

		addSeparator(new Dimension(2, 18));

		btnHelp = new JButton(ctx.getImageIcon("iconHelp.gif"));
		btnHelp.putClientProperty("help_page", "toolbar.html#help");
		// setAction copies the menu action's properties, including its name, so the text is
		// cleared on the next line to keep the button icon-only.
		btnHelp.setAction(ctx.getMenu().getMenuItem("mi_help").getAction());
		btnHelp.setText(null);
		btnHelp.setFocusable(false);
		add(btnHelp);
		btnHelp.setOpaque(false);
		btnHelp.setBorder(new EmptyBorder(3, 7, 3, 7));

		JPanel pnlClock = new JPanel();
		pnlClock.setLayout(new GridBagLayout());
		pnlClock.setBackground(getBackground());

		SimpleCalendarFormatter simpleCalendarFormatter = new SimpleCalendarFormatter("HH:mm");
		// The clock shows hours and minutes in 24-hour form, followed by the GMT offset.
		simpleCalendarFormatter.setAddTimeZoneGMTOffset(true);

		clock = new JClock2(ctx.getCcClock(), TimeMeasure.SECOND, simpleCalendarFormatter);
		// The label column has weightx 1.0 and the clock column has 0.0, so all spare width goes
		// to the label's cell. Because both are anchored SOUTHEAST, the pair sits at the
		// bottom-right of the panel.
		pnlClock.add(new JLabel(resource.getString("lbl_server_time")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
						GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

		pnlClock.add(clock,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST,
						GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
		// A preferred width of 2000 makes the panel claim the rest of the toolbar's width, which
		// keeps the clock at the far right. The height stays at the value the layout computed.
		pnlClock.setPreferredSize(new Dimension(2000, (int) pnlClock.getPreferredSize().getHeight()));
		pnlClock.setOpaque(false);
		clock.setFont(getFont().deriveFont(Font.BOLD, 14.0f));
		
		add(pnlClock);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only CMD_PRINT is acted on; any other command is ignored.
		String cmd = e.getActionCommand();
		if (cmd.equals(CMD_PRINT)) {
			commonContext.print();
		}	
	}
}
