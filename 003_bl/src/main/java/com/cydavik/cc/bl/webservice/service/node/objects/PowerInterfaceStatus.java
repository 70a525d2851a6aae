/*
 * Records the latest power operation seen on one interface, with the interface's availability and
 * status. It holds which operation it was, whether it is running or succeeded, why it failed and
 * when it happened. The event constructor lets the event's subtype decide which flags are set, and
 * the setters can adjust fields afterwards.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;

import java.util.Calendar;

/*
 * A NodeIdentifier may have one or more power interfaces, each interface will have its own status.
 */
public class PowerInterfaceStatus {
	private InterfaceAvailabilityAndStatus availabilityAndStatus;

	private String operation;
	private boolean inProgress = false;
	private boolean successful= false;
	private String failureReason;
	private Calendar timeStamp = null;

    public PowerInterfaceStatus() {
    }

    /**
     * A null event, or one that is neither a finished nor a request event, returns early and
     * leaves every field at its default, so isUnknown then returns true.
     */
    public PowerInterfaceStatus(final InterfacePowerOperationEvent event) {
        if (event == null) return;

        if (event instanceof InterfacePowerOperationFinishedEvent) {
            final InterfacePowerOperationFinishedEvent evFinished =
                (InterfacePowerOperationFinishedEvent) event;
            this.failureReason = evFinished.getFailureReason();
            // Success needs both the event's flag and an absent failure reason: flag true with
            // reason null gives true, flag true with any reason gives false.
            this.successful = evFinished.getIsSuccessful() && (this.failureReason == null);

        } else if (event instanceof InterfacePowerOperationRequestEvent) {
            final InterfacePowerOperationRequestEvent evRequest =
                (InterfacePowerOperationRequestEvent) event;
            // A request event only marks the operation as running; successful and failureReason
            // keep their defaults.
            this.inProgress = true;
        }
        else return;

        // Reached by both handled event types; the event's millisecond timestamp is loaded into a
        // Calendar in the default time zone.
        this.operation = event.getOperation().toString();
		this.timeStamp=Calendar.getInstance();
        this.timeStamp.setTimeInMillis(event.getTimestamp());
    }

    /**
     * True only when every field is at its default, as after the no-argument constructor or an
     * ignored event; setting any one field, even availabilityAndStatus alone, makes it false.
     */
    public boolean isUnknown() {
        if ((this.timeStamp == null) &&
            (this.inProgress == false) &&
            (this.successful == false) &&
            (this.operation == null) &&
            (this.availabilityAndStatus == null) &&
            (this.failureReason == null)) {

            return true;
        }
        else return false;
    }

    public void setAvailabilityAndStatus ( InterfaceAvailabilityAndStatus avail ){
		this.availabilityAndStatus = avail;
	}
	
	public InterfaceAvailabilityAndStatus getAvailabilityAndStatus (){
		return availabilityAndStatus;
	}
	
	public void setOperation ( String op ){
		operation = op;
	}
	
	public String getOperation (){
		return operation;
	}
	
	public void setInProgress ( boolean inProg ){
		inProgress = inProg;
	}
	
	public boolean isInProgress (){
		return inProgress;
	}
	
	public void setSuccessful ( boolean success ){
		successful = success;
	}
	
	public boolean isSuccessful (){
		return successful;
	}
	
	public void setFailureReason ( String reason ){
		failureReason = reason;
	}
	
	public String getFailureReason (){
		return failureReason;
	}
	
	public void setTimeStamp ( Calendar ts ){
		timeStamp = ts;
	}
	
	public Calendar getTimeStamp (){
		return timeStamp;
	}
	
	
}
