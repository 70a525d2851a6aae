/*
 * Modal dialog that runs the AD user data synchronization and shows an indeterminate progress bar
 * with a running elapsed-time clock. The constructor registers the dialog as an eventer listener,
 * then initComponents builds the layout, calls the synchronization directly, and starts a
 * one-second timer. eventReceived closes the dialog on a logout, or on an
 * ADSynchronizationFinishedEvent for the logged-in user, where it also records the result.
 * finishProgress stops the timer and disposes the dialog, and the finished flag keeps any later
 * setVisible(true) from showing it.
 */
package com.cydavik.cc.ui.login;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.blocking.SwingWorker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class SynchProgressBarDialog extends JDialog implements EventerListener{

	private JProgressBar progressBar;
	private CCContext ctx;
	private Timer timer = null;
	private Task task;
	private CCResourceBundle resource;
	
	private JLabel lblMessage;
	private JLabel lblTime;
    private JLabel lblElapsed;
	private long start;
	private boolean isSynchSuccessful = false;
	private boolean adSynchronizationFinished = false;
	private boolean finished = false;
	
	public SynchProgressBarDialog(CCContext ctx) {
		// The final true makes the dialog modal, so setVisible(true) blocks the caller until
		// finishProgress disposes it.
		super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()),ctx.getResourceBundle().getString("tlt_synch_bar"), true);
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		// Registering before initComponents means events can reach this dialog while the
		// synchronization call inside initComponents runs.
		ctx.getAccess().addEventerListener(this);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		task = new Task();
		this.initComponents();
	}

	
	public void eventReceived(CCEvent ev){
		if (ev instanceof LogoutAllEvent || ev instanceof LogoutEvent){
			this.finishProgress();
		}
		if (ev instanceof ADSynchronizationFinishedEvent) {
			String userNameAD = ((ADSynchronizationFinishedEvent)ev).getUserName();
			// Finish events for other usernames are ignored, so only the current login's
			// synchronization closes the dialog.
			if (userNameAD.equals(ctx.getAccess().getLoginSession().getLoginId().getUsername())) {
				this.isSynchSuccessful = ((ADSynchronizationFinishedEvent)ev).isSuccessfull();
				adSynchronizationFinished = true;
				this.finishProgress();
			}
		}
	}
	
	public void initComponents(){
		// The user cannot close the dialog, so finishProgress is the only thing that ends it.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		String message = ctx.getResourceBundle().getString("status_synching");
		lblMessage = new JLabel(message,JLabel.CENTER);
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setIndeterminate(true);
        lblTime = new JLabel(resource.getString("fld_elapsed_time"),JLabel.LEFT);
        lblElapsed = new JLabel("",JLabel.LEFT);
        
		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().setBackground(Color.WHITE);
		
		this.getContentPane().add(lblMessage, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
				0));
		this.getContentPane().add(progressBar, new GridBagConstraints(0, 1, 2,
				1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		this.getContentPane().add(lblTime, new GridBagConstraints(0, 2, 1,1, 1.0, 1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.getContentPane().add(lblElapsed, new GridBagConstraints(1, 2, 1,1, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        // This calls doInBackground directly on the constructing thread rather than starting the
        // worker, so the synchronization completes before the timer is created.
        task.doInBackground();
        timer = new Timer();
        start = System.currentTimeMillis();
		// The first tick runs at once and the rest follow every 1000 ms on the java.util.Timer
		// thread.
		timer.schedule(new RemindTask(), 0, //initial delay
				1000); //period between runs
        
		centerDialog(500,100);
	}
	
	protected void centerDialog(int width, int height) {
		this.setSize(width, height);
		this.setLocationRelativeTo(ctx.getOptionComponent());
	}
	
	public void setMessageText(String s){
		// The argument is a resource key, not the displayed text.
		String message = resource.getString(s);
		lblMessage.setText(message);
	}
	
	 public void finishProgress() {
		// The timer is still null if a finish event arrives during the synchronization call,
		// before initComponents creates it.
		if (timer != null){
    		timer.cancel();
    	}
		finished = true;
		this.dispose();
	 }

	 /**
	  * A dialog finished before it is shown stays hidden, since nothing else would close it.
	  */
	 public void setVisible(boolean visible) {
		super.setVisible(visible && !finished);
	 }
	
	private class Task extends SwingWorker {
        public Object construct() {
            return null;
        }
        
        public Void doInBackground() {
        	ctx.getAccess().getSecurityConfigurationAccess().synchronizeADUserData();
        	return null;
        }
        
        public void done() {
        	SynchProgressBarDialog.this.setCursor(null); //turn off the wait cursor
        }
    }

	class RemindTask extends TimerTask {
		public void run() {
			long current = System.currentTimeMillis();
			// Example: 3725000 ms gives 3725 s, so s=5, m=2, h=1 and the label reads "01:02:05";
			// hours wrap at 24.
			long elapsed = (current - start)/1000;
			long s = elapsed % 60;
			elapsed /= 60;
			long m = elapsed % 60;
			elapsed /= 60;
			long h = elapsed %24;
			lblElapsed.setText((h<10?"0"+h:""+h) + ":" + (m<10?"0"+m:""+m) + ":"+(s<10?"0"+s:""+s));
		}
	}
	
	/**
	 * This stays false unless a matching ADSynchronizationFinishedEvent arrived, so a logout also
	 * reads as unsuccessful.
	 */
	public boolean isSynchSuccessful() {
		return isSynchSuccessful;
	}
	
}
