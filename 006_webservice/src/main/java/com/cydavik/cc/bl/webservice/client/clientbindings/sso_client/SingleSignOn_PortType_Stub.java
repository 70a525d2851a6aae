/*
 * Client proxy for the single sign-on port, built on the JAX-RPC StubBase runtime. _initialize
 * must run first: it fetches the request and response serializers and initializes the fault
 * serializer created with the stub. signOn wraps the request in a body block, records the
 * operation code and sends it. While the reply is parsed, the runtime calls _readFirstBodyElement
 * or _readBodyFaultElement, which pick a decoder by that code and leave the result for signOn to
 * unwrap.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.sun.xml.rpc.client.StreamingSenderState;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.soap.message.SOAPHeaderBlockInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.util.HeaderFaultException;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerChain;

public class SingleSignOn_PortType_Stub extends com.sun.xml.rpc.client.StubBase implements
        com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SingleSignOn_PortType {
    public SingleSignOn_PortType_Stub(final HandlerChain handlerChain) {
        super(handlerChain);
        // This is only the default target. Callers can replace it through the same stub property
        // before calling signOn.
        _setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
                "http://localhost/internalservices/SingleSignOn");
    }

    @Override
	public com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement signOn(
            final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement request)
            throws com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException,
            java.rmi.RemoteException {
        try {
            final StreamingSenderState _state = _start(_handlerChain);
            com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state.getRequest();
            // The response callbacks read this code back from state.getRequest() to choose their
            // decoder.
            _request.setOperationCode(signOn_OPCODE);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo requestBlockInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    signOnRequestElementQName);
            requestBlockInfo.setValue(request);
            // The block carries its own serializer, so the request is written with the one fetched
            // in _initialize, and this stays null until then.
            requestBlockInfo.setSerializer(signOnRequestElementSerializer);
            _request.setBody(requestBlockInfo);
            // Sends an empty SOAPAction value for this operation.
            _state.getMessageContext().setProperty("http.soap.action", "");
            // The endpoint is read at call time, so a change made through _setProperty after
            // construction applies to the next call.
            _send((java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
                    _state);
            Object _myResponse = null;
            // By this point _deserialize_signOn has stored the decoded response as the body value.
            _myResponse = _state.getResponse().getBody().getValue();
            com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement _result;
            // A SOAPDeserializationState wraps a value still being built, and getInstance yields
            // the object it holds; otherwise the value is already the response element.
            if (_myResponse instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
                _result = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _myResponse)
                        .getInstance();
            else
                _result = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement) _myResponse;

            return _result;

        } catch (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException ex) {
            throw ex;
        } catch (java.rmi.RemoteException e) {
            if (e.detail instanceof HeaderFaultException)
                ((SOAPHeaderBlockInfo) ((HeaderFaultException) e.detail).getObject()).getValue();
            throw e;
        } catch (javax.xml.rpc.JAXRPCException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        } catch (Exception e) {
            // Other unchecked exceptions propagate unchanged, and only the remaining checked ones
            // are wrapped, which keeps to the declared throws clause.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
    }

    @Override
	protected void _readFirstBodyElement(final XMLReader reader,
            final SOAPDeserializationContext deserializationContext, final StreamingSenderState state)
            throws Exception {
        // This code was set on the request in signOn before sending. 0 is the only code this stub
        // handles; any other is rejected.
        int opCode = state.getRequest().getOperationCode();
        switch (opCode) {
        case signOn_OPCODE:
            _deserialize_signOn(reader, deserializationContext, state);
            break;
        default:
            throw new com.sun.xml.rpc.client.SenderException("sender.response.unrecognizedOperation",
                    java.lang.Integer.toString(opCode));
        }
    }

    private void _deserialize_signOn(final XMLReader reader,
            final SOAPDeserializationContext deserializationContext, final StreamingSenderState state)
            throws Exception {
        Object _responseObj = null;
        // Decodes the signOnResponseElement body entry and stores it as the response body, which
        // is where signOn reads it after _send.
        _responseObj = signOnResponseElementSerializer.deserialize(signOnResponseElementQName,
                reader, deserializationContext);
        com.sun.xml.rpc.soap.message.SOAPBlockInfo bi = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                signOnResponseElementQName);
        bi.setValue(_responseObj);
        state.getResponse().setBody(bi);
    }

    @Override
	protected Object _readBodyFaultElement(final XMLReader reader,
            final SOAPDeserializationContext deserializationContext, final StreamingSenderState state)
            throws Exception {
        Object ret = null;
        int opCode = state.getRequest().getOperationCode();
        switch (opCode) {
        case signOn_OPCODE:
            // Faults for signOn go through the dedicated fault serializer, and other codes fall
            // back to the base runtime.
            ret = signOnFaultSerializer.deserialize(null, reader, deserializationContext);
            break;
        default:
            ret = super._readBodyFaultElement(reader, deserializationContext, state);
        }
        return ret;
    }

    @Override
	protected String _getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    @Override
	public String _getImplicitEnvelopeEncodingStyle() {
        return "";
    }

	public String _getEncodingStyle() {
        return "http://schemas.xmlsoap.org/soap/encoding/";
    }

	/**
	 * The encoding style is fixed, and every attempt to change it throws.
	 */
	public void _setEncodingStyle(final java.lang.String style) {
        throw new UnsupportedOperationException("cannot set encoding style");
    }

    @Override
	protected String[] _getNamespaceDeclarations() {
        return namespaceDeclarations;
    }

	public QName[] _getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    @Override
	protected void _preHandlingHook(final StreamingSenderState state) throws Exception {
        super._preHandlingHook(state);
    }

    @Override
	protected boolean _preRequestSendingHook(final StreamingSenderState state) throws Exception {
        boolean _morePackages = true;
        _morePackages = super._preRequestSendingHook(state);
        return _morePackages;
    }

    @Override
	public void _initialize(final InternalTypeMappingRegistry registry) throws Exception {
        // Base initialization runs first, then the two serializer lookups, then the fault
        // serializer is initialized directly against the same registry; signOn and both response
        // callbacks need all three.
        super._initialize(registry);
        signOnResponseElementSerializer = (CombinedSerializer) registry.getSerializer("",
                com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement.class,
                signOnResponseElementTypeQName);
        signOnRequestElementSerializer = (CombinedSerializer) registry.getSerializer("",
                com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement.class,
                signOnRequestElementTypeQName);
        ((Initializable) signOnFaultSerializer).initialize(registry);
    }

    @SuppressWarnings("unused")
    private static final QName _portName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn", "SingleSignOn");
    /**
     * The only operation code, set in signOn and matched in both response callbacks.
     */
    private static final int signOn_OPCODE = 0;
    /**
     * Built per stub instance around the signOn fault serializer rather than taken from the
     * registry, which is why _initialize initializes it explicitly.
     */
    private final CombinedSerializer signOnFaultSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SingleSignOn_PortType_signOn_Fault_SOAPSerializer(
                    true, false));
    private static final QName signOnRequestElementQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions",
            "signOnRequestElement");
    private static final QName signOnRequestElementTypeQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions",
            "signOnRequestElement");
    private CombinedSerializer signOnRequestElementSerializer;
    private static final QName signOnResponseElementQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions",
            "signOnResponseElement");
    private static final QName signOnResponseElementTypeQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions",
            "signOnResponseElement");
    private CombinedSerializer signOnResponseElementSerializer;
    /**
     * Alternating prefix and namespace URI, holding a single pair that binds ns0 to the
     * definitions namespace.
     */
    private static final java.lang.String[] namespaceDeclarations = { "ns0",
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", };
    private static final QName[] understoodHeaderNames = new QName[] {};
}
