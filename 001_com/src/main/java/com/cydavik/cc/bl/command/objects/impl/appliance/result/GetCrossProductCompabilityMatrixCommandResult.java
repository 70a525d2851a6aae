/*
 * Holds two independent matrices, one for firmware and one for software. Both start as null after
 * the no-argument constructor and are filled in through their setters. Either one may be left
 * unset, so readers should be ready for null from either getter. A second call to a setter
 * replaces the earlier value.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.application.CrossProductSoftwareCompabilityMatrix;

/**
 * The firmware and software compatibility matrices.
 */
public class GetCrossProductCompabilityMatrixCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 885193948497680294L;

	/**
	 * Stays null until setFirmwareMatrix is called.
	 */
	protected CrossProductFirmwareCompabilityMatrix firmwareMatrix;
	/**
	 * Stays null until setSoftwareMatrix is called.
	 */
	protected CrossProductSoftwareCompabilityMatrix softwareMatrix;

	public GetCrossProductCompabilityMatrixCommandResult() {
		super();
	}

	public CrossProductFirmwareCompabilityMatrix getFirmwareMatrix() {
		return firmwareMatrix;
	}

	public void setFirmwareMatrix(CrossProductFirmwareCompabilityMatrix firmwareMatrix) {
		this.firmwareMatrix = firmwareMatrix;
	}

	public CrossProductSoftwareCompabilityMatrix getSoftwareMatrix() {
		return softwareMatrix;
	}

	public void setSoftwareMatrix(CrossProductSoftwareCompabilityMatrix softwareMatrix) {
		this.softwareMatrix = softwareMatrix;
	}
}
