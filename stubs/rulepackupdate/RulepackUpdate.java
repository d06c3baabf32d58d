/*
 * Stand-in for the outside rule pack update tool (fortify-update-exe.jar in <core>/lib/exe), which
 * RPUpdateCLIntegration starts as "java -jar". It takes the same arguments:
 *   -url <update site> [-proxyhost <host> -proxyport <port> [-proxyUsername <user> [-proxyPassword <pw>]]]
 *   [-coreDir <core folder>]
 * It first asks to accept the update site's key (the line "Accept the key? (y/n)", answered with
 * y or n on standard input), asks "Proxy password:" when a proxy user comes without a password,
 * then reads <url>/rulepacks.lst (one rule pack file name a line, # starts a comment) and fetches
 * each listed file from the site into <core>/config/rules. The core folder is -coreDir, or else
 * the one holding lib/exe/ where this jar lies. The site is any URL Java opens: a file: folder or
 * an http server.
 * Exit codes: 0 updated, 1 key refused, 2 bad arguments or a failed download.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class RulepackUpdate {

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        String site = opts.get("-url");
        if (site == null || site.isEmpty()) {
            System.err.println("No update site given: use -url <site>");
            System.exit(2);
        }
        if (!site.endsWith("/")) {
            site += "/";
        }
        File core = opts.containsKey("-coreDir") ? new File(opts.get("-coreDir"))
                : new File(RulepackUpdate.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParentFile().getParentFile().getParentFile();
        File rules = new File(core, "config" + File.separator + "rules");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Accept the key? (y/n)");
        System.out.flush();
        String answer = in.readLine();
        if (answer == null || !answer.trim().equalsIgnoreCase("y")) {
            System.out.println("The key of " + site + " was not accepted; no rule pack was updated.");
            System.exit(1);
        }

        Proxy proxy = Proxy.NO_PROXY;
        String proxyHost = opts.get("-proxyhost");
        String proxyPort = opts.get("-proxyport");
        if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty()) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
            String user = opts.get("-proxyUsername");
            if (user != null) {
                String password = opts.get("-proxyPassword");
                if (password == null) {
                    System.out.println("Proxy password:");
                    System.out.flush();
                    password = in.readLine();
                }
                char[] pw = password == null ? new char[0] : password.toCharArray();
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, pw);
                    }
                });
            }
        }

        try {
            Files.createDirectories(rules.toPath());
            int count = 0;
            try (BufferedReader list = new BufferedReader(new InputStreamReader(
                    open(new URL(new URL(site), "rulepacks.lst"), proxy), StandardCharsets.UTF_8))) {
                String name;
                while ((name = list.readLine()) != null) {
                    name = name.trim();
                    if (name.isEmpty() || name.startsWith("#")) {
                        continue;
                    }
                    Path target = new File(rules, new File(name).getName()).toPath();
                    Path part = Files.createTempFile(rules.toPath(), "rulepack", ".part");
                    try (InputStream pack = open(new URL(new URL(site), name), proxy)) {
                        Files.copy(pack, part, StandardCopyOption.REPLACE_EXISTING);
                        Files.move(part, target, StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        Files.deleteIfExists(part);
                    }
                    System.out.println("Updated rule pack " + target.getFileName());
                    count++;
                }
            }
            System.out.println(count + " rule pack(s) updated in " + rules);
        } catch (IOException e) {
            System.err.println("Rule pack update from " + site + " failed: " + e);
            System.exit(2);
        }
    }

    private static InputStream open(URL url, Proxy proxy) throws IOException {
        return "file".equals(url.getProtocol()) ? url.openStream() : url.openConnection(proxy).getInputStream();
    }
}
