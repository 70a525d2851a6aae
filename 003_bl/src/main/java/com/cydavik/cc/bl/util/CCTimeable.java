/*
 * Callback contract: implementers receive a timer identifier and its elapsed time.
 */
package com.cydavik.cc.bl.util;

public interface CCTimeable {
	void onTime(String timerID, long elapsedTime);
}
