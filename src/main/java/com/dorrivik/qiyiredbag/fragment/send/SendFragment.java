/*
 * Collects a red envelope's amount, count, expiry, command, content, pictures, style or collected
 * envelope, plus up to three drop-off ranges. It validates them and asks the presenter to create
 * the order. Fee terms arrive through showSetResult and are fetched on start, when the tab is
 * shown again, and when a send finds none. showTotal recomputes the fee and total on every amount
 * edit. Pictures upload as soon as they are picked and their URLs gather in imgPath. A successful
 * send opens PayActivity with the returned money and order number.
 */
package com.dorrivik.qiyiredbag.fragment.send;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.base_libs.utils.MPermissionUtils;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.map.Map2Activity;
import com.dorrivik.qiyiredbag.activity.pay.PayActivity;
import com.dorrivik.qiyiredbag.activity.redbag.RedbagStytleActivity;
import com.dorrivik.qiyiredbag.activity.redbag.SelectCollectRedbagActivity;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.bean.ObjectBean;
import com.dorrivik.qiyiredbag.bean.RangeBean;
import com.dorrivik.qiyiredbag.utils.DisplayUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.functions.Action1;

/**
 * Tab 3: the send-a-red-envelope form. The order that bonusSend answers is paid in PayActivity.
 * The fee is derate ‰ of the amount, at least minMoney (getBonusSet); total = amount + fee.
 */
public class SendFragment extends BaseFragment<SendPresenter, SendModel> implements SendContract.View {

    /**
     * Request codes for onActivityResult. Style and collect results count only with resultCode 1,
     * while image results count whenever data is present.
     */
    private static final int REQUEST_IMAGE = 101, REQUEST_STYLE = 102, REQUEST_COLLECT = 103;
    /**
     * Choice lists for the expiry in hours and the range radius in km. The picked string itself,
     * such as "24" or "5", is what gets stored and sent.
     */
    private static final String[] HOURS = {"6", "12", "24", "48"};
    private static final String[] SCOPES = {"1", "2", "5", "10"};
    /**
     * View ids of the three range slots; index i of POS, RANGE and ranges describes the same slot.
     */
    private static final int[] POS = {R.id.tvPos1, R.id.tvPos2, R.id.tvPos3};
    private static final int[] RANGE = {R.id.tvRange1, R.id.tvRange2, R.id.tvRange3};

    private EditText etMoney, etNum, etCommand, etContent;
    private TextView tvSet, tvTime, tvStyle, tvCollect, tvTotal;
    private SwitchCompat swPwd;
    private LinearLayout llPics;
    private ProgressDialog loadingDialog;

    /**
     * Null until a getBonusSet answer with result "0" arrives. While it is null, fee returns null
     * and send refuses to go on.
     */
    private ObjectBean set;// 发红包设置
    /**
     * An empty string means nothing has been chosen. Picking a style clears collectId, and a
     * non-empty collectId takes precedence over styleId when sending. imgPath is a comma-joined
     * list of uploaded picture URLs.
     */
    private String expireTime = "", styleId = "", collectId = "", imgPath = "";
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * One RangeBean per slot, filled field by field as the user picks a place and a radius. A slot
     * counts only when both fields are set.
     */
    private final RangeBean[] ranges = {new RangeBean(), new RangeBean(), new RangeBean()};

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_send;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        tvSet = (TextView) rootView.findViewById(R.id.tvSet);
        etMoney = (EditText) rootView.findViewById(R.id.etMoney);
        etNum = (EditText) rootView.findViewById(R.id.etNum);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        etCommand = (EditText) rootView.findViewById(R.id.etCommand);
        swPwd = (SwitchCompat) rootView.findViewById(R.id.swPwd);
        etContent = (EditText) rootView.findViewById(R.id.etContent);
        llPics = (LinearLayout) rootView.findViewById(R.id.llPics);
        tvStyle = (TextView) rootView.findViewById(R.id.tvStyle);
        tvCollect = (TextView) rootView.findViewById(R.id.tvCollect);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
        loadingDialog = new ProgressDialog(getActivity());
        // Wires slots 0 to 2; each call captures its own index for its click handlers and its
        // location subscription.
        for (int i = 0; i < 3; i++) {
            initRange(i);
        }

