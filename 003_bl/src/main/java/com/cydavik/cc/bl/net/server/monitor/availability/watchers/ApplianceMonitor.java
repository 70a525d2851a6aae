/*
 * Base class for the appliance monitors: each instance subscribes itself as a JMS listener on the
 * appliance monitors topic when it is built. onMessage unwraps object messages and routes internal
 * appliance events and CC events to two hooks, which do nothing unless a subclass overrides them.
 * Subclasses supply init and the two appliance queries. They use the two send helpers to pass
 * availability changes to the event processor.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocal;
import com.cydavik.cc.bl.event.EventProcessorLocal;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceAvailableEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceUnavailableEvent;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.InternalApplianceEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.availability.Service;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.ApplianceMonitorException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public abstract class ApplianceMonitor implements Service, MessageListener {
	
	/**
	 * The logger is built from getClass, so log lines carry the concrete subclass name.
	 */
	protected final LogUtil log = MonitorLog.getInstance(this.getClass());
	
	public ApplianceMonitor() {
		InternalApplianceEventsDispatcher dispatcher = InternalApplianceEventsDispatcher.getInstance();
		try {
			// Every constructor registers here. If registration throws, the failure is logged and
			// the monitor is still created, only without a subscription.
			dispatcher.subscribeToApplianceMonitorsTopic(this);
		} catch (Exception e) {
			log.info(MonitorLog.ERR_CANNOT_REGISTER_IN_JMS_TOPIC, e);
		}
	}
	
	abstract public void init() throws ApplianceMonitorException;
	
	abstract public Collection getUnavailableAppliances();
	
	abstract public Collection getMonitoredAppliances();
	
	/**
	 * In general, this method should be overridden by all subclasses
	 * of ApplianceMonitor.
	 * By default it does nothing.
	 * 
	 * @param ccEvent
	 */
	protected void processCCEvent(CCEvent ccEvent) {
	}
	
	/**
	 * In general, this method should be overridden by all subclasses
	 * of ApplianceMonitor.
	 * By default it does nothing.
	 * 
	 * @param internalEvent
	 */
	protected void processInternalEvent(InternalApplianceEvent internalEvent) {
	}
	
	/**
	 * Looks up the appliance through newly created local beans and posts an
	 * ApplianceAvailableEvent with the appliance's name and IP address. An appliance that is not
	 * NetworkManageable produces no event, and any failure in bean creation or lookup propagates
	 * to the caller.
	 */
	protected void sendApplianceAvailableToApplet(AppliancePK appliancePK) throws Exception {
		ApplianceManagerLocal am = BeanHelper.getApplianceManagerHome().create();
		EventProcessorLocal ep = BeanHelper.getEventProcessorHome().create();
		
		Appliance appliance = am.getAppliance(null, appliancePK);
		if (!(appliance instanceof NetworkManageable)) {
			return;
		}
		
		CCEvent ccEvent = new ApplianceAvailableEvent(appliancePK, appliance.getName(), 
				((NetworkManageable) appliance).getIpAddress());
		ep.processEvent(ccEvent);
	}
	
	/**
	 * Same steps as the available helper, but it posts an ApplianceUnavailableEvent.
	 */
	protected void sendApplianceUnavailableToApplet(AppliancePK appliancePK)  throws Exception {
		ApplianceManagerLocal am = BeanHelper.getApplianceManagerHome().create();
		EventProcessorLocal ep = BeanHelper.getEventProcessorHome().create();
		
		Appliance appliance = am.getAppliance(null, appliancePK);
		if (!(appliance instanceof NetworkManageable)) {
			return;
		}
		
		CCEvent ccEvent = new ApplianceUnavailableEvent(appliancePK, appliance.getName(), 
				((NetworkManageable) appliance).getIpAddress());
		ep.processEvent(ccEvent);
	}
	
	public void onMessage(Message msg) {
		// Messages of any other type are ignored without logging.
		if (!(msg instanceof ObjectMessage)) {
			return;
		}
		ObjectMessage objMsg = (ObjectMessage) msg;
		Object obj;
		try {
			obj = objMsg.getObject();
		} catch (JMSException e) {
			log.info(MonitorLog.ERR_CANNOT_RECOGNIZE_MESSAGE, e);
			return;
		}
		
		// An object of both kinds goes only to processInternalEvent, and objects of neither type
		// are dropped.
		if (obj instanceof InternalApplianceEvent) {
			processInternalEvent((InternalApplianceEvent) obj);
		} else if (obj instanceof CCEvent) {
			processCCEvent((CCEvent) obj);
		}
	}
}
