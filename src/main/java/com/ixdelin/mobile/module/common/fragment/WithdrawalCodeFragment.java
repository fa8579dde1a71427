/*
 * Lets the user enter a code and sends it to the server for verification. On success it posts a
 * verification event on the default EventBus and closes the host activity. Empty input is rejected
 * on the device with a toast, and no request is made. The context saved in onAttach is used for
 * every toast, including those shown from the network callbacks.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.helper.ToastUtil;
import com.ixdelin.mobile.module.common.models.AMEvent;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class WithdrawalCodeFragment extends Fragment {

    /**
     * Kept from onAttach because the click handler and the API callbacks need it for resources and
     * toasts.
     */
    private Context context;
    private EditText codeInput;
    private Button confirmButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcommon_fragment_withdrawal_code, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput = view.findViewById(R.id.ed_withdrawal_code);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and is not sent.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    submitCode(code);
                } else {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.community_no_pick_up_code));
                }
            }
        });
    }

    private void submitCode(String code) {
        CommonApiManager.getInstance().verifyCommunityOrder(code, new ApiCallbacks.ApiCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                handleSuccess(response);
            }


            // Not an override; only onSuccess calls it. The response body is not read.
            public void handleSuccess(ResponseBody orders) {
                // The event is posted before the activity finishes, and subscribers registered on
                // the default EventBus receive it.
                EventBus.getDefault().post(new AMEvent.CommunityOrderVerified());
                ToastUtil.showToast(context, R.string.community_toast_check_off_success);
                // The fragment may already be detached when the response arrives, and then there
                // is no activity to finish.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtil.showError(context, error);
            }
        });
    }
}
