package com.cydavik.cc.ui.utils.foxtrot;

/**
 *  A task whose <code>run()</code> throws no checked exceptions.
 *
 */
public abstract class Job extends Task {

    /**
     * The code for this task to run.
     */
    public abstract Object run();
}
