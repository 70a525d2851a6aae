/*
 * Answers a certificate exchange request from a NOC peer. The caller's address (the connection's
 * remote IP, or an IP sent in the caller type field) selects a configuration in a shared cache,
 * which moves from status 1 to 2 before any work and is set to 3 once the exchange succeeds. The
 * exchange checks a SHA-1 digest of the NOC passcode and decodes the caller's CA certificate. It
 * then runs external shell scripts that create a server key and sign its certificate with the
 * caller's CA key, and stores the CA certificate in a truststore and the server key with its chain
 * in a keystore. The Base64 server certificate and a fixed port go back to the caller, and a
 * CertificatesExchangeException during processing expires that configuration before it is
 * rethrown.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.event.EventProcessorLocal;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.noc.PasscodesExchangeNocEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.KeyStoreUtil;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCPasscodesTemporaryCache;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerLocal;
import com.cydavik.cc.bl.webservice.common.util.IPUtils;
import com.cydavik.cc.bl.webservice.service.echo.EchoServiceBean;
import com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.Base64;

public class CertificatesExchangeServiceBean implements SessionBean, CertificatesExchangeService {
	
	/**
	 * Only caller type accepted by name; any value whose first character is a digit is also
	 * accepted and is then read as the NOC IP.
	 */
	private static final String CALLER_TYPE_CC_NOC = "CC_NOC";

	/**
	 * Kept so IPUtils.getRemoteIP can find the caller's address for each request.
	 */
	private SessionContext sessionCtx;
	
	/**
	 * Singleton caches shared by every bean instance: the configuration cache holds the per-IP
	 * status this exchange advances, and the passcodes cache supplies the passcodes that are
	 * checked and used for signing.
	 */
	private NOCConfigurationTemporaryCache configurationCache;
	private NOCPasscodesTemporaryCache passcodesCache;
	
	/**
	 * Used only on failure, to expire the configuration of the caller's IP.
	 */
	private NOCManagerLocal nocManager;
	private ClusterState clusterState;
	
	protected Logger logger;
	
	@Override
	public void setSessionContext(SessionContext ctx) {
		sessionCtx = ctx;
		configurationCache = NOCConfigurationTemporaryCache.getInstance();
		passcodesCache = NOCPasscodesTemporaryCache.getInstance();
		logger = LoggerFactory.getLogger(EchoServiceBean.class);
		try {
			clusterState = BeanHelper.getClusterState();
			nocManager = BeanHelper.getNOCManagerLocalHome().create();
		} catch(Exception ex) {
			throw new EJBException(ex);
		}
	}
	
	public void ejbCreate() {}

	@Override
	public void ejbRemove() {}

	@Override
	public void ejbActivate() {}

	@Override
	public void ejbPassivate() {}

	/**
	 * Validates the caller type, delegates the work to processNOCCertificates and wraps the
	 * certificate in a response. Only a CertificatesExchangeException triggers the expiry of the
	 * configuration; runtime exceptions pass up without it.
	 */
	@Override
	public CertificatesExchangeResponseObject exchangeCertificates(CertificatesExchangeObject exchangeObject) throws RemoteException, CertificatesExchangeException {
		// The null check must come first because the next condition reads the first character of
		// the caller type.
		if (exchangeObject.getCallerType() == null) {
			throw new CertificatesExchangeException("NO_CALLER_TYPE", null);
		}
		if (!exchangeObject.getCallerType().equals(CertificatesExchangeServiceBean.CALLER_TYPE_CC_NOC)
			&& !Character.isDigit(exchangeObject.getCallerType().charAt(0))) {
			throw new CertificatesExchangeException("ONLY_CC_NOC_SUPPORTED", null);
		}
		// The IP is derived exactly as processNOCCertificates derives it, so a failure expires the
		// same configuration that processing worked on.
		String nocIP = IPUtils.getRemoteIP(sessionCtx);
		if (Character.isDigit(exchangeObject.getCallerType().charAt(0)))
			nocIP = exchangeObject.getCallerType();
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(1/4) CertificatesExchangeService::exchangeCertificates: Start processing CC-NOC certificates");
			}
			String serverCertificate = processNOCCertificates(exchangeObject);
			
			CertificatesExchangeResponseObject responseObject = new CertificatesExchangeResponseObject();
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(2/4) CertificatesExchangeService::exchangeCertificates: Set the server certificate");
			}
			responseObject.setServerCertificate(serverCertificate);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(3/4) CertificatesExchangeService::exchangeCertificates: Set the port");
			}
			// The port is a fixed value rather than one read from the configuration.
			responseObject.setPort("9443");
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(new StringBuffer()
							 .append("(4/4) CertificatesExchangeService::exchangeCertificates: Return the response")
							 .append("\n")
							 .append("Port: ")
							 .append(responseObject.getPort())
							 .append("\n")
							 .append("Server Certificate: ")
							 .append(responseObject.getServerCertificate())
							 .toString());
			}
			return responseObject;
		} catch (CertificatesExchangeException cee) {
			/*
			 *  In case there's a failure we are going to expire the NOC configuration.
			 */
			try {
				// A failure to expire is only logged at debug level, so the caller still receives
				// the original exchange exception.
				nocManager.expireNOCConfiguration(nocIP, "NOC_FAIL");
			} catch (NOCManagerException nme) {
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("Problems reseting CC-NOC's configuration.", nme);
				}
			}
			throw cee;
		}
	}

	/**
	 * Runs the exchange in a fixed order: claim the configuration by moving its status from 1 to
	 * 2, fetch passcodes, build and store the certificates under the class lock, send the event,
	 * then set status 3. Returns the Base64 server certificate from getCertificate.
	 */
	private String processNOCCertificates(CertificatesExchangeObject exchangeObject) throws CertificatesExchangeException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(1/7) CertificatesExchangeService::processNOCCertificates: Get the CC-NOC IP");
		}
		String nocIP = IPUtils.getRemoteIP(sessionCtx);
		//Check whether the CallerType contains an IP instead of "CC_NOC" - this is actually an IP
		if (Character.isDigit(exchangeObject.getCallerType().charAt(0)))
	        nocIP = exchangeObject.getCallerType(); 
		NOCConfiguration configuration = null;
		// An IllegalStateException from the status change is reported as
		// CERTIFICATES_EXCHANGE_ALREADY_STARTED, and a null result as CONFIGURATION_NOT_STARTED,
		// so work only continues for a configuration the cache actually returned.
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(2/7) CertificatesExchangeService::processNOCCertificates: Start the CC-NOC configuration");
			}
			//Changes the configuration status from 1 to 2
			configuration = configurationCache.changeConfigurationStatus(nocIP, 
											(short) 1,
											(short) 2);
		} catch (IllegalStateException ise) {
			throw new CertificatesExchangeException("CERTIFICATES_EXCHANGE_ALREADY_STARTED", ise.getMessage());
		}
		
		if (configuration == null) {
			throw new CertificatesExchangeException("CONFIGURATION_NOT_STARTED", null);
		}
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(3/7) CertificatesExchangeService::processNOCCertificates: Get the CC-NOC passcodes by CC-NOC IP");
		}
		// Looked up by the same IP; getCertificate reads both the NOC passcode (for the digest
		// check) and the SG passcode (for signing) from this object.
		NOCConfigurationPasscodesObject passcodes = passcodesCache.getPasscodes(nocIP);
		NOCConfigurationPK configPK = (NOCConfigurationPK)configuration.getPrimaryKey();
		
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(4/7) CertificatesExchangeService::processNOCCertificates: Get the certificate");
		}
		String ourCertificate;
		// The scripts' key, request and certificate files and the key stores are the same for every
		// NOC, so exchanges run one at a time.
		synchronized (CertificatesExchangeServiceBean.class) {
			ourCertificate = getCertificate(exchangeObject, passcodes, configuration);
		}
		// The event is sent only after the certificates were built and stored.
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(5/7) CertificatesExchangeService::processNOCCertificates: Send a PasscodesExchangeNocEvent");
		}
		//Send the PasscodesExchangeNocEvent
		sendEvent(new PasscodesExchangeNocEvent(nocIP));
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(6/7) CertificatesExchangeService::processNOCCertificates: Change the configuration status to NOC_STATE_EXCHANGING_CERTIFICATES_FINISHED");
		}
		//Finish the exchanging certificates state of the configuration
		configuration.setStatus(new Short((short) 3));
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(new StringBuffer()
						 .append("(7/7) CertificatesExchangeService::processNOCCertificates: Return the certificate:")
						 .append("\n")
						 .append(ourCertificate)
						 .toString());
		}
		return ourCertificate;
	}

	/**
	 * Writes the first certificate of the array into the truststore under an alias built from the
	 * configuration id, so each configuration gets its own entry; with id 7 the alias is
	 * "CC_NOC_CA_7".
	 */
	private void storeNOCCertificates(Certificate[] nocCerts, Integer primaryKey) throws CertificatesExchangeException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(1/3) CertificatesExchangeService::storeNOCCertificates: Determine CA alias by primary key value");
		}
		String caAlias = new StringBuffer()
						 .append("CC_NOC_CA_")
						 .append(primaryKey.intValue())
						 .toString();
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(2/3) CertificatesExchangeService::storeNOCCertificates: Initialize the KeyStoreUtil");
		}
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil("/data/cydavik/jboss/server/cc/conf/truststore", "changeit");
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(new StringBuffer()
						 	 .append("(3/3) CertificatesExchangeService::storeNOCCertificates: Store the certificate with its associated alias")
						 	 .append(" - alias is: ")
						 	 .append(caAlias)
						 	 .toString());
			}
			keyStoreUtil.storeCertificateByAlias(nocCerts[0], caAlias);
		} catch (Exception e) {
			e.printStackTrace();
			// Every store failure, whatever its type, reaches the caller as
			// UNABLE_TO_STORE_CERTIFICATES with the original message.
			throw new CertificatesExchangeException("UNABLE_TO_STORE_CERTIFICATES", e.getMessage());
		}
	}

	/**
	 * Checks the passcode digest, decodes the caller's CA certificate, has
	 * generateServerKeyAndCertificate create and sign a server key, then reads back the signed
	 * certificate, verifies it against the CA key and its dates, and writes the truststore and
	 * keystore entries. Checked failures are mapped to error codes of
	 * CertificatesExchangeException.
	 */
	private String getCertificate(CertificatesExchangeObject exchangeObject, NOCConfigurationPasscodesObject passcodes, NOCConfiguration configuration) throws CertificatesExchangeException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("(1/10) CertificatesExchangeService::getCertificate::checkPassphraseMatch: Check whether passphrases match" );
		}
		//Check whether passphrases match
		checkPassphraseMatch(exchangeObject.getClientPasscodeDigest(), passcodes.getNocPasscode());
		// The passphrase check runs before any script or file work, so a wrong digest leaves the
		// keystores and files untouched.
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(2/10) CertificatesExchangeService::getCertificate::generateCertificate: Generate the certificate");
			}
			
			//Generate the CA certificate and put it into an array
			Certificate caCertificate = certFactory.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(exchangeObject.getCaCertificate())));
			Certificate[] nocCerts = { caCertificate };
			
			// Calculate the SHA1 checksum of the sgPasscode
			String sgPasscodeSHA1 = passcodes.getSgPasscode();
			try {
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("(3/10) CertificatesExchangeService::getCertificate: Generate sgPasscodeSHA1");
				}
				MessageDigest md = MessageDigest.getInstance("SHA1");
	 			byte[] sha1Sum = md.digest(sgPasscodeSHA1.getBytes("UTF-8"));
				sgPasscodeSHA1 = Base64.getMimeEncoder().encodeToString(sha1Sum);
			} catch (NoSuchAlgorithmException nsae) {
				nsae.printStackTrace();
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
		
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(4/10) CertificatesExchangeService::getCertificate: Generate the server private key" );
			}
			//Generate the signed server certificate
			PrivateKey serverKey = this.generateServerKeyAndCertificate(exchangeObject.getCaKey(), caCertificate, sgPasscodeSHA1);
			
			Certificate serverCert = null;
			certFactory = CertificateFactory.getInstance("X.509");
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(5/10) CertificatesExchangeService::getCertificate: Generate the server certificate" );
			}
			
			serverCert = certFactory.generateCertificate(new FileInputStream(new File("/data/cydavik/jboss/cctemp/server.crt")));
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(6/10) CertificatesExchangeService::getCertificate: Verify the server certificate against the CA certificate" );
			}
			// Verify against the trusted certificate
			serverCert.verify(caCertificate.getPublicKey());
			
			// Confirm the validity date
			((X509Certificate)serverCert).checkValidity();

			// The configuration id names both stores' entries; id 7 gives truststore alias
			// "CC_NOC_CA_7" and keystore alias "CC_NOC_KEY_7".
			Integer primaryKey = ((NOCConfigurationPK)configuration.getPrimaryKey()).getId();
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(7/10) CertificatesExchangeService::getCertificate::storeNOCCertificates: Store the certificate in the keystore" );
			}
			// Store the certificate
			storeNOCCertificates(nocCerts, primaryKey);

			String alias = new StringBuffer()
						   .append("CC_NOC_KEY_")
						   .append(primaryKey.intValue())
						   .toString();
			//Set the server key alias in the configuration object
			configuration.setServerKeyAlias(alias);

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(8/10) CertificatesExchangeService::getCertificate::storeNOCCertificates: Initialize new KeyStoreUtil" );
			}
			KeyStoreUtil keyStoreUtil = new KeyStoreUtil("/data/cydavik/jboss/server/cc/conf/keystore", "changeit");
			//Store the certificates
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(9/10) CertificatesExchangeService::getCertificate::storeKeyByAlias: Store the certificates [serverCert and caCertificate] in the keystore" );
			}
			// The chain is ordered leaf first, server certificate then CA certificate, as a
			// KeyStore private key entry expects.
			keyStoreUtil.storeKeyByAlias(serverKey, alias, new Certificate[] { serverCert, caCertificate });

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(10/10) CertificatesExchangeService::getCertificate::storeNOCCertificates: Get the serverCertString" );
			}
			// The MIME encoder wraps the DER bytes into lines of 76 characters separated by CRLF.
			return Base64.getMimeEncoder().encodeToString(serverCert.getEncoded());
		} catch (CertificateException ce) {
			ce.printStackTrace();
			throw new CertificatesExchangeException("CERTIFICATE_GENERATIOION_FAILED", ce.getMessage());
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			throw new CertificatesExchangeException("FILE_NOT_FOUND", fnfe.getMessage());
		} catch (NoSuchProviderException nspe) {
			nspe.printStackTrace();
			throw new CertificatesExchangeException("NO_SUCH_PROVIDER", nspe.getMessage());
		} catch (SignatureException se) {
			se.printStackTrace();
			throw new CertificatesExchangeException("SIGNING_FAILED", se.getMessage());
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			throw new CertificatesExchangeException("NO_SUCH_ALGORITHM", nsae.getMessage());
		} catch (InvalidKeyException ike) {
			ike.printStackTrace();
			throw new CertificatesExchangeException("INVALID_KEY", ike.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new CertificatesExchangeException("getCertificate::Exception::", e.getMessage());
		}
	}

	/**
	 * Computes the Base64 SHA-1 digest of the NOC passcode's UTF-8 bytes and requires an exact
	 * match with the digest sent by the client. Only the server side is trimmed, so a client
	 * digest carrying extra whitespace does not match.
	 */
	private void checkPassphraseMatch(String clientPasscodeDigest, String nocPasscode) throws CertificatesExchangeException {
		String nocPasscodeSHA1 = null;
		try {
			// Calculate the SHA1 checksum of the NOCPasscode
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] sha1Sum = md.digest(nocPasscode.getBytes("UTF-8"));
			nocPasscodeSHA1 = Base64.getMimeEncoder().encodeToString(sha1Sum);
			nocPasscodeSHA1 = nocPasscodeSHA1.trim();

			if (!nocPasscodeSHA1.equals(clientPasscodeDigest)) {
				throw new CertificatesExchangeException("PASSPHRASES_DO_NOT_MATCH", null);
			}
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			throw new CertificatesExchangeException("NO_SUCH_ALGORITHM", nsae.getMessage());
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			throw new CertificatesExchangeException("UNSUPPORTED_ENCODING", uee.getMessage());
		}
	}

	/**
	 * Runs the key generation and conversion scripts, loads the resulting PKCS#8 RSA key, writes
	 * the caller's CA certificate and key to temporary files and runs the signing script with
	 * those paths and the passphrase. Returns the private key; the signed certificate is left on
	 * disk by the script.
	 */
	private PrivateKey generateServerKeyAndCertificate(String caKeyString, Certificate caCertificate, String sgPasscode) throws CertificatesExchangeException {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(1/10) CertificatesExchangeService::generateServerKeyAndCertificate: Running webservicesGenerateKey.sh" );
			}
			// waitFor makes each script finish before the next step reads its output files.
			Runtime.getRuntime().exec("/data/cydavik/jboss/ccscripts/webservicesGenerateKey.sh").waitFor();
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(2/10) CertificatesExchangeService::generateServerKeyAndCertificate: Running webservicesConvertKey.sh" );
			}
			Runtime.getRuntime().exec("/data/cydavik/jboss/ccscripts/webservicesConvertKey.sh").waitFor();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new CertificatesExchangeException("FILE_NOT_FOUND", ioe.getMessage());
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			throw new CertificatesExchangeException("SYSTEM_ERROR", ie.getMessage());
		}
		
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(3/10) CertificatesExchangeService::generateServerKeyAndCertificate: Reading server.pk8 from filesystem" );
			}

			// Reads the key file as PEM text: the first line (header) is skipped and the last line
			// (footer) is cut off, leaving the Base64 body. For body lines A and B after the
			// header and footer C, the buffer holds "ABC", lastLine is C, and the delete leaves
			// "AB".
			FileInputStream fis = new FileInputStream("/data/cydavik/jboss/cctemp/server.pk8");
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, "ISO-8859-1"));
			StringBuffer fileContentsBuffer = new StringBuffer();
			String newLine = null;
			String lastLine = null;

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(4/10) CertificatesExchangeService::generateServerKeyAndCertificate: Reading server.pk8 into buffer" );
			}

			//Skip the first line of the file
			br.readLine();
			while((newLine = br.readLine()) != null) {
				fileContentsBuffer.append(newLine.trim());
				lastLine = newLine.trim();
			}
			
			//Drop the last line of the file
			int lastIndex = fileContentsBuffer.indexOf(lastLine);
			fileContentsBuffer.delete(lastIndex, fileContentsBuffer.length());
			
			//Decode the key
			byte[] keyBytes = Base64.getMimeDecoder().decode(fileContentsBuffer.toString());

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(5/10) CertificatesExchangeService::generateServerKeyAndCertificate: Generating serverKey" );
			}
			//Generate the privateKey
			PrivateKey serverKey = 	KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			
			File caKeyTempFile = null;
			File caCertTempFile = null;

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(6/10) CertificatesExchangeService::generateServerKeyAndCertificate: Generating temporary files" );
			}

			//Generate tmpFileCaKey and tmpFileCaCert
			caKeyTempFile = File.createTempFile("ssl", null, new File("/data/cydavik/jboss/cctemp"));
			caKeyTempFile.deleteOnExit();
			caCertTempFile = File.createTempFile("ssl", null, new File("/data/cydavik/jboss/cctemp"));
			caCertTempFile.deleteOnExit();
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("(7/10) CertificatesExchangeService::generateServerKeyAndCertificate: Writing caCert to temporary file" );
			}
			Process signServerCertProc = null;
			try {
				//Write caCert to temporary file - caCertTempFile
				OutputStream caCertOut = new FileOutputStream(caCertTempFile);
				caCertOut.write(caCertificate.getEncoded());
				caCertOut.close();
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("(8/10) CertificatesExchangeService::generateServerKeyAndCertificate: Writing caKey to temporary file" );
				}
				//Write caKey to temporary file - caKeyTempFile
				OutputStream caKeyOut = new FileOutputStream(caKeyTempFile);
				caKeyOut.write(Base64.getMimeDecoder().decode(caKeyString));
				caKeyOut.close();
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("(9/10) CertificatesExchangeService::generateServerKeyAndCertificate: Signing server key [webservicesSignKey.sh]" );
				}
				//Sign the server Key
				signServerCertProc = 
					Runtime.getRuntime().exec(new String[] { "/data/cydavik/jboss/ccscripts/webservicesSignKey.sh", 
															 caCertTempFile.getCanonicalPath(), 
															 caKeyTempFile.getCanonicalPath(), 
															 sgPasscode });
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("(10/10) CertificatesExchangeService::generateServerKeyAndCertificate: Waiting for signing to complete" );
				}
					
				signServerCertProc.waitFor();
			} finally {
				caKeyTempFile.delete();
				caCertTempFile.delete();
			}
			// Read only after waitFor returned; a non-zero exit code from the signing script is
			// reported as CERTIFICATE_SIGNING_FAILED.
			int exitValue = signServerCertProc.exitValue();
			
			if (exitValue != 0) {
				throw new CertificatesExchangeException("CERTIFICATE_SIGNING_FAILED", null);
			}
			return serverKey;
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			throw new CertificatesExchangeException("FILE_NOT_FOUND", fnfe.getMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new CertificatesExchangeException("FILE_NOT_FOUND", ioe.getMessage());
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			throw new CertificatesExchangeException("NO_SUCH_ALGORITHM", nsae.getMessage());
		} catch (InvalidKeySpecException ikse) {
			ikse.printStackTrace();
			throw new CertificatesExchangeException("KEY_GENERATION_FAILED", ikse.getMessage());
		} catch (CertificateException ce) {
			ce.printStackTrace();
			throw new CertificatesExchangeException("CERTIFICATE_GENERATIOION_FAILED", ce.getMessage());
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			throw new CertificatesExchangeException("SYSTEM_ERROR", ie.getMessage());
		}
	}

	/**
	 * Creates a local event processor for this one event, processes the event and removes the
	 * processor; any exception is discarded, so the exchange result does not depend on event
	 * delivery.
	 */
	private void sendEvent(CCEvent ccEvent) {
		try {
			EventProcessorLocal eventProcessor = BeanHelper.getEventProcessorHome().create();
			eventProcessor.processEvent(ccEvent);
			eventProcessor.remove();
		} catch (Exception e) {}
	}

}
