/*
 * Holds string constants that name database tables, columns used by several tables, and the data
 * source looked up by JNDI name in the component environment.
 */
package com.cydavik.cc.web.util;

/**
 * Each member is a compile-time constant, so its value is inlined into every class that reads it;
 * after changing a value, those classes must be recompiled for the change to take effect.
 */
public class DatabaseConstants {
    /**
     * Table names
     */
    public static final String T_APPLIANCE_GROUP = "t_applianceGroup";
    public static final String T_APPLIANCE_TYPE = "t_applianceType";
    public static final String T_APPLICATION = "t_appliacation";
    public static final String T_CATEGORY = "t_category";
    public static final String T_CATEGORY_APPLIANCE_TYPE = "t_categoryApplianceType";
    public static final String T_COMMAND = "t_command";
    public static final String T_COMMAND_GROUP = "t_commandGroup";
    public static final String T_ELEMENT = "t_element";
    public static final String T_DEVICE_ELEMENT = "t_deviceElement";
    public static final String T_PASSWORD_HISTORY = "t_passwordHistory";
    public static final String T_USER = "t_user";
    public static final String T_USER_GROUP = "t_userGroup";
    public static final String T_USER_GROUP_APPLIANCE_GROUPS = "t_userGroupApplianceGroups";
    public static final String T_USER_GROUP_COMMANDS = "t_userGroupCommands";
    public static final String T_USER_USER_GROUP = "t_userUserGroup";
    /**
     * Column names
    */
    public static final String C_ID = "id";
    public static final String C_NAME = "name";
    public static final String C_DESCRIPTION = "description";
    public static final String C_VALUE = "value";
    /**
     * Data Sources
     */
    public static final String CYDAVIK_DATA_SOURCE = "java:comp/env/jdbc/CydavikDB";
}
