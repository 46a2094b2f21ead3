// Stand-in for BRVAH's BaseMultiItemQuickAdapter (com.chad.library.adapter.base): a layout per item type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Rows inflate the layout f registered for their item's type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(0, data);
    }

    /** addItemType: rows of this item type inflate this layout. */
    protected void f(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int g(int position) {
        return h(position).getItemType();
    }

    @NonNull
    @Override
    public VH d(@NonNull ViewGroup parent, int viewType) {
        // Unregistered types reach c with layout 0; BRVAH throws IllegalArgumentException first.
        return c(parent, layouts.get(viewType));
    }
}
