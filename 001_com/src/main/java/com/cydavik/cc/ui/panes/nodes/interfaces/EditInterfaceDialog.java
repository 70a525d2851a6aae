/*
 * Modal dialog that edits a node interface through a type-specific pane picked at run time. The
 * constructor works on a fresh instance of the interface's concrete class filled from the given
 * one, shows the type name, then builds the pane by naming convention and loads the interface's
 * values into it. The OK button's state and the OK action's validate and verify calls all defer to
 * that pane. On OK the dialog takes the interface and associated port from the pane, sets the ok
 * flag and hides; callers then read isOk, getInterface and getAssociatedOutOfBandPort.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.PropertyUtil;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditInterfaceDialog extends CCDialog {
	public static final String INTERFACE_ACTION_ADD = "INTERFACE_ACTION_ADD";
	public static final String INTERFACE_ACTION_EDIT = "INTERFACE_ACTION_EDIT";
    private static final long serialVersionUID = -3395031004008722237L;
    private static final String PACKAGE_PREFIX = "com.cydavik.cc.ui.panes.nodes.interfaces";
    private JLabel lblInterfaceType;
    private JTextField tfInterfaceType;
    private JPanel pnlInterfaceData;
    private BaseInterfacePane interfacePane;
    private Interface iface;
    protected Port associatedPort;
    protected JButton btnOk, btnCancel;
    private boolean ok;
    private InterfacesTableModel interfacesModel;
    private NodePane parentPane = null;

    

    public EditInterfaceDialog(CCContext ctx, Interface iface, InterfacesTableModel interfacesModel, final NodePane parentPane) throws HeadlessException {
        super(ctx);
        
        this.interfacesModel = interfacesModel;
        this.parentPane = parentPane;
        try {
			// A new object of the same class receives the caller's properties, so the dialog edits
			// this instance rather than the one passed in.
			this.iface = (Interface)Class.forName(iface.getClass().getName()).newInstance();
			PropertyUtil.copyProperties(iface, this.iface);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        
        // Both calls use tfInterfaceType and pnlInterfaceData, which initComponents creates, so
        // they must run after super(ctx).
        fillComponents();
        initInterfacePanel();
    }

    protected void initComponents() {
    	this.setModal(true);
    	
    	initValidator();
    	setInvitationMessageToContainer();
    	
        Container mainPanel = this.getMainPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        lblInterfaceType = new JLabel(resource.getString("lbl_interface_type"));
        // Grid rows run top to bottom: type label in row 1, type field in row 2, the scrollable
        // pane area in row 3 (the only row with vertical weight, so it takes all extra height),
        // separator in row 4 and buttons in row 5.
        mainPanel.add(lblInterfaceType, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 2, 10), 0, 0));
        
        tfInterfaceType = new BTextField();
        tfInterfaceType.putClientProperty("help_page", "interfaceDialog.html#interfaceType");
        tfInterfaceType.setEditable(false);
        tfInterfaceType.setEnabled(false);
        
        pnlInterfaceData = new JPanel();
        pnlInterfaceData.setLayout(new BorderLayout());
        
        getMainPanel().add(tfInterfaceType, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 15, 10), 0, 0));
        JScrollPane jspInterfaceData = new JScrollPane(pnlInterfaceData);
        jspInterfaceData.setPreferredSize(new Dimension(400, 450));
        getMainPanel().add(jspInterfaceData, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        getMainPanel().add(new JSeparator(SwingConstants.HORIZONTAL),  new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

        // construct button panel
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "interfaceDialog.html#okButton");
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", ""); // no managed state components
        // OK is treated as savable only when the pane's validateInputs returns null, since any
        // string it returns is an error caption. Before the pane exists this reports true.
        StateController objOKApplyStateController = new StateController(btnOk, ctx) {
            public boolean isSaveRequired() {
            	if (interfacePane != null) {
                    String strInvalidCaption = interfacePane.validateInputs();
            		return (strInvalidCaption != null) ? false : true;
            	}
            	else {
            		return true;
            	}
                
            }
        };
        btnOk.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);

        btnCancel = new JButton(new HideAction(this,resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "interfaceDialog.html#cancelButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[]{btnOk, btnCancel}, false);
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        centerDialog(550, 500);
        pack();
        setSize(new Dimension(550, 500));
    }
    
    private void initInterfacePanel() {
        String typeClassName = iface.getType().getInterfaceClassName();
        int lastDotIndex = typeClassName.lastIndexOf(".");
        // The substring keeps the leading dot, so "x.y.DRACPowerControlInterface" becomes
        // ".DRACPowerControlInterface" and the result is this package plus
        // ".DRACPowerControlInterfacePane". Every interface class therefore needs a pane of that
        // name with a (CCContext, Interface) constructor.
        String panelClassName = PACKAGE_PREFIX + typeClassName.substring(lastDotIndex) + "Pane";
        try {
        	Class panelClass = Class.forName(panelClassName);
            Constructor constructor = panelClass.getConstructor(new Class[]{CCContext.class, Interface.class});
            interfacePane = (BaseInterfacePane)constructor.newInstance(new Object[]{ctx, iface});
            interfacePane.setInterfacesTableModel(interfacesModel);
            interfacePane.setEditInterface(true);
            // The pane is marked as editing and then filled from the copied interface, so its
            // fields start with the existing values.
            interfacePane.populateInterfaceProperties();
            
            // When the parent pane is editing, RSA KVM, RSA power control, web browser and
            // out-of-band interfaces get their controls disabled; every other type stays editable.
            if (parentPane.getPaneAction().equals("ACTION_EDIT") && (iface instanceof RSAKVMInterface || iface instanceof RSAPowerControlInterface ||
            		iface instanceof WebBrowserInterface || iface instanceof OutOfBandInterface)) {
            	interfacePane.disableControls();
            }
            
            // Clearing first keeps exactly one pane in the data panel.
            pnlInterfaceData.removeAll();
            pnlInterfaceData.add(interfacePane, BorderLayout.NORTH);
            
        } catch (Exception e) {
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


    private class OkAction extends AbstractAction implements Validator, VerifyingValidator {
		private static final long serialVersionUID = -3309737960581682967L;

		public OkAction() {
            super(resource.getString("btn_ok"));
        }

        public void actionPerformed(ActionEvent ae) {
            // The pane builds the resulting interface from its fields, and that result replaces
            // the dialog's copy. Setting ok before hiding lets the caller tell OK apart from
            // Cancel.
            iface = interfacePane.getInterface();
            associatedPort = interfacePane.getAssociatedOutOfBandPort();
            ok = true;
            setVisible(false);
        }
        
		/**
         * should display possible warning message?
         * @return true, display message, false otherwise
         */
        public boolean shouldDisplayMessage() {
        	// Always true, so possible warning messages are shown.
        	return true;
        }

        /**
         * The component is never disabled by this action.
         */
        public boolean shouldDisableComponent() {
            return false;
        }

        /**
         * Returns the pane's error text, or null when there is no pane.
         */
        public String validate() {
        	if (interfacePane != null)
        		return interfacePane.validateInputs();
        	else
        		return null;
        }
        
        /**
         * Same rule as validate, but uses the pane's verifyInputs.
         */
        public String verify() {
        	if (interfacePane != null)
        		return interfacePane.verifyInputs();
        	else
        		return null;
        }
    }

	public String getTitle() {
    	return resource.getString("dlg_edit_interface");
    }
	
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_interface_invitation");
	}

	public boolean isOk() {
		return ok;
	}

	@Override
	protected void invalidateOKAction() {
		ok = false;
	}
}
