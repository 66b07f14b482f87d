/*
 * Lets the user choose between personal and business verification and then opens the matching
 * screen. The two option rows set the shared `type` field and swap the selected and unselected
 * icons. The toolbar confirm button reads `type` to decide which activity to start, then closes
 * this one.
 */
package com.dorrivik.qiyiredbag.activity.identify.type;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.identify.business.BusinessIdentifyActivity;
import com.dorrivik.qiyiredbag.activity.identify.person.PersonIdentifyActivity;

public class IdentifyTypeActivity extends BaseActivity<IdentifyTypePresenter, IdentifyTypeModel>
        implements IdentifyTypeContract.View {


    private LinearLayout linearPerson;
    private LinearLayout linearBusiness;
    private ImageView ivPerson;
    private ImageView ivBusiness;
    /**
     * 0 个人 1 企业
     */
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_identify_type;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle("认证选择");
        linearPerson = findViewById(R.id.linearPerson);
        linearBusiness = findViewById(R.id.linearBusiness);
        ivPerson = findViewById(R.id.ivPerson);
        ivBusiness = findViewById(R.id.ivBusiness);
        // Must run after the `findViewById` calls, because the listeners are attached to those
        // fields and would otherwise hit null.
        initListener();
    }

    private void initListener() {
        setToolBarViewStubText("确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    startActivity(PersonIdentifyActivity.class);
                } else {
                    startActivity(BusinessIdentifyActivity.class);
                }
                // Finishing after the start removes this chooser from the back stack, so pressing
                // back on the verification screen does not return here.
                finish();
            }
        });
        linearPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                // Each row marks its own icon as selected and the other as unselected, so after
                // any tap the icons match `type`.
                ivPerson.setImageResource(R.mipmap.iv_select);
                ivBusiness.setImageResource(R.mipmap.iv_noselect);
            }
        });

        linearBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                ivBusiness.setImageResource(R.mipmap.iv_select);
                ivPerson.setImageResource(R.mipmap.iv_noselect);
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

    }
}
