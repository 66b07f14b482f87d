/*
 * Shows one red-packet post, identified by the "bounsId" intent extra. The screen has a header
 * with author, text, images, location and counters, a list of people who claimed the packet, and a
 * pageable comment list under them. initView starts two presenter requests for page 1, and the
 * show...Result callbacks fill the views and keep the returned BaseBeanResult in the result field.
 * The like, report, collect and follow taps return early until showGetBonusResult has stored that
 * object, and their callbacks then flip its flags. PAGE is shared by refresh, load-more and
 * showResult, which uses it to choose between replacing and appending comments.
 */
package com.dorrivik.qiyiredbag.activity.myredbag;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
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
 * @Intro 我的红包详情
 */
public class MyRedbagDetailActivity extends BaseActivity<MyRedbagPresenter, MyRedbagModel> implements MyRedbagContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {

    /**
     * Post id taken from the intent; it goes with the post, comment-list, like, collect and
     * comment-posting requests and is the report target. A missing extra leaves it null, and that
     * null is passed on as is.
     */
    private String bounsId = "";
    /**
     * Nothing in this class assigns it, so getBonus always receives an empty string for it here.
     */
    private String messageId = "";

    private RecyclerView rvContent;
    private RefreshLayout refresh;
    private CommentAdapter adapter;
    private EditText etContent;
    private TextView tvSend;
    private LinearLayout llComment;
    //头部
    private ImageView ivAvatar;
    private ImageView ivShare;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvPos;
    private TextView tvPraise;
    private TextView tvTime;
    private TextView tvNum;
    private TextView tvReport;
    private TextView tvAttention;
    private NoScrollGridView gvList;
    private NineGridView nineGridView;
    private LinearLayout linearPraise;
    private ImageView ivPraise;
    private ImageView ivStar;
    private String shareUrl;
    private MyListView myListView;
    RedbagPeopleAdapter peopleAdapter;
    /**
     * Backing list for peopleAdapter: showGetBonusResult appends to it and then notifies, and item
     * taps index into it by position.
     */
    private List<DataList> peopleList;

