/*
 * For each appliance key in the command, within one user transaction, this code points every port
 * at the default application mapped for its port type. It also refreshes the application
 * interfaces of the node behind each port, saves the ports, and adds one report per appliance.
 * Each appliance that has a non-null port collection also gets an UpdateApplicationEvent. The
 * mapping list is loaded once and shared by all ports. KX2 KVM ports whose default is the "Active
 * KVM Client" application need a system service major version of at least 4; otherwise the port is
 * left as it was and the appliance is reported as "Incompatible". Any exception inside the
 * transaction rolls back the work for every appliance and is rethrown, while the audit entry in
 * the finally block is written on both paths.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ResetApplianceApplicationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.ResetApplianceApplicationReport;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplicationEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ResetApplianceApplicationCommandExecutor extends
                AbstractCommandExecutor {

    private static final long serialVersionUID = 1L;
    /**
     * Application keys used by updateInterface to override an RDP interface's application
     * according to its RDP type.
     */
    public static final int MICROSOFT_RDP_APPLICATIONPK = 304;
    public static final int JAVA_RDP_APPLICATIONPK = 7;
    /**
     * Name that getApplianceName returns when the appliance lookup throws
     * ApplianceManagerException.
     */
    private static final String UKNOWN_DEVICE_NAME = "Uknown Device Name";

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {

        // The cast runs before the transaction starts, so a command of another type fails here
        // with nothing begun.
        ResetApplianceApplicationCommand raaCmd = (ResetApplianceApplicationCommand) cmd;

        List<AppliancePK> appliancePks = raaCmd.getAppliancePks();
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        NodeManager nodeManager = BeanHelper.getNodeManager();

        ResetApplianceApplicationCommandResult commandResult = new ResetApplianceApplicationCommandResult();

        ResetApplianceApplicationReport report = null;
        boolean retVal = true;
        // Loaded outside the try, so a failure here propagates with no rollback and no audit
        // entry. The same collection is reused for every port of every appliance.
        Collection<ApplicationMapping> appMappings = BeanHelper
                        .getApplicationManager().findAllApplicationMappings(
                                        this.ctx);
        // Reset to false at the top of each appliance and set only by the incompatible KVM case,
        // so it describes the current appliance alone.
        boolean appHadError = true;

        try {
            // One transaction spans all appliances, so a failure on a later appliance also undoes
            // the earlier ones.
            ctx.getEJBSessionContext().getUserTransaction().begin();
            for (AppliancePK appliancePk : appliancePks) {
                appHadError = false;
                Appliance appliance = applianceManager.getAppliance(this.ctx,
                                appliancePk);
                report = new ResetApplianceApplicationReport(appliancePk);
                report.setApplianceName(null);
                try {
                    Collection<Port> ports = applianceManager
                                    .getAppliancePorts(appliancePk);
                    // When the port collection is null, the report is still added below but has no
                    // success flag set and no event is sent.
                    if (ports != null) {
                        for (Port port : ports) {
                            // A null result, for example for a virtual blade chassis port or a
                            // port type with no default mapping, is still written to the port
                            // below and clears its application.
                            ApplicationPK appPk = findDefaultApplicationByPort(
                                            appMappings, port);
                            boolean compatible = true;
                            // The firmware check applies only when a default exists and both the
                            // appliance and the port are KX2 types.
                            if (appPk != null
                                            && appliance instanceof DominionKX2
                                            && port instanceof DominionKX2KVMPort) {
                                Application app = null;
                                // If the lookup throws, app stays null, the name check is skipped
                                // and the port is treated as compatible.
                                try {
                                    app = BeanHelper
                                        .getApplicationManager()
                                        .findApplicationByPK(
                                                ctx, appPk);
                                } catch (Exception e) {
                                    //nothing to do
                                }
                                if ((app != null)
                                    && (app.getName()
                                        .equals("Active KVM Client"))) {
                                    Integer systemServiceMajorVersion = ((RDMAppliance) appliance)
                                                .getSystemServiceMajorVersion();
                                    // Example: a version of 3 or a missing version makes the port
                                    // incompatible, while 4 or higher lets the default be applied.
                                    if (systemServiceMajorVersion == null
                                                || systemServiceMajorVersion < 4) {
                                        // KVM interface not compatible with
                                        // firmware
                                        // older than 4.0. Don't set default
                                        // then.
                                        compatible = false;
                                        // Stays true for the rest of this appliance. The remaining
                                        // ports are still processed and saved, but the whole
                                        // appliance is reported as failed.
                                        appHadError = true;
                                    }
                                }
                            }
                            if (compatible) {
                                Collection<Interface> interfaces = new ArrayList<Interface>();
                                Collection<Object> intPks = new ArrayList<Object>();
    
                                // A port with no node skips the interface refresh but still
                                // receives the default application.
                                NodePK nodePK = nodeManager
                                                .getNodePkByPortPk((PortPK) port
                                                                .getPrimaryKey());
                                if (nodePK != null) {
                                    // If loading fails, interfaces keeps the empty list, so the
                                    // loop below does nothing.
                                    try {
                                        interfaces = nodeManager
                                                        .getInterfacesForNode(nodePK);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    boolean nodeModified = false;
    
                                    Interface iface = null;
                                    for (Iterator iter = interfaces.iterator(); iter
                                                    .hasNext();) {
                                        iface = (Interface) iter.next();
    
                                        // Each interface is updated on its own, and its failure is
                                        // printed and skipped so it does not abort the other
                                        // interfaces or the transaction.
                                        if (iface instanceof ApplicationInterface) {
                                            try {
                                                updateInterface(iface, port);
                                                nodeModified = true;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
    
                                // Only changes the in-memory port. The value is saved by
                                // updatePorts once every port of the appliance has been handled.
                                port.setApplicationPK(appPk);
                            }
                        }
                        // Reassigned for each appliance, so it reflects only this appliance's port
                        // saves.
                        retVal = updatePorts(ports);
                        // An incompatible appliance is reported as failed and sent a failure event
                        // whatever the port saves returned.
                        if (appHadError) {
                            report.setSuccess(false);
                            report.setMessage("Incompatible"); // mark device
                                                                // with some
                                                                // error
                            String failMessage = CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.command.executor.impl.appliance.ResetApplianceApplicationCommandExecutor.ERROR_KVM_INCOMPATIBLE");
                            // The appliance is looked up again by key. If that lookup fails, the
                            // fallback name is used in the event.
                            String appName = getApplianceName(appliancePk);
                            UpdateApplicationEvent event = new UpdateApplicationEvent(
                                            appliancePk, appName, failMessage,
                                            false);
                            sendEvent(event);
                        } else {
                            String appName = getApplianceName(appliancePk);
                            UpdateApplicationEvent event = new UpdateApplicationEvent(
                                            appliancePk, appName, null, true);
                            sendEvent(event);
                            // Success here means every port of this appliance was saved without
                            // error.
                            report.setSuccess(retVal);
                        }
                    }

                } catch (ApplianceManagerException e) {
                    // The report is marked but never added, because the rethrow skips addReport
                    // and leads the outer catch to roll back all appliances.
                    report.setSuccess(false);
                    throw e;
                }
                commandResult.addReport(report);

            }

            // Committed only after every appliance has been processed without an escaping
            // exception.
            ctx.getEJBSessionContext().getUserTransaction().commit();
        }
        catch(Exception exp) {
            try {
                // A failing rollback is swallowed so the original exception is the one that gets
                // rethrown.
                ctx.getEJBSessionContext().getUserTransaction().rollback();
            }
            catch(Exception exp2) {
                //Do nothing
            }
            
            throw exp;
        }
        finally {
            try {
                // Runs after a commit and after a rollback alike. A logging failure is only warned
                // about, so it cannot hide the result or the original exception.
                auditTrailLogger.info(MessageCode.APPLICATION_DEFAULTS_UPDATED, null);
            }
            catch(Exception exp) {
                //We will just log the failure, nothing more
                logger.warn(exp);
            }
        }
        
        return commandResult;

    }

    /**
     * Only ApplianceManagerException is turned into the fallback name; any other exception
     * propagates to the caller.
     */
    private String getApplianceName(AppliancePK appliancePK) {
        try {
            ApplianceManager applianceManager = BeanHelper
                            .getApplianceManager();
            Appliance appliance = applianceManager.getAppliance(getContext(),
                            appliancePK);
            return appliance.getName();
        } catch (ApplianceManagerException e) {
            return UKNOWN_DEVICE_NAME;
        }
    }

    /**
     * Scans the mappings in iteration order and returns the application key of the first mapping
     * that both matches the port's type and is marked default. Mappings without an
     * interface-to-port mapping or a port type are skipped. The port must carry a port type key,
     * because equals is called on it. Example: if two matching mappings exist and only the second
     * is default, the second one's key is returned.
     */
    public ApplicationPK findDefaultApplicationByPort(
                    Collection<ApplicationMapping> collAppMapings, Port port)
                    throws ApplianceManagerException {

        if (port instanceof VirtualBladeChassisPort) {
            // Virtual Blade Chassis Ports get no default application
            return null;
        }

        PortTypePK portTypePK = port.getPortTypePK();
        for (Iterator iter = collAppMapings.iterator(); iter.hasNext();) {
            ApplicationMapping applicationMapping = (ApplicationMapping) iter.next();
            InterfaceToPortAndApplianceMapping interfaceToPortAndApplianceMapping = applicationMapping.getInterfaceToPortAndApplianceMapping();
            if (interfaceToPortAndApplianceMapping == null) {
                continue;
            }
            PortType portType = interfaceToPortAndApplianceMapping.getPortType();
            if (portType == null) {
                continue;
            }
            PortTypePK tmpPortTypePK = (PortTypePK) portType.getPrimaryKey();
            if (portTypePK.equals(tmpPortTypePK)
                            && applicationMapping.getIsDefault()) {
                return applicationMapping.getApplicationPK();
            }
        }

        return null;
    }

    /**
     * Sets the interface's application to the default for the port type name and interface type,
     * and for RDP interfaces replaces it by RDP type. It then saves the interface and writes an
     * audit entry. InterfaceActiveException is rethrown as is, InterfaceNotFoundException is
     * rebuilt with a localized message naming the interface, and any other exception is wrapped
     * unchecked.
     */
    public void updateInterface(Interface iface, Port port)
                    throws InterfaceNotFoundException, InterfaceActiveException {
        try {

            if (iface instanceof ApplicationInterface) {
                ApplicationInterface appInterface = (ApplicationInterface) iface;

                ApplicationManager applicationManager = BeanHelper
                                .getApplicationManager();
                PortTypePK portTypePk = port.getPortTypePK();
                // The port type is loaded only to get its name, which the default lookup needs
                // along with the interface type key.
                PortType portType = BeanHelper.getApplianceManager()
                                .getPortType(portTypePk);
                ApplicationPK applicationPK = applicationManager
                                .getDefaultApplicationForPortAndInterfaceType(
                                                portType.getName(),
                                                (InterfaceTypePK) appInterface
                                                                .getType()
                                                                .getPrimaryKey());

                appInterface.setApplicationPK(applicationPK);

                // Pick the RDP application by RDP type (only for RDP interface)
                if ((Object) appInterface instanceof RDPInterface) {

                    ApplicationPK appPK = null;
                    RDPInterface rdpInterface = (RDPInterface) (Object) appInterface;
                    String rdpType = rdpInterface.getRdpType();

                    if (rdpType != null) {
                        if (rdpType.equalsIgnoreCase("java")) {
                            appPK = new ApplicationPK(JAVA_RDP_APPLICATIONPK);
                        }
                        else {
                            appPK = new ApplicationPK(
                                            MICROSOFT_RDP_APPLICATIONPK);
                        }
                    }
                    else {
                        appPK = new ApplicationPK(JAVA_RDP_APPLICATIONPK);
                    }

                    appInterface.setApplicationPK(appPK);
                }

                // The audit entry is written only after the save returns without throwing.
                BeanHelper.getNodeDatabaseHelper().updateInterface(appInterface);
                auditTrailLogger.info(MessageCode.NODE_INTERFACE_UPDATED, new Object[] { iface.getInterfaceName() });
            }
        } catch (Exception ex) {
            if (ex instanceof InterfaceActiveException) { // handle InterfaceActive
                                            // error differently
                throw (InterfaceActiveException) ex;
            } else if (ex instanceof InterfaceNotFoundException) {
                throw new InterfaceNotFoundException(
                                CommandCenterCoreMessages
                                                .getString(
                                                                "com.cydavik.cc.bl.appliance.managers.NodeManagerBean.EXCEPTION_UNABLE_TO_UPDATE_INTERFACE_NOT_FOUND",
                                                                new String[] { iface
                                                                                .getInterfaceName() }));
            } else {
                throw BaseUncheckedException.wrapException(ex);
            }
        } finally {
            // Logged on every path, including the rethrow paths above.
            logger.debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.node.NodeManagerBean.LOG_UPDATE_NODE_INTERFACE_END"));
        }
    }

    /**
     * Tries every port even after a failure and returns false if any save failed. An empty
     * collection returns true.
     */
    public boolean updatePorts(Collection ports) {
        boolean retVal = true;
        for (Iterator portIt = ports.iterator(); portIt.hasNext();) {
            Port port = (Port) portIt.next();
            if (!updatePort(port)) {
                retVal = false;
            }
        }
        return retVal;
    }

    public boolean updatePort(Port port) {
        try {
            PortPK portPk = (PortPK) port.getPrimaryKey();
            // Set before the save so the helper is told to copy null values, such as a cleared
            // application key.
            port.setCopyNullValues(true);
            BeanHelper.getApplianceDatabaseHelper().updatePort(portPk, port);
            return true;

        } catch (Exception e) {
            // A failure is printed and returned as false instead of being thrown, so a failed port
            // save does not roll back the transaction.
            e.printStackTrace();
            return false;
        }

    }

}
