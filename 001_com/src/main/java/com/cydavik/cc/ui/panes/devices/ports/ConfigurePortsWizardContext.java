package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX3SerialPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.wizard.CCWizardActionPane;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This class is context of configure port wizard. Here are stored information
 * and data for wizard panels.
 */
@SuppressWarnings("unchecked")
public class ConfigurePortsWizardContext extends CCWizardContext {
    private Appliance     device;
    private List          inactivePorts;
    int                   sortMode  = -1;
    int                   sortOrder = 0;
    private Map           categories;
    private Collection    defaultElements;
    private List          configuredPorts;
    private Collection    allNodes  = null;
    private Map           portPkToConnectedAppliance;

    /**
     * Default wizard action - add nodes
     */
    private static final int ACTION_ADD_NODES = 1;

    /**
     * Wizard action - add interfaces
     */
    private static final int ACTION_ADD_INTERFACES = 2;

    /**
     * Wizard action cancel - do nothing
     */
    private static final int ACTION_CANCEL = 3;

    /**
     * If operation is canceled
     */
    boolean operationCanceled;

    /**
     * Create new context of the wizard.
     * 
     * @param ctx
     *            Context of the main application
     * @param parentPane
     *            Parent where this wizard is launched
     * @param device
     *            Device, for which wizard was opened
     */
    public ConfigurePortsWizardContext(final CCContext ctx,
            final CCWizardActionPane parentPane, final Appliance device) {
        super(ctx, parentPane);
        this.device = device;

        inactivePorts = new ArrayList();
        categories = new HashMap();
        defaultElements = new ArrayList();
        configuredPorts = new ArrayList();

        operationCanceled = false;
    }

    /**
     * Configure some ports. Some of not-configured ports are specified as
     * configured and are sended to command, which will add them to the
     * database.
     * 
     * @return the object, which is returned by execute() method of called
     *         command.
     */
    protected Object execute() {
        return executeAction(configuredPorts);
    }

