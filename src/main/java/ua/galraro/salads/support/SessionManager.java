package ua.galraro.salads.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 *Класс, который работает с настройками и сохранением
 */

public class SessionManager {
    //объекты класса
    SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused by every setter.
     */
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    //Файл настроек.пока что один файл.

    private static final String PREF_NAME = "DarkSide";

    /**
     * конструктор
     *
     * @param context в этом классе мы используем преференсы - поэтому конструктор с параметрами контекста
     *                присваиваем полям созданного класса значение переданного контекста получаем из него имя
     *                файла с преференсами, режим работы и присваиваем полям значения редактора и самих преференс
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * сохраняем категорию поиска, переданную для сохранения и сохраняем её же в память
     *
     * @param category выбранная категория для поиска
     */
    public void setSeachCategory(int category) {
        editor.putInt("seach_category", category);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    /**
     * Запоминаем состояние выделения блюда. И запоминаем в память
     *
     * @param design Нужно выделить (да)/нужно убрать(нет)
     */
    public void changeDesign(boolean design) {
        editor.putBoolean("design", design);
        editor.commit();
    }

    /**
     * @return значение, выделено или нет блюдо
     * отдаем _да или нет_
     */
    public boolean getDesignSet() {
        // When nothing has been saved yet this returns true.
        return pref.getBoolean("design", true);
    }

    /**
     * @return категорию из памяти
     */
    public int getSeachCategory() {
        // When nothing has been saved yet this returns 0.
        return pref.getInt("seach_category", 0);
    }


}
