package com.cydavik.cc.ui.utils.foxtrot;

/**
 *  Used to run the event pump while a job is in progress.
 *
 */
public interface EventPump {

    /**
     *  Pumps events while the given task is in progress.
     */
    void pumpEvents(Task task);
}
