/*
 * Copies a prebuilt SQLite recipe database from the app's assets into the app's database directory
 * and serves reads and writes on it. Construction runs initialize, which deletes the copied file
 * when the version stored in default shared preferences differs from DATABASE_VERSION, then
 * recopies it. Every query method takes its handle from getWritableDatabase, turns each cursor row
 * into a HashMap under fixed keys and capitalises the display names. The language suffix lang is
 * read once from preferences and picks the localized columns. The favorites table has an f_status
 * flag and a sync flag: updateFavorites clears sync, getSynchroniseFavorites gathers rows with
 * sync=0, and successSync sets it back to 1.
 */
package ua.galraro.salads.support;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import ua.galraro.salads.model.gson.ProjectInfo;
import ua.galraro.salads.model.sunchrData;

/**
 * Контроллер базы данных
 */
public class DBController extends SQLiteOpenHelper {

    /**
     * Compared in initialize with the version saved in preferences; raising it makes the next
     * construction delete the copied file and copy the asset again. It is also passed to
     * SQLiteOpenHelper, whose create and upgrade callbacks here do nothing.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Preference key where createDatabase saves the version of the asset copy after a complete
     * copy; initialize reads it with default 1.
     */
    private static final String SP_KEY_DB_VER = "db_ver";

    /**
     * Used both as the asset file name and as the file name under the app's database directory, so
     * the two must match.
     */
    private static String DB_NAME = "saladsDB.db";

    /**
     * Set only by openDataBase, opened read-only, and closed in close; the query methods do not
     * use it.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Column suffix concatenated into SQL, e.g. "ru" selects recipe_name_ru. It is read once at
     * construction, so a later change of the "MyLanguage" preference reaches only new instances; a
     * value with no matching column makes the queries fail.
     */
    String lang;
    /**
     * Конструктор
     * Получает локализацию и контекст
     *
     * @param context
     */
    public DBController(Context context) {
        // initialize runs right after this and before any getWritableDatabase call, so the helper
        // opens the copied file rather than creating an empty one.
        super(context, DB_NAME, null, DATABASE_VERSION);
        myContext = context;
        initialize();
    }

