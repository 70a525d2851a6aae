/*
 * Shows a logo and a three-step login progress bar. Each showPane call resets the bar and starts a
 * new background thread running Loader. Loader logs in with the stored session ID if there is one,
 * or else with the username and password, then branches on the LoginResult code. On success it
 * reports version notes and warnings, then registers the event listener and sets permissions and
 * command groups. It then starts a countdown for any scheduled mode-change command, applies the
 * server time zone, waits for the menu to load, configures the inactivity timeout and backup entry
 * points, and shows the main pane. Every case of the switch ends with setProgressing(false), which
 * returns the bar to 0.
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
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.ErrorDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This pane shows the login progress on a progress bar.
 * If the login fails the progress bar is reset to 0.
 */
public class CommandCenterLoginWithSessionIDPane extends JPanel {

	private static final long serialVersionUID = 0L;

	/**
	 * Shared context supplying host, port, SSL flag, credentials, access layer and resources; read
	 * both on construction and later from the Loader thread.
	 */
	private CCContext ctx;
	private CCResourceBundle resource;

	private JLabel lblMain;

	/**
	 * Range is 0 to 3: value 1 after the event listener is added, 2 after permissions are set, 3
	 * once the menu has loaded.
	 */
	private JProgressBar loadProgress;


	/**
	 * The constructor which inits the info
	 * @param ctx globals
	 */
	public CommandCenterLoginWithSessionIDPane(CCContext ctx) {
		// Must be assigned before initComponents, which reads the host, port and SSL flag from it
		// to build the logo URL.
		this.ctx = ctx;
		resource = ctx.getResourceBundle();

		initComponents();
	}

	/**
	 * Sets up the pane
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());

		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new GridBagLayout());

		ImageIcon icon = new ImageIcon();

		String ssl = "";
		if (ctx.useSSL()) {
			ssl = "https://";
		} else {
			ssl = "http://";
		}

		String urlLogo = ssl + ctx.getHost() + ":" + ctx.getPort() + "/CommandCenterWeb/getRSAMessage.do?resource=logo";

		// The bundled logo is used both when the URL lookup returns null and when it throws, so
		// the label always gets an icon from one of the two sources.
		try {
			icon = ctx.getImageIconURL(urlLogo);

			if (icon == null) {

				icon = ctx.getImageIcon("cydavikLogo.gif");
			}

		} catch (Exception e) {

			icon = ctx.getImageIcon("cydavikLogo.gif");
		}

		lblMain = new JLabel(icon, SwingConstants.CENTER);
		pnlMain.add(lblMain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// The maximum of 3 matches the three progress steps set by Loader on a successful login.
		loadProgress = new JProgressBar(JProgressBar.HORIZONTAL, 0, 3);
		loadProgress.putClientProperty("help_page", "login.html#progress");
		loadProgress.setPreferredSize(new Dimension(300, 20));
		loadProgress.setStringPainted(true);
		loadProgress.setString(resource.getString("prg_connecting"));
		pnlMain.add(loadProgress, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(100, 100, 100, 100), 0, 0));

		// Wrapping in a scroll pane keeps the logo and the bar, with its 100-pixel insets,
		// reachable when the window is smaller than the content.
		JScrollPane jspMain = new JScrollPane(pnlMain);
		jspMain.setAutoscrolls(true);
		add(jspMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * This triggers the progress bar to come up and
	 * start the login process in the background thread
	 */
	public void showPane() {
		// reset progress bar
		loadProgress.setValue(0);
		// Resetting here, before the thread starts, means a repeated showPane after a failed
		// attempt starts again from "connecting".
		loadProgress.setString(resource.getString("prg_connecting"));
		ctx.getHistory().reset();

		// The login network call runs on its own thread, so the caller, typically the event
		// thread, is not blocked while it waits for the server.
		new Thread(new Loader(), "Command Center Login With SessionID Thread").start();
	}

	/**
	 * perform the actual login work in the thread
	 */
	private class Loader implements Runnable {
		/**
		 * Kept as a field so that the Runnable posted to the event thread can read the zone after
		 * this method has moved on.
		 */
		private TimeZone serverTimeZone;

