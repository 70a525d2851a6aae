/*
 * EJB local home whose container-implemented create() returns a MailSenderLocal reference or
 * throws CreateException on failure.
 */
package com.cydavik.cc.bl.mail;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MailSenderLocalHome extends EJBLocalHome {
    MailSenderLocal create() throws CreateException;
}
