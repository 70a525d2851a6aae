/*
 * Collects a power strip's unit id, a raw collection of outlet states, a status text, and its
 * electrical readings. The two power readings are primitive ints that read 0 when unset, while the
 * other readings are Float and read null. So only the Float readings can show that no value was
 * received.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Collection;

/**
 * The state of a power strip: its outlets (OutletStatus) and the readings of the unit.
 */
public class PowerStripStatus extends DTOObject {

	private static final long serialVersionUID = -660982011658261653L;

	private String unitId;
	/**
	 * Raw collection stored by reference, so the element type is not enforced here. Casting
	 * elements to OutletStatus relies on whoever filled it.
	 */
	private Collection colOutletStatus;
	private String fullSystemStatusString;
	/**
	 * Primitive int, so an unset value and a real reading of 0 look the same.
	 */
	private int apparentPower;
	private int averagePower;
	/**
	 * Kept as a string, not a number.
	 */
	private String circuitBreaker;
	/**
	 * Float wrappers; unboxing a null into a float throws NullPointerException.
	 */
	private Float internalTemp;
	private Float maxDetected;
	private Float trueRMSCurrent;
	private Float trueRMSVoltage;

	public String getUnitId() {
		return this.unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public Collection getColOutletStatus() {
		return this.colOutletStatus;
	}

	public void setColOutletStatus(Collection colOutletStatus) {
		this.colOutletStatus = colOutletStatus;
	}

	public String getFullSystemStatusString() {
		return this.fullSystemStatusString;
	}

	public void setFullSystemStatusString(String fullSystemStatusString) {
		this.fullSystemStatusString = fullSystemStatusString;
	}

	public int getApparentPower() {
		return this.apparentPower;
	}

	public void setApparentPower(int apparentPower) {
		this.apparentPower = apparentPower;
	}

	public int getAveragePower() {
		return this.averagePower;
	}

	public void setAveragePower(int averagePower) {
		this.averagePower = averagePower;
	}

	public String getCircuitBreaker() {
		return this.circuitBreaker;
	}

	public void setCircuitBreaker(String circuitBreaker) {
		this.circuitBreaker = circuitBreaker;
	}

	public Float getInternalTemp() {
		return this.internalTemp;
	}

	public void setInternalTemp(Float internalTemp) {
		this.internalTemp = internalTemp;
	}

	public Float getMaxDetected() {
		return this.maxDetected;
	}

	public void setMaxDetected(Float maxDetected) {
		this.maxDetected = maxDetected;
	}

	public Float getTrueRMSCurrent() {
		return this.trueRMSCurrent;
	}

	public void setTrueRMSCurrent(Float trueRMSCurrent) {
		this.trueRMSCurrent = trueRMSCurrent;
	}

	public Float getTrueRMSVoltage() {
		return this.trueRMSVoltage;
	}

	public void setTrueRMSVoltage(Float trueRMSVoltage) {
		this.trueRMSVoltage = trueRMSVoltage;
	}
}
