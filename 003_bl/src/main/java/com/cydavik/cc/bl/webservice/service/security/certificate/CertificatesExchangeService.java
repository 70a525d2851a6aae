/*
 * Declares the remote contract for a certificate exchange: a caller sends one exchange request
 * object and gets back one response object.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CertificatesExchangeService extends Remote {

	/**
	 * RemoteException reports communication failures; CertificatesExchangeException is a separate
	 * checked failure that this method may throw.
	 */
	public CertificatesExchangeResponseObject exchangeCertificates(CertificatesExchangeObject exchangeObject) throws RemoteException, CertificatesExchangeException;
	
}
