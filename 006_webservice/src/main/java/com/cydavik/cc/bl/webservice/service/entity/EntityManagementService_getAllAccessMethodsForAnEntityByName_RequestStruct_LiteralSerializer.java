/*
 * Converts the two-string request of getAllAccessMethodsForAnEntityByName between the request
 * struct and literal XML, reading and writing child elements String_1 and String_2 in that order.
 * Both members share one string serializer that initialize looks up in the type registry.
 * initialize must therefore run before doDeserialize or doSerialize, because both dereference that
 * field. Deserialization walks the reader forward one element at a time and ends by requiring the
 * wrapper's closing tag.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.sun.xml.rpc.encoding.CombinedSerializer;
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

public class EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
   private static final javax.xml.namespace.QName ns1_String_1_QNAME = new QName("", "String_1");
   private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME;
   private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
   private static final javax.xml.namespace.QName ns1_String_2_QNAME;

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
      // Defaults encodeType to false.
      this(type, encodingStyle, false);
   }

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }

   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // Looks up the serializer for java.lang.String under the XML Schema string type. This one
      // instance handles both String_1 and String_2.
      this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer("", String.class, ns2_string_TYPE_QNAME);
   }

   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct instance = new EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct();
      Object member = null;
      // Moves past the wrapper's start tag to its first child, or to its end tag when the wrapper
      // is empty.
      reader.nextElementContent();
      QName elementName = reader.getName();
      // State 1 is a start tag. Each member is optional, so an absent String_1 leaves setString_1
      // uncalled and the same reader position is then tested for String_2.
      if (reader.getState() == 1 && elementName.equals(ns1_String_1_QNAME)) {
         member = this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context);
         instance.setString_1((String)member);
         reader.nextElementContent();
      }

      elementName = reader.getName();
      // Order is fixed. With String_2 before String_1 in the input, the first test fails and
      // String_2 is read here. The reader then sits on String_1's start tag, so the state check
      // below throws.
      if (reader.getState() == 1 && elementName.equals(ns1_String_2_QNAME)) {
         member = this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context);
         instance.setString_2((String)member);
         reader.nextElementContent();
      }

      // Requires an end tag (state 2), so any unexpected or extra child element makes this throw.
      XMLReaderUtil.verifyReaderState(reader, 2);
      return instance;
   }

   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct instance = (EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct)obj;
   }

   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct instance = (EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct)obj;
      // Both elements are written every time, String_1 first, matching the order doDeserialize
      // expects.
      this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
      this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
   }

   static {
      // The registry lookup in initialize is keyed on this schema string type.
      ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
      ns1_String_2_QNAME = new QName("", "String_2");
   }
}
