/*
 * Declares an empty EJB local view that adds nothing to EJBLocalObject.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import javax.ejb.EJBLocalObject;

public interface CertificatesExchangeServiceLocal extends EJBLocalObject {
	
}
