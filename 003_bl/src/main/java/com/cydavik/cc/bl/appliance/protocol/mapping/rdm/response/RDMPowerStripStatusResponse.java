/*
 * Reads power strip readings from an RDM reply into numeric fields and builds a readable summary
 * as it goes. parseTreeNode dispatches each known child to a private setter. That setter parses
 * the text and, only on success, appends a labelled line to a shared buffer. toString returns that
 * buffer, or a localized not-available message when no reading was accepted.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMPowerStripStatusResponse extends RDMAbstractProtocolResponse{

	private static final long serialVersionUID = 4669912611264700753L;
	
	private String outletCircuitBreaker;
	/**
	 * The numeric fields start at 0. They keep that value, or an earlier one, when their child is
	 * absent or unparsable, so 0 does not prove a reading was sent.
	 */
	private float trueRMSCurrent;
	private float maximumDetected;
	private float internalTemprature;
	private float trueRMSVoltage;
	private int averagePower;
	private int apparentPower;
	
	/**
	 * Grows with every accepted value and is never cleared, so parsing twice lists the readings
	 * twice.
	 */
	private StringBuffer stringRespresentation = new StringBuffer();

	public int getApparentPower() {
		return apparentPower;
	}

	private void setApparentPower(final String apparentPower) {
	    try {
	        // Parsed as a float and then truncated toward zero: "230.9" stores 230, while the
	        // summary line shows the raw "230.9". Null or non-numeric text throws before the
	        // append, so neither the field nor the summary changes.
	        this.apparentPower = (int)Float.parseFloat( apparentPower );
	        stringRespresentation.append("Apparent Power: ").append(apparentPower).append( "\n" );
	    } catch (Exception e) { }
	}

	public int getAveragePower() {
		return averagePower;
	}

	private void setAveragePower(final String averagePower) {
	    try {
	        this.averagePower = (int)Float.parseFloat( averagePower );
	        stringRespresentation.append("Average Power: ").append(averagePower).append( "\n" );
	    } catch (Exception e) {}
	}

	public float getInternalTemprature() {
		return internalTemprature;
	}

	private void setInternalTemprature(final String internalTemprature) {
	    try {
	        this.internalTemprature = Float.parseFloat( internalTemprature );
	        stringRespresentation.append("Internal Temperature: ").append(internalTemprature).append( "\n" );
	    } catch (Exception e) {}
	}

	public float getMaximumDetected() {
		return maximumDetected;
	}

	private void setMaximumDetected(final String maximumDetected) {
	    try {
	        this.maximumDetected = Float.parseFloat( maximumDetected );
	        stringRespresentation.append("Maximum Current: ").append(maximumDetected).append( "\n" );
	    } catch (Exception e) {}
	}

	public String getOutletCircuitBreaker() {
		return outletCircuitBreaker;
	}

	private void setOutletCircuitBreaker(String outletCircuitBreaker) {
		this.outletCircuitBreaker = outletCircuitBreaker;
		// The field is stored even when blank or null, but only non-blank text reaches the
		// summary.
		if(outletCircuitBreaker != null && outletCircuitBreaker.trim().length() != 0)
		    stringRespresentation.append("Outlet Circuit Breaker: ").append(outletCircuitBreaker).append( "\n" );
	}

	public float getTrueRMSCurrent() {
		return trueRMSCurrent;
	}

	private void setTrueRMSCurrent(final String trueRMSCurrent) {
	    try {
	        this.trueRMSCurrent = Float.parseFloat( trueRMSCurrent );
	        stringRespresentation.append("True RMS Current: ").append(trueRMSCurrent).append( "\n" );
	    } catch (Exception e) { 
	    }
	}

	public float getTrueRMSVoltage() {
		return trueRMSVoltage;
	}

	private void setTrueRMSVoltage(final String trueRMSVoltage) {
	    try {
	        this.trueRMSVoltage = Float.parseFloat( trueRMSVoltage );
	        stringRespresentation.append("True RMS Voltage: ").append(trueRMSVoltage).append( "\n" );
	    } catch (Exception e) { }
	}

	@Override
	public void parseTreeNode(final TreeNode node) {
		super.parseTreeNode( node );
		if(node==null)return;
		TreeIter iter = node.getChilds();
		
		while(iter.hasNext()) {
		    final TreeNode tn = iter.next();
			// OutletCircuitBreaker and OutletBreakerStatus feed the same field. If both arrive,
			// the later one wins in the field, yet both appear in the summary.
			if(tn.getName().equals("OutletCircuitBreaker")){
				setOutletCircuitBreaker( tn.getText() );
			} else if(tn.getName().equals("OutletBreakerStatus")){
				setOutletCircuitBreaker( tn.getText());
			} else if(tn.getName().equals("TrueRMSCurrent")){
			    setTrueRMSCurrent( tn.getText());
			} else if(tn.getName().equals("MaximumDetected")){
			    setMaximumDetected( tn.getText());
			} else if(tn.getName().equals("InternalTemperature")){
			    setInternalTemprature( tn.getText());
			} else if(tn.getName().equals("TrueRMSVoltage")){
			    setTrueRMSVoltage( tn.getText());
			} else if(tn.getName().equals("AveragePower")){
			    setAveragePower( tn.getText());
			} else if(tn.getName().equals("ApparentPower")){
			    setApparentPower( tn.getText());
			}

		}
	}
	
	public String toString(){
	    // An empty buffer means no setter accepted a value; the fallback text is looked up by this
	    // message key.
	    return (stringRespresentation.length() == 0 ? 
	            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerStripStatusResponse.N_A") : 
	            stringRespresentation.toString()) ;
	}

}
