/*
 * Routes a list of cloud activity beans. A new-user-gift bean seen while the user is logged out is
 * handed to the deep-link handler registered as "new_user_grift" in ActionDispatcher, which is
 * then dispatched. A recommend-float-widget bean is wrapped in an event and posted on RxBus. A
 * static flag lets the gift path run once per process. The handler reads the context, fragment
 * manager and bean stored by setData, so setData must come before handleStart.
 */
package com.ll.fishreader.modulation.cloudactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.fishreader.modulation.model.bean.activity.AbstractActivity;
import com.ll.fishreader.modulation.model.bean.activity.NewUserGiftActivity;
import com.ll.fishreader.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.widget.dialog.NewUserGiftDialog;

import java.util.List;

public class CloudActivityHelper {

    /**
     * Cleared by the first check that finds the user logged out. Because it is static, later lists
     * in the same process skip the gift popup.
     */
    private static boolean showNewUserGiftPopup = true;

    /**
     * Shows the gift dialog with the bean, context and fragment manager last passed to setData.
     */
    public static class ShowNewUserGriftStart implements ActionDispatcher.DeepLinkHandler {


        private Context mContext;
        private FragmentManager mFragmentManager;
        private NewUserGiftActivity mDataBean;

        @Override
        public void handleStart(String action) {
            final NewUserGiftDialog dialog = new NewUserGiftDialog();
            // The click starts a login whose dialog routes to the activity URL on success, closes
            // the gift dialog and reports the click with the current bookstore category.
            dialog.setOnButtonClick(v -> {
                LoginDialog loginDialog = new LoginDialog.Builder()
                        .setAction("success_router_jump")
                        .setRouterUrl(mDataBean.getActUrl())
                        .build();
                LoginManager.startLogin(mContext, loginDialog);
                dialog.dismiss();
                EventTracker.create("xrzxdlbtc")
                        .category("library")
                        .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                        .report();
            });
            // The banner image reaches the dialog only through its arguments bundle, under
            // "content_image_url".
            Bundle bundle = new Bundle();
            bundle.putString("content_image_url", mDataBean.getGiftPopBanner());
            dialog.setArguments(bundle);
            dialog.show(mFragmentManager, true);

            // Reports the display under the same event name and page id as the click.
            StatTracker.create("xrzxdlbtc")
                    .category("library")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                    .report();
        }

        public void setData(Context context, FragmentManager fm, NewUserGiftActivity bean) {
            mContext = context;
            mFragmentManager = fm;
            mDataBean = bean;
        }
    }

    /**
     * Stops on a null bean or a cleared flag, and does nothing for a logged-in user.
     */
    private static void checkAndShowActivityPopup(Context context, FragmentManager fm, NewUserGiftActivity activity) {
        if (activity == null) {
            return;
        }
        if(!showNewUserGiftPopup) {
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            if (fm != null) {
                //找到类然后执行方法
                ActionDispatcher.ActionEntry actionEntry = ActionDispatcher.getInstance().find("new_user_grift");
                if (actionEntry != null) {
                    actionEntry.shown = true;
                    ((ShowNewUserGriftStart) actionEntry.handler).setData(context, fm, activity);
                    ActionDispatcher.getInstance().dispatch();
                }
            }
            // Cleared even when fm is null or no entry was found, so a later call that does have a
            // fragment manager will not show the popup.
            showNewUserGiftPopup = false;
        }
    }

    /**
     * Returns at once on a null or empty list. Each bean is tested against both types
     * independently. A null fm skips the gift popup but still clears the flag for a logged-out
     * user.
     */
    public static void handleActivities(Context context, List<AbstractActivity> activities, @Nullable FragmentManager fm) {
        if (activities == null || activities.size() == 0) {
            return;
        }

        for (AbstractActivity bean : activities) {
            if (bean instanceof NewUserGiftActivity) {
                checkAndShowActivityPopup(context, fm, ((NewUserGiftActivity) bean));
            }

            if (bean instanceof RecommendFloatWidgetActivity) {
                handleRecommendFloatWidgetActivity(((RecommendFloatWidgetActivity) bean));
            }
        }
    }

    private static void handleRecommendFloatWidgetActivity(RecommendFloatWidgetActivity activity) {
        // Subscribers tell this event apart by the "show_bookstore_float_widget" key and read the
        // bean from its object params.
        CommonCloudActivityEvent event = new CommonCloudActivityEvent("show_bookstore_float_widget");
        event.setObjParams(activity);
        RxBus.getInstance().post(event);
    }

}
