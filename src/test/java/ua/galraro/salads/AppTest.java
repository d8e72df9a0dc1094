/*
 * Shared base for the Robolectric tests. It starts the backend before each test, stores
 * preferences the way sign-in does, and offers helpers to open screens, reach the shown fragment
 * and its rows, and call the server through JSONParser. Asynchronous work is awaited with settle
 * and waitFor, which advance the main looper in steps while giving background threads real time to
 * run.
 */
package ua.galraro.salads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.support.JSONParser;

/** Runs the app under Robolectric against the backend stand-in, as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void backend() throws Exception {
        backend.Backend.start();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** What the sign-in (not part of this code) would store. */
    static void signIn(String aid) {
        // commit writes synchronously, so the account id and mail are readable by the next screen
        // started.
        prefs().edit().putString("a_id", aid).putString("mail", "user" + aid + "@mail.example").commit();
    }

    static void settle(long millis) {
        // Each step idles the main looper by 100 ms of clock time and sleeps 20 ms of real time.
        // settle(300) runs 3 steps, any value from 1 to 100 runs one step, and 0 runs none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Tries up to 250 rounds of settle(100), about 25 s of looper time. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) settle(100);
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, and the settle lets its first
        // posted work run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1000);
        return activity;
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras go in as string key-value pairs, so the argument count must be even.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(type, intent);
    }

    static FirstActivity main(int position) {
        return start(FirstActivity.class, new Intent().putExtra("menu_position", position));
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View screen(FragmentActivity activity) {
        return shown(activity).getView();
    }

    /** Row n of an adapter view, as its adapter builds it. */
    static View row(AdapterView<?> list, int n) {
        // A null convertView makes the adapter build a new row, independent of the rows the list
        // has laid out.
        return list.getAdapter().getView(n, null, (ViewGroup) list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** True once Picasso has put a fetched picture (not its error drawable) into the view. */
    static boolean pictureLoaded(View view) {
        Object picture = ((ImageView) view).getDrawable();
        return picture != null && picture.getClass().getSimpleName().equals("PicassoDrawable");
    }

    static JSONObject call(String path, String method, String... pairs) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        // The path is appended to a fixed base URL. As in the app, a failed request gives null
        // rather than an exception.
        return new JSONParser().makeHttpRequest("http://api.example/" + path, method, params);
    }

    /** The recipe ids the server keeps as this account's favourites. */
    static String serverFavorites(String aid) {
        try {
            JSONObject reply = call("get_sync.php", "POST", "param", "favorites", "a_id", aid, "app", "ua.galraro.salads");
            // Any reply other than success 1 counts as no favourites. A null reply fails inside
            // the try and is rethrown unchecked.
            return reply.getInt("success") == 1 ? reply.getJSONArray("favorites").toString() : "[]";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
