/*
 * Converts the getAllUsers request struct to and from document-literal XML with one optional child
 * element, String_1. initialize must run first to fetch the String sub-serializer. doDeserialize
 * fills a new struct from that element, and doSerialize writes the field back.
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

public class UserManagementService_getAllUsers_RequestStruct_LiteralSerializer
extends LiteralObjectSerializerBase
implements Initializable
{
  private static final QName STRING1_QNAME = new QName("", "String_1");
  private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  
  private CombinedSerializer stringSerializer;
  
  public UserManagementService_getAllUsers_RequestStruct_LiteralSerializer(QName type, String elementNamespace)
  {
    this(type, elementNamespace, false);
  }
  
  public UserManagementService_getAllUsers_RequestStruct_LiteralSerializer(QName type, String elementNamespace, boolean encodeType)
  {
    super(type, true, elementNamespace, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    this.stringSerializer = ((CombinedSerializer)registry.getSerializer("", String.class, STRING_TYPE_QNAME));
  }
  
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_RequestStruct instance = new UserManagementService_getAllUsers_RequestStruct();
    Object obj = null;
    
    reader.nextElementContent();
    QName elementName = reader.getName();
    // State 1 is the reader's start-tag state and 2 its end-tag state. If the first child is not a
    // String_1 start tag, the field stays null, and the reader must then already be at the
    // struct's end tag or the end-state check throws.
    if ((reader.getState() == 1) && 
      (elementName.equals(STRING1_QNAME)))
    {
      instance.setString_1((String)this.stringSerializer.deserialize(STRING1_QNAME, reader, context));
      // Advances past String_1 so the check below sees the struct's end tag; a second child
      // element would make that check throw.
      reader.nextElementContent();
    }
    XMLReaderUtil.verifyReaderState(reader, 2);
    return instance;
  }
  
  /**
   * Writes no attributes; the cast only rejects an object of another class.
   */
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_RequestStruct instance = (UserManagementService_getAllUsers_RequestStruct)obj;
  }
  
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_RequestStruct instance = (UserManagementService_getAllUsers_RequestStruct)obj;
    
    // The element is always written, passing the getter's value even when it is null.
    this.stringSerializer.serialize(instance.getString_1(), STRING1_QNAME, null, writer, context);
  }
}
