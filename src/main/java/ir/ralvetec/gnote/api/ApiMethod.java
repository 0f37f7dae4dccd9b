/*
 * Wraps each ApiService endpoint in a method that builds the call, queues it asynchronously
 * through Retrofit and forwards the outcome to a caller-supplied ApiCallback. Every method except
 * signIn, sendReport and getLatestCampaign reads a stored access token from preferences and sends
 * it as the Authorization header. On each result the callback runs first and the response or error
 * is logged afterwards, tagged with the method name. Apart from the injected service and context,
 * no state is kept between calls.
 */
package ir.ralvetec.gnote.api;

import android.content.Context;
import android.util.Log;

import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.GoogleSignInModel;
import ir.ralvetec.gnote.model.Report;
import ir.ralvetec.gnote.model.ads.Campaign;
import ir.ralvetec.gnote.model.apidata.Backup;
import ir.ralvetec.gnote.model.apidata.Restore;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiMethod {

    private final String TAG = "ApiMethod";
    private ApiService apiService;
    /**
     * Used only to read the stored access token from preferences.
     */
    private Context context;

    public ApiMethod(ApiService apiService, Context context) {
        this.apiService = apiService;
        this.context = context;
    }

    /**
     * Logs the response's string form, not its body, at info level.
     */
    private void logResponse(String tag, Response response) {
        Log.i(TAG, tag + " :: Response :: " + response.toString());
    }

    /**
     * Only the throwable's message is logged, without a stack trace; the message can be null.
     */
    private void logError(String tag, Throwable t) {
        Log.e(TAG, tag + " :: Error :: " + t.getMessage());
    }

    /**
     * Read fresh on every call, so a token saved after sign-in is picked up without rebuilding
     * this object; whatever PrefsHelper returns when the key is absent is sent unchanged as the
     * header.
     */
    private String getAccessToken() {
        return PrefsHelper.getString(context, "auth", "access_token");
    }

    /**
     * Unlike the other authenticated calls, the Authorization value here comes from the caller
     * rather than from preferences.
     */
    public void signIn(String accessToken, GoogleSignInModel.Input item, final ApiCallback callback) {
        Call<ApiResponse<GoogleSignInModel.Output>> call = apiService.signIn(accessToken, item);
        call.enqueue(new Callback<ApiResponse<GoogleSignInModel.Output>>() {
            @Override
            public void onResponse(Call<ApiResponse<GoogleSignInModel.Output>> call, Response<ApiResponse<GoogleSignInModel.Output>> response) {
                // The callback runs before logging, so an exception thrown by handleResponse skips
                // the log line. Passing the call and this Callback lets a handler retry with
                // call.clone().enqueue(callback).
                callback.handleResponse(response, call, this);
                logResponse("signIn", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<GoogleSignInModel.Output>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("signIn", t);
            }
        });
    }

    /**
     * The file goes out as a multipart part named file, labelled application/json, and the counts
     * as plain-text parts; for example notesNumber 12 and tagsNumber 3 are sent as the strings
     * "12" and "3" in parts notes and tags.
     */
    public void uploadBackup(final int notesNumber, final int tagsNumber, File file, final ApiCallback callback) {
        // OkHttp reads a file-backed body only when the request is written, so the file must still
        // exist and stay unchanged until the upload is sent.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("application/json"), file));
        RequestBody notes = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(notesNumber));
        RequestBody tags = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(tagsNumber));
        Call<ApiResponse<Backup>> uploadCall = apiService.uploadBackup(getAccessToken(), filePart, notes, tags);
        uploadCall.enqueue(new Callback<ApiResponse<Backup>>() {
            @Override
            public void onResponse(Call<ApiResponse<Backup>> call, Response<ApiResponse<Backup>> response) {
                callback.handleResponse(response, call, this);
                logResponse("uploadBackup", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Backup>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("uploadBackup", t);
            }
        });
    }

    public void getBackups(final ApiCallback callback) {
        Call<ApiResponse<List<Backup>>> call = apiService.getBackups(getAccessToken());
        call.enqueue(new Callback<ApiResponse<List<Backup>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Backup>>> call, Response<ApiResponse<List<Backup>>> response) {
                callback.handleResponse(response, call, this);
                logResponse("getBackups", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Backup>>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("getBackups", t);
            }
        });
    }

    /**
     * The numeric id becomes the {id} path segment, so id 42 requests backups/42 and the result is
     * parsed as a Restore.
     */
    public void getBackup(int id, final ApiCallback callback) {
        Call<ApiResponse<Restore>> call = apiService.getBackup(getAccessToken(), String.valueOf(id));
        call.enqueue(new Callback<ApiResponse<Restore>>() {
            @Override
            public void onResponse(Call<ApiResponse<Restore>> call, Response<ApiResponse<Restore>> response) {
                callback.handleResponse(response, call, this);
                logResponse("getBackup", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Restore>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("getBackup", t);
            }
        });
    }

    /**
     * Same path scheme as getBackup, but with DELETE, and the reply is parsed as a single Backup.
     */
    public void deleteBackup(int id, final ApiCallback callback) {
        Call<ApiResponse<Backup>> call = apiService.deleteBackup(getAccessToken(), String.valueOf(id));
        call.enqueue(new Callback<ApiResponse<Backup>>() {
            @Override
            public void onResponse(Call<ApiResponse<Backup>> call, Response<ApiResponse<Backup>> response) {
                callback.handleResponse(response, call, this);
                logResponse("deleteBackup", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Backup>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("deleteBackup", t);
            }
        });
    }

    /**
     * The response type is the raw ApiResponse, so handlers get no typed payload for sign-out.
     */
    public void signOut(final ApiCallback callback) {
        Call<ApiResponse> call = apiService.logout(getAccessToken());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.handleResponse(response, call, this);
                logResponse("signOut", response);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("signOut", t);
            }
        });
    }

    public void getLatestCampaign(final ApiCallback callback) {
        // The absolute address passed through @Url replaces the base URL entirely, and no
        // Authorization header is sent.
        Call<ApiResponse<Campaign>> call = apiService.getLatestCampaign("https://promo.example/api/get/latest/1");
        call.enqueue(new Callback<ApiResponse<Campaign>>() {
            @Override
            public void onResponse(Call<ApiResponse<Campaign>> call, Response<ApiResponse<Campaign>> response) {
                callback.handleResponse(response, call, this);
                logResponse("getLatestCampaign", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Campaign>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("getLatestCampaign", t);
            }
        });
    }

    /**
     * The only call using a relative path, so it resolves against the client's base URL; no
     * Authorization header is sent.
     */
    public void sendReport(Report report, final ApiCallback callback) {
        Call<ApiResponse<Report>> call = apiService.sendReport(report);
        call.enqueue(new Callback<ApiResponse<Report>>() {
            @Override
            public void onResponse(Call<ApiResponse<Report>> call, Response<ApiResponse<Report>> response) {
                callback.handleResponse(response, call, this);
                logResponse("sendReport", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Report>> call, Throwable t) {
                callback.handleFailure(t, call, this);
                logError("sendReport", t);
            }
        });
    }

    /**
     * Receives every outcome of the methods above. Retrofit reports any HTTP reply, error statuses
     * included, to handleResponse, and only transport or parsing failures to handleFailure. The
     * raw types mean an implementation must cast the body to the type of the endpoint it started.
     */
    public interface ApiCallback {

        void handleResponse(Response response, Call call, Callback callback);

        void handleFailure(Throwable t, Call call, Callback callback);
    }

}
