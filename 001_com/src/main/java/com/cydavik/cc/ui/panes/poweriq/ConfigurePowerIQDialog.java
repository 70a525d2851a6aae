/*
 * Base frame for the add and edit Power IQ windows. The constructor builds a fresh shared context,
 * asks the subclass for the main pane, initializes and packs it, then attaches the menu and
 * registers it in the context. Closing the frame destroys the window registered under the runtime
 * subclass, so one handler serves both variants.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class ConfigurePowerIQDialog  extends CCFrame implements CCWindow {
	private static final long serialVersionUID = 0L;

	protected ConfigurePowerIQMenu menu;
	protected ConfigurePowerIQMainPane mainPane;
	
	protected CCContext ctx;
	protected ConfigurePowerIQContext piqContext;
	
	protected PowerIQ powerIQ;
	
	public ConfigurePowerIQDialog(CCContext context, PowerIQ piq) {
	    ctx = context;
	    
	    powerIQ = piq;
	    
	    piqContext = new ConfigurePowerIQContext();
	    piqContext.setOptionComponent(this);
	    
	    // createMainPane runs inside this constructor, before subclass constructor bodies.
	    // Overrides may therefore rely only on ctx, piqContext and powerIQ, which are assigned
	    // above.
	    mainPane = createMainPane();
	    mainPane.initComponents();
	    setContentPane(mainPane);
	    pack();
	    
	    menu = new ConfigurePowerIQMenu(context, piqContext);
	    setJMenuBar(menu);
	    piqContext.setMenu(menu);	    

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ctx.getWindowsManager().destroyWindow(ConfigurePowerIQDialog.this.getClass());
			}
		});
	    
	}


    public void updateMenu() {
        menu.update();
    }
    
	protected abstract ConfigurePowerIQMainPane createMainPane();
}