		@Override
		public void run() {
			// With true this call changes nothing; only false resets the bar.
			setProgressing(true);
			loadProgress.setString(resource.getString("prg_connecting"));
			loadProgress.repaint();
			LoginResult loginResult;

			// A non-null session ID selects session login; otherwise the username and password are
			// sent.
			if(ctx.getSessionID() != null) {
				loginResult = ctx.getAccess().loginWithSessionID(ctx.getHost(), ctx.getPort(), ctx.useSSL(), ctx.getSessionID(), ctx.getLocale(), ctx.dotnetSupport());
			}else{
		        loginResult = ctx.getAccess().login(ctx.getHost(), ctx.getPort(), ctx.useSSL(), ctx.getUsername(), ctx.getPassword(), ctx.getLocale(), ctx.dotnetSupport());
			}

			UserContext userContext = new UserContext();

			switch (loginResult.getResult()) {
				case LoginResult.LOGIN_SUCCESS:
					// On success a non-null last error message carries a version note, and the
					// throwable string says which kind; for a wrong version the message holds the
					// server's version.
					String message = ctx.getAccess().getLastErrorMessage();

					if(message != null) {
						String throwable = ctx.getAccess().getLastErrorThrowable();

						if (throwable.equals("DISCONNECT_DEVELOPMENT_VERSION")) {
							ctx.getLog().logExec("log_application_development");
						}else if (throwable.equals("DISCONNECT_WRONG_VERSION")) {
							String clientVersion = ctx.getLocalVersion();
							String serverVersion = message;

							// Versions are split on literal dots and compared part by part up to
							// the shorter length: "5.2.1" against "5.2" matches, while "5.3.0"
							// against "5.2.9" differs at the second part and shows the warning.
							String[] clientVersionParts = clientVersion.split("\\.");
							String[] serverVersionParts = serverVersion.split("\\.");

							boolean warning = false;
							for (int i = 0; i < clientVersionParts.length && i < serverVersionParts.length; i++) {
								if ( ! clientVersionParts[i].equals(serverVersionParts[i])) {
									warning = true;
									break;
								}
							}

							if (warning) {
								OptionPaneUtils.showErrorMessageByKey(ctx, "msg_application_version_wrong", new Object[] {clientVersion, serverVersion});
							}
						}else if(throwable.equals("DISCONNECT_OLD_VERSION")){
							OptionPaneUtils.showErrorMessageByKey(ctx, "msg_application_version_old",new Object[] {ctx.getLocalVersion()});
						}
					}

					// Check to see if we need to show the warning
					if (loginResult.getWarningMessage() != null) {
						OptionPaneUtils.showInfoMessage(ctx, loginResult.getWarningMessage());
					}else{
						// Check the countdown mode
						if(ctx.getAccess().getLoginSession().isCountdownMode()){
							// Change cc mode is already started, so show the alarm
							String m = ctx.getAccess().getLoginSession().getCountDownMessage();
							OptionPaneUtils.showWarningMessage(CommandCenterLoginWithSessionIDPane.this, ctx, m);
						}
					}

					// eventer
					ctx.getAccess().addEventerListener(ctx);
					loadProgress.setValue(1);
					loadProgress.repaint();

					// permissions
					ctx.getAccess().setPermissions(ctx.getAccess().getLoginSession().getCommandPermissions());
					loadProgress.setValue(2);
					loadProgress.repaint();

					// We are using permissions specific to Command Center
					ctx.getAccess().setPermissions(ctx.getAccess().getLoginSession().getCommandPermissions());
					userContext.setCommandGroups(ctx.getAccess().getLoginSession().getCommandGroups());

					// Update the context with user information
					ctx.setUserContext(userContext);

					// show the countdown of a scheduled mode change task
					ChangeCCModeCommand scheduledCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
					// Each scheduled command type picks its own resource text and numeric code for
					// the timer. The interval is divided by 1000 with integer division, so 90000
					// gives 90 and 1500 gives 1. A null or unmatched command starts no timer.
					if(scheduledCommand instanceof EnterMaintenanceModeCommand){
						ctx.getMainPane().startPendingTaskTimer(
								loginResult.getIntervalToChangeModeTask() / 1000,
								resource.getString("pending_maintenance"),
								2,
								scheduledCommand.getBroadcastMessage(),
								scheduledCommand.getInitialInterval());
					}
					else if(scheduledCommand instanceof RebuildClusterCommand){
						ctx.getMainPane().startPendingTaskTimer(
								loginResult.getIntervalToChangeModeTask() / 1000,
								resource.getString("stm_rebuild_cluster_countdown"),
								6,
								scheduledCommand.getBroadcastMessage(),
								scheduledCommand.getInitialInterval());
					}
					else if(scheduledCommand instanceof ShutdownCCMachineCommand){
						ctx.getMainPane().startPendingTaskTimer(
								loginResult.getIntervalToChangeModeTask() / 1000,
								resource.getString("stm_shutdown_command_center"),
								1,
								scheduledCommand.getBroadcastMessage(),
								scheduledCommand.getInitialInterval());
					}
					else if(scheduledCommand instanceof RebootCCMachineCommand){
						ctx.getMainPane().startPendingTaskTimer(loginResult.getIntervalToChangeModeTask() / 1000,
																resource.getString("stm_restart_command_center"),
																5,
																scheduledCommand.getBroadcastMessage(),
																scheduledCommand.getInitialInterval());
					}
					else if (scheduledCommand instanceof ResetCommandCenterCommand) {
						ctx.getMainPane().startPendingTaskTimer(loginResult.getIntervalToChangeModeTask() / 1000,
																resource.getString("stm_reset_command_center"),
																3,
																scheduledCommand.getBroadcastMessage(),
																scheduledCommand.getInitialInterval());
					}
					else if (scheduledCommand instanceof RestoreCommandCenterCommand) {
						ctx.getMainPane().startPendingTaskTimer(loginResult.getIntervalToChangeModeTask() / 1000,
																resource.getString("stm_restore_countdown_command_center"),
																4,
																scheduledCommand.getBroadcastMessage(),
																scheduledCommand.getInitialInterval());
					}

					Thread.yield();

					// use the server's time zone as default, set on the Swing thread
					serverTimeZone = ctx.getAccess().getLoginSession().getServerTimeZone();
					// The default zone is changed through invokeLater, and only when this code
					// runs off the event dispatch thread.
					if(!SwingUtilities.isEventDispatchThread()){
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								TimeZone.setDefault(serverTimeZone);
							}
						});
					}

