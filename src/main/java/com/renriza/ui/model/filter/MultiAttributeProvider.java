/*
 * Combines several attribute providers behind one AttributeProvider by asking them in list order
 * and taking the first usable answer. A provider that throws FortifyException, as HybridTagManager
 * does for an unknown tag or value, is passed over, and so is one that returns null. When no
 * provider answers, the result is null rather than an exception. Attribute listings concatenate
 * every provider's list.
 */
package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Use several providers of attributes
 */
public class MultiAttributeProvider implements AttributeProvider
{
    private List<AttributeProvider> attributeProviders;

    public MultiAttributeProvider(List<AttributeProvider> attributeProviders)
    {
        this.attributeProviders = attributeProviders;
    }

    public AttributeValue getAttributeValue(MutableAttribute attribute, String actionArg)
    {
        return getAttributeFromProviders(attribute, actionArg);
    }
    
    public AttributeValue getAttributeValue(MutableAttribute attribute,  Integer actionArg)
    {
        return getAttributeFromProviders(attribute, actionArg);
    }
    /**
     * Dispatches on the runtime type of actionArg to the matching overload; any other type leaves
     * val null for every provider, so the result is null. For example, with providers [A, B], if A
     * throws for "high" and B returns a value, B's value is returned.
     */
    public AttributeValue getAttributeFromProviders(MutableAttribute attribute, Object actionArg)
    {
        if (actionArg == null)
            return null;
        for (AttributeProvider attributeProvider : attributeProviders)
        {
            try
            {
                AttributeValue val = null;
                if (actionArg instanceof String)
                    val = attributeProvider.getAttributeValue(attribute, (String)actionArg);
                else if(actionArg instanceof Integer)
                    val = attributeProvider.getAttributeValue(attribute, (Integer)actionArg);
                if (val == null)
                    continue;   
                return val;
            }
            catch (FortifyException fe)
            {
                continue;
            }
        }
        return null;
    }
    
    public MutableAttribute getAttributeByID(String actionParam)
    {
        for (AttributeProvider attributeProvider : attributeProviders)
        {
            try
            {
                MutableAttribute val = attributeProvider.getAttributeByID(actionParam);
                // A null result or a FortifyException from one provider moves on to the next, so
                // the first provider that knows the id wins.
                if (val == null)
                    continue;
                return val;
            }
            catch (FortifyException fe)
            {
                continue;
            }
        }
        return null;
    }

    public List<AttributeValue> getValues(IssueAttribute attribute)
    {
        for (AttributeProvider attributeProvider : attributeProviders)
        {
            List<AttributeValue> retList;
            try
            {
                retList = attributeProvider.getValues(attribute);
                // An empty list counts as no answer, so a later provider that has values is
                // preferred over an earlier empty one.
                if (retList != null && retList.size() > 0)
                    return retList;
            }
            catch (FortifyException fe)
            {
                continue;
            }

        }
        return null;
    }

	public Collection getAttributes() 
	{
		// Duplicates across providers are kept, and a provider that throws adds nothing while the
		// rest still add theirs.
		ArrayList retList = new ArrayList();
		for (AttributeProvider attributeProvider : attributeProviders)
        {
            try
            {
                retList.addAll(attributeProvider.getAttributes());
            }
            catch (FortifyException fe)
            {
                continue;
            }

        }
		return retList;
	}

    public MutableAttributeMapping getMutableAttributeMapping() 
    {
        // Always the null mapping, whatever the wrapped providers return.
        return MutableAttributeMapping.NULL_MAPPING;
    }
}
