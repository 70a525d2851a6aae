/*
 * Converts the getPortConnectionURL response struct to and from literal XML holding one optional
 * unqualified element, result, whose content is handled by the serializer registered for
 * URLObject. initialize has to run before either direction, since it fetches that serializer into
 * a field that is otherwise null.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable
{
           
    /* Java/XML type mapping */
    private final static javax.xml.namespace.QName ns1_result_QNAME =
        new javax.xml.namespace.QName("", "result");
    /**
     * Schema type used only as the registry key for the URLObject serializer.
     */
    private final static javax.xml.namespace.QName ns3_URLObject_TYPE_QNAME =
        new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "URLObject");

        
    private com.sun.xml.rpc.encoding.CombinedSerializer ns3_myURLObject_LiteralSerializer;

                                                         

    
    public TargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle) {
        // Defaults encodeType to false.
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(
        com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        
        // The empty string selects the serializer registered with no encoding style.
        ns3_myURLObject_LiteralSerializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.target.objects.URLObject.class, 
                ns3_URLObject_TYPE_QNAME);
        
    }
    
    public Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {
        TargetManagementService_getPortConnectionURL_ResponseStruct instance =
            new TargetManagementService_getPortConnectionURL_ResponseStruct();
        Object member = null;
        javax.xml.namespace.QName elementName;

        // The reader goes to the result start tag, or straight to the struct's end tag when result
        // is absent; in that case result stays null.
        reader.nextElementContent();
        
        // deserialize result
        elementName = reader.getName();
        
        // Only a start tag named result is read. Any other child is left in place and makes the
        // end check below throw.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_result_QNAME)) {
            instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.URLObject)ns3_myURLObject_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context));
            
            // Steps past result so the reader can reach the struct's end tag.
            reader.nextElementContent();
        }
        
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader,
            com.sun.xml.rpc.streaming.XMLReader.END);
        
        return (Object)instance;
    }
    
    public void doSerializeAttributes(
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // Only casts, so no attributes are written; an object of another type fails with
        // ClassCastException.
        TargetManagementService_getPortConnectionURL_ResponseStruct instance =
            (TargetManagementService_getPortConnectionURL_ResponseStruct)obj;
        
    }
    
    public void doSerialize(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // The result element is always written, and the getter's value, null included, is handed
        // to the URLObject serializer.
        TargetManagementService_getPortConnectionURL_ResponseStruct instance =
            (TargetManagementService_getPortConnectionURL_ResponseStruct)obj;
        
        // serialize result
        ns3_myURLObject_LiteralSerializer.serialize(instance.getResult(), ns1_result_QNAME, null, writer, context);
        
    }
    
}
