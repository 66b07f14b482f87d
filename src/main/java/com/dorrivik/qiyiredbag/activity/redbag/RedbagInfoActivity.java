/*
 * Shows a red-packet style's two pictures in cards sized to the screen, using the image URLs and
 * title passed in the launching intent under "url1", "url2" and "title". The title falls back to a
 * fixed default, and each image is loaded only when its URL is present.
 */
package com.dorrivik.qiyiredbag.activity.redbag;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.utils.DisplayUtil;
import com.zhy.autolayout.utils.ScreenUtils;

//红包样式详情
public class RedbagInfoActivity extends BaseActivity {

    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.cardview1)
    CardView cardview1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.cardview2)
    CardView cardview2;

    private String ivurl1, ivurl2,title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_redbag_detail2;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        ivurl1 = getIntent().getStringExtra("url1");
        ivurl2 = getIntent().getStringExtra("url2");
        title = getIntent().getStringExtra("title");
        if (title!=null){
            mTvTitle.setText(title);
        }else {
            mTvTitle.setText("红包详情");
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardview1.getLayoutParams();
        int[] screenSize = ScreenUtils.getScreenSize(mContext, true);
        // The resizing runs only when the screen size comes back as a width and height pair;
        // otherwise both cards keep their layout sizes.
        if (screenSize.length == 2) {
            layoutParams.width = screenSize[0] - DisplayUtil.dip2px(mContext, 20);
            // Height is 61% of width, e.g. a 1080px screen with 20dp at 60px gives width 1020 and
            // height (int) 622.2 = 622.
            layoutParams.height = (int) (layoutParams.width * 0.61);
            cardview1.setLayoutParams(layoutParams);
            cardview2.setLayoutParams(layoutParams);
        }
       if (ivurl1!=null){
           Glide.with(mContext).load(ivurl1).placeholder(R.mipmap.ic_defaut).centerCrop().into(iv1);
       }
       if (ivurl2!=null){
           Glide.with(mContext).load(ivurl2).placeholder(R.mipmap.ic_defaut).centerCrop().into(iv2);
       }

    }
}
