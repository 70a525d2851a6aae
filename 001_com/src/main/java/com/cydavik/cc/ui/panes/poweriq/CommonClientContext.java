/*
 * Contract for client contexts that can print their content on request.
 */
package com.cydavik.cc.ui.panes.poweriq;

public interface CommonClientContext {
	public abstract void print();
}
