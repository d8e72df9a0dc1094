/*
 * Fragment with a horizontal row of social links and a grid of related projects, where tapping any
 * item opens its link through an ACTION_VIEW intent. setSocial and setProject first fill their
 * lists from local data: the social list gets a fixed group entry plus the saved preference, and
 * the project list gets the database rows. Each then asks the server for more entries and appends
 * only links not seen before. The adapters created in onCreateView wrap those same lists, so items
 * appended by the callbacks show once notifyDataSetChanged runs.
 */
package ua.galraro.salads.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.galraro.salads.R;
import ua.galraro.salads.controller.HAdapter;
import ua.galraro.salads.controller.ProjectsAdapter;
import ua.galraro.salads.model.Afisha;
import ua.galraro.salads.model.gson.ProjectInfo;
import ua.galraro.salads.model.gson.SocialInfo;
import ua.galraro.salads.net.SociallifeApi;
import ua.galraro.salads.support.DBController;

public class AboutDevelopers extends Fragment

{
	HAdapter hAdapter;
	private static final String IMG_SERVER = "http://api.example/images/vk.png";
	DBController controller;
	/**
	 * Backing list shared with projectsAdapter; server results are appended to it in place.
	 */
	private ArrayList<Afisha> arrayProject;
	private ArrayList<Afisha> arraySocial;
	private ProjectsAdapter projectsAdapter;
	private final SociallifeApi api = new RestAdapter.Builder()
			.setEndpoint("http://api.example").build()
			.create(SociallifeApi.class);
	private static final String LINK_VK = "https://social.example/group";
	/**
	 * Links already placed in arraySocial from the saved preference or the server, used to drop
	 * repeats in the server list.
	 */
	private HashSet<String> socialLinks;
	private HashSet<String> projectLinks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View myFragmentView = inflater.inflate(
				R.layout.activity_develop_activiy, container, false);

		controller = new DBController(getActivity().getApplicationContext());

		GridView grid = (GridView) myFragmentView
				.findViewById(R.id.gridProjects);

		HorizontalListView listView = (HorizontalListView) myFragmentView
				.findViewById(R.id.hListView);

		// Both lists must exist before the adapters below wrap them; the server requests started
		// inside return only later.
		setSocial();
		setProject();

		// Replaces any adapter made inside setSocial or setProject, so the later callbacks notify
		// these adapters through the fields.
		projectsAdapter = new ProjectsAdapter(getActivity(), arrayProject);

		hAdapter = new HAdapter(getActivity(), arraySocial);

		grid.setAdapter(projectsAdapter);
		listView.setAdapter(hAdapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Afisha link = projectsAdapter.getItem(position);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Log.d("URL", link.getLink());
				intent.setData(Uri.parse(link.getLink()));
				startActivity(intent);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem works by position in arraySocial, where the fixed group entry comes
				// first and the saved group entry second.
				Afisha link = hAdapter.getItem(position);
				// The saved group has no link before the settings were first stored.
				if (link.getLink().isEmpty()) return;

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link.getLink()));
				startActivity(intent);

			}
		});
		return myFragmentView;
	}

	/**
	 * Loads the stored projects first, then merges in the server list. projectLinks holds the
	 * links already shown, so a project known both locally and remotely appears once.
	 */
	private void setProject() {
		arrayProject = new ArrayList<>();

		projectLinks = new HashSet<>();

		// Each stored row must have app_android_images and app_android_link, since toString is
		// called on both values.
		ArrayList<HashMap<String, String>> Devs = controller.getDev();

		for (int i = 0; i < Devs.size(); i++) {

			HashMap<String, String> dev = Devs.get(i);

			Afisha project = new Afisha();
			project.setImageURL(dev.get(
					"app_android_images").toString());
			project.setLink(dev.get("app_android_link")
					.toString());

			projectLinks.add(dev.get("app_android_link").toString());

			arrayProject.add(project);

			projectsAdapter = new ProjectsAdapter(getActivity(), arrayProject);
			projectsAdapter.notifyDataSetChanged();

		}

		api.getProjectLink("get_list", new Callback<ProjectInfo>() {
			@Override
			public void success(ProjectInfo projectInfo, Response response) {

				ProjectInfo.Projects[] al = projectInfo.getAppsAndroid();

				for (ProjectInfo.Projects dts : al) {
					Afisha project = new Afisha();

					project.setImageURL(dts.getAppAndroidImages());
					project.setLink(dts.getAppAndroidLink());

					// HashSet.add returns false for a link already loaded from the database or
					// from an earlier server item, so two entries with the same link add only one
					// tile.
					if (projectLinks.add(project.getLink()))
						arrayProject.add(project);
					
					projectsAdapter.notifyDataSetChanged();

					// Every server project, repeated or not, is passed to controller.checkDev.
					controller.checkDev(dts);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.e("Developers", error + "");
			}
		});

	}

	// ----------------------------------------------------------------------------
	private void setSocial() {

		arraySocial = new ArrayList<>();

		socialLinks = new HashSet<>();

		// The fixed group entry is always the first item in the row.
		Afisha iconVK = new Afisha(IMG_SERVER, (getString(R.string.VK)),
				LINK_VK);

		arraySocial.add(iconVK);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());

		Afisha icon = new Afisha();

		icon.setInfo(getString(R.string.groupVK));
		// The image name and group link come from the settings the splash screen saved; before
		// those exist, the image name falls back to no_internet and the link to an empty string.
		icon.setImageURL("http://api.example/images/"
				+ prefs.getString("app_android_images", "no_internet"));
		icon.setLink(prefs.getString("group_vk", ""));

		// Seeds socialLinks with the saved group link, so the same link coming from the
		// server is not added a second time.
		socialLinks.add(icon.getLink());

		arraySocial.add(icon);

		hAdapter = new HAdapter(getActivity(), arraySocial);
		hAdapter.notifyDataSetChanged();

		api.getSocialLinks(new Callback<SocialInfo>() {
			@Override
			public void success(SocialInfo o, Response response) {

				SocialInfo.AppAndroid[] al = o.getAppsAndroid();

				for (SocialInfo.AppAndroid dts : al) {
					try {
						Afisha icon = new Afisha();

						icon.setInfo(getString(R.string.groupVK));
						icon.setImageURL(dts.getAppAndroidImages());
						icon.setLink(dts.getGroupVk());

						// Uses the same de-duplication as for projects, where a link equal to the
						// saved group link or an earlier one is skipped. Each entry has its own
						// try, so one failing item does not stop the rest.
						if (socialLinks.add(icon.getLink()))
							arraySocial.add(icon);

						hAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Log.e("Developers", error + "");
			}
		});
	}

}
