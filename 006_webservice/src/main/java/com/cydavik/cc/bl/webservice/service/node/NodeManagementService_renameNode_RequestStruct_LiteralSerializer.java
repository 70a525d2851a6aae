/*
 * Converts a renameNode request struct to and from literal XML with three child elements,
 * String_1, String_2 and String_3, in that order and without a namespace. initialize must be
 * called first, because it fetches the xsd:string serializer that doDeserialize and doSerialize
 * call for every member. Reading builds an empty struct and fills each field whose element is
 * present at its expected position. Writing emits all three elements from the getters.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class NodeManagementService_renameNode_RequestStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable
{
    //-------------------------------------------------------------
    //  Constructors
    //-------------------------------------------------------------

    public NodeManagementService_renameNode_RequestStruct_LiteralSerializer(
        QName type,
        String encodingStyle)
    {
        // Passes false for encodeType when the caller gives none.
        this(type, encodingStyle, false);
    }

    public NodeManagementService_renameNode_RequestStruct_LiteralSerializer(
        QName type,
        String encodingStyle,
        boolean encodeType)
    {
        super(type, true, encodingStyle, encodeType);

    }

    //-------------------------------------------------------------
    //  Initialize the serializers and other fields.  
    //-------------------------------------------------------------

    /**
     * 
     * This method will be called with an appropriate type mapping
     * registry that can be used to obtain references to serializers
     * for member types.   
     */
    public void initialize(
        com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception
    {


        /*---------------------------------------------------------------*/
        /* Serializers for simple types                                  */
        /*---------------------------------------------------------------*/
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
            "",
            java.lang.String.class,
            ns2_string_TYPE_QNAME);
        
    }

    //-------------------------------------------------------------
    //  Methods for serialization and deserialization.
    //-------------------------------------------------------------


    /**
     * doDeserialize
     */
    public Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception
    {
        // A fresh struct is filled field by field; members whose elements are missing keep null.
        NodeManagementService_renameNode_RequestStruct instance =
            new NodeManagementService_renameNode_RequestStruct();

        Object value = null;

        // Moves from the struct's start tag to its first child, or to its end tag if it has no
        // children.
        reader.nextElementContent();
        QName elementName = reader.getName();

        // Members are matched strictly in order, and each check looks only at the current element.
        // Take input with String_2 before String_1. This check fails, the String_2 check reads
        // String_2, and the String_3 check fails on String_1. The final end-state check then
        // throws.
        if ((reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) && 
            elementName.equals(ns1_String_1_QNAME)) {
            value = 
                (String)
                ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context);

            // A null result from the string serializer leaves String_1 at null rather than
            // failing.
            if (value == null) {
            }
            else {
                String String_1_tmp = 
                    (String)value;
                instance.setString_1(String_1_tmp);
            }

            // Steps past this member so the next check sees the following sibling or the struct's
            // end tag.
            reader.nextElementContent();
        }

        // The name is read again because the reader may have moved; if String_1 was absent, the
        // same element is tested against String_2.
        elementName = reader.getName();

        if ((reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) && 
            elementName.equals(ns1_String_2_QNAME)) {
            value = 
                (String)
                ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context);

            if (value == null) {
            }
            else {
                String String_2_tmp = 
                    (String)value;
                instance.setString_2(String_2_tmp);
            }

            // Advances to the element that the String_3 check will inspect.
            reader.nextElementContent();
        }

        // If String_2 was absent, the element that failed the earlier check is now tested against
        // String_3.
        elementName = reader.getName();

        if ((reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) && 
            elementName.equals(ns1_String_3_QNAME)) {
            value = 
                (String)
                ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_3_QNAME, reader, context);

            if (value == null) {
            }
            else {
                String String_3_tmp = 
                    (String)value;
                instance.setString_3(String_3_tmp);
            }

            reader.nextElementContent();
        }

        // Any element still left, whether unknown or out of order, makes this check throw instead
        // of being skipped.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);

        return instance;
    }

    /**
     * doSerializeAttributes
     */
    public void doSerializeAttributes(
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception
    {
        // The struct has no attribute members, so nothing is written here.
        NodeManagementService_renameNode_RequestStruct instance = (NodeManagementService_renameNode_RequestStruct)obj;
    }

    /**
     * doSerialize
     */
    public void doSerialize(
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception
    {
        NodeManagementService_renameNode_RequestStruct instance = (NodeManagementService_renameNode_RequestStruct)obj;
                // Writes the members in the order doDeserialize expects. Null values are passed to
                // the string serializer unchanged.
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_3(), ns1_String_3_QNAME, null, writer, context);
    }

    //-------------------------------------------------------------
    //  Fields. 
    //-------------------------------------------------------------
    /*----------------------------------------------------------------*/
    /* Qualified names for member element fields                      */
    /*----------------------------------------------------------------*/
    private static final QName ns1_String_1_QNAME = new QName(
        "",
        "String_1");
    /*----------------------------------------------------------------*/
    /* Schema Type QNames                                             */
    /*----------------------------------------------------------------*/
    private static final QName ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set by initialize; until then it is null, and both doDeserialize and doSerialize fail with a
     * NullPointerException.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    /*----------------------------------------------------------------*/
    /* Qualified names for member element fields                      */
    /*----------------------------------------------------------------*/
    private static final QName ns1_String_2_QNAME = new QName(
        "",
        "String_2");
    /*----------------------------------------------------------------*/
    /* Qualified names for member element fields                      */
    /*----------------------------------------------------------------*/
    private static final QName ns1_String_3_QNAME = new QName(
        "",
        "String_3");
}