        // Recomputes fee and total after every edit, so the figure follows each keystroke.
        // Unparseable text just blanks it.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotal();
            }
        });
        // 有效期
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(HOURS, "小时", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen hour count as text, for example "24", not as a
                        // timestamp.
                        expireTime = HOURS[which];
                        tvTime.setText("有效期：" + HOURS[which] + "小时");
                    }
                });
            }
        });
        // 红包样式
        tvStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RedbagStytleActivity.class);
                intent.putExtra("isSelect", true);
                startActivityForResult(intent, REQUEST_STYLE);
            }
        });
        // 收藏的红包
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(SelectCollectRedbagActivity.class, REQUEST_COLLECT);
            }
        });
        // 图片
        rootView.findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and storage permissions must be granted before the picker opens; a
                // denial only shows a tips dialog.
                MPermissionUtils.requestPermissionsResult(getActivity(), 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                                // Allows up to three pictures and preselects the current ones, and
                                // onActivityResult replaces the whole list with what comes back.
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                                startActivityForResult(intent, REQUEST_IMAGE);
                            }

                            @Override
                            public void onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(getActivity());
                            }
                        });
            }
        });
        rootView.findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // First load of the fee terms; set stays null until this answers.
        mPresenter.getBonusSet(SharePrefUtil.getString(getActivity(), "USER_ID"));
    }

    /** Shown again (MainActivity shows and hides its tabs): the terms change once a VIP plan is bought. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetch only when the tab becomes visible, not when it is hidden.
        if (!hidden) {
            mPresenter.getBonusSet(SharePrefUtil.getString(getActivity(), "USER_ID"));
        }
    }

    /** Range slot i: its place comes from Map2Activity as "position"+(i+1), its scope (km) from a list. */
    private void initRange(final int i) {
        final TextView tvPos = (TextView) rootView.findViewById(POS[i]);
        final TextView tvRange = (TextView) rootView.findViewById(RANGE[i]);
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Map2Activity.class);
                // Tells Map2Activity the slot number 1 to 3. The chosen place comes back on
                // mRxManager under "position"+n, not through onActivityResult.
                intent.putExtra("type", String.valueOf(i + 1));
                startActivity(intent);
            }
        });
        tvRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(SCOPES, "Km", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ranges[i].setScope(SCOPES[which]);
                        tvRange.setText(SCOPES[which] + "Km");
                    }
                });
            }
        });
        // The key must match the type passed to Map2Activity. The place is stored longitude first:
        // a point at 116.40 east, 39.90 north becomes "116.4,39.9".
        mRxManager.on("position" + (i + 1), new Action1<DizhiBean>() {
            @Override
            public void call(DizhiBean bean) {
                ranges[i].setLongitudeLatitude(bean.getmLatlng().longitude + "," + bean.getmLatlng().latitude);
                tvPos.setText(bean.getAddress());
            }
        });
    }

    /**
     * Appends the unit to each value to build the labels. The listener's which index maps straight
     * back into values because labels keep the same order.
     */
    private void choose(String[] values, String unit, DialogInterface.OnClickListener listener) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i] + unit;
        }
        new AlertDialog.Builder(getActivity()).setItems(labels, listener).show();
    }

    /** The fee of an amount (derate ‰, at least minMoney), or null before the settings arrived. */
    private BigDecimal fee(BigDecimal amount) {
        // With no terms yet this returns null. showTotal relies on that: adding null throws, and
        // showTotal catches it and blanks the total.
        if (set == null) {
            return null;
        }
        // Takes derate per mille and rounds half up to cents. With derate "6" and an amount of
        // 500.00, the steps give 3000.00, then 3.00000, then 3.00; with an amount of 100.00 they
        // give 0.60.
        BigDecimal fee = amount.multiply(new BigDecimal(set.getDerate())).movePointLeft(3).setScale(2, RoundingMode.HALF_UP);
        // The minimum fee wins when it is larger. With minMoney "1", a 0.60 fee becomes 1, while a
        // 3.00 fee stays 3.00.
        return fee.max(new BigDecimal(set.getMinMoney()));
    }

    private void showTotal() {
        try {
            // Rounding the amount to cents here matches send, so the total shown is the total
            // sent. Empty or non-numeric text throws NumberFormatException.
            BigDecimal amount = new BigDecimal(etMoney.getText().toString().trim()).setScale(2, RoundingMode.HALF_UP);
            tvTotal.setText("手续费：￥" + fee(amount) + "    合计：￥" + amount.add(fee(amount)));
        } catch (RuntimeException e) {
            tvTotal.setText("");
        }
    }

    private void send() {
        String amt = etMoney.getText().toString().trim();
        String num = etNum.getText().toString().trim();
        String command = etCommand.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(amt)) {
            showShortToast("请输入红包金额");
            return;
        }
        if (TextUtils.isEmpty(num)) {
            showShortToast("请输入红包个数");
            return;
        }
        // Missing terms stop the send and trigger another fetch; the user must tap again after
        // they arrive.
        if (set == null) {
            showShortToast("未获取红包设置");
            mPresenter.getBonusSet(SharePrefUtil.getString(getActivity(), "USER_ID"));
            return;
        }
        BigDecimal amount;
        int count;
        // Both values parse in one try, so a bad value in either gives the same message. Extra
        // decimals are rounded half up: "10.005" becomes 10.01.
        try {
            amount = new BigDecimal(amt).setScale(2, RoundingMode.HALF_UP);
            count = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的金额和个数");
            return;
        }
        // Requires a count of at least 1 and an amount of at least minValue × count; for example,
        // minValue "0.01" with 100 envelopes needs at least 1.00. The count test short-circuits,
        // so the product is never checked for zero or negative counts.
        if (count <= 0 || amount.compareTo(new BigDecimal(set.getMinValue()).multiply(new BigDecimal(count))) < 0) {
            showShortToast("单个红包不得低于" + set.getMinValue() + "元");
            return;
        }
        if (TextUtils.isEmpty(expireTime)) {
            showShortToast("请选择红包有效期");
            return;
        }
        if (TextUtils.isEmpty(command)) {
            showShortToast("请输入红包口令");
            return;
        }
        // A collected envelope is sent again with its own content, pictures and style.
        if (TextUtils.isEmpty(collectId)) {
            if (TextUtils.isEmpty(content)) {
                showShortToast("请输入红包内容");
                return;
            }
            if (TextUtils.isEmpty(styleId)) {
                showShortToast("请选择红包样式");
                return;
            }
        }
        // Only complete slots go out, in slot order. Half-set slots are dropped silently, and at
        // least one complete slot is required.
        List<RangeBean> dics = new ArrayList<>();
        for (RangeBean range : ranges) {
            if (range.getLongitudeLatitude() != null && range.getScope() != null) {
                dics.add(range);
            }
        }
        if (dics.isEmpty()) {
            showShortToast("请设置完整的投放红包位置与范围");
            return;
        }
        // The user's own position from preferences, in the same lon,lat order as the ranges, or
        // empty when either part is missing.
        String lon = SharePrefUtil.getString(getActivity(), "LON"), lat = SharePrefUtil.getString(getActivity(), "LAT");
        String myLocation = TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat) ? "" : lon + "," + lat;
        boolean collect = !TextUtils.isEmpty(collectId);
        // Never null here, because set was checked above. The presenter then gets type "2" with
        // collectId, or "1" with styleId, and amount and total as plain strings: 100.00 with a
        // 1.00 fee sends 100.00 and 101.00.
        BigDecimal fee = fee(amount);
        // isPwd "0": the command is a secret password (the message list then shows it as ******).
        mPresenter.boundsSend(SharePrefUtil.getString(getActivity(), "USER_ID"), collect ? "2" : "1", amount.toPlainString(), num,
                expireTime, dics, command, content, imgPath, myLocation, amount.add(fee).toPlainString(),
                swPwd.isChecked() ? "0" : "1", fee.toPlainString(), collect ? collectId : styleId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking a style also drops any collected envelope, so the content and style checks in
        // send apply again.
        if (requestCode == REQUEST_STYLE && resultCode == 1) {
            styleId = data.getStringExtra("id");
            tvStyle.setText("红包样式：" + data.getStringExtra("title"));
            collectId = "";
            tvCollect.setText("");
        } else if (requestCode == REQUEST_COLLECT && resultCode == 1) {
            collectId = data.getStringExtra("id");
            tvCollect.setText("已选择收藏的红包（沿用其内容、图片和样式）");
        } else if (requestCode == REQUEST_IMAGE && data != null) {
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Removes every child after the first, then rebuilds the previews from the new
            // selection.
            llPics.removeViews(1, llPics.getChildCount() - 1);
            // Starts imgPath over. Each picture is uploaded again, and showUpload appends URLs in
            // the order the answers arrive.
            imgPath = "";
            for (String path : mSelectPath) {
                ImageView iv = new ImageView(getActivity());
                int size = DisplayUtil.dip2px(getActivity(), 80);
                iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                Glide.with(this).load(new File(path)).centerCrop().into(iv);
                llPics.addView(iv);
                // Uploads a compressed copy of the picture rather than the picked file itself.
                mPresenter.uploadImg(1, CompressHelper.getDefault(getActivity()).compressToFile(new File(path)));
            }
        }
    }

    @Override
    public void showUpload(BaseBeanResult result) {
        // Appends only a success that carries a non-empty URL, comma-separated: "a" followed by
        // "b" gives "a,b".
        if ("0".equals(result.getResult()) && !TextUtils.isEmpty(result.getPicsUrl())) {
            imgPath += TextUtils.isEmpty(imgPath) ? result.getPicsUrl() : "," + result.getPicsUrl();
        }
    }

    @Override
    public void showSetResult(BaseBeanResult result) {
        // Stores new terms only on success, then refreshes the terms line and recomputes the total
        // with them.
        if ("0".equals(result.getResult()) && result.getObject() != null) {
            set = result.getObject();
            tvSet.setText("手续费：" + set.getDerate() + "‰（单笔最低" + set.getMinMoney() + "元），单个红包最小值："
                    + set.getMinValue() + "元");
            showTotal();
        }
    }

    @Override
    public void showResult(BaseBeanResult result) {
        // The server's note is shown in every case; only a success carrying an object moves on to
        // PayActivity.
        showShortToast(result.getResultNote());
        if ("0".equals(result.getResult()) && result.getObject() != null) {
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("money", result.getObject().getMoney());
            intent.putExtra("orderNum", result.getObject().getOrderNum());
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(String title) {
        loadingDialog.setMessage(title);
        loadingDialog.show();
    }

    @Override
    public void stopLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showErrorTip(String msg) {
        // An error also closes the loading dialog, so it does not stay on screen after a failed
        // call.
        loadingDialog.dismiss();
        showShortToast(msg);
    }
}
