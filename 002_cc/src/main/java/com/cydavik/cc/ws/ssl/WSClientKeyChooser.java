package com.cydavik.cc.ws.ssl;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.coordinator.UnknownWSClientMessage;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache;
import com.cydavik.cc.ws.ssl.util.DBUtil;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooser;

import java.net.InetAddress;
import java.net.Socket;
import java.security.Principal;

import javax.net.ssl.X509KeyManager;

/**
 * WS clients KeyChooser implementation
 *
 */
public class WSClientKeyChooser implements KeyChooser {
	
	private NOCConfigurationTemporaryCache nocCache;
	private JMSSender jmsSender;
	
	/**
	 * Cache and sender failures are ignored, leaving the fields null; later uses then throw inside
	 * chooseKeyAlias, which returns null.
	 */
	public WSClientKeyChooser() {
		try
		{
			this.nocCache = NOCConfigurationTemporaryCache.getInstance();
			jmsSender = BeanHelper.getJMSSender();
		}
		catch (Exception e) {}
	}

	 /**
     *  Method to identify the keys to use for the SSL connection
     *  @param X509KeyManager keyManager - The X509KeyManager as JCE/JSSE X509KeyManager
     *  @param String[] keyTypes - key types 
     *  @param Principal[] issuers - list of CA certificate subject names or null if it does not matter by this type
     *  @param Socket socket - SSL connection or null if it does not matter
     *  @return the key alias, or null if none is found
     */
	public String chooseKeyAlias(X509KeyManager keyManager, String[] keyTypes, Principal[] issuers,
			Socket socket) {
		try
		{
			// Without a connected peer there is no address to look up, so no alias is chosen.
			if(socket == null || socket.getInetAddress() == null) {
				return null;
			}
			InetAddress inetAddress = socket.getInetAddress();
			String nocIP = inetAddress.getHostAddress();
			String nocHostName = inetAddress.getHostName();
			// Lookup order: database by address or host name, then the cache by address, then the
			// cache by host name.
			String keyAlias = DBUtil.getNOCKeyAliasByIP(nocIP, nocHostName);
			if(keyAlias==null) {
				keyAlias = nocCache.getConfigurationServerKeyAlias(nocIP);
			}
			if(keyAlias==null) {
				keyAlias = nocCache.getConfigurationServerKeyAlias(nocHostName);
			}
			if(keyAlias != null) {
				System.out.println("NOCKeyChooser chose the key alias " + keyAlias + "for NOC "+nocIP);
				return keyAlias;
			}
			else {
				System.out.println("NOCKeyChooser cannot find a key alias for NOC with ip: "+nocIP);
				// The unknown client is reported before returning null; if sending fails, the
				// exception is caught below and null is still returned.
				sendUnknownClientDetectedMessage(nocIP);
				return null;
			}
		} catch (Exception e) {
			return null;
		}	
	}

	/**
	 * Publishes the client address on the local "WSClientsCoordinationTopic" topic.
	 */
	private void sendUnknownClientDetectedMessage(String nocIP) throws JMSSenderException {
		UnknownWSClientMessage msg = new UnknownWSClientMessage();
		msg.setClientIP(nocIP);
		jmsSender.sendMessageLocal(msg,"WSClientsCoordinationTopic");
	}
	
	public static void main(String[] args) throws Exception {
		
	}

}
