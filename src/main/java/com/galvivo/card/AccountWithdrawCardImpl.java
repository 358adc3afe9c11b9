/*
 * Renders one withdrawal record as a card. bindData copies the WithdrawRecord's fields into views
 * looked up once in initView and formats the creation time as a date. It maps the integer status
 * through getStatusText and getStatusColor, which share the status codes 0 to 4. The rejection row
 * is shown only for status 3, and the return-status label only when getRetStatus is non-zero.
 */
package com.galvivo.card;

import app.utils.TimeFormatter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.WithdrawRecord;

import java.net.URLDecoder;
import java.util.Date;

public class AccountWithdrawCardImpl extends AbsCardItemView {

    public AccountWithdrawCardImpl(Context context) {
        super(context);
    }


    private WithdrawViews views;

    @Override
    protected int getLayoutId() {
        return R.layout.account_withdraw_card_impl;
    }

    @Override
    protected void initView(View view) {
        views = new WithdrawViews(view);
    }

    private WithdrawRecord withdraw;

    @Override
    public void bindData(CardItem data) {
        withdraw = (WithdrawRecord) data.getData();
        views.account.setText(withdraw.getAccount());
        views.bank.setText(withdraw.getBank());
        // getCreateTime is passed to Date, which takes milliseconds since the epoch.
        views.date.setText(TimeFormatter2.formatDateTime(new Date(withdraw.getCreateTime())));
        views.name.setText(withdraw.getName());
        views.title.setText(withdraw.getTitle());
        views.retStatus.setVisibility(withdraw.getRetStatus() == 0 ? View.GONE : View.VISIBLE);
        // An empty or null reason is replaced by the placeholder text before decoding, so decode
        // always receives a non-null string; a reason such as "a%20b" shows as "a b".
        views.reject.setText(URLDecoder.decode(TextUtils.isEmpty(withdraw.getReject()) ? "无" : withdraw.getReject()));
        views.status.setText(getStatusText(withdraw.getStatus()));
        views.status.setTextColor(getStatusColor(withdraw.getStatus()));
        // The amount is shown as-is with the currency suffix appended, so 100 becomes "100元".
        views.cash.setText(withdraw.getCash() + "元");
        views.rejectLayout.setVisibility(withdraw.getStatus() == 3 ? View.VISIBLE : View.GONE);
    }


    static class WithdrawViews {
        TextView title;
        LinearLayout rejectLayout;
        TextView bank;
        TextView name;
        TextView account;
        TextView date;
        TextView status;
        TextView cash;
        TextView reject;
        TextView retStatus;

        WithdrawViews(View view) {
            cash = view.findViewById(R.id.tv_cash);
            retStatus = view.findViewById(R.id.tv_retstatus);
            title = view.findViewById(R.id.tv_title);
            bank = view.findViewById(R.id.tv_bank);
            name = view.findViewById(R.id.tv_name);
            account = view.findViewById(R.id.tv_account);
            status = view.findViewById(R.id.tv_status);
            date = view.findViewById(R.id.tv_date);
            reject = view.findViewById(R.id.tv_reject);
            rejectLayout = view.findViewById(R.id.layout_reject);
        }
    }

    /**
     * Returns an ARGB color for the status label. Code 1 has no case of its own, so it shares the
     * default color with any unknown code.
     */
    private int getStatusColor(int status) {
        int color = 0;
        switch (status) {
            case 0: // 申请中
                color = 0xFFE89900;
                break;
            case 2: // 成功
                color = 0xFF00CD00;
                break;
            case 3: // 被拒绝
                color = 0xFFE9463C;
                break;
            case 4: // 提现失败
                color = 0xFFFF7500;
                break;
            default:
                color = 0xFF00AAEE;
                break;
        }

        return color;
    }

    /**
     * Unknown codes keep the initial placeholder text, so the label is never left empty.
     */
    private String getStatusText(int status) {
        String ret = "未知";
        switch (status) {
            case 0: // 申请中
                ret = "申请中";
                break;
            case 1: // 处理中
                ret = "正在处理中";
                break;
            case 2: // 成功
                ret = "提现成功";
                break;
            case 3: // 被拒绝
                ret = "提现被拒绝";
                break;
            case 4: // 提现失败
                ret = "提现失败";
                break;
            default:
                break;
        }

        return ret;
    }
}
