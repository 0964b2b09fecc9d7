/*
 * Record attached to a DOM node's user data. It holds one comparison Status plus an optional
 * reference to the paired node in the other document.
 */
package org.xml.configcompare.model;

import org.w3c.dom.Node;

/**
 * Model class to store comparison status and reference node object
 * 
 */
public class TestStatus
{
  /**
   * Types of comparison status 
   */
  public enum Status
  {
    NODE_MATCH, NO_MATCH, PARTIAL_MATCH, VALUE_MISMATCH, ATTR_MATCH, ATTR_VALUE_MISMATCH, ATTR_NAME_MISMATCH, ATTR_NO_MATCH, TEXT_NO_MATCH,
    TEXT_PARTIAL_MATCH, ROOT_ELEM_ISSUE, ROOT_ELEM_ATTR_ISSUE
  };

  /**
   * Null for statuses that have no partner. The Status has no setter and is fixed at construction.
   */
  private Node   refNode = null;

  private Status status  = null;

  public TestStatus(Status status)
  {
    this.status = status;
  }

  public Node getRefNode()
  {
    return refNode;
  }

  public void setRefNode(Node refNode)
  {
    this.refNode = refNode;
  }

  public Status getStatus()
  {
    return status;
  }

}
