package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.UpdateApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

/**
 * Updates an appliance inside a user transaction while holding the update lock in the operations
 * register.
 */
public class UpdateApplianceCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		UpdateApplianceCommand updateApplianceCommand = (UpdateApplianceCommand) cmd;
		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		//
		// Update the appliance.
		//
		AppliancePK appliancePk = (AppliancePK)updateApplianceCommand.getAppliance().getPrimaryKey();
		//
		// Register the update operation
		//
		final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
		// Registers the update before work starts. The finally block always releases it, even when
		// begin or rollback fails.
		operationsRegister.registerApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPDATE);
		//
		// Update is registered so we can continue with the operation.
		//
		try {
			//
			//	Update the device
			//
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// Reads the stored appliance before the update so that a rename can be detected
			// against the old name.
			Appliance original = applianceManager.getAppliance(getContext(), appliancePk);
			applianceManager.updateAppliance(getContext(), updateApplianceCommand.getAppliance(), true, true);
			/// Send events
			sendEvent(new UpdateApplianceEvent((AppliancePK)updateApplianceCommand.getAppliance().getPrimaryKey()));
			//	
			//	Update the PowerSupply port.
			//
			if(updateApplianceCommand.getAppliance().getName()!=null &&
			  ! updateApplianceCommand.getAppliance().getName().equals(original.getName())) {
			  
				// Power-supply renaming is best effort. Any failure here is swallowed so that the
				// appliance update still commits.
				try {
					Collection pss = applianceManager.getAppliancePowerSupplyPort(appliancePk);
					String name = null;
					PowerSupplyPort port = null;
					// With exactly one supply the port becomes "<name> Power Supply". For example,
					// "Rack1" gives "Rack1 Power Supply".
					if (pss.size()==1) {	// single power supply: name it after the appliance
						port = (PowerSupplyPort) pss.iterator().next();
						port.setPortName(updateApplianceCommand.getAppliance().getName() + " Power Supply");
					} else {	// several power supplies keep their names
						Iterator iter = pss.iterator();
						while (iter.hasNext()) {
							port = (PowerSupplyPort) iter.next();
							port.setPortName(port.getPortName());
						}
					}
					// With an empty collection, port is still null here. The resulting exception
					// is swallowed by the catch below.
					applianceManager.updateAppliancePowerSupplyPort(port);
					/// Send events
					sendEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
				} catch (Exception ex) {
					// do not update ps name if it cannot be retrieved
				}
			}
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			// The exception is rethrown after rollback, so the caller sees the original failure.
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		} finally {
			//
			//	Remove the operation from the operations register.
			//
			operationsRegister.completeApplianceOperation(appliancePk, ApplianceOperationsRegister.OPERATION_UPDATE);
		}
		
		//
		//	Return successful command result
		//
		return new SuccessCommandResult();
	}
}
