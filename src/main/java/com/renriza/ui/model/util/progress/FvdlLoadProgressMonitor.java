/*
 * Callbacks a loader calls to report its start, worked units, sub-task labels, entry count and
 * finish, on top of Canceller.
 */
package com.renriza.ui.model.util.progress;

import com.renriza.util.Canceller;

public interface FvdlLoadProgressMonitor extends Canceller {
	public void startFvdlLoad();

	public void worked(int amount);

	public void finishedLoading();

	public void sleep();

	public void subTask(String sub);

	public void setNumberAnalysisEntries(int numberOfEntries);

}
