/*
 * Holds the single Entity argument of processDiscoveredEntity, stored and returned as the same
 * reference with no copy. It may be null, since the no-argument constructor leaves it unset.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;

public class EntityManagementService_processDiscoveredEntity_RequestStruct {
   protected Entity Entity_1;

   public EntityManagementService_processDiscoveredEntity_RequestStruct() {
   }

   public EntityManagementService_processDiscoveredEntity_RequestStruct(Entity Entity_1) {
      this.Entity_1 = Entity_1;
   }

   public Entity getEntity_1() {
      return this.Entity_1;
   }

   public void setEntity_1(Entity Entity_1) {
      this.Entity_1 = Entity_1;
   }
}
