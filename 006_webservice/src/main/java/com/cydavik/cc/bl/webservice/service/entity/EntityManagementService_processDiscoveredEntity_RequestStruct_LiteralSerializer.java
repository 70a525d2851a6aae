/*
 * Converts the processDiscoveredEntity request struct to and from literal XML as a wrapper holding
 * one optional Entity_1 element. initialize fetches the Entity serializer from the type registry
 * and must run before any reading or writing. The Entity type QName that keys this lookup is in a
 * common namespace set in the static block, not the service's types namespace.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class EntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
   private static final javax.xml.namespace.QName ns1_Entity_1_QNAME = new QName("", "Entity_1");
   private static final javax.xml.namespace.QName ns4_Entity_TYPE_QNAME;
   private CombinedSerializer ns4_myEntity_LiteralSerializer;

   public EntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
      // Defaults encodeType to false.
      this(type, encodingStyle, false);
   }

   public EntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }

   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // The Entity serializer is resolved by class and schema type. Reading and writing both hand
      // the whole Entity_1 element to it.
      this.ns4_myEntity_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", Entity.class, ns4_Entity_TYPE_QNAME);
   }

   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_RequestStruct instance = new EntityManagementService_processDiscoveredEntity_RequestStruct();
      Object member = null;
      reader.nextElementContent();
      QName elementName = reader.getName();
      // Entity_1 is optional. When the first child is absent or has another name, the setter is
      // not called and the end-tag check below decides the outcome.
      if (reader.getState() == 1 && elementName.equals(ns1_Entity_1_QNAME)) {
         member = this.ns4_myEntity_LiteralSerializer.deserialize(ns1_Entity_1_QNAME, reader, context);
         instance.setEntity_1((Entity)member);
         // Moves past Entity_1, so the reader should now be on the wrapper's end tag.
         reader.nextElementContent();
      }

      // Throws on any extra or unrecognised child, such as a second Entity_1 element.
      XMLReaderUtil.verifyReaderState(reader, 2);
      return instance;
   }

   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_RequestStruct instance = (EntityManagementService_processDiscoveredEntity_RequestStruct)obj;
   }

   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_processDiscoveredEntity_RequestStruct instance = (EntityManagementService_processDiscoveredEntity_RequestStruct)obj;
      // Always writes exactly one Entity_1 element, passing the struct's value as it is, null
      // included.
      this.ns4_myEntity_LiteralSerializer.serialize(instance.getEntity_1(), ns1_Entity_1_QNAME, null, writer, context);
   }

   static {
      ns4_Entity_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "Entity");
   }
}
