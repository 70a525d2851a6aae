/*
 * Builds a scheduler input pane where the user picks a node group, moves that group's power
 * control interfaces from an available table into an ordered selected table, and chooses an
 * operation and a sequence interval. Data comes from the task manager cache through a progress
 * action that fills the group combo, and choosing a group reloads the available table and a
 * key-to-details map. getCommand turns the selected rows' order, the operation, the interval and
 * the group key into a SetInterfacesPowerStatusCommand, and setCommand restores them in a fixed
 * order. The operation list is rebuilt from what the highlighted or selected interfaces support,
 * and getErrors checks the inputs.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.powercontrol.GroupPowerControlTableModel;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.NodeGroupNameComparator;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.NodeGroupListCellRenderer;
import com.cydavik.cc.ui.utils.table.TableResizer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The inherited ctx, resource and taskManagerCache are used throughout. getErrors is this pane's
 * Validatable check, and the inner actions carry their own validate checks for their buttons.
 */
public class GroupPowerControlInputPane extends BaseTaskInputPane implements Validatable {

    /**
     * The arrow actions use it as their empty label, and the validators return it when their
     * action may not run.
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Margin for the up and down arrow buttons: 5 on the left and right, none at the top and
     * bottom.
     */
    protected static final Insets ARROWS_INSETS = new Insets( 0, 5, 0, 5 );
    
    /**
     * The interval field shows this value after every reset, and it is the interval sent for
     * POWER_CYCLE.
     */
    private static final int DEFAULT_SEQUENCE_INTERVAL = 0;
    
    /**
     * The transfer action and the operation listener enable this field only when the operation is
     * not POWER_CYCLE and at least two interfaces are selected.
     */
    protected JTextField tfSequenceInterval;
    protected JComboBox cmbNodeGroup;
    /**
     * Orders groups with a NodeGroupNameComparator, so the combo does not follow the map's
     * iteration order.
     */
    protected SortedComboBoxModel cmbNodeGroupModel;
    /**
     * Holds the PowerControlOperation constants that fillInOperations adds each time it rebuilds
     * the list.
     */
    protected JComboBox cmbOperation;
    protected JButton btnAddSelected;
    protected JButton btnRemoveSelected;
    protected JButton btnDown;
    protected JButton btnUp;

    /**
     * The available table lists the current group's interfaces that are not chosen yet. The row
     * order of the selected table is the sequence sent in the command.
     */
    protected JTable tblAvailable;
    protected JTable tblSelected;

    /**
     * Each table shows its model through a TableSorter, so a view row index can differ from the
     * model index once a column is sorted.
     */
    protected GroupPowerControlTableModel tblModelAvailable;
    protected GroupPowerControlTableModel tblModelSelected;
    
    
    /**
     * Keys are NodeGroupData objects from the cache and values are collections of
     * InterfaceDetails. The key objects are the combo items themselves, and fillInFields and the
     * group listener change their names in place.
     */
    private Map groupDataToPowerInterfaces;
    /**
     * Rebuilt on every group selection from that group's interfaces, and setSelectedInterfaces
     * resolves stored keys through it.
     */
    private Map interfacePKToInterfaceDetails;
    /**
     * Created in initComponents and null before that runs. It converts group names between their
     * stored and localized forms.
     */
    private LocalizedMessages localizedMessages;

