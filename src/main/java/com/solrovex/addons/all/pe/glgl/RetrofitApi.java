/*
 * Retrofit endpoints for the add-on catalog: full page details, search, sorted paged listing, and
 * a raw string fetched from any URL.
 */
package com.solrovex.addons.all.pe.glgl;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitApi {
    /**
     * Sends the whole Mod as the request body and returns the detailed Mod.
     */
    @POST("/page")
    Call<Mod> getPage(@Body Mod mod);

    @GET
    Call<String> getAllAddons(@Url String url);

    @GET("/search")
    Call<List<Mod>> getSearch(@Query("s") String search, @Query("page") int page, @Query("offset") int offset);

    @GET("/modsBen")
    Call<List<Mod>> getAllAddons(@Query("sort") String search, @Query("page") int page);
}
