/*
 * Shows users grouped under their user groups in a Swing tree, tracks who is online through the
 * cell renderer, and keeps the tree current as user and group events arrive. Clicks on the tree
 * open a group editor, the caller's own profile or another user's profile, and a user node can be
 * dragged onto a group node to add that user to it. Full rebuilds go through updateModel, which
 * saves the expanded and selected nodes and restores them on the reloaded tree. eventReceived
 * changes single nodes through the UsersTreeModel helpers instead. When a search filter is active
 * it silences the tree model listeners so the view is reloaded only once.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.user.AddUserEvent;
import com.cydavik.cc.bl.event.objects.user.DeleteUserEvent;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.event.objects.user.SuperUserNameChangedEvent;
import com.cydavik.cc.bl.event.objects.user.UserEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserFromGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.UserGroupEvent;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.session.MyProfilePane;
import com.cydavik.cc.ui.panes.usergroups.EditUserGroupPane;
import com.cydavik.cc.ui.panes.users.UserProfilePane;
import com.cydavik.cc.ui.utils.dnd.DnDMouseListener;
import com.cydavik.cc.ui.utils.dnd.DnDSource;
import com.cydavik.cc.ui.utils.dnd.DnDTarget;
import com.cydavik.cc.ui.utils.formatters.Formatter;
import com.cydavik.cc.ui.utils.renderers.UsersTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ManageUsersPane extends ManageTreePane implements EventerListener, DnDSource, DnDTarget
{
    //De fapt e un UsersTreeCellRenderer
    private UsersTreeCellRenderer trCellRenderer;

    /**
     * Created once per pane; getPopupMenu and getPopupMenuHolder both hand out this same instance.
     */
    private UsersPanePopupMenuHolder usersPanePopupMenuHolder;

    public ManageUsersPane(CCContext ctx)
    {
        super(ctx);

        tree.putClientProperty("help_page", "usersTree.html");

        // The cast expects the inherited cellRenderer to be the UsersTreeCellRenderer that
        // getTreeCellRenderer builds; any other renderer type would throw ClassCastException here.
        trCellRenderer = (UsersTreeCellRenderer)cellRenderer;

        // One listener serves both press and motion events, with this pane as both drag source and
        // drop target, so allowDragging, getObject and dropObject are all called on this object.
        DnDMouseListener dndListener = new DnDMouseListener(ctx, this);
        tree.addMouseListener(dndListener);
        tree.addMouseMotionListener(dndListener);

        usersPanePopupMenuHolder = new UsersPanePopupMenuHolder(ctx);
    }

    /**
     * Metoda executata atunci cand are loc un singleClick pe tree.
     */
    protected void singleClickAction()
    {
    // The edit panes and the MyProfilePane could be activated even when more than one object is selected
    // We want to automatically close those panes (if they are open).
        if ((getSelectedObjects() != null) && (getSelectedObjects().size() > 1) &&
            (ctx.getMainPane().getParentPane().getComponentCount() > 0)) {
            // Only the first child of the parent pane is looked at. If it is not a CCPane, the
            // method does not return here and goes on to open a pane as for a single selection.
            Component comp = ctx.getMainPane().getParentPane().getComponent(0);
            if ((comp instanceof CCPane)) {
                ((CCPane)comp).hidePane();
                return;
            }
        }

        CCPane editUserGroupPane =
           ctx.getResourcesCache().getBasePane(
              EditUserGroupPane.class.getName()
           );
        CCPane editUserPane =
           ctx.getResourcesCache().getBasePane(
              UserProfilePane.class.getName()
           );
        CCPane myProfilePane =
            ctx.getResourcesCache().getBasePane(
                MyProfilePane.class.getName()
            );

        // No selected user means a group node, or the root, was clicked, so the group editor
        // opens. A user whose uid equals the logged-in username opens MyProfilePane, and any other
        // user opens UserProfilePane.
        User user = ctx.getMainPane().getSelectedUser();
        if (user == null)
        {
            editUserGroupPane.showPane();
        }
        else
        {
            if (ctx.getAccess().getLoginID().getUsername().equals(user.getUid()))
            {
                myProfilePane.showPane();
            }
            else
            {
                editUserPane.showPane();
            }
        }
    }

    /**
     * We don't want to double click to pop up anything
     */
    protected void doubleClickAction()
    {

    }

    public JPopupMenu getPopupMenu()
    {
        return usersPanePopupMenuHolder.getMenu();
    }

    public UsersPanePopupMenuHolder getPopupMenuHolder()
    {
        return usersPanePopupMenuHolder;
    }

    protected DefaultMutableTreeNode getRootNode()
    {
        if (rootNode == null)
        {
            // The root node's user object is this resource string, so getSelectedObjects can
            // return it alongside groups and users.
            rootNode = new DefaultMutableTreeNode(resource.getString("tree_users_root"));
        }

        return rootNode;
    }

    protected List getSearchFormatters()
    {
        // Search matches user nodes by uid only; the formatter returns null for group and root
        // nodes.
        return Collections.singletonList(new UserPkToStringFormatter());
    }

    protected int getSelectionMode()
    {
        // This is the default mode; showPane widens it to discontiguous selection for callers
        // allowed to log other users out.
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }

    protected DefaultTreeCellRenderer getTreeCellRenderer()
    {
         return new UsersTreeCellRenderer(ctx);
    }

    protected TreeModel getTreeModel()
    {
        if (treeModel == null)
        {
            treeModel = new UsersTreeModel(ctx, getRootNode());
        }

        return treeModel;
    }

    public void clear()
    {
        super.clearSearchText();
        clearModel();
    }

    public void clearModel()
    {
        // rootNode and treeModel are read straight from the fields, not through the lazy getters,
        // so this must only run after both have been created.
        rootNode.removeAllChildren();
        tree.clearSelection();
        treeModel.reload();
    }

    public void showPane(boolean firstTime)
    {
        // Only callers with the logoutUserWithID permission may select several nodes at once.
        // Everyone else keeps single selection.
        if (ctx.getAccess().getUserAccess().hasPermissionOverMethod("logoutUserWithID"))
        {
            selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }
        else
        {
            selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }

        updateModel();

        Map usersMap = ctx.getAccess().getUserAccess().getActiveUsers();

        // Clearing before adding drops logins that are no longer active. A null map leaves every
        // user shown as offline.
        trCellRenderer.clear();
        if (usersMap != null)
        {
            trCellRenderer.addAll(usersMap);
        }

        //when tree pane is shown we want to clear search text
        filterText = null;
    }

    public void updateModel()
    {
        //Fa un update la tot arborele pastrand nodurile expandate si userii selectati
        Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
        // Selection listeners are detached while the selection is rebuilt, so restoring the old
        // selection does not reach them as a user click.
        TreeSelectionListener treeSelectionListeners[] = removeSelectionListeners();
        Collection collSelectedNodes = getSelectedTreeNodesCoreObjects();

        Collection groupColl = ctx.getAccess().getUserGroupAccess().getAllUserGroups();
        // If no groups can be read, the tree is left unchanged. Selection listeners removed above
        // are restored before returning.
        if (groupColl == null)
        {
            addSelectionListeners(treeSelectionListeners);
            return;
        }

        UserToUserGroupRelation relation
        = ctx.getAccess().getUserGroupAccess().getUserToGroupRelation();

        ((UsersTreeModel)getTreeModel()).reload(groupColl, relation);

        // Saved objects with no match in the reloaded tree, such as a deleted group, get no node,
        // so that expansion or selection is lost.
        Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
        expandTreeNodes(collNodesToExpand);

        Collection collNodesToSelect = getTreeNodesFromCoreObjects(collSelectedNodes);
        selectTreeNodes(collNodesToSelect, false);

        addSelectionListeners(treeSelectionListeners);

        //update the menu so the menu items/toolbar buttons/popup menu can be activated
        ctx.getMenu().update();
    }

    public User getSelectedUser()
    {
        // Only the lead selection path is read, so with several nodes selected the result depends
        // on that one path. A new User is built from the UserPK on every call.
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
        {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

        Object obj = curNode.getUserObject();
        if (obj instanceof UserPK)
        {
            return new User((UserPK)obj);
        }

        return null;
    }

    public UserPK getSelectedUserPK()
    {
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
        {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

        Object obj = curNode.getUserObject();
        if (obj instanceof UserPK)
        {
            return (UserPK) obj;
        }

        return null;
    }

    public UserGroup getSelectedParentUserGroup()
    {
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
        {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

        Object obj = curNode.getUserObject();
        // Only a user node's parent counts: a selected group yields null here
        // (getSelectedUserGroup covers that case), as does a user whose parent is not a UserGroup.
        if (obj instanceof UserPK)
        {
            DefaultMutableTreeNode parNode = (DefaultMutableTreeNode)curNode.getParent();
            if (parNode != null)
            {
                Object iobj = parNode.getUserObject();
                if ((iobj instanceof UserGroup))
                {
                    return (UserGroup)iobj;
                }
            }
        }

        return null;
    }

    public UserGroup getSelectedUserGroup()
    {
        TreePath tp = tree.getSelectionPath();
        if (tp == null || tp.getPathCount() == 0)
        {
            return null;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

        Object obj = curNode.getUserObject();
        if (obj instanceof UserGroup)
        {
            return (UserGroup)obj;
        }

        return null;
    }

    public Collection getSelectedUserGroups()
    {
        TreePath tp[] = tree.getSelectionPaths();

        if (tp == null || tp.length == 0)
        {
            // Returns null when nothing is selected but an empty list when the selection holds no
            // groups, so callers must handle both.
            return null;
        }

        List lst = new ArrayList();

        for (int i = 0; i < tp.length; i++)
        {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp[i].getLastPathComponent();

            Object obj = curNode.getUserObject();
            if (obj instanceof UserGroup)
            {
                lst.add(obj);
            }
        }

        return lst;
    }

    public Collection getSelectedObjects()
    {
        TreePath tp[] = tree.getSelectionPaths();

        if (tp == null || tp.length == 0)
        {
            return null;
        }

        List lst = new ArrayList();

        for (int i = 0; i < tp.length; i++)
        {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp[i].getLastPathComponent();

            Object obj = curNode.getUserObject();
            // Every selected node's user object is added, whatever its type, including the root's
            // label string.
            lst.add(obj);
        }

        return lst;
    }

   public boolean isUserOnline(User user)
   {
       // Assumes the user's primary key is a UserPK; any other key type throws ClassCastException.
       return trCellRenderer.isUserOnline((UserPK)user.getPrimaryKey());
   }

   public void eventReceived(CCEvent ev)
   {
       String searchPreference = ctx.getUserSetings().get("searchPreference");
       // The filter is reapplied only when search text is set, the event changes users, groups or
       // membership, and the saved preference is filter_by_results. Short-circuiting means the
       // preference is read only when the first two conditions hold.
       boolean shouldApplyFilter = filterText != null &&
                                   (
                                   ev instanceof AddUserEvent ||
                                   ev instanceof DeleteUserEvent ||
                                   ev instanceof AddUserGroupEvent ||
                                   ev instanceof DeleteUserGroupEvent ||
                                   ev instanceof UpdateUserGroupEvent ||
                                   ev instanceof AddUserToGroupEvent ||
                                   ev instanceof DeleteUserFromGroupEvent
                                   ) &&
                                    searchPreference.equals("filter_by_results");

       TreeModelListener treeModelListeners[] = null;
       TreeSelectionListener treeSelectionListeners[] = removeSelectionListeners();
       Collection collExpandedNodes = getExpandedTreeNodesCoreObjects();
       getSelectedTreeNodesCoreObjects();
       DefaultTreeModel currentTreeModel = (DefaultTreeModel)tree.getModel();

       // While filtering, the tree model's listeners are detached so that updateModel, the node
       // edits below and filter() do not refresh the view step by step. They are reattached and
       // one reload() is fired at the end.
       if (shouldApplyFilter)
       {
           currentTreeModel =  (DefaultTreeModel)tree.getModel();
           treeModelListeners =
               currentTreeModel.getTreeModelListeners();
           for (int i = 0; i < treeModelListeners.length; i++)
           {
               TreeModelListener listener = treeModelListeners[i];
               currentTreeModel.removeTreeModelListener(listener);
           }

           updateModel();
       }

       if (ev instanceof UserEvent)
       {
           UserEvent uev = (UserEvent)ev;
           String name = uev.getUsername();

           if (uev instanceof DeleteUserEvent)
           {
               deleteUser(name);
           }
           else if (ev instanceof LoginEvent)
           {
               LoginEvent lev = (LoginEvent)ev;
               trCellRenderer.addUserOnline(lev.getLoginId(), lev.getLoginInfo());
               changedNodesRendering();
           }
           else if (ev instanceof LogoutEvent)
           {
               LogoutEvent lev = (LogoutEvent)ev;
               trCellRenderer.removeUserOnline(lev.getLoginId(), lev.getLoginInfo());
               changedNodesRendering();
           }
           else if (ev instanceof SuperUserNameChangedEvent)
           {
               SuperUserNameChangedEvent sunev = (SuperUserNameChangedEvent)ev;
               // The session's super user name is updated first. Then the node for the old name is
               // removed and the new name is added to the group carried by the event.
               ctx.getAccess().getLoginSession().setSuperUserName(sunev.getNewSuperUserName());
               deleteUser(sunev.getUsername());
               addUserToGroup(sunev.getUserGroupPK(), new UserPK(sunev.getNewSuperUserName()));

               changedNodesRendering();
           }
       }
       else if (ev instanceof UserGroupEvent)
       {
           UserGroupEvent ugev = (UserGroupEvent)ev;
           UserGroupPK groupPK = ugev.getGroupPK();

           if (ugev instanceof AddUserGroupEvent)
           {
               // The group node is added and then the whole tree is rebuilt from the server
               // through updateModel.
               addUserGroup(groupPK);
               updateModel();
           }
           else if (ugev instanceof UpdateUserGroupEvent)
           {
               updateUserGroup(groupPK);
           }
           else if (ugev instanceof DeleteUserGroupEvent)
           {
               deleteUserGroup(groupPK);
           }
           else if (ugev instanceof AddUserToGroupEvent)
           {
               UserPK userPK = ((AddUserToGroupEvent)ugev).getUserPK();
               // Any existing node for this user in the group is removed before the add.
               deleteUserFromGroup(groupPK, userPK);
               addUserToGroup(groupPK, userPK);
           }
           else if (ugev instanceof DeleteUserFromGroupEvent)
           {
               UserPK userPK = ((DeleteUserFromGroupEvent)ugev).getUserPK();
               deleteUserFromGroup(groupPK, userPK);
           }
       }
       else if (ev instanceof LogoutAllEvent)
       {
           LogoutAllEvent laev = (LogoutAllEvent)ev;

           // Example: this client receives a logout-all sent by another login S while S, A and B
           // are online. Only S is shown online afterwards. If S was not in the online set, nobody
           // is. The client that sent the event clears everyone.
           if (!laev.isLogoutSender())
           {
               CCLoginID senderLoginId = laev.getSenderLoginId();
               CCLoginInfo senderLoginInfo = laev.getSenderLoginInfo();

               if (trCellRenderer.isUserOnline(senderLoginId, senderLoginInfo))
               {
                   trCellRenderer.removeAllUsersOnline();
                   trCellRenderer.addUserOnline(senderLoginId, senderLoginInfo);
               }
               else
               {
                   trCellRenderer.removeAllUsersOnline();
               }
           }
           else
           {
               trCellRenderer.removeAllUsersOnline();
           }
       }

       if (shouldApplyFilter)
       {
           filter();

           for (int i = 0; i < treeModelListeners.length; i++)
           {
               TreeModelListener listener = treeModelListeners[i];
               currentTreeModel.addTreeModelListener(listener);
           }

           // One reload tells the reattached listeners about all changes made while they were
           // detached.
           currentTreeModel.reload();
       }

       // Selection listeners are restored and the nodes expanded before the event are re-expanded,
       // since node edits and filtering may have collapsed them.
       addSelectionListeners(treeSelectionListeners);
       Collection collNodesToExpand = getTreeNodesFromCoreObjects(collExpandedNodes);
       expandTreeNodes(collNodesToExpand);
   }

   //Doar facem un refresh la UI
   public void changedNodesRendering()
   {
       // Only redraws the tree so online markers change. The model is left untouched.
       UpdateTreeUIHelper.updateTreeUI(tree);
   }

   public boolean isUserOnline(UserPK userPk)
   {
       return trCellRenderer.isUserOnline(userPk);
   }

   public void invokeDefaultView()
   {
   }

   /**
     * Uses the tree's background when the tree exists.
     */
    public Color getBackground()
    {
        if (tree != null)
        {
            return tree.getBackground();
        }

        return super.getBackground();
    }

    public boolean allowDragging(MouseEvent me)
    {
        TreePath[] tps = tree.getSelectionPaths();
        if (tps != null && tps.length == 1)
        {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tps[0].getLastPathComponent();

            if (curNode == null)
            {
                return false;
            }

            Object obj = curNode.getUserObject();
            // Needs exactly one selected node. Dragging is then allowed if the press is over a row
            // or the selected node is a user. A selected group pressed over a row also passes, but
            // getObject then returns null for it.
            return tree.getRowForLocation(me.getX(), me.getY()) != -1 || obj instanceof UserPK;
        }
        return false;
    }

    public java.awt.Component getDragComponent()
    {
        return tree;
    }

    public Object getObject(MouseEvent me)
    {
        TreePath[] tps = tree.getSelectionPaths();

        if (tps == null || tps.length != 1 || tps[0].getPathCount() == 0)
        {
            return null;

        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tps[0].getLastPathComponent();

        if (curNode == null)
        {
            return null;
        }

        Object obj = curNode.getUserObject();
        if (obj instanceof UserPK)
        {
            return obj;
        }

        return null;
    }


    /**
     * When a user is dropped on a group, the user is added to that group
     * unless it is already a member.
     * @param dropData UserPK
     */
    public void dropObject(Object dropData, Component dropComponent, Point dropPoint)
    {
        // The drop target is the node under the drop point, not the selection, and it must be a
        // group node or the drop is ignored.
        TreePath tp = tree.getPathForLocation(dropPoint.x, dropPoint.y);
        if (tp == null || tp.getPathCount() == 0)
        {
            return;
        }

        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

        if (curNode == null)
        {
            return;
        }

        Object obj = curNode.getUserObject();
        if (!(obj instanceof UserGroup))
        {
            return;
        }

        // Expects the drag data to be the UserPK returned by getObject.
        UserPK userPk = (UserPK)dropData;

        if (!shouldUserBeAdded(userPk))
        {
            return;
        }

        UserGroup group = (UserGroup)obj;

        UserGroupPK groupPk = (UserGroupPK)group.getPrimaryKey();

        // Membership is checked against the group's users as returned by the access layer,
        // compared by uid. A null result aborts the drop silently.
        Collection coll = ctx.getAccess().getUserGroupAccess().getUsersForGroup(groupPk);
        if (coll == null)
        {
            return;
        }

        // skip users that are already in the group
        for (Iterator ite = coll.iterator(); ite.hasNext(); )
        {
            UserPK curUserPk = (UserPK)ite.next();

            if (curUserPk.getUid().equals(userPk.getUid()))
            {
                return;
            }
        }

        // Only the server call is made here; the tree itself is not changed by this method. On
        // failure the access layer's last error message is shown, or the dem_default text when
        // there is none.
        boolean succ = ctx.getAccess().getUserGroupAccess().addUserToGroup(userPk, groupPk);
        if (!succ)
        {
            String message = ctx.getAccess().getLastErrorMessage();
            if (message == null)
            {
                message = resource.getString("dem_default");
            }

            javax.swing.JOptionPane.showMessageDialog(
                ctx.getOptionComponent(),
                message,
                resource.getString("msg_error"),
                javax.swing.JOptionPane.ERROR_MESSAGE);

            return;
        }
    }

    public boolean shouldUserBeAdded(UserPK userPk)
    {
        if (userPk == null)
        {
            return false;
        }

        // Returns true as soon as the user appears under any group node directly below the root.
        // It returns false for a null key or a user found in no group.
        int n = rootNode.getChildCount();

        for (int i = 0; i < n; i++)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootNode.getChildAt(i);

            DefaultMutableTreeNode foundNode = ((UsersTreeModel)getTreeModel()).findUserInGroupNode(userPk, node);
            if (foundNode != null)
            {
                return true;
            }
        }

        return false;
    }

    public void retainFocus()
    {
    }

    /**
     * Removes the nodes for this username through the model; used for user deletion and for the
     * old name in a super user rename.
     */
    public void deleteUser(String username)
    {
        ((UsersTreeModel)getTreeModel()).deleteUser(username);
    }

    public void addUserGroup(UserGroupPK userGroupPK)
    {
        // The group is fetched again by key from the access layer before the model adds it.
        UserGroup group = ctx.getAccess().getUserGroupAccess().getUserGroup(userGroupPK);
        ((UsersTreeModel)getTreeModel()).addUserGroup(group);
    }

    public void updateUserGroup(UserGroupPK userGroupPK)
    {
        // Fetches the group's current state so the model can replace the node's data.
        UserGroup group = ctx.getAccess().getUserGroupAccess().getUserGroup(userGroupPK);
        ((UsersTreeModel)getTreeModel()).updateUserGroup(group);
    }

    public void deleteUserGroup(UserGroupPK userGroupPK)
    {
        ((UsersTreeModel)getTreeModel()).deleteUserGroup(userGroupPK);
    }

    public void addUserToGroup(UserGroupPK userGroupPK, UserPK userPK)
    {
        ((UsersTreeModel)getTreeModel()).addUserToGroup(userGroupPK, userPK);
    }

    public void deleteUserFromGroup(UserGroupPK userGroupPK, UserPK userPK)
    {
        ((UsersTreeModel)getTreeModel()).deleteUserFromGroup(userGroupPK, userPK);
    }

    private class UserPkToStringFormatter implements Formatter
    {
        public Object format(Object obj)
        {
            // Returns null for group and root nodes, which leaves them out of user search matches.
            if (!(obj instanceof UserPK))
            {
                return null;
            }

            UserPK userPK = (UserPK)obj;

            return userPK.getUid();
        }
    }

	@Override
	protected String getSearchBorderText() {
		// Title for the search box border, read from the context's resource bundle under the
		// tlt_search_for_user key.
		return ctx.getResourceBundle().getString("tlt_search_for_user");
	}
}
