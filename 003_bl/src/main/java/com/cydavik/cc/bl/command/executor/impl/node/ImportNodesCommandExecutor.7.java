package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class ImportNodesCommandExecutor extends AbstractCommandExecutor {

    private Collection collErrors;

    NodeManager nodeManager = BeanHelper.getNodeManager();
    
    NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

    ApplianceManager applianceManager = BeanHelper.getApplianceManager();

    ApplicationManager applicationManager = BeanHelper.getApplicationManager();

    /**
     * 
     * @param appliance
     * @return collection of virtual ports for the appliance
     */
    
    private Collection getVirtualBladePorts (Appliance appliance) {
        Collection virtualPorts = new ArrayList();
        try {
            Collection portList = applianceManager.getAppliancePortsByStatus(ctx, (AppliancePK)appliance.getPrimaryKey(), Boolean.FALSE, Boolean.FALSE);
            
            Iterator ite = portList.iterator();
            while (ite.hasNext()) {
                Port port = (Port) ite.next();
                if (port instanceof VirtualBladeChassisPort) {
                    virtualPorts.add(port);
                }
            }
        }
        catch (ApplianceManagerException e) {
            logger.info(e.getMessage());
        }
        return virtualPorts;
    }
    
    /**
     * Matching is by primary key, not by object identity. Two null keys count as a match.
     */
    private boolean isPortInPortList(Collection portList, Port port) {
        Iterator it = portList.iterator();
        while (it.hasNext()) {
            Port existPort = (Port)it.next();
            if (Objects.equals(existPort.getPrimaryKey(), port.getPrimaryKey())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Queues an UpdatePortData for this port only when at least one imported value differs from
     * the current one. Node and interface names are compared with the port name. A blank or null
     * name or description counts as unchanged. Baud rate is compared as a string, while the stored
     * value is the parsed integer.
     */
    private void addToUpdatePortDataList(Collection updatePortList, Port port, String newPortName, String newNodeName, String nodeDesc, String newInterfaceName, String interfaceDesc, String baudRate, String parityBits, String flowControl, int lineNumber) {
        boolean isPortNameChanged = newPortName != null && !newPortName.isEmpty() && !newPortName.equals(port.getPortName());
        boolean isNodeNameChanged = newNodeName != null && !newNodeName.isEmpty() && !newNodeName.equals(port.getPortName());
        boolean isInterfaceNameChanged = newInterfaceName != null && !newInterfaceName.isEmpty() && !newInterfaceName.equals(port.getPortName());
        boolean isInterfaceDescChanged = interfaceDesc != null && !interfaceDesc.isEmpty();
        boolean isNodeDescChanged = nodeDesc != null && !nodeDesc.isEmpty();
        
        boolean isBaudRateChanged = false;
        boolean isParityChanged = false;
        boolean isFlowControlChanged = false;
        // An unparsable or null baud rate falls back to 9600. For example, "abc" is stored as
        // 9600, while "115200" is stored as 115200.
        Integer baudRateSetting = 9600;
        try{
            baudRateSetting = Integer.parseInt(baudRate);
        }
        catch (NumberFormatException nfe) {
            // fall back to the default baud rate
            baudRateSetting = 9600;
        }
        if (port instanceof DominionKSX2SerialPort) {
            DominionKSX2SerialPort serialPort = (DominionKSX2SerialPort) port;
            // The comparison runs against the raw imported string, so a null baudRate or
            // parityBits always counts as a change.
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
            
            if (!serialPort.getFlowControl().equals(flowControl)) {
                isFlowControlChanged = true;
            }
        }
        else if (port instanceof DominionKSXSerialPort) {
            DominionKSXSerialPort serialPort = (DominionKSXSerialPort)port;
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
        }
        else if (port instanceof DominionSXRDMSerialPort) {
            DominionSXRDMSerialPort serialPort = (DominionSXRDMSerialPort)port;
            if (!serialPort.getBaudRate().equals(baudRate)) {
                isBaudRateChanged = true;
            }
            
            if (!serialPort.getParityDataBits().equals(parityBits)) {
                isParityChanged = true;
            }
            
            if (!serialPort.getFlowControl().equals(flowControl)) {
                isFlowControlChanged = true;
            }
        }
        
        if (isPortNameChanged || isNodeNameChanged || isInterfaceNameChanged || isInterfaceDescChanged || isNodeDescChanged ||isBaudRateChanged||isParityChanged||isFlowControlChanged) {
            UpdatePortData updatePortData = new UpdatePortData();
            // if status is down, the port name can not be updated
            if (isPortDown(port)) {
                collErrors.add(new ErrorMessage(lineNumber, CommandCenterCoreMessages.
                        getString(
                        "com.cydavik.cc.bl.command.executor.impl.appliance.ImportDevicesCommandExecutor.ERROR_IMPORT_DEVICE_PORT_STATUS_DOWN"),0));
            }
            else {
                updatePortData.setPortName(newPortName);
                updatePortData.setInterfaceName(newInterfaceName);
                updatePortData.setInterfaceDesc(interfaceDesc);
                updatePortData.setBaudrate(baudRateSetting);
                updatePortData.setParity(parityBits);
                updatePortData.setFlowControl(flowControl);
            }
            updatePortData.setPortPK((PortPK) port.getPrimaryKey());
            updatePortData.setNodeName(newNodeName);
            updatePortData.setNodeDesc(nodeDesc);
            updatePortList.add(updatePortData);
        }
    }
    
    /**
     * Looks up the monitored status for this port. The map must contain an entry for the port's
     * key, otherwise the lookup yields null.
     */
    private boolean isPortDown(Port port) {
        // check port status
        Map portPkToStatus = BeanHelper.getCCMonitorExportObject().getPortStatuses();
        PortStatus portStatus = (PortStatus) portPkToStatus.get(port.getPrimaryKey());
        if (portStatus.getPortStatus((PortPK)port.getPrimaryKey()).equals(InterfaceStatus.STATUS_DOWN)) {
            return true;
        }
        return false;
    }

    /**
     * Do bulk operation in several transactions.
     * 
     * @param userTransaction
     * @param ports
     * @param isAddNodes
     */
    private EnablePortsResult addPorts(UserTransaction userTransaction, Collection ports, boolean isAddNodes) {

        EnablePortsResult finalResult = new EnablePortsResult();
        EnablePortsResult result = null;
        Collection collAppMapings = null;
        try {
            collAppMapings = applicationManager.findAllApplicationMappings(getContext());
        } catch (Exception e) {
            logger.info(e.getMessage());
            // A null return, rather than an empty result, signals that the application mappings
            // could not be loaded. No port is enabled in that case.
            return null;
        }
        
        Collection portsPks = getPortsPrimaryKeys(ports);
        Collection<AppliancePK> appliancePks = getPortsAppliancePks(ports);
        
        int numberOfPorts = portsPks.size();
        // Portion size is a tenth of the port count, rounded down to a multiple of 10, then
        // clamped to 20..200. For example, 1000 ports give 100 per transaction; 150 ports give 15,
        // which becomes 10 after rounding and then 20 after the clamp; 5000 ports give 500, which
        // is capped at 200.
        int portionSize = numberOfPorts / 10; // we will try to split addition on 10 transactions
        if (portionSize != 0) {
            portionSize = portionSize - (portionSize % 10);
        }
        
        if (portionSize < 20) {
            portionSize = 20;
        }
        
        if (portionSize > 200) {
            portionSize = 200;
        }

        try {

            List pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));

            Iterator it = portsPks.iterator();
            while (it.hasNext()) {
                pksToAdd.add(it.next());
                numberOfPorts--;

                // Keep filling the batch until it reaches portionSize or the last port has been
                // taken. The numberOfPorts check makes sure a final short batch still gets
                // flushed.
                if (pksToAdd.size() != portionSize && numberOfPorts != 0) {
                    continue;
                }

                // Each batch runs in its own transaction. A failing batch is rolled back and
                // logged, and the loop goes on with the next batch. Ports from a rolled-back batch
                // appear in neither enabledPorts nor failedPorts, because the result is merged
                // only after enablePorts returns.
                try {

                    userTransaction.begin();
                    result = applianceManager.enablePorts(getContext(), collAppMapings, pksToAdd, false, isAddNodes,
                            false, false);

                    // collecting new nodes and ports
                    finalResult.createdInterfacesNames.addAll(result.createdInterfacesNames);
                    finalResult.createdNodesNames.addAll(result.createdNodesNames);
                    finalResult.enabledPorts.addAll(result.enabledPorts);
                    finalResult.failedPorts.addAll(result.failedPorts);

                    AppliancePK appliancePK = null;
                    
                    //for all appliances assign their default elements to the created nodes
                    Iterator appIterator = appliancePks.iterator();
                    while (appIterator.hasNext()) {
                        appliancePK = (AppliancePK)appIterator.next();
                        Collection defaultElements = BeanHelper.getCategoryManager().getDefaultApplianceElements(this.ctx, appliancePK);                        
                        Iterator iter = result.createdNodesNames.iterator();
                        while (iter.hasNext()) {
                            String createdNodename = (String)iter.next();
                            NodePK nodePK = (NodePK) nodeManager.getNodeByName(createdNodename).getPrimaryKey();
                            BeanHelper.getCategoryManager().setAllNodeElements(ctx, nodePK, defaultElements, false, false);
                        }
                    }
                    //end assigning elements from appliance             

                    Iterator<AppliancePK> appIterator1 = appliancePks.iterator();
                    while (appIterator1.hasNext()) {
                        appliancePK = (AppliancePK)appIterator1.next();
                        Appliance appliance;
                        appliance = applianceManager.getAppliance(ctx, appliancePK);
                        if (appliance.getCopyLocationAndContacts()) {
                            Collection<com.cydavik.cc.bl.objects.persistable.node.Node> nodesForUpdate = nodeManager.getApplianceNodes(this.ctx, appliancePK);
                            Iterator<com.cydavik.cc.bl.objects.persistable.node.Node> iterNodes = nodesForUpdate.iterator();
                            while (iterNodes.hasNext()) {
                                com.cydavik.cc.bl.objects.persistable.node.Node nodeForUpdate = iterNodes.next();
                                // Update nodes only that are created
                                if (result.createdNodesNames.contains(nodeForUpdate.getName())) {
                                    LocationContactsDetails newLocationContacts = nodeManager.getLocationContacts(null, appliancePK.getId());
                                    nodeManager.updateLocationContacts(((NodePK)nodeForUpdate.getPrimaryKey()).getId(), null, newLocationContacts);
                                }
                            }
                        }
                    }

                    // The security cache update is fired before commit, inside the batch
                    // transaction.
                    securityManager.fireSecurityCacheUpdate();
                    userTransaction.commit();
                } catch (Exception e) {
                    logger.info(e.getMessage());
                    try {
                        userTransaction.rollback();
                    } catch (Exception rollbackEx) {
                        logger.info(rollbackEx.getMessage());
                    }
                }

                // Start a fresh list rather than clearing the old one, so the list already handed
                // to enablePorts stays unchanged.
                if (numberOfPorts != 0) {
                    pksToAdd = new ArrayList(Math.min(numberOfPorts, portionSize));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return finalResult;
    }

    /**
     * returns the appliance primary keys of indicated ports
     * @param ports collection of ports
     * @return set of appliance primary keys
     */
    public Collection getPortsAppliancePks(final Collection ports) {
        final Set primaryKeys = new HashSet();

        Iterator it = ports.iterator();
        while (it.hasNext()) {
            primaryKeys.add(((Port)it.next()).getAppliancePK());
        }

        return primaryKeys;
    }

    /**
     * returns the port primary keys of indicated ports
     * @param ports collection of ports
     * @return list of port primary keys
     */
    public List getPortsPrimaryKeys(final Collection ports) {
        final List portsPrimaryKeys = new ArrayList();

        Iterator portIt = ports.iterator();
        while (portIt.hasNext()) {
            PortPK portPK = (PortPK)((Port)portIt.next()).getPrimaryKey();
            portsPrimaryKeys.add(portPK);
        }

        return portsPrimaryKeys;
    }

    /**
     * Applies each queued update in its own transaction, so one failing port does not undo the
     * others. The cache update fires only after a successful commit.
     */
    public void updatePorts(UserTransaction userTransaction, Collection<UpdatePortData> updatePorts)
            throws IllegalStateException, SecurityException, SystemException {
        try {
            for (UpdatePortData updatePortData : updatePorts) {
                try {
                    userTransaction.begin();
                    PortPK portPK = updatePortData.getPortPK();
                    Port port = applianceManager.getPort(ctx, portPK);
                    NodePK nodePK = nodeManager.getNodePkByPortPk((PortPK)port.getPrimaryKey());
                    com.cydavik.cc.bl.objects.persistable.node.Node node = nodeManager.getNode(ctx, nodePK);
                    String nodeName = updatePortData.getNodeName();
                    String oldName = port.getPortName();
                    String nodeDesc = updatePortData.getNodeDesc();
                    // The new node name is compared with the port name, not the current node name.
                    // If the two differ, an unchanged node name is still written again.
                    if (node != null && nodeName != null && !nodeName.isEmpty() && !nodeName.equals(oldName)) {
                        node.setName(nodeName);
                        nodeManager.updateNode(node);
                    }
                    if (node != null && nodeDesc != null && !nodeDesc.isEmpty()) {
                        node.setDescription(nodeDesc);
                        nodeManager.updateNode(node);
                    }
                    // The interface name is taken from the port-name field, not from
                    // interfaceName. Both were set from different import columns.
                    String interfaceName = updatePortData.getPortName();
                    String interfaceDesc = updatePortData.getInterfaceDesc();
                    Integer baudRate = updatePortData.getBaudrate();
                    String parity = updatePortData.getParity();
                    String flowControl = updatePortData.getFlowControl();
                    // Interface and serial settings change only when the port has a node and an
                    // interface. Otherwise only the node fields above were changed.
                    if (nodePK != null) {
                        Interface iface = nodeManager.getInterfaceByPortPk((PortPK)port.getPrimaryKey());
                        if (iface != null) {
                            if (interfaceName != null && !interfaceName.isEmpty() && !interfaceName.equals(oldName)) {
                                iface.setInterfaceName(interfaceName);
                            }
                            if (interfaceDesc != null && !interfaceDesc.isEmpty()) {
                                iface.setDescription(interfaceDesc);
                            }
                            if (port instanceof DominionKSX2SerialPort) {
                                DominionKSX2SerialPort serialPort = (DominionKSX2SerialPort) port;
                                if (baudRate != null)                                       
                                    serialPort.setBaudRate(baudRate);
                                if (parity != null && !parity.isEmpty()) {
                                    serialPort.setParityDataBits(parity);
                                }
                                if (flowControl != null && !flowControl.isEmpty()) {
                                    serialPort.setFlowControl(flowControl);
                                }
                            }
                            else if (port instanceof DominionSXRDMSerialPort) {
                                DominionSXRDMSerialPort serialPort = (DominionSXRDMSerialPort) port;
                                // The SX RDM parity text is mapped to a code: "None/8" to 0,
                                // "Even/7" to 1, "Odd/7" to 2, and any other text to 0. A null or
                                // blank value stays -1 and is still written.
                                int parityValue = -1;
                                if (parity != null && !parity.isEmpty()) {
                                    if(parity.equalsIgnoreCase("None/8")) {
                                        parityValue = 0;
                                    }
                                    else if (parity.equalsIgnoreCase("Odd/7")){
                                        parityValue = 2;
                                    }
                                    else if (parity.equalsIgnoreCase("Even/7")){
                                        parityValue = 1;
                                    }
                                    else {
                                        parityValue = 0;
                                    }
                                }
                                if (baudRate != null)
                                    serialPort.setBaudRate(baudRate);
                                serialPort.setParityDataBits(Integer.toString(parityValue));
                                // Flow control maps "None" to 0, "Hardware" to 1, "Xon/Xoff" to 2,
                                // and any other text to 0. Like parity, a null or blank value is
                                // written as -1.
                                int flowControlValue = -1;
                                if (flowControl != null && !flowControl.isEmpty()) {
                                    if(flowControl.equalsIgnoreCase("None")) {
                                        flowControlValue = 0;
                                    }
                                    else if (flowControl.equalsIgnoreCase("Hardware")){
                                        flowControlValue = 1;
                                    }
                                    else if (flowControl.equalsIgnoreCase("Xon/Xoff")){
                                        flowControlValue = 2;
                                    }
                                    else {
                                        flowControlValue = 0;
                                    }
                                }
                                serialPort.setFlowControl(Integer.toString(flowControlValue));
                            }
                            else if (port instanceof DominionKSXSerialPort) {
                                DominionKSXSerialPort serialPort = (DominionKSXSerialPort) port;
                                if (baudRate != null)
                                    serialPort.setBaudRate(baudRate);
                                if (parity != null && !parity.isEmpty()) {
                                    serialPort.setParityDataBits(parity);
                                }
                            }
                            nodeManager.updateInterface(ctx, iface);
                            // The node is saved again here even if only interface fields changed.
                            nodeManager.updateNode(node);
                        }
                    }
                    userTransaction.commit();
                    BeanHelper.getNodeSecurityManager().fireSecurityCacheUpdate();
                } catch (Exception ex) {
                    logger.info(ex.getMessage());
                    ex.printStackTrace();
                    userTransaction.rollback();
                }
            }
        } catch (Exception e) {
            userTransaction.rollback();
            logger.info(e.getMessage());
        }
    }

    /**
     * Holds one port's pending import changes. Null or empty fields mean leave the current value
     * as it is.
     */
    private class UpdatePortData {
        private String portName;
        private String nodeName;
        private String nodeDesc;
        private PortPK portPK;
        private String interfaceName;
        private String interfaceDesc;
        private String parity;
        private String flowControl;
        private Integer baudRate;

        public UpdatePortData() {

        }

        public Integer getBaudrate() {
            return baudRate;
        }

        public void setBaudrate(Integer baudrate) {
            this.baudRate = baudrate;
        }

        public String getParity() {
            return parity;
        }

        public void setParity(String parity) {
            this.parity = parity;
        }

        public String getFlowControl() {
            return flowControl;
        }

        public void setFlowControl(String flowControl) {
            this.flowControl = flowControl;
        }

        public String getPortName() {
            return portName;
        }

        public void setPortName(String portName) {
            this.portName = portName;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public PortPK getPortPK() {
            return portPK;
        }

        public void setPortPK(PortPK portPK) {
            this.portPK = portPK;
        }

        public String getNodeDesc() {
            return nodeDesc;
        }

        public void setNodeDesc(String desc) {
            nodeDesc = desc;
        }

        public void setInterfaceName(String name) {
            interfaceName = name;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceDesc(String desc) {
            interfaceDesc = desc;
        }

        public String getInterfaceDesc() {
            return interfaceDesc;
        }
    }

    /**
     * Ports whose connected appliance or port type is a power strip, outlet, blade chassis or
     * power supply are not given nodes. The names are compared case-insensitively.
     */
    private boolean allowAddNode(Port port) {
        String portTypeName = this.getPortTypeName(port);
        if (portTypeName.equalsIgnoreCase("POWERSTRIP") || portTypeName.equalsIgnoreCase("OUTLET")
                || portTypeName.equalsIgnoreCase("BLADE CHASSIS") || portTypeName.equalsIgnoreCase("POWERSUPPLY")) {
            return false;
        }
        return true;
    }

    /**
     * Returns the connected appliance's type name if the port has one, otherwise a fixed name for
     * the known port classes. If neither applies, or the lookup throws, it falls back to the
     * port's class name.
     */
    private String getPortTypeName(Port port) {
        try {
            Appliance portConnectedAppliance = applianceManager.getApplianceConnectedToPort((PortPK)port
                    .getPrimaryKey());
            if (portConnectedAppliance != null) {
                ApplianceType type = applianceManager.getApplianceType(portConnectedAppliance.getApplianceTypeKey());
                return type.getName();
            } else if (port instanceof SerialPort) {
                return "SERIAL";
            } else if (port instanceof KVMPort) {
                return "KVM";
            } else if (port instanceof OutletPort) {
                return "OUTLET";
            } else if (port instanceof PowerSupplyPort) {
                return "POWERSUPPLY";
            }
        } catch (Exception e) {
            logger.info(e.getMessage());
        }
        return port.getClass().getName();
    }

}