    /**
     * Last post payload from showGetBonusResult; the like, collect and follow callbacks change its
     * flags and counts so that later taps see the toggled state.
     */
    private BaseBeanResult result;
    //位置
    private GeoCoder geoCoder;
    //请求页数
    private int PAGE = 1;
    /**
     * Starts true and is only ever set to false, when a post result carries the comment flag "0";
     * a missing flag keeps the comment bar shown.
     */
    private boolean isCanComment = true;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        bounsId = getIntent().getStringExtra("bounsId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_redbag_detail;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Created before any request so that initData can reverse-geocode whenever the post
        // arrives; onDestroy releases it.
        geoCoder = GeoCoder.newInstance();
        // Has to run before initListener, because the share, like, report, collect, follow and
        // avatar views are only found while this method inflates the header.
        initRecyclerView();
        setHeadTitle("详情");
        initListener();
        // Both requests start at page 1; the comment-list request is sent again on refresh, on
        // load-more and after a comment is posted.
        mPresenter.getBonus(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, messageId, "" + PAGE);
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, "" + PAGE);
    }

    private void initListener() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                UMImage img = new UMImage(mContext, R.mipmap.ic_launcher);
                // The preference is read twice, and when it is null a fixed default link is shared
                // instead.
                if (SharePrefUtil.getString(mContext, "SHARE_URL") != null) {
                    shareUrl = SharePrefUtil.getString(mContext, "SHARE_URL");
                } else {
                    shareUrl = "http://www.baidu.com";
                }

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("红包");//标题
                web.setDescription("红包详情");//描述
                web.setThumb(img);  //缩略图
                // Opens the share panel with four targets; outcomes come back to umShareListener,
                // and onActivityResult forwards activity results to the share SDK for this to
                // complete.
                new ShareAction((Activity) mContext).withText("红包")
                        .setDisplayList(SHARE_MEDIA.ALIPAY, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ).withMedia(web)
                        .setCallback(umShareListener).open();
            }
        });
        linearPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until showGetBonusResult holds the bonus, this tap and the report, collect and
                // follow taps do nothing.
                if (result == null) {
                    return;
                }
                // Only an explicit "1" counts as already liked; otherwise a like request is sent
                // with "1" and the post id, and showPraiseResult updates the icon and count.
                if ("1".equals(result.getIsAgree())) {
                    showShortToast("已点赞");
                } else {
                    mPresenter.praise(SharePrefUtil.getString(mContext, "USER_ID"), "1", bounsId, "");
                }
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result == null) {
                    return;
                }
                // Once the flag is "1" only a toast shows; otherwise ReportActivity opens with
                // type "1" and this post id. Nothing in this class changes the flag after a
                // report.
                if ("1".equals(result.getIsAccusation())) {
                    showShortToast("已举报");
                } else {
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
                //标记
                if (result == null) {
                    return;
                }
                // The request carries no current state; showCollectResult decides from result
                // which way the flag flipped.
                mPresenter.collect(SharePrefUtil.getString(mContext, "USER_ID"), bounsId);
            }
        });
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关注
                if (result == null) {
                    return;
                }
                // Targets the post author's id from result; on success showAddResult flips the
                // follow state locally.
                mPresenter.addFriend(SharePrefUtil.getString(mContext, "USER_ID"), result.getUserId());
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人信息
                try {
                    // This tap has no null check, unlike the other header taps; any exception,
                    // including one raised while result is not yet loaded, is caught and printed.
                    ImUtil.goChatDetail((Activity) mContext, result.getName(), result.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Intro初始化RecyclerView
     */
    private void initRecyclerView() {
        etContent = (EditText) findViewById(R.id.etContent);
        tvSend = (TextView) findViewById(R.id.tvSend);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回复
                String content = etContent.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is not sent.
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入评论内容");
                } else {
                    mPresenter.comment(bounsId, SharePrefUtil.getString(mContext, "USER_ID"), content);
                }
            }
        });

        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        // Starts with no comment rows; showResult fills it.
        adapter = new CommentAdapter(R.layout.item_comment, null);
        //头部
        View view = LayoutInflater.from(this).inflate(R.layout.head_redbag_detail, null);
        adapter.addHeaderView(view);
        // The header is added to the comment adapter so it scrolls with the comments, and its
        // views are bound here because the lines below need myListView.
        initHeadView(view);

        //红包领取列表
        peopleList = new ArrayList<>();
        peopleAdapter = new RedbagPeopleAdapter(this, peopleList);
        // myListView is non-null only because initHeadView ran just above.
        myListView.setAdapter(peopleAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //个人信息
                try {
                    // Passes the name and id at the tapped position of peopleList to
                    // ImUtil.goChatDetail; any exception is printed rather than thrown.
                    ImUtil.goChatDetail((Activity) mContext, peopleList.get(i).getName(), peopleList.get(i).getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // Pull-to-refresh and load-more reach this activity through the two RefreshLayout delegate
        // methods below.
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(this, true));
        rvContent.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * @Intro头部
     */
    private void initHeadView(View view) {
        // Views are looked up in the inflated header rather than in the activity, since the header
        // was inflated without a parent and is not part of the activity layout at this point.
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        ivShare = (ImageView) view.findViewById(R.id.ivShare);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvPos = (TextView) view.findViewById(R.id.tvPos);
        gvList = (NoScrollGridView) view.findViewById(R.id.gvList);
        nineGridView = (NineGridView) view.findViewById(R.id.nineGrid);
        tvPraise = (TextView) view.findViewById(R.id.tvPraise);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvNum = (TextView) view.findViewById(R.id.tvNum);
        tvReport = (TextView) view.findViewById(R.id.tvReport);
        tvAttention = (TextView) view.findViewById(R.id.tvAttention);
        linearPraise = (LinearLayout) view.findViewById(R.id.linearPraise);
        ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
        ivStar = (ImageView) view.findViewById(R.id.ivStar);
        //领取列表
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

    //分享结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so that a share started from this screen can finish
        // and report to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showGetBonusResult(BaseBeanResult baseBeanResult) {
        // Stored even when the result code is not "0", so the header taps then act on whatever
        // came back.
        result = baseBeanResult;
        if ("0".equals(baseBeanResult.getResult())) {
            //是否可评论，0不可评论
            if (baseBeanResult.getIscomment() != null) {
                // Only the string "0" disables comments, and isCanComment is never set back to
                // true, so a later result cannot show the bar again.
                if (baseBeanResult.getIscomment().equals("0")) {
                    isCanComment = false;
                }
            }
            if (isCanComment) {
                llComment.setVisibility(View.VISIBLE);
            } else {
                llComment.setVisibility(View.GONE);
            }
            //赋值
            initData(baseBeanResult);

            //红包领取列表
            if (baseBeanResult.getDataList() != null) {
                // Appends instead of replacing, so each successful call adds its list to the
                // claimers already shown.
                peopleList.addAll(baseBeanResult.getDataList());
            }
            peopleAdapter.notifyDataSetChanged();

            //用户ID为1~4时不显示关注按钮
            if (result.getUserId() != null) {
                if (result.getUserId().equals("1") || result.getUserId().equals("2") || result.getUserId().equals("3") || result.getUserId().equals("4")) {
                    tvAttention.setVisibility(View.GONE);
                }
            }
        }

        // The indicators stop whatever the result code is, so a failed load does not leave a
        // spinner running.
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showPraiseResult(BaseBeanResult baseBeanResult) {
        if ("0".equals(baseBeanResult.getResult())) {
            // An absent like count is the layout's "0".
            if (result.getAgreeNum() == null) {
                result.setAgreeNum("0");
            }
            // Toggles by the stored flag. With agreeNum "5" and isAgree "0", the label and the
            // stored count become "6" and the flag becomes "1". Any other flag, including null,
            // takes the unlike branch and the count drops to "4". A count that is not numeric
            // makes parseInt throw.
            if ("0".equals(result.getIsAgree())) {
                showShortToast("点赞成功");
                ivPraise.setImageResource(R.mipmap.iv_praise);
                tvPraise.setText("" + (Integer.parseInt(result.getAgreeNum()) + 1));
                result.setAgreeNum("" + (Integer.parseInt(result.getAgreeNum()) + 1));
                result.setIsAgree("1");
            } else {
                showShortToast("取消点赞成功");
                ivPraise.setImageResource(R.mipmap.iv_nopraise);
                tvPraise.setText("" + (Integer.parseInt(result.getAgreeNum()) - 1));
                result.setAgreeNum("" + (Integer.parseInt(result.getAgreeNum()) - 1));
                result.setIsAgree("0");
            }
        }
    }

    @Override
    public void showCollectResult(BaseBeanResult baseBeanResult) {
        //是否收藏 0未收藏 1已收藏
        if ("0".equals(baseBeanResult.getResult())) {
            //收藏
            if ("0".equals(result.getIsCollection())) {
                // Only "0" means the post was not collected before the request; null or any other
                // value is treated as collected and flips to "0".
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
    public void showAddResult(BaseBeanResult baseBeanResult) {
        if ("0".equals(baseBeanResult.getResult())) {
            // Only "1" and "0" are toggled; any other follow flag leaves both the flag and the
            // button unchanged even though the request succeeded.
            if ("1".equals(result.getIsFriend())) {
                result.setIsFriend("0");
                showShortToast("取消关注成功");
                tvAttention.setText("+ 关注");
                tvAttention.setBackgroundResource(R.drawable.bg_red_small);
            } else if ("0".equals(result.getIsFriend())) {
                result.setIsFriend("1");
                showShortToast("关注成功");
                tvAttention.setText("已关注");
                tvAttention.setBackgroundResource(R.drawable.bg_grey_small);
            }
        } else {
            // On failure the server's note is shown and nothing changes.
            showShortToast(baseBeanResult.getResultNote());
        }
    }

    @Override
    public void showCommentResult(BaseBeanResult baseBeanResult) {
        // The server note is shown on success and on failure alike.
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            KeyboardUtil.hideKeyboard(this);
            etContent.setText("");
            //刷新
            PAGE = 1;
            // Reloads comments from page 1 so that showResult replaces the list and the new
            // comment appears; the post header is not reloaded.
            mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, "" + PAGE);
        }
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getDataList() != null && baseBeanResult.getDataList().size() > 0) {
                // PAGE holds the page last requested, so page 1 replaces the rows and later pages
                // append. An empty or missing list leaves the current rows as they are, even on
                // page 1.
                if (PAGE == 1) {
                    adapter.setNewData(baseBeanResult.getDataList());
                } else {
                    adapter.addData(baseBeanResult.getDataList());
                }
            }
        }
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    //赋值
    private void initData(BaseBeanResult baseBeanResult) {
        // Each field is set only when present, so a missing value keeps the layout default. The
        // outer catch stops one bad field from escaping the callback, but the fields after it stay
        // unset.
        if (baseBeanResult != null) {
            try {
                //图片
                if (baseBeanResult.getIcon() != null) {
                    Glide.with(mContext).load(baseBeanResult.getIcon()).error(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher).centerCrop().into(ivAvatar);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_launcher).centerCrop().into(ivAvatar);
                }
                //昵称
                if (baseBeanResult.getName() != null) {
                    tvName.setText(baseBeanResult.getName());
                }
                //内容
                if (baseBeanResult.getContent() != null) {
                    tvDesc.setText(baseBeanResult.getContent());
                }
                //位置
                if (baseBeanResult.getLocation() != null) {
                    //坐标 经度,纬度
                    String[] coords = baseBeanResult.getLocation().split(",");
                    // The string is "longitude,latitude", while LatLng takes latitude first:
                    // "116.4,39.9" becomes LatLng(39.9, 116.4). A value with no comma throws on
                    // coords[1], and a non-number throws in parseDouble; both are caught here and
                    // leave the position line as laid out.
                    try {
                        if (coords[0] != null && coords[1] != null) {
                            latlngToAddress(new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0])));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //是否关注  0未关注  1已关注
                if ("0".equals(baseBeanResult.getIsFriend())) {
                    // A follow flag other than "0" or "1" leaves the button as laid out.
                    tvAttention.setText("+ 关注");
                    tvAttention.setBackgroundResource(R.drawable.bg_red_small);
                } else if ("1".equals(baseBeanResult.getIsFriend())) {
                    tvAttention.setText("已关注");
                    tvAttention.setBackgroundResource(R.drawable.bg_grey_small);
                }
                //是否点赞  0未赞  1已赞
                if ("0".equals(baseBeanResult.getIsAgree())) {
                    ivPraise.setImageResource(R.mipmap.iv_nopraise);
                } else {
                    // Any value but "0", including null, shows the liked icon; the report and star
                    // blocks below use the same rule.
                    ivPraise.setImageResource(R.mipmap.iv_praise);
                }
                if (baseBeanResult.getAgreeNum() != null) {
                    tvPraise.setText(baseBeanResult.getAgreeNum());
                }
                //时间
                if (baseBeanResult.getTime() != null) {
                    tvTime.setText(baseBeanResult.getTime());
                }
                //是否已举报  1是  0否
                if ("0".equals(baseBeanResult.getIsAccusation())) {
                    tvReport.setText("举报");
                } else {
                    tvReport.setText("已举报");
                }
                //是否收藏 0未收藏 1已收藏
                if ("0".equals(baseBeanResult.getIsCollection())) {
                    ivStar.setImageResource(R.mipmap.iv_star);
                } else {
                    ivStar.setImageResource(R.mipmap.iv_has_star);
                }

                //领取情况    已领取（ 2 / 10）
                String numStr = "";
                // With gotNum "2" and totalNum "10" the label reads "已领取（2/10）". If only one of
                // them is present, only its part is shown, and with neither the label is cleared.
                if (baseBeanResult.getGotNum() != null) {
                    numStr = numStr + "已领取（" + baseBeanResult.getGotNum();
                }
                if (baseBeanResult.getTotalNum() != null) {
                    numStr = numStr + "/" + baseBeanResult.getTotalNum() + "）";
                }
                tvNum.setText(numStr);

                //多张图片
                if (baseBeanResult.getIcons() != null && baseBeanResult.getIcons().size() > 0) {
                    // Each image URL serves as both the thumbnail and the full image; with no
                    // icons this code sets no grid adapter.
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    for (String imageDetail : baseBeanResult.getIcons()) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(imageDetail);
                        info.setBigImageUrl(imageDetail);
                        imageInfo.add(info);
                    }
                    nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // Refresh restarts comment paging, so the next showResult replaces rows instead of
        // appending.
        PAGE = 1;
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, "" + PAGE);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // Asks for the next page only while it stays within the server's total. At PAGE 2 of 3 it
        // requests page 3 and returns true; at PAGE 3 it sends nothing and returns false. Before
        // the post result arrives it always returns false.
        if (result != null && PAGE + 1 <= result.getTotalPage()) {
            PAGE++;
            mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), bounsId, "" + PAGE);
            return true;
        } else {
            return false;
        }
    }

    //经纬度转换成地址
    private void latlngToAddress(LatLng point) {
        // The listener is set before each request, and both callbacks handle an empty address the
        // same way, hiding the position line rather than showing a bare label.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (!TextUtils.isEmpty(geoCodeResult.getAddress())) {
                    tvPos.setText("我的位置:" + geoCodeResult.getAddress());
                } else {
                    tvPos.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (!TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    tvPos.setText("我的位置:" + reverseGeoCodeResult.getAddress());
                } else {
                    tvPos.setVisibility(View.GONE);
                }
            }
        });
        // The address arrives later, in onGetReverseGeoCodeResult, not as a return value.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    //分享回调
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
            // The throwable's message is appended to the toast; a throwable with no message shows
            // "null" after the prefix.
            Toast.makeText(mContext, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        // After the base teardown the geocoder from initView is released, so latlngToAddress must
        // not run after this point.
        super.onDestroy();
        //检索实例销毁
        geoCoder.destroy();
    }
}
