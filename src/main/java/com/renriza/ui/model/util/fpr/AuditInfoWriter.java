/*
 * Streams a project's audit state as an XML Audit document through StAX. saveAuditXML sets up a
 * UTF-8 writer in namespace-repairing mode, and audit writes the root element and the project
 * info. issueList then turns each selected issue into a JAXB schema object via getJaxbIssue and
 * writeAuditInformation, and hands it to an IssueBaseWriter through the AuditStreamProducer
 * visitor. Issues go out in a fixed order: reviewed regular issues, stored regular issues,
 * reviewed custom issues, stored custom issues, then, on request, removed issues sorted by removal
 * scan date and trimmed to a limit. The namespace map built once at class load serves both the
 * prefix bindings and the namespace declarations.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.Comment;
import com.renriza.manager.schema.CustomIssue;
import com.renriza.manager.schema.History;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.RemovedIssue;
import com.renriza.manager.schema.Tag;
import com.renriza.manager.schema.TagHistory;
import com.renriza.manager.schema.ThreadedComments;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.index.PreparedSearch;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.PerfStats;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.DateUtil15;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This emits an audit XML data into the specified output
 */
public class AuditInfoWriter {

    static ILogger logger = MessageManager.getLogger(AuditInfoWriter.class);
    public static final String UTF_8 = "UTF-8";

    /**
     * Prefix-to-URI map built once by namespaces(). Because it is a TreeMap, prefixes are bound
     * and declared in sorted key order: ns2 through ns9, then xsi.
     */
    private static final Map<String, String> nss = namespaces();
    /**
     * Namespace URI of every element this class writes, the one bound to the ns2 prefix.
     */
    private static final String defNs = nss.get("ns2");

    /**
     * Visitor adapter that forwards each visited issue straight to the wrapped IssueBaseWriter.
     * The Browsable issue classes call visit(this) from accept, so every converted issue reaches
     * the XML stream through this class.
     */
    private static final class AuditStreamProducer implements Visitor<IssueBase> {

        private IssueBaseWriter writer;

        private AuditStreamProducer(IssueBaseWriter writer) {
            this.writer = writer;
        }

        public void visit(IssueBase issue) {
            writer.visit(issue);
        }
    }

    /**
     * @param outputStream
     * @param proj
     * @param includeRemoved
     */
    public static void saveAuditXML(OutputStream outputStream, Project proj, boolean includeRemoved) {
        // Timing brackets for the whole save, keyed by project name. The finish call sits after
        // the try block, so it runs only when no exception escapes.
        PerfStats perfStats = PerfStats.getInstance(proj.getProjectName());
        perfStats.startAuditXMLSave();

        // The context class loader is switched to this class's loader while writing, because
        // XMLOutputFactory.newInstance and JAXB look up implementations through it. The finally
        // block puts the caller's loader back even when writing fails.
        Thread cur = Thread.currentThread();
        ClassLoader save = cur.getContextClassLoader();
        cur.setContextClassLoader(AuditInfoWriter.class.getClassLoader());
        OutputStream out = null;
        try {
            // Buffered wrapper around the caller's stream; nothing here closes it, so the caller
            // keeps ownership of outputStream.
            out = new BufferedOutputStream(outputStream);
            XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
            // Repairing mode lets the writer emit any namespace declarations that elements need
            // but that were not written explicitly.
            outFactory.setProperty("javax.xml.stream.isRepairingNamespaces", new Boolean(true));
            XMLStreamWriter writer = outFactory.createXMLStreamWriter(out, UTF_8);
            // The declared encoding matches the one given to createXMLStreamWriter, so the prolog
            // agrees with the bytes written.
            writer.writeStartDocument(UTF_8, "1.0");

            // Prefixes must be bound before the first element so that the Audit root and its
            // children use ns2 rather than generated prefixes.
            writePrefixes(writer);
            audit(proj, new AuditStreamProducer(new IssueBaseWriter(writer)), writer, includeRemoved);

            // writeEndDocument closes any element still open before the final flush.
            writer.writeEndDocument();
            writer.flush();
        } catch (XMLStreamException e) {
            // Checked XML and JAXB failures are rethrown unchecked, so callers see an
            // IllegalStateException with the cause attached.
            throw new IllegalStateException(e);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        } finally {
            cur.setContextClassLoader(save);
        }
        perfStats.finishAuditXMLSave();
    }

