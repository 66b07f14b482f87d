/*
 * Lets the user enter a payout account (one of two type rows, an account string, a real name and a
 * default flag) and submits it either as a new account or as an edit of an existing one. Launch
 * extras decide the mode: "flag" equal to "1" selects update, and a serialized DataList "bean"
 * pre-fills the form. The submit button asks AddAccountPresenter to send the request, and the
 * result callbacks show the server note. On a "0" result they post an "account" event and close
 * the screen.
 */
package com.dorrivik.qiyiredbag.activity.account.add;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

/**
 * 新增账户
 */
public class AddAccountActivity extends BaseActivity<AddAccountPresenter, AddAccountModel> implements AddAccountContract.View {
    /**
     * The two type rows carry the codes "1" and "2", and linearSelect toggles whether this account
     * is the default.
     */
    private LinearLayout linearZfb, linearWx, linearSelect;
    private ImageView ivZfb, ivWx, ivSelect;
    private EditText etAccount, etRelaName;
    private TextView tvAdd;
    /**
     * The codes travel to the server as strings: type "1" or "2", isDefault "0" or "1". flag holds
     * the launch extra and may be null when the extra is absent.
     */
    private String type = "1", isDefault = "0", flag = "";
    /**
     * Existing account passed in by the caller. Its id is needed only on the update path.
     */
    private DataList bean;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read before the content view is built, so initView can already use flag and bean to
        // pre-fill the form.
        flag = getIntent().getStringExtra("flag");
        bean = (DataList) getIntent().getSerializableExtra("bean");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_account;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("新增账户");
        linearZfb = (LinearLayout) findViewById(R.id.linearZfb);
        linearWx = (LinearLayout) findViewById(R.id.linearWx);
        ivZfb = (ImageView) findViewById(R.id.ivZfb);
        ivWx = (ImageView) findViewById(R.id.ivWx);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etRelaName = (EditText) findViewById(R.id.etRelaName);
        linearSelect = (LinearLayout) findViewById(R.id.linearSelect);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        tvAdd = (TextView) findViewById(R.id.tvAdd);

        // type still holds its initial "1" at this point, so the branch is taken whenever a bean
        // was passed. Each field is copied only when non-null, so missing values keep the
        // defaults.
        if ("1".equals(type) && bean != null) {
            if (bean.getType() != null) {
                // A bean type other than "1" or "2" leaves type at "1" and leaves the icons as the
                // layout defines them.
                if ("1".equals(bean.getType())) {
                    type = "1";
                    ivZfb.setImageResource(R.mipmap.iv_select);
                    ivWx.setImageResource(R.mipmap.iv_noselect);
                } else if ("2".equals(bean.getType())) {
                    type = "2";
                    ivZfb.setImageResource(R.mipmap.iv_noselect);
                    ivWx.setImageResource(R.mipmap.iv_select);
                }
            }
            if (bean.getAccount() != null) {
                etAccount.setText(bean.getAccount());
            }
            if (bean.getName() != null) {
                etRelaName.setText(bean.getName());
            }
            if (bean.getIsDefault() != null) {
                // Copied as is, so a value other than "0" makes the toggle below treat it as "on"
                // and flip it to "0".
                isDefault = bean.getIsDefault();
                if ("1".equals(bean.getIsDefault())) {
                    ivSelect.setImageResource(R.mipmap.iv_select);
                } else {
                    ivSelect.setImageResource(R.mipmap.iv_noselect);
                }
            }
        }

        initListener();
    }

    private void initListener() {
        linearZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                ivZfb.setImageResource(R.mipmap.iv_select);
                ivWx.setImageResource(R.mipmap.iv_noselect);
            }
        });

        linearWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                ivWx.setImageResource(R.mipmap.iv_select);
                ivZfb.setImageResource(R.mipmap.iv_noselect);
            }
        });

        linearSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact "0" turns the flag on; any other current value, including one
                // copied from the bean, switches it to "0".
                if ("0".equals(isDefault)) {
                    isDefault = "1";
                    ivSelect.setImageResource(R.mipmap.iv_select);
                } else {
                    isDefault = "0";
                    ivSelect.setImageResource(R.mipmap.iv_noselect);
                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRelaName.getText().toString().trim();
                String account = etAccount.getText().toString().trim();

                // Account is checked before name, so with both fields empty only the account
                // prompt is shown. Both values are trimmed, so input made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(account)) {
                    showShortToast("请输入账户");
                } else if (TextUtils.isEmpty(name)) {
                    showShortToast("请输入真实姓名");
                } else if ("1".equals(flag)) {
                    // Update mode sends the bean's id so the server knows which record to change.
                    // The user id comes from the "USER_ID" preference that BindActivity saves
                    // after a successful bind.
                    mPresenter.updateAccount(SharePrefUtil.getString(mContext, "USER_ID"), type, account, name, isDefault, bean.getId());
                } else {
                    mPresenter.addAccount(SharePrefUtil.getString(mContext, "USER_ID"), type, account, name, isDefault);
                }
            }
        });
    }


    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showAddResult(BaseBeanResult baseBeanResult) {
        // The server note is shown for every response, not only for failures.
        showShortToast(baseBeanResult.getResultNote());

        if ("0".equals(baseBeanResult.getResult())) {
            // On success an "account" event with an empty payload goes through the RxManager, so
            // subscribed screens can reload their account data before this one closes.
            mRxManager.post("account", "");

            finish();
        }

    }

    @Override
    public void showUpdateResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());

        if ("0".equals(baseBeanResult.getResult())) {
            // Same handling as an insert: "0" means success, followed by the refresh event and
            // closing the screen.
            mRxManager.post("account", "");

            finish();
        }

    }
}
