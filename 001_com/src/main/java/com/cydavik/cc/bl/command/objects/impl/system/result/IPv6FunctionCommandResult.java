/*
 * Carries the text output of a shell function command back to the caller; the string is set once
 * and exposed read-only through getOutput.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class IPv6FunctionCommandResult extends AbstractCommandResult {
    
    private static final long serialVersionUID = 3256726192239672953L;

    private String output;
    
    public IPv6FunctionCommandResult(String output)
    {
        this.output = output;
    }
    
    public String getOutput()
    {
        return output;
    }
}
