/*
 * Converts the getCCSGAppletURL request struct, which holds one string, to and from literal XML.
 * initialize must run first, because it fetches the string serializer from the registry and stores
 * it in a field. doDeserialize reads an optional unqualified String_1 child into a new struct and
 * then checks that the struct ends. doSerialize writes that field back as a single element.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class TargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
	/**
	 * Empty namespace, so the child is matched and written unqualified.
	 */
	private static final javax.xml.namespace.QName ns7_String_1_QNAME = new javax.xml.namespace.QName("", "String_1");
	private static final javax.xml.namespace.QName ns9_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
	/**
	 * Null until initialize has run; both doDeserialize and doSerialize rely on it.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns9_string__String_SERIALIZER;
	public TargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
		// Defaults encodeType to false.
		this(type, encodingStyle, false);
	}
	public TargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}
	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		ns9_string__String_SERIALIZER = (com.sun.xml.rpc.encoding.CombinedSerializer)
		registry.getSerializer(
			"",
			java.lang.String.class,
			ns9_string_TYPE_QNAME);
	}
	public java.lang.Object doDeserialize(final XMLReader reader,
			final SOAPDeserializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct();
		java.lang.Object member = null;
		QName elementName;



		// Moves the reader off the struct's start tag onto its first child, or onto its end tag
		// when the struct is empty.
		reader.nextElementContent();
		elementName = reader.getName();
		// The child is optional: when missing, String_1 stays null and the reader stays on the end
		// tag.
		if (reader.getState() == XMLReader.START && elementName.equals(ns7_String_1_QNAME)) {
			instance.setString_1((java.lang.String)
				ns9_string__String_SERIALIZER.deserialize(ns7_String_1_QNAME, reader, context));
			// Steps past the String_1 element so the end check sees what follows it.
			reader.nextElementContent();
		}
		// Any extra child after String_1, or a child with another name, leaves the reader off the
		// end tag and is caught here.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		return (java.lang.Object)instance;
	}

	public void doSerializeAttributes(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		// No attributes belong to this struct, so only the cast happens.
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct)obj;

	}

	public void doSerialize(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct)obj;

		// The value is handed to the string serializer as it is, null included.
		ns9_string__String_SERIALIZER.serialize(instance.getString_1(), ns7_String_1_QNAME, null, writer, context);
	}
}
