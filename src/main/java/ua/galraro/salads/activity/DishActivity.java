/*
 * Shows one recipe on three swipeable tabs (summary, ingredients, cooking steps), filled from the
 * local database wrapper `controller`, with a countdown timer, likes and favourites that talk to
 * the server at `url`. `onCreate` reads the recipe id and name from the intent, builds the tabs,
 * then starts three delayed fillers that look up views inside the tab fragments through the
 * activity. `AboutRequest` starts `GetLikes`, and a like click runs `SetLike`, which reruns
 * `GetLikes`. Toggling a favourite writes the database first, then `SendFavoritesSynchronise`
 * posts the change and marks it synced. The timer runs from `setupTimer`, `startTimer` and
 * `Timer_Tick`, and posts a notification at zero.
 */
package ua.galraro.salads.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import ua.galraro.salads.R;
import ua.galraro.salads.fragments.AboutDishFragment;
import ua.galraro.salads.fragments.DishIngredientsFragment;
import ua.galraro.salads.fragments.InstructionFragment;
import ua.galraro.salads.model.sunchrData;
import ua.galraro.salads.support.ConnectionDetector;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.JSONParser;

public class DishActivity extends ActionBarActivity implements MaterialTabListener{

    /* ----------------------------  ИНИЦИАЛИЗАЦИЯ ПЕРЕМЕННЫХ  ----------------------------- */


    ConnectionDetector cd;
    /**
     * Database wrapper shared by every filler, menu and background task; `onStop` closes it and
     * `onRestart` builds a new one, so it is only usable between those two calls.
     */
    DBController controller;
    public ImageView imageView;
    /**
     * Countdown scheduler; `startTimer` makes a new one on each start, and pause or reaching zero
     * cancels it.
     */
    private Timer myTimer;
    public TextView dishInfo, dishTitle, cTime, serv;
    NumberPicker np1, np2, np3;
    /**
     * `recId` and `name` come from the intent extras; `url` is the server base from preferences;
     * `BJU` is the share text and `iCal` the calorie string, both set by `AboutRequest`; `vision`
     * is the like state set by `GetLikes`.
     */
    String recId, name, BJU; public String url; String vision; public String iCal;
    MaterialTabHost tabHost; private ViewPager viewPager;
    /**
     * `mIsRunning` is true only while a countdown is scheduled; step timer icons preset the
     * pickers only when it is false.
     */
    Context context; Button controlTimer; boolean mIsRunning = false;
    // Переменные для таймера
    int mCurrentPeriod = 0, hour, minute, second;
    /**
     * `pageCount` is the number of cooking steps, used for the "n/total" label on each step;
     * `InstructionRequest` sets it before attaching the step adapter.
     */
    TextView ccalSum, gramSum; int pageCount = 1;

    /* -----------------------------  МЕНЮШКА ТУЛБАРА  ------------------------------- */

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the dish menu; `onPrepareOptionsMenu` then decides which favourite item is
        // visible.
        getMenuInflater().inflate(R.menu.dish, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Exactly one of the add and delete items is shown, chosen by the stored favourite status;
        // `addFavorite` calls `supportInvalidateOptionsMenu`, which runs this method again after a
        // toggle.
        boolean status = controller.getFStatusFavorites(recId);
        MenuItem del = menu.findItem(R.id.del_in_favorite);
        MenuItem add = menu.findItem(R.id.add_in_favorite);
        if(status) {
            del.setVisible(true);
            add.setVisible(false);
        }
        else {
            del.setVisible(false);
            add.setVisible(true);
        }

        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId(); Intent intent;

        switch (id){
            // Both navigation items reopen `FirstActivity` with `FLAG_ACTIVITY_CLEAR_TOP` and a
            // `menu_position` extra: 0 for the main menu, 2 for favourites.
            case R.id.go_main_menu:
                intent = new Intent(getApplication(), FirstActivity.class);
                intent.putExtra("menu_position", 0);  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.add_in_favorite:
                addFavorite();
                break;
            // Add and delete both call `addFavorite`, which picks the direction from the stored
            // status rather than from the clicked item.
            case R.id.del_in_favorite:
                addFavorite();
                break;
            case R.id.go_favorite:
                intent = new Intent(getApplication(), FirstActivity.class);
                intent.putExtra("menu_position", 2);  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.menu_share:
                sendSHARE();
                break;

            // The up arrow finishes the activity through `supportFinishAfterTransition`, so a
            // shared-element transition can play in reverse.
            case android.R.id.home: supportFinishAfterTransition();
                break;
        }
        // Every item still reaches the superclass, and its result is what the method returns.
        return super.onOptionsItemSelected(item);
    }


