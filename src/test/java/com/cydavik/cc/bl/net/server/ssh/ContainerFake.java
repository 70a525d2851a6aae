package com.cydavik.cc.bl.net.server.ssh;

import com.cydavik.cc.bl.util.BeanHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * Test fake of the EJB container's JNDI (set through the java.naming.factory.initial system
 * property): BeanHelper finds here local homes whose create() hands out a proxy of the bean's
 * local interface, answered by the test.
 */
public class ContainerFake implements InitialContextFactory {
	/**
	 * The map is static, so every context the factory hands out sees the same bindings. It is
	 * concurrent because lookups can come from other threads.
	 */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	/** Installs the factory with no bindings; BeanHelper forgets the homes it found before. */
	public static void install() throws ReflectiveOperationException {
		// A new InitialContext reads this property and makes its context through this class.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ContainerFake.class.getName());
		reset();
	}

	/** Removes the factory, so that other tests do not see these beans. */
	public static void uninstall() throws ReflectiveOperationException {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		reset();
	}

	private static void reset() throws ReflectiveOperationException {
		BINDINGS.clear();
		// BeanHelper keeps the homes it found in this private static map. Without clearing it,
		// homes from an earlier test would be used.
		Field cache = BeanHelper.class.getDeclaredField("jndiNameToHomeInterface");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	public static void bind(String name, Object value) {
		BINDINGS.put(name, value);
	}

	/** Binds a local home under both of BeanHelper's names (local and global). */
	public static void bindBean(String localName, String globalName, Class<?> homeInterface, Class<?> localInterface,
			InvocationHandler bean) {
		final Object local = proxy(localInterface, bean);
		// The home answers only create; any other call throws.
		Object home = proxy(homeInterface, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("create"))
					return local;
				throw new UnsupportedOperationException(m.getName());
			}
		});
		BINDINGS.put(localName, home);
		// Both names point to the same home.
		BINDINGS.put(globalName, home);
	}

	public static Object proxy(Class<?> iface, InvocationHandler h) {
		return Proxy.newProxyInstance(ContainerFake.class.getClassLoader(), new Class<?>[] { iface }, h);
	}

	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) proxy(Context.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws Exception {
				if (m.getName().equals("lookup")) {
					// String.valueOf handles lookups by Name as well as by String.
					Object value = BINDINGS.get(String.valueOf(a[0]));
					if (value == null)
						throw new NameNotFoundException(String.valueOf(a[0]));
					return value;
				}
				// close does nothing; any other context method throws.
				if (m.getName().equals("close"))
					return null;
				throw new UnsupportedOperationException(m.getName());
			}
		});
	}
}
