/*
 * Displays the user's favourite dishes from the local database in a searchable list with an ad
 * banner, and keeps them in step with a server. Creating the view starts a background push of
 * locally pending favourites, then loads the stored list; if it is empty, this screen is swapped
 * for NoFavoriteAddFragment. The sync menu item pulls the server's favourites into the database
 * and, when the server reports success, reloads the list. The design setting read at creation
 * picks the row layout and whether rows show time, servings and likes. The inner adapter reads
 * that setting, the layout and the base url from the fragment's fields.
 */
package ua.galraro.salads.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import ua.galraro.salads.R;
import ua.galraro.salads.activity.DishActivity;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.JSONParser;
import ua.galraro.salads.support.SessionManager;

public class FavoritesFragment extends Fragment {

	/**
	 * Each new adapter, built from either the full or the filtered favourites, is set on this
	 * list.
	 */
	ListView listOfEntity;
	SearchView SV;
	DBController controller;
	/**
	 * Row layout that ExtendedSimpleAdapter inflates for every new row; it is fixed for the life
	 * of the view.
	 */
	int listType;
	/**
	 * Design setting read once per view creation; when true, rows use the detailed layout and the
	 * adapter also binds time, servings and likes.
	 */
	boolean prefs;
	/**
	 * Base server address from the work_link preference, with a built-in default that ends in a
	 * slash; script names and image paths are appended to it directly.
	 */
	String url;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.favorite_dish_list, container, false);
		
		SessionManager session = new SessionManager(getActivity().getApplicationContext());
		prefs = session.getDesignSet();
		
		// The setting must be read before any adapter is built, because both listType and the
		// adapter's binding depend on it.
		if(prefs){
			listType = R.layout.dish_list_item1;
		}
		else{
			listType = R.layout.dish_list_item;
		}
		controller = new DBController(getActivity().getApplicationContext());
		listOfEntity = (ListView) myFragmentView.findViewById(R.id.dishList);
		SV = (SearchView) myFragmentView.findViewById(R.id.favoriteSeach);
		
		SharedPreferences prefss = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		url = prefss.getString("work_link", "http://food.example/");
		
		// Without this call onCreateOptionsMenu is never invoked and the sync item does not
		// appear.
		setHasOptionsMenu(true);
		// Must run after SV is looked up, because the setup dereferences it.
		setupSearchView();
		AdView mAdView = (AdView) myFragmentView.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		// Runs last, because the load and the adapter read listOfEntity, controller, listType and
		// url, which are all set above.
		GetDishList();
		return myFragmentView;
		}
	
	/**
	 * The search view starts collapsed, shows a submit button and filters the list on every
	 * keystroke.
	 */
	private void setupSearchView() {
		
				SV.setIconifiedByDefault(true);
				SV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String s) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String s) {
						// The query is lowercased before it reaches the database lookup; clearing
						// the field passes an empty string.
						FindDishList(s.toLowerCase());
						return true;
					}
				});

				SV.setSubmitButtonEnabled(true);

			}
	
	/**
	 * Rebuilds the rows from what the database returns for the text and sets a new adapter, so
	 * each change replaces the list instead of narrowing the old one.
	 */
	public void FindDishList(String str) {
		
						
						ArrayList<HashMap<String, String>> ingList = controller
								.findFavoriteList(str);
			
			
			// getView reads these keys by position: 0 is the name, 1 the recipe id, 3 the cooking
			// time, 4 the servings and 5 the likes.
			ListAdapter adapter = new ExtendedSimpleAdapter(
							getActivity().getApplicationContext(), ingList,
							listType,

							new String[] { "recipe_name", "recipe_id", "category_id", "cooking_time", "servings", "like"},

							new int[] { R.id.iName, R.id.iCarbon });
					
					listOfEntity.setAdapter(adapter);
				
	}
	
	/**
	 * Starts the background push, then loads all stored favourites and shows them; a failure in
	 * the load is only printed.
	 */
	void GetDishList() {
		
		// The task reads the pending favourites when it is constructed here, on the calling
		// thread, and posts them later in the background.
		new SendFavoritesSynchronise().execute();
		
		try {
			ArrayList ingList = controller.getMyFavorites();
			
			// An empty list replaces this fragment in the container with the screen that offers a
			// sync; the adapter below is still set on the list view.
			if(ingList.size() == 0){
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction()
				 .replace(R.id.container, new NoFavoriteAddFragment())
				 .commit();
			}
			ListAdapter adapter = new ExtendedSimpleAdapter(getActivity().getApplicationContext(),
					ingList,

					listType,

					new String[] { "recipe_name", "recipe_id", "category_id", "cooking_time", "servings", "like"},

					new int[] { R.id.iName, R.id.iCarbon });
			
			listOfEntity.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.synchr, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	        // Handle presses on the action bar items
	        int id = item.getItemId();
	        switch (id)
	        {
	        case R.id.synchronise_menu:
	            // Only the sync item starts a pull; every item, this one included, then goes to
	            // the default handling, whose result is returned.
	            new getFavoriteSynchronise().execute();
	        }
	        return super.onOptionsItemSelected(item);
	    }

	/**
	 * Pushes the pending favourites to the server's sync script and ignores the reply.
	 */
	class SendFavoritesSynchronise extends AsyncTask<String, String, String> {

		ArrayList list = controller.getSynchroniseFavorites();
		/**
		 * The list's default string form is sent, so the server receives the elements in square
		 * brackets, separated by commas.
		 */
		String fav = list.toString();
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
        /**
         * Nothing is sent when no favourites are pending; a failed request is printed and the task
         * still returns null.
         */
        protected String doInBackground(String... args) {
        	// Building Parameters
        	if(!list.isEmpty()){
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
        	try {
        		
        		params.add(new BasicNameValuePair("favorites", fav));	

        		Log.d("params", params.toString());
        		
        		JSONParser jParser = new JSONParser();
        		jParser.makeHttpRequest(url+"sync.php", "POST",
        						params);
        
        	} catch (Exception e) {
        
        			e.printStackTrace();
        		}
        	}
        	return null;
        }

        public void onPostExecute(String file_url) {
        
		
		}
	}
	
	/**
	 * Pulls the account's favourites from the server and stores each one in the database, then
	 * reloads the list if the server reported success.
	 */
	@SuppressWarnings("rawtypes")
	class getFavoriteSynchronise extends AsyncTask<String, String, String> {

		String recipe_id;
		int success;
		Context context;
		
		protected void onPreExecute() {
			super.onPreExecute();
			// The context is taken here, on the main thread, for the preference reads in
			// doInBackground.
			context = getContext();
			Log.d("sin", "start");
			
			
		}
		
        @SuppressWarnings({ "unchecked", "unused" })
		protected String doInBackground(String... args) {
        	
        	// This local url shadows the fragment's field and reads the same preference again.
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	    String url = prefs.getString("work_link", "http://food.example/");
    	    String a_id = prefs.getString("a_id", "-1");
    	    // Building Parameters
        	
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
        	
        	// With no a_id stored, the -1 default comes back and no request is made, so success
        	// stays 0 and onPostExecute does nothing.
        	if(!a_id.equals("-1")){
        	
        	
        	try {
        		
        		params.add(new BasicNameValuePair("param", "favorites"));
        		params.add(new BasicNameValuePair("a_id",
        				a_id));
        		params.add(new BasicNameValuePair("app",
        				"ua.galraro.salads"));
        		
        		JSONParser jParser = new JSONParser();

        		JSONObject json = jParser.makeHttpRequest(url + "get_sync.php",
        				"POST", params);

        		// A null reply or a missing key throws into the catch below, leaving success at 0.
        		success = json.getInt("success"); 
        		
        		if (success == 1) {
        			JSONArray arr = json.getJSONArray("favorites");
        			for (int i = 0; i < arr.length(); i++) {
        				// Each entry's recipe_id is handed to the database one at a time; an entry
        				// without one ends the loop, and ids already stored stay stored.
        				recipe_id = arr.getJSONObject(i).getString("recipe_id");
        		   		controller.setSynchrFavorites(recipe_id);
        			}
        		}

        		
        
        	} catch (Exception e) {
        
        			e.printStackTrace();
        		}
        	
        	}
        	
        	return null;
        }

        public void onPostExecute(String file_url) {
        
        	// Reloading also starts another push of pending favourites, because GetDishList always
        	// does.
        	if (success == 1) {
        		
        		GetDishList();
        	}
        }

		
	}
	
	/**
	 * Returns a day count only when minute is an exact multiple of 1440 and 0 otherwise, e.g. 2880
	 * gives 2 but 1500 gives 0.
	 */
	private int toDay(int minute){
		if((minute%1440)>0){
		return 0;} 
		return minute/1440;
	}
	
	/**
	 * Uses the same rule for hours: 120 gives 2, 90 gives 0 and 0 gives 0.
	 */
	private int toHours(int minute){
		if((minute%60)>0){
		return 0;} 
		return minute/60;
	}
	
	/**
	 * Builds the text with a localised unit: 2880 becomes 2 days, 120 becomes 2 hours, and 90
	 * stays 90 minutes.
	 */
	public String getTime(int minute){
		String result = "";
			if(toDay(minute)>0){
				result += toDay(minute) + " " + getString(R.string.day);
			} else  
				if(toHours(minute)>0){
					result += toHours(minute) + " " + getString(R.string.hours);
				} else result += minute + " " + getString(R.string.min);
		
		return result;
	}
	
	/**
	 * Binds favourite rows by hand instead of through SimpleAdapter's from/to mapping, reading the
	 * fragment's listType, prefs and url.
	 */
	public class ExtendedSimpleAdapter extends SimpleAdapter {

		   Context context;
		   LayoutInflater mInflater;
		   ViewHolder mHolder;
		    int layout;
		    /**
		     * Keeps its own reference to the data list for getItem and getView.
		     */
		    List<? extends Map<String, ?>> map;
		    String[] from; 
		    int[] to;

		    public ExtendedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		        super(context, data, resource, from, to);

		        this.layout = resource;
		        this.map = data;  
		        this.from = from;
		        this.to = to;
		        
		        this.context = context;

		    }

		    @Override
		    public Object getItem(int i) {
		        return map.get(i);
		    }

		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent){
		    	mHolder = new ViewHolder();
		        // New rows are inflated from listType and their views are cached in a holder
		        // stored as the tag; recycled rows reuse that cached holder.
		        if (convertView == null){
		            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = mInflater.inflate(listType, null, true);
		            mHolder.dName = (TextView) convertView.findViewById(R.id.textChild);
		            mHolder.ingLayout = (RelativeLayout) convertView.findViewById(R.id.ingLayout);
		            mHolder.dImg = (ImageView) convertView.findViewById(R.id.dishimage);
		            // The detail views are looked up only in the detailed design, so in the other
		            // design their holder fields stay null.
		            if(prefs){
		            	mHolder.dTime = (TextView) convertView.findViewById(R.id.time);
		            	mHolder.dServ = (TextView) convertView.findViewById(R.id.servings);
		            	mHolder.dLike = (TextView) convertView.findViewById(R.id.likes);
		            }
		            
		            convertView.setTag(mHolder);
		        }
		        else{
		            mHolder = (ViewHolder)convertView.getTag();
		        }

		        
		        final Map<String, ?> dataSet = map.get(position);
		       
		        	mHolder.dName.setText(dataSet.get(from[0]).toString());
		        	
		        	// Binds under the same condition as the lookup, so the null holder fields are
		        	// never touched.
		        	if(prefs){
		        		// cooking_time must hold a whole number of minutes; any other text throws
		        		// here.
		        		Integer time = Integer.parseInt(dataSet.get(from[3]).toString());
		        	mHolder.dTime.setText(getTime(time));
		        	mHolder.dServ.setText(dataSet.get(from[4]).toString());
		        	mHolder.dLike.setText(dataSet.get(from[5]).toString());
		        	}
		        
		        // Ставим изображение
		            if (mHolder.dImg != null){
		                // Loads url plus image/<recipe_id>.jpg, e.g. image/15.jpg for id 15,
		                // resized to 170 by 120 and center-cropped, with no fade and a no-internet
		                // picture on failure.
		                Picasso.with(context)
                        .load(url+"image/" + dataSet.get(from[1]).toString() + ".jpg")
               			.resize(170, 120)
               			.noFade()
               			.error(R.drawable.nointernet)
                        .centerCrop()
                        .into(mHolder.dImg);
		            }
		        
		            // The listener is set on every bind, so a recycled row opens the dish it now
		            // shows and not the one it was first created for.
		            mHolder.ingLayout.setOnClickListener(new View.OnClickListener() {
		            	@Override
		            	public void onClick(View v) {
		            		// Opens the dish screen, passing the row's id and name as extras.
		            		Intent intent = new Intent(context, DishActivity.class);
		    
		    				intent.putExtra("recipe_id", dataSet.get(from[1]).toString());
		    				intent.putExtra("recipe_name", dataSet.get(from[0]).toString());
		    				startActivity(intent);	            	
		    	            
		    			}
		            });
		            
		        return convertView;
		    }   

		    /**
		     * Caches a row's looked-up views; the detail fields are filled only in the detailed
		     * design.
		     */
		    class ViewHolder{
		       public RelativeLayout ingLayout;
		       public TextView dName;
		       public TextView dTime;
		       public TextView dServ;
		       public TextView dLike;
		       public ImageView dImg;

		    }
		}	
}
