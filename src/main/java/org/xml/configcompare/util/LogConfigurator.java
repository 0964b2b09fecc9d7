package org.xml.configcompare.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class LogConfigurator {
    /**
     * Initialize the logging system.
     * Configuration for the logging system is loaded from a logging.properties file
     * located in the source/resource. Typically, this resource will get exported
     * to the final Jar.
     */
    public static void init() throws IOException {
        // Reads the logging.properties from the classpath.
        InputStream ins = LogConfigurator.class.getResourceAsStream("/logging.properties");
        // If the resource is missing the stream is null and this call fails instead of silently
        // keeping the defaults.
        LogManager.getLogManager().readConfiguration(ins);
    }
}
