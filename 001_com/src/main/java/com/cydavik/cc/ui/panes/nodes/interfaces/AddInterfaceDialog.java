/*
 * Modal dialog for choosing an interface type for a node and filling in its details. On
 * construction, initTypes loads the interface types sorted by name and removes those that the
 * edited node's type or its existing interfaces rule out. It then maps each loadable type's class
 * name to a pane class named after it in this package. Picking a type in the combo box
 * reflectively builds a fresh interface of that class and its matching pane, and shows the pane in
 * a scrolling panel. OK stamps the chosen type on the pane's interface, sets the ok flag and hides
 * the dialog, after which callers read isOk, getInterface, getInterfaceName and getPort.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.PropertyUtil;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.renderers.NodeInterfacesListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A dialog for adding a new interface
 */
public class AddInterfaceDialog extends CCDialog {


	private static final long serialVersionUID = -6137388103058723081L;

	/**
	 * Holds the pane for the current selection; it is emptied and refilled each time the combo box
	 * selection changes.
	 */
	private JPanel pnlInterfaceData;

	private JComboBox cmbInterfaceType;

	protected JButton btnOk;

	protected JButton btnCancel;

	private JLabel lblInterfaceType;
	
	/**
	 * Interface types left after initTypes has filtered them; the combo box is filled from this
	 * list and setSelectedType searches it.
	 */
	private List lstTypes;
	
	/**
	 * Maps an interface class name to the fully qualified class name of its editing pane;
	 * initTypes fills it and ChangeTypeAction reads it.
	 */
	private Map typeToPanel;
	
	/**
	 * Pane built for the current type; null until a type loads and again after any failure in
	 * ChangeTypeAction, so getInterface and getInterfaceName need a type chosen first.
	 */
	private BaseInterfacePane selectedPane;
	
	/**
	 * True only after OK has been pressed; invalidateOKAction resets it.
	 */
	private boolean ok;
	
	private static final String PACKAGE_PREFIX = "com.cydavik.cc.ui.panes.nodes.interfaces";
	
	private InterfacesTableModel interfacesModel;
	
	/**
	 * False while the type popup is open and true once it closes or a paired interface is set; it
	 * chooses the invitation message and whether validation messages are shown.
	 */
	private boolean isInterfaceSelected = false;
	
	/**
	 * May be null; when set, its node type limits the offered types and its primary key is stamped
	 * on each new interface.
	 */
	private Node editedNode;
	
		
	public AddInterfaceDialog(CCContext ctx, Component parent, InterfacesTableModel interfacesModel, Node editedNode)
	throws HeadlessException {
     super(ctx, parent, null);
     this.interfacesModel = interfacesModel;
     this.editedNode = editedNode;
     // The UI is built here rather than in initComponents because initTypes reads interfacesModel
     // and editedNode, which are assigned only on the lines above.
     initComponentsAfterCreateInstance();
     
 }

	/**
	 * Left empty; all components are built by initComponentsAfterCreateInstance once the
	 * constructor has set the fields it reads.
	 */
	@Override
	protected void initComponents() {
	}

	protected void initComponentsAfterCreateInstance() {
       // Must run before the combo box is created, since the box is filled from lstTypes.
       initTypes();
        
        this.setModal(true);

        //init data validator
        initValidator();

        //set the invitation message to container
        setInvitationMessageToContainer();

        //***********************************************************************************
        // components
        //***********************************************************************************

        Container mainPanel = getMainPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        //Interface data pane
        pnlInterfaceData = new JPanel();
        pnlInterfaceData.setLayout(new BorderLayout());

        //Interface type combo box
        this.lblInterfaceType = new JLabel(resource.getString("lbl_interface_type_required"));
        mainPanel.add(lblInterfaceType, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST , GridBagConstraints.NONE , new Insets(15,10,2,10), 0, 0));
        cmbInterfaceType = new JComboBox(lstTypes.toArray());
        // The prompt string sits at index 0, so the combo box mixes one String with InterfaceType
        // items. Selecting the prompt makes the cast in ChangeTypeAction throw, which leaves
        // selectedPane null.
        cmbInterfaceType.insertItemAt(resource.getString("lbl_interface_select"), 0);
        cmbInterfaceType.setRenderer(new NodeInterfacesListCellRenderer());
        cmbInterfaceType.addPopupMenuListener(new ChangeTypeAction());
        // The same action class is registered twice: popup events track isInterfaceSelected, while
        // action events rebuild the pane.
        cmbInterfaceType.addActionListener(new ChangeTypeAction());
        cmbInterfaceType.putClientProperty("help_page", "interfaceDialog.html#interfaceType");
        // Makes the prompt the selection, so no type pane is shown until the user picks one.
        cmbInterfaceType.setSelectedIndex(0);
        
