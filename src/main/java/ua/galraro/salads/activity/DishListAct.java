/*
 * Shows the recipes of one category, whose id and title arrive as intent extras, in a grid read
 * from the local database. onCreate picks a row layout from the saved design setting, reads the
 * image server base from shared preferences, and fills the grid through GetDishList. onResume runs
 * GetDishList again each time the screen returns. ExtendedSimpleAdapter binds each recipe map to a
 * row, loads its picture with Picasso and opens the dish screen on tap, while getTime turns a
 * cooking time in minutes into a single day, hour or minute label.
 */
package ua.galraro.salads.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.galraro.salads.R;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.SessionManager;

public class DishListAct extends ActionBarActivity {
	/**
	 * Bound once in onCreate; GetDishList looks the grid up again by id instead of using this
	 * field.
	 */
	GridView listOfEntity;
	Context context;
	DBController controller;
	private String ingCatId;
	int listType;
	String cat_Name;
	/**
	 * Design switch from SessionManager: true selects the multi-column card layout that also fills
	 * time, servings and likes, false a single-column layout where only the name and picture views
	 * are filled.
	 */
	boolean prefs;
	/**
	 * Base address for recipe images, taken from the work_link preference that the splash screen
	 * stores, or the built-in default while that has not been saved yet.
	 */
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_list);
		
		context = getApplicationContext();

		listOfEntity = (GridView) findViewById(R.id.dishList);

		SessionManager session = new SessionManager(context);

		prefs = session.getDesignSet();

		// Column count and spacing must match the chosen row layout: cards flow into as many
		// columns as fit with 10 px vertical gaps, while plain rows use one column with no gap.
		if (prefs == true) {
			listType = R.layout.dish_list_item2;
			listOfEntity.setNumColumns(GridView.AUTO_FIT);
			listOfEntity.setVerticalSpacing(10);
		} else {
			listType = R.layout.dish_list_item;

			listOfEntity.setNumColumns(1);
			listOfEntity.setVerticalSpacing(0);
		}
		controller = new DBController(context);
		// Receiving the Data
		Intent intent = getIntent();
		// Both extras are put by the category list when a row is tapped; if cr_id is absent, the
		// database query receives null.
		ingCatId = intent.getStringExtra("cr_id");
		cat_Name = intent.getStringExtra("category_name");

		// Ads
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		url = sp.getString("work_link", "http://recipes.example/");

		GetDishList();
		mAdView.loadAd(adRequest);

	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.first, menu);
		restoreActionBar();
		return true;

	}

	/**
	 * Called from onCreateOptionsMenu, so the title and up arrow are set once the menu exists; the
	 * title is the category name from the intent, and is null if that extra was missing.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(cat_Name);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final int id = item.getItemId();
		switch (id) {
		// The up arrow simply closes this screen and returns to whatever started it.
		case android.R.id.home:
			finish();
			break;

		case R.id.seach_menu:
			Intent intent_home = new Intent(getApplication(),
					FirstActivity.class);
			// Opens the main screen at menu position 3; CLEAR_TOP closes the activities above it,
			// this one included, when it is already in the task.
			intent_home.putExtra("menu_position", 3);
			intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_home);
			break;


		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// ///////////Process Data///////////////////////
	public void GetDishList() {
		// Called from onCreate and onResume, both on the main thread, so the runnable runs at once
		// instead of being queued. Any exception from the query or the adapter is printed, and the
		// grid keeps its previous adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<HashMap<String, String>> ingList = controller
							.getMyRecipeToCategory(ingCatId);

					// getView reads the from array by position: 0 is the name, 1 the id, 3 the
					// cooking time, 4 the servings and 5 the likes; index 2 is not read there.
					ListAdapter adapter = new ExtendedSimpleAdapter(
							getApplicationContext(), ingList, listType,
							new String[] { "recipe_name", "recipe_id",
									"category_id", "cooking_time", "servings",
									"like" }, new int[] { R.id.iName,
									R.id.iCarbon });

					GridView listOfEntity = (GridView) findViewById(R.id.dishList);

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
		// Rebuilds the adapter from the database every time the screen comes back to the front.
		GetDishList();

	}

	/**
	 * Replaces SimpleAdapter's own binding with a holder-based getView that reads the row maps
	 * directly through the stored from keys.
	 */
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
			public TextView dName;
			public TextView dServ;
			public TextView dTime;
			public TextView dLike;
			public ImageView dImg;
			public RelativeLayout ingLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is made on every call, but it is kept only when a new row is
			// inflated; recycled rows take the holder stored in their tag.
			mHolder = new ViewHolder();

			if (convertView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(listType, null, true);

				mHolder.dName = (TextView) convertView
						.findViewById(R.id.textChild);

				mHolder.ingLayout = (RelativeLayout) convertView
						.findViewById(R.id.ingLayout);

				mHolder.dImg = (ImageView) convertView
						.findViewById(R.id.dishimage);

				// Time, servings and likes views are looked up only for the card layout and are
				// written only under the same check below, so in the plain layout they stay null
				// and are never touched.
				if (prefs == true) {

					mHolder.dTime = (TextView) convertView
							.findViewById(R.id.time);

					mHolder.dServ = (TextView) convertView
							.findViewById(R.id.servings);

					mHolder.dLike = (TextView) convertView
							.findViewById(R.id.likes);

				}

				convertView.setTag(mHolder);

			}

			else {
				mHolder = (ViewHolder) convertView.getTag();

			}

			final Map<String, ?> dataSet = map.get(position);
			// cooking_time must be a whole number of minutes stored as text, for example "90",
			// before it reaches getTime.
			Integer time = Integer.parseInt(dataSet.get(from[3]).toString());

			try {

				mHolder.dName.setText(dataSet.get(from[0]).toString());

				if (prefs == true) {

					mHolder.dTime.setText(getTime(time));

					mHolder.dServ.setText(dataSet.get(from[4]).toString());

					mHolder.dLike.setText(dataSet.get(from[5]).toString());

				}

				if (mHolder.dImg != null) {
					// The picture address is the base address, then image/, the recipe id and
					// .jpg; for example, id 42 loads image/42.jpg under the base.
					Picasso.with(context)
							.load(url + "image/"
									+ dataSet.get(from[1]).toString() + ".jpg")
							.resize(170, 120) // resizes the image to these
												// dimensions (in pixel)
							.noFade()// no fade-in animation
							.error(R.drawable.nointernet) // optional
							.centerCrop() // crops the image to fill the
											// imageView (optional)
							.into(mHolder.dImg);

				}
				// The listener is set on every bind, so a recycled row opens the recipe it now
				// shows; dataSet is final so the anonymous class can read it.
				mHolder.ingLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, DishActivity.class);
						intent.putExtra("recipe_id", dataSet.get(from[1])
								.toString());
						intent.putExtra("recipe_name", dataSet.get(from[0])
								.toString());

						startActivity(intent);
					}
				});
			}

			catch (NullPointerException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Returns whole days only when min is an exact multiple of 1440, and 0 otherwise; for example,
	 * 2880 gives 2 and 1500 gives 0.
	 */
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
	 * Returns whole hours only when min is an exact multiple of 60, and 0 otherwise; for example,
	 * 120 gives 2 and 90 gives 0.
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
	 * Picks the largest unit that divides the time exactly. For example, 2880 gives 2 days, and
	 * 1500 gives 25 hours because 1500 % 1440 is 60 while 1500 % 60 is 0. 90 gives 90 min, and 0
	 * gives 0 min.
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
