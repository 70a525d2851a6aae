/*
 * Defines the appliance-level exception type that the category and firmware exceptions in this
 * module extend; each constructor hands its message and throwable unchanged to
 * ApplicationException.
 */
package com.cydavik.cc.bl.appliance.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * <code>ApplianceException</code> represents exceptional situation from appliance management.
 */
public class ApplianceException extends ApplicationException {
    public ApplianceException(String message){
        super(message);
    }

    public ApplianceException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ApplianceException(Throwable throwable) {
        super(throwable);
    }

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4753010434481203181L;

}
