/*
 * Shows the selected appliance's name and one row for each of its available access points: a
 * read-only name, its IP address and a launch button. preExecute stores the selected device,
 * execute fetches its access points, and postExecute rebuilds the rows from that result. Each
 * launch button runs its own progress action. The action resolves this host's address, reads the
 * browser name through JavaScript when hosted in an applet, and asks the port access service for a
 * connection URL. It then prefixes protocol, host and port and opens the URL in a new browser
 * window.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class ParagonAdminPane 
    extends CCActionPane {
	/**
	 * Client property key under which each launch button stores its access point.
	 */
	public final static String CP_IPR = "cp_ipr";	//IPreach client property
	private final static Object CONNECTION_FAILED = "CONNECTION_FAILED"; 
	
	private JButton btnCancel;
	private JLabel lblDeviceName;
	private JTextField tfDeviceName;
	private JPanel pnlIPR;
	/**
	 * Set in preExecute. When no device is selected it is null, so execute returns null and
	 * postExecute skips the refresh.
	 */
	private Appliance appliance;
	    
    // JDK 17's JSObject has no getWindow(Applet); the browser plug-in's copy is reached by reflection.
    private static JSObject getWindow(Applet applet) {
        try {
            // Looks up a static getWindow(Applet) on JSObject; the null target is allowed because
            // the method is static. Any failure, whether the method is missing or the invocation
            // throws, is rethrown as JSException, so callers catch a single type.
            return (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
        } catch (Exception e) {
            throw new JSException(e);
        }
    }

    public ParagonAdminPane(CCContext ctx) {
        super(ctx);
        
        this.putClientProperty("help_page", "adminParagon.html");
    }
    
    public void initComponents() {    	
    	lblDeviceName = new JLabel(resource.getString("fld_device_name"));
        this.add(lblDeviceName, 
        			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                    , new Insets(2,2,2,0), 0, 0));
                
        tfDeviceName = new BTextField();
        tfDeviceName.putClientProperty("help_page", "adminParagon.html#deviceName");
        // Read-only; postExecute fills it with the appliance name.
        tfDeviceName.setEditable(false);
        this.add(tfDeviceName,
        			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL 
                    ,new Insets(2,0,2,2), 0, 0));
        
        pnlIPR = new JPanel();
        pnlIPR.setLayout(new GridBagLayout());
        // The access point panel scrolls when the list is long. The titled border is combined with
        // the scroll pane's own default border rather than replacing it.
        JScrollPane scrPnlIPR = new JScrollPane(pnlIPR); 
        scrPnlIPR.setBorder(new CompoundBorder(new TitledBorder(resource.getString("tlt_ipr")), scrPnlIPR.getBorder()));
        // Spans both columns with weight 1.0 in each direction, so it takes the space left over by
        // the name row and the button row.
        this.add(scrPnlIPR, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH
                ,new Insets(2, 2, 2, 0), 0, 0));
        
        btnCancel = new JButton(new HideAction(this,  resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "adminParagon.html#closeButton");
        setEscapeButton(btnCancel);
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {btnCancel}, false);                                                              
        this.add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));                                      
    }
    
    public String getTitle() {
        return resource.getString("main_paragon_admin");
    }

    public int getColumnsCount() {
        return 2;
    }
    
    protected void preExecute() {
        super.preExecute();
        // Must be captured here, because execute and postExecute read this field rather than
        // asking for the selection again.
        appliance = pnlMain.getSelectedDevice();
    }
    
    protected Object execute() {
        if (appliance == null) {
        	return null;
        }
        
        // The result is handed unchanged to postExecute, which treats anything other than a
        // Collection as a server error.
        return access.getApplianceAccess().getIPRechesForParagon((AppliancePK)appliance.getPrimaryKey());
    }
    
    protected void postExecute(Object obj) {
        if (appliance != null) {
        	tfDeviceName.setText(appliance.getName());
        	// Clears rows from an earlier run so repeated loads do not stack.
        	pnlIPR.removeAll();
        	
        	// Counts only the rows actually added, so skipped access points leave no gaps. For
        	// example, with three points where the second is unavailable, the first and third fill
        	// rows 0 and 1.
        	int i = 0;
        	if (obj instanceof Collection) {
        		Collection iprs = (Collection)obj;
        		if (iprs != null) {
        			Iterator ite = iprs.iterator();
        			while (ite.hasNext()) {
        				ApplianceAccessPoint ipr = (ApplianceAccessPoint) ite.next();
        				
        				if (!ipr.isAvailable()) {
        					continue; //only available ones
        				}
        				
        				JTextField tfIPRName = new JTextField(20);
        				tfIPRName.setText(ipr.getName());
        				tfIPRName.setEditable(false);
        				pnlIPR.add(tfIPRName,
    							new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
    									GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        				
        				JTextField tfIPReachIP = new JTextField(ipr.getIpAddress());
        				tfIPReachIP.setEditable(false);
        				pnlIPR.add(tfIPReachIP,
        						new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        								GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        				
        				// Placed in column 3; the name and address fields sit in columns 0 and 1.
        				JButton btnAdmin = new JButton();
        				btnAdmin.setAction(new LaunchIPReachAdminAction(ipr));
        				btnAdmin.putClientProperty(CP_IPR, ipr);
        				// Keeps the button's own width but sets its height to the text field's
        				// height, so the row lines up.
        				btnAdmin.setPreferredSize(new Dimension(btnAdmin.getPreferredSize().width, tfIPRName.getPreferredSize().height));
        				pnlIPR.add(btnAdmin,
        						new GridBagConstraints(3, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        								GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        				
        				i++;
        			}
        		}
        		// A filler panel with weight 1.0 in both directions takes the remaining space,
        		// keeping the rows packed at the top. It is added even when no row was added.
        		pnlIPR.add(new JPanel(), 
        				new GridBagConstraints(0, i, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));       			
        		// Set only for a Collection result, so a server error does not mark the panel for
        		// display.
        		shouldShowPanel = true;
        	}
        	else {
        		GUIUtils.showServerErrorMessage(ctx);
        	}
        }
            
        // Called in every case, including when no appliance was selected.
        super.postExecute(obj);
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }
    
    public void hidePaneDelegated() {
    }
    
    public void actionPerformed(ActionEvent ae) {
    	// Wait cursor is set and then restored within the same call.
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	ae.getActionCommand();
    	
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void grabFocusDelegated() {
    }
    
    private class LaunchIPReachAdminAction extends CCProgressAction {
		private int curKVMFrame;
		private ApplianceAccessPoint accessPoint;

		public LaunchIPReachAdminAction(ApplianceAccessPoint aap) {
			// The button label comes from the outer pane's resource bundle.
			super(ParagonAdminPane.this.ctx, ParagonAdminPane.this.resource.getString("btn_launch_admin"));
			accessPoint = aap;
		}

		protected String getStatusMessage() {
			return null;
		}

		protected Object execute() {
			if (accessPoint == null) {
				return null;
			}
			
			//getting CC ip address in desired format
			String ccIPAddress = ctx.getAccess().getHostAddress();
			try{
				java.net.InetAddress iaCCIP = java.net.InetAddress.getByName(ctx.getAccess().getHostAddress()); 
				ccIPAddress = iaCCIP.getHostAddress();
			} catch (UnknownHostException e) {
				// keep the unresolved host address
			}
			
			// Both values go into the URL request. browserName stays null outside an applet, when
			// the script call fails, or when it returns something other than a String.
			String osName = System.getProperty("os.name");
			String browserName = null;
			if (ctx.getOptionComponent() instanceof Applet) {
				try {
					JSObject jso = getWindow((java.applet.Applet)ctx.getOptionComponent());
					Object obj = jso.eval("navigator.appName");
					if(obj instanceof String){
						browserName = (String)obj;
					}
				} catch (JSException e) {
					// browser name stays unknown
				}
			}
						
		    String strUrl = ParagonAdminPane.this.access.getPortAccess().getPortConnectionURL(accessPoint, ccIPAddress, osName, browserName);
			if  (strUrl == null) {
				// FALSE only when no URL is produced; every other path returns null.
				return Boolean.FALSE;
			}
			
			//Setting protocol, host and port parts (if needed) for CCUrl
			StringBuffer sb = new StringBuffer();
			sb.append(ParagonAdminPane.this.access.isUseSSL() ? "https://" : "http://");
			sb.append(ParagonAdminPane.this.access.getHostAddress());
			sb.append(ParagonAdminPane.this.access.isUseSSL() ? "" : 
				(ParagonAdminPane.this.access.getHostPort() != -1 ? ":"+ParagonAdminPane.this.access.getHostPort() : ""));
			sb.append(strUrl);
			strUrl = sb.toString();
			
			try {
				// The "_blank" target opens the URL in a new browser window.
				ctx.openWindowWithURL(strUrl, "_blank");
					
				// Logged only after the window call returns without throwing.
				ctx.getLog().logExec("logx_launch_admin_device", new Object[] { accessPoint.getName() });
				// Wraps the counter back to 0 once it reaches 12.
				if (curKVMFrame == 12) {
					curKVMFrame = 0;
				}

			} catch (Exception exc) {
				// Any failure from opening or logging is printed and shown to the user, and the
				// action still returns null.
				exc.printStackTrace();
				OptionPaneUtils.showErrorMessage(ctx, exc.getMessage());
			}

			return null;
		}
	}
}
