/*
 * Keeps a two-level Swing tree in step with user groups and their members. The root's children
 * hold UserGroup objects and each group's children hold UserPK keys, and every lookup relies on
 * that layout. reload rebuilds the whole tree, while the add, update and delete methods patch
 * single nodes through the inherited two-argument insertNodeInto and removeNodeFromParent.
 * getCoreObject and getTreeNode translate between nodes and keys, so callers can find a node again
 * after the tree has changed.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.UserWithGroup;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class UsersTreeModel extends SortedTreeModel implements CCTreeModel {
    protected boolean sortByName;
    protected CCContext ctx;
    protected CCResourceBundle resource;

    public UsersTreeModel(CCContext ctx, TreeNode rootNode) {
        super(rootNode);
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
    }

    /**
     * Drops all group nodes, then builds each group node fully with its users before attaching it
     * to the root. removeAllChildren fires no model events, so the final reload() is what tells
     * listeners the structure changed. An empty collection leaves only the root.
     */
    public void reload(Collection groups, UserToUserGroupRelation relation) {

        ((DefaultMutableTreeNode)getRoot()).removeAllChildren();

        Iterator grIter = groups.iterator();
        while (grIter.hasNext()) {
            UserGroup curGroup = (UserGroup)grIter.next();
            DefaultMutableTreeNode grNode = new DefaultMutableTreeNode(curGroup);
            addUsersToNode(grNode, relation.getUserNamesRelatedToUserGroupName(curGroup.getName()));
            insertNodeInto(grNode, (DefaultMutableTreeNode)getRoot());
        }
        reload();
    }

    /**
     * A null name list leaves the group empty. Each name becomes a UserPK node, so user nodes hold
     * keys rather than user objects.
     */
    private void addUsersToNode(DefaultMutableTreeNode groupNode, Collection userNames) {
        if (userNames == null) {
            return;
        }

        Iterator ite = userNames.iterator();
        while (ite.hasNext()) {
            String userName = (String)ite.next();
            DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(new UserPK(userName));
            insertNodeInto(userNode, groupNode);
        }
    }

    /**
     * Removes the user from every group, but only the first matching node within each group.
     * Removing a user node never changes the root's child count, so n stays valid through the
     * loop.
     */
    public void deleteUser(String username) {

        UserPK userPK = new UserPK(username);
        int n = ((DefaultMutableTreeNode)getRoot()).getChildCount();
        for( int i = 0; i < n; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)((TreeNode)getRoot()).getChildAt(i);
            DefaultMutableTreeNode foundNode = findUserInGroupNode(userPK, node);
            if (foundNode != null) {
                removeNodeFromParent(foundNode);
            }
        }
    }

    public void addUserGroup(UserGroup userGroup) {

        DefaultMutableTreeNode insNode = new DefaultMutableTreeNode(userGroup);
        insertNodeInto(insNode, (DefaultMutableTreeNode)getRoot());
    }

    /**
     * Finds the group by the new object's primary key. It then detaches the same node, swaps its
     * user object and reinserts it, so the user children are kept and insertNodeInto places the
     * node using the new data. An unknown key does nothing.
     */
    public void updateUserGroup(UserGroup userGroup) {

        UserGroupPK userGroupPK = (UserGroupPK)userGroup.getPrimaryKey();
        DefaultMutableTreeNode node = findUserGroupNode(userGroupPK);
        if (node != null) {
            removeNodeFromParent(node);
            node.setUserObject(userGroup);
            insertNodeInto(node, (DefaultMutableTreeNode)getRoot());
        }
    }

    public void deleteUserGroup(UserGroupPK userGroupPK) {

        DefaultMutableTreeNode node = findUserGroupNode(userGroupPK);
        if (node != null) {
            removeNodeFromParent(node);
        }
    }

    public void addUserToGroup(UserGroupPK userGroupPK, UserPK userPK) {
        DefaultMutableTreeNode node = findUserGroupNode(userGroupPK);
        if (node != null) {
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(userPK);
            insertNodeInto(newNode, node);
        }
    }

    public void deleteUserFromGroup(UserGroupPK userGroupPK, UserPK userPK) {

        DefaultMutableTreeNode node = findUserGroupNode(userGroupPK);
        if (node != null) {
            DefaultMutableTreeNode delNode = findUserInGroupNode(userPK, node);
            if (delNode != null) {
                removeNodeFromParent(delNode);
            }
        }
    }


    /**
     * Linear scan that returns the first child whose key equals userPK, or null. Each child is
     * cast to UserPK, which holds while group nodes only get user children.
     */
    public DefaultMutableTreeNode findUserInGroupNode(UserPK userPK, DefaultMutableTreeNode groupNode) {

        int n = groupNode.getChildCount();
        for( int i = 0; i < n; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)groupNode.getChildAt(i);
            UserPK intPK = (UserPK)node.getUserObject();
            if (userPK.equals(intPK)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Looks only at the root's direct children and skips any whose user object is not a UserGroup.
     */
    private DefaultMutableTreeNode findUserGroupNode(UserGroupPK groupPK) {

        int n = ((DefaultMutableTreeNode)getRoot()).getChildCount();
        for( int i = 0; i < n; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)((TreeNode)getRoot()).getChildAt(i);
            Object userObject = node.getUserObject();
            if (userObject instanceof UserGroup) {
                UserGroupPK intPK = (UserGroupPK)((UserGroup)node.getUserObject()).getPrimaryKey();
                if (intPK.equals(groupPK)) {
                    return node;
                }
            }
        }
        return null;
    }


    /**
     * A group node gives its UserGroupPK. A user node gives a UserWithGroup carrying its parent's
     * group key, or a null group key when the parent is not a group. Any other node, such as the
     * root, gives null.
     */
    @Override
    public Object getCoreObject( DefaultMutableTreeNode treeNode ) {
        
         Object userObject = treeNode.getUserObject();
         if (userObject instanceof UserGroup) {
             return (UserGroupPK)((UserGroup)userObject).getPrimaryKey();
         } else if (userObject instanceof UserPK) {
             
             UserGroupPK userGroupPK = null;
             Object parentUserObject = ((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
             if( parentUserObject instanceof UserGroup) {
            	 userGroupPK =  (UserGroupPK)((UserGroup)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject()).getPrimaryKey();
             }
            
             return new UserWithGroup((UserPK)userObject, userGroupPK);
         }
        
        return null;
    }

    /**
     * Reverse of getCoreObject: the group node is found first and then the user inside it, so one
     * user listed in two groups resolves to two distinct nodes.
     */
    @Override
    public DefaultMutableTreeNode getTreeNode( Object coreObject ) {

        if (coreObject instanceof UserGroupPK) {
            UserGroupPK userGroupPK = (UserGroupPK)coreObject;
            return findUserGroupNode(userGroupPK);
        } else if (coreObject instanceof UserWithGroup) {
            UserWithGroup userWithGroup = (UserWithGroup)coreObject;
            UserGroupPK userGroupPK = userWithGroup.getUserGroupPK();
            DefaultMutableTreeNode userGroupNode = findUserGroupNode(userGroupPK);
            if (userGroupNode == null) {
                return null;
            }
            return findUserInGroupNode(userWithGroup.getUserPK(), userGroupNode);
        }
        return null;
    }
}
