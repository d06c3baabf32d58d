package com.renriza.ui.model.util.progress;

/**
 * Adds start, done and main task naming to the FVDL load callbacks.
 */
public interface ProjectLoadProgressMonitor extends FvdlLoadProgressMonitor {
	public void loadingTwoEntries();

	public void start();

	/**
	 * Change main task name.
	 * 
	 * @param s
	 *            Next task name
	 */
	public void setTaskName(String s);

	public void done();

	/**
	 * Redeclares sleep from the parent without adding to its contract.
	 */
	@Override
	public void sleep();

}
