package com.selvimex.weather;

import android.graphics.Bitmap;
import zh.wang.android.yweathergetter4a.YahooWeather;

/**
 * Receives the weather that WeatherReport fetches: the first forecast's high and low and its condition icon, or the error.
 */
public interface WeatherListener {

    void onWeatherInfoFetched(int highTemp, int lowTemp, Bitmap weatherImg, String weatherImgURL);

    void onFailure(YahooWeather.ErrorType errorType);
}
