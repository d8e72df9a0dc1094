/*
 * Shows a fixed in-development layout as the fragment's view, inflated without attaching to the
 * container, since the host attaches it.
 */
package ua.galraro.salads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.galraro.salads.R;

public class InDevelopFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.in_dev_fragment, container, false);
	}
}
