package ua.galraro.salads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import ua.galraro.salads.activity.FirstActivity;
import ua.galraro.salads.activity.Miniature;

public class SplashTest extends AppTest {

    @Test
    public void storesStatusAndSettingsThenOpensMainScreenAfterThreeSeconds() {
        Miniature splash = Robolectric.buildActivity(Miniature.class).setup().get();
        waitFor(() -> prefs().contains("work_link") && prefs().contains("new_status"));
        assertEquals(1, prefs().getInt("new_status", -1));
        assertEquals("http://api.example/", prefs().getString("work_link", null));
        assertEquals("https://social.example/fannykitchen", prefs().getString("group_vk", null));
        assertEquals("kitchen.png", prefs().getString("app_android_images", null));

        settle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("menu_position", -1));
        assertTrue(splash.isFinishing());
    }
}
