// Stand-in for the browser's Java plug-in, the host of the admin client's applet page (/CommandCenterWeb/index_frames.jsp): fetches the page, reads its applet's class, code base, archive and parameters, loads the applet from the archive that the web application serves (over the JRE alone, as the plug-in does) and runs it in a window, with an AppletStub/AppletContext that answers getParameter, getCodeBase, getDocumentBase and showDocument (which it logs, as it opens no browser window). Run it with: java com.cydavik.standin.AppletHost <page address>
package com.cydavik.standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {

	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

	private final URL documentBase;
	private final URL codeBase;
	private final Map<String, String> parameters;
	private Applet applet;

	private AppletHost(URL documentBase, URL codeBase, Map<String, String> parameters) {
		this.documentBase = documentBase;
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	public static void main(String[] args) throws Exception {
		URL page = new URL(args[0]);
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher tag = APPLET.matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("No applet on " + page);
		Map<String, String> attributes = attributes(tag.group(1));
		Map<String, String> parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Matcher param = PARAM.matcher(tag.group(2)); param.find();) {
			Map<String, String> a = attributes(param.group(1));
			parameters.put(a.get("name"), a.get("value"));
		}
		URL codeBase = new URL(page, attributes.containsKey("codebase") ? attributes.get("codebase") : ".");
		List<URL> archives = new ArrayList<URL>();
		for (String archive : attributes.get("archive").split(","))
			archives.add(new URL(codeBase, archive.trim()));
		System.out.println("Applet " + attributes.get("code") + " from " + archives + ", parameters " + parameters);

		// the applet's classes come from its archives alone, the rest from the JRE
		ClassLoader loader = new URLClassLoader(archives.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		AppletHost host = new AppletHost(page, codeBase, parameters);
		host.applet = (Applet) loader.loadClass(attributes.get("code").replaceFirst("\\.class$", "")).getDeclaredConstructor().newInstance();
		host.applet.setStub(host);
		final JFrame frame = new JFrame(page.toExternalForm());
		frame.add(host.applet);
		frame.setSize(1024, 768);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				host.applet.stop();
				host.applet.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		host.applet.init();
		host.applet.start();
		frame.validate();
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Matcher m = ATTRIBUTE.matcher(tag); m.find();)
			attributes.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		return attributes;
	}

	// AppletStub

	public boolean isActive() {
		// Always true here; the plug-in answers true only from just before the applet's start
		// until just before its stop.
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Ignored here; the plug-in resizes the applet on its page.
	 */
	public void appletResize(int width, int height) {
	}

	// AppletContext

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " in " + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AudioClip getAudioClip(URL url) {
		// Null here; the plug-in returns a clip for the URL.
		return null;
	}

	public Applet getApplet(String name) {
		// Null for every name here; the plug-in finds the page's applet by its name.
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
