package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import org.junit.Test;

import ua.galraro.salads.activity.DishActivity;
import ua.galraro.salads.activity.FirstActivity;

public class SearchTest extends AppTest {

    @Test
    public void findsByNameOrByIngredientAndOpensTheDish() {
        FirstActivity activity = main(3);
        View screen = shown(activity).getView();
        SearchView search = (SearchView) screen.findViewById(R.id.globalSeachView);
        ListView results = (ListView) screen.findViewById(R.id.seachListView);

        search.setQuery("Мимоза", false);
        assertEquals(1, results.getAdapter().getCount());
        View first = row(results, 0);
        assertEquals("Салат мимоза", text(first, R.id.textChild));

        search.setQuery("", false);
        assertEquals(1, results.getAdapter().getCount());

        ((RadioButton) screen.findViewById(R.id.ingRadio)).setChecked(true);
        search.setQuery("говяж", false);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Тёплый салат с говядиной", text(row(results, 0), R.id.textChild));

        first.findViewById(R.id.ingLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("recipe_id"));
    }
}
