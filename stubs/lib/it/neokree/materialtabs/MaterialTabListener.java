// Stand-in for the MaterialTabs library (it.neokree), which no registry serves: the listener a MaterialTabHost calls on tab taps.
package it.neokree.materialtabs;

public interface MaterialTabListener {

	void onTabSelected(MaterialTab tab);

	void onTabReselected(MaterialTab tab);

	void onTabUnselected(MaterialTab tab);
}
