/*
 * Builds the handler for each incoming appliance event. The constructor loads the events.xml
 * classpath resource into an EventHandlerDefinitionsRepository. getEventHandler then looks up the
 * definition matching the event's response and asks it for a configured handler, falling back to
 * the default handler when none matches. Every handler takes the next value of a shared counter as
 * its event id.
 */
package com.cydavik.cc.bl.net.server.monitor.event.factory;

import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventPacketTracer;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceSynchronizer;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplianceEventHandlerFactory {

	protected static LogUtil log = MonitorLog.getInstance(ApplianceEventHandlerFactory.class);
	private EventHandlerDefinitionsRepository repository;
	/**
	 * Last event id handed out, guarded by idGenLock: the first handler gets 1, and each later one
	 * gets the previous id plus one.
	 */
	private long currentId;
	private Object idGenLock = new Object();
	private ApplianceEventPacketTracer tracer;
	private ApplianceSynchronizer syncher;

	public ApplianceEventHandlerFactory(ApplianceEventPacketTracer tracer, ApplianceSynchronizer syncher) {

		this.tracer = tracer;
		this.syncher = syncher;
		this.repository = new EventHandlerDefinitionsRepository();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			InputStream is = repository.getClass().getClassLoader().getResourceAsStream(
					"com/cydavik/cc/bl/net/server/monitor/event/factory/events.xml");
			parser.parse(is, this.repository);
		} catch (Exception e) {
			log.warn(e);
		}
	}

	public ApplianceEventHandler getEventHandler(EventData data) {

		// Events with no response, packet or sender address get no handler; the caller receives
		// null.
		if (data == null || data.getResponse()==null || data.getPacket()==null) {
			return null;
		}
		InetAddress clientAddress = data.getPacket().getAddress();
		if (clientAddress == null) {
			return null;
		}
		try {
			// we only have the eventClass...
			EventHandlerDefinition definition = repository.getHandlerDefinition(data.getResponse());
			ApplianceEventHandler handler;
			if (definition != null) {
				// The increment and the handler construction share the lock, so two concurrent
				// events never get the same id.
				synchronized (idGenLock) {
					currentId++;
					handler = definition.getHandler(data, currentId, this.tracer, syncher);
				}
			} else {
				synchronized (idGenLock) {
					currentId++;
					handler = EventHandlerDefinition.getDefaultHandler(data, currentId, this.tracer,
							syncher);
				}
			}
			return handler;
		} catch (Exception e) {
			log.warn(e);
			return null;
		}
	}

	/**
	 * Parses the definitions file with no tracer or synchronizer and prints each definition's name
	 * and parameters to standard output.
	 */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);

		ApplianceEventHandlerFactory factory = new ApplianceEventHandlerFactory(null, null);

		Collection definitions = factory.repository.getDefinitions();

		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			EventHandlerDefinition def = (EventHandlerDefinition) iter.next();

			System.out.println("---------- def name: " + def.getName());
			System.out.println("---------- def params: ");

			// If there are any parameters, print them out
			if (def.getHandlerParameters() != null) {
				Iterator it = def.getHandlerParameters().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					System.out.println("---- name: " + entry.getKey() + " value: " + entry.getValue());
				}
			}
		}
		System.out.println("-------- done");
	}
}
