/*
 * Decides which voucher popup to queue on a screen after asking the server. show() fetches the
 * home voucher response; a non-empty voucher list with popupType 1 queues the new-member popup,
 * and every other response falls back to a second request for a policy popup. The policy popup is
 * throttled through the "popupVoucher" preferences, which hold the time and object id of the last
 * queued popup and a repeat interval that the server's settings overwrite. Both popups share one
 * layout and go into DialogQueue rather than showing at once; their click handlers send guests to
 * login and members to the voucher or product screens.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.HomeNewPolicyVoucher;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.widget.dialog.DialogQueue;
import com.ixdelin.mobile.module.common.widget.dialog.PopupDialog;
import com.ixdelin.mobile.module.common.widget.dialog.QueuedDialog;

public class VoucherPopupManager {
    /**
     * Screen used for preferences, dialogs and navigation; a null value stops either popup before
     * it is queued.
     */
    private Activity activity;
    /**
     * Reused for each navigation that a popup click starts.
     */
    private Intent intent;

    public VoucherPopupManager(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        requestVoucher();
    }

    private void requestVoucher() {
        CommonApiManager.getInstance().getHomeVoucher(new ApiCallbacks.ApiCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse response) {
                handleResponse(response);
            }

            // Failures are ignored: no popup and no fallback to the policy request.
            @Override
            public void onFail(Throwable e) {

            }

            public void handleResponse(HomeVoucherResponse response){
                if(response != null && response.getVouchers() != null && response.getVouchers().size() >0 ){
                    // popupType 1 with vouchers present queues the member popup; any other type,
                    // or a missing or empty list, tries the policy popup.
                    if(response.getPopupType() == 1) {
                        showMemberVoucher(response);
                    } else {
                        showPolicyVoucherPopup();
                    }
                } else {
                    showPolicyVoucherPopup();
                }
            }
        });
    }

    private void showPolicyVoucherPopup() {
        // A popupTime of 0 means no policy popup has been queued yet; the interval defaults to 24
        // hours, i.e. 86,400,000 ms.
        long popupTime = PrefsHelper.getLong(activity, "popupVoucher", "popupTime", 0L);
        long popupDiscountTime = PrefsHelper.getLong(activity, "popupVoucher", "popupDiscountTime", intervalToMillis(24, 2));
        // The id of the last queued popup is sent with the request.
        String objectId = PrefsHelper.getString(activity, "popupVoucher", "popupObjectId", "");
        CommonApiManager.getInstance().getNewPolicyVoucher(objectId, new ApiCallbacks.ApiCallback<HomeNewPolicyVoucher>() {
            @Override
            public void onSuccess(HomeNewPolicyVoucher policyVouchers) {
                handleVoucher(policyVouchers);
            }

            @Override
            public void onFail(Throwable e) {

            }

            public void handleVoucher(HomeNewPolicyVoucher policyVouchers){
                if(policyVouchers != null){
                    HomeNewPolicyVoucher.SettingResult result = policyVouchers.getSettingResult();
                    if(result!= null){
                        // The server interval is saved for later checks, but this check still uses
                        // the value read before the request, so a change takes effect from the
                        // next call.
                        PrefsHelper.putLong(activity, "popupVoucher", "popupDiscountTime", intervalToMillis(result.getIntervalTime(), result.getTimeUnit()));
                    }
                    if(popupTime == 0){//弹出优惠券
                        showPolicyVoucher(policyVouchers);
                    }else{
                        // For example, with the last popup at 10:00 and a 2-hour interval, a call
                        // at 11:59 shows nothing and one at 12:00 queues the popup again.
                        if(System.currentTimeMillis() - popupTime >= popupDiscountTime){
                            showPolicyVoucher(policyVouchers);
                        }
                    }
                }
            }
        });
    }

    private void showPolicyVoucher(final HomeNewPolicyVoucher policyVouchers) {
        if(activity ==null) return;
        if(policyVouchers == null) return;
        // Type 2 needs vouchers and type 1 needs products; any other type is queued without either
        // check.
        if(policyVouchers.getType() == 2){
            if (policyVouchers.getVouchers() == null || policyVouchers.getVouchers().isEmpty()) return;
        }else if(policyVouchers.getType() == 1){
            if (policyVouchers.getProducts() == null || policyVouchers.getProducts().isEmpty()) return;
        }
        PopupDialog.Builder builder = new PopupDialog.Builder(activity, R.style.CustomizeDialog).setLayout(R.layout.mcommon_popup_member_dialog).matchWidth().centerInWindow()
                .setOnViewBindListener(new PopupDialog.OnViewBindListener() {
                    @Override
                    public void onBind(final PopupDialog dialog) {

                        // Close only dismisses; a tap on the container both dismisses and
                        // navigates.
                        dialog.findView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        ImageView image = (ImageView) dialog.findView(R.id.image_action);
                        ImageLoader.with(activity).load(ImageUrlHelper.toImageUrl(policyVouchers.getImage()))
                                .placeholder(R.mipmap.def_item).centerCrop(true).error(R.mipmap.def_item).into(image);


                        dialog.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Type 1 opens the product page through an implicit intent built
                                // from the app_id scheme and passes the whole response as
                                // productData.
                                if(policyVouchers.getType() == 1) {
                                    intent = new Intent();
                                    intent.setData(Uri.parse(activity.getString(R.string.app_id).concat("://module.business.policy.product")));
                                    intent.putExtra("productData", policyVouchers);
                                    activity.startActivity(intent);
                                } else if (policyVouchers.getType() == 2) {
                                    // Type 2 sends guests to login; members open
                                    // NewMemberVoucherActivity with the response and is_policy set
                                    // to true.
                                    if(AccountManager.getInstance().isGuest(activity)) {
                                        LoginNavigator.toLoginPage(activity);
                                    } else {
                                        intent = new Intent(activity, NewMemberVoucherActivity.class);
                                        intent.putExtra("policy_voucher", policyVouchers);
                                        intent.putExtra("is_policy",true);
                                        activity.startActivity(intent);
                                    }
                                }

                            }
                        });

                    }
                });
        DialogQueue.getInstance().add(new QueuedDialog(builder));
        // Time and id are saved when the popup is queued, not when it is seen or tapped, so the
        // interval counts from queuing.
        PrefsHelper.putString(activity, "popupVoucher", "popupObjectId", policyVouchers.getObjectId());
        PrefsHelper.putLong(activity, "popupVoucher", "popupTime", System.currentTimeMillis());
    }

    /**
     * Unlike the policy popup, this one has no throttle and saves nothing, so it is queued on
     * every show() whose response qualifies.
     */
    private void showMemberVoucher(final HomeVoucherResponse response) {
        if (this.activity == null) return;
        PopupDialog.Builder builder = new PopupDialog.Builder(activity, R.style.CustomizeDialog).setLayout(R.layout.mcommon_popup_member_dialog).matchWidth().centerInWindow()
                .setOnViewBindListener(new PopupDialog.OnViewBindListener() {
                    @Override
                    public void onBind(final PopupDialog dialog) {

                        dialog.findView(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        ImageView image = (ImageView) dialog.findView(R.id.image_action);
                        ImageLoader.with(activity).load(ImageUrlHelper.toImageUrl(response.getNewUserPopupImage()))
                                .placeholder(R.mipmap.def_item).centerCrop(true).error(R.mipmap.def_item).into(image);


                        dialog.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Guests go to login; members open NewMemberVoucherActivity with
                                // the response under member_voucher.
                                if(AccountManager.getInstance().isGuest(activity)) {
                                    LoginNavigator.toLoginPage(activity);
                                }else{
                                    intent = new Intent(activity, NewMemberVoucherActivity.class);
                                    intent.putExtra("member_voucher", response);
                                    activity.startActivity(intent);
                                }

                            }
                        });

                    }
                });
        DialogQueue.getInstance().add(new QueuedDialog(builder));
    }

    /**
     * Converts a server interval to milliseconds: unit 2 means hours and any other unit means
     * minutes; for example, (24, 2) gives 86,400,000 and (30, 1) gives 1,800,000.
     */
    private long intervalToMillis(long interval, int timeUnit){
        long settingMillis;
        if(timeUnit == 2){
            settingMillis = interval * 1000 * 60 * 60;
        }else{
            settingMillis = interval * 1000 * 60;
        }
        return settingMillis;
    }
}
