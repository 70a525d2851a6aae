/*
 * Converts the getAccessMethodsForTarget response to and from literal XML, with each AccessMethod
 * written as a repeated "result" element and no wrapping element. initialize must run first,
 * because it fetches the AccessMethod serializer from the registry by class and type name.
 * doDeserialize gathers consecutive "result" elements into a list and turns it into an array.
 * doSerialize writes one element per array entry.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class TargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
	/**
	 * Used as the name of every repeated item, so one array entry maps to one "result" element.
	 */
	private static final javax.xml.namespace.QName ns4_result_QNAME = new javax.xml.namespace.QName("", "result");
	private static final javax.xml.namespace.QName ns10_AccessMethod_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "AccessMethod");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns10_AccessMethod__AccessMethod_SERIALIZER;
	public TargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}
	public TargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}
	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		ns10_AccessMethod__AccessMethod_SERIALIZER = (com.sun.xml.rpc.encoding.CombinedSerializer)
		registry.getSerializer(
			"",
			com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod.class,
			ns10_AccessMethod_TYPE_QNAME);
	}
	public java.lang.Object doDeserialize(final XMLReader reader,
			final SOAPDeserializationContext context) throws Exception {
		// Fresh struct for each call, so no state is carried between messages.
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct();
		java.lang.Object member = null;
		QName elementName;
		List values;



		reader.nextElementContent();
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START && elementName.equals(ns4_result_QNAME)) {
			// A do-while fits because the first "result" element has already been matched; the
			// loop then keeps going while the next sibling is also "result", so three such
			// elements give an array of length 3.
			values = new ArrayList();
			do {
				member = ns10_AccessMethod__AccessMethod_SERIALIZER.deserialize(ns4_result_QNAME, reader, context);
				values.add(member);
				// Moves past the item just read so the loop condition and the later end check see
				// the next sibling.
				reader.nextElementContent();
				elementName = reader.getName();
			} while (reader.getState() == XMLReader.START && elementName.equals(ns4_result_QNAME));
			// The raw list is copied into an array of exact size, so the struct gets a typed
			// AccessMethod[] rather than an Object[].
			instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])
					values.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[values.size()]));
		}
		else {
			// With no "result" element the result is an empty array, not null, so a null array
			// that was serialized as nothing comes back as length 0.
			instance.setResult(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[0]);
		}

		// Any child other than a run of "result" elements leaves the reader off the struct's end
		// tag, which this check catches.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		return (java.lang.Object)instance;
	}

	public void doSerializeAttributes(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct)obj;

	}

	public void doSerialize(java.lang.Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct)obj;

		// A null array writes no elements at all, which reads back the same as an empty array.
		if (instance.getResult() != null) {
			for (int i0 = 0; i0 < instance.getResult().length; ++i0) {
				// Each entry, null ones included, is passed to the AccessMethod serializer under
				// the same "result" name.
				ns10_AccessMethod__AccessMethod_SERIALIZER.serialize(instance.getResult()[i0], ns4_result_QNAME, null, writer, context);
			}
		}
	}
}
