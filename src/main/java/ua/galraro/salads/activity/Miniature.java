/*
 * Splash screen that starts two network requests during its 3 seconds and writes their results
 * only into the default shared preferences. A Retrofit call records as the int new_status whether
 * the project status is "new". The get_url task downloads settings and stores work_link, group_vk
 * and app_android_images, which the recipe list and the developers page read later. Neither
 * request is waited for: the delayed runnable opens the main screen whatever has finished, and
 * screens that read before the save use their built-in defaults.
 */
package ua.galraro.salads.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.galraro.salads.R;
import ua.galraro.salads.model.gson.ProjectInfo;
import ua.galraro.salads.net.SociallifeApi;
import ua.galraro.salads.support.JSONParser;

public class Miniature extends Activity {

    /**
     * Retrofit client for the project API; its callbacks arrive after onCreate has returned.
     */
    private final SociallifeApi api = new RestAdapter.Builder()
            .setEndpoint("http://api.example")
            .build()
            .create(SociallifeApi.class);

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);


setContentView(R.layout.miniature);

        api.getProjectLink("get_status", new Callback<ProjectInfo>() {
            @Override
            public void success(ProjectInfo projectInfo, Response response) {
				
                String status = projectInfo.getStatus();
                
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
SharedPreferences.Editor editor = prefs.edit();
Log.d("Status", status);
// Only the exact string "new" stores 1, and any other status stores 0; a failed request leaves the
// previous value as it was, since failure does nothing.
if (status.equals("new")) {
					
					editor.putInt("new_status", 1);
				

				} 
				else{
				    editor.putInt("new_status", 0);
				    Log.d("Status", "0");
				
				}
				editor.apply();
				
            }

            @Override
            public void failure(RetrofitError error) {}
        });
 	
		// The settings download runs on a background thread alongside the status call;
		// doInBackground writes the preferences itself, so onPostExecute has nothing left to do.
		new get_url().execute();


Handler handler = new Handler();
// After 3000 ms opens the main screen at menu position 0 and finishes this activity, so back does
// not return to the splash. A splash left with back opens nothing.
handler.postDelayed(new Runnable() {
    @Override
    public void run() {
if (isFinishing()) return;
Intent intent_home = new Intent(getApplication(), FirstActivity.class);
intent_home.putExtra("menu_position", 0);
intent_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
startActivity(intent_home);
finish();
    }
}, 3000);
}

/**
 * An inner, non-static task, so it can call the activity's getApplicationContext.
 */
class get_url extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser();
		JSONObject categories = null;
		JSONArray c = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("app_android", "darkside.fannykitchen"));
			

			try {

				JSONObject json = jParser.makeHttpRequest(
						"http://api.example//settings.php", "GET", params);
				if (json != null) {
					// Settings are saved only when success is 1; a null response, any other code
					// or a JSON error leaves the stored settings unchanged, and the exception is
					// only printed.
					int success = json.getInt("success");
					// Checking for SUCCESS TAG
				
				  if (success == 1) {
						
						// Only the first object of the app_android array is read. All three keys
						// must be present, because getString would throw before the editor is
						// created and nothing would be written.
						c = json.getJSONArray("app_android");
						 categories = c.getJSONObject(0);
					
						String url = categories.getString("work_link");
						String group_vk = categories.getString("group_vk");
						String images = categories.getString("app_android_images");
			
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						
						editor.putString("work_link", url);
						editor.putString("group_vk", group_vk);
						editor.putString("app_android_images", images);
						editor.apply();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";

		}

		@Override
		public void onPostExecute(String num) {

		}

	}
}
