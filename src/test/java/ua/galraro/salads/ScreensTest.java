/*
 * Robolectric tests that build the app's activities, drive their views (drawer and row clicks,
 * search queries, a switch) and then check the shown fragment, adapter counts, row texts, saved
 * preferences and the Intents each screen starts. The screen and timing helpers come from AppTest.
 * Each expected count and string depends on the fixed data the test environment supplies, so
 * changing that data means changing these numbers.
 */
package ua.galraro.salads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.activity.*;
import ua.galraro.salads.fragments.*;
import ua.galraro.salads.model.Afisha;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.SessionManager;

/** The splash, the main screen and the sections that only read: categories, dishes, search, settings, developers. */
public class ScreensTest extends AppTest {

    @Test
    public void splashStoresStatusAndSettingsThenOpensMainScreenAfterThreeSeconds() {
        // setup() runs the splash through create, start and resume, which starts its work.
        Miniature splash = Robolectric.buildActivity(Miniature.class).setup().get();
        // The settings keys appear only after a delay, so the test polls until both exist before
        // reading any value.
        waitFor(() -> prefs().contains("work_link") && prefs().contains("new_status"));
        assertEquals(1, prefs().getInt("new_status", -1));
        assertEquals("http://api.example/", prefs().getString("work_link", null));
        assertEquals("https://social.example/fannykitchen", prefs().getString("group_vk", null));
        assertEquals("kitchen.png", prefs().getString("app_android_images", null));
        // The main screen is expected only after the 3000 passed to settle; checking earlier would
        // find no started Intent.
        settle(3000);
        Intent next = next(splash);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        // Position 0 is the categories section, the first entry of the drawer array below.
        assertEquals(0, next.getIntExtra("menu_position", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsTheAskedSectionAndItsDrawerAndSearchMenuReachEverySection() {
        // A start without an asked position is expected to show the categories section.
        assertTrue(shown(start(FirstActivity.class)) instanceof DishCategoryListFragment);
        FirstActivity activity = main(3);
        assertTrue(shown(activity) instanceof SearchFragment);
        assertEquals("Поиск", activity.getSupportActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Each array index equals the drawer position that opens it: 3 is search, 4 is Prefs and 6
        // is developers, the same numbers main() receives elsewhere.
        Class<?>[] sections = {DishCategoryListFragment.class, InDevelopFragment.class, NoFavoriteAddFragment.class,
                SearchFragment.class, Prefs.class, SupportFragment.class, AboutDevelopers.class};
        // The walk runs from 6 down to 0, so it ends on categories, a different section from the
        // search one the menu item must reach.
        for (int i = sections.length - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            settle(300);
            assertEquals(sections[i], shown(activity).getClass());
        }
        // The action-bar search item has to return to SearchFragment from the categories section
        // the loop ended on.
        shadowOf(activity).clickMenuItem(R.id.seach_menu);
        settle(300);
        assertTrue(shown(activity) instanceof SearchFragment);
    }

    @Test
    public void inDevelopmentSectionShowsItsScreen() {
        FirstActivity activity = main(1);
        assertTrue(shown(activity) instanceof InDevelopFragment && screen(activity).isShown());
    }

    @Test
    public void categoriesListTheDatabaseAndOpenTheirDishes() {
        FirstActivity activity = main(0);
        ListView list = (ListView) screen(activity).findViewById(R.id.dishList);
        // The test database holds six categories; a seventh is added further down.
        assertEquals(6, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Овощные салаты", text(first, R.id.title));
        // The click goes to the inner ingLayout, not to the list item. The Intent carries the
        // category id as the string "1" and its title.
        first.findViewById(R.id.ingLayout).performClick();
        Intent next = next(activity);
        assertEquals(DishListAct.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cr_id"));
        assertEquals("Овощные салаты", next.getStringExtra("category_name"));

        // A seventh category takes the first icon again.
        new DBController(activity).getWritableDatabase()
                .execSQL("INSERT INTO category_recipe VALUES (?, ?, ?)", new Object[]{7, "sauces", "Заправки"});
        // A new main screen is built after the insert, so its list is loaded from the updated
        // table.
        ListView more = (ListView) screen(main(0)).findViewById(R.id.dishList);
        assertEquals(7, more.getAdapter().getCount());
        assertEquals("Заправки", text(row(more, 6), R.id.title));
    }

    @Test
    public void dishGridShowsTheCategoryDishesAndOpensOne() {
        DishListAct activity = start(DishListAct.class, "cr_id", "1", "category_name", "Овощные салаты");
        assertEquals("Овощные салаты", activity.getSupportActionBar().getTitle());
        GridView grid = (GridView) activity.findViewById(R.id.dishList);
        // Category "1" has three dishes.
        assertEquals(3, grid.getAdapter().getCount());
        View first = row(grid, 0);
        assertEquals("Витаминный салат из капусты", text(first, R.id.textChild));
        assertEquals("10 мин.", text(first, R.id.time));
        assertEquals("4", text(first, R.id.servings));
        assertEquals("2", text(first, R.id.likes));
        // The time unit depends on the dish: the first row is in minutes and the third in days.
        assertEquals("1 дн.", text(row(grid, 2), R.id.time));
        // The picture loads after a delay; the click waits until it is in place.
        waitFor(() -> pictureLoaded(first.findViewById(R.id.dishimage)));
        first.findViewById(R.id.ingLayout).performClick();
        Intent next = next(activity);
        assertEquals(DishActivity.class.getName(), next.getComponent().getClassName());
        // The first row is recipe "8", so the grid's order is not its id order.
        assertEquals("8", next.getStringExtra("recipe_id"));
        assertEquals("Витаминный салат из капусты", next.getStringExtra("recipe_name"));
        shadowOf(activity).clickMenuItem(R.id.seach_menu);
        // Search from the dish grid returns to the main screen with position 3, the search
        // section.
        assertEquals(3, next(activity).getIntExtra("menu_position", -1));
    }

    @Test
    public void searchFindsByNameOrByIngredientAndOpensTheDish() {
        FirstActivity activity = main(3);
        SearchView search = (SearchView) screen(activity).findViewById(R.id.globalSeachView);
        ListView results = (ListView) screen(activity).findViewById(R.id.seachListView);
        // The query is set with submit false, so the results are expected to update as the text
        // changes.
        search.setQuery("Мимоза", false);
        View first = row(results, 0);
        assertEquals("Салат мимоза", text(first, R.id.textChild));
        search.setQuery("", false);
        // Clearing the query still leaves one row in the adapter.
        assertEquals(1, results.getAdapter().getCount());
        ((RadioButton) screen(activity).findViewById(R.id.ingRadio)).setChecked(true);
        // With ingRadio checked, the partial stem "говяж" matches a dish through its ingredients.
        search.setQuery("говяж", false);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Тёплый салат с говядиной", text(row(results, 0), R.id.textChild));
        // The row view used here is the one captured from the name search, and it opens recipe
        // "6".
        first.findViewById(R.id.ingLayout).performClick();
        assertEquals("6", next(activity).getStringExtra("recipe_id"));
    }

    @Test
    public void designSwitchIsSavedAtOnceAndListsUseThePlainRowsNextTime() {
        Switch design = (Switch) screen(main(4)).findViewById(R.id.switchedDesign);
        // The design switch starts checked.
        assertTrue(design.isChecked());
        design.performClick();
        // A fresh SessionManager reads the stored value, so the assertion proves the click saved
        // the choice and did not only change the switch.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getDesignSet());
        GridView grid = (GridView) start(DishListAct.class, "cr_id", "1").findViewById(R.id.dishList);
        // With the plain design the grid has one column and rows without a time field.
        assertEquals(1, grid.getNumColumns());
        assertNull(row(grid, 0).findViewById(R.id.time));
    }

    @Test
    public void developersListSocialLinksAndProjectsAndOpenThem() {
        // Before the settings are stored, the saved group has no link to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FirstActivity before = main(6);
        ((HorizontalListView) screen(before).findViewById(R.id.hListView)).performItemClick(null, 1, 1);
        // Activity checking is on, so an Intent that no activity resolves is not recorded; null
        // means the group item opened nothing.
        assertNull(next(before));
        // Checking is switched off again so the later ACTION_VIEW Intents are recorded without a
        // resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // commit() writes the group link before the second screen is built.
        prefs().edit().putString("group_vk", "https://social.example/fannykitchen").commit();
        FirstActivity activity = main(6);
        HorizontalListView social = (HorizontalListView) screen(activity).findViewById(R.id.hListView);
        GridView projects = (GridView) screen(activity).findViewById(R.id.gridProjects);
        // Both adapters fill after a delay: three social entries and two projects.
        waitFor(() -> social.getAdapter().getCount() == 3 && projects.getAdapter().getCount() == 2);
        assertEquals("https://social.example/salads", ((Afisha) social.getAdapter().getItem(2)).getLink());
        // The two projects are also in the database that getDev reads.
        assertEquals(2, new DBController(RuntimeEnvironment.getApplication()).getDev().size());
        social.performItemClick(null, 0, 0);
        // The first social entry opens the stored group link.
        assertEquals("https://social.example/group", next(activity).getDataString());
        projects.performItemClick(null, 1, 1);
        Intent open = next(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A project opens a market details URI with the project's package as its id.
        assertEquals("market://details?id=ua.galraro.desserts", open.getDataString());
    }
}
