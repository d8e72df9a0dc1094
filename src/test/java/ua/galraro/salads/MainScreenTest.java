package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import ua.galraro.salads.activity.DishListAct;
import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.fragments.AboutDevelopers;
import ua.galraro.salads.fragments.DishCategoryListFragment;
import ua.galraro.salads.fragments.FavoritesFragment;
import ua.galraro.salads.fragments.InDevelopFragment;
import ua.galraro.salads.fragments.NoFavoriteAddFragment;
import ua.galraro.salads.fragments.Prefs;
import ua.galraro.salads.fragments.SearchFragment;
import ua.galraro.salads.fragments.SupportFragment;

public class MainScreenTest extends AppTest {

    @Test
    public void showsTheSectionThatTheIntentAsksFor() {
        FirstActivity activity = main(3);
        assertTrue(shown(activity) instanceof SearchFragment);
        assertEquals("Поиск", activity.getSupportActionBar().getTitle());
        assertTrue(shown(main(2)) instanceof NoFavoriteAddFragment);
        assertTrue(shown(start(FirstActivity.class, new Intent())) instanceof DishCategoryListFragment);
    }

    @Test
    public void drawerReachesEverySectionAndSearchMenuOpensSearch() {
        FirstActivity activity = main(0);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        Class<?>[] sections = {DishCategoryListFragment.class, InDevelopFragment.class, FavoritesFragment.class,
                SearchFragment.class, Prefs.class, SupportFragment.class, AboutDevelopers.class};
        for (int i = sections.length - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            settle(300);
            Class<?> expected = i == 2 ? NoFavoriteAddFragment.class : sections[i];
            assertEquals(expected, shown(activity).getClass());
        }
        shadowOf(activity).clickMenuItem(R.id.seach_menu);
        settle(300);
        assertTrue(shown(activity) instanceof SearchFragment);
    }

    @Test
    public void inDevelopmentSectionShowsItsScreen() {
        FirstActivity activity = main(1);
        assertTrue(shown(activity) instanceof InDevelopFragment);
        assertTrue(shown(activity).getView().isShown());
    }

    @Test
    public void categoriesListTheDatabaseAndOpenTheirDishes() {
        FirstActivity activity = main(0);
        ListView list = (ListView) shown(activity).getView().findViewById(R.id.dishList);
        assertEquals(6, list.getAdapter().getCount());
        android.view.View first = row(list, 0);
        assertEquals("Овощные салаты", text(first, R.id.title));
        first.findViewById(R.id.ingLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DishListAct.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cr_id"));
        assertEquals("Овощные салаты", next.getStringExtra("category_name"));
    }
}
