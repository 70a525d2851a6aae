/*
 * Converts the editUser response struct to and from document-literal XML holding one boolean child
 * element named result. initialize must run first to obtain the primitive-boolean serializer.
 * doDeserialize reads the optional result element into a new struct, and doSerialize writes the
 * struct's flag back as that element.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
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

public class UserManagementService_editUser_ResponseStruct_LiteralSerializer
extends LiteralObjectSerializerBase
implements Initializable
{
  private static final QName RESULT_QNAME = new QName("", "result");
  private static final QName BOOLEAN_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;
  
  private CombinedSerializer booleanSerializer;
  
  public UserManagementService_editUser_ResponseStruct_LiteralSerializer(QName type, String elementNamespace)
  {
    this(type, elementNamespace, false);
  }
  
  public UserManagementService_editUser_ResponseStruct_LiteralSerializer(QName type, String elementNamespace, boolean encodeType)
  {
    super(type, true, elementNamespace, encodeType);
  }
  
  public void initialize(InternalTypeMappingRegistry registry)
    throws Exception
  {
    // The serializer is looked up for Boolean.TYPE, the primitive type, which matches the struct's
    // boolean setResult and isResult accessors.
    this.booleanSerializer = ((CombinedSerializer)registry.getSerializer("", Boolean.TYPE, BOOLEAN_TYPE_QNAME));
  }
  
  public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
    throws Exception
  {
    UserManagementService_editUser_ResponseStruct instance = new UserManagementService_editUser_ResponseStruct();
    Object member = null;
    QName elementName = null;
    

    reader.nextElementContent();
    elementName = reader.getName();
    // If the first child is not a result start tag, no value is set, and the reader must already
    // be at the struct's end tag or the end-state check throws.
    if ((reader.getState() == 1) && 
      (elementName.equals(RESULT_QNAME)))
    {
      member = this.booleanSerializer.deserialize(RESULT_QNAME, reader, context);
      // A null from the sub-serializer cannot be unboxed into the primitive setter, so it is
      // rejected with a DeserializationException.
      if (member == null) {
        throw new DeserializationException("literal.unexpectedNull");
      }
      instance.setResult(((Boolean)member).booleanValue());
      reader.nextElementContent();
    }
    XMLReaderUtil.verifyReaderState(reader, 2);
    
    return instance;
  }
  
  /**
   * Writes no attributes; the cast only rejects an object of the wrong class.
   */
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_editUser_ResponseStruct instance = (UserManagementService_editUser_ResponseStruct)obj;
  }
  
  public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
    throws Exception
  {
    UserManagementService_editUser_ResponseStruct instance = (UserManagementService_editUser_ResponseStruct)obj;
    
    // The primitive flag is boxed because the sub-serializer takes an Object; the element is
    // written even when the flag is false.
    this.booleanSerializer.serialize(new Boolean(instance.isResult()), RESULT_QNAME, null, writer, context);
  }
}
