/*
 * Shows the dish-ingredients tab by inflating its fixed layout without attaching it to the
 * container, since the fragment manager adds the view itself.
 */
package ua.galraro.salads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.galraro.salads.R;

public class DishIngredientsFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.tab_consist_of, container, false);
	}
}
