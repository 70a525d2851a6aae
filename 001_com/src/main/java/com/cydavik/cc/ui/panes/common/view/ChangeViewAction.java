/*
 * Switches the main pane's nodes view or devices view to a saved custom view chosen from a menu
 * item or button. The clicked component carries the view's primary key as a client property, and
 * the key is resolved through the context's CustomViewsCache. The view's node flag selects the
 * nodes pane or the devices pane, and custom-view mode is switched on only when the view is not
 * the system default.
 */
package com.cydavik.cc.ui.panes.common.view;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.CustomViewsCache;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class ChangeViewAction extends AbstractAction {
    
    /**
     * Client property key under which the component that fires this action must store its
     * CategoryCustomViewPK.
     */
    public static final String CLIENT_PROPERTY_VIEW_PK = "VIEW_PK";
    private CCContext ctx;
    private CustomViewsCache customViewsCache;

    public ChangeViewAction(CCContext ctx) {
        this.ctx = ctx;
        // The cache is captured once here, so the context must already hold it when the action is
        // built.
        this.customViewsCache = ctx.getCustomViewsCache();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JComponent, or this cast throws ClassCastException.
        JComponent srcComponent = (JComponent) e.getSource();
        CategoryCustomViewPK viewPK = (CategoryCustomViewPK) srcComponent.getClientProperty(CLIENT_PROPERTY_VIEW_PK);
        CategoryCustomView view = customViewsCache.getViewByPK(viewPK);
        // A null node flag counts as false, so such views go to the devices pane.
        if(view.getIsNodeView() != null && view.getIsNodeView())
            if(view.getIsSystemDefaultView() != null && view.getIsSystemDefaultView()){
                // The default view is still stored on the pane, but custom-view mode is turned
                // off.
                ctx.getMainPane().getNodesPane().setCustomView(view);
                ctx.getMainPane().getNodesPane().setUseCustomView(false);
            }else{
                ctx.getMainPane().getNodesPane().setCustomView(view);
                ctx.getMainPane().getNodesPane().setUseCustomView(true);
            }
        else 
            if(view.getIsSystemDefaultView() != null && view.getIsSystemDefaultView()){
                ctx.getMainPane().getDevicesPane().setCustomView(view);
                ctx.getMainPane().getDevicesPane().setUseCustomView(false);
            }else{
                ctx.getMainPane().getDevicesPane().setCustomView(view);
                ctx.getMainPane().getDevicesPane().setUseCustomView(true);
            }
    }
}
