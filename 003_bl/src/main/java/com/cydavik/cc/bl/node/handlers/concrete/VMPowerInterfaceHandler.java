/*
 * Controls a virtual machine's power through the ApplianceManager, using the appliance key held by
 * a VM power interface. Every operation except reset is mapped to a PowerControlOperation and sent
 * with setPower, and status is read with getPowerStatus. When the interface is not a VM power
 * interface or has no appliance key, operations do nothing and status reports off. Any failure,
 * including a key that is not a VMware virtual machine key, is wrapped in a NodeManagerException.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class VMPowerInterfaceHandler extends AbstractPowerInterfaceHandler {

    public VMPowerInterfaceHandler(PowerControlInterface powerInterface) {
        super(powerInterface);
    }

    public VMPowerInterfaceHandler(PowerControlInterfacePK powerInterfacePk) {
        super(powerInterfacePk);
    }
    
    @Override
    public boolean getPowerStatus() throws NodeManagerException {
        // Returns false, meaning off, when the interface is of another type or has no appliance
        // key, so callers cannot tell those cases from a stopped machine.
        if (powerInterface instanceof VMPowerInterface) {
            VMPowerInterface vmPwrIf = (VMPowerInterface)powerInterface;
            AppliancePK appPk = vmPwrIf.getAppliancePK();
            if (appPk != null) {
                try {
                    VMwareVirtualMachinePK vmPk = (VMwareVirtualMachinePK)appPk;
                    ApplianceManager appMgr = BeanHelper.getApplianceManager();
                    int status = appMgr.getPowerStatus(ctx, vmPk);
                    // 1 means powered on
                    if (status == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    throw new NodeManagerException(e);
                }
            }
        }

        return false;
    }

    @Override
    public void shutdown(boolean graceful) throws NodeManagerException {
        // The graceful flag is not used; a graceful request still sends POWER_OFF.
        executePowerOperation(PowerControlOperation.POWER_OFF);
    }

    @Override
    public void startup() throws NodeManagerException {
        executePowerOperation(PowerControlOperation.POWER_ON);
    }

    @Override
    public void powerCycle() throws NodeManagerException {
        executePowerOperation(PowerControlOperation.POWER_CYCLE);
    }

    @Override
    public void reset(boolean graceful) throws NodeManagerException {
        // not supported
    }

    @Override
    public void suspend() throws NodeManagerException {
        executePowerOperation(PowerControlOperation.POWER_SUSPEND);
    }

    /**
     * Has an effect only for a VMPowerInterface with a non-null appliance key; otherwise it
     * returns without error.
     */
    private void executePowerOperation(PowerControlOperation op) throws NodeManagerException {
        if (powerInterface instanceof VMPowerInterface) {
            VMPowerInterface vmPwrIf = (VMPowerInterface)powerInterface;
            AppliancePK appPk = vmPwrIf.getAppliancePK();
            if (appPk != null) {
                try {
                    // A ClassCastException from this cast is caught below and wrapped like any
                    // manager failure.
                    VMwareVirtualMachinePK vmPk = (VMwareVirtualMachinePK)appPk;
                    ApplianceManager appMgr = BeanHelper.getApplianceManager();
                    appMgr.setPower(ctx, vmPk, op);
                } catch (Exception e) {
                    throw new NodeManagerException(e);
                }                
            }
        }
    }
}
