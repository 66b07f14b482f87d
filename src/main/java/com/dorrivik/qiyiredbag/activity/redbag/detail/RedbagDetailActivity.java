/*
 * Shows one red packet's details above its comment thread. The packet and message ids come from
 * the launching intent. A header view built from a separate layout is attached above the comment
 * list. The presenter is then asked for the packet and for the first comment page, and its replies
 * come back through the show methods. The packet reply is kept in result, which the like, report,
 * collect and paging code all read, and likes and collects change flags on that stored object
 * instead of fetching it again. Coordinates in the reply are turned into position text through a
 * reverse geocode lookup.
 */
package com.dorrivik.qiyiredbag.activity.redbag.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.welfare.report.ReportActivity;
import com.dorrivik.qiyiredbag.adapter.CommentAdapter;
import com.dorrivik.qiyiredbag.adapter.RedbagPeopleAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.KeyboardUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.MyListView;
import com.dorrivik.qiyiredbag.widget.NoScrollGridView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the contract's View, so each server reply arrives through one of the show methods below.
 * It is also the load-more listener for the adapter and the delegate for pull-to-refresh and
 * load-more on the refresh layout.
 */
public class RedbagDetailActivity extends BaseActivity<RedbagDetailPresenter, RedbagDetailModel> implements RedbagDetailContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {

    /**
     * Apart from the comment bar views, these are all found inside the inflated header by
     * initHeadView, not in the activity layout.
     */
    private ImageView ivBack, ivAvatar, ivShare, ivPraise, ivStar;
    private TextView tvName, tvMoney, tvDesc, tvPraise, tvTime, tvPos, tvNum, tvStatus, tvReport, tvSend;
    private NoScrollGridView gvList;
    private LinearLayout linearGet, linearPraise, llComment;
    private RecyclerView rvContent;
    private RefreshLayout refresh;
    private NineGridView nineGridView;
    private MyListView myListView;
    private GeoCoder geoCoder;
    /**
     * Latest packet reply. It is null until showGetBonusResult runs, and the like and collect
     * replies later change its flags and count in place.
     */
    private BaseBeanResult result;

    private CommentAdapter adapter;
    /**
     * Replaced from the intent before the layout is set. If the extra is absent, the value becomes
     * null and is sent as such in every request.
     */
    private String bounsId = "";
    private String messageId = "";
    private String shareUrl;
    /**
     * Page of the comment list, starting at 1. Refresh and a successful comment set it back to 1,
     * and only load-more raises it.
     */
    private int PAGE = 1;
    private EditText etContent;
    /**
     * Once a reply clears this flag, nothing sets it back to true, so a later reply cannot show
     * the comment bar again.
     */
    private boolean isCanComment = true;/*是否可以评论 默认都能*/

