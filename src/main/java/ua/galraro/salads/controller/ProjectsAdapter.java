package ua.galraro.salads.controller;

import android.content.Context;

import java.util.ArrayList;

import ua.galraro.salads.model.Afisha;

// Сетка проектов: те же ячейки, что у соцсетей (картинка, подписи у проектов нет).
public class ProjectsAdapter extends HAdapter {

	public ProjectsAdapter(Context context, ArrayList<Afisha> list) {
		super(context, list);
	}
}
