package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetIdpMetaDataCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetIdpMetaDataCommandResult;
import com.onelogin.saml2.settings.IdPMetadataParser;
import com.onelogin.saml2.util.Util;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Reads a SAML identity provider's metadata into the SAML settings it gives (entity id, single
 * sign-on and logout services, certificates: the onelogin.saml2.idp.* keys). Metadata that is no
 * XML gives no settings.
 */
public class GetIdpMetaDataCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetIdpMetaDataCommand cmd = (GetIdpMetaDataCommand) command;
		Document metaData = Util.loadXML(cmd.getMetaData());
		// Util.loadXML gives null for text that is no XML. An empty map then tells the caller
		// there are no settings, without raising an error.
		if (metaData == null) {
			return new GetIdpMetaDataCommandResult(new HashMap<String, Object>());
		}
		return new GetIdpMetaDataCommandResult(IdPMetadataParser.parseXML(metaData));
	}
}
