/*
 * Local client view of the sender bean's four publish methods; each call opens and closes its own
 * JMS connection, and a JMSException can propagate to the caller.
 */
package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.objects.snmp.CCSnmpMsg;

import java.util.Collection;

import javax.ejb.EJBLocalObject;
import javax.jms.JMSException;

public interface JMSSenderLocal extends EJBLocalObject {

    public void sendCCEventsToServlet(Collection events) throws JMSException;

    public void sendCCEventsToNotificationSystem(Collection events) throws JMSException;

    public void sendMailProcessorMessagesToMailSystem(Collection mailMessages) throws JMSException;
    
    public void sendMessageToSNMPAgent(CCSnmpMsg snmpMsg) throws JMSException;
}
