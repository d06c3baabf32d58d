/*
 * Stand-in for the outside licence check. It always refuses: no capability is granted and no
 * licence file is ever found.
 */
package com.renriza.licensing;

import java.io.File;

/**
 * Stand-in for the outside licence check; it always refuses.
 */
public final class Licensing {

    private Licensing() {
    }

    /**
     * Always false: the stand-in grants no capability, so every restriction applies.
     */
    public static boolean hasNoRestrictionCapability(Capability capability) {
        return false;
    }

    /**
     * Always null: the stand-in finds no licence file.
     */
    public static File getLicenseFile() {
        return null;
    }
}
