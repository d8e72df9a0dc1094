package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.fragments.FavoritesFragment;
import ua.galraro.salads.fragments.NoFavoriteAddFragment;
import ua.galraro.salads.support.DBController;

public class FavoritesTest extends AppTest {

    static void serverAdds(String aid, String recipe) {
        call("sync.php", "POST", "favorites",
                "[{\"a_id\":" + aid + ", \"f_status\":1, \"recipe_id\":" + recipe + ", \"app\":\"ua.galraro.salads\"}]");
    }

    static ListView list(FirstActivity activity) {
        return (ListView) shown(activity).getView().findViewById(R.id.dishList);
    }

    @Test
    public void listsFavouritesPushesUnsyncedOnesFiltersAndPullsFromTheServer() throws Exception {
        signIn("201");
        new DBController(RuntimeEnvironment.getApplication()).checkFavorites("2");
        FirstActivity activity = main(2);
        assertTrue(shown(activity) instanceof FavoritesFragment);
        assertEquals("Греческий салат", text(row(list(activity), 0), R.id.textChild));
        waitFor(() -> {
            try {
                return serverFavorites("201").equals("[{\"recipe_id\":\"2\"}]");
            } catch (Exception e) {
                return false;
            }
        });

        SearchView search = (SearchView) shown(activity).getView().findViewById(R.id.favoriteSeach);
        search.setQuery("Морк", false);
        assertEquals(0, list(activity).getAdapter().getCount());
        search.setQuery("Греч", false);
        assertEquals(1, list(activity).getAdapter().getCount());

        serverAdds("201", "5");
        shadowOf(activity).clickMenuItem(R.id.synchronise_menu);
        waitFor(() -> list(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void withNoFavouritesTheSyncMenuPullsThemAndShowsTheList() {
        signIn("202");
        serverAdds("202", "5");
        FirstActivity activity = main(2);
        assertTrue(shown(activity) instanceof NoFavoriteAddFragment);
        shadowOf(activity).clickMenuItem(R.id.synchronise_menu);
        waitFor(() -> shown(activity) instanceof FavoritesFragment);
        settle(300);
        assertEquals("Селёдка под шубой", text(row(list(activity), 0), R.id.textChild));
    }
}
