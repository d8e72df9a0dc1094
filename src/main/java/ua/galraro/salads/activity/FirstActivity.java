/*
 * Shows one app section at a time in R.id.container and lets a navigation drawer switch between
 * them. The drawer rows come from menu_sections, and a tap on a row, the "menu_position" intent
 * extra or the search menu item all go through showSection. showSection builds that section's
 * fragment and titles the action bar. The drawer toggle is built in onCreate, synced in
 * onPostCreate and asked first about every options-menu tap, so the home button opens and closes
 * the drawer.
 */
package ua.galraro.salads.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ua.galraro.salads.R;
import ua.galraro.salads.fragments.AboutDevelopers;
import ua.galraro.salads.fragments.DishCategoryListFragment;
import ua.galraro.salads.fragments.FavoritesFragment;
import ua.galraro.salads.fragments.InDevelopFragment;
import ua.galraro.salads.fragments.Prefs;
import ua.galraro.salads.fragments.SearchFragment;
import ua.galraro.salads.fragments.SupportFragment;

/**
 * Главный экран: боковое меню разделов (порядок массива menu_sections) и R.id.container с
 * фрагментом раздела из extra "menu_position".
 */
public class FirstActivity extends ActionBarActivity {
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle drawerToggle;
	/**
	 * Titles in drawer order. showSection uses the same index for the action-bar title, so this
	 * array's order must match the switch cases.
	 */
	String[] sections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		sections = getResources().getStringArray(R.array.menu_sections);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, sections));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showSection(position);
				drawerLayout.closeDrawer(drawerList);
			}
		});
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Without the extra the index is 0, which falls to the default case and shows the dish
		// category list.
		showSection(getIntent().getIntExtra("menu_position", 0));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	public void showSection(int position) {
		Fragment fragment;
		// Position 0 and any number not listed go to the default case. For example, position 2
		// builds a FavoritesFragment and titles the bar with sections[2].
		switch (position) {
		case 1:
			fragment = new InDevelopFragment();
			break;
		case 2:
			fragment = new FavoritesFragment();
			break;
		case 3:
			fragment = new SearchFragment();
			break;
		case 4:
			fragment = new Prefs();
			break;
		case 5:
			fragment = new SupportFragment();
			break;
		case 6:
			fragment = new AboutDevelopers();
			break;
		default:
			fragment = new DishCategoryListFragment();
		}
		// replace drops whatever fragment the container held. commit runs later on the main
		// thread, so a caller that needs the new view at once must execute pending transactions.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		getSupportActionBar().setTitle(sections[position]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == R.id.seach_menu) {
			showSection(3);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
