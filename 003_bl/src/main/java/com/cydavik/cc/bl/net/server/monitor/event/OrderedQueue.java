/*
 * Keeps elements sorted by a supplied comparator as they are inserted, so the head and tail can be
 * read or taken without sorting on each call. Each put walks a linked list and slots the new
 * element in place. Ordering is fixed only at insertion time, so callers whose elements change
 * order later must call reorder. Reads and removals at either end return null when the queue is
 * empty.
 */
package com.cydavik.cc.bl.net.server.monitor.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Represents an unbounded queue, where inserted elements are ordered by the
 * order established by the given comparator.
 * 
 * 
 */
public class OrderedQueue {

    public OrderedQueue(Comparator c) {
        this.comp = c;
    }

    public void put(Object toInsert) {
        if (toInsert == null) {
            throw new IllegalArgumentException("Cannot add null to the queue");
        }

        // An empty list needs no scan; the element becomes the only entry.
        if (this.queue.size() == 0) {
            this.queue.add(toInsert);
            return;
        }

        Object el;
        ListIterator it = this.queue.listIterator();
        while (it.hasNext()) {
            el = it.next();
            // On the first element that sorts after toInsert, stepping back puts the cursor before
            // it. Example: putting 4 into [1,3,5] stops at 5 and gives [1,3,4,5]. Putting 3 there
            // stops at 5, so equal elements land after those already stored.
            if (this.comp.compare(toInsert, el) < 0) {
                if (it.hasPrevious()) {
                    el = it.previous();
                }
                break;
            }
        }

        // If no larger element was found, the iterator is at the end and the element is appended.
        it.add(toInsert);
    }

    public int size() {
        return this.queue.size();
    }

    /**
     * These accessors return null on an empty queue instead of letting LinkedList throw.
     */
    public Object getLast() {
        if (this.queue.size() == 0) {
            return null;
        }

        return this.queue.getLast();
    }

    public Object getFirst() {
        if (this.queue.size() == 0) {
            return null;
        }

        return this.queue.getFirst();
    }

    public Object removeLast() {
        if (this.queue.size() == 0) {
            return null;
        }

        return this.queue.removeLast();
    }

    public Object removeFirst() {
        if (this.queue.size() == 0) {
            return null;
        }

        return this.queue.removeFirst();
    }

    public boolean contains(Object o) {
        return this.queue.contains(o);
    }

    /**
     * Removes every element equal to r, not just the first.
     */
    public void remove(Object r) {
        while (this.queue.remove(r)) {
        }
    }

    /**
     * Full stable re-sort, needed when stored elements change in ways that affect the comparator.
     */
    public void reorder() {
        Collections.sort(this.queue, this.comp);
    }

    public Iterator iterator() {
        return this.queue.iterator();
    }

    /**
     * Returns the backing list itself, so inserts through it bypass the ordering.
     */
    public List asList() {
        return this.queue;
    }

    private LinkedList queue = new LinkedList();
    private Comparator comp;

    public static void main(String args[]) {
        // Orders Integers by value and places any Float after everything else.
        Comparator intComp = new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof Float) {
                    return 1;
                }

                if (o2 instanceof Float) {
                    return -1;
                }
                return ((Integer) o1).compareTo((Integer) o2);
            }

        };

        // Self-test: in each of 1000 rounds, 100 random ints are put into the queue, then taken
        // from the tail and checked against a reverse-sorted copy.
        for (int x = 0; x < 1000; ++x) {
            OrderedQueue q = new OrderedQueue(intComp);

            Random r = new Random(System.currentTimeMillis());

            List l = new ArrayList();

            for (int i = 0; i < 100; ++i) {

                int nr = r.nextInt();
                l.add(new Integer(nr));
                q.put(new Integer(nr));
            }

            Collections.sort(l, intComp);
            Collections.reverse(l);

            Iterator it = l.iterator();
            while (it.hasNext()) {
                if (!it.next().equals(q.removeLast())) {
                    System.out.println("Booom!");
                }
            }
        }
        System.out.println("OK");

        // Demo: prints 1, 1, 1, 32, 38, 98, 345, then 2.35 last.
        OrderedQueue q = new OrderedQueue(intComp);
        q.put(new Float(2.35));
        q.put(new Integer(345));
        q.put(new Integer(32));
        q.put(new Integer(1));
        q.put(new Integer(98));
        q.put(new Integer(38));
        q.put(new Integer(1));
        q.put(new Integer(1));

        Iterator it = q.iterator();
        while (it.hasNext()) {
            System.out.println(it.next());
        }
    }
}
