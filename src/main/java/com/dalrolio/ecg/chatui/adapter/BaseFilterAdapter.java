/*
 * Keeps a working list, mObjects, which getCount, getItem and getView read, plus mOriginalValues,
 * a snapshot taken the first time a filter runs. Filtering copies the snapshot under mLock on the
 * filter's worker thread and keeps the items that isFilterCondition accepts. publishResults then
 * swaps the result into mObjects on the UI thread. refreshData drops the snapshot, so the next
 * filter starts from the new data.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ArrayAdapter-like list adapter whose filter keeps the items accepted by isFilterCondition.
 */
public abstract class BaseFilterAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Guards mOriginalValues and mObjects between refreshData and performFiltering, which runs off
     * the UI thread.
     */
    private final Object mLock = new Object();

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Id of the TextView inside the row layout; 0 means the row itself is the TextView.
     */
    protected int mFieldId;
    protected Filter mFilter;

    private int mResource;
    private List<T> mObjects;
    /**
     * Null until the first filter runs; after that it holds the full list while mObjects may hold
     * a filtered subset.
     */
    private List<T> mOriginalValues;

    public BaseFilterAdapter(Context context, int resource) {
        this(context, resource, 0, new ArrayList<T>());
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId) {
        this(context, resource, textViewResourceId, new ArrayList<T>());
    }

    public BaseFilterAdapter(Context context, int resource, T[] objects) {
        // Arrays.asList wraps the array, but the main constructor copies it, so later changes to
        // the array do not show.
        this(context, resource, 0, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        this(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, List<T> objects) {
        this(context, resource, 0, objects);
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mFieldId = textViewResourceId;
        mObjects = new ArrayList<>(objects);
    }

    /**
     * Replaces all items, also the unfiltered ones kept by a running filter.
     */
    public void refreshData(List<T> list) {
        synchronized (mLock) {
            mOriginalValues = null;
            // A null list becomes an empty one, and the copy keeps the caller's list and the
            // adapter apart.
            mObjects = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter drops items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    protected View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        // A recycled row is reused as is, so it must come from the same layout, since only the
        // text is rebound.
        View view = convertView == null ? mInflater.inflate(resource, parent, false) : convertView;
        TextView text = (TextView) (mFieldId == 0 ? view : view.findViewById(mFieldId));
        T item = getItem(position);
        // Non-text items show through String.valueOf, so a null item reads "null".
        text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused across calls.
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    /**
     * Called on the filter's worker thread with a non-empty constraint, so it must not touch
     * views.
     */
    protected abstract boolean isFilterCondition(T item, String constraint);

    protected class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            List<T> values;
            synchronized (mLock) {
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
                values = new ArrayList<>(mOriginalValues);
            }
            // An empty or null constraint returns a copy of the full snapshot, restoring the
            // unfiltered list.
            if (!TextUtils.isEmpty(prefix)) {
                String constraint = prefix.toString();
                List<T> newValues = new ArrayList<>();
                for (T value : values) {
                    if (isFilterCondition(value, constraint)) {
                        newValues.add(value);
                    }
                }
                values = newValues;
            }
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mObjects = (List<T>) results.values;
            // An empty result invalidates the list instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
