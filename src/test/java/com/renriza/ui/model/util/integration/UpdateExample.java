/*
 * A runnable walk-through of both update paths. It runs the rule pack update with a Feedback that
 * accepts every host key, then installs a proxy framework integration that answers OK to every
 * askUser call and throws on any other method. Finally it runs the installer update and its check.
 * Each step prints what it did and the exit codes, so the output of the run can be read as the
 * example.
 */
package com.renriza.ui.model.util.integration;

import java.lang.reflect.Proxy;

import com.renriza.ui.model.util.integration.autoupdate.AutoUpdateCLIntegration;
import com.renriza.ui.model.util.integration.rulepack.RPUpdateCLIntegration;
import com.renriza.util.ConfigurationManager;

/**
 * The README's example of the two update calls: updates the rule packs from the site that
 * com.renriza.RulepackServerURL names, then checks com.renriza.AutoUpdateServerURL for a newer
 * installer. Every question is answered yes. Run as a single-file program (see the README).
 */
public class UpdateExample
{
    public static void main(String[] args)
    {
        RPUpdateCLIntegration.Feedback yes = new RPUpdateCLIntegration.Feedback()
        {
            // Accepts every host key and logs it. The password prompt returns null, and the run
            // can never be canceled.
            public boolean promptForKey(Object host) { System.out.println("accept the key of '" + host + "': yes"); return true; }
            public String promtForPassword(String question) { return null; }
            public void setReturnCode(int code) { System.out.println("rule pack update exit code: " + code); }
            public void cancelOperation() { }
            public boolean isCanceled() { return false; }
            public void setInterruptor(Runnable runnable) { }
        };
        System.out.print(RPUpdateCLIntegration.updateRulepacks(yes, ModelPathManager.getFortifyLibExeDir(),
                ConfigurationManager.getRPServerURL()));

        // Must be installed before the auto-update calls, because they ask the user through it.
        // Any other method throws UnsupportedOperationException with its name, so an unexpected
        // call stops the run.
        IntegrationUtil.initializeFrameworkIntegration((FrameworkIntegrationUtil) Proxy.newProxyInstance(
                UpdateExample.class.getClassLoader(), new Class<?>[] { FrameworkIntegrationUtil.class }, (proxy, method, a) -> {
                    if (!method.getName().equals("askUser"))
                        throw new UnsupportedOperationException(method.getName());
                    // The second argument is printed as the question being answered.
                    System.out.println(a[1] + " yes");
                    return UserChoice.OK;
                }), null, false);
        AutoUpdateCLIntegration.autoUpdateInstall();
        // autoUpdate returns the code printed here. The installer test expects 1 when a newer
        // installer was fetched.
        System.out.println("installer updater exit code: " + AutoUpdateCLIntegration.autoUpdate());
    }
}
