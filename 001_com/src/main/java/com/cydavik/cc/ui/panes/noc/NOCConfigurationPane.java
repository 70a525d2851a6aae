/*
 * Lets the user browse stored NOC configurations in a sortable table, inspect the selected one in
 * a read-only properties panel, and add, edit, delete or launch it. The list is loaded through the
 * context's NOC access into the shared nocs list, which the table model reads on every call.
 * Selecting a row sets currentNOC and fills the fields. Each button action reads currentNOC, and
 * delete or reload clears it. After any change to nocs, fireTableDataChanged must be called so the
 * sorter and table pick up the new rows.
 */
package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CCX509TrustManager;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A pane whose UI is built in initComponents and whose data arrives through execute and
 * postExecute; currentNOC and nocs are shared by the listener, the table model and all four
 * progress actions.
 */
public class NOCConfigurationPane extends CCActionPane
{	
		public static final int LAUNCH_TIMEOUT = 15;
	private BTextField tfNOCHost;
	private BTextField tfNOCSyncronization;
	private BTextField tfIPRangeFrom;
	private BTextField tfIPRangeTo;
	private BTextField tfNOCName;
	private BTextField tfBeatInterval;
	private BTextField tfBeatFails;
	private BTextField tfNOCStatus;
	private BTextField tfNOCRelease;
	
	/**
	 * Shows rows through the sorter, so a selected view row must be mapped back with
	 * sorter.modelIndex before indexing nocs.
	 */
	private JTable tblNOCList;
	/**
	 * Backing rows for the table; null until the first load, which getRowCount treats as zero
	 * rows. Add and postExecute replace the reference, and delete removes from it.
	 */
	private List nocs;		
	/**
	 * Reads the outer nocs field on every call rather than holding its own copy, so swapping the
	 * list reference followed by fireTableDataChanged is enough to refresh.
	 */
	private NOCTableModel tblNocModel;
	
	private JPanel pnlProperties;	
	private JPanel pnlMainProperties;
	private JPanel pnlSynchProperties;
	private JPanel pnlHeartProperties;	
	private JPanel pnlButtons;

	private JButton btnAdd;
	private JButton btnEdit;
	private JButton btnDelete;		
	private JButton btnCancel;
	private JButton btnLaunch;

	/**
	 * Wraps the table model to give header-click sorting; it owns the mapping between view rows
	 * and model rows.
	 */
	private TableSorter sorter;	
	/**
	 * The configuration selected in the table, or null when nothing is selected or after a reload
	 * or delete; every action checks it before doing work.
	 */
	private NOCConfiguration currentNOC;
	
	public NOCConfigurationPane(CCContext ctx)
	{
		super(ctx);
		// The same help_page client property is set on each control below with a fragment, so
		// context help can point at the section for the focused component.
		this.putClientProperty("help_page", "nocConfiguration.html");
		// Turns off the inherited state controller for this pane; what that controller tracks is
		// defined in the superclass.
		getStateControler().setStateControllerEnabled(false);
	}

	public String getTitle()
	{
		return resource.getString("tlt_noc_configuration");
	}

