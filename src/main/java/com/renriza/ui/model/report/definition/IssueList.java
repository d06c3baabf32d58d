/*
 * Builds the report view of issue groups: each input group becomes one IssueListSubValue, appended
 * in input order to a list that is read back through getSubValues. The first constructor works
 * from live project groups. When listing is on, it counts each group's issues per value of the
 * project's primary tag and keeps up to limit issues as ReportIssue objects. It also gathers
 * section texts from the first kept issue into an ordered map. With listing off, only the name and
 * issue count are kept. The second constructor instead copies sections already present in an XML
 * report definition, with the given attribute name as the icon setting.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.jaxb.reportdefinition.GroupingSection;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.util.CollectionUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Represents all issues listed by icon setting
 * 
 */

public class IssueList {

	/**
	 * One entry per input group or grouping section, in the order supplied; filled only by the
	 * constructors.
	 */
	private List<IssueListSubValue> issueListSubValues = new ArrayList<IssueListSubValue>();

	/** iconSetting that was used to sort this issue list */
	private String iconSetting;

	/**
	 * Section headings computed once when the class loads. The custom ones are obtained by passing
	 * null and serve as map keys when no description carries its own custom header.
	 */
	private static final String ABSTRACT = ModelMessages.getDESC_ABST();
	private static final String ABSTRACT_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomAbstractsHeader(null);
	private static final String MOTIVATION = ModelMessages.getDESC_MOTI();
	private static final String MOTIVATION_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomMotivationsHeader(null);
	private static final String DESCRIPTION = ModelMessages.getDESC_EXPL();
	private static final String DESCRIPTION_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomExplanationsHeader(null);
	private static final String FIX = ModelMessages.getDESC_FIX();
	private static final String FIX_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomFixesHeader(null);
	private static final String RECOMMENDATIONS = ModelMessages.getDESC_RECO();
	private static final String RECOMMENDATIONS_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomRecommendationsHeader(null);
	private static final String TIPS = ModelMessages.getDESC_TIPS();
	private static final String TIPS_CUSTOM = com.renriza.ui.model.util.render.SCAPrettyPrinter
			.getCustomTipsHeader(null);

