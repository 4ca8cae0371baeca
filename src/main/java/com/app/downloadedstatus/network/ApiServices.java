/*
 * Retrofit endpoint paths relative to the base URL: categories, shayari by category id, shayari by
 * id, ads data and countries. Countries are converted to NationModel; the rest return raw
 * JsonElement trees.
 */
package com.app.downloadedstatus.network;

import com.app.downloadedstatus.model.NationModel;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServices {

    @GET(Urls.CATEGORY)
    Call<JsonElement> apiCategory();

    @GET("getapishayari")
    Call<JsonElement> apiSubCategory(@Query("cat_id") String id);

    @GET("getshayaribyid")
    Call<JsonElement> apiShayariDetail(@Query("id") String id);

    @GET("getaddsdata")
    Call<JsonElement> getAdsData();

    @GET("getcounrty")
    Call<NationModel> getCountry();
}
