/*
 * Sorts location items by their promoted flag string, in reverse of natural string order.
 */
package com.selvimex.locator.common;

import com.selvimex.domain.locator.LocationItem;

import java.util.Comparator;

public class LocatinsListComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        LocationItem list1 = (LocationItem) lhs;
        LocationItem list2 = (LocationItem) rhs;
        String list1String = list1.getBeAttribute().isPromoted;
        String list2String = list2.getBeAttribute().isPromoted;
        // Negating the result reverses the order, so with flags "Y" and "N", "Y" sorts first.
        return list1String.compareTo(list2String) * -1;

    }
}
