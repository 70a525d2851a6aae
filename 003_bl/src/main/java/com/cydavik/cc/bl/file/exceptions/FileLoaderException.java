/*
 * Exception for file loading failures, with message, cause and message-plus-cause constructors
 * that pass straight to FileException.
 */
package com.cydavik.cc.bl.file.exceptions;

public class FileLoaderException extends FileException
{
	private static final long serialVersionUID = 3256723970299737910L;

	public FileLoaderException(String message)
    {
        super(message);
    }
    
    public FileLoaderException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public FileLoaderException(Throwable cause)
    {
        super(cause);
    }

}
