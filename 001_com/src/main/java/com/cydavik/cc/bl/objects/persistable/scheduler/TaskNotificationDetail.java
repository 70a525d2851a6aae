/*
 * Persistable notification entry for a scheduled task. It holds its own key, the key of the owning
 * task, an email address and an integer condition code. setPrimaryKey narrows the base-class key
 * to a TaskNotificationDetailPK, toString builds a one-line summary from the IDs inside both keys,
 * and equals defers to CCObject.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public class TaskNotificationDetail extends CCObject {
        
    private static final long serialVersionUID = -6073111121927571935L;
       
    private TaskNotificationDetailPK primaryKey;
    /**
     * Links this entry back to its task by key only; no Task object is held here.
     */
    private TaskPK taskPrimaryKey;
    
    private String notificationEmail;
    private Integer notificationCondition;
    
    public TaskNotificationDetail(){
        
    }   
        
    public CCObjectPK getPrimaryKey() {
        return primaryKey;
    }
    
    public void setPrimaryKey (CCObjectPK primaryKey) {
        // The cast accepts null, but any key type other than TaskNotificationDetailPK throws
        // ClassCastException.
        this.primaryKey = (TaskNotificationDetailPK)primaryKey;
    }       
    public Integer getNotificationCondition() {
        return notificationCondition;
    }
    public void setNotificationCondition(Integer notificationCondition) {
        this.notificationCondition = notificationCondition;
    }
    public String getNotificationEmail() {
        return notificationEmail;
    }
    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }  
    public TaskPK getTaskPrimaryKey() {
        return taskPrimaryKey;
    }

    public void setTaskPrimaryKey(TaskPK taskPrimaryKey) {
        this.taskPrimaryKey = taskPrimaryKey;
    }
    public void copyValuesFrom(CCObject object, boolean copyNulls) {

    }

    public String toString(){
        
        String strPrimaryKey="";
        if (primaryKey != null){
            // Uses only the ID inside the key, with a "null" marker in its place when no key is
            // set.
            strPrimaryKey = "TaskNotificationDetailPK: " + primaryKey.getID();
        } else {
            strPrimaryKey = "TaskNotificationDetailPK: null ";
        }                
        
        String strTtaskPrimaryKey="";
        if (taskPrimaryKey != null){
            // Shows the owning task's ID from its key, or a "null" marker when the task key is
            // unset.
            strTtaskPrimaryKey = "taskPrimaryKey: " + taskPrimaryKey.getTaskID();
        } else {
            strTtaskPrimaryKey = "taskPrimaryKey: null ";
        }                
        
        // Concatenation turns an unset email or condition into the text "null".
        String strNotificationEmail = "Notification mail: " + notificationEmail;        
        String strNotificationCondition = "NotificationCondition: " + notificationCondition;        
        
            return strPrimaryKey + " " + 
                    strTtaskPrimaryKey + " " +
                    strNotificationEmail + " " + strNotificationCondition;

    }

    /**
     * Compares only through CCObject's equality; none of the fields declared in this class are
     * compared here.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
