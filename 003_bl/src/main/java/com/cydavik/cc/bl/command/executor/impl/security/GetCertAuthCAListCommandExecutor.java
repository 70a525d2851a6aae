/*
 * Runs GET_CERT_AUTH_CAS and parses each row's PEM into an X509Certificate with toCertificate. It
 * fills one CertAuthCAEntry per row, and the entries are wrapped in a CertAuthCAList inside the
 * command result. toCertificate is static and package-private, so the add and details executors in
 * this package parse PEM the same way.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetCertAuthCAListCommandResult;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAEntry;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAList;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Lists the certificate authorities trusted for client certificates, with the subject, serial
 * number and expiry of each.
 */
public class GetCertAuthCAListCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ArrayList entries = new ArrayList();
		// A PEM that does not parse in any row throws and aborts the whole list. An empty table
		// gives an empty list.
		for (QueryResultRow row : BeanHelper.getQueryManager().executeQuery("GET_CERT_AUTH_CAS").getResultRows()) {
			String pem = (String) row.getColumnValue("pem");
			X509Certificate certificate = toCertificate(pem);
			CertAuthCAEntry entry = new CertAuthCAEntry();
			// The id is passed on as text, whatever type the column returns.
			entry.setId(row.getColumnValue("id").toString());
			entry.setPEMData(pem);
			entry.setSubject(certificate.getSubjectX500Principal().getName());
			// BigInteger.toString(16) gives lowercase hex without leading zeros; for example,
			// serial 4095 becomes "fff".
			entry.setSerialNum(certificate.getSerialNumber().toString(16));
			// getNotAfter is the last instant at which the certificate is valid.
			entry.setExpireDate(certificate.getNotAfter());
			entries.add(entry);
		}
		CertAuthCAList list = new CertAuthCAList();
		list.setEntries(entries);
		return new GetCertAuthCAListCommandResult(list);
	}

	/**
	 * Reads a PEM certificate.
	 */
	static X509Certificate toCertificate(String pem) throws Exception {
		// generateCertificate reads the first certificate in the stream. Text that is no
		// certificate throws CertificateException, and a null pem throws NullPointerException at
		// getBytes. US-ASCII suits PEM, which is base64 with ASCII header lines.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(pem.getBytes("US-ASCII")));
	}
}
