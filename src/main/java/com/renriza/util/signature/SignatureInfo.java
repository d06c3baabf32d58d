/*
 * Finds which parts of a zip carry signatures and checks each against one public key, loaded once
 * per getSignature call. Zip entries with a sibling signature entry, or named like top-level
 * analysis files, are checked by streaming their bytes through a verifier. Each .fvdl entry is
 * also read as XML up to the end of its EngineData element, and every RulePack there is rebuilt as
 * text and checked against its MAC child. Results go into two insertion-ordered sets that merge
 * can combine and the all-valid checks scan. Read and crypto errors are logged and become invalid
 * results rather than exceptions.
 */
package com.renriza.util.signature;

import com.renriza.messaging.MessageManager;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The signatures of an FPR, verified against the public key of the install.
 * <p>
 * Analysis entries are the top level entries named *.fvdl or *.fvdl.old, and any entry X with a
 * sibling X.mac. X.mac holds the signature of X's bytes, raw or Base64 encoded.
 * <p>
 * Rule pack signatures are the MAC children of the EngineData/RulePacks/RulePack elements of
 * each *.fvdl entry: the Base64 signature of the UTF-8 text RulePackID + "\n" + SKU + "\n" + Name
 * + "\n" + Version (a missing element counts as "").
 * <p>
 * The key is &lt;core&gt;/config/keys/fpr-signing.pub, an X.509 SubjectPublicKeyInfo in DER or
 * PEM form; RSA keys verify with SHA256withRSA, EC keys with SHA256withECDSA, DSA keys with
 * SHA256withDSA. Without a readable key every signature counts as invalid.
 */
public class SignatureInfo
{
    /** Suffix of the entry that holds the signature of the entry it is named after. */
    private static final String SIGNATURE_SUFFIX = ".mac";

    /** Path of the public key below the core folder. */
    private static final String PUBLIC_KEY_PATH = "config" + File.separator + "keys" + File.separator + "fpr-signing.pub";

    /**
     * Filled in name order by getSignature; equal records are stored once, so merging two infos
     * with the same states adds nothing.
     */
    private final Set<EntrySignatureInfo> analysisSignatures = new LinkedHashSet<EntrySignatureInfo>();
    private final Set<EntrySignatureInfo> rulesSignatures = new LinkedHashSet<EntrySignatureInfo>();

    /**
     * A new instance holds no records, and both all-valid checks are then true.
     */
    protected SignatureInfo()
    {
    }

    /**
     * Reads and verifies the signatures of the FPR. Read errors make the affected signatures
     * invalid; nothing is thrown.
     */
    public static SignatureInfo getSignature(ZipFile zip)
    {
        SignatureInfo info = new SignatureInfo();
        // A null key does not stop the scan: unsigned parts are still reported as unsigned, and
        // every signed part is reported as invalid.
        PublicKey key = loadPublicKey();

        // The TreeSet removes duplicate entry names and sorts them, so the results come out in
        // name order.
        Set<String> names = new TreeSet<String>();
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();)
        {
            names.add(entries.nextElement().getName());
        }

        Set<String> analysisEntries = new TreeSet<String>();
        for (String name : names)
        {
            // Only names without a '/' count here, so "a.fvdl" is taken and "dir/a.fvdl" is not,
            // unless it has its own .mac sibling.
            if (name.indexOf('/') < 0 && (name.endsWith(".fvdl") || name.endsWith(".fvdl.old")))
            {
                analysisEntries.add(name);
            }
            // A .mac entry at any depth adds its stem, even when no entry has that stem:
            // "dir/x.bin.mac" adds "dir/x.bin". A bare ".mac" is skipped by the length check.
            if (name.endsWith(SIGNATURE_SUFFIX) && name.length() > SIGNATURE_SUFFIX.length())
            {
                analysisEntries.add(name.substring(0, name.length() - SIGNATURE_SUFFIX.length()));
            }
        }

