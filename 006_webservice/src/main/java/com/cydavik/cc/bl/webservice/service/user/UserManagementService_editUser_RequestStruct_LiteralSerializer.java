/*
 * Converts the editUser request struct to and from document-literal XML with the child elements
 * String_1 and CCSGUser_2, in that order. initialize must run before either direction, because it
 * fetches the String and CCSGUser sub-serializers from the registry. doDeserialize fills a new
 * struct element by element, and doSerialize writes both fields back through the same
 * sub-serializers.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;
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

public class UserManagementService_editUser_RequestStruct_LiteralSerializer
extends LiteralObjectSerializerBase
implements Initializable
{
  private static final QName STRING1_QNAME = new QName("", "String_1");
  private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  
  private CombinedSerializer stringSerializer;
  
  private static final QName CCSGUSER2_QNAME = new QName("", "CCSGUser_2");
  private static final QName CCSGUSER_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "CCSGUser");
  
  private CombinedSerializer ccsgUserSerializer;
  
  public UserManagementService_editUser_RequestStruct_LiteralSerializer(QName type, String elementNamespace)
  {
    this(type, elementNamespace, false);
  }
  
  public UserManagementService_editUser_RequestStruct_LiteralSerializer(QName type, String elementNamespace, boolean encodeType)
  {
    super(type, true, elementNamespace, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    this.stringSerializer = ((CombinedSerializer)registry.getSerializer("", String.class, STRING_TYPE_QNAME));
    
    this.ccsgUserSerializer = ((CombinedSerializer)registry.getSerializer("", CCSGUser.class, CCSGUSER_TYPE_QNAME));
  }
  
  /**
   * Each child element is optional but the order is fixed. With only <CCSGUser_2> present, the
   * first check fails, String_1 stays null and CCSGUser_2 is read. If <String_1> came after
   * <CCSGUser_2>, the reader would sit on its start tag and the final end-state check would throw.
   */
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_editUser_RequestStruct instance = new UserManagementService_editUser_RequestStruct();
    Object obj = null;
    
    reader.nextElementContent();
    QName elementName = reader.getName();
    // State 1 is a start tag; the name test lets a missing String_1 fall through to the next
    // element check.
    if ((reader.getState() == 1) && 
      (elementName.equals(STRING1_QNAME)))
    {
      instance.setString_1((String)this.stringSerializer.deserialize(STRING1_QNAME, reader, context));
      // Moves past the element just read, so the next check sees the following sibling or the
      // struct's end tag.
      reader.nextElementContent();
    }
    elementName = reader.getName();
    if ((reader.getState() == 1) && 
      (elementName.equals(CCSGUSER2_QNAME)))
    {
      instance.setCCSGUser_2((CCSGUser)this.ccsgUserSerializer.deserialize(CCSGUSER2_QNAME, reader, context));
      reader.nextElementContent();
    }
    XMLReaderUtil.verifyReaderState(reader, 2);
    return instance;
  }
  
  /**
   * Writes no attributes; the cast only fails for an object that is not this struct.
   */
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_editUser_RequestStruct instance = (UserManagementService_editUser_RequestStruct)obj;
  }
  
  /**
   * Both elements are always written, in the order the reader expects, with whatever values the
   * getters return, including null.
   */
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_editUser_RequestStruct instance = (UserManagementService_editUser_RequestStruct)obj;
    
    this.stringSerializer.serialize(instance.getString_1(), STRING1_QNAME, null, writer, context);
    
    this.ccsgUserSerializer.serialize(instance.getCCSGUser_2(), CCSGUSER2_QNAME, null, writer, context);
  }
}
