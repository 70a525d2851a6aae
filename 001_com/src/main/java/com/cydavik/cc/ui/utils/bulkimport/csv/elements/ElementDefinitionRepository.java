/*
 * Loads CSV record layouts from an XML stream with SAX and keeps the resulting ElementDefinition
 * objects in a map keyed by command and tag. init must run before any lookup, since it creates the
 * map; each call starts a new, empty map. The inner handler builds one definition per record
 * element, loads its class by name and checks every field name against that class's bean
 * properties. Possible values listed in the XML are turned into objects with a one-String
 * constructor of the property type, or of its wrapper for primitives. Any error is wrapped in a
 * SAXException and leaves init.
 */
package com.cydavik.cc.ui.utils.bulkimport.csv.elements;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Repository for ElementDefinition objects. The ElementDefinition objects are loaded from
 * an XML file and are used to drive the CSV deserialization process.
 * 
 *
 */
public class ElementDefinitionRepository {

	/**
	 * Keys have the form command + "-" + tag, e.g. "ADD-USER". The map stays null until init runs.
	 */
	private Map elementDefintions;
		
	/**
	 * Supplies the localized messages the handler puts into its exceptions.
	 */
	private CCResourceBundle resource;
    
	// Helper map between Java primitive types and their wrapper classes
	private static Map primitiveToWrapper;
	
	// Initializes the map between Java primitives and wrappers
	static {
		// Lets primitive properties find a String constructor on their wrapper, e.g. int maps to
		// Integer and Integer(String).
		primitiveToWrapper = new HashMap();
		primitiveToWrapper.put(int.class, Integer.class);
		primitiveToWrapper.put(float.class, Float.class);
		primitiveToWrapper.put(long.class, Long.class);
		primitiveToWrapper.put(short.class, Short.class);
		primitiveToWrapper.put(double.class, Double.class);
		primitiveToWrapper.put(byte.class, Byte.class);
		primitiveToWrapper.put(char.class, Character.class);
		primitiveToWrapper.put(boolean.class, Boolean.class);
	}
	
	public ElementDefinitionRepository(CCContext ctx){
		resource = ctx.getResourceBundle(); 
	}
	
	
	/**
	 * Loads and initializes the ElementDefinition repository with the contents of the XML file available as InputStream 
	 * 
	 * @param definitionInputStream InputStream containing the XML file
	 * @throws Exception if anything goes wrong 
	 */
	public void init(InputStream definitionInputStream) throws Exception{
		
		// A new map for each load; records from an earlier init are dropped.
		elementDefintions = new HashMap();
		
	    InputSource source = new InputSource(definitionInputStream);
	    
	    ElementDefinitionHandler handler = new ElementDefinitionHandler();
	    
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    
	    factory.setValidating(false); // not validate
	    // do not resolve external entities or DTDs
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    SAXParser parser  = factory.newSAXParser();
	    // Parsing drives the handler synchronously, and each record is stored in the map as its
	    // closing tag is reached.
	    parser.parse(source, handler);
	}
	
	/**
	 * Gets the Element definition for the given tag. 
	 * 
	 * @param tag CSV record tag
	 * @return ElementDefinition associated with the given tag
	 */
	public ElementDefinition getElementDefinition(String tag){
		// Uses "ADD", the same command the handler gives records that have no command attribute.
		return getElementDefinition("ADD", tag);
	}
	
	public ElementDefinition getElementDefinition(String command, String tag){
		// Builds the same key as the handler, e.g. command "UPDATE" and tag "USER" give
		// "UPDATE-USER". Returns null when no record matches.
		return (ElementDefinition)elementDefintions.get(command + "-" + tag);
	}
	
	
	/**
	 * SAX Handler for parsing the XML definition and loading it into ElementDefinitionRepository
	 * 
	 *
	 */
	private class ElementDefinitionHandler extends DefaultHandler {
		
		private static final String RECORD_ELEMENT = "record";
		private static final String TAG_ATTRIBUTE = "tag";
		private static final String COMMAND_ATTRIBUTE = "command";
		private static final String REQUIRED_FIELD_ELEMENT = "required_field";
		private static final String OPTIONAL_FIELD_ELEMENT = "optional_field";
		private static final String DYNAMIC_FIELD_ELEMENT = "dynamic_field";
		private static final String CLASS_ATTRIBUTE = "class";
		private static final String JAVAFIELD_ATTRIBUTE = "javaField";
		private static final String POSSIBLE_VALUES_ATTRIBUTE = "possibleValues";
		
		
		/**
		 * Parsing state shared between startElement, endElement and the create methods. Field
		 * elements append to the lists made when their record element opened, so they must sit
		 * inside a record.
		 */
		private ElementDefinition currentRecord;
		
