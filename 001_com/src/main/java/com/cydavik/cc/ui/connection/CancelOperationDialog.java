/*
 * Progress dialog with a Stop button that listens to an AsynchronousCommandInvoker. beforeSending
 * stores the invoker and shows the dialog with Stop disabled, and processStarted enables Stop.
 * Stop calls the onCancel hook and then, if an invoker is still held, sends the cancel on a new
 * thread. resultReceived and processFinished hide the dialog, and a cancel result also brings up
 * an informational message.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CancelOperationDialog extends JDialog implements AsynchronousExecutionListener {

	private static final long serialVersionUID = 7569870403106255531L;
	protected JButton btnCancel;
	/**
	 * Set by beforeSending; a subclass may clear it to keep Stop from sending a server cancel.
	 */
	protected AsynchronousCommandInvoker invoker;
	protected CCContext ctx;
	private BaseHeaderPane header;
	
	public CancelOperationDialog(CCContext ctx, String title, String text)
	{
		super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()),title);
		this.ctx = ctx;
		initDialog(text);
	}

	public CancelOperationDialog(CCContext ctx, Dialog parent, String title, String text)
	{
		super(parent, title);
		this.ctx = ctx;
		initDialog(text);
	}
	
	public CancelOperationDialog(CCContext ctx, Frame parent, String title, String text)
	{
		super(parent, title);
		this.ctx = ctx;
		initDialog(text);
	}
	
	/**
	 * Chooses the constructor by the type of the component's parent window, so the dialog is owned
	 * by that dialog or frame; otherwise it falls back to the frame of the context's option
	 * component.
	 */
	public static CancelOperationDialog getCancelDialog(CCContext ctx, Component component, String title, String text) {
		Window parentWindow = GUIUtils.getParentWindow(component);
		CancelOperationDialog dialog = null;
		
		if (parentWindow instanceof Dialog) {
			dialog = new CancelOperationDialog(ctx, (Dialog) parentWindow, title, text);
		} else if (parentWindow instanceof Frame) {
			dialog = new CancelOperationDialog(ctx, (Frame) parentWindow, title, text);
		} else {
			dialog = new CancelOperationDialog(ctx, title, text);
		}
		
		return dialog;
	}
	
	private void initDialog(String text)
	{
        // The window's close button does nothing; the dialog goes away only through resultReceived
        // or processFinished.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        header = new BaseHeaderPane(ctx,text, null);
        header.setTitleWidth(450);
        getContentPane().add(header, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,10,0), 0,0));
        btnCancel = new JButton(new CancelAction());
        // Stop stays disabled until processStarted, since cancelCommand needs the process id that
        // is set just before that call.
        btnCancel.setEnabled(false);
        getContentPane().add(btnCancel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0,0));
        setResizable(false);
        pack();
        setLocationRelativeTo(this.getParent());
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is fixed at 450 to match the header's title width; only the height follows the
		// content.
		return new Dimension(450, (int)super.getPreferredSize().getHeight());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(450, (int)super.getMaximumSize().getHeight());
	}

	public void setText(String text)
	{
		header.setTitle(text);
		// Repacked because a new title can change the needed height.
		pack();
	}
	
	public class CancelAction extends AbstractAction
    {
        private static final long serialVersionUID = 5079222327160630410L;

        public CancelAction()
        {
            super(ctx.getResourceBundle().getString("btn_stop"));
        }

        @Override
        public void actionPerformed(ActionEvent ae)
        {
        	// onCancel runs first so a subclass can clear invoker and thereby skip the server
        	// cancel below.
        	onCancel();
            if (invoker != null)
            {
                // Disabled before the thread starts, so repeated clicks send only one cancel.
                btnCancel.setEnabled(false);
                // cancelCommand takes the invoker's monitor and calls the server, so it runs off
                // the event dispatch thread.
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Checked again because invoker can be cleared before this thread
                            // runs, for example by a subclass's resultReceived.
                            if (invoker != null)
                            {
                                header.setTitle(ctx.getResourceBundle().getString("msg_cancelling_command"));
                                header.setTitleWidth(450);
                                invoker.cancelCommand();
                            }
                        }
                        catch(OperationCannotBeCanceledException ex)
                        {
                        	header.setTitle(ctx.getResourceBundle().getString("msg_cannot_cancel"));
                        	header.setTitleWidth(450);
                        }
                    }
                }).start();
            }
        }
    }
	
	@Override
	public void beforeSending(AsynchronousCommandInvoker invoker) {
        this.invoker = invoker;
      	setVisible(true);
	}

	@Override
	public void processStarted(Command command, String processId) {
		setVisible(true);
        btnCancel.setEnabled(true);
	}

	@Override
	public void resultReceived(CommandResult result) {
		setVisible(false);
		// The invoker reports a successful cancel through this method, so only that result type
		// triggers the message.
		if (result instanceof CancelAsynchronousProcessCommandResult) {
		    GUIUtils.showDialog(ctx.getResourceBundle().getString("tlt_cancel"), 
			        ctx.getResourceBundle().getString("msg_cancelled"), JOptionPane.INFORMATION_MESSAGE, -1, ctx, null);
		}
	}
	@Override
	public void processFinished() {
		setVisible(false);
	}
	
	/**
	 * Empty hook for subclasses, called on each Stop click before the cancel is sent.
	 */
	protected void onCancel (){};

}
