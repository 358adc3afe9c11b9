/*
 * Builds a form for adding a payout account: three type chips in a grid, then fields for account
 * and real name, plus a bank name for the bank type only. Picking a chip goes through selectType,
 * which clears every chip and then selects one. That leaves accountType on the chosen chip and
 * shows or hides the bank-name row. On submit, validateInput reads and checks the inputs into
 * fields, then submitAddress sends those same fields to AccountApiClient. A validation failure
 * becomes a toast and stops the request, and a successful add closes the hosting activity.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.ToastUtils;

public class FragmentAccountAddressAdd extends BaseFragment implements View.OnClickListener {

    /**
     * Holder for the looked-up views, set in initViews, so every method that touches it needs
     * initViews to have run first.
     */
    private AccountAddressViews views;
    /**
     * Tag of the chip most recently passed to updateTypeView; validateInput rejects submission
     * while it is empty.
     */
    private String accountType;
    /**
     * These three fields are filled by validateInput and read by submitAddress, so submitAddress
     * must run only after validateInput has passed.
     */
    private String address;
    private String bankName;
    private String realName;

    // Called by the click listener attached to each account type item
    public static void onTypeClicked(FragmentAccountAddressAdd fragment, TextView textView, View view) {
        // Static entry that lets the click listener reach the private selectType.
        fragment.selectType(textView, view);
    }

    /**
     * Order matters: resetTypeSelection overwrites accountType with each chip's tag in turn, so
     * the chip must be selected after the reset for accountType to end on it.
     */
    private void selectType(TextView textView, View view) {
        resetTypeSelection();
        updateTypeView(textView, true);
    }

    /**
     * The checks run in order and stop at the first failure. For example, a bank type with address
     * and name filled but an empty bank name fails only at the last check. Any thrown message is
     * shown by onClick.
     */
    private void validateInput() throws BaseException {
        address = views.accountEdit.getText().toString().trim();
        bankName = views.bankNameEdit.getText().toString().trim();
        realName = views.nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(accountType)) {
            throw new BaseException("您还没选账户类型");
        }

        if (TextUtils.isEmpty(address)) {
            throw new BaseException("账户地址不能为空");
        }
        // Limits apply to the trimmed length: 100 characters for the address, 20 for the name.
        if (address.length() > 100) {
            throw new BaseException("账户地址过长");
        }

        if (TextUtils.isEmpty(realName)) {
            throw new BaseException("真实姓名不能为空");
        }
        if (realName.length() > 20) {
            throw new BaseException("真实姓名过长");
        }

        // The substring test is true for "支付宝" and "微信" and false for "银行", so only the bank type
        // requires a bank name.
        if (!"支付宝|微信".contains(accountType)) {
            if (TextUtils.isEmpty(bankName)) {
                throw new BaseException("银行信息未填");
            }
        }
    }

    /**
     * Deselects every chip in the grid. As a side effect, accountType ends at the last chip's tag
     * until a chip is selected again.
     */
    private void resetTypeSelection() {
        for (int i = 0; i < views.accountTypes.getChildCount(); i++) {
            TextView itemView = (TextView) views.accountTypes.getChildAt(i);
            updateTypeView(itemView, false);
        }
    }

    private TextView createTypeView(String type) {
        // The tag carries the type string that updateTypeView copies into accountType.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.balance_account_type_item, null);
        textView.setText(type);
        textView.setTag(type);
        textView.setOnClickListener(new TypeClickListener(this, textView));
        return textView;
    }

    private void updateTypeView(TextView textView, boolean select) {
        // Written even when deselecting, which is why callers select after resetting.
        accountType = (String) textView.getTag();

        textView.setSelected(select);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(select ? R.color.color_ffFCAA01 : R.color.color_ff666666));

        // Same substring rule as validateInput. For "银行" the bank-name label and input become
        // visible; for the two wallets they are removed from the layout with GONE.
        boolean needsBankName = "支付宝|微信".contains(accountType) ? false : true;
        views.bankNameText.setVisibility(needsBankName ? View.VISIBLE : View.GONE);
        views.bankNameEdit.setVisibility(needsBankName ? View.VISIBLE : View.GONE);
    }

    private void submitAddress() {
        // Sends the fields captured by validateInput. On error the exception message is toasted;
        // on success the activity finishes and a success toast is shown.
        AccountApiClient.getInstance().addAddress(
                bankName,
                address,
                accountType,
                realName,
                new SubscriberAdapter<String>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        getActivity().finish();
                        ToastUtils.show("添加成功");
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_address_add;
    }

    @Override
    protected void initViews() {
        views = new AccountAddressViews(getRootView());
        views.submitButton.setOnClickListener(this);
        views.closeButton.setOnClickListener(this);

        // Clears before adding so the grid holds exactly the three chips. It then selects the
        // first one ("支付宝"), so a type is set and the bank-name row starts hidden.
        views.accountTypes.clearItems();
        views.accountTypes.addView(createTypeView("支付宝"));
        views.accountTypes.addView(createTypeView("微信"));
        views.accountTypes.addView(createTypeView("银行"));
        resetTypeSelection();
        updateTypeView((TextView) views.accountTypes.getChildAt(0), true);
    }

    @Override
    public void onClick(View view) {
        // Submission stops at the first BaseException from validateInput, and its message becomes
        // the toast.
        if (view.getId() == R.id.btn_submit) {
            try {
                validateInput();
                submitAddress();
            } catch (BaseException e) {
                ToastUtils.show(e.getMessage());
            }
        }

        if (view.getId() == R.id.iv_close) {
            getActivity().finish();
        }
    }

    /**
     * Looks up the form's views once from the inflated root by id.
     */
    static class AccountAddressViews {
        CustomGridView accountTypes;   // 账户类型选择区域
        EditText accountEdit;   // 账户
        Button submitButton;    // 提交
        ImageView closeButton;     // 关闭按钮
        TextView bankNameText;
        EditText bankNameEdit;  // 银行名称
        EditText nameEdit;      // 姓名

        AccountAddressViews(View root) {
            accountTypes = (CustomGridView) root.findViewById(R.id.account_types);
            accountEdit = (EditText) root.findViewById(R.id.edit_account);
            bankNameEdit = (EditText) root.findViewById(R.id.edit_bank_name);
            nameEdit = (EditText) root.findViewById(R.id.edit_name);

            submitButton = (Button) root.findViewById(R.id.btn_submit);
            closeButton = (ImageView) root.findViewById(R.id.iv_close);
            bankNameText = (TextView) root.findViewById(R.id.tv_bank_name);
        }
    }
}
