/*
 * Reads and writes the SOAP fault detail for the access-methods-for-target operation, where the
 * only detail entry it decodes itself is a TargetManagementException. initialize must run before
 * either direction; it fetches the literal serializer for that exception from the registry and
 * keeps that serializer's innermost serializer. Reading checks the first detail child against the
 * expected name and type. Writing emits a detail element and fills it only for a
 * TargetManagementException.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;

import javax.xml.soap.Detail;

public class TargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer
   extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
   /**
    * Element name matched on input and written on output; the type QName below has the same
    * namespace and local name and serves only as the registry lookup key.
    */
   private static final javax.xml.namespace.QName ns1_TargetManagementException_QNAME = new javax.xml.namespace.QName(
      "http://com.cydavik.cc.bl.webservice.service.target/types",
      "TargetManagementException");
   private static final javax.xml.namespace.QName ns1_TargetManagementException_TYPE_QNAME = new javax.xml.namespace.QName(
      "http://com.cydavik.cc.bl.webservice.service.target/types",
      "TargetManagementException");
   /**
    * Reads entries and provides the XML type for the match test; it stays null until initialize
    * runs.
    */
   private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
   /**
    * The unwrapped serializer that serializeDetail writes through.
    */
   private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;
   private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
   
   public TargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer(boolean encodeType, boolean encodeTypes) {
      super(encodeType, encodeTypes);
   }
   
   /**
    * Must run first, or both serializer fields are null when the read and write methods reach
    * them.
    */
   public void initialize(InternalTypeMappingRegistry registry)
      throws Exception {
      super.initialize(registry);
      ns1_myTargetManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
         												"", TargetManagementException.class, ns1_TargetManagementException_TYPE_QNAME);
      ns1_myTargetManagementException_LiteralSerializer_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)ns1_myTargetManagementException_LiteralSerializer.getInnermostSerializer();  
   }
   
   
   /**
    * Works the same way as the ByCydavikPortID fault serializer: only a first
    * TargetManagementException entry is decoded, and everything else goes to the base class.
    */
   protected Object deserializeDetail(
   				com.sun.xml.rpc.encoding.SOAPDeserializationState state,
   				com.sun.xml.rpc.streaming.XMLReader
   				reader,
   				com.sun.xml.rpc.encoding.SOAPDeserializationContext
   				context,
   				com.sun.xml.rpc.soap.message.SOAPFaultInfo
   				info)
   				throws Exception {
      
      boolean	useDetail = true;
      Detail detail = null;

      // Steps into the detail element, landing on its first child or on its end tag.
      reader.nextElementContent();
      
      // An empty detail goes to the base class.
      if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) 
         return deserializeDetail(reader, context);
      
      
      // Throws unless a child start tag is current.
      com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader,
         													com.sun.xml.rpc.streaming.XMLReader.START);
      
      javax.xml.namespace.QName elementName = reader.getName();
      // A missing type is accepted by the test below.
      javax.xml.namespace.QName elementType = getType(reader);
      
      // Matches on the name plus any of three conditions: no type, the serializer's own XML type,
      // or the SOAP array type when the serializer is an array serializer.
      if (   elementName.equals(ns1_TargetManagementException_QNAME) && (
         		(elementType == null) || elementType.equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType()) || 
                    (
                      (ns1_myTargetManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase) &&
                     (elementType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))
                    )
                )
         )
      {
      	detail = (Detail) ns1_myTargetManagementException_LiteralSerializer.deserialize(
         										ns1_TargetManagementException_QNAME, reader, context);
         
         // Any entries after the first one are skipped, and the detail end tag must follow, or
         // this throws.
         reader.nextElementContent();
         skipRemainingDetailEntries(reader);
         com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
         								reader, com.sun.xml.rpc.streaming.XMLReader.END);
         return (useDetail) ? detail : state;
      }
      
      // Entries with an unexpected name or type are decoded by the base class instead.
      return deserializeDetail(reader, context);
   }
   
   
   protected void serializeDetail(Object detail,
         com.sun.xml.rpc.streaming.XMLWriter writer,
         com.sun.xml.rpc.encoding.SOAPSerializationContext
         context)
         throws Exception {
   	
      // A null detail throws before the detail element is opened.
      if (detail == null)
         throw new com.sun.xml.rpc.encoding.SerializationException(
            "soap.unexpectedNull");
      // Opened before the type test, so an object of another type leaves the detail element empty.
      writer.startElement(DETAIL_QNAME);
      
      boolean encodingPushed = false;
      if (encodingStyle != null) {
         context.pushEncodingStyle(encodingStyle, writer);
      }
   
      if (detail instanceof TargetManagementException) {
      	  // The type argument is null, so only the element QName is given to the serializer.
      	  ns1_myTargetManagementException_LiteralSerializer_Serializer.serialize(detail,
      	  				ns1_TargetManagementException_QNAME, 
                        null, 
                        writer, context);
      }  
      
      writer.endElement();
      
      if (encodingPushed) {
         context.popEncodingStyle();
      }
   }
}