    /**
     * This method is called when the <em>Add Selected Ports</em> button was
     * pressed.
     * 
     * @param portList
     *            List of selected ports
     * @return Same value as from method execute()
     */
    protected Object executeAction(List portList) {
        // Copy the caller's list so that DSAM ports can be appended without changing portList,
        // which is still used later for the dialog size, the cancel check and the success message.
        List actualConfiguredPorts = new ArrayList();
        actualConfiguredPorts.addAll(portList);

        Iterator configuredPortsIt = portList.iterator();

        // Only the ports the user picked are scanned here, so a DSAM reached through another
        // DSAM's port is not expanded.
        while (configuredPortsIt.hasNext()) {
            Port port = (Port) configuredPortsIt.next();
            if (port instanceof DominionKX3SerialPort) {
                // This map is set from outside the constructor; if setPortPkToConnectedAppliance
                // was never called and a KX3 serial port is selected, this lookup throws a
                // NullPointerException.
                Appliance connectedAppliance = (Appliance) portPkToConnectedAppliance
                    .get(port.getPrimaryKey());

                if (connectedAppliance != null
                        && connectedAppliance instanceof Dsam) {
                    // if a DSAM is connected to this KX3 serial port,
                    // add the ports of that DSAM to the
                    // configured ports list
                    Collection dsamPorts = ctx.getAccess().getPortAccess()
                        .getAllAppliancePorts(
                                (AppliancePK) connectedAppliance
                                .getPrimaryKey(), true, false);

                    // Each DSAM port is added alongside the KX3 serial port it hangs from, so one
                    // selected port can grow into many configured ports.
                    actualConfiguredPorts.addAll(dsamPorts);
                }
            }
        }

        // The duplicate-name check runs on the expanded list, so DSAM ports whose names match
        // existing nodes also trigger the question to the user.
        int action = checkForNodesWithSameNames(actualConfiguredPorts);
        boolean addNodes = true;

        // Any value other than the three action constants leaves addNodes at true.
        if (action == ACTION_CANCEL) {
            // Do nothing
            return null;
        } else if (action == ACTION_ADD_INTERFACES) {
            // We add the selected port as an Interface of a selected Node
            addNodes = false;
        } else if (action == ACTION_ADD_NODES) {
            // The interface will be added as a node
            addNodes = true;
        }

        ctx.getAccess()
        .getSystemAccess()
        .logAuditTrailMessage(MessageCode.CONFIGURE_PORTS, null);

        // The dialog is sized from portList, not actualConfiguredPorts, so the count it gets
        // leaves out any DSAM ports added above.
        ConfigurePortsCancelDialog dialog = new ConfigurePortsCancelDialog(
                ctx, portList.size());

        boolean success = false;

        ctx.getMainPane().setStatus(
                resource.getString("stm_create_ports"));

        // Snapshot of the nodes before adding; after a partial run the node cache is compared
        // against it to find the nodes that were created.
        allNodes = ctx.getNodesCache().getAllNodes();

        Object result = null;
        operationCanceled = false;
        try {
            result = ctx.getAccess().getPortAccess()
            .addSelectedPorts(actualConfiguredPorts, addNodes, dialog);
        } catch (OperationCanceledException e) {
            // On cancellation result stays null and the branch below reports which selected ports
            // are still inactive.
            operationCanceled = true;
        }

        // Block the calling thread until the cancel dialog notifies on itself after hiding, so
        // that results are read only once it has closed.
        synchronized (dialog) {
            if (dialog.isVisible()) {
                try {
                    dialog.wait();  // wait until dialog is invisible.
                } catch (InterruptedException ex) {
                }
            }
        }

        // Ports that are now active count as configured; only the user's own selection is checked,
        // never the added DSAM ports.
        if (operationCanceled) {
            Collection activePorts = ctx
                    .getAccess()
                    .getPortAccess()
                    .getAllAppliancePorts(
                            (AppliancePK) device.getPrimaryKey(), false, true);
            Collection activePortsKeys = getPrimaryKeys(activePorts);

            Port port = null;
            Collection nonConfiguredPorts = new ArrayList();
            for (Iterator it = portList.iterator(); it.hasNext();) {
                port = (Port) it.next();
                if (!activePortsKeys.contains(port.getPrimaryKey())) {
                    nonConfiguredPorts.add(port);
                }
            }
            // Returning the remaining ports skips hiding the pane and the final status update.
            return nonConfiguredPorts;
        } else {
            ctx.getLog().logExec("logx_add_ports");
            // A null result is turned into Boolean.FALSE, which falls through to the last else and
            // is returned as is.
            if (result == null) {
                result = Boolean.FALSE;
            }
            if (result instanceof AddSelectedPortsCommandResult) {
                ctx.getStatusPane().setStatus(
                        createStatusMessage((AddSelectedPortsCommandResult) result),
                        resource.getString("ssm_add_ports"));
            } else if (result instanceof Collection) {
                // A returned collection holds the ports that were not configured, so the ports
                // that were configured are portList minus those.
                Collection nonConfiguredPorts = (Collection) result;

                Collection newConfiguredPorts = new ArrayList();
                newConfiguredPorts.addAll(portList);
                newConfiguredPorts.removeAll(nonConfiguredPorts);

                Collection allNodesAfterCanceling = ctx.getNodesCache()
                        .getAllNodes();

                Collection addedNodes = new ArrayList();
                Collection addedInterfaces = new ArrayList();
                // find nodes wich was added before abort was occured
                for (Iterator it = allNodesAfterCanceling.iterator(); it
                        .hasNext();) {
                    Object nodeObj = it.next();
                    // Any node in the cache now that was absent from the earlier snapshot counts
                    // as created by this run.
                    if (!allNodes.contains(nodeObj)) {
                        addedNodes.add(nodeObj);

                        // also adds interface names which were added
                        // earlier
                        Collection interfacesNamesForNode = ctx
                                .getNodesCache()
                                .getAllInterfaceNamesForNode(
                                        new NodePK(
                                                ((NodePK) (((Node) nodeObj)
                                                        .getPrimaryKey()))
                                                        .getId()));
                        addedInterfaces.addAll(interfacesNamesForNode);
                    }
                }

                StringBuffer msg = new StringBuffer();
                if (newConfiguredPorts.size() > 0) {
                    msg.append(resource.getString("lbl_created_ports"));
                    msg.append(" ");
                    msg.append(getPortsNames(newConfiguredPorts));
                    msg.append("\n\n");
                }
                if (addedNodes.size() > 0) {
                    msg.append(resource.getString("lbl_created_nodes"));
                    msg.append(" ");
                    msg.append(getNodesNames(addedNodes));
                    msg.append("\n\n");
                }
                if (addedInterfaces.size() > 0) {
                    msg.append(resource.getString("lbl_created_interfaces"));
                    msg.append(" ");
                    msg.append(getInterfacesNames(addedInterfaces));
                    msg.append("\n\n");
                }

                // The extra blank lines keep the note about remaining ports apart from the lists
                // above, even when every list is empty.
                msg.append("\n\n");
                msg.append(resource.getString("ssm_remaining_ports"));

                ctx.getStatusPane()
                        .setStatus(
                                msg.toString(),
                                resource.getString("ssm_canot_undone"),
                                "", ",", 120);
            } else {
                return result;
            }
        }

        // Only reached when the result was an AddSelectedPortsCommandResult or a collection; the
        // wizard closes and the status pane is shown.
        parentPane.hidePane();
        ctx.getStatusPane().showPane();

        ctx.getMainPane().setStatus(resource.getString("ssm_add_ports"));

        return null;
    }

