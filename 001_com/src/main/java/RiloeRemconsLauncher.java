/*
 * Launches a remote console for a management board. It logs into the board over HTTPS with Commons
 * HttpClient and scrapes the console page for applet parameters. It then does one of three things:
 * embeds the matching console applet, passes an APPLET tag to the page's launchilo3 script, or
 * writes the page out for an ActiveX control. init picks the board type from the riloType
 * parameter and the jar's location, calls getParameters or getILO3Parameters, and exposes the
 * returned map to the child applet through an AppletStub. start starts that child and reports the
 * open connection to the page's host; stop tears it down and reports the closure. The client,
 * useActiveX, calledWithDNS, riloType and CCIP fields are set during init and read later, so init
 * must run before the other calls.
 */
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RiloeRemconsLauncher extends Applet {
	/**
	 * Child console applet created in init. It stays null for the ILO3_KVM_PORT type, on the
	 * ActiveX path, or when setup fails, and start uses that null to decide what to do.
	 */
	private Applet applicationApplet;
	private static final long serialVersionUID = -7465253788880579978L;
	private static final String BASE64_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * These are type codes compared against riloType, not network ports. ILO3_KVM_PORT is 3 and
	 * ILO2_KVM_PORT is 4, so the numbers do not follow the order of the names.
	 */
	private static final int ILO_KVM_PORT = 0;
	private static final int RILO_KVM_PORT = 1;
	private static final int RILOE2_KVM_PORT = 2;
	private static final int ILO2_KVM_PORT = 4;
	private static final int ILO3_KVM_PORT = 3;
	/**
	 * Replaced by each parameter fetch; its cookie state carries the login from one request to the
	 * next within that fetch.
	 */
	private HttpClient client;
	/**
	 * Set only when the user agent contains MSIE and the jar location contains "iLO2".
	 * getParameters reads it to pick /HRemCons.htm and to push the page out instead of parsing it
	 * for embedding.
	 */
	private boolean useActiveX;
	/**
	 * Process started through rundll32 on the ActiveX path when the page was reached by IP
	 * address; stop destroys it.
	 */
	Process IEProcess;
	/**
	 * True when the page-reported hostname is not a dotted IPv4 address. In that case the ActiveX
	 * page is written through the page's scripts instead of a temporary file.
	 */
	private boolean calledWithDNS;

	// JDK 17's JSObject has no getWindow(Applet); the browser plug-in's copy is reached by reflection.
	private static JSObject getWindow(Applet applet) {
		try {
			// The method is invoked with a null receiver because it is static. Any reflection
			// failure is rethrown as JSException, so callers see the same exception type either
			// way.
			return (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
		} catch (Exception e) {
			throw new netscape.javascript.JSException(e);
		}
	}

	public void init() {
		try {
			// Credentials are decoded as URL form encoding, so "+" becomes a space and %XX escapes
			// are resolved before they are used to log in.
			String username = java.net.URLDecoder.decode(
					getParameter("username"), "UTF-8");
			String password = java.net.URLDecoder.decode(
					getParameter("password"), "UTF-8");
			String ipAddress = getParameter("ipAddress");
			String strRiloType = getParameter("riloType");
			// Host the applet was loaded from; getParameters later rewrites the dvc.cab reference
			// to point at this host.
			CCIP = getCodeBase().getHost();

			// check whether to use ActiveX based on browser and jar name
			JSObject win = getWindow(this);
			// The hosting page must define the JavaScript functions getUserAgent and getHostname
			// for these evals to return values.
			String userAgent = (String) win.eval("getUserAgent();");
			String browserIP = (String) win.eval("getHostname();");
			IEProcess = null;

			if ((userAgent != null) && (userAgent.contains("MSIE"))) {
				String jarFile = RiloeRemconsLauncher.class
						.getProtectionDomain().getCodeSource().getLocation()
						.toURI().toString();
				if (jarFile.contains("iLO2"))
					useActiveX = true;
				if ((browserIP != null) && (ValidateIP(browserIP))) {
					calledWithDNS = false;
				} else {
					calledWithDNS = true;
				}
			} else
				useActiveX = false;

			// Falls back to RILO_KVM_PORT when the parameter is missing or not numeric;
			// Integer.parseInt throws NumberFormatException for null as well as for bad text.
			riloType = RILO_KVM_PORT;
			try {
				riloType = Integer.parseInt(strRiloType);
			} catch (NumberFormatException e) {
			}

			String jarFile = RiloeRemconsLauncher.class.getProtectionDomain()
					.getCodeSource().getLocation().toURI().toString();
			// The jar location overrides the parameter: any jar URL containing "iLO2" forces
			// ILO2_KVM_PORT.
			if (jarFile.contains("iLO2")) {
				riloType = ILO2_KVM_PORT;
			}
			Map parameters;

			// A jar URL containing "iLO3" selects the JSON login flow whatever riloType says.
			if (jarFile.contains("iLO3"))
				parameters = getILO3Parameters(ipAddress, username, password,
						riloType);
			else
				parameters = getParameters(ipAddress, username, password,
						riloType);

			java.util.Set paramset = parameters.entrySet();
			paramset.iterator();

			// A null map means some request or check failed. Returning here leaves no child
			// applet, so start later shows the in-use message.
			if (parameters == null) {
				return;
			}
			// Defaults apply when the map lacks a value. Parsing stops at the first failure, so if
			// width parses but height is missing, only width changes.
			int width = 1613;
			int height = 1270;
			try {
				width = Integer.parseInt((String) parameters.get("width"));
				height = Integer.parseInt((String) parameters.get("height"));
			} catch (NumberFormatException e) {
			}
			// The stub gives the child applet the scraped map as its parameters. Lookups fall back
			// to this applet's own page parameters for any key the map lacks, such as
			// ConnectionID. Resize requests are ignored and the child is always reported active.
			AppletStub stub = new AppletStub() {
				public void appletResize(int width, int height) {
				}

				public AppletContext getAppletContext() {
					return RiloeRemconsLauncher.this.getAppletContext();
				}

				public String getParameter(String name) {
					String result = (String) parameters.get(name);
					if (result == null) {
						result = RiloeRemconsLauncher.this.getParameter(name);
					}

					return result;
				}

				public URL getCodeBase() {
					return RiloeRemconsLauncher.this.getCodeBase();
				}

				public URL getDocumentBase() {
					return RiloeRemconsLauncher.this.getDocumentBase();
				}

				public boolean isActive() {
					return true;
				}
			};
			// No child applet is created on this path, so applicationApplet stays null and start
			// goes straight to notifying the open connection.
			if (useActiveX) {
				setSize(10, 10);
				getWindow(this);
				Object[] params = new Object[22];
				params[0] = parameters.get("INFO6");
				params[1] = parameters.get("INFO7");
				params[2] = parameters.get("CONSOLEWIDTH");
				params[3] = parameters.get("CONSOLEHEIGHT");
				params[4] = parameters.get("SERVERNAME");
				params[5] = parameters.get("INFO0V");
				params[6] = parameters.get("INFO1V");
				params[7] = parameters.get("INFO0");
				params[8] = parameters.get("INFOA");
				params[9] = parameters.get("INFOB");
				params[10] = parameters.get("INFOC");
				params[11] = parameters.get("INFOD");
				params[12] = parameters.get("INFOMM");
				params[13] = parameters.get("INFOK");
				params[14] = parameters.get("INFOSC");
				params[15] = parameters.get("INFOCC");
				params[16] = parameters.get("INFOAE");
				params[17] = parameters.get("INFOSCP");
				params[18] = parameters.get("INFOPRIV");
				params[19] = parameters.get("INFOMU");
				params[20] = parameters.get("INFOMS");
				params[21] = parameters.get("INFOMP");
			} else {
				useActiveX = false;
				// Each console class is loaded by name and must be on this applet's class path.
				// ILO3_KVM_PORT creates nothing because getILO3Parameters has already handed the
				// tag to the page.
				if (riloType == ILO_KVM_PORT) {
					applicationApplet = (Applet) Class.forName(
							"com.compaq.issg.lom.remcons.remcons")
							.newInstance();
				} else if (riloType == ILO2_KVM_PORT) {
					applicationApplet = (Applet) Class.forName(
							"com.hp.ilo2.remcons.remcons").newInstance();
				} else if (riloType == ILO3_KVM_PORT) {
					// the iLO3 console is launched by the page through launchilo3
				} else {
					applicationApplet = (Applet) Class.forName("remcons")
							.newInstance();
				}

				setSize(width, height);
				if (applicationApplet != null) {
					applicationApplet.setSize(width, height);
					applicationApplet.setStub(stub);
					setLayout(new BorderLayout());
					// The ILO_KVM_PORT child is added only after its init and start have run (see
					// start); the other types are added here.
					if (riloType != ILO_KVM_PORT) {
						add(applicationApplet, BorderLayout.CENTER);
					}
				}
			}
		}

		catch (UnsupportedEncodingException e1) {

			// Failures are only printed; the applet stays without a child, and start reports the
			// console as unavailable unless ActiveX or ILO3 was chosen.
			e1.printStackTrace();

		}

		catch (Exception e1) {

			e1.printStackTrace();

		}
	}

	/**
	 * Runs the child's lifecycle, then tells the server the connection is open. Without a child,
	 * it shows an error unless the console was launched outside this applet.
	 */
	public void start() {
		if (applicationApplet == null) {
			// A null child with neither ActiveX nor ILO3_KVM_PORT means setup did not complete.
			// The other two cases launch their console elsewhere, so they still count as open.
			if ((useActiveX != true) && (riloType != ILO3_KVM_PORT)) {
				JOptionPane
						.showMessageDialog(
								this,
								"Can not establish connection. Possibly the Remote Console is in use");
			} else {
				doNotifyConnectionOpen();
			}
			return;
		}
		applicationApplet.init();
		applicationApplet.start();
		// This type is added to the layout only after init and start, unlike the others, which
		// init has already added.
		if (riloType == ILO_KVM_PORT) {
			add(applicationApplet, BorderLayout.CENTER);
		}
		doNotifyConnectionOpen();
	}

	/**
	 * Stops the child, kills any spawned viewer process and reports the closure; the logout
	 * request is sent even if nothing was launched.
	 */
	public void stop() {
		if (applicationApplet != null) {
			applicationApplet.stop();
		}

		if (IEProcess != null)
			IEProcess.destroy();

		doLogout();
	}

	int riloType;
	String CCIP;

	public static final boolean ValidateIP(String ipAddress) {
		String[] parts = ipAddress.split("\\.");
		if (parts.length != 4) {
			return false;
		}
		for (String s : parts) {
			int i;
			try {
				i = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return false;
			}
			if ((i < 0) || (i > 255)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * JSON-based login. Fetches the index page, posts credentials, reads the console page, builds
	 * an APPLET tag from values scraped out of it and passes that tag to the page's launchilo3
	 * function. It returns null on any non-200 status; otherwise the map holds only IPADDR, so
	 * init keeps its default size.
	 */
	public Map getILO3Parameters(String ip, String user, String password,
			int riloType) throws Exception {
		client = new HttpClient();
		SecureProtocolSocketFactory trustyFactory = new TrustySSLSocketFactory();
		// Binds "https" to port 443 with the custom socket factory; the relative paths below are
		// all requested from ip:443.
		Protocol httpsProtocol = new Protocol("https", trustyFactory, 443);
		client.getHostConfiguration().setHost(ip, 443, httpsProtocol);
		client.getState().setCookiePolicy(2);

		String indexFile = "/index.html";
		String remconsFile = "/html/java_irc.html";

		JSObject ccFrame = getWindow(this);

		// Only the status of the index page is checked; its body is not read.
		GetMethod get = new GetMethod(indexFile);
		int statusCode = client.executeMethod(get);
		if (statusCode != HttpStatus.SC_OK) {
			get.releaseConnection();
			return null;
		}

		Object[] param;

		JSONObject loginJSON = new JSONObject();
		loginJSON.put("method", "login");
		loginJSON.put("user_login", user);
		loginJSON.put("password", password);

		// Posts a body such as {"method":"login","user_login":...,"password":...}. The reply must
		// contain session_key, or getString throws and the exception reaches init's catch.
		PostMethod post = new PostMethod("/json/login_session");
		post.setRequestEntity(new StringRequestEntity(loginJSON.toString(),
				"application/json", null));

		statusCode = client.executeMethod(post);

		if (statusCode != HttpStatus.SC_OK) {
			post.releaseConnection();
			return null;
		}
		String respString = post.getResponseBodyAsString();
		JSONObject response = new JSONObject(new JSONTokener(respString));
		param = new Object[1];
		String sessionKey = response.getString("session_key");
		// The session key is stored as cookie "sessionKey" for path "/" so later requests in this
		// client carry it.
		Cookie hpILOLoginCookie = new Cookie(ip, "sessionKey", sessionKey, "/",
				null, false);
		client.getState().addCookie(hpILOLoginCookie);

		GetMethod getConsole = new GetMethod(remconsFile);
		int statusConsole = client.executeMethod(getConsole);
		if (statusConsole != HttpStatus.SC_OK) {
			getConsole.releaseConnection();
			return null;
		}
		String conStr = getConsole.getResponseBodyAsString();

		int infoStart;

		Map result = new HashMap();
		String appletString = "<APPLET ID=\"INTGAPP\" CODE=\"com.hp.ilo2.intgapp.intgapp.class\"";
		appletString = appletString + " codebase=\"https://" + ip + "/html/"
				+ "\" ";
		// Looks for "archive" case-insensitively and takes the text after "archive=" up to the
		// next space, or up to an escaped quote when the value starts with one. Without a match,
		// the default jar path is used.
		infoStart = conStr.toLowerCase().indexOf("archive");
		String arcStr;
		String subString;
		arcStr = "/html/intgapp_054.jar";
		if (infoStart >= 0) {
			subString = conStr.substring(infoStart, conStr.length());
			int infoEnd = subString.indexOf(" ");
			infoStart = 8;
			if (subString.substring(8, 10).equals("\\\"")) {
				infoEnd = subString.indexOf("\\\" ");
				infoStart = 9;
			}
			arcStr = subString.substring(infoStart, infoEnd);
		}
		appletString = appletString + " ARCHIVE=\"https://" + ip + arcStr
				+ "\" >";

		appletString = appletString + "<PARAM name=\"hostAddress\" VALUE=\""
				+ ip + "\">";
		appletString = appletString + "<PARAM name=\"RCINFO0\" VALUE=\""
				+ getiLO3Token("RCINFO0", conStr) + "\">";
		// RCINFO1 carries the session key from the login reply instead of a value scraped from the
		// page, and RCINFO6 is left empty.
		appletString = appletString + "<PARAM name=\"RCINFO1\" VALUE=\""
				+ sessionKey + "\">";
		appletString = appletString + "<PARAM name=\"RCINFO3\" VALUE=\""
				+ getiLO3Token("RCINFO3", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFO6\" VALUE=\""
				+ "\">";
		appletString = appletString + "<PARAM name=\"RCINFO7\" VALUE=\""
				+ getiLO3Token("RCINFO7", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFO8\" VALUE=\""
				+ getiLO3Token("RCINFO8", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOA\" VALUE=\""
				+ getiLO3Token("RCINFOA", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOB\" VALUE=\""
				+ getiLO3Token("RCINFOB", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOC\" VALUE=\""
				+ getiLO3Token("RCINFOC", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOD\" VALUE=\""
				+ getiLO3Token("RCINFOD", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOM\" VALUE=\""
				+ getiLO3Token("RCINFOM", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOMM\" VALUE=\""
				+ getiLO3Token("RCINFOMM", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFON\" VALUE=\""
				+ getiLO3Token("RCINFON", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"RCINFOO\" VALUE=\""
				+ getiLO3Token("RCINFOO", conStr) + "\">";
		// Cutting the page at RCINFOO keeps the INFO0..INFO3 searches from matching inside earlier
		// names; "RCINFO0", for example, contains "INFO0".
		conStr = conStr.substring(conStr.indexOf("RCINFOO"), conStr.length());
		appletString = appletString + "<PARAM name=\"INFO0\" VALUE=\""
				+ getiLO3Token("INFO0", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"INFO1\" VALUE=\""
				+ getiLO3Token("INFO1", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"INFO2\" VALUE=\""
				+ getiLO3Token("INFO2", conStr) + "\">";
		appletString = appletString + "<PARAM name=\"INFO3\" VALUE=\""
				+ getiLO3Token("INFO3", conStr) + "\">";
		appletString = appletString
				+ "<PARAM name=\"INTGTITLE\" VALUE=\"Integrated Remote Console\">";

		appletString = appletString + "</APPLET>";

		param[0] = appletString;
		// The page's launchilo3 function receives the whole tag as its single argument and is
		// responsible for showing the console.
		ccFrame.call("launchilo3", param);

		// Only the status of rc_info is checked; a non-200 reply returns null even though the tag
		// has already been handed to the page.
		getConsole = new GetMethod("/json/rc_info");
		statusConsole = client.executeMethod(getConsole);
		if (statusConsole != HttpStatus.SC_OK) {
			getConsole.releaseConnection();
			return null;
		}

		result.put("IPADDR", ip);
		return result;
	}

	/**
	 * Finds token, then the first escaped quote after it, and returns the text up to the next
	 * backslash. For example, RCINFO3 = \"abc\"; yields "abc". Returns null when the token is
	 * absent.
	 */
	public String getiLO3Token(String token, String haystack) {
		int infoStart = haystack.indexOf(token);
		if (infoStart == -1) {
			return null;
		}

		String subString = haystack
				.substring(infoStart, haystack.length());
		infoStart = subString.indexOf("\\\"");
		infoStart += 2;

		return subString.substring(infoStart,
				subString.indexOf("\\", infoStart));

	}

	/**
	 * Logs into older board types. It fetches the index page for its session key, sets a login
	 * cookie, fetches the index again, then reads the console page and parses its applet
	 * parameters into a map keyed by name. Returns null on any non-200 status or missing content.
	 */
	public Map getParameters(String ip, String user, String password,
			int riloType) throws Exception {
		client = new HttpClient();
		SecureProtocolSocketFactory trustyFactory = new TrustySSLSocketFactory();
		Protocol httpsProtocol = new Protocol("https", trustyFactory, 443);
		client.getHostConfiguration().setHost(ip, 443, httpsProtocol);
		client.getState().setCookiePolicy(2);
		String sessionIndex;
		String indexFile = "/index.html";
		String remconsFile = "/remcons.htm";

		JSObject ccFrame = getWindow(this);

		// Each type code selects its own index and console pages; ILO3_KVM_PORT keeps the defaults
		// set above.
		switch (riloType) {
		case ILO_KVM_PORT:
			indexFile = "/index.htm";
			remconsFile = "/drcframe.htm";
			break;
		case RILO_KVM_PORT:
			indexFile = "/index.html";
			remconsFile = "/remcons.htm";
			break;
		case RILOE2_KVM_PORT:
			indexFile = "/index.htm";
			remconsFile = "/remcons.js";
			break;
		case ILO2_KVM_PORT:
			indexFile = "/index.htm";
			remconsFile = "/drc2fram.htm";
			if (useActiveX == true) {
				remconsFile = "/HRemCons.htm";
			}
			break;
		case ILO3_KVM_PORT:
			break;
		}

		GetMethod get = new GetMethod(indexFile);
		int statusCode = client.executeMethod(get);
		if (statusCode != HttpStatus.SC_OK) {
			get.releaseConnection();
			return null;
		}

		String responseBody = get.getResponseBodyAsString();
		// The key lies between var sessionkey=" and the next ";. For example, var
		// sessionkey="ABC"; gives ABC.
		int sessionStartIndex = responseBody.indexOf("var sessionkey=\"");
		String sessionKey = responseBody.substring(sessionStartIndex
				+ "var sessionkey=\"".length(), responseBody.indexOf("\";",
				sessionStartIndex));

		// ILO_KVM_PORT and ILO2_KVM_PORT both read a session index and send it in an hp-iLO-Login
		// cookie. The other types send an XOR-based token in hpRibSession.
		if (riloType == ILO_KVM_PORT) {
			int sessionIndexStartIndex = responseBody
					.indexOf("var sessionindex=\"");
			sessionIndex = responseBody.substring(sessionIndexStartIndex
					+ "var sessionindex=\"".length(), responseBody.indexOf(
					"\";", sessionIndexStartIndex));
			String cookieToken = createIloToken(user, password, sessionKey,
					sessionIndex);
			Cookie hpILOLoginCookie = new Cookie(ip, "hp-iLO-Login",
					cookieToken, "/", null, false);
			client.getState().addCookie(hpILOLoginCookie);
		} else if (riloType == ILO2_KVM_PORT) {
			int sessionIndexStartIndex = responseBody
					.indexOf("var sessionindex=\"");
			sessionIndex = responseBody.substring(sessionIndexStartIndex
					+ "var sessionindex=\"".length(), responseBody.indexOf(
					"\";", sessionIndexStartIndex));
			String cookieToken = createIloToken(user, password, sessionKey,
					sessionIndex);
			Cookie hpILOLoginCookie = new Cookie(ip, "hp-iLO-Login",
					cookieToken, "/", null, false);
			client.getState().addCookie(hpILOLoginCookie);
		} else {
			String cookieToken = createToken(user, password, sessionKey);
			Cookie hpRibSessionCookie = new Cookie(ip, "hpRibSession",
					cookieToken, "/", null, false);
			client.getState().addCookie(hpRibSessionCookie);
		}

		// The index is requested again so the board sees the new login cookie; only the status is
		// checked.
		GetMethod get1 = new GetMethod(indexFile);
		get1.setHttp11(true);
		int statusCode1 = client.executeMethod(get1);
		if (statusCode1 != HttpStatus.SC_OK) {
			get1.releaseConnection();
			return null;
		}

		// For RILOE2_KVM_PORT the frame page must contain an APPLET tag, otherwise the method
		// returns null before the console page is read.
		if (riloType == RILOE2_KVM_PORT) {
			String drcFrameFile = "/drcframe.htm";
			GetMethod getDrcFrame = new GetMethod(drcFrameFile);
			statusCode = client.executeMethod(getDrcFrame);
			if (statusCode != HttpStatus.SC_OK) {
				getDrcFrame.releaseConnection();
				return null;
			}
			responseBody = getDrcFrame.getResponseBodyAsString();
			if (responseBody.indexOf("<APPLET") == -1) {
				return null;
			}
		}
		GetMethod getConsole = new GetMethod(remconsFile);
		int statusConsole = client.executeMethod(getConsole);
		if (statusConsole != HttpStatus.SC_OK) {
			getConsole.releaseConnection();
			return null;
		}

		String g3resp = getConsole.getResponseBodyAsString();
		// Inserted at the first script tag, this wraps window.close so that it first opens "" into
		// _self and then calls the original close.
		String IETrick = "<script>\nvar windowClose = window.close;\nwindow.close = function()\n{window.open(\"\",\"_self\");\nwindowClose();\n}\n";
		g3resp = g3resp.replaceFirst("<script>", IETrick);

		java.io.File file = null;
		java.io.PrintWriter out = null;
		int endlen = 0;
		// ActiveX path. When reached by host name, the page's launchActiveX, activeWrite and
		// activeClose functions receive the console page. Otherwise it is written to a fixed file
		// under c:\ilotemp and opened through rundll32, whose process is kept in IEProcess.
		if (useActiveX == true) {
			Object[] param = new Object[1];
			param[0] = null;
			if (calledWithDNS == true) {
				ccFrame.call("launchActiveX", param);
			} else {
				file = new java.io.File("c:\\ilotemp");
				file.mkdir();
				file = new java.io.File("c:\\ilotemp\\ilo2launcher.html");
				out = new java.io.PrintWriter(new java.io.FileWriter(file));
			}
			// The first dvc.cab reference becomes an absolute URL under /CommandCenterWeb/applet
			// on the CCIP host.
			g3resp = g3resp
					.replaceFirst(
							"dvc.cab",
							"http://" + CCIP
									+ "/CommandCenterWeb/applet/dvc.cab");
			// Writes the page in 10000-character pieces. A 25000-character page goes out as
			// 0–10000, 10000–20000 and 20000–25000.
			for (int j = 0; j < g3resp.length(); j += 10000) {
				endlen = j + 10000;
				if (endlen > g3resp.length()) {
					endlen = g3resp.length();
				}
				String outstring = g3resp.substring(j, endlen);
				param[0] = outstring;
				if (calledWithDNS == true) {
					ccFrame.call("activeWrite", param);
				} else {
					out.print(outstring);
				}
			}
			param[0] = null;
			if (calledWithDNS == true)
				ccFrame.call("activeClose", param);
			else
				out.close();
			if (calledWithDNS != true)
				IEProcess = Runtime.getRuntime().exec(
						"rundll32 url.dll,FileProtocolHandler \""
								+ file.getAbsolutePath() + "\"");
		}

		Map result = new HashMap();
		// Takes the text from the last consoleWidth=" up to the next "</" and splits it on
		// whitespace. Each token with "=" becomes an upper-cased key; a quoted value keeps the
		// text between its first and last quote, and an unquoted value loses a trailing ";". For
		// example, consoleWidth="1024" maps CONSOLEWIDTH to 1024 and port=23; maps PORT to 23.
		if (riloType == ILO_KVM_PORT) {
			String responseConsole = getConsole.getResponseBodyAsString();
			int infoStart = responseConsole.lastIndexOf("consoleWidth=\"");
			// Without a consoleWidth attribute there is nothing to embed, so the whole fetch
			// returns null.
			if (infoStart == -1) {
				return null;
			}

			String info = responseConsole.substring(infoStart,
					responseConsole.indexOf("</", infoStart));

			StringTokenizer tokenizer = new StringTokenizer(info);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.indexOf("=") == -1) {
					continue;
				}
				String key = token.substring(0, token.indexOf("="));
				String value = "";
				if (token.indexOf("\"") != -1)
					value = token.substring(token.indexOf("\"") + 1,
							token.lastIndexOf("\""));
				else {
					value = token.substring(token.indexOf("=") + 1);
					if (value.endsWith(";")) {
						value = value.substring(0, value.length() - 1);
					}
				}
				result.put(key.toUpperCase(), value);
			}
			// A second block starting at the last infoa=" is parsed the same way into the same
			// map.
			infoStart = responseConsole.lastIndexOf("infoa=\"");
			info = responseConsole.substring(infoStart,
					responseConsole.indexOf("</", infoStart));
			tokenizer = new StringTokenizer(info);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.indexOf("=") == -1) {
					continue;
				}
				String key = token.substring(0, token.indexOf("="));
				String value = "";
				if (token.indexOf("\"") != -1)
					value = token.substring(token.indexOf("\"") + 1,
							token.lastIndexOf("\""));
				else {
					value = token.substring(token.indexOf("=") + 1);
					if (value.endsWith(";")) {
						value = value.substring(0, value.length() - 1);
					}
				}
				result.put(key.toUpperCase(), value);
			}
		} else if (riloType == ILO2_KVM_PORT) {
			String responseConsole = getConsole.getResponseBodyAsString();

			// On the ActiveX path, the serverName and info0v blocks are also parsed; those keys
			// feed the ActiveX parameter list built in init.
			if (useActiveX == true) {
				int infoStart = responseConsole.lastIndexOf("serverName=\"");
				String info = responseConsole.substring(infoStart,
						responseConsole.indexOf("</", infoStart));
				StringTokenizer tokenizer = new StringTokenizer(info);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (token.indexOf("=") == -1) {
						continue;
					}
					String key = token.substring(0, token.indexOf("="));
					String value = "";
					if (token.indexOf("\"") != -1)
						value = token.substring(token.indexOf("\"") + 1,
								token.lastIndexOf("\""));
					else {
						value = token.substring(token.indexOf("=") + 1);
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
						}
					}
					result.put(key.toUpperCase(), value);
				}
			}
			{
				int infoStart = responseConsole.lastIndexOf("consoleWidth=\"");
				String info = responseConsole.substring(infoStart,
						responseConsole.indexOf("</", infoStart));
				StringTokenizer tokenizer = new StringTokenizer(info);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (token.indexOf("=") == -1) {
						continue;
					}
					String key = token.substring(0, token.indexOf("="));
					String value = "";
					if (token.indexOf("\"") != -1)
						value = token.substring(token.indexOf("\"") + 1,
								token.lastIndexOf("\""));
					else {
						value = token.substring(token.indexOf("=") + 1);
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
						}
					}
					result.put(key.toUpperCase(), value);
				}
			}
			if (useActiveX == true) {
				int infoStart = responseConsole.lastIndexOf("info0v=\"");
				String info = responseConsole.substring(infoStart,
						responseConsole.indexOf("</", infoStart));
				StringTokenizer tokenizer = new StringTokenizer(info);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (token.indexOf("=") == -1) {
						continue;
					}
					String key = token.substring(0, token.indexOf("="));
					String value = "";
					if (token.indexOf("\"") != -1)
						value = token.substring(token.indexOf("\"") + 1,
								token.lastIndexOf("\""));
					else {
						value = token.substring(token.indexOf("=") + 1);
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
						}
					}
					result.put(key.toUpperCase(), value);
				}
			}
			{
				int infoStart = responseConsole.lastIndexOf("infoa=\"");
				String info = responseConsole.substring(infoStart,
						responseConsole.indexOf("</", infoStart));
				StringTokenizer tokenizer = new StringTokenizer(info);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (token.indexOf("=") == -1) {
						continue;
					}
					String key = token.substring(0, token.indexOf("="));
					String value = "";
					if (token.indexOf("\"") != -1)
						value = token.substring(token.indexOf("\"") + 1,
								token.lastIndexOf("\""));
					else {
						value = token.substring(token.indexOf("=") + 1);
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
						}
					}
					result.put(key.toUpperCase(), value);
				}
			}
		} else if (riloType == RILOE2_KVM_PORT) {
			// This console page is read as a properties file. Each value drops its first character
			// and its last two, so "abc"; becomes abc. Keys are upper-cased.
			Properties parameters = new Properties();
			parameters.load(getConsole.getResponseBodyAsStream());
			Enumeration keys = parameters.keys();
			if (parameters.isEmpty()) {
				return null;
			}
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = parameters.getProperty(key);
				// A value shorter than three characters makes substring throw, and the exception
				// propagates out of this method.
				value = value.substring(1, value.length() - 2);

				result.put(key.toUpperCase(), value);
			}
		} else if (riloType == RILO_KVM_PORT) {
			String responseConsole = getConsole.getResponseBodyAsString();
			// Parses from the last INFO0=" to the end of the page. Keys keep their original case
			// here, and unquoted values keep any trailing ";".
			int sessionCookieStart = responseConsole.lastIndexOf("INFO0=\"");
			if (sessionCookieStart == -1) {
				return null;
			}

			StringTokenizer tokenizer = new StringTokenizer(responseConsole
					.substring(sessionCookieStart));
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.indexOf("=") == -1) {
					continue;
				}
				String key = token.substring(0, token.indexOf("="));
				String value = "";
				if (token.indexOf("\"") != -1)
					value = token.substring(token.indexOf("\"") + 1,
							token.lastIndexOf("\""));
				else
					value = token.substring(token.indexOf("=") + 1);
				result.put(key, value);
			}

			if (result.size() == 0) {
				return null;
			}
		} else {
			return null;
		}

		// Every successful map gets the board address under IPADDR.
		result.put("IPADDR", ip);
		return result;
	}

	/**
	 * XORs up to 256 user characters with the first 40 key characters, taken cyclically, and up to
	 * 40 password characters with the same key characters, padding past each string's end with
	 * zero. For example, user byte 41 pairs with key character 1. Both byte arrays are
	 * Base64-encoded, and the key's text from index 40 onward is appended. The key must be at
	 * least 40 characters long.
	 */
	private static String createToken(String user, String pass, String key) {
		String sUN = new String();
		String sPW = new String();
		byte[] encoded_name = new byte[256];
		byte[] encoded_pass = new byte[40];
		for (int i = 0; i < 256; i++) {
			byte keyChar = (byte) key.charAt(i % 40);
			byte userChar = (byte) 0;
			if (user.length() > i)
				userChar = (byte) user.charAt(i);
			encoded_name[i] = (byte) (keyChar ^ userChar);
		}
		for (int i = 0; i < 40; i++) {
			byte keyChar = (byte) key.charAt(i);
			byte passChar = (byte) 0;
			if (pass.length() > i)
				passChar = (byte) pass.charAt(i);

			encoded_pass[i] = (byte) (keyChar ^ passChar);
		}
		sUN = b64encode(encoded_name);
		sPW = b64encode(encoded_pass);
		return sUN + ':' + sPW + ':' + key.substring(40);
	}

	/**
	 * Joins sessionIndex, Base64 user, Base64 password and key with ":"; getBytes uses the
	 * platform default charset.
	 */
	private static String createIloToken(String user, String pass,
			String key, String sessionIndex) {
		String sUN = new String();
		String sPW = new String();
		sUN = b64encode(user.getBytes());
		sPW = b64encode(pass.getBytes());
		return sessionIndex + ':' + sUN + ':' + sPW + ':' + key;
	}

	/**
	 * Standard Base64 with "=" padding. Masking before each shift keeps every index in 0..63
	 * despite signed bytes. For 5 bytes, pad is 2 and len is 3: one full group gives 4 characters
	 * and the tail adds 3 plus "=", for 8 in all.
	 */
	private static String b64encode(byte[] data) {
		String sST = new String();
		int pad = data.length % 3;
		int len = data.length - pad;
		for (int i = 0; i < len; i += 3) {
			byte v0 = (byte) ((data[i] & 0xFC) >>> 2);
			byte v1 = (byte) (((data[i] & 0x3) << 4) + ((data[(i + 1)] & 0xF0) >>> 4));
			byte v2 = (byte) (((data[(i + 1)] & 0xF) << 2) + ((data[(i + 2)] & 0xC0) >>> 6));
			byte v3 = (byte) (data[(i + 2)] & 0x3F);
			sST = sST
					+ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt(v0);
			sST = sST
					+ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt(v1);
			sST = sST
					+ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt(v2);
			sST = sST
					+ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt(v3);
		}
		int i = len;
		switch (pad) {
		case 1:
			byte v0 = (byte) ((data[i] & 0xFC) >>> 2);
			byte v1 = (byte) ((data[i] & 0x3) << 4);
			sST = sST
					+ new Character(
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
									.charAt(v0)).toString()
					+ new Character(
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
									.charAt(v1)).toString() + "==";
			break;
		case 2:
			v0 = (byte) ((data[i] & 0xFC) >>> 2);
			v1 = (byte) (((data[i] & 0x3) << 4) + ((data[(i + 1)] & 0xF0) >>> 4));
			byte v2 = (byte) ((data[(i + 1)] & 0xF) << 2);
			sST = sST
					+ new Character(
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
									.charAt(v0)).toString()
					+ new Character(
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
									.charAt(v1)).toString()
					+ new Character(
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
									.charAt(v2)).toString() + "=";
		}
		return sST;
	}

	/**
	 * Sends a GET to /CommandCenterWeb/openconnection on the document's host, with the same
	 * protocol and ConnectionID. The port is omitted when getPort returns -1, so the protocol
	 * default applies. The body is read to the end and discarded, and errors are only printed.
	 */
	private void doNotifyConnectionOpen() {
		String host = getDocumentBase().getHost();
		String protocol = getDocumentBase().getProtocol();

		int port = getDocumentBase().getPort();
		URL url = null;
		String urlAddress = protocol
				+ "://"
				+ host
				+ (port < 0 ? "" : new StringBuilder().append(":")
						.append(String.valueOf(port)).toString())
				+ "/CommandCenterWeb/openconnection?ConnectionID="
				+ getParameter("ConnectionID");
		try {
			url = new URL(urlAddress);
		} catch (MalformedURLException e1) {
			System.out.println(e1);
		} catch (IOException e2) {
			System.out.println(e2);
		}
		try {
			URLConnection urlc = url.openConnection();
			InputStream is = urlc.getInputStream();
			int p = -1;
			while ((p = is.read()) != -1)
				;
		} catch (IOException e2) {
			System.out.println(e2);
		}
	}

	/**
	 * Same request shape as doNotifyConnectionOpen, but to closeconnection; stop calls it.
	 */
	private void doLogout() {
		String host = getDocumentBase().getHost();
		String protocol = getDocumentBase().getProtocol();

		int port = getDocumentBase().getPort();
		URL url = null;
		String urlAddress = protocol
				+ "://"
				+ host
				+ (port < 0 ? "" : new StringBuilder().append(":")
						.append(String.valueOf(port)).toString())
				+ "/CommandCenterWeb/closeconnection?ConnectionID="
				+ getParameter("ConnectionID");
		try {
			url = new URL(urlAddress);
		} catch (MalformedURLException e1) {
			System.out.println(e1);
		} catch (IOException e2) {
			System.out.println(e2);
		}
		try {
			URLConnection urlc = url.openConnection();
			InputStream is = urlc.getInputStream();
			int p = -1;
			while ((p = is.read()) != -1)
				;
		} catch (IOException e2) {
			System.out.println(e2);
		}
	}

	private static class DummyTrustManager implements X509TrustManager {
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
			return;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) {
			return;
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	/**
	 * Socket factory that the https Protocol uses for every request made by client. Each
	 * createSocket variant builds its socket from one shared SSLContext and enables the same list
	 * of protocol names.
	 */
	private static class TrustySSLSocketFactory implements
			SecureProtocolSocketFactory {
		private SSLContext sslcontext = null;

		private static SSLContext createEasySSLContext() {
			try {
				SSLContext context = SSLContext.getInstance("SSLv3");
				context.init(null,
						new TrustManager[] { new DummyTrustManager() }, null);

				return context;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * The context is created on the first socket request and reused after that.
		 */
		private SSLContext getSSLContext() {
			if (this.sslcontext == null) {
				this.sslcontext = createEasySSLContext();
			}
			return this.sslcontext;
		}

		public Socket createSocket(String host, int port, InetAddress clientHost,
				int clientPort) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(host, port,
					clientHost, clientPort);
			sslSocket.setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3" });
			return sslSocket;
		}

		public Socket createSocket(String host, int port) throws IOException,
				UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(host, port);
			sslSocket.setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3" });
			return sslSocket;
		}

		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host,
					port, autoClose);
			sslSocket.setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3" });
			return sslSocket;
		}

		/**
		 * The HttpConnectionParams argument is not applied to the socket.
		 */
		public Socket createSocket(String host, int port,
				InetAddress localAddress, int localPort,
				HttpConnectionParams params) throws IOException,
				UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(host, port,
					localAddress, localPort);
			sslSocket.setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3" });
			return sslSocket;
		}
	}
}
