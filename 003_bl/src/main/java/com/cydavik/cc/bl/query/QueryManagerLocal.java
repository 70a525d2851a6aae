/*
 * Local EJB view joining the query operations with the container's local-object contract.
 */
package com.cydavik.cc.bl.query;

import javax.ejb.EJBLocalObject;

public interface QueryManagerLocal extends QueryManager, EJBLocalObject {
}
