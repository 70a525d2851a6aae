/*
 * Command that wraps a Throwable so an error can travel as a command; only the constructor sets
 * it, and null is stored unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class ErrorCommand extends AbstractCommand {
    
    private Throwable e;

    /** 
	 * Serializable id.
	 */
	private static final long serialVersionUID = -1804843329706908833L;

    public ErrorCommand(Throwable e) {
        this.e = e;
    }

    public Throwable getThrowable() {
        return e;
    }
    
}
