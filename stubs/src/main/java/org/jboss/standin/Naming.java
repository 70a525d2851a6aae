// Stand-in for JBoss 4.2's NamingService: starts jnpserver's in-VM naming server (the default InitialContext, java: names and java:comp per component) and its jnp://localhost:1099 listener, and binds objects that are not serializable (or are proxies of in-VM objects) through NonSerializableFactory.
package org.jboss.standin;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.util.naming.Util;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

public class Naming {

	/** Makes jnpserver the default naming provider and starts it, listening on localhost:port (and port - 1 for RMI). */
	static void start(int port) throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		NamingBeanImpl naming = new NamingBeanImpl();
		naming.start();
		Main listener = new Main();
		listener.setNamingInfo(naming);
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		listener.setBindAddress(host);
		listener.setRmiBindAddress(host);
		listener.setPort(port);
		listener.setRmiPort(port - 1);
		listener.start();
	}

	/** Binds obj under name, making the contexts on the way; an object that is not serializable stays in memory. */
	static void bind(Context ctx, String name, Object obj) throws NamingException {
		if (obj instanceof Serializable && !Proxy.isProxyClass(obj.getClass()))
			Util.rebind(ctx, name, obj);
		else {
			Name n = ctx.getNameParser("").parse(name);
			NonSerializableFactory.rebind(n, obj, true);
		}
	}

	static void unbind(Context ctx, String name) throws NamingException {
		Name n = ctx.getNameParser("").parse(name);
		try {
			ctx.unbind(n);
		} catch (NameNotFoundException ignored) {
		}
		try {
			NonSerializableFactory.unbind(n);
		} catch (NameNotFoundException ignored) {
		}
	}
}
