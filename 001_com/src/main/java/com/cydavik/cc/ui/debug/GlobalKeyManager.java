/*
 * Lazily creates one shared instance, and on that first request registers it with the default
 * toolkit so it receives every key event the application dispatches. It exposes an input map and
 * an action map that callers fill with keystroke bindings.
 */
package com.cydavik.cc.ui.debug;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;

public class GlobalKeyManager implements AWTEventListener {

    private static GlobalKeyManager instance;
    private InputMap keyStrokes = new InputMap();
    private ActionMap actions = new ActionMap();


    private GlobalKeyManager() {

    }

    public static GlobalKeyManager getInstance() {
        // The listener is added only when the instance is first created, so later calls return the
        // same object without registering it again.
        if (instance == null) {
            instance = new GlobalKeyManager();
            Toolkit.getDefaultToolkit().addAWTEventListener(instance, AWTEvent.KEY_EVENT_MASK);
        }
        return instance;
    }


    public InputMap getInputMap() {
        return keyStrokes;
    }


    public ActionMap getActionMap() {
        return actions;
    }

    public void eventDispatched(AWTEvent event) {

    }
}
