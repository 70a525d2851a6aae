/*
 * Reads and writes the detail of a getUser SOAP fault, mapping a UserManagementException element
 * to and from the detail entry. initialize must run before either direction: it runs the parent's
 * setup, then fetches the exception serializer and that serializer's innermost serializer. Reading
 * tries the exception element first and otherwise hands the detail to the parent's generic
 * handling. Writing wraps the exception in a detail element.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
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
import javax.xml.soap.Detail;

public class UserManagementService_getUser_Fault_SOAPSerializer
  extends SOAPFaultInfoSerializer
{
  private static final javax.xml.namespace.QName USER_MANAGEMENT_EXCEPTION_QNAME = 
    new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "UserManagementException");
  /**
   * Same namespace and local part as the element name above, so the element name and the type name
   * compare equal.
   */
  private static final javax.xml.namespace.QName ns4_USERMANAGEMENTEXCEPTION_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "UserManagementException");
  private CombinedSerializer ns4_myUserManagementException_SERIALIZER;
  /**
   * Writing uses this innermost serializer, while reading goes through the outer one.
   */
  private CombinedSerializer ns4_myUserManagementException_INNER_SERIALIZER;
  private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;
  
  public UserManagementService_getUser_Fault_SOAPSerializer(boolean encodeType, boolean isNullable)
  {
    super(encodeType, isNullable);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    super.initialize(registry);
    ns4_myUserManagementException_SERIALIZER = 
      ((CombinedSerializer)registry.getSerializer("", 
      UserManagementException.class, ns4_USERMANAGEMENTEXCEPTION_TYPE_QNAME));
    ns4_myUserManagementException_INNER_SERIALIZER = 
      ns4_myUserManagementException_SERIALIZER.getInnermostSerializer();
  }
  
  protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo fi)
    throws Exception
  {
    boolean ok = true;
    Object detail = null;
    
    javax.xml.namespace.QName elementQName = null;
    javax.xml.namespace.QName expectedType = null;
    
    reader.nextElementContent();
    // A detail with no child element, which puts the reader in state 2 straight after its start,
    // is left to the parent's generic handling.
    if (reader.getState() == 2) {
      return deserializeDetail(reader, context);
    }
    XMLReaderUtil.verifyReaderState(reader, 1);
    
    elementQName = reader.getName();
    // A null type means the element declares no type, and the test below treats that as a match.
    expectedType = getType(reader);
    
    boolean match = false;
    if (elementQName.equals(USER_MANAGEMENT_EXCEPTION_QNAME))
    {
      // A match needs the exception element name plus one of three cases: no declared type, the
      // serializer's own XML type, or the encoding array type when the serializer is an array
      // serializer.
      if ((expectedType == null) || 
        (expectedType
        .equals(ns4_myUserManagementException_SERIALIZER
        .getXmlType())) || (
        ((ns4_myUserManagementException_SERIALIZER instanceof ArraySerializerBase)) && 
        (expectedType
        .equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
        match = true;
      }
    }
    if (match)
    {
      detail = (Detail)ns4_myUserManagementException_SERIALIZER.deserialize(USER_MANAGEMENT_EXCEPTION_QNAME, reader, context);
      
      // Advances past the exception and skips any further entries, so only the first matching
      // detail entry is kept before the state 2 check.
      reader.nextElementContent();
      skipRemainingDetailEntries(reader);
      XMLReaderUtil.verifyReaderState(reader, 2);
      // ok stays true in this method, so the deserialized detail is returned.
      return ok ? detail : state;
    }
    // A different first element, or a declared type that does not fit, falls back to the parent's
    // generic detail reading.
    return deserializeDetail(reader, context);
  }
  
  protected void serializeDetail(Object detail, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    if (detail == null) {
      // A null detail is rejected before anything is written, so no unclosed detail element is
      // left in the output.
      throw new SerializationException("soap.unexpectedNull");
    }
    writer.startElement(DETAIL_QNAME);
    
    boolean encodingStyleSet = false;
    // encodingStyle is the inherited field; it is pushed only when it has been set.
    if (encodingStyle != null)
    {
      context.pushEncodingStyle(encodingStyle, writer);
    }
    // A detail of any other type produces an empty detail element.
    if ((detail instanceof UserManagementException)) {
      ns4_myUserManagementException_INNER_SERIALIZER.serialize(detail, 
        USER_MANAGEMENT_EXCEPTION_QNAME, null, writer, context);
    }
    writer.endElement();
    if (encodingStyleSet) {
      context.popEncodingStyle();
    }
  }
}
