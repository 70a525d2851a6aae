/*
 * Base Swing form for in-band interfaces: host address and TCP port sit side by side in a nested
 * grid panel, followed by a service-accounts pane. The addColumn helpers place stacked label and
 * field components into that grid one column at a time, using the shared column and row cursors.
 * Subclasses can append further columns once initComponents has created the panel.
 * validateInputsImpl requires a valid host address and a TCP port, then defers to the
 * service-accounts pane. populateInterfaceProperties and getInterface copy host, port and
 * service-account data between the fields and an InBandInterface.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class InBandInterfacePane extends BaseInterfacePane {
    private static final long serialVersionUID = -3342531698754812954L;
    private JLabel lblIPAddress;
    private JTextField tfHostAddress;
    private JLabel lblTcpPort;
    /**
     * Protected so subclasses can read and change the port field directly.
     */
    protected JTextField tfTcpPort;
    private JPanel pnlIpAddress;

	/**
	 * Grid cursors for pnlIpAddress; initComponents resets both to 0, and in this code only
	 * addColumn moves them, advancing the column while the row stays at 0.
	 */
	private int curColumnIndex;
	private int curRowIndex;

    protected ServiceAccountsInterfacePane pnlServiceAccounts;

    public InBandInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    @Override
    protected void collectData() {
    }

    @Override
    public void initComponents() {
        pnlIpAddress = new JPanel(new GridBagLayout());
        curColumnIndex = 0;
        curRowIndex = 0;

        lblIPAddress = new JLabel(resource.getString("fld_interface_pane_ip_address_required"));
        tfHostAddress = new LimitedLengthTextField(255);
        tfHostAddress.putClientProperty("help_page", "inBandInterfaceDialog.html#ipAddress");
        // The host address takes column 0 and the TCP port column 1.
        addColumn(lblIPAddress, tfHostAddress);


        lblTcpPort = new JLabel( resource.getString("fld_tcp_port_number_required"));
        tfTcpPort = new IntTextField(1, 65535);
        tfTcpPort.putClientProperty("help_page", "inBandInterfaceDialog.html#tcpPort");
        // With ipadX 60 the port field is 60 pixels wider than its preferred size and, with no
        // fill, does not stretch with the panel.
        addColumn(lblTcpPort, tfTcpPort, 60);

        // The grid joins the outer pane as one row after its first columns are placed.
        addRow(pnlIpAddress);

        pnlServiceAccounts = new ServiceAccountsInterfacePane(ctx);
        addRow(pnlServiceAccounts);
    }
    
    /**
     * Places top at curRowIndex and bottom one row below, both stretching horizontally. The column
     * advances only through the post-increment on the last add, so both share a column: a first
     * call uses column 0 and leaves the cursor at 1. Requires pnlIpAddress, which initComponents
     * creates.
     */
    protected final void addColumn(JComponent top, JComponent bottom) {
		pnlIpAddress.add(top,
				  new GridBagConstraints(curColumnIndex, curRowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
																	   GridBagConstraints.HORIZONTAL,
																	   new Insets(5, 0, 2, 15),
																	   0, 0));
		pnlIpAddress.add(bottom,
				  new GridBagConstraints(curColumnIndex++, curRowIndex + 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				                   											   GridBagConstraints.HORIZONTAL,
				                   											   new Insets(0, 0, 5, 15),
				                   											   0, 0));
    }
    
    /**
     * Same as the two-component version but with three rows; the middle component gets a smaller
     * bottom inset than the last one.
     */
    protected final void addColumn(JComponent top, JComponent middle, JComponent bottom) {
		pnlIpAddress.add(top,
				  new GridBagConstraints(curColumnIndex, curRowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
																	   GridBagConstraints.HORIZONTAL,
																	   new Insets(5, 0, 2, 15),
																	   0, 0));
		pnlIpAddress.add(middle,
				  new GridBagConstraints(curColumnIndex, curRowIndex + 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
																	   GridBagConstraints.HORIZONTAL,
																	   new Insets(0, 0, 2, 15),
																	   0, 0));
		pnlIpAddress.add(bottom,
				  new GridBagConstraints(curColumnIndex++, curRowIndex + 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				                   											   GridBagConstraints.HORIZONTAL,
				                   											   new Insets(0, 0, 5, 15),
				                   											   0, 0));
    }

    /**
     * Uses no fill, so components keep their preferred width plus ipadX pixels of internal
     * padding.
     */
    protected final void addColumn(JComponent top, JComponent bottom, int ipadX) {
		pnlIpAddress.add(top,
				  new GridBagConstraints(curColumnIndex, curRowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				                   									  			 GridBagConstraints.NONE,
				                   									  			 new Insets(5, 0, 2, 15),
				                   									  			 ipadX, 0));
		pnlIpAddress.add(bottom,
				  new GridBagConstraints(curColumnIndex++, curRowIndex + 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				                   											   GridBagConstraints.NONE,
				                   											   new Insets(0, 0, 5, 15),
				                   											   ipadX, 0));
    }

    @Override
    public String validateInputsImpl() {
        String hostAddress = tfHostAddress.getText();

        // An empty host is reported as missing before any format check runs.
        if (!ValidationUtils.checkEmptyString(hostAddress)) {
            if (!ValidationUtils.validateAddress(hostAddress, ctx.getAccess().getLoginSession().getDnsEnabled())) {
                return resource.getString("hdr_interface_pane_host_address_wrong");
            }
            if (ValidationUtils.checkEmptyString(tfTcpPort.getText())) {
                return resource.getString("hdr_interface_pane_tcp_port_miss");
            }

            // Here the service-accounts pane is validated whenever a host is present, regardless
            // of its checkbox state.
            String result = pnlServiceAccounts.validateComponents();
            if (result != null) {
                return result;
            }
        } else {
            return resource.getString("hdr_interface_pane_host_address_miss");
        }

        return null;
    }

    public String getHostAddress() {
        return tfHostAddress.getText();
    }

    public Integer getTcpPort() {
        // Throws NumberFormatException on empty text; getInterface checks for empty text before
        // calling this.
        return Integer.valueOf(tfTcpPort.getText());
    }

    public void setHostAddress(String hostAddress) {
        tfHostAddress.setText(hostAddress);
    }

    public void setTcpPort(Integer tcpPort) {
        tfTcpPort.setText(String.valueOf(tcpPort));
    }

    @Override
    protected void disableControls() {
        // Each field is made both non-editable and disabled.
        tfHostAddress.setEditable(false);
        tfHostAddress.setEnabled(false);
        tfTcpPort.setEditable(false);
        tfTcpPort.setEnabled(false);
    }

    public void setServiceAccountsChecked(boolean isChecked) {
    	pnlServiceAccounts.setServiceAccountSelected(isChecked);
    }

    public void setServiceAccountName(String name) {
    	pnlServiceAccounts.setSelectedServiceAccountName(name);
    }

	@Override
	protected void populateInterfaceProperties() {
		super.populateInterfaceProperties();
		// The cast throws ClassCastException if iface is not an InBandInterface.
		InBandInterface inBandInterface = (InBandInterface)iface;
		
		setHostAddress(inBandInterface.getHostAddress());
		setTcpPort(inBandInterface.getTcpPort());
		
		this.setServiceAccountsChecked(inBandInterface.isServiceAccountSelected());
		this.setServiceAccountName(inBandInterface.getServiceAccountName());
	}

	@Override
	public Interface getInterface() {
		InBandInterface inBandInterface = (InBandInterface)super.getInterface();
		
		// The name comes from the inherited getInterfaceName.
		inBandInterface.setInterfaceName(getInterfaceName());
		inBandInterface.setHostAddress(IPv6Utils.uncompress(getHostAddress()));
		// An empty port field is stored as null instead of being parsed.
		if(!ValidationUtils.checkEmptyString(tfTcpPort.getText())) {
			inBandInterface.setTcpPort(getTcpPort());
		} else {
			inBandInterface.setTcpPort(null);
		}
		
		inBandInterface.setServiceAccountName(pnlServiceAccounts.getServiceAccountName());
		inBandInterface.setServiceAccountSelected(pnlServiceAccounts.isServiceAccountSelected());

		return inBandInterface;
	}
}
