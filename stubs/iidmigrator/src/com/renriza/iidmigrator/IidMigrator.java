/*
 * Stand-in for the outside instance ID migrator (iidmigrator-exe.jar), which can't be had here.
 * FPRLoadingUtil.performIIDMapping starts it as
 *   java -jar iidmigrator-exe.jar <old> <new> [-45] [options] [-oe <entry> -ne <entry> | -e <entry>] [-g] -o <out.properties>
 * It reads the analysis results of both scans (an FPR's entry, audit.fvdl unless named, or a plain
 * FVDL file) and maps each old instance ID to the new one of the issue whose rule (class ID),
 * primary file and primary line agree. It writes the map as a properties file, old=new, which the
 * caller reads back. With -g it also prints each mapping. The Maven build packs it into
 * install/Core/lib/exe/iidmigrator-exe.jar.
 */
package com.renriza.iidmigrator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IidMigrator
{
    public static void main(String[] args)
    {
        List<String> files = new ArrayList<String>();
        String oldEntry = "audit.fvdl";
        String newEntry = "audit.fvdl";
        String out = null;
        boolean debug = false;
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                String a = args[i];
                if (a.equals("-o"))
                    out = value(args, ++i, a);
                else if (a.equals("-oe"))
                    oldEntry = value(args, ++i, a);
                else if (a.equals("-ne"))
                    newEntry = value(args, ++i, a);
                else if (a.equals("-e"))
                    oldEntry = newEntry = value(args, ++i, a);
                else if (a.equals("-g"))
                    debug = true;
                else if (a.equals("-45"))
                    continue; // results of old engines carry the same rule, file and line
                else if (a.startsWith("-"))
                    throw new IllegalArgumentException("Unknown option: " + a);
                else
                    files.add(a);
            }
            if (files.size() != 2 || out == null)
                throw new IllegalArgumentException("usage: iidmigrator <old> <new> [-oe entry -ne entry | -e entry] [-g] -o <out.properties>");

            Map<String, String> mapping = map(read(files.get(0), oldEntry), read(files.get(1), newEntry));
            Properties props = new Properties();
            for (Map.Entry<String, String> e : mapping.entrySet())
            {
                props.setProperty(e.getKey(), e.getValue());
                if (debug)
                    System.out.println(e.getKey() + " -> " + e.getValue());
            }
            OutputStream os = new FileOutputStream(out);
            try
            {
                props.store(os, "Instance ID migration " + files.get(0) + " -> " + files.get(1));
            }
            finally
            {
                os.close();
            }
        }
        catch (IllegalArgumentException e)
        {
            System.err.println(e.getMessage());
            System.exit(2);
        }
        catch (Exception e)
        {
            System.err.println("Migration failed: " + e);
            System.exit(1);
        }
    }

    private static String value(String[] args, int i, String flag)
    {
        if (i >= args.length)
            throw new IllegalArgumentException("Missing value for " + flag);
        return args[i];
    }

    /**
     * Maps old to new instance IDs: an ID found in both scans maps to itself; the others pair up
     * in document order among the issues with the same rule, primary file and primary line.
     */
    static Map<String, String> map(Map<String, String> oldIssues, Map<String, String> newIssues)
    {
        Map<String, String> result = new LinkedHashMap<String, String>();
        Map<String, List<String>> freeNewByKey = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> e : newIssues.entrySet())
        {
            if (oldIssues.containsKey(e.getKey()))
                continue;
            List<String> ids = freeNewByKey.get(e.getValue());
            if (ids == null)
                freeNewByKey.put(e.getValue(), ids = new ArrayList<String>());
            ids.add(e.getKey());
        }
        for (Map.Entry<String, String> e : oldIssues.entrySet())
        {
            if (newIssues.containsKey(e.getKey()))
            {
                result.put(e.getKey(), e.getKey());
                continue;
            }
            List<String> ids = freeNewByKey.get(e.getValue());
            if (ids != null && !ids.isEmpty())
                result.put(e.getKey(), ids.remove(0));
        }
        return result;
    }

    /** Reads instance ID -> "classID|file|line" of every vulnerability, in document order. */
    static Map<String, String> read(String path, String entry) throws Exception
    {
        File file = new File(path);
        if (!file.isFile())
            throw new IllegalArgumentException("No such file: " + path);
        ZipFile zip = null;
        try
        {
            InputStream in;
            if (isZip(file))
            {
                zip = new ZipFile(file);
                ZipEntry ze = zip.getEntry(entry);
                if (ze == null)
                    throw new IllegalArgumentException(path + " holds no " + entry);
                in = zip.getInputStream(ze);
            }
            else
            {
                in = new FileInputStream(file);
            }
            try
            {
                return issues(parse(in));
            }
            finally
            {
                in.close();
            }
        }
        finally
        {
            if (zip != null)
                zip.close();
        }
    }

    private static boolean isZip(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return in.read() == 'P' && in.read() == 'K';
        }
        finally
        {
            in.close();
        }
    }

    private static Document parse(InputStream in) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(in);
    }

    private static Map<String, String> issues(Document doc)
    {
        Map<String, Element> nodePool = new HashMap<String, Element>();
        for (Element pool : descendants(doc.getDocumentElement(), "UnifiedNodePool"))
            for (Element n : children(pool, "Node"))
                nodePool.put(n.getAttribute("id"), n);

        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Element vulns : children(doc.getDocumentElement(), "Vulnerabilities"))
        {
            for (Element v : children(vulns, "Vulnerability"))
            {
                String classId = text(first(descendants(v, "ClassID")));
                String iid = text(first(descendants(v, "InstanceID")));
                if (iid == null)
                    continue;
                result.put(iid, classId + "|" + primaryLocation(v, nodePool));
            }
        }
        return result;
    }

    /**
     * The file and line of the first trace's default node (isDefault="true"), or of its last node
     * when none is marked; nodes may be given by reference to the node pool.
     */
    private static String primaryLocation(Element vuln, Map<String, Element> nodePool)
    {
        Element primary = first(descendants(vuln, "Primary"));
        if (primary == null)
            return "";
        Element chosen = null;
        for (Element entry : children(primary, "Entry"))
        {
            Element node = first(children(entry, "Node"));
            Element ref = first(children(entry, "NodeRef"));
            if (node == null && ref != null)
                node = nodePool.get(ref.getAttribute("id"));
            if (node == null)
                continue;
            chosen = node;
            if ("true".equals(node.getAttribute("isDefault")))
                break;
        }
        Element loc = chosen == null ? null : first(children(chosen, "SourceLocation"));
        return loc == null ? "" : loc.getAttribute("path") + "|" + loc.getAttribute("line");
    }

    private static List<Element> children(Element parent, String name)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(localName(n)))
                result.add((Element) n);
        return result;
    }

    private static List<Element> descendants(Element parent, String name)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
                continue;
            if (name.equals(localName(n)))
                result.add((Element) n);
            result.addAll(descendants((Element) n, name));
        }
        return result;
    }

    private static String localName(Node n)
    {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element first(List<Element> list)
    {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element e)
    {
        return e == null ? null : e.getTextContent().trim();
    }
}
