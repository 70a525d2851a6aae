package com.cydavik.cc.bl.net.server.ssh.command.input;

/**
 * Interface used to check the correctness of the user input data by the ssh server.
 * 
 */
public interface InputValidation {

    /**
     * Validates user input.
     * 
     * @param input User input data.
     * @return true if input is valid and false otherwise.
     */
    public boolean isValid(Object input);
}
