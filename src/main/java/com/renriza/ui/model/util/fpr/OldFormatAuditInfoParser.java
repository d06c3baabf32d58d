/*
 * Migrates audit data from an old-format audit report, stored as audit.xml inside a zip archive,
 * into a project's issues. doMerge reads an optional instance-ID mapping file and unmarshals
 * audit.xml through JAXB. It rejects unreadable reports and reports newer than the supported
 * version, and checks for conflicts with issues that are already audited. It then creates custom
 * issues, merges each finding through mergeIssues and applies suppressions. getIssue resolves each
 * old ID through the mapping and substitutes a RemovedIssueSham for IDs the project lacks, and
 * those shams are handed to the project at the end. The static oldSchema flag is written by
 * doMerge and read by mergeIssues, so the bucket renumbering follows whichever report doMerge
 * handled last.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.jaxb.auditreport.AuditReport;
import com.renriza.jaxb.auditreport.Category;
import com.renriza.jaxb.auditreport.CustomIssue;
import com.renriza.jaxb.auditreport.Field;
import com.renriza.jaxb.auditreport.Findings;
import com.renriza.jaxb.auditreport.Issue;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.AuditLabelsConverter;
import com.renriza.ui.model.filter.StatusUpdateMonitor;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.AuditUpdateInfo;
import com.renriza.ui.model.util.attribute.managers.CustomTagManager;
import com.renriza.ui.model.util.exception.CanceledException;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.parsers.CustomIssueParser;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.FileUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parser class for importing audit information from old-format FPR files and
 * migrating it into the project's issues.
 */
public class OldFormatAuditInfoParser {

    static ILogger logger = MessageManager.getLogger(OldFormatAuditInfoParser.class);
    
    /**
     * Set by doMerge for each report: true when the report is older than the supported schema,
     * false otherwise. It drives the bucket renumbering in mergeIssues.
     */
    public static boolean oldSchema = false;

    /**
     * Fixed user context for events fired during migration: changes are attributed to the user
     * name "Migrated", and every include, collapse, restriction and display option answers false.
     */
    private static UserInfoProvider userInfoProvider = new UserInfoProvider() {

        public boolean includeRemoved() {
            return false;
        }

        public boolean includeSuppressed() {
            return false;
        }

        public boolean includeHidden() {
            return false;
        }

        public String getUserName() {
            return "Migrated";
        }

        public boolean collapseIssues() {
            return false;
        }

        public boolean isUsingShortFilenames() {
            return false;
        }

        public boolean isShowingCategory() {
            return false;
        }

        public boolean restrictToUsersIssues() {
            return false;
        }

        public boolean includeCommentsInHistory() {
            return false;
        }
    };

    /**
     * 
     * This method performs both the reading of the XML and the merging of its
     * audit data into the project.
     * 
     * @throws LoadFailedException if the audit report could not be read or has an unsupported version
     */

