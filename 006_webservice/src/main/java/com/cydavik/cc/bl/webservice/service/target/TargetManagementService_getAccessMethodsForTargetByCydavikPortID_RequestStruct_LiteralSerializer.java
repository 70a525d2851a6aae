/*
 * Converts the by-port-ID request struct to and from literal XML as two child elements, String_1
 * followed by String_2. Both elements go through one xsd:string serializer, which initialize
 * fetches from the registry and which must be set before any read or write. Reading starts from an
 * empty struct and sets each field only when its element appears in that order. Writing always
 * emits both elements in the same order.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer
   extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
   implements com.sun.xml.rpc.encoding.Initializable {
   /**
    * Element names use the empty namespace, so the child elements are unqualified.
    */
   private final static javax.xml.namespace.QName ns1_String_1_QNAME = new javax.xml.namespace.QName("",
      "String_1");
   private final static javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
   private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
   private final static javax.xml.namespace.QName ns1_String_2_QNAME = new javax.xml.namespace.QName("",
      "String_2");
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer(
      javax.xml.namespace.QName type,
      String encodingStyle) {
      // Defaults encodeType to false.
      this(type, encodingStyle, false);
   }
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer(
      javax.xml.namespace.QName type,
      String encodingStyle,
      boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }
   
   public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
      throws Exception {
      ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
         "",
         java.lang.String.class,
         ns2_string_TYPE_QNAME);
   }
   
   public Object doDeserialize(
      com.sun.xml.rpc.streaming.XMLReader reader,
      com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
      throws Exception {
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct instance = new TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct();
      java.lang.Object member = null;
      javax.xml.namespace.QName elementName;
      // Moves past the struct start tag to its first child element, or to the struct end tag.
      reader.nextElementContent();
      elementName = reader.getName();
      // String_1 is optional; if the first child is String_2, this branch is skipped and String_1
      // stays null.
      if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
         && elementName.equals(ns1_String_1_QNAME)) {
         member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_String_1_QNAME,
            reader,
            context);
         instance.setString_1((java.lang.String)member);
         // Advances to the next sibling element or to the struct end tag.
         reader.nextElementContent();
      }
      elementName = reader.getName();
      // String_2 is only looked for after String_1, so the order String_2 then String_1 leaves the
      // reader on an unread start tag, and the end check below throws.
      if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
         && elementName.equals(ns1_String_2_QNAME)) {
         member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_String_2_QNAME,
            reader,
            context);
         instance.setString_2((java.lang.String)member);
         reader.nextElementContent();
      }
      // Any child element left unread, whether extra or out of order, makes this throw.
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
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct instance = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct)obj;
   }
   
   public void doSerialize(
      java.lang.Object obj,
      com.sun.xml.rpc.streaming.XMLWriter writer,
      com.sun.xml.rpc.encoding.SOAPSerializationContext context)
      throws Exception {
      TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct instance = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct)obj;
      // Writes String_1 and then String_2, the order doDeserialize expects; a null field is handed
      // to the string serializer as it is.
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
   }
}
