// Stand-in for CityPickerView's CityConfig (library not served here): how the picker looks and what it selects first.
package com.lljjcoder.citywheel;

public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    public String title = "";
    public int titleTextSize = 18;
    public String titleTextColor = "#333333";
    public String titleBackgroundColor = "#ffffff";
    public String confirmText = "确定";
    public String confirmTextColor = "#333333";
    public int confirmTextSize = 16;
    public String cancelText = "取消";
    public String cancelTextColor = "#999999";
    public int cancelTextSize = 16;
    public WheelType wheelType = WheelType.PRO_CITY_DIS;
    public boolean showBackground = true;
    public int visibleItemsCount = 5;
    public String province = "";
    public String city = "";
    public String district = "";
    public String lineColor = "#EEEEEE";
    public int lineHeight = 1;
    public int customItemLayout;
    public int customItemTextViewId;

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextSize(int size) {
            config.titleTextSize = size;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int size) {
            config.confirmTextSize = size;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            config.cancelTextSize = size;
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            config.wheelType = type;
            return this;
        }

        public Builder showBackground(boolean show) {
            config.showBackground = show;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            config.visibleItemsCount = count;
            return this;
        }

        public Builder province(String name) {
            config.province = name;
            return this;
        }

        public Builder city(String name) {
            config.city = name;
            return this;
        }

        public Builder district(String name) {
            config.district = name;
            return this;
        }

        /** Wheel option; the picker's plain lists do not wrap around. */
        public Builder provinceCyclic(boolean cyclic) {
            // The flag is dropped in this stub, while CityPickerView's builder stores it in the
            // config it builds.
            return this;
        }

        /** Wheel option; the picker's plain lists do not wrap around. */
        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        /** Wheel option; the picker's plain lists do not wrap around. */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /** Wheel option; the picker's plain lists draw no shadows. */
        public Builder drawShadows(boolean draw) {
            // The flag is dropped in this stub, while CityPickerView's builder stores it in the
            // config it builds.
            return this;
        }

        public Builder setLineColor(String color) {
            config.lineColor = color;
            return this;
        }

        public Builder setLineHeigh(int height) {
            config.lineHeight = height;
            return this;
        }

        public Builder setCustomItemLayout(int layoutId) {
            config.customItemLayout = layoutId;
            return this;
        }

        public Builder setCustomItemTextViewId(int viewId) {
            config.customItemTextViewId = viewId;
            return this;
        }

        public CityConfig build() {
            // Every call returns the one config this builder fills, so setters called after build
            // still change configs already handed out; CityPickerView's build makes a new config
            // from the builder's values.
            return config;
        }
    }
}
