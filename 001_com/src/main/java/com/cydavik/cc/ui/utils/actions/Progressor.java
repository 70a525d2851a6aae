/*
 * Shows a status while work runs; three stopProgressing overloads end it differently.
 */
package com.cydavik.cc.ui.utils.actions;

public interface Progressor {
    
    void startProgressing(String status);
    
    void stopProgressing(String status);
    
    void stopProgressing();

    void stopProgressing(boolean keepPreviosStatusBarMessage);

}
