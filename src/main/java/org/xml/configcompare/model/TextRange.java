/*
 * Tree of line ranges that mirrors a DOM tree, with each range optionally bound to a node. All
 * ranges are also threaded through next and prev into one doubly linked list in creation order.
 * Passing a parent to the constructor registers the new range as that parent's child and appends
 * it to the chain. getMatchingRange descends to the innermost node-bound range that contains a
 * line.
 */
package org.xml.configcompare.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Model class to provide node text range (start and end line) in particular document, This class is used for the
 * bookmark pane
 * 
 */
public class TextRange
{

  public int       start;

  public int       end;

  public TextRange next = null;

  public TextRange prev = null;

  private List<TextRange> subRanges = new ArrayList<TextRange>();

  private Node        node;

  public TextRange(TextRange parent)
  {
    if (parent != null)
    {
      parent.add(this);
    }
  }

  public List<TextRange> getSubRanges()
  {
    return subRanges;
  }

  public void add(TextRange textRange)
  {
    // Starts from the last child and follows next to the end of the chain. Example: root with
    // child A, then A1 under A, then child B: root.add(B) walks A, then A1, and links B after A1.
    TextRange last = this;
    if (subRanges.size() > 0)
    {
      last = subRanges.get(subRanges.size() - 1);
    }
    while (last.next != null)
    {
      last = last.next;
    }
    last.next = textRange;
    textRange.prev = last;
    subRanges.add(textRange);
  }

  public TextRange getMatchingRange(int lineno)
  {
    // Ranges with no node never match, even when the line is inside start to end, and the search
    // does not descend into them.
    if (!this.contains(lineno))
    {
      return null;
    }
    TextRange match = this;
    for (TextRange subRange : this.subRanges)
    {
      TextRange subMatch = subRange.getMatchingRange(lineno);
      if (subMatch != null)
      {
        match = subMatch;
        break;
      }
    }

    return match;
  }

  public boolean contains(int lineno)
  {
    if (lineno >= start && lineno <= end)
    {
      if (node == null)
      {
        return false;
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  public Node getNode()
  {
    return node;
  }

  public void setNode(Node node)
  {
    // Stores this range in the node's user data under "textrangeattr" so the range can be found
    // from the node. A null node throws NullPointerException here.
    this.node = node;
    //Two way bind
    //Now this range has node reference and node has range reference
    node.setUserData("textrangeattr", this, null);
  }

}
