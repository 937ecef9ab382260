/*
 * Retrofit interface built by Constant.getAPIService. Both calls POST the map's entries as a
 * form-encoded body to a path relative to the base URL, and Gson parses the reply into the
 * response class.
 */
package com.fenvelio.meaning.retrofit;

import com.fenvelio.meaning.model.QuizListResponce;
import com.fenvelio.meaning.model.QuizResponce;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The quiz API on the config's base_url.
 */
public interface APIService {
    @FormUrlEncoded
    @POST("get_quiz_list")
    Call<QuizListResponce> get_quiz_list(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_quetion")
    Call<QuizResponce> get_quetion(@FieldMap Map<String, String> map);
}
