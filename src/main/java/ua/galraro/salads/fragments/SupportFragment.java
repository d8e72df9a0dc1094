/*
 * Builds the support screen: a category spinner, name, email and message fields, and image buttons
 * that send a message, show past replies or go back to the category list. Each network call runs
 * in its own AsyncTask created per click, because an AsyncTask can run only once. Every request
 * goes to a path under the work_link base URL and carries the a_id and the package name from
 * default shared preferences. On open, a status request may show a new-reply label in the
 * activity. Sending reports the server's success code as a toast, and fetching replies joins them
 * into one text shown in a SupportDialog.
 */
package ua.galraro.salads.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import ua.galraro.salads.R;
import ua.galraro.salads.support.JSONParser;
import ua.galraro.salads.support.NothingSelectedSpinnerAdapter;
import ua.galraro.salads.support.SupportDialog;

public class SupportFragment extends Fragment {
    /**
     * Category code sent with the message; it starts at 1 and then holds the spinner position of
     * the last selected item.
     */
    int category = 1;
    TextView emailV, nameV, textV;
    /**
     * Base URL for the support requests; set in onCreateView before any task starts.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.support_f, container, false);

        String[] data = getResources().getStringArray(R.array.support_cat);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spinner spinner = (Spinner) myFragmentView.findViewById(R.id.spinner);
        ImageView send = (ImageView) myFragmentView.findViewById(R.id.acept_img);
        ImageView clear = (ImageView) myFragmentView.findViewById(R.id.cancel_img);
        ImageView supAnswer = (ImageView) myFragmentView.findViewById(R.id.supportMsg);
        emailV = (TextView) myFragmentView.findViewById(R.id.email);
        nameV = (TextView) myFragmentView.findViewById(R.id.name_cat);
        textV = (TextView) myFragmentView.findViewById(R.id.textSuppMsg);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // "-1" marks a missing account id; the send task then skips its request entirely.
        final String a_id = prefs.getString("a_id", "-1");

        if (a_id.equals("-1"))
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_aid), Toast.LENGTH_LONG).show();

        final String mail = prefs.getString("mail", "");
        // Language sent with each message, falling back to "ru".
        final String lang = prefs.getString("MyLanguage", "ru");
        url = prefs.getString("work_link", "http://food.example/");
        emailV.setText(mail);

        supAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is needed on every click, since one AsyncTask instance cannot be
                // executed twice.
                new GetSupportMsg().execute(a_id, "ua.galraro.salads");
            }
        });

        // The status check starts each time the view is created, with no click needed.
        new GetStatusSupportMsg().execute(a_id, "ua.galraro.salads");

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order must match the indices doInBackground reads: id, email, name,
                // category, message text, language, package name.
                new SendSupportMsg().execute(a_id, emailV.getText().toString(), nameV.getText().toString(), category + "", textV.getText().toString(), lang, "ua.galraro.salads");
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel replaces this screen in the activity's container with the dish category
                // list; nothing is added to the back stack.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new DishCategoryListFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
        });

        // The wrapping adapter shows a placeholder row in the spinner until a category is picked.
        spinner.setAdapter(
                new NothingSelectedSpinnerAdapter(
                        adapter,
                        R.layout.contact_spinner_row_nothing_selected,
                        getActivity().getApplicationContext()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first child is the closed spinner's visible row; it is tinted, and the
                // position stored, only when that view exists.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(getResources().getColor(R.color.actionbar_color));
                    category = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return myFragmentView;
    }

    /**
     * Posts the message. success keeps its default of 0 unless the server returns a code.
     */
    class SendSupportMsg extends AsyncTask<String, String, String> {

        JSONParser jParser = new JSONParser();
        int success;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a_id", args[0]));
            params.add(new BasicNameValuePair("email", args[1]));
            params.add(new BasicNameValuePair("name", args[2]));
            params.add(new BasicNameValuePair("category", args[3]));
            params.add(new BasicNameValuePair("recall", args[4]));
            params.add(new BasicNameValuePair("lang", args[5]));
            params.add(new BasicNameValuePair("app", args[6]));


