/*
 * Checked exception for invalid command parameters, carrying only a message.
 */
package com.cydavik.cc.bl.command.exceptions;

public class InvalidCommmandParametersException extends Exception
{
    public InvalidCommmandParametersException(final String string)
    {
        super(string);
    }
}
