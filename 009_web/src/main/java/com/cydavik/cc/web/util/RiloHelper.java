/*
 * Logs in to an HP iLO or RiLO management web page over HTTPS and turns its remote console
 * settings into URL query parameters. getRiloURL reads the address and credentials from a URL.
 * getInfo fetches the index page, builds a login cookie from the page's session key with
 * createToken or createIloToken, requests the index again with that cookie, and then downloads and
 * parses the console page for the chosen port type. b64encode serves both token builders, and
 * TrustySSLSocketFactory with MockTrustManager supply the TLS sockets for the port 443 connection.
 */
package com.cydavik.cc.web.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Helper class for calculating HP iLO/RiLO console parameters
 *
 */
public class RiloHelper {
    /**
     * Codes for the portType argument; each selects the pages requested, the login cookie format
     * and the console page parser in getInfo. Any other value uses the RiLO page names and RiLO
     * cookie and adds no parameters.
     */
    public static final int ILO_KVM_PORT = 0;
    public static final int RILO_KVM_PORT = 1;
    public static final int RILOE2_KVM_PORT = 2;



    /**
     * Log in to the iLO/RiLO given in the URL and append its console parameters to the URL.
     * @param oldUrl is the original url carrying ipAddress, username and password parameters
     * @param portType one of ILO_KVM_PORT, RILO_KVM_PORT or RILOE2_KVM_PORT
     * @return the final URL to be used, or null on failure
     */
    public static String getRiloURL(String oldUrl, int portType) {

        // A null URL ends the call before any parsing or network access.
        if (oldUrl == null) {
            return null;
        }

        // Each value runs from just after its name and '=' to the next '&' or the end of the URL,
        // and is URL-decoded as UTF-8.
        String ip = RiloHelper.getUrlParameter(oldUrl, "ipAddress");
        String user = RiloHelper.getUrlParameter(oldUrl, "username");
        String password = RiloHelper.getUrlParameter(oldUrl, "password");

        try {
            // Any exception thrown while talking to the device or parsing its pages is caught
            // below and becomes null, as does a null result from getInfo.
            String info = RiloHelper.getInfo(ip, user, password, portType);
            if (info == null) {
                return null;
            }

            // Every parameter getInfo builds starts with '&', so its result is appended as is; an
            // empty string leaves the URL unchanged.
            oldUrl += info;

        } catch (Exception e) {
            return null;
        }

        return oldUrl;
    }