	public IssueList(List<IssueGroup> issueSet, Project project, boolean listing, int limit, String externalCategoryType, ContentProvider content) {
		// The primary tag decides how issues are counted; its string form is kept as the icon
		// setting.
		IssueAttribute iconSetting = project.getFilterManager().getCustomTagManager().getPrimaryTag();
		this.iconSetting = iconSetting.toString();
		List<AttributeValue> values;

		// A custom tag takes its possible values from the custom tag manager; any other attribute
		// takes them from the index meta grouping.
		if (iconSetting instanceof CustomTag) {

			values = project.getFilterManager().getCustomTagManager().getValues(iconSetting);
		} else {
			values = project.getFilterManager().getIndexMetaGrouping().getValues(iconSetting);
		}

		for (IssueGroup group : issueSet) {
			String groupDecorator = getGroupDecorator(group,content);
			// The decorator is appended directly, so a group named A with two removed issues
			// becomes "A (2 Removed)".
			String groupName = StringUtil.isEmpty(groupDecorator) ? group.getName() : group.getName()+groupDecorator; 
			
			IssueListSubValue subValue;

			if (listing) {

				// Counts cover all children of the group, not only the ones kept under the limit.
				LinkedHashMap<String, Object> sorted = IssueUtil.countValues(iconSetting, values, group.getChildren());

				Collection toStore;
				// A limit of -1 keeps every child. Any other value keeps at most that many from
				// the start of the iteration, so a limit of 3 over five children keeps the first
				// three, and 0 or another negative number keeps none.
				if (limit == -1)
					toStore = group.getChildren();
				else {
					toStore = new ArrayList();
					Iterator it = group.getChildren().iterator();
					for (int i = 0; i < limit && it.hasNext(); i++) {
						toStore.add(it.next());
					}
				}

				/* LinkedHashMap<attributeName,Value> */
				LinkedHashMap<String, String> groupInfo = new LinkedHashMap<String, String>();

				// Section texts come from the first kept issue only. They are skipped when no
				// issue is kept or the category rendering property is set, and groupInfo then
				// stays empty.
				if (toStore.size() > 0 && !SystemUtil.getBooleanProperty(ModelConstants.DISABLE_CATEGORY_RENDERING)) {

					DisplayableIssue issue = (DisplayableIssue) toStore.iterator().next();

					java.util.List<com.renriza.ui.model.xml.interfaces.IssueDescription> descriptions = IssueUtil.getDescriptions(issue);
					
					String issueAbstract = null;
					StringBuilder abstractCustom = new StringBuilder();
					
							
					String motivationFortify = null;
					StringBuilder motivationCustom = new StringBuilder();
					
					String descriptionFortify = null;
					StringBuilder descriptionCustom = new StringBuilder();
					
					String fixFortify = null;
					StringBuilder fixCustom = new StringBuilder();
					
					
					String recommendationsFortify = null;
					StringBuilder recommendationsCustom = new StringBuilder();
					
					
					String tipsFortify = null;
					StringBuilder tipsCustom = new StringBuilder();
					
					String customHeader = null;
					
					
					// The abstracts come from the issue itself rather than from its descriptions.
					// The custom abstract goes into a builder so that an empty result leaves its
					// section out.
					issueAbstract = SCAPrettyPrinter.stripTags(issue.getAbstract(), true);
					
					abstractCustom.append(SCAPrettyPrinter.stripTags(issue.getAbstractCustom(), true));

					// The description at index 0 fills the plain sections, and each later
					// description is appended to the matching custom section; null entries add
					// nothing.
					for (IssueDescription currentDescription : descriptions) {

						int index = descriptions.indexOf(currentDescription);

						if (currentDescription != null) {

							
							if (currentDescription.getMotivation() != null){
								if(index == 0){
									motivationFortify = SCAPrettyPrinter.stripTags(currentDescription.getMotivation(), true);
								}
								else{
									motivationCustom.append(SCAPrettyPrinter.stripTags(currentDescription.getMotivation(), true));
								}
								
							}

							// Explanation and recommendations are computed for this issue and
							// count only when non-empty, while motivation and fix count whenever
							// they are non-null.
							String explanation = 
							SCAPrettyPrinter.formatExplanation(issue, currentDescription, null);
									
									

							if (!StringUtil.isEmpty(explanation)){
								if(index == 0){
									descriptionFortify = SCAPrettyPrinter.stripTags(explanation, true);
								}
								else{
									descriptionCustom.append(SCAPrettyPrinter.stripTags(explanation, true));
								}
							}
							
							if (currentDescription.getFix() != null){
								if(index == 0){
									fixFortify = SCAPrettyPrinter.stripTags(currentDescription.getFix(), true);
								}
								else{
									fixCustom.append(SCAPrettyPrinter.stripTags(currentDescription.getFix(), true));
								}
							}
							
							String rec = currentDescription.getRecommendations(issue,null);
							if (!StringUtil.isEmpty(rec)){
								
								if(index == 0){
									recommendationsFortify = SCAPrettyPrinter.stripTags(rec, true);
								}
								else{
									recommendationsCustom.append(SCAPrettyPrinter.stripTags(rec, true));
								}
							}
							// Tips are numbered from 1 and separated by a blank line, so tips A
							// and B give "1. A", a blank line, then "2. B".
							if(!CollectionUtil.isEmpty(currentDescription.getTips())){
								StringBuffer buf = new StringBuffer();
								int tipNumber = 1;
								
								for (Iterator<String> tipIterator = currentDescription.getTips().iterator(); tipIterator
										.hasNext();) {

									if (tipNumber > 1) {

										buf.append("\n\n");

									}
									buf.append(tipNumber + ". ");
									buf.append(tipIterator.next());
									tipNumber++;
								}
								
								if(index == 0){
									tipsFortify = SCAPrettyPrinter.stripTags(buf.toString(), true);
								}
								else{
									// Tip blocks from several later descriptions are separated by
									// two blank lines, while the other custom sections are
									// concatenated with no separator.
									if(tipsCustom.length()>0){
										tipsCustom.append("\n\n\n");
									}
									tipsCustom.append(SCAPrettyPrinter.stripTags(buf.toString(), true));
								}
								
							}
							
							String header = currentDescription.getCustomHeader();
							// A later description's non-empty header replaces an earlier one, so
							// the last one found names every custom section below.
							if (!StringUtil.isEmpty(header)) customHeader = header;
							
						}
						
					}
					
					// Entries go in a fixed order, abstract through tips, with each plain section
					// before its custom one, and the LinkedHashMap keeps that order for display. A
					// plain section is added when it was set; a custom one is added when its text
					// is non-empty.
					if(null != issueAbstract){
						groupInfo.put(ABSTRACT, issueAbstract);
					}
					if(!"".equals(abstractCustom.toString())){
						groupInfo.put(customHeader == null ? 
								ABSTRACT_CUSTOM
								: SCAPrettyPrinter.getCustomAbstractsHeader(customHeader), 
								abstractCustom.toString());
					}
					
					
					if(null != motivationFortify){
						groupInfo.put(MOTIVATION, motivationFortify);
					}
					if(!"".equals(motivationCustom.toString())){
						groupInfo.put(customHeader == null ? 
								MOTIVATION_CUSTOM
								: SCAPrettyPrinter.getCustomMotivationsHeader(customHeader), 
								motivationCustom.toString());
					}
					
					
					if(null != descriptionFortify){
						groupInfo.put(DESCRIPTION, descriptionFortify);
					}
					if(!"".equals(descriptionCustom.toString())){
						groupInfo.put(customHeader == null ? 
								DESCRIPTION_CUSTOM
								: SCAPrettyPrinter.getCustomExplanationsHeader(customHeader), 
								descriptionCustom.toString());
					}
					
					
					if(null != fixFortify){
						groupInfo.put(FIX, fixFortify);
					}
					if(!"".equals(fixCustom.toString())){
						groupInfo.put(customHeader == null ? 
								FIX_CUSTOM
								: SCAPrettyPrinter.getCustomFixesHeader(customHeader), 
								fixCustom.toString());
					}
					
					
					if(null != recommendationsFortify){
						groupInfo.put(RECOMMENDATIONS, recommendationsFortify);
					}
					if(!"".equals(recommendationsCustom.toString())){
						groupInfo.put(customHeader == null ? 
								RECOMMENDATIONS_CUSTOM
								: SCAPrettyPrinter.getCustomRecommendationsHeader(customHeader), 
								recommendationsCustom.toString());
					}
					
					if(null != tipsFortify){
						groupInfo.put(TIPS, tipsFortify);
					}
					if(!"".equals(tipsCustom.toString())){
						groupInfo.put(customHeader == null ? 
								TIPS_CUSTOM
								: SCAPrettyPrinter.getCustomTipsHeader(customHeader), 
								tipsCustom.toString());
					}

				}

				// The stored size is the full child count, even when the limit kept fewer issues.
				subValue = new IssueListSubValue(groupName, values, sorted, group.getChildren().size(), simplifyIssues(toStore,content,project, externalCategoryType),
						groupInfo);
			} else {

				// Without listing, only the name and count are kept; the counts, issues and
				// section map of the sub value stay null.
				subValue = new IssueListSubValue(groupName, group.getChildren().size());

			}
			// The group's parent link is cleared once its data has been copied into the sub value.
			group.setParent(null);
			issueListSubValues.add(subValue);
		}

	}

