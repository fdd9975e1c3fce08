package brivovan.mauritiusradio.server;

import android.app.Activity;

import com.google.gson.Gson;

import brivovan.mauritiusradio.TabbedActivity;
import brivovan.mauritiusradio.model.Radio;
import brivovan.mauritiusradio.ui.RadioLayout;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Syncs the station URLs and the ad banner from the app's server.
 */
public class RadioAPI {
    /**
     * Address of the app's data; by default the stub server on this machine.
     */
    public static String serverUrl = "http://127.0.0.1:8089/radio.json";

    /**
     * Fills TabbedActivity.listRadioURls in the order of listRadioNames and sets
     * RadioLayout.adsBanner, then runs onSuccess; a network error, an error status or a body that
     * does not parse runs onFailed instead. Both run on the main thread.
     */
    public static void retrieveRadioURLs(final Activity activity, final Runnable onSuccess, final Runnable onFailed) {
        Request request = new Request.Builder().url(serverUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Radio radio = new Gson().fromJson(response.body().string(), Radio.class);
                    final List<String> urls = Arrays.asList(radio.radioPlus, radio.topFm, radio.radioOne, radio.nrjMaurice, radio.bestFm,
                            radio.radioMaurice, radio.taalFm, radio.musicFm, radio.koolFm, radio.rodriguesFm);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TabbedActivity.listRadioURls.clear();
                            TabbedActivity.listRadioURls.addAll(urls);
                            RadioLayout.adsBanner = radio.ads;
                            onSuccess.run();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(onFailed);
                } finally {
                    response.close();
                }
            }
        });
    }
}
