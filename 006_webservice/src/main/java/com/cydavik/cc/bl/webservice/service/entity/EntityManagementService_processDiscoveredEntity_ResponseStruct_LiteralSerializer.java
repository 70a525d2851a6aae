/*
 * Converts the processDiscoveredEntity response struct to and from literal XML holding one boolean
 * result element. initialize fetches the boolean serializer from the type registry and must run
 * before doDeserialize or doSerialize. On reading, a result element that deserializes to null is
 * rejected, while a missing result element leaves the struct as newly constructed. On writing, a
 * result element is always produced.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class EntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
   private static final javax.xml.namespace.QName ns1_result_QNAME = new QName("", "result");
   private static final javax.xml.namespace.QName ns2_boolean_TYPE_QNAME;
   private CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;

   public EntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
      this(type, encodingStyle, false);
   }

   public EntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }

   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // The serializer is keyed by the primitive boolean class and the XML Schema boolean type. It
      // exchanges boxed Boolean values, as the cast and the boxing below show.
      this.ns2_myns2__boolean__boolean_Boolean_Serializer = (CombinedSerializer)registry.getSerializer("", Boolean.TYPE, ns2_boolean_TYPE_QNAME);
   }

   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_ResponseStruct instance = new EntityManagementService_processDiscoveredEntity_ResponseStruct();
      Object member = null;
      reader.nextElementContent();
      QName elementName = reader.getName();
      if (reader.getState() == 1 && elementName.equals(ns1_result_QNAME)) {
         member = this.ns2_myns2__boolean__boolean_Boolean_Serializer.deserialize(ns1_result_QNAME, reader, context);
         // Rejects a null result with a DeserializationException under the library's message key
         // instead of storing it.
         if (member == null) {
            throw new DeserializationException("literal.unexpectedNull");
         }

         instance.setResult((Boolean)member);
         reader.nextElementContent();
      }

      // Requires the wrapper's end tag, so an unknown or repeated child makes this throw.
      XMLReaderUtil.verifyReaderState(reader, 2);
      return instance;
   }

   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_ResponseStruct instance = (EntityManagementService_processDiscoveredEntity_ResponseStruct)obj;
   }

   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_ResponseStruct instance = (EntityManagementService_processDiscoveredEntity_ResponseStruct)obj;
      // The value is boxed because the serializer takes an Object. Since this always runs, false
      // is written as an explicit result element and is never omitted.
      this.ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(new Boolean(instance.isResult()), ns1_result_QNAME, null, writer, context);
   }

   static {
      ns2_boolean_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;
   }
}
