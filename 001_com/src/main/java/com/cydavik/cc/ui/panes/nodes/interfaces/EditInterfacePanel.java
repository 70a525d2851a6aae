/*
 * Shows a pane for editing one interface of a node and saves the result. The constructor makes a
 * new instance of the interface's own class and passes it to PropertyUtil.copyProperties together
 * with the original. initComponents must build the layout before execute fills the type field and
 * loads a pane class for that interface type by reflection. The OK action takes the interface back
 * from that pane and rejects it if another port-bound interface already uses the same port. It
 * then copies credentials to a paired interface if there is one, stores one or two updates, and
 * returns to a node pane. Cancel and hidePane return the same way without saving; the inner
 * actions share this pane's fields.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AssociatedToPort;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.nodes.EditNodePane;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.PropertyUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Panel that allows editing an interface of a Node.
 * 
 */
public class EditInterfacePanel extends CCActionPane {

    public static final String INTERFACE_ACTION_ADD = "INTERFACE_ACTION_ADD";

    public static final String INTERFACE_ACTION_EDIT = "INTERFACE_ACTION_EDIT";


    private static final long serialVersionUID = -3395031004008722237L;

    /**
     * Has no trailing dot because the class name suffix taken in initInterfacePanel keeps its
     * leading dot.
     */
    private static final String PACKAGE_PREFIX = "com.cydavik.cc.ui.panes.nodes.interfaces";

    // edit interface components
    private JLabel lblInterfaceType;

    private JTextField tfInterfaceType;

    private JPanel pnlInterfaceData;

    private BaseInterfacePane interfacePane;

    /**
     * Working instance of the interface; the pane built in initInterfacePanel receives this object
     * rather than mainInterface, and OkAction.execute replaces it with what the pane returns.
     */
    private Interface iface;

    // if interface is out-of-band, it will be associated with a Port
    protected Port associatedPort;

    // OK & CANCEL buttons
    protected JButton btnOk;

    protected JButton btnCancel;

    // model of GUI list of interfaces
    private InterfacesTableModel interfacesModel;

    // node panel which contains this interface panel
    // it must be redisplayed when this one is hidden
    private NodePane nodePane = null;
    
    // the edited main interface
    private Interface editedMainInterface;
    
    // the associated port of the edited main interface
    // This is needed if the edited main interface is out-of-band
    private Port editedMainInterfaceAssociatedPort;

    // the main interface that is being edited
    private Interface mainInterface;
    
    // if the main interface is a PairedInterface,
    // map will have a paired interface for it
    // otherwise it will have null 
    private Interface pairedInterface;
    
    // the edited paired interface, if any
    private Interface editedPairedInterface;

    /**
     * Maps a main interface to its partner; OkAction looks it up with the original mainInterface
     * object, not with the working instance.
     */
    private Map interfacePairs;

    // already added interfaces
    private Collection interfacesAlreadyAdded;
    
    // the edited node for which this interface was modified
    // null if the interface was edited for a new node
    private Node editedNode;
    
    /**
     * Kept as a field so the anonymous StateController in initComponents can call its validate
     * method.
     */
    private OkAction okAction;
    
    // the edited iface from DB, if any
    private Interface editedIfaceFromDB;

    /**
     * interfacesAlreadyAdded is read from the table model once, here, and later used by the
     * duplicate-port check.
     */
    public EditInterfacePanel(CCContext ctx, Interface mainInterface,
            InterfacesTableModel interfacesModel, NodePane nodePane, Map interfacePairs,
            Node editedNode) throws HeadlessException {
        super(ctx);
        this.interfacesModel = interfacesModel;
        this.nodePane = nodePane;
        this.interfacePairs = interfacePairs;
        this.mainInterface = mainInterface;
        this.interfacesAlreadyAdded = interfacesModel.getAllInterfaces();
        this.editedNode = editedNode;
        try {
            // Reflection needs a public no-argument constructor on the concrete class; if it
            // fails, the trace is printed and iface stays null, which later steps that call
            // iface.getType() do not allow.
            iface = (Interface) Class.forName(mainInterface.getClass().getName()).newInstance();
            PropertyUtil.copyProperties(mainInterface, iface);
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initComponents() {

        // set the invitation and warning messages
        setInvitationMessageToContainer();

        // intf_type
        lblInterfaceType = new JLabel(resource.getString("lbl_interface_type"));
        add(lblInterfaceType, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(15, 10, 2, 10), 0, 0));

        // The type is shown but cannot be changed, since the pane to load is chosen from it.
        tfInterfaceType = new BTextField();
        tfInterfaceType.putClientProperty("help_page", "interfaceDialog.html#interfaceType");
        tfInterfaceType.setEditable(false);
        tfInterfaceType.setEnabled(false);
        
        pnlInterfaceData = new JPanel();
        pnlInterfaceData.setLayout(new BorderLayout());
        
        add(tfInterfaceType, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 10, 15, 10), 0, 0));

