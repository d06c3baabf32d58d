/*
 * Builds FPR files for tests from resource folders. build zips one folder's files into outDir, in
 * sorted order and with subfolders as path prefixes, then adds extras for two named examples.
 * functions-meta gets a serialized MetaTable entry, written while the zip is still open. info-scan
 * is signed after the zip is closed, by rereading and rewriting the whole file. withEntry copies
 * an existing FPR with one entry swapped, and main builds every folder it finds.
 */
package com.renriza.testutil;

import com.renriza.frontend.meta.ClassSymbol;
import com.renriza.frontend.meta.FileType;
import com.renriza.frontend.meta.FunctionSymbol;
import com.renriza.frontend.meta.Language;
import com.renriza.frontend.meta.MetaTable;
import com.renriza.frontend.meta.NamespaceSymbol;
import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.meta.TypeSymbol;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Makes the example FPRs from the text files under src/test/resources/fpr: each folder there
 * becomes one FPR of the same name, its files the FPR's entries. The tests use them, and
 * bin/make-examples writes them all for the README's commands.
 */
public class ExampleFprs
{
    /** Writes every example FPR into the folder given as the first argument. */
    public static void main(String[] args) throws IOException
    {
        // With no argument, the files go to target/examples, relative to the working folder.
        File outDir = new File(args.length > 0 ? args[0] : "target/examples");
        for (File dir : root().listFiles())
        {
            // Plain files at the top of the resource folder are skipped; only folders become FPRs.
            if (dir.isDirectory())
                System.out.println(build(dir.getName(), outDir));
        }
    }

