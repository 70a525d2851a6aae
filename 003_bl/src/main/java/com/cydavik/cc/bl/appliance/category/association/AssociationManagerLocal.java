/*
 * Local EJB view that joins EJBLocalObject with every AssociationManager operation.
 */
package com.cydavik.cc.bl.appliance.category.association;

import javax.ejb.EJBLocalObject;

public interface AssociationManagerLocal extends EJBLocalObject, AssociationManager {

}
