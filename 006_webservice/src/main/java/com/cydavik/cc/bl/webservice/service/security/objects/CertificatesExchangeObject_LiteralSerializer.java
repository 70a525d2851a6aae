/*
 * Reads and writes the certificate-exchange request as a literal XML element with four optional
 * string children. A string serializer that initialize takes from the registry handles every
 * child, so initialize must run first. doSerialize writes all four children in a fixed order.
 * doDeserialize expects any children that are present to follow that same order, and it leaves any
 * that are absent as null.
 */
package com.cydavik.cc.bl.webservice.service.security.objects;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

public class CertificatesExchangeObject_LiteralSerializer
	extends LiteralObjectSerializerBase implements Initializable {
	private static final javax.xml.namespace.QName STRING_TYPE_QNAME =
		SchemaConstants.QNAME_TYPE_STRING;

	private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;

	public CertificatesExchangeObject_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public CertificatesExchangeObject_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle,
		boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
		throws Exception {
		// Shared by all eight child reads and writes below.
		stringSerializer =
			(com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
				"", java.lang.String.class, STRING_TYPE_QNAME);
	}

	public Object doDeserialize(
		com.sun.xml.rpc.streaming.XMLReader reader,
		com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
		throws Exception {
		CertificatesExchangeObject instance = new CertificatesExchangeObject();
		Object member = null;
		javax.xml.namespace.QName elementName = null;

		// Moves from the wrapper's start tag to its first child, or to its end tag when it has no
		// children.
		reader.nextElementContent();
		elementName = reader.getName();

		// Each check looks only at the reader's current position; a mismatch calls no setter, so
		// the property keeps the value given to it by the constructor, and the same position is
		// then tested against the next name.
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(CA_CERTIFICATE_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(
					CA_CERTIFICATE_QNAME,
					reader,
					context);
			instance.setCaCertificate((java.lang.String) member);

			// Steps past the member just read so the next check sees the following sibling or the
			// wrapper's end tag.
			reader.nextElementContent();
		}

		// Example: for input holding only callerType and clientPasscodeDigest, this check and the
		// first both fail and the reader does not move, so caCertificate and caKey are never set.
		elementName = reader.getName();
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(CA_KEY_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(CA_KEY_QNAME, reader, context);
			instance.setCaKey((java.lang.String) member);

			reader.nextElementContent();
		}

		elementName = reader.getName();
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(CALLER_TYPE_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(
					CALLER_TYPE_QNAME,
					reader,
					context);
			instance.setCallerType((java.lang.String) member);

			reader.nextElementContent();
		}

		elementName = reader.getName();
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START
			|| !elementName.equals(CLIENT_PASSCODE_DIGEST_QNAME)) {
			// member should be optional or nillable, set to default value null
		} else {
			member =
				stringSerializer.deserialize(
					CLIENT_PASSCODE_DIGEST_QNAME,
					reader,
					context);
			instance.setClientPasscodeDigest((java.lang.String) member);

			reader.nextElementContent();
		}

		// Example: if caKey comes before caCertificate, caKey is read here, but the caCertificate
		// element after it matches neither remaining name, so the reader is not at the end tag and
		// this check fails.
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
		// Emits no attributes; the cast rejects objects of other types.
		CertificatesExchangeObject instance =
			(CertificatesExchangeObject) obj;
	}

	public void doSerialize(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		CertificatesExchangeObject instance =
			(CertificatesExchangeObject) obj;

		// Writes all four children unconditionally, in the order doDeserialize expects, each with
		// a null type argument.
		stringSerializer.serialize(
			instance.getCaCertificate(),
			CA_CERTIFICATE_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getCaKey(),
			CA_KEY_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getCallerType(),
			CALLER_TYPE_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getClientPasscodeDigest(),
			CLIENT_PASSCODE_DIGEST_QNAME,
			null,
			writer,
			context);
	}

	/**
	 * Child element names in no namespace, matched by equals against reader.getName().
	 */
	private static final javax.xml.namespace.QName CA_CERTIFICATE_QNAME =
		new javax.xml.namespace.QName("", "caCertificate");

	private static final javax.xml.namespace.QName CA_KEY_QNAME =
		new javax.xml.namespace.QName("", "caKey");

	private static final javax.xml.namespace.QName CALLER_TYPE_QNAME =
		new javax.xml.namespace.QName("", "callerType");

	private static final javax.xml.namespace.QName CLIENT_PASSCODE_DIGEST_QNAME =
		new javax.xml.namespace.QName("", "clientPasscodeDigest");
}
