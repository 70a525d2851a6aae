package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders task command types as translated text
 *
 */
public class TasksCommandTypesListCellRenderer extends DefaultListCellRenderer {

	private CCResourceBundle resource;

	public TasksCommandTypesListCellRenderer(CCResourceBundle resource) {
		this.resource = resource;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean focus) {
		String text = "";
		
		//a TaskCommandType may also be given as its String form
		if (obj instanceof String) {
			// A string with no matching type is expected to give null, which then shows as empty
			// text.
			obj = TaskCommandType.getType((String)obj);
		}

		//from this point obj should be only of TaskCommandType type
		if (obj != null && obj instanceof TaskCommandType) {
			TaskCommandType taskCommandType = (TaskCommandType) obj;
			text = translate(taskCommandType);
		}
 		return super.getListCellRendererComponent(list, text, row, sel, focus);
	}

	/**
	 * The resource key is the type's toString form.
	 */
	private String translate(TaskCommandType taskCommandType) {
		String typeAsString = taskCommandType.toString();
		return this.resource.getString(typeAsString);
	}
	
}
