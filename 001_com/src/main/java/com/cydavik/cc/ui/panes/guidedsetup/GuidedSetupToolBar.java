/*
 * Non-floating horizontal toolbar for guided setup with print, refresh, back and forward buttons
 * with drop-down history menus, and a server-time clock. The history manager pushes its step list
 * and cursor into historyChanged, which enables the buttons and rebuilds both drop-downs. Clicks
 * come back through actionPerformed: print and refresh go to the guided context, and navigation
 * goes to the history manager reached through ctx, which then calls historyChanged again. The
 * history manager must hold this toolbar before its first step is added.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.history.HistoryPopupMenu;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.ButtonWithDropDown;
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
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class GuidedSetupToolBar extends JToolBar implements ActionListener {

	public static final String CMD_PRINT = "CMD_PRINT";

	public static final String CMD_EXIT = "CMD_EXIT";

	public static final String CMD_REFRESH = "CMD_REFRESH";

	public static final String CMD_CHANGE_PASSWORD = "CMD_CHANGE_PASSWORD";

	public static final String CMD_DEFAULT_VIEW = "CMD_DEFAULT_VIEW";

	public static final String CMD_CUSTOM_VIEW = "CMD_CUSTOM_VIEW";

	public static final String CMD_HISTORY_BACK = "CMD_HISTORY_BACK";

	public static final String CMD_HISTORY_FORTH = "CMD_HISTORY_FORTH";

	private CCContext ctx;

	private GuidedContext guidedContext;

	private CCResourceBundle resource;

	private JButton btnPrint;

	private JButton btnRefresh;

	private ButtonWithDropDown btnHistoryBack;

	private ButtonWithDropDown btnHistoryForth;

	private JClock2 clock;
	
	private HistoryPopupMenu menuForth;
	private HistoryPopupMenu menuBack;

	public GuidedSetupToolBar( CCContext ctx, GuidedContext guidedContext ) {
		super(SwingConstants.HORIZONTAL);

		setFloatable(false);
		// ctx and resource are assigned before initToolBar because building the toolbar reads
		// icons and strings from them.
		this.ctx = ctx;
		this.guidedContext = guidedContext;
		resource = ctx.getResourceBundle();
		initToolBar();
	}

	private void initToolBar() {
		btnPrint = new JButton(ctx.getImageIcon( "print_small.gif" ));
		btnPrint.setToolTipText(resource.getString("tt_print"));
		btnPrint.setActionCommand(CMD_PRINT);
		btnPrint.addActionListener(this);
		btnPrint.setFocusable(false);
		add(btnPrint);
		btnPrint.setOpaque( false );
		btnPrint.setBorder( new EmptyBorder( 3, 7, 3, 7 ) );

		addSeparator( new Dimension( 2, 18 ) );

		btnRefresh = new JButton(ctx.getImageIcon("iconRefresh.gif"));
		btnRefresh.setToolTipText(resource.getString("tt_refresh"));
		btnRefresh.setActionCommand(CMD_REFRESH);
		btnRefresh.addActionListener(this);
		add(btnRefresh);
		btnRefresh.setOpaque( false );
		btnRefresh.setBorder( new EmptyBorder( 3, 9, 3, 7 ) );

		addSeparator( new Dimension( 2, 18 ) );
		
		ImageIcon dropDownIcon = ctx.getImageIcon( "iconDown.png" );

		btnHistoryBack = new ButtonWithDropDown(ctx.getImageIcon("iconBack.gif"), dropDownIcon);
		menuBack = new HistoryPopupMenu( ctx.getHistory(), true );
		btnHistoryBack.setMenu(menuBack);
		// Both history buttons start disabled, and only historyChanged turns them on.
		btnHistoryBack.setEnabled(false);
		btnHistoryBack.setToolTipText(resource
				.getString("tt_back_button"));
		btnHistoryBack.setActionCommand(CMD_HISTORY_BACK);
		btnHistoryBack.addActionListener(this);
		add(btnHistoryBack);
		btnHistoryBack.setOpaque( false );
		
		btnHistoryForth = new ButtonWithDropDown(ctx.getImageIcon("iconForth.gif"), dropDownIcon);
		menuForth = new HistoryPopupMenu( ctx.getHistory(), false );
		btnHistoryForth.setMenu(menuForth);
		btnHistoryForth.setEnabled(false);
		btnHistoryForth.setToolTipText(resource
				.getString("tt_forth_button"));
		btnHistoryForth.setActionCommand(CMD_HISTORY_FORTH);
		btnHistoryForth.addActionListener(this);
		add(btnHistoryForth);
		btnHistoryForth.setOpaque( false );
				
		JPanel pnlClock = new JPanel();
		pnlClock.setLayout(new GridBagLayout());
		pnlClock.setBackground(getBackground());

		// The clock uses the context's clock, ticks by the second and formats as hours and minutes
		// with the GMT offset option turned on.
		SimpleCalendarFormatter simpleCalendarFormatter = new SimpleCalendarFormatter( "HH:mm" );
		simpleCalendarFormatter.setAddTimeZoneGMTOffset(true);
		clock = new JClock2( ctx.getCcClock(), TimeMeasure.SECOND, simpleCalendarFormatter );
		pnlClock.add(new JLabel(resource.getString("lbl_server_time")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 0), 0, 0));
		pnlClock.add(clock, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 4), 0, 0));
		// A preferred width of 2000 lets the panel claim the spare toolbar width while keeping the
		// height its layout computed. The label's full horizontal weight and the SOUTHEAST anchors
		// then push the label and clock to the right end.
		pnlClock.setPreferredSize(new Dimension(2000, (int) pnlClock.getPreferredSize().getHeight()));
		pnlClock.setOpaque( false );
		clock.setFont( getFont().deriveFont(Font.BOLD, 14f) );
		add(pnlClock);
	}
	
	/**
	 * The back button is enabled when the cursor is past the first entry, and forward when it is
	 * before the last. For example, 4 steps with the cursor at 1 give a back menu holding index 0
	 * and a forward menu holding indices 2 and 3, with both buttons enabled. Each item stores its
	 * list index under "index" for the "goto" command.
	 */
	public void historyChanged( List lstHistorySteps, int currentIndex ) {
		int stepsNumber = lstHistorySteps.size();
		
		btnHistoryBack.setEnabled( currentIndex > 0 );
		btnHistoryForth.setEnabled( currentIndex < stepsNumber - 1 );
		
		menuForth.removeAll();
		menuBack.removeAll();
		
		int i = 0;
		for( ; i < currentIndex; i++ ) {
			GuidedStep guidedStep = (GuidedStep) lstHistorySteps.get(i);
			JMenuItem menuItem = new JMenuItem( guidedStep.getName() );
			menuItem.setActionCommand( "goto" );
			menuItem.addActionListener( this );
			menuItem.putClientProperty( "index", new Integer( i ) );
			menuBack.add( menuItem );
		}
		
		// the current step itself is skipped
		for( i++ ; i < stepsNumber; i++ ) {
			GuidedStep guidedStep = (GuidedStep) lstHistorySteps.get(i);
			JMenuItem menuItem = new JMenuItem( guidedStep.getName() );
			menuItem.setActionCommand( "goto" );
			menuItem.putClientProperty( "index", new Integer( i ) );
			menuItem.addActionListener( this );
			menuForth.add( menuItem );
		}		
	}

	/**
	 * Back and forward rely on the buttons being enabled only when a neighbouring entry exists. A
	 * "goto" item jumps straight to the index stored by historyChanged. Every navigation ends in
	 * historyChanged, so both drop-downs are rebuilt after each move.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(CMD_HISTORY_BACK)) {
			ctx.getGuidedSetup().getHistoryManager().gotoPrev();
		} else if (actionCommand.equals(CMD_HISTORY_FORTH)) {
			ctx.getGuidedSetup().getHistoryManager().gotoNext();
		} else if( CMD_PRINT.equals( actionCommand ) ) {
			guidedContext.print();
		} else if( CMD_REFRESH.equals( actionCommand ) ) {
			guidedContext.refresh();
		} else if( "goto".equals( actionCommand )) {
			JMenuItem menuItem = (JMenuItem) e.getSource();
			int index = ((Integer) menuItem.getClientProperty( "index" )).intValue();
			ctx.getGuidedSetup().getHistoryManager().gotoStep(index);
		}
	}
}