        // Minimum and preferred sizes both take the original preferred size plus 10 pixels of
        // height; for example, a 200x20 preferred size becomes 200x30. The minimum is set first,
        // while the preferred size is still unchanged.
        cmbInterfaceType.setMinimumSize(new Dimension((int)cmbInterfaceType.getPreferredSize().getWidth(), (int)cmbInterfaceType.getPreferredSize().getHeight() + 10));
        cmbInterfaceType.setPreferredSize(new Dimension((int)cmbInterfaceType.getPreferredSize().getWidth(), (int)cmbInterfaceType.getPreferredSize().getHeight() + 10));	//make the JComboBox bigger
        getMainPanel().add(cmbInterfaceType, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL , new Insets(2,10,15,10), 0, 0));
        
        JScrollPane jspInterfaceData = new JScrollPane(pnlInterfaceData);
        jspInterfaceData.setPreferredSize(new Dimension(400, 450));
        getMainPanel().add(jspInterfaceData, new GridBagConstraints(0, 3, 2, 1, 1, 1.0, GridBagConstraints.CENTER , GridBagConstraints.BOTH , new Insets(0,10,0,10), 0, 0));
        
        //separator
        getMainPanel().add(new JSeparator(JSeparator.HORIZONTAL),  new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL , new Insets(10,5,0,5), 0, 0));


        //buttons
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "interfaceDialog.html#okButton");
        
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        final StateController objOKApplyStateController = new StateController(btnOk, ctx)
        {
			@Override
			public boolean isSaveRequired()
			{
				// Answers false whenever the current pane's validateInputs returns a message, and
				// true otherwise, including when no pane exists.
				if( selectedPane != null && selectedPane.validateInputs() != null)
				{
					return false;
				}
				return true;
			}
		};
		btnOk.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
		
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "interfaceDialog.html#cancelButton");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnOk, btnCancel },false);

        getMainPanel().add(pnlButtons,new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST , GridBagConstraints.NONE , new Insets(5,0,5,5), 0, 0));

        //***********************************************************************************
        // modal params
        //***********************************************************************************

        this.centerDialog(550, 500);	//center the dialog
        this.pack();				//invalidate the components
        // pack computes a size from the layout, and this call then forces the dialog back to
        // 550x500.
        setSize(new Dimension(550, 500));
	}
	
