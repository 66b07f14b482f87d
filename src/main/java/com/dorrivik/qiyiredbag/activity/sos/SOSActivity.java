/*
 * Manages the user's emergency contacts and the SOS action. The contact list comes from the
 * server's contactsList command into `lists`, which backs the swipeable RecyclerView. Adding a
 * contact goes through the READ_CONTACTS permission, the system contact picker and one addContacts
 * request per phone number, a right-menu delete sends delContacts, and each successful add or
 * delete refetches the list. A long press on the SOS button sends sendSos for each contact and
 * then sosUse, whose returned id opens FeedbackActivity. Every request is a BaseRequestBean
 * carrying a cmd and the stored USER_ID, serialized with Gson and posted through getBaseRemote.
 */
package com.dorrivik.qiyiredbag.activity.sos;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.feedback.FeedbackActivity;
import com.dorrivik.qiyiredbag.adapter.ContactsAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.MyWebView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SOSActivity extends BaseActivity {

    @BindView(R.id.rv_content)
    SwipeMenuRecyclerView rvContent;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    private int READ_CONTACTS = 100;
    @BindView(R.id.ll_have)
    LinearLayout llHave;
    /**
     * Built over `lists` itself, so the rows update by clearing or refilling that list and then
     * calling notifyDataSetChanged.
     */
    ContactsAdapter adapter;
    /**
     * Shared by the adapter, the SOS long press and the swipe delete, which indexes it by adapter
     * position; only getData changes its contents.
     */
    private List<DataList> lists;
    @BindView(R.id.iv_sos)
    Button ivSos;
    @BindView(R.id.webView)
    MyWebView myWebView;
    /**
     * The WebView inside myWebView, assigned in initWvSetting before getUrl loads a page into it.
     */
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sos;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mTvTitle.setText("SOS设置");

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 READ_CONTACTS has to be granted at runtime, and the result arrives
                // through the permission proxy; older versions go straight to the picker.
                if (Build.VERSION.SDK_INT >= 23) {
                    MPermissions.requestPermissions(SOSActivity.this, 1003, Manifest.permission.READ_CONTACTS);
                } else {
                    pmsLocationSuccess();
                }
            }
        });
        // The list is created before the adapter so that both share the same instance.
        lists = new ArrayList<>();
        adapter = new ContactsAdapter(R.layout.item_contacts, lists);
        // The swipe menu creator and its click listener are installed before the adapter is
        // attached.
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        rvContent.setSwipeMenuItemClickListener(mMenuItemClickListener);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(adapter);

        // The contact list and the page URL are fetched independently, so their replies can arrive
        // in either order.
        getData();

        initWvSetting();

        // One sendSos request goes out per listed contact, and one sosUs records the press.
        // Returning false leaves the long press unconsumed.
        ivSos.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                for (int i = 0; i < lists.size(); i++) {
                    sendMessage(lists.get(i).getPhone().trim());
                }
                // An empty list sends nothing and skips the usage record, so no feedback screen
                // opens.
                if (lists.size() > 0) {
                    sosUs();
                }
                return false;
            }
        });
    }

    /**
     * 设置webview
     */
    private void initWvSetting() {
        //设置webView属性
        webView = myWebView.getWebView();
        // JavaScript is on and caching is off, so the page is fetched afresh each time; wide
        // viewport with overview mode fits the page to the screen width, and built-in zoom works
        // without on-screen zoom buttons.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Called only after webView is assigned, because the reply handler loads the page into it.
        getUrl();
    }

    //获取uRl
    private void getUrl() {
        // Each request gets its own RxManager, kept only in this local variable.
        RxManager rxManager = new RxManager();
        rxManager.add(setUrlDate().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // A reply without a URL leaves the page empty; errors are ignored without any
                // message.
                if (baseBeanResult.getUrl() != null) {
                    webView.loadUrl(baseBeanResult.getUrl());
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * 联系人列表
     */
    private void getData() {
        RxManager rxManager = new RxManager();
        rxManager.add(setDate().subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The add button stays visible while there are fewer than three contacts: two
                // contacts show it, three hide it, and a missing list shows it.
                if (baseBeanResult.getDataList() == null || baseBeanResult.getDataList().size() < 3) {
                    tvAdd.setVisibility(View.VISIBLE);
                } else {
                    tvAdd.setVisibility(View.GONE);
                }
                // A missing list, missing objects or objects equal to "1" hides the block and
                // empties `lists`, so an SOS press alerts no deleted contact.
                if (baseBeanResult.getDataList() == null || baseBeanResult.getObjects() == null || baseBeanResult.getObjects().equals("1")) {
                    llHave.setVisibility(View.GONE);
                    lists.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    llHave.setVisibility(View.VISIBLE);
                    lists.clear();
                    // The list is cleared before it is refilled, so repeated calls never duplicate
                    // rows.
                    lists.addAll(baseBeanResult.getDataList());
                    adapter.notifyDataSetChanged();
                    // Applies the same three-contact rule as above, now that the list is known to
                    // be present.
                    if (baseBeanResult.getDataList().size() >= 3) {
                        tvAdd.setVisibility(View.GONE);
                    } else {
                        tvAdd.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * 添加联系人
     */
    private void addContacts(String name, String phone) {
        RxManager rxManager = new RxManager();
        rxManager.add(setContactsDate(name, phone).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // Only result "0" refetches the list, so the new row comes from the server rather
                // than a local insert; any other result changes nothing.
                if (baseBeanResult.getResult().equals("0")) {
                    getData();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * 删除联系人
     */
    private void delContacts(String id) {
        RxManager rxManager = new RxManager();
        // Uses the one-argument overload, which builds the delContacts request.
        rxManager.add(setContactsDate(id).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                if (baseBeanResult.getResult().equals("0")) {
                    // The refetch is what removes the deleted row from `lists` and from the
                    // screen.
                    getData();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * 发送短信
     */
    private void sendMessage(String phone) {
        RxManager rxManager = new RxManager();
        rxManager.add(setSendMessageDate(phone).subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // One toast per successful send, so three contacts can produce three toasts.
                if (baseBeanResult.getResult().equals("0")) {
                    ToastUitl.showShort(mContext, "发送成功！");
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * SOS使用记录
     */
    private void sosUs() {
        RxManager rxManager = new RxManager();
        // Passes true here, where every other request in this class passes false.
        rxManager.add(setSosUsDate().subscribe(new RxSubscriber<BaseBeanResult>(mContext, true) {
            @Override
            protected void _onNext(BaseBeanResult baseBeanResult) {
                // The objects field is passed on as the id extra, with tag "tag"; a null value
                // keeps the user on this screen.
                if (baseBeanResult.getObjects() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "tag");
                    bundle.putString("id", baseBeanResult.getObjects());
                    startActivity(FeedbackActivity.class, bundle);
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * Every request builder here has the same shape: fill a BaseRequestBean, add the uid stored
     * under USER_ID, send its Gson JSON through getBaseRemote, and apply RxSchedulers.io_main.
     */
    public Observable<BaseBeanResult> setSendMessageDate(String phone) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("sendSos");
        requestBean.setPhone(phone);
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));

        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Builds the contactsList request that getData uses.
     */
    public Observable<BaseBeanResult> setDate() {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("contactsList");
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));

        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Builds the protocol request whose reply supplies the page URL.
     */
    public Observable<BaseBeanResult> setUrlDate() {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("protocol");
        requestBean.setType("6");
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        // Logs the request JSON, uid included, before sending.
        Log.e("json", new Gson().toJson(requestBean));
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    /**
     * Two overloads share this name: two strings build addContacts, and one string builds
     * delContacts.
     */
    public Observable<BaseBeanResult> setContactsDate(String name, String phone) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("addContacts");
        requestBean.setName(name);
        requestBean.setPhone(phone);
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        Log.e("json", new Gson().toJson(requestBean));
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    public Observable<BaseBeanResult> setContactsDate(String id) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("delContacts");
        requestBean.setId(id);
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));

        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    public Observable<BaseBeanResult> setSosUsDate() {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setCmd("sosUse");
        // The usage record is sent with an empty feedback text.
        requestBean.setFeedback("");
        requestBean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));

        return Api.getInstance().service.getBaseRemote(new Gson().toJson(requestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Only the right-side menu gets an item, so the single delete action appears there.
            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(100)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(addItem);
        }
    };

    /**
     * Written just before the delete call that reads it.
     */
    private int adapterPosition;

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the delete request is sent.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧菜单还是右侧菜单。
            adapterPosition = menuBridge.getAdapterPosition();
            // Only the right menu holds an item, so this branch handles every tap on delete.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // The row stays in `lists` until the delete succeeds and getData refetches.
                delContacts(lists.get(adapterPosition).getId());
            }

        }
    };

    /**
     * Reached from the proxy on a grant, and called directly below API 23; opens the system picker
     * over all contacts with request code 0.
     */
    @PermissionGrant(1003)
    public void pmsLocationSuccess() {
        //取得联系人的Uri
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is treated as a contact pick, whatever the request code; a cancel
        // does nothing.
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            //创建cursor
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            //取得电话号码(可能存在多个号码)
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Each number becomes its own addContacts call, so a contact with two numbers gives
            // two requests and, on success, two list refreshes.
            while (phone.moveToNext()) {
                String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips all whitespace, so "12 34 56" becomes "123456".
                strPhoneNumber = strPhoneNumber.replaceAll("\\s*", "");
                addContacts(username, strPhoneNumber);
            }
            phone.close();
        }

    }

    @PermissionDenied(1003)
    public void pmsLocationError() {
        // A denial only shows a toast; tapping the add button asks for the permission again.
        ToastUitl.showShort(mContext, "请设置电话权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result to the annotated methods first, and then the normal
        // activity handling runs.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
