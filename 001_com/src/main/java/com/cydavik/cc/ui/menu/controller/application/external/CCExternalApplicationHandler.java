/*
 * Keeps the applets that run in their own top-level AWT frames and arranges those frames on
 * screen. addApplication takes the frame from the applet by reflection and hooks a
 * CCExternalApplicationListener onto it; through that listener, window activation feeds back into
 * the ApplicationsController as the current application. showCurrentApplication and fullScreen act
 * on the application last given to setCurrentApplication, while the tiling methods lay out every
 * registered frame. removeApplication sends disconnect events for some direct connections, unhooks
 * the listener and forgets the application.
 */
package com.cydavik.cc.ui.menu.controller.application.external;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.TelnetInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.application.CCApplication;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationHandler;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CCExternalApplicationHandler implements CCApplicationHandler
{
    private CCContext ctx;
    private CCExternalApplication currentApplication;
    /**
     * Registered applications in the order they were added; the tiling methods place frames in
     * this order.
     */
    private List applications;

    public CCExternalApplicationHandler(CCContext ctx)
    {
        this.ctx = ctx;
        this.applications = new ArrayList();
    }

    /**
     * The application must be a CCExternalApplication, and its applet must have a public
     * no-argument getFrameComponent method that returns a Frame.
     */
    public void addApplication(CCApplication application, boolean createNewFrame) throws Exception
    {
        CCExternalApplication externalApplication = (CCExternalApplication) application;
        if (createNewFrame)
        {
            Method uiComponentMethod = externalApplication.getApplet().getClass()
                    .getMethod("getFrameComponent");
            Frame uiComponent = (Frame) uiComponentMethod.invoke(externalApplication.getApplet());

            uiComponent.setTitle(externalApplication.getApplicationTitle());
            uiComponent.setVisible(true);
            // The new frame is shown first and then moved to the top-left corner of the screen.
            uiComponent.setLocation(0, 0);

            externalApplication.setFrame(uiComponent);

            CCExternalApplicationListener frameListener = new CCExternalApplicationListener(ctx,
                    externalApplication);
            externalApplication.setFrameListener(frameListener);

            // The same listener object is registered for focus, window and window-state events,
            // and removeApplication later removes it from all three.
            uiComponent.addWindowFocusListener(frameListener);

            // if a window listener is already available, we will need to re-add it
            // later on so it will be invoked after the external application window
            // listener.
            WindowListener[] wls = uiComponent.getWindowListeners();
            for (int i = 0; i < wls.length; i++)
            {
                uiComponent.removeWindowListener(wls[i]);
            }

            uiComponent.addWindowListener(frameListener);

            // re-add window listeners
            for (int i = 0; i < wls.length; i++)
            {
                uiComponent.addWindowListener(wls[i]);
            }

            uiComponent.addWindowStateListener(frameListener);
        }
        // The application is listed even when no new frame was made; in that case its frame stays
        // unset.
        applications.add(externalApplication);
    }

    /**
     * The application is expected to have been set up by addApplication, since its frame and frame
     * listener are used here.
     */
    public void removeApplication(CCApplication application)
    {
        CCExternalApplication externalApplication = (CCExternalApplication) application;
      
        // send a disconnect event for direct in-band and serial connections
        if (externalApplication.isDirectConnection() &&
				externalApplication.getInterfacePk() instanceof InBandInterfacePK 
				&& !(externalApplication.getInterfacePk() instanceof TelnetInterfacePK) 
				&& !(externalApplication.getInterfacePk() instanceof VIWebInterfacePK) 
				&& !(externalApplication.getInterfacePk() instanceof SSHInterfacePK)) {  
			
				ctx
					.getAccess()
					.getApplicationAccess()
					.sendConnectionEvents(application.getConnectionID(), 1);
			}

		if (externalApplication.isDirectConnection()
				&& externalApplication.getInterfacePk() instanceof SerialInterfacePK) {

			ctx
					.getAccess()
					.getApplicationAccess()
					.sendConnectionEvents(application.getConnectionID(), 1);
		}
        
        externalApplication.getConnectionID();
        
        // Clearing the stub and removing all three listener kinds detach the applet and frame from
        // this handler.
        externalApplication.getApplet().setStub(null);
        externalApplication.getFrame().removeWindowFocusListener(externalApplication.getFrameListener());
        externalApplication.getFrame().removeWindowListener(externalApplication.getFrameListener());
        externalApplication.getFrame().removeWindowStateListener(externalApplication.getFrameListener());
        
        applications.remove(externalApplication);
        externalApplication.setFrameListener(null);
        externalApplication = null;
        
        // The current application is cleared whichever application was removed, so
        // showCurrentApplication does nothing until setCurrentApplication is called again.
        this.currentApplication = null;
    }

    public void setCurrentApplication(CCApplication application)
    {
        this.currentApplication = (CCExternalApplication) application;
    }

    public void showCurrentApplication()
    {
        if (this.currentApplication == null)
        {
            return;
        }

        if (this.currentApplication.getFrame() != null)
        {
            this.currentApplication.getFrame().toFront();
            // An iconified frame is restored to normal, which also clears any maximized state.
            if ((this.currentApplication.getFrame().getExtendedState() & Frame.ICONIFIED) == Frame.ICONIFIED)
            {
                this.currentApplication.getFrame().setExtendedState(Frame.NORMAL);
            }
        }
    }

    public void fullScreen()
    {
        // Check whether the operating system supports full screen
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Platforms that can't maximize a frame in both directions make this a no-op.
        if (!toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH))
            return;
        
        if (this.currentApplication != null)
        {
            Frame curFrame = this.currentApplication.getFrame();
            int curState = curFrame.getExtendedState();
            boolean isMaximum = ((curState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);

            // Each call toggles the frame's state. The controller gets the state from before the
            // toggle, e.g. a maximized frame becomes normal and is then reported as
            // full-screenable again.
            if (isMaximum)
            {
                curFrame.setExtendedState(Frame.NORMAL);
            }
            else
            {
                curFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
            }

            ((ApplicationsController) this.ctx.getApplicationsController())
                    .setFullScreenable(isMaximum);
            curFrame.toFront();
        }
    }

    public void tileHorizontal()
    {
        Dimension dim = getScreenSize();

        int appsCount = this.applications.size();
        // The screen height is split evenly, e.g. 1080 pixels for 3 frames gives 360 each at y =
        // 0, 360 and 720; a remainder from integer division is left unused at the bottom.
        int oneSize = dim.height / appsCount;
        int width = dim.width;
        for (int i = 0; i < appsCount; i++)
        {
            Frame frame = ((CCExternalApplication) applications.get(i)).getFrame();
            frame.setBounds(0, oneSize * i, width, oneSize);
        }
    }

    public void tileVertical()
    {
        Dimension dim = getScreenSize();

        int appsCount = this.applications.size();
        // The same split runs across the width, e.g. 1920 / 4 = 480, placing frames at x = 0, 480,
        // 960 and 1440.
        int oneSize = dim.width / appsCount;
        int height = dim.height;
        for (int i = 0; i < appsCount; i++)
        {
            Frame frame = ((CCExternalApplication) applications.get(i)).getFrame();
            frame.setBounds(oneSize * i, 0, oneSize, height);
        }
    }

    private Dimension getScreenSize()
    {
        Dimension dim = new Dimension();

        GraphicsEnvironment curEnviroment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice curDevice = curEnviroment.getDefaultScreenDevice();
        DisplayMode curMode = curDevice.getDisplayMode();

        dim.width = curMode.getWidth();
        dim.height = curMode.getHeight();

        // If the display mode reports a zero size, a fixed 800 x 600 screen is assumed.
        if (dim.width == 0 || dim.height == 0)
        {
            dim.width = 800;
            dim.height = 600;
        }

        return dim;
    }
}
