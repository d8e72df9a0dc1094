// Stand-in for the MaterialTabs library (it.neokree), which no registry serves: a horizontal row of tabs, one of them selected.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

	private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
	private int selected = 0;

	public MaterialTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public MaterialTab newTab() {
		return new MaterialTab(this);
	}

	public void addTab(MaterialTab tab) {
		tab.setPosition(tabs.size());
		tabs.add(tab);
		addView(tab.getView());
		tab.setSelected(tab.getPosition() == selected);
	}

	public void notifyDataSetChanged() {
		for (MaterialTab tab : tabs)
			tab.setSelected(tab.getPosition() == selected);
	}

	public void setSelectedNavigationItem(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	// Нажатие на вкладку: выбираем её и сообщаем слушателям
	void onTabClick(MaterialTab tab) {
		if (tab.getPosition() == selected) {
			if (tab.getTabListener() != null)
				tab.getTabListener().onTabReselected(tab);
			return;
		}
		MaterialTab previous = selected < tabs.size() ? tabs.get(selected) : null;
		setSelectedNavigationItem(tab.getPosition());
		if (previous != null && previous.getTabListener() != null)
			previous.getTabListener().onTabUnselected(previous);
		if (tab.getTabListener() != null)
			tab.getTabListener().onTabSelected(tab);
	}
}
