/*
 * Pairs nodes from two DOM trees and records each comparison outcome on the nodes themselves. An
 * outcome is a TestStatus stored in the node's user data under the key "status". For a pair, it is
 * written on both sides, and each side references the other. isProcessedNode and getMatchingNodes
 * read that key, so nodes that already carry a status are skipped on later passes.
 * compareAttributes is an all-or-nothing equality check, while rankAttributes scores partial
 * similarity as three counts in a TestInt. Statuses are written only when the caller passes update
 * = true.
 */
package org.xml.configcompare.core;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.configcompare.model.TestInt;
import org.xml.configcompare.model.TestList;
import org.xml.configcompare.model.TestStatus;
import org.xml.configcompare.model.TestStatus.Status;

/**
 * Utility class for Node processing
 */
public class NodeUtil
{

  /**
   * Checks if the node is already processed node
   * 
   * @param node
   *          Node
   * @return Boolean is the node processed node
   */
  public static Boolean isProcessedNode(Node node)
  {
    // Any attached TestStatus makes the node count as processed, whatever its status value, so
    // attributes marked ATTR_NO_MATCH by rankAttributes also count.
    TestStatus status = (TestStatus) node.getUserData("status");
    if (status != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Checks if node is leaf element node. Leaf element is the element node whose children are only
   * text/cdata/comment nodes
   * 
   * @param node
   *          Node
   * @return Boolean is the node is leaf element
   */
  public static Boolean isLeafElement(Node node)
  {
    // Non-element nodes always return false. An element with no children never enters the loop and
    // returns true, so an empty element counts as a leaf.
    if (node.getNodeType() == Node.ELEMENT_NODE)
    {
      NodeList childList = node.getChildNodes();
      for (int i = 0; i < childList.getLength(); i++)
      {
        Node childNode = childList.item(i);
        // Text, comment and CDATA children are allowed, and the empty branch just moves to the
        // next child. Any other child, such as a nested element or a processing instruction, gives
        // false.
        if (isTextType(childNode) || childNode.getNodeType() == Node.COMMENT_NODE
            || childNode.getNodeType() == Node.CDATA_SECTION_NODE)
        {

        }
        else
        {
          return false;
        }
      }
    }
    else
    {
      return false;
    }

    return true;
  }

  /**
   * Returns list of not yet processed nodes which match the input node name and type
   * 
   * @param node
   *          Node
   * @param nodes
   *          NodeList
   * @return TestList<Node> list
   */
  public static TestList<Node> getMatchingNodes(Node node, NodeList nodes)
  {
    TestList<Node> nodeList = new TestList<Node>();
    String nodeName = node.getNodeName();
    // The result keeps the order of the input list.
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node nodei = nodes.item(i);
      if (isProcessedNode(nodei))
      {
        continue;
      }
      // Both node type and node name must agree, so an attribute named "a" never matches an
      // element named "a".
      if (nodei.getNodeType() == node.getNodeType() && nodeName.equals(nodei.getNodeName()))
      {
        nodeList.add(nodei);
      }
    }
    return nodeList;
  }

  /**
   * Compares attributes of given node1 and node2. Returns boolean true if all attributes of node1 exists in node2
   * with same name and value otherwise returns false. But no node status update is performed
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   * @return Boolean
   */
  public static Boolean compareAttributes(Node node1, Node node2)
  {
    return compareAttributes(node1, node2, false);
  }

  /**
   * Compares attributes of given node1 and node2. Returns boolean true if all attributes of node1 exists in node2
   * with same name and value otherwise returns false. If update = true then node status is also updated based on
   * comparison result
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   * @param update
   *          Boolean
   * @return Boolean
   */
  public static Boolean compareAttributes(Node node1, Node node2, Boolean update)
  {
    NamedNodeMap map1 = node1.getAttributes();
    NamedNodeMap map2 = node2.getAttributes();
    // Differing counts fail at once. Together with the one-to-one pairing below, true means the
    // two attribute sets are equal, not merely that node1's attributes appear in node2.
    // getAttributes returns null for non-element nodes, so both arguments must be elements.
    if (map1.getLength() != map2.getLength())
    {
      return false;
    }

    // Holds node2 attributes already paired, so each one can pair with at most one node1
    // attribute.
    List<Node> matched = new ArrayList<Node>();
    for (int i = 0; i < map1.getLength(); i++)
    {
      Node anode = map1.item(i);
      Boolean paired = false;
      for (int j = 0; j < map2.getLength(); j++)
      {
        Node bnode = map2.item(j);
        if (matched.contains(bnode))
        {
          continue;
        }
        // Name and value are compared exactly: case-sensitive and untrimmed.
        if (anode.getNodeName().equals(bnode.getNodeName()) && anode.getNodeValue().equals(bnode.getNodeValue()))
        {
          paired = true;
          matched.add(bnode);
          // Statuses are written as each pair is found. If a later attribute finds no partner, the
          // method returns false, but the pairs already marked keep ATTR_MATCH.
          if (update)
          {
            updateNodes(anode, bnode);
          }
          break;
        }
      }
      if (!paired)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Updates status for the input nodes
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   */
  private static void updateNodes(Node node1, Node node2)
  {
    TestStatus status1 = new TestStatus(Status.ATTR_MATCH);
    status1.setRefNode(node2);
    // Overwrites any status the node already had; the null handler means no callback on clone or
    // import.
    node1.setUserData("status", status1, null);
    TestStatus status2 = new TestStatus(Status.ATTR_MATCH);
    status2.setRefNode(node1);
    node2.setUserData("status", status2, null);
  }

  /**
   * Returns true if trimmed text content of two nodes are equal otherwise return false
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   * @return Boolean
   */
  public static Boolean textMatch(Node node1, Node node2)
  {
    // getTextContent on an element joins all descendant text, and trim strips only the ends. So "
    // ab " matches "ab", but "a b" does not match "ab".
    return node1.getTextContent().trim().equals(node2.getTextContent().trim());
  }

  /**
   * Updates status for the input both nodes
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   * @param status
   *          Status
   */
  public static void updateStatus(Node node1, Node node2, Status status)
  {
    // Each node gets its own TestStatus that points at the other, so getRefNode gives the partner
    // from either side.
    TestStatus status1 = new TestStatus(status);
    status1.setRefNode(node2);
    node1.setUserData("status", status1, null);
    TestStatus status2 = new TestStatus(status);
    status2.setRefNode(node1);
    node2.setUserData("status", status2, null);
  }

  /**
   * Updates status for the input node
   * 
   * @param node1
   *          Node
   * @param status
   *          Status
   */
  private static void updateStatus(Node node1, Status status)
  {
    TestStatus status1 = new TestStatus(status);
    // A null reference node marks a one-sided status that has no partner.
    status1.setRefNode(null);
    node1.setUserData("status", status1, null);
  }

  /** 
   * Find attributes matching rank. Returns TestInt object built from three counts:
   * exactCount => number of attributes specified by node1(left) matched perfectly in node2(right)
   * valueMismatchCount => number of attributes specified by node1(left) matched on attribute name but not attribute value in node2(right)
   * nameMismatchCount => number of attributes specified by node1(left) matched on attribute value but not on attribute name in node2(right)
   * 
   * If update = true then update the status of attributes based on their individual comparison result
   * 
   * @param node1
   *          Node
   * @param node2
   *          Node
   * @param update
   *          Boolean
   * @return TestInt
   */
  public static TestInt rankAttributes(Node node1, Node node2, Boolean update)
  {
    NamedNodeMap map1 = node1.getAttributes();
    NamedNodeMap map2 = node2.getAttributes();
    // Every attribute on both sides is first set to ATTR_NO_MATCH. Anything the three passes leave
    // unpaired keeps that status, and every attribute becomes processed.
    if (update)
    {
      for (int i = 0; i < map1.getLength(); i++)
      {
        Node anode = map1.item(i);
        updateStatus(anode, Status.ATTR_NO_MATCH);
      }
      for (int i = 0; i < map2.getLength(); i++)
      {
        Node bnode = map2.item(i);
        updateStatus(bnode, Status.ATTR_NO_MATCH);
      }
    }
    int exactCount = 0;
    // unmatched1 collects left attributes with no exact partner. matched2 holds right attributes
    // already used, so no later pass reuses a partner.
    List<Node> unmatched1 = new ArrayList<Node>();
    List<Node> matched2 = new ArrayList<Node>();
    //DOING EXACT MATCH FIRST at NAME and VALUE LEVEL
    for (int i = 0; i < map1.getLength(); i++)
    {
      Node anode = map1.item(i);
      Boolean paired = false;
      for (int j = 0; j < map2.getLength(); j++)
      {
        Node bnode = map2.item(j);
        if (matched2.contains(bnode))
        {
          continue;
        }
        if (anode.getNodeName().equals(bnode.getNodeName()) && anode.getNodeValue().equals(bnode.getNodeValue()))
        {
          paired = true;
          matched2.add(bnode);
          exactCount++;
          if (update)
          {
            updateStatus(anode, bnode, Status.ATTR_MATCH);
          }
          break;
        }
      }
      if (!paired)
      {
        unmatched1.add(anode);
      }
    }

    // Second pass over the exact-match leftovers, by name only. Example: left a="1" b="2" and
    // right a="1" b="3" give exactCount = 1 from the first pass, then b pairs here with
    // valueMismatchCount = 1, returning counts (1, 1, 0).
    int valueMismatchCount = 0;
    List<Node> nameUnmatched1 = new ArrayList<Node>();
    //DOING SEMI MATCH AT NAME LEVEL
    for (Node anode : unmatched1)
    {
      Boolean paired = false;
      for (int j = 0; j < map2.getLength(); j++)
      {
        Node bnode = map2.item(j);
        if (matched2.contains(bnode))
        {
          continue;
        }
        if (anode.getNodeName().equals(bnode.getNodeName()))
        {
          paired = true;
          matched2.add(bnode);
          valueMismatchCount++;
          if (update)
          {
            updateStatus(anode, bnode, Status.ATTR_VALUE_MISMATCH);
          }
          break;
        }
      }
      if (!paired)
      {
        nameUnmatched1.add(anode);
      }
    }

    // Third pass over left attributes that found no name partner; only values are compared, and a
    // match counts as a name mismatch.
    int nameMismatchCount = 0;
    //DOING SEMI MATCH AT VALUE LEVEL
    for (Node anode : nameUnmatched1)
    {
      for (int j = 0; j < map2.getLength(); j++)
      {
        Node bnode = map2.item(j);
        if (matched2.contains(bnode))
        {
          continue;
        }
        if (anode.getNodeValue().equals(bnode.getNodeValue()))
        {
          matched2.add(bnode);
          nameMismatchCount++;
          if (update)
          {
            updateStatus(anode, bnode, Status.ATTR_NAME_MISMATCH);
          }
          break;
        }
      }
    }

    // The three-int constructor stores only these attribute counts, leaving the child counts at
    // zero.
    return new TestInt(exactCount, valueMismatchCount, nameMismatchCount);
  }

  /**
   * Checks if given node is text type 
   * 
   * @param node
   *          Node
   * @return boolean
   */
  public static boolean isTextType(Node node)
  {
    // Only TEXT_NODE qualifies. CDATA sections are a separate node type and return false, which is
    // why isLeafElement checks them on their own.
    if (node.getNodeType() == Node.TEXT_NODE)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
