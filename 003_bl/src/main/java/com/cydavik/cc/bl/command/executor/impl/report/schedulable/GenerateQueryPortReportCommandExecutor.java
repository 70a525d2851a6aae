/*
 * Generates the query port report into the command's Report. Inside one user transaction it sets
 * the Report's name and creation time and takes the PortReportInfo entries collected by the
 * inherited port-status executor. It converts each entry into a PortReportObject of display
 * strings and feeds them to a ReportProcessor. transformPorts walks the list and
 * transformReportInfo builds each row. Any exception rolls back and is rethrown with a localized
 * message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetAllPortsByPortStatusCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllPortsByPortStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateQueryPortReportEnhancedCommand;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.PortReportObject;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Query Port Report Command Executor.
 * 
 */
public class GenerateQueryPortReportCommandExecutor extends
        GetAllPortsByPortStatusCommandExecutor
{

	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			GenerateQueryPortReportEnhancedCommand cmd = (GenerateQueryPortReportEnhancedCommand)command;
			Report report = cmd.getReport();
			
			// Common report information
			report.setReportName("QueryPortReport");
			report.setReportCreationDate(new Date());
			
			//Add the ports returned by super class.
			GetAllPortsByPortStatusCommandResult result = (GetAllPortsByPortStatusCommandResult) super.executeImpl(command);
			
			// Process the report natively
			Collection ports = result.getPorts();
			// Conversion runs inside the transaction, so one bad entry aborts and rolls back the
			// whole report.
			Collection portReportObjects = transformPorts(ports);
			
			//Process these ports.
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, portReportObjects);
			
			getContext().getEJBSessionContext().getUserTransaction().commit();
			
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateQueryPortReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
	}
	
	/**
	 * Transform the port info to the representative report object.
	 * @param ports The port info.
	 * @return Port report object collection.
	 */
	@SuppressWarnings("unchecked")
	private Collection transformPorts (final Collection ports){
		final Collection portReportObjects = new ArrayList();
		
		// Produces one output row per input entry, in iteration order. Each element must be a
		// PortReportInfo or the cast throws.
		for (final Iterator it = ports.iterator(); it.hasNext();) {
			final PortReportInfo info = (PortReportInfo)it.next();
			final PortReportObject obj = transformReportInfo(info);
			portReportObjects.add(obj);
		}
		return portReportObjects;
	}
	
	/**
	 * Transform the port report info to the report object.
	 * @param info The info.
	 * @return The report object.
	 */
	private PortReportObject transformReportInfo (final PortReportInfo info){
		// The row is seeded from the info itself. The setters below fill the display columns, and
		// each passes an empty string when its source object is null.
		final PortReportObject obj = new PortReportObject(info);
		
		//Appliance name
		final Appliance appliance = info.getAppliance();
		obj.setApplianceName(appliance != null ? appliance.getName(): "");
		
		//Port name.
		final Port port = info.getPort();
		obj.setPortName(port != null ? port.getPortName(): "");
		//Node
		final Node node = info.getNode();
		obj.setNodeName( node != null? node.getName(): "");
		//configuration
		obj.setConfigured(info.isConfigured()? "Yes": "No");
		
		//Port type
		if (port instanceof SerialPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.SERIAL_PORT"));
		} else if (port instanceof KVMPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.KVM_PORT"));
		} else if (port instanceof OutletPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.OUTLET_PORT"));
		} else if (port instanceof RiloPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.RILO_PORT"));
		} else if (port instanceof PowerSupplyPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.POWER_SUPPLY_PORT"));
		} else if (port instanceof VirtualBladeChassisPort) {
			obj.setPortType (CommandCenterCoreMessages.getString("PortReportObject.type.VIRTUAL_BLADE_CHASSIS_PORT"));
		} else {
			// An unlisted port type falls back to its fully qualified class name, and a missing
			// port falls back to an empty string.
			obj.setPortType (port == null? "" : port.getClass().getName());
		}
		
		//status
		final InterfaceStatus status = info.getStatus();
		// Status and availability are shown as their toString text.
		obj.setPortStatus(status == null? "" : status.toString());
		
		//Availability
		final InterfaceAvailability availability = info.getAvailability();
		obj.setPortAvailability(availability == null? "" : availability.toString());
		
		return obj;
	}

}
