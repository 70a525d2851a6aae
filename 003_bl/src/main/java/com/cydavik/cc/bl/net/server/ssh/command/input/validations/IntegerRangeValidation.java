package com.cydavik.cc.bl.net.server.ssh.command.input.validations;

import com.cydavik.cc.bl.net.server.ssh.command.input.InputValidation;

/**
 * Util class for input. Validates the input for Integer value, and compares it agains a range.
 * 
 */
public class IntegerRangeValidation implements InputValidation {
    /**
     * Low number of the range. Default 0.
     */
    private int low = 0;

    /**
     * High number of the range. Default Integer.MAX_VALUE.
     */
    private int high = Integer.MAX_VALUE;

    /**
     * Initializes the range values.
     * 
     * @param low integer, low number of the range.
     * @param high integer, high number of the range.
     */
    public IntegerRangeValidation(int low, int high) {
        // Equal bounds are allowed and accept exactly one value; both bounds are inclusive.
        if (low > high) {
            throw new IllegalArgumentException("low must be less than high");
        }
        
        this.low = low;
        this.high = high;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.net.server.ssh.command.input.InputValidation#isValid(java.lang.Object)
     */
    public boolean isValid(Object input) {
        if (input == null) {
            return false;
        }
        
        // Only Integer instances pass; a numeric String or Long is rejected.
        if (!(input instanceof Integer)) {
            return false;
        }
        
        int value = ((Integer) input).intValue();
        
        return value >= low && value <= high;
    }

}
