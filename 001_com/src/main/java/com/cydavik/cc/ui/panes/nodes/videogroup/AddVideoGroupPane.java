/*
 * Loads a node's KVM interfaces and lets the user choose an ordered subset of them, plus a maximum
 * column count, for a new video group. preExecute works out the node and an optional preselected
 * interface, and execute fetches all of that node's interfaces and keeps only the KVM ones.
 * postExecute then spreads those interfaces over an available list and a selected list. The
 * transfer and move actions change the lists, and their validators enable the buttons from the
 * current selection. OK collects the selected primary keys in list order along with the column
 * value. Between execute and hidePaneDelegated the pane listens for cache refreshes and closes
 * itself if its node disappears.
 */
package com.cydavik.cc.ui.panes.nodes.videogroup;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.NodeCacheRefreshEvent;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.renderers.InterfacesListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registered as an eventer listener in execute and removed in hidePaneDelegated, so eventReceived
 * is only called while the pane is loaded.
 */
public class AddVideoGroupPane extends CCActionPane implements EventerListener {
    public static final String ACTION_ADD = "ACTION_ADD";
    /**
     * Client property key read first by preExecute; its value is cast to Interface, so anything
     * else stored under it throws ClassCastException.
     */
    public static final String CP_INTERFACE = "CP_INTERFACE";
    /**
     * Initial value written into the max column field on each load, and the lower bound shown in
     * its label.
     */
    private static final int DEFAULT_MAX_COLUMN=1;
    /**
     * Upper bound shown in the label; once the selected list holds this many (6) interfaces the
     * add button is disabled.
     */
    private static final int MAX_COLUMN=6;
    protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5) ;
    protected JTextField tfNode;
    /**
     * Both models are cleared and refilled by postExecute, and the transfer actions move elements
     * between them.
     */
    protected DefaultListModel lstAvailableInterfacesModel;
    protected DefaultListModel lstSelectedInterfacesModel;
    protected JList lstSelectedInterfaces;
    protected JList lstAvailableInterfaces;
    /**
     * Parsed with Integer.valueOf when OK runs.
     */
    protected JTextField tfMaxColumn;

    protected JButton btnAddSelected;
    protected JButton btnRemoveSelected;
    protected JButton btnDown;
    protected JButton btnUp;
    protected JButton btnOK;
    protected JButton btnCancel;

    // Actual interface object to be displayed
    private NodePK nodePK;
    /**
     * When non-null, the interface with this key is placed in the selected list on load.
     * preExecute overwrites it only in the client property and selected interface cases, so a
     * value set through setInterfacePK survives the node-only case.
     */
    private InterfacePK interfacePK;
    private PowerControlOperation operation;
    private Node node;

    // List of kvm interfaces
    private List kvmInterfaces;

    // Map from {interfacePK, interface}
    private Map interfacePKToInterface;

    public AddVideoGroupPane(CCContext ctx) {
        super(ctx);
    }
    
    /**
     * Builds a four-column grid inside the titled panel: the available list spans rows 1 to 3 of
     * column 0, add and remove sit in column 1, the selected list is in column 2 and up and down
     * are in column 3. The panel, the max column row and the button row are then placed in the
     * pane's two-column layout.
     */
    public void initComponents() {

    	//interface panel
        JPanel pnlInterfaces = new JPanel();
        pnlInterfaces.setLayout(new GridBagLayout());
        pnlInterfaces.setBorder(new TitledBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true),
                resource.getString("tlt_interfaces_for_video_group")));
        
        JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));
        pnlInterfaces.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

        JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
        pnlInterfaces.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

        lstAvailableInterfacesModel = new DefaultListModel();
        lstAvailableInterfaces = new JList();
        lstAvailableInterfaces.setModel(lstAvailableInterfacesModel);
        lstAvailableInterfaces.setCellRenderer(new InterfacesListCellRenderer());
        lstAvailableInterfaces.addListSelectionListener(new InterfacesListSelectionListener());
        // A second listener on the available list only; it re-applies the cap after each selection
        // change there.
        lstAvailableInterfaces.addListSelectionListener(new ListSelectionListener() {
        	public void valueChanged(ListSelectionEvent e) {
        		checkMaxSelection();
        	}
        });
        JScrollPane jspAvailableInterfaces = new JScrollPane(lstAvailableInterfaces);
        jspAvailableInterfaces.setPreferredSize(new Dimension(200, 200));
        // The list's border moves to the scroll pane and is cleared on the list, so only one
        // border is drawn around the scrolled area.
        jspAvailableInterfaces.setBorder(lstAvailableInterfaces.getBorder());
        lstAvailableInterfaces.setBorder(null);
    
        lstSelectedInterfacesModel = new DefaultListModel();
        lstSelectedInterfaces = new JList();
        lstSelectedInterfaces.setModel(lstSelectedInterfacesModel);
        lstSelectedInterfaces.setCellRenderer(new InterfacesListCellRenderer());
        lstSelectedInterfaces.addListSelectionListener(new InterfacesListSelectionListener());
        JScrollPane jspSelectedInterfaces = new JScrollPane(lstSelectedInterfaces);
        jspSelectedInterfaces.setPreferredSize(new Dimension(200, 200));
        jspSelectedInterfaces.setBorder(lstSelectedInterfaces.getBorder());
        lstSelectedInterfaces.setBorder(null);
    
        // Both directions use the same action class; actionPerformed later tells them apart by
        // comparing each button's action to itself.
        TransferInterfacesAction transferInterfacesAction =
            new TransferInterfacesAction(resource.getString("btn_list_add"), lstAvailableInterfaces,
                lstSelectedInterfaces, 0);
        btnAddSelected = new JButton(transferInterfacesAction);
        // setText replaces the name given to the action, so the button shows btn_add rather than
        // btn_list_add.
        btnAddSelected.setText(resource.getString("btn_add"));
        btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
        // Text goes to the left of the icon so the left-to-right arrow follows the label.
        btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
        transferInterfacesAction =
            new TransferInterfacesAction(resource.getString("btn_list_remove"), lstSelectedInterfaces,
                lstAvailableInterfaces, 0);
        btnRemoveSelected = new JButton(transferInterfacesAction);
        btnRemoveSelected.setText(resource.getString("btn_remove"));
        btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));
        btnUp = new JButton(new MoveUpAction());
        btnUp.setMargin(ARROWS_INSETS);
        btnDown = new JButton(new MoveDownAction());
        btnDown.setMargin(ARROWS_INSETS);
 
        pnlInterfaces.add(jspAvailableInterfaces, new GridBagConstraints(0,1,1,3, 1.0,0.0,
        		GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,4,4,4),0,0));
        pnlInterfaces.add(btnAddSelected, new GridBagConstraints(1,1,1,1, 0.0,0.0,
        		GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,new Insets(20,4,2,4),0,0));
        pnlInterfaces.add(btnRemoveSelected, new GridBagConstraints(1,2,1,1, 0.0,0.0,
        		GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        pnlInterfaces.add(jspSelectedInterfaces, new GridBagConstraints(2,1,1,3, 1.0,0.0,
        		GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,4,4,4),0,0));
        pnlInterfaces.add(btnUp, new GridBagConstraints(3,1,1,1, 0.0,0.0,
        		GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,new Insets(20,4,2,4),0,0));
        pnlInterfaces.add(btnDown, new GridBagConstraints(3,2,1,1, 0.0,0.0,
        		GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0));
        add(pnlInterfaces, new GridBagConstraints(0,3, 2,1, 1.0,0.0,
        		GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,2,8,2),0,0));
   
        //max column
        JLabel lblMaxColumn = new JLabel(resource.getString("lbl_max_column") + " (" + DEFAULT_MAX_COLUMN + "-" + MAX_COLUMN + "):");
        add(lblMaxColumn, new GridBagConstraints(0,4, 1,1, 0.0,0.0,
        		GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,4,2,2),0,0));
        
        tfMaxColumn = new IntTextField(0, 120);
        tfMaxColumn.setEditable(true);
        tfMaxColumn.setColumns(2);
        add(tfMaxColumn, new GridBagConstraints(1,4, 1,1, 1.0,0.0,
        		GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,4,2,4),10,0));
        
        //buttons at the bottom
        btnOK = new JButton(new AddVideoGroupAction());
        // Enter triggers OK and Escape triggers the cancel button, whose HideAction hides this
        // pane.
        this.setEnterButton(btnOK);
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        this.setEscapeButton(btnCancel);
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOK, btnCancel },
            false);
        // The weighty of 1.0 gives this row all spare vertical space, and SOUTHEAST anchoring pins
        // the buttons to the bottom right.
        add(pnlButtons, new GridBagConstraints(0,6, 2,1, 0.0,1.0,
        		GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));

        // Hide the state panel
        getStateControler().setStateControllerEnabled(false);

    }

    @Override
    public String getTitle() {
        return resource.getString("main_add_video_group");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.CCPane#getColumnsCount()
     */
    public int getColumnsCount() {
        // Matches the gridwidth of 2 used for the interfaces panel and the button row.
        return 2;
    }

    public void actionPerformed(ActionEvent ae) {
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /***************************************************************************
     * Initializes data to be used before executing the action
     */
    @Override
    protected void preExecute() {
        // Extract data necessary for performing the action from the client
        // properties, selected interface, selected node.

        if (getClientProperty(CP_INTERFACE) != null) { // Interface is specified in the
        												// client properties
        	Interface intface = (Interface) getClientProperty(CP_INTERFACE);
            interfacePK = (InterfacePK) intface.getPrimaryKey();
            nodePK = intface.getNodePK();
            node = ctx.getAccess().getNodeAccess().getNode(nodePK);
        } else if (ctx.getMainPane().getSelectedInterface() != null) {
            interfacePK = (InterfacePK) ctx.getMainPane().getSelectedInterface().getPrimaryKey();
            nodePK = ctx.getMainPane().getSelectedInterface().getNodePK();
            node = ctx.getAccess().getNodeAccess().getNode(nodePK);
        } else if (ctx.getMainPane().getSelectedNode() != null) {
            node = ctx.getMainPane().getSelectedNode();
            nodePK = (NodePK) node.getPrimaryKey();
        }

        // Reset before each load because execute only appends; without this, reopening the pane
        // would list every interface twice.
        kvmInterfaces = new ArrayList();
    }

    @Override
    protected Object execute() {
    	
        // Gets a list of all the interfaces for the node
        Collection allInterfaces = ctx.getAccess().getNodeAccess().getAllInterfacesForNode(nodePK);

        interfacePKToInterface = new HashMap();

        for (Iterator it = allInterfaces.iterator(); it.hasNext();) {
            Interface currentInterface = (Interface) it.next();

            // Put only KVM interfaces in the list of interfaces
            if (currentInterface instanceof KVMInterface) {
                kvmInterfaces.add(currentInterface);
                interfacePKToInterface.put(currentInterface.getPrimaryKey(), currentInterface);
            }
        }

        // Registration happens only after a successful fetch; hidePaneDelegated removes it.
        ctx.getAccess().addEventerListener(this);
        return null;
    }

    @Override
    protected void postExecute(Object obj) {
        // Both models are cleared so a reload starts from empty lists.
        lstAvailableInterfacesModel.removeAllElements();
        lstSelectedInterfacesModel.removeAllElements();

        // populate the lists; the supplied interface gets preselected.
        // if no interface is supplied, a single interface goes to the selected
        // list, otherwise all of them go to the available list
        for (int i = 0; i < kvmInterfaces.size(); i++) {
            Interface kvmInterface = (Interface) kvmInterfaces.get(i);
            if (interfacePK == null) {
                if (kvmInterfaces.size() == 1)
                    lstSelectedInterfacesModel.addElement(kvmInterfaces.get(i));
                else
                    lstAvailableInterfacesModel.addElement(kvmInterfaces.get(i));
            }
            else {
                if (interfacePK.equals(kvmInterface.getPrimaryKey()))
                    lstSelectedInterfacesModel.addElement(kvmInterface);
                else
                    lstAvailableInterfacesModel.addElement(kvmInterface);
            }
        }

        // The column value goes back to 1 on every load, whatever the user typed last time.
        tfMaxColumn.setText(String.valueOf(DEFAULT_MAX_COLUMN));
        tfMaxColumn.setEditable(true);
        tfMaxColumn.setEnabled(true);
        
        
        // The data has been loaded so we can show the panel
        shouldShowPanel = true;

        super.postExecute(obj);
    }

    public void hidePaneDelegated() {
        ctx.getAccess().removeEventerListener(this);
    }
    
    /**
     * Only ever disables the add button; nothing in this method enables it again below the cap.
     */
    private void checkMaxSelection() {
    	if (lstSelectedInterfacesModel.getSize() >= MAX_COLUMN) {
    		btnAddSelected.setEnabled(false);
    	}
    }

    /**
     * 
     * Transfer given list from to to.
     * 
     */
    private class TransferInterfacesAction extends TransferListAction implements Validator {
    	private static final long serialVersionUID = 0L;

    	@Override
    	public boolean shouldDisplayMessage() {
    	    return false;
    	}

    	/**
    	 * @param name
    	 *            Name that will be displayed on the button that uses this
    	 *            action.
    	 * @param lstFrom
    	 *            List of elements that are transfered from
    	 * @param lstTo
    	 *            List of elements that are transfered to
    	 * @param mode
    	 *            Mode of operation.
    	 */
    	public TransferInterfacesAction(String name, JList lstFrom, JList lstTo, int mode) {
    	    super(name, lstFrom, lstTo, mode);
    	}

    	public void actionPerformed(ActionEvent ae) {
    	    // Focus is turned off on the field and transfer buttons during the move and turned
    	    // back on afterwards. Focus then returns to whichever transfer button owns this
    	    // action.
    	    setFocusEnabled(false);
    	    super.actionPerformed(ae);
    	    // For example, moving the sixth interface across leaves size 6 >= 6, so add is
    	    // disabled.
    	    if (lstSelectedInterfacesModel.getSize() >=MAX_COLUMN) {
    	    	btnAddSelected.setEnabled(false);
    	    }
    	    setFocusEnabled(true);
    	    if (btnAddSelected.getAction().equals(this)) {
    	        btnAddSelected.grabFocus();
    	    } else if (btnRemoveSelected.getAction().equals(this)) {
    	        btnRemoveSelected.grabFocus();
    	    }
    	}

    	/**
    	 * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
    	 */
    	public String validate() {
    	    // A non-null return, here an empty string, marks the action invalid so its button is
    	    // disabled; null enables it. It needs a non-empty source list with at least one
    	    // selected row.
    	    if (lstModelFrom.getSize() <= 0)
    	        return ""; // If there are no elements in the from list
    	    if ((lstFrom.getSelectedIndices() == null) || (lstFrom.getSelectedIndices().length == 0))
    	        return ""; // If there are elements in the from list but none
    	                   // are selected

    	    return null;
    	}
    }
    
	/**
	 * Action to move the current selected interface one position up in the list of interfaces
	 * 
	 */
	private class MoveUpAction extends AbstractAction implements Validator {
		private static final long serialVersionUID = 0L;
		
		public MoveUpAction() {
			// Icon only; the empty name keeps the arrow button narrow.
			super("", ctx.getImageIcon("expandedTriangleUpIcon.gif"));
		}

		/**
		 * validate guarantees exactly one row selected and not row 0, so selectedRow - 1 is never
		 * negative. For example, with [A, B, C] and row 2 selected, C is removed giving [A, B],
		 * reinserted at 1 giving [A, C, B], and row 1 is reselected.
		 */
		public void actionPerformed(ActionEvent e) {
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			Interface intface = (Interface) lstSelectedInterfacesModel
					.getElementAt(selectedRow);
			lstSelectedInterfacesModel.removeElement(intface);
			lstSelectedInterfacesModel.add(selectedRow - 1, intface);
			lstSelectedInterfaces.setSelectedIndex(selectedRow - 1);
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			// More than one selected row, or none, disables the button.
			if (lstSelectedInterfaces.getSelectedIndices().length != 1) {
				return "";
			}
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			if (selectedRow == -1) {
				return ""; // This will make sure the button is not enabled
			}
			if (selectedRow == 0)
				return ""; // item is already at the top

			return null;
		}
	}

	/**
	 * Action to move the current selected interface one position down in the list of
	 * interfaces
	 * 
	 */
	private class MoveDownAction extends AbstractAction implements Validator {
		private static final long serialVersionUID = 0L;
		
		public MoveDownAction() {
			super("", ctx.getImageIcon("expandedTriangleIcon.gif"));
		}

		/**
		 * validate excludes the last row, so selectedRow + 1 is at most the size after removal.
		 * For example, with [A, B, C] and row 0, A is removed giving [B, C], inserted at 1 giving
		 * [B, A, C], and row 1 is reselected.
		 */
		public void actionPerformed(ActionEvent e) {
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			Interface intface = (Interface) lstSelectedInterfacesModel
					.getElementAt(selectedRow);
			lstSelectedInterfacesModel.removeElement(intface);
			lstSelectedInterfacesModel.add(selectedRow + 1, intface);
			lstSelectedInterfaces.setSelectedIndex(selectedRow + 1);
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			// Read before the checks, so -1 is possible when nothing is selected.
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			// Disabled unless exactly one item other than the last is selected
			if ((lstSelectedInterfaces.getSelectedIndices().length != 1)
					|| (lstSelectedInterfaces.getModel().getSize() == 0)
					|| (selectedRow == -1)
					|| (selectedRow == lstSelectedInterfacesModel.size() - 1)) {
				return "";
			}

			return null;
		}
	}

	/**
	 * 
	 * Listener to respond to interface list selection events.
	 * 
	 */
	private class InterfacesListSelectionListener implements ListSelectionListener {
		/**
		 * Used on both lists. Validation runs first and the cap check second, so at six selected
		 * interfaces the add button ends up disabled whatever validation decided.
		 */
		public void valueChanged(ListSelectionEvent e) {
			validatorController.performValidation();
			checkMaxSelection();
		}
	}
	
	
    /**
     * Collects the selected interfaces and the max column value
     * for the new video group.
     */
    private class AddVideoGroupAction extends CCProgressAction implements Validator{
        private static final long serialVersionUID = 0L;
        private boolean shouldDisplayMessage = true;

        /* Interface list */
        private List interfacePKs;

        /**
         * Constructor of this action.
         */
        public AddVideoGroupAction() {
            super(AddVideoGroupPane.this.ctx,resource.getString("btn_ok"));
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        @Override
        public String validate() {
        		return null;
        }

        @Override
        protected String getStatusMessage() {
            return null;
          }

        @Override
        protected Object execute() {
        	// Keys are collected in the selected list's current order, which is the order the user
        	// arranged with up and down.
        	interfacePKs = new ArrayList(lstSelectedInterfacesModel.getSize());

            Interface intface = null;
            InterfacePK interfacePK = null;
            for (int i = 0; i < lstSelectedInterfacesModel.getSize(); ++i) {
                intface = (Interface) lstSelectedInterfacesModel.getElementAt(i);
                interfacePK = (InterfacePK) intface.getPrimaryKey();
                interfacePKs.add(interfacePK);
            }
            
            Integer maxColumn = new Integer(0);
           	// Integer.valueOf throws NumberFormatException if the field is empty or does not hold
           	// a decimal integer.
           	maxColumn = Integer.valueOf(tfMaxColumn.getText());
            
            System.out.println("--AB-- add video group: interface num=" + interfacePKs.size() + ", maxColumn="+
            		maxColumn);
            
            Integer result = null;
            
            return result;
        }
        
    }

    /**
     * Only NodeCacheRefreshEvent is handled. If the node for nodePK is no longer found after the
     * refresh, the pane hides and the main pane is shown; with a null nodePK nothing happens.
     */
    public void eventReceived(CCEvent event) {
        if (event instanceof NodeCacheRefreshEvent) {
            if (nodePK != null) {
                Node node = ctx.getAccess().getNodeAccess().getNode(nodePK);
                if (node == null) {
                    hidePane();
                    ctx.showMainPane();
                }
            }
        }
    }

    @Override
    protected String getStatusMessage() {
        // Status text shown while the pane's data loads.
        return resource.getString("stm_load_pane");
    }

    /**
     * Joins the selected interfaces' names in list order with ", ", so A and B give "A, B" and an
     * empty list gives "".
     */
    private String getInterfaceNames(){
        StringBuffer sbResult = new StringBuffer();
        for(int i = 0, size = lstSelectedInterfacesModel.getSize();i<size;++i) {
            Interface intface = (Interface) lstSelectedInterfacesModel.getElementAt(i);
           
            if(i != 0)
                sbResult.append(", ");
                
            sbResult.append(intface.getInterfaceName());
        }

        return sbResult.toString();
    }
    
    
    /**
     * Controls focus of some components when performing operations.
     * 
     * @param enabled
     *            <code>false</code> if components' focus is to be disabled,
     *            <code>true</code> otherwise.
     */
    private void setFocusEnabled(boolean enabled) {
    	// Used by the transfer action to keep these components from taking focus while the lists
    	// change.
    	tfMaxColumn.setFocusable(enabled);
        btnAddSelected.setFocusable(enabled);
        btnRemoveSelected.setFocusable(enabled);
    }
    
	/**
	 * Accessors for the preselected interface key that postExecute uses.
	 */
	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	public void setInterfacePK(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	
}
