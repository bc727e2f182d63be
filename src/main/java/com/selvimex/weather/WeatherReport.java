/*
 * Fetches a GPS-based forecast through the YahooWeather singleton and reports the first forecast's
 * high, low, condition icon and icon URL to a WeatherListener. When no forecast arrives, it
 * reports the library's error type instead. The result comes back asynchronously through the
 * callback.
 */
package com.selvimex.weather;

import android.content.Context;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class WeatherReport {

    public void fetchWeatherReport(final Context context, final WeatherListener weatherlistener) {
        YahooWeatherInfoListener yahooWeatherInfoListener = new YahooWeatherInfoListener() {
            @Override
            public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
                // A null WeatherInfo or a missing first forecast both count as failure.
                if(weatherInfo != null && weatherInfo.getForecastInfo1() != null) {
                    // With a null listener neither outcome is reported, and the debug print is
                    // skipped too.
                    if(weatherlistener != null){
                        weatherlistener.onWeatherInfoFetched(weatherInfo.getForecastInfo1().getForecastTempHigh(),
                                weatherInfo.getForecastInfo1().getForecastTempLow(),
                                weatherInfo.getForecastInfo1().getForecastConditionIcon(),
                                weatherInfo.getForecastInfo1().getForecastConditionIconURL());
                        // Prints the temperatures as "high/low", for example "30/18".
                        System.out.println("alex weatherInfo: " + weatherInfo.getForecastInfo1().getForecastTempHigh() + "/" + weatherInfo.getForecastInfo1().getForecastTempLow());
                    }
                }else{
                    if(weatherlistener != null)
                        weatherlistener.onFailure(errorType);
                }
            }
        };

        YahooWeather mYahooWeather =  YahooWeather.getInstance();
        mYahooWeather.queryYahooWeatherByGPS(context, yahooWeatherInfoListener);
    }
}
