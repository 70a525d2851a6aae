/*
 * Local EJB client view of the mail sender, adding no methods beyond EJBLocalObject and
 * MailSender.
 */
package com.cydavik.cc.bl.mail;

import javax.ejb.EJBLocalObject;

public interface MailSenderLocal extends EJBLocalObject, MailSender {

}
