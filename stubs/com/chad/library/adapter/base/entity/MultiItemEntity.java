// Stand-in for BRVAH's MultiItemEntity (com.chad.library.adapter.base): an item that picks its layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
