/*
 * Shows a two-row payment method picker, with the rows tied to radio buttons whose ids contain wx
 * and zfb, and reports the checked row to a registered OnCheckedCallBack as WX_SELECT or
 * ZFB_SELECT. Taps land on the row layouts, which check one button and uncheck the other; the
 * buttons' change listeners then forward only the newly checked choice. Row visibility comes from
 * a supplied list of pay codes and statuses. When that list is null, it instead comes from a
 * request posted with the stored account token, and the rows whose codes appear in the response
 * are revealed.
 */
package com.cylanex.sdk.ui.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.RechargeOrder;
import com.cylanex.sdk.ui.pay.PayDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentMethodView extends LinearLayout {
    /**
     * Selection codes passed to OnCheckedCallBack.getSelectBack; NOT_AT_ALL matches neither
     * button, so setSelectMethod(NOT_AT_ALL) leaves both unchecked.
     */
    public static int WX_SELECT = 0;
    public static int ZFB_SELECT = 1;
    public static int NOT_AT_ALL = 2;
    private RadioButton wxRButton;
    private RadioButton zfbRButton;
    private RelativeLayout xtRlWxSelect;
    private RelativeLayout xtRlZfbSelect;

    /**
     * Set this before either button can become checked, as both change listeners call it directly.
     */
    public OnCheckedCallBack onCheckedCallBack;

    public void setOnCheckedCallBack(OnCheckedCallBack callBack){
        this.onCheckedCallBack = callBack;
    }


    public OrderPaymentMethodView(Context context) {
        this(context, null);
    }

    public OrderPaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrderPaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflates the layout by resource name through ResHelper and attaches it to this view, so
        // the four findViewById lookups below search the inflated rows.
        inflate(context, ResHelper.getLayout(context,"yc_widget_order_payment_method_view"), this);
        wxRButton = findViewById(ResHelper.getId(context, "xt_rb_wx_select"));
        zfbRButton = findViewById(ResHelper.getId(context, "xt_rb_zfb_select"));
        xtRlWxSelect = findViewById(ResHelper.getId(context, "xt_rl_wx_select"));
        xtRlZfbSelect = findViewById(ResHelper.getId(context, "xt_rl_zfb_select"));

        // Checking one button and unchecking the other on each row tap keeps at most one checked,
        // whichever row was tapped before.
        xtRlWxSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRButton.setChecked(true);
                zfbRButton.setChecked(false);
            }
        });
        xtRlZfbSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRButton.setChecked(false);
                zfbRButton.setChecked(true);
            }
        });
        // The buttons ignore direct taps, so a selection comes only from the row listeners or
        // setSelectMethod.
        wxRButton.setClickable(false);
        zfbRButton.setClickable(false);
        // Only the change to checked is reported; the other button's uncheck fires its listener
        // with false and is ignored, so each switch yields one callback.
        wxRButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    onCheckedCallBack.getSelectBack(WX_SELECT);
                }
            }
        });
        zfbRButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    onCheckedCallBack.getSelectBack(ZFB_SELECT);
                }
            }
        });
    }

    /**
     * The newly checked button fires its listener, so a programmatic selection is reported like a
     * tap; re-checking an already checked button does not fire it again.
     */
    public void setSelectMethod(int method){
        wxRButton.setChecked(method == WX_SELECT);
        zfbRButton.setChecked(method == ZFB_SELECT);
    }

    /**
     * Passing false stops row taps from changing the selection, while setSelectMethod still works.
     */
    public void setNotClick(boolean flag){
        xtRlWxSelect.setClickable(flag);
        xtRlZfbSelect.setClickable(flag);
    }

    /**设置支付方式列表
     */
    public void setPayMethodList(List<RechargeOrder.PayList> payLists) {
        // A null list means no pay configuration was supplied, so it is fetched from the server;
        // an empty list hides both rows because no key is found.
        if (payLists == null) {
            payList();
        } else {
            boolean isAlipayEnabled = findPayStateByKey(payLists, PayDispatcher.PAYMENT_METHOD_ALIPAY);
            boolean isWechatEnabled = findPayStateByKey(payLists, PayDispatcher.PAYMENT_METHOD_WECHAT);
            xtRlZfbSelect.setVisibility(isAlipayEnabled ? View.VISIBLE : View.GONE);
            xtRlWxSelect.setVisibility(isWechatEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**根据键 获取状态
     */
    private boolean findPayStateByKey(List<RechargeOrder.PayList> payLists, String key) {
        // Returns the status of the first entry whose pay code equals key ignoring case, so a
        // later duplicate is never consulted; false when nothing matches.
        for (RechargeOrder.PayList payList : payLists) {
            if (payList.getPayCode().equalsIgnoreCase(key)) {
                return payList.getPayStatus();
            }
        }
        return false;
    }

    private void payList() {
        String token = AccountManager.with().getToken();
        // Without a stored token no request is sent and both rows keep their current visibility.
        if(TextHelper.isEmpty(token)) {
            ToastHelper.show("请先登录!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The PrepareCallback first turns the raw response string into a ResultBody in prepare,
        // then hands it to onSuccess.
        ClientRequest.with().post(HostConstants.getPayList, params,
            new Callback.PrepareCallback<String, ResultBody<String>>() {

                @Override
                public ResultBody<String> prepare(String data) throws Throwable {
                    return ResultBody.format(data);
                }

                @Override
                public void onSuccess(ResultBody<String> body) {
                    // Only code 200 is parsed; any other code shows the server message as a toast.
                    if(body.getCode() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.getData());
                            JSONArray payArray = jsonObject.optJSONArray("payList");
                            // Each entry whose pay_code exactly equals one of the two constants
                            // makes its row visible; rows are only shown here, never hidden, and
                            // unknown codes are skipped.
                            if(payArray != null && payArray.length() > 0){
                                for (int i=0;i<payArray.length();i++) {
                                    JSONObject pay = payArray.optJSONObject(i);
                                    String payCode = pay.optString("pay_code");
                                    if (payCode.equals(PayDispatcher.PAYMENT_METHOD_ALIPAY)) {
                                        xtRlZfbSelect.setVisibility(View.VISIBLE);
                                    }
                                    if (payCode.equals(PayDispatcher.PAYMENT_METHOD_WECHAT)) {
                                        xtRlWxSelect.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper.show(body.getMsg());
                    }
                }

                // Request errors and cancellation are ignored, leaving row visibility unchanged.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
            });
    }

    /**
     * Receives WX_SELECT or ZFB_SELECT each time a button becomes checked.
     */
    public interface OnCheckedCallBack{
        void getSelectBack(int flag);
    }

}
