/*
 * Holds the product and file format version strings behind static getters, and compares dotted
 * version strings. compareVersions splits both strings on dots and hands each pair of parts to
 * comparePart. comparePart compares the leading digit runs as BigIntegers and then the trailing
 * text as strings. compareRulesFormatVersions instead turns every part into a number through
 * parseNumbers and rejects the whole string if any part is not a number. The class keeps no
 * mutable state.
 */
package com.renriza.system;

import java.math.BigInteger;

/**
 * Versions of the product and of the file formats it writes, and the rules for comparing version
 * strings. Each format version is the newest one this code reads; files with a higher version are
 * refused by the loaders.
 */
public final class Version {

    /**
     * The products whose version can be asked for.
     */
    public enum Product {
        PROJECT
    }

    /**
     * Returned by both getVersion and getVersionString for PROJECT.
     */
    private static final String PROJECT_VERSION = "1.0.0";

    /** Written to the VERSION entry of an FPR. */
    private static final String FPR_VERSION = "1.2";

    /** The version attribute of the FVDL element in audit.fvdl. */
    private static final String FVDL_VERSION = "1.12";

    /** The version attribute of the audit element in audit.xml. */
    private static final String AUDITREPORT_VERSION = "1.0";

    /** The version attribute of the FilterTemplate element in filtertemplate.xml. */
    private static final String FILTERTEMPLATE_VERSION = "1.0";

    /** The version attribute of the Attachments element in attachments.xml. */
    private static final String ATTACHMENTS_VERSION = "1.0";

    /** The schema version of external metadata packs. */
    private static final String EXTERNAL_METADATA_VERSION = "1.0";

    private Version() {
    }

    /**
     * The dotted version number of a product, such as "1.0.0".
     */
    public static String getVersion(Product product) {
        switch (product) {
        case PROJECT:
            return PROJECT_VERSION;
        default:
            throw new IllegalArgumentException("Unknown product: " + product);
        }
    }

    /**
     * The version of a product as shown to a reader, for instance in a report's creator field.
     */
    public static String getVersionString(Product product) {
        return getVersion(product);
    }

