package com.cydavik.cc.bl.file.config.exceptions;

import com.cydavik.cc.bl.file.exceptions.FileException;

/**
 * Raised for any failure while loading the configuration file, from missing resources to
 * unmarshalling errors.
 */
public class ConfigFileLoaderException extends FileException
{
	private static final long serialVersionUID = 4049637871541564726L;

	/**
     * Simple constructor to set context message.
     */
    public ConfigFileLoaderException(String s)
    {
        super(s);
    }

    /**
     * Basic constructor which exposes underlying throwable.
     * 
     * @param t Underlying exception
     */
    public ConfigFileLoaderException(Throwable t)
    {
        super(t);
    }

    /**
     * Constructor which provides a context message as well as wrapping
     * the underlying throwable event.
     * 
     * @param s Context Message
     * @param t Underlying throwable
     */
    public ConfigFileLoaderException(String s, Throwable t)
    {
        // Keeps the original exception as the cause so the underlying failure stays reachable.
        super(s, t);
    }

}
