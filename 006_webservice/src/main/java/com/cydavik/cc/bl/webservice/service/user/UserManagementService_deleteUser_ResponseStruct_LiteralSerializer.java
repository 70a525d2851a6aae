/*
 * Converts the deleteUser response, one boolean named result, to and from literal XML through a
 * boolean serializer that initialize looks up and every later call depends on. Reading treats the
 * result element as optional but refuses a nil value, and writing always produces the element.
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

// Referenced classes of package com.cydavik.cc.bl.webservice.service.user:
// UserManagementService_deleteUser_ResponseStruct

public class UserManagementService_deleteUser_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase
implements Initializable
{

public UserManagementService_deleteUser_ResponseStruct_LiteralSerializer(QName type, String encodingStyle)
{
this(type, encodingStyle, false);
}

public UserManagementService_deleteUser_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType)
{
super(type, true, encodingStyle, encodeType);
}

public void initialize(InternalTypeMappingRegistry registry)
throws Exception
{
// Registered for the primitive boolean class, but values still come and go through the serializer
// as boxed Boolean objects.
booleanSerializer = (CombinedSerializer)registry.getSerializer("", Boolean.TYPE, BOOLEAN_TYPE_QNAME);
}

public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
throws Exception
{
UserManagementService_deleteUser_ResponseStruct instance = new UserManagementService_deleteUser_ResponseStruct();
java.lang.Object member = null;
QName elementQName = null;
reader.nextElementContent();
elementQName = reader.getName();
// If the first child is not result, the field is left as the new struct holds it, and the reader
// does not advance.
if(reader.getState() == 1 && elementQName.equals(RESULT_QNAME))
{
member = booleanSerializer.deserialize(RESULT_QNAME, reader, context);
// A primitive boolean cannot hold a nil value, so a null value raises DeserializationException.
if(member == null)
throw new DeserializationException("literal.unexpectedNull");
instance.setResult(((Boolean)member).booleanValue());
reader.nextElementContent();
}
// Anything left after result, or an unknown first child, means the reader is not on the end tag,
// and the check fails.
XMLReaderUtil.verifyReaderState(reader, 2);
return instance;
}

public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUser_ResponseStruct instance1 = (UserManagementService_deleteUser_ResponseStruct)instance;
}

public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUser_ResponseStruct instance1 = (UserManagementService_deleteUser_ResponseStruct)instance;
// Boxing is needed because serialize takes an Object; false is written like true, never skipped.
booleanSerializer.serialize(new Boolean(instance1.isResult()), RESULT_QNAME, null, writer, context);
}

private static final QName RESULT_QNAME = new QName("", "result");
private static final QName BOOLEAN_TYPE_QNAME;
private CombinedSerializer booleanSerializer;

static 
{
BOOLEAN_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;
}
}
