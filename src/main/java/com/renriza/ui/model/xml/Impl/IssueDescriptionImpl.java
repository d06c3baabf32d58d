/*
 * Builds an issue description from one of two parsed rule formats, or from plain strings. The
 * explanation, abstract, recommendations and details sections are either parsed into
 * FancyDescriptionElement at once or, when store is true, kept as raw strings and parsed on the
 * first call to the matching getter. Those getters then render the section for a given Issue and
 * ReplacementStore. Tips and references are copied into lists, and the fvdl Description form also
 * builds nested custom descriptions recursively. sizeOf adds up an estimate of memory across every
 * field.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.io.rule.Description;
import com.renriza.io.rule.Reference;
import com.renriza.io.rule.Tip;
import com.renriza.jaxb.fvdl.CustomDescription;
import com.renriza.jaxb.fvdl.DescriptionBaseType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.IssueReference;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class IssueDescriptionImpl implements IssueDescription, Serializable {

	private FancyDescriptionElement explanation;

	private FancyDescriptionElement abstractText;

	private String fix;

	private FancyDescriptionElement recommendations;

	private FancyDescriptionElement details;

	/**
	 * Stays null unless the source description has tips, so getTips can return null.
	 */
	private List<String> tips = null;

	/**
	 * Stays null unless the source description has references; the string constructors never fill
	 * it.
	 */
	private List<IssueReference> references = null;

	/**
	 * contentType starts as "" so the io.rule path keeps "" when the description has no content
	 * type, while the fvdl path overwrites it with whatever the description returns.
	 */
	private String contentType="" ,motivation;
	
	/**
	 * Raw section text, set only when initialize runs with store true; the getters parse it on
	 * demand.
	 */
	String explanationString, abstractString,
			recommendationString, detailString;

	/**
	 * Null until a fvdl Description or the string constructor supplies it; getCustomDescriptions
	 * replaces null with an empty list.
	 */
	private List<IssueDescription> customDescriptions;
	private boolean isCustomDescription;
	private String ruleID;
	/**
	 * Set only for a CustomDescription or by the eight-argument string constructor.
	 */
	private String header = null;
	
	static final long serialVersionUID = -5844584669439395723L;

	/**
	 * Set only by the string constructors, which keep references as one string instead of the
	 * references list.
	 */
	private String referencesString = null;
	
	private String tipsString = null;

	public IssueDescriptionImpl(Description description, boolean store) {
		initialize(description, store);
	}
	
	/**
	 * The io.rule format has no details section, so null is passed for it, and fix and motivation
	 * always end up null.
	 */
	private void initialize(Description description, boolean store){
		if (description.getContentType() != null) contentType = description.getContentType().getValue();
		motivation = null;
		
		String exp = null;
		String rec = null;
		String abst = null;
		if (description.getExplanation() != null) {
			// Wraps the content in a Content element before parsing, e.g. content abc becomes
			// <Content>abc</Content>; the fvdl path passes its sections unwrapped.
			exp = "<Content>" + description.getExplanation().getContent() + "</Content>";
		}
		if (description.getRecommendations() != null) {
			rec = "<Content>" + description.getRecommendations().getContent()+ "</Content>";
		}
		if (description.getAbstract() != null){
			abst = "<Content>" + description.getAbstract().getContent() + "</Content>";
		}
		initialize(exp, null, rec, abst, store);

		fix = null;

		if (description.getTips()!= null) {
			tips = new ArrayList<String>();
			for (Tip tip : description.getTips().getTip()) {
		
				// getTips() returns the list created just above, so each tip's content is appended
				// in source order.
				getTips().add(tip.getContent());
			}
		}

		if (description.getReferences()!= null) {

			references = new ArrayList<IssueReference>();
			for (Reference reference : description.getReferences().getReference()) {
		
				getReferences().add(new IssueReferenceImpl(reference));
			}
		}
	}
	
	public IssueDescriptionImpl(DescriptionBaseType description, boolean store) {
		initialize(description, store);
	}

	private void initialize(DescriptionBaseType description, boolean store){
		contentType = description.getContentType();
		motivation = description.getMotivation();
		initialize(description.getExplanation(), description.getDetails(),
				description.getRecommendations(), description.getAbstract(), store);

		fix = description.getFix();

		if (description.getTips() != null) {
			tips = new ArrayList<String>();
			for (String tip : description.getTips().getTip()) {
		
				getTips().add(tip);
			}
		}

		if (description.getReferences() != null) {

			references = new ArrayList<IssueReference>();
			for (com.renriza.jaxb.fvdl.Reference reference : description.getReferences().getReference()) {
		
				getReferences().add(new IssueReferenceImpl(reference));
			}
		}
		
		// Only the two subtypes below set ruleID; any other DescriptionBaseType leaves ruleID and
		// customDescriptions null and isCustomDescription false.
		if(description instanceof com.renriza.jaxb.fvdl.Description){
			customDescriptions = new ArrayList<IssueDescription>();
			isCustomDescription = false;
			com.renriza.jaxb.fvdl.Description fortifyDescription = (com.renriza.jaxb.fvdl.Description)description;
			// This local list shadows the field, which is why the loop below adds to
			// this.customDescriptions.
			List<CustomDescription> customDescriptions = fortifyDescription.getCustomDescription();
			for(CustomDescription customDescription : customDescriptions){
				// Each nested description runs through this same initialize, takes the
				// CustomDescription branch, and so comes back with isCustomDescription true and
				// its own rule ID and header.
				IssueDescription issueDescription = new IssueDescriptionImpl(customDescription, store);
				this.customDescriptions.add(issueDescription);
			}
			
			ruleID = fortifyDescription.getClassID();
		}else if(description instanceof CustomDescription){
			CustomDescription customDescription = (CustomDescription) description;
			ruleID = customDescription.getRuleID();
			// A custom description without a header gets the label Custom.
			header = customDescription.getHeader() == null ? "Custom" : customDescription.getHeader();
			isCustomDescription = true;
		}
	}

	/**
	 * Same as the eight-argument form with a null custom header.
	 */
	public IssueDescriptionImpl(String exp, String rec, String abst,
			String tipsString, String referencesString, List<IssueDescription> customDescs,
			boolean isCustomDescription) {
		this(exp, rec, abst, tipsString, referencesString, null, customDescs, isCustomDescription);
	}
	public IssueDescriptionImpl(String exp, String rec, String abst,
			String tipsString, String referencesString, String customHeader, List<IssueDescription> customDescs,
			boolean isCustomDescription) {
		// Always parses immediately (store false), and passes null for details, so getDetails
		// returns "" for objects built this way.
		initialize(exp, null, rec, abst, false);

		this.tipsString = tipsString;
		this.referencesString = referencesString;
		this.isCustomDescription = isCustomDescription;
		this.customDescriptions = customDescs;
		this.header = customHeader;
	}

	/**
	 * Each non-null section goes either to its raw string field (store true) or to a parsed
	 * element (store false). A null section leaves both fields null, which the getters turn into
	 * "".
	 */
	private void initialize(String explanationStr,
			String detailStr,
			String recommendationStr,
			String abstractStr,
			boolean store) {

		// When storing the original, keep the raw strings and parse lazily on access
		String expl = explanationStr;
		if (expl != null) {

			if (store) {
				explanationString = expl;
			} else {

				explanation = new FancyDescriptionElement(expl);
			}
		}

		String anAbstract = abstractStr;
		if (anAbstract != null) {

			if (store) {
				abstractString = anAbstract;
			} else {

				abstractText = new FancyDescriptionElement(anAbstract);
			}
		}

		String rec = recommendationStr;
		if (rec != null) {

			if (store) {
				recommendationString = rec;
			} else {

				recommendations = new FancyDescriptionElement(rec);
			}
		}

		String det = detailStr;
		if (det != null) {

			if (store) {
				detailString = det;
			} else {

				details = new FancyDescriptionElement(det);
			}
		}
	}

	public String getExplanationString() {
		return explanationString;
	}

	public String getAbstractString() {
		return abstractString;
	}

	public String getRecommendationString() {
		return recommendationString;
	}

	public String getDetailString() {
		return detailString;
	}

	/**
	 * Parses the raw text on first use and caches the element. Later calls reuse it, and the raw
	 * string is kept too, which sizeOf counts.
	 */
	public String getExplanation(Issue issue, ReplacementStore store) {
		if (explanation == null) {

			if (explanationString == null)
				return "";

			explanation = new FancyDescriptionElement(explanationString);
		}

		return explanation.getString(issue, store);
	}

	public String getAbstractText(Issue issue, ReplacementStore store) {
		if (abstractText == null) {

			if (abstractString == null)
				return "";

			abstractText = new FancyDescriptionElement(abstractString);
		}

		return abstractText.getString(issue, store);
	}

	public String getFix() {
		return fix;
	}

	public String getRecommendations(Issue issue, ReplacementStore store) {
		if (recommendations == null) {

			if (recommendationString == null)
				return "";

			recommendations = new FancyDescriptionElement(recommendationString);
		}
		return recommendations.getString(issue, store);
	}

	public String getDetails(Issue issue, ReplacementStore store) {
		if (details == null) {

			if (detailString == null)
				return "";

			details = new FancyDescriptionElement(detailString);
		}
		return details.getString(issue, store);
	}

	public List<String> getTips() {
		return tips;
	}

	public String getTipsString() {
		return tipsString;
	}

	public List<IssueReference> getReferences() {
		return references;
	}

	public String getReferencesString() {
		return referencesString;
	}

	public String getContentType(){
		return contentType;
	}
	
	public String getMotivation(){
		return motivation;
	}
	
	public boolean isCustomDescription(){
		return isCustomDescription;
	}
	
	public String getRuleID(){
		return ruleID;
	}
	
	/**
	 * Never returns null. The returned list is the field itself, so changes by the caller change
	 * this description.
	 */
	public List<IssueDescription> getCustomDescriptions(){
		if(customDescriptions == null){
			customDescriptions = new ArrayList<IssueDescription>();
		}
		return customDescriptions;
	}
	
	public String getCustomHeader(){
		return header;
	}

	/**
	 * This object takes no part in string search: getString gives "" and every match test below
	 * answers false.
	 */
	public String getString() {
		return "";
	}

	public ValueChangeType getValueChangeType() {
		return ValueChangeType.SYSTEM;
	}

	public boolean containsString(String match) {
		return false;
	}

	public boolean matchesString(String match) {
		return false;
	}

	public boolean matchesPattern(Pattern regex) {
		return false;
	}

	/**
	 * Inner class that copies a literature reference from either rule format. A missing published
	 * date stays null, otherwise only the year is rendered through SCAPrettyPrinter.printYear.
	 */
	public class IssueReferenceImpl implements IssueReference, Serializable {

		private String source;

		private String pages;

		private String author;

		private String bookTitle;

		private String publisher;

		private String publishDate;

		private static final long serialVersionUID = 1L;

		public IssueReferenceImpl(
				com.renriza.jaxb.fvdl.Reference referenceType) {
			this.author = referenceType.getAuthor();
			this.pages = referenceType.getPages();
			this.bookTitle = referenceType.getTitle();
			this.publisher = referenceType.getPublisher();
			// The fvdl date is converted through a GregorianCalendar to a Date before it is
			// rendered as a year.
			this.publishDate = referenceType.getPublishedDate() == null ? null
					: SCAPrettyPrinter.printYear(referenceType.getPublishedDate().toGregorianCalendar().getTime());

			this.source = referenceType.getSource();
		}

		public IssueReferenceImpl(Reference referenceType) {
			this.author = referenceType.getAuthor();
			this.pages = referenceType.getPages();
			this.bookTitle = referenceType.getTitle();
			this.publisher = referenceType.getPublisher();
			this.publishDate = referenceType.getPublishedDate() == null ? null
					: SCAPrettyPrinter.printYear(referenceType.getPublishedDate().toDate());
			this.source = referenceType.getSource();
		}

		public String getSource() {
			return source;
		}

		public String getPages() {
			return pages;
		}

		public String getAuthor() {
			return author;
		}

		public String getBookTitle() {
			return bookTitle;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getPublishDate() {
			return publishDate;
		}

		/**
		 * Estimates 4 bytes base plus 2 bytes per character of each field, or 4 for a null field;
		 * e.g. source abc with all else null gives 4 + 6 + 5 × 4 = 30.
		 */
		public long sizeOf(){
			long size = 4;
			size += source != null ? source.length() * 2 : 4;
			size += pages != null ? pages.length() * 2 : 4;
			size += author != null ? author.length() * 2 : 4;
			size += bookTitle != null ? bookTitle.length() * 2 : 4;
			size += publisher != null ? publisher.length() * 2 : 4;
			size += publishDate != null ? publishDate.length() * 2 : 4;
			return size;
		}
	}

	/**
	 * Uses the same rule, 2 bytes per character or 4 for null. Parsed elements and nested
	 * references or descriptions add their own sizeOf, and a section that has been lazily parsed
	 * is counted twice, as element and as raw string.
	 */
	public long sizeOf(){
		long size = 4;
		size += explanation != null ? explanation.sizeOf() : 4;
		size += abstractText != null ? abstractText.sizeOf() : 4;
		size += recommendations != null ? recommendations.sizeOf() : 4;
		size += details != null ? details.sizeOf() : 4;
		size += fix != null ? fix.length() * 2 : 4;
		size += contentType != null ? contentType.length() * 2 : 4;
		size += motivation != null? motivation.length() * 2 : 4;
		
		if(tips != null ){
			for(String next : tips){
				// Null tips add nothing, unlike null scalar fields, which add 4.
				if(next != null){
					size += next.length() * 2;
				}
			}
		}
		
		if(references != null){
			for(IssueReference next : references){
				if(next != null){
					size += next.sizeOf();
				}
			}
		}
		
		size += explanationString != null ? explanationString.length() * 2 : 4;
		size += abstractString != null ? abstractString.length() * 2 : 4;
		size += recommendationString != null ? recommendationString.length() * 2 : 4;
		size += detailString != null ? detailString.length() * 2 : 4;
		
		size += referencesString != null ? referencesString.length() * 2 : 4;
		size += tipsString != null ? tipsString.length() * 2 : 4;
		
		if(customDescriptions != null){
			for(IssueDescription next : customDescriptions){
				if(next != null){
					size += next.sizeOf();
				}
			}
		}
		
		size += ruleID != null ? ruleID.length() * 2 : 4;
		size += header != null ? header.length() * 2 : 4;
		
		return size;
	}
}
