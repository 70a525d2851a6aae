package com.cydavik.cc.ui.menu.controller.application.external;

import com.cydavik.cc.ui.menu.controller.application.CCApplication;

import java.awt.Frame;

/**
 * An application shown in its own top-level Frame. It also keeps the listener attached to that
 * frame so the listener can be detached again.
 */
public class CCExternalApplication extends CCApplication
{
    private Frame frame;
    private CCExternalApplicationListener frameListener;
    /**
     * @return Returns the frame.
     */
    public Frame getFrame()
    {
        return frame;
    }
    /**
     * @param frame The frame to set.
     */
    public void setFrame(Frame frame)
    {
        this.frame = frame;
    }
    /**
     * @return Returns the frameListener.
     */
    public CCExternalApplicationListener getFrameListener()
    {
        return frameListener;
    }
    /**
     * @param frameListener The frameListener to set.
     */
    public void setFrameListener(CCExternalApplicationListener frameListener)
    {
        this.frameListener = frameListener;
    }
    
    
}
