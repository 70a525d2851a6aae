/*
 * Abstract frame for web services client windows. The constructor creates a fresh context and
 * registers itself as that context's option component. It then builds the subclass's pane through
 * createMainPane, sets it as the content pane and packs the frame before adding the menu bar. ctx,
 * client and wsContext are all assigned before createMainPane runs, so subclasses can use them
 * there. Closing the window destroys it through the windows manager by its runtime class.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.utils.component.CCFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class ConfigureWebServicesClientDialog extends CCFrame implements CCWindow {

	private static final long serialVersionUID = 0L;

	protected ConfigureWebServicesClientMenu menu;

	protected ConfigureWebServicesClientMainPane mainPane;
	protected CCContext ctx;
	protected ConfigureWebServicesClientContext wsContext;
	protected ThirdPartyWSClientConfiguration client;

	public ConfigureWebServicesClientDialog(CCContext ctx, ThirdPartyWSClientConfiguration client) {
		this.ctx = ctx;
		this.client = client;
		wsContext = new ConfigureWebServicesClientContext();
		// Registered before the pane is built, so the pane can reach this dialog through
		// wsContext.
		wsContext.setOptionComponent(this);

		mainPane = createMainPane();
		mainPane.initComponents();
		setContentPane(mainPane);
		pack();

		// The context receives the menu only after the menu is built, so menu construction cannot
		// read itself back from the context.
		menu = new ConfigureWebServicesClientMenu(ctx, wsContext);
		setJMenuBar(menu);

		wsContext.setMenu(menu);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// getClass returns the concrete subclass, which matches how
				// AddWebServicesClientMainPane destroys AddWebServiceClientDialog by class.
				ctx.getWindowsManager().destroyWindow(ConfigureWebServicesClientDialog.this.getClass());
			}
		});

	}

	public void updateMenu() {
		// The shown menu's update does nothing.
		menu.update();
	}

	/**
	 * Creates a main panel
	 *
	 * @return a main panel
	 */
	protected abstract ConfigureWebServicesClientMainPane createMainPane();
}
