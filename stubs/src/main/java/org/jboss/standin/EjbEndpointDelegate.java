// Stand-in for JBoss 4.2's EJB web service endpoint support: the delegate that the host gives jaxrpc-impl's JAXRPCServlet, so that each tie of WEB-INF/jaxrpc-ri-runtime.xml calls its stateless session bean through the EJB container, with the call's MessageContext (carrying the HTTP request as transport.http.servletRequest) in the bean's SessionContext.
package org.jboss.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.rpc.handler.MessageContext;

import com.sun.xml.rpc.server.Tie;
import com.sun.xml.rpc.server.http.Implementor;
import com.sun.xml.rpc.server.http.ImplementorCache;
import com.sun.xml.rpc.server.http.JAXRPCServletDelegate;
import com.sun.xml.rpc.server.http.MessageContextProperties;
import com.sun.xml.rpc.server.http.ServletEndpointContextImpl;
import com.sun.xml.rpc.spi.runtime.ImplementorCacheDelegate;
import com.sun.xml.rpc.spi.runtime.RuntimeEndpointInfo;

public class EjbEndpointDelegate extends JAXRPCServletDelegate {

	/** The container whose beans the endpoints reach (set by the host before the web application starts). */
	static EjbContainer container;

	private ServletConfig config;

	public void init(ServletConfig config) throws ServletException {
		this.config = config;
		super.init(config);
	}

	protected com.sun.xml.rpc.spi.runtime.ImplementorCache createImplementorCache() {
		ImplementorCache cache = new ImplementorCache(config);
		cache.setDelegate(new ImplementorCacheDelegate() {
			private final Map<RuntimeEndpointInfo, Implementor> implementors = new HashMap<RuntimeEndpointInfo, Implementor>();

			public synchronized com.sun.xml.rpc.spi.runtime.Implementor getImplementorFor(RuntimeEndpointInfo info) {
				Implementor implementor = implementors.get(info);
				if (implementor == null) {
					try {
						Tie tie = (Tie) info.getTieClass().newInstance();
						tie.setTarget(target(container.endpoint(info.getImplementationClass(), info.getRemoteInterface()),
								info.getRemoteInterface()));
						implementor = new Implementor(config.getServletContext(), tie);
						implementor.init();
					} catch (Exception e) {
						// A bean that cannot be reached fails here, on the first call to its
						// endpoint, and not at deployment as in JBoss.
						throw new IllegalStateException("Endpoint of " + info.getImplementationClass() + " cannot be created: " + e, e);
					}
					implementors.put(info, implementor);
				}
				return implementor;
			}
		});
		return cache;
	}

	/** Puts the call's MessageContext where the bean's SessionContext finds it, for the length of the call. */
	private static Remote target(final Remote bean, Class<?> sei) {
		final ServletEndpointContextImpl endpointContext = new ServletEndpointContextImpl(null);
		return (Remote) Proxy.newProxyInstance(EjbEndpointDelegate.class.getClassLoader(), new Class[] { sei },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						MessageContext mc = endpointContext.getMessageContext();
						if (mc != null && mc.getProperty("transport.http.servletRequest") == null)
							mc.setProperty("transport.http.servletRequest", mc.getProperty(MessageContextProperties.HTTP_SERVLET_REQUEST));
						MessageContext previous = EjbContainer.ENDPOINT_CONTEXT.get();
						EjbContainer.ENDPOINT_CONTEXT.set(mc);
						try {
							return m.invoke(bean, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						} finally {
							EjbContainer.ENDPOINT_CONTEXT.set(previous);
						}
					}
				});
	}
}
