/*
 * Builds one path element of an issue trace from a parsed unified node. The constructor copies the
 * node's locations, action, knowledge facts and reason entries into attributes and children
 * through base-class setters. Knowledge facts go to one of four places: runtime arguments,
 * primary-fact child elements, dedicated attributes, or a temporary fact list. That list becomes
 * the FACTS attribute and the field is then reset to null. Later, getMinVirtualCallConfidence
 * parses "Virtual Call" confidence numbers out of the stored facts and the children's results, and
 * caches the minimum.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.UnifiedInductionRef;
import com.renriza.jaxb.fvdl.UnifiedNode;
import com.renriza.jaxb.fvdl.UnifiedRef;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.jaxb.fvdl.UnifiedTraceRef;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.ListAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.RuntimeArgs;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.TraceReference;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementFactory;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.ui.model.xml.util.NVPairImpl;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UnifiedPathElement extends PathElementBase  {
	protected boolean isDefault = false;
    
    protected boolean detailsOnly = false;
    
    @Override
    public boolean isDetailsOnly() {
		return detailsOnly;
	}

	
    /**
     * Sentinel -1 means no confidence number was found, either in this element's facts or in any
     * qualifying child.
     */
    private float minConf = -1.0f;

	/**
	 * Collects label and plain fact values only while the constructor runs; it is created lazily
	 * by addFact and reset to null once stored as the FACTS attribute.
	 */
	private List facts = null;
 
    /**
     * Set once the minimum has been computed, so that later calls return the cached minConf
     * without rescanning.
     */
    private boolean minConfCalculated = false;

    static final long serialVersionUID = 8692818167264724056L;


	private static final String CONFIDENCE_TYPE = "Confidence";

	private static final String VIRTUAL_CALL = "Virtual Call";

	private static final String CONFIDENCE_VALUE = "Confidence:";
	
	private static final String VIRTUAL_CALL_VALUE = "(Virtual Call)";
	
	/**
	 * Length of the "Confidence:" prefix, used to skip past it to the start of the number.
	 */
	private static final int CONFIDENCE_VALUE_LENGTH = CONFIDENCE_VALUE.length();
	
	public UnifiedPathElement(UnifiedNode node, FVDLInfoConstructor fvdlInfo) {
		detailsOnly = node.isDetailsOnly();
		
		// Only primary-entry nodes carry an isDefault flag; a null Boolean counts as false.
		if (node instanceof UnifiedTrace.Primary.Entry.Node) {
			isDefault = ((UnifiedTrace.Primary.Entry.Node)node).isIsDefault()!=null && ((UnifiedTrace.Primary.Entry.Node)node).isIsDefault();
		}
		
		// Location must be processed first, because the SOURCE_REF_ID built at the end joins the
		// full path, line number and additional info with "|" separators.
		PathElementParser.processSourceLocation(node.getSourceLocation(), this, fvdlInfo);
		SourceLocationType secondaryLocation = node.getSecondaryLocation();
		if(secondaryLocation != null) {
			PathElementParser.processSecondaryLocation(secondaryLocation, this, fvdlInfo);
		}

		// With an action, its non-empty value becomes the tag and the label, if present, is kept
		// as a fact. An empty value falls back to the label as the tag. Without an action, the
		// label is the tag and no fact is added.
		if (node.getAction() != null) {
			String value = node.getAction().getValue();
			if (value == null || value.length() == 0)
				setAdditionalTag(node.getLabel());
			else
				setAdditionalTag(value);
				
			
			if (node.getAction().getType() != null) {
				setNodeType(NodeType.parseType(node.getAction().getType()));
			}
			
			if (node.getLabel() != null && node.getLabel().length() != 0)
				addFact(AttributeValueFactory.getStringAttributeValue(node.getLabel(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
		
		} else {
			setAdditionalTag(node.getLabel());
		}

		if (node.getKnowledge() != null) {
			processKnowledge(node.getKnowledge());
		}
        
		if (node.getReason() != null) {
			processReason(node.getReason(), fvdlInfo);
		}

        //Assign a source ref ID string
        setValue(PathElementAttribute.SOURCE_REF_ID, 
        		 AttributeValueFactory.getStringAttributeValue(
                        getFullPath() + "|" + getLineNumber() + "|" + getAdditionalInfo(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));

        // No FACTS attribute is set when no fact was collected; the field is cleared after the
        // list is handed over.
        if (facts != null && !facts.isEmpty())
        	setValue(PathElementAttribute.FACTS, new ListAttributeValue(facts, true));
        facts = null;
	}
	/**
	 * Creates the list on first use, so elements without facts keep the field null.
	 */
	private void addFact(AttributeValue immutableStringAttributeValue) {
		if (facts == null)
		{
			facts = new ArrayList();
		}
		facts.add(immutableStringAttributeValue);
	}
	/**
	 * Reason entries are handled in document order. Traces expand into path elements, and
	 * induction references are resolved by id; both are collected and set as children in one call
	 * at the end. Trace references are passed to setChildren as soon as they resolve. Rule entries
	 * set the rule id and internal entries set the reason text.
	 */
	protected void processReason(UnifiedNode.Reason reasonNode , FVDLInfoConstructor fvdlInfo) {
		List<Object> reasons = reasonNode.getTraceOrTraceRefOrInductionRef();
	    List<PathElement> children = new ArrayList<PathElement>();
		for (final Object reason : reasons) {
			if (reason instanceof UnifiedTrace) {
				UnifiedTrace trace = (UnifiedTrace)reason;
				List<PathElement> list = PathElementFactory.createPathElement(trace, fvdlInfo);
				if(!list.isEmpty())
					children.addAll(list);							
			} else if (reason instanceof UnifiedTraceRef) {
				UnifiedRef traceRef = (UnifiedTraceRef)reason;
				TraceReference traceReference = PathElementFactory.createUnifiedTraceRef(traceRef.getId(),fvdlInfo); 
				if(traceReference!=null)
					setChildren(traceReference);
			} else if (reason instanceof UnifiedInductionRef) {
				UnifiedRef inductionRef = (UnifiedInductionRef)reason;
				PathElement inductionReference = PathElementFactory.createUnifiedInductionRef(inductionRef.getId(),fvdlInfo); 				if(inductionReference!=null)
					children.add(inductionReference);
			} else if (reason instanceof UnifiedNode.Reason.Rule) {
				
				UnifiedNode.Reason.Rule rule = (UnifiedNode.Reason.Rule) reason;
				setRuleID(rule.getRuleID());
			} else if (reason instanceof UnifiedNode.Reason.Internal) {

				UnifiedNode.Reason.Internal internal = (UnifiedNode.Reason.Internal) reason;
				setReason(internal.getText());
			} else {
				// Any other entry type aborts construction of the element.
				throw new IllegalArgumentException("Unexpected child of Reason: " + reason);
			}
		}
		if (!children.isEmpty()) 
			setChildren(children);
	}

    /* (non-Javadoc)
     * @see com.renriza.ui.model.xml.interfaces.PathElement#getMinVirtualCallConfidence()
     */
	@Override
	public float getMinVirtualCallConfidence() {
		// Fast path: once computed, the cached value is returned without taking the lock; the
		// check is repeated inside the lock.
		if (minConfCalculated)
			return minConf;
		synchronized(this) {
			if (minConfCalculated)
				return minConf;
			// Starts at 1.0, so only numbers below 1.0 can lower the result.
			float conf=1.0f;
	    	
			boolean confChanged = false;
			List theFacts = getFacts();
			if (theFacts != null) {
		    	for (Object next : theFacts) {
					if (next instanceof StringAttributeValue) {
			    		StringAttributeValue str = (StringAttributeValue)next;
			    		String value = str.getString();
			    		if (value.contains(VIRTUAL_CALL)) {
					    	// Example: "Confidence: 0.5 (Virtual Call)" yields the text between
					    	// the prefix and the marker, trimmed to "0.5". If the marker comes
					    	// before the prefix, substring throws and the fact is skipped, as is
					    	// text that is not a number.
					    	int confidenceValueStart = value.indexOf(CONFIDENCE_VALUE);  
					    	int endNumber = value.indexOf(VIRTUAL_CALL_VALUE);
				   		
					    	if (confidenceValueStart >= 0 && endNumber >= 0) {
						    	int startNumber = confidenceValueStart + CONFIDENCE_VALUE_LENGTH;
					    		try {
						    		String number = value.substring(startNumber, endNumber).trim();
						    		float confNumber = Float.parseFloat(number);
						    		conf = Math.min(conf, confNumber);
									confChanged = true;
					    		} catch (IndexOutOfBoundsException e) {
					    		} catch (NumberFormatException e) {
					    		}
					    	}
			    		}
					} 
				}
			}
			if (confChanged)
				minConf = conf;
			// The flag is set before the children are visited, so a child that leads back to this
			// element gets the current minConf instead of recursing again.
			minConfCalculated = true;
			confChanged = false;
	    	// Only unified and reference children are consulted, and a child's -1 is ignored. conf
	    	// still holds the fact result; for example, facts giving 0.7 and a child giving 0.4
	    	// produce 0.4.
	    	List<PathElement> theChildren = getChildren();
	    	if (theChildren != null) {
	    		for (PathElement next : theChildren) {
					if (next instanceof UnifiedPathElement ||  next instanceof ReferencePathElementImpl) {
						float minVirtualCallConfidence = next.getMinVirtualCallConfidence();
						if (minVirtualCallConfidence != -1.0f) {
							conf = Math.min(conf, minVirtualCallConfidence);
							confChanged = true;
						}
					}
		    	}
		    	
	    	}
			if (confChanged)
	    		minConf = conf;
	    	return minConf;
		}
	}
    
	/**
	 * All runtime-typed facts share one RuntimeArgs of name/value pairs. Primary facts become
	 * string path elements under PRIMARY_FACTS. Every other fact goes through processFact, and
	 * only a non-null result is kept as a plain fact.
	 */
	protected void processKnowledge(UnifiedNode.Knowledge knowledge) {
		ArrayList<PathElement> primaryFacts = null;
		RuntimeArgs args = null;
		for (final UnifiedNode.Knowledge.Fact factType : knowledge.getFact()) {
        	String value = factType.getValue();
        	String type = factType.getType();
	        if (isRuntimeFact(type)) {
	        	if (args == null)
	        		args = new RuntimeArgs();
	        	NVPair arg = new NVPairImpl(type, value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	        	args.addArg(arg);
	        } else {
	        	if (factType.isPrimary()) {
	            	if (primaryFacts == null)
	            		primaryFacts = new ArrayList<PathElement>();
	            	primaryFacts.add(processPrimaryFact(value));
	            } else {
	            	AttributeValue attrValue = processFact(factType);
	        		if (attrValue != null) 
	        			addFact(attrValue);
	            }
	        }
        }
        if (primaryFacts != null && !primaryFacts.isEmpty())
        	setValue(PathElementAttribute.PRIMARY_FACTS, new ListAttributeValue(primaryFacts, true));
        if (args != null)
        	setValue(PathElementAttribute.RUNTIME_ARG, args);
	}

	/**
	 * Fixed list of fact types treated as runtime arguments; a null type is not one and falls
	 * through to processFact.
	 */
	private boolean isRuntimeFact(String type) {
		return (type != null && (
				type.equals("Method Arg Index") ||
				type.equals("Method Value Index") ||
				type.equals("Trigger") ||
				type.equals("Label") ||
				type.equals("Value") ||
				type.equals("return values") ||
				type.equals("validation routine"))); 
	}

	private PathElement processPrimaryFact(String factValue) {
		return PathElementFactory.createStringPathElement(factValue);
	}

	/**
	 * Recognized types are stored in dedicated attributes and return null, so they never appear in
	 * the plain fact list. Any other type, including null, keeps its value as a string fact.
	 */
	private AttributeValue processFact(UnifiedNode.Knowledge.Fact factType) {
		if ("Call".equals(factType.getType())) {
			setTargetFunctionCall(factType.getValue());
			return null;
		} else if ("TaintFlags".equals(factType.getType())) {
			setTaintFlags(factType.getValue());
			return null;
		} else if ("DomainType".equals(factType.getType())) {
			setDomainType(factType.getValue());
			return null;
		} else if ("StackLineLocation".equals(factType.getType())) {
			setStackLineLocation(factType.getValue());
			return null;
		} else if ("StackLineNumber".equals(factType.getType())) {
			setStackLineNumber(factType.getValue());
			return null;
		}

		return AttributeValueFactory.getStringAttributeValue(factType.getValue(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		
		
	}

	private void setTaintFlags(String value) {
		setValue(PathElementAttribute.TAINT_FLAG, AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
	}

	private void setStackLineLocation(String value) {
		setValue(PathElementAttribute.STACK_LINE_LOCATION, AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
	}

	private void setStackLineNumber(String value) {
		setValue(PathElementAttribute.STACK_LINE_NUMBER, AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
	}
	/**
	 * Splits a call target into call type, namespace, class and function name; a value starting
	 * with "http" is kept whole as the function name.
	 */
	private void setTargetFunctionCall(String value) {
		// Checked before the colon split, because a URL's own colon would otherwise be taken as
		// the call-type separator.
		if (        value.trim().startsWith("http")) {
			setTargetFunctionName(value.trim());
			return;
		}
		
		
		int colonIndex = value.indexOf(":");
		// if there is a colon then we are interested in the target part and 
		// whether it is a web link 
		if (colonIndex != -1) {
			setFunctionCallType(value.substring(0, colonIndex).trim());
			value = value.substring(colonIndex+1).trim();
			
			if (value.startsWith("http")) {
				setTargetFunctionName(value);
				return;
			}
		}
		
		// Example: "static: com.foo.Bar.baz" gives call type "static", function "baz", class "Bar"
		// and namespace "com.foo"; with no dot, only the function name is set.
		String[] peices = value.split("\\.");
		StringBuffer buf = new StringBuffer();
		int j = 0;
		for (int i = peices.length-1; i >= 0 ; i--) {
			String peice = peices[i];
			if (j == 0) {
				setTargetFunctionName(peice);
			} else if (j == 1) {
				setTargetClassName(peice);
			} else {
				// Inserting at the front while walking backwards restores the original
				// left-to-right order of the namespace segments.
				if (buf.length() != 0)
					buf.insert(0, ".");
				buf.insert(0, peice);
			}
			j++;
		}
		if (buf.length() != 0)
			setTargetNamespace(buf.toString());
	}
	@Override
	public Object accept(ModelObjectVisitor translator) {
		// Double dispatch, so the visitor receives this concrete type.
		return translator.visit(this);
	}
	public String getReason() {
		return getStringValue(PathElementAttribute.REASON);
	}
	public boolean getDetailsOnly() {
		return detailsOnly;
	}
	public boolean isDefault() {
		return isDefault;
	}
	private void setReason(String reason) {
		setValue(reason, PathElementAttribute.REASON);
	}

	/**
	 * Both hooks only delegate to default serialization, which includes the cached confidence
	 * value and its flag.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    	out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();
    }
    @Override
    public long sizeOf() {
		// Rough memory estimate: 2 for the boolean flags, plus 4 for a null facts reference, or
		// otherwise each fact's own size, or 4 for a fact with no size of its own.
		long result = super.sizeOf()+ 2; // boolean flag
		if (facts == null)
			result += 4;
		else {
			for (Object next: facts) {
				if (next instanceof HasSize)
					result += ((HasSize)next).sizeOf();
				else
					result += 4;
			}
		}
		return result;
	}
}
