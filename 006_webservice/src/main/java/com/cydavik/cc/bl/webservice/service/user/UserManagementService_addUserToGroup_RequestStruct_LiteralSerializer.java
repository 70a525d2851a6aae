/*
 * Converts the addUserToGroup request struct to and from literal XML. The child elements are
 * String_1, String_2 and zero or more repeated arrayOfString_3 elements, each read or written by
 * the string serializer that initialize fetches from the registry. doDeserialize reads the
 * children in that fixed order and then expects the struct's end tag. doSerialize writes them in
 * the same order.
 */
package com.cydavik.cc.bl.webservice.service.user;

public class UserManagementService_addUserToGroup_RequestStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable {

    /**
     * Null until initialize runs, and every member in both directions goes through it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

    public UserManagementService_addUserToGroup_RequestStruct_LiteralSerializer(
            javax.xml.namespace.QName type,
            java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public UserManagementService_addUserToGroup_RequestStruct_LiteralSerializer(
            javax.xml.namespace.QName type,
            java.lang.String encodingStyle,
            boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                java.lang.String.class,
                ns2_string_TYPE_QNAME);
    }

    public java.lang.Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {

        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct instance =
            new com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName = null;
        java.util.List values_member = null;

        // member element: String_1 of type string
        reader.nextElementContent();
        elementName = reader.getName();
        // A member is read only when the current element is a start tag with its name. An absent
        // member is skipped, and its field keeps its default, so String_1 stays null.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_1_QNAME)) {
            member = (java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer
                .deserialize(ns1_String_1_QNAME, reader, context);
            instance.setString_1((java.lang.String) member);
            reader.nextElementContent();
        }

        // member element: String_2 of type string
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_2_QNAME)) {
            member = (java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer
                .deserialize(ns1_String_2_QNAME, reader, context);
            instance.setString_2((java.lang.String) member);
            reader.nextElementContent();
        }

        // member element: arrayOfString_3 of type string
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_arrayOfString_3_QNAME)) {
            // The array is written as sibling elements with the same name rather than as a
            // wrapper. The loop collects elements until one with a different name, or an end tag,
            // appears. For example, three consecutive arrayOfString_3 elements give an array of
            // length 3.
            java.util.ArrayList array_member = new java.util.ArrayList();
            while (true) {
                elementName = reader.getName();
                if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
                    && elementName.equals(ns1_arrayOfString_3_QNAME)) {
                    member = (java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer
                        .deserialize(
                            ns1_arrayOfString_3_QNAME,
                            reader,
                            context);
                    array_member.add(member);
                } else {
                    break;
                }
                reader.nextElementContent();
            }
            values_member = array_member;
            java.lang.String[] values_array_member =
                (java.lang.String[]) values_member.toArray(
                    new java.lang.String[values_member.size()]);
            instance.setArrayOfString_3(values_array_member);
        } else {
            // With no arrayOfString_3 elements the field is set to an empty array, not null.
            instance.setArrayOfString_3(new java.lang.String[0]);
        }
        // The reader must now be at the struct's end tag. An unexpected or out-of-order element
        // makes verifyReaderState throw.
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
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct instance =
            (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct) obj;
    }

    public void doSerialize(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct instance =
            (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct) obj;

        // Both strings are always passed to the serializer, even when null. How a null is written
        // is left to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance.getString_1(),
            ns1_String_1_QNAME,
            null,
            writer,
            context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance.getString_2(),
            ns1_String_2_QNAME,
            null,
            writer,
            context);
        // A null array writes no elements, so after a round trip it reads back as an empty array,
        // just as an empty array does.
        if (instance.getArrayOfString_3() != null) {
            for (int i = 0; i < instance.getArrayOfString_3().length; ++i) {
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(
                    instance.getArrayOfString_3()[i],
                    ns1_arrayOfString_3_QNAME,
                    null,
                    writer,
                    context);
            }
        }
    }

    /**
     * The member element names have no namespace.
     */
    private static final javax.xml.namespace.QName ns1_String_1_QNAME =
        new javax.xml.namespace.QName("", "String_1");
    private static final javax.xml.namespace.QName ns1_String_2_QNAME =
        new javax.xml.namespace.QName("", "String_2");
    private static final javax.xml.namespace.QName ns1_arrayOfString_3_QNAME =
        new javax.xml.namespace.QName("", "arrayOfString_3");
}
