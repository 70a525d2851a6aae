/*
 * Caches category custom views in two maps, one for node views and one for device views, each
 * keyed by a display name. A view flagged default or system-wide gets a space and a localized
 * suffix appended to its name, so it does not collide with a plain view of the same name. init
 * loads both maps from the custom view access, put adds single views, and any CustomViewEvent
 * empties and reloads both. The lookups read the maps by name, by type or by primary key.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.customview.CustomViewEvent;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CustomViewsCache implements EventerListener{
    /**
     * NODE_VIEW and DEVICE_VIEW select the map in getViewByName and getNames; any other value
     * yields null.
     */
    public static int NODE_VIEW = 1;
    public static int DEVICE_VIEW = 2;
    private Map nodeViews;
    private Map deviceViews;
    private CCContext ctx;
    
    public  CustomViewsCache (CCContext ctx) {
        this.ctx = ctx;
        nodeViews = new HashMap();
        deviceViews = new HashMap();
    }
    
    public void put(String categoryName, CategoryCustomView view) {
        // Null flags count as false, so a view whose node flag is null goes to the device map.
        // Default is tested before system-wide, so a view with both flags gets only the default
        // suffix. A key that is already present is replaced.
        if ( view.getIsNodeView() != null && view.getIsNodeView()) {
            if ( view.getIsDefault() != null && view.getIsDefault()) {
                nodeViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_default"), view);
            }else if ( view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
                nodeViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_system_wide"), view);
            }else {
                nodeViews.put(categoryName, view);
            }
        }else{
            if ( view.getIsDefault() != null && view.getIsDefault()) {
                deviceViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_default"), view);
            }else if ( view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
                deviceViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_system_wide"), view);
            }else {
                deviceViews.put(categoryName, view);
            }
        }
    }
    
    public void clear() {
        nodeViews.clear();
        deviceViews.clear();
    }
    
    /**
     * Returns null both for an unknown type and for a name that is not in the map.
     */
    public CategoryCustomView getViewByName(String name, int type) {
        if (type == NODE_VIEW) { return (CategoryCustomView)nodeViews.get(name); }
        else if(type == DEVICE_VIEW) return (CategoryCustomView)deviceViews.get(name);
        return null;
    }
    
    /**
     * Searches node views first, then device views, comparing each view's primary key with equals.
     * Returns the first match, or null if none matches.
     */
    public CategoryCustomView getViewByPK(CategoryCustomViewPK viewPK) {
        Set names = null;
        names = getNames(CustomViewsCache.NODE_VIEW);
        if (names != null) {
            for (Iterator iter = names.iterator(); iter.hasNext();) {
                String viewName = (String) iter.next();
                CategoryCustomView customView = this.getViewByName(viewName, CustomViewsCache.NODE_VIEW);
                Object tmpViewPK = customView.getPrimaryKey();
                if (tmpViewPK.equals(viewPK)){
                    return customView;
                }
            }
        }
        names = getNames(CustomViewsCache.DEVICE_VIEW);
        if (names != null) {
            for (Iterator iter = names.iterator(); iter.hasNext();) {
                String viewName = (String) iter.next();
                CategoryCustomView customView = this.getViewByName(viewName, CustomViewsCache.DEVICE_VIEW);
                Object tmpViewPK = customView.getPrimaryKey();
                if (tmpViewPK.equals(viewPK)){
                    return customView;
                }
            }
        }
        return null; 
    }
    
    /**
     * Returns the HashMap's live key set, which changes whenever the cache changes.
     */
    public Set getNames(int type) {
        if (type == NODE_VIEW) return nodeViews.keySet();
        else if(type == DEVICE_VIEW) return deviceViews.keySet();
        return null;
    }
    
    /**
     * Adds to the maps without clearing them first; eventReceived clears before calling it.
     * getAllCustomViews(true) fills the device views and false fills the node views.
     */
    public void init() {
        //get custom devices views
        Collection collDeviceCustomViews = ctx.getAccess().getCustomViewAccess().getAllCustomViews(true);
        for (Iterator iter = collDeviceCustomViews.iterator(); iter.hasNext();) {
            CategoryCustomView view = (CategoryCustomView)iter.next();
            String categoryName = view.getViewName();
            if ( view.getIsDefault() != null && view.getIsDefault()) {
                deviceViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_default"), view);
            }else if ( view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
                deviceViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_system_wide"), view);
            }else {
                this.deviceViews.put(categoryName, view);
            }
        }
        
        //get custom nodes views
        Collection collNodesCustomViews = ctx.getAccess().getCustomViewAccess().getAllCustomViews(false);
        for (Iterator iter = collNodesCustomViews.iterator(); iter.hasNext();) {
            CategoryCustomView view = (CategoryCustomView)iter.next();
            String categoryName = view.getViewName();
            if ( view.getIsDefault() != null && view.getIsDefault()) {
                nodeViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_default"), view);
            }else if ( view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
                nodeViews.put(categoryName + " " + ctx.getResourceBundle().getString("cmd_view_system_wide"), view);
            }else {
                this.nodeViews.put(categoryName, view);
            }
        }
    }
    
    /**
     * Synchronized so that two events cannot interleave one clear-and-reload with another.
     */
    public synchronized void eventReceived(CCEvent event) {
        if ( event instanceof CustomViewEvent) {
            this.clear();
            this.init();
        }
    }
}
