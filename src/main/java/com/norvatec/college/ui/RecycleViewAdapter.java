/*
 * Generic RecyclerView adapter that keeps its items in an internal list and leaves layout choice
 * and binding to subclasses through getItemLayout, getItemLayoutView and onBindData. Each position
 * is reported as its own view type, so onCreateViewHolder receives the position and holders are
 * reused only for that same position. Binding also attaches or clears the click and long-click
 * listeners, depending on what onBindData returns. None of the list mutators call notify methods,
 * so callers must notify the adapter after changing data.
 */
package com.norvatec.college.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemActionListener mItemClickListener;
    private OnItemActionListener mItemLongClickListener;

    private List<T> mData;

    public RecycleViewAdapter() {
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null rather than throwing for a position out of range, for example position 3 in a
     * list of size 3.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Unlike getItem, an out-of-range position here throws IndexOutOfBoundsException, and the same
     * holds for remove(int) and addData(int, T).
     */
    public void setItem(int position, T t) {
        mData.set(position, t);
    }

    /**
     * Replaces the whole contents; a null collection just leaves the list empty.
     */
    public void setDataCollection(Collection collection) {
        mData.clear();
        if (collection != null) {
            mData.addAll(collection);
        }
    }

    public void clear() {
        mData.clear();
    }

    public void remove(T t) {
        mData.remove(t);
    }

    public void remove(int position) {
        mData.remove(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void addData(T t) {
        mData.add(t);
    }

    public void addData(int position, T t) {
        mData.add(position, t);
    }

    public void addDataCollection(Collection<T> list) {
        if (list != null) mData.addAll(list);
    }

    public void addDataCollection(int position, Collection list) {
        mData.addAll(position, list);
    }

    /**
     * Returning null by default makes onCreateViewHolder inflate getItemLayout instead; override
     * this to build the view in code.
     */
    protected View getItemLayoutView(ViewGroup parent, int viewType) {
        return null;
    }

    protected abstract int getItemLayout(int viewType);

    protected abstract boolean onBindData(RecycleViewAdapter<T>.ItemViewHolder viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // A false return clears both listeners, which also removes any left on a recycled
            // holder. Any exception during binding is only printed, leaving the row bound only as
            // far as it got.
            boolean attachListeners = onBindData((ItemViewHolder) viewHolder, i);

            ((ItemViewHolder) viewHolder).setOnItemClickListener(attachListeners ? mItemClickListener : null, i);
            ((ItemViewHolder) viewHolder).setOnItemLongClickListener(attachListeners ? mItemLongClickListener : null, i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = getItemLayoutView(viewGroup, i);
        if (null == layout) {
            // Passing attachToRoot false lets RecyclerView add the view itself while still
            // applying the parent's layout params.
            layout = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayout(i), viewGroup, false);
        }
        return new ItemViewHolder(layout);
    }

    public void setOnItemClickListener(OnItemActionListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemActionListener listener) {
        this.mItemLongClickListener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views;
        private View convertView;

        private Object tag;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public ItemViewHolder(View view) {
            super(view);
            views = new SparseArray<>();
            convertView = view;
        }

        public Context getContext() {
            return convertView.getContext();
        }

        void setOnItemClickListener(OnItemActionListener listener, int i) {
            if (listener == null) {
                convertView.setOnClickListener(null);
            } else {
                // The lambda captures the position at bind time, so it reports that index even if
                // items move without a rebind.
                convertView.setOnClickListener(view -> listener.onAction(view, i));
            }
        }

        void setOnItemLongClickListener(OnItemActionListener listener, int i) {
            if (listener == null) {
                convertView.setOnLongClickListener(null);
            } else {
                convertView.setOnLongClickListener(view -> {
                    listener.onAction(view, i);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                });
            }
        }

        /**
         * Lookups are cached per id. A miss stores null, which get treats as absent, so an id that
         * is not found is searched again on every call.
         */
        public <V extends View> V findViewById(int resId) {
            View findView = views.get(resId);
            if (null == findView) {
                findView = convertView.findViewById(resId);
                views.put(resId, findView);
            }
            return (V) findView;
        }

        public View getConvertView() {
            return convertView;
        }
    }

    public interface OnItemActionListener {
        public void onAction(View view, int i);
    }

}
