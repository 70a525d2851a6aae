/*
 * Describes one interface-to-handler binding by class names and builds handler objects from it by
 * reflection. A loader first fills the four names, may then prefix bare names with a package
 * through the package setters, and afterwards calls an instantiate overload. That overload loads
 * the named handler class and invokes its public constructor that takes the given argument type.
 * Each instantiate call yields a new handler instance, since nothing is cached.
 */
package com.cydavik.cc.bl.node.handlers.factory;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;

import java.lang.reflect.Constructor;

public class HandlerDefinition {
	/**
	 * Both names are lookup keys that the factory compares against runtime class names, so they
	 * must end up fully qualified.
	 */
	private String interfaceClassName;
	private String interfacePkClassName;
	/**
	 * Either handler name may be null; the matching instantiate overloads then throw
	 * NullPointerException before any reflection.
	 */
	private String applicationHandlerClassName;
	private String powerHandlerClassName;
	public String getApplicationHandlerClassName() {
		return applicationHandlerClassName;
	}
	public void setApplicationHandlerClassName(String applicationHandlerClassName) {
		this.applicationHandlerClassName = applicationHandlerClassName;
	}
	public String getInterfaceClassName() {
		return interfaceClassName;
	}
	public void setInterfaceClassName(String interfaceClassName) {
		this.interfaceClassName = interfaceClassName;
	}
	public String getInterfacePkClassName() {
		return interfacePkClassName;
	}
	public void setInterfacePkClassName(String interfacePkClassName) {
		this.interfacePkClassName = interfacePkClassName;
	}
	public String getPowerHandlerClassName() {
		return powerHandlerClassName;
	}
	public void setPowerHandlerClassName(String powerHandlerClassName) {
		this.powerHandlerClassName = powerHandlerClassName;
	}
	
	/**
	 * Prefixes the package only when the name holds no dot, so a qualified name or a second call
	 * is left unchanged: "Foo" with "a.b" becomes "a.b.Foo", while "x.Foo" stays. The name must
	 * already be set, because indexOf is called on it.
	 */
	public void setInterfacesPackageName(String packageName){
		if(interfaceClassName.indexOf('.') != -1) return; //the class name already contains package information
		this.interfaceClassName = packageName + '.' + interfaceClassName;
	}
	
	/**
	 * Same dot rule as for the interface name, applied to the key class name, which must likewise
	 * be non-null when this is called.
	 */
	public void setInterfacesPksPackageName(String packageName){
		if(interfacePkClassName.indexOf('.') != -1) return; //the class name already contains package information
		this.interfacePkClassName = packageName + '.' + interfacePkClassName;
	}
	
	/**
	 * Unlike the two setters above, this one skips null names, so a definition may name only one
	 * kind of handler.
	 */
	public void setInterfaceHandlersPackageName(String packageName){
		if(applicationHandlerClassName != null && applicationHandlerClassName.indexOf('.') == -1){
			this.applicationHandlerClassName = packageName + '.' + applicationHandlerClassName;
		}
		
		if(powerHandlerClassName != null && powerHandlerClassName.indexOf('.') == -1){
			this.powerHandlerClassName = packageName + '.' + powerHandlerClassName;
		}
	}

	/**
	 * Builds an application handler around an interface object. The handler class needs a public
	 * constructor whose parameter is declared exactly as ApplicationInterface, since
	 * getConstructor matches declared types, not supertypes.
	 */
	public ApplicationInterfaceHandler instantiate(ApplicationInterface appInterface){
		if(this.applicationHandlerClassName == null){
			throw new NullPointerException("Cannot instantiate ApplicationInterfaceHandler: The class name of the handler is null");	
		}
		
		Class<?> instanceClass;
		try {
			instanceClass = Class.forName(this.applicationHandlerClassName);
			Constructor<?> intfaceConstructor = instanceClass.getConstructor(new Class[] {ApplicationInterface.class});
			return (ApplicationInterfaceHandler) intfaceConstructor.newInstance(new Object [] {appInterface});
		} catch (Exception e) {
			throw BaseUncheckedException.wrapException(e, "Cannot instantiate ApplicationInterfaceHandler");
		}
	}
	
	/**
	 * Same steps as the application variant, but it uses the power handler name and a
	 * PowerControlInterface constructor parameter.
	 */
	public PowerInterfaceHandler instantiate(PowerControlInterface powerInterface ){
		if(this.powerHandlerClassName == null){
			throw new NullPointerException("Cannot instantiate PowerInterfaceHandler: The class name of the handler is null");	
		}
		
		Class<?> instanceClass;
		try {
			instanceClass = Class.forName(this.powerHandlerClassName);
			Constructor<?> intfaceConstructor = instanceClass.getConstructor(new Class[] {PowerControlInterface.class});
			return (PowerInterfaceHandler) intfaceConstructor.newInstance(new Object [] {powerInterface});
		} catch (Exception e) {
			throw BaseUncheckedException.wrapException(e, "Cannot instantiate PowerInterfaceHandler");
		}
	}
	
	/**
	 * Key-based variant that needs a separate public constructor taking ApplicationInterfacePK, so
	 * a handler serving both lookups must declare both constructors.
	 */
	public ApplicationInterfaceHandler instantiate(ApplicationInterfacePK appInterfacePk ){
		if(this.applicationHandlerClassName == null){
			throw new NullPointerException("Cannot instantiate ApplicationInterfaceHandler: The class name of the handler is null");	
		}
		
		Class<?> instanceClass;
		try {
			instanceClass = Class.forName(this.applicationHandlerClassName);
			Constructor<?> intfaceConstructor = instanceClass.getConstructor(new Class[] {ApplicationInterfacePK.class});
			return (ApplicationInterfaceHandler) intfaceConstructor.newInstance(new Object [] {appInterfacePk});
		} catch (Exception e) {
			throw BaseUncheckedException.wrapException(e, "Cannot instantiate ApplicationInterfaceHandler");
		}
	}
	
	/**
	 * Key-based power variant; a power handler used through both factory lookups must likewise
	 * declare both constructors.
	 */
	public PowerInterfaceHandler instantiate(PowerControlInterfacePK powerInterfacePk ){
		if(this.powerHandlerClassName == null){
			throw new NullPointerException("Cannot instantiate PowerInterfaceHandler: The class name of the handler is null");	
		}
		
		Class<?> instanceClass;
		try {
			instanceClass = Class.forName(this.powerHandlerClassName);
			Constructor<?> intfaceConstructor = instanceClass.getConstructor(new Class[] {PowerControlInterfacePK.class});
			return (PowerInterfaceHandler) intfaceConstructor.newInstance(new Object [] {powerInterfacePk});
		} catch (Exception e) {
			throw BaseUncheckedException.wrapException(e, "Cannot instantiate PowerInterfaceHandler");
		}
	}
}
