/*
 * Collects comparison scores for one node. getList gives them best first: the greatest by
 * compareTo comes first, and equal entries keep the order in which they were added.
 */
package org.xml.configcompare.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper ArrayList to hold the candidate scores of a node
 * 
 */
public class TestCollection<E extends Comparable<E>>
{

    private List<E> container = new ArrayList<E>();

    public void add(E e)
    {
        container.add(e);
    }

    public List<E> getList()
    {
        // The sort is stable, so equal entries stay in the order they were added.
        Collections.sort(container, Collections.<E>reverseOrder());
        return container;
    }

}
