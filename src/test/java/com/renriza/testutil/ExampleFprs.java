package com.renriza.testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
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
