/*
 * Keeps page data in a private list that the set and add methods replace or extend, and getCount
 * follows that list. instantiateItem inflates a fresh view for each page, binds it, and uses the
 * view itself as the page key. isViewFromObject compares that key by identity, and destroyItem
 * removes the same view. Subclasses pick a layout per position and fill it through a ViewHolder
 * that caches lookups by id.
 */
package com.norvatec.college.ui.base;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pager adapter over its own list: each page inflates getItemLayout(position) and is bound by
 * onBindData. notifyDataSetChanged rebinds every page, since getItemPosition answers
 * POSITION_NONE.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final List<T> mData = new ArrayList<>();

    protected abstract int getItemLayout(int position);

    protected abstract void onBindData(ViewHolder viewHolder, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        // Positions out of range, such as -1 or getCount(), give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * A null collection just clears the list. Callers notify the pager themselves.
     */
    @SuppressWarnings("unchecked")
    public void setDataCollection(Collection collection) {
        mData.clear();
        if (collection != null) {
            mData.addAll(collection);
        }
    }

    public void addDataCollection(Collection<T> list) {
        // Appends without clearing. As with setDataCollection, the pager is not notified here.
        if (list != null) mData.addAll(list);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly two lines
        // below.
        View view = LayoutInflater.from(container.getContext()).inflate(getItemLayout(position), container, false);
        onBindData(new ViewHolder(view), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so reference equality is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Looks views up in one page and caches them by id.
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View view) {
            convertView = view;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id caches null, so later calls repeat the search; found views are
                // reused without walking the tree again.
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (V) view;
        }
    }
}
