package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import java.util.Base64;

/**
 * this class connects to the KX2
 * 
 * It parses the html response from the KX2 into param name and param value
 *
 */
public class HttpsConnection {

	private String userName = null;
	private String password = null;
	private String httpHost = null;
	/**
	 * The map is never cleared, so each call adds to the same instance and returns it again.
	 */
	private LinkedHashMap <String, String> paramValueMap = new LinkedHashMap<String, String>();
	
	private static String PARAM_NAME = "param name=";
	private static String ENDING_QUOTE = "\"";
	private static String PARAM_VALUE = "value=";
    private static String TITLE_APP_ASP = "title_app.asp";
	
	/**
	 * All three values are required and are used as given when connecting.
	 */
	public HttpsConnection(String aUserName, String aPwd, String aHost){
		if (aUserName == null || aPwd == null || aHost == null)
			throw new NullPointerException ("All the parameters are necessary");
		userName = aUserName;
		password = aPwd;
		httpHost = aHost;
	}
	
	/**
	 * Fetches title_app.asp over HTTPS with Basic auth and returns the param name/value pairs
	 * found in the page. Returns null when any I/O step fails, including an HTTP error status such
	 * as 401, which getInputStream reports as IOException.
	 */
	public LinkedHashMap<String, String> getAppletParameterMap() throws 
	IOException, KeyManagementException, NoSuchAlgorithmException,
	InstantiationException, ClassNotFoundException, IllegalAccessException{
		String line = null;
		HttpsURLConnection titleConn = null;
		URL titleURL = null;
		URLStreamHandler urlHndl = null;
		String encodedBytes = null;
		try {
			// get the Handler for the target URL
			urlHndl = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").newInstance();
			// connect to the dkx
			// always target the default https port 443 when you connect to the kx2
			titleURL = new URL("https", httpHost , 443 , "/"+TITLE_APP_ASP , urlHndl);
			titleConn = (HttpsURLConnection) titleURL.openConnection();
			//override the default TrustManager
			TrustManager[] tms = new TrustManager[]{new DummyTrustManager()}; 
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tms, null);
			//setup the ssl socket
	        titleConn.setSSLSocketFactory(sslContext.getSocketFactory());	
	        // always hook hostname verifier too
	        titleConn.setHostnameVerifier(new DummyHostNameVerifier());
	        titleConn.setRequestMethod("GET");
	        titleConn.setAllowUserInteraction(false);
	        titleConn.setDoInput(true);
	        titleConn.setDoOutput(true);
	        titleConn.setUseCaches(false);
	        //set the auth. encode the userName:pwd token and pass the auth. header
	        String usernameAndPassword = userName+":"+password;
	        // getBytes() uses the platform default charset, so non-ASCII credentials may encode
	        // differently on different hosts.
	        encodedBytes = Base64.getEncoder().encodeToString(usernameAndPassword.getBytes());
	        titleConn.setRequestProperty("Authorization", "Basic " + encodedBytes);
	        // now we need to fetch the param name & value from the HTML page returned from the server
	        InputStream rawInStream = titleConn.getInputStream();
	        BufferedReader rdr = new BufferedReader(new InputStreamReader(rawInStream));
	        while ((line = rdr.readLine()) != null){
	            parseLine(line);
	        }
	        rdr.close();
	        
		} catch (IOException ioe) {
			// forcing the error to be handled
			return null;
		} finally {
			if (titleConn != null)
				titleConn.disconnect();
		}	
		
		return paramValueMap;
	}

	private void parseLine(String aLine) {
		int idxOfParamNameStartQuote=-1,idxOfParamNameEndQuote=-1, idxOfParamValueStartQuote=-1,
		idxOfParamValueEndQuote=-1;
		// Both searches start at the beginning of the line, so only the first name and the first
		// value on a line are read. Each must be followed at once by a double-quoted string.
		idxOfParamNameStartQuote = aLine.indexOf(PARAM_NAME);
		idxOfParamValueStartQuote = aLine.indexOf(PARAM_VALUE);
        if (idxOfParamNameStartQuote >= 0 && idxOfParamValueStartQuote >= 0 ){//there is an parameter in this line
        	// PARAM_NAME is 11 characters and the extra 1 skips the opening quote. For <param
        	// name="A" value="B">, the match at 1 becomes 13, which is where A sits.
        	idxOfParamNameStartQuote += PARAM_NAME.length() + 1;//at the position of the starting quote, now advance 1 char as well
        	idxOfParamValueStartQuote += PARAM_VALUE.length() + 1;//at the position of the starting quote, now advance 1 char as well
        	idxOfParamNameEndQuote = aLine.indexOf(ENDING_QUOTE, idxOfParamNameStartQuote);
        	idxOfParamValueEndQuote = aLine.indexOf(ENDING_QUOTE, idxOfParamValueStartQuote);
        	if (idxOfParamNameEndQuote >=0 && idxOfParamValueEndQuote >= 0){
        		String paramName = aLine.substring(idxOfParamNameStartQuote, idxOfParamNameEndQuote);
        		String value = aLine.substring(idxOfParamValueStartQuote, idxOfParamValueEndQuote);
        		// A repeated name overwrites the earlier value but keeps its first position in the
        		// LinkedHashMap.
        		if (!paramName.equals("progressbar"))//ignore the "progressbar" parameter
        			paramValueMap.put(paramName, value);
        	}        	
        }		
	}

	public static void main(String[] args) throws Exception {
		HttpsConnection kxConn = new HttpsConnection("admin", "<PASSWORD>", "192.168.52.129");
		try {
			System.out.println(kxConn.getAppletParameterMap());//invokes the handshake
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
	}
}
