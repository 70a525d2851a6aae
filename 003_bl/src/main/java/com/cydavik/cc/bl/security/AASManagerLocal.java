/*
 * Local EJB view that combines EJBLocalObject with every AASManager operation.
 */
package com.cydavik.cc.bl.security;

import javax.ejb.EJBLocalObject;

public interface AASManagerLocal 
extends EJBLocalObject, AASManager {

}