        JScrollPane jspInterfaceData = new JScrollPane(pnlInterfaceData);
        jspInterfaceData.setPreferredSize(new Dimension(400, 450));
        // Spans both grid columns and is the only component with vertical weight, so it takes any
        // extra height of the dialog.
        add(jspInterfaceData, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));

        // separator
        add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 5), 0, 0));
        
        // bottom buttons
        okAction = new OkAction(ctx);
        btnOk = new JButton(okAction);
        // OK and Cancel share one StateController through this client property, so both read the
        // same save-required state.
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        setEnterButton(btnOk);
        btnOk.putClientProperty("help_page", "interfaceDialog.html#okButton");
        // Saving counts as required only when the OK action's validation returns no message.
        StateController objOKApplyStateController = new StateController(btnOk, ctx) {
            public boolean isSaveRequired() {
                if (okAction.validate() != null) {
                    return false;
                }
                return true;
            }
        };
        btnOk.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
        
        // Cancel button
        btnCancel = new JButton(new CancelAction());
        btnCancel.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
        btnCancel.putClientProperty("help_page", "interfaceDialog.html#cancelButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnOk, btnCancel },
                false);
        add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

    }

    /**
     * When no node was passed in, the node is looked up by the name in the node pane's text field;
     * the result decides which branch the later navigation in postExecute, CancelAction and
     * hidePane takes.
     */
    protected Object execute() {
        if (editedNode == null) {
            editedNode = super.ctx.getAccess().getNodeAccess().getNodeByName(nodePane.getTfName().getText());
        }

        // fill the edit panel
        fillComponents();
        
        // init interface panel
        initInterfacePanel();

        return super.execute();
    }

    /**
     * Example: if the type class name ends in ".RSAKVMInterface", the substring is
     * ".RSAKVMInterface" and the class loaded is
     * com.cydavik.cc.ui.panes.nodes.interfaces.RSAKVMInterfacePane, which must have a (CCContext,
     * Interface) constructor and extend BaseInterfacePane.
     */
    private void initInterfacePanel() {
        String typeClassName = iface.getType().getInterfaceClassName();
        // With no dot in the name this is -1 and substring throws; that lands in the catch below,
        // so interfacePane stays null and no pane is shown.
        int lastDotIndex = typeClassName.lastIndexOf(".");
        // the pane class is named after the interface class, suffixed with "Pane"
        String panelClassName = PACKAGE_PREFIX + typeClassName.substring(lastDotIndex) + "Pane";
        try {
            Class panelClass = Class.forName(panelClassName);
            Constructor constructor = panelClass.getConstructor(new Class[] { CCContext.class, Interface.class });
            interfacePane = (BaseInterfacePane) constructor.newInstance(new Object[] { ctx, iface });
            interfacePane.setInterfacesTableModel(interfacesModel);
            interfacePane.setEditInterface(true);
            interfacePane.populateInterfaceProperties();
            // When an existing node is being edited, RSA KVM, RSA power control and web browser
            // interfaces are shown read-only.
            if (nodePane.getPaneAction().equals("ACTION_EDIT")) {
                if (iface instanceof RSAKVMInterface || iface instanceof RSAPowerControlInterface ||
                    iface instanceof WebBrowserInterface) {
                    interfacePane.disableControls();                    
                }
            }
            
            // Out-of-band interfaces are also read-only while editing an existing node.
            if (iface instanceof OutOfBandInterface && nodePane.getPaneAction().equals("ACTION_EDIT")) {
                interfacePane.disableControls();
            }
            
            // Clearing first means a repeated execute replaces the type pane instead of stacking a
            // second one.
            pnlInterfaceData.removeAll();
            pnlInterfaceData.add(interfacePane, BorderLayout.NORTH);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void fillComponents() {

        tfInterfaceType.setText(iface.getType().getName());
    }

    public Interface getInterface() {
        return iface;
    }

    public Port getAssociatedOutOfBandPort() {
        return associatedPort;
    }

    /**
     * Saves the edited interface
     */
    private class OkAction extends CCProgressAction implements Validator, VerifyingValidator {

        private static final long serialVersionUID = -3309737960581682967L;

        public OkAction(CCContext ctx) {
            super(ctx, EditInterfacePanel.this.resource.getString("btn_ok"));
        }
        
        /**
         * Only out-of-band and power-strip interfaces are checked, and both are cast to
         * AssociatedToPort; for any other type the result is false.
         */
        private boolean interfaceExists(Interface mainInterface) {
            boolean interfaceExists = false;
            if (mainInterface instanceof OutOfBandInterface 
                    || mainInterface instanceof PowerStripPowerControlInterface) {
                // must have a port
                PortPK associatedPort = ((AssociatedToPort) mainInterface).getPortPK();
                Interface iface = null;
                for (Iterator it = interfacesAlreadyAdded.iterator();it.hasNext();) {
                    iface = (Interface) it.next();
                    if (iface instanceof OutOfBandInterface || 
                        iface instanceof PowerStripPowerControlInterface) {
                        // the primary key of already added interface and of the added one can be the
                        // same as the two interfaces are the same instance
                        CCObjectPK ifacePK = iface.getPrimaryKey();
                        PortPK portPK = ((AssociatedToPort) iface).getPortPK();
                        // A match needs a stored key (non-null) different from the edited
                        // interface's key and the same port. Example: interface A is already on
                        // port P; editing B to use P gives true, while editing A itself is skipped
                        // because the keys are equal.
                        if (ifacePK != null && 
                            !ifacePK.equals(mainInterface.getPrimaryKey())
                            &&
                            associatedPort != null && associatedPort.equals(portPK)) {
                            interfaceExists = true;
                        }
                    }
                }
            }                        
            return interfaceExists;
        }

        /**
         * Returns Boolean.FALSE when the duplicate check or any update fails, and null on success;
         * postExecute tells the two apart.
         */
        public Object execute() {

            // Reads the pane's interface and port into the outer fields, so getInterface and
            // getAssociatedOutOfBandPort on the next lines return these new values.
            iface = interfacePane.getInterface();
            associatedPort = interfacePane.getAssociatedOutOfBandPort();

            editedMainInterface = getInterface();
            editedMainInterfaceAssociatedPort = getAssociatedOutOfBandPort();
            
            // validate that the interface will not be added more than once to node
            // if the interface being edited is out-of-band 
            // and there is already an interface of this type
            // associated with the selected port, issue a warning
            if (interfaceExists(editedMainInterface)) {
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), EditInterfacePanel.this.resource.getString("msg_add_interface_iterface_for_node_exists"), 
                        EditInterfacePanel.this.resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);                
                return Boolean.FALSE;
            }

            // if the main interface is paired
            // update the paired interface too
            if (mainInterface instanceof PairedInterface) {
                // editedPairedInterface refers to the same object as pairedInterface, so the
                // setters below change the object held in interfacePairs.
                pairedInterface = (Interface) interfacePairs.get(mainInterface);
                editedPairedInterface = pairedInterface;
                
                // if main interface is modified
                // paired interface has to contain same
                // properties as main interface
                if (pairedInterface instanceof InBandKVMInterface) {
                    ((InBandKVMInterface) editedPairedInterface).setHostAddress(
                            ((InBandPowerControlInterface) editedMainInterface).getHostAddress());
                    ((InBandKVMInterface) editedPairedInterface).setUsername(
                            ((InBandPowerControlInterface) editedMainInterface).getUsername());
                    ((InBandKVMInterface) editedPairedInterface).setPassword(
                            ((InBandPowerControlInterface) editedMainInterface).getPassword());
                    ((InBandKVMInterface) editedPairedInterface).setServiceAccountName(
                            ((InBandPowerControlInterface) editedMainInterface).getServiceAccountName());
                    ((InBandKVMInterface) editedPairedInterface).setServiceAccountSelected(
                            ((InBandPowerControlInterface) editedMainInterface).isServiceAccountSelected());                    
                } 
                else if (pairedInterface instanceof InBandPowerControlInterface) {
                    ((InBandPowerControlInterface) editedPairedInterface).setHostAddress(
                            ((InBandKVMInterface) editedMainInterface).getHostAddress());
                    ((InBandPowerControlInterface) editedPairedInterface).setUsername(
                            ((InBandKVMInterface) editedMainInterface).getUsername());
                    ((InBandPowerControlInterface) editedPairedInterface).setPassword(
                            ((InBandKVMInterface) editedMainInterface).getPassword());
                    ((InBandPowerControlInterface) editedPairedInterface).setServiceAccountName(
                            ((InBandKVMInterface) editedMainInterface).getServiceAccountName());
                    ((InBandPowerControlInterface) editedPairedInterface).setServiceAccountSelected(
                            ((InBandKVMInterface) editedMainInterface).isServiceAccountSelected());                                        
                }
            }
            
            boolean result;
            if (mainInterface instanceof PairedInterface) {
                
                // When the object has no primary key, the keys of the interface set by
                // setEditedInterface are copied onto it, so the update call receives stored keys.
                if (editedPairedInterface.getPrimaryKey() == null && 
                        editedIfaceFromDB != null) {
                    // set this from the interface from the database                    
                    editedPairedInterface.setPrimaryKey(editedIfaceFromDB.getPrimaryKey());
                    editedPairedInterface.setNodePK(editedIfaceFromDB.getNodePK());
                }
                // The main interface is saved with no port. Because of &&, the partner is saved
                // only if this first update returns true.
                result = ctx.getAccess().getNodeAccess().updateInterface(
                           editedMainInterface, null, true);            
                            
                result = result && ctx.getAccess().getNodeAccess().updateInterface(
                            editedPairedInterface, null, true);
            
                if (!result) {
                    return Boolean.FALSE;
                }
            }
            else {

                if (editedMainInterface.getPrimaryKey() == null && 
                        editedIfaceFromDB != null) {
                    editedMainInterface.setPrimaryKey(editedIfaceFromDB.getPrimaryKey());
                    editedMainInterface.setNodePK(editedIfaceFromDB.getNodePK());
                }

                // Only the unpaired path passes the port chosen in the pane along with the
                // interface.
                result = ctx.getAccess().getNodeAccess().updateInterface(editedMainInterface,
                        editedMainInterfaceAssociatedPort, true);
                
                if (!result) {
                    return Boolean.FALSE;
                }                
            }
            
            return null;
        }

        @Override
        protected void postExecute(Object obj) {
            // The superclass runs first; on Boolean.FALSE the pane stays open so the user can
            // correct the input.
            super.postExecute(obj);            
            
            if (Boolean.FALSE.equals(obj)) {
                return;
            }
            // interface edited for a new node: go back to the existing node pane
            if (editedNode == null) {
                // Only the new-node path saves the controller state before returning to the
                // existing node pane; the other path builds a fresh EditNodePane for editedNode.
                stateController.saveState();
                nodePane.showPane();
            }
            // otherwise reopen the edit pane for the edited node
            else {
                nodePane = new EditNodePane(ctx);
                nodePane.setEditedNode(editedNode);
                nodePane.showPane(true, true);
            }
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        protected String getStatusMessage() {
            return null;
        }

        /**
         * When interfacePane is null, for example right after construction, there is nothing to
         * check. Since both branches give null when result is null, the value returned is always
         * the pane's validateInputs message.
         */
        public String validate() {
            String result = null;
            
            // this can be null
            // e.g. when panel is constructed
            if (interfacePane != null) {
                result = interfacePane.validateInputs();
            }

            if (result == null && getStateControler().isSaveRequired()) {
                return null;
            }
            return result;
        }

        /**
         * Runs the pane's second-stage input checks; it gives null when no pane has been loaded
         * yet.
         */
        public String verify() {
            if (interfacePane != null) {
                return interfacePane.verifyInputs();
            }
            return null;
        }

        @Override
        public boolean shouldDisableComponent() {
            return false;
        }
    }

    // Cancel button
    private class CancelAction extends AbstractAction implements Validator {

        private static final long serialVersionUID = -3309737960581682967L;

        public CancelAction() {
            super(resource.getString("btn_cancel"));
        }

        /**
         * Leaves without saving and returns the same way postExecute does, but without calling
         * saveState.
         */
        public void actionPerformed(ActionEvent ae) {
            // interface edited for a new node: go back to the existing node pane
            if (editedNode == null) {
                nodePane.showPane();
            }
            // otherwise reopen the edit pane for the edited node
            else {
                nodePane = new EditNodePane(ctx);
                nodePane.setEditedNode(editedNode);
                nodePane.showPane(true, true);
            }
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns the invitation text as the message whenever the shared controller reports that
         * nothing needs saving.
         */
        public String validate() {
            if (getStateControler().isSaveRequired()) {
                return null;
            }
            return getInvitationMessage();
        }
    }

    public String getTitle() {
        return resource.getString("dlg_edit_interface");
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_edit_interface_invitation");
    }

    protected String getStatusMessage() {
        return null;
    }

    /**
     * Returns to the node pane by the same rule as the actions, except the edit pane is shown with
     * the no-argument showPane.
     */
    @Override
    public void hidePane() {
        super.hidePane();
        // interface edited for a new node: go back to the existing node pane
        if (editedNode == null) {
            nodePane.showPane();
        }
        // otherwise reopen the edit pane for the edited node
        else {
            nodePane = new EditNodePane(ctx);
            nodePane.setEditedNode(editedNode);
            nodePane.showPane();
        }
    }
    
    /**
     * Call this before OK is pressed so that OkAction.execute can fill in missing primary and node
     * keys from this interface.
     */
    public void setEditedInterface(Interface iface) {
        this.editedIfaceFromDB = iface;
    }

    /**
     * Reports success without checking any state, whatever showSaveDialog is.
     */
    public boolean updateGUIStateChanges(boolean showSaveDialog) {
        return true;
    }

}
