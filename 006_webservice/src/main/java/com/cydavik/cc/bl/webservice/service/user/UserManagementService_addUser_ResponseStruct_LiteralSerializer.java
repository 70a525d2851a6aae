/*
 * Converts the addUser response struct to and from literal XML holding one boolean child named
 * result. initialize fetches the xsd:boolean serializer from the registry and must come before
 * either direction. doDeserialize reads result when it is present and rejects a null value,
 * because the struct stores a primitive. doSerialize boxes the primitive and writes it under the
 * same name.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class UserManagementService_addUser_ResponseStruct_LiteralSerializer
		extends LiteralObjectSerializerBase implements Initializable {
	private static final QName ns1_result_QNAME = new QName("", "result");
	private static final QName ns2_boolean_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;

	private CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;

	public UserManagementService_addUser_ResponseStruct_LiteralSerializer(
			QName type, java.lang.String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public UserManagementService_addUser_ResponseStruct_LiteralSerializer(
			QName type, java.lang.String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		ns2_myns2__boolean__boolean_Boolean_Serializer = ((CombinedSerializer) registry
				.getSerializer("", boolean.class, ns2_boolean_TYPE_QNAME));
	}

	public Object doDeserialize(XMLReader reader,
			SOAPDeserializationContext context) throws Exception {
		// If no result element appears, the instance is returned as freshly constructed.
		UserManagementService_addUser_ResponseStruct instance = new UserManagementService_addUser_ResponseStruct();
		Object member = null;
		QName elementQName = null;

		reader.nextElementContent();
		elementQName = reader.getName();
		// The result is read only when the reader is on a start tag (state 1) named result.
		if ((reader.getState() == 1)
				&& (elementQName.equals(ns1_result_QNAME))) {
			member = ns2_myns2__boolean__boolean_Boolean_Serializer
					.deserialize(ns1_result_QNAME, reader, context);
			// A null from the boolean serializer, for example from a nil element, cannot be
			// unboxed for the primitive setter, so it becomes a DeserializationException instead
			// of a NullPointerException.
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			}

			instance.setResult(((Boolean) member).booleanValue());
			reader.nextElementContent();
		}
		// The reader must end on the struct's closing tag, so any extra or misnamed child fails
		// here.
		XMLReaderUtil.verifyReaderState(reader, 2);
		return instance;
	}

	public void doSerializeAttributes(Object instance, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		UserManagementService_addUser_ResponseStruct instance1 = (UserManagementService_addUser_ResponseStruct) instance;
	}

	public void doSerialize(Object instance, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		UserManagementService_addUser_ResponseStruct instance1 = (UserManagementService_addUser_ResponseStruct) instance;

		// The primitive result is boxed because the serializer takes an Object.
		ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(new Boolean(
				instance1.isResult()), ns1_result_QNAME, null, writer, context);
	}
}
