/*
 * Loads one stored certificate authority by id through GET_CERT_AUTH_CA and parses its PEM with
 * the static toCertificate helper of GetCertAuthCAListCommandExecutor. It returns the parsed
 * certificate's toString text rather than the stored PEM.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetCertAuthCADetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetCertAuthCADetailsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns the certificate of a trusted certificate authority as text.
 */
public class GetCertAuthCADetailsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetCertAuthCADetailsCommand cmd = (GetCertAuthCADetailsCommand) command;

		Map params = new HashMap();
		params.put("id", Integer.valueOf(cmd.getId()));
		// Only the first result row is read. If the query returns no rows, next() throws
		// NoSuchElementException, so an unknown id fails the command.
		String pem = (String) BeanHelper.getQueryManager().executeQuery("GET_CERT_AUTH_CA", params)
				.getResultRows().iterator().next().getColumnValue("pem");
		// X509Certificate.toString gives a readable dump of the certificate's fields. A stored PEM
		// that does not parse makes toCertificate throw here instead.
		return new GetCertAuthCADetailsCommandResult(GetCertAuthCAListCommandExecutor.toCertificate(pem).toString());
	}
}
