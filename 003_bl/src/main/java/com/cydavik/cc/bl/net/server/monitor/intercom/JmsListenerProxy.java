/*
 * Adapts a MonitoringEventsListener to JMS as the invocation handler of a dynamic MessageListener
 * proxy: calls to onMessage unwrap an ObjectMessage and route its payload by type, and every call
 * returns null.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * The class wraps a caller-provided MonitoringEventsListener into JMS subscriber
 *
 *
 */
public class JmsListenerProxy implements InvocationHandler {

	private MonitoringEventsListener listener;

	public JmsListenerProxy(MonitoringEventsListener listener) {
		this.listener = listener;
	}

	@Override
	public Object invoke(Object proxy
					   , Method method
					   , Object[] args) throws Throwable {

		// Only onMessage is handled; any other method routed through the proxy does nothing.
		if (method.getName().equals("onMessage")) {
			Message message = (Message)args[0];
			// Messages that are not ObjectMessages, and payloads that fail to deserialize, are
			// dropped silently.
			if (!(message instanceof ObjectMessage)) {
				return null;
			}
			Object object = null;
			try	{
				object = ((ObjectMessage)message).getObject();
			}
			catch (JMSException ex)	{
				return null;
			}

			// MonitoringEvent is tested first, so an object of both types reaches only
			// processInternalEvent; payloads of other types are ignored.
			if (object instanceof MonitoringEvent) {
				listener.processInternalEvent((MonitoringEvent)object);
			}
			else if (object instanceof CCEvent) {
				listener.processCCEvent((CCEvent)object);
			}

		}
		return null;
	}

}