    /* -----------------------------  СОЗДАНИЕ АКТИВНОСТИ  --------------------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        Intent intent = getIntent();
        // The recipe name is used as the toolbar title, the dish title, the share subject and a
        // notification extra.
        name = intent.getStringExtra("recipe_name");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(name);
        }

        // Every server address is built by appending to this base, e.g. base + "image/" + id +
        // ".jpg", so the stored value needs a trailing slash.
        url = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("work_link", "http://recipes.example/"));
        // `recId` keys every database lookup and server request below.
        recId = intent.getStringExtra("recipe_id");
        cd = new ConnectionDetector(getApplicationContext());
        controller = new DBController(getApplicationContext());

        tabHost = (MaterialTabHost) this.findViewById(R.id.materialTabHost);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Adds three tabs, titled from entries 0 to 2 of `dish_tabs`, and raises the adapter count
        // once per tab, so the pager ends with exactly three pages.
        for (int i = 0; i <= 2; i++) {
            tabHost.addTab(tabHost.newTab().setText(getResources().getStringArray(R.array.dish_tabs)[i]).setTabListener(this)
            );
            tabHost.notifyDataSetChanged();
            adapter.setCount(adapter.getCount() + 1);
        }
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three fragments alive at the same time, so the delayed fillers
        // can find each fragment's views and the views keep their content while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // Swiping selects the matching tab, and `onTabSelected` moves the pager when a tab is
        // tapped, which keeps the two in step.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });

        // ----------------------------------------------------------
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default ad request with no targeting; it is loaded after the fillers are scheduled.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Each filler posts its work 500 ms later, so the fragments have time to inflate before
        // `findViewById` looks for their views; a view that is still missing ends in a caught
        // exception.
        AboutRequest();
        IngRequest();
        InstructionRequest();
        mAdView.loadAd(adRequest);

       }

    /* --------------------------------------  КНОПКО-МЕТОДЫ  --------------------------------------- */

    public void SHARE(View view){ sendSHARE();}
    public void FavoriteClick(View view){addFavorite();}

    /**
     * The subject is the recipe name and the body is `BJU`, which stays null until `AboutRequest`
     * has run once.
     */
    public void sendSHARE(){

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, BJU);

