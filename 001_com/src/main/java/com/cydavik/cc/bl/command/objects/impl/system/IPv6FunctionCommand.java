/*
 * Describes a shell command built from a command string given at construction plus optional
 * settings filled in through setters. getShellParams puts only the command and args into the
 * parameter map, under the keys "command" and "args". The interface, enable flag, destination,
 * count and size stay on the object and are read through their own getters. Count starts at 3 and
 * size at 100 unless set.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import java.util.HashMap;
import java.util.Map;

public class IPv6FunctionCommand extends ShellCommand {
    
    public static final long serialVersionUID = 389601982534156L;
    
    protected String command;
    protected String args;
    protected String iface;
    protected boolean enable;
    protected String dest;
    protected int count = 3;
    protected int size = 100;
    
    public IPv6FunctionCommand(String command)
    {
        this.command = command;
    }

    @Override
    public Map getShellParams()
    {
        // A new raw map is built on each call, so a setArgs made after one call shows in the next;
        // "args" maps to null if setArgs was never called.
        Map result = new HashMap();
        result.put("command", getCommand());
        result.put("args", getArgs());
        System.out.println("ctDEBUG: getShellParams cmd - " + getCommand());
        return result;
    }
    
    public void setArgs(String args)
    {
        this.args = args;
    }

    public void setInterface(String iface)
    {
        this.iface = iface;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
    
    public void setSize(int size)
    {
        this.size = size;
    }
    
    public void setDest(String dest)
    {
        this.dest = dest;
    }

    public String getCommand()
    {
        return command;
    }
    
    public String getArgs()
    {
        return args;
    }

    public String getInterface()
    {
        return iface;
    }

    public boolean getEnable()
    {
        return enable;
    }

    public int getCount()
    {
        return count;
    }
    
    public int getSize()
    {
        return size;
    }

    public String getDest()
    {
        return dest;
    }

}