    public static AuditUpdateInfo doMerge(String filename, boolean clobber, Map instanceIDs, Project project) throws LoadFailedException {
        // Becomes true once a finding or an unmasked suppression ID is a key of instanceIDs whose
        // issue is already audited; the raw report IDs are used here, not the mapped ones.
        boolean badMerge = false;
        AuditReport auditReport = null;
        ZipFile zipFile = null;
        JAXBValidationReporter validationReporter = new JAXBValidationReporter();

        // Old-to-new instance ID pairs from migration/mapping.properties; when that entry is
        // absent the map stays empty and getIssue uses each report ID unchanged.
        Properties iidMappings = new Properties();
        try {
            zipFile = new ZipFile(filename);
            ZipEntry zipEntry = zipFile.getEntry("audit.xml");
            // If we fail to load the audit.xml, we should be able to fail
            // gracefully here
            if (zipEntry == null) {
                MessageManager.logInfo("FPR does not contain audit.xml version " + filename);
                // Returning null here means nothing is migrated and nothing in the project is
                // touched.
                return null;
            }
            ZipEntry iidMappingEntry = zipFile.getEntry("migration/mapping.properties");

            if (iidMappingEntry == null) {
                // Without a mapping file, command-line runs abort outright, while interactive runs
                // ask the user and cancel on a false answer, which is also the default.
                if ("true".equalsIgnoreCase(System.getProperty("com.renriza.ui.model.isCommandLine"))) {
                    throw new CanceledException("SCA Instance ID migration has not been performed.  Please consult the Fortify SCA installation "
                            + "guide on how to perform this process.  Performing an audit migration without first migrating the analysis "
                            + "results may result in the loss of audit data.");
                } else {
                    if (!IntegrationUtil.askBooleanQuery(ChoicePrompt.OFAP_MIGRATION_WARNING, false)) { throw new CanceledException(ModelMessages.getMIGRATION_CANCELLED()); }
                }
            } else {
                iidMappings.load(zipFile.getInputStream(iidMappingEntry));
            }

            // The JAXB context is built from the generated package name and loaded with this
            // class's own class loader.
            JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.auditreport", OldFormatAuditInfoParser.class.getClassLoader());
            Unmarshaller um = jaxbContext.createUnmarshaller();
            um.setEventHandler(validationReporter);

            // audit.xml is first parsed into a DOM by the factory from XMLDocumentUtil, and that
            // DOM is then unmarshalled; validation events go to validationReporter.
            DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(zipFile.getInputStream(zipEntry));
            auditReport = (AuditReport) um.unmarshal(document);
        } catch (IOException e) {
            MessageManager.logWarn("Exception in MergeAction", e);
        } catch (JAXBException e) {
            validationReporter.handleJAXBException(e);
            IntegrationUtil.warn(null, ModelMessages.getERROR_PARSING_XML());
        } catch (ParserConfigurationException e) {
            MessageManager.logWarn("Exception in doMerge action", e);
            IntegrationUtil.warn(null, ModelMessages.getERROR_PARSING_XML());
        } catch (SAXException e) {
            MessageManager.logWarn("Exception in doMerge action", e);
            IntegrationUtil.warn(null, ModelMessages.getERROR_PARSING_XML());
        } finally {
            // The archive is closed whatever happens, so every entry has to be read inside the try
            // block.
            FileUtil.close(zipFile);
        }
        
        // Fails when nothing was parsed or when comparing the supported version against the
        // report's version gives a negative result; a positive result below marks the report as an
        // older schema.
        if (auditReport == null || Version.compareVersions(Version.getAuditreportVersion(), auditReport.getVersion()) < 0) {
            throw new LoadFailedException(ModelMessages.getINVALID_AUDIT_VERSION());
        }

        oldSchema = Version.compareVersions(Version.getAuditreportVersion(), auditReport.getVersion()) > 0;

        // Find out if this is an illegal merge.
        boolean incompatibleMerge = true;
        // First pass: incompatibleMerge stays true only when no finding ID is a key of
        // instanceIDs. The break leaves only the innermost loop, so the remaining categories are
        // still scanned.
        boolean atLeastOneFinding = false;
        for (Findings findings : auditReport.getFindings()) {
            for (Category category : findings.getCategory()) {
                for (Issue catIssue : category.getIssue()) {
                    atLeastOneFinding = true;

                    String instanceID = catIssue.getInstanceID();
                    DisplayableIssue issue = (DisplayableIssue) instanceIDs.get(instanceID);
                    if (issue != null) {
                        incompatibleMerge = false;
                        if (issue.isAudited()) {
                            badMerge = true;
                            break;
                        }
                    }
                }
            }
        }
        // A report that has findings but none matching the project is refused with a warning
        // unless clobber is set.
        if (incompatibleMerge && atLeastOneFinding && !clobber) {
            IntegrationUtil.warn(null, ModelMessages.getMSG_BAD_MERGE2());
            return null;
        }

        // If it isn't illegal, then find if there are any problems (potential
        // problem).
        for (String suppressionID : auditReport.getSuppression()) {
            // Masked suppression IDs are left out of the conflict check.
            if (auditReport.getMaskSuppression() != null && auditReport.getMaskSuppression().contains(suppressionID)) {
                // Skip IDs that have been masked
                continue;
            }
            DisplayableIssue issue = (DisplayableIssue) instanceIDs.get(suppressionID);
            if (issue != null) {
                if (issue.isAudited()) {
                    badMerge = true;
                }
            }
        }

        // If clobber is false and this is a bad merge, prompt the user.
        if (badMerge && !clobber && IntegrationUtil.askBooleanQuery(ChoicePrompt.OAIP_DO_MERGE, false)) { return null; }

        // Holds shams for report IDs that have no project issue, keyed by mapped ID. getIssue
        // fills and reuses it, and it is passed to the project at the end.
        HashMap<String, RemovedIssueSham> removedIssues = new HashMap<String, RemovedIssueSham>();
        
        // Create custom issues first
        for (CustomIssue issue : auditReport.getCustomIssue()) {
            String file = issue.getFile();
            int line = issue.getLine() == null ? 0 : issue.getLine().intValue();
            String iid = "customissue-" + (file + line).hashCode();
            CustomIssueParser.createCustomIssue(iid, file, line, "Custom Issue", project.getIndex(), new Date());
        }

        int migratedIssues = 0;
        // Start the migration process
        for (Findings findings : auditReport.getFindings()) {
            for (Category category : findings.getCategory()) {
                for (Issue toBeImported : category.getIssue()) {
                    // getIssue returns null only for unknown IDs containing "customissue"; any
                    // other unknown ID yields a RemovedIssueSham, so the fallback below runs only
                    // for such custom IDs.
                    DisplayableIssue issue = getIssue(iidMappings, instanceIDs, toBeImported.getInstanceID(), removedIssues);
                    boolean isOldFormatCustom = false;
                    if (issue == null) {
                        // No issue, get a custom
                        isOldFormatCustom = true;
                        // The ID is rebuilt from the finding's own file and line, in the same form
                        // used when the custom issues were created above.
                        String iid = "customissue-" + (toBeImported.getFile() + toBeImported.getLine()).hashCode();
                        issue = getIssue(iidMappings, instanceIDs, iid, removedIssues);
                    } 
                        
                    if (issue != null) {
                        // migratedIssues counts only the findings whose merge reported audit data.
                        if (mergeIssues(issue, toBeImported, project)) {
                            migratedIssues++;
                        }
                        // An old custom issue that is still unreviewed after the merge is moved to
                        // under review.
                        if (isOldFormatCustom && issue.getAttribute(ModelConstants.STATUS).equals(ModelConstants.UNREVIEWED)) {
                            issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNDER_REVIEW, IssueChangeType.SystemFiredEvent);
                        }
                    }
                }
            }
        }

