/*
 * Static helpers that turn model objects into display text, each building its string with
 * StringBuilder from getters and ModelMessages texts. Most report helpers mark labels with <b> and
 * end each line with NL, and stripTags removes such markup again. Shared private helpers keep the
 * formats consistent: format for fixed-pattern dates, labelled for label and value pairs,
 * appendDotted for qualified names, line for report rows, and appendFilters and appendRulepacks
 * for lists under a heading. Null inputs mostly give "", null or a ModelMessages fallback text.
 */
package com.renriza.ui.model.util.render;

import com.renriza.pub.issueparsing.NameValuePair;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.jaxb.externalmetadata.ExternalList;
import com.renriza.jaxb.externalmetadata.ExternalMetadataPack;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.filter.AuditGuideFilterSet;
import com.renriza.ui.model.filter.Filter;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.fpr.SignatureInfoWrapper;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.RunInfo;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.util.signature.SignatureInfo;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Turns model objects into the text shown in labels, tool tips, reports and the command line.
 * Labels of tool tips and report sections are marked up with simple HTML (b, br); stripTags
 * turns such text into plain text. Dates without "AccordingToLocale" in the method name are
 * printed in a fixed US English form, so reports and machine output do not depend on the
 * platform locale.
 */
public class SCAPrettyPrinter {

    /** Marks the default folder or value of a tag. */
    public static final String DEFAULT = ModelMessages.getDEFAULT();

    /** Marks a filter set that comes with the template. */
    public static final String BUILT_IN = ModelMessages.getBUILT_IN();

    /**
     * Always "\n", whatever the platform's line separator is.
     */
    private static final String NL = "\n";

    /**
     * Tags that end a line of text: br, p, and the closing forms of p, li, tr, h1 to h6 and div,
     * in any case and with attributes. The \b keeps longer names out, so "<pre>" is not taken for
     * "<p>", while "<br/>" still matches.
     */
    private static final Pattern BREAK_TAGS = Pattern.compile(
            "(?i)<\\s*(br|/p|p|/li|/tr|/h[1-6]|/div)\\b[^>]*>");
    /**
     * Opening li tags, which get a bullet rather than a bare line break.
     */
    private static final Pattern LIST_ITEM_TAGS = Pattern.compile("(?i)<\\s*li\\b[^>]*>");
    /**
     * Any remaining tag; applied after the two patterns above so that they see their tags first.
     */
    private static final Pattern ANY_TAG = Pattern.compile("<[^<>]*>");

    private SCAPrettyPrinter() {
    }

    // ------------------------------------------------------------------ text

    /**
     * Removes the markup from a description or report text and decodes entities such as &amp;lt;.
     * With keepLineBreaks, br, p, li and similar block tags become line breaks (an li also gets a
     * "- " bullet) and runs of blank lines shrink to one. Without it, they become spaces and the
     * whole text ends up on one line. Null gives null.
     */
    public static String stripTags(String text, boolean keepLineBreaks) {
        if (text == null) {
            return null;
        }
        // Normalizing CRLF and lone CR first lets the later newline patterns deal only with '\n'.
        String s = text.replace("\r\n", "\n").replace('\r', '\n');
        if (keepLineBreaks) {
            // Example: "<ul><li>a</li><li>b</li></ul>" becomes "<ul>\n- a</li>\n- b</li></ul>"
            // here and "\n- a\n\n- b\n" after the next two steps, then "- a\n\n- b" after the
            // final trim.
            s = LIST_ITEM_TAGS.matcher(s).replaceAll("\n- ");
            s = BREAK_TAGS.matcher(s).replaceAll("\n");
        } else {
            s = LIST_ITEM_TAGS.matcher(s).replaceAll(" ");
            s = BREAK_TAGS.matcher(s).replaceAll(" ");
        }
        s = ANY_TAG.matcher(s).replaceAll("");
        // Entities are decoded only after the tags are removed, so an escaped "&lt;b&gt;" survives
        // as the literal text "<b>" instead of being stripped.
        s = StringEscapeUtils.unescapeHtml(s);
        // &nbsp; decodes to U+00A0, which the regex \s below does not match, so it is turned into
        // a plain space first.
        s = s.replace('\u00a0', ' ');
        if (keepLineBreaks) {
            // Drops spaces and tabs before each line break and shrinks three or more breaks to
            // two, leaving at most one blank line.
            s = s.replaceAll("[ \t]+\n", "\n").replaceAll("\n{3,}", "\n\n");
        } else {
            // Collapses every run of whitespace, newlines included, into one space.
            s = s.replaceAll("\\s+", " ");
        }
        return s.trim();
    }

    /**
     * Groups thousands with commas whatever the locale, e.g. 1234567 gives "1,234,567".
     */
    public static String printNumberWithCommas(long number) {
        // Locale.US fixes the comma as the grouping separator whatever the platform locale is.
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
        format.setGroupingUsed(true);
        return format.format(number);
    }

