package com.renriza.testutil;

import com.renriza.frontend.meta.ClassSymbol;
import com.renriza.frontend.meta.FileType;
import com.renriza.frontend.meta.FunctionSymbol;
import com.renriza.frontend.meta.Language;
import com.renriza.frontend.meta.MetaTable;
import com.renriza.frontend.meta.NamespaceSymbol;
import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.meta.TypeSymbol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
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
        File outDir = new File(args.length > 0 ? args[0] : "target/examples");
        for (File dir : root().listFiles())
        {
            if (dir.isDirectory())
                System.out.println(build(dir.getName(), outDir));
        }
    }

    /** Zips the example folder of that name into outDir/name.fpr. */
    public static File build(String name, File outDir) throws IOException
    {
        File dir = new File(root(), name);
        if (!dir.isDirectory())
            throw new IOException("No example FPR folder " + dir);
        outDir.mkdirs();
        File fpr = new File(outDir, name + ".fpr");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fpr));
        try
        {
            addFiles(zip, dir, "");
            if (name.equals("functions-meta"))
                addFunctionsMetaTable(zip);
        }
        finally
        {
            zip.close();
        }
        return fpr;
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException
    {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files)
        {
            if (f.isDirectory())
            {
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
        ClassSymbol string = new ClassSymbol("String", new NamespaceSymbol("java.lang"), null);
        NamespaceSymbol app = new NamespaceSymbol("com.example.app");
        ClassSymbol login = new ClassSymbol("LoginController", app, new SourceLocation("src/com/example/app/LoginController.java", 3));
        new FunctionSymbol("login", new SourceLocation("src/com/example/app/LoginController.java", 5), login,
                new TypeSymbol[] { string, string }, Language.JAVA, true, false, null);
        new FunctionSymbol("validate", new SourceLocation("src/com/example/app/LoginController.java", 12), login,
                new TypeSymbol[] { string }, Language.JAVA, true, true, null);
        new FunctionSymbol("<static>", new SourceLocation("src/com/example/app/LoginController.java", 3), login,
                null, Language.JAVA, true, false, null);
        NamespaceSymbol db = new NamespaceSymbol("com.example.db");
        ClassSymbol database = new ClassSymbol("Database", db, null);
        new FunctionSymbol("executeQuery", null, database, new TypeSymbol[] { string }, Language.JAVA, true, false,
                Arrays.asList("RULE-0001"));
        new FunctionSymbol("close", null, database, null, Language.JAVA, true, false, null);
        new FunctionSymbol("neverCalled", null, database, null, Language.JAVA, false, false, null);
        MetaTable table = new MetaTable(new ArrayList<FunctionSymbol>(), Arrays.asList(login, database),
                new HashMap<String, FileType>());
        zip.putNextEntry(new ZipEntry("metatable"));
        ObjectOutputStream out = new ObjectOutputStream(zip);
        out.writeObject(table);
        out.flush();
        zip.closeEntry();
    }

    private static File root()
    {
        try
        {
            return new File(ExampleFprs.class.getResource("/fpr").toURI());
        }
        catch (URISyntaxException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
