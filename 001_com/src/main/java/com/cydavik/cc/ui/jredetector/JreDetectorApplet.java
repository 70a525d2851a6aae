/*
 * Checks the running JRE against a required version and sends the browser to the next page. init
 * reads the required version from jreDetectorParams.js and compares it with java.version via
 * compareJavaVersion. It then either redirects through openWindowWithURL or first asks the user
 * with a modal SelectJreDialog. REQUIRED_JAVA_VERSION is mutable static state that init writes and
 * the dialog reads.
 */
package com.cydavik.cc.ui.jredetector;

import java.applet.AppletContext;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class JreDetectorApplet extends JApplet {

    public final static String JRE_DOWNLOAD_FROM_CC = "plugin/plugin_download.html";
    public final static String JRE_DOWNLOAD_CUSTOM_FROM_CC = "/plugin/jre_download_page.html";
    public final static String JRE_MATCHES_CONTINUE = "index_continue.html";
    public final static String JRE_MATCHES_APPLET_STARTER = "appletStarter.html";
    public final static String JRE_MATCHES_CC_JNLP_PATH_TO      = "cc.jnlp";
    public final static String JRE_MATCHES_CC_GET_JNLP_PATH_TO = "CommandCenterWeb/ccsg.jnlp";
    public final static String JRE_MATCHES_CC_JNLP_PATH_FROM      = "/jnlpStarter.html";
    public final static String JRE_MATCHES_CC_JNLP_PATH_FROM_ALTERNATIVE      = "/install";
    /**
     * Written by init; SelectJreDialog falls back to it when its own version is null.
     */
    public static String REQUIRED_JAVA_VERSION = "1.8.0";


    public void init() {
        super.init();

        String javaVersion = System.getProperty("java.version");
        System.out.println("[CommandCenter (R) SecureGateway] JRE detected: "+ javaVersion);
        try{
            //read the required java version from jreDetectorParams.js
            URL url = new URL(getDocumentBase(), "../jreDetectorParams.js");
            InputStream in = url.openStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader r = new BufferedReader(isr);

            String line=null;
            while ((line=r.readLine()) != null){
                if(line.toLowerCase().indexOf("requiredjavaversion") > -1){
                    // Takes the text between the first and last double quote; a line without
                    // quotes gives an end index of -1, which throws into the catch below.
                    REQUIRED_JAVA_VERSION = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
                    break;
                }
            }
            isr.close();
            in.close();
        }catch(Exception e){
        	// Any open, read or parse failure restores the 1.8.0 default.
        	REQUIRED_JAVA_VERSION = "1.8.0";
            e.printStackTrace();
        }

        if(compareJavaVersion(REQUIRED_JAVA_VERSION, javaVersion)){
            // Pages reached at /jnlpStarter.html or /install go to the JNLP file, and any other
            // page goes to appletStarter.html carrying its own query string along; _self replaces
            // the current page.
            if(JRE_MATCHES_CC_JNLP_PATH_FROM.equalsIgnoreCase(getDocumentBase().getPath()) ||
               JRE_MATCHES_CC_JNLP_PATH_FROM_ALTERNATIVE.equalsIgnoreCase(getDocumentBase().getPath())){
                try {
                    this.openWindowWithURL(JRE_MATCHES_CC_GET_JNLP_PATH_TO,  "_self");
                } catch (MalformedURLException e) {
                }
            }
            else {
                try {
                    String queryString = getDocumentBase().getQuery();
                    this.openWindowWithURL(JRE_MATCHES_APPLET_STARTER+"?"+queryString,  "_self");
                } catch (MalformedURLException e) {
                }
            }
        }
        else{
            SelectJreDialog dialog = new SelectJreDialog(REQUIRED_JAVA_VERSION);
            dialog.show();
            int result = dialog.getJreChoice();
            if (result == SelectJreDialog.OPTION_DOWNLOAD_JAVA){
                try {
                    this.openWindowWithURL(JRE_DOWNLOAD_CUSTOM_FROM_CC, "_blank");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Only /jnlpStarter.html is tested here, compared case-insensitively; every other
                // path, /install included, goes to appletStarter.html without the query string.
                if (JRE_MATCHES_CC_JNLP_PATH_FROM.toLowerCase().equals(getDocumentBase().getPath().toLowerCase())){
                    try {
                        this.openWindowWithURL(JRE_MATCHES_CC_JNLP_PATH_TO, "_self");
                    } catch (MalformedURLException e) {
                    }
                }else{
                    try {
                        this.openWindowWithURL(JRE_MATCHES_APPLET_STARTER, "_self");
                    } catch (MalformedURLException e) {
                    }
                }

            }
        }


    }

    /**
     * @return true if version is equals or greater then required version
     */
    private boolean compareJavaVersion(String requiredVersion, String version){
        if(version == null || version.equals("") || requiredVersion == null || requiredVersion.equals("")){
            return false;
        }

        String[] customVersionParts = version.split("\\.|_");
        String[] requiredVersionParts = requiredVersion.split("\\.|_");
        
        // Parts split on dots and underscores are compared left to right as integers, and the
        // first unequal part decides. For example, 1.8.0_292 against 1.8.0 matches on all three
        // required parts and returns true, 1.7.0_80 loses at 7 < 8, and 1.8 has no third part and
        // returns false.
        for(int i = 0; i < requiredVersionParts.length; i++){
            if(customVersionParts.length <= i){
                return false;
            }
            String reqV = requiredVersionParts[i];
            String cusV = customVersionParts[i];
            if(!reqV.equals(cusV)){
                int cv = Integer.parseInt(cusV);
                if(cv > Integer.parseInt(reqV)){
                    return true;
                }
                else if(Integer.parseInt(reqV) > cv){
                    return false;
                }
                
            }
        }
        return true;
    }
    
    
    /**
     * Empty; all detection and redirecting happens once in init.
     */
    public void start() {
    }

    public String getHost(){
        return getCodeBase().getHost();
    }

    public int getPort(){
        // getPort returns -1 when the code base has no explicit port; since useSSL always returns
        // true, that becomes 443.
        int port = getCodeBase().getPort();
        if(port == -1){
        	if(useSSL()){
        		port = 443;
        	}else{
        		port = 80;
        	}
            
        }
        return port;
    }

    public boolean useSSL(){
        return true;
    }
    

    public void openWindowWithURL(URL url, String name){
        AppletContext appletContext = getAppletContext();
        appletContext.showDocument(url, name);
    }
    
    public void openWindowWithURL(String url, String name) throws MalformedURLException{
        AppletContext appletContext = getAppletContext();
        appletContext.showDocument(new URL(getDocumentBase(), url), name);
    }


}
