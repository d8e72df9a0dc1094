package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.model.Afisha;
import ua.galraro.salads.support.DBController;

public class DevelopersTest extends AppTest {

    @Test
    public void listsSocialLinksAndProjectsAndOpensThem() {
        prefs().edit().putString("group_vk", "https://social.example/fannykitchen").putString("app_android_images", "kitchen.png").commit();
        FirstActivity activity = main(6);
        View screen = shown(activity).getView();
        HorizontalListView social = (HorizontalListView) screen.findViewById(R.id.hListView);
        GridView projects = (GridView) screen.findViewById(R.id.gridProjects);
        waitFor(() -> social.getAdapter().getCount() == 3 && projects.getAdapter().getCount() == 2);
        assertEquals("https://social.example/salads", ((Afisha) social.getAdapter().getItem(2)).getLink());
        assertEquals("market://details?id=ua.galraro.soups", ((Afisha) projects.getAdapter().getItem(0)).getLink());
        assertEquals(2, new DBController(RuntimeEnvironment.getApplication()).getDev().size());

        click(social, 0);
        assertEquals("https://social.example/group", shadowOf(activity).getNextStartedActivity().getDataString());
        click(projects, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=ua.galraro.desserts", open.getDataString());
    }

    static void click(AdapterView<?> view, int position) {
        view.performItemClick(row(view, position), position, position);
    }
}
