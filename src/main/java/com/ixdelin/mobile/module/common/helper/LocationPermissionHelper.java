/*
 * Asks for runtime permissions through RxPermissions, limits how often the system prompt appears,
 * and reports the outcome through a Boolean Consumer. Location goes through requestLocation, which
 * checks one shared timestamp that is saved only after both coarse and fine location are denied.
 * Other permissions go through requestPermission, which looks up a permission set by key and saves
 * a per-key timestamp before each prompt. Both kinds of timestamp are longs in the same
 * preferences file, and for 24 hours after a stored time the prompt is skipped and the current
 * grant state is returned instead. isLocationEnabled separately checks the system location
 * setting.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LocationPermissionHelper {

    /**
     * Preferences file name shared by every timestamp here; prefsTimeKey holds the location
     * timestamp, and each key in permissionsByKey holds its own.
     */
    private static String prefsTag = "SP_TAG_PERMISSION";
    private static String prefsTimeKey = "SP_KEY_TIME";
    /**
     * Keys passed to requestPermission; each one also names the preference entry that throttles
     * it.
     */
    public static String cameraTimeKey = "SP_KEY_TIME_CAMERA";
    public static String storageTimeKey = "SP_KEY_TIME_READ_EXTERNAL_STORAGE";
    /**
     * Maps a requestPermission key to the permissions asked for together; a key not in this map
     * makes requestPermission report false.
     */
    private static Map<String,String[]> permissionsByKey = new HashMap<>();

    static {
        permissionsByKey.put(LocationPermissionHelper.cameraTimeKey, new String[]{Manifest.permission.CAMERA});
        permissionsByKey.put(LocationPermissionHelper.storageTimeKey,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Returns true when the prompt may be shown: no stored time (-1), or more than 86,400,000 ms
     * (24 hours) since it. Otherwise it reports the current state to the callback and returns
     * false, so the caller stops without prompting.
     */
    private static boolean shouldRequestLocation(Object lifecycleProvider,final Consumer<Boolean> callback){
        long time = PrefsHelper.getLong(CommonLibApp.getInstance(), prefsTag, prefsTimeKey, -1l);
        if (time == -1) {//是否已经请求过 权限 没有就请求
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // For example, a time stored at 08:00 and a call at 09:00 the next day gives 25 hours, so
        // the prompt is allowed again; a stored time later than now gives a negative difference
        // and keeps the prompt suppressed.
        if (currentTime - time > 24 * 60 * 60 * 1000) {//一天判断一次就好 禁止多次
            return true;
        }

        try{
            boolean fineGranted = false;
            boolean coarseGranted = false;

            // A provider that is neither a Fragment nor a FragmentActivity leaves both flags
            // false, so the callback gets false.
            if(lifecycleProvider instanceof Fragment){
                fineGranted = new RxPermissions((Fragment) lifecycleProvider).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                coarseGranted = new RxPermissions((Fragment) lifecycleProvider).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            }else if(lifecycleProvider instanceof FragmentActivity){
                fineGranted = new RxPermissions((FragmentActivity) lifecycleProvider).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                coarseGranted = new RxPermissions((FragmentActivity) lifecycleProvider).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            }


            // Inside the quiet period, access counts as granted only when both fine and coarse
            // location are held.
            boolean isGranted = fineGranted&&coarseGranted;
            callback.accept(isGranted);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求定位权限，被拒绝后一天内不再重复请求，直接回调当前授权状态
     */
    public static void requestLocation(Fragment fragment,final Consumer<Boolean> callback) {

        // Returns here whenever shouldRequestLocation has already answered through the callback,
        // so the callback fires once per call.
        if(!shouldRequestLocation(fragment,callback)){
            return;
        }


        // Collects the Permission results that come back denied; requestEach emits one result per
        // requested name.
        final List<Permission> permissions = new ArrayList<>();
        new RxPermissions(fragment)
                .requestEach(getLocationPermissions())
                .subscribe(new Observer<Permission>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Starts each subscription with an empty denied list.
                        permissions.clear();
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if(permission.granted){// 用户已经同意该权限
                        }else{
                            // Only denials are kept; granted results need no further handling.
                            permissions.add(permission);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // A failed request is reported as not granted.
                            callback.accept(false);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        try{
                            // Counts only denials of coarse and fine location; denials of
                            // background location or of the extra storage and phone permissions do
                            // not change the result.
                            int deniedCount = 0;
                            for(int i = 0;i<permissions.size();i++){
                                if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions.get(i).name)){
                                    deniedCount++;
                                }else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions.get(i).name)){
                                    deniedCount++;
                                }
                            }

                            // The timestamp that opens the 24-hour quiet period is saved only when
                            // both are denied; for example, coarse denied and fine granted gives a
                            // count of 1, no saved time and a true result.
                            if(deniedCount >= 2) {// 用户拒绝过这个权限了
                                PrefsHelper.putLong(CommonLibApp.getInstance(), prefsTag, prefsTimeKey, System.currentTimeMillis());
                            }
                            // Access is reported as granted unless both coarse and fine location
                            // were denied.
                            boolean isGranted = deniedCount < 2;
                            callback.accept(isGranted);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 请求定位权限，被拒绝后一天内不再重复请求，直接回调当前授权状态
     */
    public static void requestLocation(FragmentActivity fragment,final Consumer<Boolean> callback) {
        // Same flow as the Fragment overload, bound to an activity instead.
        if(!shouldRequestLocation(fragment,callback)){
            return;
        }

        final List<Permission> permissions = new ArrayList<>();
        new RxPermissions(fragment)
                .requestEach(getLocationPermissions())
                .subscribe(new Observer<Permission>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        permissions.clear();
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if(permission.granted){// 用户已经同意该权限
                        }else{
                            permissions.add(permission);
                        }
                        // Logs every result, granted or not, under the tag "onNext permission".
                        Log.d("onNext permission",permission.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            callback.accept(false);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        try{
                            int deniedCount = 0;
                            for(int i = 0;i<permissions.size();i++){
                                if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions.get(i).name)){
                                    deniedCount++;
                                }else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions.get(i).name)){
                                    deniedCount++;
                                }
                            }

                            if(deniedCount >= 2) {// 用户拒绝过这个权限了
                                PrefsHelper.putLong(CommonLibApp.getInstance(), prefsTag, prefsTimeKey, System.currentTimeMillis());
                            }
                            boolean isGranted = deniedCount < 2;
                            callback.accept(isGranted);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds the list passed to requestEach: coarse and fine location always, background location
     * on Android 10 (API 29) and above, and the storage and phone-state permissions when
     * DeviceCheck.needsExtraLocationPermissions() is true, giving 2 to 6 names.
     */
    private static String[] getLocationPermissions(){
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        if (DeviceCheck.needsExtraLocationPermissions()) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Copies into an array sized exactly to the list so it can be passed as the varargs of
        // requestEach.
        String[] array = new String[permissions.size()];
        permissions.toArray(array);
        return array;
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, location counts as on for any mode other than LOCATION_MODE_OFF; a
        // missing setting counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat the allowed-providers string is read; a null or empty string means no
            // provider is allowed.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * Description:请求权限，一天内最多请求一次
     *
     * @param lifecycleProvider activity/fragment
     * @param permissionKey     传入LocationPermissionHelper常量
     * @param callback          是否授权成功
     */
    public static void requestPermission(Object lifecycleProvider,String permissionKey, final Consumer<Boolean> callback) {
        // An unknown key gives null here, which leads to a false result.
        final String[] permissions = permissionsByKey.get(permissionKey);
        try {
            if(permissions == null || permissions.length == 0){
                callback.accept(false);
                return;
            }

            // Within 24 hours of the last prompt for this key, the current grant state is returned
            // instead of prompting.
            boolean shouldRequest = shouldRequestPermission(permissionKey);
            if(!shouldRequest){
                boolean hasPermission = hasPermissions(lifecycleProvider, permissions);
                callback.accept(hasPermission);
                return;
            }

            RxPermissions rxPermissions = createPermissionRequest(lifecycleProvider);
            // Reached when the provider is neither a Fragment nor a FragmentActivity; the callback
            // gets false, and the thrown exception is caught by the handler below and only
            // printed.
            if(rxPermissions == null){
                callback.accept(false);
                throw new ClassCastException("context must Fragment or FragmentActivity");
            }

            // The time is saved before the prompt, so the next 24 hours are quiet whether the user
            // grants or denies.
            PrefsHelper.putLong(CommonLibApp.getInstance(), prefsTag, permissionKey, System.currentTimeMillis());

            // RxPermissions.request emits a single Boolean that is true only when every permission
            // in the set is granted.
            rxPermissions.request(permissions).subscribe(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 24-hour rule as shouldRequestLocation, but it uses the key's own timestamp and reports
     * nothing.
     */
    private static boolean shouldRequestPermission(String permissionKey){
        long time = PrefsHelper.getLong(CommonLibApp.getInstance(), prefsTag, permissionKey, -1l);
        if (time == -1) {//是否已经请求过 权限 没有就请求
            return true;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - time > 24 * 60 * 60 * 1000) {//一天判断一次就好 禁止多次
            return true;
        }
        return false;
    }

    /**
     * Wraps a Fragment or FragmentActivity in RxPermissions; any other object, including null,
     * gives null.
     */
    private static RxPermissions createPermissionRequest(Object lifecycleProvider){
        RxPermissions rxPermissions = null;

        if(lifecycleProvider instanceof Fragment){
            rxPermissions = new RxPermissions((Fragment) lifecycleProvider);
        }else if(lifecycleProvider instanceof FragmentActivity){
            rxPermissions = new RxPermissions((FragmentActivity) lifecycleProvider);
        }
        return rxPermissions;
    }

    /**
     * True only when every listed permission is already granted; a provider of the wrong type or
     * an empty list gives false.
     */
    private static boolean hasPermissions(Object lifecycleProvider, String... permissions){
        RxPermissions rxPermissions = createPermissionRequest(lifecycleProvider);
        if(rxPermissions == null || permissions == null || permissions.length == 0) return false;

        for (String permission : permissions) {
            boolean hasPermission = rxPermissions.isGranted(permission);
            if(!hasPermission) return false;
        }
        return true;

    }
}
