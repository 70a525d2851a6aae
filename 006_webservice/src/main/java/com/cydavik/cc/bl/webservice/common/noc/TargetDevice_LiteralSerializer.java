/*
 * Reads and writes a TargetDevice as literal XML made of a fixed sequence of child elements:
 * deviceLabel, dnsName, ipAddress, licenseType and netbiosName, then any number of repeated
 * supportedServices, then snmpSysLocation and snmpSysName. initialize must run first, because it
 * fetches from the registry the string and Service serializers to which doDeserialize and
 * doSerialize hand each child. Deserialization moves the reader forward one element at a time and
 * rejects any child that is out of order. Serialization writes the children in that same order, so
 * doDeserialize can read back what doSerialize writes.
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

public class TargetDevice_LiteralSerializer extends LiteralObjectSerializerBase
   implements Initializable {
  /**
   * Child element names use the empty namespace, so a deviceLabel element in any namespace fails
   * the equals test in doDeserialize.
   */
  private static final QName ns1_deviceLabel_QNAME = new QName("", "deviceLabel");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  /**
   * Serves every string child on both paths, and stays null until initialize runs.
   */
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
  private static final QName ns1_dnsName_QNAME = new QName("", "dnsName");
  private static final QName ns1_ipAddress_QNAME = new QName("", "ipAddress");
  private static final QName ns1_licenseType_QNAME = new QName("", "licenseType");
  private static final QName ns1_netbiosName_QNAME = new QName("", "netbiosName");
  private static final QName ns1_supportedServices_QNAME = new QName("", "supportedServices");
  private static final QName ns3_Service_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "Service");
  /**
   * Reads and writes each supportedServices entry, and is set by initialize together with the
   * string serializer.
   */
  private CombinedSerializer ns3_myService_LiteralSerializer;
  private static final QName ns1_snmpSysLocation_QNAME = new QName("", "snmpSysLocation");
  private static final QName ns1_snmpSysName_QNAME = new QName("", "snmpSysName");
  
  public TargetDevice_LiteralSerializer(QName type, String encodingStyle) {
    this(type, encodingStyle, false);
  }
  
  /**
   * encodeType goes straight to the base class, and the two-argument constructor above fixes it at
   * false.
   */
  public TargetDevice_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
    super(type, true, encodingStyle, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    // Both lookups use the empty encoding style, which is the literal mapping the service
    // registries use. A registered serializer that is not a CombinedSerializer fails here at the
    // cast, not later during a call.
    ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    ns3_myService_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.common.noc.Service.class, ns3_Service_TYPE_QNAME);
  }
  
  public Object doDeserialize(XMLReader reader,
    SOAPDeserializationContext context) throws Exception {
    // Fields are set in document order, and the instance is returned only after every required
    // element and the closing tag have been checked, so a half-filled object never reaches the
    // caller.
    TargetDevice instance = new TargetDevice();
    Object member = null;
    QName elementName;
    // Moves from the TargetDevice start tag onto its first child. Each later block repeats this
    // step to move past the child just read.
    reader.nextElementContent();
    elementName = reader.getName();
    // The two failures give different messages. If no start tag is present, expectedElementName
    // names what was found. If a start tag has the wrong name, unexpectedElementName carries both
    // the expected and the found names.
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_deviceLabel_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_deviceLabel_QNAME, reader, context);
        
        instance.setDeviceLabel(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_deviceLabel_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_dnsName_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_dnsName_QNAME, reader, context);
        
        instance.setDnsName(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_dnsName_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_ipAddress_QNAME)) {
        // Unlike the other string children, ipAddress must not be null: a null result from the
        // string serializer raises unexpectedNull and is not stored.
        member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
          ns1_ipAddress_QNAME, reader, context);
        if (member == null) {
          
          throw new DeserializationException("literal.unexpectedNull");
        }
        else {
          java.lang.String tmp = (java.lang.String)member;
          
          instance.setIpAddress(tmp);
        }
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_ipAddress_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_licenseType_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_licenseType_QNAME, reader, context);
        
        instance.setLicenseType(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_licenseType_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_netbiosName_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_netbiosName_QNAME, reader, context);
        
        instance.setNetbiosName(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_netbiosName_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    // The list is optional and may repeat, and it never yields null. For example, two
    // supportedServices elements followed by snmpSysLocation give a Service array of length two.
    // Zero of them give a length-zero array.
    if ((reader.getState() == XMLReader.START) && (elementName.equals(ns1_supportedServices_QNAME))) {
      List array = new ArrayList();
      while ((reader.getState() == XMLReader.START) && (elementName = reader.getName()).equals(ns1_supportedServices_QNAME)) {
        
        member = ns3_myService_LiteralSerializer.deserialize(
          ns1_supportedServices_QNAME, reader, context);
        array.add(member);
        // Advances after each entry so the while test sees the next sibling, which is either
        // another entry or the element that follows the list.
        reader.nextElementContent();
      }
      
      Service [] tmp = (Service[])array.toArray(new Service[array.size()]);
      
      instance.setSupportedServices(tmp);
    }
    else {
      
      Service [] tmp = new Service[0];
      
      instance.setSupportedServices(tmp);
    }
    // the services loop already stands on the next element
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_snmpSysLocation_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_snmpSysLocation_QNAME, reader, context);
        
        instance.setSnmpSysLocation(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_snmpSysLocation_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    reader.nextElementContent();
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (elementName.equals(ns1_snmpSysName_QNAME)) {
        
        java.lang.String tmp = (java.lang.String)
          ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
            ns1_snmpSysName_QNAME, reader, context);
        
        instance.setSnmpSysName(tmp);
      }
      else {
        throw new DeserializationException("literal.unexpectedElementName", new Object [] {ns1_snmpSysName_QNAME, reader.getName()});
      }
    }
    else {
      throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
    }
    // After snmpSysName the next event must be the TargetDevice end tag, so verifyReaderState
    // throws on any extra trailing child instead of skipping it.
    reader.nextElementContent();
    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
    return instance;
  }
  
  public void doSerializeAttributes(Object obj, XMLWriter writer,
    SOAPSerializationContext context) throws Exception {
    TargetDevice instance = (TargetDevice)obj;
    
  }
  
  public void doSerialize(Object obj, XMLWriter writer,
    SOAPSerializationContext context) throws Exception {
    // Writes the children in exactly the sequence doDeserialize accepts, so any change to the
    // order of these calls makes the output unreadable on the read side.
    TargetDevice instance = (TargetDevice)obj;
    
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getDeviceLabel(),
      ns1_deviceLabel_QNAME, null, writer, context);
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getDnsName(),
      ns1_dnsName_QNAME, null, writer, context);
    // Mirrors the null check on read. The exception is thrown after deviceLabel and dnsName have
    // already gone to the writer, so a failed call can leave partial output behind.
    if (instance.getIpAddress() == null) {
      
      throw new SerializationException("literal.unexpectedNull");
    }
    else {
      ns2_myns2_string__java_lang_String_String_Serializer.serialize(
        instance.getIpAddress(),
        ns1_ipAddress_QNAME, null, writer, context);
    }
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getLicenseType(),
      ns1_licenseType_QNAME, null, writer, context);
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getNetbiosName(),
      ns1_netbiosName_QNAME, null, writer, context);
    // A null array writes no entries, just as an empty one does, so it reads back as a length-zero
    // array and not as null.
    if (instance.getSupportedServices() != null) {
      for (int i = 0; i < instance.getSupportedServices().length; ++i) {
        ns3_myService_LiteralSerializer.serialize(instance.getSupportedServices()[i],
          ns1_supportedServices_QNAME, null, writer, context);
      }
      
    }
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getSnmpSysLocation(),
      ns1_snmpSysLocation_QNAME, null, writer, context);
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(
      instance.getSnmpSysName(),
      ns1_snmpSysName_QNAME, null, writer, context);
  }
}
