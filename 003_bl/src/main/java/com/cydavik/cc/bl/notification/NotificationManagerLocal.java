/*
 * Local EJB view of the notification manager's business methods.
 */
package com.cydavik.cc.bl.notification;

import javax.ejb.EJBLocalObject;

public interface NotificationManagerLocal extends EJBLocalObject, NotificationManager {

}
