/*
 * Writes an EchoException as two unqualified string elements, code and then message, through the
 * string serializer that initialize fetches from the registry. Serializing depends on initialize
 * having run first. Reading never touches that serializer, so it works the same whether or not
 * initialize was called.
 */
package com.cydavik.cc.bl.webservice.service.echo.exceptions;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

/**
 * Writes EchoException as code and message elements, and reads it back through a
 * detail-fragment deserializer instead of field by field.
 */
public class EchoException_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {
    /**
     * Both element names use the empty namespace URI, so code and message are written as
     * unqualified children.
     */
    private static final javax.xml.namespace.QName ns1_code_QNAME =
        new QName("", "code");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by the code and message elements; it stays null until initialize runs.
     */
    private CombinedSerializer ns2_string_String_SOAPSerializer;
    private static final javax.xml.namespace.QName ns1_message_QNAME =
        new QName("", "message");

    public EchoException_LiteralSerializer(
        QName type,
        String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public EchoException_LiteralSerializer(
        QName type,
        String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        // Looked up for java.lang.String under the XML Schema string type, with the empty encoding
        // style.
        ns2_string_String_SOAPSerializer =
            (CombinedSerializer) registry.getSerializer(
                "",
                java.lang.String.class,
                ns2_string_TYPE_QNAME);
    }

    /**
     * The fragment deserializer gets the type and encodingStyle that the base class stored at
     * construction. It therefore reads under the same XML type this serializer was registered for.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception {
        // Deserialization hands the whole element to DetailFragmentDeserializer under the current
        // element name, so the result is whatever that class builds, not an EchoException
        // built from code and message.
        return new DetailFragmentDeserializer(type, encodingStyle).deserialize(
            reader.getName(),
            reader,
            context);
    }

    public void doSerializeAttributes(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        // No attributes are written; the cast only rejects an object of another type with
        // ClassCastException.
        EchoException instanceValue =
            (EchoException) instance;
    }

    public void doSerialize(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        EchoException instanceValue =
            (EchoException) instance;
        // The order of these two calls sets the element order in the output: code first, then
        // message.
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getCode(),
            ns1_code_QNAME,
            null,
            writer,
            context);
        // getMessage returns the field set in the constructor, which is the same string passed to
        // the Exception superclass.
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getMessage(),
            ns1_message_QNAME,
            null,
            writer,
            context);
    }
}
