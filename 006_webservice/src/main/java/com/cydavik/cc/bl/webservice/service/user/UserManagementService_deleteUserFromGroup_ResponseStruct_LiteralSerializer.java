/*
 * Converts the deleteUserFromGroup response, a single boolean result, to and from literal XML.
 * Both directions use a boolean serializer that initialize must fetch before any call.
 * doDeserialize reads an optional result child, and doSerialize always writes one after boxing the
 * primitive.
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
// UserManagementService_deleteUserFromGroup_ResponseStruct

public class UserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase
implements Initializable
{

public UserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer(QName type, String encodingStyle)
{
this(type, encodingStyle, false);
}

public UserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType)
{
super(type, true, encodingStyle, encodeType);
}

public void initialize(InternalTypeMappingRegistry registry)
throws Exception
{
// Boolean.TYPE selects the primitive boolean mapping for xsd:boolean, yet deserialize still
// returns an Object, which is cast to Boolean below.
booleanSerializer = (CombinedSerializer)registry.getSerializer("", Boolean.TYPE, BOOLEAN_TYPE_QNAME);
}

public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_ResponseStruct instance = new UserManagementService_deleteUserFromGroup_ResponseStruct();
java.lang.Object member = null;
QName elementQName = null;
reader.nextElementContent();
elementQName = reader.getName();
// If result is absent, the field keeps whatever value a newly constructed struct holds.
if(reader.getState() == 1 && elementQName.equals(RESULT_QNAME))
{
member = booleanSerializer.deserialize(RESULT_QNAME, reader, context);
// A nil result has no primitive boolean form, so it is rejected instead of being defaulted.
if(member == null)
throw new DeserializationException("literal.unexpectedNull");
instance.setResult(((Boolean)member).booleanValue());
reader.nextElementContent();
}
// Any extra or unexpected child keeps the reader off the closing tag, so this check throws.
XMLReaderUtil.verifyReaderState(reader, 2);
return instance;
}

public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_ResponseStruct instance1 = (UserManagementService_deleteUserFromGroup_ResponseStruct)instance;
}

public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
UserManagementService_deleteUserFromGroup_ResponseStruct instance1 = (UserManagementService_deleteUserFromGroup_ResponseStruct)instance;
// The primitive is boxed because the serializer takes an Object; a false result is written as an
// element, not omitted.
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
