/*
 * Client-side proxy for one SOAP operation. whoAreYou wraps the request in a body block with its
 * literal serializer and sends it through the inherited StubBase machinery to the address held in
 * the endpoint property. During the send, the base class calls back into _readFirstBodyElement or
 * _readBodyFaultElement. Both choose their reader from the operation code stored on the request,
 * so the code must be set before _send. The request and response serializer fields stay null until
 * _initialize has run with a type mapping registry, so it must be called before whoAreYou.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.client.SenderException;
import com.sun.xml.rpc.client.StreamingSenderState;
import com.sun.xml.rpc.client.StubBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.soap.message.InternalSOAPMessage;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPHeaderBlockInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.util.HeaderFaultException;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerChain;

public class WhoAreYou_Stub extends StubBase implements WhoAreYou {
    public WhoAreYou_Stub(HandlerChain handlerChain) {
        super(handlerChain);
        // The endpoint is kept as a property that whoAreYou reads on every call, so _setProperty
        // after construction redirects later calls.
        _setProperty(ENDPOINT_ADDRESS_PROPERTY, "http://loclahost");
    }

    public WhoAreYouResponse whoAreYou(WhoAreYouRequest x)
        throws WhoAreYouException, RemoteException {
        try {
            // The state returned by _start carries the request out and, after _send, the response
            // back; every later step of this call works on it.
            StreamingSenderState _state = _start(_handlerChain);
            InternalSOAPMessage _request = _state.getRequest();
            // Both read callbacks read this code back to pick a deserializer; 0 is the only code
            // this stub recognizes.
            _request.setOperationCode(whoAreYou_OPCODE);
            SOAPBlockInfo _bodyBlock;
            _bodyBlock = new SOAPBlockInfo(ns1_whoAreYou_whoAreYouElement_QNAME);
            _bodyBlock.setValue(x);
            _bodyBlock.setSerializer(ns1_myWhoAreYouRequest_LiteralSerializer);
            _request.setBody(_bodyBlock);
            // The request goes out with an empty SOAPAction value.
            _state.getMessageContext().setProperty("http.soap.action", "");
            // While parsing the reply, the base class calls _readFirstBodyElement, which stores
            // the response block on the state, or _readBodyFaultElement for a fault body.
            _send((String) _getProperty(ENDPOINT_ADDRESS_PROPERTY), _state);
            WhoAreYouResponse _ret = null;
            Object value = _state.getResponse().getBody().getValue();
            // The body may hold a deserialization state instead of a finished object; getInstance
            // yields the built response in that case, otherwise the value already is the response.
            if (value instanceof SOAPDeserializationState) {
                _ret = (WhoAreYouResponse) ((SOAPDeserializationState) value).getInstance();
            } else {
                _ret = (WhoAreYouResponse) value;
            }
            return _ret;
        } catch (WhoAreYouException ex) {
            throw ex;
        } catch (RemoteException ex) {
                Object detail = (Object) ex.detail;
                if (detail instanceof HeaderFaultException) {
                    HeaderFaultException _headerFault = (HeaderFaultException) detail;
                    SOAPHeaderBlockInfo _invalidInfo = (SOAPHeaderBlockInfo) _headerFault.getObject();
                    Object _invalidValue = _invalidInfo.getValue();
                }
            throw ex;
        } catch (JAXRPCException ex) {
            // JAX-RPC runtime errors become the checked RemoteException the method declares,
            // keeping the original as the cause.
            throw new RemoteException(ex.getMessage(), ex);
        } catch (Exception ex) {
            // Unchecked exceptions pass through untouched; any remaining checked exception is
            // wrapped as a RemoteException.
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RemoteException(ex.getMessage(), ex);
            }
        }
    };

    // Method called to deserialize non-fault part of response message.
    protected void _readFirstBodyElement(XMLReader bodyReader,
        SOAPDeserializationContext _deserializationContext,
        StreamingSenderState _state) throws Exception {
        // Find deserialization operation corresponding to this operation.
        int _opcode = _state.getRequest().getOperationCode();

        // Only opcode 0 is handled; any other code is reported as an unrecognized operation, and
        // the code is put into the error.
        switch (_opcode) {
        case whoAreYou_OPCODE:
            _deserialize_whoAreYou(bodyReader, _deserializationContext, _state);
            break;
        default:
            throw new SenderException("sender.response.unrecognizedOperation", Integer.toString(_opcode));
        }
    }

    private void _deserialize_whoAreYou(XMLReader bodyReader,
        SOAPDeserializationContext _deserializationContext,
        StreamingSenderState _state) throws Exception {
        // get the block's serializer
        CombinedSerializer _smyWhoAreYouResponse_LiteralSerializer;
        _smyWhoAreYouResponse_LiteralSerializer = ns1_myWhoAreYouResponse_LiteralSerializer;
        // Reads the response element from the body with the serializer that _initialize fetched;
        // the element name must match the response element QName.
        Object value = _smyWhoAreYouResponse_LiteralSerializer.deserialize(ns1_whoAreYou_whoAreYouResponseElement_QNAME, bodyReader,  _deserializationContext);
        // The read value is stored as the response body so whoAreYou can fetch it through
        // getBody().getValue().
        SOAPBlockInfo bi = new SOAPBlockInfo(ns1_whoAreYou_whoAreYouResponseElement_QNAME);
        bi.setValue(value);
        _state.getResponse().setBody(bi);
    }

    // Method called to deserialize fault part of response message.
    protected Object _readBodyFaultElement(XMLReader bodyReader, 
                                           SOAPDeserializationContext dserContext,
                                           StreamingSenderState _state)
        throws Exception {
        Object fault = null;
        int _opcode = _state.getRequest().getOperationCode();

        switch (_opcode) {
        case whoAreYou_OPCODE:
            // The fault serializer's deserializeDetail maps a whoAreYouExceptionElement detail to
            // the exception object.
            fault = myWhoAreYou_whoAreYou_Fault_SOAPSerializer.deserialize(null, bodyReader, dserContext);
            break;
        default:
            // Unrecognized opcodes fall back to the base class's generic fault reading.
            return super._readBodyFaultElement(bodyReader, dserContext, _state);
        }
        return fault;
    }

    protected String _getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    public String _getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    public String _getEncodingStyle() {
        return "http://schemas.xmlsoap.org/soap/encoding/";
    }

    /**
     * The encoding style is fixed; any attempt to change it throws.
     */
    public void _setEncodingStyle(String encodingStyle) {
        throw new UnsupportedOperationException("cannot set encoding style");
    }

    /**
     * Prefix and namespace URI pairs declared on the envelope: one pair, prefix ns0.
     */
    protected String[] _getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    /**
     * Empty, so this stub marks no SOAP header as understood.
     */
    public QName[] _getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    /**
     * Both hooks only defer to StubBase.
     */
    protected void _preHandlingHook(StreamingSenderState _state) throws Exception {
        super._preHandlingHook(_state);
        return;
    }

    protected boolean _preRequestSendingHook(StreamingSenderState _state) throws Exception {
        return super._preRequestSendingHook(_state);
    }

    /**
     * Fills the request and response serializer fields by Java class and XML type with an empty
     * encoding string, then initializes the fault serializer, which looks up the exception
     * serializer in the same registry.
     */
    public void _initialize(InternalTypeMappingRegistry registry) throws Exception {
        super._initialize(registry);
        this.ns1_myWhoAreYouRequest_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", WhoAreYouRequest.class, ns1_whoAreYouRequest_TYPE_QNAME);
        this.ns1_myWhoAreYouResponse_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", WhoAreYouResponse.class, ns1_whoAreYouResponse_TYPE_QNAME);
        ((Initializable)this.myWhoAreYou_whoAreYou_Fault_SOAPSerializer).initialize(registry);
    }

    private static final QName _portName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "WhoAreYou");

    private static final int whoAreYou_OPCODE = 0;

    // serializer for the whoAreYou fault
    private final CombinedSerializer myWhoAreYou_whoAreYou_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(false, new WhoAreYou_whoAreYou_Fault_SOAPSerializer(true, false));

    // operation and fault serialization/deserialization information

    // QNames for global elements
    private static final QName ns1_whoAreYou_whoAreYouElement_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouElement");
    // QName for the request block type
    private static final QName ns1_whoAreYouRequest_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouRequest");
    // Serializer for the block
    private CombinedSerializer ns1_myWhoAreYouRequest_LiteralSerializer;

    /**
     * The response serializer reads under this element name, and the response block is keyed by
     * it.
     */
    private static final QName ns1_whoAreYou_whoAreYouResponseElement_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouResponseElement");
    private static final QName ns1_whoAreYouResponse_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouResponse");
    /**
     * Null until _initialize runs.
     */
    private CombinedSerializer ns1_myWhoAreYouResponse_LiteralSerializer;

    private static final String[] myNamespace_declarations = { "ns0", "http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou" };
    private static final QName[] understoodHeaderNames = new QName[] {
    };
}
