package ir.ralvetec.gnote.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Retrofit requires a base URL that ends in "/"; "report" then resolves to this URL plus
     * "report".
     */
    private String baseUrl = "https://backend.example/api/";
    private Retrofit retrofit = null;
    private ApiService apiService;

    public RetrofitClient() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // A new OkHttpClient is built for each RetrofitClient, so instances share no connection
        // pool.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Only the created service is kept; the Retrofit instance is not stored.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(ApiService.class);
    }


    public ApiService getApiService() {
        if (apiService != null) {
            return apiService;
        }
        return null;
    }
}