    /** Writes to out a copy of the FPR with one entry's content replaced. */
    public static File withEntry(File fpr, String name, byte[] content, File out) throws IOException
    {
        try (ZipFile in = new ZipFile(fpr); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out)))
        {
            // Entries keep their order and names but are written as fresh ZipEntry objects, so
            // stored sizes and times are not copied.
            for (ZipEntry e : Collections.list(in.entries()))
            {
                zip.putNextEntry(new ZipEntry(e.getName()));
                // Only an entry with exactly that name is replaced. If none matches, the copy
                // equals the input and content is never written.
                zip.write(e.getName().equals(name) ? content : in.getInputStream(e).readAllBytes());
                zip.closeEntry();
            }
        }
        return out;
    }

    /** Zips the example folder of that name into outDir/name.fpr. */
    public static File build(String name, File outDir) throws IOException
    {
        File dir = new File(root(), name);
        if (!dir.isDirectory())
            throw new IOException("No example FPR folder " + dir);
        // Creates outDir if needed; an existing name.fpr is overwritten.
        outDir.mkdirs();
        File fpr = new File(outDir, name + ".fpr");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fpr));
        try
        {
            addFiles(zip, dir, "");
            // The metatable is written into the same open stream, so it lands after the folder's
            // files.
            if (name.equals("functions-meta"))
                addFunctionsMetaTable(zip);
        }
        finally
        {
            // Closing in finally releases the file even when adding fails. The close must also
            // happen before signing, which reopens the finished zip.
            zip.close();
        }
        if (name.equals("info-scan"))
            signInfoScan(fpr);
        return fpr;
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException
    {
        File[] files = dir.listFiles();
        // Sorting fixes the entry order, since listFiles gives no order.
        java.util.Arrays.sort(files);
        for (File f : files)
        {
            if (f.isDirectory())
            {
                // Files in subfolders get entry names such as "src/Main.java", with / as the
                // separator on every platform.
                addFiles(zip, f, prefix + f.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
    }

    /**
     * The metatable entry of functions-meta.fpr: a Java object stream of one MetaTable with
     * classes in two namespaces, functions with and without source, some covered by rules.
     */
    private static void addFunctionsMetaTable(ZipOutputStream zip) throws IOException
    {
        // java.lang.String has no source location and is used only as a parameter type.
        ClassSymbol string = new ClassSymbol("String", new NamespaceSymbol("java.lang"), null);
        NamespaceSymbol app = new NamespaceSymbol("com.example.app");
        ClassSymbol login = new ClassSymbol("LoginController", app, new SourceLocation("src/com/example/app/LoginController.java", 3));
        // The FunctionSymbol objects are not kept here; the table below is built from the two
        // classes and an empty function list.
        new FunctionSymbol("login", new SourceLocation("src/com/example/app/LoginController.java", 5), login,
                new TypeSymbol[] { string, string }, Language.JAVA, true, false, null);
        new FunctionSymbol("validate", new SourceLocation("src/com/example/app/LoginController.java", 12), login,
                new TypeSymbol[] { string }, Language.JAVA, true, true, null);
        new FunctionSymbol("<static>", new SourceLocation("src/com/example/app/LoginController.java", 3), login,
                null, Language.JAVA, true, false, null);
        NamespaceSymbol db = new NamespaceSymbol("com.example.db");
        ClassSymbol database = new ClassSymbol("Database", db, null);
        // executeQuery is the only function given a rule list, RULE-0001.
        new FunctionSymbol("executeQuery", null, database, new TypeSymbol[] { string }, Language.JAVA, true, false,
                Arrays.asList("RULE-0001"));
        new FunctionSymbol("close", null, database, null, Language.JAVA, true, false, null);
        new FunctionSymbol("neverCalled", null, database, null, Language.JAVA, false, false, null);
        MetaTable table = new MetaTable(new ArrayList<FunctionSymbol>(), Arrays.asList(login, database),
                new HashMap<String, FileType>());
        zip.putNextEntry(new ZipEntry("metatable"));
        // The object stream is flushed, not closed, because closing it would close the zip stream
        // as well. closeEntry then ends the entry.
        ObjectOutputStream out = new ObjectOutputStream(zip);
        out.writeObject(table);
        out.flush();
        zip.closeEntry();
    }

    /**
     * Signs the info-scan example: makes a fresh RSA key pair, writes its public key to
     * &lt;core&gt;/config/keys/fpr-signing.pub, adds a MAC to each rule pack of audit.fvdl
     * (the signature of RulePackID, SKU, Name and Version, one a line) and the Base64 signature of
     * the resulting audit.fvdl as audit.fvdl.mac. The private key is not kept.
     */
    private static void signInfoScan(File fpr) throws IOException
    {
        try
        {
            // A new 2048-bit key pair is made on every build, so signatures from one build never
            // verify against the key of another.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            // The public key goes under the folder named by the core-folder property and replaces
            // any key written by an earlier build.
            File keyFile = new File(SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE), "config/keys/fpr-signing.pub");
            keyFile.getParentFile().mkdirs();
            // getEncoded gives the X.509 SubjectPublicKeyInfo bytes of the RSA key, which are
            // written raw, not as Base64.
            Files.write(keyFile.toPath(), keys.getPublic().getEncoded());

            // Entries keep their read order, and audit.fvdl.mac is added last unless it is already
            // present.
            Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
            // All entries are read into memory first, because writing the zip again below
            // truncates this same file.
            try (ZipFile zip = new ZipFile(fpr))
            {
                for (ZipEntry e : Collections.list(zip.entries()))
                    entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
            String fvdl = new String(entries.get("audit.fvdl"), StandardCharsets.UTF_8);
            // DOTALL lets a rule pack span lines, and the lazy .*? stops at the first closing tag,
            // so each pack is matched on its own.
            Matcher rulePack = Pattern.compile("<RulePack>(.*?)</RulePack>", Pattern.DOTALL).matcher(fvdl);
            StringBuffer signed = new StringBuffer();
            while (rulePack.find())
            {
                StringBuilder text = new StringBuilder();
                for (String field : new String[] { "RulePackID", "SKU", "Name", "Version" })
                {
                    // Only the first match of each field inside the pack counts, and a missing
                    // field adds an empty line.
                    Matcher m = Pattern.compile("<" + field + ">(.*?)</" + field + ">").matcher(rulePack.group(1));
                    // Newlines go only between fields. For example, ID "p1", SKU "s", name "n" and
                    // version "1.0" give the text "p1\ns\nn\n1.0".
                    text.append(field.equals("RulePackID") ? "" : "\n").append(m.find() ? m.group(1).trim() : "");
                }
                String mac = sign(keys, text.toString().getBytes(StandardCharsets.UTF_8));
                // The MAC goes just before the closing tag. quoteReplacement keeps any $ or \ in
                // the pack text from being read as group references.
                rulePack.appendReplacement(signed, Matcher.quoteReplacement("<RulePack>" + rulePack.group(1) + "<MAC>" + mac + "</MAC></RulePack>"));
            }
            // Copies the text after the last rule pack. With no rule packs the whole file passes
            // through unchanged and is still signed below.
            rulePack.appendTail(signed);
            byte[] fvdlBytes = signed.toString().getBytes(StandardCharsets.UTF_8);
            entries.put("audit.fvdl", fvdlBytes);
            // The file signature covers the rewritten bytes, MACs included, so it must be computed
            // after the rule packs are changed.
            entries.put("audit.fvdl.mac", sign(keys, fvdlBytes).getBytes(StandardCharsets.US_ASCII));

            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fpr)))
            {
                for (Map.Entry<String, byte[]> e : entries.entrySet())
                {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue());
                    zip.closeEntry();
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            // Failures in key generation or signing reach callers as IOException, the only checked
            // exception build declares.
            throw new IOException(e);
        }
    }

    private static String sign(KeyPair keys, byte[] data) throws GeneralSecurityException
    {
        // Each call signs with SHA256withRSA using the private key and returns standard Base64
        // text.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static File root()
    {
        try
        {
            // The example folders are found through the class path as the /fpr resource, turned
            // into a File.
            return new File(ExampleFprs.class.getResource("/fpr").toURI());
        }
        catch (URISyntaxException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
