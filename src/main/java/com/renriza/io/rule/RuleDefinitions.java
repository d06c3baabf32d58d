/*
 * Keeps one list of rules of every kind in document order and builds each kind's array on demand
 * by filtering that list by class. Every getter calls select, so each call scans all the rules and
 * returns a new array. Nothing is cached, and a kind with no rules yields an empty array rather
 * than null.
 */
package com.renriza.io.rule;

import com.renriza.io.FortifyCastorBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a rule pack, one array per rule kind.
 */
public class RuleDefinitions extends FortifyCastorBase {
    private static final long serialVersionUID = 1L;

    private final List<Rule> rules;

    /**
     * @param rules the rules in document order, of any kinds
     */
    public RuleDefinitions(List<? extends Rule> rules) {
        // Copies the list so that later changes to the caller's list do not affect these rules; a
        // null list throws NullPointerException.
        this.rules = new ArrayList<Rule>(rules);
    }

    public CharacterizationRule[] getCharacterizationRule() {
        // Passing a zero-length array lets toArray allocate one of exactly the right size and
        // runtime type.
        return select(CharacterizationRule.class).toArray(new CharacterizationRule[0]);
    }

    public ConfigurationRule[] getConfigurationRule() {
        return select(ConfigurationRule.class).toArray(new ConfigurationRule[0]);
    }

    public ContentRule[] getContentRule() {
        return select(ContentRule.class).toArray(new ContentRule[0]);
    }

    public ControlflowActionPrototype[] getControlflowActionPrototype() {
        return select(ControlflowActionPrototype.class).toArray(new ControlflowActionPrototype[0]);
    }

    public ControlflowRule[] getControlflowRule() {
        return select(ControlflowRule.class).toArray(new ControlflowRule[0]);
    }

    public ControlflowTransition[] getControlflowTransition() {
        return select(ControlflowTransition.class).toArray(new ControlflowTransition[0]);
    }

    public DataflowCleanseRule[] getDataflowCleanseRule() {
        return select(DataflowCleanseRule.class).toArray(new DataflowCleanseRule[0]);
    }

    public DataflowEntryPointRule[] getDataflowEntryPointRule() {
        return select(DataflowEntryPointRule.class).toArray(new DataflowEntryPointRule[0]);
    }

    public DataflowPassthroughRule[] getDataflowPassthroughRule() {
        return select(DataflowPassthroughRule.class).toArray(new DataflowPassthroughRule[0]);
    }

    public DataflowSinkRule[] getDataflowSinkRule() {
        return select(DataflowSinkRule.class).toArray(new DataflowSinkRule[0]);
    }

    public DataflowSourceRule[] getDataflowSourceRule() {
        return select(DataflowSourceRule.class).toArray(new DataflowSourceRule[0]);
    }

    public SemanticRule[] getSemanticRule() {
        return select(SemanticRule.class).toArray(new SemanticRule[0]);
    }

    public StructuralRule[] getStructuralRule() {
        return select(StructuralRule.class).toArray(new StructuralRule[0]);
    }

    /**
     * Keeps document order and uses isInstance, so a subclass of kind is matched too. For example,
     * rules [ContentRule A, DataflowSinkRule B, ContentRule C] with kind ContentRule give [A, C].
     */
    private <T extends Rule> List<T> select(Class<T> kind) {
        List<T> selected = new ArrayList<T>();
        for (Rule rule : rules) {
            if (kind.isInstance(rule)) {
                selected.add(kind.cast(rule));
            }
        }
        return selected;
    }
}
