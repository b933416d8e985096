/*
 * Extends GridView so that whole-row header and footer views sit above and below the items. Each
 * added view is wrapped in a FullRowLayout that measures to the grid's inner width. setAdapter
 * wraps the given adapter in a HeaderFooterAdapter, which gives each header and footer the first
 * cell of its own row and fills the other cells with invisible FillerViews. The column count is
 * shared state: onMeasure pushes the measured count into the adapter and notifies it when the
 * count changes, so every position is recomputed for the new row length.
 */
package com.brivazo.myview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部和尾部的GridView。头部、尾部各占一整行，排在格子前面和后面；和ListView一样，
 * addHeaderView、addFooterView要在setAdapter之前调用。getAdapter返回的是包了头尾的适配器，
 * 位置（getCount、getLastVisiblePosition、setSelection）都按包了头尾后的格子数算。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    private HeaderFooterAdapter mAdapter;
    /** The column count asked for (set while GridView's constructor reads numColumns). */
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Notifies an existing adapter so the grid recounts its cells. A view that already has a
     * parent makes addView in wrapFullRow throw.
     */
    public void addHeaderView(View v) {
        mHeaderViews.add(wrapFullRow(v));
        if (mAdapter != null) {
            mAdapter.notifyChanged();
        }
    }

    public void addFooterView(View v) {
        mFooterViews.add(wrapFullRow(v));
        if (mAdapter != null) {
            mAdapter.notifyChanged();
        }
    }

    private View wrapFullRow(View v) {
        FullRowLayout row = new FullRowLayout(getContext());
        row.addView(v);
        return row;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new wrapper on each call keeps the headers and footers across adapter changes; null
        // clears the grid.
        mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        if (mAdapter != null) {
            // Set before super.setAdapter so the first layout already uses whole rows, instead of
            // the wrapper's default of 1 column.
            mAdapter.setNumColumns(currentNumColumns());
        }
        super.setAdapter(mAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // mRequestedColumns must stay without an initializer. GridView's constructor calls this
        // method before subclass field initializers run, so an initializer would then overwrite
        // the stored value.
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With numColumns="auto_fit" the column count is only known after measuring; the rows of
        // the header and footer cells follow it.
        if (mAdapter != null && mAdapter.setNumColumns(currentNumColumns())) {
            // Notifying requests another layout. setNumColumns returns false for an unchanged
            // count, so the second pass does not notify again.
            mAdapter.notifyChanged();
        }
    }

    /**
     * Falls back to the requested count, then to 1, so the adapter's % and / never see zero or a
     * negative. An unmeasured auto_fit grid therefore uses 1 column until onMeasure corrects it.
     */
    private int currentNumColumns() {
        int columns = getNumColumns();
        if (columns <= 0) {
            // Not measured yet: a fixed count asked for is already the answer.
            columns = mRequestedColumns;
        }
        return columns > 0 ? columns : 1;
    }

    /** Width of one full row: the grid's width inside its padding. */
    private int rowWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Holds one header or footer view. It sits in the first column of its row and measures as
     * wide as the whole row, so it covers the row.
     */
    private class FullRowLayout extends FrameLayout {

        FullRowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid gives this cell one column's width, and an EXACTLY spec of the inner width
            // makes the header cover the whole row. Before the grid is measured, rowWidth is 0 or
            // less and the grid's own spec passes through.
            int width = rowWidth();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header, footer or last item row. The grid places each next row under the
     * last cell of the row before, so a filler takes the height of the cell left of it.
     */
    private static class FillerView extends View {

        FillerView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the previous child's height, so in a header row each filler matches the one
            // before it and the whole row is as tall as the header. A filler that is the first
            // child, or has no parent, gets height 0.
            int height = 0;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Lays the cells out as: each header as one row (the header then numColumns - 1 fillers), the
     * wrapped adapter's items, fillers up to the end of the last item row, then each footer as one
     * row.
     */
    private class HeaderFooterAdapter implements WrapperListAdapter {

        private final ListAdapter mWrapped;
        private final DataSetObservable mObservable = new DataSetObservable();
        private int mNumColumns = 1;

        HeaderFooterAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
        }

        /** Returns true when the count changed. */
        boolean setNumColumns(int numColumns) {
            if (numColumns == mNumColumns) {
                return false;
            }
            mNumColumns = numColumns;
            return true;
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        private int headerCellCount() {
            return mHeaderViews.size() * mNumColumns;
        }

        private int itemCellCount() {
            int count = mWrapped.getCount();
            // For 7 items on 3 columns, rest is 1, giving 7 + 3 - 1 = 9 cells, so the footers
            // start a new row. 0 items give 0 cells.
            int rest = count % mNumColumns;
            return rest == 0 ? count : count + mNumColumns - rest;
        }

        @Override
        public int getCount() {
            // For 1 header, 7 items, 1 footer and 3 columns, this gives 3 + 9 + 3 = 15 cells.
            return headerCellCount() + itemCellCount() + mFooterViews.size() * mNumColumns;
        }

        /** The wrapped adapter's position for a cell, or -1 for a header, footer or filler cell. */
        private int wrappedPosition(int position) {
            int p = position - headerCellCount();
            // The padding cells after the last item also return -1. In the example, cells 3 to 9
            // are items 0 to 6, and cells 10 and 11 are fillers.
            return p >= 0 && p < mWrapped.getCount() ? p : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int wrapped = wrappedPosition(position);
            if (wrapped >= 0) {
                return mWrapped.getView(wrapped, convertView, parent);
            }
            int headerCells = headerCellCount();
            if (position < headerCells) {
                // Only the first cell of a header row gets the header: on 3 columns, position 3 is
                // header 1, and positions 4 and 5 are fillers.
                if (position % mNumColumns == 0) {
                    return mHeaderViews.get(position / mNumColumns);
                }
                return new FillerView(parent.getContext());
            }
            // Negative for the padding after the items. In the example, position 12 gives 0, which
            // is footer 0, and positions 13 and 14 give fillers.
            int footerCell = position - headerCells - itemCellCount();
            if (footerCell >= 0 && footerCell % mNumColumns == 0) {
                return mFooterViews.get(footerCell / mNumColumns);
            }
            return new FillerView(parent.getContext());
        }

        @Override
        public Object getItem(int position) {
            int wrapped = wrappedPosition(position);
            return wrapped >= 0 ? mWrapped.getItem(wrapped) : null;
        }

        @Override
        public long getItemId(int position) {
            int wrapped = wrappedPosition(position);
            return wrapped >= 0 ? mWrapped.getItemId(wrapped) : -1;
        }

        @Override
        public int getItemViewType(int position) {
            int wrapped = wrappedPosition(position);
            // Header, footer and filler cells are never recycled into item cells.
            return wrapped >= 0 ? mWrapped.getItemViewType(wrapped) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            // Counts only the wrapped adapter's types, because every other cell reports
            // ITEM_VIEW_TYPE_IGNORE and so needs no slot of its own.
            return mWrapped.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Keeps the grid from switching to its empty view while headers or footers exist, even
            // with zero items.
            return mWrapped.isEmpty() && mHeaderViews.isEmpty() && mFooterViews.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int wrapped = wrappedPosition(position);
            return wrapped >= 0 && mWrapped.isEnabled(wrapped);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The same observer is registered on both, so it hears header, footer and column
            // changes from this wrapper and data changes from mWrapped.
            mObservable.registerObserver(observer);
            mWrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
            mWrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }
    }
}
