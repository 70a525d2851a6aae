/*
 * Operations for managing launched applications: add one, with a flag that allows a second launch
 * of it, remove it, choose and show the current one, and arrange windows full screen or tiled.
 */
package com.cydavik.cc.ui.menu.controller.application;

public interface CCApplicationHandler {
    
    public void addApplication(CCApplication app, boolean allowDoubleLaunch) throws Exception;

    public void removeApplication(CCApplication app) throws Exception;
    
    public void setCurrentApplication(CCApplication app);
    
    public void showCurrentApplication();
    
    public void fullScreen();
    
    public void tileHorizontal();
    
    public void tileVertical();
}
