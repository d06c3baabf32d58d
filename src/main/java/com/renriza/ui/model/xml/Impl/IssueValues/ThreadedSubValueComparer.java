/*
 * Orders threaded entries by delegating to the first one's compareTo, returning 0 at once when
 * both arguments are the same object, which includes two nulls. Being Serializable lets a sorted
 * set that holds this comparator be serialized with it.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import java.io.Serializable;
import java.util.Comparator;

/*
 *  Comparator implementation for ThreadedSubValue.
 */

public class ThreadedSubValueComparer implements Comparator<ThreadedSubValue>,
        Serializable {
    private static final long serialVersionUID = 1L;
    
    public int compare(ThreadedSubValue o1, ThreadedSubValue o2) {
        if (o1 == o2)
            return 0;
        else {
            return o1.compareTo(o2);
        }
    }
    
}
