package com.soltarix.mktv.view.recyclerview.listener;

import android.view.View;

/**
 * A tap on a list row; position counts data rows only (headers excluded).
 */
public interface OnItemClickListener {
    void onClick(View view, int position);
}
