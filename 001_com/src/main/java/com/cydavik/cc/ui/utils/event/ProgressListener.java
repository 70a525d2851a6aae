/*
 * Callbacks for starting, setting, adding to and finishing reported progress.
 */
package com.cydavik.cc.ui.utils.event;

public interface ProgressListener {
	public void initProgress(int min, int max);
	public void initProgress();
	public void setProgress(int i);
	public void appendProgress(int i);
	public void finishProgress();
}
