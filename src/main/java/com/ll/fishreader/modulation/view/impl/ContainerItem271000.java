/*
 * Shows one banner image and opens its action target when tapped, reporting a view once per stat
 * and a click event on every tap. initBind sets this object as the click listener and loads the
 * image; bindView records the position, reloads the image and reports the view. onClick reads the
 * held template and itemPos, so its report uses whatever the last bind left there.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateItem271000;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.freereader4.R;

/**
 * 功能描述：Banner cell0
 */
public class ContainerItem271000 extends ContainerBase implements View.OnClickListener{

    private ImageView imageView;
    private TemplateItem271000 templateItem271000;
    /**
     * Position from the last bindView, sent 1-based as p2 in the click report.
     */
    private int itemPos = 0;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_2710;
    }

    @Override
    public void initView() {
        imageView = (ImageView) findById(R.id.container_item2710_image);
    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {
        setOnViewClickListener(this);
        templateItem271000 = (TemplateItem271000) templateBase;
        Glide.with(getContext())
                .load(templateItem271000.getBannerUrl())
                .asBitmap()
                .into(imageView);
    }

    /**
     * The localIsReportedPV flag lives on the template's stat, so the view is reported once per
     * stat object however often the banner is rebound; position 0 is sent as p2 = 1.
     */
    private void doReport(int position){
        //上报
        if (!templateItem271000.stat.localIsReportedPV) {
            templateItem271000.stat.localIsReportedPV = true;
            StatTracker.create("banner")
                    .put("attr", templateItem271000.getActUrl())
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                    .putInt("p2" , position + 1)
                    .report();
        }
    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        itemPos = pos;
        templateItem271000 = (TemplateItem271000) templateBase;
        // The image is loaded as a bitmap on every bind, so a reused view shows the new banner.
        Glide.with(getContext())
                .load(templateItem271000.getBannerUrl())
                .asBitmap()
                .into(imageView);

        doReport(pos);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem271000;
    }

    @Override
    public void onClick(View v) {
        if (templateItem271000 == null){
            return;
        }
        // A login is required only when getNeedLogin is above zero and the user is logged out; the
        // dialog carries the action URL so it can route there after a successful login.
        if (templateItem271000.getNeedLogin() > 0 && !LoginManager.getInstance().isLogin()){
            LoginDialog loginDialog = new LoginDialog.Builder().setAction("success_router_jump").setRouterUrl(templateItem271000.getActUrl()).build();
            LoginManager.startLogin(getContext(),loginDialog);
        }else {
            FunctionRouter.route(getContext(), templateItem271000.getActUrl(),templateItem271000);
        }
        //上报
        EventTracker.create("banner").put("attr", templateItem271000.getActUrl())
                .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                .putInt("p2" , itemPos + 1)
                .report();
    }
}