    /**
     * Первичный метод, инициализация базы данных
     */
    private void initialize() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        // Defaults to "ru" when the language preference was never set.
        lang = prefs.getString("MyLanguage", "ru");
        // The version check matters only when a copied file already exists.
        if (checkDataBase()) {
            //если обновилось приложение
            Log.d("LANG", lang);

            // Default 1 treats a file with no saved version as old: with DATABASE_VERSION 2, 1 !=
            // 2, so the file is deleted and recopied.
            int dbVersion = prefs.getInt(SP_KEY_DB_VER, 1);
            if (DATABASE_VERSION != dbVersion) {
                File dbFile = myContext.getDatabasePath(DB_NAME);
                // If deletion fails the old file stays, and the existence check below then skips
                // the copy.
                if (!dbFile.delete()) {
                    // Err
                }
            }
        }
        // A second check of the file system covers both a first install and a file just deleted
        // above.
        if (checkDataBase()) {} else {
            //если обновилось приложение, или бд еще не создано
            createDatabase();
        }
    }

    /**
     * Переводит первую букву слова в верхний регистр
     *
     * @param s строка
     * @return уже преобразованная строка
     */
    private String toFirstUpperCase(String s) {
        // замена 1-го символа на uppercase версию
        StringBuilder tmp = new StringBuilder(s);

        // Upper-cases the first character in the default locale and appends the rest, e.g.
        // "caesar" becomes "Caesar". An empty string throws StringIndexOutOfBoundsException, so
        // every name column passed here must be non-empty.
        return "" + ((("" + s.charAt(0)).toUpperCase()) + tmp.deleteCharAt(0));
    }

    /**
     * Создание базы данных
     * Здесь мы, фактически, просто переносим базу данных из assets в систему
     */
    private void createDatabase() {
        // The parent directory may not exist on a first run, so it is created before the file is
        // opened for writing.
        String parentPath = myContext.getDatabasePath(DB_NAME).getParent();
        String path = myContext.getDatabasePath(DB_NAME).getPath();

        File file = new File(parentPath);
        if (!file.exists()) {
            // mkdir creates one level only. On failure nothing is copied and no version is saved.
            if (!file.mkdir()) {
                //TODO: log
                return;
            }
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The asset must have the same name as the target database file.
            inputStream = myContext.getAssets().open(DB_NAME);
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read stops returning data; a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();

            // The version is saved only after the whole copy has been written and flushed. An
            // IOException jumps past this, leaving the saved value unchanged for the next
            // comparison in initialize.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(myContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
            // apply writes the preference asynchronously.
            editor.apply();
        } catch (IOException e) {
            //TODO: log
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from being closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Проверяет, существует ли база данных
     *
     * @return true, если существует, и false, если не существует
     */
    private boolean checkDataBase() {
        // Tests only that the file exists, not that it is a valid database.
        File dbFile = myContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Открывает базу данных
     *
     * @throws SQLException в случае ошибки
     */
    public void openDataBase() throws SQLException {
        String path = myContext.getDatabasePath(DB_NAME).getPath();
        // Read-only handle kept in myDataBase so close can release it.
        myDataBase = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * закрывает базу данных
     */
    @Override
    public synchronized void close() {
        // Closes this class's own handle first, then lets the helper close the one it manages.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    /**
     * Left empty because the schema and data come from the asset copy, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty; version changes are handled in initialize by deleting and recopying the file based on
     * the preference value.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
    }

    /**
     * Запрашивает все рецепты определенной категории
     *
     * @param id идентификатор категории
     * @return массив данных, формат: recipe_id, category_id, recipe_name, cooking_time, servings, like  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getMyRecipeToCategory(String id) {
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Joins category links to recipes and sorts by the localized name ascending; the category
        // id is bound as a parameter, while only lang is concatenated.
        String selectQuery = "SELECT recipe_id, category_id, recipe_name_"+lang+", " +
                " cooking_time, servings, like " +
                "FROM recipe_to_category c " +
                "INNER JOIN recipe r ON r._id=c.recipe_id " +
                "WHERE category_id=? ORDER BY recipe_name_"+lang+" ASC;";

        SQLiteDatabase database = this.getWritableDatabase();

        // Cursor columns are read by index, so the getString positions below must follow the
        // SELECT order.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});

        // With no matching rows moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("category_id", cursor.getString(1));
                // Map keys drop the language suffix, so callers see "recipe_name" whatever lang
                // is.
                map.put("recipe_name", toFirstUpperCase(cursor.getString(2)));
                map.put("cooking_time", cursor.getString(3));
                map.put("servings", cursor.getString(4));
                map.put("like", cursor.getString(5));
                groupList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Выводить все категории
     *
     * @return массив данных, формат: cr_id, category, category_name  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getAllCategoryRecipe() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();

        // Sorted descending here but read from the last row back in the loop, so the list ends up
        // ascending: cr_id 3,2,1 from the query is added as 1,2,3.
        String selectQuery = "SELECT cr_id, category, category_name_"+lang+" FROM category_recipe ORDER BY cr_id DESC";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);

        // moveToLast is false on an empty result, giving an empty list.
        if (cursor.moveToLast()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("cr_id", cursor.getString(0));
                map.put("category", cursor.getString(1));
                map.put("category_name", cursor.getString(2));
                usersList.add(map);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return usersList;
    }

    /**
     * Запрашивает все рецепты
     *
     * @return массив данных, формат: recipe_id, recipe_name, cooking_time, servings, like (SQLite)
     */
    public ArrayList<HashMap<String, String>> getAllRecipe() {
        ArrayList<HashMap<String, String>> usersList = new ArrayList<>();

        // Same reversal as the category list: descending by localized name in SQL, read backwards,
        // so the list is ascending by name.
        String selectQuery = "SELECT _id, recipe_name_"+lang+", cooking_time, servings, like FROM recipe ORDER BY recipe_name_"+lang+" DESC";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToLast()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(1)));
                map.put("cooking_time", cursor.getString(2));
                map.put("servings", cursor.getString(3));
                map.put("like", cursor.getString(4));
                usersList.add(map);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return usersList;
    }

    /**
     * Запрашивает информацию по рецепту
     *
     * @param id идентификатор рецепта
     * @return массив данных, формат: id, recipe_name, cooking_time, servings, protein, fats, carbohydrates, calories, like  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getMyDish(String id) {
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Returns one map per row whose _id matches, with the nutrition columns as strings.
        String selectQuery = "SELECT  _id, recipe_name_"+lang+", cooking_time, servings, protein, fats, carbohydrates, calories, like FROM recipe WHERE _id=?;";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(1)));
                map.put("cooking_time", cursor.getString(2));
                map.put("servings", cursor.getString(3));
                map.put("protein", cursor.getString(4));
                map.put("fats", cursor.getString(5));
                map.put("carbohydrates", cursor.getString(6));
                map.put("calories", cursor.getString(7));
                map.put("like", cursor.getString(8));
                groupList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return groupList;
    }

    /**
     * Присваивает новое значение полю like
     *
     * @param recid идентификатора рецепта
     * @param count новое значение
     */
    public void setDishLikeCount(String recid, String count) {
        // Replaces the like value with count as given, without arithmetic; both values are bound
        // parameters.
        String updQuery = "UPDATE recipe SET like=? WHERE _id=?";
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(updQuery, new Object[]{count, recid});
    }

    /**
     * Запрашивает состав рецепта
     *
     * @param id идентификатор рецепта
     * @param ctg норма блюда
     * @return массив данных, формат: recipe_id, ingredients_id, ingredient_name, amount, gram  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getMyDishConsist(String id, int ctg) {
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Only the recipe id is bound; ctg is an int concatenated into the SQL, so only ingredient
        // rows tagged with that ctg value for the recipe are returned. amount is localized, gram
        // is not.
        String selectQuery = "SELECT recipe_id, ingredients_id, ingredient_name_"+lang+", amount_"+lang+", gram " +
                "FROM ingredients_to_recipe c " +
                "INNER JOIN ingredients i ON i.i_id=c.ingredients_id " +
                "WHERE recipe_id=? AND c.ctg ="+ctg+" ORDER BY ingredient_name_"+lang+" ASC;";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("ingredients_id", cursor.getString(1));
                map.put("ingredient_name", toFirstUpperCase(cursor.getString(2)));
                map.put("amount", cursor.getString(3));
                map.put("gram", cursor.getString(4));
                groupList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Запрашивает шаги для приготовления блюда
     *
     * @param id идентификатор рецепта
     * @return массив данных, формат: image, description, time  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getMyDishCook(String id) {
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Steps are ordered by their row id so they come back in stored order.
        String selectQuery = "SELECT image, description_"+lang+", time FROM steps_to_recipe WHERE recipe_id = ? ORDER BY id ASC";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("image", cursor.getString(0));
                // Descriptions hold escaped line breaks, which rnChangeFunc turns into real ones.
                map.put("description", rnChangeFunc(cursor.getString(1)));
                map.put("time", cursor.getString(2));
                groupList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Добавляет блюдо в избранное
     *
     * @param id идентификатор рецепта
     */
    public void insertFavorites(String id) {
        // Adds a new favorites row with f_status 1. sync is not supplied, so its value comes from
        // the table definition.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipe_id", id);
        values.put("f_status", 1); //добавляем в избранное
        database.insert("favorites", null, values);
    }

    /**
     * Выводит все избранные блюда
     *
     * @return массив данных, формат: recipe_id, f_status, recipe_name, cooking_time, servings, like  (SQLite)
     */
    public ArrayList<HashMap<String, String>> getMyFavorites() {
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Rows whose f_status is not 1 stay in the table for syncing but are left out of this
        // list.
        String selectQuery = "SELECT f.recipe_id, f.f_status, r.recipe_name_"+lang+", r.cooking_time, r.servings, r.like " +
                "FROM favorites f " +
                "INNER JOIN recipe r ON f.recipe_id=r._id " +
                "WHERE f.f_status = 1;";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("f_status", cursor.getString(1));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(2)));
                map.put("cooking_time", cursor.getString(3));
                map.put("servings", cursor.getString(4));
                map.put("like", cursor.getString(5));
                groupList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Собирает несинхронизированные записи избранного
     *
     * @return массив в виде строк
     */
    public ArrayList getSynchroniseFavorites() {
        // Holds the toString form of each sunchrData, one per unsynced favorites row.
        ArrayList map = new ArrayList<>();

        // Picks rows marked unsynced, e.g. by updateFavorites.
        String selectQuery = "SELECT recipe_id, f_status FROM favorites WHERE sync=0";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);
        int f_status;
        int recipe_id;
        int a_id;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        // The "a_id" preference is stored as a string and parsed; a missing value gives -1, and a
        // non-numeric one throws NumberFormatException.
        a_id = Integer.parseInt(prefs.getString("a_id", "-1"));

        if (cursor.moveToFirst()) {
            do {
                // Column 1 is f_status and column 0 recipe_id, both parsed as int, so non-numeric
                // values throw here.
                f_status = Integer.parseInt(cursor.getString(1));
                recipe_id = Integer.parseInt(cursor.getString(0));
                map.add(new sunchrData(a_id, f_status, recipe_id).toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    /**
     * Обновляет значение статуса у любимого рецепта
     *
     * @param id идентификатор рецепта
     * @param f_status значение, которое необходимо задать
     */
    public void updateFavorites(String id, int f_status) {
        // Setting sync=0 makes getSynchroniseFavorites report the change next time; f_status is
        // concatenated and applies to every row with this recipe_id.
        String updQuery = "UPDATE favorites SET sync=0, f_status = "+f_status+" WHERE recipe_id=?";
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(updQuery, new Object[]{id});
    }

    /**
     * Обновляет статус в бд
     *
     * @param id значение - идентификатор рецепта
     */
    public void successSync(String id) {
        // Called after a sync is accepted, so these rows drop out of the next
        // getSynchroniseFavorites result.
        String updQuery = "UPDATE favorites SET sync=1 WHERE recipe_id=?";
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(updQuery, new Object[]{id});
    }

    /**
     * типа проверяет, есть ли такое блюдо уже, и если есть, то обновляет а если нет, то добавляет
     *
     * @param id значение - идентификатор рецепта
     */
    public void checkFavorites(String id){
        Boolean flagCon = false;
        // Looks only for rows with f_status 0, i.e. favorites that are present but switched off.
        String selectQuery = "SELECT f_id FROM favorites WHERE recipe_id = ? AND f_status = 0";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(0)!=null){
                    flagCon = true;
                }
            } while (cursor.moveToNext());
        }

        // A switched-off row is reactivated, which also marks it unsynced; otherwise a new row is
        // inserted.
        if (flagCon){updateFavorites(id,1);}
        else {
            insertFavorites(id);
        }
        // The cursor is closed only after the update or insert, as it was fully read in the loop
        // above.
        cursor.close();
    }

    /**
     * возвращает значение статуса по определенному блюду в избранном
     *
     * @param id значение - идентификатор рецепта
     * @return статус блюда в избранном
     */
    public boolean getFStatusFavorites(String id){
        String selectQuery = "SELECT f_status FROM favorites WHERE recipe_id =?";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});

        // Default "0" makes a recipe with no favorites row report false.
        String f_status="0";
        boolean status=false;
        if (cursor.moveToFirst()) {
            f_status = cursor.getString(0);
        }
        cursor.close();

        // Only the first row's f_status is read, and any value other than "1" gives false.
        if(f_status.equals("1")){status=true;}
        if(f_status.equals("0")){status = false;}
        return status;
    }

    /**
     * Ищет рецепты по заданной подстроке
     *
     * @param id подстрока, заданная пользователем
     * @return найденный список, если все пусто, то пусто
     */
    public ArrayList<HashMap<String, String>> findDishListByName(String id){
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        String selectQuery = "SELECT _id, recipe_name_"+lang+",  cooking_time, servings, protein, fats, carbohydrates, calories, like " +
                "FROM recipe " +
                "WHERE recipe_name_"+lang+" " +
                "LIKE ? " +
                "ORDER BY recipe_name_"+lang+" ASC;";

        SQLiteDatabase database = this.getWritableDatabase();

        // The text is wrapped as "%text%" for a substring match, so "сал" becomes "%сал%". A % or
        // _ typed by the user acts as a wildcard, and SQLite's LIKE folds case only for ASCII
        // letters.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + id + "%"});
        // Logs the SQL text, not the bound search term.
        Log.d("query", selectQuery);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(1)));
                map.put("cooking_time", cursor.getString(2));
                map.put("servings", cursor.getString(3));
                map.put("protein", cursor.getString(4));
                map.put("fats", cursor.getString(5));
                map.put("carbohydrates", cursor.getString(6));
                map.put("calories", cursor.getString(7));
                map.put("like", cursor.getString(8));
                groupList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Ищет рецепты по заданному ингредиенту
     *
     * @param id подстрока, заданная пользователем
     * @return найденный список, если все пусто, то пусто
     */
    public ArrayList<HashMap<String, String>> findDishListByIngredient(String id){
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Without DISTINCT, a recipe with several matching ingredients appears once per match.
        // With no ORDER BY, row order is left to SQLite.
        String selectQuery = "SELECT r._id, r.recipe_name_"+lang+", r.cooking_time, r.servings, r.like " +
                "FROM recipe r " +
                "INNER JOIN ingredients_to_recipe i ON r._id=i.recipe_id " +
                "INNER JOIN ingredients c ON i.ingredients_id=c.i_id " +
                "WHERE c.ingredient_name_"+lang+" LIKE ?;";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + id + "%"});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(1)));
                map.put("cooking_time", cursor.getString(2));
                map.put("servings", cursor.getString(3));
                map.put("like", cursor.getString(4));
                groupList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return groupList;
    }

    /**
     * Ищет рецепты в избранном, по тайтлу
     *
     * @param id подстрока, заданная пользователем
     * @return найденный список, если все пусто, то пусто
     */
    public ArrayList<HashMap<String, String>> findFavoriteList(String id){
        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();
        // The search text is lowercased in the default locale. As LIKE folds only ASCII case,
        // Cyrillic input then matches only lowercase letters in stored names.
        String k = id.toLowerCase();
        String selectQuery = "SELECT f.recipe_id, r.recipe_name_"+lang+",  r.cooking_time, r.servings, f.f_status, r.like " +
                "FROM favorites f " +
                "INNER JOIN recipe r ON f.recipe_id=r._id " +
                "WHERE f.f_status=1 " +
                "AND r.recipe_name_"+lang+" " +
                "LIKE ?;";

        Log.d("query", selectQuery);

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + k + "%"});
        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("recipe_id", cursor.getString(0));
                map.put("recipe_name", toFirstUpperCase(cursor.getString(1)));
                map.put("cooking_time", cursor.getString(2));
                map.put("servings", cursor.getString(3));
                // Index 5 is like; f_status at index 4 is selected but not put in the map.
                map.put("like", cursor.getString(5));
                groupList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return groupList;
    }

    /**
     * Добавляет блюдо в избранное с сервера если его нет
     *
     * @param id идентификатор рецепта
     */
    public void setSynchrFavorites(String id) {

        Boolean flagCon = false;

        // Reads every favorites row, whatever its status, and compares ids in Java.
        String selectQuery = "SELECT recipe_id FROM favorites";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(0).equals(id)){
                    flagCon = true;
                }
                Log.d("recipe_id",cursor.getString(0)+" "+flagCon);
            } while (cursor.moveToNext());
        }

        // Inserts with f_status 1 only if no row for this recipe exists, so a switched-off local
        // row is not reactivated here.
        if (!flagCon){insertFavorites(id);}

        cursor.close();
    }

    /**
     * Выводит информацию о нужном приложении
     *
     * @return массив данных с информацией
     */
    public ArrayList<HashMap<String, String>> getDev(){

        ArrayList<HashMap<String, String>> groupList = new ArrayList<>();

        // Returns every row of the developers table, unfiltered.
        String selectQuery = "SELECT  dev_id, app_android_link, app_android_images FROM developers;";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("dev_id", cursor.getString(0));
                map.put("app_android_link", cursor.getString(1));
                map.put("app_android_images", cursor.getString(2));
                groupList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return groupList;
    }

    /**
     * Проверяет, если уже есть то пропустить, а если нет, то добавить
     *
     * @param project информация о приложении
     */
    public void checkDev(ProjectInfo.Projects project){
        Boolean flagCon = false;

        String selectQuery = "SELECT app_android_link FROM developers";

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Projects are matched by app_android_link only; dev_id is not compared.
                if (cursor.getString(0).equals(project.getAppAndroidLink())){
                    flagCon = true;
                }
            } while (cursor.moveToNext());
        }
        // Inserts the project only if no row has the same link, so repeated calls with one project
        // add a single row.
        if (!flagCon){
            ContentValues values = new ContentValues();
            values.put("dev_id", project.getDevId());
            values.put("app_android_link", project.getAppAndroidLink());
            values.put("app_android_images", project.getAppAndroidImages());
            database.insert("developers", null, values);
        }

        cursor.close();
    }

    /**
     *Заменяет в тексте экранированные \n и \r на настоящие символы перевода строки и возврата каретки
     *
     * @param text изначальный текст
     * @return уже преобразованный текст
     */
    private String rnChangeFunc(String text){
        // Replaces the two-character sequences backslash-n and backslash-r with real newline and
        // carriage return; stored "Mix\nServe" with a literal backslash becomes two lines.
        return text.replace("\\n", "\n").replace("\\r", "\r");
    }
}
