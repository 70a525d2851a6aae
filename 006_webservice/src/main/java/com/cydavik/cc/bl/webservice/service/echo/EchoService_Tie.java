/*
 * Server-side dispatcher for the echo operation: it recognises the request body, decodes it, calls
 * the target EchoService and encodes either the reply or a fault. The base class drives the steps.
 * peekFirstBodyElement maps the first body element to an operation code, readFirstBodyElement
 * decodes the request struct into the request body, and processingHook runs invoke_echo, which
 * sets the response body. The serializers come from the registry built by
 * CC_SG_EchoService_SerializerRegistry and are fetched once in the constructor. Only operation
 * code 0, for echo, exists here, and any other element name or code raises a
 * SOAPProtocolViolationException.
 */
package com.cydavik.cc.bl.webservice.service.echo;

import com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException;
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

public class EchoService_Tie extends TieBase implements SerializerConstants {

    public EchoService_Tie() throws Exception {
        super(new com.cydavik.cc.bl.webservice.service.echo.CC_SG_EchoService_SerializerRegistry().getRegistry());
        // Java runs the instance field initializers after super returns and before this line, so
        // the fault serializer field already exists when initialize casts it.
        // internalTypeMappingRegistry is inherited from TieBase.
        initialize(internalTypeMappingRegistry);
    }


