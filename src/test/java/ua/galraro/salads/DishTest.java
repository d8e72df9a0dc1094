/*
 * Opens DishActivity for recipes in the local database and checks its three tabs: the about page
 * with its figures and icons, the ingredient lists, and the step list with its countdown timer.
 * Other tests press like and favourite for a signed-in account and follow each change to the local
 * database and the server. One test checks the text handed to the share chooser. Each test first
 * waits through dish for the screen to be ready.
 */
package ua.galraro.salads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ua.galraro.salads.activity.DishActivity;
import ua.galraro.salads.support.DBController;

/** The dish screen: its three tabs, like, favourite, share and the step timer. */
public class DishTest extends AppTest {

    static DishActivity dish(String id, String name) {
        DishActivity activity = start(DishActivity.class, "recipe_id", id, "recipe_name", name);
        // The like icon getting a click listener is taken as the sign that the screen has finished
        // loading its data.
        waitFor(() -> activity.findViewById(R.id.like_dish_img).hasOnClickListeners());
        return activity;
    }

    /** The drawable resource that the image view shows. */
    static int icon(DishActivity activity, int id) {
        // Robolectric's shadow records the resource a drawable was created from, so icons can be
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String likes(DishActivity activity) {
        return ((TextView) activity.findViewById(R.id.likeCount)).getText().toString();
    }

    @Test
    public void aboutTabShowsTheDish() {
        DishActivity activity = dish("1", "Салат оливье");
        View page = activity.findViewById(android.R.id.content);
        assertEquals("Салат оливье", text(page, R.id.dishName));
        assertEquals("1 ч.", text(page, R.id.time));
        assertEquals("6", text(page, R.id.peopleCount));
        assertTrue(text(page, R.id.dishInfo).contains("Белки ~ 5.5 г; Жиры ~ 16.5 г; Углеводы ~ 7.0 г; Ккал ~ 198"));
        assertEquals(R.drawable.bookmarktabl_gray, icon(activity, R.id.favorits_img));
        assertEquals(R.drawable.likepassiv, icon(activity, R.id.like_dish_img));
        waitFor(() -> pictureLoaded(page.findViewById(R.id.dishImage)));
        ((ViewGroup) activity.findViewById(R.id.materialTabHost)).getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void zeroServingsKeepTheLayoutTextAndTimeIsWordedByTheLargestWholeUnit() {
        DishActivity activity = dish("4", "Морковь по-корейски");
        View page = activity.findViewById(android.R.id.content);
        // Recipe 4's servings field keeps the layout's dash, and its time is worded in days.
        assertEquals("—", text(page, R.id.peopleCount));
        assertEquals("1 дн.", text(page, R.id.time));
        // getTime takes minutes and picks a unit by whole amounts. 120 is exactly 2 hours; 90 is
        // not a whole hour, so it stays in minutes; 0 stays 0 minutes.
        assertEquals("2 ч.", activity.getTime(120));
        assertEquals("90 мин.", activity.getTime(90));
        assertEquals("0 мин.", activity.getTime(0));
    }

    @Test
    public void likeTurnsTheCountUpAndASecondTapTurnsItBack() {
        signIn("101");
        DishActivity activity = dish("3", "Салат цезарь с курицей");
        // The count is read first, so the check does not depend on how many likes the recipe
        // starts with.
        int before = Integer.parseInt(likes(activity));
        ImageView like = (ImageView) activity.findViewById(R.id.like_dish_img);
        like.performClick();
        waitFor(() -> likes(activity).equals(String.valueOf(before + 1)));
        assertEquals(R.drawable.like, icon(activity, R.id.like_dish_img));
        assertEquals(String.valueOf(before + 1), new DBController(activity).getMyDish("3").get(0).get("like"));
        like.performClick();
        waitFor(() -> likes(activity).equals(String.valueOf(before)));
        assertEquals(R.drawable.likepassiv, icon(activity, R.id.like_dish_img));
    }

    @Test
    public void favouriteIconAndMenuToggleTheFavouriteLocallyAndOnTheServer() {
        signIn("102");
        DishActivity activity = dish("6", "Салат мимоза");
        DBController db = new DBController(activity);
        // The tap sets the local status at once. The upload then empties the sync queue, and the
        // server lists recipe 6 for the account.
        activity.findViewById(R.id.favorits_img).performClick();
        assertTrue(db.getFStatusFavorites("6"));
        waitFor(() -> db.getSynchroniseFavorites().isEmpty());
        assertEquals("[{\"recipe_id\":\"6\"}]", serverFavorites("102"));
        // The icon switches to the favourite drawable only after a short wait, and the menu then
        // offers removal and hides adding.
        settle(600);
        assertEquals(R.drawable.favor, icon(activity, R.id.favorits_img));
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.del_in_favorite).isVisible() && !menu.findItem(R.id.add_in_favorite).isVisible());

        shadowOf(activity).clickMenuItem(R.id.del_in_favorite);
        assertFalse(db.getFStatusFavorites("6"));
        waitFor(() -> db.getSynchroniseFavorites().isEmpty());
        assertEquals("[]", serverFavorites("102"));
    }

