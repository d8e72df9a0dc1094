package ua.galraro.salads.support;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ua.galraro.salads.R;

// Аргумент "text" (прошлые сообщения и ответы поддержки) и кнопка "закрыть" без обработчика.
public class SupportDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("text"))
				.setPositiveButton(R.string.close, null)
				.create();
	}
}
