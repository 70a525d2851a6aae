/*
 * Maps interface and key objects to handler instances, using bindings read from XML on the
 * classpath. getInstance unmarshals the factory itself with Castor from a mapping file and a data
 * file. It then qualifies each HandlerDefinition's class names with the configured package names
 * and indexes the definitions in two maps by fully qualified name. Each lookup method takes the
 * argument's runtime class name, finds the definition, and delegates to the matching instantiate
 * overload, so every call returns a freshly built handler.
 */
package com.cydavik.cc.bl.node.handlers.factory;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler;
import com.cydavik.cc.bl.node.handlers.PowerInterfaceHandler;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class XmlLoadedInterfaceHandlerFactory implements InterfaceHandlerFactory {
	/**
	 * Raw list of HandlerDefinition elements filled during unmarshalling; getInstance reads it
	 * once to build the maps.
	 */
	private List handlerDefinitions;
	/**
	 * Optional package prefixes; when one is null, the corresponding names in the definitions are
	 * used as written.
	 */
	private String interfacesPackageName;
	private String interfacesPkPackageName;
	private String handlersPackageName;
	/**
	 * Keyed by fully qualified interface class name; on a duplicate key the later definition in
	 * the list replaces the earlier one. Both maps stay null when the list is null or empty.
	 */
	private Map interfaceClassToDefinition;
	/**
	 * Application and power lookups by key share this map, and the overload called decides which
	 * handler name of the found definition is used.
	 */
	private Map interfacePkClassToDefinition;
	
	
	public List getHandlerDefinitions() {
		return handlerDefinitions;
	}
	public void setHandlerDefinitions(List handlerDefinitions) {
		this.handlerDefinitions = handlerDefinitions;
	}
	public String getHandlersPackageName() {
		return handlersPackageName;
	}
	public void setHandlersPackageName(String handlersPackageName) {
		this.handlersPackageName = handlersPackageName;
	}
	
	
	public String getInterfacesPackageName() {
		return interfacesPackageName;
	}
	public void setInterfacesPackageName(String interfacesPackageName) {
		this.interfacesPackageName = interfacesPackageName;
	}
	public String getInterfacesPkPackageName() {
		return interfacesPkPackageName;
	}
	public void setInterfacesPkPackageName(String interfacesPkPackageName) {
		this.interfacesPkPackageName = interfacesPkPackageName;
	}
	
	
	
	public ApplicationInterfaceHandler getApplicationInterfaceHandler(
			ApplicationInterfacePK interfacePk){
		// Uses the exact runtime class name, so an instance of a subclass of a mapped key class
		// finds no definition unless the subclass is mapped too.
		String pkClassName = interfacePk.getClass().getName();
		HandlerDefinition definition = (HandlerDefinition)this.interfacePkClassToDefinition.get(pkClassName);
		if(definition == null){
			throw new NullPointerException("Cannot find handler for pk class: " + pkClassName);
		}
		return definition.instantiate(interfacePk);
	}
	
	public ApplicationInterfaceHandler getApplicationInterfaceHandler(
			ApplicationInterface appInterface) {
		String interfaceClassName = appInterface.getClass().getName();
		HandlerDefinition definition = (HandlerDefinition) this.interfaceClassToDefinition.get(interfaceClassName);
		if(definition == null){
			throw new NullPointerException("Cannot find handler for interface class: " + interfaceClassName);
		}
		return definition.instantiate(appInterface);
	}
	

	/**
	 * Looks in the same key map as the application lookup; if the found definition names no power
	 * handler, instantiate throws NullPointerException.
	 */
	public PowerInterfaceHandler getPowerInterfaceHandler(
			PowerControlInterfacePK powerInterfacePk) {
		String pkClassName = powerInterfacePk.getClass().getName();
		HandlerDefinition definition = (HandlerDefinition)this.interfacePkClassToDefinition.get(pkClassName);
		if(definition == null){
			throw new NullPointerException("Cannot find power handler for pk class: " + pkClassName);
		}
		return definition.instantiate(powerInterfacePk);
	}
	
	
	public PowerInterfaceHandler getPowerInterfaceHandler(
			PowerControlInterface powerInterface) {
		String interfaceClassName = powerInterface.getClass().getName();
		HandlerDefinition definition = (HandlerDefinition) this.interfaceClassToDefinition.get(interfaceClassName);
		if(definition == null){
			throw new NullPointerException("Cannot find power handler for interface class: " + interfaceClassName);
		}
		return definition.instantiate(powerInterface);
	}

	/**
	 * Set once by getInstance and never reset; if loading fails before the assignment, the field
	 * stays null and the next call tries again.
	 */
	private static XmlLoadedInterfaceHandlerFactory instance;
	
	/**
	 * Lazily built singleton; calls are synchronized so only one caller unmarshals and builds the
	 * instance.
	 */
	public static final synchronized InterfaceHandlerFactory getInstance() {
		if(instance != null){
			return instance;
		}
		// Gives Castor this class's class loader for resolving the mapped classes.
		Mapping mapping = new Mapping(XmlLoadedInterfaceHandlerFactory.class.getClassLoader());
		try {
			InputStream mappingStream = XmlLoadedInterfaceHandlerFactory.class.getResourceAsStream("/com/cydavik/cc/bl/node/handlers/factory/castor-mapping.xml"); 
			// The mapping must be loaded before the Unmarshaller is built from it, because the
			// Unmarshaller uses it to bind the data file.
			mapping.loadMapping(new InputSource(mappingStream));
			Unmarshaller unmarshaller = new Unmarshaller(mapping);
			InputStream dataStream = XmlLoadedInterfaceHandlerFactory.class.getResourceAsStream("/com/cydavik/cc/bl/node/handlers/factory/interface-handler-mapping.xml");
			// The field is assigned before the maps are built; other callers wait on the lock
			// until they are filled.
			instance = (XmlLoadedInterfaceHandlerFactory) unmarshaller.unmarshal(new InputSource(dataStream));
		} catch (Exception e) {
			// Any loading or parsing failure is rethrown unchecked, including a root element that
			// does not cast to this class.
			throw BaseUncheckedException.wrapException(e, "Cannot create the XmlLoadedInterfaceHandlerFactory");
		}
		
		List definitions = instance.getHandlerDefinitions();
		
		// With no definitions, the instance is returned without maps and is still cached.
		if(definitions == null || definitions.size() == 0){
			return instance;//no definitions => can't create the handlers
		}
		
		instance.interfaceClassToDefinition = new HashMap();
		instance.interfacePkClassToDefinition = new HashMap();
		
		// Names are qualified before indexing so the map keys match Class.getName(): with
		// interfacesPackageName "a.b", a definition naming "Foo" is stored under "a.b.Foo".
		for(Iterator it = definitions.iterator();it.hasNext();){
			HandlerDefinition definition = (HandlerDefinition) it.next();
			// The null checks are needed because setInterfacesPackageName and
			// setInterfacesPksPackageName call indexOf on the name without checking it.
			if(instance.interfacesPackageName != null && definition.getInterfaceClassName() != null){
				definition.setInterfacesPackageName(instance.interfacesPackageName);
			}
			if(instance.interfacesPkPackageName != null && definition.getInterfacePkClassName() != null){
				definition.setInterfacesPksPackageName(instance.interfacesPkPackageName);
			}
			if(instance.handlersPackageName != null){
				definition.setInterfaceHandlersPackageName(instance.handlersPackageName);
			}
			
			// A definition without an interface name is reachable only by key, and one without a
			// key name only by interface object.
			if(definition.getInterfaceClassName() != null){
				instance.interfaceClassToDefinition.put(definition.getInterfaceClassName(), definition);
			}
			
			if(definition.getInterfacePkClassName() != null){
				instance.interfacePkClassToDefinition.put(definition.getInterfacePkClassName(), definition);
			}
		}
		
		return instance;
	}

}
