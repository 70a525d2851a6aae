/*
 * Builds the SOAPFaultInfo of a getAllAccessMethodsForAnEntityByID fault during deserialization:
 * setMember records a member index and value, and initialize copies that value into the fault's
 * detail when the index is 0, the only index it handles.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class EntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPBuilder implements SOAPInstanceBuilder {

  public EntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPBuilder() {
  }

  public void setInstance(Object inst) {
    instance = (SOAPFaultInfo)inst;
  }

  public Object getInstance() {
    return instance;
  }

  /**
   * Only the latest index and value are kept; a later call replaces them.
   */
  public void setMember(int index, Object value) {
    fieldIndex = index;
    fieldValue = value;
  }

  public int memberGateType(int index) {
    return 18;
  }

  public void construct() {
  }

  public void initialize() {
    // Without any setMember call the index stays -1 and the detail is left unchanged.
    switch (fieldIndex) {
      case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX: instance.setDetail(fieldValue); return;
    }
  }

  private SOAPFaultInfo instance = null;
  private Object fieldValue;
  private int fieldIndex = -1;

  private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;
}
