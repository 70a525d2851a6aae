/*
 * Reads and writes the SOAP fault detail for the by-port-ID access-methods operation, whose one
 * declared detail entry is a TargetManagementException. initialize must run before either
 * direction, because it fetches the literal serializer for that exception type from the registry
 * and also keeps that serializer's innermost serializer. Reading decodes the first detail entry
 * with the looked-up serializer when its name and type match, skips any further entries, and
 * passes every other case to the base class's deserializeDetail. Writing wraps the object in a
 * detail element, and only a TargetManagementException gets content inside it.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;

import javax.xml.soap.Detail;

public class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer
   extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
   /**
    * Element name matched against the reader and written on output; it has the same namespace and
    * local name as the type QName below, which is used only as the registry key.
    */
   private static final javax.xml.namespace.QName ns1_TargetManagementException_QNAME = new javax.xml.namespace.QName(
      "http://com.cydavik.cc.bl.webservice.service.target/types",
      "TargetManagementException");
   private static final javax.xml.namespace.QName ns1_TargetManagementException_TYPE_QNAME = new javax.xml.namespace.QName(
      "http://com.cydavik.cc.bl.webservice.service.target/types",
      "TargetManagementException");
   /**
    * Used for reading and for the XML type comparison; it is null until initialize runs.
    */
   private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
   /**
    * The bottom of any wrapping chain around the literal serializer; writing goes straight to it.
    */
   private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;
   private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer(boolean encodeType,
   						boolean encodeTypes) {
      super(encodeType, encodeTypes);
   }
   
   /**
    * Must be called before deserializeDetail or serializeDetail; otherwise both serializer fields
    * are still null when those methods use them.
    */
   public void initialize(InternalTypeMappingRegistry registry)
      throws Exception {
      super.initialize(registry);
      ns1_myTargetManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
      													"", TargetManagementException.class, ns1_TargetManagementException_TYPE_QNAME);
      ns1_myTargetManagementException_LiteralSerializer_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)ns1_myTargetManagementException_LiteralSerializer.
      													getInnermostSerializer();  
   }
   
   protected Object deserializeDetail(
   				com.sun.xml.rpc.encoding.SOAPDeserializationState state,
   				com.sun.xml.rpc.streaming.XMLReader
   				reader,
   				com.sun.xml.rpc.encoding.SOAPDeserializationContext
   				context,
   				com.sun.xml.rpc.soap.message.SOAPFaultInfo
   				info)
   				throws Exception {
      boolean useDetail = true;
      Detail detail = null;
      
      // Moves from the detail start tag to its first child element, or to the detail end tag if
      // the element is empty.
      reader.nextElementContent();
      
      // An empty detail has nothing to decode here, so the base class handles it.
      if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
         return deserializeDetail(reader, context);
      }
      
      // Throws unless the reader now sits on a child start tag.
      com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader,
         												com.sun.xml.rpc.streaming.XMLReader.START);
      
      javax.xml.namespace.QName elementName = reader.getName();
      // A null type is treated below as a match, so an entry without a declared type is still
      // decoded.
      javax.xml.namespace.QName elementType = getType(reader);
      
 
      // Decodes only when the name matches and the type is absent, equals the serializer's XML
      // type, or is the SOAP array type while the serializer is an array serializer; for example,
      // a TargetManagementException element with no type attribute takes this branch.
      if (   elementName.equals(ns1_TargetManagementException_QNAME) && (
         			(elementType == null) ||  
                    elementType.equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType()) || 
                    (
                      (ns1_myTargetManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase) &&
                     (elementType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))
                    )
                )
         )
      {
                  detail = (Detail) ns1_myTargetManagementException_LiteralSerializer.deserialize(
         										 ns1_TargetManagementException_QNAME, reader, context);
         
         	// Steps past the decoded entry, skips any later entries, and then requires the detail
         	// end tag, so only the first entry is returned.
         	reader.nextElementContent();
            skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            										reader, com.sun.xml.rpc.streaming.XMLReader.END);
            return (useDetail) ? detail : state;
      }
      
      // A first entry with another name or type is passed to the base class.
      return deserializeDetail(reader, context);
      
   }
   
   
   protected void serializeDetail(Object detail,
      com.sun.xml.rpc.streaming.XMLWriter writer,
      com.sun.xml.rpc.encoding.SOAPSerializationContext
      context)
      throws Exception {
      // Null is rejected before anything is written, so no half-open detail element is left in the
      // output.
      if (detail == null)
         throw new com.sun.xml.rpc.encoding.SerializationException(
            "soap.unexpectedNull");
      
      // The detail element is opened before the type check, so an object of any other type
      // produces an empty detail element.
      writer.startElement(DETAIL_QNAME);
      
      boolean encodingPushed = false;
      
      if (encodingStyle != null) {
         context.pushEncodingStyle(encodingStyle, writer);
      }
      
      if (detail instanceof TargetManagementException) {
      	
      	  // Writes the exception under its element QName; the type argument is passed as null.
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
