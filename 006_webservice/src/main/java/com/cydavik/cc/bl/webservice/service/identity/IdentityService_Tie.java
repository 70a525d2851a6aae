/*
 * Server-side dispatcher for the single SOAP operation getIdentity. TieBase drives each request
 * through these hooks: peekFirstBodyElement maps the body element's name to opcode 0,
 * readFirstBodyElement deserializes the request struct into the request body, and processingHook
 * runs invoke_getIdentity. That method calls the target IdentityService and stores either a
 * response struct or a SOAP fault in the response. The constructor must finish initialize before
 * any request is handled, because the request and response serializers are null until then.
 */
package com.cydavik.cc.bl.webservice.service.identity;

import com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.server.StreamingHandlerState;
import com.sun.xml.rpc.server.TieBase;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException;
import com.sun.xml.rpc.streaming.XMLReader;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;

public class IdentityService_Tie extends TieBase implements
        SerializerConstants {

    public IdentityService_Tie() throws Exception {
        // The registry supplies the literal serializers that initialize looks up by type QName.
        super(new CC_SG_IdentityService_SerializerRegistry().getRegistry());

        // Uses the internal registry held by TieBase once the super constructor has returned.
        initialize(internalTypeMappingRegistry);
    }

    private void invoke_getIdentity(StreamingHandlerState state)
            throws Exception {
        IdentityService_getIdentity_RequestStruct request;
        IdentityService_getIdentity_ResponseStruct response;
        SOAPBlockInfo bodyBlock;
        // The body was stored by deserialize_getIdentity; it may be either a deserialization state
        // wrapper or the struct itself, and both cases are unwrapped below.
        Object body = state.getRequest().getBody().getValue();

        if (body instanceof SOAPDeserializationState) {
            request = (IdentityService_getIdentity_RequestStruct)((SOAPDeserializationState)body).getInstance();
        } else {
            request = (IdentityService_getIdentity_RequestStruct)body;
        }

        try {
            // getIdentity takes no arguments, so no request fields are passed to the target.
            IdentityObject result = ((IdentityService)getTarget()).getIdentity();

            response = new IdentityService_getIdentity_ResponseStruct();
            response.setResult(result);

            bodyBlock = new SOAPBlockInfo(getIdentityResponseQName);
            bodyBlock.setValue(response);
            // The response is written with the getIdentityResponse element name and the literal
            // response struct serializer.
            bodyBlock.setSerializer(responseStructSerializer);
            state.getResponse().setBody(bodyBlock);
        } catch (IdentityException e) {
            // A checked IdentityException becomes a Server fault whose fault string is the
            // exception's class name, with no actor and the exception itself as detail;
            // faultSerializer writes that detail.
            SOAPFaultInfo fault = new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,"com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException", null ,e);
            bodyBlock = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(faultSerializer);
            state.getResponse().setBody(bodyBlock);
            // Marks the response as a failure so TieBase treats it as a fault.
            state.getResponse().setFailure(true);
        } catch (SOAPFaultException e) {
            // A SOAPFaultException from the target keeps its own code, string, actor and detail.
            SOAPFaultInfo fault = new SOAPFaultInfo(
                    e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
            bodyBlock = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            // The second argument is true only when the exception carries no detail.
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail()==null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    protected void peekFirstBodyElement(XMLReader bodyReader,
            SOAPDeserializationContext context,
            StreamingHandlerState state) throws Exception {
        // Only the getIdentity element is accepted; any other first body element is rejected, with
        // its name in the error.
        if (bodyReader.getName().equals(getIdentityQName)) {
            state.getRequest().setOperationCode(getIdentity_OPCODE);
        } else {
            throw new SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
        }
    }

    protected void readFirstBodyElement(XMLReader bodyReader,
            SOAPDeserializationContext context,
            StreamingHandlerState state) throws Exception {
        // Depends on the opcode set by peekFirstBodyElement; the default branch is reached only
        // when the opcode is not 0.
        switch (state.getRequest().getOperationCode()) {
            case getIdentity_OPCODE:
                deserialize_getIdentity(bodyReader, context, state);
                break;
                default:
                    throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(state.getRequest().getOperationCode()));
        }
    }

    private void deserialize_getIdentity(XMLReader bodyReader,
            SOAPDeserializationContext context,
            StreamingHandlerState state) throws Exception {
      // Reads the request wrapper with the literal request struct serializer that initialize
      // fetched.
      Object body = requestStructSerializer.deserialize(getIdentityQName, bodyReader, context);
      SOAPBlockInfo bodyBlock = new SOAPBlockInfo(getIdentityQName);
      bodyBlock.setValue(body);
      state.getRequest().setBody(bodyBlock);
    }

    protected void processingHook(StreamingHandlerState state) throws Exception {
        // Same opcode dispatch as readFirstBodyElement, this time to invoke the operation.
        switch (state.getRequest().getOperationCode()) {
            case getIdentity_OPCODE:
                invoke_getIdentity(state);
                break;
                default:
                    throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(state.getRequest().getOperationCode()));
        }
    }

    /**
     * Returns the default envelope encoding style.
     */
    protected String getDefaultEnvelopeEncodingStyle() {
        // Null means no encoding style is declared on the response envelope.
        return null;
    }

    public String getImplicitEnvelopeEncodingStyle() {
        // Empty string, which matches the literal mapping the registry was filled under.
        return "";
    }

    /**
     * Returns the opcode for the given body element name,
     * or -1 when no name is given.
     */
    public int getOpcodeForFirstBodyElementName(QName firstBodyElementName) {
        // Maps null to -1, the getIdentity name to 0, and leaves any other name to TieBase.
        if (firstBodyElementName == null) {
            return -1;
        } else if (firstBodyElementName.equals(getIdentityQName)) {
            return getIdentity_OPCODE;
        }
        return super.getOpcodeForFirstBodyElementName(firstBodyElementName);
    }

    private java.lang.reflect.Method internalGetMethodForOpcode(
            int opCode)
            throws ClassNotFoundException, NoSuchMethodException {
        // Resolves IdentityService.getIdentity() by reflection for opcode 0; any other opcode
        // gives null.
        switch (opCode) {
        case getIdentity_OPCODE:
            Class[] paramClasses;
            paramClasses = new Class[0];
            return IdentityService.class.
                    getMethod("getIdentity",
                            paramClasses);
            }
        return null;
    }

    /**
     * One slot per opcode; with a single operation only index 0 is ever used.
     */
    private java.lang.reflect.Method[] methodMap = new java.lang.reflect.Method[1];

    public java.lang.reflect.Method getMethodForOpcode(int opCode)
            throws ClassNotFoundException, NoSuchMethodException {
        // Range checks keep the array index valid. For example, -1 and 1 both return null, and 0
        // fills methodMap[0] on the first call and returns the cached Method afterwards.
        if (opCode <= -1) {
            return null;
        } else if (opCode >= 1) {
            return null;
        } else if (methodMap[opCode]==null) {
            methodMap[opCode] = internalGetMethodForOpcode(opCode);
        }
        return methodMap[opCode];
    }

    /**
     * Returns a list of namespace declarations to
     * be emitted on the Envelope of the response
     */
    protected String[] getNamespaceDeclarations() {
        return namespaceDeclarations;
    }

    /**
     * Returns the QNames of the headers understood by this tie.
     */
    public QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    protected boolean preHandlingHook(StreamingHandlerState state) throws Exception {
        boolean isReqRes = false;
        return super.preHandlingHook(state);
    }
    protected void postResponseWritingHook(StreamingHandlerState state) throws Exception {
        super.postResponseWritingHook(state);
    }

    /**
     * Request and response serializers are fetched under the empty encoding style by their type
     * QNames. faultSerializer is initialized with the same registry so that it can resolve the
     * serializers it needs.
     */
    private void initialize(InternalTypeMappingRegistry registry) throws Exception {
        requestStructSerializer = (CombinedSerializer)
            registry.getSerializer("", com.cydavik.cc.bl.webservice.service.identity.IdentityService_getIdentity_RequestStruct.class, getIdentityTypeQName);
        responseStructSerializer = (CombinedSerializer)
            registry.getSerializer("", com.cydavik.cc.bl.webservice.service.identity.IdentityService_getIdentity_ResponseStruct.class, getIdentityResponseTypeQName);
        ((Initializable)faultSerializer).initialize(registry);
    }

    private static final QName portName = new QName("http://com.cydavik.cc.bl.webservice.service.identity", "IdentityService");
    /**
     * Also the index into methodMap.
     */
    private static final int getIdentity_OPCODE = 0;
    /**
     * Instance field initializers run after super() returns and before the constructor body, so
     * this is non-null when initialize runs.
     */
    private final CombinedSerializer faultSerializer = new ReferenceableSerializerImpl(
            false, new com.cydavik.cc.bl.webservice.service.identity.IdentityService_getIdentity_Fault_SOAPSerializer(
                    true, false));
    private static final QName getIdentityQName = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentity");
    /**
     * Same QName as getIdentityQName; one is used as the element name and the other as the
     * registry type key.
     */
    private static final QName getIdentityTypeQName = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentity");
    private CombinedSerializer requestStructSerializer;
    private static final QName getIdentityResponseQName = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentityResponse");
    private static final QName getIdentityResponseTypeQName = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentityResponse");
    private CombinedSerializer responseStructSerializer;
    /**
     * Binds the prefix ns0 to the types namespace on the response envelope.
     */
    private static final String[] namespaceDeclarations = {
            "ns0",
            "http://com.cydavik.cc.bl.webservice.service.identity/types" };
        // QNames of headers understood implicitly by this service
        private static final QName[] understoodHeaderNames =
            new QName[0];
}
