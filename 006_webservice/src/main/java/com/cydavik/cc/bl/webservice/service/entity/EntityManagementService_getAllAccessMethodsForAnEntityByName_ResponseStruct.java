/*
 * Holds the AccessMethod array returned by getAllAccessMethodsForAnEntityByName. The array is
 * stored and returned as the same reference, with no copy, and it may be null.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;

public class EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct {
   protected AccessMethod[] result;

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct() {
   }

   public EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct(AccessMethod[] result) {
      this.result = result;
   }

   public AccessMethod[] getResult() {
      return this.result;
   }

   public void setResult(AccessMethod[] result) {
      this.result = result;
   }
}
