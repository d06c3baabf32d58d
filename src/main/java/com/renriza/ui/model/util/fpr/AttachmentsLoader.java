/*
 * Reads attachments.xml from an FPR file and attaches the listed attachments to the project's
 * issues. loadAttachments first compares the file's declared version with the supported one, then
 * streams the XML through a SAX-based JAXB parser that passes IssueAttachments elements to a
 * handler. Each element becomes a fresh attachment attribute whose data readers point back into
 * the FPR; the attribute is set on the issue found through the project's IID mapping. Parse and IO
 * errors are logged, and only a newer file version surfaces, as a LoadFailedException.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.Attachment;
import com.renriza.manager.schema.IssueAttachments;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.xml.Impl.IssueValues.AttachmentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubAttachment;
import com.renriza.ui.model.xml.parsers.ListBasedFilter;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.xml.HybridJaxbParser;
import com.renriza.xml.JAXBValidationReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AttachmentsLoader {
    static ILogger logger = MessageManager.getLogger(AttachmentsLoader.class);

    public static void loadAttachments(File fprFile, final boolean letIssuesPassthrough, final Project project, final boolean currentSCAScan)
            throws LoadFailedException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(fprFile);
            // The version check runs first; a too-new file throws LoadFailedException out of this
            // method, which no catch here intercepts, and finally still closes the zip.
            AttachmentsLoader.checkAttachmentsXmlVersion(zipFile);
            ZipEntry zipEntry = zipFile.getEntry("attachments.xml");
            // A missing index is not an error: this logs and returns, and finally still closes the
            // zip.
            if (zipEntry == null)
            {
				MessageManager.logInfo("FPR does not contain attachments.xml");
                return;
            }

            InputStream inputStream = zipFile.getInputStream(zipEntry);
            HybridJaxbParser.ElementHandler attachmentHandler = new HybridJaxbParser.ElementHandler() {
                    public void handleElement(final Object data) {
                        // Elements of other types are ignored.
                        if (data instanceof IssueAttachments) {
                            AttachmentsLoader.handleIssueAttachments((IssueAttachments) data, project, fprFile.getAbsolutePath());
                        }
                    }
                };
            // Names the Attachments then IssueAttachments element path, so the parser handles each
            // issue's attachments under the root element.
            HybridJaxbParser.Filter filter = new ListBasedFilter(new List[] {
               Arrays.asList(new String[] { "Attachments", "IssueAttachments" }) });
            HybridJaxbParser parser =
                new HybridJaxbParser("com.renriza.manager.schema", attachmentHandler,
                                     filter, null, "xmlns://www.renriza.com/schema/attachments");
            parser.setEventHandler(new JAXBValidationReporter());
            parser.setJaxbClassLoader(AttachmentsLoader.class.getClassLoader());
            // Every parser failure, runtime ones included, is only logged; issues handled before
            // the failure keep the attachments already set on them.
            try {
                parser.runParserSAX(new InputSource(inputStream));
			} catch (java.io.IOException ioe) {
				MessageManager.logWarn("Exception parsing attachments.xml", ioe);
			} catch (JAXBException jaxbe) {
				MessageManager.logWarn("Exception parsing attachments.xml", jaxbe);
			} catch (ParserConfigurationException pce) {
				MessageManager.logWarn("Exception parsing attachments.xml", pce);
			} catch (SAXException saxe) {
				MessageManager.logWarn("Exception parsing attachments.xml", saxe);
			} catch (RuntimeException re) {
				MessageManager.logWarn("Exception parsing attachments.xml", re);
			}
		} catch (java.io.IOException e) {
			MessageManager.logWarn("Error processing attachments.xml", e);
        } finally {
            FileUtil.close(zipFile);
        }
    }

    /**
     * Reads the index line by line until a line containing "Attachments" yields a non-empty
     * version="..." value. It checks only that first value and then stops. For a line such as
     * <Attachments version="2.0">, the value "2.0" is compared with the supported version, and
     * LoadFailedException is thrown when compareVersions ranks the supported version lower.
     */
    private static void checkAttachmentsXmlVersion(ZipFile zipFile) {
        String attachmentsVersion = com.renriza.system.Version.getAttachmentsVersion();
        try {
            ZipEntry zipEntry = zipFile.getEntry("attachments.xml");
            if (zipEntry == null)
                return;

            BufferedReader read = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry),"UTF-8"));
            String line;
            while ((line = read.readLine()) != null) {
                if (line.indexOf("Attachments") == -1)
                    continue;
                // The lazy .*? stops at the first closing quote; with a single group, groupCount()
                // is 1, so group(1) is the version text.
                Pattern versionPattern = Pattern.compile("version=\"(.*?)\"");
                Matcher versionMatcher = versionPattern.matcher(line);
                if (!versionMatcher.find())
                    continue;
                String group0 = versionMatcher.group(versionMatcher.groupCount());
                if (StringUtil.isEmpty(group0))
                    continue;
                if (com.renriza.system.Version.compareVersions(attachmentsVersion, group0) < 0)
                    throw new LoadFailedException(String.format("The attachments file in this project is version '%s', but only versions up to '%s' are supported.",
                                                                group0, attachmentsVersion));
                break;
            }
		} catch (java.io.IOException e) {
			MessageManager.logError("Error checking version in attachments.xml", e);
        }
    }
    

    /**
     * Builds a new attachment attribute at the element's revision and adds each listed attachment.
     * Each attachment gets a reader bound to the FPR path and is marked deleted when its data
     * cannot be read. The attribute is then set on the mapped issue.
     */
    private static void handleIssueAttachments(final IssueAttachments data, final Project project, String fprFilePath) {
        AttachmentAttributeValue newAttachment =
            AttributeValueFactory.getAttachmentAttribute(data.getRevision());
        for (Attachment att : data.getAttachment()) {
            SubAttachment subAttachment =
                newAttachment.addAttachment(att.getAttachmentGuid(), att.getAttachmentType(), att.getFilename(),
                                            att.getDescription(), att.getUsername(), att.getTimestamp().toGregorianCalendar().getTime(),
                                            att.isDeleted() == null ? false : att.isDeleted());
            try {
                // finally runs checkExisting even if binding the reader throws, and the exception
                // still propagates.
                subAttachment.createFprDataReader(fprFilePath);
            } finally {
                AttachmentsLoader.checkExisting(subAttachment);
            }
        }
        Properties iidMapping = project.getIIDMapping();
        // Ids found in the mapping are translated; unmapped ids, and projects without a mapping,
        // keep the id as stored in the file.
        String id = iidMapping != null ? iidMapping.getProperty(data.getIssueInstanceId(), data.getIssueInstanceId()) : 
                                         data.getIssueInstanceId();
        project.getIndex().setAttributeForIssue(id, ModelConstants.ISSUE_ATTACHMENTS, 
                                                newAttachment, IssueChangeType.SystemFiredEvent);
        // Any listed attachment, deleted ones included, moves an issue that is not REVIEWED to
        // UNDER_REVIEW.
        if (!data.getAttachment().isEmpty() && 
            !ModelConstants.REVIEWED.equals(project.getIndex().getAttributeForIssue(id, ModelConstants.STATUS)))
            project.getIndex().setAttributeForIssue(id, ModelConstants.STATUS,
                                                    ModelConstants.UNDER_REVIEW, 
                                                    IssueChangeType.SystemFiredEvent);
    }

    // Marks the attachment as deleted when its data cannot be read from the FPR.
    private static void checkExisting(SubAttachment subAttachment) {
        // Already deleted attachments skip the read check and the dispose below.
        if (subAttachment.isDeleted())
            return;
        try {
            if (subAttachment.getDataReader().getStream() == null) {
                subAttachment.setDeleted(true);
            }
        }
        finally {
            // The stream is opened only to test that the data exists; dispose releases the reader
            // whatever the outcome.
            subAttachment.getDataReader().dispose();
        }
    }

}
