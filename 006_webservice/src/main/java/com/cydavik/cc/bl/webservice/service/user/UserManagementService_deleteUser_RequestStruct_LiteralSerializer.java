/*
 * Converts the deleteUser request struct, which has two String members, to and from literal XML
 * using one string serializer obtained in initialize. Reading accepts String_1 and String_2 only
 * in that order, and each is optional; writing always emits both, in the same order.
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

// Referenced classes of package com.cydavik.cc.bl.webservice.service.user:
// UserManagementService_deleteUser_RequestStruct

public class UserManagementService_deleteUser_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase
implements Initializable
{

public UserManagementService_deleteUser_RequestStruct_LiteralSerializer(QName type, String encodingStyle)
{
this(type, encodingStyle, false);
}

public UserManagementService_deleteUser_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType)
{
super(type, true, encodingStyle, encodeType);
}

public void initialize(InternalTypeMappingRegistry registry)
throws Exception
{
// This must run before any conversion, because until then stringSerializer is null.
stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
}

public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
throws Exception
{
UserManagementService_deleteUser_RequestStruct instance = new UserManagementService_deleteUser_RequestStruct();
java.lang.Object member = null;
QName elementQName = null;
// Moves onto the first child; state 1 below is a start tag and state 2 an end tag.
reader.nextElementContent();
elementQName = reader.getName();
// A missing String_1 leaves the field null without advancing the reader, so String_2 can still
// match at the same position.
if(reader.getState() == 1 && elementQName.equals(STRING_1_QNAME))
{
instance.setString_1((String)stringSerializer.deserialize(STRING_1_QNAME, reader, context));
reader.nextElementContent();
}
elementQName = reader.getName();
// If the children arrive as String_2 then String_1, only String_2 is taken and String_1 is left
// unread.
if(reader.getState() == 1 && elementQName.equals(STRING_2_QNAME))
{
instance.setString_2((String)stringSerializer.deserialize(STRING_2_QNAME, reader, context));
reader.nextElementContent();
}
// That leftover String_1, or any unknown child, keeps the reader off the closing tag, and this
// check throws.
XMLReaderUtil.verifyReaderState(reader, 2);
return instance;
}

public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUser_RequestStruct instance1 = (UserManagementService_deleteUser_RequestStruct)instance;
}

public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUser_RequestStruct instance1 = (UserManagementService_deleteUser_RequestStruct)instance;
// Null members are passed on unchanged, and the string serializer decides how they appear.
stringSerializer.serialize(instance1.getString_1(), STRING_1_QNAME, null, writer, context);
stringSerializer.serialize(instance1.getString_2(), STRING_2_QNAME, null, writer, context);
}

private static final QName STRING_1_QNAME = new QName("", "String_1");
private static final QName STRING_TYPE_QNAME;
private CombinedSerializer stringSerializer;
private static final QName STRING_2_QNAME = new QName("", "String_2");

static 
{
STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
}
}
