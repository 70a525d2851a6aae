/*
 * Serializes and deserializes the SOAP fault detail for the editUser operation, where the only
 * detail entry it maps is a UserManagementException. The registry must call initialize first,
 * which looks up the exception's sub-serializer and that serializer's innermost serializer.
 * deserializeDetail reads the first child of the detail element and hands a matching entry to the
 * sub-serializer, while serializeDetail writes the detail wrapper and passes a
 * UserManagementException to the innermost serializer. Any entry that does not match goes to the
 * base class's two-argument deserializeDetail.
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

public class UserManagementService_editUser_Fault_SOAPSerializer extends
        SOAPFaultInfoSerializer {
	
	/**
	 * This is the element name expected for the detail entry; it equals the type QName below, so
	 * one namespace and local name serve as both element and schema type.
	 */
	private static final QName USER_MANAGEMENT_EXCEPTION_QNAME = new QName(
			"http://com.cydavik.cc.bl.webservice.service.user/types",
			"UserManagementException");

    private static final QName USER_MANAGEMENT_EXCEPTION_TYPE_QNAME = new QName(
			"http://com.cydavik.cc.bl.webservice.service.user/types",
			"UserManagementException");
	
    /*
     * Sub serializer for the UserManagementException
     */
	private CombinedSerializer userManagementExceptionSerializer;
    private CombinedSerializer userManagementExceptionInnermostSerializer;


    private final static int USER_MANAGEMENT_EXCEPTION_INDEX = 0;

    
    public UserManagementService_editUser_Fault_SOAPSerializer(boolean encodeType,
            boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    /**
     * Calls the base initialize first and then resolves the sub-serializer; until this runs, both
     * serializer fields are null and either detail method would fail.
     */
    @Override
    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        super.initialize(registry);
        this.userManagementExceptionSerializer = (CombinedSerializer) registry
                .getSerializer("",
                        UserManagementException.class,
                        USER_MANAGEMENT_EXCEPTION_TYPE_QNAME);        
        userManagementExceptionInnermostSerializer = userManagementExceptionSerializer
                .getInnermostSerializer();

    }
    
    protected Object deserializeDetail(final SOAPDeserializationState state,
            final XMLReader reader, final SOAPDeserializationContext context,
            final SOAPFaultInfo info)
            throws Exception {

        // returnDetail is a constant true, so the method returns the deserialized detail object
        // and never state.
        final boolean returnDetail = true;
        Object mechanismDetail = null;
        Object rollbackExceptionDetail = null;
        Object transactionExceptionDetail = null;
        Object heuristicExceptionDetail = null;
        reader.nextElementContent();
        // State 2 is the reader's end-tag state, so reaching it right after entering the detail
        // means the detail has no entry to map.
        if (reader.getState() == 2) {
            return deserializeDetail(reader, context);
        }
        XMLReaderUtil.verifyReaderState(reader, 1);
        QName elementName = reader.getName();
        QName type = getType(reader);

        // An entry is accepted only when its element name matches and its xsi:type is absent,
        // equals the sub-serializer's XML type, or is the SOAP encoding array type while the
        // sub-serializer is an array serializer; every other case is passed to the two-argument
        // overload.
        if (elementName.equals(USER_MANAGEMENT_EXCEPTION_QNAME)) {
            if (type == null
                    || type
                            .equals(userManagementExceptionSerializer
                                    .getXmlType())
                    || (userManagementExceptionSerializer instanceof ArraySerializerBase && type
                            .equals(SOAPConstants.QNAME_ENCODING_ARRAY))) {
                mechanismDetail = (Detail) userManagementExceptionSerializer
                        .deserialize(USER_MANAGEMENT_EXCEPTION_QNAME, reader,
                                context);
            } else {
                return deserializeDetail(reader, context);
            }
        } else {
            return deserializeDetail(reader, context);
        }
        // Steps past the consumed entry and discards any further entries, then requires the reader
        // to be on the detail's end tag.
        reader.nextElementContent();
        skipRemainingDetailEntries(reader);
        XMLReaderUtil.verifyReaderState(reader, 2);

        return returnDetail ? (Object) mechanismDetail : (Object) state;
    }
    
    protected void serializeDetail(
            final Object detail,
            final XMLWriter writer, final SOAPSerializationContext context)
            throws Exception {
            
        // A null detail is rejected with a SerializationException instead of producing an empty
        // element.
        if (detail == null)
            throw new SerializationException("soap.unexpectedNull");

        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        // The encoding style is pushed only when one is set, and the flag makes popEncodingStyle
        // run only after a matching push, once the detail element is closed.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
            pushedEncodingStyle = true;
        }

        // Only a UserManagementException produces content; any other non-null detail yields an
        // empty detail element.
        if (detail instanceof UserManagementException) {
            this.userManagementExceptionInnermostSerializer.serialize(detail, USER_MANAGEMENT_EXCEPTION_QNAME,
                    null, writer, context);
        }
            
        writer.endElement();
        if (pushedEncodingStyle)
            context.popEncodingStyle();
    }
}
