/*
 * Holds up to five counts and orders them lexicographically, so comparison scores can be sorted.
 * The two-int constructor fills count1 and count2. The three-int constructor fills count3 to
 * count5, which rankAttributes uses for its exact, name-only and value-only attribute counts. The
 * combining constructor takes the first pair from one object and the last three from another, plus
 * a node. compareTo looks at count1 first and moves to the next count only on a tie.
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

    private int count1       = 0;

    private int count2       = 0;

    private int count3;

    private int count4;

    private int count5;

    private Node refNode;

    public TestInt(int i, int j, int k)
    {
        // Positional mapping: i goes to count3, j to count4, k to count5.
        count3 = i;
        count4 = j;
        count5 = k;
    }

    public TestInt(int j, int k)
    {
        count1 = j;
        count2 = k;
    }

    /**
     * Example: first with counts (2, 1) and second with counts (1, 0, 3) give (2, 1, 1, 0, 3),
     * along with the given node.
     */
    public TestInt(TestInt first, TestInt second, Node refNode2)
    {
        count1 = first.count1;
        count2 = first.count2;
        count3 = second.count3;
        count4 = second.count4;
        count5 = second.count5;
        refNode = refNode2;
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
            // Example: (2, 1, …) against (2, 3, …) ties on count1, then 1 < 3 on count2 gives -1,
            // so the first sorts earlier.
            int ret = test(count1, testInt.count1);
            //*TO SORT THE RESULT IN ASCENDING ORDER
            if (ret == 0)
            {
                ret = test(count2, testInt.count2);
                //*TO SORT THE RESULT IN ASCENDING ORDER
                if (ret == 0)
                {
                    ret = test(count3, testInt.count3);
                    //*TO SORT THE RESULT IN ASCENDING ORDER
                    if (ret == 0)
                    {
                        ret = test(count4, testInt.count4);
                        //*TO SORT THE RESULT IN ASCENDING ORDER
                        if (ret == 0)
                        {
                            ret = test(count5, testInt.count5);
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * The parameters shadow the fields of the same name; the method only maps two ints to -1, 0 or
     * 1 and never subtracts, so it cannot overflow.
     */
    private int test(int count3, int count4)
    {
        if (count3 < count4)
        {
            return -1;
        }
        if (count3 > count4)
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
     * Returns only count1.
     */
    public int getCount()
    {
        return count1;
    }

}
