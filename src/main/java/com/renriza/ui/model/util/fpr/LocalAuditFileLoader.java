package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.MultiAttributeProvider;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.AuditUpdateInfo;
import com.renriza.ui.model.util.PerfStats;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.parsers.FVDLParseUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/*******************************************************************************
 * Merges the audit data of a local FPR file into a project.
 *
 ******************************************************************************/

public class LocalAuditFileLoader {
	static ILogger logger = MessageManager.getLogger(LocalAuditFileLoader.class);

	/**
	 * The lazy group stops at the first closing quote, capturing only the attribute value.
	 */
	public static final Pattern VERSION_PATTERN = Pattern.compile("version=\"(.*?)\"");

	/**
	 * Returns null when audit.xml is missing or an IOException occurs. Throws LoadFailedException
	 * when audit.xml is newer than supported or the zip is unreadable.
	 */
	public static AuditUpdateInfo doMerge(File fprFile, boolean letIssuesPassthrough, Project project,
			boolean currentSCAScan) throws LoadFailedException {
		// We have a special parser for old format fprs.
		if (isOldFormat(fprFile.getAbsolutePath())) {
			return OldFormatAuditInfoParser.doMerge(fprFile.getAbsolutePath(), letIssuesPassthrough,
					project.getMasterIssueList(), project);
		}

		ZipFile zipFile = null;
		Properties iidMapping = null;
		InputStream inputStream = null;
		try {

			zipFile = new ZipFile(fprFile);

			// Throws if the audit.xml was written by a newer version;
			// such an fpr is not opened.
			checkAuditXmlVersion(zipFile);

			// SCA is preferred, then PTA. If neither needs mapping, the product falls back to SCA,
			// so the scan date is looked up for SCA and read from audit.fvdl.
			Product migrationProduct = Product.SCA;
			String migrationConditionString = FVDLParseUtil.scaIIDMappingNeeded(project);
			String fvdlConditionString = buildFVDLGuidConditionString(project);
			if (migrationConditionString == null) {
				migrationProduct = Product.PTA;
				migrationConditionString = FVDLParseUtil.ptaIIDMappingNeeded(project);
				if (migrationConditionString == null) {
					migrationProduct = Product.SCA;
				}
			}

			String oldFPRFile;
			String newFPRFile;
			// For a current SCA scan the project's saved FPR is the old side and the incoming file
			// is the new side; otherwise the roles swap.
			if (currentSCAScan) {
				oldFPRFile = project.getSaveFPRPath().getAbsolutePath();
				newFPRFile = fprFile.getAbsolutePath();
			} else {
				newFPRFile = project.getSaveFPRPath().getAbsolutePath();
				oldFPRFile = fprFile.getAbsolutePath();
			}
			// False when both sides are the same file, as when reopening the project's own FPR.
			// Forced migration and the user mapping file only apply when this is true.
			boolean actuallyMerging = newFPRFile != null && oldFPRFile != null && !newFPRFile.equals(oldFPRFile);

			// If we are forcing migration here, only do it in case where
			// we're actually merging two different FPRs
			if (migrationConditionString == null
					&& SystemUtil.getBooleanProperty(ModelConstants.PK_FORCE_IID_MIGRATION)
					&& actuallyMerging) {
				migrationConditionString = buildForcedMigrationString(project);
			}

			// Load a user specified mapping file, named by a system property,
			// when merging two different FPRs.

			// Flag to track whether we were able to load the iidMapping file
			// specified
			boolean loadedUseMappingsFile = false;
			String forcedMigrationFileName = SystemUtil.getProperty(ModelConstants.PK_USE_IID_MIGRATION_FILE);
			if (actuallyMerging && forcedMigrationFileName != null) {
				FileInputStream ins = null;
				try {
					File file = new File(forcedMigrationFileName);
					ins = new FileInputStream(file);
					iidMapping = new Properties();
					iidMapping.load(ins);
					// Prune any entries with identical before/after values
					// this would indicate no mappings necessary.
					Iterator<Map.Entry<Object, Object>> iterator = iidMapping.entrySet().iterator();
					// A key mapped to itself needs no migration, so it is dropped.
					while (iterator.hasNext()) {
						Map.Entry<Object, Object> entry = iterator.next();
						if (entry.getKey().equals(entry.getValue())) {
							iterator.remove();
						}
					}

					// Add the migration condition if the file does not specify one.
					if (!iidMapping.containsKey("MigrationCondition")) {
						String mappingMigrationString = migrationConditionString == null
								? buildForcedMigrationString(project) : migrationConditionString;
						iidMapping.put("MigrationCondition", mappingMigrationString);
					}
					// Add the FVDL GUID condition if the file does not specify one.
					if (!iidMapping.containsKey("FVDLGUIDCondition")) {
						String mappingFvdlConditionString = fvdlConditionString == null
								? buildFVDLGuidConditionString(project) : fvdlConditionString;
						iidMapping.put("FVDLGUIDCondition", mappingFvdlConditionString);
					}
					loadedUseMappingsFile = true;
				} catch (Exception e) {
					MessageManager.logError("Error opening mapping file specified with "
							+ ModelConstants.PK_USE_IID_MIGRATION_FILE, e);
				} finally {
					FileUtil.close(ins);
				}
			}
			// If we weren't able to open the iidMapping file, then attempt to
			// process
			// cached mappings or complete a fresh iid mapping call
			if (!loadedUseMappingsFile) {
				// With forced migration on a real merge, no cached mapping is read, so the
				// condition check below always finds no mapping and computes a fresh one.
				if (!SystemUtil.getBooleanProperty(ModelConstants.PK_FORCE_IID_MIGRATION) 
						|| !actuallyMerging) {
					Properties cachedMapping = project.getIIDMapping();
					if (cachedMapping == null || cachedMapping.size() == 0) {
						ZipEntry migrationEntry = zipFile.getEntry("iidmigration.properties");
						if (migrationEntry != null) {
							InputStream ins = null;
							try {
								ins = zipFile.getInputStream(migrationEntry);
								iidMapping = new Properties();
								iidMapping.load(ins);
								if (migrationConditionString == null) {
									// Try to re-inject back in pre-existing
									// migration strings
									migrationConditionString = iidMapping.containsKey("MigrationCondition")
											? (String) iidMapping.get("MigrationCondition")
													: buildForcedMigrationString(project);
								}
								if (fvdlConditionString == null) {
									// Try to re-inject back in pre-existing
									// FVDL GUID conditions
									fvdlConditionString = iidMapping.containsKey("FVDLGUIDCondition")
											? (String) iidMapping.get("FVDLGUIDCondition")
													: buildFVDLGuidConditionString(project);
								}
							} catch (IOException e) {
								MessageManager.logError("Error opening cached IID mapping", e);
							} finally {
								FileUtil.close(ins);
							}
						}
					} else {
						iidMapping = cachedMapping;
					}
				}

				// If we have a migrationConditionString and we have no iidMapping, or the iid migration
				// condition has changed, and the FVDLGUIDCondition differs from the prior one,
				// perform iid mappings.
				if (migrationConditionString != null
						&& (iidMapping == null || !iidMapping.getProperty("MigrationCondition", "").equals(
								migrationConditionString)) && (fvdlConditionString != null && (iidMapping == null 
										|| !iidMapping.getProperty("FVDLGUIDCondition", "").equals(fvdlConditionString)))){
					iidMapping = FPRLoadingUtil.performIIDMapping(oldFPRFile, newFPRFile, migrationProduct, 
							migrationConditionString.startsWith("Engine:4"));
					iidMapping.setProperty("MigrationCondition", migrationConditionString);
					iidMapping.setProperty("FVDLGUIDCondition", fvdlConditionString);
				}
				// No migration necessary. Clear out any mapping cached with
				// this project
				else if (migrationConditionString == null && iidMapping != null) {
					iidMapping = null;
					project.setIIDMapping(iidMapping);
				}
			}

			// Defaults to now. It is replaced by the project's stored scan date for a current
			// scan, or by the analysis date in the product's FVDL when that entry exists.
			Date scanDate = new Date();
			if (currentSCAScan) {
				scanDate = project.getScanDates().get(migrationProduct);
			} else {
				String inputFile = migrationProduct == Product.PTA ? "pta.fvdl" : "audit.fvdl";
				ZipEntry zipEntry = zipFile.getEntry(inputFile);
				if (zipEntry != null) {
					InputStream stream = zipFile.getInputStream(zipEntry);
					scanDate = FVDLParseUtil.getAnalysisDate(stream, false);
					stream.close();
				}
			}

			// Each non-condition entry maps an instance ID before the scan (key) to one after it
			// (value). The after issue is marked UPDATED. The before issue is reset to NEW only
			// when its history is at least as recent as the after issue's.
			if (iidMapping != null) {
				project.setIIDMapping(iidMapping);
				Map issueList = project.getMasterIssueList();
				// These two entry objects are shared by every issue touched in the loop.
				AnalysisHistoryEntry updatedEntry = new AnalysisHistoryEntry(scanDate, UpdateStatus.UPDATED);
				AnalysisHistoryEntry newEntry = new AnalysisHistoryEntry(scanDate, UpdateStatus.NEW);
				for (Map.Entry<Object, Object> entry : iidMapping.entrySet()) {
					if (!"MigrationCondition".equals(entry.getKey()) && !"FVDLGUIDCondition".equals(entry.getKey())) {
						Issue issueAfter = (Issue) issueList.get(entry.getValue());
						AnalysisHistory historyAfter = issueAfter == null ? null
								: IssueUtil.getAnalysisHistory(issueAfter);
						if (issueAfter != null && historyAfter != null) {
							// Comparing with the last entry keeps a repeated merge of the same
							// scan from appending a second identical UPDATED entry.
							if (!updatedEntry.equals(historyAfter.getLastEntry())) {
								historyAfter.addEntry(updatedEntry);
								issueAfter.setAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY, historyAfter,
										IssueChangeType.SystemFiredEvent);
							}
							issueAfter.setAttribute(ModelConstants.DIFF_STATUS, updatedEntry,
									IssueChangeType.SystemFiredEvent);
						}
						Issue issueBefore = (Issue) issueList.get(entry.getKey());
						if (issueBefore != null) {
							AnalysisHistory historyBefore = IssueUtil.getAnalysisHistory(issueBefore);
							// calculateMaxDate returns 0 for an empty history, so a before issue
							// with any dated entry wins over an after issue with an empty history.
							if (historyBefore != null 
									&& (issueAfter == null || historyAfter == null
											|| calculateMaxDate(historyBefore) >= calculateMaxDate(historyAfter))) {
								historyBefore.getEntries().clear();
								historyBefore.addEntry(newEntry);
								issueBefore.setAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY, historyBefore,
										IssueChangeType.SystemFiredEvent);
								issueBefore.setAttribute(ModelConstants.DIFF_STATUS, newEntry,
										IssueChangeType.SystemFiredEvent);
							}
						}
					}
				}
			} else {
				// no migration
				iidMapping = new Properties();
			}

