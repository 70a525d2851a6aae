/*
 * Converts the getAccessMethodsForTarget request struct, which holds two strings, to and from
 * literal XML. initialize looks up one string serializer in the registry and stores it in a field,
 * so it must run before any read or write. doDeserialize reads an optional String_1 child and then
 * an optional String_2 child, in that order, into a new struct. doSerialize writes both fields
 * back as elements in the same order.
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

public class TargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
	/**
	 * Both element names have an empty namespace, so the child elements are matched and written
	 * unqualified.
	 */
	private static final javax.xml.namespace.QName ns7_String_1_QNAME = new javax.xml.namespace.QName("", "String_1");
	private static final javax.xml.namespace.QName ns9_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
	/**
	 * Set only by initialize and shared by both fields, since both are xsd:string; it stays null
	 * until initialize has run.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns9_string__String_SERIALIZER;
	private static final javax.xml.namespace.QName ns8_String_2_QNAME = new javax.xml.namespace.QName("", "String_2");
	/**
	 * Leaves encodeType at false, so no type attribute is asked for.
	 */
	public TargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}
	public TargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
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
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct();
		java.lang.Object member = null;
		QName elementName;



		// Moves the reader off the struct's start tag onto its first child element, or onto its
		// end tag if the struct is empty.
		reader.nextElementContent();
		elementName = reader.getName();
		// Each child is optional: if the name does not match, the field stays null and the reader
		// does not move, so the String_2 check sees the same element; a struct sent as String_2
		// then String_1 leaves String_1 unread.
		if (reader.getState() == XMLReader.START && elementName.equals(ns7_String_1_QNAME)) {
			instance.setString_1((java.lang.String)
				ns9_string__String_SERIALIZER.deserialize(ns7_String_1_QNAME, reader, context));
			// Steps past the element just read, so the next check looks at the following sibling.
			reader.nextElementContent();
		}


		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns8_String_2_QNAME)) {
			instance.setString_2((java.lang.String)
				ns9_string__String_SERIALIZER.deserialize(ns8_String_2_QNAME, reader, context));
			reader.nextElementContent();
		}

		// Checks that the reader now sits on the struct's end tag, so any extra or out-of-order
		// child after the two optional ones is caught here.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		return (java.lang.Object)instance;
	}

	public void doSerializeAttributes(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		// The struct has no XML attributes, so nothing is written here beyond the cast.
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct)obj;

	}

	public void doSerialize(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct)obj;

		// Writes String_1 before String_2 to match the order doDeserialize expects; each value,
		// null included, is handed to the string serializer as it is.
		ns9_string__String_SERIALIZER.serialize(instance.getString_1(), ns7_String_1_QNAME, null, writer, context);

		ns9_string__String_SERIALIZER.serialize(instance.getString_2(), ns8_String_2_QNAME, null, writer, context);
	}
}
