/*
 * Stands in for the favourites list when it is empty and offers a sync menu item. Choosing the
 * item pulls the account's favourites from the server into the local database in the background.
 * When the server reports success, the fragment replaces itself in the container with
 * FavoritesFragment, which then reads the stored list. The controller is created with the view and
 * is used by the background task.
 */
package ua.galraro.salads.fragments;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import ua.galraro.salads.R;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.JSONParser;

public class NoFavoriteAddFragment extends Fragment {

	/**
	 * Set in onCreateView, before the menu that starts the sync can be shown.
	 */
	DBController controller;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Lets this fragment add the sync item to the options menu.
		setHasOptionsMenu(true);
		controller = new DBController(getActivity().getApplicationContext());
		return inflater.inflate(
				R.layout.no_dish_favorite_f, container, false);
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
	        // Only the sync item starts the pull; the default handling's result is returned for
	        // every item.
	        switch (id)
	        {
	        case R.id.synchronise_menu:
	            new getFavoriteSynchronise().execute();
	        }
	        return super.onOptionsItemSelected(item);
	    }

	/**
	 * Fetches favourites for the stored a_id and stores each recipe_id; success stays 0 unless the
	 * reply says 1.
	 */
	@SuppressWarnings("rawtypes")
	class getFavoriteSynchronise extends AsyncTask<String, String, String> {

		String recipe_id;
		int success;
		
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("sin", "start");
			
			
		}
		
        @SuppressWarnings("unchecked")
		protected String doInBackground(String... args) {
        	
        	// Reaches the preferences through getActivity() on the background thread, outside the
        	// try, so the fragment must still be attached when this runs.
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    	    String url = prefs.getString("work_link", "http://food.example/");
    	    // No a_id check is made here, so the -1 default is sent when none is stored.
    	    String a_id = prefs.getString("a_id", "-1");
    	    // Building Parameters
        	
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
        	
        	try {
        		
        		params.add(new BasicNameValuePair("param", "favorites"));
        		params.add(new BasicNameValuePair("a_id",
        				a_id));
        		params.add(new BasicNameValuePair("app",
        				"ua.galraro.salads"));
        		
        		JSONParser jParser = new JSONParser();

        		JSONObject json = jParser.makeHttpRequest(url + "get_sync.php",
        				"POST", params);

        		// A null reply or a missing key throws into the catch, leaving success at 0, so
        		// the screen is not replaced.
        		success = json.getInt("success"); 
        		
        		if (success == 1) {
        			JSONArray arr = json.getJSONArray("favorites");
        			for (int i = 0; i < arr.length(); i++) {
        				// An entry without a recipe_id ends the loop; ids already stored stay
        				// stored.
        				recipe_id = arr.getJSONObject(i).getString("recipe_id");
        		   		controller.setSynchrFavorites(recipe_id);
        			}
        		}

        		
        
        	} catch (Exception e) {
        
        			e.printStackTrace();
        		}
        	
        	return null;
        }

        public void onPostExecute(String file_url) {
        
        	// Only a successful sync replaces this screen with the list, and only while it is still
        	// shown; the synced favourites are stored either way.
        	if (success == 1 && isAdded()) {
        		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction()
				 .replace(R.id.container, new FavoritesFragment())
				 .commitAllowingStateLoss();
        	}
        }

		
	}
}