    /**
     * Only registers the help page. initComponents builds the components and init loads the data.
     */
    public GroupPowerControlInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        this.putClientProperty("help_page", "taskManagerGroupPowerControl.html");
    }

    /**
     * Lays out the group combo in grid rows 0 and 1, the interface panel in row 2, operation and
     * interval side by side in rows 3 and 4, and a filler in row 5, all inside a scroll pane. It
     * ends by filling the operation combo so the combo has items before any group data arrives.
     */
    public void initComponents() {
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        this.setLayout(new GridBagLayout());
        
        JScrollPane scroll = new JScrollPane(main);
        // The scroll pane has weight 1 in both directions, so it fills the whole pane.
        this.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ));

        this.localizedMessages = new LocalizedMessages(this.ctx.getLocale());

        //CONTROL - NODE GROUP
        {
            JLabel lblNodeGroup = new JLabel(this.resource.getString("lbl_node_group"));
            main.add(lblNodeGroup, new GridBagConstraints(0, 0, 2, 1, 0.0, 0, GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 2), 0, 0));
    
            this.cmbNodeGroupModel = new SortedComboBoxModel(new NodeGroupNameComparator(1));
            this.cmbNodeGroup = new JComboBox(this.cmbNodeGroupModel);
            this.cmbNodeGroup.putClientProperty("help_page", "taskManagerGroupPowerControl.html#nodeGroup");
            this.cmbNodeGroup.setRenderer(new NodeGroupListCellRenderer());
            // A group selection clears both tables and reloads the available one through
            // NodeGroupItemListener.
            this.cmbNodeGroup.addItemListener(new NodeGroupItemListener());
            main.add(this.cmbNodeGroup, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 4, 8, 4), 10, 0));
        }
        
        
        //CONTROL - INTERFACES
        {
            JPanel pnlInterfaces = new JPanel();
            pnlInterfaces.setLayout(new GridBagLayout());
            pnlInterfaces
                    .setBorder(new TitledBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true),
                                                this.resource
                                                        .getString("tlt_node_interface_for_power_control")));
            {
                {
                    JLabel lblAvailable = new JLabel(this.resource.getString("lbl_available"));
                    pnlInterfaces.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                           GridBagConstraints.WEST,
                                                                           GridBagConstraints.HORIZONTAL,
                                                                           new Insets(0, 4, 2, 4), 0, 0));
    
                    JLabel lblSelected = new JLabel(this.resource.getString("lbl_selected"));
                    pnlInterfaces.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                                          GridBagConstraints.WEST,
                                                                          GridBagConstraints.HORIZONTAL,
                                                                          new Insets(0, 4, 2, 4), 0, 0));
                }
                {
    
                    //Initialize Table - Available
    
                    this.tblModelAvailable = new GroupPowerControlTableModel(this.ctx);
                    TableSorter sorter = new TableSorter(this.tblModelAvailable);
                    this.tblAvailable = new CCTable(sorter);
                    sorter.setTableHeader(this.tblAvailable.getTableHeader());
                    this.tblAvailable.putClientProperty("help_page", "taskManagerGroupPowerControl.html#available");
                    this.tblAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    // While the selected table is empty, the operations offered depend on the rows
                    // highlighted here, so every highlight change rebuilds the operation list.
                    this.tblAvailable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            GroupPowerControlInputPane.this.fillInOperations();
                        }
                    });
                    
                    JScrollPane jspAvailableNodes = new JScrollPane(this.tblAvailable);
                    jspAvailableNodes.setPreferredSize(new Dimension(200, 200));
    
                    //Initialize Table - Selected
    
                    this.tblModelSelected = new GroupPowerControlTableModel(this.ctx);
                    sorter = new TableSorter(this.tblModelSelected);
                    this.tblSelected = new CCTable(sorter);
                    sorter.setTableHeader(this.tblSelected.getTableHeader());
                    this.tblSelected.putClientProperty("help_page", "taskManagerGroupPowerControl.html#selected");
                    this.tblSelected.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            
                    JScrollPane jspSelectedNodes = new JScrollPane(this.tblSelected);
                    jspSelectedNodes.setPreferredSize(new Dimension(200, 200));
    
                    //Initialize Actions - Main
    
                    TransferTableContentsAction transferInterfacesAction = new TransferTableContentsAction(
                            this.resource.getString("btn_list_add"), this.tblAvailable, this.tblSelected,
                            this.tblModelAvailable, this.tblModelSelected);
                    // One action class serves both buttons. Add moves rows from available to
                    // selected, and remove moves them back because the table and model arguments
                    // are swapped.
                    this.btnAddSelected = new JButton(transferInterfacesAction);
                    this.btnAddSelected.putClientProperty("help_page", "taskManagerGroupPowerControl.html#addSelected");
                    this.btnAddSelected.setText(this.resource.getString("btn_add"));
                    this.btnAddSelected.setIcon(this.ctx.getImageIcon("mv_left2right.png"));
                    this.btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
        
                    transferInterfacesAction = new TransferTableContentsAction(this.resource
                            .getString("btn_list_remove"), this.tblSelected, this.tblAvailable,
                                                                               this.tblModelSelected,
                                                                               this.tblModelAvailable);
                    this.btnRemoveSelected = new JButton(transferInterfacesAction);
                    this.btnRemoveSelected.putClientProperty("help_page", "taskManagerGroupPowerControl.html#removeSelected");
                    this.btnRemoveSelected.setText(this.resource.getString("btn_remove"));
                    this.btnRemoveSelected.setIcon(this.ctx.getImageIcon("mv_right2left.png"));
    
                    // Up and down reorder only the selected table, and that order is the order in
                    // which the interfaces appear in the command.
                    this.btnUp = new JButton(new MoveUpAction());
                    this.btnUp.putClientProperty("help_page", "taskManagerGroupPowerControl.html#up");
                    this.btnUp.setMargin(ARROWS_INSETS);
                    
                    this.btnDown = new JButton(new MoveDownAction());
                    this.btnDown.putClientProperty("help_page", "taskManagerGroupPowerControl.html#down");
                    this.btnDown.setMargin(ARROWS_INSETS);
    
                    // Column counter for the interface panel: available table, add and remove
                    // buttons, selected table, arrow buttons.
                    int index = 0;
                    
                    // Each table spans grid rows 1 to 3 so the two buttons of a button column can
                    // sit in rows 1 and 2 beside it.
                    pnlInterfaces.add(jspAvailableNodes, new GridBagConstraints(index, 1, 1, 3, 1.0, 0.0,
                                                                                GridBagConstraints.CENTER,
                                                                                GridBagConstraints.BOTH,
                                                                                new Insets(0, 4, 4, 4), 0, 0));
                    index++;
        
                    // Add is anchored to the bottom of its cell and remove to the top of the cell
                    // below, so the pair meets between the tables. The arrow buttons use the same
                    // pairing.
                    pnlInterfaces.add(this.btnAddSelected, new GridBagConstraints(index, 1, 1, 1, 0.0, 0.0,
                                                                                  GridBagConstraints.SOUTH,
                                                                                  GridBagConstraints.HORIZONTAL,
                                                                                  new Insets(20, 4, 2, 4), 0, 0));
                    pnlInterfaces.add(this.btnRemoveSelected, new GridBagConstraints(index, 2, 1, 1, 0.0, 0.0,
                                                                                     GridBagConstraints.NORTH,
                                                                                     GridBagConstraints.HORIZONTAL,
                                                                                     new Insets(2, 4, 2, 4), 0, 0));
                    index++;
        
                    pnlInterfaces.add(jspSelectedNodes, new GridBagConstraints(index, 1, 1, 3, 1.0, 0.0,
                                                                               GridBagConstraints.CENTER,
                                                                               GridBagConstraints.BOTH,
                                                                               new Insets(0, 4, 4, 4), 0, 0));
                    index++;

                    pnlInterfaces.add(this.btnUp, new GridBagConstraints(index, 1, 1, 1, 0.0, 0.0,
                                                                               GridBagConstraints.SOUTH,
                                                                               GridBagConstraints.HORIZONTAL,
                                                                               new Insets(20, 4, 2, 4), 0, 0));
                    pnlInterfaces.add(this.btnDown, new GridBagConstraints(index, 2, 1, 1, 0.0, 0.0,
                                                                                     GridBagConstraints.NORTH,
                                                                                     GridBagConstraints.HORIZONTAL,
                                                                                     new Insets(2, 4, 2, 4), 0, 0));
                }
                main.add(pnlInterfaces, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(0, 2, 8, 2), 0, 0));
            }
        }
        
        // CONTROL - OPERATION
        {
            {
                JLabel lblOperation = new JLabel(this.resource.getString("lbl_operation"));
                main.add(lblOperation, new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));
            }
            {
                this.cmbOperation = new JComboBox();
                this.cmbOperation.putClientProperty("help_page", "taskManagerGroupPowerControl.html#operation");
                this.cmbOperation.addItemListener(new OperationItemListener());
                main.add(this.cmbOperation, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 4, 2, 2), 10, 0));
                //sets the proper width for the cmbOperation
                this.cmbOperation.setPreferredSize(new Dimension(150, this.cmbOperation.getPreferredSize().height));
            }
        }

        // CONTROL - INTERVAL
        {
            {
                {
                    JLabel lblSequenceInterval = new JLabel(this.resource.getString("lbl_sequence_interval"));
                    main.add(lblSequenceInterval, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(4, 4, 2, 2), 0, 0));
                }
                {
                    // Set to the default 0 and disabled by fillInFields. Only the transfer and
                    // operation handlers enable it later.
                    this.tfSequenceInterval = new IntTextField(0, 120);
                    this.tfSequenceInterval.putClientProperty("help_page", "taskManagerGroupPowerControl.html#sequenceInterval");
                    this.tfSequenceInterval.setColumns(3);
                    main.add(this.tfSequenceInterval, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                                                        GridBagConstraints.WEST,
                                                                        GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 2, 4), 10, 0));
                }
            }
        }
        
        {
            {
                JPanel filler = new JPanel();
                // This panel takes weight 1.0 in both directions, so it absorbs spare space and
                // keeps the controls at the top.
                main.add(filler, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 2, 2));
            }
        }
        // No interfaces exist yet, so both capability checks return true and all five operations
        // are listed, with POWER_OFF selected.
        fillInOperations();
    }

    /**
     * Switches focusability of the operation combo, the interval field and the add and remove
     * buttons. The move and transfer actions turn it off while they change the tables and back on
     * before the pressed button takes focus.
     */
    private void setFocusEnabled(boolean b) {
        this.cmbOperation.setFocusable( b );
        this.tfSequenceInterval.setFocusable( b );        
        this.btnAddSelected.setFocusable( b );        
        this.btnRemoveSelected.setFocusable( b );        
        
    }

    /**
     * Runs the loading action at once by handing it a built ACTION_PERFORMED event. Its execute
     * step fills the group combo.
     */
    public void init() {
        CCProgressAction groupDataToPowerInterfacesHeavyAction = new GroupDataToPowerInterfacesHeavyAction(ctx);
        groupDataToPowerInterfacesHeavyAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
    
    /**
     * Clears the combo first so old groups are dropped. Each group's name is replaced in place
     * with its localized form before the group is added, so the combo shows localized names while
     * the map holds the same changed objects. Selecting index 0 fires NodeGroupItemListener, which
     * loads that group's interfaces. The interval is then reset to 0 and disabled until interfaces
     * are chosen.
     */
    private void fillInFields() {
        this.cmbNodeGroup.removeAllItems();
        this.groupDataToPowerInterfaces = getGroupDataToPowerInterfaces();
        // If the cache returns a null map, the combo stays empty and the tables stay cleared.
        if (this.groupDataToPowerInterfaces != null) {
            Set nodeGroups = this.groupDataToPowerInterfaces.keySet();
            for (Iterator it = nodeGroups.iterator(); it.hasNext();) {
                NodeGroupData nodeGroup = (NodeGroupData) it.next();
                //Get the localized message for the nodeGroupName, if it exists
                this.localizedMessages.setMessage(nodeGroup.getName());
                nodeGroup.setName(this.localizedMessages.getLocalizedMessageByNonLocalized(nodeGroup.getName()));
                this.cmbNodeGroup.addItem(nodeGroup);
            }
        }
        // The guard is needed because an empty model has no index 0.
        if (this.cmbNodeGroup.getModel().getSize() > 0) {
            this.cmbNodeGroup.setSelectedIndex(0);
        }
        this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
        this.tfSequenceInterval.setEditable(false);
        this.tfSequenceInterval.setEnabled(false);
    }

    /**
     * Reads the map from the shared task manager cache on every call. The pane keeps its own
     * reference in groupDataToPowerInterfaces.
     */
    private Map getGroupDataToPowerInterfaces() {
        // Get interfaces for group
        return this.taskManagerCache.getGroupDataToPowerInterfaces();
    }
 
    /**
     * Walks the selected model in row order, so the list follows the order set with the up and
     * down buttons. An empty table gives an empty list, and getErrors reports that case.
     */
    private List getInterfacePKs() {
        List interfacePKs = new ArrayList(this.tblModelSelected.getRowCount());
        for (int i = 0; i < this.tblModelSelected.getRowCount(); i++) {
            InterfacePK primaryKey = this.tblModelSelected.getElementAt(i).getPk();
            interfacePKs.add(primaryKey);
        }
        return interfacePKs;
    }

    /**
     * Returns null when the combo holds a String or has no selection. A null item is not a String,
     * and casting it gives null.
     */
    private PowerControlOperation getOperation() {
    	Object o = this.cmbOperation.getSelectedItem();
    	if (!(o instanceof String))
    		return (PowerControlOperation) o;
    	else
    		return null;
    }

    /**
     * For POWER_CYCLE the interval is always 0, whatever the field shows. For any other operation,
     * including a null one, the field text is parsed. Integer.valueOf throws NumberFormatException
     * on empty or non-numeric text, and getErrors reports an empty field.
     */
    private Integer getSequenceInterval() {
        Integer sequenceInterval = new Integer(DEFAULT_SEQUENCE_INTERVAL);
        if(!PowerControlOperation.POWER_CYCLE.equals(getOperation())) {
            sequenceInterval = Integer.valueOf(this.tfSequenceInterval.getText());
        }
        return sequenceInterval;
    }
    
    /**
     * Null when nothing is selected or the selected item is not a NodeGroupData.
     */
    private NodeGroupPK getNodeGroupPK() {
    	if (this.cmbNodeGroup.getSelectedItem() != null && this.cmbNodeGroup.getSelectedItem() instanceof NodeGroupData)
    		return ((NodeGroupData) this.cmbNodeGroup.getSelectedItem()).getPk();
    	else
    		return null;
    }
    
    /**
     * Moves each stored interface from the available table to the selected table, in the order of
     * the list, so the saved sequence is restored. It must run after setNodeGroup so the
     * key-to-details map belongs to the stored group. A key missing from that map is skipped and
     * reported to the given error once per key.
     */
    private void setSelectedInterfaces(List interfacePKs, MissingScheduledResourceError missingScheduledResourceError) {
    	for (Iterator it = interfacePKs.iterator(); it.hasNext();) {
    		InterfacePK interfacePK = (InterfacePK) it.next();
    		InterfaceDetails details = (InterfaceDetails)this.interfacePKToInterfaceDetails.get(interfacePK);
    		if (details == null) {
    			// The loop goes on after a missing key, so the remaining stored interfaces are
    			// still restored.
    			missingScheduledResourceError.addMissingResource(MissingScheduledResourceError.MISSING_SELECTED_DEVICE_IN_GROUP);
    			continue;
    		}
        	// The details object comes from the map the group listener filled, so it is the same
        	// object that sits in the available model and removeElement finds it.
        	this.tblModelAvailable.removeElement(details);
            this.tblModelSelected.addElement(details);
        	this.tblModelAvailable.fireTableDataChanged();
        	this.tblModelSelected.fireTableDataChanged();
    	}
    }
    
    /**
     * A null operation leaves the selection that fillInOperations made, which is POWER_OFF at
     * index 1.
     */
    private void setPowerControlOperation(PowerControlOperation pco) {
    	if (pco != null)
       		this.cmbOperation.setSelectedItem(pco);    		
    }
    
    /**
     * Null resets the field to the default 0. The field's enabled state is not changed here.
     */
    private void setSequenceInterval(Integer interval) {
    	if (interval != null)
    		this.tfSequenceInterval.setText(interval.toString());
    	else
    		this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
    }
    
    /**
     * Matches groups by primary key because the stored command holds only the key, and with no
     * match the combo keeps its current group. Choosing a different group fires
     * NodeGroupItemListener, which rebuilds the tables and the key map before
     * setSelectedInterfaces uses them. If the matching group is already selected, JComboBox fires
     * no item event and the tables keep their contents.
     */
    private void setNodeGroup(NodeGroupPK ngPK) {
        Set nodeGroups = this.groupDataToPowerInterfaces.keySet();
        for (Iterator it = nodeGroups.iterator(); it.hasNext();) {
            NodeGroupData nodeGroup = (NodeGroupData) it.next();
            if (nodeGroup.getPk().equals(ngPK)) {
                this.cmbNodeGroup.setSelectedItem(nodeGroup);
                break;
            }
        }
    }
    
    /**
     * Gathers the ordered interface keys, the operation, the interval and the group key into one
     * command, and calls setIsTask(true) on it.
     */
    public Command getCommand() {
        SetInterfacesPowerStatusCommand cmd = new SetInterfacesPowerStatusCommand(getInterfacePKs(), getOperation(), getSequenceInterval(), getNodeGroupPK());

        cmd.setIsTask(true);
        
        return cmd;
    }
    
    /**
     * The command is cast to SetInterfacesPowerStatusCommand, so any other type throws
     * ClassCastException. The steps must run in this order: group first so the tables and key map
     * belong to it, then the interfaces, then the operation, and the interval last, because
     * changing the operation fires OperationItemListener, which resets the interval to 0.
     */
    public ErrorList setCommand(Command command) {
    	ErrorList errorList = new ErrorList();
    	
        MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(this.resource);

    	SetInterfacesPowerStatusCommand cmd = (SetInterfacesPowerStatusCommand)command;
    	
    	setNodeGroup(cmd.getNodeGroupPK());
    	setSelectedInterfaces(cmd.getInterfacePKs(), missingScheduledResourceError);
    	setPowerControlOperation(cmd.getOperation());
    	setSequenceInterval(cmd.getSequenceInterval());

    	// The error is added only when at least one key was missing, so a full restore returns an
    	// empty list.
    	if (missingScheduledResourceError.hasMissingResources()) {
        	errorList.add(missingScheduledResourceError);
        }

        return errorList;
    }

    
    /**
     * Moves the single selected row of the selected table one place up.
     */
    private class MoveUpAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0l;
        
        public MoveUpAction() {
            super(EMPTY_STRING, GroupPowerControlInputPane.this.ctx.getImageIcon("expandedTriangleUpIcon.gif"));
        }

        /**
         * Example: with row 2 selected, the element is removed, put back at index 1 and row 1 is
         * selected, so repeated clicks keep moving the same interface. Focus then returns to the
         * up button.
         */
        public void actionPerformed(ActionEvent e) {
            setFocusEnabled( false );    
            
          int selectedRow = GroupPowerControlInputPane.this.tblSelected.getSelectedRow();
          InterfaceDetails details = GroupPowerControlInputPane.this.tblModelSelected.getElementAt(selectedRow);          
          GroupPowerControlInputPane.this.tblModelSelected.removeElement(details);
          GroupPowerControlInputPane.this.tblModelSelected.addElementAt(selectedRow-1, details);
          GroupPowerControlInputPane.this.tblModelSelected.fireTableDataChanged();
          GroupPowerControlInputPane.this.tblSelected.getSelectionModel().setSelectionInterval(selectedRow-1, selectedRow-1);  
          GroupPowerControlInputPane.this.setFocusEnabled( true );    
          GroupPowerControlInputPane.this.btnUp.grabFocus();
        }

        
        /**
         * When validate stops the action, no message is shown.
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns null only when exactly one row is selected and it is not row 0. Every other case
         * returns the empty string.
         */
        public String validate() {
            if (GroupPowerControlInputPane.this.tblSelected.getSelectedRows().length != 1) {
                return EMPTY_STRING;
            }
            int selectedRow = GroupPowerControlInputPane.this.tblSelected.getSelectedRow();
            if (selectedRow == -1) {
                return EMPTY_STRING;
            }
            
            if (selectedRow == 0 ) {
                return EMPTY_STRING; // Can't move up, we're already at top of the list
            }
            
            return null;
        }
        
    }

    /**
     * Moves the single selected row of the selected table one place down, the mirror of
     * MoveUpAction.
     */
    private class MoveDownAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0l;
        
        public MoveDownAction() {
            super(EMPTY_STRING, GroupPowerControlInputPane.this.ctx.getImageIcon("expandedTriangleIcon.gif"));
        }

        /**
         * Example: in a four-row table with row 1 selected, the element goes to index 2 and row 2
         * becomes selected. Focus then returns to the down button.
         */
        public void actionPerformed(ActionEvent e) {
            setFocusEnabled( false );    
          int selectedRow = GroupPowerControlInputPane.this.tblSelected.getSelectedRow();
          InterfaceDetails details = GroupPowerControlInputPane.this.tblModelSelected.getElementAt(selectedRow);          
          GroupPowerControlInputPane.this.tblModelSelected.removeElement(details);
          GroupPowerControlInputPane.this.tblModelSelected.addElementAt(selectedRow+1, details);
          GroupPowerControlInputPane.this.tblModelSelected.fireTableDataChanged();
          GroupPowerControlInputPane.this.tblSelected.getSelectionModel().setSelectionInterval(selectedRow+1, selectedRow+1);  
            setFocusEnabled( true );    
            GroupPowerControlInputPane.this.btnDown.grabFocus();
        }
        
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns the empty string for an empty table, no selection, several selected rows or the
         * last row, and null otherwise. In a four-row table, row 3 is the last and gives the empty
         * string.
         */
        public String validate() {

            int selectedRow = GroupPowerControlInputPane.this.tblSelected.getSelectedRow();
            if (GroupPowerControlInputPane.this.tblSelected.getSelectedRows().length != 1
                    || GroupPowerControlInputPane.this.tblSelected.getRowCount() == 0 || selectedRow == -1 ) {
                return EMPTY_STRING; // Can only move a single selected element
            }
            
            if (selectedRow == GroupPowerControlInputPane.this.tblModelSelected.getRowCount()-1 ) {
                return EMPTY_STRING; // Can't move down, we're already in last row
            }
            
            return null;
        }
        
    }

    
    /**
     * Moves the highlighted rows from one table to the other. Each of the two buttons owns one
     * instance, with the tables swapped.
     */
    private class TransferTableContentsAction extends AbstractAction implements Validator {
        private static final long serialVersionUID = 0l;
        /**
         * The source and target tables and their models, fixed when the action is built.
         */
        private JTable tblFrom;
        private JTable tblTo;
        private  GroupPowerControlTableModel tblModelFrom;
        private  GroupPowerControlTableModel tblModelTo;

        private TransferTableContentsAction(String name, JTable tblFrom, JTable tblTo,
                                            GroupPowerControlTableModel tblModelFrom,
                                            GroupPowerControlTableModel tblModelTo) {
            super(name);
            this.tblFrom = tblFrom;
            this.tblTo = tblTo;
            this.tblModelFrom = tblModelFrom;
            this.tblModelTo = tblModelTo;
        }

        /**
         * Moved elements are appended to the end of the target model, so newly added interfaces
         * come after those already selected. After the move the action restores a selection, sets
         * the interval field's state, returns focus to the pressed button and rebuilds the
         * operations.
         */
        public void actionPerformed(ActionEvent ae) {
            setFocusEnabled( false );    

            // Selected view indexes are mapped to model rows, and the elements are collected
            // before anything is removed, so removals cannot shift later reads.
            int[] rows = this.tblFrom.getSelectedRows();
            TableSorter sorter = (TableSorter) this.tblFrom.getModel();
            List moving = new ArrayList(rows.length);
            for (int i = 0; i < rows.length; i++) {
                moving.add(this.tblModelFrom.getElementAt(sorter.modelIndex(rows[i])));
            }
            for (Iterator it = moving.iterator(); it.hasNext();) {
                InterfaceDetails details = (InterfaceDetails) it.next();
                this.tblModelFrom.removeElement(details);
                this.tblModelTo.addElement(details);
            }
            
            this.tblModelFrom.fireTableDataChanged();
            this.tblModelTo.fireTableDataChanged();

            // Rows were moved out of the source table; restore the focus and a selection there
            this.tblFrom.grabFocus();
            // Example: rows 3 and 4 highlighted in a six-row table leave four rows, and row 2
            // becomes selected. If the first highlighted row was 0, or one row is left, row 0 is
            // selected. A new selection in the available table also fires its listener, which
            // rebuilds the operations.
            if ( (this.tblFrom.getRowCount() == 1) || (rows[0] == 0) ) {
                // Select first row
                this.tblFrom.getSelectionModel().setSelectionInterval(0, 0);
            } else {
                // Select one row back
                this.tblFrom.getSelectionModel().setSelectionInterval(rows[0]-1, rows[0]-1);
            }

            // For POWER_CYCLE the sequence interval stays disabled; otherwise it is reset
            // and only enabled when at least two interfaces are selected
            if(PowerControlOperation.POWER_CYCLE.equals(GroupPowerControlInputPane.this.cmbOperation.getSelectedItem())) {
            	GroupPowerControlInputPane.this.tfSequenceInterval.setEnabled(false);
            	GroupPowerControlInputPane.this.tfSequenceInterval.setEditable(false);
            } else {
            	// Example: under POWER_OFF, adding a second interface resets the field to 0 and
            	// enables it, and removing one so that a single interface remains resets and
            	// disables it again.
            	if (GroupPowerControlInputPane.this.tblSelected.getRowCount() < 2) {
            		GroupPowerControlInputPane.this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEnabled(false);
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEditable(false);
            	} else {
            		GroupPowerControlInputPane.this.tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEnabled(true);
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEditable(true);
            	}
            }
            setFocusEnabled( true );    
            // Compares each button's action with this instance so focus returns to whichever
            // button was pressed.
            if ( GroupPowerControlInputPane.this.btnAddSelected.getAction().equals(this) ) {
                GroupPowerControlInputPane.this.btnAddSelected.grabFocus();
            } else if ( GroupPowerControlInputPane.this.btnRemoveSelected.getAction().equals(this) ) {
                GroupPowerControlInputPane.this.btnRemoveSelected.grabFocus();
            }
                
            // Fill in the operations, depending on the selected interfaces
            fillInOperations();
        }
    
        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Returns the empty string when the source model is empty or nothing is highlighted, and
         * null otherwise.
         */
        public String validate() {
            if (this.tblModelFrom.getRowCount() == 0 || this.tblFrom.getSelectedRow() == -1) {
                return EMPTY_STRING;
            }
            return null;
        }
    }

    /**
     * Swing fires this for both the deselected and the selected item of a change. The handler
     * ignores the event state, so it clears and rebuilds each time, and the last run uses the
     * current selection.
     */
    private class NodeGroupItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            //Clean interfaces information
            GroupPowerControlInputPane.this.tblModelAvailable.removeAllElements();
            GroupPowerControlInputPane.this.tblModelSelected.removeAllElements();
            GroupPowerControlInputPane.this.tblModelAvailable.fireTableDataChanged();
            // A new map is made for each selection, so keys from the previous group no longer
            // resolve.
            GroupPowerControlInputPane.this.interfacePKToInterfaceDetails = new HashMap();
            
            // Load the interfaces of the selected group
            if (GroupPowerControlInputPane.this.cmbNodeGroup.getSelectedItem() != null && GroupPowerControlInputPane.this.cmbNodeGroup.getSelectedItem() instanceof NodeGroupData) {
                NodeGroupData selectedGroup = (NodeGroupData) GroupPowerControlInputPane.this.cmbNodeGroup.getSelectedItem();
                //Get the nonlocalized message for the nodeGroupName
                selectedGroup.setName(GroupPowerControlInputPane.this.localizedMessages.getNonLocalizedMessageByLocalized(selectedGroup.getName()));
                // The combo items are the map's own key objects, and fillInFields gave them
                // localized names. The name is set back to its stored form for this lookup and
                // localized again right after, for display.
                Collection powerInterfaces = (Collection) GroupPowerControlInputPane.this.groupDataToPowerInterfaces.get(selectedGroup);
                //Get the localized message for the nodeGroupName
                selectedGroup.setName(GroupPowerControlInputPane.this.localizedMessages.getLocalizedMessageByNonLocalized(selectedGroup.getName()));
                // Every interface of the group starts in the available table and is indexed by its
                // key for setSelectedInterfaces.
                for (Iterator it = powerInterfaces.iterator(); it.hasNext();) {
                    InterfaceDetails details = (InterfaceDetails) it.next();
                    GroupPowerControlInputPane.this.tblModelAvailable.addElement(details);
                    GroupPowerControlInputPane.this.interfacePKToInterfaceDetails.put(details.getPk(), details);
                }
            }
            // Both tables have their column widths refitted to the new contents.
            TableResizer.autoResizeTable(GroupPowerControlInputPane.this.tblAvailable, true);
            TableResizer.autoResizeTable(GroupPowerControlInputPane.this.tblSelected, true);
            
            GroupPowerControlInputPane.this.tblModelAvailable.fireTableDataChanged();
            GroupPowerControlInputPane.this.tblModelSelected.fireTableDataChanged();
            
        }
    }
    
    /**
     * Rebuilds the combo with power on, power off and power cycle in every case, and adds graceful
     * off and suspend only when their checks pass. The constants are shared, and each call sets
     * their labels from the resource bundle. Index 1 is selected afterwards, so any earlier choice
     * is replaced. The removals, additions and selection fire OperationItemListener, which resets
     * the interval.
     */
    private void fillInOperations() {
    	PowerControlOperation lastSelectedItem = null;
    	if(this.cmbOperation.getSelectedItem() != null) {
    		lastSelectedItem = (PowerControlOperation) this.cmbOperation.getSelectedItem();
    	}
    	this.cmbOperation.removeAllItems();
    	
    	PowerControlOperation powerOn = PowerControlOperation.POWER_ON;
    	powerOn.setLocalizedStringMessage(this.resource.getString("cmb_power_on"));
    	PowerControlOperation powerOff = PowerControlOperation.POWER_OFF;
    	powerOff.setLocalizedStringMessage(this.resource.getString("cmb_power_off"));
    	PowerControlOperation powerCycle = PowerControlOperation.POWER_CYCLE;
    	powerCycle.setLocalizedStringMessage(this.resource.getString("cmb_power_cycle"));
        // Both checks read the same tables. When the selected table is empty they look at the rows
        // highlighted in the available table.
        boolean gracefulShutDownPresent = hasGracefulShutdownSelectedInterfaces();    	
        boolean suspendPresent = hasSuspendSelectedInterfaces();
    	
        this.cmbOperation.addItem(powerOn);
    	this.cmbOperation.addItem(powerOff);
    	this.cmbOperation.addItem(powerCycle);

    	if (gracefulShutDownPresent){
    		PowerControlOperation powerGracefulOff = PowerControlOperation.POWER_GRACEFUL_OFF;
    		powerGracefulOff.setLocalizedStringMessage(this.resource.getString("cmb_power_graceful_off"));
    		this.cmbOperation.addItem(powerGracefulOff);
    	}

    	if (suspendPresent){
    		PowerControlOperation suspend = PowerControlOperation.POWER_SUSPEND;
    		suspend.setLocalizedStringMessage(this.resource.getString("cmb_power_suspend"));
    		this.cmbOperation.addItem(suspend);
    	}
    	// Index 1 is POWER_OFF, since the first three items are always added in the order on, off,
    	// cycle.
    	this.cmbOperation.setSelectedIndex(1);
    }
    
    /**
     * True only when at least one interface supports graceful shutdown and none lacks it. If the
     * selected table is empty, the highlighted available rows are checked, and with none
     * highlighted the answer is true. Example: two selected interfaces, one supporting it and one
     * not, set both flags, so the result is false and POWER_GRACEFUL_OFF is not offered.
     */
    private boolean hasGracefulShutdownSelectedInterfaces() {
        boolean hasNotGraceFullInterfaces = false;
        boolean hasGraceFullInterfaces = false;

        // No interfaces selected yet: evaluate the rows highlighted in the available table
        if(this.tblModelSelected.getLstInterfaceDetails().size() == 0) {
        	
            if(this.tblAvailable.getSelectedRows().length != 0) {
                for(int counter = 0 ; counter < this.tblAvailable.getSelectedRows().length; counter++) {
                    InterfaceDetails ifaceDetails = (InterfaceDetails) this.tblModelAvailable.getLstInterfaceDetails().get(this.tblAvailable.getSelectedRows()[counter]);
                    PowerControlInterface selectedInterfaces = (PowerControlInterface) this.ctx.getNodesCache().getInterface(ifaceDetails.getPk());
                    
                    // In this highlighted-row branch, an interface the nodes cache does not return
                    // as a PowerControlInterface, including null, counts as supporting.
                    if (selectedInterfaces instanceof PowerControlInterface) {
                        if(selectedInterfaces.isGracefulShutdownSupported()) {
                            hasGraceFullInterfaces = true;
                        } else {
                            hasNotGraceFullInterfaces = true;
                        }
                    } else {
                        if(!hasGraceFullInterfaces) {
                            hasGraceFullInterfaces = true;
                        }
                    }                                         
                }
            } else {
                hasGraceFullInterfaces = true;
            }
        }
        
        for (Iterator it = this.tblModelSelected.getLstInterfaceDetails().iterator(); it.hasNext();) {
            InterfaceDetails ifaceDetails = (InterfaceDetails) it.next();
            PowerControlInterface iface = (PowerControlInterface) this.ctx.getNodesCache().getInterface(ifaceDetails.getPk());
            // Here an interface that is not a PowerControlInterface, including null, is skipped
            // and counts neither way.
            if (iface instanceof PowerControlInterface) {
            	PowerControlInterface powerInterface = iface;
                if(powerInterface.isGracefulShutdownSupported()) {
                    hasGraceFullInterfaces = true;
                } else {
                    hasNotGraceFullInterfaces = true;
                }
            } 
        }
        
        return hasGraceFullInterfaces && !hasNotGraceFullInterfaces? true : false;
    }

    /**
     * Uses the same rule as the graceful shutdown check, applied to suspend support. It is true
     * only when at least one interface supports suspend and none lacks it, and it defaults to true
     * when nothing is selected or highlighted.
     */
    private boolean hasSuspendSelectedInterfaces() {
        boolean hasNotSuspendInterfaces = false;
        boolean hasSuspendInterfaces = false;
        
        // No interfaces selected yet: evaluate the rows highlighted in the available table
        if(this.tblModelSelected.getLstInterfaceDetails().size() == 0) {
        	
            if(this.tblAvailable.getSelectedRows().length != 0) {
                for(int counter = 0 ; counter < this.tblAvailable.getSelectedRows().length; counter++) {
                    InterfaceDetails ifaceDetails = (InterfaceDetails) this.tblModelAvailable.getLstInterfaceDetails().get(this.tblAvailable.getSelectedRows()[counter]);
                    PowerControlInterface selectedInterfaces = (PowerControlInterface) this.ctx.getNodesCache().getInterface(ifaceDetails.getPk());
                    
                    // In this highlighted-row branch, an interface that is not a
                    // PowerControlInterface counts as supporting suspend.
                    if (selectedInterfaces instanceof PowerControlInterface) {
                        if(selectedInterfaces.isSuspendSupported()) {
                            hasSuspendInterfaces = true;
                        } else {
                            hasNotSuspendInterfaces = true;
                        }
                    } else {
                        if(!hasSuspendInterfaces) {
                            hasSuspendInterfaces = true;
                        }
                    }                                         
                }
            } else {
                hasSuspendInterfaces = true;
            }
        }
        
        for (Iterator it = this.tblModelSelected.getLstInterfaceDetails().iterator(); it.hasNext();) {
            InterfaceDetails ifaceDetails = (InterfaceDetails) it.next();
            PowerControlInterface iface = (PowerControlInterface) this.ctx.getNodesCache().getInterface(ifaceDetails.getPk());
            // Here an interface that is not a PowerControlInterface is skipped and counts neither
            // way.
            if (iface instanceof PowerControlInterface) {
            	PowerControlInterface powerInterface = iface;
                if(powerInterface.isSuspendSupported()) {
                    hasSuspendInterfaces = true;
                } else {
                    hasNotSuspendInterfaces = true;
                }
            } 
        }
        return hasSuspendInterfaces && !hasNotSuspendInterfaces? true : false;
    }
    
    private class OperationItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
            // Reset the sequence interval; disable it for POWER_CYCLE, enable it for other
            // operations when at least two interfaces are selected
            setSequenceInterval(null);
            if(PowerControlOperation.POWER_CYCLE.equals(GroupPowerControlInputPane.this.cmbOperation.getSelectedItem())) {
            	GroupPowerControlInputPane.this.tfSequenceInterval.setEnabled(false);
            	GroupPowerControlInputPane.this.tfSequenceInterval.setEditable(false);
            } else {
            	// With fewer than two rows the field keeps its current enabled state. The transfer
            	// action is what disables it in that case.
            	if (GroupPowerControlInputPane.this.tblSelected.getRowCount() >= 2) {
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEnabled(true);
                	GroupPowerControlInputPane.this.tfSequenceInterval.setEditable(true);
            	} 
            }
		}	
    }

    /**
     * Collects errors for no selected interfaces and an empty interval. It adds a message when
     * graceful off is chosen and a selected interface may not support it.
     */
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        if (getInterfacePKs().size() == 0) {
            errorList.add(new BError(this.resource
                    .getString("hdr_group_power_control_interfaces_not_selected")));
        }
        Object o = getOperation();
        // A null operation is handled like any operation other than POWER_CYCLE, so only the
        // interval text is checked.
        if (!PowerControlOperation.POWER_CYCLE.equals(o)) {
            if (ValidationUtils.checkEmptyString(this.tfSequenceInterval.getText())) {
                errorList.add(new BError(this.resource.getString(
                        "hdr_group_power_control_sequence_interval_missing")));
            }
        } else if (o instanceof String) {
            errorList.add(new BError(this.resource
                    .getString("hdr_group_power_control_operation_not_selected")));
        }
        
        // Check if we need to display warning message
        if(PowerControlOperation.POWER_GRACEFUL_OFF.equals(o)){
        	// Holds the first selected interface whose key is not IPMI, DRAC or RSA. A RILO
        	// interface is taken only if its cached interface reports no graceful shutdown, and
        	// any other key type is taken at once.
        	InterfaceDetails fistNonIpmiDetails = null;
        	for(int i = 0;i< this.tblModelSelected.getRowCount(); i++){
        		if( ! ((this.tblModelSelected.getElementAt(i).getPk()  instanceof IPMIPowerControlInterfacePK)) &&
        				! ((this.tblModelSelected.getElementAt(i).getPk()  instanceof DRACPowerControlInterfacePK)) &&
        				! ((this.tblModelSelected.getElementAt(i).getPk()  instanceof RSAPowerControlInterfacePK))) {
        			// Example: with IPMI, then a RILO without graceful support, then another RILO
        			// selected, the second row is named in the message and the loop stops.
        			if(	(this.tblModelSelected.getElementAt(i).getPk() instanceof RILOPowerControlInterfacePK)) {
        				RILOPowerControlInterface rilo = (RILOPowerControlInterface)this.ctx.getNodesCache().getInterface(tblModelSelected.getElementAt(i).getPk());
        				if (!rilo.isGracefulShutdownSupported()) {
        					fistNonIpmiDetails = this.tblModelSelected.getElementAt(i);
                        	break;
        				}
        			} else {
        				fistNonIpmiDetails = this.tblModelSelected.getElementAt(i);
                    	break;
        			}
        		}
        	}
        	if (fistNonIpmiDetails != null)
        	{
        		// Only the first such interface is named, and its name is the single argument of
        		// the message.
        		errorList.add(new BError(
        				this.resource.getMessage("hdr_graceful_shutdown_is_not_supported", new Object[] {fistNonIpmiDetails.getName()})));
            	}
            }
        return errorList;
    }
    
    /**
     * Class to load group data to options in an CC Progress action
     */
    private class GroupDataToPowerInterfacesHeavyAction extends CCProgressAction {
        
        /**
         * Passes an empty action name to CCProgressAction.
         */
        public GroupDataToPowerInterfacesHeavyAction(CCContext ctx) {
            super(ctx, "");
        }

        /**
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        protected String getStatusMessage() {
            // Takes the loading-data text from the resource bundle.
            return GroupPowerControlInputPane.this.resource.getString("prg_loading_data");
        }

        /**
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        protected Object execute() {
            // fillInFields reads the cache again itself, then fills the group combo and resets the
            // interval.
            getGroupDataToPowerInterfaces();    
            fillInFields();
            return null;
        }
        
        
    }
}
