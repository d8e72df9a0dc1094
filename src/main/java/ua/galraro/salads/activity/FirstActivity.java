package ua.galraro.salads.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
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
 * Главный экран: боковое меню разделов и контейнер R.id.container, в который ставится фрагмент
 * раздела. Раздел при открытии берётся из extra "menu_position" (0, если его нет). Позиции
 * совпадают с порядком массива menu_sections.
 */
public class FirstActivity extends ActionBarActivity {
	DrawerLayout drawerLayout;
	ListView drawerList;
	ActionBarDrawerToggle drawerToggle;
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

		// Кнопка "домой" открывает и закрывает меню.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		showSection(getIntent().getIntExtra("menu_position", 0));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * 0 категории, 1 в разработке, 2 избранное, 3 поиск, 4 настройки, 5 поддержка, 6 о
	 * разработчиках.
	 */
	public void showSection(int position) {
		Fragment fragment;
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
			break;
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(sections[position]);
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
		// Остальные пункты (например, синхронизация) обрабатывают фрагменты.
		return super.onOptionsItemSelected(item);
	}
}