    @Test
    public void shareSendsNameNutritionImageAndStoreLink() {
        DishActivity activity = dish("2", "Греческий салат");
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent chooser = next(activity);
        // The share intent is wrapped in a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Греческий салат", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the name and a blank line, then gives nutrition per 100 g. It holds
        // the image address on its own line and ends with the store link for the package.
        assertTrue(text.startsWith("Греческий салат\n\nПищевая ценность на 100 г:\nБелки ~ 2.9 г;"));
        assertTrue(text.contains("\nhttp://recipes.example/image/2.jpg\n"));
        assertTrue(text.endsWith("details?id=ua.galraro.salads"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays text out in lines
    public void ingredientsTabShowsTheSectionsThatHaveRows() {
        // Three '\0' chars, each replaced by the phrase, give the phrase three times: a name long
        // enough to wrap in a row.
        String longName = new String(new char[3]).replace("\0", "Горошек зелёный консервированный, ");
        new DBController(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE ingredients SET ingredient_name_ru = ? WHERE i_id = 6", new Object[]{longName});
        DishActivity activity = dish("1", "Салат оливье");
        ListView main = (ListView) activity.findViewById(R.id.consistOfList0);
        assertEquals(View.VISIBLE, main.getVisibility());
        // The list is as tall as its rows, a wrapped one included.
        assertEquals(7, main.getChildCount());
        assertEquals(main.getHeight(), main.getChildAt(6).getBottom());
        // Of the other ingredient sections, the first is shown with 3 rows and the second is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title2).getVisibility());
        assertEquals(3, ((ListView) activity.findViewById(R.id.consistOfList1)).getAdapter().getCount());
        View first = row(main, 0);
        assertEquals(longName, text(first, R.id.iNameC));
        assertEquals("250", text(first, R.id.iGramC));
    }

    @Test
    public void stepsTabCountsDownTheStepTimerAndNotifiesAtZero() {
        DishActivity activity = dish("1", "Салат оливье");
        ListView steps = (ListView) activity.findViewById(R.id.stepList);
        assertEquals(5, steps.getAdapter().getCount());
        View first = row(steps, 0);
        assertEquals("1/5", text(first, R.id.pages));
        waitFor(() -> steps.getChildCount() > 0 && pictureLoaded(steps.getChildAt(0).findViewById(R.id.stepImg)));
        // Row 2 hides its timer and row 1 its picture, while row 2's text holds a real line break.
        assertEquals(View.INVISIBLE, row(steps, 2).findViewById(R.id.timer).getVisibility());
        assertEquals(View.GONE, row(steps, 1).findViewById(R.id.stepImg).getVisibility());
        assertTrue(text(row(steps, 2), R.id.descriptStep).contains("кубиками.\nЛук"));
        // A row view recycled for another step shows what that step has.
        ListAdapter adapter = steps.getAdapter();
        // Reusing the views of rows 1 and 2 for row 0 brings back its picture and timer. Row 1's
        // text gets no left margin even in row 0's view.
        assertEquals(View.VISIBLE, adapter.getView(0, row(steps, 1), steps).findViewById(R.id.stepImg).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(0, row(steps, 2), steps).findViewById(R.id.timer).getVisibility());
        View text = adapter.getView(1, row(steps, 0), steps).findViewById(R.id.descriptStep);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).leftMargin);

        first.findViewById(R.id.timer).performClick();
        View panel = activity.findViewById(R.id.timerLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        NumberPicker minutes = (NumberPicker) activity.findViewById(R.id.numberPicker2);
        NumberPicker seconds = (NumberPicker) activity.findViewById(R.id.numberPicker3);
        assertEquals(30, minutes.getValue());
        Button control = (Button) activity.findViewById(R.id.controlTimer);

        // Starting at 0:00 does nothing, and the button keeps its start label.
        minutes.setValue(0);
        seconds.setValue(0);
        control.performClick();
        assertEquals("Старт", control.getText().toString());

        seconds.setValue(3);
        control.performClick();
        assertEquals("Стоп", control.getText().toString());
        waitFor(() -> seconds.getValue() < 3);
        // The second tap pauses, so the seconds stay put over 1.5 s. The third tap resumes the
        // count.
        control.performClick();
        int left = seconds.getValue();
        settle(1500);
        assertEquals(left, seconds.getValue());
        control.performClick();
        waitFor(() -> control.getText().toString().equals("Старт"));
        // At zero the button returns to its start label, and exactly one notification has been
        // posted.
        assertEquals(0, seconds.getValue());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        activity.findViewById(R.id.timerClose).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}
