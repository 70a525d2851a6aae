/*
 * Converts an addUser request struct to and from literal XML with two child elements, String_1 and
 * then CCSGUser_2. initialize must run first to fetch the string and CCSGUser serializers from the
 * registry. doDeserialize reads each child only if it shows up in that order, and doSerialize
 * always writes both under the same element names. No attributes are written.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;
import com.sun.xml.rpc.encoding.CombinedSerializer;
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

public class UserManagementService_addUser_RequestStruct_LiteralSerializer extends
		LiteralObjectSerializerBase implements Initializable {
	private static final QName ns1_String_1_QNAME = new QName("", "String_1");
	private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

	private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
	private static final QName ns1_CCSGUser_2_QNAME = new QName("", "CCSGUser_2");
	private static final QName ns3_CCSGUser_TYPE_QNAME = new QName(
			"http://com.cydavik.cc.bl.webservice.service.user/types", "CCSGUser");

	private CombinedSerializer ns3_myCCSGUser_LiteralSerializer;

	public UserManagementService_addUser_RequestStruct_LiteralSerializer(
			QName type, java.lang.String encodingStyle) {
		// The shorter constructor defaults encodeType to false.
		this(type, encodingStyle, false);
	}

	public UserManagementService_addUser_RequestStruct_LiteralSerializer(
			QName type, java.lang.String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		// Both lookups pass an empty encoding style and are keyed on the Java class plus the XML
		// type, xsd:string here and the types-namespace CCSGUser below.
		ns2_myns2_string__java_lang_String_String_Serializer = ((CombinedSerializer) registry
				.getSerializer("", java.lang.String.class,
						ns2_string_TYPE_QNAME));

		ns3_myCCSGUser_LiteralSerializer = ((CombinedSerializer) registry
				.getSerializer("", CCSGUser.class, ns3_CCSGUser_TYPE_QNAME));
	}

	public Object doDeserialize(XMLReader reader,
			SOAPDeserializationContext context) throws Exception {
		// The struct starts empty, so a child that is absent from the XML leaves its field null.
		UserManagementService_addUser_RequestStruct instance = new UserManagementService_addUser_RequestStruct();
		Object member = null;
		QName elementQName = null;

		// Each child is optional: it is read only when the reader is on a start tag (state 1) with
		// the matching name, otherwise the next check looks at the same position; a request
		// holding only CCSGUser_2 skips this block and fills just the user.
		reader.nextElementContent();
		elementQName = reader.getName();
		if ((reader.getState() == 1)
				&& (elementQName.equals(ns1_String_1_QNAME))) {
			member = ns2_myns2_string__java_lang_String_String_Serializer
					.deserialize(ns1_String_1_QNAME, reader, context);

			instance.setString_1((java.lang.String) member);
			// Step past the string element so the next check sees the following sibling.
			reader.nextElementContent();
		}
		elementQName = reader.getName();
		if ((reader.getState() == 1)
				&& (elementQName.equals(ns1_CCSGUser_2_QNAME))) {
			member = ns3_myCCSGUser_LiteralSerializer.deserialize(
					ns1_CCSGUser_2_QNAME, reader, context);

			instance.setCCSGUser_2((CCSGUser) member);
			reader.nextElementContent();
		}
		// After the two optional children the reader must be on the struct's closing tag, so an
		// unknown child or one out of order, such as CCSGUser_2 before String_1, fails here.
		XMLReaderUtil.verifyReaderState(reader, 2);
		return instance;
	}

	public void doSerializeAttributes(Object instance, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		// No attributes are written for this struct; the cast only checks the argument's type.
		UserManagementService_addUser_RequestStruct instance1 = (UserManagementService_addUser_RequestStruct) instance;
	}

	public void doSerialize(Object instance, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		UserManagementService_addUser_RequestStruct instance1 = (UserManagementService_addUser_RequestStruct) instance;

		// Both children are handed to their serializers even when the field is null, and those
		// serializers decide how a null is written.
		ns2_myns2_string__java_lang_String_String_Serializer
				.serialize(instance1.getString_1(), ns1_String_1_QNAME, null,
						writer, context);

		ns3_myCCSGUser_LiteralSerializer.serialize(instance1.getCCSGUser_2(),
				ns1_CCSGUser_2_QNAME, null, writer, context);
	}
}
