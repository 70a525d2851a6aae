package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 *	Parse the metadata XML of a SAML identity provider into its options
 *	(answered with GetIdpMetaDataCommandResult)
 *
 */
public class GetIdpMetaDataCommand extends AbstractCommand {

	private static final long serialVersionUID = -1945338270180927311L;

	/**
	 * The whole metadata XML is held as a single string and carried unparsed.
	 */
	private String metaData;

	public GetIdpMetaDataCommand(String metaData) {
		this.metaData = metaData;
	}

	public String getMetaData() {
		return metaData;
	}
}
