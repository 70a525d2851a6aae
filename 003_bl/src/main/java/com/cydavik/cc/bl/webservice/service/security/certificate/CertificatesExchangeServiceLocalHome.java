/*
 * Local EJB home interface whose create method returns the local certificates-exchange service, or
 * throws CreateException.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CertificatesExchangeServiceLocalHome extends EJBLocalHome {
	public CertificatesExchangeServiceLocal create() throws CreateException;
}
