/*
 * Holds one handler configuration read from events.xml and turns it into a ready handler for each
 * event. The configuration covers the name, event code, response class, handler class name,
 * processing delay and optional named parameters. The repository fills it through the setters. The
 * factory then calls getHandler once per event, or the static getDefaultHandler when no definition
 * matches.
 */
package com.cydavik.cc.bl.net.server.monitor.event.factory;

import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventPacketTracer;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.DefaultApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceSynchronizer;

import java.util.Map;

public class EventHandlerDefinition {

	private String name;
	private String eventCode;
	private String responseClass;
	private String handlerClass;
	private long delay;

	/**
	 * Loaded from handlerClass on the first getHandler call and reused afterwards.
	 */
	private Class handlerClazz;
	/**
	 * Stays null when the definition had no HandlerParam elements; the repository creates it on
	 * the first one.
	 */
	private Map handlerParameters;

	public EventHandlerDefinition() {
		super();
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getHandlerClass() {
		return handlerClass;
	}

	public void setHandlerClass(String handlerClass) {
		this.handlerClass = handlerClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(String responseClass) {
		this.responseClass = responseClass;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}

	public Map getHandlerParameters() {
		return handlerParameters;
	}

	public void setHandlerParameters(Map handlerParameters) {
		this.handlerParameters = handlerParameters;
	}

	public ApplianceEventHandler getHandler(EventData data, long id,
			ApplianceEventPacketTracer tracer, ApplianceSynchronizer syncher) throws Exception {
		if (handlerClazz == null) {
			// retrieve class
			handlerClazz = Class.forName(handlerClass);
		}
		// The named class needs a no-argument constructor and must extend
		// AbstractApplianceEventHandler, otherwise instantiation or the cast throws and the
		// factory returns null.
		AbstractApplianceEventHandler handler = (AbstractApplianceEventHandler) handlerClazz
				.newInstance();
		handler.setApplianceEventPacketTracer(tracer);
		handler.setApplianceSynchronizer(syncher);
		handler.setEventData(data);
		// The handler is scheduled delay units after the event; for example, a timestamp of 1000
		// with a Delay of 500 gives a processing time of 1500.
		handler.setProcessingTime(data.getTimestamp() + delay);
		handler.setEventId(id);
		// The handler will need the optional parameters, so pass them into the
		// handler
		handler.setHandlerParams(handlerParameters);
		return handler;
	}

	public static ApplianceEventHandler getDefaultHandler(EventData data, long id,
			ApplianceEventPacketTracer tracer, ApplianceSynchronizer syncher) {
		AbstractApplianceEventHandler handler = new DefaultApplianceEventHandler();
		handler.setApplianceEventPacketTracer(tracer);
		handler.setApplianceSynchronizer(syncher);
		handler.setEventData(data);
		// The default handler runs at the event's own timestamp, with no delay and no parameters.
		handler.setProcessingTime(data.getTimestamp());
		handler.setEventId(id);
		return handler;
	}

	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append("Name = " + name + "\n");
		buf.append("EventCode = " + eventCode + "\n");
		buf.append("Delay = " + delay + "\n");
		buf.append("ResponseClass = " + responseClass + "\n");
		buf.append("HandlerClass = " + handlerClass + "\n");
		buf.append("\n");
		return buf.toString();
	}
}
