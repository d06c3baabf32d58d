/*
 * A program entry point: its enclosing class, namespace, function and taint flags.
 */
package com.renriza.ui.model.xml.interfaces;

public interface EntryPoint {

    public String getEnclosingClass();

    public String getNamespace();

    public String getFunctionName();

    public String getTaintFlags();
}