        // Create suppression data
        for (String suppressedInstanceId : auditReport.getSuppression()) {
            // Every suppression ID is marked suppressed through getIssue, masked IDs included;
            // unknown non-custom IDs set the flag on their sham.
            DisplayableIssue issue = getIssue(iidMappings, instanceIDs, suppressedInstanceId, removedIssues);
            if (issue != null) {
                issue.setAttribute(ModelConstants.SUPPRESSED, BooleanAttributeValue.TRUE_VALUE, IssueChangeType.getUserFiredEvent(userInfoProvider));
            }
        }

        // With clobber, the project's audit name is replaced by the report's name, unless that
        // name is null or blank, in which case the existing name is kept.
        if (clobber) {
            String name = auditReport.getProjectInfo().getName();
            if (name == null || "".equals(name.trim())) {

            } else {
                project.setAuditProjectName(auditReport.getProjectInfo().getName());
            }
        }

        // The shams collected by getIssue go to the project, and the result records that a
        // migration happened along with the count of migrated issues.
        project.addRemovedIssues(removedIssues);
        project.setSaveNeeded(true);
        AuditUpdateInfo aUI = new AuditUpdateInfo();
        aUI.setMigrationOccured(true);
        aUI.setMigratedIssues(migratedIssues);
        return aUI;
    }

    /**
     * Looks up the mapped key, which is the mapping file's value or else the ID itself, in
     * instanceIds. A missing custom ID gives null. Any other missing key gets a single
     * RemovedIssueSham carrying that key as its instance ID, and later lookups return the same
     * sham, so changes to it accumulate. Every returned issue has the default StatusUpdateMonitor
     * unregistered and then registered again.
     */
    private static DisplayableIssue getIssue(Properties iidMappings, Map instanceIds, String instanceID, HashMap<String, RemovedIssueSham> removedIssues) {
        String newKey = iidMappings.getProperty(instanceID, instanceID);
        DisplayableIssue iss = (DisplayableIssue) instanceIds.get(newKey);
        if (iss == null) {
            // The custom check tests the original report ID, not the mapped key.
            if (instanceID.indexOf("customissue") != -1) {
             return null;
            } else if (!removedIssues.containsKey(newKey)) {
                RemovedIssueSham sham = new RemovedIssueSham();
                StringAttributeValue idAttributeValue = AttributeValueFactory.getStringAttributeValue(newKey, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
                sham.setAttribute(ImmutableAttributes.INSTANCE_ID, idAttributeValue, IssueChangeType.SystemFiredEvent);
                removedIssues.put(newKey, sham);
                iss = sham;
            } else {
                iss = removedIssues.get(newKey);
            }
        }
        iss.unregisterListener(StatusUpdateMonitor.getDefault());
        iss.registerListener(StatusUpdateMonitor.getDefault());
        return iss;
    }

    /**
     * True as soon as a "status" field has value 0 or no value; false when there is no status
     * field or every status value is nonzero.
     */
    private static boolean statusIsUnreviewed(Issue issue) {
        for (Field field : issue.getField()) {
            if (field.getName().equals("status")) {
                int value = (field.getValue() == null) ? 0 : field.getValue().intValue();
                if (value == 0) { return true; }
            }
        }

        return false;
    }

    /**
     * Migrates the folder, analysis, status, impact and comment data of an
     * old-format issue onto the given issue.
     * 
     * @param issue
     * @param toBeImported
     * @return whether the imported issue carried audit data
     */
    public static boolean mergeIssues(DisplayableIssue issue, Issue toBeImported, Project project) {
        // The project is flagged as needing a save even when issue is null, in which case the
        // method returns false.
        project.setSaveNeeded(true);
        MigrationState migrationState = MigrationState.getInstance();
        CustomTagManager tags = project.getFilterManager().getCustomTagManager();
        IssueChangeType event = IssueChangeType.getUserFiredEvent(userInfoProvider);

        if (issue != null) {
            boolean isAudited = false;
            // Keeps the report's bucket before any renumbering. It stays 0 until a bucketID field
            // has been read, so status and impact fields listed before bucketID never get
            // migration comments.
            int originalBucket = 0;
            for (Field field : toBeImported.getField()) {
                // Set folder
                if (field.getName().equals("bucketID") && !IssueUtil.isRemoved(issue)) {
                    int bucket = field.getValue() == null ? 0 : field.getValue().intValue();
                    originalBucket = bucket;
                    // The checks are chained, so old 0 becomes 3 and then 1, old 3 becomes 1, old
                    // 5 becomes 0, and any other value is kept.
                    if (oldSchema) {
                        // convert to new bucket numbers
                        if (bucket == 0) {
                            bucket = 3;
                        }
                        if (bucket == 3)
                            bucket = 1;
                        if (bucket == 5)
                            bucket = 0;
                    }

                    // The folder implied by the scores: severity 4.5 with confidence 4 gives 0,
                    // severity 3 with confidence 3 gives 1, and severity 2 gives 2. If either
                    // score is zero or missing (-1), the auditor's bucket is used, so no comment
                    // follows.
                    int calculatedBucket = 2;
                    float severity = getSeverity(issue);
                    float confidence = getConfidence(issue);

                    if (severity > 0 && confidence > 0) {
                        if (severity > 2f && confidence >= 3) {
                            calculatedBucket = 1;
                        }
                        if (severity > 3f && confidence >= 4) {
                            calculatedBucket = 0;
                        }
                    } else {
                        calculatedBucket = bucket;
                    }

                    // A comment is added only when the auditor's folder differs from the computed
                    // one; bucket numbers outside 0 to 2 produce an empty folder name.
                    if (bucket != calculatedBucket) {
                        String bucketName = "";
                        switch (bucket) {
                            case 0:
                                bucketName = ModelMessages.getRES_HOT();
                                break;
                            case 1:
                                bucketName = ModelMessages.getRES_WARN();
                                break;
                            case 2:
                                bucketName = ModelMessages.getRES_INFO();
                            default:
                                break;
                        }

                        String comments = "An auditor previously set Folder to " + bucketName + ".";
                        getComments(issue).addComment("Migrated Folder", new Date(), comments);
                    }
                } else if (field.getName().equalsIgnoreCase("Analysis")) {
                    int analysis = (field.getValue() == null) ? 0 : field.getValue().intValue();
                    // Any value other than 2 counts as audit data; a value of 2 together with an
                    // unreviewed status is skipped completely.
                    if (analysis != 2) {
                        isAudited = true;
                    }
                    
                    if (analysis == 2 && statusIsUnreviewed(toBeImported)) {
                        continue;
                    }

                    CustomTagManager customTagManager = project.getFilterManager().getCustomTagManager();
                    MutableAttribute iconSettingAttribute = customTagManager.getPrimaryTag();

                    int newAnalysis = 0;
                    String oldValue = "";
                    // Negative codes: -2 ("Fixed") uses analysisMapping[0] and -1 ("Not
                    // Available") uses analysisMapping[2], while other negatives leave index 0 and
                    // an empty label. A non-negative code indexes both analysisMapping and the
                    // labels directly, so it must fit both arrays.
                    if (analysis < 0) {
                        switch (analysis) {
                            case -2:
                                newAnalysis = MigrationState.getInstance().analysisMapping[0];
                                oldValue = "Fixed";
                                break;
                            case -1:
                                newAnalysis = MigrationState.getInstance().analysisMapping[2];
                                oldValue = "Not Available";
                                break;
                        }
                    } else {
                        newAnalysis = MigrationState.getInstance().analysisMapping[analysis];
                        oldValue = AuditLabelsConverter.getLabels()[analysis];
                    }

                    // The new value is the primary tag's value at the mapped index; the old label
                    // is kept as a comment when that value's text does not match it.
                    AttributeValue newValue = customTagManager.getValues(iconSettingAttribute).get(newAnalysis);
                    if (!newValue.matchesString(oldValue)) {
                        String comments = "An auditor previously set Analysis to " + oldValue + ".";
                        getComments(issue).addComment("Migrated Analysis", new Date(), comments);
                    }
                    issue.setAttribute(iconSettingAttribute, newValue, IssueChangeType.getUserFiredEvent(userInfoProvider));
                    // Mark issue as audited
                    issue.setAttribute(ModelConstants.AUDITED, AttributeValueFactory.getAttributeValue(true), event);
                } else if (field.getName().equals("status")) {
                    int index = (field.getValue() == null) ? 0 : field.getValue().intValue();
                    if (index != 0) {
                        isAudited = true;
                    }
                    // The status tag is found by its fixed ID, and the old index is translated
                    // through statusMapping before the tag's value list is indexed.
                    if (migrationState.addStatusTag) {
                        MutableAttribute status = tags.getCustomTag("ff93a467-272b-445f-84be-9cb78c75cae8");
                        int mappedIndex = migrationState.statusMapping[index];
                        AttributeValue statusAttributeValue = tags.getValues(status).get(mappedIndex);
                        issue.setAttribute(status, statusAttributeValue, IssueChangeType.getUserFiredEvent(userInfoProvider));
                    }
                    // A status comment needs comments enabled and a nonzero original bucket, plus
                    // either status 1 or status 0 after earlier fields have already marked the
                    // issue audited.
                    if (migrationState.addStatusComments && (index == 1 || (index == 0 && isAudited)) &&
                        originalBucket != 0) {
                        String comments = "An auditor previously set Status to " + AuditLabelsConverter.statusValues[index] + ".";
                        getComments(issue).addComment("Migrated Status", new Date(), comments);
                    }
                } else if (field.getName().equals("impact")) {

                    int index = (field.getValue() == null) ? 0 : field.getValue().intValue();
                    if (index != 0) {
                        isAudited = true;
                    }
                    if (migrationState.addImpactTag) {
                        MutableAttribute impact = tags.getCustomTag("4a9bcce5-1769-46cf-bc98-c4799655bc37");
                        int mappedIndex = migrationState.impactMapping[index];
                        issue.setAttribute(impact, tags.getValues(impact).get(mappedIndex), IssueChangeType.getUserFiredEvent(userInfoProvider));
                    }
                    // Impact values 0 and 2 are not commented, matching the test in
                    // containsManuallySetImpact.
                    if (migrationState.addImpactComments && index != 0 && index != 2 && originalBucket != 0) {
                        String comments = "An auditor previously set Impact to " + AuditLabelsConverter.impactValues[index] + ".";
                        getComments(issue).addComment("Migrated Impact", new Date(), comments);
                    }
                }
            }
            
            // Non-empty report comments count as audit data and are copied into the comment
            // thread.
            if (toBeImported.getComments() != null && !"".equals(toBeImported.getComments())) {
                isAudited = true;
                // Store comments
                addLegacyComment(issue, toBeImported.getComments());
            }
            
            // When nothing in the report counted as audit data, both the audited flag and the
            // status set earlier in this call are reset.
            if (!isAudited) {
                // "Unaudit" these issues
                issue.setAttribute(ModelConstants.AUDITED, AttributeValueFactory.getAttributeValue(false), IssueChangeType.SystemFiredEvent);
                // undo migrating the status tag as well.
                issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNREVIEWED, IssueChangeType.SystemFiredEvent);
            }
            
            return isAudited;
        }
        return false;
    }

    /**
     * Casts the threaded comment value; callers rely on it being a CommentAttributeValue.
     */
    private static CommentAttributeValue getComments(DisplayableIssue issue) {
        return (CommentAttributeValue)issue.getThreadedValue(ModelConstants.ISSUE_COMMENTS);
    }

    /**
     * Places comments stored on an old-format issue into the new comment framework
     * and moves the issue to under review unless it is already reviewed.
     */
    private static void addLegacyComment(DisplayableIssue issue, String comments) {
        // Legacy comments are added under the user name supplied by the messages, not under
        // "Migrated".
        String username = ModelMessages.getLEGACY_COMMENT_USERNAME();
        CommentAttributeValue comment = (CommentAttributeValue)issue.getThreadedValue(ModelConstants.ISSUE_COMMENTS);
        comment.addComment(username, new Date(), comments);
        if (!ModelConstants.REVIEWED.equals(issue.getAttribute(ModelConstants.STATUS))) {
            issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNDER_REVIEW, IssueChangeType.SystemFiredEvent);
        }
    }

    /**
     * Returns -1 when the issue has no severity, which makes mergeIssues fall back to the
     * auditor's bucket; a present value must be a FloatAttributeValue.
     */
    private static float getSeverity(DisplayableIssue issue) {
        AttributeValue value = issue.getAttribute(ImmutableAttributes.SEVERITY);
        if (value != null) {
            return ((FloatAttributeValue) value).toFloat();
        }
        return -1.0f;
    }

    /**
     * Same contract as getSeverity, for confidence.
     */
    private static float getConfidence(DisplayableIssue issue) {
        AttributeValue value = issue.getAttribute(ImmutableAttributes.CONFIDENCE);

        if (value != null) return ((FloatAttributeValue) value).toFloat();

        return -1.0f;
    }
    

    /**
     * Scans audit.xml as text, expecting each Field element and its value attribute on a single
     * line. It remembers the most recent bucketID value and returns true at the first status of
     * "1" while that bucket is not "0", which is the status-comment rule in mergeIssues. Before
     * any bucketID line the remembered value is empty, which also passes the test. A missing entry
     * or an IOException gives false.
     */
    public static boolean containsManuallySetStatus(String filename){
        java.util.zip.ZipFile zipFile = null;
        java.io.BufferedReader reader = null;
        try {
            String line = "";
            String lastBucketID = "";
            zipFile = new ZipFile(filename);
            ZipEntry auditEntry = zipFile.getEntry("audit.xml");
            if (auditEntry == null) {
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(auditEntry)));
            while ((line = reader.readLine()) != null) {
                if(line.indexOf("Field name=\"bucketID\"") != -1){
                    // Takes the text between the first value=" and the next quote, so a line such
                    // as value="3" gives "3".
                    lastBucketID = line.split("value=\"")[1].split("\"")[0];
                }
                
                if(!"0".equals(lastBucketID) && line.indexOf("Field name=\"status\"") != -1) {
                        String status = line.split("value=\"")[1].split("\"")[0];
                        if("1".equals(status)){
                            return true;
                        }
                }
            }
        }
        catch (IOException e) {}
        finally {
            FileUtil.close(reader);
            FileUtil.close(zipFile);
        }
        

        return false;
    }
    
    /**
     * Same line scan as containsManuallySetStatus, but it returns true at the first impact value
     * other than "0" and "2" while the last bucket is not "0".
     */
    public static boolean containsManuallySetImpact(String filename){
        java.util.zip.ZipFile zipFile = null;
        java.io.BufferedReader reader = null;
        try {
            String line = "";
            String lastBucketID = "";
            zipFile = new ZipFile(filename);
            ZipEntry auditEntry = zipFile.getEntry("audit.xml");
            if (auditEntry == null) {
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(auditEntry)));
            while ((line = reader.readLine()) != null) {
                if(line.indexOf("Field name=\"bucketID\"") != -1){
                    lastBucketID = line.split("value=\"")[1].split("\"")[0];
                }
                
                if(!"0".equals(lastBucketID) && line.indexOf("Field name=\"impact\"") != -1){
                    String impact = line.split("value=\"")[1].split("\"")[0];
                    if(!"0".equals(impact) && ! "2".equals(impact)){
                        return true;
                    }
                }
            }
        }
        catch (IOException e) {}
        finally {
            FileUtil.close(reader);
            FileUtil.close(zipFile);
        }
        
        return false;
    }
}
