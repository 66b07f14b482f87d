/*
 * Shows one public-welfare post with its comments: a header view holds the banner, author, text,
 * images, praise and report controls, and the RecyclerView below lists comments page by page.
 * Intent extras supply the ids, initView sends the first getCommonweal request through the
 * presenter, and showResult fills the header on page 1 and replaces or appends comments. The PAGE
 * counter and the last successful result are shared by pull-to-refresh, load-more, praise and
 * report. Posting a comment or refreshing resets PAGE to 1 and reloads everything.
 */
package com.dorrivik.qiyiredbag.activity.welfare.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.welfare.report.ReportActivity;
import com.dorrivik.qiyiredbag.adapter.CommentAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.ImUtil;
import com.dorrivik.qiyiredbag.utils.KeyboardUtil;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.GlideImageLoader;
import com.dorrivik.qiyiredbag.widget.NoScrollGridView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 热心公益详情页
 */

public class WelfareDetailActivity extends BaseActivity<WelfareDetailPresenter, WelfareDetailModel>
        implements WelfareDetailContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {

    /**
     * Both ids come from the launching Intent and are sent unchanged with every getCommonweal
     * request; a missing extra makes them null.
     */
    private String commonwealId = "";
    private String messageId = "";
    /**
     * 1-based comment page. Page 1 redraws the header and replaces the list, higher pages append.
     * Refresh and a successful comment set it back to 1.
     */
    private int PAGE = 1;//界面索引

    private RecyclerView rvContent;
    private RefreshLayout refresh;
    private CommentAdapter adapter;
    private EditText etContent;
    private TextView tvSend;

    private Banner banner;
    private ImageView ivAvatar;
    private NineGridView nineGridView;
    private NoScrollGridView gvList;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvUsername;
    private TextView tvTime;
    private TextView tvDesc;
    private TextView tvReport;
    private TextView tvPraise;
    private LinearLayout linearPraise;
    private ImageView ivPraise;
    /**
     * Last successful getCommonweal response, null until the first one arrives. The praise, report
     * and avatar clicks read it, and so does the load-more bound check.
     */
    private BaseBeanResult result;

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Read before the layout is set so the ids exist when initView sends the first request.
        commonwealId = getIntent().getStringExtra("commonwealId");
        messageId = getIntent().getStringExtra("messageId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare_detail;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("热心公益");
        etContent = (EditText) findViewById(R.id.etContent);
        tvSend = (TextView) findViewById(R.id.tvSend);
        initRecyclerView();
        // This request is sent only after initRecyclerView has created the adapter and the header
        // views, because showResult writes into both.
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), commonwealId, messageId, "" + PAGE);
        initListener();
    }

    private void initListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it gets the toast and no
                // request.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入评论内容");
                } else {
                    mPresenter.comment(commonwealId, SharePrefUtil.getString(mContext, "USER_ID"), content);
                }
            }
        });
    }

    private void initRecyclerView() {
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        // The adapter starts empty; showResult supplies its data.
        adapter = new CommentAdapter(R.layout.item_comment, null);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(2);
        // The header is inflated against rvContent without attaching it, so it gets RecyclerView
        // layout params; the adapter then shows it above the comments.
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_welfare_detail, rvContent, false);
        initHeadView(view);
        adapter.addHeaderView(view);
        rvContent.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(this, true));
        // A tap on a comment opens a chat with that comment's author by name and user id; any
        // exception from the lookup or the chat launch is printed and the tap is ignored.
        rvContent.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    ImUtil.goChatDetail((Activity) mContext, ((DataList) adapter.getItem(position)).getName(), ((DataList) adapter.getItem(position)).getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHeadView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        gvList = (NoScrollGridView) view.findViewById(R.id.gvList);
        nineGridView = (NineGridView) view.findViewById(R.id.nineGrid);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvType = (TextView) view.findViewById(R.id.tvType);
        tvUsername = (TextView) view.findViewById(R.id.tvUsername);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvReport = (TextView) view.findViewById(R.id.tvReport);
        tvPraise = (TextView) view.findViewById(R.id.tvPraise);
        ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
        linearPraise = (LinearLayout) view.findViewById(R.id.linearPraise);

        linearPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情未加载完成时不处理
                if (result == null) {
                    return;
                }
                // An isAgree of "1" means the user already liked the post. Otherwise a like is
                // sent with type "2" and an empty bonusId, and the Model sends it as a doLike
                // command.
                if ("1".equals(result.getIsAgree())) {
                    showShortToast("已点赞");
                } else {
                    mPresenter.praise(SharePrefUtil.getString(mContext, "USER_ID"), "2", "", commonwealId);
                }
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == null) {
                    return;
                }
                // An isAccusation of "1" means it was already reported. Otherwise the report
                // screen opens with type "2" and this post's id.
                if ("1".equals(result.getIsAccusation())) {
                    showShortToast("已举报");
                } else {
                    Intent intent = new Intent(mContext, ReportActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("id", commonwealId);
                    startActivity(intent);
                }
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a chat with the post's author taken from result; exceptions are
                    // printed and the tap does nothing.
                    ImUtil.goChatDetail((Activity) mContext, result.getName(), result.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化顶部轮播图
    private void initBanner(List<String> rotatePics) {
        //设置图片加载器
        banner.setImages(rotatePics).setImageLoader(new GlideImageLoader()).start();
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
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1, so showResult redraws the header and replaces the
        // comment list.
        PAGE = 1;
        mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), commonwealId, messageId, "" + PAGE);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // More is loaded only once a page has succeeded and the next page is within totalPage.
        // With PAGE 2 and totalPage 3, page 3 is requested and true is returned; with PAGE 3,
        // nothing is sent and false is returned.
        if (result != null && PAGE + 1 <= result.getTotalPage()) {
            PAGE++;
            mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), commonwealId, messageId, "" + PAGE);
            return true;
        }
        return false;
    }

    @Override
    public void showResult(BaseBeanResult baseBeanResult) {
        // "0" is success. Any other code leaves result, the header and the list untouched but
        // still ends the loading states below.
        if ("0".equals(baseBeanResult.getResult())) {
            // Every successful page replaces result. The praise and report checks read the latest one.
            this.result = baseBeanResult;
            // Only the first page carries header changes worth redrawing; later pages only touch
            // the list.
            if (PAGE == 1) {
                initData();
            }
            // A null or empty list changes nothing, so an empty page 1 keeps the comments already
            // shown.
            if (baseBeanResult.getDataList() != null && baseBeanResult.getDataList().size() > 0) {
                if (PAGE == 1) {
                    adapter.setNewData(baseBeanResult.getDataList());
                } else {
                    adapter.addData(baseBeanResult.getDataList());
                }
            }
        }
        // These run whether or not the result code was "0", so the refresh and load-more
        // indicators always stop once a response arrives.
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showCommentResult(BaseBeanResult baseBeanResult) {
        // The server note is shown for both success and failure.
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            KeyboardUtil.hideKeyboard(this);
            etContent.setText("");
            // After a successful post, page 1 is fetched again so the new comment appears, and
            // later load-more counts from page 1 again.
            PAGE = 1;
            mPresenter.getCommonweal(SharePrefUtil.getString(mContext, "USER_ID"), commonwealId, messageId, "" + PAGE);
        }
    }

    @Override
    public void showPraiseResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        if ("0".equals(baseBeanResult.getResult())) {
            // The like state is updated locally, without a refetch. From isAgree "0" and agreeNum
            // "5", the icon switches to liked and the count becomes "6". Any other state goes the
            // other way. agreeNum must parse as an integer.
            if ("0".equals(result.getIsAgree())) {
                ivPraise.setImageResource(R.mipmap.iv_praise);
                tvPraise.setText("" + (Integer.parseInt(result.getAgreeNum()) + 1));
                result.setAgreeNum("" + (Integer.parseInt(result.getAgreeNum()) + 1));
                result.setIsAgree("1");
            } else {
                ivPraise.setImageResource(R.mipmap.iv_nopraise);
                tvPraise.setText("" + (Integer.parseInt(result.getAgreeNum()) - 1));
                result.setAgreeNum("" + (Integer.parseInt(result.getAgreeNum()) - 1));
                result.setIsAgree("0");
            }
        }
    }

    private void initData() {
        if (result != null) {
            // Each field is applied only when present, so a null field leaves the value shown by
            // an earlier load in place.
            if (result.getRotatePics() != null && result.getRotatePics().size() > 0) {
                initBanner(result.getRotatePics());
            }
            if (result.getTitle() != null) {
                tvTitle.setText(result.getTitle());
            }
            if (result.getTypeContent() != null) {
                tvType.setText(result.getTypeContent());
            }
            // The icon URL is loaded with the launcher icon as placeholder and error image;
            // without an icon the launcher icon is shown directly.
            if (result.getIcon() != null) {
                Glide.with(mContext)
                        .load(result.getIcon())
                        .error(R.mipmap.ic_launcher)
                        .placeholder(R.mipmap.ic_launcher)
                        .centerCrop()
                        .into(ivAvatar);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_launcher).centerCrop().into(ivAvatar);
            }
            if (result.getName() != null) {
                tvUsername.setText(result.getName());
            }
            if (result.getContent() != null) {
                tvDesc.setText(result.getContent());
            }
            if (result.getTime() != null) {
                tvTime.setText(result.getTime());
            }
            // Only "0" shows the not-liked icon; any other value, null included, shows the liked
            // one. The report label follows the same rule with isAccusation.
            if ("0".equals(result.getIsAgree())) {
                ivPraise.setImageResource(R.mipmap.iv_nopraise);
            } else {
                ivPraise.setImageResource(R.mipmap.iv_praise);
            }
            if (result.getAgreeNum() != null) {
                tvPraise.setText(result.getAgreeNum());
            }
            if ("0".equals(result.getIsAccusation())) {
                tvReport.setText("举报");
            } else {
                tvReport.setText("已举报");
            }
            // Each URL is used as both the thumbnail and the large image of one ImageInfo. With no
            // URLs the grid's adapter is not replaced.
            if (result.getIcons() != null && result.getIcons().size() > 0) {
                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                for (String imageDetail : result.getIcons()) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(imageDetail);
                    info.setBigImageUrl(imageDetail);
                    imageInfo.add(info);
                }
                nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
            }
        }
    }
}
