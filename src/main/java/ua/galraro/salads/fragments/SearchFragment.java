/*
 * Runs a live recipe search: each change to the query text runs a database lookup by name or by
 * ingredient, chosen by the radio group, and shows the results in the list through a custom
 * adapter. onCreateView must run first, because it creates the session and database controller,
 * picks the row layout from the design setting and reads the image base URL that the adapter uses
 * later. The adapter builds each row from a result map by reading keys by position in its key
 * array. It also loads the dish picture over the network and opens the dish screen on a tap.
 * getTime turns a cooking time in minutes into the largest unit that divides it exactly.
 */
package ua.galraro.salads.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import ua.galraro.salads.R;
import ua.galraro.salads.activity.DishActivity;
import ua.galraro.salads.support.DBController;
import ua.galraro.salads.support.SessionManager;

public class SearchFragment extends Fragment {

    ListView listOfEntity;
    RadioGroup searchGroup;
    SearchView SV;
    DBController controller;
    /**
     * Row layout shared with the adapter; getView inflates rows from this field rather than from
     * the resource passed to the adapter's constructor.
     */
    int listType;
    /**
     * Id of the checked radio button; it starts at the name option and decides which lookup a text
     * change runs.
     */
    int searchStanse;
    /**
     * Design setting: true selects the row layout with time, servings and likes, and getView fills
     * those views only when it is true.
     */
    boolean prefs;
    /**
     * Base address for dish images, read from the work_link preference.
     */
    String url;
    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.seach_act, container, false);

        session = new SessionManager(getActivity().getApplicationContext());

        controller = new DBController(getActivity().getApplicationContext());

        searchGroup = (RadioGroup) myFragmentView.findViewById(R.id.seachRadioGroup);
        listOfEntity = (ListView) myFragmentView.findViewById(R.id.seachListView);
        // The design flag from the session picks one of two row layouts once, when the view is
        // created.
        prefs = session.getDesignSet();
        if (prefs)
            listType = R.layout.dish_list_item1;
        else
            listType = R.layout.dish_list_item;
        searchStanse = R.id.nameRadio;
        // Only the choice is recorded here; the results already shown stay until the query text
        // changes again.
        searchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                searchStanse = checkedId;
            }
        });

        SV = (SearchView) myFragmentView.findViewById(R.id.globalSeachView);
        // This local SharedPreferences hides the boolean prefs field for the rest of the method;
        // the field still holds the design setting.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        url = prefs.getString("work_link", "http://food.example/");
        setupSearchView();

        AdView mAdView = (AdView) myFragmentView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return myFragmentView;
    }

    private void setupSearchView() {
        SV.setIconifiedByDefault(false);
        SV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling; the search
                // itself has already run on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query runs no lookup, so the list keeps showing the last results;
                // non-empty text is lowercased before it is passed on.
                if (!TextUtils.isEmpty(newText)) {
                    switch (searchStanse) {
                        case R.id.nameRadio:
                            SeachName(newText.toLowerCase());
                            break;
                        case R.id.ingRadio:
                            SeachIng(newText.toLowerCase());
                            break;
                    }
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });

        SV.setSubmitButtonEnabled(true);
        SV.setQueryHint(getString(R.string.title_section2));
    }

    //Метод поиска
    public void SeachName(String text) {
        // A new adapter is built for every query from the controller's result list. getView reads
        // the five keys by index: 0 name, 1 id, 2 cooking time, 3 servings, 4 likes. The two
        // target ids are never bound, because getView does not call SimpleAdapter's own getView.
        ListAdapter adapter = new ExtendedSimpleAdapter(
                getActivity().getApplicationContext(), controller.findDishListByName(text),
                listType, new String[]{"recipe_name", "recipe_id", "cooking_time", "servings", "like"},
                new int[]{R.id.iName, R.id.iCarbon}
        );
        listOfEntity.setAdapter(adapter);
    }

    public void SeachIng(String text) {
        // Matches on ingredients instead of names; the key array must stay in the same order,
        // since getView reads keys by index.
        ListAdapter adapter = new ExtendedSimpleAdapter(getActivity().getApplicationContext(),
                controller.findDishListByIngredient(text), listType,
                new String[]{"recipe_name", "recipe_id", "cooking_time", "servings", "like"}, new int[]{R.id.iName, R.id.iCarbon}
        );
        listOfEntity.setAdapter(adapter);

    }

    /**
     * Keeps its own references to the data and the key array so getView can bind each row by hand.
     */
    public class ExtendedSimpleAdapter extends SimpleAdapter {
        Context context;
        int layout;
        String[] from;
        int[] to;
        LayoutInflater mInflater;
        List<? extends Map<String, ?>> map;
        ViewHolder mHolder;

        public ExtendedSimpleAdapter(Context context,
                                     List<? extends Map<String, ?>> data, int resource,
                                     String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.layout = resource;
            this.map = data;
            this.from = from;
            this.to = to;
            this.context = context;
        }

        @Override
        public Object getItem(int i) {
            return map.get(i);
        }

        /**
         * A recycled row gets its ViewHolder back from its tag; a new row is inflated from
         * listType and its views are looked up once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            mHolder = new ViewHolder();
            if (convertView == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(listType, null, true);
                mHolder.dName = (TextView) convertView.findViewById(R.id.textChild);
                mHolder.ingLayout = (RelativeLayout) convertView.findViewById(R.id.ingLayout);
                mHolder.dImg = (ImageView) convertView.findViewById(R.id.dishimage);
                // The time, servings and likes views are looked up only for the design layout;
                // otherwise they stay null and binding never touches them.
                if (prefs) {
                    mHolder.dTime = (TextView) convertView.findViewById(R.id.time);
                    mHolder.dServ = (TextView) convertView.findViewById(R.id.servings);
                    mHolder.dLike = (TextView) convertView.findViewById(R.id.likes);
                }

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            final Map dataSet = map.get(position);

            // Cooking time is stored as text in the map and must parse as an integer; for example
            // "120" becomes 120, which getTime shows in hours.
            Integer time = Integer.parseInt(dataSet.get(from[2]).toString());

            try {
                mHolder.dName.setText(dataSet.get(from[0]).toString());
                if (prefs) {
                    mHolder.dTime.setText(getTime(time));
                    mHolder.dServ.setText(dataSet.get(from[3]).toString());
                    mHolder.dLike.setText(dataSet.get(from[4]).toString());
                }
                // The image address is url plus image/, the recipe id and .jpg; Picasso resizes it
                // to 170 by 120 with a center crop and shows the nointernet drawable on failure.
                if (mHolder.dImg != null)
                    Picasso.with(context)
                            .load(url + "image/" + dataSet.get(from[1]).toString() + ".jpg")
                            .resize(170, 120)
                            .noFade()
                            .error(R.drawable.nointernet)
                            .centerCrop()
                            .into(mHolder.dImg);

                // The listener is set on every bind, so a recycled row opens the dish at its
                // current position and passes its id and name as extras.
                mHolder.ingLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DishActivity.class);
                        intent.putExtra("recipe_id", dataSet.get(from[1]).toString());
                        intent.putExtra("recipe_name", dataSet.get(from[0]).toString());
                        startActivity(intent);
                    }
                });
            } catch (NullPointerException e) {
                // A missing view or map value stops binding for this row only; the row is still
                // returned.
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            public TextView dName;
            public RelativeLayout ingLayout;
            public ImageView dImg;
            public TextView dTime;
            public TextView dServ;
            public TextView dLike;
        }
    }

    // Whole days only; 0 when the minutes don't divide evenly
    private int toDay(int min) {
        return min % 1440 > 0 ? 0 : min / 1440;
    }

    // Whole hours only; 0 when the minutes don't divide evenly
    private int toHours(int min) {
        return min % 60 > 0 ? 0 : min / 60;
    }

    /**
     * Tries days first, then hours, then minutes. For example, 2880 gives 2 days; 120 gives 2
     * hours, because 120 is not a multiple of 1440; 90 gives 90 minutes; and 0 gives 0 minutes,
     * because both helpers return 0.
     */
    public String getTime(int time) {
        String text = "";
        if (toDay(time) > 0)
            text += toDay(time) + " " + getString(R.string.day);
        else if (toHours(time) > 0)
            text += toHours(time) + " " + getString(R.string.hours);
        else
            text += time + " " + getString(R.string.min);
        return text;
    }

}
