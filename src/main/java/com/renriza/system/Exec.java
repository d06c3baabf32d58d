package com.renriza.system;

import java.io.IOException;

/**
 * Runs an outside program and waits for it, keeping its exit code and, on request, what it wrote
 * to its standard output and error.
 */
public class Exec {

    private final String[] command;

    private final boolean captureOutput;

    private int exitCode = -1;

    private String stdout = "";

    private String stderr = "";

    /**
     * @param command the program followed by its arguments
     * @param captureOutput true to keep the program's standard output and error as text; false to
     *            discard them
     */
    public Exec(String[] command, boolean captureOutput) {
        this.command = command.clone();
        this.captureOutput = captureOutput;
    }

    /**
     * Starts a program in the current working directory and returns at once. The caller must read
     * the process's output and error streams, or the program may block once a pipe is full.
     */
    public static Process exec(String[] command) throws IOException {
        return new ProcessBuilder(command).start();
    }

    /**
     * Runs the program to its end. Its standard input is closed at once. If the waiting thread is
     * interrupted, the program is stopped and the InterruptedException is passed on.
     */
    public void runIt() throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command);
        if (!captureOutput) {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        process.getOutputStream().close();

        InputEater outEater = null;
        InputEater errEater = null;
        if (captureOutput) {
            outEater = new InputEater(process.getInputStream());
            errEater = new InputEater(process.getErrorStream());
            outEater.start();
            errEater.start();
        }
        try {
            exitCode = process.waitFor();
            if (captureOutput) {
                outEater.join();
                errEater.join();
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw e;
        } finally {
            if (captureOutput) {
                stdout = outEater.getOutput();
                stderr = errEater.getOutput();
            }
        }
    }

    /**
     * The program's exit code, or -1 before runIt has completed.
     */
    public int getExitCode() {
        return exitCode;
    }

    /**
     * What the program wrote to its standard output; empty when output is not captured.
     */
    public String getStdout() {
        return stdout;
    }

    /**
     * What the program wrote to its standard error; empty when output is not captured.
     */
    public String getStderr() {
        return stderr;
    }
}
