/*
 * Defines a fixed set of issue attribute constants, each pairing a display name, a GUID-style id
 * and the class its values are expected to have. Each constructor call takes the next number from
 * a shared static counter, so getIndex follows declaration order. The attributes list gives each
 * constant it holds a separate position and records it in IMMUTABLE_ATTRIBUTE_TO_INDEX as it is
 * added. Static initialization runs top to bottom, so the constants exist before the list, the
 * map, the trace index lookup and the default-value block use them. The searchable, unique and
 * memory_optimization arrays group subsets of the constants for callers.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.pub.issueparsing.PriorityValues;
import com.renriza.ui.model.xml.Impl.IssueValues.AudienceAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BigDecimalAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.TraceNodeAttributeValue;
import com.renriza.ui.model.xml.interfaces.CategorySourceType;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.internalInterfaces.StaticAttribute;
import com.renriza.ui.model.xml.util.internalInterfaces.StaticAttributeKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmutableAttributes extends IssueAttribute implements StaticAttribute {

	/**
	 * Constants are built in the order written here: INSTANCE_ID takes index 0, FILE_NAME 1, and
	 * so on up to FOUND_DATE at 60, so inserting or reordering a declaration shifts every later
	 * getIndex value.
	 */
	public static final ImmutableAttributes INSTANCE_ID = new ImmutableAttributes("InstanceID",
			"11111111-1111-1111-1111-111111111131", StringAttributeValue.class);

	public static final ImmutableAttributes FILE_NAME = new ImmutableAttributes("FileName",
			"11111111-1111-1111-1111-111111111132", StringAttributeValue.class);

	public static final ImmutableAttributes SEVERITY = new ImmutableAttributes("Severity",
			"11111111-1111-1111-1111-111111111133", FloatAttributeValue.class);

	public static final ImmutableAttributes CONFIDENCE = new ImmutableAttributes("Confidence",
			"11111111-1111-1111-1111-111111111134", FloatAttributeValue.class);

	public static final ImmutableAttributes PRIMARY_CLASS_ID = new ImmutableAttributes("ClassID",
			"11111111-1111-1111-1111-111111111135", StringAttributeValue.class);

	public static final ImmutableAttributes KINGDOM = new ImmutableAttributes("Kingdom",
			"11111111-1111-1111-1111-111111111136", StringAttributeValue.class); // Unknown - Custom Issue

	public static final ImmutableAttributes TYPE = new ImmutableAttributes("Type",
			"11111111-1111-1111-1111-111111111139", StringAttributeValue.class);

	public static final ImmutableAttributes SUBTYPE = new ImmutableAttributes("SubType",
			"11111111-1111-1111-1111-111111111140", StringAttributeValue.class);

	public static final ImmutableAttributes ANALYZER = new ImmutableAttributes("Analyzer",
			"11111111-1111-1111-1111-111111111141", StringAttributeValue.class);

	public static final ImmutableAttributes LINE_NUMBER = new ImmutableAttributes("LineNumber",
			"11111111-1111-1111-1111-111111111142", FloatAttributeValue.class);

	public static final ImmutableAttributes TAINT_FLAGS = new ImmutableAttributes("TaintFlags",
			"11111111-1111-1111-1111-111111111143", StringAttributeValue.class);

	public static final ImmutableAttributes PACKAGE = new ImmutableAttributes("Package",
			"11111111-1111-1111-1111-111111111144", StringAttributeValue.class);

	public static final ImmutableAttributes FUNCTION_NAME = new ImmutableAttributes("FunctionName",
			"11111111-1111-1111-1111-111111111145", StringAttributeValue.class);

	public static final ImmutableAttributes CLASS_NAME = new ImmutableAttributes("ClassName",
			"11111111-1111-1111-1111-111111111146", StringAttributeValue.class);

	/**
	 * The value class here is the VulnTrace interface from the interfaces package rather than one
	 * of the IssueValues classes imported above.
	 */
	public static final ImmutableAttributes ANALYSIS_TRACE = new ImmutableAttributes("ANALYSIS_TRACE",
			"11111111-1111-1111-1111-111111111147", VulnTrace.class);

	public static final ImmutableAttributes AUDIENCE = new ImmutableAttributes("AUDIENCE",
			"11111111-1111-1111-1111-111111111148", AudienceAttributeValue.class);

	public static final ImmutableAttributes ABSTRACT = new ImmutableAttributes("ABSTRACT",
			"11111111-1111-1111-1111-111111111149", StringAttributeValue.class);

	public static final ImmutableAttributes FRIORITY = new ImmutableAttributes("FRIORITY",
			"11111111-1111-1111-1111-111111111150", StringAttributeValue.class);

	public static final ImmutableAttributes ANALYSIS_TYPE = new ImmutableAttributes("ANALYSIS_TYPE",
			"11111111-1111-1111-1111-111111111151", StringAttributeValue.class);

	public static final ImmutableAttributes SOURCE = new ImmutableAttributes("SOURCE",
			"11111111-1111-1111-1111-111111111161", StringAttributeValue.class);

	public static final ImmutableAttributes SOURCE_CONTEXT = new ImmutableAttributes("SOURCE_CONTEXT",
			"11111111-1111-1111-1111-111111111162", StringAttributeValue.class);

	public static final ImmutableAttributes SINK = new ImmutableAttributes("SINK",
			"11111111-1111-1111-1111-111111111163", StringAttributeValue.class);

	public static final ImmutableAttributes SINK_CONTEXT = new ImmutableAttributes("SINK_CONTEXT",
			"11111111-1111-1111-1111-111111111164", StringAttributeValue.class);

	public static final ImmutableAttributes CATEGORY = new ImmutableAttributes("CATEGORY",
			"11111111-1111-1111-1111-111111111165", StringAttributeValue.class);

	public static final ImmutableAttributes SOURCE_FILE = new ImmutableAttributes("SOURCE_FILE",
			"11111111-1111-1111-1111-111111111166", StringAttributeValue.class);

	public static final ImmutableAttributes URL = new ImmutableAttributes("URL",
			"11111111-1111-1111-1111-111111111168", StringAttributeValue.class);

	public static final ImmutableAttributes SOURCE_LINE = new ImmutableAttributes("SOURCE_LINE",
			"11111111-1111-1111-1111-111111111169", FloatAttributeValue.class);

	public static final ImmutableAttributes MANUAL = new ImmutableAttributes("MANUAL",
			"11111111-1111-1111-1111-111111111170", BooleanAttributeValue.class);

	public static final ImmutableAttributes CATEGORY_SOURCE_TYPE = new ImmutableAttributes("CATEGORY_SOURCE_TYPE",
			"11111111-1111-1111-1111-111111111171", StringAttributeValue.class);

	public static final ImmutableAttributes ENGINE_PRIORITY = new ImmutableAttributes("ENGINE_PRIORITY",
			"11111111-1111-1111-1111-111111111172", StringAttributeValue.class);

	/**
	 * SNIPPET_ID, DESCRIPTION and REPLACEMENT_STORE are declared after ENGINE_PRIORITY, so their
	 * getIndex values are 30, 31 and 32, although the list places SNIPPET_ID at position 10.
	 */
	public static final ImmutableAttributes SNIPPET_ID = new ImmutableAttributes("SnippetID",
			"11111111-1111-1111-1111-111111111126", StringAttributeValue.class);

	public static final ImmutableAttributes DESCRIPTION = new ImmutableAttributes("DESCRIPTION",
			"11111111-1111-1111-1111-111111111127", IssueDescription.class);

	public static final ImmutableAttributes REPLACEMENT_STORE = new ImmutableAttributes("REPLACEMENT_STORE",
			"11111111-1111-1111-1111-111111111128", ReplacementStore.class);

	public static final ImmutableAttributes IMPACT = new ImmutableAttributes("IMPACT",
			"11111111-1111-1111-1111-111111111179", FloatAttributeValue.class);

	public static final ImmutableAttributes LIKELIHOOD = new ImmutableAttributes("LIKELIHOOD",
			"11111111-1111-1111-1111-111111111180", FloatAttributeValue.class);

	public static final ImmutableAttributes REMEDIATION = new ImmutableAttributes("REMEDIATION",
			"11111111-1111-1111-1111-111111111177", FloatAttributeValue.class);

	public static final ImmutableAttributes ACCURACY = new ImmutableAttributes("ACCURACY",
			"11111111-1111-1111-1111-111111111181", FloatAttributeValue.class);

	public static final ImmutableAttributes PROBABILITY = new ImmutableAttributes("PROBABILITY",
			"11111111-1111-1111-1111-111111111183", FloatAttributeValue.class);

	public static final ImmutableAttributes REQUEST_ID = new ImmutableAttributes("REQUEST_ID",
			"11111111-1111-1111-1111-111111111195", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_HEADERS = new ImmutableAttributes("REQUEST_HEADERS",
			"11111111-1111-1111-1111-111111111196", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_PARAMETERS = new ImmutableAttributes("REQUEST_PARAMETERS",
			"11111111-1111-1111-1111-111111111197", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_BODY = new ImmutableAttributes("REQUEST_BODY",
			"11111111-1111-1111-1111-111111111198", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_METHOD = new ImmutableAttributes("REQUEST_METHOD",
			"11111111-1111-1111-1111-111111111199", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_COOKIES = new ImmutableAttributes("REQUEST_COOKIES",
			"11111111-1111-1111-1111-111111111200", StringAttributeValue.class);

	public static final ImmutableAttributes REQUEST_HTTP_VERSION = new ImmutableAttributes("REQUEST_HTTP_VERSION",
			"11111111-1111-1111-1111-111111111201", StringAttributeValue.class);

	public static final ImmutableAttributes ATTACK_PAYLOAD = new ImmutableAttributes("ATTACK_PAYLOAD",
			"11111111-1111-1111-1111-111111111202", StringAttributeValue.class);

	public static final ImmutableAttributes ATTACK_TYPE = new ImmutableAttributes("ATTACK_TYPE",
			"11111111-1111-1111-1111-111111111203", StringAttributeValue.class);

	public static final ImmutableAttributes RESPONSE = new ImmutableAttributes("RESPONSE",
			"11111111-1111-1111-1111-111111111204", StringAttributeValue.class);

	public static final ImmutableAttributes TRIGGER = new ImmutableAttributes("TRIGGER",
			"11111111-1111-1111-1111-111111111205", StringAttributeValue.class);

	public static final ImmutableAttributes MAPPED_CATEGORY = new ImmutableAttributes("MAPPED_CATEGORY",
			"11111111-1111-1111-1111-111111111206", StringAttributeValue.class);

	public static final ImmutableAttributes SECONDARY_REQUESTS = new ImmutableAttributes("SECONDARY_REQUESTS",
			"11111111-1111-1111-1111-111111111207", StringAttributeValue.class);

	public static final ImmutableAttributes WIPP_TRIGGER = new ImmutableAttributes("WIPP_TRIGGER",
			"11111111-1111-1111-1111-111111111213", StringAttributeValue.class);

	public static final ImmutableAttributes WIPP_SINK_TRACE = new ImmutableAttributes("WIPP_SINK_TRACE",
			"11111111-1111-1111-1111-111111111214", StringAttributeValue.class);

	public static final ImmutableAttributes VULNERABLE_PARAMETER = new ImmutableAttributes("VULNERABLE_PARAMETER",
			"11111111-1111-1111-1111-111111111215", StringAttributeValue.class);

	public static final ImmutableAttributes CONTEXT_ID = new ImmutableAttributes("CONTEXT_ID",
			"11111111-1111-1111-1111-111111111210", FloatAttributeValue.class);

	/**
	 * The stored name is "RTA", so toString and getString return that rather than the field name.
	 */
	public static final ImmutableAttributes COVERED_DEFENDER = new ImmutableAttributes("RTA",
			"11111111-1111-1111-1111-111111111176", StringAttributeValue.class);

	public static final ImmutableAttributes MIN_VIRTUAL_CALL_CONFIDENCE = new ImmutableAttributes(
			"MIN_VIRTUAL_CALL_CONFIDENCE", "11111111-1111-1111-1111-111111111212", FloatAttributeValue.class);

	public static final ImmutableAttributes FILE_TYPE = new ImmutableAttributes("FILE_TYPE",
			"11111111-1111-1111-1111-111111111511", StringAttributeValue.class);

	/**
	 * The name contains spaces and is returned as written by toString and getString.
	 */
	public static final ImmutableAttributes SHARED_TRACE_NODE = new ImmutableAttributes("Shared Trace Node",
			"11111111-1111-1111-1111-111111111601", TraceNodeAttributeValue.class);

	/**
	 * ISSUE_ID and FOUND_DATE are the last two constants, with indexes 59 and 60, and neither is
	 * added to the attributes list, so IMMUTABLE_ATTRIBUTE_TO_INDEX has no entry for them and get
	 * returns null.
	 */
	public static final ImmutableAttributes ISSUE_ID = new ImmutableAttributes("IssueID",
			"11111111-1111-1111-1111-111111111600", NumStringAttributeValue.class);

	public static final ImmutableAttributes FOUND_DATE = new ImmutableAttributes("FOUND_DATE",
			"11111111-1111-1111-1111-111111111602", BigDecimalAttributeValue.class);

	/**
	 * Used as the text of KINGDOM's default value in the static block below.
	 */
	public static final String KINGDOM_DEFAULT_VALUE_STRING = "Unknown - Custom Issue";

	/**
	 * Name returned by both toString and getString; it is set once in the constructor.
	 */
	protected final String myName;
	/**
	 * Position in declaration order, taken from count at construction; it can differ from the same
	 * constant's position in the attributes list.
	 */
	protected final int index;
	/**
	 * Class reported by getValueClass; nothing shown here changes it after construction.
	 */
	protected Class valueClass;

	/**
	 * Reads count before incrementing it, so the first constant gets 0 and each later one the next
	 * integer; the guid goes into the id field inherited from IssueAttribute.
	 */
	protected ImmutableAttributes(String name, String guid, Class valueClass) {
		index = count;
		count++;
		myName = name;
		this.id = guid;
		this.valueClass = valueClass;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public StaticAttributeKind getKind() {
		return StaticAttributeKind.Immutable;
	}

	@Override
	public String toString() {
		return myName;
	}

	@Override
	public String getString() {
		return myName;
	}

	/**
	 * Static initializers run in textual order, so this initializer runs only after every constant
	 * above has been built; their constructors count up from the default 0, and this line then
	 * sets the counter back to 0.
	 */
	protected static int count = 0;

	@Override
	public Class getValueClass() {
		return valueClass;
	}

	/**
	 * Declared before the list so it already exists when the list's initializer block calls the
	 * overridden add; declared after it, put would throw NullPointerException during class
	 * initialization.
	 */
	public static final Map<ImmutableAttributes, Integer> IMMUTABLE_ATTRIBUTE_TO_INDEX = new HashMap<ImmutableAttributes, Integer>();

	/**
	 * Holds 59 of the 61 constants in an order of its own. For example ANALYSIS_TRACE has getIndex
	 * 14 but list position 13, because SNIPPET_ID is added ahead of it while FUNCTION_NAME and
	 * CLASS_NAME are added after it.
	 */
	public static final List<ImmutableAttributes> attributes = new ArrayList<ImmutableAttributes>() {
		{
			// The instance initializer runs after ArrayList's constructor, so each of these add
			// calls goes through the override below.
			add(INSTANCE_ID);
			add(FILE_NAME);
			add(SEVERITY);
			add(CONFIDENCE);
			add(PRIMARY_CLASS_ID);
			add(KINGDOM);
			add(TYPE);
			add(SUBTYPE);
			add(ANALYZER);
			add(LINE_NUMBER);
			add(SNIPPET_ID);
			add(TAINT_FLAGS);
			add(PACKAGE);
			add(ANALYSIS_TRACE);
			add(FUNCTION_NAME);
			add(CLASS_NAME);
			add(AUDIENCE);
			add(ABSTRACT);
			add(DESCRIPTION);
			add(REPLACEMENT_STORE);
			add(FRIORITY);
			add(ENGINE_PRIORITY);
			add(ANALYSIS_TYPE);
			add(SOURCE);
			add(SOURCE_FILE);
			add(SOURCE_LINE);
			add(SINK);
			add(CATEGORY);
			add(SINK_CONTEXT);
			add(SOURCE_CONTEXT);
			add(URL);
			add(IMPACT);
			add(LIKELIHOOD);
			add(REMEDIATION);
			add(ACCURACY);
			add(PROBABILITY);
			add(REQUEST_ID);
			add(REQUEST_HEADERS);
			add(REQUEST_PARAMETERS);
			add(REQUEST_BODY);
			add(REQUEST_METHOD);
			add(REQUEST_COOKIES);
			add(REQUEST_HTTP_VERSION);
			add(ATTACK_PAYLOAD);
			add(ATTACK_TYPE);
			add(RESPONSE);
			add(TRIGGER);
			add(MAPPED_CATEGORY);
			add(SECONDARY_REQUESTS);
			add(WIPP_TRIGGER);
			add(WIPP_SINK_TRACE);
			add(VULNERABLE_PARAMETER);
			add(CONTEXT_ID);
			add(COVERED_DEFENDER);
			add(MANUAL);
			add(CATEGORY_SOURCE_TYPE);
			add(MIN_VIRTUAL_CALL_CONFIDENCE);
			add(FILE_TYPE);
			add(SHARED_TRACE_NODE);
		}

		// records each attribute's position in the list as it is added
		@Override
		public boolean add(ImmutableAttributes element) {
			// size() is read before super.add, so the stored value is the slot the element is
			// about to occupy, for example 0 for INSTANCE_ID and 1 for FILE_NAME; adding a
			// constant twice would overwrite its map entry with the later position while the list
			// keeps both.
			IMMUTABLE_ATTRIBUTE_TO_INDEX.put(element, size());
			return super.add(element);
		}
	};

	/**
	 * Gets the list position, 13, not getIndex, which is 14; the Integer is unboxed, so taking
	 * ANALYSIS_TRACE out of the list would throw NullPointerException when the class initializes.
	 */
	public final static int ANALISIS_TRACE_INDEX = IMMUTABLE_ATTRIBUTE_TO_INDEX.get(ANALYSIS_TRACE);

	static {
		// Runs after every constant, the list and the map exist, and passes default values for six
		// attributes to the inherited setDefaultValue.
		FRIORITY.setDefaultValue(AttributeValueFactory.getPriority(PriorityValues.High));
		ANALYSIS_TYPE.setDefaultValue(Product.SCA.getAttributeValue());
		// KINGDOM's default wraps the constant string with PERSIST_DURING_PARSING, while
		// MIN_VIRTUAL_CALL_CONFIDENCE below gets 1f with DONT_PERSIST.
		KINGDOM.setDefaultValue(AttributeValueFactory.getStringAttributeValue(KINGDOM_DEFAULT_VALUE_STRING,
				AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
		AUDIENCE.setDefaultValue(new AudienceAttributeValue());
		CATEGORY_SOURCE_TYPE.setDefaultValue(CategorySourceType.MAPPED.getAttributeValue());
		MIN_VIRTUAL_CALL_CONFIDENCE.setDefaultValue(
				AttributeValueFactory.getAttributeValue(1f, AttributeValueFactory.AttributeValueType.DONT_PERSIST));
	}

	/**
	 * Twenty-six entries; INSTANCE_ID, ANALYSIS_TRACE, SNIPPET_ID, DESCRIPTION, REPLACEMENT_STORE,
	 * ABSTRACT, MANUAL and the request, attack and scoring attributes are left out.
	 */
	public static final IssueAttribute[] searchable = new IssueAttribute[] {

			FILE_NAME, SEVERITY, CONFIDENCE, PRIMARY_CLASS_ID, KINGDOM, TYPE, SUBTYPE, ANALYZER, LINE_NUMBER, TAINT_FLAGS,
			PACKAGE, FUNCTION_NAME, CLASS_NAME,
			AUDIENCE, FRIORITY, ENGINE_PRIORITY, ANALYSIS_TYPE, SOURCE, SOURCE_FILE, SOURCE_LINE, SINK, CATEGORY,
			SINK_CONTEXT, SOURCE_CONTEXT, URL, MIN_VIRTUAL_CALL_CONFIDENCE};

	/**
	 * Two entries, ANALYSIS_TRACE then INSTANCE_ID; unlike searchable, this field is not final.
	 */
	public static IssueAttribute[] unique = new IssueAttribute[] { ANALYSIS_TRACE, INSTANCE_ID };

	/**
	 * Five attributes, each of which is also in searchable.
	 */
	public static IssueAttribute[] memory_optimization = new IssueAttribute[] { FILE_NAME, SEVERITY, CONFIDENCE,
			PRIMARY_CLASS_ID, CATEGORY };
}
