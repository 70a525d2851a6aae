/*
 * Converts a getUser request struct to and from literal XML with two optional children, String_1
 * then String_2. Both children are handled by the string serializer that initialize must fetch
 * first. Reading accepts each child only in that order and leaves a missing one null, while
 * writing always emits both children.
 */
package com.cydavik.cc.bl.webservice.service.user;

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

public class UserManagementService_getUser_RequestStruct_LiteralSerializer
  extends LiteralObjectSerializerBase
  implements Initializable
{
  private static final javax.xml.namespace.QName STRING_1_QNAME = new QName("", "String_1");
  private static final javax.xml.namespace.QName ns3_STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  /**
   * One string serializer, bound to the schema string type, is shared by both fields and stays
   * null until initialize runs.
   */
  private CombinedSerializer ns3_myString_SERIALIZER;
  private static final javax.xml.namespace.QName STRING_2_QNAME = new QName("", "String_2");
  
  public UserManagementService_getUser_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle)
  {
    this(type, encodingStyle, false);
  }
  
  public UserManagementService_getUser_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType)
  {
    super(type, true, encodingStyle, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    ns3_myString_SERIALIZER = ((CombinedSerializer)registry.getSerializer("", String.class, ns3_STRING_TYPE_QNAME));
  }
  
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_getUser_RequestStruct instance = new UserManagementService_getUser_RequestStruct();
    Object member = null;
    
    javax.xml.namespace.QName elementQName2 = null;
    // Moves from the struct's start to its first child, or to its end when the struct is empty.
    reader.nextElementContent();
    elementQName2 = reader.getName();
    // When the first child is not String_1, String_1 stays null and the same element is tested as
    // String_2; for example, a request holding only String_2 fills only that field.
    if ((reader.getState() == 1) && 
      (elementQName2.equals(STRING_1_QNAME)))
    {
      member = ns3_myString_SERIALIZER.deserialize(STRING_1_QNAME, reader, context);
      instance.setString_1((String)member);
      // Advancing after each read leaves the reader on the next sibling, which the following check
      // tests.
      reader.nextElementContent();
    }
    javax.xml.namespace.QName elementQName3 = null;
    elementQName3 = reader.getName();
    if ((reader.getState() == 1) && 
      (elementQName3.equals(STRING_2_QNAME)))
    {
      member = ns3_myString_SERIALIZER.deserialize(STRING_2_QNAME, reader, context);
      instance.setString_2((String)member);
      reader.nextElementContent();
    }
    // Children in reverse order fail here: String_2 is read by the second check, the reader moves
    // on to String_1 in state 1, and the state 2 check throws.
    XMLReaderUtil.verifyReaderState(reader, 2);
    return instance;
  }
  
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getUser_RequestStruct instance = (UserManagementService_getUser_RequestStruct)obj;
  }
  
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getUser_RequestStruct instance = (UserManagementService_getUser_RequestStruct)obj;
    // Both fields are written unconditionally in the fixed order that doDeserialize requires, and
    // null values go straight to the string serializer.
    ns3_myString_SERIALIZER.serialize(instance.getString_1(), STRING_1_QNAME, null, writer, context);
    ns3_myString_SERIALIZER.serialize(instance.getString_2(), STRING_2_QNAME, null, writer, context);
  }
}
