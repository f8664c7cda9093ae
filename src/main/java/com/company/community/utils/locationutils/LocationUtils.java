/*
 * Wraps an AMap location client that stores each successful fix in SPUtil preferences and then
 * announces it on EventBus. The constructor records privacy consent, builds the client with the
 * listener and options, and starts a first request at once. startCurrentLocation asks for location
 * permissions through XXPermissions and starts the client again once permission is granted. The
 * type passed in decides which event the listener posts, and subscribers find the position under
 * the stored keys ("lat", "long", "cityCode" and the rest).
 */
package com.company.community.utils.locationutils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.location.LocationCommunityEventBus;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.utils.SPUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationUtils {
    Context context;
    /**
     * Selects the event posted after each fix; a value matching none of the three BaseStatusData
     * constants stores the fix but posts no event.
     */
    int type = -1;

    public LocationUtils(Context context, int type) {
        this.context = context;
        this.type = type;
        // The checked Exception from client setup is rethrown unchecked, so a failure makes the
        // constructor itself throw.
        try {
            initLocation(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // A failed fix (nonzero error code) keeps every stored value; the event still goes
            // out, so waiting screens go on with the last stored position.
            if (amapLocation.getErrorCode() == 0) {
                // A zero latitude or longitude is not written, which keeps the previously stored
                // value; values are stored as strings, so 31.23 becomes "31.23".
                if (amapLocation.getLatitude() != 0) {
                    SPUtil.setString(context, "lat", amapLocation.getLatitude() + "");
                }
                if (amapLocation.getLongitude() != 0) {
                    SPUtil.setString(context, "long", amapLocation.getLongitude() + "");
                }
                SPUtil.setString(context, "address", amapLocation.getAddress() + "");
                SPUtil.setString(context, "cityCode", amapLocation.getCityCode() + "");
                // currentCityCode and currentCityName are seeded only while empty, so the first
                // fix sets them and later fixes leave them unchanged, while cityCode and cityName
                // follow every fix.
                if (TextUtils.isEmpty(SPUtil.getString(context, "currentCityCode", ""))) {
                    SPUtil.setString(context, "currentCityCode", amapLocation.getCityCode() + "");
                }
                SPUtil.setString(context, "cityName", amapLocation.getCity() + "");
                if (TextUtils.isEmpty(SPUtil.getString(context, "currentCityName", ""))) {
                    SPUtil.setString(context, "currentCityName", amapLocation.getCity() + "");
                }
                SPUtil.setString(context, "provinceName", amapLocation.getProvince() + "");
            }
            // CALL_COMMUNITY_LOCATION and CALL_COMMUNITY_SELECT_HOME post the same event type; the
            // events are built with no arguments, so the fix reaches subscribers only through the
            // keys stored above.
            if (type == BaseStatusData.CALL_HOME_LOCATION) {
                EventBus.getDefault().post(new LocationEventBus());
            } else if (type == BaseStatusData.CALL_COMMUNITY_LOCATION) {
                EventBus.getDefault().post(new LocationCommunityEventBus());
            }else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_HOME){
                EventBus.getDefault().post(new LocationCommunityEventBus());
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;


    /**
     * 初始化定位
     */

    private void initLocation(Context context) throws Exception {
        // Privacy display and agreement are recorded before the client is constructed, because the
        // AMap client expects this consent to exist first.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        /**
         * 设置定位场景为签到
         */
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        // Applies the SignIn options and stops then starts the client, so constructing this class
        // already begins a request; the high-accuracy mode and once-latest flag are set afterwards
        // and take effect through the final setLocationOption call.
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void startCurrentLocation() {

        // From Android Q onward, background location is a separate permission and is requested
        // alongside fine and coarse location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            XXPermissions.with(context)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_BACKGROUND_LOCATION)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            // With a partial grant, the client starts whatever was granted; for
                            // example, fine and coarse granted with background refused gives a
                            // list of size two and starts at the next branch. Only onGranted is
                            // overridden, so refusing every permission starts nothing.
                            if (!all) {
                                if (permissions == null || permissions.size() != 1 || !permissions.contains(Permission.ACCESS_BACKGROUND_LOCATION)) {
                                    mLocationClient.startLocation();
                                    return;
                                }
                                Log.e("定位服务开启", "11111111111");
                                //申请定位服务获取并保存定位参数
                                mLocationClient.startLocation();
                            }
                            Log.e("定位服务开启", "00000000000");
                            mLocationClient.startLocation();


                        }
                    });
        } else {
            XXPermissions.with(context)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            // Below Q, a partial grant such as coarse only returns without
                            // starting, so location starts only when both permissions are granted.
                            if (!all) {
                                return;
                            }
                            Log.e("定位服务开启", "00000000000");
                            mLocationClient.startLocation();


                        }
                    });
        }

    }
}
