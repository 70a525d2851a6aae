/*
 * Standard JBoss MBean interface whose getter and setter pair exposes a JndiName attribute.
 */
package com.cydavik.cc.bl.mail;

import org.jboss.system.ServiceMBean;

public interface MailAttachmentsServiceMBean extends ServiceMBean {

    public String getJndiName();
    public void setJndiName(String name);

}
