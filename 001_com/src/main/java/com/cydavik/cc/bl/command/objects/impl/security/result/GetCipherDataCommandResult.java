package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * This class wraps the cipher data returned by the command.
 *
 */

public class GetCipherDataCommandResult extends AbstractCommandResult {
    /**
     * Changing this UID breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = -8958728413521042974L;
    private String cipherData;

    /**
     * The cipher data string is stored as given, with no check or conversion.
     */
    public GetCipherDataCommandResult(String cipherData) {
        this.cipherData = cipherData;
    }

    public String getCipherData() {
        return cipherData;
    }
}
