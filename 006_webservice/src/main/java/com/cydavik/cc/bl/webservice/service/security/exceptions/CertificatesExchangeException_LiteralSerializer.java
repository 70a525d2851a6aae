/*
 * Maps the certificate-exchange fault between its Java form and a literal XML fragment. Output
 * goes through a string serializer that initialize takes from the registry and that doSerialize
 * uses for the code and message children. Input is parsed by a detail-fragment deserializer made
 * from the inherited type and encoding style. Calls to doSerialize are only valid after initialize
 * has run.
 */
package com.cydavik.cc.bl.webservice.service.security.exceptions;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

public class CertificatesExchangeException_LiteralSerializer
	extends LiteralObjectSerializerBase implements Initializable {
	private static final javax.xml.namespace.QName STRING_TYPE_QNAME =
		SchemaConstants.QNAME_TYPE_STRING;

	private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;

	public CertificatesExchangeException_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle) {
		// The two-argument form fixes encodeType at false.
		this(type, encodingStyle, false);
	}

	public CertificatesExchangeException_LiteralSerializer(
		javax.xml.namespace.QName type, String encodingStyle,
		boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	public void initialize(InternalTypeMappingRegistry registry)
		throws Exception {
		// Fetches the string serializer for xsd:string under an empty encoding style and keeps it
		// for every later doSerialize call.
		stringSerializer =
			(com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
				"", java.lang.String.class, STRING_TYPE_QNAME);
	}

	public Object doDeserialize(
		com.sun.xml.rpc.streaming.XMLReader reader,
		com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
		throws Exception {
		// The whole fragment, starting at the reader's current element name, is parsed by this
		// helper rather than member by member.
		DetailFragmentDeserializer dser =
			new DetailFragmentDeserializer(type, encodingStyle);
		return dser.deserialize(reader.getName(), reader, context);
	}

	public void doSerializeAttributes(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		// Adds no attributes; the cast rejects other types with ClassCastException.
		CertificatesExchangeException instance =
			(CertificatesExchangeException) obj;
	}

	public void doSerialize(
		Object obj,
		com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context)
		throws Exception {
		CertificatesExchangeException instance =
			(CertificatesExchangeException) obj;

		// Children are emitted as code then message; changing this order changes the XML produced.
		stringSerializer.serialize(
			instance.getCode(),
			CODE_QNAME,
			null,
			writer,
			context);
		stringSerializer.serialize(
			instance.getMessage(),
			MESSAGE_QNAME,
			null,
			writer,
			context);
	}

	/**
	 * Unqualified element names, initialized at class load despite their position at the end.
	 */
	private static final javax.xml.namespace.QName CODE_QNAME =
		new javax.xml.namespace.QName("", "code");

	private static final javax.xml.namespace.QName MESSAGE_QNAME =
		new javax.xml.namespace.QName("", "message");
}
