/*
 * Adapts a list of Afisha items to rows that show a caption and a picture loaded by Picasso. Each
 * row's views are looked up once and kept in a ViewHolder set as that row's tag.
 */
package ua.galraro.salads.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.galraro.salads.R;
import ua.galraro.salads.model.Afisha;

// Соцсети и проекты: картинка и подпись. Список не копируется: добавленное позже видно после notifyDataSetChanged.
public class HAdapter extends BaseAdapter {
	Context context;
	ArrayList<Afisha> list;
	LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
	 * from one row to the next.
	 */
	ViewHolder mHolder;

	public HAdapter(Context context, ArrayList<Afisha> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Afisha getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	class ViewHolder {
		public ImageView img;
		public TextView info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and tagged only when the list offers no recycled view; a recycled view
		// already carries its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.h_list_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.socialImg);
			mHolder.info = (TextView) convertView.findViewById(R.id.socialInfo);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Afisha afisha = getItem(position);
		mHolder.info.setText(afisha.getInfo());
		// If the load fails, Picasso puts R.drawable.nointernet into the image instead.
		Picasso.with(context).load(afisha.getImageURL()).error(R.drawable.nointernet).into(mHolder.img);
		return convertView;
	}
}
