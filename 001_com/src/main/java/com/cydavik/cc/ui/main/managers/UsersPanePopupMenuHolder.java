package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import javax.swing.JPopupMenu;

/**
 * holder for all popup menu at users users all user groups panel in
 * managers pane
 */
public class UsersPanePopupMenuHolder {

    private CCContext ctx;
    private CommandCenterMenu mainMenu;
    private UsersPopupMenu usersPopupMenu;
    private SuperUserPopupMenu superUserPopupMenu;
    private UserGroupsPopupMenu userGroupsPopupMenu;
    private UsersCommonPopupMenu usersCommonPopupMenu;

    public UsersPanePopupMenuHolder(CCContext ctx) {
        super();
        this.ctx = ctx;
        this.mainMenu = ctx.getMenu();
    }

    private class UsersPopupMenu extends JPopupMenu {

        public UsersPopupMenu() {
            super();
            // Menu item keys must match items registered in the main menu.
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_delete_user")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_logoff_user")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_delete_user_from_group")));
        }
    }

    /**
     * The super-user menu has all the user entries plus a rename entry.
     */
    private class SuperUserPopupMenu extends UsersPopupMenu {

        public SuperUserPopupMenu() {
            super();
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_rename_super_user")));
        }
    }

    private class UserGroupsPopupMenu extends JPopupMenu {

        public UserGroupsPopupMenu() {
            super();
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_add_user")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_delete_user_group")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_assign_users_to_group")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_logout_users_in_group")));
        }
    }

    private class UsersCommonPopupMenu extends JPopupMenu {

        public UsersCommonPopupMenu() {
            super();
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_add_user")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_add_user_group")));
            add(new PopupMenuItem(mainMenu.getMenuItem("mi_assign_users_to_group")));
        }
    }

    /**
     * return uppropriately popup menu for selected user or group
     */
    public JPopupMenu getMenu() {
        // A selected user takes priority over a selected group. If neither is selected, the
        // generic menu is shown.
        User selectedUser = ctx.getMainPane().getSelectedUser();
        UserGroup selectedUserGroup = ctx.getMainPane().getSelectedUserGroup();
        if(selectedUser != null) {
            // right mouse on specific user or super user
            if(ctx.getAccess().getUserAccess().isCurrentUserSuperUser()
                    && selectedUser.getUid().equals(ctx.getAccess().getUserAccess().getSuperUserName())) {
                return getSuperUserPopupMenu();
            } else {
                return getUsersPopupMenu();
            }
        } else if( selectedUserGroup != null ) {
            // right mouse on specific user group
            return getUserGroupsPopupMenu();
        } else {
            // right mouse on generic area
            return getUsersCommonPopupMenu();
        }
    }

    /**
     * get popup menu for user entry
     */
    public JPopupMenu getUsersPopupMenu() {
        // Each menu is created on first use and then reused, so the same instance is always
        // returned.
        if(usersPopupMenu == null)
            usersPopupMenu = new UsersPopupMenu();
        return usersPopupMenu;
    }

    /**
     * get popup menu for super user entry
     */
    public JPopupMenu getSuperUserPopupMenu() {
        if(superUserPopupMenu == null)
            superUserPopupMenu = new SuperUserPopupMenu();
        return superUserPopupMenu;
    }

    /**
     * get popup menu for user groups entry
     */
    public JPopupMenu getUserGroupsPopupMenu() {
        if(userGroupsPopupMenu == null)
            userGroupsPopupMenu = new UserGroupsPopupMenu();
        return userGroupsPopupMenu;
    }

    /**
     * get common that will be shown if user press right mouse button in
     * free space
     */
    public JPopupMenu getUsersCommonPopupMenu() {
        if(usersCommonPopupMenu == null)
            usersCommonPopupMenu = new UsersCommonPopupMenu();
        return usersCommonPopupMenu;
    }
}
