/*
 * Declares a JBoss service management interface exposing a JNDI name property and cancellation of
 * a user's lockout.
 */
package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;

import org.jboss.system.ServiceMBean;

public interface CCLockoutUsersServiceMBean extends ServiceMBean {

    void setJndiName(String jndiName) throws Exception;
    String getJndiName();
    void cancelUserLockout(UserLockedoutObject ulo);
}
