/*
 * Declares three form-encoded POST endpoints for a Retrofit client: sign-in, sign-up and log
 * upload. Each returns the raw response body, so callers parse the reply themselves.
 */
package com.garbeno.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("user-authentication")
    Call<ResponseBody> postAuthentication(@Field("email") String email,
                                         @Field("password") String password);

    @FormUrlEncoded
    @POST("user-registration")
    Call<ResponseBody> postSignUp(@Field("name") String full_name,
                                         @Field("email") String email,
                                         @Field("password") String password,
                                         @Field("mobile_number") String mobile_number);

    @FormUrlEncoded
    @POST("user-logs")
    Call<ResponseBody> postLogs(@Field("user_id") String user_id,
                                          @Field("message") String message,
                                          @Field("received_date") String received_date);

}
