/*
 * Reads and writes the deleteUser fault detail, recognising one UserManagementException entry and
 * handing anything else to the inherited detail handling. initialize must run before either
 * direction, because it fetches the exception serializer used for reading and its innermost
 * serializer used for writing.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;

public class UserManagementService_deleteUser_Fault_SOAPSerializer extends SOAPFaultInfoSerializer
{

public UserManagementService_deleteUser_Fault_SOAPSerializer(boolean encodeType, boolean isNullable)
{
super(encodeType, isNullable);
}

public void initialize(InternalTypeMappingRegistry registry)
throws Exception
{
super.initialize(registry);
userManagementExceptionSerializer = (CombinedSerializer)registry.getSerializer("", UserManagementException.class, USER_MANAGEMENT_EXCEPTION_TYPE_QNAME);
// Writing uses the serializer beneath any wrappers of the registered one, while reading goes
// through the registered serializer itself.
userManagementExceptionInnermostSerializer = userManagementExceptionSerializer.getInnermostSerializer();
}

protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo faultInfo)
throws Exception
{
boolean instanceCreated = true;
java.lang.Object instance = null;
boolean hasRootAttribute = false;
org.w3c.dom.Element domElement = null;
QName elementQName = null;
QName elementTypeQName = null;
reader.nextElementContent();
// An empty detail element falls back to the inherited deserializeDetail.
if(reader.getState() == 2)
return deserializeDetail(reader, context);
XMLReaderUtil.verifyReaderState(reader, 1);
elementQName = reader.getName();
elementTypeQName = getType(reader);
// The entry is accepted when its name matches and its type attribute is absent, equals the
// serializer's type, or is a SOAP-encoded array for an array serializer; otherwise the inherited
// generic handling reads it.
if(elementQName.equals(USER_MANAGEMENT_EXCEPTION_QNAME) && (elementTypeQName == null || elementTypeQName.equals(userManagementExceptionSerializer.getXmlType()) || userManagementExceptionSerializer instanceof ArraySerializerBase && elementTypeQName.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))
{
instance = (Detail)userManagementExceptionSerializer.deserialize(USER_MANAGEMENT_EXCEPTION_QNAME, reader, context);
reader.nextElementContent();
} else
{
return deserializeDetail(reader, context);
}
// Entries after the recognised one are skipped, and then the reader must be on the detail end tag.
skipRemainingDetailEntries(reader);
XMLReaderUtil.verifyReaderState(reader, 2);
return instanceCreated ? instance : ((Object) (state));
}

protected void serializeDetail(Object instance, XMLWriter writer, SOAPSerializationContext context)
throws Exception
{
// A null detail is refused before any XML is written.
if(instance == null)
throw new SerializationException("soap.unexpectedNull");
writer.startElement(DETAIL_QNAME);
boolean encodeRoot = false;
if(encodingStyle != null)
context.pushEncodingStyle(encodingStyle, writer);
// Only a UserManagementException gets a child element; any other object yields an empty detail
// element.
if(instance instanceof UserManagementException)
userManagementExceptionInnermostSerializer.serialize(instance, USER_MANAGEMENT_EXCEPTION_QNAME, null, writer, context);
writer.endElement();
if(encodeRoot)
context.popEncodingStyle();
}

/**
 * The element name and the type name are identical, both in the service's types namespace.
 */
private static final QName USER_MANAGEMENT_EXCEPTION_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "UserManagementException");
private static final QName USER_MANAGEMENT_EXCEPTION_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.user/types", "UserManagementException");
private CombinedSerializer userManagementExceptionSerializer;
private CombinedSerializer userManagementExceptionInnermostSerializer;
private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;

}
