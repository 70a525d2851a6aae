/*
 * Checked exception for a failed sign-on that keeps its message as signOnFault, readable through
 * getSignOnFault.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

public class SignOnFailedException extends Exception {
    public SignOnFailedException(final String ex) {
            super(ex);
            this.signOnFault = ex;
    }
    private String signOnFault;

    public String getSignOnFault() {
            return signOnFault;
    }
}
