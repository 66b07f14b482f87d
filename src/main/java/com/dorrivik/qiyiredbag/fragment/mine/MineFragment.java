/*
 * Shows the signed-in user's profile page: a header with avatar, name, level, phone, bonus,
 * balance, credit and verification state, plus an icon grid of shortcuts. Data flows from this
 * fragment to MinePresenter.getInfo and then to the MineModel request, and the reply comes back
 * through showResult. showResult fills the views, caches parts of the reply in shared preferences
 * and rebroadcasts some values on the RxManager bus. A refresh is requested on resume, when the
 * fragment is unhidden, and whenever "identify" or "userInfo" events arrive. Click handlers read
 * the fields result, type and bouns, so they act on whatever showResult stored most recently.
 */
package com.dorrivik.qiyiredbag.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.bonus.MyBonusActivity;
import com.dorrivik.qiyiredbag.activity.cerdit.MyCerditActivity;
import com.dorrivik.qiyiredbag.activity.collection.MyCollectionActivity;
import com.dorrivik.qiyiredbag.activity.friend.MyFriendActivity;
import com.dorrivik.qiyiredbag.activity.helper.HelperActivity;
import com.dorrivik.qiyiredbag.activity.identify.business.BusinessIdentifyActivity;
import com.dorrivik.qiyiredbag.activity.identify.person.PersonIdentifyActivity;
import com.dorrivik.qiyiredbag.activity.identify.type.IdentifyTypeActivity;
import com.dorrivik.qiyiredbag.activity.message.MessageActivity;
import com.dorrivik.qiyiredbag.activity.rank.CityRankActivity;
import com.dorrivik.qiyiredbag.activity.redbag.MyRedbagActivity;
import com.dorrivik.qiyiredbag.activity.redbag.RedbagStytleActivity;
import com.dorrivik.qiyiredbag.activity.rest.MyRestActivity;
import com.dorrivik.qiyiredbag.activity.setting.SettingActivity;
import com.dorrivik.qiyiredbag.activity.sos.SOSActivity;
import com.dorrivik.qiyiredbag.activity.userinfo.UserInfoActivity;
import com.dorrivik.qiyiredbag.activity.vip.VipplusActivity;
import com.dorrivik.qiyiredbag.adapter.PersonAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.NoScrollGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MineFragment extends BaseFragment<MinePresenter,MineModel> implements MineContract.View {

    private LinearLayout linearUser;
    private LinearLayout linearRest;
    private LinearLayout linearBonus;
    private LinearLayout linearCerdit;
    private TextView tvMyBonus;
    private TextView tvMyIdentify;
    private ImageView ivMessage;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvLevel;
    private TextView tvPhone;
    private TextView tvMyRest;
    private TextView tvMyCerdit;
    private NoScrollGridView gvList;

    /**
     * Adapter built from imgList and titles. The two lists are parallel: entry i of each forms
     * grid cell i, and that index is the position the grid's click switch handles.
     */
    private PersonAdapter adapter;
    private List<Integer> imgList;
    private List<Integer> titles;
    /**
     * Last reply passed to showResult, whatever its result code; null until the first reply
     * arrives.
     */
    private BaseBeanResult result;
    /**
     * Verification type from the last successful reply: "0" unverified, "1" personal, "2"
     * business, "3" pending, matching the labels set in showResult. While it is still empty,
     * tapping the verification text does nothing.
     */
    private String type="";
    private String shareUrl="";
    /**
     * Bonus text forwarded to MyBonusActivity; stays "0" until a reply carries a non-null bonus.
     */
    private String bouns="0";

    /**
     * Requests the profile again each time the fragment is shown after being hidden, which
     * onResume does not cover. Any exception from the request is only printed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //监听底部导航 我的按钮获取焦点后 做相关逻辑操作
        try {
            if (!hidden){
                mPresenter.getInfo(SharePrefUtil.getString(getActivity(),"USER_ID"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @return 当前Fragment绑定的xml布局文件
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fifth;
    }

    /**
     * Connects the presenter to this view and the model, so that getInfo replies reach showResult.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this,mModel);
    }

    /**
     * 所有的变量初始化工作,禁止setContentView
     *
     */
    @Override
    protected void initView(View rootView) {

        // Eleven icons in grid order. Index 10 (SOS) is the one showResult may later remove.
        imgList= new ArrayList<>();
        titles= new ArrayList<>();
        imgList.add(R.mipmap.iv_mine_collect);
        imgList.add(R.mipmap.iv_mine_friend);
        imgList.add(R.mipmap.iv_mine_weal);
        imgList.add(R.mipmap.iv_mine_redpacket);
        imgList.add(R.mipmap.iv_mine_rank);
        imgList.add(R.mipmap.iv_mine_vip);
        imgList.add(R.mipmap.iv_mine_packet_stytle);
        imgList.add(R.mipmap.iv_mine_invite);
        imgList.add(R.mipmap.iv_mine_help);
        imgList.add(R.mipmap.iv_mine_setting);
        imgList.add(R.mipmap.iv_mine_sos);

        // Titles in the same order as the icons. Both lists must keep the same length and order,
        // or cells get mismatched labels and clicks.
        titles.add(R.string.mine_collect);
        titles.add(R.string.mine_friend);
        titles.add(R.string.mine_weal);
        titles.add(R.string.mine_redpacket);
        titles.add(R.string.mine_city_rank);
        titles.add(R.string.mine_vip);
        titles.add(R.string.mine_packet_stytle);
        titles.add(R.string.mine_invite);
        titles.add(R.string.mine_service_help);
        titles.add(R.string.mine_setting);
        titles.add(R.string.mine_sos);

        // The grid needs only the two lists filled above, so it is built before the header views
        // are looked up.
        initGridView(rootView);

        linearUser= (LinearLayout) rootView.findViewById(R.id.linearUser);
        linearRest= (LinearLayout) rootView.findViewById(R.id.linearRest);
        linearBonus= (LinearLayout) rootView.findViewById(R.id.linearBonus);
        linearCerdit= (LinearLayout) rootView.findViewById(R.id.linearCerdit);
        tvMyBonus= (TextView) rootView.findViewById(R.id.tvMyBonus);
        tvMyIdentify = (TextView) rootView.findViewById(R.id.tvMyIdentify);
        ivMessage= (ImageView) rootView.findViewById(R.id.ivMessage);
        ivAvatar= (ImageView) rootView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) rootView.findViewById(R.id.tvUsername);
        tvLevel = (TextView) rootView.findViewById(R.id.tvLevel);
        tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        tvMyRest= (TextView) rootView.findViewById(R.id.tvMyRest);
        tvMyCerdit = (TextView) rootView.findViewById(R.id.tvMyCerdit);

        // Must run after all the findViewById calls, because it attaches listeners to the fields
        // assigned above.
        initListener();

        // Another screen posting "identify" or "userInfo" triggers a fresh request, so the header
        // reflects the change without waiting for onResume.
        mRxManager.on("identify", new Action1<String>() {
            @Override
            public void call(String s) {
                mPresenter.getInfo(SharePrefUtil.getString(getActivity(),"USER_ID"));
            }
        });

        //监听用户完善信息界面
        mRxManager.on("userInfo", new Action1<String>() {
            @Override
            public void call(String s) {
                mPresenter.getInfo(SharePrefUtil.getString(getActivity(),"USER_ID"));
            }
        });
    }

    /**
     * Requests the profile whenever the fragment resumes, using the user id stored under USER_ID.
     */
    @Override
    public void onResume() {
        super.onResume();

        mPresenter.getInfo(SharePrefUtil.getString(getActivity(),"USER_ID"));
    }

    /**
     * Wires the header clicks. Level opens a web page and credit opens MyCerditActivity, with
     * their URLs read from the LEVEL_URL and CREDIT_URL preferences at click time; the other
     * header taps open their screens directly.
     */
    private void initListener(){

        tvLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),WebActivity.class);
                intent.putExtra("url",SharePrefUtil.getString(getActivity(),"LEVEL_URL"));
                intent.putExtra("title","用户等级");
                startActivity(intent);
            }
        });

        linearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserInfoActivity.class);
            }
        });

        tvMyIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Chooses the target by type. "0" opens the choice of verification type, "1"
                    // and "2" open the personal or business form with the stored authentication
                    // id, and "3" only shows a waiting toast. Any exception from the lookup or
                    // launch is printed and ignored.
                    if("0".equals(type)){
                        startActivity(IdentifyTypeActivity.class);
                    }else if("1".equals(type)){
                        Intent intent=new Intent(getActivity(), PersonIdentifyActivity.class);
                        intent.putExtra("id",result.getAuthenticationId());
                        startActivity(intent);
                    }else if("2".equals(type)){
                        Intent intent=new Intent(getActivity(), BusinessIdentifyActivity.class);
                        intent.putExtra("id",result.getAuthenticationId());
                        startActivity(intent);
                    }else if("3".equals(type)){
                        showShortToast("已提交认证信息,请等待审核");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(MessageActivity.class);
            }
        });

        linearBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the bonus value last shown in the header.
                Bundle bundle=new Bundle();
                bundle.putString("bouns",bouns);
                startActivity(MyBonusActivity.class,bundle);
            }
        });

        linearRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(MyRestActivity.class);
            }
        });

        linearCerdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MyCerditActivity.class);
                intent.putExtra("url",SharePrefUtil.getString(getActivity(),"CREDIT_URL"));
                intent.putExtra("title","我的信用");
                // Credit value from the last reply, or a null extra when no reply has arrived yet.
                intent.putExtra("value",result!=null?result.getCreditValue():null);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the grid. Click positions are fixed indexes into the order set in initView, so adding
     * or reordering entries means updating this switch too.
     */
    private void initGridView(View rootView){
        gvList = (NoScrollGridView) rootView.findViewById(R.id.gvList);
        adapter=new PersonAdapter(getActivity(),imgList,titles);
        gvList.setAdapter(adapter);
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 opens no screen; it posts a "tag" event on the bus. Position 7 opens
                // the share panel instead of an activity.
                switch (position){

                    //我收藏的
                    case 0:startActivity(MyCollectionActivity.class);break;
                    //我的好友
                    case 1:startActivity(MyFriendActivity.class);break;
                    //福利
                    case 2:mRxManager.post("tag","");break;
                    //我的红包
                    case 3:startActivity(MyRedbagActivity.class);break;
                    //城市排行榜
                    case 4:startActivity(CityRankActivity.class);break;
                    //VIP+
                    case 5:startActivity(VipplusActivity.class);break;
                    //红包风格
                    case 6:startActivity(RedbagStytleActivity.class);break;
                    //邀请好友
                    case 7:
                        UMImage img = new UMImage(getActivity(), R.mipmap.ic_launcher);
                        // The invite link comes from SHARE_URL in preferences. When that key
                        // returns null, a fixed fallback address is used.
                        if(SharePrefUtil.getString(getActivity(),"SHARE_URL")!=null){
                            shareUrl= SharePrefUtil.getString(getActivity(),"SHARE_URL");
                        }else {
                            shareUrl="http://www.baidu.com";
                        }
                        UMWeb web=new UMWeb(shareUrl);
                        web.setTitle("推荐给朋友");
                        web.setDescription("邀请好友有礼");
                        web.setThumb(img);
                        // Opens the share board limited to four targets; the outcome is reported
                        // through umShareListener.
                        new ShareAction(getActivity())
                                .withText("邀请好友有礼")
                                .setDisplayList(SHARE_MEDIA.ALIPAY, SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .open();
                        break;
                    //服务帮助
                    case 8:startActivity(HelperActivity.class);break;
                    //设置
                    case 9:startActivity(SettingActivity.class);break;
                    //SOS
                    case 10:startActivity(SOSActivity.class);break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * The loading and error callbacks are empty, so a failed request leaves the header showing its
     * previous values.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Applies a profile reply. result is stored first whatever the code, but views, caches and bus
     * events change only when the result code is "0". Each field is applied only when non-null, so
     * missing fields keep their old text.
     */
    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        result=baseBeanResult;
        if("0".equals(baseBeanResult.getResult())){

            // The whole reply is cached as JSON under USER_INFO.
            SharePrefUtil.saveString(getActivity(),"USER_INFO",new Gson().toJson(baseBeanResult));

            if(baseBeanResult.getAuthenticationType()!=null){
                SharePrefUtil.saveString(getActivity(),"AUTH_TYPE",baseBeanResult.getAuthenticationType());
                type=baseBeanResult.getAuthenticationType();

                // Broadcasts the full reply as "auth" before the label is updated. A type outside
                // "0"–"3" sets no label but is still stored and posted.
                mRxManager.post("auth",baseBeanResult);

                if("0".equals(type)){
                    tvMyIdentify.setText("未认证");
                }else if("1".equals(type)){
                    tvMyIdentify.setText("个人认证");
                }else if("2".equals(type)){
                    tvMyIdentify.setText("企业认证");
                }else if("3".equals(type)){
                    tvMyIdentify.setText("认证中");
                }
            }

            if(baseBeanResult.getIcon()!=null){
                Glide.with(getActivity()).load(baseBeanResult.getIcon()).centerCrop().into(ivAvatar);
            }

            if(baseBeanResult.getName()!=null){
                tvUserName.setText(baseBeanResult.getName());
            }

            // When objects equals "1", the last grid entry is dropped. With the initial 11
            // entries, the first such reply removes index 10 (SOS) from both lists, leaving 10.
            // Later replies see size 10 and skip, so the removal happens once, and the entry is
            // not restored if a later reply carries another value.
            if(baseBeanResult.getObjects()!=null &&baseBeanResult.getObjects().equals("1")){
                if(imgList.size()>10){
                    imgList.remove(10);
                }
                if(titles.size()>10){
                    titles.remove(10);
                }
                adapter.notifyDataSetChanged();
            }

            // The stored bonus is what the bonus click passes on.
            if(baseBeanResult.getBouns()!=null){
                bouns=baseBeanResult.getBouns();
                tvMyBonus.setText(baseBeanResult.getBouns());
            }

            if(baseBeanResult.getCreditLevel()!=null){
                tvLevel.setText(baseBeanResult.getCreditLevel());
            }

            if(baseBeanResult.getPhone()!=null){
                tvPhone.setText(baseBeanResult.getPhone());
            }

            // The balance is shown, cached under REST and posted as "rest", so listeners get the
            // same value as the header.
            if(baseBeanResult.getAmount()!=null){
                tvMyRest.setText(baseBeanResult.getAmount());
                SharePrefUtil.saveString(getActivity(),"REST",baseBeanResult.getAmount());
                mRxManager.post("rest",baseBeanResult.getAmount());
            }

            if(baseBeanResult.getCreditValue()!=null){
                tvMyCerdit.setText(baseBeanResult.getCreditValue());
            }
        }
    }

    /**
     * 分享监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Toasts report success, failure with the error message, and cancel; onStart does nothing.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();

        }
    };
}
