/*
 * Builds and runs the login screen. Construction calls initSettings, which fetches a banner icon
 * and an HTML agreement text from the server. Only a 200 reply turns isRSAOn on, and that flag
 * shapes the layout built by initComponents and layoutComponents. When the agreement is on, the
 * user must tick its checkbox before the user, password and login controls are enabled. Pressing
 * login validates the fields and runs Login.start, which authenticates through ctx.getAccess(),
 * reports progress in the status area and sets up the session. showPane is called each time the
 * pane is displayed, and from its second call it rebuilds the inner panel.
 */
package com.cydavik.cc.ui.login;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.UserContext;
import com.cydavik.cc.ui.connection.CCX509TrustManager;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.menu.controller.CancelOperationIndicator;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.EnabledFieldsFocusTraversalPolicy;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.event.CustomHyperlinkListener;

import java.awt.Color;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Acts as the ActionListener of both buttons, routing them by action command in actionPerformed.
 */
public class CommandCenterLoginPane extends JPanel implements ActionListener {

	private static final long serialVersionUID = 0L;
	private static final Color COLOR_WHITE = Color.WHITE;
	private static final String CMD_LOGIN = "CMD_LOGIN";
	private static final String CMD_CLEAR = "CMD_CLEAR";
	/**
	 * Action command set on the agreement checkbox; actionPerformed ties the login button's
	 * enabled state to its selection.
	 */
	private static final String CMD_RSA = "CMD_RSA";
	/**
	 * A response code checked in initSettings; it and every other non-200 status turn the
	 * agreement off.
	 */
	private static final int ERROR_CODE = 1234;

	private CCContext ctx;
	private CCResourceBundle resource;

	// Primary components;
	private JLabel lblMain;
	private TelmezoHTMLMultilineLabel lblCapsLockWarn;

	private JLabel lblUser;
	private LimitedLengthTextField tfUser;
	private JLabel lblPass;
	private LimitedLengthPasswordField pfPass;

	private JButton btnLogin;
	private JButton btnClear;

	private JEditorPane taRSA;
	private JCheckBox chkRSA;
	/**
	 * Written only by initSettings, and true only after a 200 response. If the request throws
	 * before the code is read, the previous value stays, which is false on first construction.
	 */
	private boolean isRSAOn;

	private JLabel lblRSA;
	private JTextArea taStatus;
	private JLabel lblStatus;

	private JScrollPane jspRSAText;
	private JScrollPane jspStatusText;

	/**
	 * Static, so shared by every instance. It holds the last agreement body read by readRSA or
	 * given to setHtmlRSA, and layoutComponents reads it whenever isRSAOn is true.
	 */
	private static String htmlRSA;
	/**
	 * Static banner image; initSettings falls back to a bundled image when the server fetch yields
	 * null.
	 */
	private static ImageIcon icon;

	// Pane components;
	private JPanel pnlMain;
	private JPanel pnlLoginForm;
	private JPanel pnlInternal;
	private JPanel pnlInternalLeft;
	private JPanel pnlCapsLock;
	private JPanel pnlInternalRight;
	private JPanel pnlButtons;

	/**
	 * Counts showPane calls; the first call reuses the components built in the constructor and
	 * every later call rebuilds them.
	 */
	private int paneShows;

	/**
	 * Reset to "CHANGE_PASS_NOT_REQUIRED" at each login attempt and replaced by a cause string
	 * when the server demands a password change.
	 */
	private String changePasswordCause;

	private TitledBorder tbLogin;

	/**
	 * Replaced by a new Login on every valid login click.
	 */
	private Login login;

	private TelmezoHTMLMultilineLabel lblAcceptAgreement;

	/**
	 * Focus order list handed to EnabledFieldsFocusTraversalPolicy, filled in insertion order:
	 * user, password, login, clear, then the checkbox when the agreement is on.
	 */
	private List lstComponents;
	private EnabledFieldsFocusTraversalPolicy containerFocusTraversalPolicy;

	/**
	 * initSettings must run before initComponents, because the layout reads isRSAOn and icon, and
	 * both are set there.
	 */
	public CommandCenterLoginPane(CCContext ctx) {

		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		paneShows = 0;
		changePasswordCause = "CHANGE_PASS_NOT_REQUIRED";

		tbLogin = new TitledBorder(resource.getString("tlt_login"));

		initSettings();
		putClientProperty("help_page", "login.html");

		initComponents();

	}

