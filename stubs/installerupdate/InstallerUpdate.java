/*
 * Stand-in for the platform installer updater that AutoUpdateCLIntegration starts from
 * <core>/lib/exe and <install>/bin. It takes the same arguments:
 *   [--mode unattended] --url <.../update.xml> --version_id <installed version id>
 *   --check_for_updates 1 --update_download_location <folder>
 * It reads update.xml, a file such as
 *   <update><version>1.1.0</version><version_id>110</version_id><file>installer.run</file></update>
 * and reports whether its version_id is newer than the one given. When it is, it downloads the
 * listed file (relative to update.xml) into the download location. The URL is any URL Java
 * opens: a file: folder or an http server.
 * Exit codes: 0 no newer version, 1 a newer version was found and downloaded, 2 bad arguments or
 * a failed read or download.
 */

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class InstallerUpdate {

    public static void main(String[] args) {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        try {
            URL xml = new URL(opts.get("--url"));
            int installed = Integer.parseInt(opts.get("--version_id"));
            Document update;
            try (InputStream in = xml.openStream()) {
                update = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            String version = text(update, "version");
            int available = Integer.parseInt(text(update, "version_id"));
            if (available <= installed) {
                System.out.println("No newer version than " + installed + " at " + xml + " (it has " + version + ")");
                System.exit(0);
            }
            System.out.println("Version " + version + " at " + xml + " is newer than " + installed);
            String file = text(update, "file");
            File target = new File(opts.get("--update_download_location"), new File(file).getName());
            try (InputStream in = new URL(xml, file).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            System.out.println("Downloaded " + target);
            System.exit(1);
        } catch (Exception e) {
            System.err.println("Installer update check failed: " + e);
            System.exit(2);
        }
    }

    private static String text(Document doc, String element) {
        return doc.getElementsByTagName(element).item(0).getTextContent().trim();
    }
}
