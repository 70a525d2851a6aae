/*
 * Converts a runReport request struct to and from literal SOAP XML for JAX-RPC, with one child
 * element per field: five strings, two dateTime calendars and one int. initialize must run first,
 * because it fetches from the type mapping registry the three member serializers that doSerialize
 * and doDeserialize share. doSerialize writes the eight elements in a fixed order, and
 * doDeserialize reads them back in that same order, treating each one as optional.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class LoggingManagementService_runReport_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable{
	
	
	/**
	 * Every element name here has an empty namespace, so a child element that carries any
	 * namespace does not match and is not read.
	 */
	private static final QName ns1_String_1_QNAME = new QName("", "String_1");	
	private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
	/**
	 * One serializer handles all five string fields, for both writing and reading; it stays null
	 * until initialize runs.
	 */
	private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
	private static final QName ns1_Calendar_2_QNAME = new QName("", "Calendar_2");	
	private static final QName ns2_dateTime_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_DATE_TIME;
	/**
	 * Serves both Calendar_2 and Calendar_3.
	 */
	private CombinedSerializer ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer;
	private static final QName ns1_Calendar_3_QNAME = new QName("", "Calendar_3");	
	private static final QName ns1_String_4_QNAME = new QName("", "String_4");
	
	private static final QName ns1_String_5_QNAME = new QName("", "String_5");
	private static final QName ns1_String_6_QNAME = new QName("", "String_6");
	private static final QName ns1_String_7_QNAME = new QName("", "String_7");
	private static final QName ns1_Integer_8_QNAME = new QName("", "Integer_8");
	private static final QName ns2_int_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_INT;
	private CombinedSerializer ns2_myns2__int__java_lang_Integer_Int_Serializer;
	
	public LoggingManagementService_runReport_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}
	
	public LoggingManagementService_runReport_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {		
		super(type, true, encodingStyle, encodeType);
	}

	/**
	 * Looks up each member serializer by Java class and XML schema type. Calling doSerialize or
	 * doDeserialize before this would use a null field and throw NullPointerException.
	 */
	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception 
	{
		
		ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
		ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer = (CombinedSerializer) registry.getSerializer("", java.util.Calendar.class, ns2_dateTime_TYPE_QNAME);
		ns2_myns2__int__java_lang_Integer_Int_Serializer = (CombinedSerializer) registry.getSerializer("", java.lang.Integer.class, ns2_int_TYPE_QNAME);
	}
	
	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_RequestStruct instance = new LoggingManagementService_runReport_RequestStruct();
		Object member = null;
		QName elementName;
			
		
		// Advances past the struct's start tag to the next element event, which is either the
		// first child or the struct's end tag when it has no children.
		reader.nextElementContent();
		elementName = reader.getName();
		// Every field follows the same pattern. If the current event is the expected start tag,
		// its serializer consumes the element and the reader advances. Otherwise the setter is not
		// called and the field keeps whatever the no-argument constructor gave it, so an absent
		// element is simply skipped.
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_1_QNAME)) {
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context);
			instance.setString_1((String) member);
			reader.nextElementContent();
		} 
				
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_Calendar_2_QNAME)) {
			member = ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer.deserialize(ns1_Calendar_2_QNAME, reader, context);
			instance.setCalendar_2((java.util.Calendar) member);
			reader.nextElementContent();
		} 
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_Calendar_3_QNAME)) {
			member = ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer.deserialize(ns1_Calendar_3_QNAME, reader, context);
			instance.setCalendar_3((java.util.Calendar) member);
			reader.nextElementContent();
		}
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_4_QNAME)) {
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_4_QNAME, reader, context);
			instance.setString_4((String) member);
			reader.nextElementContent();
		} 
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_5_QNAME)) {
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_5_QNAME, reader, context);
			instance.setString_5((String) member);
			reader.nextElementContent();
		} 
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_6_QNAME)) {
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_6_QNAME, reader, context);
			instance.setString_6((String) member);
			reader.nextElementContent();
		} 
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_7_QNAME)) {
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_7_QNAME, reader, context);
			instance.setString_7((String) member);
			reader.nextElementContent();
		} 
		
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_Integer_8_QNAME)) {
			member = ns2_myns2__int__java_lang_Integer_Int_Serializer.deserialize(ns1_Integer_8_QNAME, reader, context);
			instance.setInteger_8((Integer) member);
			reader.nextElementContent();
		}
		
		// Rejects leftover or misordered content. For example, if Calendar_2 arrives before
		// String_1, the String_1 check fails and Calendar_2 is read. String_1 then stays the
		// current start tag through the remaining checks, so the reader is not at END and this
		// call throws.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		
			
		
		return instance;
	}

	/**
	 * Writes no attributes. The cast only matters in that a non-request object fails here with
	 * ClassCastException.
	 */
	public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_RequestStruct instance = (LoggingManagementService_runReport_RequestStruct) obj;
		
	}

	/**
	 * Writes every field as an element, in the order doDeserialize expects. Reordering here
	 * without changing the reader would make it skip the moved element and then fail its END
	 * check.
	 */
	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_RequestStruct instance = (LoggingManagementService_runReport_RequestStruct) obj;
		
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
		ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer.serialize(instance.getCalendar_2(), ns1_Calendar_2_QNAME, null, writer, context);
		ns2_myns2_dateTime__java_util_Calendar_DateTimeCalendar_Serializer.serialize(instance.getCalendar_3(), ns1_Calendar_3_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_4(), ns1_String_4_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_5(), ns1_String_5_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_6(), ns1_String_6_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_7(), ns1_String_7_QNAME, null, writer, context);
		ns2_myns2__int__java_lang_Integer_Int_Serializer.serialize(instance.getInteger_8(), ns1_Integer_8_QNAME, null, writer, context);
	}
}
