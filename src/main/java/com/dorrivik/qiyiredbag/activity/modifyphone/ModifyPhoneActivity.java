/*
 * Runs the change-phone screen as two steps against the server. "Get code" first sends a check
 * with type "1". If that succeeds, the screen requests an SMS code, and a successful send starts a
 * 60-second countdown that locks the button. "Bind" sends the phone and the entered code with type
 * "2", and the screen closes when that succeeds. The type field remembers which request is out,
 * because both come back through showModifyResult.
 */
package com.dorrivik.qiyiredbag.activity.modifyphone;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

public class ModifyPhoneActivity extends BaseActivity<ModifyPhonePresenter,ModifyPhoneModel>
		implements ModifyPhoneContract.View{

	private EditText etPhone, etCode;
	private TextView tvGetCode, tvBind;
	/**
	 * The countdown that locks the get-code button. A new one replaces it after each successful
	 * code send, and onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * type is "" while a get-code check is out and "2" while a change is out. Its value decides what
	 * the next success does.
	 */
	private String type = "";
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_modify_phone;
	}

	@Override
	public void initPresenter() {
		mPresenter.setVM(this, mModel);
	}

	@Override
	public void initView() {
		setHeadTitle("修改手机号");

		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		tvBind = (TextView) findViewById(R.id.tvBind);

		initListener();
	}

	private void initListener() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showShortToast("请输入手机号");
				} else {
					// Resetting type to "" makes showModifyResult treat the coming success as the
					// check and go on to request an SMS code.
					type = "";
					// Type "1" with an empty code is the check request.
					mPresenter.modifyPhone(SharePrefUtil.getString(mContext, "USER_ID"),phone,"1","");
				}
			}
		});
		tvBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				String code = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showShortToast("请输入手机号");
				} else if (TextUtils.isEmpty(code)) {
					showShortToast("请输入验证码");
				} else {
					type = "2";
					// Type "2" carries the entered code and asks for the change itself.
					mPresenter.modifyPhone(SharePrefUtil.getString(mContext, "USER_ID"),phone,"2",code);
				}
			}
		});
	}

	/**
	 * Counts down on the get-code button once a second and makes it clickable again at the end.
	 * The label uses integer seconds, so 59500 ms remaining shows "59秒".
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			tvGetCode.setText("发送验证码");
			tvGetCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			tvGetCode.setClickable(false);
			tvGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from reaching the button's views after the activity is destroyed.
		if (time != null)
			time.cancel();
	}

	@Override
	public void showLoading(String title) {

	}

	@Override
	public void stopLoading() {

	}

	@Override
	public void showErrorTip(String msg) {

	}

	@Override
	public void showCodeResult(BaseBeanResult baseBeanResult) {
		showShortToast(baseBeanResult.getResultNote());
		// The countdown starts only when the result code is "0". Any other result shows its note
		// and leaves the button usable.
		if ("0".equals(baseBeanResult.getResult())){
			// The old timer is stopped before it is replaced, so two timers never write to the
			// same label.
			if (time != null)
				time.cancel();
			time = new TimeCount(60000, 1000);
			time.start();
		}
	}

	@Override
	public void showModifyResult(BaseBeanResult baseBeanResult) {
		showShortToast(baseBeanResult.getResultNote());
		if ("0".equals(baseBeanResult.getResult())){
			// A get-code check's success (type "") sets type to "1" and requests an SMS code for
			// the phone in the field. A change's success closes the screen.
			if ("".equals(type)){
				type = "1";
				// The phone number is read from the field again when the response arrives, so an
				// edit made in the meantime changes where the code is sent.
				mPresenter.getCode(etPhone.getText().toString().trim());
			}else {
				finish();
			}
		}
	}
}
