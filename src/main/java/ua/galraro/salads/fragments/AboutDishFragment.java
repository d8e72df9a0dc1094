/*
 * Shows the static about-dish tab by inflating its layout into the given container without
 * attaching it, which leaves the attaching to the fragment manager.
 */
package ua.galraro.salads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.galraro.salads.R;

public class AboutDishFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.tab_about_dish, container, false);
	}
}
