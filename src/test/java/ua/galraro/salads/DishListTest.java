package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.activity.DishActivity;
import ua.galraro.salads.activity.DishListAct;
import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.support.SessionManager;

public class DishListTest extends AppTest {

    static DishListAct category(String id, String name) {
        return start(DishListAct.class, new Intent(RuntimeEnvironment.getApplication(), DishListAct.class)
                .putExtra("cr_id", id).putExtra("category_name", name));
    }

    @Test
    public void gridShowsTheCategoryDishesAndOpensOne() {
        DishListAct activity = category("1", "Овощные салаты");
        assertEquals("Овощные салаты", activity.getSupportActionBar().getTitle());
        GridView grid = (GridView) activity.findViewById(R.id.dishList);
        assertEquals(3, grid.getAdapter().getCount());
        View first = row(grid, 0);
        assertEquals("Витаминный салат из капусты", text(first, R.id.textChild));
        assertEquals("10 мин.", text(first, R.id.time));
        assertEquals("4", text(first, R.id.servings));
        assertEquals("2", text(first, R.id.likes));
        assertEquals("1 дн.", text(row(grid, 2), R.id.time));
        waitFor(() -> pictureLoaded((ImageView) first.findViewById(R.id.dishimage)));

        first.findViewById(R.id.ingLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("recipe_id"));
        assertEquals("Витаминный салат из капусты", next.getStringExtra("recipe_name"));

        shadowOf(activity).clickMenuItem(R.id.seach_menu);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("menu_position", -1));
    }

    @Test
    public void designSwitchIsSavedAtOnceAndListsUseThePlainRowsNextTime() {
        Switch design = (Switch) shown(main(4)).getView().findViewById(R.id.switchedDesign);
        assertEquals(true, design.isChecked());
        design.performClick();
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getDesignSet());

        GridView grid = (GridView) category("1", "Овощные салаты").findViewById(R.id.dishList);
        assertEquals(1, grid.getNumColumns());
        View first = row(grid, 0);
        assertEquals("Витаминный салат из капусты", text(first, R.id.textChild));
        assertNull(first.findViewById(R.id.time));
    }
}