    /**
     * Returns a new sorted map on each call; the static nss field holds the copy the writer
     * actually uses.
     */
    static Map<String, String> namespaces() {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        map.put("ns2", "xmlns://www.renriza.com/schema/audit");
        map.put("ns3", "xmlns://www.fortifysoftware.com/schema/activitytemplate");
        map.put("ns4", "xmlns://www.fortifysoftware.com/schema/wsTypes");
        map.put("ns5", "xmlns://www.renriza.com/schema/issuemanagement");
        map.put("ns6", "http://www.renriza.com/schema/fws");
        map.put("ns7", "xmlns://www.fortifysoftware.com/schema/runtime");
        map.put("ns8", "xmlns://www.fortifysoftware.com/schema/seed");
        map.put("ns9", "xmlns://www.renriza.com/schema/attachments");
        return map;
    }

    /**
     * Binds each prefix in the writer's namespace context without writing anything;
     * writeNamespaces later emits the xmlns declarations on the root.
     */
    static void writePrefixes(XMLStreamWriter writer) throws XMLStreamException {
        for (Map.Entry<String, String> entry : nss.entrySet()) {
            writer.setPrefix(entry.getKey(), entry.getValue());
        }
    }

    static void audit(Project project, AuditStreamProducer producer, XMLStreamWriter writer, boolean includeRemoved)
            throws XMLStreamException, JAXBException {
        // The Audit root carries every namespace declaration and the report version, and
        // ProjectInfo is always written before IssueList.
        writer.writeStartElement(defNs, "Audit");
        writeNamespaces(writer);
        writer.writeAttribute("version", Version.getAuditreportVersion());

        projectInfo(writer, project);
        issueList(project, producer, writer, includeRemoved);

        writer.writeEndElement();
    }

