package com.ixvoro.fileexplorer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The category grid.
 */
public class SpanVariableGridView extends GridView {

    /** A tap on a cell: its position overall, its page and its position on that page. */
    public interface OnItemClickListener {
        void onItemClick(View view, int itemPos, int page, int pageItemPos);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
