/*
 * Writes a TargetManagementException as literal XML and hands reading back to a fault-detail
 * deserializer. The runtime must call initialize first, since it fetches the string serializer
 * from the type mapping registry into the only serializer field. doSerialize then uses that one
 * serializer to emit a code element followed by a message element, taken from the exception's
 * getters. Reading does not mirror writing: doDeserialize builds a DetailFragmentDeserializer for
 * the same type and returns its result, rather than building an exception from the code and
 * message children.
 */
package com.cydavik.cc.bl.webservice.service.target.exceptions;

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

public class TargetManagementException_LiteralSerializer
    extends
        LiteralObjectSerializerBase
    implements
        Initializable {

    private final static javax.xml.namespace.QName ns1_code_QNAME = new QName("", "code");
    private final static javax.xml.namespace.QName TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Assigned only in initialize, so it is null until the registry has initialized this object;
     * doSerialize depends on it being set.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName ns1_message_QNAME = new QName("", "message");

    public TargetManagementException_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle
    ) {
        this(type, encodingStyle, false);
    }

    public TargetManagementException_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType
    ) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns1_myns1_string__java_lang_String_String_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                java.lang.String.class,
                TYPE_QNAME
            );

    }

    /**
     * Passes the current element name and the reader to a DetailFragmentDeserializer made with
     * this serializer's type and encoding style, and returns whatever it produces. No code or
     * message values are read here.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context
    ) throws Exception {
        DetailFragmentDeserializer deser = new DetailFragmentDeserializer(
            this.type, 
            encodingStyle
        );
        return deser.deserialize(reader.getName(), reader, context);
    }

    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context
    ) throws Exception {
        // Writes no attributes; the cast only makes an argument of another class fail with
        // ClassCastException.
        com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException instance = (com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException)obj;

    }

    public void doSerialize(
        Object obj, 
        XMLWriter writer,
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException instance = (com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException)obj;

        // code is written before message, both through the same string serializer with a null
        // third argument in place of an explicit type name.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getCode(),
            ns1_code_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getMessage(),
            ns1_message_QNAME,
            null,
            writer,
            context
        );

    }
}