private void initTypes() {
	lstTypes = getInterfaceTypes();
	
	
    typeToPanel = new HashMap();

	// Used only as a non-empty flag for the table model; the interface itself is never read.
	Interface intface = null;
	if (interfacesModel.getAllInterfaces().size() > 0) {
		intface = (Interface) interfacesModel.getAllInterfaces().iterator().next();
	}
	
	Iterator it = lstTypes.iterator();
	l1: while (it.hasNext()) {
		Object o = it.next();
		// Non-InterfaceType entries are skipped but left in the list.
		if (!(o instanceof InterfaceType)) continue;

		Class interfaceClass = null;
		try {
			// A type whose class cannot be loaded gets no pane mapping but stays in lstTypes.
			// Choosing it later lands in ChangeTypeAction's catch block, which leaves no pane.
			interfaceClass = Class.forName(((InterfaceType)o).getInterfaceClassName());
		} catch (ClassNotFoundException e) {
			continue;
		} finally {
			if (interfaceClass==null) continue;
		}
		
		if (editedNode != null) {
		
			// "vmachine" nodes may have the following interfaces only: RDP, VNC, SSH, WebBrowser and Telnet
			if ("vmachine".equals(editedNode.getNodeType())) {
				// isAssignableFrom asks whether the listed class is the type's class or a subtype
				// of it, so a type whose class is a supertype of, say, RDPInterface also passes.
				if (!interfaceClass.isAssignableFrom(RDPInterface.class) && 
						!interfaceClass.isAssignableFrom(VNCInterface.class) && 
						!interfaceClass.isAssignableFrom(SSHInterface.class) && 
						!interfaceClass.isAssignableFrom(WebBrowserInterface.class) && 
						!interfaceClass.isAssignableFrom(TelnetInterface.class)) {
	
					// Removing the type from lstTypes keeps it out of the combo box, which is
					// built from this list.
					it.remove();
					continue;
				}
			}
			
			// "bchassis" and "kvmswitch" nodes may have power strip, RDP, VNC, SSH, WebBrowser and Telnet interfaces only
			if ("bchassis".equals(editedNode.getNodeType()) || "kvmswitch".equals(editedNode.getNodeType())) { 
				if (!interfaceClass.isAssignableFrom(PowerStripPowerControlInterface.class) && 
						!interfaceClass.isAssignableFrom(RDPInterface.class) && 
						!interfaceClass.isAssignableFrom(VNCInterface.class) && 
						!interfaceClass.isAssignableFrom(SSHInterface.class) && 
						!interfaceClass.isAssignableFrom(WebBrowserInterface.class) && 
						!interfaceClass.isAssignableFrom(TelnetInterface.class)) {
					
					
					it.remove();
					continue;
				}
			}
			
			// "blade" and "kvmswitchport" nodes may have KVM, DRAC, RILO, RSA, RDP, VNC, SSH, WebBrowser and Telnet interfaces only
			if ("blade".equals(editedNode.getNodeType()) || "kvmswitchport".equals(editedNode.getNodeType())) {
				if (!interfaceClass.isAssignableFrom(KVMInterface.class) && 
					   !interfaceClass.isAssignableFrom(DRACKVMInterface.class) && 
					   !interfaceClass.isAssignableFrom(DRACPowerControlInterface.class) && 		
	   			       !interfaceClass.isAssignableFrom(RILOKVMInterface.class) && 
				       !interfaceClass.isAssignableFrom(RILOPowerControlInterface.class) && 
				       !interfaceClass.isAssignableFrom(RSAKVMInterface.class) && 
				       !interfaceClass.isAssignableFrom(RSAPowerControlInterface.class) &&
						!interfaceClass.isAssignableFrom(RDPInterface.class) && 
						!interfaceClass.isAssignableFrom(VNCInterface.class) && 
						!interfaceClass.isAssignableFrom(SSHInterface.class) && 
						!interfaceClass.isAssignableFrom(WebBrowserInterface.class) && 
						!interfaceClass.isAssignableFrom(TelnetInterface.class)) {
						
					it.remove();
					continue;
				}
			}
		}
		
		/* On a KSX2 the KVM and serial ports are separate, so a node that already
		 * has a KSX2 KVM interface can't get a serial one and vice versa
		*/
		
		if (intface != null) {
			// Every existing interface is checked. The KSX2 rule is a substring test on the string
			// form of the port key: a KVMInterface whose port key contains "KSX2" removes any type
			// assignable from SerialInterface, and the reverse also holds.
			Iterator allInterfacesIterator = interfacesModel.getAllInterfaces().iterator();
			
			while (allInterfacesIterator.hasNext()) {
				Interface intface2 = (Interface) allInterfacesIterator.next();
				if (intface2 instanceof KVMInterface && ((KVMInterface)intface2).getPortPK().toString().indexOf("KSX2")>-1) {
					// KSX2 KVM port - no serial interface
					if (interfaceClass.isAssignableFrom(SerialInterface.class)) {
						it.remove();
						// Jumps to the next type because the current one is already removed; a
						// plain continue would keep scanning, and a second it.remove on the same
						// element would throw IllegalStateException.
						continue l1;
					}
				}
				if (intface2 instanceof SerialInterface && ((SerialInterface)intface2).getPortPK().toString().indexOf("KSX2")>-1) { 
					// KSX2 serial port - no KVM interface
					if (interfaceClass.isAssignableFrom(KVMInterface.class)) {
						it.remove();
						continue l1;
					}
				}

				/* PIQProxyPowerControlInterface and PowerStripPowerControlInterface
				 * exclude each other on the same node
				 */
				if (intface2 instanceof PIQProxyPowerControlInterface && interfaceClass.isAssignableFrom(PowerStripPowerControlInterface.class)) {
					// node already has a PIQProxyPowerControlInterface - no PowerStripPowerControlInterface
					it.remove();
					continue l1;
				}
				if (intface2 instanceof PowerStripPowerControlInterface && interfaceClass.isAssignableFrom(PIQProxyPowerControlInterface.class)) { 
					// node already has a PowerStripPowerControlInterface - no PIQProxyPowerControlInterface
					it.remove();
					continue l1;
				}
			}
		}

   		InterfaceType type = (InterfaceType)o;
   		String typeClassName = type.getInterfaceClassName();
   		
   		// The pane name is constructed from the simple class name with additional Pane,
   		//  for example for SerialInterface it will be SerialInterfacePane in this package
   		int lastDotIndex = typeClassName.lastIndexOf(".");
   		// substring keeps the leading dot, so "a.b.SerialInterface" yields PACKAGE_PREFIX +
   		// ".SerialInterface" + "Pane" without a separator being added.
   		String panelClassName = PACKAGE_PREFIX + typeClassName.substring(lastDotIndex) + "Pane";
   		
   		// Keyed by the interface class name, which is the key ChangeTypeAction uses to look up the
   		// pane.
   		typeToPanel.put(typeClassName, panelClassName);
    }
}

