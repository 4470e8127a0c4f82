package io.swagger.client.api;

import io.swagger.client.model.Promo;
import io.swagger.client.model.User;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The promo server's calls, relative to the base URL that Util gives Retrofit.
 */
public interface GatzillaApi {

    @POST("register")
    Observable<User> register();

    @GET("load")
    Observable<List<Promo>> load(@Query("userId") int userId);

    @POST("buy")
    Observable<Promo> buy(@Query("userId") int userId, @Query("count") int count);
}
