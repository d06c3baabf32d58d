/*
 * Starts a child JVM that runs a class's main with the test's java, class path and com.renriza.*
 * properties. It writes the child's standard input, collects its output on two threads and returns
 * the exit code and text once the child ends.
 */
package com.renriza.testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in a new JVM on the test class path, as a user runs it from the
 * README, and keeps its exit code and output. The test JVM's com.renriza.* system properties
 * go to the new JVM, and the user folder is a temporary one unless a test sets it.
 */
public class Run
{
    /**
     * Property naming the user folder. It is set in this JVM on first use and then copied to every
     * child, like the other com.renriza.* properties.
     */
    private static final String USER_DIRECTORY = "com.renriza.UserDirectory";

    public final int exitCode;
    public final String out;
    public final String err;

    private Run(int exitCode, String out, String err)
    {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    /** Runs mainClass with the arguments, in the working folder dir, feeding it stdin. */
    public static Run main(Class<?> mainClass, File dir, String stdin, String... args) throws IOException, InterruptedException
    {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // Setting the property here rather than per command means all runs in one test JVM share
        // the same temporary user folder.
        if (System.getProperty(USER_DIRECTORY) == null)
            System.setProperty(USER_DIRECTORY, Files.createTempDirectory("user").toString());
        for (String name : System.getProperties().stringPropertyNames())
        {
            if (name.startsWith("com.renriza."))
                cmd.add("-D" + name + "=" + System.getProperty(name));
        }
        cmd.add(mainClass.getName());
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
        Process p = pb.start();
        // Closing standard input right after writing it gives the child end-of-input, so a program
        // that reads it does not wait for more.
        p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both pipes are drained while the child runs, so the child never blocks on a full output
        // buffer.
        Thread o = drain(p.getInputStream(), out);
        Thread e = drain(p.getErrorStream(), err);
        // After 120 seconds the child is killed and the run fails, with the full command in the
        // message.
        if (!p.waitFor(120, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
            throw new IOException("Timed out: " + cmd);
        }
        // Joining the threads makes sure all output has been copied before it is decoded.
        o.join();
        e.join();
        return new Run(p.exitValue(), out.toString("UTF-8"), err.toString("UTF-8"));
    }

    /** Runs mainClass with the arguments in the current folder, with no input. */
    public static Run main(Class<?> mainClass, String... args) throws IOException, InterruptedException
    {
        return main(mainClass, new File("."), "", args);
    }

    private static Thread drain(final InputStream in, final ByteArrayOutputStream to)
    {
        Thread t = new Thread() {
            public void run()
            {
                try
                {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;)
                        to.write(buf, 0, n);
                }
                catch (IOException ignored)
                {
                }
            }
        };
        t.start();
        return t;
    }

    /**
     * Tests pass this as the assertion message, so a failure shows the exit code and both streams.
     */
    @Override
    public String toString()
    {
        return "exit " + exitCode + "\n--- out\n" + out + "\n--- err\n" + err;
    }
}
