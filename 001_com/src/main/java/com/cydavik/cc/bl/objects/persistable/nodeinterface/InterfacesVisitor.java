package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * Visitor over the interface kinds.
 */
public interface InterfacesVisitor {

	/**
	 * The overload is chosen at compile time by the static type, so a WebBrowserInterface held as
	 * an Interface reaches this method.
	 */
	public void visit(Interface iface);

	public void visit(WebBrowserInterface iface);
}