    /**
     * Matches the first occurrence of paramName followed by '='; for example "username=a%20b&x=1"
     * gives "a b".
     */
    private static String getUrlParameter(String url, String paramName) {
        int startIndex = url.indexOf(paramName + "=")
        + (paramName + "=").length();
        int endIndex = url.indexOf("&", startIndex);

        if (endIndex < 0) {
            endIndex = url.length();
        }

        String value = url.substring(startIndex, endIndex);
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This can't happen - UTF-8 is guaranteed
            return value;
        }
    }


    /**
     * Returns the console parameters as a run of "&key=value" pairs, or null when a request
     * answers with a status other than 200 or the RiLO II frame page lacks an applet tag. The one
     * HttpClient holds the login cookie across the requests, so they must stay in this order.
     */
    private static String getInfo(String ip, String user, String password, int portType) throws Exception {
        HttpClient client = new HttpClient();

        // Always connects to port 443 of the given host, using sockets from
        // TrustySSLSocketFactory.
        client.getHostConfiguration().setHost(ip, 443, new Protocol("https",
                new TrustySSLSocketFactory(), 443));
        client.getState().setCookiePolicy(2);

        String indexFile = "/index.html";
        String remconsFile = "/remcons.htm";

        // The initial values are the RiLO pages and stay in effect for an unrecognised portType.
        switch(portType) {
        case ILO_KVM_PORT:
            indexFile = "/index.htm";
            remconsFile = "/drcframe.htm";    // not a typo
            break;
        case RILO_KVM_PORT:
            indexFile = "/index.html";
            remconsFile = "/remcons.htm";
            break;
        case RILOE2_KVM_PORT:
            indexFile = "/index.htm";
            remconsFile = "/remcons.js";
            break;
        }


        // First call to the iLO/RiLO Web GUI to get the session key
        GetMethod get = new GetMethod(indexFile);
        int statusCode = client.executeMethod(get);
        if (statusCode != HttpStatus.SC_OK) {
            get.releaseConnection();
            return null;
        }

        // get his body
        byte[] responseBodyBytes = get.getResponseBody();
        String responseBody = new String(responseBodyBytes);

        // Extract the session key
        int sessionStartIndex = responseBody.indexOf("var sessionkey=\"");
        // The session key is the text between 'var sessionkey="' and the next '";' in the page;
        // for example 'var sessionkey="ABC";' gives ABC.
        String sessionKey = responseBody.substring(sessionStartIndex+"var sessionkey=\"".length(),
                responseBody.indexOf("\";",sessionStartIndex));

        // iLO also needs the session index
        if (portType == ILO_KVM_PORT) {
            // iLO specific stuff
            int sessionIndexStartIndex = responseBody.indexOf("var sessionindex=\"");
            // The session index is extracted the same way, from after 'var sessionindex="'.
            String sessionIndex = responseBody.substring(sessionIndexStartIndex+"var sessionindex=\"".length(),
                    responseBody.indexOf("\";",sessionIndexStartIndex));

            // now create the login token
            String cookieToken = RiloHelper.createIloToken(user, password, sessionKey, sessionIndex);

            // The cookie is bound to the device address and path "/", and is not marked secure.
            Cookie hpILOLoginCookie = new Cookie(ip, "hp-iLO-Login",
                    cookieToken, "/", null, false);
            client.getState().addCookie(hpILOLoginCookie);
        } else {
            // now create the login token
            String cookieToken = RiloHelper.createToken(user, password, sessionKey);

            // This branch serves RiLO, RiLO II and any unrecognised portType; createToken reads at
            // least the first 40 characters of the session key.
            Cookie hpRibSessionCookie = new Cookie(ip, "hpRibSession",
                    cookieToken, "/", null, false);
            client.getState().addCookie(hpRibSessionCookie);
        }

        // request the index again, now with the login cookie
        GetMethod get1 = new GetMethod(indexFile);
        get1.setHttp11(true);
        // The body of this response is never read; only a 200 status is needed before continuing.
        int statusCode1 = client.executeMethod(get1);
        if (statusCode1 != HttpStatus.SC_OK) {
            get1.releaseConnection();
            return null;
        }


        // Yes, it's crude, but we need to switch to the drcframe html file
        if (portType == RILOE2_KVM_PORT) {
            String drcFrameFile = "/drcframe.htm";
            GetMethod getDrcFrame = new GetMethod(drcFrameFile);
            statusCode = client.executeMethod(getDrcFrame);
            if (statusCode != HttpStatus.SC_OK) {
                getDrcFrame.releaseConnection();
                return null;
            }

            // get his body
            responseBodyBytes = getDrcFrame.getResponseBody();
            responseBody = new String(responseBodyBytes);

            // The check is case-sensitive, so a page that writes "<applet" in lower case also ends
            // the call with null.
            if (responseBody.indexOf("<APPLET") == -1) {
                return null;
            }
        }

        // get the file with the console params
        GetMethod getConsole = new GetMethod(remconsFile);
        int statusConsole = client.executeMethod(getConsole);
        if (statusConsole != HttpStatus.SC_OK) {
            getConsole.releaseConnection();
            return null;
        }

        StringBuffer result = new StringBuffer();
        if (portType == RILOE2_KVM_PORT) {
            Properties parameters = new Properties();
            // remcons.js is read as a properties file, one key=value per line.
            parameters.load(getConsole.getResponseBodyAsStream());
            result = new StringBuffer();
            Enumeration keys = parameters.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String temp = parameters.getProperty(key);
                // Each value loses its first character and its last two, so a line key="abc";
                // yields key=abc. Hashtable key order is unspecified, so the parameters may come
                // out in any order.
                temp = temp.substring(1, temp.length() - 2);
                result.append("&"+ key + "=" + URLEncoder.encode(temp, "UTF-8"));
            }
        } else if (portType == RILO_KVM_PORT) {
            byte[] responseBodyBytesConsole = getConsole.getResponseBody();
            String responseConsole = new String(responseBodyBytesConsole);
            // Parsing starts at the last 'INFO0="' in the page; if it is absent, substring(-1)
            // throws and getRiloURL returns null.
            int sessionCookieStart = responseConsole.lastIndexOf("INFO0=\"");

            // Tokens are split on whitespace, so a value containing a space is broken across
            // tokens.
            StringTokenizer tokenizer = new StringTokenizer(responseConsole.substring(sessionCookieStart));
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.indexOf("=") != -1) {
                    String key = token.substring(0, token.indexOf("="));
                    String value = "";
                    if (token.indexOf("\"") != -1) {
                        // A token with a quote keeps the text between its first and last quote;
                        // otherwise it keeps everything after the first '='.
                        value = token.substring(token.indexOf("\"")+1, token.lastIndexOf("\""));
                    } else {
                        value = token.substring(token.indexOf("=")+1);
                    }
                    // Keys containing INFO are lower-cased (INFO0 becomes info0) and their values
                    // URL-encoded. Keys containing width or height are renamed consoleWidth and
                    // consoleHeight with unencoded values, so width=640 adds &consoleWidth=640.
                    // All other keys are dropped.
                    if (key.indexOf("INFO") != -1) {
                        result.append("&"+ key.toLowerCase() + "=" + URLEncoder.encode(value, "UTF-8"));
                    } else if (key.indexOf("width") != -1) {
                        result.append("&consoleWidth=" + value);
                    } else if (key.indexOf("height") != -1) {
                        result.append("&consoleHeight=" + value);
                    }
                }
            }
        } else if (portType == ILO_KVM_PORT) {
            // ILO specific stuff
            byte[] responseBodyBytesConsole = getConsole.getResponseBody();
            String responseConsole = new String(responseBodyBytesConsole);

            // The first block runs from the last 'consoleWidth="' to the next "</" after it.
            int infoStart = responseConsole.lastIndexOf("consoleWidth=\"");

            if (infoStart == -1) {    // Error parsing the iLO page
                return null;
            }

            String info = responseConsole.substring(infoStart, responseConsole.indexOf("</",infoStart));

            StringTokenizer tokenizer = new StringTokenizer(info);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.indexOf("=") != -1) {
                    String key = token.substring(0, token.indexOf("="));
                    String value = "";
                    if (token.indexOf("\"") != -1) {
                        value = token.substring(token.indexOf("\"")+1, token.lastIndexOf("\""));
                    } else {
                        value = token.substring(token.indexOf("=")+1);
                        // Unquoted values drop a trailing ';', so consoleHeight=480; adds
                        // &consoleHeight=480; keys in this block keep their case.
                        if (value.endsWith(";")) {
                            value = value.substring(0, value.length() - 1);
                        }
                    }
                    result.append("&"+ key + "=" + URLEncoder.encode(value, "UTF-8"));
                }
            }

            // The second block starts at the last 'infoa="' and its keys are lower-cased; if that
            // marker is missing, substring(-1, ...) throws and getRiloURL returns null.
            infoStart = responseConsole.lastIndexOf("infoa=\"");
            info = responseConsole.substring(infoStart, responseConsole.indexOf("</",infoStart));

            tokenizer = new StringTokenizer(info);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.indexOf("=") != -1) {
                    String key = token.substring(0, token.indexOf("="));
                    String value = "";
                    if (token.indexOf("\"") != -1) {
                        value = token.substring(token.indexOf("\"")+1, token.lastIndexOf("\""));
                    } else {
                        value = token.substring(token.indexOf("=")+1);
                        if (value.endsWith(";")) {
                            value = value.substring(0, value.length() - 1);
                        }
                    }
                    result.append("&"+ key.toLowerCase() + "=" + URLEncoder.encode(value, "UTF-8"));
                }
            }

        }

        // Empty when portType matched none of the parsing branches.
        return result.toString();
    }

    /**
     * Builds the RiLO login cookie. The first 256 user name characters and the first 40 password
     * characters are XORed with the session key, using only the low 8 bits of each char. The name
     * cycles over the key's first 40 characters, and positions past the input's end hold the key
     * byte alone. The key needs at least 40 characters. The 256 name bytes encode to 344
     * characters and the 40 password bytes to 56; the key text from position 40 onward follows the
     * second ':'.
     */
    private static String createToken(String user, String pass, String key) {
        String sUN = "";
        String sPW = "";
        int i = 0;
        // encode user name
        byte[] encoded_name = new byte[256];
        byte[] encoded_pass = new byte[40];


        //Process user name from the key and user name
        for( i = 0; i < 256 ; i++ )  {
            byte keyChar = (byte) key.charAt(i % 40);
            byte userChar = 0;
            if ((user.length() > i)) {
                userChar = (byte)user.charAt(i);
            }

            encoded_name[i] = (byte)(keyChar ^ userChar);
        }

        //Process the password from the key and password
        for( i = 0; i < 40 ; i++ )  {
            byte keyChar = (byte)key.charAt(i);
            byte passChar = 0;
            if ((pass.length() > i)) {
                passChar = (byte)pass.charAt(i);
            }
            encoded_pass[i] = (byte) (keyChar ^ passChar);
        }

        //Convert processed values into base64 and finish cookie formation
        sUN = RiloHelper.b64encode(encoded_name);
        sPW = RiloHelper.b64encode(encoded_pass);
        return (sUN + ':' + sPW + ':' + key.substring(40));
    }

    /**
     * Builds the iLO cookie as sessionIndex:base64(user):base64(password):sessionKey, taking bytes
     * in the platform default charset; for example the user "ab" encodes to "YWI=".
     */
    private static String createIloToken(String user, String pass, String key, String sessionIndex) {
        String sUN = "";
        String sPW = "";

        sUN = RiloHelper.b64encode(user.getBytes());
        sPW = RiloHelper.b64encode(pass.getBytes());
        return (sessionIndex + ':' + sUN + ':' + sPW + ':' + key);
    }

    // base64 encoding table
    private static final String BASE64_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    // base64 encoding routine
    private static String b64encode(byte[] input) {
        byte v0, v1 ,v2 ,v3;
        String sST = "";

        // process the full triplets
        int pad = (input.length % 3);
        int len = (input.length - pad);
        int i;
        for( i = 0; i < len ; i += 3 )  {
            // Each 6-bit value is masked and shifted into 0 to 63, so the table lookup stays in
            // range even though Java bytes are signed.
            v0 = (byte) (((input[i] & 0xfc) >>> 2));
            v1 = (byte) (((input[i] & 0x3) << 4) + ((input[i+1] & 0xf0) >>> 4));
            v2 = (byte) (((input[i+1] & 0x0f) << 2) + ((input[i+2] & 0xc0) >>> 6));
            v3 =	(byte) ((input[i+2] & 0x3f));
            sST = sST + (BASE64_STR.charAt( v0 ));
            sST += (BASE64_STR.charAt( v1 ));
            sST += (BASE64_STR.charAt( v2 ));
            sST += (BASE64_STR.charAt( v3 ));
        }

        // process the end
        switch( pad ) {
        case 2:
            v0 = (byte) (((input[i] & 0xfc) >>> 2));
            v1 = (byte) (((input[i] & 0x3) << 4) + ((input[i+1] & 0xf0) >>> 4));
            // The missing low bits are zero-filled before the lookup.
            v2 = (byte) ((input[i+1] & 0x0f) << 2);
            sST += (new Character( BASE64_STR.charAt( v0 ) )).toString();
            sST += (new Character( BASE64_STR.charAt( v1 ) )).toString();
            sST += (new Character( BASE64_STR.charAt( v2 ) )).toString();
            sST += "=";
            break;

        case 1:
            v0 = (byte) (((input[i] & 0xfc) >>> 2));
            v1 = (byte) ((input[i] & 0x3) << 4);
            sST += (new Character( BASE64_STR.charAt( v0 ) )).toString();
            sST += (new Character( BASE64_STR.charAt( v1 ) )).toString();
            sST += "==";
            break;

        case 0:
        default:
            break;
        }
        return( sST );
    }



    /**
     * Socket factory for HttpClient's https Protocol; each instance creates one SSLContext on
     * first use and reuses it for every socket it opens, and getInfo builds a new factory on each
     * call.
     */
    private static class TrustySSLSocketFactory implements SecureProtocolSocketFactory {

        private SSLContext sslcontext;

        private static SSLContext createEasySSLContext() {
            try {
                // Trust decisions come from a MockTrustManager built on the default trust store;
                // any setup failure is rethrown as a RuntimeException.
                SSLContext context = SSLContext.getInstance("SSL");
                context.init(null, new TrustManager[] { new MockTrustManager(null) }, null);
                return context;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private SSLContext getSSLContext() {
            if (this.sslcontext == null) {
                this.sslcontext = createEasySSLContext();
            }
            return this.sslcontext;
        }

        public Socket createSocket(final String host, final int port, final InetAddress clientHost, final int clientPort)
        throws IOException, UnknownHostException {
            return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
        }

        public Socket createSocket(final String host, final int port, final InetAddress clientHost, final int clientPort,
                final org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException, UnknownHostException {
            // The connection parameters are ignored, and the call goes to the four-argument
            // overload.
            return createSocket(host, port, clientHost, clientPort);
        }

        public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
            return getSSLContext().getSocketFactory().createSocket(host, port);
        }

        public Socket createSocket(final Socket socket, final String host,
                final int port, final boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket; autoClose decides whether closing the
            // TLS socket also closes the underlying one.
            return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }


    /**
     * Delegates to the platform's default X509 trust manager, except for server chains of exactly
     * one certificate.
     */
    private static class MockTrustManager implements X509TrustManager {

        private X509TrustManager standardTrustManager = null;

        /**
         * Constructor for MockTrustManager. Initializes the standardTrustManager with the given keystore.
         */
        public MockTrustManager(final KeyStore keystore) throws NoSuchAlgorithmException,
        KeyStoreException {
            super();
            // A null keystore makes the factory use the default trust store; the first manager it
            // returns is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            if (trustmanagers.length == 0) {
                throw new NoSuchAlgorithmException("No trust manager found");
            }
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],String authType)
         */
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            this.standardTrustManager.checkClientTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],String authType)
         */
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            // A lone certificate is accepted if it is currently valid
            if ((certificates != null) && (certificates.length == 1)) {
                // checkValidity compares the certificate's notBefore and notAfter dates with the
                // current time and throws a CertificateException subclass outside that range;
                // longer chains go to the default manager instead.
                certificates[0].checkValidity();
            } else {
                this.standardTrustManager.checkServerTrusted(certificates, authType);
            }
        }

        /**
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
        */
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }
    }

}
