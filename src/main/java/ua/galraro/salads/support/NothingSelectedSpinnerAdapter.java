/*
 * Wraps another spinner adapter and puts one extra row in front of it, shifting every position of
 * the wrapped adapter by one.
 */
package ua.galraro.salads.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Строка 0 - "ничего не выбрано": в закрытом спиннере nothingSelectedLayout, в выпадающем
 * списке пустая и не выбирается. Строка n - строка n-1 обёрнутого адаптера.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

	SpinnerAdapter adapter;
	int nothingSelectedLayout;
	Context context;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter,
			int nothingSelectedLayout, Context context) {
		this.adapter = adapter;
		this.nothingSelectedLayout = nothingSelectedLayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One more than the wrapped count. For example, 3 categories give 4 rows, and row 2 maps
		// to wrapped row 1.
		return adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Row 0 has no item, so it reports null and id -1.
		return position == 0 ? -1 : adapter.getItemId(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder row is inflated anew on each call and does not reuse convertView.
		if (position == 0)
			return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
		return adapter.getView(position - 1, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return new View(context);
		return adapter.getDropDownView(position - 1, convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Row 0 is disabled, so not all rows are enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}
}
