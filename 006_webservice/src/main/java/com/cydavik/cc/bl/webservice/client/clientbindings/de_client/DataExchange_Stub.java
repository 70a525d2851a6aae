/*
 * Client-side JAX-RPC stub for a SOAP service with two operations: one sends a request and returns
 * nothing, the other returns a response element. Each public call opens a sender state, stamps the
 * request with an operation code, wraps the argument in a body block with its literal serializer
 * and sends it to the endpoint held in the stub properties. When the reply arrives, the base class
 * calls back into _readFirstBodyElement or _readBodyFaultElement, which switch on that same
 * operation code to choose the response or fault reader. _initialize must run before any call,
 * because it is the only place the request and response serializer fields are filled.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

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

/**
 * Implements DataExchange on top of the JAX-RPC StubBase, which runs the exchange; this class
 * supplies the per-operation names, serializers and reply callbacks.
 */
public class DataExchange_Stub extends StubBase implements DataExchange {

    /**
     * Qualified name of the port this stub speaks to, built once and shared by every instance.
     */
    private static final javax.xml.namespace.QName _portName = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange",
            "DataExchange");
    /**
     * Each request stores one of these codes in its message, and the reply readers switch on it,
     * so the two values must stay distinct and match the case labels below.
     */
    private static final int registerTargetIPAddressRangeForAppliance_OPCODE = 0;
    private static final int getManagedIPAddressesInRange_OPCODE = 1;
    /**
     * Fault reader for the first operation, built with encodeType true and isNullable false and
     * wrapped in a ReferenceableSerializerImpl; it is not usable until _initialize passes it the
     * registry.
     */
    private final CombinedSerializer myDataExchange_registerTargetIPAddressRangeForAppliance_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new DataExchange_registerTargetIPAddressRangeForAppliance_Fault_SOAPSerializer(
                    true, false));
    /**
     * Same wrapping for the second operation's fault reader; these are instance fields, so every
     * stub holds its own pair.
     */
    private final CombinedSerializer myDataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new DataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer(
                    true, false));
    /**
     * Element name under which the first operation's argument is written in the SOAP body.
     */
    private static final javax.xml.namespace.QName ns1_registerTargetIPAddressRangeForAppliance_registerTargetIPAddressRangeForApplianceRequestParameter_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "registerTargetIPAddressRangeForApplianceRequestParameter");
    /**
     * Schema type name used only in _initialize to look up the request serializer in the registry.
     */
    private static final javax.xml.namespace.QName ns1_registerTargetIPAddressRangeForApplianceRequestParameterType_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "registerTargetIPAddressRangeForApplianceRequestParameterType");
    /**
     * Null until _initialize runs; a call made before that would attach a null serializer to the
     * body block.
     */
    private CombinedSerializer ns1_myRegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer;
    private static final javax.xml.namespace.QName ns1_getManagedIPAddressesInRange_getManagedIPAddressesInRangeRequestParameter_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "getManagedIPAddressesInRangeRequestParameter");
    private static final javax.xml.namespace.QName ns1_getManagedIPAddressesInRangeRequestParameterType_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "getManagedIPAddressesInRangeRequestParameterType");
    private CombinedSerializer ns1_myGetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer;
    /**
     * Element name of the second operation's reply, used both when deserializing it and when
     * naming the response body block.
     */
    private static final javax.xml.namespace.QName ns1_getManagedIPAddressesInRange_getManagedIPAddressesInRangeResponseReturnElement_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "getManagedIPAddressesInRangeResponseReturnElement");
    /**
     * Type name paired with the response class for the registry lookup in _initialize.
     */
    private static final javax.xml.namespace.QName ns1_getManagedIPAddressesInRangeResponseReturnElement_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "getManagedIPAddressesInRangeResponseReturnElement");
    private CombinedSerializer ns1_myGetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer;
    /**
     * Prefix and namespace pairs, in that order; ns0 is bound to the definitions namespace that
     * the element names above use.
     */
    private static final String[] myNamespace_declarations = new String[] {
            "ns0",
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions" };
    /**
     * Empty, so the stub reports that it understands no SOAP headers.
     */
    private static final javax.xml.namespace.QName[] understoodHeaderNames = new javax.xml.namespace.QName[] {};

    /**
     * Sets a default endpoint address; callers can replace it through ENDPOINT_ADDRESS_PROPERTY,
     * which each call reads afresh when sending.
     */
    public DataExchange_Stub(HandlerChain handlerChain) {
        super(handlerChain);
        // default endpoint address
        _setProperty(
                javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
                "http://localhost/internalservices/DataExchange");
    }

    /**
     * Returns once the exchange completes; there is no result to read, so success means no
     * exception was raised. The catch clauses below reduce every checked failure to
     * DataExchangeException or RemoteException.
     */
    public void registerTargetIPAddressRangeForAppliance(
            RegisterTargetIPAddressRangeForApplianceRequestParameterType arg0)
            throws com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchangeException,
            java.rmi.RemoteException {
        try {
            // A fresh sender state per call, so nothing from an earlier request carries over; the
            // handler chain given to the constructor takes part in this exchange.
            StreamingSenderState _state = _start(_handlerChain);
            InternalSOAPMessage _request = _state.getRequest();
            // The reply readers switch on this code, so it must be set before _send.
            _request.setOperationCode(registerTargetIPAddressRangeForAppliance_OPCODE);
            SOAPBlockInfo _bodyBlock;
            _bodyBlock = new SOAPBlockInfo(
                    ns1_registerTargetIPAddressRangeForAppliance_registerTargetIPAddressRangeForApplianceRequestParameter_QNAME);
            _bodyBlock.setValue(arg0);
            _bodyBlock
                    .setSerializer(ns1_myRegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer);
            _request.setBody(_bodyBlock);
            _state.getMessageContext().setProperty(
                    "http.soap.action", "");
            // The endpoint is read from the stub properties at send time, so a property change
            // takes effect on the next call.
            _send((String) _getProperty(ENDPOINT_ADDRESS_PROPERTY), _state);
            return;
        } catch (DataExchangeException e) {
            throw e;
        } catch (RemoteException e) {
            // When the cause is a header fault its header block is looked up, but the same
            // RemoteException is rethrown in every case.
            if (e.detail instanceof HeaderFaultException) {
                SOAPHeaderBlockInfo headerBlock = (SOAPHeaderBlockInfo) ((HeaderFaultException) e.detail)
                        .getObject();
                headerBlock.getValue();
            }
            throw e;
        } catch (JAXRPCException e) {
            // Unchecked JAX-RPC errors become a checked RemoteException that keeps the message and
            // the original as cause.
            throw new RemoteException(e.getMessage(), e);
        } catch (Exception e) {
            // Other unchecked exceptions propagate as they are; any remaining checked exception is
            // wrapped in RemoteException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Same request path as the first operation, but after _send it reads the body block that
     * _deserialize_getManagedIPAddressesInRange placed on the response and returns its value.
     */
    public GetManagedIPAddressesInRangeResponseReturnElement getManagedIPAddressesInRange(
            GetManagedIPAddressesInRangeRequestParameterType arg0)
            throws com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchangeException,
            java.rmi.RemoteException {
        try {
            StreamingSenderState _state = _start(_handlerChain);
            InternalSOAPMessage _request = _state.getRequest();
            _request.setOperationCode(getManagedIPAddressesInRange_OPCODE);
            SOAPBlockInfo _bodyBlock;
            _bodyBlock = new SOAPBlockInfo(
                    ns1_getManagedIPAddressesInRange_getManagedIPAddressesInRangeRequestParameter_QNAME);
            _bodyBlock.setValue(arg0);
            _bodyBlock
                    .setSerializer(ns1_myGetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer);
            _request.setBody(_bodyBlock);
            _state.getMessageContext().setProperty(
                    "http.soap.action", "");
            _send((String) _getProperty(ENDPOINT_ADDRESS_PROPERTY), _state);
            GetManagedIPAddressesInRangeResponseReturnElement _result;
            Object _resp = null;
            // This body was set during _send by the reader chosen through the operation code.
            SOAPBlockInfo _responseBlock = _state.getResponse().getBody();
            _resp = (Object) _responseBlock.getValue();
            // The value may be a SOAPDeserializationState rather than the finished object; in that
            // case getInstance supplies the object before the cast.
            if (_resp instanceof SOAPDeserializationState) {
                _result = (GetManagedIPAddressesInRangeResponseReturnElement) ((SOAPDeserializationState) _resp)
                        .getInstance();
            } else {
                _result = (GetManagedIPAddressesInRangeResponseReturnElement) _resp;
            }
            return _result;
        } catch (DataExchangeException e) {
            throw e;
        } catch (RemoteException e) {
            if (e.detail instanceof HeaderFaultException) {
                SOAPHeaderBlockInfo headerBlock = (SOAPHeaderBlockInfo) ((HeaderFaultException) e.detail)
                        .getObject();
                headerBlock.getValue();
            }
            throw e;
        } catch (JAXRPCException e) {
            throw new RemoteException(e.getMessage(), e);
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Called by the base class when the reply body has a first element; the request's operation
     * code decides which reader consumes it.
     */
    protected void _readFirstBodyElement(XMLReader bodyReader,
            SOAPDeserializationContext context, StreamingSenderState state)
            throws Exception {
        int opcode = state.getRequest().getOperationCode();
        switch (opcode) {
        case registerTargetIPAddressRangeForAppliance_OPCODE:
            _deserialize_registerTargetIPAddressRangeForAppliance(bodyReader,
                    context, state);
            return;
        case getManagedIPAddressesInRange_OPCODE:
            _deserialize_getManagedIPAddressesInRange(bodyReader, context,
                    state);
            return;
        // Any code other than 0 or 1 raises a SenderException carrying the code as text, for
        // example "7" for opcode 7.
        default:
            throw new SenderException("sender.response.unrecognizedOperation",
                    Integer.toString(opcode));
        }
    }

    /**
     * Does nothing when the reply body has no element, so the response body is left as it was.
     */
    protected void _handleEmptyBody(XMLReader bodyReader,
            SOAPDeserializationContext context, StreamingSenderState state)
            throws Exception {
    }

    // methods deserializing the response for operation
    // registerTargetIPAddressRangeForAppliance, first body element
    private void _deserialize_registerTargetIPAddressRangeForAppliance(
            XMLReader bodyReader, SOAPDeserializationContext context,
            StreamingSenderState state) throws Exception {
        // The first operation expects no reply content: nothing is read, and an unnamed block with
        // no value becomes the response body.
        SOAPBlockInfo _bodyBlock = new SOAPBlockInfo(null);
        state.getResponse().setBody(_bodyBlock);
    }

    // methods deserializing the response for operation
    // getManagedIPAddressesInRange, first body element
    private void _deserialize_getManagedIPAddressesInRange(
            XMLReader bodyReader, SOAPDeserializationContext context,
            StreamingSenderState state) throws Exception {
        Object _result = null;
        // Reads the reply element with the literal serializer fetched in _initialize, expecting it
        // under the response element name.
        _result = (Object) ns1_myGetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer
                .deserialize(
                        ns1_getManagedIPAddressesInRange_getManagedIPAddressesInRangeResponseReturnElement_QNAME,
                        bodyReader, context);
        // Wraps the result in a block named after that element so getManagedIPAddressesInRange can
        // take it from the response.
        SOAPBlockInfo _bodyBlock = new SOAPBlockInfo(
                ns1_getManagedIPAddressesInRange_getManagedIPAddressesInRangeResponseReturnElement_QNAME);
        _bodyBlock.setValue(_result);
        state.getResponse().setBody(_bodyBlock);
    }

    /**
     * Chooses the fault reader that matches the request's operation code; both readers are given a
     * null name and parse from the reader's current position.
     */
    protected Object _readBodyFaultElement(final XMLReader bodyReader,
            final SOAPDeserializationContext context,
            final StreamingSenderState state) throws Exception {
        // Look up the deserializer based on the operation code
        final int opcode = state.getRequest().getOperationCode();
        Object deserializedObject = null;

        switch (opcode) {
        case registerTargetIPAddressRangeForAppliance_OPCODE:
            deserializedObject = myDataExchange_registerTargetIPAddressRangeForAppliance_Fault_SOAPSerializer
                    .deserialize(null, bodyReader, context);
            break;
        case getManagedIPAddressesInRange_OPCODE:
            deserializedObject = myDataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer
                    .deserialize(null, bodyReader, context);
            break;
        // Codes not handled here leave fault parsing to the base class.
        default:
            // Let the super run their deserializers
            return super._readBodyFaultElement(bodyReader, context, state);
        }

        return deserializedObject;
    }

    /**
     * No default envelope encoding style is given, and the implicit one below is empty.
     */
    protected String _getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    public String _getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    /**
     * Reports the SOAP 1.1 encoding namespace as a fixed style; _setEncodingStyle refuses any
     * change.
     */
    public String _getEncodingStyle() {
        return "http://schemas.xmlsoap.org/soap/encoding/";
    }

    public void _setEncodingStyle(String encoding) {
        throw new UnsupportedOperationException("cannot set encoding style");
    }

    /**
     * Returns the shared static array itself on every call, not a copy.
     */
    protected String[] _getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    public QName[] _getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    /**
     * Both hooks only delegate to the base class and add no behaviour.
     */
    protected void _preHandlingHook(StreamingSenderState state)
            throws Exception {
        super._preHandlingHook(state);
    }

    protected boolean _preRequestSendingHook(StreamingSenderState state)
            throws Exception {

        return super._preRequestSendingHook(state);
    }

    /**
     * Must run once before any call: after the base setup it fetches the response serializer and
     * both request serializers from the registry by Java class and schema type with an empty
     * encoding, then lets each fault serializer fetch its own detail serializer from the same
     * registry.
     */
    public void _initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        super._initialize(registry);
        ns1_myGetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        GetManagedIPAddressesInRangeResponseReturnElement.class,
                        ns1_getManagedIPAddressesInRangeResponseReturnElement_TYPE_QNAME);
        ns1_myRegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        RegisterTargetIPAddressRangeForApplianceRequestParameterType.class,
                        ns1_registerTargetIPAddressRangeForApplianceRequestParameterType_TYPE_QNAME);
        ns1_myGetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        GetManagedIPAddressesInRangeRequestParameterType.class,
                        ns1_getManagedIPAddressesInRangeRequestParameterType_TYPE_QNAME);
        ((Initializable) myDataExchange_registerTargetIPAddressRangeForAppliance_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myDataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer)
                .initialize(registry);

    }

}
