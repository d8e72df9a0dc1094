// Stand-in for the MaterialTabs library (it.neokree), which no registry serves: a horizontal row of tabs, one of them selected.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTabHost extends LinearLayout implements View.OnClickListener {

	private int selected;

	public MaterialTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialTab newTab() {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(this);
		return new MaterialTab(view);
	}

	public void addTab(MaterialTab tab) {
		tab.position = getChildCount();
		addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		notifyDataSetChanged();
	}

	// Выбранная вкладка: жирный белый текст на зелёном фоне, остальные: серый текст без фона
	public void notifyDataSetChanged() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView view = (TextView) getChildAt(i);
			view.setSelected(i == selected);
			view.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
			view.setTextColor(i == selected ? Color.WHITE : Color.DKGRAY);
			view.setBackgroundColor(i == selected ? 0xFF388E3C : Color.TRANSPARENT);
		}
	}

	public void setSelectedNavigationItem(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	// Нажатие на вкладку выбирает её и сообщает об этом слушателям
	@Override
	public void onClick(View v) {
		MaterialTab tab = (MaterialTab) v.getTag();
		if (tab.position == selected) {
			tab.listener.onTabReselected(tab);
			return;
		}
		MaterialTab previous = (MaterialTab) getChildAt(selected).getTag();
		setSelectedNavigationItem(tab.position);
		previous.listener.onTabUnselected(previous);
		tab.listener.onTabSelected(tab);
	}
}
