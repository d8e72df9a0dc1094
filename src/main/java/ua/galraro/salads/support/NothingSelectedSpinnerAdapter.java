package ua.galraro.salads.support;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Оборачивает адаптер спиннера и ставит первой строку "ничего не выбрано": в закрытом спиннере
 * она показывает nothingSelectedLayout, в выпадающем списке пуста и не выбирается. Строка n
 * показывает строку n-1 обёрнутого адаптера.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

	SpinnerAdapter adapter;
	Context context;
	int nothingSelectedLayout;
	LayoutInflater layoutInflater;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter,
			int nothingSelectedLayout, Context context) {
		this.adapter = adapter;
		this.context = context;
		this.nothingSelectedLayout = nothingSelectedLayout;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return layoutInflater.inflate(nothingSelectedLayout, parent, false);
		return adapter.getView(position - 1, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Пустая строка нулевой высоты: её нельзя выбрать.
		if (position == 0)
			return new View(context);
		return adapter.getDropDownView(position - 1, convertView, parent);
	}

	@Override
	public int getCount() {
		return adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position >= 1 ? adapter.getItemId(position - 1) : -1;
	}

	@Override
	public int getItemViewType(int position) {
		// Строку 0 не переиспользуем для строк обёрнутого адаптера.
		return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter
				.getItemViewType(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}
}
