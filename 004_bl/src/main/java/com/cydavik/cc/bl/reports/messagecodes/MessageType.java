/*
 * Defines message categories as shared constants, each with a description string and a number
 * taken from a static counter in declaration order, so AUTHENTICATION is 1 and LICENSE is 14. Each
 * construction also appends the instance to the static messageTypes list, and
 * getMessageDescription scans that list to map a stored number back to its description.
 */
package com.cydavik.cc.bl.reports.messagecodes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MessageType implements Serializable{

    private static final long serialVersionUID = 1L;
    public static final MessageType AUTHENTICATION_MESSAGE_TYPE = new MessageType("authentication_message_type");
    public static final MessageType USER_MAINTENANACE_MESSAGE_TYPE  = new MessageType("user_maintenanace_message_type");
    public static final MessageType DEVICE_NODE_PORT_MESSAGE_TYPE = new MessageType("device_node_port_message_type");
    public static final MessageType CONFIGURATION_MESSAGE_TYPE = new MessageType("configuration_message_type");
    public static final MessageType REPORTS_MESSAGE_TYPE  = new MessageType("reports_message_type");
    public static final MessageType EXTERNAL_MESSAGE_TYPE  = new MessageType("external_message_type");
    public static final MessageType SECURITY_MESSAGE_TYPE  = new MessageType("security_message_type");
    public static final MessageType TASKS_MESSAGE_TYPE  = new MessageType("tasks_message_type");
    public static final MessageType POWER_MESSAGE_TYPE  = new MessageType("power_message_type");
    public static final MessageType MAINTENANCE_MESSAGE_TYPE  = new MessageType("maintenance_message_type");
    public static final MessageType ACCESS_AUDIT_MESSAGE_TYPE  = new MessageType("access_audit_message_type");
    public static final MessageType VIRTUALIZATION_MESSAGE_TYPE  = new MessageType("virtualization_message_type");
    public static final MessageType ERROR_MESSAGE_TYPE  = new MessageType("error_message_type");
    /** Declared last so that the numbers of the types above (stored with the log records) stay as they were. */
    public static final MessageType LICENSE_MESSAGE_TYPE  = new MessageType("license_message_type");
    
    private String messageText;
    private int type;
    /**
     * Static initialization runs top to bottom, so the constants above are built before this line;
     * an initializer on either field would run after them, resetting the counter or replacing the
     * filled list.
     */
    private static int realType;
    public static Collection messageTypes;

	private MessageType(String desc) {
        // The list is built lazily because the first constant is constructed while messageTypes
        // still holds its default null.
        if(messageTypes ==null){
        	messageTypes = new ArrayList();
        }
        
        messageText = desc;
        // Pre-increment makes the first number 1, so 0 never names a type.
        type = (++realType);
        messageTypes.add(this);
    }
    


    /**
     * Returns the first description whose current number matches, in declaration order, or null
     * for an unknown number such as 0 or 15.
     */
    public static String getMessageDescription(int type){
    	for(Iterator itr = messageTypes.iterator(); itr.hasNext();){
    		MessageType custom = (MessageType) itr.next();
    		if(custom.getType() == type){
    			return custom.getMessageText();
    		}
    	}
    	return null;
    }

    /**
     * @return the messageText
     */
    public String getMessageText() {
        return messageText;
    }

    /**
     * @param messageText the messageText to set
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        // Changing the number of a shared constant changes what getMessageDescription returns for
        // both the old and the new number.
        this.type = type;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect every lookup.
     */
    public static Collection getMessageTypes(){
    	return messageTypes;
    }
}