        for (String name : analysisEntries)
        {
            info.analysisSignatures.add(verifyEntry(zip, name, key));
            // Rule packs are read only from .fvdl entries that exist, never from .fvdl.old ones.
            // The existence check matters because verifyRulePacks opens the entry without looking
            // first.
            if (name.endsWith(".fvdl") && zip.getEntry(name) != null)
            {
                info.rulesSignatures.addAll(verifyRulePacks(zip, name, key));
            }
        }
        return info;
    }

    /**
     * The signature state of each analysis entry.
     */
    public Set<EntrySignatureInfo> getAnalysisSignatures()
    {
        // Read-only view of this instance's set, so later merges show through it.
        return Collections.unmodifiableSet(analysisSignatures);
    }

    /**
     * The signature state of each rule pack.
     */
    public Set<EntrySignatureInfo> getRulesSignatures()
    {
        return Collections.unmodifiableSet(rulesSignatures);
    }

    /**
     * True when every analysis entry carries a valid signature (also when there is none).
     */
    public boolean isAllValidAnalysisSignatures()
    {
        return allValid(analysisSignatures);
    }

    /**
     * True when every rule pack carries a valid signature (also when there is none).
     */
    public boolean isAllValidRulesSignatures()
    {
        return allValid(rulesSignatures);
    }

    /**
     * Adds the other info's entries to this one. Null is ignored.
     */
    public void merge(SignatureInfo other)
    {
        // Merging an instance with itself would add nothing, so it returns at once.
        if (other == null || other == this)
        {
            return;
        }
        analysisSignatures.addAll(other.analysisSignatures);
        rulesSignatures.addAll(other.rulesSignatures);
    }

    /**
     * True for an empty set. An unsigned record counts as not valid here, so one part without a
     * signature makes the whole check false.
     */
    private static boolean allValid(Set<EntrySignatureInfo> entries)
    {
        for (EntrySignatureInfo entry : entries)
        {
            if (!entry.isValid())
            {
                return false;
            }
        }
        return true;
    }

    private static EntrySignatureInfo verifyEntry(ZipFile zip, String name, PublicKey key)
    {
        // Checked in this order: no .mac entry means unsigned; a .mac entry whose target or key is
        // missing means signed but invalid, without any reading.
        ZipEntry sigEntry = zip.getEntry(name + SIGNATURE_SUFFIX);
        if (sigEntry == null)
        {
            return new EntrySignatureInfo(name, false, false);
        }
        ZipEntry entry = zip.getEntry(name);
        if (entry == null || key == null)
        {
            return new EntrySignatureInfo(name, true, false);
        }
        InputStream sigIn = null;
        InputStream in = null;
        try
        {
            sigIn = zip.getInputStream(sigEntry);
            // The signature is read whole into memory. The entry itself is fed to the verifier in
            // 64 KiB chunks, so a large FVDL is never held in memory at once.
            byte[] signatureBytes = decodeSignature(readAll(sigIn));
            Signature verifier = newVerifier(key);
            in = zip.getInputStream(entry);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                verifier.update(buffer, 0, n);
            }
            return new EntrySignatureInfo(name, true, verifier.verify(signatureBytes));
        }
        catch (IOException | GeneralSecurityException | IllegalArgumentException e)
        {
            // Any read, crypto or decoding failure gives a signed but invalid record, so one bad
            // entry does not end the scan.
            MessageManager.logWarn("Cannot verify the signature of " + name, e);
            return new EntrySignatureInfo(name, true, false);
        }
        finally
        {
            FileUtil.close(sigIn);
            FileUtil.close(in);
        }
    }

    private static List<EntrySignatureInfo> verifyRulePacks(ZipFile zip, String name, PublicKey key)
    {
        // Rule packs checked before an XML or read error stay in the returned list, so the list
        // can be partial.
        List<EntrySignatureInfo> result = new ArrayList<EntrySignatureInfo>();
        InputStream in = null;
        XMLStreamReader reader = null;
        try
        {
            in = zip.getInputStream(zip.getEntry(name));
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // DTD support and external entities are turned off, so parsing an entry loads nothing
            // from outside the zip.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = factory.createXMLStreamReader(in);

            // The path holds the local names of the open elements from the root down. The fields
            // array is non-null while inside a RulePack, and text is non-null while inside a
            // direct child of it (depth 5).
            List<String> path = new ArrayList<String>();
            String[] fields = null;
            StringBuilder text = null;
            boolean seenEngineData = false;
            while (reader.hasNext())
            {
                int event = reader.next();
                if (event == XMLStreamConstants.START_ELEMENT)
                {
                    String local = reader.getLocalName();
                    path.add(local);
                    if (isRulePackPath(path))
                    {
                        // A fresh five-slot array for each RulePack, with slots ordered as in
                        // fieldIndex.
                        fields = new String[5];
                    }
                    else if (fields != null && path.size() == 5)
                    {
                        // Text is started only for direct children of RulePack. Text inside deeper
                        // elements is still appended to the open child's text, because nothing at
                        // depth 6 resets it.
                        text = new StringBuilder();
                    }
                }
                else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) && text != null)
                {
                    // The parser may split one text node into several events, so the pieces are
                    // joined.
                    text.append(reader.getText());
                }
                else if (event == XMLStreamConstants.END_ELEMENT)
                {
                    // At the end of a RulePack child, its trimmed text goes into that child's
                    // slot. Unknown names are dropped, and a repeated child overwrites the earlier
                    // value.
                    if (fields != null && path.size() == 5 && text != null)
                    {
                        int index = fieldIndex(path.get(4));
                        if (index >= 0)
                        {
                            fields[index] = text.toString().trim();
                        }
                        text = null;
                    }
                    else if (fields != null && isRulePackPath(path))
                    {
                        // At the end of a RulePack it is checked with whatever fields were seen,
                        // and its array is released.
                        result.add(verifyRulePack(fields, key));
                        fields = null;
                    }
                    // Only an EngineData directly under the root counts. Once it closes, the loop
                    // stops, so the rest of the document is never parsed.
                    if (path.size() == 2 && "EngineData".equals(path.get(1)))
                    {
                        seenEngineData = true;
                    }
                    path.remove(path.size() - 1);
                    if (seenEngineData)
                    {
                        break;
                    }
                }
            }
        }
        catch (IOException | XMLStreamException e)
        {
            // The error is logged and the packs found so far are kept.
            MessageManager.logWarn("Cannot read the rule packs of " + name, e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (XMLStreamException e)
                {
                    MessageManager.logTrace("Error closing XML reader", e);
                }
            }
            FileUtil.close(in);
        }
        return result;
    }

    /** True for the path FVDL/EngineData/RulePacks/RulePack, whatever the root's name. */
    private static boolean isRulePackPath(List<String> path)
    {
        // Index 0 is the root, whose name is not checked.
        return path.size() == 4 && "EngineData".equals(path.get(1)) && "RulePacks".equals(path.get(2))
                && "RulePack".equals(path.get(3));
    }

    /** Index in the fields array: RulePackID, SKU, Name, Version, MAC. */
    private static int fieldIndex(String element)
    {
        switch (element)
        {
        case "RulePackID":
            return 0;
        case "SKU":
            return 1;
        case "Name":
            return 2;
        case "Version":
            return 3;
        case "MAC":
            return 4;
        default:
            return -1;
        }
    }

    private static EntrySignatureInfo verifyRulePack(String[] fields, PublicKey key)
    {
        // The id falls back to Name when RulePackID is missing, and is null when both are missing.
        String id = fields[0] != null ? fields[0] : fields[2];
        String mac = fields[4];
        // A missing or empty MAC means the pack is unsigned.
        if (mac == null || mac.length() == 0)
        {
            return new EntrySignatureInfo(id, false, false);
        }
        if (key == null)
        {
            return new EntrySignatureInfo(id, true, false);
        }
        // Fields in slot order joined by "\n", missing ones as "". For ID "p1", no SKU, Name "N"
        // and Version "2" the signed text is "p1\n\nN\n2"; the MAC itself is not part of it.
        StringBuilder signed = new StringBuilder();
        for (int i = 0; i < 4; i++)
        {
            if (i > 0)
            {
                signed.append('\n');
            }
            signed.append(fields[i] == null ? "" : fields[i]);
        }
        try
        {
            Signature verifier = newVerifier(key);
            verifier.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            // The MIME decoder skips line breaks in the MAC text. Malformed Base64 throws
            // IllegalArgumentException, which the catch turns into signed but invalid.
            return new EntrySignatureInfo(id, true, verifier.verify(Base64.getMimeDecoder().decode(mac)));
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            MessageManager.logWarn("Cannot verify the signature of rule pack " + id, e);
            return new EntrySignatureInfo(id, true, false);
        }
    }

    private static Signature newVerifier(PublicKey key) throws GeneralSecurityException
    {
        String algorithm;
        // loadPublicKey only yields keys from the RSA, EC or DSA factories, and each key's
        // algorithm name picks its SHA-256 scheme.
        switch (key.getAlgorithm())
        {
        case "EC":
            algorithm = "SHA256withECDSA";
            break;
        case "DSA":
            algorithm = "SHA256withDSA";
            break;
        default:
            algorithm = "SHA256withRSA";
        }
        // A fresh Signature for each check, since a verifier carries the state of the data fed to
        // it.
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(key);
        return verifier;
    }

    /**
     * The signature bytes: Base64 decoded when the content is only Base64 text, else as is.
     */
    private static byte[] decodeSignature(byte[] content)
    {
        // Any byte outside the Base64 alphabet, padding and whitespace means the content is taken
        // as raw signature bytes.
        for (byte b : content)
        {
            boolean base64Char = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/' || b == '=' || b == '\r' || b == '\n' || b == ' ' || b == '\t';
            if (!base64Char)
            {
                return content;
            }
        }
        try
        {
            return Base64.getMimeDecoder().decode(content);
        }
        catch (IllegalArgumentException e)
        {
            // Text that has only Base64 characters but does not decode, such as text with
            // misplaced padding, is used as raw bytes.
            return content;
        }
    }

    /**
     * The public key of the install, or null when it is missing or unreadable.
     */
    private static PublicKey loadPublicKey()
    {
        // Without the core folder property there is no key, and every signed part is then reported
        // invalid.
        String core = SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE);
        if (core == null)
        {
            MessageManager.logWarn("No core folder; FPR signatures cannot be verified");
            return null;
        }
        File keyFile = new File(core, PUBLIC_KEY_PATH);
        if (!keyFile.isFile())
        {
            MessageManager.logWarn("No public key at " + keyFile + "; FPR signatures cannot be verified");
            return null;
        }
        try
        {
            // PEM is turned into DER first; the X.509 spec then takes the DER bytes.
            byte[] der = readKeyBytes(Files.readAllBytes(keyFile.toPath()));
            X509EncodedKeySpec spec = new X509EncodedKeySpec(der);
            // Tries RSA, then EC, then DSA; the first factory that accepts the bytes wins. A
            // mismatch throws a GeneralSecurityException, which moves on to the next algorithm.
            for (String algorithm : new String[] { "RSA", "EC", "DSA" })
            {
                try
                {
                    return KeyFactory.getInstance(algorithm).generatePublic(spec);
                }
                catch (GeneralSecurityException e)
                {
                    // try the next algorithm
                }
            }
            MessageManager.logWarn("Unsupported public key in " + keyFile);
        }
        catch (IOException | IllegalArgumentException e)
        {
            // Also reached when readKeyBytes rejects an unterminated PEM block or bad Base64.
            MessageManager.logWarn("Cannot read the public key " + keyFile, e);
        }
        return null;
    }

    /** DER bytes of a key file in DER or PEM form. */
    private static byte[] readKeyBytes(byte[] content)
    {
        // US-ASCII gives one character per byte and is used only to find the markers; DER content
        // without a BEGIN marker is returned unchanged.
        String text = new String(content, StandardCharsets.US_ASCII);
        int begin = text.indexOf("-----BEGIN PUBLIC KEY-----");
        if (begin < 0)
        {
            return content;
        }
        int start = begin + "-----BEGIN PUBLIC KEY-----".length();
        int end = text.indexOf("-----END PUBLIC KEY-----", start);
        if (end < 0)
        {
            throw new IllegalArgumentException("Unterminated PEM public key");
        }
        // The text between the markers is trimmed and MIME-decoded, which skips the line breaks
        // inside the PEM body.
        return Base64.getMimeDecoder().decode(text.substring(start, end).trim());
    }

    /**
     * Reads the stream to its end into memory; the caller closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
