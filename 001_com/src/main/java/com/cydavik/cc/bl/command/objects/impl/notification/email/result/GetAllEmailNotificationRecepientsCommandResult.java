/*
 * Result with the recipients in a raw Collection; its elements are not type-checked, and the
 * getter returns the exact collection passed in, so changes made through it are shared.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.email.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllEmailNotificationRecepientsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4137193328318126779L;

	private Collection recepients;

	public GetAllEmailNotificationRecepientsCommandResult(Collection recepients) {
		this.recepients = recepients;
	}

	public Collection getRecepients() {
		return recepients;
	}
}
