/*
 * Shows one type of the user's welfare entries as a paged, pull-to-refresh list. initView reads
 * the type from the arguments, requests page 1, and wires the RecyclerView, the RefreshLayout and
 * the "publish" bus event. Every load goes through the presenter with the user id from
 * SharePrefUtil and the page number held in PAGE. showResult then either replaces or extends the
 * adapter's rows, depending on PAGE. The last list response is kept so that loading more stops at
 * its total page count, and selectPos carries the confirmed row from the delete dialog to
 * showDelete.
 */
package com.dorrivik.qiyiredbag.fragment.welfare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.view.refresh.NormalRefreshViewHolder;
import com.dorrivik.base_libs.view.refresh.RefreshLayout;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.welfare.detail.WelfareDetailActivity;
import com.dorrivik.qiyiredbag.activity.welfare.edit.EditActivity;
import com.dorrivik.qiyiredbag.adapter.WelfareAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnDeleteListener;
import com.dorrivik.qiyiredbag.listener.OnEditListener;
import com.dorrivik.qiyiredbag.listener.OnFeedbackListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import rx.functions.Action1;

public class WelfareFragment extends BaseFragment<WelfarePresenter, WelfareModel> implements WelfareContract.View, BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.RefreshLayoutDelegate {


    private RecyclerView rvContent;
    private WelfareAdapter adapter;
    private RefreshLayout refresh;
    private String type;
    /**
     * Current page, starting at 1. Refresh and the "publish" event reset it to 1, loading more
     * raises it by one, and showResult reads it to choose between replacing and appending rows.
     */
    private int PAGE = 1;
    /**
     * Last list response. It stays null until the first reply arrives, which keeps loading more
     * disabled.
     */
    private BaseBeanResult result;
    /**
     * Adapter position of the row whose delete was confirmed, read when the delete reply arrives.
     */
    private int selectPos;

    private static final String TYPE = "TYPE";

