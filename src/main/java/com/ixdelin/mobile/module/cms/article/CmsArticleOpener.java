/*
 * Decides whether a CMS article may be opened and, when it may, launches one of three viewer
 * activities chosen by the article's type. A paid article first needs a signed-in user, and then
 * either a purchase or, for a module with limited validity, a purchase that has not expired.
 * Otherwise a point-payment dialog is shown; confirming it calls the pay API, stores the reduced
 * balance, notifies the optional PayCallback and then opens the article. When the host activity is
 * itself one of the viewers, nothing new is launched, and cancelling payment finishes that host
 * instead.
 */
package com.ixdelin.mobile.module.cms.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.IntegralBuyDialog;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.ModuleManager;
import com.ixdelin.mobile.module.common.helper.ToastUtil;
import com.ixdelin.mobile.module.common.models.CmsModule;

import okhttp3.ResponseBody;

public class CmsArticleOpener {

    private Activity activity;
    /**
     * Set once in the constructor when the host is one of the three viewers, so that open and a
     * successful purchase do not start another viewer on top of it.
     */
    private boolean fromArticleView = false;
    /**
     * Optional; when null no one is told of a purchase, otherwise it is called after a successful
     * payment and before the dialog is dismissed.
     */
    private PayCallback listener;

    public interface PayCallback {
        void onPurchased();
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    public CmsArticleOpener(Activity activity) {
        this.activity = activity;
        if (activity instanceof ArticleViewActivity || activity instanceof PicArticleViewActivity ||
                activity instanceof VideoArticleViewActivity) {
            fromArticleView = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    // Returns false while a sign-in or a payment is still needed for a paid article.
    public boolean open(final Cms cms) {
        // Never reassigned, so every path that reaches the end returns true, including when
        // fromArticleView suppresses the launch.
        boolean started = true;
        if (cms.getIsPay()) {
            // Sign-in is checked before purchase state, so a signed-out user only sees the login
            // prompt and never the price.
            if (AccountManager.getInstance().isNotLoggedIn(activity)) {
                showMessage(R.string.cms_pay_need_sign_in);
                return false;
            }

            // getPay true means the article was bought, but a module with limited validity may
            // still require paying again once it has expired.
            if (cms.getPay()) {
                CmsModule module = ModuleManager.getCmsModule(activity, cms.getModel());
                // A missing module counts as forever-valid, so no expiry check is made for it.
                if ((module != null ? !module.isForever() : false)) {
                    long serviceTime = cms.getServiceTime();
                    long expitationtime = cms.getExpirationTime();
                    // An expiration of zero or less disables the check; with serviceTime 1000 and
                    // expiration 1000 the purchase counts as expired because the test uses >=.
                    if ((expitationtime > 0L) && (serviceTime >= expitationtime)) {
                        showPayDialog(cms);
                        return false;
                    }
                }
            } else {
                // Not yet bought, so the price must be paid before the viewer opens.
                showPayDialog(cms);
                return false;
            }

        }
        if (!fromArticleView) {
            startArticleActivity(cms);
        }
        return started;
    }

    /**
     * Used only for the sign-in prompt: the positive button dismisses and goes to login, while the
     * negative button has no listener and only closes the dialog.
     */
    private void showMessage(int resid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(resid));
        builder.setPositiveButton(activity.getString(R.string.cms_pay_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginNavigator.toLogin(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cms_pay_cancel), null);
        builder.create().show();
    }

    private void showPayDialog(final Cms cms) {
        String integralStr = AccountManager.getInstance().getIntegral(activity);
        // Balance minus price decides the branch, e.g. 50 points and price 30 leave 20, while
        // price 60 gives -10 and the low-balance dialog; a stored balance that is not numeric
        // makes parseLong throw NumberFormatException.
        final long userIntegralRemain = Long.parseLong(integralStr) - cms.getXIntegral();
        if (userIntegralRemain < 0) {
            showIntegralLow();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            CmsModule module = ModuleManager.getCmsModule(activity, cms.getModel());
            String message = null;
            // Defaults used when no module is found: treated as forever-valid, with an empty
            // duration.
            boolean isForever = true;
            String duration = "";
            if (module != null) {
                isForever = module.isForever();
                duration = module.getValidity();
            }
            if (isForever) {
                message = String.format(activity.getString(R.string.cms_pay_message), cms.getXIntegral());
                // A price of zero or less switches to the free wording.
                if (cms.getXIntegral() <= 0) {
                    message = String.format(activity.getString(R.string.cms_pay_message_free), cms.getXIntegral());
                }
            } else {
                // Limited validity: the message carries both the price and the module's validity
                // string.
                message = String.format(activity.getString(R.string.cms_pay_message_day_range), cms.getXIntegral(), duration);
            }
            builder.setMessage(message);
            builder.setPositiveButton(R.string.cms_pay_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Each press of the confirm button sends its own pay request for this article
                    // id.
                    CmsApiManager.getInstance().payCms(cms.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody virtualCoinPurchaseResponse) {
                            // Marks this same Cms object as bought, so a later open call on it
                            // passes the purchase check.
                            cms.setPay(true);
                            if (cms.getXIntegral() > 0) {
                                ToastUtil.showToast(activity, String.format(activity.getString(R.string.cms_pay_cost_integral), cms.getXIntegral()));
                                // Saves the remainder worked out before the dialog was shown; free
                                // articles leave the stored balance untouched.
                                AccountManager.getInstance().setIntegral(activity, String.valueOf(userIntegralRemain));
                            }
                            if (listener != null) {
                                listener.onPurchased();
                            }
                            dialog.dismiss();

                            if (!fromArticleView) {
                                startArticleActivity(cms);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure the article stays unpaid and nothing is opened.
                            dialog.dismiss();
                            ToastUtil.showToast(activity, R.string.cms_pay_fail);
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.cms_pay_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling inside a viewer closes that viewer, so the article stays hidden
                    // without payment.
                    if (activity instanceof ArticleViewActivity || activity instanceof VideoArticleViewActivity ||
                            activity instanceof PicArticleViewActivity) {
                        activity.finish();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Shown when the balance is below the price; the listener handed to IntegralBuyDialog
     * dismisses it and, inside a viewer, finishes the host.
     */
    private void showIntegralLow() {
        IntegralBuyDialog.showBuyIntegralDialog(activity, R.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof ArticleViewActivity || activity instanceof VideoArticleViewActivity ||
                        activity instanceof PicArticleViewActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Type 3 selects the video viewer, type 2 the picture viewer and any other value the plain
     * one; id, title, description and image URL travel as extras.
     */
    private void startArticleActivity(Cms cms) {
        Intent intent;
        if (cms.getType() == 3) {
            intent = new Intent(activity, VideoArticleViewActivity.class);
        } else if (cms.getType() == 2) {
            intent = new Intent(activity, PicArticleViewActivity.class);
        } else {
            intent = new Intent(activity, ArticleViewActivity.class);
        }

        intent.putExtra("id", cms.getId());
        intent.putExtra("title", cms.getTitle());
        intent.putExtra("desc", cms.getDescribe());
        intent.putExtra("imageUrl", cms.getImg());
        activity.startActivity(intent);
    }

    /**
     * Uses the common-module Cms model, performs no payment or sign-in check and passes only the
     * id to the viewer.
     */
    public void openById(final String id) {
        CommonApiManager.getInstance().getCmsDetail(id, new ApiCallbacks.ApiCallback<com.ixdelin.mobile.module.common.models.Cms>() {
            @Override
            public void onSuccess(com.ixdelin.mobile.module.common.models.Cms cms) {
                Intent intent;
                if (cms.getType() == 3) {
                    intent = new Intent(activity, VideoArticleViewActivity.class);
                } else if (cms.getType() == 2) {
                    intent = new Intent(activity, PicArticleViewActivity.class);
                } else {
                    intent = new Intent(activity, ArticleViewActivity.class);
                }
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(Throwable e) {
                // On a failed lookup the type is unknown, so the plain viewer is opened with the
                // id anyway.
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }
}
