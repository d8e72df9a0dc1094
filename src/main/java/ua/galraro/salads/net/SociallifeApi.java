/*
 * Retrofit interface whose methods run asynchronously and hand the parsed Gson model to the given
 * Callback.
 */
package ua.galraro.salads.net;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

import ua.galraro.salads.model.gson.ProjectInfo;
import ua.galraro.salads.model.gson.SocialInfo;

public interface SociallifeApi {
    String BASE_URL = "http://backend.example";

    @GET("/settings.php?app_android=ua.galraro.salads")
    void getSocialLinks(Callback<SocialInfo> callback);

    /**
     * Retrofit appends action=value to the query string already fixed in the path.
     */
    @GET("/dev.php?app_android=ua.galraro.salads")
    void getProjectLink(
            @Query("action") String value,
            Callback<ProjectInfo> callback);
}
