package com.renriza.ui.model.util;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.messaging.MessageReceiver;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * The AbstractCommandlineInterface class provides a base implementation for
 * Fortify Model Toolkit command-line utilities.
 *
 * The static initializer of the class initializes some relevant properties and
 * perform other necessary one-time operations.
 *
 * The AbstractCommandlineInterface class also provides a list of flags that
 * are supported by all derived classes, such as "-debug", "-verbose", and
 * "-machine-output".
 */
public abstract class AbstractCommandlineInterface
{
    /** The list of known flags specific to the derived class.  Used for
     * checking if a specified flag encountered when looking up the value
     * of another flag is itself a flag. */
    protected static List<String> knownFlags;

    /** Message displayed to the user whenever usage information is printed. */
    protected static String usageMessage;

    /** Set to true if the -debug flag is passed to the command line interface,
     * otherwise false. */
    protected static boolean debug = false;

    /** The -debug, -verbose, -machine-output flags. */
    protected static String debugFlag = "-debug", verboseFlag = "-verbose";
    public static final String machineOutputFlag="-machine-output";

    /** Set to true if the -machine-output flag is passed; in that case messages
     * with an exception cause are printed together with the exception details. */
    protected static boolean machineOutput = false;

    /**
     * The static initializer for this class.  Performs all one-time actions
     * necessary for correct functioning of classes derived from this class,
     * such as setting system properties.
     */
    static {
        boolean installRootSet = false;
        // Any failure reading or checking the property is swallowed and treated as unset. The
        // property counts only if it is non-empty and names an existing path; otherwise
        // setInstallRoot runs.
        try {
            String instRoot = System.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT.key);
            if(!StringUtil.isEmpty(instRoot)) {
                File dir = new File(instRoot);
                if (dir.exists()) {
                    installRootSet = true;
                }
            }
        }
        catch(Throwable e ){
            
        }
        if(!installRootSet) {
            SystemUtil.setInstallRoot();
        }
        // A superclass static block runs before a derived class's own static init, so the bundle
        // is registered before any derived tool code runs.
        MessageManager.addResourceBundle("ModelMessages");
        // Turns off Log4j's internal status logger output for all tools.
        StatusLogger.getLogger().setLevel(Level.OFF);
    }
    
    /** Print out usage information to System.out.
     * This method uses the value of the usageMessage field, so that field should
     * be set by classes derived from AbstractCommandlineInterface before
     * printUsage is first called.  This method is also called in the case of
     * missing command-line arguments, or if the ?, -h, or --h flags are
     * specified on the command line.
     */
    protected static void printUsage()
    {
        System.out.println(usageMessage);
    }

    /**
     * Looks up a value for the specified flag from the list of command-line
     * arguments given by args and the current location in args, which is
     * passed in as the i parameter.  If there is no following argument, or
     * the following argument is itself a known flag, an exception is thrown.
     *
     * @param i - The current location in the args list.
     * @param args - The command-line arguments.
     * @param flag - The flag to look up.
     * @return The value for the specified flag.
     */
    protected static String parseFlagValue(int i, List<String> args, String flag)
    {
        // i points at the flag itself and the value is the next argument. For example, with args
        // [-o, out.txt] and i = 0, this returns "out.txt".
        i++;
        if(i >= args.size())
        {
            throw new RuntimeException("Flag '" + flag
                                       + "' was specified without an argument");
        }
        String arg = args.get(i);
        // knownFlags must be set by the derived class before this is called. A value equal to a
        // known flag is rejected as a missing argument.
        if(knownFlags.contains(arg))
        {
            throw new RuntimeException("Flag '" + flag
                                       + "' was specified without a valid argument");
        }
        return arg;
    }

    /**
     * Gathers information provided via command-line argument flags and prepares
     * the command line interface for further interaction with the user.  This
     * method starts by checking to make sure that at least one command-line
     * arguments has been passed to the program, and if ?, -h, or --h are
     * given as arguments, then printUsage() is called and the method ends.
     * Otherwise it checks for relevant, one time command-line arguments, such
     * as -debug and -machine-output.
     *
     * @param args The command-line arguments.
     * @return The remaining arguments, or null if usage information was printed.
     */
    protected static List<String> preProcessArgs(String[] args)
    {
        // The copy is needed because Arrays.asList is fixed-size, and the remove calls below would
        // throw UnsupportedOperationException on it.
        List<String> list = new ArrayList<String>(Arrays.asList(args));
        // No arguments, or a help flag anywhere in the list, prints usage and returns null, so
        // callers must check for null.
        if ( list.size() == 0 || list.contains("-h") || list.contains("--h") || list.contains("?") ) {
            printUsage();
            return null;
        }
        // remove(Object) drops only the first occurrence and reports whether it was found. A
        // repeated flag leaves a copy in the returned list.
        machineOutput = list.remove(machineOutputFlag);
        debug = list.remove(debugFlag);
        if(debug) System.setProperty(CommonPropertyKeys.PK_DEBUG.key, "true");
        // verbose is captured by the receiver registered below. Each call to this method registers
        // one more receiver.
        boolean verbose = list.remove(verboseFlag);
        // Important messages are always printed; other messages only with -verbose or -debug.
        MessageManager.addMessageReceiver(new MessageReceiver() {
            public void receive(Message message) {
                if(isMessageImportaint(message)){
                    System.out.println("[Warning]: "+message.getLocalizedMessage());
                }else if (debug || verbose) {
                    System.out.println("Message: " + message.getLocalizedMessage());
                }
            }

            private boolean isMessageImportaint(Message message) {
                return message.getSeverity() == 4 ||
                       message.getSeverity() == 3;
            }

            // The warning line is always printed; the stack trace is printed only with -debug.
            public void receive(FortifyException exception) {
                System.out.println("[Warning]:" + exception.getLocalizedMessage());
                if(debug) {
                    System.out.println("Fortify Exception: " + StringUtil.throwableToString(exception)+"\n");
                }
            }

            public void receive(Message message, Throwable cause) {
                // With -debug or -machine-output, both the message and the cause are printed.
                // Otherwise it falls back to the plain receive, and the cause is not printed.
                if (debug || machineOutput) {
                    System.out.println("Exception: " + message.getLocalizedMessage()+"\n");
                    System.out.println("Exception: " + StringUtil.throwableToString(cause)+"\n");
                }else{
                    receive(message);
                }
            }
        });
        return list;
    }

    /**
     * Performs checks and creates as necessary on the file given in outputFile
     * so that other classes derived from AbstractCommandlineInterface can be
     * confident that it can be written to.  It it ultimately returns a File
     * object corresponding to outputFile.
     * @param outputFile The output file to test and create.
     * @return The File object corresponding to outputFile.
     * @throws IOException
     */
    protected static File ensureWritableOutputFile(String outputFile) throws IOException
    {
        // Missing parent directories are made first, then an empty file, so canWrite tests the
        // real file. An existing file is kept as is. Failures throw RuntimeException, not
        // IOException.
        File out = new File(outputFile);
        final File parentFile = out.getParentFile();
        // getParentFile is null for a bare file name, and then no directory is created.
        if(parentFile != null && !parentFile.exists())
        {
            if(!FileUtil.mkdirs(parentFile))
                throw new RuntimeException("Path to output file " + outputFile
                                           + " could not be created");
        }
        if(!out.exists())
        {
            // createNewFile also returns false if the file appeared after the exists check. That
            // case is reported as a failure too.
            if(!out.createNewFile())
                throw new RuntimeException("Output file " + outputFile
                                           + " could not be created");
        }
        if(!out.canWrite())
        {
            throw new RuntimeException("Output file " + outputFile
                                       + " could not be accessed");
        }
        return out;
    }

    /**
     * Performs checks and creates as necessary on the directory given in
     * outputDir so that other classes derived from
     * AbstractCommandlineInterface can be confident that it can be written to.
     * It it ultimately returns a File object corresponding to outputDir.
     *
     * @param outputDir The output directory to test and create if necessary.
     * @return The File object corresponding to outputDir.
     * @throws IOException
     */
    protected static File ensureWritableOutputDir(String outputDir) throws IOException
    {
        // Parents are made with mkdirs, and then only the last level with mkdir, once its parent
        // exists.
        File out = new File(outputDir);
        final File parentFile = out.getParentFile();
        if(parentFile != null && !parentFile.exists())
        {
            if(!FileUtil.mkdirs(parentFile))
                throw new RuntimeException("Path to output directory " + outputDir
                                           + " could not be created");
        }
        if(!out.exists())
        {
            if(!out.mkdir())
                throw new RuntimeException("Output directory " + outputDir
                                           + " could not be created");
        }
        if(!out.canWrite())
        {
            throw new RuntimeException("Output directory " + outputDir
                                       + " could not be accessed");
        }
        return out;
    }

    /**
     * Performs checks on the file given by inputFile to verify that it can be
     * read.  Ultimately returns a File object corresponding to the file path
     * given by inputFile.
     *
     * @param inputFile The input file to test.
     * @return The File object corresponding to inputFile.
     * @throws IOException
     */
    protected static File ensureReadableInputFile(String inputFile) throws IOException {
        // Existence is checked before readability, so the message tells which check failed.
        File input = new File(inputFile);
        if (!input.exists()) {
            throw new RuntimeException("Input file " + inputFile + " does not exist.");
        }
        if(!input.canRead()) {
            throw new RuntimeException("Input file " + inputFile + " could not be read.");
        }
        return input;
    }

    /**
     * Takes the File object given by output and deletes it.
     * @param output The File object to delete.
     */
    protected static void cleanup(File output)
    {
        // A null argument is ignored. The result of delete is not checked, so a failed delete goes
        // unreported.
        if(output != null)
            output.delete();
    }

}
