/*
 * Builds tool-tip text for trace path elements, with one visit per element type. Most types show
 * only SCAPrettyPrinter's rule ID string. Data-flow elements add the function-type string on a
 * second line. PathElement and EventPathElement get the full rendering: printUnifiedTypeElement
 * runs seven protected render steps in a fixed order into one StringBuilder. Each step appends
 * only non-empty text and writes a newline only when the buffer already holds content, so the
 * result never starts with a blank line. String, dummy and induction entries return null.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.xml.Impl.InductionEntryImpl;
import com.renriza.ui.model.xml.Impl.PathElement.AuxPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ConfigurationPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ControlFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.DataFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.DummyPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.EventPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ExternalEntryPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.SemanticPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StringPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StructuralPathElement;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.util.StringUtil;

import java.util.List;

/**
 * Renders a simple tool tip that contains simple descriptions of a path element's attributes.
 */
public class ToolTipVisitor extends PathElementVisitor {

    public Object visit(AuxPathElement aux) {
        return SCAPrettyPrinter.getRuleIDString(aux);
    }

    public Object visit(ConfigurationPathElement config) {
        return SCAPrettyPrinter.getRuleIDString(config);
    }

    public Object visit(ControlFlowPathElement controlFlow) {
        return SCAPrettyPrinter.getRuleIDString(controlFlow);
    }

    /**
     * Tests only for null, not for emptiness as the render steps do. If the rule is null and func
     * is "f", the result is "f". If both are null, the result is "" rather than null.
     */
    public Object visit(DataFlowPathElement dataFlow) {
        StringBuilder tt = new StringBuilder();
        String rule = SCAPrettyPrinter.getRuleIDString(dataFlow);
        if (rule != null)
        {
            tt.append(rule);
        }

        String func = SCAPrettyPrinter.buildFunctionTypeString(dataFlow);
        if (func != null)
        {
            if (rule != null)
            {
                tt.append("\n");
            }
            tt.append(func);
        }

        return tt.toString();
    }

    public Object visit(ExternalEntryPathElement extEntry) {
        return SCAPrettyPrinter.getRuleIDString(extEntry);
    }

    public Object visit(SemanticPathElement semantic) {
        return SCAPrettyPrinter.getRuleIDString(semantic);
    }

    public Object visit(StringPathElement simple) {
        return null;
    }

    public Object visit(DummyPathElement simple) {
        return null;
    }

    public Object visit(StructuralPathElement struct) {
        return SCAPrettyPrinter.getRuleIDString(struct);
    }

    public Object visit(PathElement unified) {
        return printUnifiedTypeElement(unified);
    }

    /**
     * The call order sets the line order of the tool tip. When every step finds nothing, the
     * result is an empty string.
     */
    private String printUnifiedTypeElement(PathElement unified)
    {
        StringBuilder buf = new StringBuilder();
        renderRuleIDString(unified, buf);
        renderEventIDString(unified, buf);
        renderTaintFlagString(unified, buf);
        renderFunctionTypeString(unified, buf);
        renderDomainTypeString(unified, buf);
        renderFacts(unified, buf);
        renderSecondaryLocation(unified, buf);

        return buf.toString();

    }

    /**
     * Runs first, so it appends with no separator.
     */
    protected void renderRuleIDString(PathElement unified, StringBuilder buf)
    {
        String string = SCAPrettyPrinter.getRuleIDString(unified);
        if(!StringUtil.isEmpty(string))
        {
            buf.append(string);
        }

    }

    protected void renderEventIDString(PathElement unified, StringBuilder buf)
    {
        String string = SCAPrettyPrinter.getEventIDString(unified);
        if(!StringUtil.isEmpty(string))
        {
            // A separator is written only after earlier content. For example, an empty rule ID and
            // event string "E" give "E", not "\nE".
            if (buf.length() != 0)
                buf.append("\n");

            buf.append(string);
        }

    }

    protected void renderTaintFlagString(PathElement unified, StringBuilder buf)
    {
        String string = SCAPrettyPrinter.getTaintFlagString(unified);
        if(!StringUtil.isEmpty(string))
        {
            if (buf.length() != 0)
                buf.append("\n");

            buf.append(string);
        }

    }


    protected void renderFunctionTypeString(PathElement unified, StringBuilder buf)
    {
        String string = SCAPrettyPrinter.buildFunctionTypeString(unified);
        if(!StringUtil.isEmpty(string))
        {
            if (buf.length() != 0)
                buf.append("\n");

            buf.append(string);
        }

    }

    protected void renderDomainTypeString(PathElement unified, StringBuilder buf)
    {
        String string = SCAPrettyPrinter.getDomainTypeString(unified);
        if(!StringUtil.isEmpty(string))
        {
            if (buf.length() != 0)
                buf.append("\n");

            buf.append(string);
        }

    }

    /**
     * Null facts are skipped. Each fact goes on its own line, and facts are appended even when
     * their text is empty. If a fact has a colon, the text up to and including the first colon is
     * wrapped in <b> tags, so "Source: x" becomes "<b>Source:</b> x". Text with no colon is
     * appended as it stands.
     */
    protected void renderFacts(PathElement unified, StringBuilder buf)
    {
        List<AttributeValue> facts = unified.getFacts();
        if(facts != null)
        {
            for (AttributeValue element : facts)
            {
                if (buf.length() != 0)
                    buf.append("\n");

                if( element.getString().indexOf(':') >= 0) {
                    // replaceFirst takes a regex, but a lone colon has no special meaning there,
                    // so only the first literal colon is replaced.
                    buf.append("<b>").append(element.getString().replaceFirst(":", ":</b>"));
                }
                else {
                    buf.append(element.getString());
                }
            }
        }
    }

    /**
     * Appends a bold "Macro Expansion:" label followed by SCAPrettyPrinter.renderLink for the
     * secondary location, passing null as its second argument. Nothing is written when the element
     * has no secondary location.
     */
    protected void renderSecondaryLocation(PathElement unified, StringBuilder buf)
    {
        SourceLocationStore st = unified.getSecondayLocation();
        if(st != null)
        {
            if (buf.length() != 0)
                buf.append("\n");

            buf.append("<b>Macro Expansion:</b> ");
            buf.append(SCAPrettyPrinter.renderLink(st, null));
        }


    }


    /**
     * Event elements use the same full rendering as PathElement.
     */
    public Object visit(EventPathElement eventPathElement) {
        return printUnifiedTypeElement(eventPathElement);
    }

    public Object visit(InductionEntryImpl induction) {
        return null;
    }

}
