/*
 * Server-side dispatcher that turns a SOAP request into a call to
 * CertificatesExchangeService.exchangeCertificates and turns the outcome into a SOAP response or
 * fault. The constructor builds the registry from
 * CC_SG_CertificatesExchangeService_SerializerRegistry, and initialize fetches the request and
 * response serializers from it. peekFirstBodyElement maps the body element name to an operation
 * code stored on the request. readFirstBodyElement and processingHook both switch on that stored
 * code, the first to deserialize the request struct into the request body and the second to invoke
 * the target. The request's operation code and body, held in the StreamingHandlerState, are the
 * state these steps share, so the code must be set before the other two run. There is one
 * operation, with opcode 0.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject;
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

public class CertificatesExchangeService_Tie
    extends TieBase
    implements SerializerConstants
{

    /**
     * In Java, field initializers run after super() and before the rest of the constructor. This
     * means the fault serializer field is already set when initialize calls its initialize method.
     */
    public CertificatesExchangeService_Tie() throws Exception {
        super(new CC_SG_CertificatesExchangeService_SerializerRegistry().getRegistry());

        initialize(internalTypeMappingRegistry);
    }

    private void invoke_exchangeCertificates(StreamingHandlerState state)
        throws Exception
    {
        Object rpcStruct = null;
        // The body value is either a SOAPDeserializationState wrapping the struct or the struct
        // itself. Both forms are cast to the request struct, and any other type throws
        // ClassCastException before the target is reached.
        Object obj = (state.getRequest()).getBody().getValue();
        if (obj instanceof SOAPDeserializationState)
        {
            rpcStruct =
                (CertificatesExchangeService_exchangeCertificates_RequestStruct)
                (((SOAPDeserializationState)obj).getInstance());
        }
        else {
            rpcStruct = (CertificatesExchangeService_exchangeCertificates_RequestStruct) obj;
        }

        try {
            // The target must implement CertificatesExchangeService, or this cast fails. The
            // struct carries a single CertificatesExchangeObject, which is passed through as the
            // only argument.
            CertificatesExchangeResponseObject resp =
                ((CertificatesExchangeService)getTarget()).exchangeCertificates(((CertificatesExchangeService_exchangeCertificates_RequestStruct)rpcStruct).
                                                    getCertificatesExchangeObject_1());

            CertificatesExchangeService_exchangeCertificates_ResponseStruct result = new CertificatesExchangeService_exchangeCertificates_ResponseStruct();


            result.setResult(resp);


            // The response body is named exchangeCertificatesResponse and written by the response
            // struct serializer that initialize fetched from the registry.
            SOAPBlockInfo bodyBlock =
                new SOAPBlockInfo(ns1_exchangeCertificates_exchangeCertificatesResponse_QNAME);
            bodyBlock.setValue(result);
            bodyBlock.setSerializer(ns1_myCertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer);
            (state.getResponse()).setBody(bodyBlock);


        }
        catch (CertificatesExchangeException exp) {

            // An application exception becomes a Server fault whose fault string is the
            // exception's fully qualified class name, with the exception object itself as the
            // detail. It is written by the dedicated fault serializer, and the response is marked
            // as failed. Exceptions other than the two caught here propagate out of this method.
            SOAPFaultInfo soapFaultInfo =
                new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                                  "com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException",
                                  null,
                                  exp);


            SOAPBlockInfo soapBlockInfo =
                new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            soapBlockInfo.setValue(soapFaultInfo);


            soapBlockInfo.setSerializer(myCertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer);
            (state.getResponse()).setBody(soapBlockInfo);
            (state.getResponse()).setFailure(true);
        }
        catch (SOAPFaultException exp) {
            // A SOAPFaultException from the target keeps its own code, string, actor and detail in
            // the fault sent back.
            SOAPFaultInfo soapFaultInfo =
                new SOAPFaultInfo(exp.getFaultCode(),
                                  exp.getFaultString(),
                                  exp.getFaultActor(),
                                  exp.getDetail());


            SOAPBlockInfo soapBlockInfo =
                new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            soapBlockInfo.setValue(soapFaultInfo);

            // The second argument is true only when the exception has no detail, so the serializer
            // is told whether a detail element exists.
            soapBlockInfo.setSerializer(new SOAPFaultInfoSerializer(false, exp.getDetail() == null));

            (state.getResponse()).setBody(soapBlockInfo);
            (state.getResponse()).setFailure(true);
        }
    }

    protected void peekFirstBodyElement(XMLReader bodyReader,
                                        SOAPDeserializationContext deContext,
                                        StreamingHandlerState state)
        throws Exception
    {
        // The only recognised first body element is exchangeCertificates. For it, the opcode 0 is
        // stored on the request for readFirstBodyElement and processingHook. Any other element
        // name throws a protocol violation carrying that name.
        if (bodyReader.getName().equals(ns1_exchangeCertificates_exchangeCertificates_QNAME))
        {
           (state.getRequest()).setOperationCode(exchangeCertificates_OPCODE);
        }

        else {
            throw new SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
        }
    }

    protected void readFirstBodyElement(XMLReader bodyReader,
                                        SOAPDeserializationContext deContext,
                                        StreamingHandlerState state)
        throws Exception
    {
        // This switch relies on the opcode set by peekFirstBodyElement. An opcode that was never
        // set, or any value other than 0, is rejected.
        int opcode = (state.getRequest()).getOperationCode();
        switch (opcode) {
        case exchangeCertificates_OPCODE:
            deserialize_exchangeCertificates(bodyReader, deContext, state);
            break;
        default:
            throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(opcode));
        }
    }

    private void deserialize_exchangeCertificates(XMLReader bodyReader,
                                                  SOAPDeserializationContext deContext,
                                                  StreamingHandlerState state)
        throws Exception
    {
        // The deserialized value may still be a SOAPDeserializationState rather than the struct.
        // It is stored unchanged, and invoke_exchangeCertificates unwraps it.
        Object rpcStruct =
            ns1_myCertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer.deserialize(ns1_exchangeCertificates_exchangeCertificates_QNAME,
                                                        bodyReader,
                                                        deContext);
        SOAPBlockInfo bodyBlock =
            new SOAPBlockInfo(ns1_exchangeCertificates_exchangeCertificates_QNAME);
        bodyBlock.setValue(rpcStruct);
        (state.getRequest()).setBody(bodyBlock);
    }

    protected void processingHook(StreamingHandlerState state)
        throws Exception
    {
        // This dispatch mirrors readFirstBodyElement. Adding an operation needs a case in both
        // switches.
        int opcode = (state.getRequest()).getOperationCode();
        switch (opcode) {
        case exchangeCertificates_OPCODE:
            invoke_exchangeCertificates(state);
            break;
        default:
            throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString((state.getRequest()).getOperationCode()));
        }
    }


    public String getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    protected String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    /**
     * A null name maps to -1, which equals FIRST_OPERATION_OPCODE and is outside the valid range.
     * The one known element maps to 0, and other names fall back to TieBase.
     */
    public int getOpcodeForFirstBodyElementName(QName name) {
        if (name == null) {
            return -1;
        }

        if (name.equals(ns1_exchangeCertificates_exchangeCertificates_QNAME)) {
            return exchangeCertificates_OPCODE;
        }

        return super.getOpcodeForFirstBodyElementName(name);
    }

    /**
     * With no default case, an unknown opcode yields null. The lookup finds the interface method
     * by name and a single CertificatesExchangeObject parameter, so changing that signature makes
     * this throw NoSuchMethodException.
     */
    private Method
        internalGetMethodForOpcode(int opcode)
            throws ClassNotFoundException, NoSuchMethodException
    {
        Method result = null;
        switch (opcode) {
        case exchangeCertificates_OPCODE:
            Class[] exchangeCertificates_ArgTypes = {CertificatesExchangeObject.class};
            result =
                CertificatesExchangeService.class.getMethod("exchangeCertificates",
                                                exchangeCertificates_ArgTypes);

            break;
        }
        return result;
    }

    /**
     * There is one slot per operation, indexed by opcode, so index 0 is the only valid one.
     */
    private Method[] methodMap = new Method[1];

    public Method getMethodForOpcode(int opcode)
        throws ClassNotFoundException, NoSuchMethodException
    {
        // first get rid of the boundary cases
        // i.e. opcodes outside of the valid range
        if (opcode <= FIRST_OPERATION_OPCODE) {
            return null; // FIRST_OPERATION_OPCODE is an invalid opcode
        }
        // Together with the check above, only opcode 0 passes. For example, -1 and 1 both return
        // null. Opcode 0 looks up the method on its first call and returns the cached one
        // afterwards.
        if (opcode >= (exchangeCertificates_OPCODE + 1)) {
            return null; // i.e. last-operation-opcode + 1
        }

        if (methodMap[opcode] == null) {
            methodMap[opcode] = internalGetMethodForOpcode(opcode);
        }
        return methodMap[opcode];
    }

    protected String[] getNamespaceDeclarations()
    {
        return myNamespace_declarations;
    }

    public QName[] getUnderstoodHeaders()
    {
        return understoodHeaderNames;
    }

    protected boolean preHandlingHook(StreamingHandlerState state)
        throws Exception
    {
      boolean result =
          false;

      result = super.preHandlingHook(state);
      return result;
    }

    protected void postResponseWritingHook(StreamingHandlerState state)
        throws Exception
    {
        super.postResponseWritingHook(state);
    }

    private void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        // Both lookups use the empty encoding-style key together with the class and type QName
        // registered in CC_SG_CertificatesExchangeService_SerializerRegistry. A mismatch there
        // leaves these fields without a usable serializer.
        ns1_myCertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer =
            (CombinedSerializer)registry.getSerializer(
                "",
                CertificatesExchangeService_exchangeCertificates_RequestStruct.class,
                ns1_exchangeCertificates_TYPE_QNAME);

        ns1_myCertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer =
            (CombinedSerializer)registry.getSerializer(
                "",
                CertificatesExchangeService_exchangeCertificates_ResponseStruct.class,
                ns1_exchangeCertificatesResponse_TYPE_QNAME);

        ((Initializable) myCertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer).initialize(registry);
    }


    private static final javax.xml.namespace.QName portName =
        new QName(
"http://com.cydavik.cc.bl.webservice.service.security.certificate",
"CertificatesExchangeService");
    /**
     * -1 is a sentinel placed just below the first real opcode. exchangeCertificates gets 0, which
     * is also its index in methodMap. A second operation would need opcode 1, a longer methodMap
     * and an updated upper bound in getMethodForOpcode.
     */
    private static final int FIRST_OPERATION_OPCODE = -1;

    private static final int exchangeCertificates_OPCODE = FIRST_OPERATION_OPCODE + 1;

    private final CombinedSerializer myCertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(
        false,
        new CertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer(
            true,
            false));


    /**
     * The element QName and the type QName below hold equal values but serve different roles. The
     * element name is matched against the incoming body and used for deserializing, while the type
     * name is used only for the registry lookup in initialize.
     */
    private static final QName ns1_exchangeCertificates_exchangeCertificates_QNAME
        = new QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "exchangeCertificates");
    private static final QName ns1_exchangeCertificates_TYPE_QNAME
        = new QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "exchangeCertificates");
    private CombinedSerializer ns1_myCertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer;


    private static final QName ns1_exchangeCertificates_exchangeCertificatesResponse_QNAME
        = new QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "exchangeCertificatesResponse");
    private static final QName ns1_exchangeCertificatesResponse_TYPE_QNAME
        = new QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "exchangeCertificatesResponse");
    private CombinedSerializer ns1_myCertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer;

    /**
     * This array holds a single prefix and URI pair, binding ns0 to the certificate types
     * namespace.
     */
    private static final String[] myNamespace_declarations =
        {"ns0",
        "http://com.cydavik.cc.bl.webservice.service.security.certificate/types"};
    /**
     * The array is empty, so no SOAP headers are declared as understood.
     */
    private static final QName[] understoodHeaderNames =
        new QName[]{
        };

}
