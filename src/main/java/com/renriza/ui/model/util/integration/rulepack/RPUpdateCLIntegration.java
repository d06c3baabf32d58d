package com.renriza.ui.model.util.integration.rulepack;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.messaging.OpenToolMessages;
import com.renriza.system.Exec;
import com.renriza.system.InputEater;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.util.integration.UserChoice;
import com.renriza.util.ConfigurationManager;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A class that provides the ability to update rule packs by launching the rule pack update JAR.
 */
public class RPUpdateCLIntegration {
    static ILogger logger = MessageManager.getLogger(RPUpdateCLIntegration.class);

    /**
     * Fortify Rule pack update JAR.
     */
    private static final String FORTIFY_UPDATE_EXE_JAR = "fortify-update-exe.jar";

    /**
     * Call rule pack update.
     *
     * @return The additional messages reported by the update process
     */
    public static String updateRulepacks()
    {
        // Every overload ends in the eight-argument version. Those without a Feedback use
        // DefaultFeedback, which prompts through IntegrationUtil.
        return updateRulepacks(ModelPathManager.getFortifyLibExeDir());
    }

    /**
     * Call rule pack update.
     * @param coreLibExe The Fortify core lib/exe directory storing the FORTIFY_UPDATE_EXE_JAR.
     * @return The additional messages reported by the update process
     */
    public static String updateRulepacks(File coreLibExe)
    {
        return updateRulepacks(new DefaultFeedback(),
                               coreLibExe);
    }

    public static String updateRulepacks(Feedback feedback)
    {
        return updateRulepacks(feedback, ModelPathManager.getFortifyLibExeDir());
    }

    /**
     * Call rule pack update.
     * @param coreLibExe The Fortify core lib/exe directory storing the FORTIFY_UPDATE_EXE_JAR.
     * @param serverUrl The server URL to use for the update or null to use the default.
     * @return The additional messages reported by the update process
     */
    public static String updateRulepacks(File coreLibExe,
                                         String serverUrl)
    {
        return updateRulepacks(new DefaultFeedback(), coreLibExe, serverUrl);
    }
    
    /**
     * Call rule pack update through the given proxy server.
     * 
     * @param coreLibExe The Fortify core lib/exe directory storing the FORTIFY_UPDATE_EXE_JAR.
     * @param serverUrl The server URL to use for the update or null to use the default.
     * @param proxtHost The proxy server host.
     * @param proxtPort The proxy server port.
     * @return The additional messages reported by the update process
     */
    public static String updateRulepacks(File coreLibExe,
    		                             String serverUrl,
    		                             String proxtHost, String proxtPort){
    	return updateRulepacks(new DefaultFeedback(), coreLibExe, serverUrl, proxtHost, proxtPort, null, null);
    }
    
    public static String updateRulepacks(File coreLibExe,
    		                             String serverUrl,
    		                             String proxtHost, String proxtPort,
    		                             String proxyUser, String proxyPassword){
    	return updateRulepacks(new DefaultFeedback(), coreLibExe, serverUrl, proxtHost, proxtPort, proxyUser, proxyPassword);
    }
    
    public static String updateRulepacks(File coreLibExe,
                                         String serverUrl,
                                         String proxtHost, String proxtPort,
                                         String proxyUser, String proxyPassword, String coreDir){
        return updateRulepacks(new DefaultFeedback(), coreLibExe, serverUrl, proxtHost, proxtPort, proxyUser, proxyPassword, coreDir);
    }

    /**
     * A non-null selector takes precedence: whenever one is set, the proxyHost, proxyPort and
     * credential arguments are ignored. The AtomicReference makes a selector set on one thread
     * visible to the thread running the update.
     */
    public static void setProxySelector(ProxySelector selector) {
       proxySelector.set(selector);
    }

    public static String updateRulepacks(Feedback feedback,
                                         File coreLibExe,
                                         String serverUrl)
    {
        return updateRulepacks(feedback,
                               coreLibExe,
                               serverUrl,
                               null, null,
                               null, null);
    }
    
