/*
 * Converts between a Service and a literal XML element with a required serviceName string followed
 * by zero or more servicePorts strings. initialize must run first to set the string serializer
 * that both directions use. doDeserialize rejects a missing, misnamed or null serviceName with
 * DeserializationException. It then collects consecutive servicePorts children into an array,
 * which is empty when none are present. doSerialize keeps the same non-null serviceName rule and
 * writes one servicePorts element per array item.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class Service_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
   private static final QName serviceNameQName = new QName("", "serviceName");
   private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
   private CombinedSerializer stringSerializer;
   /**
    * Used as the name of each repeated element, so every port is written as its own servicePorts
    * sibling rather than inside a wrapper element.
    */
   private static final QName servicePortsQName = new QName("", "servicePorts");
   
   public Service_LiteralSerializer(QName type, String encodingStyle) {
      this(type, encodingStyle, false);
   }
   
   public Service_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }
   
   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, stringTypeQName);
   }
   
   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      Service instance = new Service();
      Object member = null;
      // Moves to the first child, which must be serviceName; an empty wrapper leaves the reader on
      // its end tag and leads to literal.expectedElementName.
      reader.nextElementContent();
      
      // Deserialize "serviceName" element.
      QName elementName = reader.getName();
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT) {
         // A null result from the string serializer is rejected just below, so a Service returned
         // from here always has a non-null serviceName.
         if (elementName.equals(serviceNameQName)) {
            // Deserialize element "serviceName"
            Object value = stringSerializer.deserialize(serviceNameQName, reader, context);
            
            // Check for null reference
            if (value == null)
               throw new DeserializationException("literal.unexpectedNull");
            
            // Set member variable value
            instance.setServiceName((String)value);
            
            reader.nextElementContent();
            
            // Deserialize optional "servicePorts" element.
            elementName = reader.getName();
            // For this optional repeated group, when the next child is not servicePorts, the else
            // branch stores an empty array rather than null. Example: serviceName s, servicePorts
            // 80, servicePorts 443 gives servicePorts {80, 443}, while serviceName alone gives {}.
            if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT && elementName.equals(servicePortsQName)) {
               List list = new ArrayList();
               
               // Read zero or more elements
               while (true) {
                  elementName = reader.getName();
                  if (reader.getState() != javax.xml.stream.XMLStreamReader.START_ELEMENT || !elementName.equals(servicePortsQName)) break;
                  list.add(stringSerializer.deserialize(servicePortsQName, reader, context));
                  // Leaves the reader on the next sibling or the wrapper end tag, where the loop
                  // test and then the end-tag check pick up.
                  reader.nextElementContent();
               }
               
               String[] values = (String[])list.toArray(new String[list.size()]);
               
               // Set member variable value
               instance.setServicePorts((String[])values);
            } else {
               String[] values = new String[0];
               instance.setServicePorts(values);
            }
         } else {
            throw new DeserializationException("literal.unexpectedElementName", new Object[] {serviceNameQName, reader.getName()});
         }
      } else {
         throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
      }
      
      // Fails when anything other than servicePorts follows serviceName, since that element stays
      // unread and the reader is left on its start tag.
      XMLReaderUtil.verifyReaderState(reader, javax.xml.stream.XMLStreamReader.END_ELEMENT);
      
      return instance;
   }
   
   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      Service instance = (Service)obj;
      
   }
   
   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      Service instance = (Service)obj;
      
      // Serialize "serviceName", which is a required field
      // Check for null reference
      if (instance.getServiceName() == null)
         throw new SerializationException("literal.unexpectedNull");
      
      // Serialize element "serviceName"
      stringSerializer.serialize(instance.getServiceName(), serviceNameQName, null, writer, context);
      
      // Serialize "servicePorts", which is an optional sequence field
      if (instance.getServicePorts() != null) {
         // A null array writes nothing and reads back as an empty array; each item, in order,
         // becomes one servicePorts element after serviceName.
         for (int i = 0; i < instance.getServicePorts().length; i++) {
            // Serialize element "servicePorts"
            stringSerializer.serialize(instance.getServicePorts()[i], servicePortsQName, null, writer, context);
         }
      }
      
   }
}
