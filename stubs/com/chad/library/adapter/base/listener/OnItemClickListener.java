// Stand-in for BRVAH's OnItemClickListener (com.chad.library.adapter.base): a data row was clicked.
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    /** @param position the item's index in the adapter's data (header rows not counted) */
    void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