    /**
     * Builds the summary text from the command result; sections appear only when their name list
     * is not empty, and each one after the first starts after a blank line.
     */
    private String createStatusMessage(
            AddSelectedPortsCommandResult result) {

        StringBuffer msg = new StringBuffer();

        if (result.getConfiguredPortsNames().size() > 0) {
            msg.append(resource.getString("lbl_created_ports"));
            msg.append(" ");
            // getSelectedPortsNames sorts the result's own lists in place, so those lists must be
            // modifiable.
            msg.append(getSelectedPortsNames(result.getConfiguredPortsNames()));
        }

        if (result.getCreatedNodesNames().size() > 0) {
            msg.append("\n\n"
                    + resource.getString("lbl_created_nodes"));
            msg.append(" ");
            msg.append(getSelectedPortsNames(result.getCreatedNodesNames()));
        }

        if (result.getCreatedInterfacesNames().size() > 0) {
            msg.append("\n\n"
                    + resource.getString("lbl_created_interfaces"));
            msg.append(" ");
            msg.append(getSelectedPortsNames(result.getCreatedInterfacesNames()));
        }

        if (result.getFailedPortsNames().size() > 0) {
            msg.append("\n\n"
                    + resource.getString("lbl_failed_ports"));
            msg.append(" ");
            msg.append(getSelectedPortsNames(result.getFailedPortsNames()));
        }

        return msg.toString();
    }

    /**
     * Check if there are existing nodes with the same names as the ports and
     * ask the user how to proceed.
     * 
     * @param checkedPorts - list of ports which need to be checked about nodes duplication
     * 
     * @return 1 add nodes, 2 add interfaces, 3 cancel
     */
    private int checkForNodesWithSameNames(final List checkedPorts) {
        Collection portPKs = new HashSet();
        for (Iterator configuredPortsIt = checkedPorts.iterator(); configuredPortsIt.hasNext();) {
            Port port = (Port)configuredPortsIt.next();
            // Only KVM and serial ports are checked for name clashes with existing nodes.
            if (port instanceof KVMPort || port instanceof SerialPort) {
                portPKs.add(port.getPrimaryKey());
            }
        }

        // With no KVM or serial ports there is nothing to check, so nodes are added without
        // asking.
        if (portPKs.isEmpty()) {
            return ACTION_ADD_NODES;
        }

        Map portPkToNodesCount = ctx.getAccess().getNodeAccess().getNodesCountWithSameName(portPKs);

        List portNamesWithOneNode = new ArrayList();
        for (Iterator iter = checkedPorts.iterator(); iter.hasNext();) {
            Port port = (Port) iter.next();
            Long nodesCount = (Long) portPkToNodesCount.get(port.getPrimaryKey());
            // Only a count of exactly one triggers the question; names matching no node or several
            // nodes are passed over.
            if (nodesCount != null && nodesCount.intValue() == 1) {
                portNamesWithOneNode.add(port.getPortName());
            }
        }

        if (portNamesWithOneNode.size() > 0) {
            String portsListString =
                (new CollectionToStringFormatter(",")).format(portNamesWithOneNode, 60);

            // Always true here, so the two-button branch below is never taken.
            boolean showAddInterfaceButton = true;
            Object[] options = null;
            String message = resource
            .getString("msg_configure_ports_node_name_exist_for_ports")
            + "\n" + portsListString + "\n";

            if (showAddInterfaceButton) {
                options = new Object[] {
                        resource.getString("btn_add_interface"),
                        resource.getString("btn_add_node"),
                        resource.getString("btn_cancel") };

                message += resource
                .getString("msg_configure_ports_add_interface_or_create_nodes");
            } else {
                options = new Object[] {
                        resource.getString("btn_add_node"),
                        resource.getString("btn_cancel") };

                message += resource.getString("msg_configure_ports_create_nodes");
            }

            int choice = JOptionPane.showOptionDialog(ctx.getOptionComponent(),
                    message, resource.getString("msg_info"),
                    JOptionPane.CLOSED_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);

            // Closing the dialog without choosing counts as cancel.
            if (choice == JOptionPane.CLOSED_OPTION) {
                return ACTION_CANCEL;
            } else if (showAddInterfaceButton) {
                // The index matches the order in options: 0 is add interface, 1 is add node, and
                // anything else is cancel.
                if (choice == 0) {
                    return ACTION_ADD_INTERFACES;
                } else if (choice == 1) {
                    return ACTION_ADD_NODES;
                }
                return ACTION_CANCEL;
            } else {
                if (choice == 0) {
                    return ACTION_ADD_NODES;
                }
                return ACTION_CANCEL;
            }
        }

        return ACTION_ADD_NODES;
    }

