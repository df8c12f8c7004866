/*
 * Runs the login flow as a set of page views swapped into one FrameLayout. Every page change and
 * action goes through onClick, keyed by the integer tag of the clicked view. handleIntentPage
 * reuses that path by sending a synthetic view tagged with the pageId extra, which lets
 * startForResult open a chosen page. Pages are built lazily and kept for reuse, and
 * finishWithResult returns a status and description to the caller, such as AccountActivity.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ld.sdk.account.ui.stackview.AccountBindView;
import com.ld.sdk.account.ui.stackview.BindPhoneView;
import com.ld.sdk.account.ui.stackview.FindPasswordView;
import com.ld.sdk.account.ui.stackview.LoginMainView;
import com.ld.sdk.account.ui.stackview.PhoneLoginView;
import com.ld.sdk.account.ui.stackview.QuickLoginView;
import com.ld.sdk.account.ui.stackview.RegisterPhoneView;
import com.ld.sdk.account.ui.stackview.ResetPasswordView;
import com.ld.sdk.account.ui.stackview.SimpleView;
import com.ld.sdk.account.ui.stackview.SocialLoginView;
import com.ld.sdk.account.ui.stackview.ThirdPartyLoginView;
import com.ld.sdk.common.util.ResIdManger;
import com.ld.sdk.common.util.ToastUitl;

public class LoginActivity extends Activity implements View.OnClickListener {

    private QuickLoginView quickLoginView;
    private LoginMainView mainView;
    private RegisterPhoneView registerPhoneView;
    private PhoneLoginView phoneLoginView;
    private AccountBindView accountBindView;
    private FindPasswordView findPasswordView;
    private BindPhoneView bindPhoneView;
    private SocialLoginView socialView;
    private ThirdPartyLoginView thirdPartyView;
    private ResetPasswordView resetPasswordView;
    private SimpleView settingView;
    /**
     * Drives Back handling; every showPage call sets it.
     */
    private SimpleView currentPage;
    private FrameLayout contentLayout;

    /**
     * The result is always RESULT_OK with an intent, so callers tell outcomes apart through the
     * status and desc extras.
     */
    public static void finishWithResult(Activity activity, int status, String desc) {
        Intent data = new Intent();
        data.putExtra("status", status);
        data.putExtra("desc", desc);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * setContentView runs on every call and reattaches the same FrameLayout. Only the quick login
     * and settings pages set a transparent background here.
     */
    private void showPage(SimpleView page) {
        contentLayout.removeAllViews();
        contentLayout.addView(page.rootView);

        setContentView(contentLayout);
        contentLayout.requestFocus();

        currentPage = page;

        if (page == quickLoginView || page == settingView) {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Returns true when the intent carried a pageId other than -1; that page is then opened as if
     * a view with that tag had been clicked. The synthetic view has no id, so branches that read
     * view.getId(), such as 31, 33 and 12, see View.NO_ID.
     */
    private boolean handleIntentPage() {
        boolean shown = false;
        if (getIntent() != null) {
            int pageId = getIntent().getIntExtra("pageId", -1);
            if (pageId != -1) {
                View view = new View(this);
                view.setTag(pageId);
                onClick(view);
                shown = true;
            }
        }
        return shown;
    }

    /**
     * The request code equals pageId, so the caller's onActivityResult receives the page id back.
     * Returns false only when startActivityForResult throws.
     */
    public static boolean startForResult(Activity fromActivity, int pageId) {
        try {
            Intent intent = new Intent(fromActivity, LoginActivity.class);
            intent.putExtra("pageId", pageId);
            fromActivity.startActivityForResult(intent, pageId);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Reuses the main page without calling reset, unlike tag 11.
     */
    private void showMainView() {
        if (mainView == null) {
            mainView = new LoginMainView(this, this);
        }
        showPage(mainView);
    }

    /**
     * super is never called, so Back does not close this activity. On quick login it cancels the
     * login and returns to the main page. Reset password, social, third-party and bind-phone pages
     * ignore Back, and any other page returns to the main page.
     */
    @Override
    public void onBackPressed() {
        if (currentPage != null && quickLoginView != null && currentPage == quickLoginView) {
            quickLoginView.cancelLogin();
            showMainView();
        }

        if (currentPage != null && currentPage != resetPasswordView && currentPage != socialView && currentPage != thirdPartyView && currentPage != bindPhoneView) {
            showMainView();

        }
    }


    @Override
    public void onClick(View view) {
        // The tag is read before the finishing check, so every view routed here needs an Integer
        // tag.
        int viewId = (int) view.getTag();
        if(isFinishing()){
            return;
        }

        switch (viewId) {
            // 关闭页面
            case 40:
                finish();
                break;
            // Action tags such as 1, 25, 10, 30, 14, 5, 3 and 27 only act on a page that already
            // exists and do nothing otherwise.
            case 1:
                if (quickLoginView != null) {
                    quickLoginView.switchAccount(this);
                }
                break;
            case 25:
                if (mainView != null) {
                    mainView.switchMode(this);
                }
                break;
            case 11:
                if (mainView == null) {
                    mainView = new LoginMainView(this, this);
                }
                mainView.reset();
                showPage(mainView);
                break;
            case 6:
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                showPage(phoneLoginView);
                break;
            case 10:
                if (phoneLoginView != null) {
                    phoneLoginView.login(this);
                }
                break;
            case 31:
                if (thirdPartyView == null) {
                    thirdPartyView = new ThirdPartyLoginView(this, this);
                }
                // The clicked view's id is passed on to init.
                thirdPartyView.init(this, view.getId());
                showPage(thirdPartyView);
                break;
            case 4:
                if (findPasswordView == null) {
                    findPasswordView = new FindPasswordView(this, this);
                }
                // Tags 4 and 41 share one FindPasswordView and differ only in the flag given to
                // init: false here, true for 41.
                findPasswordView.init(this, false);
                showPage(findPasswordView);
                break;
            case 41:
                if (findPasswordView == null) {
                    findPasswordView = new FindPasswordView(this, this);
                }
                findPasswordView.init(this, true);
                showPage(findPasswordView);
                break;
            case 30:
                if (findPasswordView != null) {
                    findPasswordView.verifyPhone(this);
                }
                break;
            case 8:
                if (registerPhoneView == null) {
                    registerPhoneView = new RegisterPhoneView(this, this);
                }
                showPage(registerPhoneView);
                break;
            case 23:
                if (settingView == null) {
                    settingView = new SimpleView(this);
                }
                showPage(settingView);
                break;
            case 14:
                if (registerPhoneView != null) {
                    registerPhoneView.register(this);
                }
                break;
            case 5:
                if (mainView != null) {
                    mainView.accountLogin(this);
                }
                break;
            case 3:
                if (mainView != null) {
                    mainView.guestLogin(this);
                }
                break;
            case 60:
                if (resetPasswordView == null) {
                    resetPasswordView = new ResetPasswordView(this, this);
                }
                resetPasswordView.init(this, true, true);
                showPage(resetPasswordView);
                break;
            case 42:
                if (bindPhoneView == null) {
                    bindPhoneView = new BindPhoneView(this, this);
                }
                // Tags 42, 50 and 26 share one BindPhoneView and differ only in its two init
                // flags: (true, false), (true, true) and (false, false).
                bindPhoneView.init(this, true, false);
                showPage(bindPhoneView);
                break;
            case 50:
                if (bindPhoneView == null) {
                    bindPhoneView = new BindPhoneView(this, this);
                }
                bindPhoneView.init(this, true, true);
                showPage(bindPhoneView);
                break;
            case 27:
                if (bindPhoneView != null) {
                    bindPhoneView.bindPhone(this, this);
                }
                break;
            case 24:
                if (accountBindView == null) {
                    accountBindView = new AccountBindView(this, this);
                }
                showPage(accountBindView);
                break;
            case 26:
                if (bindPhoneView == null) {
                    bindPhoneView = new BindPhoneView(this, this);
                }
                bindPhoneView.init(this, false, false);
                showPage(bindPhoneView);
                break;
            case 33:
                if (socialView == null) {
                    socialView = new SocialLoginView(this, this);
                }
                socialView.init(this, this, view.getId());
                showPage(socialView);
                break;
            case 12:
                // Tag 12 is shared by the get-code buttons of three pages; the view id picks which
                // page requests the code.
                int id = view.getId();
                if (id == ResIdManger.getResId(this, "id", "register_phone_get_code")) {
                    registerPhoneView.getVerifyCode(this);
                } else if (id == ResIdManger.getResId(this, "id", "find_account_password_get_code")) {
                    findPasswordView.getVerifyCode(this);
                } else if (id == ResIdManger.getResId(this, "id", "bind_phone_get_code")) {
                    bindPhoneView.getVerifyCode(this);
                }
                break;
            case 70:
                // Shows a toast asking the user to bind a phone, then returns to the main page.
                ToastUitl.ToastMessage(this, "登录失败，请绑定手机！");
                showMainView();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentLayout must exist before any page is shown, including a page opened by
        // handleIntentPage.
        this.contentLayout = new FrameLayout(this);
        // Touches outside the window do not finish it.
        this.setFinishOnTouchOutside(false);

        if (!handleIntentPage()) {

            // A loginType of 1 selects quick login; a null initInfo falls back to the main page.
            if (LdService.initInfo != null && LdService.initInfo.loginType == 1) {
                quickLoginView = new QuickLoginView(this, this);
                showPage(quickLoginView);
            } else {
                mainView = new LoginMainView(this, this);
                showPage(mainView);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onResume(this);
    }
}
