/*
 * Wraps an ArrayList as the syntax tree's list type, passing the usual operations through and
 * adding a clone that copies the list and a toString that joins the items with commas.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The list type of the syntax tree (select items, arguments, ORDER BY items, ...). It prints as
 * its items separated by commas.
 */
public class ItemList<T> implements Iterable<T>, Cloneable {
    /**
     * Not final, because clone() gives the copy its own ArrayList.
     */
    private ArrayList<T> items = new ArrayList<T>();

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T get(int index) {
        return items.get(index);
    }

    public T set(int index, T item) {
        return items.set(index, item);
    }

    public boolean add(T item) {
        return items.add(item);
    }

    public void addAll(ItemList<? extends T> list) {
        items.addAll(list.items);
    }

    public T remove(int index) {
        return items.remove(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    /**
     * A new list holding the same items.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            ItemList<T> copy = (ItemList<T>) super.clone();
            // Without a new ArrayList the copy would share its list with the original; the items
            // themselves are still shared, so a change to an item shows in both lists.
            copy.items = new ArrayList<T>(items);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // For items a and b the text is "a, b"; an empty list prints as an empty string.
        for (T item : items) {
            if (s.length() > 0) s.append(", ");
            s.append(item);
        }
        return s.toString();
    }
}
