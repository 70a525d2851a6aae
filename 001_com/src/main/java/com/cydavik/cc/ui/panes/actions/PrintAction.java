/*
 * Shows a small "printing, please wait" window and then asks the main pane to print, passing that
 * window along. doInitUILogic builds and shows the window on a new thread, waits briefly, and
 * stops the main pane's progress indicator. doNonUILogic does no work, and doUpdateUILogic makes
 * the print call.
 */
package com.cydavik.cc.ui.panes.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Shows a wait dialog and forwards the print to the main pane
 */
@SuppressWarnings("serial")
public class PrintAction extends BaseHeavyAction {

	/**
	 * Pixels added to the label's preferred size, both for the window and for the repaint area; a
	 * 200x20 label gives a 250x70 window.
	 */
	private static final int FRAME_DIALOG_LARGE_CONSTANT = 50;
	/**
	 * Assigned by the runnable in doInitUILogic and handed to the main pane's print.
	 */
	private JFrame frameDialog;
	private JLabel lblInfo;
	
	/**
	 * main constructor
	 * @param ctx -- context
	 */
	public PrintAction(CCContext ctx) {
		super(ctx);
	}

	/*
	 * initialization logic
	 */
	@Override
	protected void doInitUILogic() {
		Runnable run = new Runnable() {
			public void run() {
				// The instance initializer applies the context's bold font when the label is
				// created.
				lblInfo = new JLabel(ctx.getResourceBundle().getString("msg_printing_wait"), JLabel.CENTER) {
					{
					 setFont(ctx.getDefaultBoldFont());
					}
				};

				frameDialog = new JFrame();

				frameDialog.setResizable(false);
				frameDialog.getContentPane().setBackground(Color.white);
				frameDialog.getContentPane().add(lblInfo);
				frameDialog.setSize(lblInfo.getPreferredSize().width+FRAME_DIALOG_LARGE_CONSTANT,
						            lblInfo.getPreferredSize().height+FRAME_DIALOG_LARGE_CONSTANT);
				// Places the top-left corner at screen center, so on a 1920x1080 screen the window
				// starts at (960, 540).
				frameDialog.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2,
						                Toolkit.getDefaultToolkit().getScreenSize().height/2);
				frameDialog.setVisible(true);
				// Draws the label right away instead of waiting for a queued repaint.
				lblInfo.paintImmediately(0,0,
						                 lblInfo.getPreferredSize().width+FRAME_DIALOG_LARGE_CONSTANT, 
						                 lblInfo.getPreferredSize().height+FRAME_DIALOG_LARGE_CONSTANT);
			}
		};
		new Thread(run).start();
		try {
			// Gives the new thread a chance to show the window before the progress indicator
			// stops; an interrupt only shortens the wait.
			Thread.yield();
			Thread.sleep(100);
		}catch (InterruptedException e) {
			//it can be ignored
		}
		ctx.getMainPane().stopProgressing();
	}

	/*
	 * nonUI runtime logic
	 */
	@Override
	protected Object doNonUILogic() {
		// No background work is needed, and doUpdateUILogic ignores its argument.
		return null;
	}

	@Override
	protected String getStatusMessage() {
		return null;
	}

	/*
	 * print logic, forwards the print to the Main gfx pane's print callback
	 */
	@Override
	protected void doUpdateUILogic(Object obj) {
		ctx.getMainPane().print(frameDialog);
	}
}
