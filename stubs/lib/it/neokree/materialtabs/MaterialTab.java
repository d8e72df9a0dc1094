// Stand-in for the MaterialTabs library (it.neokree), which no registry serves: one tab of a MaterialTabHost, shown as a TextView.
package it.neokree.materialtabs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTab {

	private static final int SELECTED_BACKGROUND = 0xFF388E3C;

	private final MaterialTabHost host;
	private final TextView view;
	private MaterialTabListener listener;
	private int position;

	MaterialTab(MaterialTabHost host) {
		this.host = host;
		view = new TextView(host.getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		view.setGravity(Gravity.CENTER);
		int pad = (int) (12 * host.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaterialTab.this.host.onTabClick(MaterialTab.this);
			}
		});
		setSelected(false);
	}

	public MaterialTab setText(CharSequence text) {
		view.setText(text);
		return this;
	}

	public MaterialTab setTabListener(MaterialTabListener listener) {
		this.listener = listener;
		return this;
	}

	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	MaterialTabListener getTabListener() {
		return listener;
	}

	View getView() {
		return view;
	}

	// Выбранная вкладка: жирный белый текст на цветном фоне; остальные: обычный серый текст без фона
	void setSelected(boolean selected) {
		view.setSelected(selected);
		view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		view.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
	}
}
