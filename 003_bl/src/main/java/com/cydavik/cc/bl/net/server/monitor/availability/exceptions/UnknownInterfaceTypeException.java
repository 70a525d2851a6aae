/*
 * Unchecked exception carrying an Interface object that catchers read back with getInterface. The
 * constructor passes no message of its own.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.exceptions;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

public class UnknownInterfaceTypeException extends BaseUncheckedException {

	private static final long serialVersionUID = 2043140815747009126L;
	private Interface intface;

	public UnknownInterfaceTypeException(Interface intface){
		this.intface = intface;
	}

	public Interface getInterface(){
		return intface;
	}
}
