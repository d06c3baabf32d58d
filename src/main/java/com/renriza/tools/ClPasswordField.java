/*
 * Reads one line of secret input. When there is a system console it reads from the console with
 * echo turned off. Otherwise it prints the prompt, collects raw bytes from standard input up to
 * the newline, decodes them with the default charset and drops a trailing carriage return.
 */
package com.renriza.tools;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads a password typed at the command line.
 */
public final class ClPasswordField {

    private ClPasswordField() {
    }

    /**
     * Shows the prompt and reads one line as the password. On a terminal the typed characters are
     * not echoed. Without a terminal the line is read from standard input, one byte at a time so
     * that nothing after the line is taken from other readers of standard input. Returns null when
     * input ends before anything is typed.
     */
    public static String getPassword(String prompt) throws IOException {
        Console console = System.console();
        if (console != null) {
            // Passing the prompt as the argument of "%s" keeps any '%' in it from being read as a
            // format directive.
            char[] password = console.readPassword("%s", prompt == null ? "" : prompt);
            return password == null ? null : new String(password);
        }

        if (prompt != null) {
            System.out.print(prompt);
            System.out.flush();
        }
        InputStream in = System.in;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // The newline itself is consumed but not kept.
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        // If input ends after some bytes were read, those bytes are still returned as the
        // password.
        if (b == -1 && line.size() == 0) {
            return null;
        }
        // Decoding the whole line at once keeps multibyte characters intact.
        String password = new String(line.toByteArray(), Charset.defaultCharset());
        // Removes the '\r' that CRLF line endings leave behind.
        if (password.endsWith("\r")) {
            password = password.substring(0, password.length() - 1);
        }
        return password;
    }
}
