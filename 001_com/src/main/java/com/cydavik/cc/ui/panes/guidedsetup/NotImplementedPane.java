/*
 * Placeholder guided step whose only output is a fixed title; its actions and invitation message
 * are null, and its data, context and reset hooks do nothing.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import java.util.List;

public class NotImplementedPane extends GuidedPane {
    
    @Override
    public void setGuidedContext(GuidedContext guidedContext) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void reload() {

    }

    @Override
    public List getActions() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Not implemented Yet";
    }

    @Override
    public String getInvitationMessage() {
        return null;
    }

    @Override
    public void reset() {
    }
}
