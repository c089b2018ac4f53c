/*
 * Declares a Retrofit service whose methods each build one HTTP request and return an unexecuted
 * Call that parses the response into a result type. Two GET methods query a video search endpoint
 * with fixed query parameters, and one GET fetches a ranking list by package name. The POST
 * methods send form-encoded fields with a fixed User-Agent header. Relative paths resolve against
 * the base URL of the Retrofit instance that creates this interface, so the search calls and the
 * php calls each need an instance whose base URL serves them.
 */
package com.peltetor.baseapp.server;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NetWorkApi {
    /**
     * The fixed query text caps each page at 50 video results, and q, key, order and pageToken are
     * appended after it. Retrofit omits a query parameter passed as null, so a null pageToken
     * requests the first page.
     */
    @GET("search?type=video&part=snippet&maxResults=50")
    Call<YoutubeResult> YoutubeSearch(@Query("q") String query, @Query("key") String key, @Query("order") String order, @Query("pageToken") String pageToken);

    /**
     * Same request as YoutubeSearch but capped at one result, so it returns at most the single top
     * match for the query.
     */
    @GET("search?type=video&part=snippet&maxResults=1")
    Call<YoutubeResult> SongInfoResult(@Query("q") String query, @Query("key") String key, @Query("order") String order, @Query("pageToken") String pageToken);

    @GET("rank_list.php")
    Call<AppListResult> AppListInfo(@Query("package") String package_app);

    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("list.php")
    Call<FortuneResult> FortuneResult(@Field("nm") String name, @Field("lunar") String lunar, @Field("sex") String sex, @Field("year") String year, @Field("month") String month, @Field("day") String day, @Field("hour") String hour, @Field("type") String type);

    /**
     * page is an int, so it is sent as its decimal text, for example 2 becomes "2".
     */
    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("music_list.php")
    Call<AlbumResult> AlbumResult(@Field("keyword") String keyword, @Field("page") int page);

    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("concert_list.php")
    Call<ConcertResult> ConcertResult(@Field("keyword") String keyword, @Field("page") int page);

    /**
     * The four play-list methods send the same five fields and differ only in the endpoint path
     * and response handling on the server.
     */
    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("youtube_group_list2.php")
    Call<MusicListResult> PlayGroup(@Field("Pcat") String pcat, @Field("Psubcat") String psubcat, @Field("pcat2") String pcat2, @Field("psch") String psch, @Field("order") String order);

    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("youtube_like_list.php")
    Call<MusicListResult> PlayPoomba(@Field("Pcat") String pcat, @Field("Psubcat") String psubcat, @Field("pcat2") String pcat2, @Field("psch") String psch, @Field("order") String order);

    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("youtube_nlist.php")
    Call<MusicListResult> PlayResult(@Field("Pcat") String pcat, @Field("Psubcat") String psubcat, @Field("pcat2") String pcat2, @Field("psch") String psch, @Field("order") String order);

    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("youtube_ranksub_list2.php")
    Call<MusicListResult> PlayResult2(@Field("Pcat") String pcat, @Field("Psubcat") String psubcat, @Field("pcat2") String pcat2, @Field("psch") String psch, @Field("order") String order);

    /**
     * The ad id is sent under the field name Didx and the token under Regidx, together with the
     * package name and the three category fields.
     */
    @FormUrlEncoded
    @Headers("User-Agent: pg:app:com.newtrot.hoon7080;os:android;version:1.1;")
    @POST("gcm_insert.php")
    Call<FCMResult> FcmResult(@Field("package") String packageName, @Field("Didx") String adId, @Field("Regidx") String token, @Field("Pcat") String pcat, @Field("Psubcat") String psubcat, @Field("pcat2") String pcat2);
}
