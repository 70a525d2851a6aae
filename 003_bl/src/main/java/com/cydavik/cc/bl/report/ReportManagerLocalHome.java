/*
 * Local EJB home interface whose create method hands callers a ReportManagerLocal instance, or
 * throws CreateException.
 */
package com.cydavik.cc.bl.report;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ReportManagerLocalHome extends EJBLocalHome {
    /**
     * Creates an instance of ReportManagerLocal.
     */
    ReportManagerLocal create() throws CreateException;
}
