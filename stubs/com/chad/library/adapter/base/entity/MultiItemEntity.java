// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH): an item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
