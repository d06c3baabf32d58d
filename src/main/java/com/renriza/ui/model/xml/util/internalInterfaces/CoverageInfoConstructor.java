package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.jaxb.fvdl.ProgramPoint;
import com.renriza.ui.model.xml.interfaces.CoverageInfo;

/**
 * Extends the CoverageInfo interface 
 * with the methods used to populate it.
 */
public interface CoverageInfoConstructor extends CoverageInfo {
	
	/**
	 * Add a program point to program points list
	 * @param programPoint that is successfully parsed
	 * @throws NullPointerException if programPoint is null.
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void addProgramPoint(ProgramPoint programPoint);

}
