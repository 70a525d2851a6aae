/*
 * Builds a WebBrowserInterfacePane on a fake context whose application object is replaced by a
 * proxy. It sets an address with a bracketed IPv6 host, path, query and fragment, then reads the
 * address back from getInterface(). Only the prefix and suffix are asserted, so the host text
 * between the brackets may be normalised while the rest must survive.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterAbstract;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.main.services.ServiceAccountsCache;
import com.cydavik.cc.ui.resources.CCImageHolder;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The web browser interface pane as the node's interface dialog uses it: the address typed in the
 * pane is what getInterface() hands on to be saved.
 */
public class WebBrowserInterfacePaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void keepsQueryAndFragmentOfAnIPv6Address() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		// the pane's icons and column widths come from the client window
		Field application = CCContext.class.getDeclaredField("ccAbstract");
		application.setAccessible(true);
		final Object client = application.get(ctx);
		// getGraphics returns an image's Graphics, so callers get a usable Graphics even though
		// the panel is never shown.
		final JPanel window = new JPanel() {
			public Graphics getGraphics() {
				return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
			}
		};
		// The proxy returns the panel for getOptionComponent and forwards every other call to the
		// original application object. Proxy works only with interfaces, so CommandCenterAbstract
		// is proxied as one.
		application.set(ctx, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CommandCenterAbstract.class }, (proxy, method, args) ->
						"getOptionComponent".equals(method.getName()) ? window : method.invoke(client, args)));
		FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx));
		// The pane is built with an image holder and a service accounts cache in place on the
		// context.
		FakeCommandCenter.set(ctx, "serviceAccountsCache", new ServiceAccountsCache(ctx));
		WebBrowserInterfacePane pane = new WebBrowserInterfacePane(ctx, new WebBrowserInterface());
		pane.setHostAddress("http://[fe80::1]/console/index.html?node=7&view=full#status");

		String saved = ((WebBrowserInterface) pane.getInterface()).getHostAddress();

		assertTrue(saved, saved.startsWith("http://["));
		assertTrue(saved, saved.endsWith("]/console/index.html?node=7&view=full#status"));
	}
}
