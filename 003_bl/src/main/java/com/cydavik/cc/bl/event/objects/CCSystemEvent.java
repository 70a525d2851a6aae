package com.cydavik.cc.bl.event.objects;

public class CCSystemEvent extends CCEvent {
    /**
     * Required for serialization
     */
    private static final long serialVersionUID = 1941912774916519019L;

    /**
     * Removing "ServletTopic" from the inherited destinations keeps this event from being sent to
     * the servlet topic.
     */
    public CCSystemEvent() {
        //SystemEvent doesn't get sent to the servlet topic
        super.destinations.remove("ServletTopic");
    }
}
