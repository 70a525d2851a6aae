/*
 * Converts between an SG object and a literal XML element that holds exactly three required
 * children, in this order: id and ip as strings, then primary as a boolean. initialize must run
 * before either direction, because it fills the string and boolean serializer fields that both
 * methods use. doDeserialize creates a new instance and checks each expected child in turn with
 * nested tests, calling the matching setter. It throws DeserializationException at the first
 * missing, misnamed or out-of-order element. doSerialize writes the same three elements in the
 * same order from the getters.
 */
package com.cydavik.cc.bl.webservice.common.noc;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class SG_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
   private static final QName idQName = new QName("", "id");
   private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
   private CombinedSerializer stringSerializer;
   private static final QName ipQName = new QName("", "ip");
   private static final QName primaryQName = new QName("", "primary");
   /**
    * Values passed to and from this serializer are Boolean objects, as the cast in doDeserialize
    * and the boxing in doSerialize show.
    */
   private static final QName booleanTypeQName = SchemaConstants.QNAME_TYPE_BOOLEAN;
   private CombinedSerializer booleanSerializer;
   
   public SG_LiteralSerializer(QName type, String encodingStyle) {
      this(type, encodingStyle, false);
   }
   
   public SG_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }
   
   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, stringTypeQName);
      booleanSerializer = (CombinedSerializer)registry.getSerializer("", boolean.class, booleanTypeQName);
   }
   
   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      SG instance = new SG();
      Object member = null;
      // Moves from the wrapper start tag to the first child; if the wrapper is empty, the reader
      // is on an end tag and the outermost else throws literal.expectedElementName.
      reader.nextElementContent();
      
      // Deserialize "id" element.
      QName elementName = reader.getName();
      // Each nesting level tests two things in turn. The reader must be on a start tag, else
      // literal.expectedElementName is thrown for a child missing before the wrapper ends. The
      // name must be the expected one, else literal.unexpectedElementName is thrown with the
      // expected and actual names. Example: id followed directly by primary fails at the ip level,
      // with ip as expected and primary as actual.
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT) {
         if (elementName.equals(idQName)) {
            // Deserialize element "id"
            String value = (String)stringSerializer.deserialize(idQName, reader, context);
            
            // Set member variable value
            instance.setId((String)value);
            
            // Steps past id's end tag to the next sibling, which must be ip.
            reader.nextElementContent();
            
            // Deserialize "ip" element.
            elementName = reader.getName();
            if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT) {
               if (elementName.equals(ipQName)) {
                  // Deserialize element "ip"
                  String ipValue = (String)stringSerializer.deserialize(ipQName, reader, context);
                  
                  // Set member variable value
                  instance.setIp((String)ipValue);
                  
                  reader.nextElementContent();
                  
                  // Deserialize "primary" element.
                  elementName = reader.getName();
                  if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT) {
                     // primary maps to a primitive boolean, which cannot hold null, so a null
                     // result from the boolean serializer is rejected just below rather than
                     // failing at the unboxing.
                     if (elementName.equals(primaryQName)) {
                        // Deserialize element "primary"
                        Object primaryValue = booleanSerializer.deserialize(primaryQName, reader, context);
                        
                        // Check for null reference
                        if (primaryValue == null)
                           throw new DeserializationException("literal.unexpectedNull");
                        
                        // Set member variable value
                        instance.setPrimary(((Boolean)primaryValue).booleanValue());
                        
                        // Moves past primary to what must be the wrapper end tag.
                        reader.nextElementContent();
                     } else {
                        throw new DeserializationException("literal.unexpectedElementName", new Object[] {primaryQName, reader.getName()});
                     }
                  } else {
                     throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
                  }
               } else {
                  throw new DeserializationException("literal.unexpectedElementName", new Object[] {ipQName, reader.getName()});
               }
            } else {
               throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            }
         } else {
            throw new DeserializationException("literal.unexpectedElementName", new Object[] {idQName, reader.getName()});
         }
      } else {
         throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
      }
      
      // A fourth child, or any extra element after primary, leaves the reader on a start tag and
      // makes this check fail.
      XMLReaderUtil.verifyReaderState(reader, javax.xml.stream.XMLStreamReader.END_ELEMENT);
      
      return instance;
   }
   
   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      SG instance = (SG)obj;
      
   }
   
   /**
    * Writes id, ip and primary in the order doDeserialize expects; primary is boxed into a Boolean
    * for the boolean serializer.
    */
   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      SG instance = (SG)obj;
      
      // Serialize element "id"
      stringSerializer.serialize(instance.getId(), idQName, null, writer, context);
      
      // Serialize element "ip"
      stringSerializer.serialize(instance.getIp(), ipQName, null, writer, context);
      
      // Check for null reference
      if (new Boolean(instance.isPrimary()) == null)
         throw new SerializationException("literal.unexpectedNull");
      
      // Serialize element "primary"
      booleanSerializer.serialize(new Boolean(instance.isPrimary()), primaryQName, null, writer, context);
      
   }
}
