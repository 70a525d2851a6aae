/*
 * Hosts a TaskPane above a button row, validates it and, in CreateTaskHeavyAction, sends the
 * resulting Task to the schedule access. Subclasses supply the buttons through getActions.
 * Validation results go through errorsHandler: a hard error shows a message and blocks, while
 * warnings become a numbered confirmation the user must accept.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.TasksScheduleManagerPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TaskDialog extends CCDialog implements Validatable {
    
    /**
     * Protected so subclasses can fill or read it; it is created in initializeComponents, which
     * the constructor calls.
     */
    protected TaskPane taskPane;

    private TaskManagerCache taskManagerCache;
    
    public TaskDialog(final CCContext ctx, final TaskManagerCache taskManagerCache,
            final String dialogTitle) {
        
        super(ctx);
        setResizable(false);
        setTitle(dialogTitle);
        this.taskManagerCache = taskManagerCache;
        
        initValidator();
        
        initializeComponents();
    }
    
    
    /**
     * Left empty; the layout is built by initializeComponents, which the constructor calls.
     */
    protected void initComponents() {}
    

    private void initializeComponents() {
        
        setResizable(true);
        this.taskPane = new TaskPane(ctx, taskManagerCache);
        
        Container mainPanel = getMainPanel();
        mainPanel.setLayout(new GridBagLayout());

        mainPanel.add(taskPane, 
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        
        // getActions runs here, inside the constructor, before a subclass's own field initializers
        // have run, so overrides must not depend on those fields.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(getActions(), false);
        mainPanel.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Sized from the context's secondary window size, then centered.
        Dimension dimension = ctx.getSecondaryWindowSize();
        centerDialog((int)dimension.getWidth(), (int)dimension.getHeight());
    }

    
    protected class CreateTaskHeavyAction extends AbstractAction {
        public CreateTaskHeavyAction(final CCContext ctx, String name ) {
            super(name);
        }

        public void actionPerformed(ActionEvent ae) {
        	// errorsHandler returns false on a hard error or when the user declines the warnings;
        	// nothing is sent in either case.
        	boolean proceed = errorsHandler(getErrors());
        	if ( !proceed ) {
        		return;
        	}
        	
        	// The static flag on TasksScheduleManagerPane is cleared before the server call,
        	// whether or not addTask succeeds.
        	TasksScheduleManagerPane.taskDialogCreated = false;
			Task task = getTask();
			// On success the dialog hides after an info message; on failure it stays open with the
			// server error shown, so the user can try again.
			boolean success = ctx.getAccess().getScheduleAccess().addTask(task);
			if ( success ) {
				OptionPaneUtils.showInfoMessage( ctx, resource.getString( "msg_task_manager_task_added" ));
				hide();
			} else {
				GUIUtils.showServerErrorMessage(ctx);
			}
        }
    }

    
    /**
     * Empty by default, which gives an empty button row; subclasses return their own actions.
     */
    protected Object [] getActions() {return new Object[]{};};

    protected Task getTask() {
        return taskPane.getTask();
    }

	@Override
	public ErrorList getErrors() {
		return taskPane.getErrors();
	}
	
    
	public void setTaskNameEditable(boolean editable) {
        this.taskPane.setTaskNameEditable(editable);
    }
	
	
	/**
	 * Returns true to proceed; a null or empty list proceeds at once. Otherwise the most important
	 * entry decides: its source tab, if tagged, is selected first; a real error shows its message
	 * and stops; a warning leads to a yes/no prompt listing every entry, and only YES proceeds.
	 */
	protected boolean errorsHandler(ErrorList errorList) {
		
		if ( null == errorList || errorList.size() == 0 ) {
			return true;
		}
		
		BError mostImportantError = errorList.getMostImportantError();
	
		Component errorSrcTab = (Component)mostImportantError.getClientProperty(TaskPane.ERROR_SRC_TAB_PANE);
		if ( errorSrcTab != null ) {
			taskPane.setSelectedComponent(errorSrcTab);
		}
	
		if ( mostImportantError.isError() ) {
			OptionPaneUtils.showErrorMessage(ctx, mostImportantError.getErrorMessage());
			return false;
		}
		
		String warningMessage = composeWarningMessage(errorList);
    	int answer = JOptionPane.showConfirmDialog( this, warningMessage, resource.getString("msg_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
    	return ( answer == JOptionPane.YES_OPTION );
    }
    
	
	// sorts the given list when it holds more than one warning
    protected String composeWarningMessage(ErrorList warningList) {
        String warningMessage = "";
        if( warningList.size() == 1 ){
            warningMessage = ((BError) warningList.get(0)).getErrorMessage() + "\n";
        } else {
            // Sorting uses BError's natural ordering and reorders the caller's list in place.
            Collections.sort( warningList );
            
            int warningsCounter = 1;
            for (final Iterator iter = warningList.iterator(); iter.hasNext();) {
                BError warning = (BError) iter.next();
                // Numbering starts at 1 with no space after the dot, so two warnings give
                // "1.<first>\n2.<second>\n".
                warningMessage += warningsCounter + "." + warning.getErrorMessage() + "\n";
                ++warningsCounter;
            }
        }
        
        // The accept prompt always comes last, after the newline that ends the final warning.
        warningMessage += resource.getString("msg_task_manager_accept_add_task_warning");
        return warningMessage;
    }
}
