/*
 * Modal dialog that builds a connection URL for one port and lets the user copy it to the
 * clipboard or save it as a bookmark. show() resets the fields from the port, picks and may lock
 * the in-band or out-of-band choice the port allows, and calls getURL(). getURL() asks the port
 * access for the port's bookmark path and prefixes it with scheme, resolved host and port. Each
 * radio button calls back into actionPerformed, which rebuilds the URL so the text field follows
 * the current band choice. OkAction hands that URL to the clipboard or bookmark action and reports
 * the result in the status line.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class BookmarkPortDialog extends CCDialog implements ActionListener {

	private static final long serialVersionUID = 3545515101626119480L;

	private JTextField tfURL;
	private JRadioButton rbtCopyToClipboard;
	private JRadioButton rbtBookmark;
	private JLabel lblBookmarkName;
	private JTextField tfBookmarkName;
	private JRadioButton rbtInBand;
	private JRadioButton rbtOutOfBand;
	private JButton btnOk;
	private JButton btnClose;
	private JLabel lblStatus;

	/**
	 * Port being bookmarked; show() and getURL() dereference it, so it must be non-null before the
	 * dialog is shown.
	 */
	private Port port;

	/**
	 * Stores the port after the super call and tags the content pane with its help page; the
	 * dialog is modal and cannot be resized.
	 */
	public BookmarkPortDialog(CCContext ctx, String title, Port port)
			throws HeadlessException {
		super(ctx, title);
		((JComponent) getContentPane()).putClientProperty("help_page",
				"bookmarkPortDialog.html");
		setModal(true);
		setResizable(false);
		this.port = port;
	}

	public BookmarkPortDialog(CCContext ctx, Port port) throws HeadlessException {
		this(ctx, null, port);
	}

	@Override
	protected void initComponents() {
		setModal(true);
		initValidator();

		// Main panel rows: 0 URL, 1 copy/bookmark choice, 2 band choice, 3 buttons, 4 status line.
		getMainPanel().setLayout(new GridBagLayout());

		JLabel lblURL = new JLabel(resource.getString("lbl_add_bookmark_url"));
		getMainPanel()
				.add(
						lblURL,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL, new Insets(2,
										2, 2, 0), 0, 0));
		tfURL = new JTextField();
		tfURL.putClientProperty("help_page",
				"bookmarkPortDialog.html#tfUrl");
		// Read-only because getURL() fills it from the server's bookmark path.
		tfURL.setEditable(false);
		tfURL.setPreferredSize(new Dimension(200, (int) tfURL
				.getPreferredSize().getHeight()));
		getMainPanel().add(
				tfURL,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0),
						0, 0));

		// add bookmark panel
		JPanel pnlBookmark = new JPanel(new GridBagLayout());
		pnlBookmark.setBorder(BorderFactory.createEtchedBorder());

		ButtonGroup bgBookmark = new ButtonGroup();
		rbtCopyToClipboard = new JRadioButton(resource
				.getString("rbt_copy_url_to_clipboard"));
		rbtCopyToClipboard.putClientProperty("help_page",
				"bookmarkPortDialog.html#copyToClipboard");
		bgBookmark.add(rbtCopyToClipboard);
		// All four radio buttons register this dialog as listener, so any change re-runs
		// actionPerformed and rebuilds the URL.
		rbtCopyToClipboard.addActionListener(this);
		pnlBookmark.add(rbtCopyToClipboard, new GridBagConstraints(0, 1, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

		rbtBookmark = new JRadioButton(resource.getString("rbt_bookmark_url"));
		rbtBookmark.putClientProperty("help_page",
				"bookmarkPortDialog.html#bookmarkRadioButton");
		bgBookmark.add(rbtBookmark);
		rbtBookmark.addActionListener(this);
		pnlBookmark.add(rbtBookmark, new GridBagConstraints(0, 2, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		lblBookmarkName = new JLabel(resource.getString("lbl_bookmark_name"));
		// Name label and field start disabled because copy-to-clipboard is the default;
		// actionPerformed enables them only while the bookmark option is selected.
		lblBookmarkName.setEnabled(false);
		pnlBookmark.add(lblBookmarkName,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0),
						0, 0));
		tfBookmarkName = new JTextField();
		tfBookmarkName.putClientProperty("help_page",
				"bookmarkPortDialog.html#bookmarkName");
		tfBookmarkName.setEnabled(false);
		tfBookmarkName.setPreferredSize(new Dimension(300, (int) tfBookmarkName
				.getPreferredSize().getHeight()));
		pnlBookmark.add(tfBookmarkName, new GridBagConstraints(1, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

		getMainPanel().add(pnlBookmark,
				new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		// inband / out of band panel
		JPanel pnlBand = new JPanel(new GridBagLayout());
		pnlBand.setBorder(BorderFactory.createEtchedBorder());

		ButtonGroup bgBand = new ButtonGroup();

		rbtOutOfBand = new JRadioButton(resource
				.getString("rbt_out_of_band_access"));
		rbtOutOfBand.putClientProperty("help_page",
				"bookmarkPortDialog.html#outOfBind");
		// Initial choice only; show() re-selects and may lock the band buttons according to the
		// port.
		rbtOutOfBand.setSelected(true);
		rbtOutOfBand.addActionListener(this);
		bgBand.add(rbtOutOfBand);
		pnlBand.add(rbtOutOfBand, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		rbtInBand = new JRadioButton(resource.getString("rbt_in_band_access"));
		rbtInBand.putClientProperty("help_page",
				"bookmarkPortDialog.html#inbandRadionButton");
		rbtInBand.addActionListener(this);
		bgBand.add(rbtInBand);
		pnlBand.add(rbtInBand, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		getMainPanel().add(pnlBand,
				new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		// Bottom buttons (Ok, Close)
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new GridLayout(1, 0, 0, 0));
		btnOk = new JButton(new OkAction());
		btnOk.putClientProperty("help_page",
				"bookmarkPortDialog.html#okButton");
		pnlButtons.add(btnOk);

		btnClose = new JButton(new HideAction(this, resource
				.getString("btn_close")));
		btnClose.putClientProperty("help_page",
				"bookmarkPortDialog.html#closeButton");
		pnlButtons.add(btnClose);
		getMainPanel().add(pnlButtons,
				new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));

		// bottom - status area
		JPanel pnlStatus = new JPanel(new GridLayout(1, 1));
		pnlStatus.setBorder(BorderFactory.createLoweredBevelBorder());

		// A single space rather than empty text keeps the status label at text height before any
		// message is shown.
		lblStatus = new JLabel(" ");
		pnlStatus.add(lblStatus);

		getMainPanel().add(pnlStatus,
				new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 1, 1, 1),
						0, 0));

		pack();
		// Passes the packed size plus 150 wide and 40 high, e.g. a 400x300 pack is centered as
		// 550x340.
		centerDialog(getSize().width + 150, getSize().height + 40);
	}

	@Override
	public void show() {
		// Placeholder text; getURL() further down replaces it with the built URL.
		tfURL.setText(resource.getMessage("msg_bookmark_port_click_get_url",
				new String[] { resource
						.getString("btn_get_port_connect_url") }));

		// set the default bookmark name
		tfBookmarkName.setText(getDefaultBookmarkName(port));

		// Every showing starts in copy-to-clipboard mode.
		rbtCopyToClipboard.setSelected(true);

		// A missing in-band application or target IP forces out-of-band and locks both buttons;
		// in-band data with no out-of-band application forces in-band; only when both exist can
		// the user choose, starting from out-of-band.
		if (port.getInBandApplicationPK() == null
				|| port.getTargetIPAddress() == null) {
			// only out-of-band connection is possible
			rbtInBand.setEnabled(false);
			rbtOutOfBand.setEnabled(false);
			rbtOutOfBand.setSelected(true);
		} else if (port.getApplicationPK() == null) {
			// In-band
			rbtInBand.setEnabled(false);
			rbtOutOfBand.setEnabled(false);
			rbtInBand.setSelected(true);
		} else {
			rbtInBand.setEnabled(true);
			rbtOutOfBand.setEnabled(true);
			rbtOutOfBand.setSelected(true);
		}

		// Built after the band choice so the URL matches the selected access mode.
		getURL();
		// Outside an applet the copy/bookmark choice is disabled, and OkAction then always copies
		// to the clipboard.
		if (!(ctx.getOptionComponent() instanceof Applet)) {
			rbtCopyToClipboard.setEnabled(false);
			rbtBookmark.setEnabled(false);
		}

		super.show();
	}

	/**
	 * Returns 0 when copy-to-clipboard is selected, otherwise 1 for bookmark.
	 */
	public int getBookmarkActionType() {
		if (rbtCopyToClipboard.isSelected()) {
			return 0;
		}
		return 1;
	}

	public String getBookmarkName() {
		return tfBookmarkName.getText();
	}

	public String getTitle() {
		return resource.getString("dlg_bookmark_port");
	}

	private class OkAction extends AbstractAction {

		private static final long serialVersionUID = 3326727851053451971L;
		public OkAction() {
			super(resource.getString("btn_ok"));
		}

		public void actionPerformed(ActionEvent e) {
			// Uses whatever getURL() last wrote into the field.
			String url = tfURL.getText();
			if (ctx.getOptionComponent() instanceof Applet) {
				if (rbtCopyToClipboard.isSelected()) {
					new AddBookmarkToClipboardAction(ctx, url).invokeAction();
					lblStatus.setText(resource
							.getString("msg_bookmark_copied_to_clipboard"));
				} else {
					new AddBookmarkAction(ctx, url, tfBookmarkName.getText())
							.invokeAction();
					// Clears the status line after bookmarking, leaving a blank that keeps its
					// height.
					lblStatus.setText(" ");

				}
			} else {
				// Copy URL to clipboard instead of using bookmark button.
				new AddBookmarkToClipboardAction(ctx, url).invokeAction();
				lblStatus.setText(resource
						.getString("msg_bookmark_copied_to_clipboard"));

			}
		}
	}

	/**
	 * Enables the bookmark name only while bookmarking is chosen and regenerates the URL, since
	 * the in-band choice changes the path.
	 */
	public void actionPerformed(ActionEvent e) {
		tfBookmarkName.setEnabled(rbtBookmark.isSelected());
		lblBookmarkName.setEnabled(rbtBookmark.isSelected());

		getURL();
	}

	private String getDefaultBookmarkName(Port port) {
		// Formats the port name into a localized message template.
		return resource.getMessage("msg_bookmark_port_bookmark_name",
				new String[] { port.getPortName() });
	}

	private void getURL() {
		String strConnUrl = ctx.getAccess().getPortAccess().getPortBookmarkURL(
				(PortPK) port.getPrimaryKey(), rbtInBand.isSelected());

		StringBuffer sbUrl = new StringBuffer();

		sbUrl.append(ctx.getAccess().isUseSSL() ? "https://" : "http://");
		String hostAddress = ctx.getAccess().getHostAddress();
		try {
			// Replaces a host name with its resolved IP address; if resolution fails the name is
			// kept as given.
			hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
		} catch (UnknownHostException e) {
			// Leave host address as is
		}
		sbUrl.append(hostAddress);
		sbUrl.append(ctx.getAccess().isUseSSL() ? ":443"
				: (ctx.getAccess().getHostPort() != -1 ? (":" + ctx.getAccess()
						.getHostPort()) : ""));
		sbUrl.append(strConnUrl);

		tfURL.setText(sbUrl.toString());
	}
}
