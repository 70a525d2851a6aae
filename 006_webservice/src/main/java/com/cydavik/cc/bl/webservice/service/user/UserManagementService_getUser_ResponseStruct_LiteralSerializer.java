/*
 * Converts the getUser response to and from literal XML holding at most one "result" element. The
 * user itself is handed to the CCSGUser serializer that initialize fetches from the registry.
 * Unlike the getAllUsers serializer, a single element maps to one object rather than to an array.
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

import javax.xml.namespace.QName;

public class UserManagementService_getUser_ResponseStruct_LiteralSerializer
  extends LiteralObjectSerializerBase
  implements Initializable
{
  private static final javax.xml.namespace.QName RESULT_QNAME = new QName("", "result");
  private static final javax.xml.namespace.QName ns2_CCSGUSER_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "CCSGUser");
  /**
   * Stays null until initialize runs, so both directions depend on that call happening first.
   */
  private CombinedSerializer ns2_myCCSGUser_SERIALIZER;
  
  public UserManagementService_getUser_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle)
  {
    this(type, encodingStyle, false);
  }
  
  public UserManagementService_getUser_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType)
  {
    super(type, true, encodingStyle, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    ns2_myCCSGUser_SERIALIZER = ((CombinedSerializer)registry.getSerializer("", CCSGUser.class, ns2_CCSGUSER_TYPE_QNAME));
  }
  
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_getUser_ResponseStruct instance = new UserManagementService_getUser_ResponseStruct();
    Object member = null;
    javax.xml.namespace.QName elementQName1 = null;
    
    reader.nextElementContent();
    elementQName1 = reader.getName();
    // A missing "result" element leaves result null instead of failing, provided the reader is
    // already at the struct's end.
    if ((reader.getState() == 1) && 
      (elementQName1.equals(RESULT_QNAME)))
    {
      member = ns2_myCCSGUser_SERIALIZER.deserialize(RESULT_QNAME, reader, context);
      instance.setResult((CCSGUser)member);
      // Advances past the user element; a second "result" element would then leave the reader in
      // state 1, and the check below would throw.
      reader.nextElementContent();
    }
    XMLReaderUtil.verifyReaderState(reader, 2);
    return instance;
  }
  
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getUser_ResponseStruct instance = (UserManagementService_getUser_ResponseStruct)obj;
  }
  
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getUser_ResponseStruct instance = (UserManagementService_getUser_ResponseStruct)obj;
    // The result is written even when it is null, and a null value is passed straight to the user
    // serializer.
    ns2_myCCSGUser_SERIALIZER.serialize(instance.getResult(), RESULT_QNAME, null, writer, context);
  }
}