    static void writeNamespaces(XMLStreamWriter writer) throws XMLStreamException {
        for (Map.Entry<String, String> entry : nss.entrySet()) {
            writer.writeNamespace(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes the name, an optional version name, the id and the current time as WriteDate.
     */
    static void projectInfo(XMLStreamWriter writer, Project project) throws XMLStreamException {
        writer.writeStartElement(defNs, "ProjectInfo");

        String projectName = project.getProjectName();
        // Falls back to the audit project name when StringUtil.isEmpty reports the project name
        // empty.
        if (StringUtil.isEmpty(projectName))
            string(writer, defNs, "Name", project.getAuditProjectName());
        else
            string(writer, defNs, "Name", projectName);

        String projectVersion = project.getProjectVersionName();
        if (!StringUtil.isEmpty(projectVersion))
            string(writer, defNs, "ProjectVersionName", projectVersion);

        string(writer, defNs, "ProjectVersionId", String.valueOf(project.getId()));
        // WriteDate is the moment of writing, so two saves of the same project differ here.
        date(writer, defNs, "WriteDate", new Date());

        writer.writeEndElement();
    }

    static void issueList(Project project, AuditStreamProducer producer, XMLStreamWriter writer, boolean includeRemoved)
            throws XMLStreamException, JAXBException {
        writer.writeStartElement(defNs, "IssueList");

        PerfStats perfStats = PerfStats.getInstance(project.getProjectName());
        perfStats.startGetUnreviewedIssues();

        // This one search feeds both the regular and the custom pass below; the removed-issue
        // section runs its own search.
        Set<? extends Issue> auditedIssues = project.getIndex().searchFor(
                PreparedSearch.REVIEW_OR_UNDERREVIEWED_NOT_REMOVED);

        perfStats.finishtGetUnreviewedIssues();
        perfStats.startAuditXMLWrite();

        for (Issue issue : auditedIssues) {
            // Skips issues whose status is UNREVIEWED and that are not removed, and skips custom
            // issues, which get a later pass of their own.
            if ((ModelConstants.UNREVIEWED.equals(issue.getAttribute(ModelConstants.STATUS))
                    && !IssueUtil.isRemoved(issue)) || IssueUtil.isCustomIssue(issue)) {
                continue;
            }
            // Caches are created per issue, so Calendar, Comment and Tag objects are reused only
            // within one issue's conversion.
            HashMap<SubComment, Comment> cachedComments = new HashMap<SubComment, Comment>();
            HashMap<Map.Entry, Tag> cachedTags = new HashMap<Map.Entry, Tag>();
            HashMap<Date, Calendar> cachedCalendars = new HashMap<Date, Calendar>();
            IssueBase issueBase = getJaxbIssue(issue, cachedCalendars, cachedComments, cachedTags);
            // Only a BrowsableIssue result is written in this pass; custom and removed results are
            // not BrowsableIssue and are dropped here.
            if (issueBase instanceof BrowsableIssue) {
                ((BrowsableIssue) issueBase).accept(producer);
            }
        }

        // Entries in the project's removed-issue store are already schema objects. Each store loop
        // writes only the type that matches its pass, so regular and custom store entries follow
        // the indexed ones of the same kind.
        Collection<IssueBase> removedIssueStore = project.getRemovedIssueStore();
        for (IssueBase issueBase : removedIssueStore) {
            if (issueBase instanceof BrowsableIssue) {
                ((BrowsableIssue) issueBase).accept(producer);
            }
        }

        for (Issue issue : auditedIssues) {
            // Mirror of the first pass with the custom test inverted, so only custom issues that
            // are not unreviewed-and-present get written.
            if ((ModelConstants.UNREVIEWED.equals(issue.getAttribute(ModelConstants.STATUS))
                    && !IssueUtil.isRemoved(issue)) || !IssueUtil.isCustomIssue(issue)) {
                continue;
            }
            HashMap<SubComment, Comment> cachedComments = new HashMap<SubComment, Comment>();
            HashMap<Map.Entry, Tag> cachedTags = new HashMap<Map.Entry, Tag>();
            HashMap<Date, Calendar> cachedCalendars = new HashMap<Date, Calendar>();
            IssueBase issueBase = getJaxbIssue(issue, cachedCalendars, cachedComments, cachedTags);
            if (issueBase instanceof BrowsableCustomIssue) {
                ((BrowsableCustomIssue) issueBase).accept(producer);
            }
        }

        for (IssueBase issueBase : removedIssueStore) {
            if (issueBase instanceof BrowsableCustomIssue) {
                ((BrowsableCustomIssue) issueBase).accept(producer);
            }
        }

        // Write timing stops before the removed-issue section, so that section is not counted.
        perfStats.finishAuditXMLWrite();

        // Removed issues come from both the store and an index search, and are sorted and trimmed
        // before any is written, because trimming must see the whole sorted list.
        if (includeRemoved) {
            List<BrowsableRemovedIssue> removed = new LinkedList<BrowsableRemovedIssue>();
            for (IssueBase issueBase : removedIssueStore) {
                if (issueBase instanceof BrowsableRemovedIssue) {
                    removed.add((BrowsableRemovedIssue) issueBase);
                }
            }
            Set<? extends Issue> removedIssues = project.getIndex().searchFor(PreparedSearch.RemovedIssues);
            for (Issue issue : removedIssues) {
                HashMap<SubComment, Comment> cachedComments = new HashMap<SubComment, Comment>();
                HashMap<Map.Entry, Tag> cachedTags = new HashMap<Map.Entry, Tag>();
                HashMap<Date, Calendar> cachedCalendars = new HashMap<Date, Calendar>();
                IssueBase issueBase = getJaxbIssue(issue, cachedCalendars, cachedComments, cachedTags);
                // getJaxbIssue yields a BrowsableRemovedIssue only for an issue that is removed
                // and not custom, and this cast depends on the RemovedIssues search returning such
                // issues.
                removed.add((BrowsableRemovedIssue) issueBase);
            }

            // Sorts by removal scan date, oldest first, with null dates ahead of all others. For
            // example, {null, day 9, day 3} becomes {null, day 3, day 9}. Trimming walks from the
            // front, so the oldest removals go first.
            Collections.sort(removed, new Comparator<RemovedIssue>() {
                public int compare(RemovedIssue o1, RemovedIssue o2) {
                    XMLGregorianCalendar removeScanDate1 = o1.getRemoveScanDate();
                    XMLGregorianCalendar removeScanDate2 = o2.getRemoveScanDate();
                    if (removeScanDate1 == null && removeScanDate2 == null) {
                        return 0;
                    } else if (removeScanDate1 == null) {
                        return -1;
                    } else if (removeScanDate2 == null) {
                        return 1;
                    } else {
                        return removeScanDate1.toGregorianCalendar().getTime().compareTo(removeScanDate2.toGregorianCalendar().getTime());
                    }
                }
            });

            // trimRemovedIssues edits removed in place, and the issues it drops are handed to
            // project.clearTrimmedIssues before the survivors are written.
            List<IssueBase> trimmedIssue = trimRemovedIssues(removed);
            project.clearTrimmedIssues(trimmedIssue);

            for (BrowsableRemovedIssue issue : removed) {
                issue.accept(producer);
            }
        }

        writer.writeEndElement();
    }

    /**
     * Writes an element holding only text; writeCharacters escapes markup characters in value.
     */
    static void string(XMLStreamWriter writer, String ns, String name, String value) throws XMLStreamException {
        writer.writeStartElement(ns, name);
        writer.writeCharacters(value);
        writer.writeEndElement();
    }

    /**
     * Formats value as an xsd:dateTime in the default time zone through DatatypeConverter.
     */
    static void date(XMLStreamWriter writer, String ns, String name, Date value) throws XMLStreamException {
        writer.writeStartElement(ns, name);
        Calendar c = Calendar.getInstance();
        c.setTime(value);
        writer.writeCharacters(DatatypeConverter.printDateTime(c));
        writer.writeEndElement();
    }

    /**
     * Takes issues out of removed, which must already be sorted oldest first, and returns them.
     * When the disable-persistence property is set, removed is emptied and an empty list comes
     * back. Otherwise, if removed exceeds the limit and the prompt agrees, unaudited issues are
     * dropped from the front first, then any issues. Example: with limit 100, 130 removed and 20
     * unaudited, the first loop drops all 20, leaving numToRemove at 10, and the second loop drops
     * the 10 oldest audited ones.
     */
    private static List<IssueBase> trimRemovedIssues(List<BrowsableRemovedIssue> removed) {
        List<IssueBase> trimmedIssue = new LinkedList<IssueBase>();
        if (SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_REMOVED_ISSUE_PERSISTANCE)) {
            removed.clear();
        } else {
            int removedIssueLimit = ModelConstants.getRemovedIssueLimit();
            if (removed.size() > removedIssueLimit) {
                ChoicePrompt choicePrompt = ChoicePrompt.TRIM_REMOVED_ISSUES;
                // Trimming happens only when this prompt returns true; otherwise the list is left
                // over the limit.
                boolean trimRemovedIssues = IntegrationUtil.askBooleanQuery(choicePrompt, true);
                if (trimRemovedIssues) {
                    int numToRemove = removed.size() - removedIssueLimit;
                    for (ListIterator<BrowsableRemovedIssue> it = removed.listIterator(); it.hasNext();) {
                        RemovedIssue removedIssue = it.next();
                        if (!IssueUtil.isAudited(removedIssue)) {
                            trimmedIssue.add(removedIssue);
                            it.remove();
                            // The pre-decrement counts this removal, and breaking at zero leaves
                            // exactly removedIssueLimit issues.
                            if (--numToRemove <= 0) {
                                break;
                            }
                        }
                    }

                    // If we still haven't met our target, we need to trim
                    // issues with annotations...
                    if (numToRemove > 0) {
                        // A new iterator starts again from the oldest remaining issue; after the
                        // first loop, that is the oldest audited one.
                        for (ListIterator<BrowsableRemovedIssue> it = removed.listIterator(); it.hasNext();) {
                            RemovedIssue removedIssue = it.next();
                            trimmedIssue.add(removedIssue);
                            it.remove();
                            if (--numToRemove <= 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return trimmedIssue;
    }

    /**
     * Handy method to convert it.
     * 
     * @param date
     * @return
     */
    public static XMLGregorianCalendar getCalendar(Date date) {
        return DateUtil15.convertDateToXMLGregorianCalender(date);
    }

    /**
     * creates currently timed calender
     * 
     * @return
     */
    public static XMLGregorianCalendar getCurrentCalendar() {
        return DateUtil15.convertDateToXMLGregorianCalender(new Date());
    }

    /**
     * Utility function to handle Calendar objects
     * 
     * @param calendar
     * @return
     */
    public static XMLGregorianCalendar getCalendar(Calendar calendar) {
        // Only the instant of calendar is kept, so its own time zone is not passed on.
        return DateUtil15.convertDateToXMLGregorianCalender(calendar.getTime());
    }

    /**
     * Converts to the JAXB {@link IssueBase}.
     * 
     * @param issueWrapper
     * @return
     * @throws JAXBException
     */
    public static IssueBase getJaxbIssue(Issue issueWrapper, HashMap<Date, Calendar> cachedCalendars,
            HashMap<SubComment, Comment> cachedComments, HashMap<Map.Entry, Tag> cachedTags) throws JAXBException {

        IssueBase result;
        // The custom test comes first, so an issue that is both custom and removed becomes a
        // BrowsableCustomIssue without removal fields; writeAuditInformation still sets its
        // removed flag.
        if (IssueUtil.isCustomIssue(issueWrapper)) {
            result = new BrowsableCustomIssue();
            ((CustomIssue) result).setCategory(IssueUtil.getCategoryString(issueWrapper));
            ((CustomIssue) result).setLine(IssueUtil.getLineNumber(issueWrapper));
            ((CustomIssue) result).setFile(IssueUtil.getFullFileName(issueWrapper));
            // The creation date is optional, and the element is left unset when it is absent.
            Date date = IssueUtil.getCreationDate(issueWrapper);
            if (date != null) {
                ((CustomIssue) result).setCreationDate(getCalendar(date));
            }

        } else if (IssueUtil.isRemoved(issueWrapper)) {
            result = new BrowsableRemovedIssue();
            ((RemovedIssue) result).setCategory(IssueUtil.getCategoryString(issueWrapper));
            ((RemovedIssue) result).setLine(IssueUtil.getLineNumber(issueWrapper));
            ((RemovedIssue) result).setFile(IssueUtil.getFullFileName(issueWrapper));
            ((RemovedIssue) result).setProduct(IssueUtil.getProduct(issueWrapper));
            ((RemovedIssue) result).setSeverity(IssueUtil.getSeverity(issueWrapper));
            ((RemovedIssue) result).setConfidence(IssueUtil.getConfidence(issueWrapper));
            ((RemovedIssue) result).setRemoveScanDate(getCalendar(IssueUtil.getRemovedDate(issueWrapper)));
            ((RemovedIssue) result).setAccuracy(IssueUtil.getAccuracy(issueWrapper));
            ((RemovedIssue) result).setImpact(IssueUtil.getImpact(issueWrapper));
            ((RemovedIssue) result).setProbability(IssueUtil.getProbability(issueWrapper));

        } else {
            // A plain issue carries no extra fields; everything it holds is filled in by
            // writeAuditInformation.
            result = new BrowsableIssue();
        }

        writeAuditInformation(issueWrapper, cachedCalendars, cachedComments, cachedTags, result);
        return result;
    }

    /**
     * Converts fortify issue wrapper to the the JAXB {@link IssueBase}: audit trail, assignment,
     * suppression and removal flags, comments and tags.
     * 
     * @param issueWrapper
     * @param cachedCalendars
     * @param cachedComments
     * @param cachedTags
     * @param issue
     * @throws JAXBException
     */
    public static void writeAuditInformation(Issue issueWrapper, HashMap<Date, Calendar> cachedCalendars,
            HashMap<SubComment, Comment> cachedComments, HashMap<Map.Entry, Tag> cachedTags, IssueBase issue)
            throws JAXBException {
        issue.setInstanceId(IssueUtil.getInstanceID(issueWrapper));
        // The history attribute holds the revision and every recorded attribute change. Each
        // change becomes one TagHistory entry, placed in the manager trail or the client trail
        // according to isManagerEntry.
        HistoryAttributeValue hav = (HistoryAttributeValue) issueWrapper.getAttribute(ModelConstants.HISTORY);

        // if hav is null we need to set revision to 0
        if (hav != null) {
            issue.setRevision(hav.getRevision());
            History his = new History();
            com.renriza.manager.schema.History ManagerHis = new com.renriza.manager.schema.History();

            for (HistorySubValue historySubValue : hav.getSubValues()) {
                String mutableAttributeId = historySubValue.getAttributeId();
                TagHistory subHis = new TagHistory();
                // Resolve is set only when true and stays absent otherwise.
                if (historySubValue.isResolvedConflict()) {
                    subHis.setResolve(historySubValue.isResolvedConflict());
                }
                // Calendars are cached by timestamp, so entries in this issue with equal edit
                // times share one Calendar; each entry still gets its own XMLGregorianCalendar.
                Calendar calendar = cachedCalendars.get(historySubValue.getTimestamp());
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(historySubValue.getTimestamp());
                    cachedCalendars.put(historySubValue.getTimestamp(), calendar);
                }
                subHis.setEditTime(getCalendar(calendar));
                AttributeValue oldValue = historySubValue.getOldValue();
                if (oldValue != null) {
                    subHis.setOldValue(oldValue.getString());
                }

                // The new value is recorded as a Tag whose id is the changed attribute's id, while
                // the old value stays a plain string on the entry.
                com.renriza.manager.schema.Tag tt = new com.renriza.manager.schema.Tag();

                tt.setId(mutableAttributeId);

                AttributeValue newValue = historySubValue.getNewValue();
                if (newValue != null) {
                    tt.setValue(newValue.getString());
                }
                subHis.setTag(tt);

                subHis.setUsername(historySubValue.getUserName());

                if (historySubValue.isManagerEntry()) {
                    ManagerHis.getTagHistory().add(subHis);
                } else {
                    his.getTagHistory().add(subHis);
                }
            }
            // Once a history exists, both trails are set even if one of them stayed empty.
            issue.setClientAuditTrail(his);
            issue.setManagerAuditTrail(ManagerHis);

        } else {
            // Without history the revision is 0 and no audit trail is set.
            issue.setRevision(0);
        }

        // The assigned user is copied only when the USER attribute exists.
        AttributeValue value = issueWrapper.getAttribute(ModelConstants.USER);
        if (value != null) {
            issue.setAssignedUser(value.getString());
        }

        // The suppressed and removed flags are set only when true and left at their defaults
        // otherwise.
        if (IssueUtil.isSuppressed(issueWrapper)) {
            issue.setSuppressed(true);
        }
        if (IssueUtil.isRemoved(issueWrapper)) {
            issue.setRemoved(true);
        }

        ThreadedComments thread = new ThreadedComments();
        CommentAttributeValue issueComment = (CommentAttributeValue) issueWrapper
                .getAttribute(ModelConstants.ISSUE_COMMENTS);
        Comment comment;
        if (issueComment != null) {

            for (SubComment subComment : issueComment.getSubValues()) {
                // Each SubComment maps to one JAXB Comment, reused from cachedComments when an
                // equal SubComment was already converted.
                comment = cachedComments.get(subComment);
                if (comment == null) {
                    comment = getJaxbSubComment(subComment);
                    cachedComments.put(subComment, comment);
                }
                thread.getComment().add(comment);
            }

            // ThreadedComments is attached only when at least one comment exists, so an empty
            // comment attribute writes no element.
            if (issueComment.getSubValues().size() > 0) {
                issue.setThreadedComments(thread);
            }
        }

        Map<MutableAttribute, AttributeValue> attributeValues = issueWrapper.getMutableAttributes();
        // Custom tags are written for every entry, hybrid tags only when pinned on this issue, and
        // both kinds share cachedTags, keyed by the map entry.
        for (Map.Entry<MutableAttribute, AttributeValue> entry : attributeValues.entrySet()) {
            MutableAttribute attribute = entry.getKey();
            Tag tag;
            if (attribute instanceof CustomTag) {
                tag = cachedTags.get(entry);
                if (tag == null) {
                    tag = getJaxbTag(entry);
                    cachedTags.put(entry, tag);
                }
                issue.getTag().add(tag);
            }

            if (attribute instanceof HybridTag && IssueUtil.isPinned(issueWrapper, attribute)) {
                tag = cachedTags.get(entry);
                if (tag == null) {
                    tag = getJaxbTag(entry);
                    cachedTags.put(entry, tag);
                }
                issue.getTag().add(tag);
            }

        }
    }

    /**
     * The tag value stays unset when the attribute has no value, which gives a tag with an id
     * only.
     */
    private static Tag getJaxbTag(Map.Entry<MutableAttribute, AttributeValue> entry) throws JAXBException {
        Tag tag = new Tag();

        MutableAttribute mutableAttribute = entry.getKey();
        tag.setId(mutableAttribute.getId());

        AttributeValue attValue = entry.getValue();
        if (attValue != null) {
            tag.setValue(attValue.getString());
        }
        return tag;
    }

    private static Comment getJaxbSubComment(SubComment subComment) throws JAXBException {
        Comment comment = new Comment();
        comment.setContent(subComment.getComment());
        // The comment timestamp goes through getCalendar, like every other date written here.
        comment.setTimestamp(getCalendar(subComment.getTimestamp()));
        comment.setUsername(subComment.getUserName());
        return comment;

    }

    /**
     * Translates shams
     * 
     * @param removedIssueShams
     * @return
     */
    public static List<IssueBase> unwrapRemovedIssues(Collection<RemovedIssueSham> removedIssueShams) {
        // Unlike issueList, one set of caches is shared across all shams, so equal timestamps,
        // comments and tags are reused between issues. A sham whose conversion fails is logged and
        // skipped, so the result can be shorter than the input.
        List<IssueBase> ret = new ArrayList<IssueBase>();

        HashMap<Date, Calendar> cachedCalendars = new HashMap<Date, Calendar>();
        HashMap<SubComment, Comment> ccomments = new HashMap<SubComment, Comment>();
        HashMap<Map.Entry, Tag> cachedTags = new HashMap<Map.Entry, Tag>();

        for (RemovedIssueSham removedIssueSham : removedIssueShams) {
            try {
                IssueBase issueBase = getJaxbIssue(removedIssueSham, cachedCalendars, ccomments, cachedTags);
                ret.add(issueBase);
            } catch (JAXBException e) {
                MessageManager.logError("Error generating jaxb wrapper", e);
            }
        }
        return ret;
    }
}
