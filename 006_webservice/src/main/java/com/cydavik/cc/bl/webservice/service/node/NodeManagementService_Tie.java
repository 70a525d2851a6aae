/*
 * Serves nine SOAP operations of NodeManagementService. Each incoming request body becomes a call
 * on the target object, and the call's result or exception becomes a response body. A request
 * passes through three overridden TieBase hooks in turn: peekFirstBodyElement maps the first body
 * element's QName to an opcode, readFirstBodyElement deserializes the element into that
 * operation's request struct, and processingHook calls the matching invoke_ method, which calls
 * the service and sets either a result or a SOAP fault as the response body. Between these steps,
 * the opcode and the body block stored on the request carry the state. The literal and fault
 * serializers the steps use are instance fields that initialize fills in once during construction,
 * and getMethodForOpcode maps the same opcodes to reflected interface methods, caching each after
 * its first lookup.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;
import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;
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

public class NodeManagementService_Tie extends TieBase
    implements SerializerConstants {

  /**
   * Passes the registry built by CC_SG_NodeManagementService_SerializerRegistry up to TieBase,
   * then resolves this tie's serializers from the inherited internalTypeMappingRegistry field.
   * Java runs the instance field initializers after super returns and before initialize is called,
   * so the nine fault serializer fields already hold objects when initialize hands them the
   * registry. Any exception from lookup or initialization leaves the constructor, and no tie is
   * created.
   */
  public NodeManagementService_Tie() throws Exception {
    super(new CC_SG_NodeManagementService_SerializerRegistry().getRegistry());
    initialize(internalTypeMappingRegistry);
  }

  /**
   * Handles opcode 0. It reads two strings from the request struct, calls getAccessMethodsForNode
   * on the target and returns the AccessMethod array inside a response struct. Only
   * NodeManagementException and SOAPFaultException are turned into fault bodies here. Any other
   * exception leaves the method through its throws clause, including a ClassCastException from a
   * body of the wrong struct type.
   */
  private void invoke_getAccessMethodsForNode(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    // The value was stored as the request body by deserialize_getAccessMethodsForNode during
    // readFirstBodyElement, so this line relies on that step having run for the same request.
    Object _value =
        state.getRequest().getBody().getValue();
    // The literal serializer may have produced the struct itself or a SOAPDeserializationState; in
    // the second case getInstance yields the built struct, so both forms end up as the same
    // request struct. The cast sits outside the try, so a mismatch is not reported as a service
    // fault.
    NodeManagementService_getAccessMethodsForNode_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getAccessMethodsForNode_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getAccessMethodsForNode_RequestStruct) _value;
    try {
      // getTarget supplies the implementation object, and the cast fails with ClassCastException
      // if it does not implement NodeManagementService. String_1 and String_2 are passed in struct
      // order, which has to match the interface's parameter order. No argument is checked in this
      // method before the call.
      AccessMethod[] _return = ((NodeManagementService)getTarget()).getAccessMethodsForNode(_myreq.getString_1(), _myreq.getString_2());
      // Whatever the service returned, including null or an empty array, is handed to setResult as
      // is; the response struct is the type the response literal serializer was looked up for.
      NodeManagementService_getAccessMethodsForNode_ResponseStruct _myres = new NodeManagementService_getAccessMethodsForNode_ResponseStruct();
      _myres.setResult(_return);
      // The response block is named with the getAccessMethodsForNodeResponse element QName, which
      // differs from the request element QName only in its local part.
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getAccessMethodsForNode_getAccessMethodsForNodeResponse_QNAME);
      bodyBlock.setValue(_myres);
      // Uses the response serializer that initialize looked up; the field is only assigned there,
      // so this depends on construction having completed.
      bodyBlock.setSerializer(ns1_myNodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      // A checked service failure becomes a Server fault. The fault string is the exception's
      // fully qualified class name rather than its message, there is no actor, and the exception
      // object itself is the detail that the operation's fault serializer writes.
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      // This operation's own fault serializer, created as a final field and given the registry in
      // initialize.
      bodyBlock.setSerializer(myNodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      // Marks the response as failed in addition to replacing its body, so the handler state
      // reports a fault and not a normal reply.
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      // A SOAPFaultException raised by the service passes through as is: its code, string, actor
      // and detail are copied into the fault info without wrapping or renaming.
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      // The generic fault serializer receives true as its second argument exactly when the
      // exception carries no detail; for example a fault with null detail builds
      // SOAPFaultInfoSerializer(false, true), and one with detail builds (false, false).
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 1 with the same request, call, response and fault steps as
   * invoke_getAccessMethodsForNode. Here the struct carries a single string, and the service
   * returns one URLObject.
   */
  private void invoke_getCCSGHTMLClientURL(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    // The struct was stored by deserialize_getCCSGHTMLClientURL and is unwrapped from a
    // SOAPDeserializationState when the serializer returned one.
    NodeManagementService_getCCSGHTMLClientURL_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getCCSGHTMLClientURL_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getCCSGHTMLClientURL_RequestStruct) _value;
    try {
      // The single string is the only input; the URLObject result, null included, goes into the
      // response struct unchanged by this method.
      URLObject _return = ((NodeManagementService)getTarget()).getCCSGHTMLClientURL(_myreq.getString_1());
      NodeManagementService_getCCSGHTMLClientURL_ResponseStruct _myres = new NodeManagementService_getCCSGHTMLClientURL_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURLResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      // The fault string names the NodeManagementException class, not the exception's message; any
      // message text the client sees depends on the detail written by this operation's fault
      // serializer.
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_getCCSGHTMLClientURL_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      // As in every invoke_ method, the failure flag is set together with the fault body.
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 2. It passes three strings, in struct order, to getInterfaceURL and returns the
   * resulting URLObject under the getInterfaceURLResponse element. Faults are handled exactly as
   * in the other invoke_ methods.
   */
  private void invoke_getInterfaceURL(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    String string_3 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_getInterfaceURL_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getInterfaceURL_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getInterfaceURL_RequestStruct) _value;
    try {
      // All three strings come straight from the struct, and none is checked before the call;
      // their order must match the interface signature that internalGetMethodForOpcode also
      // reflects as three Strings.
      URLObject _return = ((NodeManagementService)getTarget()).getInterfaceURL(_myreq.getString_1(), _myreq.getString_2(), _myreq.getString_3());
      NodeManagementService_getInterfaceURL_ResponseStruct _myres = new NodeManagementService_getInterfaceURL_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getInterfaceURL_getInterfaceURLResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      // Each operation uses its own fault serializer field, looked up for that operation's fault
      // type.
      bodyBlock.setSerializer(myNodeManagementService_getInterfaceURL_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 3. One string goes in and one URLObject comes out, written under the
   * getCCSGAppletURLResponse element, with the same fault handling as the other operations.
   */
  private void invoke_getCCSGAppletURL(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_getCCSGAppletURL_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getCCSGAppletURL_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getCCSGAppletURL_RequestStruct) _value;
    try {
      // Same single-argument call shape as invoke_getCCSGHTMLClientURL, but it targets
      // getCCSGAppletURL and uses that operation's own response and fault serializers.
      URLObject _return = ((NodeManagementService)getTarget()).getCCSGAppletURL(_myreq.getString_1());
      NodeManagementService_getCCSGAppletURL_ResponseStruct _myres = new NodeManagementService_getCCSGAppletURL_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getCCSGAppletURL_getCCSGAppletURLResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 4, the operation with the longest parameter list. It passes two strings, a
   * String array, a string, an Integer and a string to setNodePower, in that order, and its
   * boolean outcome becomes the response result.
   */
  private void invoke_setNodePower(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    String[] arrayOfString_3 = null;
    String string_4 = null;
    Integer integer_5 = null;
    String string_6 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_setNodePower_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_setNodePower_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_setNodePower_RequestStruct) _value;
    try {
      // The Integer argument stays boxed because the reflected interface signature also takes
      // java.lang.Integer, so a null there causes no unboxing error in this method. The String
      // array is passed on without inspection as well.
      boolean _return = ((NodeManagementService)getTarget()).setNodePower(_myreq.getString_1(), _myreq.getString_2(), _myreq.getArrayOfString_3(), _myreq.getString_4(), _myreq.getInteger_5(), _myreq.getString_6());
      NodeManagementService_setNodePower_ResponseStruct _myres = new NodeManagementService_setNodePower_ResponseStruct();
      // The boolean is stored as the result of a normal reply; a false outcome produces no fault
      // and the failure flag stays unset.
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_setNodePower_setNodePowerResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_setNodePower_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      // Faults from setNodePower are written with the setNodePower fault serializer, which
      // initialize prepared along with the other eight.
      bodyBlock.setSerializer(myNodeManagementService_setNodePower_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 5. One string goes in, and the NodeData array returned by getNodesForUser is
   * sent back under the getNodesForUserResponse element.
   */
  private void invoke_getNodesForUser(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_getNodesForUser_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getNodesForUser_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getNodesForUser_RequestStruct) _value;
    try {
      // The array is handed to the response struct as returned, so an empty or null result becomes
      // an empty or null result element according to the literal serializer.
      NodeData[] _return = ((NodeManagementService)getTarget()).getNodesForUser(_myreq.getString_1());
      NodeManagementService_getNodesForUser_ResponseStruct _myres = new NodeManagementService_getNodesForUser_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getNodesForUser_getNodesForUserResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_getNodesForUser_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 6. Like invoke_getAccessMethodsForNode, it returns an AccessMethod array for
   * two strings, but it calls getAccessMethodsForNodeByInterfaceID and uses that operation's own
   * request, response and fault serializers.
   */
  private void invoke_getAccessMethodsForNodeByInterfaceID(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct) _value;
    try {
      // Both strings pass in struct order; the reflected signature for opcode 6 likewise expects
      // two Strings.
      AccessMethod[] _return = ((NodeManagementService)getTarget()).getAccessMethodsForNodeByInterfaceID(_myreq.getString_1(), _myreq.getString_2());
      NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct _myres = new NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceIDResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 7. Three strings go to renameNode, and its boolean result is returned; a false
   * result is an ordinary response and not a fault.
   */
  private void invoke_renameNode(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    String string_3 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_renameNode_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_renameNode_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_renameNode_RequestStruct) _value;
    try {
      // Argument order follows the request struct: string_1, string_2 and string_3 are passed as
      // the first, second and third parameter.
      boolean _return = ((NodeManagementService)getTarget()).renameNode(_myreq.getString_1(), _myreq.getString_2(), _myreq.getString_3());
      NodeManagementService_renameNode_ResponseStruct _myres = new NodeManagementService_renameNode_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_renameNode_renameNodeResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_renameNode_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_renameNode_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handles opcode 8. Two strings go in and a NodePowerStatus comes out, written under the
   * getNodePowerResponse element with the getNodePower response serializer.
   */
  private void invoke_getNodePower(StreamingHandlerState state)
      throws Exception {
    String string_1 = null;
    String string_2 = null;
    Object _value =
        state.getRequest().getBody().getValue();
    NodeManagementService_getNodePower_RequestStruct _myreq =
        (_value instanceof SOAPDeserializationState) ?
            (NodeManagementService_getNodePower_RequestStruct)((SOAPDeserializationState) _value).getInstance() :
            (NodeManagementService_getNodePower_RequestStruct) _value;
    try {
      // Same two-string call shape as opcode 0 and 6; only the target method and the result type
      // differ.
      NodePowerStatus _return = ((NodeManagementService)getTarget()).getNodePower(_myreq.getString_1(), _myreq.getString_2());
      NodeManagementService_getNodePower_ResponseStruct _myres = new NodeManagementService_getNodePower_ResponseStruct();
      _myres.setResult(_return);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(ns1_getNodePower_getNodePowerResponse_QNAME);
      bodyBlock.setValue(_myres);
      bodyBlock.setSerializer(ns1_myNodeManagementService_getNodePower_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (NodeManagementException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER,
                            "com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException",
                            null, e);
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myNodeManagementService_getNodePower_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch(SOAPFaultException e) {
      SOAPFaultInfo faultInfo =
          new SOAPFaultInfo(e.getFaultCode(), e.getFaultString(),
                            e.getFaultActor(), e.getDetail());
      SOAPBlockInfo bodyBlock =
          new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, e.getDetail() == null));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Chooses the operation from the name of the first SOAP body element alone, before its content
   * is read, by comparing the name with each request element QName in turn and storing the
   * matching opcode on the request. For example, a body starting with the setNodePower element in
   * the types namespace stores opcode 4. QName equality compares namespace and local part, so the
   * right local part in another namespace still falls through to SOAPProtocolViolationException
   * with the key soap.operation.unrecognized and the element's QName.
   */
  protected void peekFirstBodyElement(XMLReader bodyReader,
                                      SOAPDeserializationContext context,
                                      StreamingHandlerState state)
      throws Exception {
    if (bodyReader.getName().equals(ns1_getAccessMethodsForNode_getAccessMethodsForNode_QNAME))
        state.getRequest().setOperationCode(getAccessMethodsForNode_OPCODE);
    else if (bodyReader.getName().equals(ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURL_QNAME))
        state.getRequest().setOperationCode(getCCSGHTMLClientURL_OPCODE);
    else if (bodyReader.getName().equals(ns1_getInterfaceURL_getInterfaceURL_QNAME))
        state.getRequest().setOperationCode(getInterfaceURL_OPCODE);
    else if (bodyReader.getName().equals(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME))
        state.getRequest().setOperationCode(getCCSGAppletURL_OPCODE);
    else if (bodyReader.getName().equals(ns1_setNodePower_setNodePower_QNAME))
        state.getRequest().setOperationCode(setNodePower_OPCODE);
    else if (bodyReader.getName().equals(ns1_getNodesForUser_getNodesForUser_QNAME))
        state.getRequest().setOperationCode(getNodesForUser_OPCODE);
    else if (bodyReader.getName().equals(ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceID_QNAME))
        state.getRequest().setOperationCode(getAccessMethodsForNodeByInterfaceID_OPCODE);
    else if (bodyReader.getName().equals(ns1_renameNode_renameNode_QNAME))
        state.getRequest().setOperationCode(renameNode_OPCODE);
    else if (bodyReader.getName().equals(ns1_getNodePower_getNodePower_QNAME))
        state.getRequest().setOperationCode(getNodePower_OPCODE);

    else
      throw new SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
  }

  /**
   * Reads the first body element using the opcode that peekFirstBodyElement stored, which is the
   * only place in this class that sets it, so that hook must have run for the same request. Each
   * case delegates to one deserialize_ method. An opcode outside 0 to 8 raises
   * SOAPProtocolViolationException carrying the number as text.
   */
  protected void readFirstBodyElement(XMLReader bodyReader,
                                      SOAPDeserializationContext context,
                                      StreamingHandlerState state)
      throws Exception {
    int opcode = state.getRequest().getOperationCode();
    switch (opcode) {
    case getAccessMethodsForNode_OPCODE:
      deserialize_getAccessMethodsForNode(bodyReader, context, state);
      break;
    case getCCSGHTMLClientURL_OPCODE:
      deserialize_getCCSGHTMLClientURL(bodyReader, context, state);
      break;
    case getInterfaceURL_OPCODE:
      deserialize_getInterfaceURL(bodyReader, context, state);
      break;
    case getCCSGAppletURL_OPCODE:
      deserialize_getCCSGAppletURL(bodyReader, context, state);
      break;
    case setNodePower_OPCODE:
      deserialize_setNodePower(bodyReader, context, state);
      break;
    case getNodesForUser_OPCODE:
      deserialize_getNodesForUser(bodyReader, context, state);
      break;
    case getAccessMethodsForNodeByInterfaceID_OPCODE:
      deserialize_getAccessMethodsForNodeByInterfaceID(bodyReader, context, state);
      break;
    case renameNode_OPCODE:
      deserialize_renameNode(bodyReader, context, state);
      break;
    case getNodePower_OPCODE:
      deserialize_getNodePower(bodyReader, context, state);
      break;
    default:
      throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(opcode));
    }
  }

  /**
   * Reads the whole getAccessMethodsForNode element with the request-struct literal serializer and
   * stores the result as the request body block under the same element QName. The stored value may
   * be the struct or a SOAPDeserializationState; invoke_getAccessMethodsForNode later accepts
   * either.
   */
  private void deserialize_getAccessMethodsForNode(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    // The QName given to deserialize is the same element QName that peekFirstBodyElement matched
    // for opcode 0.
    Object _value = ns1_myNodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer.deserialize(ns1_getAccessMethodsForNode_getAccessMethodsForNode_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getAccessMethodsForNode_getAccessMethodsForNode_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Same pattern for opcode 1: the getCCSGHTMLClientURL request struct becomes the request body
   * block that invoke_getCCSGHTMLClientURL reads later.
   */
  private void deserialize_getCCSGHTMLClientURL(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer.deserialize(ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURL_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURL_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 2: the three-string getInterfaceURL struct is read and stored for
   * invoke_getInterfaceURL.
   */
  private void deserialize_getInterfaceURL(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer.deserialize(ns1_getInterfaceURL_getInterfaceURL_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getInterfaceURL_getInterfaceURL_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 3: stores the getCCSGAppletURL request struct as the request body for
   * invoke_getCCSGAppletURL.
   */
  private void deserialize_getCCSGAppletURL(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer.deserialize(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 4: the setNodePower struct, including its String array and Integer members, is read by
   * its literal serializer and stored for invoke_setNodePower.
   */
  private void deserialize_setNodePower(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_setNodePower_RequestStruct_LiteralSerializer.deserialize(ns1_setNodePower_setNodePower_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_setNodePower_setNodePower_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 5: stores the getNodesForUser struct for invoke_getNodesForUser.
   */
  private void deserialize_getNodesForUser(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer.deserialize(ns1_getNodesForUser_getNodesForUser_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getNodesForUser_getNodesForUser_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 6: reads the getAccessMethodsForNodeByInterfaceID element with its own serializer
   * rather than the opcode 0 one, even though both structs hold two strings.
   */
  private void deserialize_getAccessMethodsForNodeByInterfaceID(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer.deserialize(ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceID_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceID_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 7: stores the renameNode struct for invoke_renameNode.
   */
  private void deserialize_renameNode(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_renameNode_RequestStruct_LiteralSerializer.deserialize(ns1_renameNode_renameNode_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_renameNode_renameNode_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 8: stores the getNodePower struct for invoke_getNodePower.
   */
  private void deserialize_getNodePower(XMLReader bodyReader, SOAPDeserializationContext context,
                                                   StreamingHandlerState state)
      throws Exception {
    Object _value = ns1_myNodeManagementService_getNodePower_RequestStruct_LiteralSerializer.deserialize(ns1_getNodePower_getNodePower_QNAME, bodyReader, context);
    SOAPBlockInfo bodyBlock =
        new SOAPBlockInfo(ns1_getNodePower_getNodePower_QNAME);
    bodyBlock.setValue(_value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Runs the operation once the body has been read, dispatching on the same opcode as
   * readFirstBodyElement. For instance, opcode 7 leads to invoke_renameNode, which reads the
   * struct stored by deserialize_renameNode. The invoke_ method sets the response body, either as
   * a result or as a fault, and this method returns nothing.
   */
  protected void processingHook(StreamingHandlerState state) throws Exception {
    int opcode = state.getRequest().getOperationCode();
    switch (opcode) {
    case getAccessMethodsForNode_OPCODE:
      invoke_getAccessMethodsForNode(state);
      break;
    case getCCSGHTMLClientURL_OPCODE:
      invoke_getCCSGHTMLClientURL(state);
      break;
    case getInterfaceURL_OPCODE:
      invoke_getInterfaceURL(state);
      break;
    case getCCSGAppletURL_OPCODE:
      invoke_getCCSGAppletURL(state);
      break;
    case setNodePower_OPCODE:
      invoke_setNodePower(state);
      break;
    case getNodesForUser_OPCODE:
      invoke_getNodesForUser(state);
      break;
    case getAccessMethodsForNodeByInterfaceID_OPCODE:
      invoke_getAccessMethodsForNodeByInterfaceID(state);
      break;
    case renameNode_OPCODE:
      invoke_renameNode(state);
      break;
    case getNodePower_OPCODE:
      invoke_getNodePower(state);
      break;
    default:
      // Reached only for an opcode that none of the nine cases covers; the opcode is read again
      // from the request to build the message.
      throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(state.getRequest().getOperationCode()));
    }
  }

  /**
   * Returns null, so this class supplies no default encoding style for the envelope.
   */
  protected String getDefaultEnvelopeEncodingStyle() {
    return null;
  }

  public String getImplicitEnvelopeEncodingStyle() {
    return "";
  }

  /**
   * Maps a body element name to its opcode without a reader, using the same QNames and order as
   * peekFirstBodyElement. A null name yields -1, and a name that none of the nine matches is
   * passed to the TieBase implementation.
   */
  public int getOpcodeForFirstBodyElementName(QName name) {
    if (name == null) {
        return -1;
    }
    else if (name.equals(ns1_getAccessMethodsForNode_getAccessMethodsForNode_QNAME))
        return getAccessMethodsForNode_OPCODE;
    else if (name.equals(ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURL_QNAME))
    	return getCCSGHTMLClientURL_OPCODE;
    else if (name.equals(ns1_getInterfaceURL_getInterfaceURL_QNAME))
    	return getInterfaceURL_OPCODE;
    else if (name.equals(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME))
    	return getCCSGAppletURL_OPCODE;
    else if (name.equals(ns1_setNodePower_setNodePower_QNAME))
    	return setNodePower_OPCODE;
    else if (name.equals(ns1_getNodesForUser_getNodesForUser_QNAME))
    	return getNodesForUser_OPCODE;
    else if (name.equals(ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceID_QNAME))
    	return getAccessMethodsForNodeByInterfaceID_OPCODE;
    else if (name.equals(ns1_renameNode_renameNode_QNAME))
    	return renameNode_OPCODE;
    else if (name.equals(ns1_getNodePower_getNodePower_QNAME))
    	return getNodePower_OPCODE;
    else
      return super.getOpcodeForFirstBodyElementName(name);
  }

  /**
   * Looks up the NodeManagementService method for an opcode by name and exact parameter types
   * through Class.getMethod. An opcode with no case returns null. If the interface no longer has a
   * method with that signature, NoSuchMethodException goes to the caller.
   */
  private Method internalGetMethodForOpcode(int opcode)
      throws ClassNotFoundException, NoSuchMethodException {
    Method method = null;
	Class[] param;
    switch (opcode) {
    case getAccessMethodsForNode_OPCODE:
	  param = new Class[] { java.lang.String.class,
	                        java.lang.String.class };
	  method = NodeManagementService.class.getMethod("getAccessMethodsForNode", param);
      break;
    case getCCSGHTMLClientURL_OPCODE:
	  param = new Class[] { java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getCCSGHTMLClientURL", param);
      break;
    case getInterfaceURL_OPCODE:
	  param = new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getInterfaceURL", param);
      break;
    case getCCSGAppletURL_OPCODE:
	  param = new Class[] { java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getCCSGAppletURL", param);
      break;
    case setNodePower_OPCODE:
	  // The third parameter type comes from Class.forName on the JVM binary name of String[],
	  // which gives the same class as String[].class; this call is why the method declares
	  // ClassNotFoundException.
	  param = new Class[] { java.lang.String.class, java.lang.String.class, Class.forName("[Ljava.lang.String;"), java.lang.String.class, java.lang.Integer.class, java.lang.String.class};
	  method = NodeManagementService.class.getMethod("setNodePower", param);
      break;
    case getNodesForUser_OPCODE:
	  param = new Class[] { java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getNodesForUser", param);
      break;
    case getAccessMethodsForNodeByInterfaceID_OPCODE:
	  param = new Class[] { java.lang.String.class, java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getAccessMethodsForNodeByInterfaceID", param);
      break;
    case renameNode_OPCODE:
	  param = new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class};
	  method = NodeManagementService.class.getMethod("renameNode", param);
      break;
    case getNodePower_OPCODE:
	  param = new Class[] { java.lang.String.class, java.lang.String.class};
	  method = NodeManagementService.class.getMethod("getNodePower", param);
      break;
    default:
      break;
    }
	return method;
  }

  /**
   * Cache of reflected methods indexed by opcode. Its length of 9 must equal the number of
   * opcodes, 0 to 8, and must grow together with the bound checked in getMethodForOpcode.
   */
  private Method[] methodMap = new Method[9];

  /**
   * Returns the cached Method for an opcode, filling the cache on first use. Opcodes below 0 or
   * from 9 up return null without touching the array, which keeps every index in range. For
   * example, the first call with 4 reflects setNodePower(String, String, String[], String,
   * Integer, String) and stores it in methodMap[4]; later calls with 4 return that same object.
   */
  public Method getMethodForOpcode(int opcode)
      throws ClassNotFoundException, NoSuchMethodException {
    if (opcode <= -1) return null;
    if (opcode >= 9) return null;

    // A null slot means the method has not been looked up yet. For opcodes 0 to 8,
    // internalGetMethodForOpcode either returns a Method or throws, so a slot stays null only
    // until its first successful lookup.
    if (methodMap[opcode] == null) {
      methodMap[opcode] = internalGetMethodForOpcode(opcode);
    }
    return methodMap[opcode];
  }

  /**
   * Returns a flat array laid out as prefix then namespace URI; its single pair binds prefix ns0
   * to the types namespace used by every operation element QName in this class.
   */
  protected String[] getNamespaceDeclarations() {
    return myNamespace_declarations;
  }

  /**
   * Returns an empty array, so this tie declares no SOAP header as understood.
   */
  public QName[] getUnderstoodHeaders() {
    return understoodHeaderNames;
  }

  /**
   * Starts from false and ORs in the TieBase result, so the outcome is exactly what the superclass
   * hook returns; any further check added here has to be ORed in the same way to keep that result.
   */
  protected boolean preHandlingHook(StreamingHandlerState state)
      throws Exception {
    boolean result = false;
    result |= super.preHandlingHook(state);
    return result;
  }

  /**
   * Delegates to TieBase and adds no work after the response has been written.
   */
  protected void postResponseWritingHook(StreamingHandlerState state)
      throws Exception {
    super.postResponseWritingHook(state);
  }

  /**
   * Resolves eighteen literal serializers, a request one and a response one for each operation,
   * from the registry, each keyed by its Java struct class and its XML type QName. It then
   * initializes the nine fault serializers with the same registry. The invoke_ and deserialize_
   * methods all read these fields, so a lookup left out here leaves its field null. A result that
   * is not a CombinedSerializer fails the cast with ClassCastException.
   */
  private void initialize(InternalTypeMappingRegistry registry)
      throws Exception {
    // Each lookup stands alone, so the order of these assignments does not matter; what matters is
    // that every field read by a deserialize_ or invoke_ method gets its assignment here.
    ns1_myNodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer = (CombinedSerializer)
        registry.getSerializer(
            "",
            NodeManagementService_getAccessMethodsForNode_RequestStruct.class,
            ns1_getAccessMethodsForNode_TYPE_QNAME);
    ns1_myNodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getInterfaceURL_RequestStruct.class,
                ns1_getInterfaceURL_TYPE_QNAME);
    ns1_myNodeManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getCCSGAppletURL_RequestStruct.class,
                ns1_getCCSGAppletURL_TYPE_QNAME);
    ns1_myNodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getNodesForUser_RequestStruct.class,
                ns1_getNodesForUser_TYPE_QNAME);
    ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct.class,
                ns1_getAccessMethodsForNodeByInterfaceID_TYPE_QNAME);
    ns1_myNodeManagementService_getNodePower_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getNodePower_RequestStruct.class,
                ns1_getNodePower_TYPE_QNAME);
    ns1_myNodeManagementService_setNodePower_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_setNodePower_RequestStruct.class,
                ns1_setNodePower_TYPE_QNAME);
    ns1_myNodeManagementService_renameNode_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_renameNode_ResponseStruct.class,
                ns1_renameNodeResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getInterfaceURL_ResponseStruct.class,
                ns1_getInterfaceURLResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getNodePower_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getNodePower_ResponseStruct.class,
                ns1_getNodePowerResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct.class,
                ns1_getAccessMethodsForNodeByInterfaceIDResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getCCSGHTMLClientURL_RequestStruct.class,
                ns1_getCCSGHTMLClientURL_TYPE_QNAME);
    ns1_myNodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getCCSGHTMLClientURL_ResponseStruct.class,
                ns1_getCCSGHTMLClientURLResponse_TYPE_QNAME);
    ns1_myNodeManagementService_renameNode_RequestStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_renameNode_RequestStruct.class,
                ns1_renameNode_TYPE_QNAME);
    ns1_myNodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getAccessMethodsForNode_ResponseStruct.class,
                ns1_getAccessMethodsForNodeResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getCCSGAppletURL_ResponseStruct.class,
                ns1_getCCSGAppletURLResponse_TYPE_QNAME);
    ns1_myNodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_getNodesForUser_ResponseStruct.class,
                ns1_getNodesForUserResponse_TYPE_QNAME);
    // Last of the eighteen lookups; the fault serializer initializations that follow need the
    // registry, not these fields.
    ns1_myNodeManagementService_setNodePower_ResponseStruct_LiteralSerializer = (CombinedSerializer)
            registry.getSerializer(
                "",
                NodeManagementService_setNodePower_ResponseStruct.class,
                ns1_setNodePowerResponse_TYPE_QNAME);
    ((Initializable)myNodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getCCSGHTMLClientURL_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getInterfaceURL_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_setNodePower_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getNodesForUser_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_renameNode_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myNodeManagementService_getNodePower_Fault_SOAPSerializer).initialize(registry);
  }

  /**
   * QName of the service port, in the service namespace rather than the types namespace that the
   * element QNames use.
   */
  private static final QName portName =
      new QName("http://com.cydavik.cc.bl.webservice.service.node", "NodeManagementService");
  /**
   * Opcodes run contiguously from 0 to 8 because getMethodForOpcode uses them directly as indexes
   * into methodMap. They are also the case labels of the three switch dispatchers and the values
   * stored by peekFirstBodyElement.
   */
  private static final int getAccessMethodsForNode_OPCODE = 0;
  private static final int getCCSGHTMLClientURL_OPCODE = 1;
  private static final int getInterfaceURL_OPCODE = 2;
  private static final int getCCSGAppletURL_OPCODE = 3;
  private static final int setNodePower_OPCODE = 4;
  private static final int getNodesForUser_OPCODE = 5;
  private static final int getAccessMethodsForNodeByInterfaceID_OPCODE = 6;
  private static final int renameNode_OPCODE = 7;
  private static final int getNodePower_OPCODE = 8;

  /**
   * The fault serializers are created eagerly as final fields, one per operation. Each wraps that
   * operation's own fault serializer in ReferenceableSerializerImpl, and initialize later gives
   * each one the registry.
   */
  private final CombinedSerializer myNodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer =
      new ReferenceableSerializerImpl(false, new NodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getCCSGHTMLClientURL_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getCCSGHTMLClientURL_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getInterfaceURL_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getInterfaceURL_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_setNodePower_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_setNodePower_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getNodesForUser_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getNodesForUser_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_renameNode_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_renameNode_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myNodeManagementService_getNodePower_Fault_SOAPSerializer =
          new ReferenceableSerializerImpl(false, new NodeManagementService_getNodePower_Fault_SOAPSerializer(true, false));

  /**
   * Element name matched against the first body element, and used to name the request body block.
   */
  private static final QName ns1_getAccessMethodsForNode_getAccessMethodsForNode_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNode");
  /**
   * Type QName for the registry lookup in initialize. It has the same namespace and local part as
   * the element QName above, but it serves to select the serializer rather than to name the
   * element.
   */
  private static final QName ns1_getAccessMethodsForNode_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNode");
  /**
   * Assigned only in initialize and null before it runs; deserialize_getAccessMethodsForNode reads
   * it.
   */
  private CombinedSerializer ns1_myNodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer;
  /**
   * Response element name: the request's local part with Response appended, in the same namespace.
   */
  private static final QName ns1_getAccessMethodsForNode_getAccessMethodsForNodeResponse_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeResponse");
  private static final QName ns1_getAccessMethodsForNodeResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeResponse");
  /**
   * Set in initialize; invoke_getAccessMethodsForNode writes its response body with it.
   */
  private CombinedSerializer ns1_myNodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURL_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURL");
  private static final QName ns1_getCCSGHTMLClientURL_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURL");
  private CombinedSerializer ns1_myNodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer;
  private static final QName ns1_getCCSGHTMLClientURL_getCCSGHTMLClientURLResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURLResponse");
  private static final QName ns1_getCCSGHTMLClientURLResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURLResponse");
  private CombinedSerializer ns1_myNodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getInterfaceURL_getInterfaceURL_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURL");
  private static final QName ns1_getInterfaceURL_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURL");
  private CombinedSerializer ns1_myNodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer;
  private static final QName ns1_getInterfaceURL_getInterfaceURLResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURLResponse");
  private static final QName ns1_getInterfaceURLResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURLResponse");
  private CombinedSerializer ns1_myNodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURL");
  private static final QName ns1_getCCSGAppletURL_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURL");
  private CombinedSerializer ns1_myNodeManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer;
  private static final QName ns1_getCCSGAppletURL_getCCSGAppletURLResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURLResponse");
  private static final QName ns1_getCCSGAppletURLResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURLResponse");
  private CombinedSerializer ns1_myNodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer;
  /**
   * The setNodePower element and type QNames follow the same pairing as every other operation: one
   * names the element, the other selects the serializer.
   */
  private static final QName ns1_setNodePower_setNodePower_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePower");
  private static final QName ns1_setNodePower_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePower");
  private CombinedSerializer ns1_myNodeManagementService_setNodePower_RequestStruct_LiteralSerializer;
  private static final QName ns1_setNodePower_setNodePowerResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePowerResponse");
  private static final QName ns1_setNodePowerResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePowerResponse");
  /**
   * Writes the boolean result struct of setNodePower; set in initialize.
   */
  private CombinedSerializer ns1_myNodeManagementService_setNodePower_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getNodesForUser_getNodesForUser_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUser");
  private static final QName ns1_getNodesForUser_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUser");
  private CombinedSerializer ns1_myNodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer;
  private static final QName ns1_getNodesForUser_getNodesForUserResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUserResponse");
  private static final QName ns1_getNodesForUserResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUserResponse");
  private CombinedSerializer ns1_myNodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceID_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceID");
  private static final QName ns1_getAccessMethodsForNodeByInterfaceID_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceID");
  private CombinedSerializer ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer;
  private static final QName ns1_getAccessMethodsForNodeByInterfaceID_getAccessMethodsForNodeByInterfaceIDResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceIDResponse");
  private static final QName ns1_getAccessMethodsForNodeByInterfaceIDResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceIDResponse");
  private CombinedSerializer ns1_myNodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer;
  private static final QName ns1_renameNode_renameNode_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNode");
  private static final QName ns1_renameNode_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNode");
  private CombinedSerializer ns1_myNodeManagementService_renameNode_RequestStruct_LiteralSerializer;
  private static final QName ns1_renameNode_renameNodeResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNodeResponse");
  private static final QName ns1_renameNodeResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNodeResponse");
  private CombinedSerializer ns1_myNodeManagementService_renameNode_ResponseStruct_LiteralSerializer;
  /**
   * Element QName for opcode 8, compared by both peekFirstBodyElement and
   * getOpcodeForFirstBodyElementName.
   */
  private static final QName ns1_getNodePower_getNodePower_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePower");
  private static final QName ns1_getNodePower_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePower");
  private CombinedSerializer ns1_myNodeManagementService_getNodePower_RequestStruct_LiteralSerializer;
  private static final QName ns1_getNodePower_getNodePowerResponse_QNAME =
          new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePowerResponse");
  private static final QName ns1_getNodePowerResponse_TYPE_QNAME =
      new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePowerResponse");
  /**
   * Response serializer for opcode 8, the last of the eighteen literal serializer fields that
   * initialize assigns.
   */
  private CombinedSerializer ns1_myNodeManagementService_getNodePower_ResponseStruct_LiteralSerializer;

  /**
   * Laid out as prefix followed by namespace URI, with one pair here; getNamespaceDeclarations
   * returns this array itself.
   */
  private static final String[] myNamespace_declarations =
      new String[] { "ns0", "http://com.cydavik.cc.bl.webservice.service.node/types" };

  /**
   * Empty rather than null, so getUnderstoodHeaders always returns a zero-length array.
   */
  private static final QName[] understoodHeaderNames = new QName[] { };
}
