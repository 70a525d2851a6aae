/*
 * Converts the echo response wrapper to and from literal XML with a single string child.
 * initialize must run before either direction, because both deserialize and serialize go through
 * the string serializer it fetches from the registry. Reading starts from an empty wrapper, fills
 * result only when the first child is the result element, and then requires the wrapper's end tag.
 */
package com.cydavik.cc.bl.webservice.service.echo;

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

/**
 * Literal serializer for the echo response wrapper; its only member is the optional result element.
 */
public class EchoService_echo_ResponseStruct_LiteralSerializer
    extends LiteralObjectSerializerBase implements Initializable {

    /**
     * The empty namespace URI makes the child unqualified, both when it is written and when it is
     * matched on reading.
     */
    private static final QName ns1_result_QNAME = new QName("", "result");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize runs, so calling doDeserialize or doSerialize before that throws
     * NullPointerException.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    public EchoService_echo_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public EchoService_echo_ResponseStruct_LiteralSerializer(QName type, String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer) registry.getSerializer(
            "", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
        throws Exception {
        EchoService_echo_ResponseStruct instance = new EchoService_echo_ResponseStruct();
        // Steps from the wrapper's start tag to its first child's start tag or, for an empty
        // wrapper, straight to the wrapper's own end tag.
        reader.nextElementContent();
        QName elementName = reader.getName();
        // A missing element leaves the member null; any other child fails the END check.
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            instance.setResult((String) ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                ns1_result_QNAME, reader, context));
            // Moves past the result element so the reader sits on the wrapper's end tag for the
            // check below.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // No attributes are written; the cast only rejects an object of another type with
        // ClassCastException.
        EchoService_echo_ResponseStruct instance = (EchoService_echo_ResponseStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
        throws Exception {
        EchoService_echo_ResponseStruct instance = (EchoService_echo_ResponseStruct) obj;
        // The result is handed to the string serializer unchanged, including when it is null.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getResult(),
            ns1_result_QNAME, null, writer, context);
    }
}
