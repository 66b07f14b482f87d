package com.dorrivik.qiyiredbag.api;

import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.FriendBean;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app server's calls. Each json argument is the JSON of a BaseRequestBean, sent as the form
 * field "json"; the server dispatches on its cmd.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("base")
    Observable<BaseBeanResult> getBaseRemote(@Field("json") String json);

    @FormUrlEncoded
    @POST("post")
    Observable<BaseBeanResult> getPostRemote(@Field("json") String json);

    @FormUrlEncoded
    @POST("friend")
    Observable<FriendBean> getFriendBean(@Field("json") String json);

    /** Uploads one picture; the answer's picsUrl is its path on the server. */
    @Multipart
    @POST("upload")
    Observable<BaseBeanResult> uploadImg(@Query("type") int type, @Part MultipartBody.Part file);
}
