/*
 * Collects DOM nodes in an ArrayList and exposes them both as a DOM NodeList and as an Iterable
 * for for-each loops. item throws IndexOutOfBoundsException for an index outside 0 to getLength()
 * - 1.
 */
package org.xml.configcompare.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper ArrayList to handle NodeList
 * 
 */
public class TestList<E extends Node> implements NodeList, java.lang.Iterable<E>
{

    private List<E> container = new ArrayList<E>();

    public void add(E e)
    {
        container.add(e);
    }

    @Override
    public Node item(int index)
    {
        return container.get(index);
    }

    @Override
    public int getLength()
    {
        return container.size();
    }

    @Override
    public Iterator<E> iterator()
    {
        return container.iterator();
    }

}
