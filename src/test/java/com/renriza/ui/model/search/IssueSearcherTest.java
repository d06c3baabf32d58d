/*
 * Loads the search example once through the program's own project loader, then runs query strings
 * through IssueSearcher.performSearch and compares which issues come back. find reduces the hits
 * to the sorted, deduplicated first characters of their instance ids, so each expected value lists
 * issue digits in ascending order, as in "34". An unknown modifier must raise an exception.
 */
package com.renriza.ui.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renriza.exceptions.FortifyException;
import com.renriza.testutil.ExampleFprs;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.util.integration.IntegrationStubFactory;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.util.SystemUtil;

/**
 * The query rules that FPRUtility's search rests on, over the search example loaded as the program
 * loads it. Issues are named by the first digit of their instance id: 1 SQL Injection, 2 SQL
 * Injection (suppressed), 3 Weak Cryptographic Hash (semantic), 4 Hardcoded Password (confidence
 * 1.5), 5 SQL Injection removed.
 */
public class IssueSearcherTest
{
    private static Project project;

    @BeforeClass
    public static void load() throws Exception
    {
        File dir = Files.createTempDirectory("searcher").toFile();
        // Only sets the user directory when the runner has not set one already.
        if (System.getProperty("com.renriza.UserDirectory") == null)
            System.setProperty("com.renriza.UserDirectory", dir.getPath());
        // The install root and a stub framework integration must be in place before
        // loadProjectWithProgress is called.
        SystemUtil.setInstallRoot();
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null, false);
        project = IntegrationUtil.loadProjectWithProgress(ExampleFprs.build("search", dir));
    }

    private static String find(String query)
    {
        // A TreeSet sorts and drops duplicates, so the result does not depend on the order in
        // which the searcher returns hits.
        Set<String> ids = new TreeSet<String>();
        for (IssueHandle h : IssueSearcher.performSearch(query, project.getIndex(),
                project.getFilterManager().getProjectSpecificAttributes()))
            ids.add(h.getInstanceID().substring(0, 1));
        return String.join("", ids);
    }

    @Test
    public void queryRules()
    {
        assertEquals("all five issues are loaded", "12345", find("confidence:[0,5]"));
        assertEquals("negated quoted value", "34", find("category:!\"SQL Injection\""));
        assertEquals("one modifier given twice without operators is OR", "34", find("category:hash category:password"));
        // The range [4,5] leaves out only issue 4, whose confidence is 1.5.
        assertEquals("number range", "1235", find("confidence:[4,5]"));
        // AND and OR have no precedence: (semantic OR sql injection) AND suppressed.
        assertEquals("left to right", "2", find("analyzer:semantic OR category:\"sql injection\" AND suppressed:true"));
        // The terms that FPRUtility adds unless -includeSuppressed / -includeRemoved is given.
        assertEquals("suppressed exclusion", "1345", find("suppressed:!true"));
        // The value "issue removed" is unquoted yet holds a space, and is still taken as one
        // value.
        assertEquals("removed exclusion", "1234", find("[issue age]:!issue removed"));
        assertEquals("issue age", "5", find("[issue age]:removed"));
        // The query must throw; if it returns instead, fail ends the test.
        try
        {
            find("nosuch:x");
            fail("unknown modifier");
        }
        catch (FortifyException expected)
        {
        }
    }
}
