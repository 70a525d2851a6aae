/*
 * Converts the getCCSGAppletURL response struct to and from literal XML as one optional "result"
 * element holding a URLObject. initialize must run first, because it fetches the URLObject
 * serializer from the registry by class and type name. doDeserialize reads that element if present
 * and then checks the struct's end. doSerialize writes the single value back under the same name.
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

public class TargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
	/**
	 * Unqualified element name, used for both reading and writing the single value.
	 */
	private static final javax.xml.namespace.QName ns4_result_QNAME = new javax.xml.namespace.QName("", "result");
	private static final javax.xml.namespace.QName ns11_URLObject_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "URLObject");
	/**
	 * Null until initialize sets it; both directions depend on it.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns11_URLObject__URLObject_SERIALIZER;
	public TargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}
	public TargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}
	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		// The lookup keys on both the URLObject class and its type QName in the service's types
		// namespace.
		ns11_URLObject__URLObject_SERIALIZER = (com.sun.xml.rpc.encoding.CombinedSerializer)
		registry.getSerializer(
			"",
			com.cydavik.cc.bl.webservice.service.target.objects.URLObject.class,
			ns11_URLObject_TYPE_QNAME);
	}
	public java.lang.Object doDeserialize(final XMLReader reader,
			final SOAPDeserializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct();
		java.lang.Object member = null;
		QName elementName;



		// Moves the reader off the struct's start tag onto its first child or its end tag.
		reader.nextElementContent();
		elementName = reader.getName();
		// When no "result" element is present, the result stays null rather than an empty object.
		if (reader.getState() == XMLReader.START && elementName.equals(ns4_result_QNAME)) {
			instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.URLObject)
				ns11_URLObject__URLObject_SERIALIZER.deserialize(ns4_result_QNAME, reader, context));
			// Steps past the element just read so the end check looks at what follows.
			reader.nextElementContent();
		}
		// Any extra child after "result" leaves the reader off the end tag and is caught here.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		return (java.lang.Object)instance;
	}

	public void doSerializeAttributes(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct)obj;

	}

	public void doSerialize(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct)obj;

		// Always passes the value to the URLObject serializer, even when it is null.
		ns11_URLObject__URLObject_SERIALIZER.serialize(instance.getResult(), ns4_result_QNAME, null, writer, context);
	}
}
