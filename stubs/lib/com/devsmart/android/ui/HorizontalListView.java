// Stand-in for devsmart's HorizontalListView, which no registry serves: an adapter view that lays its items out in a row and scrolls them sideways.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
