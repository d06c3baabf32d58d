/*
 * Abstract base for path elements. Its attribute values live in a Searchable array whose slots are
 * numbered by PathElementAttribute.getIndex(), alongside a node type and a list of child elements.
 * Typed getters read through getValue. When a system property enables it, getValue shifts slot
 * numbers past DOMAIN_TYPE down by one if the stored value types don't fit their expected slots.
 * Setters write raw slots and grow the array as needed. The string-matching searches check each
 * attribute and then recurse into the children. write and read store and restore the node type,
 * the children and the occupied slots in a fixed order.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.xml.Impl.IssueValues.HttpRequest;
import com.renriza.ui.model.xml.Impl.IssueValues.ListAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.RuntimeArgs;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.PathElement.PathElementAttribute;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class PathElementBase implements PathElement {

	@Override
	public boolean isNull() {
		return false;
	}
	
	protected NodeType nodeType = NodeType.GENERIC;
	/**
	 * Null means no children; hasSubNodes treats null and an empty list the same.
	 */
	protected List<PathElement> children = null;
	
	static final long serialVersionUID = 2691062164046083524L;
	/**
	 * One slot per PathElementAttribute index; starts with 10 slots and is grown by ensureCapacity
	 * when a higher index is set.
	 */
	private Searchable[] attributes = new Searchable[10];
	
	public PathElementBase() {
		init();
	}
	
	/**
	 * Resets node type, children and attributes; read calls it so that fields not present in the
	 * stream do not keep old values.
	 */
	protected void init(){
		this.children = null;
		this.nodeType = NodeType.GENERIC;
		setAttributes(new Searchable[10]);
		
	}
	
	@Override
	public String getAdditionalInfo(){
		return getStringValue(PathElementAttribute.ADDITIONAL_TAG);
	}
	
	/**
	 * Returns null when the slot is empty or holds something other than an AttributeValue.
	 */
	protected String getStringValue(PathElementAttribute index){
		Searchable value = getValue(index.getIndex());
		if(value != null && value instanceof AttributeValue){
			return ((AttributeValue) value).getString();
		}
		return null;
	}
	
	@Override
	public List getFacts(){
		// Throws ClassCastException if the FACTS slot holds some other Searchable type.
		ListAttributeValue value = (ListAttributeValue) getAttribute(PathElementAttribute.FACTS);
		
		if(value != null){
			return value.toList();
		}
		return null;
	}
	
	@Override
	public SourceLocationStore getSourceLocationStore(){
		return (SourceLocationStore) getAttribute(PathElementAttribute.LOCATION);	
	}
	
	@Override
	public String getTaintFlags(){
		return getStringValue(PathElementAttribute.TAINT_FLAG);
	}
	
	public String getStackLineLocation(){
		return getStringValue(PathElementAttribute.STACK_LINE_LOCATION);
		
	}

	public String getStackLineNumber(){
		return getStringValue(PathElementAttribute.STACK_LINE_NUMBER);	
	}
	
	
	protected void setValue(PathElementAttribute facts, Searchable tag){
		setValue(facts.getIndex(), tag);
	}
	
	protected void setAdditionalTag(String additionalTag){
		setValue(additionalTag, PathElementAttribute.ADDITIONAL_TAG);
	}
	
	/**
	 * Values that StringUtil.isEmpty reports as empty are ignored, so the slot keeps any earlier
	 * value.
	 */
	protected void setValue(String tag, PathElementAttribute index){
		if(StringUtil.isEmpty(tag)){
			return;
		}
		
		setValue(index, AttributeValueFactory.getStringAttributeValue(tag,  AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
	}

	@Override
	public String getFullPath() {
		SourceLocationStore store  = getSourceLocationStore();
		
		if(store == null){
			return null;
		}
		return store.getFileName();
	}	
	
	protected Searchable getAttribute(PathElementAttribute location){
		return getValue(location.getIndex());
	}

	/**
	 * Off unless the system property is set. The first non-null slot in the fixed order below
	 * decides the answer alone: a shift is reported when its value is not the type expected there.
	 * If every listed slot is empty, no shift is reported.
	 */
	private boolean indexShiftRequired(){
	
		if(!SystemUtil.getBooleanProperty(ModelConstants.PK_ENABLE_PATH_ELEMENT_BASE_SHIFT)){
			return false;
		}
		
		Searchable value = getAttributeValue(PathElementAttribute.TAINT_FLAG.getIndex());
		if(value != null){
			return !(value instanceof StringAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.CONTEXT.getIndex());
		if(value != null){
			return !(value instanceof IContext);
		}
		
		value = getAttributeValue(PathElementAttribute.SOURCE_REF_ID.getIndex());
		if(value != null){
			return !(value instanceof StringAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.FACTS.getIndex());
		if(value != null){
			return !(value instanceof ListAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.SECONDARY_LOCATION.getIndex());
		if(value != null){
			return !(value instanceof SourceLocationStore);
		}
		
		value = getAttributeValue(PathElementAttribute.PRIMARY_FACTS.getIndex());
		if(value != null){
			return !(value instanceof ListAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.REASON.getIndex());
		if(value != null){
			return !(value instanceof StringAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.STACK_TRACE.getIndex());
		if(value != null){
			return !(value instanceof ListAttributeValue);
		}
		
		value = getAttributeValue(PathElementAttribute.RUNTIME_ARG.getIndex());
		if(value != null){
			return !(value instanceof RuntimeArgs);
		}
		
		value = getAttributeValue(PathElementAttribute.REQUEST.getIndex());
		if(value != null){
			return !(value instanceof HttpRequest);
		}
		
		return false;
		
	}
	
	/**
	 * When a shift is needed, the DOMAIN_TYPE slot reads as null and each higher index reads the
	 * slot one below it; lower indices are unchanged. indexShiftRequired runs again on every read.
	 */
	private Searchable getValue(int index) {
		if(this.indexShiftRequired()){
			int domainTypeIndex = PathElementAttribute.DOMAIN_TYPE.getIndex();
			
			if(index == domainTypeIndex){
				return null;
			}else if(index > domainTypeIndex){
				index--;
			}
		}
		
		return getAttributeValue(index);
	}
	
	/**
	 * Indices outside the array return null instead of throwing.
	 */
	private Searchable getAttributeValue(int index) {
		Searchable[] searchables = getAttributes();
		
		if(index >= 0 && index < searchables.length){
			return searchables[index];
		}
				
		return null;
	}

	@Override
	public int getLineNumber(){
		SourceLocationStore store = getSourceLocationStore();
		
		if(store == null){
			return -1;
		}
		
		return store.getLineNumber();		
	}
	
	@Override
	public int getColEnd(){
		SourceLocationStore store = getSourceLocationStore();
		
		if(store == null){
			return -1;
		}
		
		return store.getColEnd();
		
	}
	
	@Override
	public int getColStart(){
		SourceLocationStore store = getSourceLocationStore();
		
		if(store == null){
			return -1;
		}
		
		return store.getColStart();
		
	}
	
	@Override
	public NodeType getNodeType() {
		// A null node type is replaced with GENERIC here, so this getter does not return null.
		if(nodeType == null ){
			nodeType = NodeType.GENERIC;
		}
		return nodeType;
	}

	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	
	@Override
	public String getTargetFunctionName(){
		return getStringValue(PathElementAttribute.TARGET_FUNCTION);
	}
	
	
	protected void setTargetFunctionName(String targetFunctionName) {
		setValue(targetFunctionName, PathElementAttribute.TARGET_FUNCTION);
	}

	
	@Override
	public String getTargetPackage(){
		return getStringValue(PathElementAttribute.TARGET_PACKAGE);
	}
	
	protected void setTargetNamespace(String targetNamespace) {
		setValue(targetNamespace, PathElementAttribute.TARGET_PACKAGE);
		
	}

	@Override
	public String getTargetClassName(){
		return getStringValue(PathElementAttribute.TARGET_CLASS);
	}
	

	protected void setTargetClassName(String targetClassName) {
		setValue(targetClassName, PathElementAttribute.TARGET_CLASS);
	}

	@Override
	public String getRuleId(){
		return getStringValue(PathElementAttribute.RULE_ID);
	}
	
	protected void setRuleID(String ruleID){
		setValue(ruleID, PathElementAttribute.RULE_ID);
	}
	
	@Override
	public String getEventId() {
		return getStringValue(PathElementAttribute.EVENT_ID);
	}

	public void setEventID(String eventID) {
		setValue(eventID, PathElementAttribute.EVENT_ID);
	}

	@Override
	public String getDomainType() {
		return  getStringValue(PathElementAttribute.DOMAIN_TYPE);
	}

	protected void setDomainType(String domainType) {
		setValue(domainType, PathElementAttribute.DOMAIN_TYPE);
	}

	@Override
	public String getSourceRefID() {
		return getStringValue(PathElementAttribute.SOURCE_REF_ID);
	}

	protected void setSourceRefID(String sourceRefID) {
		setValue(sourceRefID, PathElementAttribute.SOURCE_REF_ID);
	}

	@Override
	public String getContext() {
		IContext context = getContextStore();
		
		if(context != null){
			return context.getString();
		}
		
		return null;
	}

	/**
	 * A context held by the location store takes priority; the CONTEXT slot is read only when the
	 * store is missing or has none.
	 */
	private IContext getContextStore(){
		IContext context = null;
		SourceLocationStore store = getSourceLocationStore();
		
		if(store != null){
			context = store.getContext();
		}
		
		if(context == null){
			context = (IContext) getAttribute(PathElementAttribute.CONTEXT);
		}
		return context;
	}
	
	public boolean hasContext(){
		return getContextStore() != null;
	}
	
	@Override
	public List<PathElement>  getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<PathElement>  children) {
		this.children = children;
	}
	
	
	@Override
	public String getCallType(){
		return getStringValue(PathElementAttribute.FUNCTION_CALL_TYPE);
		
	}
	
	protected void setFunctionCallType(String functionCallType) {
		setValue(functionCallType, PathElementAttribute.FUNCTION_CALL_TYPE);
	}
	
	@Override
	public String getShortFileName() {
		SourceLocationStore store = getSourceLocationStore();
		
		if(store == null){
			return null;
		}
		
		return store.getShortFileName();		
	}

	@Override
	public boolean hasSubNodes() {
		return getChildren() !=  null && !getChildren().isEmpty();
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		
		Searchable[] searchables = getAttributes();
		
		for(int i = 0; i < searchables.length; i++){
			Searchable value = searchables[i];
			if(value != null && value.matchesPattern(regex)){
				return true;
			}
		}
		
		List<PathElement> children = getChildren();
		
		if(children != null){
			for(Object child : children){
				if(child instanceof PathElement){
					if(((PathElement)child).matchesPattern(regex)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	@Override
	public List getSiblingChildren(){
		ListAttributeValue value = (ListAttributeValue) getAttribute(PathElementAttribute.PRIMARY_FACTS);
		if(value != null){
			return value.toList();
		}
		return null;
	}

	@Override
	public boolean isDetailsOnly(){
		return false;
	}

	@Override
	public SourceLocationStore getSecondayLocation(){
		return (SourceLocationStore) getAttribute(PathElementAttribute.SECONDARY_LOCATION);
	}
	
	@Override
	public boolean matchesString(String match) {
		Searchable[] searchables = getAttributes();
		
		for(int i = 0; i < searchables.length; i++){
			Searchable value = searchables[i];
			if(value != null && value.matchesString(match)){
				return true;
			}
		}
		
		List<PathElement> children = getChildren();
		
		if(children != null){
			for(Object child : children){
				if(child instanceof PathElement){
					if(((PathElement)child).matchesString(match)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean containsString(String match){
		Searchable[] searchables = getAttributes();
		
		for(int i = 0; i < searchables.length; i++){
			Searchable value = searchables[i];
			if(value != null && value.containsString(match)){
				return true;
			}
		}
		
		List<PathElement> children = getChildren();
		
		if(children != null){
			for(Object child : children){
				if(child instanceof PathElement){
					if(((PathElement)child).containsString(match)){
						return true;
					}
				}
			}
		}
		
		return false;
	}

	public void setContext(IContext referenceContext) {
		setValue(PathElementAttribute.CONTEXT, referenceContext);
		
	}
	
	public void setSecondaryLocation(SourceLocationStore loc) {
		setValue(PathElementAttribute.SECONDARY_LOCATION, loc);
	}
	
	public void setLocation(SourceLocationStore sourceLocationStore) {
		setValue(PathElementAttribute.LOCATION, sourceLocationStore);
		
	}
	
	/**
	 * Copies the source's non-null slots by raw index, overwriting this element's values there.
	 * Slots where the source is null keep their current values. The same object references end up
	 * in both arrays.
	 */
	public void copyAttributes(PathElementBase source){
		Searchable[] searchables = source.getAttributes();
		
		for(int i = 0; i < searchables.length; i++){
			Searchable value = searchables[i];
			
			if(value != null){
				setValue(i, value);
			}
		}
		
	}
	

	/**
	 * Writes always use the raw index; the DOMAIN_TYPE shift applies only to reads through
	 * getValue.
	 */
	private void setValue(int i, Searchable value) {
		ensureCapacity(i);
		
		getAttributes()[i] = value;
		
	}

	/**
	 * Grows the array to exactly i+1 slots: setting index 12 on a 10-slot array gives 13 slots
	 * with the old values copied over.
	 */
	private void ensureCapacity(int i) {
		Searchable[] searchables = getAttributes();
		
		if(searchables.length >  i){
			return;
		}
		
		Searchable[] newArr = new Searchable[i+1];
		
		System.arraycopy(searchables, 0, newArr, 0, searchables.length);
		
		setAttributes(newArr);
		
	}

	@Override
	public long sizeOf() {
		long size = 4;
		
		if(nodeType != null){
			size += (nodeType.toString().length() * 2);
		}
		
		if(children != null){
			for(PathElement next : children){
				if(next != null){
					size += next.sizeOf();
				}
			}
		}
		
		Searchable[] searchables = getAttributes();
		if(searchables != null)
		for(Searchable next : searchables){
			if(next instanceof HasSize){
				size += ((HasSize) next).sizeOf();
			}else{
				size +=4; // reference size
			}
			
		}
		
		return size;
	}

	public Searchable[] getAttributes() {
		// Recreates a 10-slot array if attributes was set to null.
		if(attributes == null){
			setAttributes(new Searchable[10]);
		}
		return attributes;
	}

	public void setAttributes(Searchable[] attributes) {
		this.attributes = attributes;
	}

	@Override
	public float getMinVirtualCallConfidence() {
		return -1F;
	}
	
	
	/**
	 * Stream order: node type name, children list, a count byte, then an index byte and a value
	 * for each occupied slot. read consumes the same order, so the two methods must change
	 * together.
	 */
	protected void write(ObjectOutputStream out) throws IOException {
		out.writeObject(getNodeType().toString());
		out.writeObject(this.children);
		
		if(attributes != null){
			// The attributes array is locked while occupied slots are collected and written.
			synchronized (attributes) {
				ArrayList<Integer> hasValues = new ArrayList<Integer>(attributes.length);
				for(int i = 0; i < attributes.length; i++){
					if(attributes[i] != null){
						hasValues.add(i);
					}
				}
				
				out.writeByte(hasValues.size());
				for(Integer i : hasValues){
					out.writeByte(i);
					out.writeObject(attributes[i]);
				}
			}
		}else{
			out.writeInt(0);
		}
	}
	
	/**
	 * Starts from init, then restores the node type via NodeType.parseType and places each value
	 * at its raw index; setValue grows the array when an index exceeds 10 slots.
	 */
	protected void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
		init();
		
		
		String typeName = (String) in.readObject();
		this.nodeType = NodeType.parseType(typeName);
		this.children = (List<PathElement>) in.readObject();
		
		
		int hasVals = in.readByte();
		for(int i = 0; i <hasVals; i++){
			int rndIdx = in.readByte();
			Searchable val = (Searchable) in.readObject();
			setValue(rndIdx, val);
		}
		
	}
}
