/*
 * Hosts the account center as a drawer whose content area shows one page view at a time, kept in a
 * navigation stack. Clicks from every page come back to onClick keyed by an integer view tag,
 * which pushes a lazily built page, pops to the previous one, or starts LoginActivity for a
 * result. updateTitle restyles the header for the page on top of the stack. Leaving the account
 * center reports to LdService.loginCallback. Coupon loading started in onCreate refreshes the
 * header through AccountActivityCallback.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.account.api.CouponManager;
import com.ld.sdk.account.model.user.AccountInfo;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.account.ui.accountview.AccountMsgView;
import com.ld.sdk.account.ui.accountview.AccountPageView;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.account.ui.accountview.ModifyPasswordView;
import com.ld.sdk.account.ui.accountview.OrdersAccountView;
import com.ld.sdk.account.ui.accountview.UnbindPhoneView;
import com.ld.sdk.account.ui.accountview.VerifyIdCardView;

import java.util.Stack;

public class AccountActivity extends Activity implements View.OnClickListener {
    private RelativeLayout centerLayout;
    public TextView titleView;
    private ImageView backView, vipImageView;
    private DrawerLayout drawerLayout;
    /**
     * Navigation history; the top entry is the page shown in centerLayout. popView never removes
     * the last entry and finishes the activity instead.
     */
    private Stack<BaseAccountView> viewStack = new Stack<>();

    private AccountPageView pageView;
    private CouponsAccountView couponsView;
    private GiftBagAccountView giftBagView;
    private OrdersAccountView ordersView;
    private VerifyIdCardView verifyIdCardView;
    private AccountManagerView accountManagerView;
    private AccountMsgView accountMsgView;
    private ModifyPasswordView modifyPasswordView;
    private UnbindPhoneView unbindPhoneView;

    /**
     * Opens the account center for a result with request code 0. Returns false only when starting
     * throws; the exception is printed and not rethrown.
     */
    public static boolean start(Activity fromActivity) {
        boolean isOK = false;
        try {
            Intent intent = new Intent(fromActivity, AccountActivity.class);
            fromActivity.startActivityForResult(intent, 0);
            isOK = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOK;
    }

    /**
     * Views are looked up by resource name through getIdentifier, so the layout must define
     * tv_content with centerLayout, titleView, backView and vipImageView inside it.
     */
    private void initViews() {

        LinearLayout contentViewGroup = (LinearLayout) findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
        centerLayout = (RelativeLayout) contentViewGroup.findViewById(getResources().getIdentifier("centerLayout", "id", getPackageName()));
        titleView = (TextView) contentViewGroup.findViewById(this.getResources().getIdentifier("titleView", "id", getPackageName()));

        backView = (ImageView) contentViewGroup.findViewById(this.getResources().getIdentifier("backView", "id", getPackageName()));
        vipImageView = (ImageView) contentViewGroup.findViewById(this.getResources().getIdentifier("vipImageView", "id", getPackageName()));

        // Tag 13000 routes clicks on the back arrow to the pop branch of onClick.
        backView.setTag(13000);
        backView.setOnClickListener(this);

        /**
         * Change Drawer's width
         */
        setupDrawer(contentViewGroup);
    }

    /**
     * Depends on drawerLayout having been found in onCreate before initViews runs. The screen size
     * is read once here and handed to DrawerWidthListener, which sizes the drawer after the first
     * layout pass.
     */
    private void setupDrawer(View contentViewGroup) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Resize the drawer once it has been laid out
        contentViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new DrawerWidthListener(this, contentViewGroup, width, height));
        // Open drawer
        drawerLayout.openDrawer(Gravity.START);

        // The home page is pushed first so the stack is never empty; it becomes the bottom entry
        // that popView refuses to remove.
        pushView(getPageView());
        drawerLayout.addDrawerListener(new AccountDrawerListener(this));
    }


    /**
     * Requires currentView to be set; pushView and popView assign it before calling. The home page
     * gets a left-aligned title with a 20dp start margin, no back arrow and the VIP badge; every
     * other page gets a centered title and the back arrow. Also called from
     * AccountActivityCallback.onRefresh once coupon data loads.
     */
    final void updateTitle() {
        titleView.setText(currentView.getTitle());
        if (currentView instanceof AccountPageView) {
            backView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics()), 0, 0, 0);
            titleView.setLayoutParams(params);

            // Before the SDK is initialized the badge keeps whatever visibility it already had.
            if(!LdService.initialized || LdService.initInfo == null || vipImageView == null) return;

            AccountInfo userData = CouponManager.getInstance().getCouponData();
            // No data or a VIP level of "0" hides the badge; otherwise the level picks a drawable
            // by name, e.g. level 3 becomes ld_vip3.
            if (userData != null && userData.vipLevel != null && !userData.vipLevel.equals("0")) {
                String vipName = String.format("ld_vip%s", userData.vipLevel);
                vipImageView.setVisibility(View.VISIBLE);
                vipImageView.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier(vipName, "drawable", getPackageName())));
            } else {
                vipImageView.setVisibility(View.GONE);
            }
        } else {
            titleView.setGravity(Gravity.CENTER);
            vipImageView.setVisibility(View.GONE);

            backView.setVisibility(View.VISIBLE);

            // Copies the current params so width and height are kept, then centers the title in
            // its parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( titleView.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(params);
        }
    }

    private BaseAccountView currentView;

    /**
     * Each page getter builds its view on first use and reuses it afterwards, so a page object
     * survives between visits; resetView is called on it every time it is shown.
     */
    private BaseAccountView getPageView() {
        if (pageView == null) {
            pageView = new AccountPageView(this, this);
        }
        return pageView;
    }

    private BaseAccountView getCouponsView() {
        if (couponsView == null) {
            // The landscape flag is passed when the view is first built, so the view keeps the
            // orientation seen at that moment.
            couponsView = new CouponsAccountView(this, this, landscape);
        }
        return couponsView;
    }

    private BaseAccountView getGiftBagView() {
        if (giftBagView == null) {
            giftBagView = new GiftBagAccountView(this, this, landscape);
        }
        return giftBagView;
    }

    private BaseAccountView getOrdersView() {
        if (ordersView == null) {
            ordersView = new OrdersAccountView(this, this);
        }
        return ordersView;
    }

    private VerifyIdCardView getVerifyIdCardView() {
        if (verifyIdCardView == null) {
            verifyIdCardView = new VerifyIdCardView(this, this, landscape);
        }
        return verifyIdCardView;
    }

    private AccountManagerView getAccountManagerView() {
        if (accountManagerView == null) {
            accountManagerView = new AccountManagerView(this, this);
        }
        return accountManagerView;
    }

    private AccountMsgView getAccountMsgView() {
        if (accountMsgView == null) {
            accountMsgView = new AccountMsgView(this, this);
        }
        return accountMsgView;
    }

    private ModifyPasswordView getModifyPasswordView() {
        if (modifyPasswordView == null) {
            modifyPasswordView = new ModifyPasswordView(this, this);
        }
        return modifyPasswordView;
    }

    private UnbindPhoneView getUnbindPhoneView() {
        if (unbindPhoneView == null) {
            unbindPhoneView = new UnbindPhoneView(this, this);
        }
        return unbindPhoneView;
    }

    /**
     * Returns the page now shown, or null when only one page was on the stack, in which case the
     * activity finishes; callers treat null as the user leaving. Example: the stack [home,
     * coupons] pops coupons and shows home with the home header layout.
     */
    public View popView() {
        View view = null;
        if (viewStack.size() > 1) {
            viewStack.pop().clearFocus();
            view = viewStack.peek();
            currentView = (BaseAccountView) view;
            updateTitle();
            currentView.resetView();
            centerLayout.removeAllViews();
            centerLayout.addView(view);
            view.requestFocus();
        } else {
            finish();
        }
        return view;
    }

    /**
     * Pushing a page that is already on the stack adds a second entry. For example, tag 1000 while
     * on home leaves [home, home], so one back press returns to home instead of finishing.
     */
    public void pushView(BaseAccountView view) {
        centerLayout.removeAllViews();

        // Only the outgoing page loses focus; it stays on the stack for popView.
        if (viewStack.size() > 0)
            viewStack.peek().clearFocus();
        viewStack.push(view);

        currentView = view;
        updateTitle();
        // resetView runs after the header is updated and before the view is attached.
        currentView.resetView();
        centerLayout.removeAllViews();
        centerLayout.addView(view);
        view.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data are handled; LoginActivity.finishWithResult always attaches
        // an intent. Request codes 41 and 42 are the ones used for tags 4000 and 2000, and the
        // account home page is shown afterwards.
        if (data != null) {
            switch (requestCode) {
                case 42:
                case 41:
                    pushView(getPageView());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving from the last page reports code 1 with an empty message to the login callback;
        // popView has already called finish.
        if (popView() == null)
            if (LdService.loginCallback != null)
                LdService.loginCallback.onResult(1, "");
    }


    @Override
    public void onClick(View view) {
        // Every view routed here must carry an Integer tag for the unboxing cast. Tags 4000 and
        // 2000 open LoginActivity and wait for onActivityResult. Tag 8000 reports code 0 before
        // finishing. Tag 14000 finishes without notifying anyone.
        switch ((Integer) view.getTag()) {
            case 13000:
                if (popView() == null)
                    if (LdService.loginCallback != null)
                        LdService.loginCallback.onResult(1, "");
                break;

            case 8000:
                if (LdService.loginCallback != null)
                    LdService.loginCallback.onResult(0, "");
                // The isFinishing check keeps a second click during closing from calling finish
                // again.
                if (!isFinishing()) {
                    finish();
                }
                break;

            case 1000:
                pushView(getPageView());
                break;

            case 7000:
                pushView(getCouponsView());
                break;

            case 5000:
                pushView(getGiftBagView());
                break;

            case 6000:
                pushView(getOrdersView());
                break;

            case 11000:
                pushView(getAccountManagerView());
                break;

            case 10000:
                pushView(getAccountMsgView());
                break;

            case 12000:
                pushView(getModifyPasswordView());
                break;

            case 3000:
                pushView(getUnbindPhoneView());
                break;

            case 4000:
                // Request code 41 is also LoginActivity's page id, so that activity opens directly
                // on its case 41: FindPasswordView, initialized with true.
                LoginActivity.startForResult(this, 41);
                break;

            case 2000:
                // Page id 42 makes LoginActivity open its bind-phone page, initialized with true
                // and false.
                LoginActivity.startForResult(this, 42);
                break;

            case 9000:
                pushView(getVerifyIdCardView());
                break;

            case 14000:
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    /**
     * Orientation captured once in onCreate, before any page view is built.
     */
    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setContentView(getResources().getIdentifier("ld_activity_account", "layout", getPackageName()));
        // drawerLayout must be assigned before initViews, because setupDrawer opens it.
        drawerLayout = (DrawerLayout) findViewById(this.getResources().getIdentifier("activity_account_layout", "id", getPackageName()));

        initViews();
        // Loading starts after the home page is pushed; the callback's refresh re-runs updateTitle
        // so the VIP badge can appear once data arrives.
        CouponManager.getInstance().loadCoupons(this, new AccountActivityCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume to bracket this screen's analytics session.
        UmengAnalytics.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onResume(this);
    }
}
