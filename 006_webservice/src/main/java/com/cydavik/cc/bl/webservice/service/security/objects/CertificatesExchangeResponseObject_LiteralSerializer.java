/*
 * Reads and writes the certificate-exchange response as a literal XML element with two optional
 * string children, port then serverCertificate. A string serializer fetched from the registry in
 * initialize handles both children, so initialize must come before any other call. Deserializing
 * checks each expected name in turn at the reader's position, sets the matching property, and
 * finally requires the wrapper's end tag. Serializing writes both children in the same order.
 */
package com.cydavik.cc.bl.webservice.service.security.objects;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

public class CertificatesExchangeResponseObject_LiteralSerializer
	extends LiteralObjectSerializerBase implements Initializable {
	private static final javax.xml.namespace.QName STRING_TYPE_QNAME =
		SchemaConstants.QNAME_TYPE_STRING;

	private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;

	public CertificatesExchangeResponseObject_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public CertificatesExchangeResponseObject_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle,
		boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
		throws Exception {
		// Both fields are strings, so this one lookup serves every read and write below.
		stringSerializer =
			(com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
				"", java.lang.String.class, STRING_TYPE_QNAME);
	}

	public Object doDeserialize(
		com.sun.xml.rpc.streaming.XMLReader reader,
		com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
		throws Exception {
		CertificatesExchangeResponseObject instance =
			new CertificatesExchangeResponseObject();
		Object member = null;
		javax.xml.namespace.QName elementName = null;

		// Leaves the wrapper's start tag and lands on the first child or on the end tag.
		reader.nextElementContent();
		elementName = reader.getName();

		// When the current position is not a port start tag, setPort is not called and the reader
		// stays put for the serverCertificate test.
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(PORT_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(PORT_QNAME, reader, context);
			instance.setPort((java.lang.String) member);

			// Advances past port so the serverCertificate check sees the next sibling.
			reader.nextElementContent();
		}

		elementName = reader.getName();
		// Example: input with only serverCertificate fails the port check above without moving,
		// then matches here.
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(SERVER_CERTIFICATE_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(
					SERVER_CERTIFICATE_QNAME,
					reader,
					context);
			instance.setServerCertificate((java.lang.String) member);

			reader.nextElementContent();
		}

		// Example: a port that follows serverCertificate is still unread at this point, so the
		// reader is not at the end tag and this check fails.
		XMLReaderUtil.verifyReaderState(
			reader,
			com.sun.xml.rpc.streaming.XMLReader.END);
		return instance;
	}

	public void doSerializeAttributes(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		// No attributes are written; the cast only rejects objects of other types.
		CertificatesExchangeResponseObject instance =
			(CertificatesExchangeResponseObject) obj;
	}

	public void doSerialize(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		CertificatesExchangeResponseObject instance =
			(CertificatesExchangeResponseObject) obj;

		// Writes port before serverCertificate, the order doDeserialize requires.
		stringSerializer.serialize(
			instance.getPort(),
			PORT_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getServerCertificate(),
			SERVER_CERTIFICATE_QNAME,
			null,
			writer,
			context);
	}

	/**
	 * Element names in no namespace, compared with equals during deserialization.
	 */
	private static final javax.xml.namespace.QName PORT_QNAME =
		new javax.xml.namespace.QName("", "port");

	private static final javax.xml.namespace.QName SERVER_CERTIFICATE_QNAME =
		new javax.xml.namespace.QName("", "serverCertificate");
}
