package com.cydavik.cc.bl.webservice.service.identity;

import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;

import javax.xml.namespace.QName;

/**
 * Serializer for IdentityService_getIdentity response, a wrapper object
 * which contains the returned result.
 */
public class IdentityService_getIdentity_ResponseStruct_LiteralSerializer extends
        com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements
        com.sun.xml.rpc.encoding.Initializable {
    /**
     * The empty namespace means the result child is unqualified.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new QName("",
            "result");
    private static final javax.xml.namespace.QName ns4_IdentityObject_TYPE_QNAME = new QName(
            "http://com.cydavik.cc.bl.webservice.service.identity/types",
            "IdentityObject");
    /**
     * Stays null until initialize runs, so both serialize and deserialize depend on it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns4_myIdentityObject_LiteralSerializer;

    /**
     * Constructor.
     * 
     * @param type
     *            the XSD type associated with this class.
     * @param encodingStyle
     *            the encoding style associated with this type.
     */
    public IdentityService_getIdentity_ResponseStruct_LiteralSerializer(
            javax.xml.namespace.QName type, java.lang.String encodingStyle) {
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
    public IdentityService_getIdentity_ResponseStruct_LiteralSerializer(
            javax.xml.namespace.QName type, java.lang.String encodingStyle,
            boolean isNullable) {
        super(type, true, encodingStyle, isNullable);
    }

    /**
     * Initialize the serializer so that it is tuned to the type mapping
     * registry.
     */
    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        ns4_myIdentityObject_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject.class,
                        ns4_IdentityObject_TYPE_QNAME);

    }

    /**
     * Deserialize the object.
     */
    public java.lang.Object doDeserialize(
            com.sun.xml.rpc.streaming.XMLReader reader,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
            throws Exception {
        IdentityService_getIdentity_ResponseStruct obj = new IdentityService_getIdentity_ResponseStruct();
        java.lang.Object member;
        reader.nextElementContent();
        // The name is read before the state is checked, so it is only compared when the state is
        // START.
        javax.xml.namespace.QName elementName = reader.getName();

        // The result child is optional; when it is missing the struct keeps a null result and
        // parsing goes straight to the END check.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
                && elementName.equals(ns1_result_QNAME)) {
            member = (com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject) ns4_myIdentityObject_LiteralSerializer
                    .deserialize(ns1_result_QNAME, reader, context);
            ((IdentityService_getIdentity_ResponseStruct) obj).setResult(((com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject) member));
            // Moves past the result so that the END check applies to the parent element; any extra
            // child fails that check.
            reader.nextElementContent();
        }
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
        IdentityService_getIdentity_ResponseStruct instance = (IdentityService_getIdentity_ResponseStruct) obj;
    }

    /**
     * Serialize the type.
     */
    public void doSerialize(java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
            throws Exception {
        IdentityService_getIdentity_ResponseStruct instance = (IdentityService_getIdentity_ResponseStruct) obj;

        // The result is always handed to the element serializer, including when it is null, which
        // then decides how to handle it.
        ns4_myIdentityObject_LiteralSerializer.serialize(instance.getResult(),
                ns1_result_QNAME, null, writer, context);
    }
}