    /**
     * Shared by reference with peopleAdapter. Entries are only ever appended, and the adapter is
     * then told to redraw.
     */
    private List<DataList> peopleList;
    RedbagPeopleAdapter peopleAdapter;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // The ids are read before any view exists, so initView can use them in its first requests.
        bounsId = getIntent().getStringExtra("bounsId");
        messageId = getIntent().getStringExtra("messageId");
    }

    @Override
    protected boolean hasHeadTitle() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_redbag_detail;
    }

    @Override
    public void initPresenter() {
        // The requests sent from initView go through this presenter, view and model wiring.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        geoCoder = GeoCoder.newInstance();
        // This must run before initListener, because the header views that the listeners use are
        // found inside it.
        initRecyclerView();
        initListener();
//        初始化红包信息
        mPresenter.getBonus(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, messageId, PAGE + "");
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, PAGE + "");
    }


    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share card uses the app icon as its thumbnail.
                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);
                // When no share URL is stored, a fixed fallback address is used instead.
                if (SharePrefUtil.getString(mContext, "SHARE_URL") != null) {
                    shareUrl = SharePrefUtil.getString(mContext, "SHARE_URL");
                } else {
                    shareUrl = "http://www.baidu.com";
                }

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("红包");//标题
                web.setDescription("红包详情");//描述
                web.setThumb(image);
                // mContext is cast to Activity for the share panel. The panel offers four targets
                // and reports the outcome to umShareListener.
                new ShareAction((Activity) mContext)
                        .withText("红包")
                        .setDisplayList(SHARE_MEDIA.ALIPAY, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
            }
        });
        linearPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until showGetBonusResult holds the red packet, this tap and the report and
                // collect taps do nothing.
                if (result == null) {
                    return;
                }
                // A like is sent as type 1 with an empty content id. showPraiseResult then flips
                // the stored flag and the count.
                if ("1".equals(result.getIsAgree())) {
                    showShortToast("已点赞");
                } else {
                    mPresenter.praise(SharePrefUtil.getString(mContext, "USER_ID"), "1", bounsId, "");
                }
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == null) {
                    return;
                }
                if ("1".equals(result.getIsAccusation())) {
                    showShortToast("已举报");
                } else {
                    // The report screen gets type 1 and the packet id.
                    Intent intent = new Intent(mContext, ReportActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", bounsId);
                    startActivity(intent);
                }
            }
        });
        ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == null) {
                    return;
                }
                // This is sent whether or not the packet is already collected. showCollectResult
                // uses the stored flag to tell a collect from an uncollect.
                mPresenter.collect(SharePrefUtil.getString(mContext, "USER_ID"), bounsId);
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the taps above, this tap does not check result. Any exception, including
                // one from reading result before it is set, is printed and the tap is dropped.
                try {
                    ImUtil.goChatDetail((Activity)mContext,result.getName(),result.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initRecyclerView() {
        etContent = (EditText) findViewById(R.id.etContent);
        tvSend = (TextView) findViewById(R.id.tvSend);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                发送评论
                String commentStr = etContent.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(commentStr)) {
                    showShortToast("请输入评论内容");
                } else {
                    // On success, showCommentResult clears the box and reloads page 1.
                    mPresenter.comment(bounsId, SharePrefUtil.getString(mContext, "USER_ID"), commentStr);
                }
            }
        });
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        // The adapter starts with no data. Comment pages arrive later through showResult.
        adapter = new CommentAdapter(R.layout.item_comment, null);
        // The header is inflated with no parent and is then handed to the adapter as its header
        // view.
        View view = LayoutInflater.from(this).inflate(R.layout.head_redbag_info, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) ivBg.getLayoutParams();
        ivBg.setLayoutParams(lParams);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The background fills the screen width at a 5:3 ratio. For a 1080-pixel-wide display the
        // height is 1080 * 3 / 5 = 648, using integer division.
        lParams.width = display.getWidth();
        lParams.height = display.getWidth() * 3 / 5;
        ivBg.setLayoutParams(lParams);

        // Without the details extra, the layout's own background image stays in place.
        String bgUrl = getIntent().getStringExtra("details");
        if (bgUrl != null) {
            Glide.with(mContext).load(bgUrl).placeholder(R.mipmap.bg_redbag_detail)
                    .error(R.mipmap.bg_redbag_detail).centerCrop().into(ivBg);
        }

        adapter.addHeaderView(view);
        // This must come before the lines below, because myListView is assigned only inside
        // initHeadView.
        initHeadView(view);

        peopleList = new ArrayList<>();
        peopleAdapter = new RedbagPeopleAdapter(this, peopleList);
        myListView.setAdapter(peopleAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The tapped position indexes peopleList directly, the same list the adapter
                    // shows.
                    ImUtil.goChatDetail((Activity)mContext,peopleList.get(i).getName(),peopleList.get(i).getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);

        // onLoadMoreRequested is empty, so more pages are loaded only through the refresh layout's
        // load-more callback.
        adapter.setOnLoadMoreListener(this);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(this, true));
    }

    private void initHeadView(View view) {
        // Every lookup goes through the header view, because these ids belong to the inflated
        // header layout, not the activity layout.
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        ivShare = (ImageView) view.findViewById(R.id.ivShare);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvPos = (TextView) view.findViewById((R.id.tvPos));
        gvList = (NoScrollGridView) view.findViewById(R.id.gvList);
        nineGridView = (NineGridView) view.findViewById(R.id.nineGrid);
        tvPraise = (TextView) view.findViewById((R.id.tvPraise));
        tvTime = (TextView) view.findViewById((R.id.tvTime));
        tvNum = (TextView) view.findViewById(R.id.tvNum);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvReport = (TextView) view.findViewById((R.id.tvReport));
        linearGet = (LinearLayout) view.findViewById((R.id.linearGet));
        linearPraise = (LinearLayout) view.findViewById((R.id.linearPraise));
        ivPraise = (ImageView) view.findViewById((R.id.ivPraise));
        ivStar = (ImageView) view.findViewById((R.id.ivStar));
        myListView = (MyListView) view.findViewById(R.id.myListView);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the share API so it can finish a share started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a long toast for success, failure (with the error message) and cancel. Nothing happens
     * on start.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();

        }
    };


    @Override
    public void showGetBonusResult(BaseBeanResult baseBeanResult) {
        // The server's note is shown and the reply is stored even when it reports failure. After
        // that, the like, report and collect taps go past their null checks.
        showShortToast(baseBeanResult.getResultNote());
        result = baseBeanResult;
        // The comment bar, header and people list change only when the result code is 0. The
        // refresh and load-more indicators below stop in every case.
        if ("0".equals(baseBeanResult.getResult())) {
            // Only an explicit 0 turns comments off. A null or any other value keeps the current
            // setting.
            if (baseBeanResult.getIscomment() != null && baseBeanResult.getIscomment().equals("0")) {
                isCanComment = false;
            }
            if (isCanComment) {
                llComment.setVisibility(View.VISIBLE);
            } else {
                llComment.setVisibility(View.GONE);
            }

            initData(baseBeanResult);
            if (baseBeanResult.getDataList() != null) {
                // People are added to the existing list without clearing it, so each successful
                // reply adds its entries.
                peopleList.addAll(baseBeanResult.getDataList());
            }
            peopleAdapter.notifyDataSetChanged();
        }
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showPraiseResult(BaseBeanResult baseBeanResult) {
        // The stored flag, not the reply, decides whether this was a like or an unlike. For
        // example, with isAgree 0 and agreeNum 4, a success shows 5, stores 5 and sets isAgree to
        // 1.
        if ("0".equals(baseBeanResult.getResult())) {
            // An absent like count is the layout's "0".
            if (result.getAgreeNum() == null) {
                result.setAgreeNum("0");
            }
            if ("0".equals(result.getIsAgree())) {
                showShortToast("点赞成功");
                ivPraise.setImageResource(R.mipmap.iv_praise);
                // The count is parsed as an int, so a value that is not a number throws
                // NumberFormatException here.
                tvPraise.setText((Integer.parseInt(result.getAgreeNum()) + 1) + "");
                result.setAgreeNum((Integer.parseInt(result.getAgreeNum()) + 1) + "");
                result.setIsAgree("1");
            } else {
                showShortToast("取消点赞成功");
                ivPraise.setImageResource(R.mipmap.iv_nopraise);
                tvPraise.setText((Integer.parseInt(result.getAgreeNum()) - 1) + "");
                result.setAgreeNum((Integer.parseInt(result.getAgreeNum()) - 1) + "");
                result.setIsAgree("0");
            }
        }
    }

    @Override
    public void showCollectResult(BaseBeanResult baseBeanResult) {

        // Any stored value other than 0, including null, is treated as already collected. In that
        // case a success takes the uncollect branch and sets the flag to 0.
        if ("0".equals(baseBeanResult.getResult())) {
            if ("0".equals(result.getIsCollection())) {
                showShortToast("收藏成功");
                ivStar.setImageResource(R.mipmap.iv_has_star);
                result.setIsCollection("1");
            } else {
                showShortToast("取消收藏成功");
                ivStar.setImageResource(R.mipmap.iv_star);
                result.setIsCollection("0");
            }
        }
    }

    @Override
    public void showCommentResult(BaseBeanResult baseBeanResult) {
        // The server's note is always shown. On success the input is cleared, the keyboard is
        // hidden, and page 1 is requested again, so the new comment arrives through showResult.
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            etContent.setText("");
            KeyboardUtil.hideKeyboard(this);
            PAGE = 1;
            mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, PAGE + "");
        }
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        // Page 1 replaces the adapter data and later pages are appended. A failed or empty page
        // leaves the list as it was, so a refresh that returns no comments keeps the old ones.
        if ("0".equals(baseBeanResult.getResult()) && baseBeanResult.getDataList() != null && baseBeanResult.getDataList().size() > 0) {
            if (PAGE == 1) {
                adapter.setNewData(baseBeanResult.getDataList());
            } else {
                adapter.addData(baseBeanResult.getDataList());
            }
        }
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }


    /**
     * Each header field is set only when its value is present, so missing fields keep what the
     * layout or an earlier reply showed. Every flag is compared with 0, and any other value,
     * including null, selects the other state.
     */
    private void initData(BaseBeanResult baseBeanResult) {
        try {
            if (baseBeanResult != null) {
                if (baseBeanResult.getIcon() != null) {
                    Glide.with(mContext).load(baseBeanResult.getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).centerCrop().into(ivAvatar);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_launcher).centerCrop().into(ivAvatar);
                }
                if (baseBeanResult.getName() != null) {
                    tvName.setText(baseBeanResult.getName());
                }
                // An isOver of 0 shows the amount row and its status text. Any other value hides
                // the row and shows the all-claimed status.
                if ("0".equals(baseBeanResult.getIsOver())) {
                    linearGet.setVisibility(View.VISIBLE);
                    tvStatus.setText("已存入余额");
                    // A null or empty amount is shown as 0.
                    if (baseBeanResult.getAmt() != null && !"".equals(baseBeanResult.getAmt())) {
                        tvMoney.setText(baseBeanResult.getAmt());
                    } else {
                        tvMoney.setText("0");
                    }
                } else {
                    linearGet.setVisibility(View.GONE);
                    tvStatus.setText("红包已领完");
                }
                if (baseBeanResult.getContent() != null) {
                    tvDesc.setText(baseBeanResult.getContent());
                }
                if ("0".equals(baseBeanResult.getIsAgree())) {
                    ivPraise.setImageResource(R.mipmap.iv_nopraise);
                } else {
                    ivPraise.setImageResource(R.mipmap.iv_praise);
                }
                if (baseBeanResult.getAgreeNum() != null) {
                    tvPraise.setText(baseBeanResult.getAgreeNum());
                }
                if (baseBeanResult.getTime() != null) {
                    tvTime.setText(baseBeanResult.getTime());
                }
                if ("0".equals(baseBeanResult.getIsAccusation())) {
                    tvReport.setText("举报");
                } else {
                    tvReport.setText("已举报");
                }
                if ("0".equals(baseBeanResult.getIsCollection())) {
                    ivStar.setImageResource(R.mipmap.iv_star);
                } else {
                    ivStar.setImageResource(R.mipmap.iv_has_star);
                }

                // The counter is built in pieces. With gotNum 3 and totalNum 10 it ends in "3/10"
                // and the closing bracket. If only totalNum is present, the text starts with the
                // slash.
                String num = "";
                if (baseBeanResult.getGotNum() != null) {
                    num += "已领取（" + baseBeanResult.getGotNum();
                }
                if (baseBeanResult.getTotalNum() != null) {
                    num += "/" + baseBeanResult.getTotalNum() + "）";
                }
                tvNum.setText(num);
                // Each URL serves as both the thumbnail and the full image. When the list is null
                // or empty, the grid keeps whatever adapter it had.
                if (baseBeanResult.getIcons() != null && baseBeanResult.getIcons().size() > 0) {
                    List<ImageInfo> imageInfo = new ArrayList<>();
                    for (String url : baseBeanResult.getIcons()) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(url);
                        info.setBigImageUrl(url);
                        imageInfo.add(info);
                    }
                    nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
                }
                if (baseBeanResult.getLocation() != null) {
                    try {
                        // For example, "116.40,39.91" becomes LatLng(39.91, 116.40), because
                        // LatLng takes latitude first. Input without a comma throws on coords[1],
                        // which is caught here, and the position text is left as it was.
                        String[] coords = baseBeanResult.getLocation().split(",");
//                        位置格式为 经度,纬度，反查地址
                        if (coords[0] != null && coords[1] != null) {
                            latlngToAddress(new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0])));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // Any failure while filling the header is printed, and the fields set before it stay
            // as they are.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // Refreshing resets to page 1, so showResult replaces the list instead of appending to it.
        PAGE = 1;
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, PAGE + "");
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // This returns true only when another page was requested. For example, with totalPage 3
        // and PAGE 3, 4 is more than 3, so false is returned and nothing is sent. No paging
        // happens before the packet reply exists.
        if (result != null) {
            if (PAGE + 1 <= result.getTotalPage()) {
                PAGE++;
                mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, PAGE + "");
                return true;
            }
        }

        return false;
    }

    private void latlngToAddress(LatLng latlng) {

        // A new listener is set on the shared GeoCoder on each call, and then the lookup starts.
        // The address arrives later through the callback.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A failed lookup shows a not-found toast. The check below then hides the position
                // text unless the result still carries an address.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "找不到该地址!", Toast.LENGTH_SHORT).show();
                }
                if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    tvPos.setText("我的位置:" + reverseGeoCodeResult.getAddress());
                } else {
                    tvPos.setVisibility(View.GONE);
                }

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (!TextUtils.isEmpty(geoCodeResult.getAddress())) {
                    tvPos.setText("我的位置:" + geoCodeResult.getAddress());
                } else {
                    tvPos.setVisibility(View.GONE);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

}
