/*
 * Confirms a submitted withdrawal or VIP order, with texts picked by the type extra; any of its
 * buttons closes it with RESULT_OK.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;

/** The result page after a withdrawal request (type 1) or a VIP order (type 2). */
public class ActivitySuccess extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_WITHDRAW = 1;
    public static final int TYPE_VIP_ORDER = 2;
    private static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ActivitySuccess.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_success;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // A missing or unknown type falls back to the withdrawal texts, since only TYPE_VIP_ORDER
        // is tested.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_WITHDRAW);
        TextView title = findViewById(R.id.tv_title);
        TextView message = findViewById(R.id.tv_message);
        TextView detail = findViewById(R.id.tv_detail);
        if (type == TYPE_VIP_ORDER) {
            title.setText("开通会员");
            message.setText("订单已提交");
            detail.setText("支付完成后会员权益自动生效");
        } else {
            title.setText("提现");
            message.setText("提现申请已提交");
            detail.setText("审核通过后将转入您的收款账户");
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    /**
     * The back and done views both land here and behave the same. The result is set before finish,
     * so a caller waiting for a result sees RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
