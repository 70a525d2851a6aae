package com.cydavik.cc.web.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.web.connection.CCConnectionManager;

/******
 Basic event handler interface to perform particular actions
 when any event is caught

 ******/

public abstract class CCEventHandler {
    /**
     * Connection manager shared with subclasses, set once by the constructor.
     */
    protected CCConnectionManager manager;

     public CCEventHandler(CCConnectionManager manager){
         this.manager = manager;
     }

    /**
     * Called once for each received event.
     */
    public abstract void handleEvent(CCEvent event);

}
