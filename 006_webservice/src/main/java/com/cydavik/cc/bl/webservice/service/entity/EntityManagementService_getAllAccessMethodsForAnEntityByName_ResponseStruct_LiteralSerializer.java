/*
 * Converts the getAllAccessMethodsForAnEntityByName response struct to and from literal XML. The
 * AccessMethod array is written as zero or more repeated result elements, with no wrapping list
 * element. initialize fetches the AccessMethod serializer from the registry, and both
 * doDeserialize and doSerialize depend on it having run. Reading always yields a non-null array,
 * so a struct written with a null result comes back with an empty array.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
   private static final javax.xml.namespace.QName ns1_result_QNAME = new QName("", "result");
   private static final javax.xml.namespace.QName ns3_AccessMethod_TYPE_QNAME;
   private CombinedSerializer ns3_myAccessMethod_LiteralSerializer;

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
      this(type, encodingStyle, false);
   }

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }

   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // The lookup is keyed by the AccessMethod class and the type QName in the service's types
      // namespace, which is set in the static block.
      this.ns3_myAccessMethod_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);
   }

   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct instance = new EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct();
      Object member = null;
      reader.nextElementContent();
      QName elementName = reader.getName();
      // When no result element comes first, the struct gets an empty array of length zero, not
      // null.
      if (reader.getState() != 1 || !elementName.equals(ns1_result_QNAME)) {
         AccessMethod[] array = new AccessMethod[0];
         instance.setResult(array);
      } else {
         // Elements are gathered in a list because their count is only known once a non-result
         // node or the end tag is reached.
         List values = new ArrayList();

         while(true) {
            elementName = reader.getName();
            // The loop ends at the first node that is not a result start tag. For three
            // consecutive result elements the list holds three entries, and the array has length
            // 3.
            if (reader.getState() != 1 || !elementName.equals(ns1_result_QNAME)) {
               instance.setResult((AccessMethod[])((AccessMethod[])values.toArray(new AccessMethod[values.size()])));
               break;
            }

            member = this.ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
            values.add(member);
            // Advances past each element so that the next pass sees the following sibling.
            reader.nextElementContent();
         }
      }

      // A non-result child after the result elements leaves the reader on a start tag, so this
      // check throws.
      XMLReaderUtil.verifyReaderState(reader, 2);
      return instance;
   }

   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct instance = (EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct)obj;
   }

   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct instance = (EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct)obj;
      // A null array writes no elements. Otherwise each entry is written as its own result element
      // in index order, so element order matches array order.
      if (instance.getResult() != null) {
         for(int i = 0; i < instance.getResult().length; ++i) {
            this.ns3_myAccessMethod_LiteralSerializer.serialize(instance.getResult()[i], ns1_result_QNAME, null, writer, context);
         }
      }

   }

   static {
      ns3_AccessMethod_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "AccessMethod");
   }
}
