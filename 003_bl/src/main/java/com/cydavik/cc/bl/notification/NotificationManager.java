/*
 * Declares the notification operations as a contract with no implementation here. Each method
 * signals failure with NotificationException. Every method except processNotificationEvent,
 * loadNotificationPlugin and unloadNotificationPlugin takes a CommandExecutorContext as its first
 * argument.
 */
package com.cydavik.cc.bl.notification;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.notification.exceptions.NotificationException;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;
import com.cydavik.cc.bl.objects.dto.notification.NotificationPluginEvent;
import com.cydavik.cc.bl.objects.persistable.notification.NotificationPlugin;

import java.util.Collection;

public interface NotificationManager {
	
    /**
     * Processes an event that may apply to notification.
     */
    public void processNotificationEvent(CCEvent event) throws NotificationException;
    
    /**
     * Returns all notification plugins
     */
    public Collection getAllNotificationPlugins(CommandExecutorContext executionContext) throws NotificationException;

    /**
     * The event type is passed as a DTO and the plugin as a persistable object. The created link
     * comes back as a NotificationPluginEvent.
     */
    public NotificationPluginEvent addNotificationPluginEvent(CommandExecutorContext executionContext, EventTypeData eventType, NotificationPlugin plugin) throws NotificationException;
    
    public void deleteNotificationPluginEvent(CommandExecutorContext executionContext, NotificationPluginEvent ev) throws NotificationException;
    
    /**
     * Returns a raw Collection, so callers must cast the elements themselves.
     */
    public Collection getAllNotificationPluginsEvents(CommandExecutorContext executionContext) throws NotificationException;    
    
    public Collection getAllEmaiNotificationRecepients(CommandExecutorContext executionContext) throws NotificationException;

    /**
     * The user parameter is typed Object, so which types are accepted is left to the
     * implementation.
     */
    public EmailNotificationRecepient addEmaiNotificationRecepient(CommandExecutorContext executionContext, Object user) throws NotificationException;
    
    public void removeEmaiNotificationRecepient(CommandExecutorContext executionContext, EmailNotificationRecepient recepient) throws NotificationException;
    
    /**
     * The data is a raw Collection, and its element type is not enforced at compile time.
     */
    public void insertAllEmaiNotificationRecepients(CommandExecutorContext executionContext, Collection data) throws NotificationException;
    
    /**
     * The plugin is named only by a String and takes no execution context, unlike the other
     * management methods.
     */
    public void loadNotificationPlugin(String pluginName) throws NotificationException;
    
    public void unloadNotificationPlugin(String pluginName) throws NotificationException;
    
}