					// wait for the menu to finish loading
					CommandCenterMenu holder = ctx.getMenu();
					// Blocks on the menu's monitor until it reports loaded; the check runs once,
					// so a single notify or an interrupt lets login continue.
					synchronized (holder) {
						if (holder.isLoaded() == false) {
							try {
								holder.wait();
							} catch (InterruptedException e) {
							}
						}
					}
					// Step 3 is reached only after the menu is loaded, so holder.update runs on a
					// loaded menu.
					loadProgress.setString(resource.getString("prg_login_successful"));
					loadProgress.setValue(3);
					loadProgress.repaint();
					holder.update();
					// check for inactivity timers
					Integer timer = ctx.getAccess().getLoginSession().getInactivityTimeout();
					ctx.getAccess().setInactivityTimeOutEnabled(true);
					// The session timeout is multiplied by 1000 before being stored, so 600
					// becomes 600000.
					ctx.getAccess().setInactivityTimeOut(timer.longValue() * 1000);

					// set node entry point for CC cluster
					ClusterNetworkEntryPoints backupEntryPoints = ctx.getAccess().getLoginSession().getBackupEntryPoints();
					// Cluster backup entry points from the session are handed to the access layer.
					ctx.getAccess().setBackupEntryPoints(backupEntryPoints);

					// The login type is overwritten only when the context has a client type;
					// otherwise the session keeps its own.
					if(ctx.getClientType() != null)
						ctx.getAccess().getLoginSession().getLoginInfo().setLoginType(ctx.getClientType());

					// The main pane is shown before the bar is reset, so the next showPane finds
					// it back at 0.
					ctx.showMainPane();
					setProgressing(false);

					break;

				// A rejected session ID shows an error and returns to the login pane.
				case LoginResult.LOGIN_FAILED_INVALID_SESSION_ID:
					OptionPaneUtils.showErrorMessage(ctx, resource.getString("msg_err_invalid_session"));
					setProgressing(false);
					ctx.showLoginPane();
					break;

				// The change-password code shows no message here and just returns to the login
				// pane.
				case LoginResult.LOGIN_SUCCESS_CHANGE_PASS:
					setProgressing(false);
					ctx.showLoginPane();
					break;

				case LoginResult.LOGIN_FAILED_WITH_MESSAGE:
					OptionPaneUtils.showErrorMessage(ctx, ctx.getAccess().getServerLoginFailedMessage(ctx));
					setProgressing(false);
					ctx.showLoginPane();
					break;

				// Null or the disconnect marker show the refused text, "DISCONNECT_OLD_VERSION"
				// shows the dropped text, and any other message is shown as is. This case does not
				// switch to the login pane.
				case LoginResult.CONNECTION_FAILED:
					// Check the message and show specific reason
					String errorMessage = ctx.getAccess().getLastErrorMessage();

					if (errorMessage != null && !errorMessage.equals("CMD_DISCONNECTED_STRING")) {
						if (errorMessage.equals("DISCONNECT_OLD_VERSION")) {
							errorMessage = resource.getString("msg_err_conn_droped");
						}
					} else {
						errorMessage = resource.getString("msg_err_conn_refused");
					}
					OptionPaneUtils.showErrorMessage(ctx, errorMessage);
					setProgressing(false);
					break;

				// Every other code, such as a wrong password, opens an error dialog with text and
				// details. Null text falls back to the refused message, and the disconnect marker
				// replaces both the text and the details with the terminated messages.
				default:
					String txt = ctx.getAccess().getLastErrorMessage();
					String descr = ctx.getAccess().getLastErrorThrowable();

					if (txt == null) {
						txt = resource.getString("msg_err_conn_refused");
					} else {
						if (txt.equals("CMD_DISCONNECTED_STRING")) {
							txt = resource.getString("msg_err_conn_terminated");
							descr = resource.getString("msg_err_conn_terminated_details");
						}
					}
					ErrorDialog errorDialog = new ErrorDialog(ctx);
					errorDialog.showErrorDialog(txt, descr);
					setProgressing(false);
			}

		}

		/**
		 * resets the progress bar when progressing stops
		 * @param prog show this progress
		 */
		private void setProgressing(boolean prog) {
			// Only a false argument resets the bar to 0 and the "connecting" text.
			boolean nprog = !prog;
			if (nprog) {
				loadProgress.setValue(0);
				loadProgress.setString(resource.getString("prg_connecting"));

			}
		}
	}
}
