/*
 * Collects the results of loading updated analyses of each kind (SCA, RTA, PTA, RUNTIME) along
 * with their older counterparts, audit update info, signature info and a migration count. Setters
 * store values as given. Each boolean query is true exactly when the matching field is non-null.
 * getUpdatedFVDLInfos gathers the current SCA, PTA and RTA results into one list.
 */
package com.renriza.ui.model.util;

import com.renriza.util.signature.SignatureInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {
	private AnalysisUpdateInfo loadedSCA;
	private AnalysisUpdateInfo loadedOldSCA;
	private AnalysisUpdateInfo loadedRTA;
	private AnalysisUpdateInfo loadedOldRTA;
	private AnalysisUpdateInfo loadedPTA;
	private AnalysisUpdateInfo loadedOldPTA;
	private AnalysisUpdateInfo loadedRUNTIME;
	private AnalysisUpdateInfo loadedOldRUNTIME;
	private AuditUpdateInfo auditUpdateInfo;
	private SignatureInfo signatureInfo;
	/**
	 * Stays 0 until setMigrationCount is called.
	 */
	private int migrationCount;

	public void setLoadedOldSCA(AnalysisUpdateInfo loadedOldSCA) {
		this.loadedOldSCA = loadedOldSCA;
	}

	public void setLoadedOldRTA(AnalysisUpdateInfo loadedOldRTA) {
		this.loadedOldRTA = loadedOldRTA;
	}

	public void setLoadedSCA(AnalysisUpdateInfo loadedSCA) {
		this.loadedSCA = loadedSCA;
	}

	public void setLoadedRTA(AnalysisUpdateInfo loadedRTA) {
		this.loadedRTA = loadedRTA;
	}

	public void setLoadedRUNTIME(AnalysisUpdateInfo loadedRUNTIME) {
		this.loadedRUNTIME = loadedRUNTIME;
	}

	public void setLoadedPTA(AnalysisUpdateInfo loadedPTA) {
		this.loadedPTA = loadedPTA;
	}

	public void setLoadedOldPTA(AnalysisUpdateInfo loadedOldPTA) {
		this.loadedOldPTA = loadedOldPTA;
	}

	public void setLoadedOldRUNTIME(AnalysisUpdateInfo loadedOldRUNTIME) {
		this.loadedOldRUNTIME = loadedOldRUNTIME;
	}

	public void setAuditUpdateInfo(AuditUpdateInfo auditUpdateInfo) {
		this.auditUpdateInfo = auditUpdateInfo;
	}

	public void setSignatureInfo(SignatureInfo signatureInfo) {
		this.signatureInfo = signatureInfo;
	}

	public boolean isLoadedOldSCA() {
		return loadedOldSCA != null;
	}

	public boolean isLoadedOldRTA() {
		return loadedOldRTA != null;
	}

	/**
	 * True once a non-null SCA result has been set. Passing null through the setter makes it false
	 * again.
	 */
	public boolean hasUpdatedSCA() {
		return loadedSCA != null;
	}

	public boolean hasUpdatedRTA() {
		return loadedRTA != null;
	}

	public boolean hasUpdatedPTA() {
		return loadedPTA != null;
	}

	public boolean isLoadedOldPTA() {
		return loadedOldPTA != null;
	}

	public AuditUpdateInfo getAuditUpdateInfo() {
		return auditUpdateInfo;
	}

	public SignatureInfo getSignatureInfo() {
		return signatureInfo;
	}

	public AnalysisUpdateInfo getSCAAnalysisUpdate() {
		return loadedSCA;
	}

	/**
	 * Returns a new list in the fixed order SCA, PTA, RTA, skipping unset entries. Runtime and
	 * older results are never included, and the list is empty when none of the three is set.
	 */
	public List<AnalysisUpdateInfo> getUpdatedFVDLInfos() {
		List<AnalysisUpdateInfo> updated = new ArrayList<AnalysisUpdateInfo>();

		if (loadedSCA != null) {
			updated.add(loadedSCA);
		}

		if (loadedPTA != null) {
			updated.add(loadedPTA);
		}

		if (loadedRTA != null) {
			updated.add(loadedRTA);
		}

		return updated;
	}

	/**
	 * False when no audit info is set, otherwise delegates to the audit info's own check.
	 */
	public boolean hasUpdatedAuditInfo() {
		return auditUpdateInfo != null && auditUpdateInfo.hasUpdatedAuditInfo();
	}

	public AnalysisUpdateInfo getRTAAnalysisUpdate() {
		return loadedRTA;
	}

	public AnalysisUpdateInfo getPTAAnalysisUpdate() {
		return loadedPTA;
	}

	public AnalysisUpdateInfo getRuntimeAnalysisUpdate() {
		return loadedRUNTIME;
	}

	public void setMigrationCount(int migrationCount) {
		this.migrationCount = migrationCount;
	}

	public int getMigrationCount() {
		return migrationCount;
	}
}