			// By this point any mapping has already been stored on the project and histories
			// updated. A missing audit.xml returns null without undoing them.
			ZipEntry zipEntry = zipFile.getEntry("audit.xml");
			if (zipEntry == null) {
				MessageManager.logInfo("FPR does not contain audit.xml version " + fprFile);
				return null;
			}
			inputStream = zipFile.getInputStream(zipEntry);
			List<AttributeProvider> attPros = new ArrayList<AttributeProvider>();
			attPros.add(project.getFilterManager().getHybridTagManager());
			attPros.add(project.getFilterManager().getCustomTagManager());
			MultiAttributeProvider attributeProvider = new MultiAttributeProvider(attPros);
			ProjectIssueProvider projectIssueProvider = new ProjectIssueProvider(project);
			ProjectInfoHandler infoHandler = new ProjectInfoHandlerImpl(project);
			ResolutionFeedback resolutionFeedback = IntegrationUtil.getResolutionFeedback(project);
			setResolutionFeedbackFilenames(resolutionFeedback, project, fprFile);
			// The parser receives the chain-free copy; the project keeps the mapping as built
			// above.
			Properties iidMap = IidMappingUtil.removeIIDChains(iidMapping);
			AuditInfoParser auditInfoParser = new AuditInfoParser(inputStream, projectIssueProvider,
					resolutionFeedback, attributeProvider, infoHandler, iidMap,
					(actuallyMerging ? System.currentTimeMillis() : scanDate.getTime()));
			PerfStats perfStats = PerfStats.getInstance(fprFile.getName());
			perfStats.startAuditXmlLoad();
			AuditUpdateInfo auditUpdateInfo = auditInfoParser.doMerge();
			perfStats.finishAuditXmlLoad();
			// Add the removed issues found while parsing to the project's removed issues list.
			if (!auditInfoParser.getRemovedIssueShams().isEmpty()) {
				project.addRemovedIssues(auditInfoParser.getRemovedIssueShams());
			}

