/*
 * Modal Yes/No dialog that asks the user to confirm a power operation on a list of node
 * interfaces. initComponents builds the layout and the list model, setDialogParams then fills the
 * list and the two message labels, and the caller reads isYesButtonPressed after the dialog is
 * hidden. Every path that hides the dialog also sets the answer flag: Yes sets it true, while No,
 * closing the window or a window-closed event set it false.
 */
package com.cydavik.cc.ui.panes.nodes.powercontrol;

import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PIQProxyPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class PowerOperationsWarningDialog extends CCDialog {
	private static final long serialVersionUID = 1L;
	private JButton btnYes;
	private JButton btnNo;
	/**
	 * Answer read by the caller once the modal dialog has been hidden; it keeps the last value set
	 * by a button or a window event.
	 */
	private boolean isYesButtonPressed;
	private JLabel lblPowerOperation;
	private JList lstNodeOutletNames;
	private JLabel lblContinue;
	/**
	 * Backing model of the node list; it only exists after initComponents has run, so
	 * setDialogParams depends on that order.
	 */
	private DefaultListModel model;

	public PowerOperationsWarningDialog(CCContext ctx) {
		super(ctx);
		setModal(true);
		setTitle(resource.getString("msg_question"));
	}

	protected void initComponents() {
		setLayout(new GridBagLayout());
		int row = 0;
		model = new DefaultListModel();
		lblPowerOperation = new JLabel();
		lstNodeOutletNames = new JList(model);
		lstNodeOutletNames.setOpaque(false);
		JScrollPane scList = new JScrollPane(lstNodeOutletNames);
		scList.setPreferredSize(new Dimension(150, 50));
		lblContinue = new JLabel();
		btnYes = new JButton(resource.getString("btn_yes"));
		btnNo = new JButton(resource.getString("btn_no"));
		
		// All content rows span four grid columns; rows 0 to 3 hold the message, the list, the
		// question and the buttons.
		add(lblPowerOperation, new GridBagConstraints(0, row, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		
		row++;
		
		// Only the list has a vertical weight and BOTH fill, so extra dialog height goes to the
		// list.
		add(scList, new GridBagConstraints(0, row, 4, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
		
		row++;

		add(lblContinue, new GridBagConstraints(0, row, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		
		row++;

		// The buttons sit in grid columns 1 and 2, anchored EAST and WEST, so they meet in the
		// middle of the row.
		add(btnYes, new GridBagConstraints(1, row, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 8, 3), 0,
				0));

		add(btnNo, new GridBagConstraints(2, row, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 8, 0), 0, 0));

		addListeners();
	}
	private void addListeners() {
		btnYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isYesButtonPressed = true;
				// Hiding the dialog ends the modal wait of the caller's setVisible(true), after
				// which the flag can be read.
				setVisible(false);
			}
		});
		btnNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				isYesButtonPressed = false;
				setVisible(false);
			}			
		});
		this.addWindowListener(new WindowAdapter(){
			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowClosed(WindowEvent e) {
				isYesButtonPressed = false;
				setVisible(false);
			}
			// Treats closing the window with the title bar like pressing No.
			public void windowClosing(WindowEvent e){
				isYesButtonPressed = false;
				setVisible(false);						
			}
		});
	}
	public void setDialogParams(String powerOperation,
			List allIntefaceDetailsItems) {
		// A null list leaves the list model unchanged but still sets the labels; each entry is
		// added after any already in the model.
		if (allIntefaceDetailsItems != null){
			Iterator it = allIntefaceDetailsItems.iterator();
			while (it.hasNext()){
				Object obj = it.next();
				// Items that are not InterfaceDetails are skipped.
				if (obj instanceof InterfaceDetails){
					String nodeAndOutletName = "";
					// For in-band, IPMI, VM and PIQ proxy interfaces without an outlet, the label
					// uses the interface name. For example, node "n1" with interface "eth0" and an
					// IPMI key gives "n1:eth0", while the same node with another key type and no
					// outlet gives "n1:N/A".
					if ((((InterfaceDetails)obj).getPk() instanceof InBandPowerControlInterfacePK
							|| ((InterfaceDetails)obj).getPk() instanceof IPMIPowerControlInterfacePK
							|| ((InterfaceDetails)obj).getPk() instanceof VMPowerInterfacePK 
							|| ((InterfaceDetails)obj).getPk() instanceof PIQProxyPowerControlInterfacePK)
							&& ((InterfaceDetails)obj).getOutletPortName() == null)
						nodeAndOutletName = ((InterfaceDetails)obj).getNodeName() + 
						":"+ (((InterfaceDetails)obj).getName() == null ? "N/A" :((InterfaceDetails)obj).getName());
					else nodeAndOutletName = ((InterfaceDetails)obj).getNodeName() + 
							":"+ (((InterfaceDetails)obj).getOutletPortName() == null ? "N/A" :((InterfaceDetails)obj).getOutletPortName());

					model.addElement(nodeAndOutletName);
				}
			}
		}
		// The operation name is passed as the message's only argument.
		lblPowerOperation.setText(resource.getMessage("msg_want_continue_power_operation", new Object[]{ powerOperation }));
		lblContinue.setText(resource.getString("msg_want_continue"));
	}
	public boolean isYesButtonPressed() {
		return isYesButtonPressed;
	}
	/**
	 * Center the dialog
	 */
	public void center() {
		// Places the dialog's top-left corner half its size before the screen center. For example,
		// a 1920x1080 screen and a 400x200 dialog give (760, 440), so the size must already be set
		// when this is called.
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
				- getSize().width / 2, Toolkit.getDefaultToolkit()
				.getScreenSize().height
				/ 2 - getSize().height / 2);
	}
}
