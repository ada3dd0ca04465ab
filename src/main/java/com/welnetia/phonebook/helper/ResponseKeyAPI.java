/*
 * Retrofit call posting text, device and language as form fields to "mobile", read as
 * LanguageResponse.
 */
package com.welnetia.phonebook.helper;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResponseKeyAPI {

    @FormUrlEncoded
    @POST("mobile")
    Call<LanguageResponse> getTranslatedNames(@Field("text") String text,@Field("device") String device,@Field("language") String lang);

}
