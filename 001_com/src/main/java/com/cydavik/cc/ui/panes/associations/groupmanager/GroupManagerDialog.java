package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window hosting a group manager: the constructor builds a new shared context, registers itself
 * and the menu there, then creates and lays out the main pane supplied by the subclass. Closing is
 * intercepted so pending changes are handled first.
 */
public abstract class GroupManagerDialog extends CCFrame implements CCWindow {

    private static final long serialVersionUID = -5161643830972998613L;
    protected GroupManagerMainPane groupPane;
    protected CCContext ctx;
    private GroupManagerMenu menu;


    public GroupManagerDialog(CCContext ctx) {
        this.ctx = ctx;
        GroupManagerContext groupContext = new GroupManagerContext(ctx);
        groupContext.setOptionComponent(this);
        // Both factory methods run from this constructor, before any subclass constructor body, so
        // subclass fields assigned there are still unset when they are called.
        menu = createMenu(ctx, groupContext);
        groupContext.setMenu(menu);
        groupPane = createMainPane(ctx, groupContext);
        groupPane.initComponents();
        // The window stays open unless the listener below lets it close; if the main pane reports
        // pending changes and updateGUIStateChanges returns false, nothing happens.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                boolean success = true;
                if (groupPane != null && groupPane.isSaveRequired()) {
                    success = groupPane.updateGUIStateChanges();
                }
                if (success) {
                    ctx.getWindowsManager().destroyWindow(GroupManagerDialog.this.getClass());
                    GroupManagerDialog.this.dispose();
                }
            }
        });
        setJMenuBar(menu);
        setContentPane(groupPane);
        pack();
    }

    public void updateMenu() {
        menu.update();
    }

    protected abstract GroupManagerMainPane createMainPane(CCContext ctx, GroupManagerContext groupContext);

    protected abstract GroupManagerMenu createMenu(CCContext ctx, GroupManagerContext groupContext);

}
