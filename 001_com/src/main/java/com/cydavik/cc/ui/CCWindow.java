/*
 * Windows that can refresh their menu and report a short name.
 */
package com.cydavik.cc.ui;

public interface CCWindow {
    public void updateMenu();

    public String getShortName();

}