		private List requiredFields;
		private List optionalFields;
		private Field dynamicField;
		
		/**
		 * Class and bean properties of the open record, cached once so each field element can look
		 * up its property name.
		 */
		private Class currentElementClass;
		private PropertyDescriptor[] currentClassPropertyDescriptors;
		
		/**
		 * Element text is ignored; every setting is read from attributes.
		 */
		public void characters(char[] ch, int start, int length)
	    	throws SAXException {
		}
		
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Only a closing record element finishes a definition. The lists collected since the
			// opening tag are attached here.
			if (RECORD_ELEMENT.equals(qName)){	
				currentRecord.setRequiredFields(requiredFields);
				currentRecord.setOptionalFields(optionalFields);
				currentRecord.setDynamicField(dynamicField);
				String key = currentRecord.getCommand();
				
				// A missing or empty command becomes "ADD" and is written back onto the record, so
				// getCommand agrees with the map key.
				if(key == null || key.length() == 0){ 
					key = "ADD";
					currentRecord.setCommand("ADD");
				}
				key = key + "-" + currentRecord.getTag();
				
				// A second record with the same command and tag replaces the first; the later one
				// wins.
				ElementDefinitionRepository.this.elementDefintions.put(key, currentRecord);
			}
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (RECORD_ELEMENT.equals(qName)){
				
				currentRecord = new ElementDefinition();
				currentRecord.setTag(attributes.getValue(TAG_ATTRIBUTE));
				currentRecord.setCommand(attributes.getValue(COMMAND_ATTRIBUTE));
				String className = attributes.getValue(CLASS_ATTRIBUTE);
				try {
					// The class must be loadable here, or parsing stops with a SAXException
					// wrapping the ClassNotFoundException.
					currentElementClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					throw new SAXException(e);
				}
				currentRecord.setClassName(attributes.getValue(CLASS_ATTRIBUTE));
				
				try {
					currentClassPropertyDescriptors = Introspector.getBeanInfo(currentElementClass).getPropertyDescriptors();
				} catch (IntrospectionException e1) {
					throw new SAXException(e1);
				}
				
				// Reset at each record so fields from an earlier record never carry into this one.
				requiredFields = new ArrayList();
				optionalFields = new ArrayList();
				dynamicField = null;
			}
			else if (REQUIRED_FIELD_ELEMENT.equals(qName)){
				try {
					// A bad field, e.g. an unknown property name, is wrapped in a SAXException and
					// stops the whole load.
					Field field = createField(attributes);
					field.setRequired(true);
					requiredFields.add(field);
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			else if (OPTIONAL_FIELD_ELEMENT.equals(qName)){
				try {
					Field field = createField(attributes);
					field.setRequired(true);
					optionalFields.add(field);	
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			else if (DYNAMIC_FIELD_ELEMENT.equals(qName)){
				try {
					Field field = createDynamicField(attributes);
					field.setRequired(false);
					// If a record holds more than one dynamic_field, only the last one is kept.
					dynamicField = field;	
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
		}
		
		/**
		 * Builds a field by finding the bean property that matches the javaField attribute, then
		 * converting any comma-separated possible values into instances of the property's type.
		 */
		private Field createField(Attributes attributes) throws Exception{
			Field field = new Field();
			field.setRequired(true);
			field.setDynamic(false);
			
			String javaFieldName = attributes.getValue(JAVAFIELD_ATTRIBUTE);
			
			PropertyDescriptor descriptor = null;
			for(int i = 0; i < currentClassPropertyDescriptors.length; i++){
				if(currentClassPropertyDescriptors[i].getName().equals(javaFieldName)){
					descriptor = currentClassPropertyDescriptors[i];
					break;
				}
			}
			
			// A name with no matching bean property is rejected with a localized message naming
			// the property and class.
			if(descriptor == null)
				throw new Exception(resource.getMessage("msg_csv_parser_property_not_found", new String[]{javaFieldName, currentElementClass.getName()}));
			
			field.setJavaFieldName(javaFieldName);
			
			String strPossibleValues = attributes.getValue(POSSIBLE_VALUES_ATTRIBUTE);
			
			Class propertyType = descriptor.getPropertyType();
			ArrayList lstPossibleValues = null;
			StringTokenizer possibleValues = null;
			// StringTokenizer splits on commas, so "1,2,3" gives three tokens. An empty string
			// gives no tokens, the list stays null and the loop below does nothing.
			if(strPossibleValues != null){
				possibleValues = new StringTokenizer(strPossibleValues, ",");
				if(possibleValues.countTokens() > 0){
					lstPossibleValues = new ArrayList();
				}
			}
				
			Constructor constructor = null;
			// Every non-primitive property here needs a public or declared String constructor,
			// even when no possible values are given.
			if(propertyType.isPrimitive()){
				constructor = ((Class)primitiveToWrapper.get(propertyType)).getDeclaredConstructor(new Class[] {String.class});
			}
			else{
				try {
					constructor = propertyType.getDeclaredConstructor(new Class[] {String.class});
				}catch (SecurityException e) {
					e.printStackTrace();
					throw new Exception(resource.getMessage("msg_csv_parser_constructor_not_found", new String[]{propertyType.getName()}));
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new Exception(resource.getMessage("msg_csv_parser_constructor_not_found", new String[]{propertyType.getName()}));
				}
			}

			
			if(possibleValues != null){
				while(possibleValues.hasMoreTokens()){
					String value = possibleValues.nextToken();
					try {
						// Each token becomes one object, e.g. for an int property "1,2" yields
						// Integer 1 and Integer 2. A failure inside the constructor, such as a
						// non-numeric token for Integer, arrives as InvocationTargetException and
						// gets the invalid value message.
						lstPossibleValues.add(constructor.newInstance(new Object[] {value}));
					} catch (IllegalArgumentException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (InstantiationException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (IllegalAccessException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (InvocationTargetException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					}
				}
			}
			// The list is null when the attribute is absent or holds no tokens.
			field.setPossibleValues(lstPossibleValues);
			

			return field;
		}
		
		/**
		 * Works like createField but marks the field dynamic. A non-primitive property needs no
		 * String constructor unless possible values are given.
		 */
		private Field createDynamicField(Attributes attributes) throws Exception{
			Field field = new Field();
			field.setRequired(true);
			field.setDynamic(true);
			
			String javaFieldName = attributes.getValue(JAVAFIELD_ATTRIBUTE);
			
			PropertyDescriptor descriptor = null;
			for(int i = 0; i < currentClassPropertyDescriptors.length; i++){
				if(currentClassPropertyDescriptors[i].getName().equals(javaFieldName)){
					descriptor = currentClassPropertyDescriptors[i];
					break;
				}
			}
			
			if(descriptor == null)
				throw new Exception(resource.getMessage("msg_csv_parser_property_not_found", new String[]{javaFieldName, currentElementClass.getName()}));
			
			field.setJavaFieldName(javaFieldName);
			
			String strPossibleValues = attributes.getValue(POSSIBLE_VALUES_ATTRIBUTE);
			Class propertyType = descriptor.getPropertyType();
			ArrayList lstPossibleValues = null;
			StringTokenizer possibleValues = null;
			if(strPossibleValues != null){
				possibleValues = new StringTokenizer(strPossibleValues, ","); 
				if(possibleValues.countTokens() > 0){
					lstPossibleValues = new ArrayList();
				}
			}
			
			Constructor constructor = null;
			// Primitive properties use their wrapper's String constructor; other types need a
			// constructor taking one String only when possibleValues is given.
			if(propertyType.isPrimitive()){
				constructor = ((Class)primitiveToWrapper.get(propertyType)).getDeclaredConstructor(new Class[] {String.class});
			}
			else if(possibleValues != null){
				try {
					constructor = propertyType.getDeclaredConstructor(new Class[] {String.class});
				} catch (NoSuchMethodException e) {
					throw new Exception(resource.getMessage("msg_csv_parser_constructor_not_found", new String[]{propertyType.getName()}));
				}
			}

			
			if(possibleValues != null){
				while(possibleValues.hasMoreTokens()){
					String value = possibleValues.nextToken();
					try {
						// Same conversion as in createField: each comma-separated token becomes
						// one object, and any constructor failure gets the invalid value message.
						lstPossibleValues.add(constructor.newInstance(new Object[] {value}));
					} catch (IllegalArgumentException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (InstantiationException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (IllegalAccessException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					} catch (InvocationTargetException e) {
						throw new Exception(resource.getMessage("msg_csv_parser_invalid_possible_value", new String[]{value, javaFieldName, currentRecord.getClassName()}));
					}
				}
			}
			field.setPossibleValues(lstPossibleValues);
			

			return field;
		}
	}


	/**
	 * Returns the live map, not a copy, so changes made by a caller change later lookups.
	 */
	public Map getElementDefintions() {
		return elementDefintions;
	}
}
