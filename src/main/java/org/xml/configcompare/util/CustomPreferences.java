package org.xml.configcompare.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Reads Custom User Preferences file "settings.properties"
* in the current directory.
*/
public class CustomPreferences
{
 private static final Logger LOGGER = 
	 Logger.getLogger(CustomPreferences.class.getName());

 private static Properties propFile = null;
 
 private static boolean error = false;

/**
 * Initializes propFile object with the contents of the "settings.properties" file.
 * Reads ordinary Java property file.
 * Key-value pair separated by '=' sign;
 * one key-value pair per line.
 * If "settings.properties" file does not exist or it encounters an error while reading
 * the file, a warning is logged. In this case, Default applications values will be
 * used instead of the Custom values set by the user. 
 */
 public static void init()
 {
     // test for presence of path settings file
     File file = new File("settings.properties");

     // A missing file sets the error flag, so get returns "" and put and update do nothing until
     // init succeeds.
     if (!file.exists())
     {
         error = true;

         LOGGER.log(Level.WARNING, "settings.properties file not found");
         LOGGER.log(Level.WARNING, "Default User Preferences will be used");

         return;
     }
     
     // Created before loading, so a failed load leaves an object in place but error still blocks
     // all use of it.
     propFile = new Properties();

     // read from property file
     try (FileInputStream ins = new FileInputStream(file))
     {
        propFile.load(ins);
     }
     catch(Exception any)
     {
         error = true;

         LOGGER.log(Level.WARNING, "Error while loading settings.properties");
         LOGGER.log(Level.WARNING, "Default User Preferences will be used");

         return;
     }
 }
 
 /**
  * Saves user preferences to "settings.properties" file.
  */
  public static void update()
  {
      // Nothing is written unless init loaded the file, so a missing file is never created here.
      if (error || propFile == null)
      {
          return;
      }
      
      // update properties
      try (FileOutputStream os =
             new FileOutputStream("settings.properties"))
      {
         // Rewrites the whole file from memory; existing comments in it are lost.
         propFile.store(os, null);
      }
      catch(Exception any)
      {
          LOGGER.log(Level.WARNING, 
		  "Error while updating user preferences to settings.properties");
          
          return;
      }
      finally
      {
          error = false;
      }
  }
  
  /**
  * Return the value of the specified <I>key</I>.
  * If key is not found, of if there exists
  * an error in reading the property file, returns
  * an empty string.
  *
  * @param key Key to search in the property file
  * @return String Value of the key
  */
   public static String get(String key)
   {
       if (error || propFile == null)
       {
           return "";
       }
       
       String value = propFile.getProperty(key);
       // A missing key and an unloaded file both give "", so callers cannot tell them apart.
       return value == null ? "" : value;
   }

  /**
   * Puts the specified key-value pair in the
   * Properties file. Ensure to call update(), after
   * all the put() operations are completed to
   * update the Preferences file.
   *
   * @param key Key to add in the property file
   * @param value Value associated with the key
   */
   
   public static void put(Object key, Object value)
   {
       if (error || propFile == null)
       {
           return;
       }
       
       // Changes stay in memory only until update is called.
       propFile.put(key, value);
   }

}
