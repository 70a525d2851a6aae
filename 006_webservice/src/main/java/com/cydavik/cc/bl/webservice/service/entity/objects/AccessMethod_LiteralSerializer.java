/*
 * Maps an AccessMethod bean to and from a sequence of seven child elements: six strings
 * (applicationId, interfaceId, interfaceName, ipAddress, methodName, methodType) followed by the
 * boolean userAuthorizedForMethod. doSerialize always writes all seven in that order.
 * doDeserialize walks the children in one pass, taking each only if it is next in that same order,
 * so any element may be absent but none may come out of order. initialize must be called first to
 * fetch the string and boolean serializers from the registry.
 */
package com.cydavik.cc.bl.webservice.service.entity.objects;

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

public class AccessMethod_LiteralSerializer extends
        LiteralObjectSerializerBase implements Initializable {

    // fields
    private CombinedSerializer stringSerializer;
    /**
     * Fetched for the primitive boolean type; it yields and accepts Boolean objects.
     */
    private CombinedSerializer booleanSerializer;

    // qnames
    private static final QName applicationIdQName = new QName("", "applicationId");
    private static final QName interfaceIdQName = new QName("", "interfaceId");
    private static final QName interfaceNameQName = new QName("", "interfaceName");
    private static final QName ipAddressQName = new QName("", "ipAddress");
    private static final QName methodNameQName = new QName("", "methodName");
    private static final QName methodTypeQName = new QName("", "methodType");
    private static final QName userAuthorizedForMethodQName = new QName("", "userAuthorizedForMethod");

    // types qnames
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
    private static final QName booleanTypeQName = SchemaConstants.QNAME_TYPE_BOOLEAN;
    
    public AccessMethod_LiteralSerializer(QName type,
            String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public AccessMethod_LiteralSerializer(QName type,
            String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer) registry.getSerializer("",
                String.class, stringTypeQName);
        
        // Registered under boolean.class, not Boolean.class, so it matches the primitive getter
        // and setter on AccessMethod.
        booleanSerializer = (CombinedSerializer) registry.getSerializer("",
                boolean.class, booleanTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context) throws Exception {
        // Fields whose elements are absent keep whatever value the AccessMethod constructor
        // leaves, for example false for userAuthorizedForMethod if it is a plain boolean field.
        AccessMethod instance = new AccessMethod();
        Object member = null;
        QName elementName;

        // Steps from the wrapper element's start tag to its first child, or to the wrapper's END
        // tag if there are no children.
        reader.nextElementContent();
        elementName = reader.getName();
        // Each block reads its field only when the reader is on a START tag with the expected
        // name; otherwise the field is skipped and the same reader position is tested by the next
        // block.
        if (reader.getState() == XMLReader.START &&
            elementName.equals(applicationIdQName)) {
            instance.setApplicationId((java.lang.String)stringSerializer.deserialize(
                    applicationIdQName, reader, context));
            // Moves past the element just read, to the next sibling's start tag or the wrapper's
            // end tag; the next block depends on this position.
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(interfaceIdQName)) {
            instance.setInterfaceId((java.lang.String)stringSerializer.deserialize(
                    interfaceIdQName, reader, context));
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(interfaceNameQName)) {
            instance.setInterfaceName((java.lang.String)stringSerializer.deserialize(
                    interfaceNameQName, reader, context));
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(ipAddressQName)) {
            instance.setIpAddress((java.lang.String)stringSerializer.deserialize(
                    ipAddressQName, reader, context));
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(methodNameQName)) {
            instance.setMethodName((java.lang.String)stringSerializer.deserialize(
                    methodNameQName, reader, context));
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(methodTypeQName)) {
            instance.setMethodType((java.lang.String)stringSerializer.deserialize(
                    methodTypeQName, reader, context));
            reader.nextElementContent();
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(userAuthorizedForMethodQName)) {
            // Kept as an Object first, so that a nil value can be detected before it is unboxed.
            member = booleanSerializer.deserialize(userAuthorizedForMethodQName,
                    reader, context);
            // A null here cannot be stored in the primitive field, so a present but null element
            // fails the whole read instead of defaulting.
            if (member == null)
                throw new DeserializationException ("literal.unexpectedNull");
            instance.setUserAuthorizedForMethod(((Boolean)member).booleanValue());
            reader.nextElementContent();
        }

        // Any child left unread lands here in START state and fails. For example, with ipAddress
        // written after methodName, the ipAddress check sees methodName and skips it, methodName
        // is read, the reader then sits on ipAddress, both remaining checks miss, and this verify
        // throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        AccessMethod instance = (AccessMethod) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        AccessMethod instance = (AccessMethod) obj;
        stringSerializer.serialize(instance.getApplicationId(),
                applicationIdQName, null, writer, context);
        stringSerializer.serialize(instance.getInterfaceId(),
                interfaceIdQName, null, writer, context);
        stringSerializer.serialize(instance.getInterfaceName(),
                interfaceNameQName, null, writer, context);
        stringSerializer.serialize(instance.getIpAddress(),
                ipAddressQName, null, writer, context);
        stringSerializer.serialize(instance.getMethodName(),
                methodNameQName, null, writer, context);
        stringSerializer.serialize(instance.getMethodType(),
                methodTypeQName, null, writer, context);
        // The primitive is boxed because the serializer takes an Object.
        booleanSerializer.serialize(new Boolean(instance.isUserAuthorizedForMethod()),
                userAuthorizedForMethodQName, null, writer, context);
    }

}