            // With no account id the request is skipped, so success stays 0 and the user sees the
            // empty_fields toast; the same happens when the request or JSON reading throws.
            if (!args[0].equals("-1"))
                try {
                    JSONObject json = jParser.makeHttpRequest(url + "/get_support.php", "POST", params);
                    success = json.getInt("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            // A screen left meanwhile shows nothing.
            if (!isAdded()) return;
            // Code 0 shows empty_fields, 1 clears the message field and confirms sending, and 2
            // shows the spam notice; any other code shows nothing.
            if (success == 0)
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.empty_fields), Toast.LENGTH_LONG).show();
            if (success == 1) {
                textV.setText("");
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.good_send), Toast.LENGTH_LONG).show();
            }
            if (success == 2)
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.spam_send), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Asks whether a new reply exists. status stays null if the request or JSON reading fails, and
     * then onPostExecute changes nothing.
     */
    class GetStatusSupportMsg extends AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser();
        String status;
        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a_id", args[0]));
            params.add(new BasicNameValuePair("app", args[1]));
            params.add(new BasicNameValuePair("action", "get_status"));

            Log.d("params2", params.toString());
            try {
                JSONObject json = jParser.makeHttpRequest(url + "/support_answer.php", "GET", params);
                success = json.getInt("success");
                status = json.getString("status");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            // The label belongs to the activity layout, not to this fragment's view, so it is
            // looked up through the activity and may be absent.
            if (status!=null && isAdded()) {
                if (status.equals("new")) {
                    ImageView newLabel = (ImageView) getActivity().findViewById(R.id.newLabel);
                    if (newLabel != null)
                        newLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Fetches the reply history as an ans array and splits each entry into three parallel lists
     * kept aligned by index.
     */
    class GetSupportMsg extends AsyncTask<String, String, String> {

        JSONParser jParser = new JSONParser();
        JSONArray categories = null;
        JSONObject c = null;
        int success;
        String text = "";

        ArrayList<String> recall = new ArrayList<String>();
        ArrayList<String> answer = new ArrayList<String>();
        ArrayList<String> time = new ArrayList<String>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a_id", args[0]));
            params.add(new BasicNameValuePair("app", args[1]));
            params.add(new BasicNameValuePair("action", "get_list"));

            Log.d("params",params.toString());
            try {
                // getting JSON Object
                JSONObject json = jParser.makeHttpRequest(url + "/support_answer.php", "GET", params);

                // json success tag
                success = json.getInt("success");
                categories = json.getJSONArray("ans");
                // Each element adds one answer, one message and one time, so index i refers to the
                // same entry in all three lists.
                for (int i = 0; i < categories.length(); i++) {
                    c = categories.getJSONObject(i);

                    answer.add(c.getString("answer"));
                    recall.add(c.getString("recall"));
                    time.add(c.getString("time"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            if (!isAdded()) return;
            // A zero code, including one left at the default after a failed request, shows the
            // empty_answer toast and opens no dialog.
            if (success == 0) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.empty_answer), Toast.LENGTH_LONG).show();
            }
            if (success == 1) {

                try {

                    // Each entry becomes its date, the user's message and the support answer,
                    // followed by a line of dots. The stored time is reparsed from yyyy-MM-dd
                    // HH:mm:ss into day, month name, year and time. An entry whose time fails to
                    // parse is left out of the text.
                    for (int i = 0; i < categories.length(); i++) {
                        String date_string = time.get(i);
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        DateFormat good_format = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss");
                        Date date = null;

                        try {
                            date = format.parse(date_string);

                            text += good_format.format(date) + "\n" + getString(R.string.you) + " " + recall.get(i) + "\n" +
                                    getString(R.string.supp) + " " + answer.get(i)+ "\n\n...\n";
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                // The joined text reaches the dialog through its text argument.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                SupportDialog newFragment = new SupportDialog();
                Bundle args = new Bundle();
                args.putString("text", text);
                newFragment.setArguments(args);
                newFragment.show(ft, "dialog");
                } catch(NullPointerException e)
            {
                // If the ans array was never read, categories is null and the loop throws, which
                // lands here, so no dialog is shown.
                e.printStackTrace();
            }

            }

        }

    }
}
