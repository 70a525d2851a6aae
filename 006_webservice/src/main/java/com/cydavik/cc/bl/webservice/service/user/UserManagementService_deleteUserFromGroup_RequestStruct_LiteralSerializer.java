/*
 * Converts the deleteUserFromGroup request struct to and from literal XML: two String members plus
 * a String array written as repeated sibling elements with no wrapper. Both doDeserialize and
 * doSerialize use the single string serializer that initialize fetches, so initialize has to run
 * first. Children are read and written in the fixed order String_1, String_2, then the
 * arrayOfString_3 entries.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

// Referenced classes of package com.cydavik.cc.bl.webservice.service.user:
// UserManagementService_deleteUserFromGroup_RequestStruct

public class UserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase
implements Initializable
{

public UserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer(QName type, String encodingStyle)
{
this(type, encodingStyle, false);
}

public UserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType)
{
super(type, true, encodingStyle, encodeType);
}

public void initialize(InternalTypeMappingRegistry registry)
throws Exception
{
// Fetched under an empty encoding style and the xsd:string type; before this runs stringSerializer
// is null and every conversion would throw NullPointerException.
stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
}

public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_RequestStruct instance = new UserManagementService_deleteUserFromGroup_RequestStruct();
java.lang.Object member = null;
QName elementQName = null;
// Steps from the struct's own start tag onto its first child; in the checks below, state 1 means
// the reader is on a start tag and state 2 means it is on an end tag.
reader.nextElementContent();
elementQName = reader.getName();
// An absent or differently named child leaves String_1 null and consumes nothing, so the next
// check looks at the same element.
if(reader.getState() == 1 && elementQName.equals(STRING_1_QNAME))
{
instance.setString_1((String)stringSerializer.deserialize(STRING_1_QNAME, reader, context));
reader.nextElementContent();
}
elementQName = reader.getName();
if(reader.getState() == 1 && elementQName.equals(STRING_2_QNAME))
{
instance.setString_2((String)stringSerializer.deserialize(STRING_2_QNAME, reader, context));
reader.nextElementContent();
}
elementQName = reader.getName();
if(reader.getState() == 1 && elementQName.equals(ARRAY_OF_STRING_3_QNAME))
{
List list = new ArrayList();
// Collects consecutive arrayOfString_3 siblings in document order, so three such elements yield a
// String[3]; the loop stops at the first other element or end tag.
for(elementQName = reader.getName(); reader.getState() == 1 && elementQName.equals(ARRAY_OF_STRING_3_QNAME); elementQName = reader.getName())
{
list.add(stringSerializer.deserialize(ARRAY_OF_STRING_3_QNAME, reader, context));
reader.nextElementContent();
}

instance.setArrayOfString_3((String[])list.toArray(new String[list.size()]));
} else
{
// No entries gives an empty array rather than null, so a null array that doSerialize wrote reads
// back with length zero.
instance.setArrayOfString_3(new String[0]);
}
// A leftover child, such as one out of order or with an unknown name, keeps the reader off the
// parent's end tag, and this check throws.
XMLReaderUtil.verifyReaderState(reader, 2);
return instance;
}

public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_RequestStruct instance1 = (UserManagementService_deleteUserFromGroup_RequestStruct)instance;
}

public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_RequestStruct instance1 = (UserManagementService_deleteUserFromGroup_RequestStruct)instance;
stringSerializer.serialize(instance1.getString_1(), STRING_1_QNAME, null, writer, context);
stringSerializer.serialize(instance1.getString_2(), STRING_2_QNAME, null, writer, context);
// A null array writes no elements, which is the same XML as an empty one.
if(instance1.getArrayOfString_3() != null)
{
for(int i = 0; i < instance1.getArrayOfString_3().length; i++)
stringSerializer.serialize(instance1.getArrayOfString_3()[i], ARRAY_OF_STRING_3_QNAME, null, writer, context);

}
}

private static final QName STRING_1_QNAME = new QName("", "String_1");
private static final QName STRING_TYPE_QNAME;
private CombinedSerializer stringSerializer;
private static final QName STRING_2_QNAME = new QName("", "String_2");
private static final QName ARRAY_OF_STRING_3_QNAME = new QName("", "arrayOfString_3");

static 
{
STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
}
}
