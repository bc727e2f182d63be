// Stand-in for yweathergetter4a (zh.wang.android.yweathergetter4a), not the real library: the weather
// service it queried is gone and unreachable here, so every query reports a connection failure.
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YahooWeather {
    public enum ErrorType {
        ConnectionFailed, NoResult, ParsingFailed, LocationNotFound
    }

    private static YahooWeather instance;

    public static synchronized YahooWeather getInstance() {
        if (instance == null) {
            instance = new YahooWeather();
        }
        return instance;
    }

    /** Reports, on the main thread, that the weather service could not be reached. */
    public void queryYahooWeatherByGPS(Context context, final YahooWeatherInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.gotWeatherInfo(null, ErrorType.ConnectionFailed);
            }
        });
    }
}
