// Stand-in for yweathergetter4a (zh.wang.android.yweathergetter4a), not the real library: the weather
// service it queried is gone and unreachable here, so every query reports a connection failure.
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;

public class WeatherInfo {
    private ForecastInfo forecastInfo1;

    public ForecastInfo getForecastInfo1() {
        return forecastInfo1;
    }

    public void setForecastInfo1(ForecastInfo forecastInfo1) {
        this.forecastInfo1 = forecastInfo1;
    }

    public static class ForecastInfo {
        private int forecastTempHigh;
        private int forecastTempLow;
        private Bitmap forecastConditionIcon;
        private String forecastConditionIconURL;

        public int getForecastTempHigh() {
            return forecastTempHigh;
        }

        public void setForecastTempHigh(int forecastTempHigh) {
            this.forecastTempHigh = forecastTempHigh;
        }

        public int getForecastTempLow() {
            return forecastTempLow;
        }

        public void setForecastTempLow(int forecastTempLow) {
            this.forecastTempLow = forecastTempLow;
        }

        public Bitmap getForecastConditionIcon() {
            return forecastConditionIcon;
        }

        public void setForecastConditionIcon(Bitmap forecastConditionIcon) {
            this.forecastConditionIcon = forecastConditionIcon;
        }

        public String getForecastConditionIconURL() {
            return forecastConditionIconURL;
        }

        public void setForecastConditionIconURL(String forecastConditionIconURL) {
            this.forecastConditionIconURL = forecastConditionIconURL;
        }
    }
}
