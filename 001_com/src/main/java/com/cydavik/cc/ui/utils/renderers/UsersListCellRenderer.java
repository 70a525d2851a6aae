/*
 * Shows list entries as user IDs: a UserPK or a User's primary key is reduced to its uid, null
 * becomes an empty string and any other value uses toString, and the resulting text is handed to
 * DefaultListCellRenderer, which renders it as an ordinary label.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer for users lists. cells can contain {@link UserPK}s or {@link User}s
 *
 */
public class UsersListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object obj,
            int row, boolean sel, boolean hasFocus) {

        String txt = null;
        if(obj == null) {
            txt = "";
        } else if(obj instanceof UserPK) {
            txt = ((UserPK) obj).getUid();
        } else if(obj instanceof User) {
            // The cast requires every User's primary key to be a UserPK, otherwise rendering
            // throws ClassCastException.
            txt = ((UserPK)((User)obj).getPrimaryKey()).getUid();
        } else {
            txt = obj.toString();
        }
        return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
    }

}
