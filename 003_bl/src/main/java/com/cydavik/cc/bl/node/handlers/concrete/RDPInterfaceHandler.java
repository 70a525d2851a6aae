/*
 * Builds the launch parameters for an RDP session by merging the interface's stored settings, any
 * selected service account and values passed at startup.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the <code>RDPInterface</code> interface handler (launcher).
 * 
 *
 */
public class RDPInterfaceHandler extends InBandInterfaceHandler {
	
	public RDPInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public RDPInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

	@Override
	protected void updateStartupParameters(
			Map startupParameters) {
		RDPInterface rdpInterface = (RDPInterface) appInterface;
		String username = null;
		String password = null;
		
		
		// Stored credentials are defaults; the password and targetUsername entries below override
		// them and are removed from the map, so they are not passed on under those names.
		username = rdpInterface.getUsername();
		password = rdpInterface.getPassword();
		
		if (startupParameters.containsKey("password")) {
			password = (String)startupParameters.remove("password");
		}
		if (startupParameters.containsKey("targetUsername")) {
			username = (String)startupParameters.remove("targetUsername");
		}
		
		if (startupParameters.containsKey("screenSize")) {
			String screenSizeValue = (String)startupParameters.remove("screenSize");
			// A null or empty screenSize is removed and nothing is added in its place.
			if(screenSizeValue != null && !screenSizeValue.equals("")){
				// Parsing the first two characters picks the case. For 1024x768, 10 parses and the
				// value splits at x into screenWidth 1024 and screenHeight 768. For fullscreen, fu
				// fails and fullscreen=true is set instead. A numeric value with no x adds neither
				// key.
				try {
					//Check the string value is numeric or fullscreen
					new Integer(screenSizeValue.substring(0, 2));
					
					if(screenSizeValue.indexOf("x") > -1){
						String width = screenSizeValue.substring(0, screenSizeValue.indexOf("x"));
						String heght = screenSizeValue.substring(screenSizeValue.indexOf("x")+1);						
						startupParameters.put("screenWidth", width);
						startupParameters.put("screenHeight", heght);					
					}
				} catch (java.lang.NumberFormatException ex){
					startupParameters.put("fullscreen", "true"); //$NON-NLS-1$					
				}
			} 
			
		}
		
		// A selected service account takes precedence over both stored and passed credentials, and
		// the first entry whose name matches wins.
		if (rdpInterface.isServiceAccountSelected()) {
			NodeManager nm = BeanHelper.getNodeManager();
			List<ServiceAccountEntry> saes = nm.getServiceAccounts();
			if (saes != null) {
				Iterator<ServiceAccountEntry> it = saes.iterator();
				while (it.hasNext()){
					try {
						ServiceAccountEntry sae = it.next();
						if (sae.getServiceAccountName().equals(rdpInterface.getServiceAccountName())){
							username = sae.getServiceAccountUsername();
							password = sae.getServiceAccountPassword();
							break;
						}
					} catch (NullPointerException npe) {
						// A NullPointerException while reading an entry clears both credentials,
						// and the search goes on with the next entry.
						username = null;
						password = null;
					}
				}
			}
		}
		
		// Credentials go out as Username and Password and may be null; the keyboard layout is put
		// under both KeyboardLayout and keyboardLayout.
		startupParameters.put("Username", username);
		startupParameters.put("Password", password);
		startupParameters.put("KeyboardLayout", rdpInterface.getKeyboardLayout());
		startupParameters.put("consoleSession", rdpInterface.getConsoleSession());
		startupParameters.put("keyboardLayout", rdpInterface.getKeyboardLayout());
	}

}
