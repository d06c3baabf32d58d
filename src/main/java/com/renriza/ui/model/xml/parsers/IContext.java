/*
 * Searchable read-only view of a code location: its text, namespace, class, function, file name
 * and start line.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.ui.model.xml.interfaces.Searchable;

public interface IContext extends Searchable
{
    
    public String getString();

    public String getNamespace();

    public String getClassName();

    public String getFunctionName();

    public String getFilename();

    public int getStartLine();

}
