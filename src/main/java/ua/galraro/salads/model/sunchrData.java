/*
 * Holds three ints and this app's package name, and toString renders them as one JSON object
 * string.
 */
package ua.galraro.salads.model;

public class sunchrData {
    private String app;

    private int a_id;

    private int f_status;

    private int recipe_id;

    public sunchrData(int _a_id, int _f_status, int _recipe_id) {
        a_id = _a_id;
        f_status = _f_status;
        recipe_id = _recipe_id;
        // Fixed here with no setter, so every record carries the same package name.
        app = "ua.galraro.salads";
    }

    @Override
    public String toString() {
        // Hand-built JSON. For example, (3, 1, 42) gives {"a_id":3, "f_status":1, "recipe_id":42,
        // "app":"ua.galraro.salads"}.
        return "{\"a_id\":" + a_id + ", \"f_status\":" + f_status + ", \"recipe_id\":" + recipe_id + ", \"app\":\"" + app + "\"}";
    }
}
