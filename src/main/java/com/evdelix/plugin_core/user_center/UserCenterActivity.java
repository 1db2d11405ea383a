/*
 * Full-screen host for the user-centre web page. onCreate records the instance in sShowing, reads
 * the user info from the launching intent, inflates the layout by resource name and loads the page
 * into a UserCenterWebView. Back navigation walks the WebView's history before closing, and the
 * back arrow follows canGoBack on page loads and keyboard changes. LogoutDialog and
 * UserCenterJsInterface hide and restore the content through setContentViewVisible.
 */
package com.evdelix.plugin_core.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.dynamicload.DLBasePluginActivity;
import com.evdelix.plugin_core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends DLBasePluginActivity implements View.OnClickListener,SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private View root_view;
    private LinearLayout ll_evdelix_usercenter_root;
    private UserCenterWebView uc_webview;
    private ImageView iv_back;
    private TextView tv_load_error;
    private ProgressBar webview_pb;
    private TextView tv_loading;
    private final String USER_CENTER_URL = "https://m.ucenter-host.example/sdk/ucenter";
    private UnionUserInfo unionUserInfo;
    private TextView tv_title;
    private View mContent;
    private String accessToken;
    private String appId;
    private String userAccount;
    private String userId;
    /** The open user centre, which ProxyImpl.dimissUsercenter closes. */
    public static UserCenterActivity sShowing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that ProxyImpl.dimissUsercenter can close this instance as
        // soon as it exists.
        sShowing = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView, which passes unionUserInfo to the WebView; when there is no
            // intent it stays null.
            unionUserInfo = (UnionUserInfo) intent.getSerializableExtra("userInfo");
        }
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        root_view = inflater.inflate(getResources().getIdentifier("activity_usercenter", "layout", getPackageName()), null);
        setContentView(root_view);
        AndroidBug5497Workaround.assistActivity(this);
        initView();
        initListener();
        initUnionUserInfo();
    }

    private void initUnionUserInfo() {
        // If the JSON does not parse, the four fields stay null; a missing key leaves its field as
        // an empty string.
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            accessToken = jsonObject.optString("accessToken");
            appId = jsonObject.optString("appId");
            userAccount = jsonObject.optString("userAccount");
            userId = jsonObject.optString("userId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ll_evdelix_usercenter_root = root_view.findViewById(getResources().getIdentifier("ll_evdelix_usercenter_root", "id", getPackageName()));
        // This is the platform's content container, the view that setContentViewVisible toggles.
        mContent = findViewById(android.R.id.content);
        uc_webview = root_view.findViewById(getResources().getIdentifier("uc_webview", "id", getPackageName()));
        uc_webview.setUserInfo(unionUserInfo);
        // The page load starts here, before initListener attaches the progress callback.
        uc_webview.loadUrl(USER_CENTER_URL);
        webview_pb = root_view.findViewById(getResources().getIdentifier("wb_progressbar", "id", getPackageName()));
        tv_loading = root_view.findViewById(getResources().getIdentifier("tv_loading", "id", getPackageName()));
        tv_load_error = root_view.findViewById(getResources().getIdentifier("tv_load_error", "id", getPackageName()));
        tv_title = root_view.findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
        iv_back = root_view.findViewById(getResources().getIdentifier("iv_back", "id", getPackageName()));
    }

    private void initListener() {
        uc_webview.setProgressCallback(new IWebViewProgressCallback() {
            @Override
            public void onProgressFinish() {
                // The visibility check means this runs only once, because later finish events find
                // the bar already gone.
                if (webview_pb.getVisibility() == View.VISIBLE) {
                    tv_loading.setVisibility(View.GONE);
                    webview_pb.setVisibility(View.GONE);
                    webview_pb.setProgress(100);
                }
            }

            @Override
            public void onPageFinished(String title) {
                tv_title.setText(title);
                // The back arrow is shown only when the WebView has history to return to.
                if (uc_webview != null && uc_webview.canGoBack()) {
                    iv_back.setVisibility(View.VISIBLE);
                } else {
                    iv_back.setVisibility(View.GONE);
                }
            }
        });
        uc_webview.setTextView(tv_load_error);
        iv_back.setOnClickListener(this);
        // A click on the root layout reaches onClick and closes the activity.
        ll_evdelix_usercenter_root.setOnClickListener(this);
        SoftKeyBoardListener.setListener(this,this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == iv_back.getId()) {
            if (uc_webview != null && uc_webview.canGoBack()) {
                uc_webview.goBack();
            }
        } else if (view.getId() == ll_evdelix_usercenter_root.getId()) {
            finish();
        }
    }

    /**
     * Called by LogoutDialog and UserCenterJsInterface.logout with View.VISIBLE or View.INVISIBLE.
     */
    public void setContentViewVisible(int visibility) {
        mContent.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("返回");
        // Back first steps through the WebView history. Only when none is left does it set
        // RESULT_OK and close.
        if (uc_webview != null && uc_webview.canGoBack()) {
            uc_webview.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
    public String getAccess_token() {
        String s;
        LogUtil.i("UserCenterJsInterface JS 调起 getAccess_token");
        // Returns the accessToken from the shared JSON, or an empty string when the key is missing
        // or the JSON does not parse.
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            s = jsonObject.optString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    @Override
    public void keyBoardShow(int height) {
        // While the keyboard is up the back arrow is hidden, even if the WebView could go back.
        // keyBoardHide shows it again only while the WebView can go back.
        iv_back.setVisibility(View.GONE);
    }

    @Override
    public void keyBoardHide(int height) {
        // Same rule as onPageFinished, so the arrow returns only when going back is possible.
        iv_back.setVisibility(uc_webview.canGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uc_webview != null){
            // Results are passed on to the WebView after the base class has handled them.
            uc_webview.onActivityResult(requestCode,resultCode,data);
        }


    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so a newer instance that replaced it stays
        // reachable.
        if (sShowing == this) {
            sShowing = null;
        }
        super.onDestroy();
    }
}
