/*
 * EJB local view exposing every ReportManager operation; it adds no members.
 */
package com.cydavik.cc.bl.report;

import javax.ejb.EJBLocalObject;

public interface ReportManagerLocal extends EJBLocalObject, ReportManager {

}
