/*
 * Shows a floating, always-on-top window that reports per-appliance results of an application data
 * update as they arrive from the eventer. The constructor builds the layout and registers the
 * window as the first eventer listener. It then sizes the window to half the root pane and pins it
 * to the root pane's top right corner. Each UpdateApplicationEvent appends a coloured HTML line to
 * a buffer and removes that appliance's key from the pending list, and a completion line is added
 * when the list empties. The whole buffer is re-rendered after each event, and the listener is
 * removed when the window closes, Close is pressed, or a matching logout arrives.
 */
package com.cydavik.cc.ui.panes.setup.applications;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplicationEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Notify the user about changes the Application Data load
 */
public class UpdateApplicationStatusDialog extends CCFrame implements
		CCWindow, EventerListener {

	private CCContext ctx;
	private CCResourceBundle resource;
	private CommandCenterStatusBar statusBar;

	private JButton btnClose;
	private BaseHeaderPane headerPane;
	private JEditorPane textPane;
	private JPanel mainPanel;
	private JScrollPane editorScroll;
	/**
	 * Accumulated HTML fragments, one per result line; nothing clears it, so the editor always
	 * shows the full history since the dialog opened.
	 */
	private StringBuffer updateEvents;
	/**
	 * Keys of appliances still awaiting a result; it is the caller's list, shrunk in place as
	 * events arrive, and reaching size zero triggers the completion line.
	 */
	private List appliancePKs;

	public UpdateApplicationStatusDialog(CCContext ctx, List appliancePKs,
			String dialogTitle) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.appliancePKs = appliancePKs;
		this.setTitle(dialogTitle);
		updateEvents = new StringBuffer();

		// Set window Listener
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// Unregistering here stops events from reaching a window that is no longer shown.
				ctx.getAccess().removeEventerListener(UpdateApplicationStatusDialog.this);
			}
		});

		try {
			// UIManager sets the look and feel for Swing components created afterwards anywhere in
			// the application, not only this window; a failure is only printed and the current
			// look and feel stays.
			UIManager.setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		mainPanel = new JPanel();
		setContentPane(mainPanel);

		// Build the components
		initComponents();

		// Attach EventerListeners
		ctx.getAccess().addEventerListenerAsFirst(this);

		// Calculate Dialog Location
		initDialogLocation();
		// By this point the components exist and the listener is attached, so an event arriving
		// right away can write into the text pane; the location is set before showing so the
		// window opens at its final spot.
		setVisible(true);
		toFront();
		setAlwaysOnTop(true);
	}

	// Position the dialog in the top right hand corner of the root pane
	private void initDialogLocation() {
		// Example: a root pane on screen at (100, 50) and 1200 wide, with a dialog 600 wide after
		// setDialogSize, gives x = 100 + 1200 - 600 = 700 and y = 50, so the right edges line up;
		// getLocationOnScreen requires the root pane to be showing.
		Point p = ctx.getRootPane().getLocationOnScreen();
		int x = p.x + ctx.getRootPane().getSize().width - this.getSize().width;
		int y = p.y;
		this.setLocation(x, y);
	}

	public String getShortName() {
		return "Application - Status";
	}

	public void updateMenu() {
	}

	/**
	 * Constructs initial layout and user interface components
	 */
	private void initComponents() {
		getContentPane().setLayout(new GridBagLayout());

		// Center relative to the main pane
		setLocationRelativeTo(ctx.getMainPane());

		// Build the status bar
		statusBar = new CommandCenterStatusBar(ctx);
		statusBar.setUserName(ctx.getAccess().getLoginID().getUsername());

		headerPane = new BaseHeaderPane(ctx, this.getTitle(), null);
		// create the close button
		btnClose = new JButton();
		btnClose.setAction(new CloseAction());

		// Create the editor to view the status messages
		textPane = new JEditorPane("text/html", "");
		textPane.setEditable(false);
		editorScroll = new JScrollPane(textPane);
		editorScroll.setBorder(BorderFactory
				.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));
		editorScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		editorScroll.setPreferredSize(new Dimension(250, 145));
		editorScroll.setMinimumSize(new Dimension(10, 10));
		editorScroll.getVerticalScrollBar().setMaximum(100);

		// Load Status Text into the Status Pane
		resetText();

		mainPanel.add(headerPane, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// Only the editor row has vertical weight, so all extra height goes to the message area;
		// the button row keeps its natural size and sits at the right.
		mainPanel.add(editorScroll, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(
						1, 2, 1, 2), 0, 0));

		mainPanel.add(btnClose, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));

		mainPanel.add(statusBar, new GridBagConstraints(0, 3, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 0), 0, 0));
		// pack() first lays out to preferred sizes; setDialogSize then replaces that size, and the
		// centred location chosen above is later replaced by initDialogLocation.
		pack();
		setDialogSize();
	}

	private void setDialogSize() {
		Dimension rootPaneDimension = ctx.getRootPane().getSize();
		double height = rootPaneDimension.getHeight();
		double width = rootPaneDimension.getWidth();
		Dimension dialogDimension = new Dimension();
		// Example: a 1200 x 800 root pane gives a 600 x 400 dialog.
		dialogDimension.setSize(width / 2, height / 2);
		setSize(dialogDimension);
	}

	/*
	 * This method gets notified when implementing class has received an event
	 * from the eventer that it has subscribed to (Commandcenter Eventer).
	 * So basically subscription is a 2 step process: add an eventerListener to
	 * the eventer and then implement eventReceived() within the eventerListener
	 * implementation.
	 */
	public void eventReceived(CCEvent event) {
		String msg = null;
		if (event instanceof LogoutEvent) {
			LogoutEvent lev = (LogoutEvent) event;
			CCLoginID logoutID = lev.getLoginId();
			CCLoginInfo logoutInfo = lev.getLoginInfo();

			CCLoginID logedID = ctx.getAccess().getLoginID();
			CCLoginInfo logedInfo = ctx.getAccess().getLoginInfo();

			// Only a logout of this session's login ID closes the window; a null login info on the
			// event matches any session of that ID, otherwise the login info must match too.
			if (logedID.equals(logoutID)) {
				if (logoutInfo == null || logedInfo.equals(logoutInfo)) {
					ctx.getAccess().removeEventerListener(this);
					dispose();
				}
			}
		} else if (event instanceof UpdateApplicationEvent) {
			UpdateApplicationEvent updateEvent = (UpdateApplicationEvent) event;
			String deviceName = updateEvent.getName();
			if (updateEvent.getSuccess()) {
				msg = resource.getMessage("msg_apply_application_success",
						new String[] { deviceName });
				updateEvents
						.append("<font face=\""
								+ ctx.getDefaultFont().getFamily()
								+ "\" style=\"font-size: "
								+ ctx.getDefaultFont().getSize()
								+ "pt\" color=\"black\"><strong>" + msg
								+ "</strong></font><br>\n");
			} else {
				msg = resource.getMessage("msg_apply_application_failure",
						new String[] { deviceName });
				// The event's own message is joined directly after the failure text, and the line
				// is drawn in red instead of black.
				msg += updateEvent.getMessage();
				updateEvents
						.append("<font face=\""
								+ ctx.getDefaultFont().getFamily()
								+ "\" style=\"font-size: "
								+ ctx.getDefaultFont().getSize()
								+ "pt\" color=\"red\"><strong>" + msg
								+ "</strong></font><br>\n");
			}

			// Removal is by object; a key not in the list leaves the list unchanged.
			appliancePKs.remove(updateEvent.getAppliancePK());

			if (appliancePKs.size() == 0) {
				msg = resource.getString("msg_apply_application_completed");
				updateEvents.append("<br><font face=\""
						+ ctx.getDefaultFont().getFamily()
						+ "\" style=\"font-size: "
						+ ctx.getDefaultFont().getSize()
						+ "pt\" color=\"black\"><strong>" + msg
						+ "</strong></font><br>\n");
			}

			// redraw the editor pane with latest load status
			redraw();
		}
	}

	// Redraw the components that require refresh
	private void redraw() {
		// Load Status Text into the Status Pane
		resetText();
	}

	private void resetText() {
		String buf = "<html><body>\n" + updateEvents.toString()
				+ " \n </body></html>";
		// The editor receives the whole document each time rather than one appended line; the
		// scroll to 1000000 that follows relies on the scroll bar clamping the value to its
		// maximum, which puts the view at the last line.
		textPane.setText(buf);

		// Scroll down to the bottom
		editorScroll.getVerticalScrollBar().setValue(1000000);
	}

	/*
	 * close the window
	 */
	private class CloseAction extends AbstractAction {
		public CloseAction() {
			super("Close");
		}

		public void actionPerformed(ActionEvent e) {
			// Same cleanup as closing the window: the listener is removed before dispose so the
			// frame stops receiving events.
			ctx.getAccess().removeEventerListener(UpdateApplicationStatusDialog.this);
			dispose();
		}
	}
}
