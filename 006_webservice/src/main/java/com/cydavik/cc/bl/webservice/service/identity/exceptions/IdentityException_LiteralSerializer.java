package com.cydavik.cc.bl.webservice.service.identity.exceptions;

import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;

import javax.xml.namespace.QName;

/**
 * Writes an IdentityException as code and message string elements, but reads back a generic detail
 * fragment instead of an IdentityException.
 */
public class IdentityException_LiteralSerializer extends
        com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements
        com.sun.xml.rpc.encoding.Initializable {

    private static final javax.xml.namespace.QName ns1_code_QNAME = new QName("", "code");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by both the code and message elements; it stays null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    private static final javax.xml.namespace.QName ns1_message_QNAME = new QName("", "message");

    /**
     * Constructor.
     * 
     * @param type
     *            the XSD type associated with this class.
     * @param encodingStyle
     *            the encoding style associated with this type.
     */
    public IdentityException_LiteralSerializer(javax.xml.namespace.QName type,
            java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }

    /**
     * Constructor.
     * 
     * @param type
     *            the XSD type associated with this class.
     * @param encodingStyle
     *            the encoding style associated with this type.
     * @param isNullable
     *            flag indicating whether this type is nullable
     */
    public IdentityException_LiteralSerializer(javax.xml.namespace.QName type,
            java.lang.String encodingStyle, boolean isNullable) {
        super(type, true, encodingStyle, isNullable);
    }

    /**
     * Initialize the serializer so that it is tuned to the type mapping
     * registry.
     */
    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        // The same string serializer is reused for both fields, since both are xsd:string.
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
                .getSerializer("", java.lang.String.class,
                        ns2_string_TYPE_QNAME);

    }

    /**
     * Deserialize the object.
     */
    public java.lang.Object doDeserialize(
            com.sun.xml.rpc.streaming.XMLReader reader,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
            throws Exception {
        // Deserialization builds a detail fragment from the raw XML, so the result is not an
        // IdentityException instance.
        DetailFragmentDeserializer fragmentDeser = new DetailFragmentDeserializer(
                type, encodingStyle);
        // Uses the current element name, so whatever element the reader is on becomes the root of
        // the fragment.
        return fragmentDeser.deserialize(reader.getName(), reader, context);
    }

    /**
     * Serialize the attributes of the type.
     */
    public void doSerializeAttributes(java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
            throws Exception {
        IdentityException instance = (IdentityException) obj;
    }

    /**
     * Serialize the type.
     */
    public void doSerialize(java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
            throws Exception {
        IdentityException instance = (IdentityException) obj;

        // The code is written before the message, and a reader that expects this sequence depends
        // on that order.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getCode(),
                ns1_code_QNAME, null, writer, context);
        
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getMessage(),
                ns1_message_QNAME, null, writer, context);
    }
}