    private void invoke_echo(StreamingHandlerState state) throws Exception {
        java.lang.String ret;
        com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_ResponseStruct ret_struct = null;
        // The body value holds the decoded struct either directly or wrapped in a
        // SOAPDeserializationState, and both forms are handled below. In either case the cast
        // fails if the body holds some other type.
        Object param0 = state.getRequest().getBody().getValue();
        // Get the instance of the Struct object that contains the parameter values
        com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_RequestStruct request = null;
        if (param0 instanceof SOAPDeserializationState)
            request = (com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_RequestStruct)((SOAPDeserializationState)param0).getInstance();
        else
            request = (com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_RequestStruct)param0;

        // Only EchoException and SOAPFaultException are turned into fault bodies here. Any other
        // exception from the target passes out of invoke_echo.
        try {
            // Invoke the real target object here
            ret = ((com.cydavik.cc.bl.webservice.service.echo.EchoService)getTarget()).echo(
                request.getString_1());
            ret_struct = new com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_ResponseStruct();
            ret_struct.setResult(ret);
            SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_echo_echoResponse_QNAME);
            bodyBlock.setValue(ret_struct);
            bodyBlock.setSerializer(
                ns1_myEchoService_echo_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);
        } catch (EchoException e) {
            // EchoException becomes a Server fault with the exception's class name as fault
            // string, no actor and the exception itself as detail. The echo fault serializer
            // writes it.
            SOAPFaultInfo faultInfo =
                new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException",
                    null,
                    e);
            SOAPBlockInfo faultBlock = new SOAPBlockInfo(
                SOAPConstants.QNAME_SOAP_FAULT);
            faultBlock.setValue(faultInfo);
            faultBlock.setSerializer(
                this.myEchoService_echo_Fault_SOAPSerializer);
            state.getResponse().setBody(faultBlock);
            state.getResponse().setFailure(true);
        } catch (SOAPFaultException e) {
            // A SOAPFaultException keeps its own code, string, actor and detail. A new fault
            // serializer is built for each such fault, with its second flag true only when there
            // is no detail.
            SOAPFaultInfo faultInfo =
                new SOAPFaultInfo(
                    e.getFaultCode(),
                    e.getFaultString(),
                    e.getFaultActor(),
                    e.getDetail());
            SOAPBlockInfo faultBlock = new SOAPBlockInfo(
                SOAPConstants.QNAME_SOAP_FAULT);
            faultBlock.setValue(faultInfo);
            faultBlock.setSerializer(
                new
                SOAPFaultInfoSerializer(
                    false, e.getDetail() == null));
            state.getResponse().setBody(faultBlock);
            state.getResponse().setFailure(true);
        }
    }


    protected void peekFirstBodyElement(XMLReader bodyReader,
                                        SOAPDeserializationContext deserializationContext,
                                        StreamingHandlerState state) throws Exception {
        // Only the echo element in the types namespace is accepted. The opcode 0 stored here is
        // the value that readFirstBodyElement and processingHook switch on later.
        if (bodyReader.getName().equals(ns1_echo_echo_QNAME)) {
            state.getRequest().setOperationCode(0);
        } else {
            throw new SOAPProtocolViolationException("soap.operation.unrecognized",
                                                     bodyReader.
                                                         getName().toString());
        }
    }


    protected void readFirstBodyElement(XMLReader bodyReader,
                                        SOAPDeserializationContext deserializationContext,
                                        StreamingHandlerState state) throws Exception {
        // Depends on peekFirstBodyElement having stored the operation code first, and rejects
        // every code other than 0.
        int operationCode = state.getRequest().getOperationCode();
        switch (operationCode) {
        // if operationCode is 0, then do the deserialization for the "echo" operation
        case 0:
            deserialize_echo(bodyReader, deserializationContext, state);
            break;
        default:
            throw new SOAPProtocolViolationException("soap.operation.unrecognized",
                                                     Integer.toString(operationCode));
        }
    }


    private void deserialize_echo(XMLReader bodyReader,
                                  SOAPDeserializationContext deserializationContext,
                                  StreamingHandlerState state) throws Exception {
        // The decoded struct is stored as the request body instead of being passed on directly,
        // and invoke_echo reads it back from there.
        Object request =
            ns1_myEchoService_echo_RequestStruct_LiteralSerializer.deserialize(ns1_echo_echo_QNAME,
                                                                               bodyReader,
                                                                               deserializationContext);
        SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_echo_echo_QNAME);
        bodyBlock.setValue(request);
        state.getRequest().setBody(bodyBlock);
    }


    protected void processingHook(StreamingHandlerState state) throws Exception {
        // Uses the same opcode switch as readFirstBodyElement, so a code that passed the read step
        // reaches invoke_echo here.
        switch (state.getRequest().getOperationCode()) {
        // Invoke method corresponding to the operation code matching "echo"
        case 0:
            invoke_echo(state);
            break;
        default:
            throw new SOAPProtocolViolationException("soap.operation.unrecognized",
                                                     Integer.toString(state.
                                                         getRequest().getOperationCode()));
        }
    }


    protected java.lang.String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    /**
     * The empty string matches the empty encoding style under which the literal serializers were
     * registered and looked up.
     */
    public java.lang.String getImplicitEnvelopeEncodingStyle() {
        return "";
    }


    /**
     * A null name yields -1, the echo element yields OPCODE_echo (0), and any other name goes to
     * TieBase.
     */
    public int getOpcodeForFirstBodyElementName(QName firstBodyElementName) {
        if (firstBodyElementName == null) {
            return -1;
        }

        if (firstBodyElementName.equals(ns1_echo_echo_QNAME)) {
            return OPCODE_echo;
        }

        return super.getOpcodeForFirstBodyElementName(firstBodyElementName);
    }


    /**
     * Resolves the reflective Method for an opcode. For any opcode other than OPCODE_echo the
     * switch matches nothing and null is returned.
     */
    private Method internalGetMethodForOpcode(int opcode) throws
        ClassNotFoundException, NoSuchMethodException {
        Method method = null;
        switch (opcode) {
        case OPCODE_echo: {
            Class parmTypes_0[];
            parmTypes_0 = new Class[] {java.lang.String.class};
            method =
                    com.cydavik.cc.bl.webservice.service.echo.EchoService.class.getMethod("echo",
                                                                                          parmTypes_0);
        }
        }
        return method;
    }

    /**
     * Cache indexed by opcode, filled on first use and sized for the single opcode 0.
     */
    private Method[] methodMap = new Method[1];

    // return the method associated with the given opcode
    public Method getMethodForOpcode(int opcode) throws ClassNotFoundException,
        NoSuchMethodException {
        // The two range checks limit lookups to index 0, so the array access below stays in
        // bounds. Negative and larger codes return null.
        if (opcode <= -1) {
            return null;
        }
        if (opcode >= 1) {
            return null;
        }
        // The first call resolves echo(String) by reflection, and later calls reuse the cached
        // Method.
        if (methodMap[opcode] == null) {
            methodMap[opcode] = internalGetMethodForOpcode(opcode);
        }
        return methodMap[opcode];
    }


    protected java.lang.String[] getNamespaceDeclarations() {
        return myNamespace_declarations;
    }


    public QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }


    protected boolean preHandlingHook(StreamingHandlerState state) throws
        Exception {
        int contextLevel = 0;

        return super.preHandlingHook(state);
    }


    protected void postResponseWritingHook(StreamingHandlerState state) throws
        Exception {
        super.postResponseWritingHook(state);
    }


    /**
     * Must run before any request is handled. Until then the request and response struct
     * serializers are null, and the fault serializer has not yet received its own initialize call
     * with the registry.
     */
    private void initialize(InternalTypeMappingRegistry registry) throws
        Exception {
        ns1_myEchoService_echo_RequestStruct_LiteralSerializer =
                (CombinedSerializer)registry.getSerializer("",
                                                           com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_RequestStruct.class,
                                                           ns1_echo_TYPE_QNAME);
        ns1_myEchoService_echo_ResponseStruct_LiteralSerializer =
                (CombinedSerializer)registry.getSerializer("",
                                                           com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_ResponseStruct.class,
                                                           ns1_echoResponse_TYPE_QNAME);
        ((Initializable)
         myEchoService_echo_Fault_SOAPSerializer).initialize(registry);
    }


    // Fields for EchoService
    private static final QName portName =
        new QName("http://com.cydavik.cc.bl.webservice.service.echo", "EchoService");
    private static final int OPCODE_echo = 0;
    /**
     * Created once for each Tie by the field initializer, and shared by every EchoException fault
     * this Tie writes.
     */
    private final CombinedSerializer myEchoService_echo_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(false,
                                        new
                                        EchoService_echo_Fault_SOAPSerializer(true,
                                                                              false));
    /**
     * The element QName and the type QName are equal. The element is matched against incoming
     * bodies, and the type is used for the registry lookup in initialize.
     */
    private static final QName ns1_echo_echo_QNAME =
        new QName("http://com.cydavik.cc.bl.webservice.service.echo/types",
                  "echo");
    private static final QName ns1_echo_TYPE_QNAME =
        new QName("http://com.cydavik.cc.bl.webservice.service.echo/types",
                  "echo");
    private CombinedSerializer
        ns1_myEchoService_echo_RequestStruct_LiteralSerializer;
    private static final QName ns1_echo_echoResponse_QNAME =
        new QName("http://com.cydavik.cc.bl.webservice.service.echo/types",
                  "echoResponse");
    private static final QName ns1_echoResponse_TYPE_QNAME =
        new QName("http://com.cydavik.cc.bl.webservice.service.echo/types",
                  "echoResponse");
    private CombinedSerializer
        ns1_myEchoService_echo_ResponseStruct_LiteralSerializer;
    /**
     * Prefix and namespace pairs: here the single prefix ns0 is bound to the types namespace.
     */
    private static final java.lang.String[] myNamespace_declarations =
    { "ns0", "http://com.cydavik.cc.bl.webservice.service.echo/types"};
    private static final QName[] understoodHeaderNames = {  };
}
