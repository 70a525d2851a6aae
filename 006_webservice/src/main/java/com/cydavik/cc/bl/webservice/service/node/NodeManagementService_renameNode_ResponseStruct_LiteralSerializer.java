/*
 * Converts a renameNode response struct to and from literal XML holding a single boolean element
 * named result, without a namespace. initialize must run first to fetch the xsd:boolean serializer
 * used in both directions. Reading tolerates a missing result element, leaving whatever value a
 * new struct starts with, but rejects one that decodes to null. Writing always emits result by
 * boxing the primitive value.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class NodeManagementService_renameNode_ResponseStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable
{
    //-------------------------------------------------------------
    //  Constructors
    //-------------------------------------------------------------

    public NodeManagementService_renameNode_ResponseStruct_LiteralSerializer(
        QName type,
        String encodingStyle)
    {
        // Passes false for encodeType when the caller gives none.
        this(type, encodingStyle, false);
    }

    public NodeManagementService_renameNode_ResponseStruct_LiteralSerializer(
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
        ns2_myns2__boolean__boolean_Boolean_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
            "",
            boolean.class,
            ns2_boolean_TYPE_QNAME);
        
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
        NodeManagementService_renameNode_ResponseStruct instance =
            new NodeManagementService_renameNode_ResponseStruct();

        Object value = null;

        // Moves to the struct's first child, or to its end tag if it is empty.
        reader.nextElementContent();
        QName elementName = reader.getName();

        // If the first child is not result, it is left in place for the end-state check below to
        // reject.
        if ((reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) && 
            elementName.equals(ns1_result_QNAME)) {
            value = 
                ns2_myns2__boolean__boolean_Boolean_Serializer.deserialize(ns1_result_QNAME, reader, context);

            // The struct takes a primitive boolean, so a null decode cannot be stored. It is
            // reported as a deserialization error rather than being turned into false.
            if (value == null) {
                throw new com.sun.xml.rpc.encoding.DeserializationException(
                    "literal.unexpectedNull");
            }

            // The cast relies on the boolean serializer returning a Boolean.
            boolean result_tmp = 
                ((Boolean)value).booleanValue();
            instance.setResult(result_tmp);

            // Steps past result so the reader should sit on the struct's end tag.
            reader.nextElementContent();
        }

        // Extra children fail here: for the input result then another element, result is read and
        // the reader stops on the other element, so this check throws.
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
        NodeManagementService_renameNode_ResponseStruct instance = (NodeManagementService_renameNode_ResponseStruct)obj;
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
        NodeManagementService_renameNode_ResponseStruct instance = (NodeManagementService_renameNode_ResponseStruct)obj;
                // The primitive is boxed for the serializer, so result is always written, false
                // included, and never left out on output.
                ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(new Boolean(instance.isResult()), ns1_result_QNAME, null, writer, context);
    }

    //-------------------------------------------------------------
    //  Fields. 
    //-------------------------------------------------------------
    /*----------------------------------------------------------------*/
    /* Qualified names for member element fields                      */
    /*----------------------------------------------------------------*/
    private static final QName ns1_result_QNAME = new QName(
        "",
        "result");
    /*----------------------------------------------------------------*/
    /* Schema Type QNames                                             */
    /*----------------------------------------------------------------*/
    private static final QName ns2_boolean_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Set by initialize; null until then, so serializing before initialize throws a
     * NullPointerException.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;
}
