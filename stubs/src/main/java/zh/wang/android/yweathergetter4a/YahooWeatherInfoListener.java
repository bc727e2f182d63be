// Stand-in for yweathergetter4a (zh.wang.android.yweathergetter4a), not the real library: the weather
// service it queried is gone and unreachable here, so every query reports a connection failure.
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