    /**
     * The display name of the attribute, e.g. the name of a tag.
     */
    public static String print(IssueAttribute attribute) {
        if (attribute == null) {
            return "";
        }
        String name = attribute.getString();
        // Falls back to toString when the attribute has no display string.
        return name == null ? attribute.toString() : name;
    }

    // ------------------------------------------------------------------ dates

    /**
     * Date and time, e.g. "Mar 4, 2021 3:05 PM". Null gives the unknown-date text.
     */
    public static String print(Date date) {
        return format(date, "MMM d, yyyy h:mm a");
    }

    /**
     * The scan time of a build, a number of seconds, as hours, minutes and seconds, e.g. 3725
     * gives "1:02:05". Null gives the unknown-date text.
     */
    public static String print(BigInteger scanTimeSeconds) {
        if (scanTimeSeconds == null) {
            return ModelMessages.getUNKNOWN_DATE();
        }
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
        long total = scanTimeSeconds.longValue();
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    /** The year alone, e.g. "2009". Null gives the unknown-date text. */
    public static String printYear(Date date) {
        return format(date, "yyyy");
    }

    /** The date alone, e.g. "Mar 4, 2021". Null gives the unknown-date text. */
    public static String printShortDate(Date date) {
        return format(date, "MMM d, yyyy");
    }

    /** Date and time in numbers, e.g. "03/04/2021 15:05". Null gives the unknown-date text. */
    public static String printShortDateTime(Date date) {
        return format(date, "MM/dd/yyyy HH:mm");
    }

    /** The date in the short form of the default locale. Null gives the unknown-date text. */
    public static String printShortDateAccordingToLocale(Date date) {
        if (date == null) {
            return ModelMessages.getUNKNOWN_DATE();
        }
        // Unlike the other date printers, this one follows the platform locale, so its output
        // varies by machine.
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return ModelMessages.getUNKNOWN_DATE();
        }
        // Creates a new SimpleDateFormat on each call, since that class is not thread-safe and
        // these methods are static. Locale.US keeps month names and AM/PM in English.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    // ------------------------------------------------------------------ path elements

    /** "<b>Rule ID:</b> id", or null when the element has no rule id. */
    public static String getRuleIDString(PathElement element) {
        // The message text becomes the label; a null element is treated like one without a rule
        // id.
        return labelled(ModelMessages.getRULE_ID(), element == null ? null : element.getRuleId());
    }

    /** "<b>Event ID:</b> id", or null when the element has no event id. */
    public static String getEventIDString(PathElement element) {
        return labelled(ModelMessages.getEVENT_ID(), element == null ? null : element.getEventId());
    }

    /** "<b>Taint Flags:</b> flags", or null when the element has no taint flags. */
    public static String getTaintFlagString(PathElement element) {
        return labelled(ModelMessages.getTAINT_FLAGS(), element == null ? null : element.getTaintFlags());
    }

    /** "<b>Domain Type:</b> type", or null when the element has no domain type. */
    public static String getDomainTypeString(PathElement element) {
        return labelled(ModelMessages.getDOMAIN_TYPE(), element == null ? null : element.getDomainType());
    }

    private static String labelled(String label, String value) {
        // Both null and "" count as absent, and the caller gets null so it can skip the line.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return "<b>" + label + ":</b> " + value;
    }

    /**
     * Namespace, class and function joined with dots, skipping empty parts, e.g.
     * "com.acme.Dao.query". Null when the element names no function.
     */
    public static String buildQualifiedFunctionName(PathElement element) {
        // Without a function name nothing is printed, even when the package and class are known.
        if (element == null || StringUtils.isEmpty(element.getTargetFunctionName())) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Empty parts are skipped, so package "com.acme", no class and function "query" give
        // "com.acme.query" with no doubled dot.
        appendDotted(sb, element.getTargetPackage());
        appendDotted(sb, element.getTargetClassName());
        appendDotted(sb, element.getTargetFunctionName());
        return sb.toString();
    }

    private static void appendDotted(StringBuilder sb, String part) {
        if (StringUtils.isEmpty(part)) {
            return;
        }
        // A dot is written only between parts, never at the start.
        if (sb.length() > 0) {
            sb.append('.');
        }
        sb.append(part);
    }

    /**
     * "Function call: name()" with the call type in parentheses when there is one, e.g.
     * "Function call: com.acme.Dao.query() (virtual)". Null when the element names no function.
     * A name starting with "http" gets no parentheses.
     */
    public static String buildFunctionTypeString(PathElement element) {
        String name = buildQualifiedFunctionName(element);
        if (name == null) {
            return null;
        }
        // The label comes from ModelMessages, followed by ": " and the qualified name.
        StringBuilder sb = new StringBuilder(ModelMessages.getFUNCTION_CALL()).append(": ").append(name);
        if (!name.startsWith("http")) {
            sb.append("()");
        }
        // element is non-null here because buildQualifiedFunctionName returned a name.
        if (!StringUtils.isEmpty(element.getCallType())) {
            sb.append(" (").append(element.getCallType()).append(')');
        }
        return sb.toString();
    }

    /**
     * Short file name and line, e.g. "Dao.java:42". Without a line only the name is given, and
     * without a file name the result is null.
     */
    public static String getFileInfo(PathElement element) {
        if (element == null) {
            return null;
        }
        String file = element.getShortFileName();
        if (StringUtils.isEmpty(file)) {
            return null;
        }
        int line = element.getLineNumber();
        // Line numbers of 0 or below count as unknown, giving "Dao.java" alone.
        return line > 0 ? file + ":" + line : file;
    }

    /**
     * A link to a source location in the form the source views follow:
     * &lt;a href='event:file=PATH&amp;lineNo=LINE'&gt;text&lt;/a&gt;. The text is the given value,
     * or the short file name and line when the value is null. A null location gives the value
     * alone (or an empty string).
     */
    public static String renderLink(SourceLocationStore location, String value) {
        if (location == null) {
            return value == null ? "" : value;
        }
        String text = value;
        if (text == null) {
            String file = location.getShortFileName();
            text = (file == null ? "" : file) + ":" + location.getLineNumber();
        }
        // The href uses the full file name, while the default text uses the short one.
        return "<a href='event:file=" + location.getFileName() + "&lineNo=" + location.getLineNumber() + "'>"
                + text + "</a>";
    }

    // ------------------------------------------------------------------ issues and history

    /**
     * The markers for an issue or group that is removed, suppressed or hidden, each as
     * " (Removed)" and so on, in that order. An ordinary issue gives an empty string.
     */
    public static String specialVisibilityString(DisplayableIssue issue, boolean hidden) {
        StringBuilder sb = new StringBuilder();
        // The markers add up: a removed and hidden issue gets both, removed first; a null issue
        // can get only the hidden marker.
        if (issue != null && issue.isRemoved()) {
            sb.append(" (").append(ModelMessages.getREMOVED()).append(')');
        }
        if (issue != null && issue.isSuppressed()) {
            // capitalize upper-cases only the first letter of the suppressed text.
            sb.append(" (").append(StringUtils.capitalize(ModelMessages.getSEARCH_SUPPRESSED())).append(')');
        }
        if (hidden) {
            sb.append(" (").append(ModelMessages.getRES_HIDDEN()).append(')');
        }
        return sb.toString();
    }

    /** The folder name, followed by " (Default)" for the default folder of the filter set. */
    public static String printFolderName(boolean isDefault, FolderKey folderKey) {
        String name = folderKey == null ? "" : folderKey.getString();
        // A null key gives an empty name, which is still followed by the default marker when
        // isDefault is set.
        return isDefault ? name + " (" + DEFAULT + ")" : name;
    }

    /**
     * What one history item changed, e.g. "Analysis changed from "Not an Issue" to "Exploitable"".
     * A missing old value prints as none. A resolved conflict is marked at the end.
     */
    public static String printHistorySubcomment(HistorySubValue historySubValue) {
        StringBuilder sb = new StringBuilder();
        // historySubValue must not be null. Old and new values go through valueString, so a
        // missing value prints as the none text inside the quotes.
        sb.append(historySubValue.getAttributeName()).append(' ').append(ModelMessages.getCHANGED())
                .append(' ').append(ModelMessages.getFROM()).append(" \"")
                .append(valueString(historySubValue.getOldValue())).append("\" ").append(ModelMessages.getTO())
                .append(" \"").append(valueString(historySubValue.getNewValue())).append('"');
        if (historySubValue.isResolvedConflict()) {
            sb.append(" (").append(ModelMessages.getCONFLICT_RESOLVED()).append(')');
        }
        // Each subcomment ends with NL, so several can be joined into one history text.
        sb.append(NL);
        return sb.toString();
    }

    private static String valueString(AttributeValue value) {
        // A value whose string is null counts as missing, the same as a null value.
        if (value == null || value.getString() == null) {
            return ModelMessages.getNONE_LOWER();
        }
        return value.getString();
    }

    /**
     * One line of the analysis history: what the scan did to the issue and the scan date, e.g.
     * "Issue created: Mar 4, 2021 3:05 PM".
     */
    public static String printAnalysisHistoryEntry(AnalysisHistoryEntry entry) {
        UpdateStatus status = entry.getStatus();
        String what;
        // Calling equals on the constants keeps a null status out of the first four branches, so
        // it falls through to the entry's own string.
        if (UpdateStatus.NEW.equals(status)) {
            what = ModelMessages.getISSUE_CREATED();
        } else if (UpdateStatus.UPDATED.equals(status)) {
            what = ModelMessages.getISSUE_UPDATED();
        } else if (UpdateStatus.REMOVED.equals(status)) {
            what = ModelMessages.getISSUE_REMOVED();
        } else if (UpdateStatus.REINTRODUCED.equals(status)) {
            what = ModelMessages.getISSUE_REINTRODUCED();
        } else {
            what = entry.getString();
        }
        // The date goes through print(Date), so a missing date shows the unknown-date text.
        return what + ": " + print(entry.getDate()) + NL;
    }

    /**
     * The user name recorded on values set by automatic conflict resolution: the conflict
     * resolved text, with the kind of resolution in parentheses when one is given.
     */
    public static String printAutoResolveUser(String feedbackDescription) {
        String user = ModelMessages.getCONFLICT_RESOLVED();
        if (!StringUtils.isEmpty(feedbackDescription)) {
            // Example: the description "Auto" gives the conflict resolved text followed by "
            // (Auto)".
            user += " (" + feedbackDescription + ")";
        }
        return user;
    }

    /** As printAutoResolveUser(String), followed by the resolution time when it is not null. */
    public static String printAutoResolveUser(Date resolveTime, String feedbackDescription) {
        String user = printAutoResolveUser(feedbackDescription);
        // Built on the one-argument form, so the description rule is the same for both; the time
        // is appended in the print(Date) format.
        return resolveTime == null ? user : user + " " + print(resolveTime);
    }

    /**
     * The explanation of a description with its replacements filled in from the given store,
     * or from the issue's own store when none is given. Null when there is no description.
     */
    public static String formatExplanation(DisplayableIssue issue, IssueDescription description,
            ReplacementStore replacementStore) {
        if (description == null) {
            return null;
        }
        ReplacementStore store = replacementStore;
        // An explicit store takes precedence; the issue's own store is used only when none is
        // passed and there is an issue.
        if (store == null && issue != null) {
            store = issue.getReplacementStore();
        }
        // The issue, which may be null, and the chosen store go to the description, which fills in
        // the replacements.
        return description.getExplanation(issue, store);
    }

    /**
     * Each header method pairs its generic custom title with its section name and lets
     * customHeader choose between them.
     */
    public static String getCustomAbstractsHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_ABSTRACT_CUSTOM(), ModelMessages.getDESC_ABST());
    }

    public static String getCustomMotivationsHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_MOTIVATION_CUSTOM(), ModelMessages.getDESC_MOTI());
    }

    public static String getCustomExplanationsHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_EXPLANATION_CUSTOM(), ModelMessages.getDESC_EXPL());
    }

    public static String getCustomFixesHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_FIX_CUSTOM(), ModelMessages.getDESC_FIX());
    }

    public static String getCustomRecommendationsHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_RECOMMENDATIONS_CUSTOM(), ModelMessages.getDESC_RECO());
    }

    public static String getCustomTipsHeader(String customHeader) {
        return customHeader(customHeader, ModelMessages.getDESC_TIPS_CUSTOM(), ModelMessages.getDESC_TIPS());
    }

    /**
     * Without a header the generic custom title; with one, the header before the section name,
     * e.g. "Acme Abstract".
     */
    private static String customHeader(String customHeader, String genericTitle, String sectionName) {
        if (StringUtils.isEmpty(customHeader)) {
            // null and "" both count as no header.
            return genericTitle;
        }
        return customHeader + " " + sectionName;
    }

    // ------------------------------------------------------------------ requests

    /**
     * Name and value pairs of a request as "name=value", joined with "; ".
     */
    public static String appendNameValuePairs(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        // A null list gives ""; null entries are skipped, and "; " goes only between written
        // pairs.
        if (pairs == null) {
            return "";
        }
        for (NameValuePair pair : pairs) {
            if (pair == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // A null value prints as nothing after the '=', e.g. "a=1; b=".
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return sb.toString();
    }

    /** The triggers of a response joined with ", ". Null entries are left out. */
    public static String appendTriggers(Collection<?> triggers) {
        StringBuilder sb = new StringBuilder();
        if (triggers == null) {
            return "";
        }
        for (Object trigger : triggers) {
            if (trigger == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Each trigger is written with its toString, and ", " goes only between written
            // triggers.
            sb.append(trigger);
        }
        return sb.toString();
    }

    /**
     * Header names and values as "name: value", sorted by name. With multiLine each pair is on
     * its own line; otherwise the pairs are joined with "; ".
     */
    public static String printNameAVMap(Map<String, StringAttributeValue> map, boolean multiLine) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key without changing the caller's map.
        for (Map.Entry<String, StringAttributeValue> entry : new TreeMap<String, StringAttributeValue>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append(multiLine ? NL : "; ");
            }
            StringAttributeValue value = entry.getValue();
            // A null value or a null value string prints as nothing after ": ".
            sb.append(entry.getKey()).append(": ").append(value == null || value.getString() == null ? "" : value.getString());
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ filters

    /**
     * The conditions of a filter as a sentence part, each query labelled by the visitor and the
     * queries joined by their AND or OR, e.g. "Category contains SQL AND Severity is in range
     * [3,5]". An empty tree gives an empty string.
     */
    public static String printSearchChain(SearchTree<SearchQuery> queries, ModelObjectVisitor visitor) {
        if (queries == null || queries.isEmpty()) {
            return "";
        }
        // Printing starts at the root and recurses; trim removes any space left at the ends.
        return printNode(queries.getRoot(), visitor).trim();
    }

    private static String printNode(SearchTree.Node<SearchQuery> node, ModelObjectVisitor visitor) {
        if (node == null) {
            return "";
        }
        // An operation node joins its two sides; any other node is a leaf that holds a query.
        if (node.isOperationNode()) {
            String left = printNode(node.getLeft(), visitor);
            String right = printNode(node.getRight(), visitor);
            // A side that prints empty is dropped along with its operator, so an AND with one
            // empty side prints as the other side alone.
            if (left.length() == 0) {
                return right;
            }
            if (right.length() == 0) {
                return left;
            }
            String op = node.getOperation() == SearchTree.OPERATION.AND ? ModelMessages.getAND() : ModelMessages.getOR();
            // No parentheses are added, so nested operations print as one flat sequence.
            return left + " " + op + " " + right;
        }
        SearchQuery query = node.getQuery();
        if (query == null) {
            return "";
        }
        // The visitor decides each query's label; a null label or a null query prints as nothing.
        Object label = query.accept(visitor);
        return label == null ? "" : label.toString();
    }

    /**
     * The title and description of the filter set, then its folder filters and its visibility
     * filters, one label per line under a bold heading. A set without filters says so.
     */
    public static String printFilterSetDetails(FilterSet filterSet, DisplayLabelVisitor visitor) {
        StringBuilder sb = new StringBuilder();
        if (filterSet == null) {
            // A null set gives only the no-filters text, without a title.
            return ModelMessages.getNO_FILTERS();
        }
        // The title is bold and on its own line; a blank description is left out.
        sb.append("<b>").append(filterSet.getTitle()).append("</b>").append(NL);
        if (!StringUtils.isEmpty(filterSet.getDescription())) {
            sb.append(filterSet.getDescription()).append(NL);
        }
        List<Filter> folderFilters = filterSet.getFolderFilters();
        List<Filter> visibilityFilters = filterSet.getVisibilityFilters();
        // The no-filters line is written only when both lists are null or empty.
        boolean none = (folderFilters == null || folderFilters.isEmpty())
                && (visibilityFilters == null || visibilityFilters.isEmpty());
        if (none) {
            sb.append(ModelMessages.getNO_FILTERS()).append(NL);
            return sb.toString();
        }
        // Folder filters come before visibility filters; an empty list adds no heading.
        appendFilters(sb, ModelMessages.getFOLDER_FILTERS(), folderFilters, visitor);
        appendFilters(sb, ModelMessages.getVISIBILITY_FILTERS(), visibilityFilters, visitor);
        return sb.toString();
    }

    /**
     * For each enabled audit guide set, its title and the labels of its filters. With no set
     * enabled the result says that the audit guide is not enabled.
     */
    public static String printAuditGuideSummary(List<AuditGuideFilterSet> auditGuideSets, DisplayLabelVisitor visitor) {
        StringBuilder sb = new StringBuilder();
        if (auditGuideSets != null) {
            for (AuditGuideFilterSet set : auditGuideSets) {
                if (set == null) {
                    continue;
                }
                // Each set's title becomes its heading; a set with no filters adds nothing.
                appendFilters(sb, set.getTitle(), set.getFilters(), visitor);
            }
        }
        // An empty result means no set contributed a filter, which also covers a null or empty
        // list.
        if (sb.length() == 0) {
            return ModelMessages.getAUDIT_GUIDE_NOT_ENABLED();
        }
        return sb.toString();
    }

    private static void appendFilters(StringBuilder sb, String heading, List<Filter> filters, ModelObjectVisitor visitor) {
        if (filters == null || filters.isEmpty()) {
            return;
        }
        sb.append("<b>").append(heading).append(":</b>").append(NL);
        for (Filter filter : filters) {
            // Each filter's line is whatever its accept returns for the visitor, followed by NL.
            sb.append(filter.accept(visitor)).append(NL);
        }
    }

    // ------------------------------------------------------------------ signatures

    /**
     * The certification of the results: an overall verdict, then the state of the analysis
     * results signature and of the rules files signature. Null means no certification was done.
     */
    public static String printSignatureInfo(SignatureInfo signature) {
        if (signature == null) {
            // A null signature gives only the not-performed text, with none of the lines below.
            return ModelMessages.getRESULTS_CERTIFICATION_NOT_PERFORMED();
        }
        StringBuilder sb = new StringBuilder();
        // The first line is the short verdict in bold.
        sb.append("<b>").append(printShortSignature(signature)).append("</b>").append(NL);

        sb.append(ModelMessages.getRESULTS_SIGNATURE()).append(": ");
        // Valid or invalid is shown only when at least one analysis entry carries a signature;
        // otherwise the results count as not signed.
        if (hasSignatures(signature.getAnalysisSignatures())) {
            sb.append(signature.isAllValidAnalysisSignatures() ? ModelMessages.getVALID() : ModelMessages.getINVALID());
        } else {
            sb.append(ModelMessages.getIS_NOT_SIGNED());
        }
        sb.append(NL);

        sb.append(ModelMessages.getRULES_SIGNATURE()).append(": ");
        // The same check for the rules files, with their own not-signed text.
        if (hasSignatures(signature.getRulesSignatures())) {
            sb.append(signature.isAllValidRulesSignatures() ? ModelMessages.getVALID() : ModelMessages.getINVALID());
        } else {
            sb.append(ModelMessages.getRULES_FILES_NOT_SIGNED());
        }
        sb.append(NL);
        return sb.toString();
    }

    /** The overall verdict alone: not signed, valid, partially valid or not valid. */
    public static String printShortSignature(SignatureInfo signature) {
        if (signature == null) {
            return ModelMessages.getRESULTS_CERTIFICATION_NOT_PERFORMED();
        }
        SignatureInfoWrapper wrapper = new SignatureInfoWrapper(signature);
        // The order matters: a result with no signature stops here, full signing is checked before
        // partial signing, and anything left over is not valid.
        if (!wrapper.hasSignature()) {
            return ModelMessages.getRESULTS_NOT_SIGNED();
        } else if (wrapper.isFullySigned()) {
            return ModelMessages.getRESULTS_CERTIFICATION_VALID();
        } else if (wrapper.isPartiallySigned()) {
            return ModelMessages.getRESULTS_CERTIFICATION_PARTIALLY_VALID();
        }
        return ModelMessages.getRESULTS_CERTIFICATION_NOT_VALID();
    }

    private static boolean hasSignatures(Collection<?> entries) {
        if (entries == null) {
            return false;
        }
        for (Object entry : entries) {
            // Only EntrySignatureInfo entries that report a signature count; other objects are
            // ignored.
            if (entry instanceof com.renriza.util.signature.EntrySignatureInfo
                    && ((com.renriza.util.signature.EntrySignatureInfo) entry).hasSignature()) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ scan information

    /** One block per run: engine, version, build, project, dates and machines. */
    public static String printRuns(List<RunInfo> runs) {
        if (runs == null || runs.isEmpty()) {
            // An empty or null list gives the no-runtime-analysis text instead of any block.
            return ModelMessages.getNO_RUNTIME_ANALYSIS_PERFORMED();
        }
        StringBuilder sb = new StringBuilder();
        for (RunInfo run : runs) {
            // A blank line separates consecutive runs.
            if (sb.length() > 0) {
                sb.append(NL);
            }
            line(sb, ModelMessages.getENGINE(), run.getEngineName());
            line(sb, ModelMessages.getENGINE_VERSION(), run.getEngineVersion());
            line(sb, ModelMessages.getBUILD_ID(), run.getBuildID());
            line(sb, ModelMessages.getBUILD_LABEL(), run.getBuildLabel());
            line(sb, ModelMessages.getPROJECT_NAME(), run.getProjectName());
            line(sb, ModelMessages.getVERSION(), run.getVersion());
            // Dates go through print(Date), so a missing one shows the unknown-date text.
            line(sb, ModelMessages.getSTART_DATE(), print(run.getStartDate()));
            line(sb, ModelMessages.getEND_DATE(), print(run.getEndDate()));
            List<MachineInfoDetail> machines = run.getMachineInfoDetail();
            if (machines != null && !machines.isEmpty()) {
                sb.append(ModelMessages.getMACHINES()).append(':').append(NL);
                for (MachineInfoDetail machine : machines) {
                    // The two spaces indent each machine row under the machines heading, because
                    // line writes from the current position.
                    sb.append("  ");
                    line(sb, ModelMessages.getHOSTNAME(), machine.getHostname());
                    sb.append("  ");
                    line(sb, ModelMessages.getPLATFORM(), machine.getPlatform());
                    sb.append("  ");
                    line(sb, ModelMessages.getUSER(), machine.getUserName());
                }
            }
        }
        return sb.toString();
    }

    private static void line(StringBuilder sb, String label, String value) {
        // Every row ends with NL; a null value leaves the label with nothing after ": ".
        sb.append(label).append(": ").append(value == null ? "" : value).append(NL);
    }

    public static String printBuildID(BuildInfo buildInfo) {
        // buildInfo must not be null; a missing or empty build id gives the no-build-id text.
        return orElse(buildInfo.getBuildID(), ModelMessages.getNO_BUILD_ID());
    }

    public static String printBuildLabel(BuildInfo buildInfo) {
        return orElse(buildInfo.getBuildLabel(), ModelMessages.getNO_BUILD_LABEL());
    }

    public static String printProjectName(BuildInfo buildInfo) {
        return orElse(buildInfo.getProject(), ModelMessages.getNO_PROJECT_LABEL());
    }

    public static String printVersion(BuildInfo buildInfo) {
        return orElse(buildInfo.getVersion(), ModelMessages.getNO_VERSION_LABEL());
    }

    private static String orElse(String value, String fallback) {
        // null and "" both give the fallback.
        return StringUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Files, lines of code and executable lines of the scan, e.g.
     * "Total: 120 Files, 15,000 Lines of Code, 9,000 Executable Lines".
     */
    public static String printTotalScanned(BuildInfo buildInfo) {
        // Each count goes through printNumberWithCommas, so thousands are grouped, e.g. 15000 as
        // "15,000".
        return ModelMessages.getTOTAL() + ": " + printNumberWithCommas(buildInfo.getNumberFiles()) + " "
                + ModelMessages.getFILES() + ", " + printNumberWithCommas(buildInfo.getLoc()) + " "
                + ModelMessages.getLINES_OF_CODE() + ", " + printNumberWithCommas(buildInfo.getExecutableLOC()) + " "
                + ModelMessages.getEXECUTABLE_LINES();
    }

    /** One line per scanned file: name, size, time and lines of code. */
    public static String printFileList(BuildInfo buildInfo) {
        List<ScannedFile> files = buildInfo.getScannedFiles();
        if (files == null || files.isEmpty()) {
            return ModelMessages.getSCANNED_FILE_LISTING_NOT_AVAILABLE();
        }
        StringBuilder sb = new StringBuilder();
        for (ScannedFile file : files) {
            sb.append(file.getName());
            // Size and time are optional and left out when empty, each separated by two spaces.
            if (!StringUtils.isEmpty(file.getSize())) {
                sb.append("  ").append(file.getSize());
            }
            if (!StringUtils.isEmpty(file.getTime())) {
                sb.append("  ").append(file.getTime());
            }
            // The line count is always written, with commas, e.g. "  1,024 " followed by the lines
            // text.
            sb.append("  ").append(printNumberWithCommas(file.getLOC())).append(' ').append(ModelMessages.getLINES());
            sb.append(NL);
        }
        return sb.toString();
    }

    /** The class path entries given to the translation, one per line. */
    public static String printClasspath(BuildInfo buildInfo) {
        return printRefs(buildInfo.getJavaClasspath(), ModelMessages.getNO_CLASSPATH_SPECIFIED_DURING_TRANSLATION());
    }

    /** The library folders given to the translation, one per line. */
    public static String printLibdirs(BuildInfo buildInfo) {
        return printRefs(buildInfo.getLibDirs(), ModelMessages.getNO_LIBDIRS_SPECIFIED_DURING_TRANSLATION());
    }

    private static String printRefs(StringRef[] refs, String none) {
        StringBuilder sb = new StringBuilder();
        if (refs != null) {
            for (StringRef ref : refs) {
                // Null entries and empty strings are skipped.
                if (ref != null && !StringUtils.isEmpty(ref.getString())) {
                    sb.append(ref.getString()).append(NL);
                }
            }
        }
        // When nothing was written, the fallback text for that list is returned instead of "".
        return sb.length() == 0 ? none : sb.toString();
    }

    /**
     * The entry points of the program, one per line as namespace.class.function, with their
     * taint flags in parentheses when there are any.
     */
    public static String printAttackSurface(List<EntryPoint> entryPoints) {
        if (entryPoints == null || entryPoints.isEmpty()) {
            return ModelMessages.getNONE();
        }
        StringBuilder sb = new StringBuilder();
        for (EntryPoint entryPoint : entryPoints) {
            StringBuilder name = new StringBuilder();
            // Uses the same dotted joining as function names, so empty parts leave no stray dots.
            appendDotted(name, entryPoint.getNamespace());
            appendDotted(name, entryPoint.getEnclosingClass());
            appendDotted(name, entryPoint.getFunctionName());
            sb.append(name);
            // Taint flags are added in parentheses only when they are present.
            if (!StringUtils.isEmpty(entryPoint.getTaintFlags())) {
                sb.append(" (").append(entryPoint.getTaintFlags()).append(')');
            }
            sb.append(NL);
        }
        return sb.toString();
    }

    /**
     * The rulepacks of the scan under bold headings: valid, expired and unlicensed, one
     * "name (id) version" line each. Without any rulepack the result says so.
     */
    public static String printRulepackInfo(EngineDataInfo info) {
        StringBuilder sb = new StringBuilder();
        // The three lists are written in a fixed order, each under its own heading and only when
        // it has entries.
        appendRulepacks(sb, ModelMessages.getVALID_RULEPACKS(), info.getRulepacks());
        appendRulepacks(sb, ModelMessages.getEXPIRED_RULEPACKS(), info.getExpiredRulepacks());
        appendRulepacks(sb, ModelMessages.getUNLICENSED_RULEPACKS(), info.getUnlicensedRulepacks());
        // Empty only when all three lists were null or empty.
        if (sb.length() == 0) {
            return ModelMessages.getNO_RULEPACKS() + NL;
        }
        return sb.toString();
    }

    private static void appendRulepacks(StringBuilder sb, String heading, List<EngineDataRulepackInfo> rulepacks) {
        if (rulepacks == null || rulepacks.isEmpty()) {
            return;
        }
        // Each heading and each rulepack line ends in both a <br> tag and NL.
        sb.append("<b>").append(heading).append(":</b><br>").append(NL);
        for (EngineDataRulepackInfo rulepack : rulepacks) {
            sb.append(rulepack.getName());
            if (!StringUtils.isEmpty(rulepack.getId())) {
                sb.append(" (").append(rulepack.getId()).append(')');
            }
            // Id and version are optional; a rulepack with neither prints its name alone.
            if (!StringUtils.isEmpty(rulepack.getVersion())) {
                sb.append(' ').append(rulepack.getVersion());
            }
            sb.append("<br>").append(NL);
        }
    }

    /**
     * The external metadata lists loaded into the project, under a bold heading, one name per
     * line. Empty when the project has none.
     */
    public static String printExternalMetadataInfo(Project project) {
        // A missing link anywhere from the project to the external list manager gives "".
        if (project == null || project.getFilterManager() == null
                || project.getFilterManager().getExternalListManager() == null) {
            return "";
        }
        ExternalMetadataPack pack = project.getFilterManager().getExternalListManager().getExternalMetadataPack();
        if (pack == null || pack.getExternalList() == null || pack.getExternalList().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // This heading is fixed English text rather than a ModelMessages entry.
        sb.append("<b>External Metadata:</b><br>").append(NL);
        for (ExternalList list : pack.getExternalList()) {
            sb.append(list.getName()).append("<br>").append(NL);
        }
        return sb.toString();
    }

    /**
     * The engine properties as "name = value" lines, sorted by name. With html each line ends
     * in a br tag and the name is bold.
     */
    public static String printProperties(EngineDataInfo info, boolean html) {
        List<NVPair> properties = info.getProperties();
        if (properties == null || properties.isEmpty()) {
            return ModelMessages.getNONE();
        }
        // The TreeMap sorts by name; when names repeat, the later value replaces the earlier one.
        Map<String, String> sorted = new TreeMap<String, String>();
        for (NVPair pair : properties) {
            // Pairs without a name are skipped, and a null value becomes "".
            if (pair != null && pair.getName() != null) {
                sorted.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // In HTML form the name is bold and the line ends in <br>; both forms then end with
            // NL.
            if (html) {
                sb.append("<b>").append(entry.getKey()).append("</b> = ").append(entry.getValue()).append("<br>");
            } else {
                sb.append(entry.getKey()).append(" = ").append(entry.getValue());
            }
            sb.append(NL);
        }
        return sb.toString();
    }

    /** The command line arguments of the scan, one per line. */
    public static String printCommandlineArgs(EngineDataInfo info) {
        List<StringRef> args = info.getCommandLineArgs();
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (StringRef arg : args) {
                // Null entries and null strings are skipped; if nothing is left, the none text is
                // returned.
                if (arg != null && arg.getString() != null) {
                    sb.append(arg.getString()).append(NL);
                }
            }
        }
        return sb.length() == 0 ? ModelMessages.getNONE() : sb.toString();
    }

    /**
     * The warnings of the scan, one per line. In machine form each line is "code: message";
     * otherwise the line is "[code] message". Without warnings the result says so.
     */
    public static String printWarnings(EngineDataInfo info, boolean machineOutput) {
        // Unlike the other EngineDataInfo printers, this one accepts a null info and treats it as
        // having no warnings.
        List<NVPair> errors = info == null ? null : info.getErrors();
        if (errors == null || errors.isEmpty()) {
            return ModelMessages.getNO_WARNINGS_OCCURRED_DURING_ANALYSIS();
        }
        StringBuilder sb = new StringBuilder();
        for (NVPair error : errors) {
            if (error == null) {
                continue;
            }
            // A missing code or message becomes "", so the line keeps its shape, e.g. "[]
            // message".
            String code = error.getName() == null ? "" : error.getName();
            String message = error.getValue() == null ? "" : error.getValue();
            if (machineOutput) {
                // Example: code "W1" with message "slow" gives "W1: slow" in machine form and
                // "[W1] slow" otherwise.
                sb.append(code).append(": ").append(message);
            } else {
                sb.append('[').append(code).append("] ").append(message);
            }
            sb.append(NL);
        }
        return sb.toString();
    }

    /** "N warnings occurred during the scan" style summary, or the no-warnings text for 0. */
    public static String printShortErrorInfo(int errorCount) {
        // Zero and negative counts both give the no-warnings text.
        if (errorCount <= 0) {
            return ModelMessages.getNO_WARNINGS_OCCURRED_DURING_ANALYSIS();
        }
        // Example: 1500 gives "1,500 " followed by the occurred-during-scan text.
        return printNumberWithCommas(errorCount) + " " + ModelMessages.getOCCURED_DURING_SCAN();
    }
}