    /**
     * Casting each key to PortPK throws ClassCastException if a port has a key of another type.
     */
    private List getPrimaryKeys(Collection ports) {
        List portsPrimaryKeys = new ArrayList();
        for (Iterator portIt = ports.iterator(); portIt.hasNext();) {
            PortPK portPK = (PortPK) ((Port) portIt.next()).getPrimaryKey();
            portsPrimaryKeys.add(portPK);
        }

        return portsPrimaryKeys;
    }

    /**
     * Formats and returns names of ports using comma as a delimiter
     * 
     * @param ports
     *            collection of elements implementing the <tt>Port</tt> interface
     * 
     * @return comma delimited format of port names
     */
    private String getPortsNames(Collection ports) {

        StringBuffer portNames = new StringBuffer();

        boolean first = true;
        if (ports != null) {
            for (Iterator it = ports.iterator(); it.hasNext();) {
                Port port = (Port) it.next();

                if (first) {
                    first = false;
                } else {
                    portNames.append(", ");
                }

                portNames.append(port.getPortName());
            }
        }
        return portNames.toString();
    }

    /**
     * Formats and returns names of nodes using comma as a delimiter
     *
     * @param nodes
     *            collection of elements implementing the <tt>Node</tt> interface
     *
     * @return comma delimited format of node names
     */
    private String getNodesNames(Collection nodes) {

        StringBuffer nodeNames = new StringBuffer();

        boolean first = true;
        if (nodes != null) {
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                Node node = (Node) it.next();

                if (first) {
                    first = false;
                } else {
                    nodeNames.append(", ");
                }

                nodeNames.append(node.getName());
            }
        }
        return nodeNames.toString();
    }

    /**
     * Formats and returns names of interfaces using comma as a delimiter
     *
     * @param interfaces
     *            collection of elements of type <tt>String</tt> representing interface objects
     *
     * @return comma delimited format of interface names
     */
    private String getInterfacesNames(Collection interfaces) {

        StringBuffer interfacesNames = new StringBuffer();

        boolean first = true;
        if (interfaces != null) {
            for (Iterator it = interfaces.iterator(); it.hasNext();) {
                String interfaceObj = (String) it.next();
                if (first) {
                    first = false;
                } else {
                    interfacesNames.append(", ");
                }

                interfacesNames.append(interfaceObj);
            }
        }
        return interfacesNames.toString();
    }

    /**
     * Takes a list of names, sorts them hierarchically and formats using comma as a delimiter.
     *
     * @param portNames list of names to be sorted and formatted
     *
     * @return formatted names list
     */
    private String getSelectedPortsNames(List portNames) {
        // Sorts the caller's list in place before formatting.
        Collections.sort(portNames, HierComparator.getInstance());
        return (new CollectionToStringFormatter(", ")).format(portNames);
    }

    // -------------------------------------------------------------------------------------------------
    // Access methods to values

    /**
     * Get appliance, it's ports of which are configured.
     * 
     * @return appliance, it's ports of which are configured
     */
    protected Appliance getDevice() {
        return device;
    }

    /**
     * Set inactive ports, which are ables to be configured.
     * 
     * @param ports
     *            new inactive ports
     */
    protected void setInactivePorts(Collection ports) {
        // Ports are added to the existing list, not swapped in, so repeated calls pile up entries,
        // and the list is then sorted by name.
        inactivePorts.addAll(ports);
        Collections.sort(inactivePorts, new PortNameComparator(1));
    }

    /**
     * Get ports, which can be configured using this wizard.
     * 
     * @return ports, which can be configured using this wizard
     */
    protected Collection getInactivePorts() {
        return Collections.unmodifiableList(inactivePorts);
    }

    /**
     * Set elements for some category. These elements have this category set.
     * 
     * @param categ
     *            category to be set
     * @param elements
     *            elements of this category
     */
    protected void setElementsForCategory(Category categ, Collection elements) {
        // A category set again replaces its earlier elements.
        categories.put(categ, elements);
    }

    /**
     * Get categories, which are declared. This info is used for categories
     * combo box.
     * 
     * @return all categories declared in system.
     */
    protected Collection getCategories() {
        // The live key view of the map is returned, so removing from it removes categories from
        // this context.
        return categories.keySet();
    }

    /**
     * Get elements, which belongs to the category.
     * 
     * @param categ
     *            Category, for which we want to get elements.
     * 
     * @return elements for entered category
     */
    protected Collection getElementsForCategory(Category categ) {
        return (Collection) categories.get(categ);
    }

    /**
     * Set list of default elements.
     * 
     * @param els
     *            Elements to be set.
     */
    protected void setDefaultElements(Collection els) {
        defaultElements.clear();
        defaultElements.addAll(els);
    }

    /**
     * Get default elements (unmodifiable list).
     * 
     * @return default elements (unmodifiable list)
     */
    protected Collection getDefaultElements() {
        return Collections.unmodifiableCollection(defaultElements);
    }

    /**
     * Get list of configured ports (on this pane)
     * 
     * @return list of configured ports (on this pane)
     */
    protected Collection getConfiguredPorts() {
        return Collections.unmodifiableCollection(configuredPorts);
    }

    /**
     * Add port to the list of configured ports. This port will be configured
     * after wizard finished.
     * 
     * @param port
     *            port to be configured
     */
    protected void addConfiguredPort(Port port) {
        configuredPorts.add(port);
        // Listeners are told so that the finish button can follow isAbleToFinish.
        fireAbleChanged();
    }

    /**
     * Remove port from the list of configured ports.
     * 
     * @param port
     *            port to be removed from list.
     */
    protected void removeConfiguredPort(Port port) {
        configuredPorts.remove(port);
        fireAbleChanged();
    }

    /**
     * Checks if finishing operations for wizard are ables to be executed. For
     * example, if there exists some condition on some fields which must be met
     * to be able to finish wizard.
     * 
     * @return true - if operations for finishing wizard are ables to be
     *         executed.
     */
    protected boolean isAbleToFinish() {
        // Finishing is allowed only while at least one port is selected.
        return !configuredPorts.isEmpty();
    }

    /**
     * Get message to be placed in status pane. When wizard is closed (finished
     * or cancelled), then the message, which is returned from this method, is
     * placed in status pane.
     * 
     * @return message to be placed in status pane
     */
    protected String getStatusMessage() {
        return null;
    }

    /**
     * Get Map, that has port PK as key and appliances, that are attached to
     * that ports as a values. (all appliances that are attached to some port in
     * this device)
     * 
     * @return Map, that has port PK as key and appliances, that are attached to
     *         that ports as a values. (all appliances that are attached to some
     *         port in this device)
     */
    protected Map getPortPkToConnectedAppliance() {
        // Throws NullPointerException if the map has not been set yet.
        return Collections.unmodifiableMap(portPkToConnectedAppliance);
    }

    /**
     * Set Map, that has port PK as key and appliances, that are attached to
     * that ports as a values. (all appliances that are attached to some port in
     * this device)
     * 
     * @param portPkToConnectedAppliance
     */
    protected void setPortPkToConnectedAppliance(
            Map portPkToConnectedAppliance) {
        // The caller's map is kept by reference, not copied.
        this.portPkToConnectedAppliance = portPkToConnectedAppliance;
    }
}
