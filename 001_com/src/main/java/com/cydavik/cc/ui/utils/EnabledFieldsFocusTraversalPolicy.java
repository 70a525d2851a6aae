package com.cydavik.cc.ui.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

/**
 * Focus moves only among enabled components of the given list, in list order, wrapping at both
 * ends; aContainer is ignored.
 */
public class EnabledFieldsFocusTraversalPolicy extends FocusTraversalPolicy {
    
	private List tabComponents;
	
	public EnabledFieldsFocusTraversalPolicy(List tabComponents){
	    this.tabComponents = tabComponents;
	}
	
	private Component getPreviousEnabledComponentBefore(int index){
		// Walks backward with wrap-around and stops on reaching the start index again.
		int curIndex = (index == 0 ? tabComponents.size()-1 : index-1);
		while (curIndex != index){
			if (((Component)tabComponents.get(curIndex)).isEnabled()){
				return (Component)tabComponents.get(curIndex);
			}
			curIndex = (curIndex == 0 ? tabComponents.size()-1 : curIndex-1);
		}
		// When nothing else is enabled, the start component is returned even if it is disabled.
		return (Component)tabComponents.get(index);
	}
	
	private Component getNextEnabledComponentAfter(int index){
		int curIndex = (index == tabComponents.size()-1 ? 0 : index+1);
		while (curIndex != index){
			if (((Component)tabComponents.get(curIndex)).isEnabled()){
				return (Component)tabComponents.get(curIndex);
			}
			curIndex = (curIndex == tabComponents.size()-1 ? 0 : curIndex+1);
		}
		return (Component)tabComponents.get(index);
	}
	
	 /**
     * Returns the Component that should receive the focus after aComponent.
     * aContainer must be a focus cycle root of aComponent or a focus
     * traversal policy provider.
     */
    public Component getComponentAfter(Container aContainer, Component aComponent){
	    if (aComponent == null){
	        return aComponent;	        
	    } else {
	        // A component not in the list gets null.
	        int index = tabComponents.indexOf(aComponent);
	        if (index > -1){
	            return getNextEnabledComponentAfter(index);
	        } else {
	            return null;
	        }
	    }
	}

    /**
     * Returns the Component that should receive the focus before aComponent.
     * aContainer must be a focus cycle root of aComponent or a focus
     * traversal policy provider.
     */
    public Component getComponentBefore(Container aContainer, Component aComponent){
        if (aComponent == null){
            return aComponent;	        
        } else {
            int index = tabComponents.indexOf(aComponent);
	        if (index > -1){
	        	return getPreviousEnabledComponentBefore(index);
	        } else {
	            return null;
	        }
        }
    }

    /**
     * Returns the default Component to focus. This Component will be the
     * first to receive focus when traversing down into a new focus
     * traversal cycle rooted at aContainer. aContainer must be a focus
     * traversal policy provider or a focus cycle root.
     */
    public Component getDefaultComponent(Container aContainer){
       // first enabled field
       return getNextEnabledComponentAfter(tabComponents.size()-1);
    }

    /**
     * Returns the first Component in the traversal cycle. This method is used
     * to determine the next Component to focus when traversal wraps in the
     * forward direction.
     */
    public Component getFirstComponent(Container aContainer){
        // Starting after the last index makes the scan begin at 0 and end on the last element,
        // covering the whole list.
        return getNextEnabledComponentAfter(tabComponents.size()-1);
    }

    /**
     * Returns the last enabled Component in the traversal cycle.
     */
    public Component getLastComponent(Container aContainer){
    	// Starting before index 0 scans from the end down to 1, then falls back to element 0.
    	return getPreviousEnabledComponentBefore(0);    
    }

}
