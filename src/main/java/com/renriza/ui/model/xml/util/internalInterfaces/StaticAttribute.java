package com.renriza.ui.model.xml.util.internalInterfaces;

/**
 * Interface for StaticAttributes.
 * Static attributes are attributes which need to be static or need to be accessible in a static context.
 *
 * Static attributes can provide more runtime information than enum values, by concatenating different other information
 *
 * @invariant none
 */
public interface StaticAttribute
{

    /**
     * Gets the value class.
     * @precondition none
     * @postcondition none
     * @return the value class
     */
    Class getValueClass();

    /**
     * Gets the index of this attribute
     * @precondition none
     * @postcondition none
     * @return the index
     */
    int getIndex();

    /**
     * Gets the Attributes kind
     * @precondition none
     * @postcondition none
     * @return the kind
     */
    public StaticAttributeKind getKind();

}
