/*
 * Settings screen with one switch for the list design. The switch starts from the stored design
 * setting, and each toggle is written straight back through SessionManager; FavoritesFragment
 * reads that setting the next time its view is created.
 */
package ua.galraro.salads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import ua.galraro.salads.R;
import ua.galraro.salads.support.SessionManager;

public class Prefs extends Fragment {
	
	private SessionManager session;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.settings, container, false);
		
		session = new SessionManager(getActivity().getApplicationContext());
		Switch designSw = (Switch) myFragmentView.findViewById(R.id.switchedDesign);
		designSw.setChecked(session.getDesignSet());
		designSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saved at once on every toggle; an open favourites list keeps its layout until
				// its view is recreated.
				session.changeDesign(isChecked);
				
			}
		});
		
		return myFragmentView;
	}
	
}
