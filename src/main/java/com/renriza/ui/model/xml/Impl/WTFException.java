/*
 * Unchecked exception carrying only a message, visible within this package.
 */
package com.renriza.ui.model.xml.Impl;

@SuppressWarnings("serial")
class WTFException extends RuntimeException {
    public WTFException(String s) {
        super(s);
    }
}
