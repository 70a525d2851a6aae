/*
 * Keeps at most one open window per window class and creates, reuses, shows, hides and disposes
 * those windows. The showWindow variants look in the map first. They build a new window by
 * reflection when none is cached or when new constructor arguments are given, size it, center it
 * over the focused window and register it. Then they bring it to the front. Every registration or
 * removal calls update, which tells each registered CCWindow to rebuild its menu and then
 * refreshes the context's applications controller. The context passed in supplies sizes and
 * logging, and it is the only argument for parameterless construction.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.ui.panes.wizard.CCDialogWizard;

import java.awt.Dimension;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JFrame;

public class CCWindowsManager {

    /**
     * Supplies the default secondary window size, the log and the applications controller, and is
     * handed to each no-argument window constructor.
     */
    private CCContext ctx;

    /**
     * The exact class object is the key, so a subclass gets its own entry separate from its parent
     * class.
     */
    private Map mapActiveWindows; // key: class of the window

    public CCWindowsManager(CCContext ctx) {
        this.ctx = ctx;
        mapActiveWindows = new HashMap();
    }

   
    public Window showWindow(Class clazz, Object[] params) {
        Window window = getWindow(clazz);

        // A cached window is reused only when params is null. Any non-null params, even an empty
        // array, dispose the old window and rebuild it with those arguments. Example: two calls
        // with null show the same window, while a call with new Object[]{x} replaces it.
        if (window == null || params != null) {
            if (window != null) {
                destroyWindow(clazz);
            }

            window = construct(clazz, params);

            // isAssignableFrom is true for CCDialogWizard and its supertypes; in that case the
            // wizard keeps its own size instead of the configured secondary size.
            if (!clazz.isAssignableFrom(CCDialogWizard.class)) {
                Dimension dimension = ctx.getSecondaryWindowSize();
                window.setSize(dimension.width, dimension.height);
            }

            mapActiveWindows.put(clazz, window);

            // Centers over whichever window currently has focus; with no active window,
            // setLocationRelativeTo(null) centers it on screen.
            window.setLocationRelativeTo(FocusManager.getCurrentManager()
                    .getActiveWindow());
            // Runs after the put so the new window is included when menus are refreshed.
            update();
        }

        // Wizards are opened through their own show method; other windows just become visible.
        if (clazz.isAssignableFrom(CCDialogWizard.class)) {
            ((CCDialogWizard) window).show();
        } else {
            window.setVisible(true);
        }

        // Restores a minimized frame before raising it.
        if (window instanceof JFrame) {
            ((JFrame) window).setExtendedState(JFrame.NORMAL);
        }
        
        window.toFront();
        window.requestFocus();

        return window;
    }

    /**
     * Same as the two-argument form, except the given size replaces the configured secondary size;
     * size must be non-null whenever a window is built.
     */
    public Window showWindow(Class clazz, Object[] params, Dimension size) {
        Window window = getWindow(clazz);

        if (window == null || params != null) {
            if (window != null) {
                destroyWindow(clazz);
            }

            window = construct(clazz, params);

            if (!clazz.isAssignableFrom(CCDialogWizard.class)) {
                window.setSize(size.width, size.height);
            }

            mapActiveWindows.put(clazz, window);

            window.setLocationRelativeTo(FocusManager.getCurrentManager()
                    .getActiveWindow());
            update();
        }

        if (clazz.isAssignableFrom(CCDialogWizard.class)) {
            ((CCDialogWizard) window).show();
        } else {
            window.setVisible(true);
        }

        if (window instanceof JFrame) {
            ((JFrame) window).setExtendedState(JFrame.NORMAL);
        }
        
        window.toFront();
        window.requestFocus();

        return window;
    }

    public Window showWindow(Class clazz) {
        Window window = getWindow(clazz);

        // Builds only when nothing is cached, and an existing window is shown as it is. The class
        // needs exactly one public constructor taking the context.
        if (window == null) {

            window = construct(clazz);

            Dimension dimension = ctx.getSecondaryWindowSize();
            window.setSize(dimension.width, dimension.height);

            mapActiveWindows.put(clazz, window);

            window.setLocationRelativeTo(FocusManager.getCurrentManager()
                    .getActiveWindow());
            update();
        }

        window.setVisible(true);
        if (window instanceof JFrame) {
            ((JFrame) window).setExtendedState(JFrame.NORMAL);
        }
        window.toFront();
        window.requestFocus();

        return window;
    }

    public void hideWindow(Class clazz) {
        Window window = getWindow(clazz);
        // Expects a registered class. The window stays in the map, so the next showWindow reuses
        // it.
        window.setVisible(false);
    }

    /**
     * Closes window and delete it from list
     */
    public void destroyWindow(Class clazz) {
        Window window = getWindow(clazz);
        // Unregisters before disposing so that update refreshes the remaining windows' menus
        // without this one.
        removeWindow(clazz);
        window.dispose();
    }

    public Window getWindow(Class clazz) {
        return (Window) mapActiveWindows.get(clazz);
    }

    public Collection getWindows() {
        // Returns a new list rather than a view of the map, so callers may destroy windows while
        // iterating it.
        Collection collWindows = new ArrayList();
        Collection keys = mapActiveWindows.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Class clazz = (Class) iter.next();
            Object window = mapActiveWindows.get(clazz);
            collWindows.add(window);
        }

        return collWindows;
    }

    private void removeWindow(Class clazz) {
        mapActiveWindows.remove(clazz);
        update();
    }

    private void update() {
        Collection collWindows = getWindows();

        for (Iterator iter = collWindows.iterator(); iter.hasNext();) {
            Object window = iter.next();
            // Windows that are not CCWindow are skipped; the applications controller is refreshed
            // once, after all menus.
            if (window instanceof CCWindow) {
                CCWindow ccWindow = (CCWindow) window;
                ccWindow.updateMenu();
            }
        }
        ctx.getApplicationsController().update();
    }

    private Window construct(Class clazz) {
        try {
            Constructor[] cons = clazz.getConstructors();
            // Requires exactly one public constructor, which is called with the context as its
            // only argument. Any reflection failure is logged at debug level and null is returned.
            if (cons.length != 1) {
                throw new Exception("Wrong number of constructors");
            }

            return (Window) cons[0].newInstance(new Object[] { ctx });
        } catch (Exception exc) {
            ctx.getLog().debug(exc);
        }

        return null;
    }

    private Window construct(Class clazz, Object[] params) {
        try {
            Constructor[] cons = clazz.getConstructors();
            // Uses the first constructor that getConstructors reports and passes params as its
            // arguments; failures are logged and yield null.
            return (Window) cons[0].newInstance(params);

        } catch (Exception exc) {
            ctx.getLog().debug(exc);
        }

        return null;
    }

    /**
     * Close only external windows
     */
    public void closeExternalWindows() {
        // Keys are copied first because destroyWindow removes entries from the map, which would
        // break iteration over the live key set. Every registered window is destroyed, and each
        // removal triggers an update.
        Collection windowsForRemove = new ArrayList();
        Collection collWindowHandlers = mapActiveWindows.keySet();

        for (Iterator iter = collWindowHandlers.iterator(); iter.hasNext();) {
            Class windowClass = (Class) iter.next();
            windowsForRemove.add(windowClass);
        }

        for (Iterator it = windowsForRemove.iterator(); it.hasNext();) {
            Class windowClass = (Class) it.next();
            destroyWindow(windowClass);
        }
    }

}
