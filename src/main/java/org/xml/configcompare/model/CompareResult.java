/*
 * Carries a comparison outcome: both parsed documents on success, or an error flag and message on
 * failure. Callers check error first, because an error result leaves doc1 and doc2 null and a
 * success result leaves errorMessage null.
 */
package org.xml.configcompare.model;

import org.w3c.dom.Document;

/**
 * Bean class to return the comparison result 
 */
public class CompareResult
{

  public boolean error = false;

  public String  errorMessage;

  public Document doc1;

  public Document doc2;

  public static CompareResult successResult(Document doc1, Document doc2)
  {
    CompareResult result = new CompareResult();
    result.doc1 = doc1;
    result.doc2 = doc2;
    return result;
  }

  public static CompareResult errorResult(String error)
  {
    CompareResult result = new CompareResult();
    result.error = true;
    result.errorMessage = error;
    return result;
  }

}
