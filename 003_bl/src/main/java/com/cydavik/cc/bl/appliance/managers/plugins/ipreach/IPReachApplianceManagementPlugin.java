/*
 * Manages IP-Reach appliances by reusing the RDM plugin's whole management flow and supplying only
 * the device-specific pieces. These are the action object, the appliance and key classes, and the
 * KVM, serial and outlet port classes with their keys. The factories for serial power, blade
 * server and virtual blade chassis ports throw UnsupportedPortException, so the inherited flow
 * cannot create those port kinds for this appliance. The default UDP port prefers the appliance's
 * TCP port when one is set.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.ipreach;

import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.ipreach.actions.IPReachAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPReachPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.IPReachSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachKVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachSerialPortPK;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;

public class IPReachApplianceManagementPlugin extends
		RDMApplianceManagementPlugin {

	/**
	 * Supplies an IPReachAction wherever the inherited code asks for an RDMAction; the
	 * generated-credentials flag is passed through unchanged.
	 */
	@Override
	public RDMAction createAction( Appliance appliance, boolean useGeneratedUserNameAndPassword ) throws IOException, ApplicationException {
	    return new IPReachAction( appliance, useGeneratedUserNameAndPassword );
	}

    /**
     * Ports built by the inherited code come from these factories, so they are stored as IP-Reach
     * port types.
     */
    @Override
	protected KVMPort createKVMPort() throws UnsupportedPortException {
		return new IPReachKVMPort();
	}

	@Override
	protected SerialPort createSerialPort() throws UnsupportedPortException {
		return new IPReachSerialPort();
	}

	@Override
	public OutletPort createOutletPort() throws UnsupportedPortException {
		return new IPReachOutletPort();
	}
	
	/**
	 * Each key factory uses the given id as is; the key class matches the port class returned by
	 * the corresponding port factory.
	 */
	@Override
	protected KVMPortPK createKVMPortPK(Integer id)throws UnsupportedPortException  {
		return new IPReachKVMPortPK( id );
	}
	
	@Override
	protected SerialPortPK createSerialPortPK(Integer id)throws UnsupportedPortException  {
		return new IPReachSerialPortPK( id );
	}
	
	@Override
	public OutletPortPK createOutletPortPK(Integer id)throws UnsupportedPortException  {
		return new IPReachOutletPortPK( id );
	}

	/**
	 * Serial power ports are unsupported: both the port and its key factory throw with a localized
	 * message.
	 */
	@Override
	protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED") );
	}

	@Override
	protected SerialPortPK createSerialPowerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED") );
	}
	
	/**
	 * Blade server ports are unsupported, so both the port and its key factory throw.
	 */
	@Override
	public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED") );
	}

	@Override
	public BladeServerPortPK createBladeServerPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED") );
	}

	/**
	 * Virtual blade chassis ports are unsupported, and both factories throw with the
	 * chassis-specific message.
	 */
	@Override
	protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
		throw new UnsupportedPortException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED") );
	}
	
	@Override
	protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer id) throws UnsupportedPortException {
		throw new UnsupportedPortException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_VIRTUAL_BLADE_CHASSIS_PORT_UNSUPPORTED") );
	}
	
	/**
	 * The appliance and its key come back as IP-Reach types, so a new appliance is persisted under
	 * the IP-Reach classes.
	 */
	@Override
	protected AppliancePK createAppliancePK( Integer id ) {
		return new IPReachPK( id );
	}
	
	@Override
	protected Appliance createAppliance() {
		return new IPReach();
	}
	
	/**
	 * The appliance must be an RDMAppliance. A set TCP port is returned as the default UDP port,
	 * so a TCP port of 5000 gives 5000; when it is null, the parent's default is used.
	 */
	@Override
	protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
		Integer tcpPort = ((RDMAppliance)appliance).getTcpPortNumber();
		if( tcpPort != null ) {
			return tcpPort;
		}
		return super.getDefaultApplianceUDPPortNumber(appliance);
	}
}
