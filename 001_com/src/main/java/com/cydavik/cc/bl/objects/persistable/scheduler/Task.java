/*
 * Persistable scheduled task that bundles a key with general, trigger and calendar settings, a
 * collection of notification details and the Command to run. The five-argument constructor fills
 * everything except the key, which setPrimaryKey assigns later. setPrimaryKey narrows the
 * base-class key to a TaskPK. toString builds a multi-line block that substitutes placeholder text
 * for each unset part instead of failing on null.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCalendarProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

import java.util.Collection;

public class Task extends CCObject
{
        private static final long serialVersionUID = -6073161933927571935L;
        
        /**
         * Stays null after either constructor until setPrimaryKey is called, so toString reports a
         * null task ID before then.
         */
        private TaskPK taskPrimaryKey;
       
        private TaskProperties taskProperties;
        private TaskTriggerProperties taskTriggerProperties;
        private TaskCalendarProperties taskCalendarProperties;
        
        /**
         * Raw Collection kept exactly as the caller passed it; its element type is not checked
         * here.
         */
        private Collection taskNotificationDetails;
        /**
         * Only the runtime class of this command appears in toString, never its state.
         */
        private Command taskCommand;
        
        public Task(){
        }      
        
        /**
         * Stores every argument by reference without copying or null checks; any of them may be
         * null.
         */
        public Task(            
            TaskProperties taskProperties,
            TaskTriggerProperties taskTriggerProperties,
            TaskCalendarProperties taskCalendarProperties,
            Collection taskNotificationDetail,
            Command taskCommand)        {
            this.taskProperties = taskProperties;
            
            this.taskTriggerProperties = taskTriggerProperties;
            this.taskCalendarProperties = taskCalendarProperties;
            
            this.taskNotificationDetails = taskNotificationDetail;
            this.taskCommand = taskCommand;            

        }

        public CCObjectPK getPrimaryKey() {
            return taskPrimaryKey;
        }
        
        public void setPrimaryKey (CCObjectPK primaryKey) {
            // The cast accepts null, but passing a key that is not a TaskPK throws
            // ClassCastException.
            this.taskPrimaryKey = (TaskPK)primaryKey;
        }
        
        public Command getTaskCommand() {
            return taskCommand;
        }
        public void setTaskCommand(Command taskCommand) {
            this.taskCommand = taskCommand;
        }
        public Collection getTaskNotificationDetails() {
            return taskNotificationDetails;
        }
        public void setTaskNotificationDetails(Collection taskNotificationDetail) {
            this.taskNotificationDetails = taskNotificationDetail;
        }
        public TaskProperties getTaskProperties() {
            return taskProperties;
        }
        public void setTaskProperties(TaskProperties taskProperties) {
            this.taskProperties = taskProperties;
        }
        public TaskTriggerProperties getTaskTriggerProperties() {
            return taskTriggerProperties;
        }
        public void setTaskTriggerProperties(TaskTriggerProperties taskTriggerProperties) {
            this.taskTriggerProperties = taskTriggerProperties;
        }
        public void copyValuesFrom(CCObject object, boolean copyNulls) {

        }
        
        public TaskCalendarProperties getTaskCalendarProperties()
        {
            return taskCalendarProperties;
        }
        
        public void setTaskCalendarProperties(
            TaskCalendarProperties taskCalendarProperties)
        {
            this.taskCalendarProperties = taskCalendarProperties;
        }

        public String toString(){
            
            // Sections are separated by "\n" and framed by matching start and end banner lines.
            String newLine = "\n";
            String startLine = "****************************** Task **********************************";
            String endLine   = "****************************** /Task **********************************";                       

            String strTaskID="";
            // Prints only the task ID taken from the key rather than the key's own toString.
            if (taskPrimaryKey != null){
                strTaskID = "TaksID: " + taskPrimaryKey.getTaskID();
            } else {
                strTaskID = "TaksID: null";
            }                
            
            String strCalendarProperties = "";
            // With calendar properties set, their own toString supplies this section's text.
            if (taskCalendarProperties != null)
                strCalendarProperties = taskCalendarProperties.toString();
            else 
                strCalendarProperties = "Task Calendar Properties: null";
            
            String strTaskCommand="";
            if (taskCommand != null){
                // Shows the command's fully qualified class name, which identifies what kind of
                // command the task runs.
                strTaskCommand = "Task Command Class: " + taskCommand.getClass().getName();
            } else {
                strTaskCommand = "Task Command Class: null";
            }

            String strTaskNotificationDetails = "";
            if (taskNotificationDetails != null){
                strTaskNotificationDetails = taskNotificationDetails.toString();
            } else {
                strTaskNotificationDetails = "TaskNotificationDetails: null";
            }
            
            // Joins the sections in a fixed order: ID, command class, task properties, trigger
            // properties, calendar properties, then notification details. Task properties, trigger
            // properties and notification details go straight into the concatenation, so each
            // prints as "null" when unset.
            StringBuffer sb=new StringBuffer();
            sb.append(              
                          newLine +
                          startLine +
                          newLine +                                       
                          strTaskID +
                          newLine +                                        
                          strTaskCommand +
                          newLine +
                          taskProperties +
                          newLine +
                          taskTriggerProperties +
                          newLine +
                          strCalendarProperties +                          
                          newLine + 
                          taskNotificationDetails + 
                          newLine + 
                          endLine);
            return sb.toString();            
}
}
