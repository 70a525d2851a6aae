/*
 * Builds the first tab of the task dialog: a one-line task name field above a wrapping, scrollable
 * description area, and checks both. The enclosing TaskPane reads and writes the two texts through
 * the package-private accessors and gathers problems through getErrors. Each error is tagged with
 * this pane under TaskPane.ERROR_SRC_TAB_PANE so the error can be traced back to its tab.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TaskHeadPane extends JPanel implements Validatable {

	/**
	 * These limits are enforced by getErrors. The name is measured after trimming; the description
	 * is measured as typed.
	 */
	private static final int MAX_TASK_NAME_LEN = 50;
	private static final int MAX_TASK_DESCRIPTION_LEN = 1000;
	private JTextArea taTaskDescription;
	private JTextField tfTaskName;
	private CCResourceBundle resource;

	public TaskHeadPane(CCContext ctx) {
		this.resource = ctx.getResourceBundle();
		initComponents();
	}

	/**
	 * Lays out a two-column grid with labels in column 0 (no weight) and inputs in column 1 taking
	 * all extra width. Only the description row has vertical weight, so the text area absorbs
	 * extra height while the name row keeps its preferred height.
	 */
	private void initComponents() {
		this.setLayout(new GridBagLayout());

		JLabel lblTaskName = new JLabel(resource
				.getString("lbl_task_manager_task_name"));
		this.add(lblTaskName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		tfTaskName = new JTextField();
		// The help_page client property links the field to an anchor in the help pages.
		tfTaskName.putClientProperty("help_page", "taskManager.html#taskName");
		// The bottom inset of 10 separates the name row from the description row.
		this.add(tfTaskName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 10, 2), 0, 0));

		JLabel lblTaskDescription = new JLabel(resource
				.getString("lbl_task_manager_task_description"));
		this.add(lblTaskDescription, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		taTaskDescription = new JTextArea();
		taTaskDescription.putClientProperty("help_page", "taskManager.html#taskDescription");
		JScrollPane jspTaskDescription = new JScrollPane(taTaskDescription);
		// Word wrapping keeps long descriptions within the scroll pane's width, so only vertical
		// scrolling is needed.
		taTaskDescription.setWrapStyleWord(true);
		taTaskDescription.setLineWrap(true);
		this.add(jspTaskDescription, new GridBagConstraints(1, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * returns HeadProperties for creating new Task
	 */
	public HeadProperties getHeadProperties() {
		// Both texts are passed on untrimmed; trimming only matters for validation.
		String taskName = tfTaskName.getText();
		String taskDescription = taTaskDescription.getText();
		return new HeadProperties(taskName, taskDescription);
	}

	String getTaskName() {
		return tfTaskName.getText();
	}

	void setTaskName(String taskName){
		tfTaskName.setText(taskName);
	}
	
	String getTaskDescription(){
		return taTaskDescription.getText();
	}
	
	void setTaskDescription(String taskDescription){
		taTaskDescription.setText(taskDescription);
	}
	
	@Override
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();
		BError error;
		String taskDescription = getTaskDescription();
		String taskName = getTaskName();
		// A name of only spaces trims to empty and fails here, and its trimmed length of 0 cannot
		// also trip the length check below. Example: 60 characters with 5 spaces on each side
		// trims to 50 and passes the length check.
		if (taskName.trim().equals("")) {
			error = new BError(resource.getString("msg_task_manager_empty_task_name"));
			error.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
			errorList.add(error);
		}
		if(taskName.trim().length()>MAX_TASK_NAME_LEN){
			error = new BError(resource.getMessage("msg_task_manager_too_long_task_name", new Object[]{new Integer(MAX_TASK_NAME_LEN)}));
			error.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
			errorList.add(error);
		}
		// The description is not trimmed, so trailing blanks and line breaks count toward the 1000
		// limit. The three checks run independently, so one call can return several errors.
		if (taskDescription.length() > MAX_TASK_DESCRIPTION_LEN) {
			error = new BError(resource.getMessage("msg_task_manager_too_long_task_description", new Object[]{new Integer(MAX_TASK_DESCRIPTION_LEN)}));
			error.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE,this);
			errorList.add(error);
		}
		return errorList;
	}

	public void setTaskNameEditable(boolean editable) {
		tfTaskName.setEditable(editable);		
	}
}
