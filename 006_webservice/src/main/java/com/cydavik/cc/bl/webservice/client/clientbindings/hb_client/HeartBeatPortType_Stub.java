/*
 * Client stub that sends one heart beat request as a SOAP body element and returns the response
 * object read back from the reply. HeartBeatService_Impl creates it with a handler chain and must
 * call _initialize before any call, because that is where the request and response serializers are
 * looked up and the fault serializer is prepared. The request carries an operation code that
 * _readFirstBodyElement and _readBodyFaultElement switch on while the reply is parsed. The
 * deserialized response is stored as the body of the response message, and heartBeatOperation
 * reads it from there after _send.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

import com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse;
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

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerChain;

public class HeartBeatPortType_Stub extends StubBase implements
		HeartBeatPortType {

	public HeartBeatPortType_Stub(HandlerChain handlerChain) {
		super(handlerChain);
		// Default target set when the stub is built; _send reads this property at call time, so
		// setting ENDPOINT_ADDRESS_PROPERTY again before a call sends the request elsewhere.
		_setProperty(ENDPOINT_ADDRESS_PROPERTY,
				"http://localhost/internalservices/HeartBeat");
	}

	public HeartBeatResponse heartBeatOperation(HeartBeatRequest in0)
			throws HeartBeatException, java.rmi.RemoteException {
		try {
			StreamingSenderState _state = _start(_handlerChain);
			InternalSOAPMessage _request = _state.getRequest();
			// The response readers switch on this code; opcode 0 is the only value they accept.
			_request.setOperationCode(heartBeatOperation_OPCODE);
			SOAPBlockInfo bodyBlock;
			bodyBlock = new SOAPBlockInfo(heartBeatRequestElementQName);
			bodyBlock.setValue(in0);
			// Null until _initialize has run, so the stub must be initialized before this call.
			bodyBlock.setSerializer(heartBeatRequestSerializer);
			_request.setBody(bodyBlock);
			// The SOAP action is sent as an empty string.
			_state.getMessageContext().setProperty("http.soap.action", "");
			
			_send((String) _getProperty(ENDPOINT_ADDRESS_PROPERTY), _state);

			Object _responseStruct = null;
			_responseStruct = _state.getResponse().getBody().getValue();
			HeartBeatResponse _result;
			// The body value is either the finished response or a SOAPDeserializationState that
			// wraps it; getInstance unwraps the state.
			if (_responseStruct instanceof SOAPDeserializationState) {
				_result = (HeartBeatResponse) ((SOAPDeserializationState) _responseStruct)
						.getInstance();
			} else {
				_result = (HeartBeatResponse) _responseStruct;
			}
			return _result;
		} catch (HeartBeatException ex) {
			throw ex;
		} catch (java.rmi.RemoteException ex) {
			if (ex.detail instanceof HeaderFaultException) {
				((SOAPHeaderBlockInfo) ((HeaderFaultException) ex.detail)
						.getObject()).getValue();
			}
			throw ex;
		} catch (javax.xml.rpc.JAXRPCException ex) {
			// JAXRPCException is unchecked and becomes a RemoteException that keeps its message
			// and cause, so callers only see the declared types.
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		} catch (Exception ex) {
			// Runtime exceptions pass through as they are, while any other checked exception is
			// wrapped in a RemoteException.
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new java.rmi.RemoteException(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Dispatch on the request's operation code to deserialize the response
	 * body.
	 */
	protected void _readFirstBodyElement(XMLReader in,
			SOAPDeserializationContext ctx, StreamingSenderState _state)
			throws Exception {
		int _opcode = _state.getRequest().getOperationCode();
		switch (_opcode) {
		case heartBeatOperation_OPCODE:
			_deserialize_heartBeatOperation(in, ctx, _state);
			return;
		default:
			// Any code other than the heart beat opcode fails here, and the number is passed on as
			// text.
			throw new SenderException("sender.response.unrecognizedOperation",
					java.lang.Integer.toString(_opcode));
		}
	}

	private void _deserialize_heartBeatOperation(XMLReader _reader2,
			SOAPDeserializationContext _context, StreamingSenderState _state)
			throws Exception {
		// The response element is read with the serializer that _initialize found, under the
		// response element name.
		Object ret = heartBeatResponseSerializer.deserialize(
				heartBeatResponseElementQName, _reader2, _context);
		SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
				heartBeatResponseElementQName);
		bodyBlock.setValue(ret);
		_state.getResponse().setBody(bodyBlock);
	}

	@Override
	protected Object _readBodyFaultElement(XMLReader in,
			SOAPDeserializationContext ctx, StreamingSenderState _state)
			throws Exception {
		Object obj = null;
		switch (_state.getRequest().getOperationCode()) {
		case heartBeatOperation_OPCODE:
			// A fault for the heart beat operation is read by the fault serializer; any other
			// opcode falls through to the base class.
			obj = faultSerializer.deserialize(null, in, ctx);
			return obj;
		}
		return super._readBodyFaultElement(in, ctx, _state);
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

	public void _setEncodingStyle(String s) {
		// The encoding style is fixed, so every call to this setter throws.
		throw new UnsupportedOperationException("cannot set encoding style");
	}

	protected String[] _getNamespaceDeclarations() {
		// Returns the static array itself, so writing into it changes it for every stub.
		return namespaceDeclarations;
	}

	public QName[] _getUnderstoodHeaders() {
		// This is an empty array, so no SOAP header is declared as understood.
		return understoodHeaderNames;
	}

	@Override
	protected void _preHandlingHook(StreamingSenderState state)
			throws Exception {
		super._preHandlingHook(state);
	}

	@Override
	protected boolean _preRequestSendingHook(StreamingSenderState state)
			throws Exception {
		return super._preRequestSendingHook(state);
	}

	@Override
	public void _initialize(InternalTypeMappingRegistry registry)
			throws Exception {
		super._initialize(registry);

		// The lookup uses the empty encoding key, which is the same mapping under which
		// HeartBeatService_SerializerRegistry registers these types.
		heartBeatRequestSerializer = (CombinedSerializer) registry.getSerializer(
				"",
				com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest.class,
				heartBeatRequestTypeQName);
		heartBeatResponseSerializer = (CombinedSerializer) registry.getSerializer(
				"",
				com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse.class,
				heartBeatResponseTypeQName);
		((Initializable) faultSerializer).initialize(registry);
	}

	private static final QName portName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat",
			"HeartBeat");

	private static final int heartBeatOperation_OPCODE = 0;

	/**
	 * The inner serializer gets encodeType true and isNullable false.
	 */
	private final CombinedSerializer faultSerializer = new ReferenceableSerializerImpl(
			false,
			new HeartBeatPortType_heartBeatOperation_Fault_SOAPSerializer(true,
					false));

	private static final QName heartBeatRequestElementQName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat/Definitions",
			"HeartBeatRequestElement");
	private static final QName heartBeatRequestTypeQName = new QName(
			"http://www.cydavik.com/CommandCenter/Common/1.0.0",
			"HeartBeatRequest");
	private CombinedSerializer heartBeatRequestSerializer;

	private static final QName heartBeatResponseElementQName = new QName(
			"http://www.cydavik.com/CommandCenter/NOC/6.0.0/HeartBeat/Definitions",
			"HeartBeatResponseElement");
	private static final QName heartBeatResponseTypeQName = new QName(
			"http://www.cydavik.com/CommandCenter/Common/1.0.0",
			"HeartBeatResponse");
	private CombinedSerializer heartBeatResponseSerializer;

	/**
	 * The entries alternate prefix and namespace, so ns0 is bound to the common types namespace.
	 */
	private static final String[] namespaceDeclarations = new String[] { "ns0",
			"http://www.cydavik.com/CommandCenter/Common/1.0.0" };

	private static final QName[] understoodHeaderNames = new QName[0];

}
