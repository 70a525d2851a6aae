package com.cydavik.cc.ui.menu.strategy;

/**
 * Callers ask each strategy whether a menu item is enabled and whether it is shown; setParameter
 * passes in named options.
 */
public interface MenuStrategy {

	/**
	 * Returns whether the menu should be enabled.
	 * @return boolean 
	 */
	public abstract boolean shouldEnable();
	
	
	/**
	 * Returns whether the menu should be shown.
	 * To hide a selected menu use the {@link InvisibleStrategy} class.
	 * @return boolean value
	 */
	public abstract boolean shouldShow();

    /**
     * Set parameters for this strategy
     * @param name
     * @param value
     */
    public void setParameter(String name, String value);
}