    public static Fragment newInstance(String type) {
        WelfareFragment welfareFragment = new WelfareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        welfareFragment.setArguments(bundle);
        return welfareFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.include_refresh;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView(View rootView) {
        // Without arguments, type stays null and is used as is in every list request and by the
        // adapter.
        Bundle arguments = getArguments();
        if (arguments != null){
            type = arguments.getString(TYPE);
        }
        // PAGE is still 1 here, so the reply replaces the adapter's data.
        mPresenter.getList(SharePrefUtil.getString(getActivity(),"USER_ID"),type,""+PAGE);

        initRecyclerView(rootView);
        initRxBus();
    }

    private void initRxBus() {
        // A "publish" event on mRxManager reloads the list from page 1.
        mRxManager.on("publish", new Action1<String>() {
            @Override
            public void call(String s) {
                PAGE = 1;
                mPresenter.getList(SharePrefUtil.getString(getActivity(),"USER_ID"),type,""+PAGE);
            }
        });
    }

    /**
     *
     * @param rootView init recycler view
     */

    private void initRecyclerView(View rootView) {
        rvContent = (RecyclerView) rootView.findViewById(R.id.rv_content);
        refresh = (RefreshLayout) rootView.findViewById(R.id.refresh);
        adapter = new WelfareAdapter(R.layout.item_welfare, null, type);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.openLoadAnimation(2);
        rvContent.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        refresh.setDelegate(this);
        // The fragment is the RefreshLayout's delegate, so pull-down and load-more gestures arrive
        // in the onRefreshLayoutBegin methods below.
        refresh.setRefreshViewHolder(new NormalRefreshViewHolder(getActivity(),true));
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
                intent.putExtra("commonwealId",adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnFeedbackListener(new OnFeedbackListener() {
            @Override
            public void onFeedback(int position) {
                showFeedbackDialog(position);
            }
        });
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemListener(int position) {
                Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
                intent.putExtra("commonwealId",adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                showDialog(position);
            }
        });
        adapter.setOnEditListener(new OnEditListener() {
            @Override
            public void onEdit(int position) {
                Intent intent = new Intent(getActivity(), EditActivity.class);
                // The whole item goes to the edit screen as the "bean" extra, while the detail
                // screen gets only the item's id under "commonwealId".
                intent.putExtra("bean",adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 弹出反馈dialog
     */
    private void showFeedbackDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feedback, null);
        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        // show() runs first because an AlertDialog builds its own content there. Setting the view
        // on the window afterwards replaces that content.
        final Dialog dialog = builder.create();
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for etContent. An AlertDialog
        // built without a view would otherwise keep it from opening.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes two thirds of the screen width, e.g. 720 px on a 1080 px wide display.
        // Integer arithmetic drops any remainder.
        lp.width = display.getWidth() * 2 / 3;
        dialog.getWindow().setAttributes(lp);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text only shows a toast and leaves the dialog open.
                // Otherwise feedback for the item at position is sent, and the dialog closes
                // without waiting for the reply.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    showShortToast("请输入反馈内容");
                }else {
                    mPresenter.feedback(SharePrefUtil.getString(getActivity(),"USER_ID"),adapter.getItem(position).getId(),content);
                    dialog.dismiss();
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
        // A failed call of any kind, including a list request, ends the pull-down refresh
        // indicator.
        refresh.endRefreshing();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        // Pull-down always reloads from page 1, and showResult then replaces the adapter data.
        PAGE = 1;
        mPresenter.getList(SharePrefUtil.getString(getActivity(),"USER_ID"),type,""+PAGE);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // More is loaded only when a response exists and the next page is within its total. For
        // example, PAGE 2 of 3 requests page 3 and returns true, while PAGE 3 of 3 returns false
        // so the layout stops loading more.
        if (result != null && PAGE + 1 <= result.getTotalPage()){
            PAGE ++;
            mPresenter.getList(SharePrefUtil.getString(getActivity(),"USER_ID"),type,""+PAGE);
            return true;
        }
        return false;
    }

    @Override
    public void showFeedback(BaseBeanResult result) {
        showShortToast(result.getResultNote());
    }

    @Override
    public void showResult(BaseBeanResult result) {
        // The response is kept even when its result code is not "0", so a failed response still
        // sets the page limit used by loading more.
        this.result = result;
        if ("0".equals(result.getResult())){
            if (result.getDataList() != null && result.getDataList().size() > 0){
                // Page 1 replaces all rows and any later page appends to them. For example, after
                // a pull-down refresh the first page's rows replace whatever was shown.
                if (PAGE == 1){
                    adapter.setNewData(result.getDataList());
                }else {
                    adapter.addData(result.getDataList());
                }
            }else {
                if (adapter.getData() != null){
                    // remove from the end so no item is skipped
                    for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                        adapter.remove(i);
                    }
                }
            }
            // For type "1", the first page's rotate pictures are posted on mRxManager as
            // "welfarebanner", but only when there are any.
            if ("1".equals(type)){
                if (PAGE == 1 && result.getRotatePics() != null && result.getRotatePics().size() > 0){
                    mRxManager.post("welfarebanner",result.getRotatePics());
                }
            }
        }
        // These run for every list response, with result code "0" or not, so both refresh
        // indicators and the adapter's load-more state are released.
        refresh.endLoadingMore();
        refresh.endRefreshing();
        adapter.loadComplete();
    }

    @Override
    public void showDelete(BaseBeanResult result) {
        if ("0".equals(result.getResult())){
            // Removes the row recorded when the delete was confirmed, and only when the result is
            // "0".
            adapter.remove(selectPos);
        }
    }
    /**
     * 弹出删除提示框
     */
    private void showDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setIcon(R.mipmap.ic_launcher).setTitle("删除").setMessage("是否删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is remembered before the request so that showDelete knows
                        // which row to remove. The id sent is read from the same position.
                        selectPos = position;
                        mPresenter.delete(SharePrefUtil.getString(getActivity(),"USER_ID"),adapter.getItem(position).getId());
                        dialog.dismiss();
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        // The buttons exist only after show(), so their colours are set afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
    }
}