        // Wraps the intent in a chooser titled with the `share` string, so the user picks the
        // target app.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));

    }

    public void addFavorite() {

        // The database decides the direction: a favourite is cleared with status 0, anything else
        // is added; the string passed to the sync task is parsed as that same status.
        boolean status = controller.getFStatusFavorites(recId); // проверка избранного сверху

        if (status) { // удаление
            controller.updateFavorites(recId, 0);
            // Posts the removal to the server; the local change is already saved, whatever the
            // request's outcome.
            new SendFavoritesSynchronise().execute("0");
        } else { // добавление
            controller.checkFavorites(recId);
            // Posts the addition once `checkFavorites` has stored it locally.
            new SendFavoritesSynchronise().execute("1");
        }

        // Rerunning the request refreshes the favourite icon. The dish image is not reloaded
        // because it is already set, but GetLikes runs again. The menu swaps its add and delete
        // items.
        AboutRequest(); // Для обновления изображения
        supportInvalidateOptionsMenu();
    }


    /* --------------------------------  ЛЕЙЯУТ ТАУБОВ И ЕГО ФРАГМЕНТЫ  ------------------------------ */

    public void onTabSelected(MaterialTab materialTab) {
        // Moves the pager to the tapped tab's position; the pager listener in `onCreate` covers
        // the other direction.
        int i = materialTab.getPosition();
        viewPager.setCurrentItem(i);
    }
    public void onTabReselected(MaterialTab materialTab) {}
    public void onTabUnselected(MaterialTab materialTab) {}

    /**
     * Builds a new fragment for each position on request; `count` starts at 0 and only grows
     * through `setCount`, which `onCreate` calls three times.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        int count = 0; FragmentManager fragmentManager;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int num) {
            // A blank fragment is the fallback for any position other than 0, 1 or 2.
            Fragment fragment = new Fragment();
            if (num == 0) fragment = new AboutDishFragment();
            if (num == 1) fragment = new DishIngredientsFragment();
            if (num == 2) fragment = new InstructionFragment();
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

        public void setCount(int newCount) {
            // Notifying after each change makes the pager ask for the new page count at once.
            count = newCount;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same `dish_tabs` array as the tab labels, so the two always
            // match.
            return getResources().getStringArray(R.array.dish_tabs)[position];
        }
    }

    /* --------------------------------------  РЕСУРСО-ОХОТНИКИ  ----------------------------------------- */

    public void AboutRequest() {
        // The Handler is tied to the calling thread's looper; all callers run on the UI thread, so
        // the posted work can touch views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {

                    TextView like_count = (TextView) findViewById(R.id.likeCount);
                    // Only the first row for the recipe is used; an empty result makes `get(0)`
                    // throw, and the catch below absorbs it, leaving the summary unfilled.
                    Map<String, String> c = controller.getMyDish(recId).get(0); // достаём из БД
                    Log.d("List", c.toString()); // консоль

                    dishInfo = (TextView) findViewById(R.id.dishInfo);
                    dishTitle = (TextView) findViewById(R.id.dishName);
                    imageView = (ImageView) findViewById(R.id.dishImage);
                    cTime = (TextView) findViewById(R.id.time);
                    serv = (TextView) findViewById(R.id.peopleCount);
                    ImageView favorite_img = (ImageView) findViewById(R.id.favorits_img);
                    ccalSum = (TextView) findViewById(R.id.ccal_summ);
                    gramSum = (TextView) findViewById(R.id.gramm_summ);

                    // Each value goes through `toString`, so a missing column raises an exception
                    // and the rest of the summary is skipped.
                    String like = c.get("like").toString();
                    String cooking_time = c.get("cooking_time").toString();
                    String servings = c.get("servings").toString();
                    String calories = c.get("calories").toString();
                    iCal = calories;
                    // Nutrient values are divided by 100 and shown through `Double.toString`; e.g.
                    // a stored "1250" shows as "12.5" and "1200" as "12.0".
                    Double proteineD = Double.parseDouble(c.get("protein").toString())/100;
                    Double fatsD = Double.parseDouble(c.get("fats").toString())/100;
                    Double carbonD = Double.parseDouble(c.get("carbohydrates").toString())/100;
                    String carbon = carbonD.toString();
                    String fats = fatsD.toString();
                    String protein = proteineD.toString();


                    // The bookmark icon follows the stored favourite status, which lets
                    // `addFavorite` refresh it by calling this method again.
                    boolean status = controller.getFStatusFavorites(recId);
                    if (status)
                        favorite_img.setImageResource(R.drawable.favor);
                    else
                        favorite_img.setImageResource(R.drawable.bookmarktabl_gray);

                    dishTitle.setText(name);

                    // A cooking time of "0" leaves the time view as the layout has it; any other
                    // value is read as minutes and formatted by `getTime`.
                    if (!cooking_time.equals("0")) {
                        Integer time = Integer.parseInt(cooking_time);
                        cTime.setText(getTime(time));
                    }
                    // Servings of "0" likewise leave the count view untouched.
                    if (!servings.equals("0")) serv.setText(servings);

                    // Nutrition summary per 100 g: protein, fats and carbohydrates in grams, then
                    // calories, with labels from string resources.
                    String BJU_Info = (getString(R.string.on100) + ":\n"
                            + getString(R.string.proteine) + " ~ " + protein + " " + getString(R.string.endingGrams) + "; "
                            + getString(R.string.fats) + " ~ " + fats + " " + getString(R.string.endingGrams) + "; "
                            + getString(R.string.carbone) + " ~ " + carbon + " " + getString(R.string.endingGrams) + "; "
                            + getString(R.string.Ccal) + " ~ " + calories
                    );

                    // The share text is the name, a blank line, the nutrition summary, the dish
                    // image address, then the store text followed by the package id.
                    BJU = (name + "\n\n" + BJU_Info + "\n" + url + "image/" + recId +".jpg" + "\n" + getString(R.string.app_google_play) + "ua.galraro.salads");

                    dishInfo.setText(BJU_Info); like_count.setText(like);

                    // Each run of this method refreshes the like icon and count from the server;
                    // until then the count shown is the one stored in the database.
                    new GetLikes().execute();

                    if(imageView.getDrawable() == null) // Картинка грузится, только если её ещё нет
                        Picasso.with(getApplicationContext()).load(url + "image/" + recId + ".jpg").fit()
                                .noFade().error(R.drawable.nointernet)
                                .into(imageView);

                } catch (Exception e) { e.printStackTrace(); }
            }
        }, 500);
    }

    /**
     * Checks ingredient groups 0 to 12 in order; each non-empty group shows the list and title
     * with the same index, and empty groups leave their views as they are.
     */
    public void IngRequest() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    ArrayList<HashMap<String, String>> ingList;
                    ListAdapter adapter;
                    ListView listOfEntity;
                    TextView title;

                    // Group 0: the rows are logged, and the list is filled only if the group has
                    // at least one ingredient.
                    ingList = controller.getMyDishConsist(recId, 0);
                    Log.d("List0", ingList.toString());
                    if(ingList.size()>0) {
                        // The `to` array is empty because `ExtendedSimpleAdapter.getView` binds
                        // the three `from` keys itself.
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList0);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title0); title.setVisibility(View.VISIBLE);
                        // The adapter must be set before the height fix, because
                        // `setListViewHeightBasedOnChildren` measures rows through it; the list
                        // then becomes tall enough to show every row.
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    // Group 1 repeats the same steps; each group index maps to the list and title
                    // ids with the same number.
                    ingList = controller.getMyDishConsist(recId, 1);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList1);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title1); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 2);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList2);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title2); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 3);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList3);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title3); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 4);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList4);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title4); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 5);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList5);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title5); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 6);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList6);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title6); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 7);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList7);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title7); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 8);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList8);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title8); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 9);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList9);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title9); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 10);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList10);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title10); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    ingList = controller.getMyDishConsist(recId, 11);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList11);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title11); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                    // Group 12 is the last one queried; ingredients in any higher group index are
                    // never shown.
                    ingList = controller.getMyDishConsist(recId, 12);
                    if(ingList.size()>0) {
                        adapter = new ExtendedSimpleAdapter(getApplicationContext(), ingList,
                                R.layout.consist_of_list_item, new String[] { "ingredient_name", "amount", "gram" }, new int[] {});
                        listOfEntity = (ListView) findViewById(R.id.consistOfList12);
                        listOfEntity.setVisibility(View.VISIBLE);
                        title = (TextView) findViewById(R.id.title12); title.setVisibility(View.VISIBLE);
                        listOfEntity.setAdapter(adapter); setListViewHeightBasedOnChildren(listOfEntity);
                    }

                } catch (NullPointerException e) { e.printStackTrace(); }
            }
        }, 500);
    }

    /* --------------------------------  ТАЙМЕРЫ  --------------------------- */

    public void setupTimer(){

        // Hour, minute and second pickers on the timer panel; `Timer_Tick` and the step timer
        // icons also write to them.
        np1 = (NumberPicker) findViewById(R.id.numberPicker); //
        np2 = (NumberPicker) findViewById(R.id.numberPicker2); // Часы, минуты, сек
        np3 = (NumberPicker) findViewById(R.id.numberPicker3); //

        controlTimer = (Button) findViewById(R.id.controlTimer); // Старт-Стоп

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.timerLayout); // лейяут таймера
        ImageView timerClose = (ImageView) findViewById(R.id.timerClose); // (крестик) закрыть таймер

        // If the timer panel is not inflated yet, the first null view throws here, and the button
        // and close icon are left without listeners.
        try {
            // The ranges allow up to 23:59:59 to be chosen on the pickers.
            np1.setMaxValue(23); np1.setMinValue(0); // min/max пикера часов
            np2.setMaxValue(59); np2.setMinValue(0); // min/max пикера минут
            np3.setMaxValue(59); np3.setMinValue(0); // min/max пикера секунд

            controlTimer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // While running, the button pauses and its label returns to Start; the
                    // remaining seconds stay shown on the pickers.
                    if (mIsRunning) {
                        onPauseButtonClick();
                        controlTimer.setText(getString(R.string.start));
                    } else {
                        hour = np1.getValue();
                        minute = np2.getValue();
                        second = np3.getValue();

                        // Converts the picker values into seconds; e.g. 1 h 2 min 5 s gives 5 +
                        // 120 + 3600 = 3725.
                        mCurrentPeriod = second + minute*60 + hour*3600;
                        // A zero period starts nothing, and the label stays at Start.
                        if (mCurrentPeriod != 0) {
                            startTimer();
                            controlTimer.setText(getString(R.string.stop));
                        }
                        final NotificationManager manager = (NotificationManager)(getApplicationContext())
                                .getSystemService(NOTIFICATION_SERVICE);
                        // Every Start press clears notification id 0, the id `SetNotification`
                        // posts under, even when the period is zero.
                        manager.cancel(0); // отмена уведомления
                    }
                }
            });

            // Closing only hides the panel; a running countdown keeps ticking and still notifies
            // at zero.
            timerClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    layout.setVisibility(View.INVISIBLE);
                }
            });
        } catch (NullPointerException e) { e.printStackTrace(); }

    }

    private void openTimer(){
        // Shows the timer panel that the close icon hides.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.timerLayout);
        layout.setVisibility(View.VISIBLE);
    }

    /* --------------------------------  СПИСОК ТРЕТЬЕГО ТАБА (ПРОЦЕСС ПРИГОТОВЛЕНИЯ)  ---------------------------- */

    public void InstructionRequest() {
        // `setupTimer` runs first inside the delayed task, so the pickers exist before any step's
        // timer icon can write to them.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setupTimer();
                try {

                    ListView stepList = (ListView) findViewById(R.id.stepList);

                    ArrayList<HashMap<String, String>> ingList = controller.getMyDishCook(recId);
                    // The step count is stored before the adapter is attached, so every row can
                    // label itself as position/total.
                    pageCount = ingList.size();

                    Log.d("List", ingList.toString());

                    // The `to` array is empty because `StepsListAdapter.getView` binds
                    // description, time and image itself.
                    stepList.setAdapter(new StepsListAdapter(getApplicationContext(), ingList, R.layout.instruction_page,
                            new String[] { "description", "time", "image" }, new int[]{})
                    );

                } catch (NullPointerException e) { e.printStackTrace(); }

            }
        }, 500);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the database whenever the activity leaves the screen.
        controller.close();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Builds a new database wrapper on return, because `onStop` closed the previous one.
        controller = new DBController(getApplicationContext());
    }


    /* --------------------------------------  В и С  ---------------------------------------- */

    public class ExtendedSimpleAdapter extends SimpleAdapter {

        /**
         * Keeps the data, keys and context in its own fields, which `getView` and `getItem` read
         * in place of the superclass's state.
         */
        public ExtendedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                                     int[] to) {
            super(context, data, resource, from, to);
            this.layout = resource;
            this.map = data;
            this.from = from;
            this.to = to;
            this.context = context;

        }

        LayoutInflater mInflater; ViewHolder mHolder; List<? extends Map<String, ?>> map; Context context;
        String[] from; int[] to; int layout;

        @Override
        public Object getItem(int i) { return map.get(i); }

        /**
         * Caches the three text views of a row, so recycled rows skip the `findViewById` calls.
         */
        class ViewHolder {
            public TextView ing_name;
            public TextView amount;
            public TextView gram;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is filled only for a fresh row; a recycled row takes the holder stored
            // in its tag.
            mHolder = new ViewHolder();
            if (convertView == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Always inflates `consist_of_list_item`, whatever layout id the constructor was
                // given.
                convertView = mInflater.inflate(R.layout.consist_of_list_item, null, true);

                mHolder.ing_name = (TextView) convertView.findViewById(R.id.iNameC);
                mHolder.amount = (TextView) convertView.findViewById(R.id.iCountC);
                mHolder.gram = (TextView) convertView.findViewById(R.id.iGramC);

                convertView.setTag(mHolder);
            } else { mHolder = (ViewHolder) convertView.getTag(); }

            // The row map holds the keys `ingredient_name`, `amount` and `gram`, in the order of
            // `from`.
            Map dataSet = map.get(position);

            try {
                // A missing key throws on `toString`; the catch keeps the row, leaving whatever
                // text its views already had.
                String ing_name = dataSet.get(from[0]).toString();
                String amount = dataSet.get(from[1]).toString();
                String gram = dataSet.get(from[2]).toString();

                if (ing_name != null && mHolder.ing_name != null) { mHolder.ing_name.setText(ing_name); }
                if (amount != null && mHolder.amount != null) { mHolder.amount.setText(amount); }
                // A gram value of "0" is not written, so no weight is set for that ingredient.
                if (gram != null && mHolder.gram != null) { if(!gram.equals("0")) mHolder.gram.setText(gram); }

            } catch (NullPointerException e) { e.printStackTrace(); }

            return convertView;
        }

    }

    /**
     * Binds one cooking step per row: the description, a "n/total" label, an optional image and a
     * timer icon that presets the countdown.
     */
    public class StepsListAdapter extends SimpleAdapter {

        public StepsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                                int[] to) {
            super(context, data, resource, from, to);
            this.layout = resource;
            this.map = data;
            this.from = from;
            this.to = to;
            this.context = context;

        }

        LayoutInflater mInflater; ViewHolder mHolder; List<? extends Map<String, ?>> map; Context context;
        String[] from; int[] to; int layout;

        @Override
        public Object getItem(int i) { return map.get(i); }

        /**
         * `textParams` stores the description's original layout params, taken at inflation, so
         * rows without an image can return to them.
         */
        class ViewHolder {
            public TextView description;
            public ImageView stepImg;
            public ImageView timer;
            public TextView pages;
            public ViewGroup.LayoutParams textParams;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            mHolder = new ViewHolder();

            Resources r = context.getResources();
            // Converts 25 dp and 15 dp to pixels for the description margins; e.g. at density 2.0
            // they become 50 and 30.
            int bot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());
            int left_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());

            if (convertView == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Always inflates `instruction_page`, whatever layout id the constructor was
                // given.
                convertView = mInflater.inflate(R.layout.instruction_page, null, true);

                mHolder.description = (TextView) convertView.findViewById(R.id.descriptStep);
                mHolder.pages = (TextView) convertView.findViewById(R.id.pages);
                mHolder.stepImg = (ImageView) convertView.findViewById(R.id.stepImg);
                mHolder.timer = (ImageView) convertView.findViewById(R.id.timer);
                // Saved only when the row is first built, so the params are the layout's
                // originals, not margins set later.
                mHolder.textParams = mHolder.description.getLayoutParams();

                convertView.setTag(mHolder);
            } else { mHolder = (ViewHolder) convertView.getTag();  }

            Map dataSet = map.get(position);

            try {
                String description = dataSet.get(from[0]).toString();
                final String timer = dataSet.get(from[1]).toString();
                // The step time is read as whole minutes.
                final Integer time = Integer.parseInt(timer);

                // Splits the minutes for the pickers; e.g. 135 gives hours 2 and min 15.
                final Integer min = time%60;
                final Integer hours = time/60;

                // Positions count from 0, so the first of 5 steps reads "1/5".
                String pages = (position+1)+"/"+pageCount;
                String stepImg = dataSet.get(from[2]).toString();

                if (description != null && mHolder.description != null) {
                    mHolder.description.setText(description);
                }

                if (pages != null && mHolder.pages != null) {
                    mHolder.pages.setText(pages);
                }

                if (stepImg != null && mHolder.stepImg != null) {
                    // A single space marks a step without an image, and then the image view is
                    // removed from the layout. A recycled row gets its image view and text
                    // margins back as the step needs them.
                    if(!stepImg.equals(" ")) {
                        mHolder.stepImg.setVisibility(View.VISIBLE);
                        // Step images come from base + "image/" + the stored name + ".jpg", scaled
                        // to fit the view without a fade.
                        Picasso.with(context).load(url + "image/" + stepImg +".jpg")
                                .fit().noFade().into(mHolder.stepImg);

                        // Copies the current params into a new RelativeLayout params object, then
                        // sets 15 dp side margins and a 25 dp bottom margin under the description.
                        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(mHolder.description.getLayoutParams());
                        Log.d("Margin", par.bottomMargin+"");
                        par.setMargins(left_right, 0, left_right, bot); // левый, верхний, правый, нижний
                        mHolder.description.setLayoutParams(par);

                    } else {
                        mHolder.stepImg.setVisibility(View.GONE);
                        mHolder.description.setLayoutParams(mHolder.textParams);
                    }

                }
                // Открывает таймер с временем шага
                mHolder.timer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon always opens the panel, but presets the pickers to the step's
                        // hours and minutes, with 0 seconds, only when no countdown is running, so
                        // a running countdown is left alone.
                        openTimer();
                        if (!mIsRunning) {
                            np1.setValue(hours);
                            np2.setValue(min);
                            np3.setValue(0);
                        }

                    }
                });

                // A step time of "0" hides the icon with INVISIBLE, which keeps its space in the
                // row.
                if(timer.equals("0")) {
                    mHolder.timer.setVisibility(View.INVISIBLE);
                } else mHolder.timer.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) { e.printStackTrace(); }

            return convertView;
        }

    }
    // Метод таймера (старт-обнуление)
    public void startTimer(){
        // A zero period schedules nothing. The first task runs at once and then every 1000 ms, so
        // a 3725 s countdown shows 3724 right after Start.
        if(mCurrentPeriod != 0) {
            mIsRunning = true;
            // A cancelled Timer cannot be rescheduled, so each start builds a new one.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                }
            }, 0, 1000); // каждую секунду
        }
    }

    public void onPauseButtonClick(){
        // Cancels the ticks and leaves `mCurrentPeriod` as it is; the next Start recomputes the
        // period from the pickers, which show the remaining time, so the countdown resumes from
        // there.
        if(myTimer != null){
            myTimer.cancel();
            mIsRunning = false;
        }
    }

    // работа таймера (отсчет)
    private void TimerMethod()
    {
        // UI
        runOnUiThread(Timer_Tick);
    }

    // Тикер таймера, само время у него
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // Runs on the UI thread through `TimerMethod`, because the Timer thread cannot touch
            // views.
            mCurrentPeriod--;
            // Writes the remaining time back to the pickers; e.g. 3724 s gives 3724 % 60 = 4 s,
            // 3724 / 60 % 60 = 2 min and 3724 / 3600 = 1 h.
            np3.setValue(mCurrentPeriod % 60); np2.setValue(mCurrentPeriod / 60 % 60); np1.setValue(mCurrentPeriod/3600);
            // At zero the button resets to Start, ticks stop, `mIsRunning` clears so step icons
            // can preset again, and the notification is posted.
            if (mCurrentPeriod == 0) {
                controlTimer.setText(getString(R.string.start));
                myTimer.cancel(); mIsRunning = false;
                SetNotification();
            }
        }
    };


    /* --------------------------------------  ЧЕ РАЗНОГО  ---------------------------------------- */

    private void SetNotification() { // уведомления
        // Stores the application context in the shared `context` field, which this method then
        // uses to build and post the notification.
        context = getApplicationContext();

        // The large icon is decoded from the app icon resource on every notification.
        Bitmap lageIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

        // Plays the default ringtone sound, and the notification clears itself when tapped.
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setSmallIcon(R.drawable.notific_logo)
                .setLargeIcon(lageIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)) //default ringtone sound
                .setAutoCancel(true);

        // A tap reopens this screen with the same recipe id and name extras, so the same recipe
        // loads again.
        Intent intent = new Intent(context, DishActivity.class); // куда перенаправлять
        intent.putExtra("recipe_id", recId); intent.putExtra("recipe_name", name);
        // Request code 0 with `FLAG_UPDATE_CURRENT` reuses one pending intent and replaces its
        // extras with the latest recipe's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent); // в билдер

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Posts under id 0, the id the Start button cancels, so a new countdown removes the
        // previous alert.
        notificationManager.notify(0, builder.getNotification());
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Returns at once, changing nothing, when the list has no adapter.
        if (listAdapter == null) { return; }

        // Rows are measured at most as wide as the list's parent (the list itself was hidden, so it
        // has no width yet), so long rows wrap, with no height limit. The list's height is then
        // fixed to their sum plus the dividers between them. Example: 3 rows of 48 px with 1 px
        // dividers give 146.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(((View) listView.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
        // Callers only reach this for non-empty lists; with zero rows the divider term would be
        // multiplied by -1.
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row view gets explicit params; the same view is passed back as
            // `convertView` for later rows, so it carries them.
            if (i == 0) view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows only, hence count - 1 of them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new fixed height takes effect.
        listView.requestLayout();
    }


    /* --------------------------------------  ЛАЙКИ     ---------------------------------------- */
    // Выполняется при загрузке
    class GetLikes extends AsyncTask<String, String, String> {

        /**
         * All fields are set when the task is constructed on the UI thread, including the like
         * icon and count views, which are found at that moment.
         */
        JSONParser jParser = new JSONParser();
        JSONArray categories = null; JSONObject c = null;  int success;  String count;
        ImageView like_img = (ImageView) findViewById(R.id.like_dish_img);
        TextView like_count = (TextView) findViewById(R.id.likeCount);

        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        public String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The account id defaults to "-1" when none is stored; the base address is read fresh
            // from preferences here instead of from the activity's field.
            String a_id = prefs.getString("a_id", "-1");
            String url = prefs.getString("work_link", "http://recipes.example/");

            params.add(new BasicNameValuePair("a_id", a_id));
            params.add(new BasicNameValuePair("recipe_id", recId));

            Log.d("Output p", params.toString());
            try {
                // A GET to get_like.php with the account and recipe ids; any failure, including a
                // null response, falls into the catch and leaves `success` at 0.
                JSONObject json = jParser.makeHttpRequest(url + "get_like.php", "GET", params);

                success = json.getInt("success");
                if (success == 1) {
                    // Only the first array element is read, for its `vision` flag and like
                    // `count`.
                    categories = json.getJSONArray("recipe_like");

                        c = categories.getJSONObject(0);
                        vision = c.getString("vision");
                        count = c.getString("count");

                    // Stores the server's count locally, so `AboutRequest` shows it straight from
                    // the database next time.
                    controller.setDishLikeCount(recId, count);

                }

            } catch (Exception e) { e.printStackTrace(); }

            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            try {
                if (success == 1) {
                    // A `vision` of "1" shows the active like icon, any other value the passive
                    // one.
                    if (vision.equals("1")) like_img.setImageResource(R.drawable.like);
                    else like_img.setImageResource(R.drawable.likepassiv);

                    like_count.setText(count);
                }
                // The click listener is attached even when the request failed, and each click
                // starts a new `SetLike`.
                like_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SetLike().execute();
                    }
                });
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /* --------------------------------------  ПРИ НАЖАТИИ    --------------------------------------- */

    class SetLike extends AsyncTask<String, String, String> {

        /**
         * `success` keeps its default of 0 unless the server answers with 1.
         */
        JSONParser jParser = new JSONParser();
        int success;

        @Override
        protected void onPreExecute() { super.onPreExecute(); Log.d("Like", "click"); }

        @Override
        public String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Sends the same account and recipe ids as `GetLikes`, with the same "-1" default.
            String a_id = prefs.getString("a_id", "-1");
            String url = prefs.getString("work_link", "http://recipes.example/");

            Log.d("URL", url);

            params.add(new BasicNameValuePair("a_id", a_id));
            params.add(new BasicNameValuePair("recipe_id", recId));

            try {
                // A POST to edit_like.php; the server's reply decides `success`, which is only
                // logged here.
                JSONObject json = jParser.makeHttpRequest(url + "edit_like.php", "POST", params);
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("Like", "success");
                } else {
                    Log.d("Like", "false");
                }

            } catch (Exception e) { e.printStackTrace(); }

            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            try {
                // On success the like state is read back through a new `GetLikes`, which refreshes
                // the icon and count.
                if (success == 1) new GetLikes().execute();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /* --------------------------------------  СИНХРОНИЗАТОР ИЗБРАННОГО --------------------------------------- */

    class SendFavoritesSynchronise extends AsyncTask<String, String, String> {
        /**
         * `success` stays false unless the server reply holds a true `success` value.
         */
        boolean success;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... args) {

            Context context = getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String url = prefs.getString("work_link", "http://recipes.example/");
            // The stored account id is parsed as an integer, with -1 when none is saved.
            Integer a_id = Integer.parseInt(prefs.getString("a_id", "-1"));

            // `args[0]` is the status string from `addFavorite`: "0" to remove, "1" to add.
            int status = Integer.parseInt(args[0]);
            // The payload is a one-element bracketed list around the string form of `sunchrData`,
            // built from the account id, status and numeric recipe id.
            String fav = "[" + (new sunchrData(a_id, status, Integer.parseInt(recId))).toString() + "]";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                params.add(new BasicNameValuePair("favorites", fav)); // в POST передаём сообщение
                Log.d("params", params.toString());

                JSONParser jParser = new JSONParser();
                // Posts the payload as the `favorites` field to sync.php.
                JSONObject json = jParser.makeHttpRequest(url + "sync.php", "POST", params);

                success = json.getBoolean("success");

                if (success) { // Если успех, отмечаем в БД
                        // Only a true reply marks the record synced in the database; on failure or
                        // an exception it stays unmarked.
                        setSynchronise(recId); // запись успешно добавлена на сервер
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override

        public void onPostExecute(String file_url) { }
    }

    /* --------------------------------------  ВЫБОРЩИК ПРОЦЕССОР --------------------------------------- */

    // Отмечает запись избранного как синхронизированную
    private void setSynchronise(String recId) { controller.successSync(recId); }
    // Целое кол-во дней в минутах (0, если не делится нацело)
    private int toDay(int min) { return (min % 1440 > 0) ? 0 : min / 1440; }
    // Целое кол-во часов в минутах (0, если не делится нацело)
    private int toHours(int min) { return (min % 60 > 0) ? 0 : min / 60; }
    // Возвращает красиво расписанное клиенту время
    public String getTime(int min) {
        String result = "";
        // Prefers whole days, then whole hours, else minutes; e.g. 2880 gives "2" plus the day
        // label, 120 gives "2" plus the hours label, and 90 gives "90" plus the minutes label.
        if (toDay(min) > 0) result += toDay(min) + " " + getString(R.string.day);
        else if (toHours(min) > 0) result += toHours(min) + " " + getString(R.string.hours);
        else result += min + " " + getString(R.string.min);
        return result;
    }

    // Ключ ответа JSON
    private static final String TAG_SUCCESS = "success";

}
