package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.IssueReference;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lazy description which forwards all requests to a shared delegate description,
 * falling back to an empty dummy description when no delegate is set.
 */
public class DescriptionReference implements IssueDescription, Serializable{

	/**
	 * Null until setDelegate is called. Until then every forwarding method answers from the shared
	 * dummy.
	 */
	private IssueDescription delegate;
	
	/**
	 * One dummy is shared by all references. Being static, it is never written with a serialized
	 * instance.
	 */
	protected static IssueDescription dummy = new DummyDescriptionDelegate(); 
	
	static final long serialVersionUID = 8567407288055555836L;  
	
	/**
	 * Lazy description
	 */
	public DescriptionReference() {
		super();
	}
	
	/**
	 * Set the responsible delegate for the requested information.
	 */
	public void setDelegate( IssueDescription delegate ){
		// The delegate is stored as given, so several references can share one delegate. Passing
		// null returns this reference to the dummy.
		this.delegate = delegate;
	}

	/**
	 * Get the explanation string (includes call of refParser)  
	 * @param issue
	 * @param refParser
	 * @return explanation string description.
	 */
	@Override
	public String getExplanation(Issue issue, ReplacementStore refParser) {
		return getDelegate().getExplanation(issue, refParser);
	}

	/**
	 * Get the abstract string (includes a call of refParser) 
	 * @param issue
	 * @param refParser
	 * @return abstract as text string
	 */
	@Override
	public String getAbstractText(Issue issue, ReplacementStore refParser) {
		return getDelegate().getAbstractText(issue, refParser);
	}
	/**
	 * Get string fix
	 * @return string fix 
	 */
	@Override
	public String getFix() {
		return getDelegate().getFix();
	}
	/**
	 * Get the Recommendations as string (includes a call of refParser) 
	 * @param issue
	 * @param refParser
	 * @return Recommendations as text
	 */
	@Override
	public String getRecommendations(Issue issue, ReplacementStore refParser) {
		return getDelegate().getRecommendations(issue, refParser);
	}

	/**
	 * Get the details of issue returned as string (includes a call of refParser)
	 * @param issue
	 * @param refParser
	 * @return string with details
	 */
	@Override
	public String getDetails(Issue issue, ReplacementStore refParser) {
		return getDelegate().getDetails(issue, refParser);
	}

	/**
	 * Get the tips part of issue description
	 * @return the tips associated with the issue.
	 */
	@Override
	public List<String> getTips() {
		return getDelegate().getTips();
	}
	
	/**
	 * Method used to access the tips as a formatted string
	 * @return string
	 */
	@Override
	public String getTipsString()
	{
	    return getDelegate().getTipsString();
	}

	/**
	 * Method used to access the references.
	 */
	@Override
	public List<IssueReference> getReferences() {
		return getDelegate().getReferences();
	}
	
	/**
	 * Returns a String containing all of the references for this description.
	 * @return the references as a string
	 */
	@Override
	public String getReferencesString()
	{
		return getDelegate().getReferencesString();
	}

	/**
	 * Represents type of output formatting.
	 */
	@Override
	public String getContentType() {
		return getDelegate().getContentType();
	}
	
	/**
	 * Motivation as a string.
	 * @return string motivation
	 */
	@Override
	public String getMotivation() {
		return getDelegate().getMotivation();
	}
	
	/**
	 * get the explanation as an uninterpreted string.
	 * @return uninterpreted string explanation
	 */
	@Override
	public String getExplanationString() {
		return getDelegate().getExplanationString();
	}
	
	/**
	 * Get the abstract.  
	 * @return string Unparsed abstract.
	 */
	@Override
	public String getAbstractString() {
		return getDelegate().getAbstractString();
	}
	
	/**
	 * get recommendations unparsed.
	 * @return string recommendation strings.
	 */
	@Override
	public String getRecommendationString() {
		return getDelegate().getRecommendationString();
	}
	
	/**
	 * get the unparsed string details
	 * @return unparsed detail string.
	 */
	@Override
	public String getDetailString() {
		return getDelegate().getDetailString();
	}
	
	/**
	 * Get the unparsed string for this description.
	 * @return unparsed string for this description.
	 */
	@Override
	public String getString() {
		return getDelegate().getString();
	}

	/**
	 * get the value change type
	 * @return value change type
	 * @see com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType 
	 */
	@Override
	public ValueChangeType getValueChangeType() {
		// This is always SYSTEM and is never forwarded, unlike every other getter here.
		return ValueChangeType.SYSTEM;
	}
	
	/**
	 * does the text of this description contain passed string
	 * @param ltext - some string
	 * @return true if the description contains the string
	 */
	@Override
	public boolean containsString(String ltext) {
		return getDelegate().containsString(ltext);
	}
	
