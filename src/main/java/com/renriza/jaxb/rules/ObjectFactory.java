package com.renriza.jaxb.rules;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry when a context is created from the package name. Every new bound class
 * in this package needs a create method here.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the ValueSet class
     *
     * @return ValueSet mapping the ValueSet xml definition
     */
    public ValueSet createValueSet() {
        // Each create method returns a new instance. Nothing is shared between calls.
        return new ValueSet();
    }

    /**
     * This method creates a new instance of the TextBoxValueSet class
     *
     * @return TextBoxValueSet mapping the TextBoxValueSet xml definition
     */
    public TextBoxValueSet createTextBoxValueSet() {
        return new TextBoxValueSet();
    }

    /**
     * This method creates a new instance of the Attribute class
     *
     * @return Attribute mapping the Attribute xml definition
     */
    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * This method creates a new instance of the Rule class
     *
     * @return Rule mapping the Rule xml definition
     */
    public Rule createRule() {
        // A new Rule has null Language, PredefinedVars and WizardTemplate. Set them before
        // marshalling if those elements should be written.
        return new Rule();
    }

    /**
     * This method creates a new instance of the Language class
     *
     * @return Language mapping the Language xml definition
     */
    public Language createLanguage() {
        // Language and LanguageSpecifier together form the nested Language element of a Rule.
        return new Language();
    }

    /**
     * This method creates a new instance of the LanguageSpecifier class
     *
     * @return LanguageSpecifier mapping the LanguageSpecifier xml definition
     */
    public LanguageSpecifier createLanguageSpecifier() {
        return new LanguageSpecifier();
    }

    /**
     * This method creates a new instance of the PredefinedVars class
     *
     * @return PredefinedVars mapping the PredefinedVars xml definition
     */
    public PredefinedVars createPredefinedVars() {
        // PredefinedVars is the container. PredefinedVar is one name/value entry inside it.
        return new PredefinedVars();
    }

    /**
     * This method creates a new instance of the PredefinedVar class
     *
     * @return PredefinedVar mapping the PredefinedVar xml definition
     */
    public PredefinedVar createPredefinedVar() {
        return new PredefinedVar();
    }

    /**
     * This method creates a new instance of the WizardTemplate class
     *
     * @return WizardTemplate mapping the WizardTemplate xml definition
     */
    public WizardTemplate createWizardTemplate() {
        return new WizardTemplate();
    }

    /**
     * This method creates a new instance of the Page class
     *
     * @return Page mapping the Page xml definition
     */
    public Page createPage() {
        return new Page();
    }

    /**
     * This method creates a new instance of the PrePopInput class
     *
     * @return PrePopInput mapping the PrePopInput xml definition
     */
    public PrePopInput createPrePopInput() {
        return new PrePopInput();
    }

    /**
     * This method creates a new instance of the PrePopChoice class
     *
     * @return PrePopChoice mapping the PrePopChoice xml definition
     */
    public PrePopChoice createPrePopChoice() {
        return new PrePopChoice();
    }

    /**
     * This method creates a new instance of the PrePopChoiceTextBox class
     *
     * @return PrePopChoiceTextBox mapping the PrePopChoiceTextBox xml
     * definition
     */
    public PrePopChoiceTextBox createPrePopChoiceTextBox() {
        // The new instance leaves the required validation attribute null until it is set.
        return new PrePopChoiceTextBox();
    }

    /**
     * This method creates a new instance of the StringInput class
     *
     * @return StringInput mapping the StringInput xml definition
     */
    public StringInput createStringInput() {
        return new StringInput();
    }

    /**
     * This method creates a new instance of the ScrollablePanel class
     *
     * @return ScrollablePanel mapping the ScrollablePanel xml definition
     */
    public ScrollablePanel createScrollablePanel() {
        return new ScrollablePanel();
    }

    /**
     * This method creates a new instance of the DropDownList class
     *
     * @return DropDownList mapping the DropDownList xml definition
     */
    public DropDownList createDropDownList() {
        // A DropDownList can sit directly in a Page or inside a ScrollablePanel.
        return new DropDownList();
    }

    /**
     * This method creates a new instance of the Choice class
     *
     * @return Choice mapping the Choice xml definition
     */
    public Choice createChoice() {
        return new Choice();
    }

}
