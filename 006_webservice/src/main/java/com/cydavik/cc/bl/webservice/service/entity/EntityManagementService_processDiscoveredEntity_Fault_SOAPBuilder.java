/*
 * Builds a SOAPFaultInfo for the processDiscoveredEntity fault in steps. setInstance receives the
 * fault, setMember stores the detail, and initialize copies that detail into the fault only when
 * member index 0 was set. setInstance must come before initialize, because instance starts out
 * null.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class EntityManagementService_processDiscoveredEntity_Fault_SOAPBuilder implements SOAPInstanceBuilder {
   private SOAPFaultInfo instance = null;
   private Object detail;
   private int memberIndex = -1;
   private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;

   public int memberGateType(int member) {
      return 18;
   }

   public void construct() {
   }

   public void setMember(int index, Object value) {
      this.memberIndex = index;
      this.detail = value;
   }

   public void initialize() {
      switch(this.memberIndex) {
      case 0:
         this.instance.setDetail(this.detail);
      default:
      }
   }

   public void setInstance(Object obj) {
      this.instance = (SOAPFaultInfo)obj;
   }

   public Object getInstance() {
      return this.instance;
   }
}
