/*
 * Converts the processDiscoveredTarget reply between XML and its struct, which carries one
 * primitive boolean named result. initialize must run first: it fetches the registry's serializer
 * for the schema boolean type, which reads and writes java.lang.Boolean objects. Reading unboxes
 * the decoded Boolean into the struct, and writing boxes the struct's value before handing it to
 * that serializer.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {

    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    /**
     * The standard XML Schema boolean type name, taken from the library's constants rather than a
     * service-specific type.
     */
    private static final javax.xml.namespace.QName ns2_boolean_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_BOOLEAN;
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;
    
    public TargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        ns2_myns2__boolean__boolean_Boolean_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", boolean.class, ns2_boolean_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        reader.nextElementContent();
        elementName = reader.getName();
        // With no result child, the setter is never called and the struct keeps whatever its
        // constructor left.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            member = ns2_myns2__boolean__boolean_Boolean_Serializer.deserialize(ns1_result_QNAME, reader, context);
            // A null decoded value cannot become a primitive boolean. It is rejected here instead
            // of being unboxed, which would throw a NullPointerException.
            if (member == null) {
                throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
            }
            instance.setResult(((java.lang.Boolean)member).booleanValue());
            // Steps past the result element so the end check sees the closing tag.
            reader.nextElementContent();
        }
        // Fails on any further child, for example a second result element, because the reader
        // would then sit on a start tag instead of the closing tag.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct)obj;
        
        // The value is boxed because the serializer takes an Object. Unlike the members of the
        // other structs, the value passed here can never be null.
        ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(new java.lang.Boolean(instance.isResult()), ns1_result_QNAME, null, writer, context);
    }
}
