package com.renriza.ui.model.util.fpr;

import com.renriza.util.signature.EntrySignatureInfo;
import com.renriza.util.signature.SignatureInfo;

import java.util.Iterator;
import java.util.Set;

/**
 * Wrapper class for {@link com.renriza.util.signature.SignatureInfo}.
 *
 */
public class SignatureInfoWrapper {

    /**
     * The {@link com.renriza.util.signature.SignatureInfo} instance wrapped
     */
    private final SignatureInfo fSigInfo;

    /**
     * Wrap the given {@link com.renriza.util.signature.SignatureInfo} instance
     *
     * @param sigInfo the signature info to wrap
     */
    public SignatureInfoWrapper(SignatureInfo sigInfo) {
        fSigInfo = sigInfo;
    }

    /**
     * Whether the project wrapped has a signature
     *
     * @return true if has signature, false otherwise
     */
    public boolean hasSignature() {
        // True if any analysis or rules entry carries a signature, whether or not that signature
        // is valid.
        return hasAnalysisSignatures() || hasRulesSignature();
    }

    /**
     * whether project is fully signed
     *
     * @return true if the project is fully signed, false otherwise
     */
    public boolean isFullySigned() {
        // Relies only on the validity flags of the wrapped info. This check does not require that
        // any entry is actually signed.
        return fSigInfo.isAllValidAnalysisSignatures() && fSigInfo.isAllValidRulesSignatures();
    }

    /**
     * whether project is partially signed
     *
     * @return true if the project is partially signed, false otherwise
     */
    public boolean isPartiallySigned() {
        // True when at least one group has a signature and that whole group is valid. A fully
        // signed project with signatures in either group is therefore also partially signed.
        return (hasAnalysisSignatures() && fSigInfo.isAllValidAnalysisSignatures()) ||
                (hasRulesSignature() && fSigInfo.isAllValidRulesSignatures());
    }

    private boolean hasAnalysisSignatures() {
        return entryListHasSignatures(fSigInfo.getAnalysisSignatures());
    }

    private boolean hasRulesSignature() {
        return entryListHasSignatures(fSigInfo.getRulesSignatures());
    }

    /**
     * Stops at the first signed entry, and an empty set gives false. Every element must be an
     * EntrySignatureInfo, or the cast throws ClassCastException.
     */
    private boolean entryListHasSignatures(Set<?> entries) {
        for (Iterator<?> iterator = entries.iterator(); iterator.hasNext();) {
            EntrySignatureInfo entrySignatureInfo = (EntrySignatureInfo)iterator.next();
            if (entrySignatureInfo.hasSignature())
                return true;
        }
        return false;
    }
}
