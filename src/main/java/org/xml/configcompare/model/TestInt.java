/*
 * Holds up to five counts and orders them lexicographically, so comparison scores can be sorted.
 * The two-int constructor fills the two child counts. The three-int constructor fills the three
 * attribute counts, which rankAttributes uses for its exact, name-only and value-only attribute
 * counts. The combining constructor takes the child counts from one object and the attribute
 * counts from another, plus a node. compareTo looks at matchedChildren first and moves to the next
 * count only on a tie.
 */
package org.xml.configcompare.model;

import org.w3c.dom.Node;

/**
 * Comparable model class holding integer counts
 * 
 * This class will be used for storing node and attributes comparison result
 * 
 */
public class TestInt implements Comparable<TestInt>
{

    private int matchedChildren   = 0;

    private int candidateChildren = 0;

    private int exactAttributes;

    private int valueMismatchAttributes;

    private int nameMismatchAttributes;

    private Node refNode;

    public TestInt(int exactAttributes, int valueMismatchAttributes, int nameMismatchAttributes)
    {
        this.exactAttributes = exactAttributes;
        this.valueMismatchAttributes = valueMismatchAttributes;
        this.nameMismatchAttributes = nameMismatchAttributes;
    }

    public TestInt(int matchedChildren, int candidateChildren)
    {
        this.matchedChildren = matchedChildren;
        this.candidateChildren = candidateChildren;
    }

    /**
     * Example: first with counts (2, 1) and second with counts (1, 0, 3) give (2, 1, 1, 0, 3),
     * along with the given node.
     */
    public TestInt(TestInt first, TestInt second, Node refNode)
    {
        matchedChildren = first.matchedChildren;
        candidateChildren = first.candidateChildren;
        exactAttributes = second.exactAttributes;
        valueMismatchAttributes = second.valueMismatchAttributes;
        nameMismatchAttributes = second.nameMismatchAttributes;
        this.refNode = refNode;
    }

    @Override
    public int compareTo(TestInt testInt)
    {
        // A null argument makes this object greater, so null sorts first in ascending order.
        if (testInt == null)
        {
            return 1;
        }
        else
        {
            // Example: (2, 1, …) against (2, 3, …) ties on matchedChildren, then 1 < 3 on
            // candidateChildren gives -1, so the first sorts earlier.
            int ret = compare(matchedChildren, testInt.matchedChildren);
            //*TO SORT THE RESULT IN ASCENDING ORDER
            if (ret == 0)
            {
                ret = compare(candidateChildren, testInt.candidateChildren);
                //*TO SORT THE RESULT IN ASCENDING ORDER
                if (ret == 0)
                {
                    ret = compare(exactAttributes, testInt.exactAttributes);
                    //*TO SORT THE RESULT IN ASCENDING ORDER
                    if (ret == 0)
                    {
                        ret = compare(valueMismatchAttributes, testInt.valueMismatchAttributes);
                        //*TO SORT THE RESULT IN ASCENDING ORDER
                        if (ret == 0)
                        {
                            ret = compare(nameMismatchAttributes, testInt.nameMismatchAttributes);
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Only maps two ints to -1, 0 or 1 and never subtracts, so it cannot overflow.
     */
    private int compare(int count, int other)
    {
        if (count < other)
        {
            return -1;
        }
        if (count > other)
        {
            return 1;
        }
        return 0;

    }

    public Node getRefNode()
    {
        return refNode;
    }

    /**
     * Returns only matchedChildren.
     */
    public int getCount()
    {
        return matchedChildren;
    }

}
