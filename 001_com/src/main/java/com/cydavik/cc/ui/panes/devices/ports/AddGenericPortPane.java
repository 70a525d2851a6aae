/*
 * Adds a generic port to an appliance from a template port that the caller puts in the "cp_port"
 * client property. preExecute reads that template. execute loads nothing, and postExecute shows
 * the template's name and number and clears the TCP port field. The OK button's
 * AddGenericPortHeavyAction checks the name. It then builds a new GenericPort from the template
 * with the entered name and TCP port and submits it through the port access. On success it copies
 * the stored values back into the template and shows the status pane.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Add a generic port to the appliance
 */
public class AddGenericPortPane extends CCActionPane {
    // UI components
    private JButton btnAdd;
    private JButton btnCancel;

    private JLabel lblPortNumber;
    private JTextField tfPortNumber;

    private JLabel lblPortName;
    private JTextField tfPortName;

    private JLabel lblTcpPort;
    private JTextField tfTcpPort;
    /**
     * Template supplied by the caller; it fills the form and receives the added port's values
     * after a successful add.
     */
    private GenericPort port;

    public AddGenericPortPane(CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "addGenericPort.html");
    }

    @Override
	public void initComponents() {
        // The fields sit in their own GridBagLayout panel, and a titled border wraps the panel's
        // existing border.
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());

        pnlMain.setBorder(new CompoundBorder(new TitledBorder(resource
                .getString("tlt_port_properties")), pnlMain.getBorder()));

        // START MAIN PANEL
        lblPortNumber = new JLabel(resource.getString("fld_port_number"));
        pnlMain.add(this.lblPortNumber, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));

        tfPortNumber = new JTextField();
        tfPortNumber.putClientProperty("help_page", "addGenericPort.html#portNumber");
        // The port number only shows the template's value; the user cannot change it here.
        tfPortNumber.setEditable(false);
        pnlMain.add(this.tfPortNumber, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));

        lblPortName = new JLabel(resource.getString("fld_port_name"));
        pnlMain.add(this.lblPortName, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));

        tfPortName = new BTextField();
        tfPortName.putClientProperty("help_page", "addGenericPort.html#portName");
        pnlMain.add(this.tfPortName, new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));

        // Form rows are 1, 2 and 4 of the inner panel; the label's key says "required", but
        // execute treats a blank TCP port as null.
        lblTcpPort = new JLabel(resource.getString("fld_tcp_port_number_required"));
        pnlMain.add(this.lblTcpPort, new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 0), 0, 0));

        // The bounds 0 to 65535 span the full range of TCP port numbers.
        tfTcpPort = new IntTextField(0,65535);
        tfTcpPort.putClientProperty("help_page", "addGenericPort.html#tcpPort");
        pnlMain.add(this.tfTcpPort, new GridBagConstraints(1, 4, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 2), 0, 0));

        // The form panel takes row 1 with all extra space, and the button panel goes below it in
        // row 2.
        this.add(pnlMain, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // START BUTTONS PANEL
        btnAdd = new JButton(new AddGenericPortHeavyAction());
        btnAdd.putClientProperty("help_page","addGenericPort.html#okButton");

        // Enter triggers the add action, and Escape (below) the hide action.
        setEnterButton(btnAdd);
        
        btnCancel = new JButton(new HideAction(this, resource
                .getString("btn_cancel")));
        btnCancel.putClientProperty("help_page","addGenericPort.html#cancelButton");
        setEscapeButton(btnCancel);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
                btnAdd, btnCancel }, false);

        this.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                        0, 4, 5), 0, 0));

        btnAdd.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
    }

    @Override
    public String getInvitationMessage(){
    	return resource.getString("hdr_add_port");
    }

    @Override
	public String getTitle() {
        return resource.getString("main_add_generic_port");
    }

    /**
     * @return number of columns in the panel
     */
    public int getColumnsCount() {
        return 2;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#preExecute()
     */
    @Override
    protected void preExecute() {
        super.preExecute();

        // Read once per showing; postExecute dereferences it, so the caller must set "cp_port" to
        // a GenericPort first.
        this.port = (GenericPort) this.getClientProperty("cp_port");
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
     */
    @Override
	protected Object execute() {
        // There is no data to load, so postExecute receives null and only copies values from the
        // template.
        return null;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
     */
    @Override
    protected void postExecute(Object obj) {
        this.tfPortName.setText(this.port.getPortName());

        // A null port number shows as blank rather than the string "null".
        if (this.port.getPortNumber() != null) {
            this.tfPortNumber.setText(String.valueOf(this.port.getPortNumber()
                    .intValue()));
        } else {
            this.tfPortNumber.setText("");
        }

        // Cleared on every showing so a TCP port typed for an earlier port does not carry over.
        this.tfTcpPort.setText("");

        super.postExecute(obj);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
     */
    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#hidePaneDelegated()
     */
    @Override
    public void hidePaneDelegated() {
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#grabFocusDelegated()
     */
    @Override
    public void grabFocusDelegated() {
        // Focus starts on the name field, the one value that validate requires.
        tfPortName.grabFocus();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();

        ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Action used on the btnAdd button
     */
    private class AddGenericPortHeavyAction extends CCProgressAction implements
            Validator {
        public AddGenericPortHeavyAction() {
            super(AddGenericPortPane.this.ctx, AddGenericPortPane.this.resource
                    .getString("btn_ok"));
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
         */
        @Override
        protected String getStatusMessage() {
            return AddGenericPortPane.this.resource.getString("stm_update_port");
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
         */
        @Override
		protected Object execute() {
            // execute reads the form, builds the port to add, submits it, and on success writes
            // the result back into the template.
            String portName = tfPortName.getText();
            Integer tcpPort = null;
            String targetUsername = null;

            // A blank field leaves tcpPort null; otherwise the trimmed text is parsed, so " 8080 "
            // becomes 8080.
            if (!ValidationUtils.checkEmptyString(tfTcpPort.getText())) {
                // convert string to Integer
                tcpPort = new Integer(tfTcpPort.getText().trim());
            }

            GenericPort addPort = new GenericPort();

            // copy over all "normal" values, including null (to initialize all other values to null)
            addPort.copyValuesFrom(port, port.getCopyNullValues());
            // The name is set after copyValuesFrom so the entered name replaces the template's
            // name.
            addPort.setPortName(portName);
            addPort.setPortName(portName);
            // The target TCP port comes from the form, and the target username is always null
            // here.
            addPort.setTargetTcpPort(tcpPort);
            addPort.setTargetUsername(targetUsername);
            // This flag is read back on success, where it is passed to copyValuesFrom when the
            // template is updated.
            addPort.setCopyNullValues(true);

            boolean succ = AddGenericPortPane.this.access.getPortAccess().addPort(addPort, "", false);

            // On success the add is logged with the port name, the template takes the added port's
            // values, and the status pane reports the add.
            if (succ) {
                ctx.getLog().logExec("logx_add_port",
                        new Object[] { addPort.getPortName() });
                // add successful
                port.copyValuesFrom(addPort, addPort.getCopyNullValues());

                ctx.getStatusPane().setStatus(AddGenericPortPane.this.resource.getString("ssm_port")
                        + " " + port.getPortName(),
                        AddGenericPortPane.this.resource.getString("ssm_add_port"));
                ctx.getStatusPane().showPane();
            } else {
                // Failure returns Boolean.FALSE and success returns null, so CCProgressAction can
                // tell the two outcomes apart.
                return Boolean.FALSE;
            }

            return null;
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
         */
        public String validate() {
            // A non-null return is the message to show, and null means the input passed.
            String portName = tfPortName.getText();

            if (ValidationUtils.checkEmptyString(portName))
                return AddGenericPortPane.this.resource.getString("hdr_add_port_name_miss");

            // The name is rejected unless isLengthLesserThan accepts it against the limit of 32.
            if (!ValidationUtils.isLengthLesserThan(portName, 32))
                return AddGenericPortPane.this.resource.getString("hdr_add_port_name_long");

            return null;
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#shouldDisplayMessage()
         */
        @Override
        public boolean shouldDisplayMessage() {
            // Returning true asks CCProgressAction to display the action's message.
            return true;
        }
    }
}
