package com.cydavik.cc.bl.objects.persistable.command;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;

/**
 * Represents a database entity that groups commands into groups.
 */
public class CommandGroup extends CCObject {

    private CommandGroupPK primaryKey;

    public static final String USER_MANAGEMENT_PREVILEGY = "User Management";
    public static final String FULL_ADMINISTRATIVE_RIGHTS_PREVILEGY = "Full Administrative Rights";
    public static final String CC_SUPER_USER_PREVILEGY = "CC Super-User";
    public static final String NODE_POWER_CONTROL_PRIVILEGE = "Node Power Control";

    /**
     * default constructor
     */
    public CommandGroup() {
    }

    /**
     * constructor for the primary key
     * 
     * @param primaryKey
     *            primary key
     */
    public CommandGroup(CommandGroupPK primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * gets the primary key
     * 
     * @return primary key
     */
    @Override
    public CCObjectPK getPrimaryKey() {
        return this.primaryKey;
    }

    /**
     * sets the primary key
     * 
     * @param primaryKey
     *            primary key
     */
    @Override
    public void setPrimaryKey(CCObjectPK primaryKey) {
        // The cast fails with a ClassCastException if a key of any other CCObjectPK subtype is
        // passed.
        this.primaryKey = (CommandGroupPK) primaryKey;
    }

    /**
     * copies the values of the object to this object.
     * 
     * @param object
     *            other object
     * @param copyNulls
     *            if true then nulls will be copied from the other object. Otherwise null values are ignored and defaulted to the
     *            original value.
     */
    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
        if (object != null && object instanceof CommandGroup) {
            // With copyNulls false, a null key on the source leaves this group's key unchanged.
            if ((((CommandGroup) object).primaryKey != null) || copyNulls) {
                this.primaryKey = ((CommandGroup) object).primaryKey;
            }
        }
    }

    /**
     * commandGroups for the node permissions are specially handled.
     * 
     * @return true if the the commandgroup relates to a node permission command group
     */
    public boolean isNodeAccessCommandGroup() {
        // Throws a NullPointerException when the primary key, or its name, is null, so this must
        // only be called on a group with a named key.
        String s = primaryKey.getName();
        // Name matching is exact and case-sensitive; only these three names count as node
        // permission groups.
        if (s.equals("Node Out-of-band Access") || s.equals("Node In-band Access")
                || s.equals(NODE_POWER_CONTROL_PRIVILEGE)) {
            return true;
        }

        return false;
    }

    /**
     * method overridden to compare objects by primary key.
     * 
     * @return true if the passed object is a command group with an equal primary key
     */
    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the primary key, so two groups with null keys are equal; a null
        // argument fails the instanceof test and returns false.
        if (obj instanceof CommandGroup) {
            CommandGroup objGroup = (CommandGroup) obj;

            if (this.primaryKey != null) {
                return this.primaryKey.equals(objGroup.getPrimaryKey());
            } else {
                if (objGroup.getPrimaryKey() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * method overridden to get hashcode for an object.
     * 
     * @return hash code of the primary key
     */
    @Override
    public int hashCode() {
        // A null key hashes to 0, which matches equals treating two null-keyed groups as equal.
        if (this.primaryKey == null) {
            return 0;
        }
        return this.primaryKey.hashCode();
    }

    private static final long serialVersionUID = -8946686882975032119L;
}