	/**
	 * Runs on construction and again from initSecondaryComponents, so each run re-fetches the icon
	 * and the agreement and may flip isRSAOn.
	 */
	@SuppressWarnings("unchecked")
	public void initSettings() {
		// transfere TAB to next field;
		DefaultKeyboardFocusManager defaultKeyboardFocusManager = new DefaultKeyboardFocusManager();
		Set forwardKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set backwardKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set upKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS);
		Set downKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS);

		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, upKeys);
		setFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS, downKeys);

		// The same useSSL flag later decides whether the connection is cast to HttpsURLConnection
		// or to HttpURLConnection.
		String ssl = "";
		if (ctx.useSSL()) {
			ssl = "https://";
		} else {
			ssl = "http://";
		}

		// Both URLs hit the same endpoint on the context's host and port and differ only in the
		// resource parameter: "message" for the agreement, "logo" for the banner.
		String rsaURL = ssl + ctx.getHost() + ":" + ctx.getPort() + "/CommandCenterWeb/getRSAMessage.do?resource=" + "message";
		String urlLogo = ssl + ctx.getHost() + ":" + ctx.getPort() + "/CommandCenterWeb/getRSAMessage.do?resource=" + "logo";

		try {
			// A failure here is ignored; the null check below then supplies the bundled image.
			icon = ctx.getImageIconURL(urlLogo);
		} catch (Exception e) {

		}
		if (icon == null) {
			icon = ctx.getImageIcon("cydavikLogo.gif");
		}
		try {
			URL msgRSA = new URL(rsaURL);

			URLConnection connRSA = msgRSA.openConnection();

			if (ctx.useSSL()) {
				HttpsURLConnection conn = (HttpsURLConnection) connRSA;

				// The SSL context is built with CCX509TrustManager, so certificate acceptance
				// follows that class.
				SSLContext sslCtx = SSLContext.getInstance("SSL");
				sslCtx.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom());
				SSLSocketFactory socketFactory = sslCtx.getSocketFactory();

				conn.setSSLSocketFactory(socketFactory);

				conn.setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				});

				conn.connect();

				int response = conn.getResponseCode();

				// Only HTTP_OK turns the agreement on; ERROR_CODE and any other status both leave
				// it off.
				if (response == CommandCenterLoginPane.ERROR_CODE) {
					isRSAOn = false;
				} else if (response == HttpURLConnection.HTTP_OK) {
					isRSAOn = true;
				} else {
					isRSAOn = false;
				}

				// The body is read, and the connection disconnected, only when the agreement is
				// on.
				if (isRSAOn) {
					InputStream inputStream = conn.getInputStream();

					htmlRSA = readRSA(inputStream);

					conn.disconnect();
				}
			} else {
				// Plain HTTP path; it applies the same response-code rule as the HTTPS branch.
				HttpURLConnection conn = (HttpURLConnection) connRSA;

				conn.connect();

				int response = conn.getResponseCode();

				if (response == CommandCenterLoginPane.ERROR_CODE) {
					isRSAOn = false;
				} else if (response == HttpURLConnection.HTTP_OK) {
					isRSAOn = true;
				} else {
					isRSAOn = false;
				}

				if (isRSAOn) {
					InputStream inputStream = conn.getInputStream();

					htmlRSA = readRSA(inputStream);

					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}

	}

	/**
	 * Decodes the whole stream as UTF-8 in 1024-char chunks into a CharArrayWriter, then closes
	 * the reader and the stream before returning the text.
	 */
	private String readRSA(InputStream inputStream) throws IOException {
		InputStreamReader reader = new InputStreamReader(new BufferedInputStream(inputStream), "UTF-8");

		CharArrayWriter writer = new CharArrayWriter();

		char buffer[] = new char[1024];
		int readed = 0;

		while ((readed = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, readed);
		}

		String result = new String(writer.toCharArray());

		reader.close();
		inputStream.close();
		writer.close();

		return result;

	}

	/**
	 * Builds a white 3x3 grid: logo on top, spacer panels left, right and bottom, and pnlInternal,
	 * filled by layoutComponents, in the centre cell.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		lstComponents = new ArrayList();

		setLayout(new GridBagLayout());
		setBackground(COLOR_WHITE);

		pnlMain = new JPanel(new GridBagLayout());
		pnlMain.setBackground(COLOR_WHITE);

		lblMain = new JLabel(icon, SwingConstants.CENTER);
		lblMain.setFont(lblMain.getFont().deriveFont(Font.BOLD, 18f));

		// Hidden at first; tfUser receives it as its caps-lock warning component and decides when
		// it shows.
		lblCapsLockWarn = new TelmezoHTMLMultilineLabel(UIManager.getIcon("OptionPane.warningIcon"), SwingConstants.LEFT);
		lblCapsLockWarn.setFont(lblCapsLockWarn.getFont().deriveFont(Font.BOLD, 14f));
		lblCapsLockWarn.setText(resource.getString("warn_caps_lock_turned_on"));
		lblCapsLockWarn.setVisible(false);

		pnlCapsLock = new JPanel(new GridBagLayout());
		pnlCapsLock.setBackground(COLOR_WHITE);

		pnlCapsLock.add(lblCapsLockWarn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The fixed preferred height keeps the 50-pixel strip reserved whether the warning is
		// visible or not.
		pnlCapsLock.setPreferredSize(new Dimension(100, 50));

		pnlInternalLeft = new JPanel();
		pnlInternalLeft.setBackground(COLOR_WHITE);

		pnlInternalRight = new JPanel();
		pnlInternalRight.setBackground(COLOR_WHITE);

		lblUser = new JLabel(resource.getString("fld_user_name_required"));
		tfUser = new LimitedLengthTextField(64);
		tfUser.setColumns(20);
		tfUser.putClientProperty("help_page", "login.html#userName");
		tfUser.setCapsLockWarningComponent(lblCapsLockWarn);
		lstComponents.add(tfUser);
		// Adds one Clear-enabling key listener to tfUser. The call below with false adds a second
		// one to tfUser plus one to pfPass.
		addKeyListener(true);

		lblPass = new JLabel(resource.getString("fld_password_required"));
		pfPass = new LimitedLengthPasswordField(64);
		pfPass.putClientProperty("help_page", "login.html#password");

		addKeyListener(false);
		lstComponents.add(pfPass);

		pnlButtons = new JPanel(new GridLayout(1, 0, 4, 4));

		btnLogin = new JButton(resource.getString("btn_login"));
		btnLogin.setActionCommand(CMD_LOGIN);
		btnLogin.setUI((ButtonUI) MetalButtonUI.createUI(btnLogin));
		btnLogin.setBackground(COLOR_WHITE);
		btnLogin.addActionListener(this);
		btnLogin.putClientProperty("help_page", "login.html#loginButton");
		lstComponents.add(btnLogin);

		pnlButtons.add(btnLogin);

		btnClear = new JButton(resource.getString("btn_clear"));
		btnClear.setActionCommand(CMD_CLEAR);
		btnClear.setUI((ButtonUI) MetalButtonUI.createUI(btnClear));
		btnClear.setBackground(COLOR_WHITE);
		btnClear.addActionListener(this);
		btnClear.putClientProperty("help_page", "login.html#exitButton");

		pnlButtons.add(btnClear);
		lstComponents.add(btnClear);

		pnlButtons.setBackground(COLOR_WHITE);

		// Top panel

		JPanel pnlTop = new JPanel(new GridBagLayout());
		pnlTop.setBackground(COLOR_WHITE);

		pnlTop.add(lblMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
		// The top cell spans all three columns, so the logo centres over the side spacers and the
		// form.
		pnlMain.add(pnlTop, new GridBagConstraints(0, 0, 3, 1, 0.30, 0.30, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		// Left panel

		JPanel pnlLeft = new JPanel();
		pnlLeft.setBackground(COLOR_WHITE);
		// Side spacers shrink from 0.25 to 0.1 weight when the agreement is shown, leaving more
		// width to the centre column.
		pnlMain.add(pnlLeft, new GridBagConstraints(0, 1, 1, 1, (isRSAOn ? 0.1 : 0.25), 0.30, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Right panel

		JPanel pnlRight = new JPanel();
		pnlRight.setBackground(COLOR_WHITE);
		pnlMain.add(pnlRight, new GridBagConstraints(2, 1, 1, 1, (isRSAOn ? 0.1 : 0.25), 0.30, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Bottom panel

		JPanel pnlBottom = new JPanel();
		pnlBottom.setBackground(COLOR_WHITE);
		pnlMain.add(pnlBottom, new GridBagConstraints(0, 2, 3, 1, 0.30, 0.30, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		lblStatus = new JLabel(resource.getString("lbl_login_status"));

		taStatus = new JTextArea("");
		taStatus.putClientProperty("help_page", "login.html#status");
		taStatus.setEditable(false);
		taStatus.setBorder(null);

		// Status height depends on the screen: 3 rows at 800x600 or less, 8 rows at 1024x768 or
		// more. A 1280x720 screen meets neither test and keeps the default rows.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (screenSize.getWidth() <= 800 && screenSize.getHeight() <= 600) {
			taStatus.setRows(3);
		}

		if (screenSize.getWidth() >= 1024 && screenSize.getHeight() >= 768) {
			taStatus.setRows(8);
		}
		taStatus.setLineWrap(true);
		taStatus.setWrapStyleWord(true);

		jspStatusText = new JScrollPane(taStatus);
		jspStatusText.setAutoscrolls(true);
		jspStatusText.setBackground(COLOR_WHITE);
		jspStatusText.setPreferredSize(new Dimension(100, 100));
		jspStatusText.setMinimumSize(new Dimension(10, 10));
		// The status scroll pane takes the titled border's inner border, which carries no title
		// text.
		jspStatusText.setBorder(tbLogin.getBorder());
		tbLogin.setTitleFont(ctx.getDefaultConstantFont());

		pnlInternal = new JPanel(new GridBagLayout());
		pnlInternal.setBackground(COLOR_WHITE);

		// The titled border frames the form only when there is no agreement panel.
		if (!isRSAOn) {
			pnlInternal.setBorder(tbLogin);
		}

		// Layout internal panel components from pnlInternal...;
		layoutComponents();

		JScrollPane jspMain = new JScrollPane(pnlMain);
		jspMain.setAutoscrolls(true);
		jspMain.setBackground(COLOR_WHITE);
		jspMain.setPreferredSize(new Dimension(100, 100));
		add(jspMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Transferes TAB and Shift-TAB;
		setFocusCycleRoot(true);
		// The policy is built after layoutComponents has run, so the agreement checkbox added
		// there is already in the list.
		containerFocusTraversalPolicy = new EnabledFieldsFocusTraversalPolicy(lstComponents);
		setFocusTraversalPolicy(containerFocusTraversalPolicy);

	}

	/**
	 * Expects a fresh, empty pnlInternal. It places the login form in column 1 and the status area
	 * under it. The agreement widgets go in column 0 when isRSAOn is true; otherwise spacer panels
	 * fill columns 0 and 2.
	 */
	protected void layoutComponents() {

		int row = 0;

		pnlLoginForm = new JPanel(new GridBagLayout());
		pnlLoginForm.setBackground(COLOR_WHITE);

		pnlLoginForm.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		pnlLoginForm.add(tfUser, new GridBagConstraints(0, 2, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		pnlLoginForm.add(lblPass, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
		pnlLoginForm.add(pfPass, new GridBagConstraints(0, 4, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		pnlLoginForm.add(pnlButtons, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 25, 4, 0), 0, 0));

		// Caps-lock strip on row 0 across three columns, then the form at row 1 spanning five
		// rows. row then jumps to 6, so the status label lands on row 6 and the status text on row
		// 7.
		pnlInternal.add(pnlCapsLock, new GridBagConstraints(0, row++, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

		pnlInternal.add(pnlLoginForm, new GridBagConstraints(1, row++, 1, 5, 0.4, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 50, 4, 50), 0, 0));

		row = 6;

		pnlInternal.add(lblStatus, new GridBagConstraints(1, row++, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 25, 0, 25), 0, 0));

		// The status column narrows to weight 0.1 beside the agreement, against 0.4 without it.
		pnlInternal.add(jspStatusText, new GridBagConstraints(1, row++, 1, 1, (isRSAOn ? 0.1 : 0.4), 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 25, 0, 25),
				0, 0));

		if (isRSAOn) {
			// Created anew on every layout and appended last to lstComponents, after the buttons.
			chkRSA = new JCheckBox(resource.getString("chk_login_rsa_accept"));
			chkRSA.putClientProperty("help_page", "login.html#acceptRSA");
			chkRSA.setActionCommand(CMD_RSA);
			chkRSA.setBackground(COLOR_WHITE);
			lstComponents.add(chkRSA);
			lblAcceptAgreement = new TelmezoHTMLMultilineLabel(resource.getString("lbl_login_must_accept"));

			lblRSA = new JLabel(resource.getString("lbl_login_rsa"));

			taRSA = new JEditorPane();
			taRSA.putClientProperty("help_page", "login.html#rsaMessage");
			taRSA.setContentType("text/html");
			taRSA.setBackground(COLOR_WHITE);
			taRSA.setBorder(tbLogin.getBorder());
			taRSA.setEditable(false);
			taRSA.setAutoscrolls(true);
			taRSA.addHyperlinkListener(new CustomHyperlinkListener(ctx));

			// Focus given to the agreement text is passed straight to the checkbox, so the
			// read-only text never holds focus.
			addFocusListener();

			jspRSAText = new JScrollPane(taRSA);
			jspRSAText.setBackground(COLOR_WHITE);
			jspRSAText.setPreferredSize(new Dimension(100, 100));
			jspRSAText.setMinimumSize(new Dimension(10, 10));
			jspRSAText.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jspRSAText.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// The border moves from the editor to its scroll pane, so only one border is drawn.
			jspRSAText.setBorder(taRSA.getBorder());
			taRSA.setBorder(null);

			String fontTags = new String();
			// Text before the first ";\">" is kept verbatim, and only the rest has newlines, tabs
			// and spaces turned into HTML entities. For `<font style="x;">a b`, the space inside
			// the tag survives while the space in "a b" becomes &#160;. A match at index 0, or no
			// match at all, converts the whole string.
			int index = htmlRSA.indexOf(";\">");

			if (index > 0) {
				fontTags = htmlRSA.substring(0, index);
				taRSA.setText(fontTags + htmlRSA.substring(index).replaceAll("\\n", "<br>").replaceAll("\\t", "&#09;").replaceAll(" ", "&#160;"));
			} else {
				taRSA.setText(htmlRSA.replaceAll("\\n", "<br>").replaceAll("\\t", "&#09;").replaceAll(" ", "&#160;"));
			}

			// Selecting enables user, password and login together and focuses the user field;
			// deselecting disables all three.
			chkRSA.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					btnLogin.setEnabled(ie.getStateChange() == ItemEvent.SELECTED);
					pfPass.setEnabled(ie.getStateChange() == ItemEvent.SELECTED);
					tfUser.setEnabled(ie.getStateChange() == ItemEvent.SELECTED);

					if (tfUser.isEnabled()) {
						tfUser.grabFocus();
					}
				}
			});

			// Agreement widgets stack in column 0: heading label row 1, caption row 2, text rows 3
			// to 8, checkbox row 9.
			pnlInternal.add(lblAcceptAgreement, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(30, 25, 4, 25), 0, 0));

			pnlInternal.add(lblRSA, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 25, 4, 25), 0, 0));

			pnlInternal
					.add(jspRSAText, new GridBagConstraints(0, 3, 1, 6, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 25, 0, 25), 0, 0));

			pnlInternal.add(chkRSA, new GridBagConstraints(0, 9, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 25, 10, 25), 0, 0));
		} else {
			// Without the agreement, equal-weight spacers on both sides centre the form.
			pnlInternal.add(pnlInternalLeft, new GridBagConstraints(0, 1, 1, 7, 0.30, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
			pnlInternal.add(pnlInternalRight, new GridBagConstraints(2, 1, 1, 7, 0.30, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
		}

		JLabel lblRequiredFld = new JLabel(resource.getString("lbl_indicates_required_fields"));
		// Row 9 is fixed, below the status text on row 7 in both layouts.
		pnlInternal.add(lblRequiredFld, new GridBagConstraints(1, 9, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 30, 0), 0, 0));

		pnlMain.add(pnlInternal, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.4, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Must be called each time the pane is shown. It also makes btnLogin the root pane's default
	 * button, which requires ctx.getOptionComponent() to be a RootPaneContainer.
	 */
	public void showPane() {
		paneShows++;

		if (paneShows > 1) {
			initSecondaryComponents();
		}

		// With the agreement on, the fields start disabled and focus goes to the checkbox until it
		// is ticked.
		if (isRSAOn) {
			taStatus.setCaretPosition(0);
			taRSA.setCaretPosition(0);
			tfUser.setEnabled(false);
			pfPass.setEnabled(false);
			btnLogin.setEnabled(false);
			chkRSA.requestFocusInWindow();
		} else {
			tfUser.grabFocus();
			tfUser.setEnabled(true);
			pfPass.setEnabled(true);
			btnLogin.setEnabled(true);
		}

		// Both fields are emptied and Clear disabled on every display, whichever mode is active.
		tfUser.setText("");
		tfUser.setCaretPosition(0);
		pfPass.setText("");
		pfPass.setCaretPosition(0);
		btnClear.setEnabled(false);
		((RootPaneContainer) ctx.getOptionComponent()).getRootPane().setDefaultButton(btnLogin);
	}

	private void addFocusListener() {
		taRSA.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				chkRSA.grabFocus();
			}
		});
	}

	/**
	 * With true, only tfUser gets a listener; with false, both fields do. Any key press enables
	 * the Clear button.
	 */
	private void addKeyListener(boolean onlyInUsernameField) {
		if (onlyInUsernameField) {
			tfUser.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					btnClear.setEnabled(true);
				}
			});
		} else {

			tfUser.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					btnClear.setEnabled(true);
				}
			});

			pfPass.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					btnClear.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Re-runs initSettings, drops the old pnlInternal, replaces tfUser, rebuilds the focus list
	 * and lays everything out again. pfPass and the buttons are reused and keep their listeners.
	 */
	@SuppressWarnings("unchecked")
	public void initSecondaryComponents() {
		initSettings();
		if (icon != null) {
			setBanner(icon);
		}

		pnlMain.remove(pnlInternal);

		tbLogin.setTitleFont(ctx.getDefaultConstantFont());
		lblCapsLockWarn.setFont(lblCapsLockWarn.getFont().deriveFont(Font.BOLD, 14f));

		pnlInternal = new JPanel(new GridBagLayout());

		if (!isRSAOn) {
			pnlInternal.setBorder(tbLogin);
		}

		pnlInternal.setBackground(COLOR_WHITE);

		// The old field always sits at index 0, so the new field takes the first slot again. It is
		// read before clear() empties the list.
		int indexOfTfUsers = lstComponents.indexOf(tfUser);

		tfUser = new LimitedLengthTextField(64);
		tfUser.setColumns(20);
		tfUser.putClientProperty("help_page", "login.html#userName");
		tfUser.setCapsLockWarningComponent(lblCapsLockWarn);

		lstComponents.clear();

		if (indexOfTfUsers != -1) {
			lstComponents.add(indexOfTfUsers, tfUser);
		}

		lstComponents.add(pfPass);
		lstComponents.add(btnLogin);
		lstComponents.add(btnClear);

		// Only the new tfUser needs a listener, since pfPass keeps the one added during
		// initComponents.
		addKeyListener(true);

		layoutComponents();

		// Components were swapped in a live container, so revalidate and repaint make the new
		// layout appear.
		revalidate();
		repaint();
	}

	/**
	 * Sends focus to the first control the user can act on in the current mode.
	 */
	public void grabFocusDelegeted() {
		if (isRSAOn) {
			chkRSA.requestFocusInWindow();
		} else {
			tfUser.requestFocusInWindow();
		}
	}

	public void setBanner(ImageIcon clientBanner) {
		lblMain.setIcon(clientBanner);
	}

	/**
	 * Sets the text directly, without the newline and space conversion that layoutComponents
	 * applies to htmlRSA.
	 */
	public void setRSA(String serviceAgreement) {
		taRSA.setText(serviceAgreement);
	}

	/**
	 * Moving the caret to the document end makes the scroll pane follow the newest line.
	 */
	public void appendStatus(String status) {
		btnClear.setEnabled(true);
		taStatus.append(status + "\n");
		taStatus.setCaretPosition(taStatus.getDocument().getLength());
	}

	/**
	 * Login is disabled first, and each validation failure re-enables it before returning. Login
	 * is a plain inner class, so start() runs within this call.
	 */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();

		if (cmd.equals(CMD_RSA)) {
			if (chkRSA.isSelected()) {
				btnLogin.setEnabled(true);
			} else {
				btnLogin.setEnabled(false);
			}
		}

		if (cmd.equals(CMD_LOGIN)) {
			btnLogin.setEnabled(false);
			String user = tfUser.getText();
			if ((user == null) || (user.trim().length() == 0)) {
				appendStatus(resource.getString("msg_err_empty_username"));
				btnLogin.setEnabled(true);
				return;
			}
			char[] pass = pfPass.getPassword();
			if (pass == null) {
				appendStatus(resource.getString("msg_err_empty_password"));
				btnLogin.setEnabled(true);
				return;
			}
			String strPass = new String(pass);

			// Whitespace-only passwords are rejected: "   " trims to length 0.
			if ((strPass == null) || (strPass.trim().length() == 0)) {
				appendStatus(resource.getString("msg_err_empty_password"));
				btnLogin.setEnabled(true);
				return;
			}

			login = new Login();
			login.start();

		} else if (cmd.equals(CMD_CLEAR)) {
			tfUser.setText("");
			pfPass.setText("");
			taStatus.setText(resource.getString("msg_clear_logs"));
			taStatus.append("\n");
			btnClear.setEnabled(false);
		}
	}

	public String getChangePasswordCause() {
		return changePasswordCause;
	}

	public void setChangePasswordCause(String changePasswordCause) {
		this.changePasswordCause = changePasswordCause;
	}

	/**
	 * Runs one login attempt and carries the server time zone it applies.
	 */
	private class Login {

		CancelOperationIndicator cancelIndicator = new CancelOperationIndicator();

		private TimeZone serverTimeZone;

		public void interrupt() {

			if (cancelIndicator.isCancelable()) {

			}

		}

		/**
		 * Authenticates, branches on the result code, then applies the session settings and shows
		 * the main pane. Every failure path re-enables btnLogin and returns early.
		 */
		public void start() {

			appendStatus(resource.getString("prg_attempting_login"));
			appendStatus(resource.getString("prg_authenticating"));

			// Credentials are read from the fields at this moment, not from the values checked in
			// actionPerformed.
			LoginResult lognResult = ctx.getAccess().login(ctx.getHost(), ctx.getPort(), ctx.useSSL(), tfUser.getText(), new String(pfPass.getPassword()), ctx.getLocale(), ctx.dotnetSupport());

			// A null result disconnects, clears and re-enables the fields, and adds no status
			// line.
			if (lognResult == null) {
				ctx.getAccess().disconnect();
				pfPass.setEnabled(true);
				tfUser.setEnabled(true);
				pfPass.setText("");
				tfUser.setText("");
				btnLogin.setEnabled(true);
				return;
			}

			cancelIndicator.setCancelable(false);

			final UserContext userContext = new UserContext();

			int result = lognResult.getResult();
			// Reset on every attempt so a cause from an earlier login cannot carry over.
			changePasswordCause = "CHANGE_PASS_NOT_REQUIRED";
			// Hard failures return early. Password-change results fall through to the session
			// setup with the user flagged as having no permissions and changePasswordCause set.
			if (result != LoginResult.LOGIN_SUCCESS) {
				if (result == LoginResult.LOGIN_FAILED_WRONG_PASS) {
					appendStatus(resource.getString("msg_err_wrong_user_pass"));
					btnLogin.setEnabled(true);
					return;
				} else if (result == LoginResult.LOGIN_FAILED_WITH_MESSAGE) {
					appendStatus(ctx.getAccess().getServerLoginFailedMessage(ctx));
					btnLogin.setEnabled(true);
					return;
				} else if (result == LoginResult.CONNECTION_FAILED) {
					String message = ctx.getAccess().getLastErrorMessage();
					// A null message or "CMD_DISCONNECTED_STRING" shows the refused text, and
					// "DISCONNECT_OLD_VERSION" shows the dropped text. Any other message is shown
					// as given.
					if ((message == null) || (message.equals("CMD_DISCONNECTED_STRING"))) {
						message = resource.getString("msg_err_conn_refused");
					} else if (message.equals("DISCONNECT_OLD_VERSION")) {
						message = resource.getString("msg_err_conn_droped");
					}

					appendStatus(message);
					btnLogin.setEnabled(true);
					return;
				} else if (result == LoginResult.LOGIN_SUCCESS_CHANGE_PASS) {
					userContext.setUserLoggedWithNoPermissions(true);
					changePasswordCause = "CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE";
					appendStatus(resource.getString("prg_authentication_successful"));
				} else if (result == 6) {
					userContext.setUserLoggedWithNoPermissions(true);
					changePasswordCause = "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
					appendStatus(resource.getString("prg_authentication_successful"));
				} else if (result == LoginResult.LOGIN_FAILED_CAUSE_MINMAX_LENGTH_CHANGE) {
					userContext.setUserLoggedWithNoPermissions(true);
					changePasswordCause = "CHANGE_PASS_CAUSE_MINMAX_LENGTH_CHANGE";
					appendStatus(resource.getString("prg_authentication_successful"));
				} else if (result == LoginResult.LOGIN_SUCCESS_CHANGE_PASS_STRONG_PASS_TURNED_ON) {
					userContext.setUserLoggedWithNoPermissions(true);
					changePasswordCause = "CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON";
					appendStatus(resource.getString("prg_authentication_successful"));
				} else if (result == LoginResult.LOGIN_SUCCESS_AD_USER_SYNCH_NEEDED) {
					appendStatus(resource.getString("synch_user_ad"));

					pfPass.setEnabled(false);
					tfUser.setEnabled(false);

					{

						DialogCreator dialogCreator = new DialogCreator();
						dialogCreator.run();

						if (!dialogCreator.getDialog().isSynchSuccessful()) {
							OptionPaneUtils.showErrorMessage(ctx, resource.getString("msg_err_synch_failed"));
							appendStatus(resource.getString("status_synch_failed"));
							pfPass.setEnabled(true);
							tfUser.setEnabled(true);
							btnLogin.setEnabled(true);
							return;
						} else {
							appendStatus(resource.getString("status_synch_successful"));
							appendStatus(resource.getString("status_re_authenticating"));

							// After a successful sync the same credentials are sent again. Only
							// LOGIN_SUCCESS continues, and that path does not flag the user as
							// having no permissions.
							lognResult = ctx.getAccess().login(ctx.getHost(), ctx.getPort(), ctx.useSSL(), tfUser.getText(), new String(pfPass.getPassword()), ctx.getLocale(), ctx.dotnetSupport());

							if (lognResult == null || lognResult.getResult() != LoginResult.LOGIN_SUCCESS) {
								if (lognResult != null && lognResult.getResult() == LoginResult.LOGIN_FAILED_WITH_MESSAGE) {
									appendStatus(ctx.getAccess().getServerLoginFailedMessage(ctx));
								} else {
									appendStatus(resource.getString("prg_login_failed"));
								}
								pfPass.setEnabled(true);
								tfUser.setEnabled(true);
								btnLogin.setEnabled(true);
								return;
							}

							appendStatus(resource.getString("prg_authentication_successful"));
							pfPass.setEnabled(true);
							tfUser.setEnabled(true);
						}
					}
				} else {
					String txt = ctx.getAccess().getLastErrorMessage();
					String descr = ctx.getAccess().getLastErrorThrowable();

					// A null text becomes the refused message; "CMD_DISCONNECTED_STRING" swaps in
					// both the terminated text and its details.
					if (txt == null) {
						txt = resource.getString("msg_err_conn_refused");
					} else if (txt.equals("CMD_DISCONNECTED_STRING")) {
						txt = resource.getString("msg_err_conn_terminated");
						descr = resource.getString("msg_err_conn_terminated_details");
					}

					appendStatus(txt + " " + descr);
					btnLogin.setEnabled(true);
					return;
				}
			} else {
				appendStatus(resource.getString("prg_authentication_successful"));
			}

			// After authentication, the last error message and throwable act as version
			// information: the throwable chooses the case and the message holds the server
			// version.
			String message = ctx.getAccess().getLastErrorMessage();

			if (message != null) {
				String throwable = ctx.getAccess().getLastErrorThrowable();

				if (throwable.equals("DISCONNECT_DEVELOPMENT_VERSION")) {
					ctx.getLog().logExec("log_application_development");
				} else if (throwable.equals("DISCONNECT_WRONG_VERSION")) {
					String clientVersion = ctx.getLocalVersion();
					String serverVersion = message;
					// Compares dotted parts up to the shorter length. Client 5.2.1 against server
					// 5.3 differs at the second part and warns; 5.2 against 5.2.7 matches on both
					// parts and does not.
					String[] clientVersionParts = clientVersion.split("\\.");
					String[] serverVersionParts = serverVersion.split("\\.");
					boolean warning = false;
					for (int i = 0; i < clientVersionParts.length && i < serverVersionParts.length; i++) {
						if (!clientVersionParts[i].equals(serverVersionParts[i])) {
							warning = true;
							break;
						}
					}

					if (warning) {
						OptionPaneUtils.showErrorMessageByKey(ctx, "msg_application_version_wrong", new Object[] { clientVersion, serverVersion });
					}
				} else if (throwable.equals("DISCONNECT_OLD_VERSION")) {
					// For an old version only a status line is appended, and the login continues.
					appendStatus(resource.getString("prg_login_failed") + resource.getMessage("msg_application_version_old", new Object[] { ctx.getLocalVersion() }));
				}
			}

			if (ctx.getAccess().getLoginSession().isLimitedMode()) {
				OptionPaneUtils.showWarningMessage(CommandCenterLoginPane.this, ctx, resource.getString("msg_command_center_is_in_limited_mode"));
			}

			if (ctx.getAccess().getLoginSession().isCountdownMode()) {
				String m = ctx.getAccess().getLoginSession().getCountDownMessage();
				OptionPaneUtils.showWarningMessage(CommandCenterLoginPane.this, ctx, m);
			}

			if (lognResult.isInMaintenanceMode()) {
				OptionPaneUtils.showWarningMessage(CommandCenterLoginPane.this, ctx, resource.getString("msg_command_center_is_in_maintenance_mode"));
			}

			if (lognResult.isBackupNodeJoining()) {
				if (lognResult.getWarningMessage() != null) {
					OptionPaneUtils.showInfoMessage(ctx, lognResult.getWarningMessage());
				}
			}

			// The eventer is cleared before ctx is registered, so listeners from an earlier
			// session are dropped.
			ctx.getAccess().clearEventer();
			ctx.getAccess().addEventerListener(ctx);

			// Reported AD module name problems also flag the user as having no permissions, unless
			// a password-change case already did.
			if ((ctx.getAccess().getLoginSession().getIncorrectADModulesNames() != null) && (!userContext.isUserLoggedWithNoPermissions())) {
				userContext.setUserLoggedWithNoPermissions(true);
			}

			ctx.getAccess().setPermissions(ctx.getAccess().getLoginSession().getCommandPermissions());
			userContext.setCommandGroups(ctx.getAccess().getLoginSession().getCommandGroups());

			ctx.setUserContext(userContext);

			Locale defaultLocale = Locale.getDefault();

			String userLocaleSettings = null;

			// Traditional Chinese keeps the full locale string, since its language code alone
			// would match Simplified Chinese; any other locale saves only its language, so en_US
			// becomes "en".
			if (defaultLocale.equals(Locale.TRADITIONAL_CHINESE)) {
				userLocaleSettings = defaultLocale.toString();
			} else {
				userLocaleSettings = defaultLocale.getLanguage();
			}
			Map userSettings = new HashMap();
			userSettings.put("userLocale", userLocaleSettings);
			ctx.getAccess().getUserAccess().saveUserSettings(userSettings, false);

			// Stop any running pending-task countdown before checking for a scheduled task;
			ctx.getMainPane().stopPendingTaskTimer();

			long interval = lognResult.getIntervalToChangeModeTask();
			ChangeCCModeCommand scheduledCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();

			// The scheduled command type picks the message key and operation number passed on.
			// With no matching command, no timer starts.
			if (scheduledCommand instanceof EnterMaintenanceModeCommand) {
				processPendingTask(scheduledCommand, interval, "stm_enter_maintenance_mode", 2);

			} else if (scheduledCommand instanceof RebuildClusterCommand) {
				processPendingTask(scheduledCommand, interval, "stm_rebuild_cluster_countdown", 6);

			} else if (scheduledCommand instanceof ShutdownCCMachineCommand) {
				processPendingTask(scheduledCommand, interval, "stm_shutdown_command_center", 1);

			} else if (scheduledCommand instanceof RebootCCMachineCommand) {
				processPendingTask(scheduledCommand, interval, "stm_restart_command_center", 5);
			} else if (scheduledCommand instanceof ResetCommandCenterCommand) {
				processPendingTask(scheduledCommand, interval, "stm_reset_command_center", 3);
			} else if (scheduledCommand instanceof RestoreCommandCenterCommand) {
				processPendingTask(scheduledCommand, interval, "stm_restore_countdown_command_center", 4);
			}

			serverTimeZone = ctx.getAccess().getLoginSession().getServerTimeZone();
			// This changes the default zone for the whole client JVM, so later date formatting
			// uses server time.
			TimeZone.setDefault(serverTimeZone);

			CommandCenterMenu holder = ctx.getMenu();

			appendStatus(resource.getString("prg_login_successful"));
			holder.update();

			Integer timer = ctx.getAccess().getLoginSession().getInactivityTimeout();

			ctx.getAccess().setInactivityTimeOutEnabled(true);
			// The session timeout is multiplied by 1000, so 300 becomes 300000 ms.
			ctx.getAccess().setInactivityTimeOut(timer.longValue() * 1000);

			ClusterNetworkEntryPoints backupEntryPoints = ctx.getAccess().getLoginSession().getBackupEntryPoints();
			ctx.getAccess().setBackupEntryPoints(backupEntryPoints);

			// The missing-NIC check runs only after the main pane is visible, and its error dialog
			// is parented to the option component.
			ctx.showMainPane();

			String smsg = ctx.getAccess().missingVNICs();
			if (smsg != null) {
				String serr = resource.getMessage("msg_vappliance_nic_missing", new String[] { smsg });

				JOptionPane.showMessageDialog(ctx.getOptionComponent(), serr, resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			}

			// Unticking fires the item listener, which disables user, password and login, so the
			// agreement must be accepted again. The next line re-enables only the login button.
			if (isRSAOn) {
				chkRSA.setSelected(false);
			}

			btnLogin.setEnabled(true);
		}

		/**
		 * interval is in milliseconds. For 125000, intervalSeconds is 125, minutes 2 and seconds
		 * 5, so the text is "2:05"; 600000 gives "10:00" because the single-digit 0 is padded.
		 */
		private void processPendingTask(ChangeCCModeCommand scheduledCommand, long interval, String strPendingTaskMessage, int operation) {

			long intervalSeconds = interval / 1000;

			long minutes = interval / 60 / 1000;
			long seconds = (interval % 60000) / 1000;
			String strRemainingTime = minutes + ":" + ((seconds + "").length() == 1 ? ("0" + seconds) : seconds + "");

			// The countdown starts before the warning dialog, so it keeps running while the dialog
			// is open.
			ctx.getMainPane().startPendingTaskTimer(intervalSeconds, resource.getString(strPendingTaskMessage), operation,
					scheduledCommand.getBroadcastMessage(), scheduledCommand.getInitialInterval());

			JOptionPane.showMessageDialog(ctx.getMainPane(), resource.getMessage(strPendingTaskMessage, new Object[] { strRemainingTime }), resource.getString("msg_warning"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Shows the sync progress dialog when run is called and keeps it for getDialog, which returns
	 * null before run.
	 */
	private class DialogCreator implements Runnable {

		private SynchProgressBarDialog dialog;

		public void run() {
			dialog = new SynchProgressBarDialog(ctx);
			dialog.setVisible(true);
			// The dialog is hidden once setVisible(true) returns.
			dialog.setVisible(false);
		}

		public SynchProgressBarDialog getDialog() {
			return dialog;
		}
	}

	/**
	 * Static, so it changes the text for all instances; the next layoutComponents with isRSAOn
	 * true uses it.
	 */
	public void setHtmlRSA(String rsaMessage) {
		htmlRSA = rsaMessage;
	}

	/**
	 * initSettings reassigns icon on its next run, so a value set here survives only if the server
	 * fetch throws.
	 */
	public void setIcon(ImageIcon newIcon) {
		icon = newIcon;
	}
}
