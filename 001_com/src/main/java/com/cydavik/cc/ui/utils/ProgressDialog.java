package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.event.ProgressListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A JDialog for displaying progressbar.
 * 
 */
public class ProgressDialog extends JDialog implements ProgressListener,
		Runnable {

	/**
	 * Created only by the constructor without bounds; it stays null for the bounded dialog.
	 */
	private Timer timer = null;

	long start;

	/** The context object. */
	private CCContext ctx;

    /** The resource bundle for i18n */
    private CCResourceBundle resource;

    private JLabel lblMessage;
    
    private JProgressBar progressBar;

    /* lblTime & lblElapsed are only created for the unlimited progress dialog,
     * to show the elapsed time
     */
    private JLabel lblTime;

    private JLabel lblElapsed;


	/**
	 * Creates a new <code>ProgressDialog</code> object.
	 * 
	 * @param titleResourceKey
	 * @param messageResourceKey
	 * @param min
	 * @param max
	 * 
	 * @throws HeadlessException
	 */
	public ProgressDialog(CCContext ctx, String titleResourceKey,
			String messageResourceKey, int min, int max) throws HeadlessException {
		// The dialog is modal and owned by the frame of the context's option component.
		super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()), ctx.getResourceBundle()
				.getString(titleResourceKey), true);
		this.ctx = ctx;

		resource = ctx.getResourceBundle();

		// The user cannot close the dialog; only finishProgress disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		String message = "";

		// A null or blank key leaves the message empty instead of looking it up.
		if (messageResourceKey != null
				&& !messageResourceKey.trim().equals("")) {
			message = resource.getString(messageResourceKey);
		}

		lblMessage = new JLabel(message, SwingConstants.CENTER);
		// The bar is determinate, running from min to max.
		progressBar = new JProgressBar(SwingConstants.HORIZONTAL, min, max);
		initComponents();

		centerDialog(300, 100);
	}
	
	/**
	 * Creates a new <code>ProgressDialog</code> object.
	 * 
	 * @param titleResourceKey
	 * @param messageResourceKey
	 * @throws HeadlessException
	 */
	public ProgressDialog(CCContext ctx, String titleResourceKey,
			String messageResourceKey) throws HeadlessException {
		super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()), ctx.getResourceBundle().getString(
				titleResourceKey), true);
		this.ctx = ctx;

		resource = ctx.getResourceBundle();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		String message = "";

		if (messageResourceKey != null
				&& !messageResourceKey.trim().equals("")) {
			message = resource.getString(messageResourceKey);
		}

		// add time display as well, since the operation is unlimited
		lblMessage = new JLabel(message, SwingConstants.CENTER);
		// Constructed with the default 0..100 range; the time labels below show elapsed time
		// instead of a fixed range.
		progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
		lblTime = new JLabel(resource.getString("fld_elapsed_time"), SwingConstants.LEFT);
		lblElapsed = new JLabel("", SwingConstants.LEFT);
		initComponents();

		centerDialog(300, 100);
		timer = new Timer();
		// The elapsed-time origin; every tick shows the time since this moment.
		start = System.currentTimeMillis();
		// The task runs on the Timer's own thread rather than the Swing event thread.
		timer.schedule(new RemindTask(), 0, 1000); // Runs immediately and then
													// every 1 second

	}

	/**
	 * Will initialize all components and lay out the panel.
	 * 
	 */
	private void initComponents() {
		// Row 0 holds the message, row 1 the bar, row 2 the time caption and value side by side.
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(lblMessage, new GridBagConstraints(
		0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(
						2, 2, 2, 2), 0, 0));

		progressBar.setStringPainted(true);
		getContentPane().add(progressBar, new GridBagConstraints(
		0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 2, 2, 2), 0, 0));

		// the time labels exist only for the unlimited progress dialog
		if (lblTime != null) {
			getContentPane().add(lblTime, new GridBagConstraints(
					0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(
							2, 2, 2, 2), 0, 0));
		}
		if (lblElapsed != null) {
			getContentPane().add(lblElapsed, new GridBagConstraints(
					1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(
							2, 2, 2, 2), 0, 0));
		}
	}

	/**
	 * Convenience method to set the progressbar to a new value.
	 * 
	 * @param val the new value.
	 */
	public void setProgressValue(int val) {
		progressBar.setValue(val);
	}

	/**
	 * Convenience method to set the message text.
	 * 
	 * @param s key for the message text.
	 */
	public void setMessageText(String s) {
		// Takes a resource key, not literal text.
		String message = resource.getString(s);
		lblMessage.setText(message);
	}

	/**
	 * Sizes the dialog and centers it on the option component.
	 * 
	 * @param width
	 * @param height
	 * 
	 */
	protected void centerDialog(int width, int height) {
		setSize(width, height);

		// Center on parent window
		setLocationRelativeTo(ctx.getOptionComponent());
	}

	/**
	 * Append value to progress bar
	 * 
	 * @param value Progressbar value to append
	 * 
	 * @see com.cydavik.cc.ui.utils.event.ProgressListener#appendProgress(int)
	 */
	public void appendProgress(int value) {
		// Adds to the current value; JProgressBar clamps the result to its maximum, e.g. 95 + 10
		// with max 100 shows 100.
		progressBar.setValue(progressBar.getValue() + value);
	}

	/**
	 * Set progress dialog invisible and dispose it.
	 * 
	 * @see com.cydavik.cc.ui.utils.event.ProgressListener#finishProgress()
	 */
	public void finishProgress() {
		// Only the unbounded dialog has a timer; it must be cancelled or the ticks keep running
		// after the dialog closes.
		if (timer != null) {
			timer.cancel();
		}

		// Queued behind the run() posted by initProgress, so the dialog is shown before it is disposed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dispose();
			}
		});
	}

	/**
	 * Initialize progress dialog with min and max values.
	 * 
	 * @param min The minimum progress bar value.
	 * @param max The maximum progress bar value.
	 * 
	 * @see com.cydavik.cc.ui.utils.event.ProgressListener#initProgress(int,
	 * int)
	 */
	public void initProgress(int min, int max) {
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(progressBar.getMinimum());
		// Showing the modal dialog blocks, so it is deferred to the event thread through run().
		SwingUtilities.invokeLater(this);
	}

	/**
	 * Initialize progress dialog.
	 */
	public void initProgress() {
		progressBar.setValue(progressBar.getMinimum());
		SwingUtilities.invokeLater(this);
	}

	/**
	 * Set progress bar value
	 * 
	 * @param value progress bar value
	 * 
	 * @see com.cydavik.cc.ui.utils.event.ProgressListener#setProgress(int)
	 */
	public void setProgress(int value) {
		progressBar.setValue(value);
	}

	public void run() {
		// Because the dialog is modal, setVisible blocks here until it is disposed; hide only runs
		// afterwards.
		setVisible(true);
		hide();
	}

	/**
	 * Updates the elapsed time label on every timer tick.
	 */
	class RemindTask extends TimerTask {

		public void run() {

			// Elapsed milliseconds since the constructor, e.g. a tick 5000 ms after start formats
			// 5000.
			lblElapsed.setText(DateTimeUtils.getElapsedTime(System.currentTimeMillis()
					- start));

		}
	}

}
