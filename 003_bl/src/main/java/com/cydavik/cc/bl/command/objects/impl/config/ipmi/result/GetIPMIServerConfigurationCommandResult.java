/*
 * Command result that carries a single Boolean support flag; the constructor sets it, setSupport
 * can change it later, and as a Boolean it may be null.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ipmi.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetIPMIServerConfigurationCommandResult extends AbstractCommandResult {
	
	private static final long serialVersionUID = -6076385329819167534L;
	private Boolean support;
	
	public GetIPMIServerConfigurationCommandResult(Boolean support) {
		this.support = support;
	}

	public Boolean getSupport() {
		return support;
	}

	public void setSupport(Boolean support) {
		this.support = support;
	}
	
}
