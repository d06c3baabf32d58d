/*
 * Serializable supertype of parsed rules and rule sets, so a reader can return any document root
 * as one type.
 */
package com.renriza.io;

import java.io.Serializable;

/**
 * Base class of the objects read from rule XML files. A rule reader returns its document root
 * typed as this class.
 */
public abstract class FortifyCastorBase implements Serializable {
    private static final long serialVersionUID = 1L;
}
