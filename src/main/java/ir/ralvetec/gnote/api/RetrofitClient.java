/*
 * Builds a single ApiService implementation in the constructor: lenient Gson for JSON, an OkHttp
 * client with fixed timeouts, and an interceptor that can reroute every request to another host.
 * The reroute target is read from a system property once, at construction, so changing the
 * property later does not affect an existing instance.
 */
package ir.ralvetec.gnote.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private String baseUrl = "https://backend.example/api/";
    private Retrofit retrofit = null;
    private ApiService apiService;

    public RetrofitClient() {
        // Lenient parsing accepts loosely formed JSON, such as unquoted names, instead of failing
        // the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Separate limits for connecting, sending and reading: 10, 20 and 30 seconds respectively.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(redirectTo(System.getProperty("gnote.backend")))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(ApiService.class);
    }

    /**
     * With the gnote.backend setting (for example "http://127.0.0.1:8080"), every request goes to
     * that address instead of its own host; unset, requests keep their URLs.
     */
    private static Interceptor redirectTo(String backend) {
        // HttpUrl.get throws IllegalArgumentException for a malformed value, so a bad property
        // makes construction fail rather than being ignored.
        final HttpUrl target = (backend == null || backend.isEmpty()) ? null : HttpUrl.get(backend);
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (target == null) return chain.proceed(request);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        };
    }

    public ApiService getApiService() {
        return apiService;
    }
}
