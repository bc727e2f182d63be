package com.selvimex.widget;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A PagerAdapter that remembers the object of every page it has made, so that callers can ask
 * for the object (e.g. the view) at a position. Subclasses make and remove pages with
 * instantiateItemObject and destroyItemObject.
 */
public abstract class ObjectAtPositionPagerAdapter extends PagerAdapter {

    protected final SparseArray<Object> objects = new SparseArray<Object>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object object = instantiateItemObject(container, position);
        objects.put(position, object);
        return object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        objects.remove(position);
        destroyItemObject(container, position, object);
    }

    /** The object of the page at that position, or null when the page is not made. */
    public Object getObjectAtPosition(int position) {
        return objects.get(position);
    }

    public abstract Object instantiateItemObject(ViewGroup container, int position);

    public abstract void destroyItemObject(ViewGroup container, int position, Object object);
}
