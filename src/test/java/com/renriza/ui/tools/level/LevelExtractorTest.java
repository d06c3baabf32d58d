/*
 * Runs LevelExtractor both as a command and through getFilteredRules, using a test template and
 * two rule packs. The tests check which rule IDs a named filter set hides, up to a maximum rule
 * pack version. The command prints one rule ID per line, and lines() turns that output into a
 * sorted set. hidden() calls getFilteredRules directly and collects the IDs the same way, so both
 * can be compared with plain sets.
 */
package com.renriza.ui.tools.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.renriza.io.rule.Rule;
import com.renriza.testutil.Run;
import com.renriza.util.SystemUtil;

/**
 * The rule packs and the template are in src/test/resources/level; the external list "topweak"
 * that one hide filter queries comes from the install's ExternalMetadata folder.
 */
public class LevelExtractorTest
{
    /**
     * Resolved against the working directory, so the tests expect to run from the project root.
     */
    private static final File LEVEL = new File("src/test/resources/level");
    private static final String TEMPLATE = new File(LEVEL, "template.xml").getPath();
    private static final File CORE = new File(LEVEL, "core-rules.xml");
    private static final File EXTRA = new File(LEVEL, "extra-rules.xml");

    @Test
    public void printsTheRulesHiddenByTheFilterSet() throws Exception
    {
        // The extra pack is gzip-compressed into a .bin file, so the run reads a compressed pack
        // next to the plain XML core pack.
        File bin = new File(Files.createTempDirectory("level").toFile(), "extra-rules.bin");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(bin)))
        {
            Files.copy(EXTRA.toPath(), out);
        }

        // Argument order: -template and its path, the filter set name, the maximum version, then
        // one or more rule files.
        Run run = Run.main(LevelExtractor.class, "-template", TEMPLATE, "Level View", "4.0", CORE.getPath(), bin.getPath());

        assertEquals(run.err, 0, run.exitCode);
        // kingdom, severity, category, analyzer, and the external list (a vulnerability rule and
        // a characterization rule); LV-SEM-CIPHER's 3.4 version (severity 1) wins over the 3.2
        // one listed after it, LV-STRUCT-NEW is above 4.0 and the setFolder filter hides nothing.
        assertEquals(new TreeSet<String>(Arrays.asList("LV-CF-LEAK", "LV-CONTENT-KEY", "LV-CONF-COOKIE",
                "LV-STRUCT-TRUST", "LV-SINK-SQL", "LV-CHAR-CMD")), lines(run.out));
    }

    @Test
    public void aRuleInSeveralFilesIsPrintedOnce() throws Exception
    {
        File copy = new File(Files.createTempDirectory("level").toFile(), "core-copy.xml");
        Files.copy(CORE.toPath(), copy.toPath());

        // The same core pack is given twice under two names.
        Run run = Run.main(LevelExtractor.class, "-template", TEMPLATE, "Level View", "4.0", CORE.getPath(), copy.getPath());

        assertEquals(run.err, 0, run.exitCode);
        List<String> printed = Arrays.asList(run.out.trim().split("\\R"));
        // If the printed line count equals the size of the deduplicated set, no ID was printed
        // twice.
        assertEquals(run.out, lines(run.out).size(), printed.size());
        assertTrue(run.out, printed.contains("LV-SINK-SQL"));
    }

    @Test
    public void hideFiltersMatchRulesUpToTheMaxVersion()
    {
        // Runs before getFilteredRules, which these calls reach without going through main.
        SystemUtil.setInstallRoot();
        // Above 3.3 only the 3.2 rules of the core pack are left, among them the severity 5 version
        // of LV-SEM-CIPHER; the extra pack's rules are all 3.4.
        assertEquals(new TreeSet<String>(Arrays.asList("LV-SINK-SQL", "LV-SEM-CIPHER")),
                hidden("Level View", "3.3", CORE, EXTRA));
        // Both terms of one query must match: the cookie rule is a security feature of severity 3.
        assertEquals(new TreeSet<String>(Arrays.asList("LV-CONTENT-PWD", "LV-CONTENT-KEY")),
                hidden("Both Terms", "4.0", CORE, EXTRA));
        // A filter set that only uses setFolder hides no rule.
        assertEquals(Collections.emptySet(), hidden("Folders Only", "4.0", CORE, EXTRA));
    }

    @Test
    public void defaultTemplateAndErrors() throws Exception
    {
        // Without -template the install's default template is read; its auditor view hides the
        // configuration analyzer.
        Run byDefault = Run.main(LevelExtractor.class, "Security Auditor View", "4.0", EXTRA.getPath());
        assertEquals(byDefault.err, 0, byDefault.exitCode);
        assertEquals(Collections.singleton("LV-CONF-COOKIE"), lines(byDefault.out));

        // Without any rule file the command exits with 1 and prints the usage on stderr.
        Run tooFew = Run.main(LevelExtractor.class, "-template", TEMPLATE, "Level View", "4.0");
        assertEquals(1, tooFew.exitCode);
        assertTrue(tooFew.err, tooFew.err.startsWith("Usage: "));

        // A template path that does not exist and a filter set name not in the template each exit
        // with 1 and print a single message.
        Run noTemplate = Run.main(LevelExtractor.class, "-template", "missing.xml", "Level View", "4.0", CORE.getPath());
        assertEquals(1, noTemplate.exitCode);
        assertEquals("Unable to locate filter template", noTemplate.err.trim());

        Run noSet = Run.main(LevelExtractor.class, "-template", TEMPLATE, "Nobody's View", "4.0", CORE.getPath());
        assertEquals(1, noSet.exitCode);
        assertEquals("Filter set Nobody's View not found", noSet.err.trim());
    }

    private static Set<String> hidden(String filterSet, String maxVersion, File... rules)
    {
        Set<String> ids = new TreeSet<String>();
        // Collected into a TreeSet so the comparison ignores order and repeats.
        for (Rule rule : LevelExtractor.getFilteredRules(TEMPLATE, filterSet, maxVersion, Arrays.asList(rules)))
            ids.add(rule.getRuleID());
        return ids;
    }

    private static Set<String> lines(String out)
    {
        List<String> lines = Arrays.asList(out.trim().split("\\R"));
        // "".split gives one empty string, so blank output is mapped to an empty set instead of a
        // set holding "". \R splits on any line break.
        return out.trim().isEmpty() ? Collections.<String>emptySet() : new TreeSet<String>(lines);
    }
}
