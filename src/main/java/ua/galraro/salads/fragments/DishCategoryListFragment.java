/*
 * Lists the recipe categories from the local database and opens the recipe list of the tapped one.
 * onCreateView chooses the row layout from the design setting, loads the ad and fills the list
 * through GetDishList, which onResume runs again on every return. The adapter binds each category
 * name and adds a rotating menu icon in the alternative design. On tap it sends the category id
 * and name as the cr_id and category_name extras that DishListAct reads.
 */
package ua.galraro.salads.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.galraro.salads.R;
import ua.galraro.salads.activity.DishListAct;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.SessionManager;

public class DishCategoryListFragment extends Fragment {
	ListView listOfEntity;
	Context context;
	DBController controller;
	int listType;

	/**
	 * Design switch from SessionManager; true picks the row layout with an icon, whose view is
	 * looked up and filled only in that case.
	 */
	boolean prefs;

	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View myFragmentView = inflater.inflate(R.layout.dish_category_list, container, false);

		context = getActivity().getApplicationContext();

		listOfEntity = (ListView) myFragmentView.findViewById(R.id.dishList);

		SessionManager session = new SessionManager(context);

		prefs = session.getDesignSet();

		if (prefs == true) {
			listType = R.layout.dish_menu_item1;
		} else {
			listType = R.layout.dish_menu_item;
		}
		controller = new DBController(context);

		// Ads
		AdView mAdView = (AdView) myFragmentView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		url = sp.getString("work_link", "http://recipes.example/");

		GetDishList();
		mAdView.loadAd(adRequest);
return myFragmentView;
	}

	// ///////////Process Data///////////////////////
	public void GetDishList() {
		// Called from onCreateView and onResume, while the fragment is attached, so getActivity()
		// is not null and the runnable runs at once on the main thread; any exception is printed
		// and the old adapter stays.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					ArrayList<HashMap<String, String>> ingList = controller
							.getAllCategoryRecipe();

					// The adapter reads only these two keys: from[0] is the name shown and from[1]
					// the id passed on tap.
					ListAdapter adapter = new ExtendedSimpleAdapter(context,
							ingList, listType, new String[] { "category_name",
									"cr_id" }, new int[] { R.id.iName,
									R.id.iCarbon });

					listOfEntity.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onResume() {

		super.onResume();
		GetDishList();

	}

	// -------------------
	public class ExtendedSimpleAdapter extends SimpleAdapter {
		int layout;
		List<? extends Map<String, ?>> map;
		String[] from;
		int[] to;
		Context context;

		public ExtendedSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.layout = resource;
			map = data;
			this.from = from;
			this.to = to;
			this.context = context;
		}

		@Override
		public Object getItem(int i) {
			return map.get(i);
		}

		ViewHolder mHolder;
		LayoutInflater mInflater;

		class ViewHolder {
			public TextView name;
			public RelativeLayout layout;
			public ImageView img;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh holder is made on every call but kept only for a newly inflated row;
			// recycled rows reuse the holder stored in their tag.
			mHolder = new ViewHolder();

			if (convertView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(listType, null, true);

				mHolder.name = (TextView) convertView.findViewById(R.id.title);
				mHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.ingLayout);

				if (prefs == true) {
					mHolder.img = (ImageView) convertView
							.findViewById(R.id.icon);
				}

				convertView.setTag(mHolder);

			}

			else {
				mHolder = (ViewHolder) convertView.getTag();

			}
			// Icons are chosen by row position, so the categories, in database order, get menu1 to
			// menu6 and then menu1 again.
			int menuIcons[] = { R.drawable.menu1, R.drawable.menu2,
					R.drawable.menu3, R.drawable.menu4, R.drawable.menu5,
					R.drawable.menu6, };

			final Map<String, ?> dataSet = map.get(position);

			try {
				mHolder.name.setText(dataSet.get(from[0]).toString());

				// img stays null in the plain layout, so the icon step is skipped there.
				if (mHolder.img != null) {
					if (prefs == true) {
						mHolder.img.setImageResource(menuIcons[position % menuIcons.length]);
					}

				}

				// The listener is set on each bind, so a recycled row opens the category it now
				// shows, and its name becomes the next screen's title.
				mHolder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								DishListAct.class);
						intent.putExtra("cr_id", dataSet.get(from[1])
								.toString());
						intent.putExtra("category_name", dataSet.get(from[0])
								.toString());

						getActivity().startActivity(intent);
					}
				});
			}

			catch (NullPointerException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	// -------------------

	private int toDay(int min) {

		int day = 0;
		if (min % 1440 > 0) {
			day = 0;

		} else {
			day = min / 1440;
		}

		return day;

	}

	/**
	 * Returns whole hours only for exact multiples of 60, and 0 otherwise; for example, 180 gives
	 * 3 and 90 gives 0.
	 */
	private int toHours(int min) {

		int h = 0;
		if (min % 60 > 0) {
			h = 0;

		} else {
			h = min / 60;
		}

		return h;

	}

	/**
	 * Uses the largest unit that divides exactly. For example, 1440 gives 1 with the day label, 60
	 * gives 1 with the hours label, and 45 gives 45 with the min label.
	 */
	public String getTime(int min) {

		String str = "";
		if (toDay(min) > 0) {
			str += toDay(min) + " " + getString(R.string.day);

		} else {
			if (toHours(min) > 0) {
				str += toHours(min) + " " + getString(R.string.hours);

			} else {
				str += min + " " + getString(R.string.min);

			}
		}

		return str;

	}
}
