package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A base class for panes that display interface settings,
 * in-band or out-of-band.
 * It is a descendant of JPanel and lays out components in
 * 2 columns filling each row with components if needed.
 * The components added to this pane return an error message
 * for invalid input (like empty fields).
 */
public abstract class BaseInterfacePane extends JPanel {
    /**
     * Base pane that lays out inputs in a two-column GridBag grid. Each addInput call fills one
     * column over two grid rows, with the label on top and the input below.
     */
    protected CCContext ctx;
    // data
    protected CCResourceBundle resource;

    // components
    protected JLabel lblName;
    protected LimitedLengthTextField tfName;
    protected JLabel lblDescription;
    protected JTextField tfDescription;

    // properties
    private int lastCellHorizontal;
    /**
     * This is the grid row where the next label goes; each logical row of inputs takes two grid
     * rows.
     */
    private int lastCellVertical;

    protected Interface iface;
    private boolean isEditInterface;

    protected static int STRING_LENGTH_NAME = 32;
    protected static int FIELD_LENGTH_NAME = 64;
    protected static int STRING_LENGTH_DESCRIOPTION = 160;


    private String pairedInterfaceName;

    private InterfacesTableModel interfacesModel;

    /**
     * The constructor calls collectData and then initComponents on the subclass before that
     * subclass's own field initializers have run. Subclasses therefore must not rely on their
     * field initializers in those methods.
     */
    public BaseInterfacePane(CCContext ctx, Interface iface) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.iface = iface;
        isEditInterface = false;
        init();
    }

    private void init() {
        collectData();
        this.setLayout(new GridBagLayout());

        // First rows for every interface type hold a name label and field
        lblName = new JLabel(resource.getString("fld_name") + "*");
        tfName = new LimitedLengthTextField(FIELD_LENGTH_NAME);
        tfName.putClientProperty("help_page","interfaceDialog.html#name");
        // The name label and field each take one grid row across both columns, so subclass rows
        // start at grid row 2.
        this.add(lblName, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical++,2,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(0,0,2,0),0,0));
        this.add(tfName, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical++,2,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,0,5,0),0,0));

        // All the other rows as required for the particular interface type
        initComponents();

        // The last rows for every interface type hold a description label and field
        lblDescription = new JLabel(resource.getString("fld_description"));
        tfDescription = new BTextField();
        tfDescription.putClientProperty("help_page","interfaceDialog.html#description");
        // This forces the description to start in column 0, even if the subclass left column 1 of
        // its last row empty.
        advanceRow();
        this.add(lblDescription, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical++,1,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(5,0,2,0),0,0));
        this.add(tfDescription, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical++,2,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(2,0,5,0),0,0));
    }

    /**
     * Adds a component with left aligned label in the current row
     * If both columns in the current row are used,
     * the component is added in the first column of the next row.
     * @param label a label used to display a description of the component
     * @param input a component used for user input
     */
    protected final void addInput(JLabel label, JComponent input) {
        addInput(label, input, true, false, false);
    }

    /**
     * Adds a component with left aligned label in the current row
     * If both columns in the current row are used,
     * the component is added in the first column of the next row.
     * @param label a label used to display a description of the component
     * @param input a component used for user input
     * @param stretchInput whether the input component should stretch or
     * keep the preferred size
     */
    protected final void addInput(JLabel label, JComponent input, boolean stretchInput) {
        addInput(label, input, stretchInput, false, false);
    }

    /**
     * Adds a component with left aligned label in the current row
     * If both columns in the current row are used,
     * the component is added in the first column of the next row.
     * @param label a label used to display a description of the component
     * @param input a component used for user input
     * @param stretchInput whether the input component should stretch or
     * keep the preferred size
     * @param fillEntireRow whether the row should be always completely filled with this component
     * even in the first column
     * @param isSecondColumnRightAligin whether second column is to be right aligned
     * Only meaningfull for second column in the row 
     */
    protected final void addInput(JLabel label, JComponent input,
            boolean stretchInput, boolean fillEntireRow, boolean isSecondColumnRightAligin) {

        int fill = stretchInput?GridBagConstraints.HORIZONTAL:GridBagConstraints.NONE;

        // In column 0, the input either takes the whole row and moves on by two grid rows, or
        // takes column 0 and leaves column 1 free for the next call.
        if (this.lastCellHorizontal == 0) {
            if (fillEntireRow) {
                //add panel spanning through both columns
                this.add(label, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,2),0,0));
                this.add(input, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical+1,2,1,1.0,0.0,GridBagConstraints.WEST,fill,new Insets(5,0,5,2),0,0));

                this.lastCellHorizontal = 0;
                this.lastCellVertical += 2;
            } else {
                //add first panel in the row in the first column
                this.add(label, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical,1,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,2),0,0));
                this.add(input, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical+1,1,1,1.0,0.0,GridBagConstraints.LINE_START,fill,new Insets(5,0,5,2),0,0));

                this.lastCellHorizontal = 1;
            }
        } else {
            if (isSecondColumnRightAligin) {
                //add second panel in the row in the second column right aligned
                this.add(label, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical,1,1,1.0,0.0,GridBagConstraints.EAST,fill,new Insets(5,15,0,0),0,0));
                this.add(input, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical+1,1,1,1.0,0.0,GridBagConstraints.EAST,fill,new Insets(5,15,5,0),0,0));

                this.lastCellHorizontal = 0;
                this.lastCellVertical += 2;
            } else {
                //add second panel in the row in the second column
                this.add(label, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical,1,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(5,15,0,0),0,0));
                this.add(input, new GridBagConstraints(this.lastCellHorizontal,lastCellVertical+1,1,1,1.0,0.0,GridBagConstraints.LINE_START,fill,new Insets(5,15,5,0),0,0));

                this.lastCellHorizontal = 0;
                this.lastCellVertical += 2;
            }
        }
    }

    /**
     * Adds a complex component in a row spanning both columns.
     * @param row a component that contains several individual components for user input
     */
    protected final void addRow(JComponent row) {
        // When column 1 of the current row is still empty, that row is left blank so the
        // full-width component starts on a fresh row.
        if (this.lastCellHorizontal == 1) {
            //skip one row
            this.lastCellVertical += 2;
        }

        this.add(row, new GridBagConstraints(0,lastCellVertical,2,1,1.0,0.0,GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 2, 0),0,0));

        this.lastCellHorizontal = 0;
        this.lastCellVertical += 2;
    }

    /**
     * Advance cell to the next row,
     * to make sure following components start in the first column
     */
    protected final void advanceRow() {
        this.lastCellHorizontal = 0;
        this.lastCellVertical += 2;
    }

    protected abstract void collectData();

    protected abstract void initComponents();

    public String getInterfaceName() {
        return tfName.getText();
    }

    public void setInterfaceName(String interfaceName) {
        // The limit is raised for a moment so that an existing name longer than FIELD_LENGTH_NAME
        // is shown in full rather than rejected; the limit is restored afterwards.
        tfName.setMaxLength(500);
        tfName.setText(interfaceName);
        tfName.setMaxLength(FIELD_LENGTH_NAME);
    }
    
    /**
     * @return the pairedInterfaceName
     */
    public String getPairedInterfaceName() {
        return pairedInterfaceName;
    }

    public void setPairedInterfaceName(String name) {
        pairedInterfaceName = name;
        // This replaces whatever is in the name field with the paired name.
        tfName.setText(this.pairedInterfaceName);
    }

    public String getDescription() {
        return tfDescription.getText();
    }

    public void setDescription(String description) {
        tfDescription.setText(description);
    }

    public boolean isEditInterface() {
        return isEditInterface;
    }

    public void setEditInterface(boolean isEditInterface) {
        this.isEditInterface = isEditInterface;
    }

    protected void populateInterfaceProperties() {
        this.setInterfaceName(this.iface.getInterfaceName());
        this.setDescription(this.iface.getDescription());
    }

    public Interface getInterface() {
        this.iface.setInterfaceName(getInterfaceName());
        this.iface.setDescription(getDescription());
        return this.iface;
    }

    public void setInterfacesTableModel(InterfacesTableModel interfacesTableModel) {
        this.interfacesModel = interfacesTableModel;
    }

    public Port getAssociatedOutOfBandPort() {
        // this is for the *overriden* method
        return null;
    }


    /**
     * Returns the first error message found, or the subclass result when the common fields pass;
     * null means the input is valid.
     */
    public String validateInputs() {
        // Begin Validation for Top panel
        String name = this.tfName.getText();
        String description = this.tfDescription.getText();

        // Checks run in order: empty name, then a name longer than FIELD_LENGTH_NAME (64), then a
        // description longer than 160; only the first failure is reported.
        if (ValidationUtils.checkEmptyString(name)) {
            return (resource.getString("hdr_interface_pane_name_miss"));
        } else if (ValidationUtils.isLengthBiggerThan(name, FIELD_LENGTH_NAME)) {
            return (resource.getString("hdr_interface_pane_name_long"));
        //Validate the Description, the length of which must not exceed 160
        } else if (ValidationUtils.isLengthBiggerThan(description, STRING_LENGTH_DESCRIOPTION)) {
            return (resource.getString("hdr_interface_pane_description_long"));
        } else {
            return validateInputsImpl();
        }
       
    }

    protected String verifyInputs() {
        return null;
    }

    protected abstract void disableControls();

    protected abstract String validateInputsImpl();

    public void enableInterfaceName(boolean value) {
        this.tfName.setVisible(value);
        this.lblName.setVisible(value);
    }

    /**
     * Returns the first row at or after from whose interface has this name, or -1 when there is no
     * match or no table model has been set.
     */
    private int getRowNumByInterfaceName(int from, String interfaceName) {
        if (null != interfacesModel) {
            for (int i = from; i < interfacesModel.getRowCount(); ++i) {
                String currentInterfaceName = interfacesModel.getRow(i).getInterface().getInterfaceName();
                if (interfaceName.equals(currentInterfaceName)) {
                    return i;
                }
            }
        }
        // no error is required here. validation method of this class returns error.
        return -1;
    }
}
