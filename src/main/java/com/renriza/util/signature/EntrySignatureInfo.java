/*
 * Immutable record of one signed part's name with its signed and valid flags, compared and hashed
 * on all three, so parts in the same state collapse into one in a set.
 */
package com.renriza.util.signature;

/**
 * The signature state of one signed part of an FPR: an analysis entry or a rule pack.
 */
public class EntrySignatureInfo
{
    private final String entryName;
    private final boolean signed;
    private final boolean valid;

    /**
     * @param entryName the zip entry name, or the rule pack id
     * @param signed whether a signature was found
     * @param valid whether the signature was verified; false when there is none
     */
    EntrySignatureInfo(String entryName, boolean signed, boolean valid)
    {
        this.entryName = entryName;
        this.signed = signed;
        // Keeps the rule that an unsigned part is never valid, whatever the caller passes in.
        this.valid = signed && valid;
    }

    /**
     * True when the part carries a signature, valid or not.
     */
    public boolean hasSignature()
    {
        return signed;
    }

    /**
     * True when the part carries a signature that the install's public key verifies.
     */
    boolean isValid()
    {
        return valid;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof EntrySignatureInfo))
        {
            return false;
        }
        EntrySignatureInfo other = (EntrySignatureInfo) o;
        // A name-only match is not enough, so one name can appear twice in a set when its two
        // states differ.
        return signed == other.signed && valid == other.valid
                && (entryName == null ? other.entryName == null : entryName.equals(other.entryName));
    }

    @Override
    public int hashCode()
    {
        // Name hash times four, plus 2 when signed and 1 when valid; a signed, invalid part whose
        // name hashes to 5 gives 5 * 4 + 2 + 0 = 22.
        return (entryName == null ? 0 : entryName.hashCode()) * 4 + (signed ? 2 : 0) + (valid ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return entryName + (signed ? (valid ? ": valid signature" : ": invalid signature") : ": not signed");
    }
}
