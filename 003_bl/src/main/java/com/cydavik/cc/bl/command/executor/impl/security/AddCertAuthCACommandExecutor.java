package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.AddCertAuthCACommand;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a certificate authority, as PEM, to those trusted for client certificates; text that is
 * no X.509 certificate is refused, as the list could not show it.
 */
public class AddCertAuthCACommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddCertAuthCACommand cmd = (AddCertAuthCACommand) command;
		// Parsed only so that text which is no X.509 certificate throws before it is stored. The
		// parsed result is dropped, and the PEM is stored as given.
		GetCertAuthCAListCommandExecutor.toCertificate(cmd.getPEM());

		Map params = new HashMap();
		params.put("pem", cmd.getPEM());
		BeanHelper.getQueryManager().executeQuery("ADD_CERT_AUTH_CA", params);
		return new SuccessCommandResult();
	}
}