			return auditUpdateInfo;
		} catch (IOException e) {
			MessageManager.logWarn("Error in iidMapping check", e);
		} finally {
			FileUtil.close(zipFile);
		}
		return null;
	}

	/**
	 * Calculates the latest timestamp among the entries of an AnalysisHistory.
	 */
	private static long calculateMaxDate(AnalysisHistory ahis) {
		long maxTimestamp = 0L;
		List<AnalysisHistoryEntry> entries = ahis.getEntries();
		for (AnalysisHistoryEntry ahe : entries) {
			long nextTimestamp = ahe.getDate().getTime();
			if (nextTimestamp > maxTimestamp) {
				maxTimestamp = nextTimestamp;
			}
		}
		return maxTimestamp;
	}


	/**
	 * Only ModelResolutionFeedback receives filenames. When the FPR's short name matches the
	 * existing FVDL's, the old and new FVDL names are used instead, and they are set only if they
	 * differ.
	 */
	private static void setResolutionFeedbackFilenames(ResolutionFeedback resolutionFeedback, Project project,
			File fprFile) {
		if (resolutionFeedback instanceof ModelResolutionFeedback && project != null && fprFile != null) {
			ModelResolutionFeedback modelResolutionFeedback = (ModelResolutionFeedback) resolutionFeedback;
			FVDLInfo existingFVDLInfo = project.getProjectInfo(Product.SCA);
			File existingFVDLPath = (existingFVDLInfo == null) ? null : existingFVDLInfo.getFVDLPath();
			if (existingFVDLPath != null && fprFile != null) {
				String oldFVDLFilename = FileUtil.getShortFileName(existingFVDLPath.getAbsolutePath());
				String newFVDLFilename = FileUtil.getShortFileName(fprFile.getAbsolutePath());
				if (oldFVDLFilename.equals(newFVDLFilename)) {
					// When loading an fpr that has the same name as existing fvdl, use the actual fvdl filenames
					// instead. We check for the old fvdl, and if it exists, we use its filename.
					FVDLInfo oldFVDLInfo = project.getOldProjectInfo(Product.SCA);
					File oldFVDLPath = (oldFVDLInfo == null) ? null : oldFVDLInfo.getFVDLPath();
					FVDLInfo newFVDLInfo = project.getProjectInfo(Product.SCA);
					File newFVDLPath = (newFVDLInfo == null) ? null : newFVDLInfo.getFVDLPath();
					if (oldFVDLPath != null && newFVDLPath != null) {
						oldFVDLFilename = FileUtil.getShortFileName(oldFVDLPath.getAbsolutePath());
						newFVDLFilename = FileUtil.getShortFileName(newFVDLPath.getAbsolutePath());
					}
					if (!oldFVDLFilename.equals(newFVDLFilename)) {
						modelResolutionFeedback.setFilenames(oldFVDLFilename, newFVDLFilename);
					}
				} else {
					modelResolutionFeedback.setFilenames(oldFVDLFilename, newFVDLFilename);
				}
			}
		}
	}

	/**
	 * Builds a migration string from the engine versions of the old and new scans. SCA engine data is used,
	 * falling back to PTA when there is no new SCA engine data.
	 */
	private static String buildForcedMigrationString(Project project) {
		EngineDataInfo oldEngineData = (project.getOldFVDLInfo(Product.SCA) == null) ? null
				: project.getOldFVDLInfo(Product.SCA).getEngineData();
		EngineDataInfo newEngineData = (project.getProjectInfo(Product.SCA) == null) ? null
				: project.getProjectInfo(Product.SCA).getEngineData();
		if (newEngineData == null) {
			oldEngineData = (project.getOldFVDLInfo(Product.PTA) == null) ? null : project.getOldFVDLInfo(Product.PTA)
					.getEngineData();
			newEngineData = (project.getProjectInfo(Product.PTA) == null) ? null : project.getProjectInfo(Product.PTA)
					.getEngineData();
		}
		if (newEngineData != null) {
			// Without old engine data, assume the version didn't change.
			if (oldEngineData != null) {
				return FVDLParseUtil
						.buildMigrationString(null, oldEngineData.getEngineVersion(), newEngineData.getEngineVersion());
			} else { // new engine data on both sides
				return FVDLParseUtil
						.buildMigrationString(null, newEngineData.getEngineVersion(), newEngineData.getEngineVersion());
			}
		} else { // no engine data, so no migration string
			return null;
		}
	}

	/**
	 * Builds the FVDL GUID condition string from the UUIDs of the old and new FVDLs. SCA is used, falling back
	 * to PTA when there is no new SCA FVDL.
	 */
	private static String buildFVDLGuidConditionString(Project project) {
		FVDLInfo oldFVDLInfo = (project.getOldFVDLInfo(Product.SCA));
		FVDLInfo newFVDLInfo = (project.getProjectInfo(Product.SCA));
		if (newFVDLInfo == null) {
			oldFVDLInfo = (project.getOldFVDLInfo(Product.PTA));
			newFVDLInfo = (project.getProjectInfo(Product.PTA));
		}
		if (newFVDLInfo != null) {
			// Without an old FVDL, assume the scan didn't change.
			if (oldFVDLInfo != null) {
				return FVDLParseUtil.buildFVDLGuidConditionString(oldFVDLInfo.getUUID(), newFVDLInfo.getUUID());
			} else { // new FVDL UUID on both sides
				return FVDLParseUtil.buildFVDLGuidConditionString(newFVDLInfo.getUUID(), newFVDLInfo.getUUID());
			}
		} else { // no FVDL info, so no condition string
			return null;
		}
	}

	/**
	 * A zip with more than 25000 entries and no VERSION entry is rejected.
	 */
	public static boolean badZip(ZipFile zipFile) {
		if (zipFile.size() > 25000 && zipFile.getEntry("VERSION") == null) {
			return true;
		}
		return false;
	}

	/**
	 * A file that is not a zip, has no VERSION entry, or has a VERSION below 1.2 is not treated as
	 * old format. Such a file then goes through the regular merge.
	 */
	public static boolean isOldFormat(String fprFile) {
		if (!FileUtil.isZipFile(fprFile)) {
			return false;
		}
		ZipFile zipFile = null;
		try {

			zipFile = new ZipFile(fprFile);
			if (badZip(zipFile)) {
				IntegrationUtil.warn("FPR Error", "This FPR has too many entries and cannot be opened.");
				throw new LoadFailedException();
			}
			ZipEntry zipEntry = zipFile.getEntry("VERSION");
			if (zipEntry == null) {
				return false;
			}
			InputStream stream = zipFile.getInputStream(zipEntry);
			if (stream == null) {
				return false;
			}
			String version = FileUtil.loadFileAsString(stream);

			if (Version.compareVersions(version, "1.2") < 0) {
				return false;
			}
			return isOldFormatAuditXml(zipFile);
		} catch (ZipException e) {
			// If something is wrong with the FPR, there's no sense in continuing...
			throw new LoadFailedException(e);
		} catch (IOException e) {
			MessageManager.logWarn("Error checking FPR version", e);
			return false;
		} finally {
			FileUtil.close(zipFile);
		}
	}

	/**
	 * Only the first 200 bytes are read. The first line mentioning "Audit" decides the result; if
	 * no such line appears within that limit, the format is treated as new.
	 */
	public static boolean isOldFormatAuditXml(ZipFile zipFile) {
		BufferedReader reader = null;
		int AUDIT_XML_BYTES_LOADED = 200;
		String line;
		try {
			ZipEntry zipEntry = zipFile.getEntry("audit.xml");
			if (zipEntry == null) {
				return false;
			}
			InputStream bounded = new BoundedInputStream(zipFile.getInputStream(zipEntry), AUDIT_XML_BYTES_LOADED);
			reader = new BufferedReader(new InputStreamReader(bounded, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				if (line.indexOf("Audit") == -1) {
					continue;
				}
				return line.indexOf("AuditReport") != -1; // old format uses the AuditReport element
			}
			reader.close();
		} catch (IOException e) {
			MessageManager.logError("Error checking audit format version", e);
			return false;
		} finally {
			IOUtils.closeQuietly(reader);
		}
		return false;
	}

	/**
	 * Reads line by line until the first line containing "Audit" that has a non-empty version
	 * attribute after that position. Only that match is compared. An IOException is logged and the
	 * file is treated as acceptable.
	 */
	public static void checkAuditXmlVersion(ZipFile zipFile) {
		String auditreportVersion = Version.getAuditreportVersion();
		BufferedReader reader = null;
		try {
			ZipEntry zipEntry = zipFile.getEntry("audit.xml");
			if (zipEntry == null) {
				return; // no audit.xml should be handled elsewhere
			}
			reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry), "UTF-8"));
			String line;

			while ((line = reader.readLine()) != null) {
				// Find the first Audit element carrying a version
				int auditElement = line.indexOf("Audit");
				if (auditElement == -1) {
					continue;
				}
				Matcher versionMatcher = VERSION_PATTERN.matcher(line);
				// Searching from the "Audit" index skips version attributes earlier on the line,
				// such as an XML declaration on the same line.
				if (!versionMatcher.find(auditElement)) {
					continue;
				}
				String foundVersion = versionMatcher.group(versionMatcher.groupCount());
				if (StringUtil.isEmpty(foundVersion)) {
					continue;
				}
				// Throws when the file's version is newer than the supported audit report version;
				// equal or older versions load.
				if (Version.compareVersions(auditreportVersion, foundVersion) < 0) {
					throw new LoadFailedException(ModelMessages.getBAD_AUDIT_VERSION(foundVersion, auditreportVersion));
				}
				break;
			}
			reader.close();
		} catch (IOException e) {
			MessageManager.logError("Error checking audit format version", e);
		} finally {
			IOUtils.closeQuietly(reader);
		}

	}

}
