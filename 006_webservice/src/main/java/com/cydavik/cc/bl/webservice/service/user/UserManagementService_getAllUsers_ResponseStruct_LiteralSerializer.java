/*
 * Converts the getAllUsers response wrapper to and from literal XML, where the result array
 * appears as a run of sibling "result" elements with no enclosing array element. initialize must
 * run before either direction, because it fetches from the registry the CCSGUser serializer that
 * both directions hand each element to. Reading collects every consecutive "result" element into a
 * list and turns it into an array, and writing emits one "result" element per array entry.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class UserManagementService_getAllUsers_ResponseStruct_LiteralSerializer
  extends LiteralObjectSerializerBase
  implements Initializable
{
  /**
   * The same unqualified name is used for every repeated array element, both when reading and when
   * writing.
   */
  private static final javax.xml.namespace.QName RESULT_QNAME = new QName("", "result");
  private static final javax.xml.namespace.QName ns2_CCSGUSER_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "CCSGUser");
  /**
   * Stays null until initialize runs, so calling doDeserialize or doSerialize before that throws
   * NullPointerException.
   */
  private CombinedSerializer ns2_myCCSGUserSerializer_SERIALIZER;
  
  public UserManagementService_getAllUsers_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle)
  {
    this(type, encodingStyle, false);
  }
  
  public UserManagementService_getAllUsers_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType)
  {
    super(type, true, encodingStyle, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    ns2_myCCSGUserSerializer_SERIALIZER = ((CombinedSerializer)registry.getSerializer("", CCSGUser.class, ns2_CCSGUSER_TYPE_QNAME));
  }
  
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_ResponseStruct instance = new UserManagementService_getAllUsers_ResponseStruct();
    Object member = null;
    javax.xml.namespace.QName elementQName1 = null;
    

    // Moves from the wrapper's start to its first child; when the wrapper has no children the
    // state is not 1, so the else branch below sets an empty array.
    reader.nextElementContent();
    elementQName1 = reader.getName();
    if ((reader.getState() == 1) && 
      (elementQName1.equals(RESULT_QNAME)))
    {
      List values = new ArrayList();
      // The loop ends at the first node that is not in state 1 or is not named "result"; for
      // example, three "result" elements followed by the wrapper's end give an array of length 3.
      for (;;)
      {
        javax.xml.namespace.QName elementQName3 = reader.getName();
        if (reader.getState() != 1) {
          break;
        }
        if (!elementQName3.equals(RESULT_QNAME)) {
          break;
        }
        member = ns2_myCCSGUserSerializer_SERIALIZER.deserialize(RESULT_QNAME, reader, context);
        values.add(member);
        
        // Advancing after each element leaves the reader on the next sibling, which is the node
        // the next pass tests.
        reader.nextElementContent();
      }
      instance.setResult((CCSGUser[])(CCSGUser[])values.toArray(new CCSGUser[values.size()]));
    }
    else
    {
      // A missing result gives an empty array rather than null, so callers can always read its
      // length.
      instance.setResult(new CCSGUser[0]);
    }
    // Any other trailing child leaves the reader outside state 2 and makes this check fail.
    XMLReaderUtil.verifyReaderState(reader, 2);
    return instance;
  }
  
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_ResponseStruct instance = (UserManagementService_getAllUsers_ResponseStruct)obj;
  }
  
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_getAllUsers_ResponseStruct instance = (UserManagementService_getAllUsers_ResponseStruct)obj;
    // A null result writes no elements, which doDeserialize reads back as an empty array, so null
    // and empty arrays look the same after a round trip.
    if (instance.getResult() != null) {
      for (int i = 0; i < instance.getResult().length; i++) {
        ns2_myCCSGUserSerializer_SERIALIZER.serialize(instance.getResult()[i], RESULT_QNAME, null, writer, context);
      }
    }
  }
}
