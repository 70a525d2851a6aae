/*
 * Shows user groups in a Swing combo box. Each call to updateComboBox copies the given groups into
 * a fresh model and sorts it with UserGroupComparator. When the flag given to the constructor is
 * set, it also adds two plain string entries, "System" and a localized all-groups label. A private
 * renderer shows a UserGroup by its name, while the string entries keep their default text.
 * Selection works by name in both directions: reading returns a UserGroup or null, and writing
 * finds the first item whose name matches.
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

public class ACLUserGroupsComboBox extends JComboBox {

    private CCResourceBundle resource;
    private CCContext ctx;
    /**
     * Fixed at construction; when true, every model rebuild adds the two string entries beside the
     * groups.
     */
    private boolean addSystemGroupAndAllGroups;

    public ACLUserGroupsComboBox(CCContext ctx, boolean addSystemGroupAndAllGroups) {
        super();
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
        setRenderer(new UserGroupsRenderer());
        this.addSystemGroupAndAllGroups = addSystemGroupAndAllGroups;
    }

    public void updateComboBox(Collection collGroups, boolean addEmptyGroup) {
        // Copies the caller's collection into a new Vector, so the inserts and the sort leave the
        // original untouched.
        Vector groups = new Vector(collGroups);
        if (addSystemGroupAndAllGroups) {
            // Both strings are inserted at index 0, but their final position is set by the sort
            // below, which must handle these String items as well as UserGroup items.
            groups.insertElementAt("System", 0);
            groups.insertElementAt(resource.getString("tlt_acl_all_groups"), 0);
        }

        Collections.sort(groups, new UserGroupComparator());
        ComboBoxModel groupsModel = new DefaultComboBoxModel(groups);
        // Replaces the whole model, so the previous items and selection are discarded.
        setModel( groupsModel );

    }

    public void updateComboBox(Collection collGroups) {
        updateComboBox(collGroups, true);
    }

    /**
     * Returns null when nothing is selected or when the selected item is one of the plain string
     * entries.
     */
    public UserGroup getSelectedUserGroup() {
        Object selectedGroup = getSelectedItem();
        if (selectedGroup instanceof UserGroup) {
            return (UserGroup)selectedGroup;
        } else {
            return null;
        }
    }

    /**
     * Compares by name, not identity, and selects only the first match. A null argument, items
     * with null names, or no match leave the current selection unchanged.
     */
    public void selectUserGroup(UserGroup userGroup){
        UserGroup tempGroup = new UserGroup();

        for (int i=0; i< getItemCount(); i++) {
            if (getItemAt(i) instanceof UserGroup) {
                tempGroup = (UserGroup) getItemAt(i);
                if (null != tempGroup && null != tempGroup.getName()) {
                    if (null != userGroup && tempGroup.getName().equals(userGroup.getName())) {
                        setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Sets the cell text from the group's name instead of the default text the base renderer would
     * give.
     */
    private class UserGroupsRenderer extends BasicComboBoxRenderer {
        public UserGroupsRenderer() {
            super();
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

            // plain string entries ("System", all groups) keep the text set by the super renderer
            if (value instanceof UserGroup) {
                UserGroup group = (UserGroup)value;
                setText(group.getName());

            }

            return this;
        }
    }
}
