/*
 * Generic yes-or-no test used to filter fares or other items.
 */
package com.fentarix.rail.android.io.model.otrl;

public interface TicketFilterPredicate<T> {
    boolean apply(T fare);
}
