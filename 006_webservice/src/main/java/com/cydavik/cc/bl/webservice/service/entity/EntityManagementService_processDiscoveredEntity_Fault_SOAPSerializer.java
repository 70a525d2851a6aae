/*
 * Reads and writes the detail section of the processDiscoveredEntity SOAP fault, mapping one
 * EntityManagementException entry to and from its Java exception object. initialize must run
 * first: it initializes the base class, fetches the exception serializer from the registry, then
 * unwraps that serializer's innermost serializer for writing. Detail content that does not match
 * is read by the inherited two-argument deserializeDetail. When writing, a detail object of any
 * other type yields an empty detail element.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class EntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {
   private static final javax.xml.namespace.QName ns1_EntityManagementException_QNAME;
   private static final javax.xml.namespace.QName ns1_EntityManagementException_TYPE_QNAME;
   private CombinedSerializer ns1_myEntityManagementException_LiteralSerializer;
   private CombinedSerializer ns1_myEntityManagementException_LiteralSerializer_Serializer;
   private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;

   public EntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
      super(encodeType, isNullable);
   }

   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      super.initialize(registry);
      this.ns1_myEntityManagementException_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", EntityManagementException.class, ns1_EntityManagementException_TYPE_QNAME);
      // Must follow the lookup above, since it unwraps that serializer. serializeDetail writes
      // with the unwrapped serializer, while reading goes through the outer one.
      this.ns1_myEntityManagementException_LiteralSerializer_Serializer = this.ns1_myEntityManagementException_LiteralSerializer.getInnermostSerializer();
   }

   protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo fault) throws Exception {
      boolean activeDetail = true;
      Object instance = null;
      Object member = null;
      Object detail = null;
      // Steps from the detail start tag to its first child, or to its end tag.
      reader.nextElementContent();
      // An empty detail (end tag, state 2) is left to the inherited two-argument
      // deserializeDetail.
      if (reader.getState() == 2) {
         return this.deserializeDetail(reader, context);
      } else {
         XMLReaderUtil.verifyReaderState(reader, 1);
         QName elementName = reader.getName();
         QName elementType = this.getType(reader);
         // The entry is accepted only when its name matches and its type is one of three cases:
         // absent, equal to the exception serializer's XML type, or the SOAP encoding array type
         // with an array serializer. Any other first entry goes to the inherited handling.
         if (elementName.equals(ns1_EntityManagementException_QNAME) && (elementType == null || elementType.equals(this.ns1_myEntityManagementException_LiteralSerializer.getXmlType()) || this.ns1_myEntityManagementException_LiteralSerializer instanceof ArraySerializerBase && elementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY))) {
            activeDetail = true;
            member = this.ns1_myEntityManagementException_LiteralSerializer.deserialize(ns1_EntityManagementException_QNAME, reader, context);
            instance = member;
            reader.nextElementContent();
            // Only the first entry is deserialized. Later entries are skipped so that the check
            // below finds the detail end tag.
            this.skipRemainingDetailEntries(reader);
            XMLReaderUtil.verifyReaderState(reader, 2);
            return activeDetail ? instance : state;
         } else {
            return this.deserializeDetail(reader, context);
         }
      }
   }

   protected void serializeDetail(Object detail, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      if (detail == null) {
         // A null detail is rejected before anything is written.
         throw new SerializationException("soap.unexpectedNull");
      } else {
         writer.startElement(DETAIL_QNAME);
         boolean pushedEncodingStyle = false;
         // The encoding style is pushed only when one is configured. The flag makes the pop after
         // endElement happen only when a push did, keeping the context's style stack balanced.
         if (this.encodingStyle != null) {
            context.pushEncodingStyle(this.encodingStyle, writer);
            pushedEncodingStyle = true;
         }

         // A detail of any other type writes nothing here, leaving an empty detail element rather
         // than raising an error.
         if (detail instanceof EntityManagementException) {
            this.ns1_myEntityManagementException_LiteralSerializer_Serializer.serialize(detail, ns1_EntityManagementException_QNAME, null, writer, context);
         }

         writer.endElement();
         if (pushedEncodingStyle) {
            context.popEncodingStyle();
         }

      }
   }

   static {
      // The element name and the type QName are equal, both in the service's types namespace. The
      // type QName keys the registry lookup in initialize.
      ns1_EntityManagementException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
      ns1_EntityManagementException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
   }
}
