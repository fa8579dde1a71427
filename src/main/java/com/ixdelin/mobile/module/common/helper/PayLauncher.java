/*
 * Starts a payment from a pay link: it checks the login, reads the amount and other values from
 * the link, asks the server to create a cashier record, and opens PayActivity with the result.
 * startPay and startBbcPay are the two entry points. Each parses the link into the static fields
 * and then calls its own create method, which reads those fields back. The static paying flag
 * blocks a second payment while one is in flight: it is set just before the server call and
 * cleared on failure or one second after PayActivity is launched.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;

import java.util.ArrayList;
import java.util.List;

public class PayLauncher {
    /**
     * Amount parsed from the link's path; shared by the start and create methods of a flow.
     */
    private static long payMoney;//支付金额
    /**
     * Value of the paramURL query parameter, passed to PayActivity as callback_url.
     */
    private static String callbackUrl;//回调参数
    /**
     * Mall id from the third path segment; only the bbc flow uses it.
     */
    private static String mallId;
    private static boolean paying;

    /**
     * 去统一收银台的支付
     */
    public static void startPay(Context context, String... value) {
        // Guests and accounts without a member id are sent to login, and no payment starts.
        if (AccountManager.getInstance().isGuest(context) || TextUtils.isEmpty(AccountManager.getInstance().getMemberId(context))) {
            LoginNavigator.toLogin(context);
            return;
        }
        // A payment already in flight makes this call a no-op.
        if (paying) return;
        Uri uri = Uri.parse(value[0]);
        // Copied so that the optional leading segment can be removed.
        List<String> params = new ArrayList<>(uri.getPathSegments());
        // An optional leading "maxh5" segment is dropped so the price is always at index 1; for
        // example, /maxh5/pay/1500 and /pay/1500 both give [pay, 1500] and a price of 1500.
        if (params.get(0).equals("maxh5")) {
            params.remove(0);
        }

        callbackUrl = "";
        // getQueryParameter returns null when paramURL is absent, so the empty string set above is
        // then replaced by null.
        callbackUrl = uri.getQueryParameter("paramURL");
        payMoney = 0;
        String price = params.get(1);
        // A non-numeric price leaves payMoney at 0, which the check below rejects.
        try {
            payMoney = Long.parseLong(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero, negative or unparsable amounts show a toast and return before paying is set.
        if (payMoney <= 0) {
            ToastUtil.showToast(context, R.string.pay_money_null);
            return;
        }
        String billNum = uri.getQueryParameter("billNum");
        paying = true;
        createCashier(context, billNum);
    }

    /**
     * Sends the member id, the amount as both pay and total price, the bill number and a fixed
     * title to the server.
     */
    private static void createCashier(final Context context, String billNum) {
        CashierCreateRequest cashierCreateRequest = new CashierCreateRequest();
        cashierCreateRequest.setMemberId(AccountManager.getInstance().getMemberId(context));
        cashierCreateRequest.setPayPrice(payMoney);
        cashierCreateRequest.setTitle("b2c pay module");
        cashierCreateRequest.setTotalPrice(payMoney);
        cashierCreateRequest.setBillNum(billNum);

        CommonApiManager.getInstance().createCashier(cashierCreateRequest, new ApiCallbacks.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo cashierCreateInfo) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("orderId", String.valueOf(cashierCreateInfo.getId()));
                intent.putExtra("bilNum", cashierCreateInfo.getBillNum());
                intent.putExtra("order_price", cashierCreateInfo.getPayPrice());
                intent.putExtra("order_subject", cashierCreateInfo.getCashierName());
                // payType 16 marks this flow for PayActivity; the bbc flow uses 17.
                intent.putExtra("payType", 16);
                intent.putExtra("callback_url", callbackUrl);
                context.startActivity(intent);
                // new Handler() binds to the calling thread's Looper; releasing the flag one
                // second later ignores repeat taps while PayActivity opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtil.showError(context, e);
                // Clears the flag so the user can retry after a failure.
                paying = false;
            }
        });
    }

    /**
     * 通过bbc模块的去支付
     */
    public static void startBbcPay(Context context, String... value) {
        if (AccountManager.getInstance().isGuest(context) || TextUtils.isEmpty(AccountManager.getInstance().getMemberId(context))) {
            LoginNavigator.toLogin(context);
            return;
        }
        if (paying) return;
        Uri uri = Uri.parse(value[0]);
        List<String> params = new ArrayList<>(uri.getPathSegments());
        // Same path handling as startPay, except that index 2 holds the mall id; for example,
        // /pay/1500/88 gives price 1500 and mall 88.
        if (params.get(0).equals("maxh5")) {
            params.remove(0);
        }
        callbackUrl = "";
        callbackUrl = uri.getQueryParameter("paramURL");
        payMoney = 0;
        String price = params.get(1);
        try {
            payMoney = Long.parseLong(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payMoney <= 0) {
            ToastUtil.showToast(context, R.string.pay_money_null);
            return;
        }
        mallId = params.get(2);
        String billNum = uri.getQueryParameter("billNum");
        paying = true;
        createBbcCashier(context, billNum);
    }

    private static void createBbcCashier(final Context context, String billNum) {
        CashierCreateRequest cashierCreateRequest = new CashierCreateRequest();
        // Differs from createCashier in the mall id, the title and the extra fields passed on
        // success.
        cashierCreateRequest.setMallId(mallId);
        cashierCreateRequest.setMemberId(AccountManager.getInstance().getMemberId(context));
        cashierCreateRequest.setPayPrice(payMoney);
        cashierCreateRequest.setTitle("bbc pay module");
        cashierCreateRequest.setTotalPrice(payMoney);
        cashierCreateRequest.setBillNum(billNum);

        CommonApiManager.getInstance().createCashier(cashierCreateRequest, new ApiCallbacks.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo cashierCreateInfo) {
                // A null response launches nothing.
                if (cashierCreateInfo != null) {
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("orderId", String.valueOf(cashierCreateInfo.getId()));
                    intent.putExtra("mall_id", cashierCreateInfo.getMallId());
                    intent.putExtra("bilNum", cashierCreateInfo.getBillNum());
                    intent.putExtra("order_price", cashierCreateInfo.getPayPrice());
                    intent.putExtra("order_subject", cashierCreateInfo.getMallName());
                    intent.putExtra("balance_fee", cashierCreateInfo.getBalanceFee());
                    intent.putExtra("payType", 17);
                    intent.putExtra("callback_url", callbackUrl);
                    context.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            paying = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtil.showError(context, e);
                paying = false;
            }
        });
    }
}
