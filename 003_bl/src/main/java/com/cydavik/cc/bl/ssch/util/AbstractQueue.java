package com.cydavik.cc.bl.ssch.util;

/*
 * Abstract class to describe queue contract with a great fealibility of internal behavior changes we can change queue
 * internal work without changing external API behavior.
 */
public abstract class AbstractQueue implements Queue
{

    public void push(Object obj)
    {
        // The element is stored before waiters are woken, so a woken thread that rechecks for data
        // finds it.
        this.pushStrategy(obj);
        this.notifyStrategy();
    }

    private final Object popLock = new Object();

    public Object pop()
    {
        // Waiting comes first so a blocking subclass never removes from an empty list; without a
        // wait strategy the pop throws on an empty queue. The removal holds the queue's lock, as a
        // push does, but the wait doesn't, or no push could wake it. Pops wait and remove one at
        // a time, so a second pop cannot remove what the first one waited for.
        synchronized (this.popLock) {
            this.waitStrategy();
            synchronized (this) {
                return this.popStrategy();
            }
        }
    }

    public Object peek()
    {
        this.waitStrategy();
        return this.peekStrategy();
    }

    /**
     * abstract methods can now be more ejjective by extending the internal implemnation
     */
    protected abstract void pushStrategy(Object obj);
    protected abstract Object popStrategy();
    protected abstract Object peekStrategy();
    protected abstract void notifyStrategy();
    protected abstract void waitStrategy();
}
