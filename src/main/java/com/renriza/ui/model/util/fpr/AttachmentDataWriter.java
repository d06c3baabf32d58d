/*
 * Writes issue attachments into an FPR zip: one entry per attachment's binary data plus an
 * attachments.xml index describing them. saveAttachments walks the issues returned by
 * AuditInfoUtil, turns each issue's attachment attribute into JAXB objects, and writes the data
 * entries as it goes. The index is marshalled last, after every data entry. Data comes from the
 * issue's attachment attribute and also from the index's attachment-data attribute, whose items
 * are wrapped as screenshot attachments. JAXB errors are logged rather than thrown, and IO errors
 * on single attachments are logged and skipped.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.Attachment;
import com.renriza.manager.schema.Attachments;
import com.renriza.manager.schema.IssueAttachments;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.AttachmentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.AttachmentDataAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubAttachment;
import com.renriza.ui.model.xml.Impl.IssueValues.SubAttachmentData;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.XMLGregorianCalendar;

public class AttachmentDataWriter {
    static ILogger logger = MessageManager.getLogger(AttachmentDataWriter.class);

    private AttachmentDataWriter() {}

    /**
     * Only JAXB failures are swallowed here; an IOException still reaches the caller, and entries
     * written before a failure stay in the zip.
     */
    public static void saveAttachments(ZipOutputStream zipOutputStream, Project proj, boolean includeRemoved) throws IOException {
        try {
            saveAttachmentsFile(zipOutputStream, proj, includeRemoved);
        } catch (javax.xml.bind.JAXBException e) {
			MessageManager.logWarn("Exception in toOutputStream", e);
        }
        
    }
    
    private static void saveAttachmentsFile(ZipOutputStream zipOutputStream, Project proj, boolean includeRemoved) throws IOException, JAXBException {
        Attachments attachments = new Attachments();
        attachments.setVersion(com.renriza.system.Version.getAttachmentsVersion());
        // The loop only adds to this list and never sets it back on attachments, so what gets
        // marshalled depends on this being the list that attachments holds.
        List<IssueAttachments> issueAttachmentsList = attachments.getIssueAttachments();
        Set unreviewedIssues = AuditInfoUtil.getUnreviewedIssues(proj, includeRemoved);
        for (Iterator iterator = unreviewedIssues.iterator(); iterator.hasNext();) {
            Issue issue = (Issue) iterator.next();
            // Unreviewed issues are skipped unless removed, so a removed issue is processed
            // whatever its status.
            if (ModelConstants.UNREVIEWED.equals(issue.getAttribute(ModelConstants.STATUS)) && !IssueUtil.isRemoved(issue)) continue;
            IssueAttachments issueAttachments = AttachmentDataWriter.getJaxbIssueAttachments(issue);
            // An issue whose attribute lists no attachments gets neither an XML element nor data
            // entries, even if the index holds attachment data for it.
            if (issueAttachments.getAttachment().isEmpty())
                continue;
            issueAttachmentsList.add(issueAttachments);
            AttachmentDataWriter.saveIssueAttachmentsData(zipOutputStream, proj.getIndex(), issue);
        }
        // The index entry follows all data entries, so it can list every issue gathered in the
        // loop.
        zipOutputStream.putNextEntry(new ZipEntry("attachments.xml"));
        AttachmentDataWriter.marshallAttachmentsXml(attachments, zipOutputStream);
        zipOutputStream.closeEntry();
    }
    
    private static IssueAttachments getJaxbIssueAttachments(Issue issue) {
        IssueAttachments issueAttachments = new IssueAttachments();
        // The id is null when the issue has no INSTANCE_ID attribute.
        issueAttachments.setIssueInstanceId(AttachmentDataWriter.getIssueInstanceId(issue));
        AttachmentAttributeValue issueAttachmentsAttr =
            (AttachmentAttributeValue) issue.getAttribute(ModelConstants.ISSUE_ATTACHMENTS);
        if (issueAttachmentsAttr != null) {
            // Deleted attachments are still listed here, with their deleted flag set, even though
            // saveIssueAttachment writes no data for them.
            for (Iterator iterator = issueAttachmentsAttr.getAttachments().iterator(); iterator.hasNext();) {
                SubAttachment subAttachment = (SubAttachment) iterator.next();
                Attachment attachment = AttachmentDataWriter.getJaxbSubAttachment(subAttachment);
                issueAttachments.getAttachment().add(attachment);
            }
        }
        return issueAttachments;
    }

    private static Attachment getJaxbSubAttachment(SubAttachment subAttachment) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentGuid(subAttachment.getGuid());
        attachment.setAttachmentType(subAttachment.getAttachmentType());
        attachment.setFilename(subAttachment.getFileName());
        attachment.setDescription(subAttachment.getDescription());
        attachment.setUsername(subAttachment.getUserName());
        XMLGregorianCalendar calendar = AuditInfoWriter.getCalendar(subAttachment.getTimestamp());
        attachment.setTimestamp(calendar);
        attachment.setDeleted(subAttachment.isDeleted());
        return attachment;
    }

    private static void marshallAttachmentsXml(Attachments attachments, final ZipOutputStream outputStream) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(Attachments.class);
        Marshaller m = jaxbContext.createMarshaller();
        // Indented output; marshal writes straight into the open zip entry.
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        m.marshal(attachments, outputStream);
    }
    
    /**
     * Writes data for both sources: first the attachments in the issue's attribute, then the
     * attachment data stored in the index under the issue's instance id.
     */
    private static void saveIssueAttachmentsData(ZipOutputStream zipOutputStream, IssueIndex index, Issue issue) {
        AttachmentAttributeValue issueAttachmentsAttr =
            (AttachmentAttributeValue) issue.getAttribute(ModelConstants.ISSUE_ATTACHMENTS);
        if (issueAttachmentsAttr != null) {
            for (Iterator iterator = issueAttachmentsAttr.getAttachments().iterator(); iterator.hasNext();) {
                SubAttachment subAttachment = (SubAttachment) iterator.next();
                AttachmentDataWriter.saveIssueAttachment(zipOutputStream, subAttachment);
            }
        }
        String instanceId = AttachmentDataWriter.getIssueInstanceId(issue);
        // Without an instance id the index cannot be queried, so only the attribute's attachments
        // are written and a warning is logged.
        if (instanceId != null) {
            AttachmentDataAttributeValue issueAttachment =
                (AttachmentDataAttributeValue) index.getAttributeForIssue(
                    instanceId, ModelConstants.ISSUE_ATTACHMENTS_DATA);
            if (issueAttachment != null) {
                for (Iterator iterator = issueAttachment.getAttachments().iterator(); iterator.hasNext();) {
                    SubAttachmentData subAttachment = (SubAttachmentData) iterator.next();
                    // The wrapper exists only so that saveIssueAttachment can write this data; it
                    // is typed as a screenshot, has null description, user and timestamp, and is
                    // not deleted.
                    SubAttachment subAttachmentWrapper =
                        new SubAttachment(subAttachment.getGuid(),
                                          SubAttachment.Type.SCREENSHOT.toString(),
                                          subAttachment.getFileName(), null, null, null, false);
                    // The data reader is fed from the stream held by the index's item, not from
                    // the FPR file.
                    subAttachmentWrapper.createStreamDataReader(subAttachment.getAttachmentStream());
                    AttachmentDataWriter.saveIssueAttachment(zipOutputStream, subAttachmentWrapper);
                }
            }
        }
        else {
			MessageManager.logWarn(String.format("Attachments for the issue %s are not saved " +
                                                                  "because issue doesn't exist", issue.toString()));
        }
    }

    private static String getIssueInstanceId(Issue issue) {
        StringAttributeValue instanceIdAttribute =
            (StringAttributeValue) issue.getAttribute(ImmutableAttributes.INSTANCE_ID);
        if (instanceIdAttribute != null)
            return instanceIdAttribute.getString();
        else
            return null;
    }

    /**
     * Writes nothing when there is no reader, when the attachment is deleted, or when the stream
     * is null. dispose runs in finally only once the method gets past the first two checks, which
     * includes the null-stream return.
     */
    private static void saveIssueAttachment(ZipOutputStream zipOutputStream, SubAttachment attachment) {
        SubAttachment.DataReader dataReader = attachment.getDataReader();
        if (dataReader == null)
            return;
        if (attachment.isDeleted())
            return;
        // A name already used in this zip makes putNextEntry throw a ZipException, which is an
        // IOException, so the error is logged and that attachment is skipped.
        String attachmentEntryName = attachment.getAttachmentEntryName();
        try {
            InputStream dataStream = dataReader.getStream();
            if (dataStream == null)
                return;
            zipOutputStream.putNextEntry(new ZipEntry(attachmentEntryName));
            FileUtil.copy(dataStream, zipOutputStream, false);
            zipOutputStream.closeEntry();
        }
        catch (IOException e) {
			MessageManager.logError("Error writing attachment data", e);
        }
        finally {
            dataReader.dispose();
        }
    }

}
