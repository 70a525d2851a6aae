// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: is told how a file transfer to a device goes.
package com.cydavik.protocol.rfp.event;

public interface ProgressListener {
	void progressStarted(int progressType);

	void progressChanged(ProgressEvent e);

	void progressEnded(int progressType);
}
