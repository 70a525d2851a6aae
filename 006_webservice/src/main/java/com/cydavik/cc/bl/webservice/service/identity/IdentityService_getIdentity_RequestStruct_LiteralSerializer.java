package com.cydavik.cc.bl.webservice.service.identity;

import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;

/**
 * Serializer for IdentityService_getIdentity request
 */
public class IdentityService_getIdentity_RequestStruct_LiteralSerializer extends
        com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements
        com.sun.xml.rpc.encoding.Initializable {

    /**
     * Constructor.
     * 
     * @param type
     *            the XSD type associated with this class.
     * @param encodingStyle
     *            the encoding style associated with this type.
     */
    public IdentityService_getIdentity_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type,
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
    public IdentityService_getIdentity_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type,
            java.lang.String encodingStyle, boolean isNullable) {
        // The true argument is passed to the base class unchanged for every instance.
        super(type, true, encodingStyle, isNullable);
    }

    /**
     * Initialize the serializer so that it is tuned to the type mapping
     * registry.
     */
    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
    }

    /**
     * Deserialize the object.
     */
    public java.lang.Object doDeserialize(
            com.sun.xml.rpc.streaming.XMLReader reader,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
            throws Exception {
        // The request has no members, so only an empty element is accepted.
        IdentityService_getIdentity_RequestStruct obj = new IdentityService_getIdentity_RequestStruct();
        java.lang.Object member;
        reader.nextElementContent();
        // Any child element inside the request element makes this check fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader,
                com.sun.xml.rpc.streaming.XMLReader.END);
        return obj;
    }

    /**
     * Serialize the attributes of the type.
     */
    public void doSerializeAttributes(java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
            throws Exception {
        // The cast throws ClassCastException for a wrong argument type even though there are no
        // attributes to write.
        IdentityService_getIdentity_RequestStruct instance = (IdentityService_getIdentity_RequestStruct) obj;
    }

    /**
     * Serialize the type.
     */
    public void doSerialize(java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
            throws Exception {
        // Nothing is written beyond the element itself, so the request goes out as an empty
        // element.
        IdentityService_getIdentity_RequestStruct instance = (IdentityService_getIdentity_RequestStruct) obj;
    }
}