    /**
     * The first three dotted parts of a version: "1.2.3.0045" gives "1.2.3", "1.2" stays "1.2".
     * Null gives null.
     */
    public static String getMajorMinorPatchVersion(String version) {
        if (version == null) {
            return null;
        }
        // split drops trailing empty parts, so "1.2." gives "1.2"; an empty string gives one empty
        // part and so an empty result.
        String[] parts = version.trim().split("\\.");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length && i < 3; i++) {
            if (i > 0) {
                result.append('.');
            }
            result.append(parts[i]);
        }
        return result.toString();
    }

    /**
     * Always "major.minor.patch": parts beyond the third are dropped and missing parts are "0", so
     * "1.2" gives "1.2.0" and "1.2.3.0045" gives "1.2.3". Null gives null.
     */
    public static String getMajorMinorDotPatchVersion(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.trim().split("\\.");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                result.append('.');
            }
            // Empty middle parts also become "0", so "1..3" gives "1.0.3".
            result.append(i < parts.length && parts[i].length() > 0 ? parts[i] : "0");
        }
        return result.toString();
    }

    public static String getFPRVersion() {
        return FPR_VERSION;
    }

    public static String getFVDLVersion() {
        return FVDL_VERSION;
    }

    public static String getAuditreportVersion() {
        return AUDITREPORT_VERSION;
    }

    public static String getFilterTemplateVersion() {
        return FILTERTEMPLATE_VERSION;
    }

    public static String getAttachmentsVersion() {
        return ATTACHMENTS_VERSION;
    }

    public static String getExternalMetadataVersion() {
        return EXTERNAL_METADATA_VERSION;
    }

    /**
     * Compares two dotted versions part by part and returns a negative number, zero or a positive
     * number as the first is older than, equal to or newer than the second. Surrounding white
     * space is ignored and missing parts count as 0, so "1.2" equals "1.2.0". Within a part the
     * leading digits compare as a number ("10" is above "9") and any text after them compares as
     * text, a part without text ranking above the same number with text. Null or blank ranks below
     * every version; two of them are equal.
     */
    public static int compareVersions(String version1, String version2) {
        boolean missing1 = isBlank(version1);
        boolean missing2 = isBlank(version2);
        if (missing1 || missing2) {
            return missing1 == missing2 ? 0 : (missing1 ? -1 : 1);
        }
        // split drops trailing empty parts here too, so "1.2." compares like "1.2".
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // The shorter side is padded with "0": "1.2" against "1.2.0" reaches i = 2 with "0"
            // against "0", and the result is 0.
            String part1 = i < parts1.length ? parts1[i].trim() : "0";
            String part2 = i < parts2.length ? parts2[i].trim() : "0";
            // Example: "1.10" against "1.9" ties on "1", then comparePart finds 10 above 9 and
            // returns a positive number.
            int result = comparePart(part1, part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Compares the format versions of two rules, as in compareVersions, but only on numbers: a
     * format version that is absent or is not made of dotted numbers ranks below any numeric one,
     * and two such versions are equal.
     */
    public static int compareRulesFormatVersions(String formatVersion1, String formatVersion2) {
        BigInteger[] numbers1 = parseNumbers(formatVersion1);
        BigInteger[] numbers2 = parseNumbers(formatVersion2);
        if (numbers1 == null || numbers2 == null) {
            // Non-numeric or blank versions equal each other and rank below any parsed one, so
            // "1.x" against "0" gives -1.
            return numbers1 == numbers2 ? 0 : (numbers1 == null ? -1 : 1);
        }
        int length = Math.max(numbers1.length, numbers2.length);
        for (int i = 0; i < length; i++) {
            // Missing trailing numbers count as zero, so "2" equals "2.0.0".
            BigInteger number1 = i < numbers1.length ? numbers1[i] : BigInteger.ZERO;
            BigInteger number2 = i < numbers2.length ? numbers2[i] : BigInteger.ZERO;
            int result = number1.compareTo(number2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Leading digit runs are parsed as BigInteger, so long runs cannot overflow; when the numbers
     * tie, or both parts lack them, the rest of each part decides. Example: "2a" against "2" ties
     * on 2, leaving the rests "a" and "". The empty rest ranks higher, so the result is -1.
     */
    private static int comparePart(String part1, String part2) {
        int digits1 = countLeadingDigits(part1);
        int digits2 = countLeadingDigits(part2);
        if (digits1 > 0 && digits2 > 0) {
            int result = new BigInteger(part1.substring(0, digits1)).compareTo(new BigInteger(part2.substring(0, digits2)));
            if (result != 0) {
                return result;
            }
        } else if (digits1 > 0 || digits2 > 0) {
            // a part that starts with a number ranks above one that does not
            return digits1 > 0 ? 1 : -1;
        }
        String rest1 = part1.substring(digits1);
        String rest2 = part2.substring(digits2);
        if (rest1.isEmpty() || rest2.isEmpty()) {
            // Exactly one rest is empty here; that side is the plain number and ranks higher.
            return rest1.isEmpty() == rest2.isEmpty() ? 0 : (rest1.isEmpty() ? 1 : -1);
        }
        // signum limits the result to -1, 0 or 1 instead of the character distance that
        // String.compareTo returns.
        return Integer.signum(rest1.compareTo(rest2));
    }

    /**
     * Counts only ASCII '0' to '9'. A sign or any other character ends the run, so the substring
     * handed to BigInteger always holds plain digits.
     */
    private static int countLeadingDigits(String part) {
        int count = 0;
        while (count < part.length() && part.charAt(count) >= '0' && part.charAt(count) <= '9') {
            count++;
        }
        return count;
    }

    /**
     * The dotted numbers of a version, or null when it is blank or any part is not a number.
     */
    private static BigInteger[] parseNumbers(String version) {
        if (isBlank(version)) {
            return null;
        }
        // The limit -1 keeps trailing empty parts, so "1.2." yields an empty last part and is
        // refused, unlike in compareVersions.
        String[] parts = version.trim().split("\\.", -1);
        BigInteger[] numbers = new BigInteger[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            // Any character outside 0-9, including a sign, makes the whole version non-numeric.
            if (part.isEmpty() || countLeadingDigits(part) != part.length()) {
                return null;
            }
            numbers[i] = new BigInteger(part);
        }
        return numbers;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
