/*
 * Checks the local database rules directly through DBController and the server requests through
 * JSONParser, without opening any screen.
 */
package ua.galraro.salads;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ua.galraro.salads.support.DBController;

/** The rules the jobs rest on: the local database and the requests to the server. */
public class RulesTest extends AppTest {

    /**
     * Set on each test instance, as JUnit creates one for each test.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void namesStartUpperCaseAndStepsGetRealLineBreaks() {
        DBController db = new DBController(app);
        ArrayList<HashMap<String, String>> recipes = db.getAllRecipe();
        assertEquals(8, recipes.size());
        // Names come back with an upper-case first letter. Stored step texts carry real newlines,
        // not a backslash followed by n.
        assertEquals("Витаминный салат из капусты", recipes.get(0).get("recipe_name"));
        String step = db.getMyDishCook("1").get(2).get("description");
        assertTrue(step.contains("кубиками.\nЛук") && !step.contains("\\n"));
    }

    @Test
    public void favouriteGoesThroughItsStatesOnceEach() {
        DBController db = new DBController(app);
        signIn("7");
        db.checkFavorites("3");
        assertTrue(db.getFStatusFavorites("3"));
        // The sync queue entry takes a_id 7 from the signed-in preference and status 1 for an
        // added favourite.
        assertEquals("[{\"a_id\":7, \"f_status\":1, \"recipe_id\":3, \"app\":\"ua.galraro.salads\"}]",
                db.getSynchroniseFavorites().toString());
        db.successSync("3");
        assertTrue(db.getSynchroniseFavorites().isEmpty());

        // Status 0 removes the recipe from the favourites list but queues one change for the
        // server.
        db.updateFavorites("3", 0);
        assertFalse(db.getFStatusFavorites("3"));
        assertTrue(db.getMyFavorites().isEmpty());
        assertEquals(1, db.getSynchroniseFavorites().size());

        db.checkFavorites("3");
        db.setSynchrFavorites("3");
        assertEquals(1, db.getMyFavorites().size());
        // setSynchrFavorites makes recipe 4 a favourite as well, and an empty search returns both.
        // The name search ignores case.
        db.setSynchrFavorites("4");
        assertEquals(2, db.findFavoriteList("").size());
        assertEquals("Морковь по-корейски", db.findFavoriteList("морковь").get(0).get("recipe_name"));
    }

    @Test
    public void storedDataStaysUntilTheDatabaseVersionChanges() {
        new DBController(app).checkFavorites("5");
        assertEquals(1, new DBController(app).getMyFavorites().size());
        // A stored db_ver of 1 makes the next DBController drop the saved favourite and store
        // version 2.
        prefs().edit().putInt("db_ver", 1).commit();
        assertTrue(new DBController(app).getMyFavorites().isEmpty());
        assertEquals(2, prefs().getInt("db_ver", 0));
    }

    @Test
    public void searchFindsByIngredientOrByName() {
        DBController db = new DBController(app);
        // The ingredient search finds five dishes for "морковь", while the name search for "борщ"
        // finds none.
        assertEquals(5, db.findDishListByIngredient("морковь").size());
        assertTrue(db.findDishListByName("борщ").isEmpty());
    }

    @Test
    public void jsonParserSendsGetAndPostAndGivesNullOnFailure() throws Exception {
        assertEquals("group.png", call("settings.php", "GET", "app_android", "ua.galraro.salads")
                .getJSONArray("app_android").getJSONObject(0).getString("app_android_images"));
        assertEquals(1, call("get_support.php", "POST", "a_id", "8", "email", "a@mail.example", "name", "Имя",
                "category", "1", "recall", "Спасибо за рецепты", "lang", "ru", "app", "ua.galraro.salads").getInt("success"));
        // An image is not a JSON object and a missing script fails, so both calls give null.
        assertNull(call("image/1.jpg", "GET"));
        assertNull(call("missing.php", "GET"));
    }
}
