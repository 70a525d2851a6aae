package com.cydavik.cc.bl.node.handlers;

/**
 * Generates a unique value for the power operation
 */
public class PowerOperationIDGenerator {

    private static int powerOperationId = 0;
    /**
     * Synchronized so concurrent callers get distinct IDs; the first call returns 1.
     */
    public static synchronized Integer getNextId() {

        ++powerOperationId;
        return Integer.valueOf(powerOperationId);
    }

}