/**
 * Copies the types from node access into a mutable list and sorts it by name; the comparator's
 * cast requires every element to be an InterfaceType.
 */
private List getInterfaceTypes() {
	Collection types = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(false);

	List lstTypes = new ArrayList(types);

    Collections.sort(lstTypes, new Comparator() {
        public int compare(Object arg0, Object arg1) {
            return ((InterfaceType)arg0).getName().compareTo(((InterfaceType)arg1).getName());
        }
    });
    return lstTypes;
}

public String getTitle() {
	return resource.getString("dlg_add_interface");
}
     
/** Overridden from superclass - clears the OK flag */
protected void invalidateOKAction() {
	 ok = false;
 }

public void setPairInterface(PairedInterface iface, String ifaceName) {
	isInterfaceSelected = true;
	String typeClassName = iface.getPairInterfaceTypeClassName();
	
	InterfaceType type = null;
	// Selecting the matching entry fires ChangeTypeAction, which builds selectedPane. A matching
	// type must therefore be in the combo box, because the lines after the loop use that pane.
	for (int i=0; i<cmbInterfaceType.getItemCount(); i++) {
		Object o = cmbInterfaceType.getItemAt(i);
		if (!(o instanceof InterfaceType)) {
			continue;
		}
		type = (InterfaceType)o;
		if (type.getInterfaceClassName().equals(typeClassName)) {
			cmbInterfaceType.setSelectedIndex(i);
			break;
		}
	}
	
	// Copies the paired interface's properties onto the freshly built interface before the pane
	// reloads its fields from it. Afterwards the name is cleared and both the type box and the
	// pane controls are locked.
	PropertyUtil.copyProperties(iface, selectedPane.getInterface());
	selectedPane.populateInterfaceProperties();
	selectedPane.setInterfaceName("");
	cmbInterfaceType.setEnabled(false);
	selectedPane.disableControls();
	selectedPane.setPairedInterfaceName(ifaceName);
}

/**
 * Returns one of three messages. With no type chosen, it returns the name prompt. With a type
 * chosen, it returns the general invitation, except for an RDP pane whose RDP type is "microsoft"
 * (case ignored), which gets its own message.
 */
public String getInvitationMessage()
{
	if( isInterfaceSelected == true)
	{
		if( this.selectedPane != null && this.selectedPane instanceof RDPInterfacePane )
		{
				RDPInterfacePane rdpPane = (RDPInterfacePane)this.selectedPane;
				if( rdpPane.getRdpType().equalsIgnoreCase("microsoft"))
				{
					return resource.getString("hdr_info_ms_rdp");	
				}
		}
		return resource.getString("hdr_add_interface_invitation");
	}
	return resource.getString("hdr_add_interface_name");
}

public boolean isOk() {
	return ok;
}
 
public Interface getInterface() {
	return selectedPane.getInterface();
}

public Port getPort() {
	// Only out-of-band panes carry a port; every other pane, and a null pane, gives null.
	if (selectedPane instanceof OutOfBandInterfacePane) {
		return ((OutOfBandInterfacePane)selectedPane).getPort();
	} else {
		return null;
	}
}

public String getInterfaceName() {
	return selectedPane.getInterfaceName();
}

/**
 * Each entry of lstTypes is cast to InterfaceType. If a matching type is found, setSelectedItem
 * fires ChangeTypeAction when the selection changes; if none is found, nothing happens.
 */
