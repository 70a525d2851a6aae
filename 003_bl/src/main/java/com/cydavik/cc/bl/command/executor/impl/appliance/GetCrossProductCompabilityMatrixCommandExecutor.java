/*
 * Builds one result that holds two compatibility matrices: a firmware matrix from the appliance
 * manager and a software matrix from the application manager. Neither lookup uses the command or
 * the context. The result is created empty, and both matrices are set on it before it is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetCrossProductCompabilityMatrixCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.application.CrossProductSoftwareCompabilityMatrix;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetCrossProductCompabilityMatrixCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
		// If either lookup throws, the exception leaves executeImpl before the result is created,
		// so no partly filled result is returned.
		CrossProductFirmwareCompabilityMatrix firmwareCompabilityMatrix = applianceManager.getFirmwareCompabilityMatrix();
		CrossProductSoftwareCompabilityMatrix softwareCompabilityMatrix = applicationManager.getSoftwareCompabilityMatrix();
		
		// The constructor takes no arguments, so the two setters below are the only thing that
		// fills the result.
		GetCrossProductCompabilityMatrixCommandResult result = new GetCrossProductCompabilityMatrixCommandResult();
		result.setFirmwareMatrix(firmwareCompabilityMatrix);
		result.setSoftwareMatrix(softwareCompabilityMatrix);
		
		return result;
	}

}
