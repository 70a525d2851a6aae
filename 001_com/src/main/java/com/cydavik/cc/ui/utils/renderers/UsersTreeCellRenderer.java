package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.ManageTreePane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *
 * <p>Cell renderer for users tree.</p>
 * <p>It display users and groups, according to the context they are contained into.</p>
 * <p>Users nodes icon and font are modified when CC presence system notifies this
 * user is online</p> .Thus, every time this Renderer is instantiated, the client must
 * supply the online users collection ( {@link #addAll(java.util.Map)} ).  As long as users
 * get online status changes, Renderer online users collection must be modified by
 * invoking {@link #addUserOnline(com.cydavik.cc.bl.user.objects.CCLoginID, com.cydavik.cc.bl.user.objects.CCLoginInfo)}
 * or {@link #removeUserOnline(com.cydavik.cc.bl.user.objects.CCLoginID, com.cydavik.cc.bl.user.objects.CCLoginInfo)}
 * </p>
 */
public class UsersTreeCellRenderer extends DefaultTreeCellRenderer {

    private CCContext ctx;

    private ImageIcon userIcon;
    private ImageIcon userConnectedIcon;
    private ImageIcon groupIcon;
    private ImageIcon remoteGroupIcon;

    private Map usersOnline;

    public UsersTreeCellRenderer(CCContext ctx) {
        this.ctx = ctx;
        this.usersOnline = new HashMap();

        setUserIcon(ctx.getImageIcon("iconUser.gif"));
        setUserConnectedIcon(ctx.getImageIcon("iconUserConnected.gif"));
        setGroupIcon(ctx.getImageIcon("iconUserGroup.gif"));
        setRemoteGroupIcon(ctx.getImageIcon("iconRemoteUserGroup.gif"));
    }

    /**
     * Erases users online collection. Must be invoked when the tree model has changed
     */
    public void clear() {
        usersOnline.clear();
    }

    /**
     * Adds users online collection. Must be invoked when the tree model has changed
     * @param usersMap all the users, with their login info, who are online
     */
    public void addAll(Map usersMap) {
        usersOnline.putAll(usersMap);
    }

    /**
     *
     * Adds the supplied {@code logId} of an online user, associated with the corresponding
     * {@code logInfo}
     * @param logId user login ID.
     * @param logInfo user related information, such as source of login.
     */
    public void addUserOnline(CCLoginID logId, CCLoginInfo logInfo) {

        // Each login ID maps to a collection of login infos, one per session, so one user can be
        // online from several sources at once.
        Collection col = (Collection)usersOnline.get(logId);

        if(col == null) { //no collection yet
            col = new ArrayList();
        }

        // The same login info added twice is stored twice, and one removeUserOnline call with that
        // info then removes only one copy.
        col.add(logInfo);
        usersOnline.put(logId, col);
    }

    /**
     * Removes specified user with their login info, from the collection of users online.
     * If {@code logInfo == null}, all this user sessions are marked as 'offline'.
     * @param logId user login ID
     * @param logInfo user related information, such as source of login.
     */
    public void removeUserOnline(CCLoginID logId, CCLoginInfo logInfo) {

        // Removing a user who has no recorded sessions does nothing.
        Collection col = (Collection)usersOnline.get(logId);
        if(col == null) {
            return;
        }
        // A null login info drops every session of the user at once.
        if(logInfo == null) { //since no login info is defined, we're gonna signal that user is not online
            usersOnline.remove(logId);
        } else {
            col.remove(logInfo);
            // The map entry is dropped with the last session, so a present key always means at
            // least one session.
            if(col.isEmpty()) {
                usersOnline.remove(logId);
            }
        }
    }

    /**
     * Removes all users with their sessions, from the collection of users online
     */
    public void removeAllUsersOnline(){
        usersOnline.clear();
    }

    /**
     *
     * Indicates if specified user is online or not.
     * @param userPK user to check
     * @return <code>true</code> if specified user is online <code>false</code> otherwise.
     */
    public boolean isUserOnline(UserPK userPK) {

        // The lookup builds a new CCLoginID from the uid, so it relies on CCLoginID equality and
        // hash code following the uid and not object identity.
        CCLoginID logId = new CCLoginID(userPK.getUid());

        Collection col = (Collection)usersOnline.get(logId);

        if(col == null || col.size() == 0) {
            return false;
        }

        return true;
    }

    /**
     *
     * Determines if specified user with the appropriate login info, is online or not.
     * @param loginID user log id.
     * @param loginInfo user login info
     * @return <code>true</code> if user {@code loginID} is online, <code>false</code> otherwise.
     */
    public boolean isUserOnline(CCLoginID loginID, CCLoginInfo loginInfo) {

        Collection col = (Collection) usersOnline.get(loginID);

        if (col == null || col.size() == 0)
            return false;

        // With a null login info this answers whether any session exists; otherwise it answers
        // whether that exact session exists.
        if (loginInfo != null)
            return col.contains(loginInfo);
        else
            return true;
    }

    /**
     * Gets the rendering component for this tree, according to the context this node is contained into.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // Every node must be a DefaultMutableTreeNode holding a non-null user object; anything
        // else fails with an exception here.
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;

        Object obj = dmtn.getUserObject();
        String text = null;

        if(obj instanceof UserGroup) {
            text = ((UserGroup)obj).getName();
        } else if(obj instanceof UserPK) {
            text = ((UserPK)obj).getUid();
        } else {
            text = obj.toString();
        }

        // The superclass sets default icons and colors, so the font and icon overrides below must
        // come after this call.
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);

        // The default font is restored on every call because this one component is reused for all
        // rows and would otherwise keep the bold font from an earlier row.
        setFont(ctx.getDefaultFont());

        if(obj instanceof UserPK) {
            UserPK userPk = (UserPK)obj;
            if(isUserOnline(userPk)) {
                setFont(ctx.getDefaultBoldFont());
                setIcon(userConnectedIcon);
            } else {
                setIcon(userIcon);
            }
            // highlight the search text
            ManageTreePane.searchHighlight(this, node, tree, ctx);
        } else if(obj instanceof UserGroup) {
            UserGroup ugroup = (UserGroup)obj;
            // A group with a non-empty associations string gets the remote icon; a null or empty
            // string gets the plain group icon.
            if (ugroup.getAssociations() != null &&
            	ugroup.getAssociations().length() > 0)
            	// group with associations is shown as a remote group
            	setIcon(remoteGroupIcon);
            else
            	setIcon(groupIcon);
        }

        // highlight the node if the node is contained in find result.
        List items = (List)tree.getClientProperty("search");
        // Nodes in the tree's "search" client property list are drawn bold with the connected
        // icon, whatever their type. This is applied last, so it overrides the user and group
        // icons.
        if ( items != null && items.contains(node) ) {
            setFont(ctx.getDefaultBoldFont());
            setIcon(userConnectedIcon);
        }

        return this;
    }

    public ImageIcon getGroupIcon() {
        return groupIcon;
    }

    public ImageIcon getRemoteGroupIcon() {
        return remoteGroupIcon;
    }

    public ImageIcon getUserIcon() {
        return userIcon;
    }

    public void setGroupIcon(ImageIcon groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setRemoteGroupIcon(ImageIcon groupIcon) {
        this.remoteGroupIcon = groupIcon;
    }

    public void setUserIcon(ImageIcon userIcon) {
        this.userIcon = userIcon;
    }

    public ImageIcon getUserConnectedIcon() {
        return userConnectedIcon;
    }

    public void setUserConnectedIcon(ImageIcon icon) {
        this.userConnectedIcon = icon;
    }

}