    public static String updateRulepacks(Feedback feedback,
            File coreLibExe)
    {
        return updateRulepacks(feedback,
                               coreLibExe,
                               null,
                               null, null,
                               null, null);
    }

    /**
     * Call rule pack update.
     * @param feedback Receives prompts, cancellation and the return code of the update.
     * @param coreLibExe The Fortify core lib/exe directory storing the FORTIFY_UPDATE_EXE_JAR.
     * @param serverUrl The server URL to use for the update or null to use the default.
     * @param proxyHost The proxy server host if the update require a proxy server
     * @param proxyPort The proxy server host port if the update require a proxy server.
     * @param proxyUser The user for the proxy server.
     * @param proxyPassword The password for the proxy server.
     * @return The additional messages reported by the update process
     */
    public static String updateRulepacks(Feedback feedback,
                                         File coreLibExe,
                                         String serverUrl,
                                         String proxyHost, String proxyPort,
                                         String proxyUser, final String proxyPassword)
    {
        return updateRulepacks(feedback, coreLibExe, serverUrl, proxyHost, proxyPort, proxyUser, proxyPassword, null);
    }
    
    /**
     * Runs the update jar in a child JVM and relays its prompts to feedback. Problems are reported
     * in the returned text rather than thrown; the result holds the collected output lines and any
     * error notes.
     */
    public static String updateRulepacks(Feedback feedback,
            File coreLibExe,
            String serverUrl,
            String proxyHost, String proxyPort,
            String proxyUser, final String proxyPassword,
            String coreDir)
    {
        MessageManager.addResourceBundle("OpenToolMessages");

        // Heap size is in megabytes, so the default gives "-Xmx300M".
        String mem=SystemUtil.getProperty(ModelConstants.PK_EXEC_MEMORY_SETTINGS,"300");


        List<String> cmds = new ArrayList<String>();
        cmds.add(ModelPathManager.getJavaExecutable());

        cmds.add("-Xmx" + mem + "M");
        // for remote debugging of the fortify-update-exe.jar that RPUpdateCLIntegration launches
        if(SystemUtil.getBooleanProperty(ModelConstants.PK_DEBUG_LAUNCHED_UTILITIES)){
            // With suspend=y the child waits on port 6006 until a debugger attaches, so the update
            // blocks until then.
            cmds.add("-Xdebug");
            cmds.add("-Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=6006");
        }

        cmds.add("-jar");
        cmds.add(new File(coreLibExe, FORTIFY_UPDATE_EXE_JAR).getPath());

        StringBuffer returnMessage = new StringBuffer();
        try{
            // serverUrl is parsed only to validate it and to get the host for key prompts. When it
            // is null, the default rulepack URL is parsed instead but no -url argument is added.
            // An invalid URL skips the launch and goes straight to the catch.
            URI uri;
            if (serverUrl != null)
                uri = new URI(serverUrl); // check if the URL is valid
            else
                uri = new URI(ConfigurationManager.getRPServerURL());
            URL url = new URL(uri.toString());
            if (serverUrl != null) {
                cmds.add("-url");
                cmds.add(serverUrl);
            }
            // A known proxy password is written to the tool's standard input when it asks for
            // it, and is kept off the command line, where other local users could read it.
            String knownPassword = null;
            // Only the selector's first proxy is used. HTTP adds host, port and any credentials;
            // DIRECT passes empty host and port values; other types add nothing.
            ProxySelector selector = proxySelector.get();
            InetSocketAddress proxyAddress = null;
            if (selector != null) {
               List<Proxy> proxies = selector.select(uri);
               if (proxies.size() > 0){
                  Proxy proxy = proxies.get(0);
                  if (proxy.type() == Proxy.Type.HTTP) {
                     InetSocketAddress address = (InetSocketAddress)proxy.address();
                     proxyAddress = address;
                     cmds.add("-proxyhost");
                     cmds.add(address.getHostName());
                     cmds.add("-proxyport");
                     cmds.add(String.valueOf(address.getPort()));
                     String protocol = "http";
                     // This returns null when no default Authenticator is installed, and then no
                     // credentials are added.
                     PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(address.getHostName(), address.getAddress(),
                                                                                          address.getPort(), protocol, "", protocol);
                     if (auth != null) {
                        String user = auth.getUserName();
                        if (user != null) {
                           cmds.add("-proxyUsername");
                           cmds.add(user);
                        }
                        char[] pass = auth.getPassword();
                        if (pass != null) {
                           knownPassword = new String(pass);
                        }
                     }
                  } 
                  else if (proxy.type() == Proxy.Type.DIRECT) {
                     cmds.add("-proxyhost");
                     cmds.add("");
                     cmds.add("-proxyport");
                     cmds.add("");                     
                  }
               }
            } else if (proxyHost != null && proxyPort != null) {
                cmds.add("-proxyhost");
                cmds.add(proxyHost);            
                cmds.add("-proxyport");
                cmds.add(proxyPort);            
                // Credentials are used only when both user and password are non-null.
                if (proxyUser != null && proxyPassword != null) {                        
                    cmds.add("-proxyUsername");
                    cmds.add(proxyUser);
                    knownPassword = proxyPassword;
                }
            }

            if (!StringUtil.isEmpty(coreDir)) {
                cmds.add("-coreDir");
                cmds.add(coreDir);
            }

            try {
                final Process update = Exec.exec(cmds.toArray(new String[cmds.size()])); 
                // Stderr is drained on its own thread so the child cannot stall on a full error
                // pipe while stdout is read here. The collected text is read after exit.
                InputEater errorEater = new InputEater(update.getErrorStream());
                errorEater.start();
                final BufferedReader stdout = new BufferedReader(new InputStreamReader(update.getInputStream(), "UTF-8"));
                // Lets cancelOperation stop the child. Destroying the process and closing stdout
                // ends the read loop. StringBuffer methods are synchronized, so this append from
                // another thread does not interleave with the loop's appends.
                feedback.setInterruptor(new Runnable() {
                    @Override
                    public void run() {
                        update.destroy();
                        FileUtil.close(stdout);
                        returnMessage.append("Canceled by User");
                    }
                });
                try{
                    boolean needToCheckForPassword = true;
                    String last = null;
                    String line;
                    // Cancellation is checked before each read, and lines are trimmed before being
                    // matched against the prompt texts.
                    while( !feedback.isCanceled() && ( line=stdout.readLine()) != null) {
                        line = line.trim();
                        // The host shown is that of the resolved URL, which is the default one
                        // when serverUrl is null. The answer goes to the child's stdin as a "y" or
                        // "n" line and is flushed so the child's pending read receives it.
                        if (line.equals(OpenToolMessages.getRPU_PROMPT_ACCEPT_KEY())) {
                            String updateHost = url.getHost();
                            boolean b = feedback.promptForKey(updateHost);
                            MessageManager.logInfo("Public key acceptance required: "+updateHost+" response: "+b);
                            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(update.getOutputStream(), "UTF-8"));
                            bw.write(b ? "y" : "n");
                            bw.newLine();
                            bw.flush();
                        }
                        else if (needToCheckForPassword && line.equals(OpenToolMessages.getRPU_CMD_PROXY_PASSWORD_PROMPT()))
                        {
                            needToCheckForPassword = false;
                            String password = knownPassword != null ? knownPassword : feedback.promtForPassword(line);
                            // A null password cancels the run: cancelOperation triggers the
                            // interruptor and the loop exits.
                            if (password == null)
                            {
                                feedback.cancelOperation();
                                break;
                            }

                            OutputStream outStream = update.getOutputStream();
                            if (outStream != null)
                            {
                                PrintWriter w = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"));
                                w.println(password);
                                w.flush();
                            }
                        }
                        else if (!line.equals(last) && line.length() > 0) {
                            returnMessage.append(line).append("\n");
                        }
                        last = line;
                    }
                } finally {
                    FileUtil.close(stdout);
                }
                try {
                    // waitFor must come before exitValue, which throws while the process is still
                    // running. The join ensures the eater's output is complete before it is read
                    // below. Listeners are notified whenever the process was launched, whatever
                    // the exit code or cancellation.
                    update.waitFor();
                    errorEater.join();
                    feedback.setReturnCode(update.exitValue());
                } catch (InterruptedException e) {
                    MessageManager.logError("InterruptedException in RulepackUpdate", e);
                    returnMessage.append("Rulepack Update interrupted.\n").append(e.getMessage());
                }
                // The stderr output is added to the messages and the log
                // before the listeners are notified.
                BufferedReader stderr = new BufferedReader(new StringReader(errorEater.getOutput()));
                String line;
                while ( (line=stderr.readLine()) != null ) {
                    if(line.length()>0){
                        returnMessage.append(line).append("\n");
                        MessageManager.logInfo(line);
                    }
                }

                // Notify all listeners that the rulepack has been updated.
                notifyRulepackListeners();
            } catch (IOException e) {
                MessageManager.logError("Error performing rulepack update", e);
                returnMessage.append("Rulepack Update failed due to IO based issue.\n").append(e.getMessage());
                // Reports the failure to the selector through ProxySelector.connectFailed, with the
                // HTTP proxy address that was used, if any.
                if (selector != null && proxyAddress != null) {
                 selector.connectFailed(uri,  proxyAddress, e);
                }
            }
        }catch(URISyntaxException | MalformedURLException e){
            // When serverUrl is null this reports the default URL's failure as "Invalid URL null."
            MessageManager.logError("Error reading the url "+serverUrl, e);
            returnMessage.append("Invalid URL ").append(serverUrl).append(".\n").append(e.getMessage());
        }