	/**
	 * Builds a suffix counting the group's removed, suppressed and hidden issues, each issue
	 * counted under the first of these that applies, in that order. Only non-zero counts appear,
	 * joined by commas, so one removed and three hidden give " (1 Removed, 3 Hidden)". Returns
	 * null for a null or empty group or when all counts are zero, and a null content provider
	 * counts nothing as hidden.
	 */
	private String getGroupDecorator(IssueGroup group, ContentProvider content) {
		if (group != null && !CollectionUtil.isEmpty(group.getChildren())) {
			int numRemoved = 0;
			int numSuppressed = 0;
			int numHidden = 0;
			for (Iterator iterator = group.getChildren().iterator(); iterator.hasNext();) {
				final DisplayableIssue issue = (DisplayableIssue) iterator.next();
				if (issue.isRemoved()) {
					numRemoved++;
				} else if (issue.isSuppressed()) {
					numSuppressed++;
				} else if (content!=null && content.isHidden(issue)) {
					numHidden++;
				}
			}
			if (numRemoved==0 && numSuppressed==0 && numHidden==0) {
				return null;
			} else {
				final StringBuilder builder = new StringBuilder(" (");
				boolean firstEntry = true;
				if (numRemoved>0) {
					firstEntry = false;
					builder.append(numRemoved).append(" Removed");
				}
				if (numSuppressed>0) {
					if (!firstEntry) {
						builder.append(", ");
					}
					firstEntry=false;
					builder.append(numSuppressed).append(" Suppressed");
				}
				if (numHidden>0) {
					if (!firstEntry) {
						builder.append(", ");
					}
					firstEntry=false;
					builder.append(numHidden).append(" Hidden");
				}
				builder.append(")");
				return builder.toString();
			}
		}
		return null;
	}

	/**
	 * Rebuilds the list from the grouping sections of an XML report, one sub value per section in
	 * list order.
	 */
	public IssueList(List<GroupingSection> list, String majorAttribute) {
		this.iconSetting = majorAttribute;
		for (GroupingSection gs : list) {
			issueListSubValues.add(new IssueListSubValue(gs));
		}
	}

	/**
	 * Converts each issue to a ReportIssue and collects them in a HashSet, so the result carries
	 * no order.
	 */
	private Set simplifyIssues(Collection issues, ContentProvider content,Project project, String externalCategoryType) {
		Set ret = new HashSet();

		for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
			DisplayableIssue current = (DisplayableIssue) iterator.next();
			ReportIssue simplified = new ReportIssue(current, content, project, externalCategoryType);
			ret.add(simplified);
		}

		return ret;
	}

	public List<IssueListSubValue> getSubValues() {
		return issueListSubValues;
	}

	public String getIconSetting() {
		return iconSetting;
	}

}
