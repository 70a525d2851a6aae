package com.cydavik.cc.ui.utils.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * "Base" Action for all CC actions.
 * Implement the actions with {@link #execute()} & {@link #postExecute(Object)}
 */
@SuppressWarnings("serial")
public abstract class CCAction extends AbstractAction {

	/**
	 * Context to use in the action.
	 */
	protected CCContext ctx;
	
	/**
	 * Component in which the action was triggered. 
	 */
	protected Component componentCtx;
	
	
	/**
	 * Implementation of {@link com.cydavik.cc.ui.utils.logger.Logger}.
	 */
	protected Logger logger = new Logger();
	
	/**
	 * Lock the GUI such that the user can not click on other elements.
	 * Has to be unlocked in {@link #unlockUI()}
	 */
	protected abstract void lockUI();
	
	/**
	 * Unlock the GUI.
	 * @see #lockUI()
	 */
	protected abstract void unlockUI();
	
	/**
	 * Called before Action is executed.
	 */
	protected abstract void preExecute();

	/**
	 * Does the Action. To return information use return value.
	 * @return data needed in {@link #postExecute(Object)}
	 */
	protected abstract Object execute();
	
	/**
	 * Executed after {@link #execute()}
	 * @param result data the Action return value in #execute()
	 */
	protected abstract void postExecute(Object result);
	
	/**
	 * Constructor.
	 * @param ctx Context for the Action
	 * @param name Name of the Action
	 */
	public CCAction(CCContext ctx, String name) {
		super(name);
		this.ctx = ctx;
	}
	
	/**
	 * Constructor.
	 * @param ctx Context for the Action
	 * @param name Name of the Action
	 * @param icon Icon of the Action
	 */
	public CCAction(CCContext ctx, String name, Icon icon) {
		super(name, icon);
		this.ctx = ctx;
	}

    /**
     * @param name of the action
     */
    protected void setName(String name) {
        putValue(Action.NAME, name);
    }
	
    /**
     * Initialize the action as needed before it started
     * 
     * @return true if we can really start the action, otherwise return false
     */
    protected boolean init() {
        return true;
    }
    
    /**
     * Method is called, when {@link #execute()} fails.
     * @param result on failure
     */
    protected void onError(Object result) {
    	onError(null, result);
    }
	
    /**
     * Method is called, when {@link #execute()} fails.
     * @param option component the error message belongs to
     * @param result on failure
     */
    protected void onError(JComponent option, Object result) {
    	// Boolean.FALSE shows the generic server error; TRUE does nothing.
    	if (result instanceof Boolean) {
    		if (Boolean.FALSE.equals((Boolean)result)) {
    			GUIUtils.showServerErrorMessage(ctx, option);
    		} 
    	} else if (result instanceof String) {
    		// An empty String means no error and shows no dialog.
    		if (!"".equals(result)) {
    			GUIUtils.createMessageDialog(null, (String)result, JOptionPane.ERROR_MESSAGE, JOptionPane.CLOSED_OPTION, ctx, option).setVisible(true);
    		}
    	} 
    }
    
	/**
	 * Function is executed on actionTrig.
	 * @param ae resivated Action
	 */
	public void actionPerformed(final ActionEvent ae) {
		
		// The cast assumes every event source is a Component; any other source type throws
		// ClassCastException before the cursor is touched.
		componentCtx = (Component) ae.getSource();
		
		final JRootPane rootPane = SwingUtilities.getRootPane(componentCtx);
		if (rootPane != null) rootPane
				.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Exceptions from invokeAction are only printed, so the wait cursor below is always
		// restored unless an Error escapes.
		try {
		    invokeAction();
		} catch (final Exception e) {
		    e.printStackTrace();
		}
		
		if (rootPane != null) {
			rootPane.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * This method can be invoked by any object to trigger this action.
	 */
    public void invokeAction() {

        // A false init skips everything, so no lock or progress is started.
        final boolean success = init();
        if (!success) {
            return;
        }

        try {
            preExecute();
            lockUI();

            Object result = null;
            try {
                result = execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed result is a Boolean.FALSE or a non-empty String; only then is the trigger
            // component marked via a client property.
            if (componentCtx != null && componentCtx instanceof JComponent) {
                if ((result instanceof Boolean && Boolean.FALSE
                        .equals((Boolean) result))
                        || (result instanceof String && !"".equals(result))) {
                    final JComponent jComponentCtx = (JComponent) componentCtx;
                    jComponentCtx.putClientProperty(
                            "ERROR_OR_WARNING_PROPERTY", Boolean.FALSE);
                }
            }
            // Order matters: the UI is unlocked before postExecute and onError, so error dialogs
            // are not hidden behind the lock.
            unlockUI();
            postExecute(result);
            // onError runs for every result; it only shows something for FALSE or a non-empty
            // String, and ignores null, TRUE and other types.
            onError(result);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
