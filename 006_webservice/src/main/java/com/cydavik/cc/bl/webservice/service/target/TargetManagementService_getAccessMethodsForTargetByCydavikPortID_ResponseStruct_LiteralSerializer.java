package com.cydavik.cc.bl.webservice.service.target;

/**
 * Converts the by-port-ID response struct to and from literal XML, with the array written as a
 * flat run of repeated result elements that have no wrapper element. initialize must run first,
 * because it fetches the AccessMethod serializer from the registry, and each element is handled by
 * that serializer. Reading gathers consecutive result elements into a list and stores them as an
 * array. Writing emits one result element for each array entry.
 */
public class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer
   extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
   implements com.sun.xml.rpc.encoding.Initializable {
   /**
    * Every array entry uses this same unqualified element name.
    */
   private final static javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("",
      "result");
   private final static javax.xml.namespace.QName ns3_AccessMethod_TYPE_QNAME = new javax.xml.namespace.QName(
      "http://com.cydavik.cc.bl.webservice.service.target/types",
      "AccessMethod");
   private com.sun.xml.rpc.encoding.CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer(
      javax.xml.namespace.QName type,
      String encodingStyle) {
      this(type, encodingStyle, false);
   }
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer(
      javax.xml.namespace.QName type,
      String encodingStyle,
      boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }
   
   public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
      throws Exception {
      ns3_myAccessMethod_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
         "",
         com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod.class,
         ns3_AccessMethod_TYPE_QNAME);
   }
   
   public Object doDeserialize(
      com.sun.xml.rpc.streaming.XMLReader reader,
      com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
      throws Exception {
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct instance = new TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct();
      java.lang.Object member = null;
      javax.xml.namespace.QName elementName;
      java.util.List values;
      reader.nextElementContent();
      elementName = reader.getName();
      // Nothing is read unless the first child is a result element.
      if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
         && elementName.equals(ns1_result_QNAME)) {
         values = new java.util.ArrayList();
         // Keeps reading while the next sibling is a result element; for example, three result
         // siblings followed by the struct end tag give an array of length 3.
         for (;;) {
            elementName = reader.getName();
            if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
               && elementName.equals(ns1_result_QNAME)) {
               member = (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod)ns3_myAccessMethod_LiteralSerializer.deserialize(
                  ns1_result_QNAME,
                  reader,
                  context);
               values.add(member);
               // Advances to the next sibling, which the loop then tests.
               reader.nextElementContent();
            } else
               break;
         }
         // The array is sized from the list, so its length equals the number of elements read.
         member = (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])values.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[values.size()]);
         instance.setResult(
            (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])member);
      } else {
         // With no result element, the field becomes a zero-length array rather than null.
         member = (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[0];
         instance.setResult(
            (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])member);
      }
      // Throws if a non-result element follows the run of result elements.
      com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
         reader,
         com.sun.xml.rpc.streaming.XMLReader.END);
      return (java.lang.Object)instance;
   }
   
   public void doSerializeAttributes(
      java.lang.Object obj,
      com.sun.xml.rpc.streaming.XMLWriter writer,
      com.sun.xml.rpc.encoding.SOAPSerializationContext context)
      throws Exception {
      // The struct has no XML attributes, so nothing is written here.
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct instance = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct)obj;
   }
   
   public void doSerialize(
      java.lang.Object obj,
      com.sun.xml.rpc.streaming.XMLWriter writer,
      com.sun.xml.rpc.encoding.SOAPSerializationContext context)
      throws Exception {
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct instance = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct)obj;
      // A null array writes no elements, so reading that output back gives a zero-length array,
      // not null.
      if (instance.getResult() != null) {
         for (int i = 0; i < instance.getResult().length; ++i) {
            // Entries are written in array order, which is the order doDeserialize rebuilds them
            // in.
            ns3_myAccessMethod_LiteralSerializer.serialize(
               instance.getResult()[i],
               ns1_result_QNAME,
               null,
               writer,
               context);
         }
      }
   }
}
