/*
 * Builds a log4j2 configuration in code and installs it: getBuilder() collects a level and a file
 * name, build() fixes them, and initLogger() replaces whatever configuration was running. Every
 * logger inherits the root logger's level and appenders, so the chosen level applies everywhere.
 */
package com.renriza.logging.log4j2.logger;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

import com.renriza.util.CommonPropertyKeys;

/**
 * Sets up log4j2 for a program: every logger at one level, written to one log file in the
 * system's temporary folder.
 */
public class Log4j2Initializer
{
    private final Level level;
    private final String logFileName;

    /**
     * Copies the builder's values, so changing the builder after build() leaves this initializer
     * as it was.
     */
    private Log4j2Initializer(Builder builder)
    {
        this.level = builder.level;
        this.logFileName = builder.logFileName;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    /** Replaces the running log4j configuration with this one. */
    public void initLogger()
    {
        ConfigurationBuilder<BuiltConfiguration> config = ConfigurationBuilderFactory.newConfigurationBuilder();
        // Turns off log4j's own status messages about building the configuration.
        config.setStatusLevel(Level.OFF);
        // With a temporary folder of /tmp and a file name of app.log, the log file is
        // /tmp/app.log.
        File logFile = new File(System.getProperty("java.io.tmpdir"), logFileName);
        config.add(config.newAppender("file", "File")
                .addAttribute("fileName", logFile.getPath())
                .add(config.newLayout("PatternLayout").addAttribute("pattern", "%d %-5p [%c{1}] %m%n")));
        RootLoggerComponentBuilder root = config.newRootLogger(level).add(config.newAppenderRef("file"));
        // Console logging is on unless the LogToConsole property says false; it goes to standard
        // error so that a program's own output stays apart.
        if (!"false".equalsIgnoreCase(System.getProperty(CommonPropertyKeys.PK_LOG_TO_CONSOLE.key)))
        {
            // The console shows only the message text and, with alwaysWriteExceptions off, no
            // stack traces; the file still receives them.
            config.add(config.newAppender("console", "Console").addAttribute("target", "SYSTEM_ERR")
                    .add(config.newLayout("PatternLayout").addAttribute("pattern", "%m%n")
                            .addAttribute("alwaysWriteExceptions", false)));
            root.add(config.newAppenderRef("console"));
        }
        // The root logger is added after the optional console reference, so that both appender
        // references are on it.
        config.add(root);
        Configurator.reconfigure(config.build());
    }

    public static class Builder
    {
        private Level level = Level.INFO;
        private String logFileName = "renriza.log";

        public Builder setLevel(Level level)
        {
            this.level = level;
            return this;
        }

        public Builder setLogFileName(String logFileName)
        {
            this.logFileName = logFileName;
            return this;
        }

        public Log4j2Initializer build()
        {
            return new Log4j2Initializer(this);
        }
    }
}
