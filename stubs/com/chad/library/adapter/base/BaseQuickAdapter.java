// Stand-in for BRVAH's BaseQuickAdapter (com.chad.library.adapter.base): a list adapter with an
// optional header row and empty view. Members keep the names the app calls them by.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000555;

    /** Holds the empty view; shown as the only data row while the list is empty. */
    public static class EmptyLayout extends FrameLayout {
        EmptyLayout(View emptyView) {
            super(emptyView.getContext());
        }

        /** Always in use: nothing turns the empty view off. */
        public boolean isUseEmpty() {
            return true;
        }
    }

    @LayoutRes
    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private EmptyLayout emptyLayout;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    /** Binds a data row; b calls it with the row's item. */
    protected void a(@NonNull VH holder, T item) {
    }

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return data;
    }

    /** getData */
    @NonNull
    public List<T> j() {
        return getData();
    }

    /** The data size. */
    public int a() {
        return data.size();
    }

    /** getItem: the item at this data position, null outside the data. */
    public T h(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(@Nullable List<T> newData) {
        data = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        boolean wasEmptyView = showsEmptyView();
        data.addAll(newData);
        if (wasEmptyView) notifyDataSetChanged();
        else notifyItemRangeInserted(v() + data.size() - newData.size(), newData.size());
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    // ---- header and empty view ----

    /** Adds a view to the header row, which comes before the data. */
    public void addHeaderView(@NonNull View view) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(view.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(view);
        if (headerLayout.getChildCount() == 1) notifyItemInserted(0);
    }

    /** The number of header rows: 1 while the header holds a view, else 0. */
    public int v() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(@NonNull View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(emptyView);
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** The empty-view holder, null when no empty view was set. */
    @Nullable
    public EmptyLayout A() {
        return emptyLayout;
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && data.isEmpty();
    }

    // ---- view types and holders ----

    /** isFixedViewType: rows that are not data (header, empty view). */
    public boolean j(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW;
    }

    /** getDefItemViewType of the item at this data position. */
    public int g(int position) {
        return 0;
    }

    /** onCreateDefViewHolder: the holder of a data row. */
    @NonNull
    public VH d(@NonNull ViewGroup parent, int viewType) {
        return c(parent, layoutResId);
    }

    /** createBaseViewHolder: the layout in a BaseViewHolder (override d or c for other holder types). */
    @NonNull
    @SuppressWarnings("unchecked")
    public VH c(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return v() + (showsEmptyView() ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < v()) return HEADER_VIEW;
        return showsEmptyView() ? EMPTY_VIEW : g(position - v());
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            View fixed = viewType == HEADER_VIEW ? headerLayout : emptyLayout;
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return (VH) new BaseViewHolder(fixed);
        }
        VH holder = d(parent, viewType);
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition() - v();
            if (onItemClickListener != null && position >= 0 && position < data.size()) {
                onItemClickListener.onItemClick(this, view, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        b(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        a(holder, position, payloads);
    }

    /** onBindViewHolder without payloads: data rows go to a(holder, item). */
    public void b(@NonNull VH holder, int position) {
        int type = holder.getItemViewType();
        if (type != HEADER_VIEW && type != EMPTY_VIEW) a(holder, h(position - v()));
    }

    /** onBindViewHolder with payloads: here a full bind. */
    public void a(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        b(holder, position);
    }
}
