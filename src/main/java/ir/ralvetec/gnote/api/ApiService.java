/*
 * Retrofit interface for the backend; Retrofit generates its implementation, and each method
 * returns a Call that does nothing until it is executed or enqueued. Most paths are absolute and
 * so ignore the client's base URL. Only sendReport's relative path resolves against that base, and
 * getLatestCampaign takes its whole URL at call time. The Authorization value is passed through
 * exactly as the caller supplies it.
 */
package ir.ralvetec.gnote.api;

import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.GoogleSignInModel;
import ir.ralvetec.gnote.model.Report;
import ir.ralvetec.gnote.model.ads.Campaign;
import ir.ralvetec.gnote.model.apidata.Backup;
import ir.ralvetec.gnote.model.apidata.Restore;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    @POST("report")
    Call<ApiResponse<Report>> sendReport(@Body Report data);

    @GET("https://backend.example/api/backups")
    Call<ApiResponse<List<Backup>>> getBackups(@Header("Authorization") String accessToken);

    @POST("https://backend.example/api/login/google")
    Call<ApiResponse<GoogleSignInModel.Output>> signIn(@Header("Authorization") String googleAccessToken, @Body GoogleSignInModel.Input input);

    @GET("https://backend.example/api/backups/{id}")
    Call<ApiResponse<Restore>> getBackup(@Header("Authorization") String accessToken, @Path("id") String id);

    /**
     * Multipart form: the file part carries its own form name inside MultipartBody.Part, while the
     * two counts are named notes and tags here.
     */
    @Multipart
    @Headers("Accept: application/json")
    @POST("https://backend.example/api/backups")
    Call<ApiResponse<Backup>> uploadBackup(@Header("Authorization") String accessToken,
                                           @Part MultipartBody.Part file,
                                           @Part("notes") RequestBody notesNumber,
                                           @Part("tags") RequestBody tagsNumber);

    /**
     * Logout uses GET and carries only the token; its reply has no typed payload.
     */
    @GET("https://backend.example/api/user/logout")
    Call<ApiResponse> logout(@Header("Authorization") String accessToken);

    @DELETE("https://backend.example/api/backups/{id}")
    Call<ApiResponse<Backup>> deleteBackup(@Header("Authorization") String accessToken, @Path("id") String id);

    @GET
    Call<ApiResponse<Campaign>> getLatestCampaign(@Url String url);

}
