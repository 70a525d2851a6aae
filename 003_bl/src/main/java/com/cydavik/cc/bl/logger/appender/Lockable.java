/*
 * Lets callers toggle a locked state; JDBCAppender clears its buffered events unwritten while
 * locked.
 */
package com.cydavik.cc.bl.logger.appender;

public interface Lockable {
    /**
     * In JDBCAppender, true makes each flush drop buffered events, and false lets later flushes
     * write them again.
     */
    public void setLocked(boolean bVal);
}