	/**
	 * Builds four nested GridBag panels (main, synchronization, heartbeat, launch button) inside a
	 * properties panel that stays hidden until a row is selected, then a table panel above it and
	 * the action buttons at the bottom. The actions and the selection listener are created here,
	 * so this must run before any of them fire.
	 */
	public void initComponents()
	{
	// create buttons		
		btnAdd = new JButton(new AddNOCConfiguration(resource.getString("btn_noc_configuration_add")));
		btnAdd.putClientProperty("help_page", "nocConfiguration.html#addButton");
		btnEdit = new JButton(new EditNOCConfiguration());
		btnEdit.putClientProperty("help_page", "nocConfiguration.html#editButton");		
		btnDelete = new JButton(new DeleteNOCHeavyAction());
		btnDelete.putClientProperty("help_page", "nocConfiguration.html#deleteButton");
		btnCancel = new JButton(new HideAction(this, resource.getString("btn_noc_synchronization_close")));
		btnCancel.putClientProperty("help_page", "nocConfiguration.html#cancelButton");
		btnLaunch = new JButton(new LaunchNOCHeavyAction());
		btnLaunch.putClientProperty("help_page", "nocConfiguration.html#launchButton");

		// The launch button sits inside the properties panel, so it is only reachable while a
		// configuration is shown.
		JPanel pnlButtonsLaunch = GUIUtils.constructButtonsPane(new JButton[] {btnLaunch}, false);
		
		pnlButtons = GUIUtils.constructButtonsPane(
			new JButton[] {btnAdd, btnEdit, btnDelete, btnCancel}, false);
				
	// create properties panel				
		pnlProperties = new JPanel(new GridBagLayout());
		pnlProperties.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties")));
		// Hidden at start because no row is selected yet; UpdateNOCInfo shows it when a row is
		// chosen and hides it again when the selection becomes empty.
		pnlProperties.setVisible(false);
				
		pnlMainProperties = new JPanel();
		pnlMainProperties.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_main")));
		pnlMainProperties.setLayout(new GridBagLayout());

		pnlSynchProperties = new JPanel(new GridBagLayout());
		pnlSynchProperties.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_synchronization")));
		
		pnlHeartProperties = new JPanel(new GridBagLayout());
		pnlHeartProperties.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_heartbeat")));
	// create labels		
		JLabel lblNOCHost = new JLabel(resource.getString("lbl_noc_cc_noc_host"));
		JLabel lblNOCSyncronization = new JLabel(resource.getString("lbl_noc_cc_noc_synchronization"));
		JLabel lblIPRangeFrom = new JLabel(resource.getString("lbl_noc_cc_noc_range_from"));
		JLabel lblIPRangeTo = new JLabel(resource.getString("lbl_noc_cc_noc_range_to"));
		JLabel lblNOCName = new JLabel(resource.getString("lbl_noc_cc_noc_name"));
		JLabel lblBeatInterval = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_interval"));
		JLabel lblBeatFails = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_failed"));
		JLabel lblNOCStatus = new JLabel(resource.getString("lbl_noc_cc_noc_status"));
		JLabel lblNOCRelease = new JLabel(resource.getString("lbl_noc_cc_noc_release"));

	// create text fields		
		tfNOCHost = new BTextField();		
		tfNOCHost.putClientProperty("help_page", "nocConfiguration.html#NOCHost");
		
		tfNOCSyncronization = new BTextField();
		tfNOCSyncronization.putClientProperty("help_page", "nocConfiguration.html#NOCSyncronization");
		
		tfIPRangeFrom = new BTextField();
		tfIPRangeFrom.putClientProperty("help_page", "nocConfiguration.html#IPRangeFrom");

		tfIPRangeTo = new BTextField();
		tfIPRangeTo.putClientProperty("help_page", "nocConfiguration.html#IPRangeTo");

		tfNOCName = new BTextField();
		tfNOCName.putClientProperty("help_page", "nocConfiguration.html#NOCName");
		
		tfBeatInterval = new BTextField();
		tfBeatInterval.putClientProperty("help_page", "nocConfiguration.html#beatInterval");
		
		tfBeatFails = new BTextField();
		tfBeatFails.putClientProperty("help_page", "nocConfiguration.html#beatFails");
		
		tfNOCStatus = new BTextField();
		tfNOCStatus.putClientProperty("help_page", "nocConfiguration.html#NOCStatus");
		
		tfNOCRelease = new BTextField();
		tfNOCRelease.putClientProperty("help_page", "nocConfiguration.html#NOCRelease");
	// text fields not editable		
		tfNOCHost.setEditable(false);
		tfNOCSyncronization.setEditable(false);
		tfIPRangeFrom.setEditable(false);
		tfIPRangeTo.setEditable(false);
		tfNOCName.setEditable(false);
		tfBeatInterval.setEditable(false);
		tfBeatFails.setEditable(false);
		tfNOCStatus.setEditable(false);
		tfNOCRelease.setEditable(false);
	// add controls to main panel				
		pnlMainProperties.add(lblNOCHost,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));	
		pnlMainProperties.add(tfNOCHost,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	

		pnlMainProperties.add(lblNOCName,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		// The value fields in the right-hand column span four grid cells and take horizontal
		// weight 1.0, so they absorb extra width while the labels keep their natural size.
		pnlMainProperties.add(tfNOCName,
			new GridBagConstraints(3, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	

		pnlMainProperties.add(lblNOCRelease,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		// Release has weight 0.0 in its column, unlike host, so the host field in the same column
		// sets that column's stretch.
		pnlMainProperties.add(tfNOCRelease,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	

		pnlMainProperties.add(lblNOCStatus,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		pnlMainProperties.add(tfNOCStatus,
			new GridBagConstraints(3, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	
	// add controls to synch panel
		pnlSynchProperties.add(lblIPRangeFrom,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));	
		pnlSynchProperties.add(tfIPRangeFrom,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	
		pnlSynchProperties.add(lblIPRangeTo,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		pnlSynchProperties.add(tfIPRangeTo,
			new GridBagConstraints(3, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	

		pnlSynchProperties.add(lblNOCSyncronization,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		pnlSynchProperties.add(tfNOCSyncronization,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	
	// add controls to heartbeat panel		
		pnlHeartProperties.add(lblBeatInterval,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));	
		pnlHeartProperties.add(tfBeatInterval,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));	
		pnlHeartProperties.add(lblBeatFails,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 2, 0), 0, 0));		
		pnlHeartProperties.add(tfBeatFails,
			new GridBagConstraints(3, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(4, 0, 2, 2), 0, 0));		

		// The spacer has the largest vertical weight (2.0) and fills BOTH, so spare height
		// collects between the heartbeat panel and the launch button instead of spreading the
		// property groups apart.
		JPanel pnlSpacer = new JPanel();			
		pnlProperties.add(pnlMainProperties,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));		
		pnlProperties.add(pnlSynchProperties,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));							
		pnlProperties.add(pnlHeartProperties,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));							
		pnlProperties.add(pnlSpacer,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 2.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));							
		pnlProperties.add(pnlButtonsLaunch,
			new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));	

	// NOCs list		
		tblNocModel = new NOCTableModel();	
		// The table is built on the sorter, not the model directly, and the sorter is given the
		// header so clicks on column titles change the order.
		sorter = new TableSorter(tblNocModel);	
		tblNOCList = new CCTable(sorter);			
		sorter.setTableHeader(tblNOCList.getTableHeader());
		tblNOCList.putClientProperty("help_page", "nocConfiguration.html#nocListTable");
		// Single selection keeps currentNOC to exactly one configuration, which the edit, delete
		// and launch actions rely on.
		tblNOCList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 2 is the release column; its width is pinned to 100 pixels by setting min, max
		// and preferred widths to the same value.
		tblNOCList.getColumnModel().getColumn(2).setMinWidth(100);		
		tblNOCList.getColumnModel().getColumn(2).setMaxWidth(100);
		tblNOCList.getColumnModel().getColumn(2).setPreferredWidth(100);
	// add listener to NOC table		
		ListSelectionModel selectionModel = tblNOCList.getSelectionModel();		
		// Every selection change runs UpdateNOCInfo, which is the only place currentNOC is set
		// from the table.
		selectionModel.addListSelectionListener(new UpdateNOCInfo());
		JScrollPane jspNOCList = new JScrollPane(tblNOCList);
		// Keeps the current preferred width but fixes the preferred height of the list at 200
		// pixels.
		jspNOCList.setPreferredSize(new Dimension(
			(int)jspNOCList.getPreferredSize().getWidth(), 200));		

		JPanel pnlNocList = new JPanel(new GridBagLayout());
		pnlNocList.setBorder(BorderFactory.createTitledBorder(
			resource.getString("tlt_noc_configuration_cc_noc_list")));
		pnlNocList.add(jspNOCList,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));

		JPanel pnlContainer = new JPanel(new GridBagLayout());
		pnlContainer.add(pnlNocList,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlContainer.add(pnlProperties,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(pnlContainer,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0, 0, 0, 2), 0, 0));

		add(pnlButtons,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(2, 4, 2, 0), 0, 0));
	}

	protected String getStatusMessage()
	{
		return resource.getString("stm_noc_configuration_loading");
	}

	protected void preExecute()
	{
	}
	
	/**
	 * Fetches every NOC configuration from the server; on any exception it shows an error dialog
	 * and returns null rather than throwing.
	 */
	protected Object execute()
	{
		try
		{
			return ctx.getAccess().getNOCAccess().getAllNOCConfigurations();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(
				ctx.getOptionComponent(), resource.getString("msg_noc_get_all_error"),
				resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Always starts a fresh empty list. When the result is a Collection, its elements are copied
	 * in, the table is refreshed, the properties panel is hidden and the selection reference is
	 * cleared, since the old currentNOC may no longer match a row. A non-Collection result such as
	 * null leaves the list empty without these steps.
	 */
	protected void postExecute(Object obj)
	{
		nocs = new ArrayList();
		if ( (obj instanceof Collection) && (obj != null))
		{
			Collection lstNocs = (Collection)obj;
			Iterator grIter = lstNocs.iterator();
			while(grIter.hasNext())
			{
				// Each element is cast to NOCConfiguration, so a collection holding any other type
				// throws ClassCastException here.
				NOCConfiguration data = (NOCConfiguration)grIter.next();
				nocs.add(data);
			}
			shouldShowPanel = true;
			tblNocModel.fireTableDataChanged();
			pnlProperties.setVisible(false);			
			currentNOC = null;
		}		
		super.postExecute(obj);
	}

	public int getColumnsCount()
	{
		return 3;
	}

	public void actionPerformed(ActionEvent ae)
	{
	}	

	/**
	 * Opens the selected NOC in a browser window after confirmation. It signs on to get a launch
	 * URL, probes the NOC over HTTPS at its IP address on port 443, and stops with an error
	 * message if the probe fails. If sign-on returned no URL, it falls back to the probe URL.
	 */
	private class LaunchNOCHeavyAction	extends CCProgressAction
	{
		int opt;
		Application toDelete;

		public LaunchNOCHeavyAction()
		{
			super(NOCConfigurationPane.this.ctx, resource.getString("btn_noc_configuration_launch"));	
		}

		protected String getStatusMessage()
		{
			return resource.getString("stm_noc_configuration_launching");
		}

		/**
		 * With nothing selected only an information dialog is shown; with a selection the user
		 * must answer Yes before anything goes to the server.
		 */
		protected Object execute()
		{	
			if(currentNOC != null)
				{
					opt = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
						resource.getString("msg_noc_configuration_confirm_launch"),
						resource.getString("tlt_noc_configuration_cc_noc_launch"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				}
				else if(currentNOC == null)
				{
					JOptionPane.showMessageDialog(ctx.getOptionComponent(),							
						resource.getString("msg_noc_configuration_no_launch"),
						resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
				}
				if(opt == JOptionPane.NO_OPTION)
				{		
					return null;
				}
				else if(opt == JOptionPane.YES_OPTION && currentNOC != null)
				{					
					NOCConfigurationPK configurationPK = (NOCConfigurationPK)currentNOC.getPrimaryKey();
					// The signed-on user's name is sent with the configuration key; the NOC access
					// returns the URL to open, or null.
					String username = ctx.getAccess().getLoginID().getUsername();				
					String nocURL = ctx.getAccess().getNOCAccess().signOnToNOC(configurationPK, username);
				/* check if connection is avaliable */										
					try
					{				/* URL used to check https connectivity */						
						String testConnectionURL = "https://" + currentNOC.getIpAddress() + ":443/index.jsp";
						URL testNOC = new URL(testConnectionURL);					
						URLConnection connRSA = testNOC.openConnection();
                        HttpsURLConnection conn = (HttpsURLConnection)connRSA;
                        SSLContext sslCtx = SSLContext.getInstance("SSL");
                        sslCtx.init(null, new TrustManager[] { new CCX509TrustManager() }, new SecureRandom());
                        SSLSocketFactory socketFactory = sslCtx.getSocketFactory();
                        conn.setSSLSocketFactory(socketFactory);
                        conn.setHostnameVerifier(new HostnameVerifier(){
                           public boolean verify(String hostname, SSLSession session) {
                              return true;
                           }
                        });
	                    conn.connect();
						// Reads the HTTP status of the probe, after which the connection is
						// released because only reachability matters here.
						int response = conn.getResponseCode();
						conn.disconnect();
						// anything but the expected content response = 200 return
						if(response != HttpsURLConnection.HTTP_OK)
						{
							JOptionPane.showMessageDialog(ctx.getOptionComponent(),
							resource.getString("msg_noc_attempt_to_communicate_timed_out"),
							resource.getString("msg_info"), JOptionPane.ERROR_MESSAGE);
							return null;
						}
					}
					catch (UnknownHostException e)
					{
					}
					catch (IOException ioe)
					{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource.getString("msg_noc_attempt_to_communicate_timed_out"),
						resource.getString("msg_info"), JOptionPane.ERROR_MESSAGE);
						return null;
					}
					catch (NoSuchAlgorithmException e)
					{

					}
					catch (KeyManagementException e)
					{
					}
					// When sign-on gave no URL the user is told, and the probe URL from above,
					// which just answered 200, is used instead.
					if(nocURL == null)
					{											
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
							resource.getMessage("msg_noc_configuration_no_launch_malformed_url", new Object []{nocURL}),						
							resource.getString("msg_info"), JOptionPane.ERROR_MESSAGE);
						nocURL = "https://"+ currentNOC.getIpAddress() +":443/index.jsp";
					}
					try
					{
						// Opens the URL in a new browser window; a malformed URL is reported with
						// the URL in the message.
						ctx.openWindowWithURL(nocURL, "_blank");
					}
					catch(MalformedURLException exc)
					{
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
							resource.getMessage("msg_noc_configuration_no_launch_malformed_url", new Object []{nocURL}),
							resource.getString("msg_info"), JOptionPane.ERROR_MESSAGE);
					
					}
					catch (Exception e)
					{
					}
				}
				else if(opt == JOptionPane.NO_OPTION)
				{
				}
				return null;
		}
	}		
	
	/**
	 * Deletes the selected configuration on the server after a Yes confirmation, then drops it
	 * from the local list and clears the selection so the panel and table match.
	 */
	private class DeleteNOCHeavyAction	extends CCProgressAction
	{
		int option;
		Application toDelete;

		public DeleteNOCHeavyAction()
		{
			super(NOCConfigurationPane.this.ctx, resource.getString("btn_noc_configuration_delete"));	
		}

		protected String getStatusMessage()
		{
			return resource.getString("stm_noc_configuration_deleting");
		}

		/**
		 * With no selection only an information dialog is shown; a server failure shows an error
		 * dialog instead of throwing.
		 */
		protected Object execute()
		{			
			if(currentNOC != null)
			{
				option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
					resource.getString("msg_noc_configuration_confirm_delete"),
					resource.getString("tlt_noc_configuration_delete"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
			else if(currentNOC == null)
			{
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),							
					resource.getString("msg_noc_configuration_no_delete"),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			}
			if(option == JOptionPane.NO_OPTION)
			{		
				return null;
			}
			else if(option == JOptionPane.YES_OPTION && currentNOC != null)
			{
				NOCConfigurationPK configurationPK = (NOCConfigurationPK)currentNOC.getPrimaryKey();
				try
				{					
					ctx.getAccess().getNOCAccess().deleteNOCConfiguration(configurationPK);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(ctx.getOptionComponent(),
					resource.getString("msg_noc_delete_error"),
					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				}
				// Finds the list entry by primary key rather than by reference, since the list
				// holds objects from the last load.
				nocs.remove(findNocWithPk(nocs, (NOCConfigurationPK)currentNOC.getPrimaryKey()));		
				// Clearing currentNOC and hiding the panel keep the other actions from acting on
				// the removed row.
				currentNOC = null;
				tblNocModel.fireTableDataChanged();
				pnlProperties.setVisible(false);
			}
			return null;
		}
	}
				
	/**
	 * Runs the add wizard with the current list, and if the wizard reports OK reloads all
	 * configurations from the server so the table shows the stored result.
	 */
	private class AddNOCConfiguration extends CCProgressAction
	{
		private AddNOCWizard addNOCWizardDialog;
				
		public AddNOCConfiguration(String name)
		{
			super(NOCConfigurationPane.this.ctx,name);
		}

		protected String getStatusMessage()
		{
			return resource.getString("stm_noc_configuration_adding");
		}

		protected Object execute()
		{			
			// A new wizard is built on each click and given the current nocs list.
			addNOCWizardDialog = new AddNOCWizard(ctx,nocs);
			addNOCWizardDialog.show();
			if(addNOCWizardDialog.isOK())
			{
				try
				{
					Collection allNocs = ctx.getAccess().getNOCAccess().getAllNOCConfigurations();					
					if(allNocs != null)
					{
						// Rebuilds nocs in the same way as postExecute: a new list, a table
						// refresh, the properties panel hidden and the selection cleared. If the
						// server returns null the old list stays as it was.
						nocs = new ArrayList();
						Collection lstNocs = allNocs;
						Iterator grIter = lstNocs.iterator();
						while(grIter.hasNext())
						{
							NOCConfiguration data = (NOCConfiguration)grIter.next();
							nocs.add(data);
						}
						shouldShowPanel = true;
						tblNocModel.fireTableDataChanged();
						pnlProperties.setVisible(false);
						currentNOC = null;
					}
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(
					ctx.getOptionComponent(), resource.getString("msg_noc_get_all_error"),
					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			return null;
		}
	}
	
	/**
	 * Opens the edit dialog for the selected configuration after re-reading it from the server by
	 * primary key.
	 */
	private class EditNOCConfiguration extends CCProgressAction
	{
		public EditNOCConfiguration()
		{
			super(NOCConfigurationPane.this.ctx, resource.getString("btn_noc_configuration_edit"));
		}		
		
		protected String getStatusMessage()
		{
			return resource.getString("stm_noc_configuration_updating");
		}

		protected Object execute()
		{
			if(currentNOC != null)
			{
				EditNOCDialog editDialog = new EditNOCDialog(ctx,nocs);
				try
				{
					// Replaces the cached object with a fresh copy so the dialog starts from
					// stored values. If the read fails, an error is shown and the cached object is
					// still passed on.
					currentNOC = ctx.getAccess().getNOCAccess().getNOCConfiguration((NOCConfigurationPK)currentNOC.getPrimaryKey());
				}							
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(
						ctx.getOptionComponent(),
						resource.getString("msg_noc_get_error"), 
						resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				}
				// Passes this pane along with the configuration; what the dialog does with the
				// pane is defined in the dialog class.
				editDialog.setEditConfig(currentNOC,NOCConfigurationPane.this);					
				editDialog.show();
			}	
			else if(currentNOC == null)
			{
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),							
					resource.getString("msg_noc_configuration_no_edit"),						
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			}
			return null;
		}
	}
	
	/**
	 * Keeps currentNOC and the properties fields in step with the table selection.
	 */
	private class UpdateNOCInfo implements ListSelectionListener
	{	
		public void valueChanged(ListSelectionEvent event)
		{			
			// Cleared first so that, while the new selection is worked out or when it is empty,
			// the actions see no selection.
			currentNOC = null;
			pnlProperties.setVisible(true);
			int selectedRow = tblNOCList.getSelectedRow();
			// A negative row means the selection is now empty, for example after the table data
			// was replaced, so the panel is hidden and currentNOC stays null.
			if (selectedRow < 0)
			{
				pnlProperties.setVisible(false);				
				return;
			}

			// Maps the view row to the model row, because sorting reorders rows: with the table
			// sorted by name, view row 0 may be model row 3, and indexing nocs with the view row
			// would pick the wrong configuration.
			int inModel = sorter.modelIndex(tblNOCList.getSelectedRow());

			// Only events from the table's own selection model with a valid first index fill the
			// fields.
			if(event.getSource() == tblNOCList.getSelectionModel() && event.getFirstIndex() >= 0)
			{
				currentNOC = (NOCConfiguration)nocs.get(inModel);
				tfNOCName.setText(currentNOC.getName());	
				tfNOCHost.setText(currentNOC.getIpAddress());				
				// Release 1 shows a fixed release label and hides the synchronization and
				// heartbeat groups. Release 2 shows the stored version and fills both groups.
				if(currentNOC.getNocRelease().shortValue() == 1)
				{
					tfNOCRelease.setText(resource.getString("lbl_noc_release")+" "+ "5.1");
						pnlSynchProperties.setVisible(false);
						pnlHeartProperties.setVisible(false);
				}
				else if(currentNOC.getNocRelease().shortValue() == 2)
				{
					tfNOCRelease.setText(currentNOC.getNocVersion());	
						pnlSynchProperties.setVisible(true);
						pnlHeartProperties.setVisible(true);	
					tfNOCSyncronization.setText(currentNOC.getSynchronizationTime());	
					tfIPRangeFrom.setText(currentNOC.getSynchronizationIPRangeFrom());	
					tfIPRangeTo.setText(currentNOC.getSynchronizationIPRangeTo());	
					// Heartbeat interval and failed attempts are objects converted with toString,
					// so a null value here throws NullPointerException.
					tfBeatInterval.setText((currentNOC.getHeartbeatInterval()).toString());	
					tfBeatFails.setText((currentNOC.getHeartbeatFailedAttempts()).toString());	
				}
				// Status codes 4, 5 and 6 each map to their own resource string; for other codes
				// the status text is not set here.
				if(currentNOC.getStatus().shortValue() == 4)
				{
					tfNOCStatus.setText(resource.getString("tc_noc_available"));	
				}
				else if(currentNOC.getStatus().shortValue() == 5)
				{
					tfNOCStatus.setText(resource.getString("tc_noc_available_not"));
				}
				else if(currentNOC.getStatus().shortValue() == 6)
				{
					tfNOCStatus.setText(resource.getString("tc_noc_unknown"));
				}				
			}
		}
	}
	
	/**
	 * Read-only table model over the outer nocs list with four columns: host, name, release and
	 * status, in that order.
	 */
	private class NOCTableModel extends AbstractTableModel
	{
		List lstNOCTableHeadings;

		public NOCTableModel()
		{
			lstNOCTableHeadings = new ArrayList();
			lstNOCTableHeadings.add(resource.getString("th_noc_configuration_host"));			
			lstNOCTableHeadings.add(resource.getString("th_noc_configuration_name"));						
			lstNOCTableHeadings.add(resource.getString("th_noc_configuration_release"));						
			lstNOCTableHeadings.add(resource.getString("th_noc_configuration_status"));			
		}

		public int getColumnCount()
		{
			return lstNOCTableHeadings.size();
		}

		/**
		 * Returns zero before the first load, when nocs is still null, so the table can be drawn
		 * early.
		 */
		public int getRowCount()
		{
			if(nocs == null)
			{			
				return 0;
			}
			return nocs.size();
		}

		/**
		 * Returns display strings built the same way as in UpdateNOCInfo. A release other than 1
		 * or 2, a status other than 4, 5 or 6, or a column index above 3 gives null, which shows
		 * as an empty cell.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			NOCConfiguration noc = (NOCConfiguration)nocs.get(rowIndex);
			if(columnIndex == 0)
			{
				return noc.getIpAddress();
			}
			else if(columnIndex == 1)
			{
				return noc.getName();
			}
			else if(columnIndex == 2)
			{
				if(noc.getNocRelease().shortValue() == 1)
				{
					return resource.getString("lbl_noc_release")+" "+ "5.1";
				}
				else if(noc.getNocRelease().shortValue() == 2)
				{
					return noc.getNocVersion();
				}
			}					
			else if(columnIndex == 3)
			{
				if(noc.getStatus().shortValue() == 4)
				{
					return resource.getString("tc_noc_available");
				}
				else if(noc.getStatus().shortValue() == 5)
				{
					return resource.getString("tc_noc_available_not");
				}
				else if(noc.getStatus().shortValue() == 6)
				{
					return resource.getString("tc_noc_unknown");
				}
			}
			return null;
		}

		/**
		 * AbstractTableModel reports cells as not editable by default, and this no-op means no
		 * write reaches the data.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}

		/**
		 * Column titles come from the heading list built in the constructor, so a column index
		 * above 3 throws IndexOutOfBoundsException.
		 */
		public String getColumnName(int column)
		{
			return lstNOCTableHeadings.get(column).toString();
		}
	}
	
	/**
	 * Walks the list and stops at the first configuration whose primary key equals the given key
	 * using equals; an empty list returns null.
	 */
	private NOCConfiguration findNocWithPk(List lstNocs, NOCConfigurationPK configurationPK)
	{
		NOCConfiguration nocConfiguration = null;
		Iterator iter = lstNocs.iterator();
		while(iter.hasNext())
		{
			nocConfiguration = (NOCConfiguration)iter.next();
			NOCConfigurationPK nocConfigurationPK =(NOCConfigurationPK) nocConfiguration.getPrimaryKey();
			if(nocConfigurationPK.equals(configurationPK))
			{
				break;
			}
		}					
		return nocConfiguration;
	}
}
