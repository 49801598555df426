package analyticsapi;

import analytics.AnalyticsApi;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Factory for the analytics API: a Retrofit client on the given base URL, with the given HTTP
 * client and Gson.
 */
public final class AnalyticsApiFactory {
    public static AnalyticsApi provideAnalyticsApi(OkHttpClient client, Gson gson, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AnalyticsApi.class);
    }

    private AnalyticsApiFactory() {
    }
}