public void setSelectedType(String className) {
	Iterator iter = lstTypes.iterator();
	while(iter.hasNext()) {
		InterfaceType interfaceType = (InterfaceType)iter.next();
		if (interfaceType.getInterfaceClassName().equals(className)) {
			cmbInterfaceType.setSelectedItem(interfaceType);
			break;
		}
	}
}

 /**
  * OK Action
  */
 private class OkAction extends AbstractAction implements Validator {
     private static final long serialVersionUID = -3309737960581682967L;
     
     private boolean shouldDisplayMessage = true;
     
     public OkAction() {
         super(resource.getString("btn_ok"));
     }

     public void actionPerformed(ActionEvent ae) {
      // A type must be selected here, because the cast and selectedPane both depend on it. Because
      // the dialog is modal, hiding it returns control to the caller, which then reads isOk.
      selectedPane.getInterface().setType((InterfaceType)cmbInterfaceType.getSelectedItem());
      ok = true;
      setVisible(false);
     }

	public boolean shouldDisplayMessage()
	{
		return this.shouldDisplayMessage;
	}
	
	/**
	 * Message display follows isInterfaceSelected, so messages stay hidden while the popup is
	 * open. With no pane, it returns an empty string and turns display off.
	 */
	public String validate()
	{
		shouldDisplayMessage = isInterfaceSelected;
		if( selectedPane != null )
		{
			return selectedPane.validateInputs();
		}
		
		shouldDisplayMessage = false;
		return "";
	}
}
 
 /**
  * Change type action
  */
 private class ChangeTypeAction extends AbstractAction implements PopupMenuListener {
	 private static final long serialVersionUID = -7123887204935868539L;
	 
	 public void actionPerformed(ActionEvent e) {
		 pnlInterfaceData.removeAll();
		  try {
		     // For the prompt string this cast throws ClassCastException; the catch block handles
		     // it without printing a trace.
		     InterfaceType selInterfaceType = (InterfaceType)cmbInterfaceType.getSelectedItem();
		     
		     // Requires the interface class to have a public no-argument constructor.
		     Interface iface =  (Interface)Class.forName(selInterfaceType.getInterfaceClassName()).newInstance();
		     iface.setType(selInterfaceType);
		     
		     // The node key is set only when the node already has a primary key.
		     if( editedNode != null && editedNode.getPrimaryKey() != null )
		     {
		    	 iface.setNodePK( (NodePK)editedNode.getPrimaryKey() );
		     }
		     
		     // Standard Interfaces Size: 550, 500
		     if (iface instanceof WebBrowserInterface) {
		         // Web browser Interface Size: 550, 650
		    	 AddInterfaceDialog.this.setSize(new Dimension(550, 650));

		     } else {
		    	 AddInterfaceDialog.this.setSize(new Dimension(550, 500));

		     }
		     
		     String panelClassName = (String)typeToPanel.get(selInterfaceType.getInterfaceClassName());
		     Class panelClass = Class.forName(panelClassName);
		     
		     // Each pane class must have a public constructor taking a CCContext and an Interface.
		     Constructor constructor = panelClass.getConstructor(new Class[] {CCContext.class, Interface.class});
		     selectedPane = (BaseInterfacePane)constructor.newInstance(new Object[] {ctx, iface});
		     selectedPane.setInterfacesTableModel(interfacesModel);
		     
		     if( selectedPane instanceof OutOfBandInterfacePane )
		     {
		    	 // Out-of-band panes get their name field disabled.
		    	 if( selectedPane != null) selectedPane.enableInterfaceName(false);
		     }

		 if (selectedPane != null) {
	         pnlInterfaceData.removeAll();
		     pnlInterfaceData.add(selectedPane, BorderLayout.NORTH);
		     pnlInterfaceData.revalidate();		
		     pnlInterfaceData.repaint();
		 }
		  } catch (Exception e1) {
			  // Any failure clears selectedPane and puts an empty panel in its place; failures
			  // other than a ClassCastException are also printed.
			  if( !(e1 instanceof java.lang.ClassCastException) ) e1.printStackTrace();
		     selectedPane = null;
		     pnlInterfaceData.add(new JPanel());
		  }
		  
		  // Runs on both the success and failure paths, so the OK button state follows the new
		  // selection.
		  controller.performValidation();
	 }

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Opening the popup marks the choice as pending; closing it marks a choice as made and
		// revalidates.
		isInterfaceSelected = false;
	}

	public void popupMenuCanceled(PopupMenuEvent e)
	{
		isInterfaceSelected = false;
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		isInterfaceSelected = true;
		controller.performValidation();
	}
 }
 
 /**
  * May return null when no type has been chosen or the pane could not be built.
  */
 public BaseInterfacePane getSelectedPane() {
	return selectedPane;
 }
	
}
