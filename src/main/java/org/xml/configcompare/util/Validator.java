/*
 * Checks two user-supplied file paths in order and returns the first error message, logging it at
 * SEVERE, or returns null when both name existing regular files.
 */
package org.xml.configcompare.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Validator {
	private static Logger LOGGER = Logger.getLogger(Validator.class.getName());

	public static String validateUserInput(String filePath1, String filePath2) {
        String err = validateFile(filePath1, "1");

        if (err != null)
        {
             // Error with first file
             // (serious case)
             // Log message and return it
             LOGGER.log(Level.SEVERE, err);
             return err;
        }

        err = validateFile(filePath2, "2");
        if (err != null)
        {
             // Error with second file
             // (serious case)
             // Log message and return it
             LOGGER.log(Level.SEVERE, err);
             return err;
        }
        
        // Reached only when both checks passed, so err is null here.
        return err;
	}

	public static String validateFile(String filePath, String fileSuffix)
    {
        // A null or whitespace-only path returns a prompt ending in the suffix, e.g. "Please Enter
        // Path for File2".
        if (filePath == null || "".equals(filePath.trim()))
        {
            return "Please Enter Path for File" + fileSuffix;
        }

        File file = new File(filePath);
        // Directories and missing paths both fail isFile and get the same message.
        if (!file.isFile() || !file.exists())
        {
            return "File" + fileSuffix + ": " + filePath +
                " does not exist or is not a file!!!";
        }

        return null;
    }

}