        return returnMessage.toString();
    }

    /**
     * Only UserChoice.OK counts as accepting a key, and the return code is ignored.
     * cancelOperation runs the interruptor on a new thread, so it returns without waiting for the
     * process to be destroyed.
     */
    public static final class DefaultFeedback implements Feedback
    {
        private boolean canceled = false;
        private Runnable interruptor;

        public void setInterruptor(Runnable interruptor) {
          this.interruptor = interruptor;
        }

        public boolean promptForKey(Object host)
        {
            return UserChoice.OK ==
                    IntegrationUtil.askQuery(ChoicePrompt.RPU_ACCEPT_PUBLIC_KEY,
                    ModelMessages.getRPU_MISSING_KEY(host),
                    false);
        }

        public String promtForPassword(String question)
        {
            return IntegrationUtil.askForPassword(question);
        }

        public void setReturnCode(int returnCode)
        {

        }

        public void cancelOperation()
        {
            canceled = true;
            if (interruptor != null) {
               Thread interrupt = new Thread(interruptor);
               interrupt.start();
            }
        }

        public boolean isCanceled()
        {
            return canceled;
        }
    }

    /**
     * setInterruptor is called once the process starts, before any prompt. cancelOperation should
     * run that interruptor, and isCanceled is checked before each output line is read.
     */
    public static interface Feedback
    {
        boolean promptForKey(Object host);
        String promtForPassword(String question);

        void setReturnCode(int returnCode);

        void cancelOperation();

        boolean isCanceled();

        void setInterruptor(Runnable runnable);
    }

    private static AtomicReference<java.net.ProxySelector> proxySelector =
                                            new AtomicReference<java.net.ProxySelector>(null);
    
    /**
     * Maintain a list of listeners to rulepack update event.
     */
    private static ArrayList<Runnable> ourUpdateListeners = null;
    /**
     * Listeners run in registration order on the thread performing the update. Adding the same
     * listener twice runs it twice.
     */
    public static void addListener(Runnable listener) {
        if (ourUpdateListeners == null) {
            ourUpdateListeners = new ArrayList<Runnable>(2);
        }
        ourUpdateListeners.add(listener);
    }

    /**
     * Removes only the first matching registration.
     */
    public static void removeListener(Runnable listener) {
        if (ourUpdateListeners != null) {
            ourUpdateListeners.remove(listener);
        }
    }

    /**
     * The list is iterated directly, so a listener that adds or removes listeners during
     * notification causes ConcurrentModificationException.
     */
    private static void notifyRulepackListeners() {
        if (ourUpdateListeners != null) {
            for (Runnable next : ourUpdateListeners) {
                next.run();
            }
        }
    }
}
