/*
 * Converts the addUserToGroup response struct, whose only member is a boolean result, to and from
 * literal XML. initialize fetches the boolean serializer from the registry. doDeserialize reads an
 * optional result element and then expects the end tag, and doSerialize always writes the result.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable {

    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;
    private static final javax.xml.namespace.QName ns2_boolean_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_BOOLEAN;

    public UserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer(
            javax.xml.namespace.QName type,
            java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public UserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer(
            javax.xml.namespace.QName type,
            java.lang.String encodingStyle,
            boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        // The lookup uses the primitive boolean class with the schema boolean type.
        // Deserialization still yields a Boolean object, which is unboxed below.
        ns2_myns2__boolean__boolean_Boolean_Serializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                boolean.class,
                ns2_boolean_TYPE_QNAME);
    }

    public java.lang.Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct instance =
            new com
                .cydavik
                .cc
                .bl
                .webservice
                .service
                .user
                .UserManagementService_addUserToGroup_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName = null;

        // Moves onto the first child, which is either the result element or the struct's end tag.
        reader.nextElementContent();

        // member element: result of type boolean
        elementName = reader.getName();
        // If the result element is absent, setResult is never called and the result keeps the
        // struct's default value.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            member = (java.lang.Object) ns2_myns2__boolean__boolean_Boolean_Serializer
                .deserialize(ns1_result_QNAME, reader, context);
            // A result element that deserializes to null is rejected, because it cannot be unboxed
            // into the primitive field.
            if (member == null) {
                throw new com.sun.xml.rpc.encoding.DeserializationException(
                    "literal.unexpectedNull");
            }
            instance.setResult(((java.lang.Boolean) member).booleanValue());
            reader.nextElementContent();
        }

        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader,
            com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object) instance;
    }

    public void doSerializeAttributes(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct instance =
            (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct) obj;
    }

    public void doSerialize(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct instance =
            (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct) obj;

        // The primitive result is boxed so the object-based serializer can write it. The result
        // element is written on every call.
        ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(
            new Boolean(instance.isResult()),
            ns1_result_QNAME,
            null,
            writer,
            context);
    }

    /**
     * The result element's name has no namespace.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME =
        new javax.xml.namespace.QName("", "result");
}