	/**
	 * determine if the string matches this description.
	 * @param ltext
	 * @return
	 */
	@Override
	public boolean matchesString(String ltext) {
		return getDelegate().matchesString(ltext);
	}
	
	/**
	 * Determine if a pattern matches a description
	 * @param pattern
	 * @return true if pattern exists within this description.
	 */
	@Override
	public boolean matchesPattern(Pattern pattern) {
		return getDelegate().matchesPattern(pattern);
	}

	/**
	 * test if this is a custom description.
	 * @return boolean 
	 */
	@Override
	public boolean isCustomDescription() {
		return getDelegate().isCustomDescription();
	}
	
	/**
	 * Provide access to the list of custom descriptions
	 * @return List<IssueDescription> list of custom descriptions
	 */
	@Override
	public List<IssueDescription> getCustomDescriptions(){
		return getDelegate().getCustomDescriptions();
	}
	
	
	/**
	 * Get the custom header for this description
	 * @return the header of the description, may be null.
	 */
	@Override
	public String getCustomHeader() {
		return getDelegate().getCustomHeader();
	}

	/**
	 * Get the rule ID for this description.
	 * @return string rule id (note, the rule associated with this description may not exist).
	 */
	@Override
	public String getRuleID() {
		return getDelegate().getRuleID();
	}
	
	/**
	 * Retrieve the data delegate
	 * @return the delegate, or the dummy delegate if none is set
	 */
	private IssueDescription getDelegate(){
		// A missing delegate falls back to the dummy, so the forwarding methods never dereference
		// null.
		if ( delegate == null ){
			return dummy;
		}
		return delegate;
	}
	
	
	/**
	 * Returns empty answers. Most strings are "", but getTips, getReferences and getCustomHeader
	 * return null, so callers must check those for null.
	 */
	protected static class DummyDescriptionDelegate implements IssueDescription, Serializable{
		
		private static final long serialVersionUID = 1L;

		/**
		 * Placeholder delegate, returns only empty data.
		 */
		public DummyDescriptionDelegate(){
		}

		@Override
		public String getExplanation(Issue dummyIssue,
				ReplacementStore dummyRefParser) {
			return "";
		}

		@Override
		public String getAbstractText(Issue dummyIssue,
				ReplacementStore dummyRefParser) {
			return "";
		}

		@Override
		public String getFix() {
			return "";
		}

		@Override
		public String getRecommendations(Issue dummyIssue,
				ReplacementStore dummyRefParser) {
			return "";
		}

		@Override
		public String getDetails(Issue dummy, ReplacementStore dummyRefParser) {
			return "";
		}

		@Override
		public List<String> getTips() {
			// Returns null, not an empty list.
			return null;
		}

		@Override
		public String getTipsString() {
			return "";
		}

		@Override
		public List<IssueReference> getReferences() {
			return null;
		}

		@Override
		public String getReferencesString() {
			return "";
		}

		@Override
		public String getContentType() {
			return "";
		}

		@Override
		public String getMotivation() {
			return "";
		}

		@Override
		public String getExplanationString() {
			return "";
		}

		@Override
		public String getAbstractString() {
			return "";
		}

		@Override
		public String getRecommendationString() {
			return "";
		}

		@Override
		public String getDetailString() {
			return "";
		}

	
		@Override
		public String getString() {
			return "";
		}

		@Override
		public ValueChangeType getValueChangeType() {
			return ValueChangeType.SYSTEM;
		}
		
		@Override
		public String getCustomHeader() {
			return null;
		}
		
		@Override
		public boolean containsString(String ltext) {
			return false;
		}

		@Override
		public boolean matchesString(String lRegex) {
			return false;
		}
		@Override
		public boolean matchesPattern(Pattern pattern) {
			return false;
		}

		@Override
		public boolean isCustomDescription() {
			return false;
		}
		
		/*
		 * List of custom descriptions
		 */
		@Override
		public List<IssueDescription> getCustomDescriptions(){
			// Returns a new list on each call, so a caller that adds to it changes nothing shared.
			return new ArrayList<IssueDescription>();
		}

		@Override
		public String getRuleID() {
			return "";
		}

		@Override
		public long sizeOf() {
			// Give me a reference to a very small dummy class and that is all.
			return 4;
		}
		
	}

	
	/**
	 * Uses default serialization only. The delegate field is written with the instance, so a
	 * non-null delegate must itself be serializable.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException{
		out.defaultWriteObject();
	}
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
	}

	@Override
	public long sizeOf() {
		// Adds 4 for this reference to the delegate's own size, or 4 when no delegate is set. A
		// delegate reporting 100 gives 104.
		return 4L 
				+ (delegate == null ? 4L : delegate.sizeOf() );
	}
}
