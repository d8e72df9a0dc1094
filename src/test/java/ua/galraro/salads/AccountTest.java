/*
 * Drives the favourites and support sections of FirstActivity for a signed-in account id. It
 * checks both what the screen shows and what the server stores. Server state is prepared and read
 * back through call, the same JSONParser request the app uses, and each check that depends on a
 * reply polls with waitFor.
 */
package ua.galraro.salads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.fragments.*;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.SupportDialog;

/** What goes with an account: favourites synchronised with the server, and support messages. */
public class AccountTest extends AppTest {

    /**
     * Posts one favourite row for the account to sync.php in the JSON form the app queues for
     * sync. aid and recipe go in unquoted, so both must be numeric text.
     */
    static void serverAdds(String aid, String recipe) {
        call("sync.php", "POST", "favorites",
                "[{\"a_id\":" + aid + ", \"f_status\":1, \"recipe_id\":" + recipe + ", \"app\":\"ua.galraro.salads\"}]");
    }

    static ListView list(FirstActivity activity) {
        return (ListView) screen(activity).findViewById(R.id.dishList);
    }

    @Test
    public void favouritesListPushesUnsyncedOnesFiltersAndPullsFromTheServer() {
        // Recipe 2 is made a local, not yet synced favourite before the screen opens, so the
        // fragment has something to show and something to push.
        signIn("201");
        new DBController(RuntimeEnvironment.getApplication()).checkFavorites("2");
        FirstActivity activity = main(2);
        assertTrue(shown(activity) instanceof FavoritesFragment);
        assertEquals("Греческий салат", text(row(list(activity), 0), R.id.textChild));
        // The push shows on the server side when the list for account 201 becomes exactly recipe
        // 2.
        waitFor(() -> serverFavorites("201").equals("[{\"recipe_id\":\"2\"}]"));

        SearchView search = (SearchView) screen(activity).findViewById(R.id.favoriteSeach);
        // Filtering matches the typed name: "Морк" leaves no rows, and "Греч" leaves the one
        // favourite.
        search.setQuery("Морк", false);
        assertEquals(0, list(activity).getAdapter().getCount());
        search.setQuery("Греч", false);
        assertEquals(1, list(activity).getAdapter().getCount());

        // A favourite added only on the server appears once the synchronise menu item pulls it,
        // giving 2 rows.
        serverAdds("201", "5");
        shadowOf(activity).clickMenuItem(R.id.synchronise_menu);
        waitFor(() -> list(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void withNoFavouritesTheSyncMenuPullsThemAndShowsTheList() {
        signIn("202");
        serverAdds("202", "5");
        // Built directly rather than through main, so the controller can later pause, stop, start
        // and resume the activity.
        ActivityController<FirstActivity> app = Robolectric.buildActivity(FirstActivity.class,
                new Intent().putExtra("menu_position", 2)).setup();
        FirstActivity activity = app.get();
        assertTrue(shown(activity) instanceof NoFavoriteAddFragment);
        shadowOf(activity).clickMenuItem(R.id.synchronise_menu);
        // The app is in the background when the answer comes, and the list shows on its return.
        app.pause().stop();
        // The pulled favourite reaches the database while the activity is stopped.
        waitFor(() -> !new DBController(activity).getMyFavorites().isEmpty());
        settle(300);
        app.start().resume();
        waitFor(() -> shown(activity) instanceof FavoritesFragment);
        settle(300);
        assertEquals("Селёдка под шубой", text(row(list(activity), 0), R.id.textChild));
    }

    static void send(View screen, String message) {
        ((EditText) screen.findViewById(R.id.textSuppMsg)).setText(message);
        // Clearing the toast first lets waitFor tell this click's toast from an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.acept_img).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void supportSendsMessagesShowsTheAnswersAndCancelsToCategories() {
        signIn("301");
        FirstActivity activity = main(5);
        View screen = screen(activity);
        // The email comes from the "mail" preference that signIn stores.
        assertEquals("user301@mail.example", text(screen, R.id.email));
        ((EditText) screen.findViewById(R.id.name_cat)).setText("Ольга");
        send(screen, "Добавьте рецепт винегрета");
        assertEquals(toast(R.string.good_send), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.textSuppMsg));
        // The same text sent a second time is refused as spam, and an empty message gets the
        // empty-fields toast.
        send(screen, "Добавьте рецепт винегрета");
        assertEquals(toast(R.string.spam_send), ShadowToast.getTextOfLatestToast());
        send(screen, "");
        assertEquals(toast(R.string.empty_fields), ShadowToast.getTextOfLatestToast());

        // A support answer posted on the server marks the section as having news when it is opened
        // again, and the message dialog then holds both the sent text and the answer.
        call("answer.php", "POST", "a_id", "301", "answer", "Скоро добавим");
        FirstActivity reopened = main(5);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.newLabel).getVisibility());
        screen(reopened).findViewById(R.id.supportMsg).performClick();
        waitFor(() -> reopened.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((SupportDialog) reopened.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text.contains("Добавьте рецепт винегрета") && text.contains("Скоро добавим"));

        send(screen(reopened), "Спасибо");
        call("answer.php", "POST", "a_id", "301", "answer", "Пожалуйста");
        screen(reopened).findViewById(R.id.cancel_img).performClick();
        settle(300);
        assertTrue(shown(reopened) instanceof DishCategoryListFragment);

        // Answers that come after the screen was left show nothing.
        FirstActivity left = main(0);
        left.showSection(5);
        // showSection commits asynchronously, so pending transactions run here before the new
        // fragment's view is used.
        left.getSupportFragmentManager().executePendingTransactions();
        ((EditText) screen(left).findViewById(R.id.textSuppMsg)).setText("Спасибо");
        screen(left).findViewById(R.id.acept_img).performClick();
        screen(left).findViewById(R.id.supportMsg).performClick();
        screen(left).findViewById(R.id.cancel_img).performClick();
        left.getSupportFragmentManager().executePendingTransactions();
        // Send and open-messages are clicked and the section is left at once; then two seconds
        // pass for any replies to arrive.
        settle(2000);
        assertNull(left.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void withoutAnAccountOnlyAToastIsShown() {
        FirstActivity activity = main(5);
        // Opening support without an account id shows only the no_aid toast, and a later send ends
        // with the empty-fields toast.
        assertEquals(toast(R.string.no_aid), ShadowToast.getTextOfLatestToast());
        send(screen(activity), "Привет");
        assertEquals(toast(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categorySpinnerPutsTheNothingSelectedRowFirst() {
        Spinner spinner = (Spinner) screen(main(5)).findViewById(R.id.spinner);
        SpinnerAdapter adapter = spinner.getAdapter();
        String[] categories = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.support_cat);
        // The spinner has one row more than the support_cat array. Row 0 is the disabled, null
        // "Выберите категорию" row, and row 1 is the first category.
        assertEquals(categories.length + 1, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals(categories[0], adapter.getItem(1));
        assertFalse(((ListAdapter) adapter).isEnabled(0));
        assertEquals("Выберите категорию", ((TextView) adapter.getView(0, null, spinner)).getText().toString());
        assertEquals(categories[0], ((TextView) adapter.getView(1, null, spinner)).getText().toString());
    }
}
