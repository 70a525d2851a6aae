/*
 * A combo box of user groups whose model is rebuilt by updateComboBox from a caller-supplied
 * collection, optionally adding plain string entries ahead of sorting with UserGroupComparator.
 * The renderer shows each UserGroup by name, getSelectedUserGroup hides the string entries by
 * returning null, and selectUserGroup selects by matching group name.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.UserGroupComparator;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class UserGroupsComboBox extends JComboBox{
	private CCResourceBundle resource;
	private CCContext ctx;
	private boolean addSystemGroupAndAllGroups;
	
	public UserGroupsComboBox(CCContext ctx, boolean addSystemGroupAndAllGroups){
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		setRenderer(new UserGroupsRenderer());
		this.addSystemGroupAndAllGroups = addSystemGroupAndAllGroups;
	}
	
	public void updateComboBox(Collection collGroups, boolean addEmptyGroup) {
		// The Vector constructor copies the collection, so the insertions below leave the caller's
		// collection untouched.
		Vector groups = new Vector(collGroups);
		if(addSystemGroupAndAllGroups == true){
			// These two entries are Strings, not UserGroup objects; inserting at 0 does not fix
			// their place, because the sort below decides the final order.
			groups.insertElementAt("System", 0);
			groups.insertElementAt(resource.getString("tlt_acl_all_groups"), 0);
		} else if(addEmptyGroup) {
			groups.insertElementAt("", 0);
		}
		Collections.sort(groups, new UserGroupComparator());
		ComboBoxModel groupsModel = new DefaultComboBoxModel(groups);
		this.setModel(groupsModel);
	}
	
	public void updateComboBox(Collection collGroups) {
		updateComboBox(collGroups, true);
	}

	public UserGroup getSelectedUserGroup()
	{
		Object selectedGroup = getSelectedItem();

		// String entries ("System", the all-groups label or the empty entry) and a null selection
		// all yield null.
		if(selectedGroup instanceof UserGroup)
		{
			return (UserGroup)selectedGroup;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Matches by name rather than identity, selects the first match and stops; a null argument, a
	 * nameless group or no match leaves the current selection unchanged.
	 */
	public void selectUserGroup(UserGroup userGroup) {
		UserGroup tempGroup = new UserGroup();
		for (int i = 0; i < getItemCount(); i++){
			if(getItemAt(i) instanceof UserGroup){
				tempGroup = (UserGroup)this.getItemAt(i);  
				if(tempGroup != null && tempGroup.getName() != null && userGroup != null && tempGroup.getName().equals(userGroup.getName())){
					this.setSelectedIndex(i);
					return;
				}
			}
		}
	}

	private class UserGroupsRenderer extends BasicComboBoxRenderer{
		public UserGroupsRenderer(){
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The superclass call applies colours and toString-based text; for a UserGroup the
			// text is then replaced by its name, while string entries keep their own text.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof UserGroup){
				UserGroup group = (UserGroup)value;
				setText(group.getName()); 
			}
			return this;
		}
	}
}
