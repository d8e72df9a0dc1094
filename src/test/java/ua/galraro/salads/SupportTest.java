package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.fragments.DishCategoryListFragment;
import ua.galraro.salads.support.SupportDialog;

public class SupportTest extends AppTest {

    static void send(View screen, String message) {
        ((EditText) screen.findViewById(R.id.textSuppMsg)).setText(message);
        ShadowToast.reset();
        screen.findViewById(R.id.acept_img).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sendsMessagesAndShowsTheAnswers() {
        signIn("301");
        FirstActivity activity = main(5);
        View screen = shown(activity).getView();
        assertEquals("user301@mail.example", text(screen, R.id.email));
        ((EditText) screen.findViewById(R.id.name_cat)).setText("Ольга");
        send(screen, "Добавьте рецепт винегрета");
        assertEquals(toast(R.string.good_send), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.textSuppMsg));
        send(screen, "Добавьте рецепт винегрета");
        assertEquals(toast(R.string.spam_send), ShadowToast.getTextOfLatestToast());
        send(screen, "");
        assertEquals(toast(R.string.empty_fields), ShadowToast.getTextOfLatestToast());

        call("answer.php", "POST", "a_id", "301", "answer", "Скоро добавим");
        activity = main(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newLabel).getVisibility());
        shown(activity).getView().findViewById(R.id.supportMsg).performClick();
        FirstActivity current = activity;
        waitFor(() -> current.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((SupportDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text.contains("Добавьте рецепт винегрета") && text.contains("Скоро добавим"));

        shown(activity).getView().findViewById(R.id.cancel_img).performClick();
        settle(300);
        assertTrue(shown(activity) instanceof DishCategoryListFragment);
    }

    @Test
    public void withoutAnAccountOnlyAToastIsShown() {
        FirstActivity activity = main(5);
        assertEquals(toast(R.string.no_aid), ShadowToast.getTextOfLatestToast());
        send(shown(activity).getView(), "Привет");
        assertEquals(toast(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categorySpinnerPutsTheNothingSelectedRowFirst() {
        Spinner spinner = (Spinner) shown(main(5)).getView().findViewById(R.id.spinner);
        SpinnerAdapter adapter = spinner.getAdapter();
        String[] categories = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.support_cat);
        assertEquals(categories.length + 1, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals(categories[0], adapter.getItem(1));
        assertFalse(((ListAdapter) adapter).isEnabled(0));
        assertEquals("Выберите категорию", ((TextView) adapter.getView(0, null, spinner)).getText().toString());
        assertEquals(categories[0], ((TextView) adapter.getView(1, null, spinner)).getText().toString());
    }
}
