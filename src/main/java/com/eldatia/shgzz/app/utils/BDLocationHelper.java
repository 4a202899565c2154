/*
 * Wraps the Baidu location client. The constructor registers a result callback and applies
 * options, start() begins locating, and each result is sorted by location type into a success or
 * an error for the caller's LocationListener. The callback stops the client after the first
 * result, so although requests repeat every 5000 ms, one start() yields one report.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationHelper {
    private LocationClient mLocationClient = null;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Must be non-null, because every result path calls it.
     */
    private LocationListener locationListener;
    private Context mContext;

    public BDLocationHelper(Context mCon, LocationListener listener) {
        this.locationListener = listener;
        this.mContext = mCon;
        mLocationClient = new LocationClient(mContext);
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        initLocation();
    }

    /**
     * Returns this so construction and start can be chained. Call it again for another fix, since
     * each result stops the client.
     */
    public BDLocationHelper start() {
        mLocationClient.start();
        return this;
    }

    public LocationClient getmLocationClient() {
        return mLocationClient;
    }

    //设置定位参数
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setScanSpan(5000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息
        option.setOpenGps(true);
        //可选，设置是否使用gps
        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置描述
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        //可选，设置stop的时候是否保留定位进程，这里不保留
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);
        //可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * getLocation receives GPS, network and offline results. error receives a message, with the
     * numeric location type appended for types not listed.
     */
    public interface LocationListener {
        void getLocation(BDLocation bdLocation);

        void error(String msg);
    }

    /**
     * 实现BDLocationListener接口，
     * BDLocationListener为结果监听接口，异步获取定位结果
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * As an inner class it reaches the outer locationListener and mLocationClient directly.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，
            // 通过它的各种get方法可获取定位相关的全部结果。

            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                locationListener.getLocation(location);

                //GPS定位结果，GPS定位成功会走这里
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                locationListener.getLocation(location);
                //网络定位结果，网络定位成功会走这里

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                locationListener.getLocation(location);
                //离线定位结果

            } else if (location.getLocType() == BDLocation.TypeServerError) {
                locationListener.error("服务端网络定位失败");
                //服务端网络定位失败

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                locationListener.error("网络不同导致定位失败，请检查网络是否通畅");
                //网络不同导致定位失败，请检查网络是否通畅

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                // Criteria failures reuse the network failure message text.
                locationListener.error("网络不同导致定位失败，请检查网络是否通畅");
                //无法获取有效定位依据导致定位失败
            } else {
                locationListener.error("定位失败，错误码：" + location.getLocType());
            }
            // Runs for every result, success or error, so the scan span never produces a second
            // callback for the same start.
            mLocationClient.stop();
        }

    }

}
