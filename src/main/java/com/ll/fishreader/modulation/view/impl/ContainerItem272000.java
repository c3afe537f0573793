/*
 * Shows a verification bar with a background image, a title and a description, and sends the user
 * to its action target when tapped. bindView fills the three views from the template; the tap is
 * handled in the onClick(int) override. Unlike the banner item, it always checks login and
 * consults no need-login flag.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateItem272000;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.freereader4.R;

/**
 * 功能描述：认证bar
 */
public class ContainerItem272000 extends ReportContainerBase {

    private ImageView bg;
    private TextView title;
    private TextView desc;
    private TemplateItem272000 templateItem272000;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_2720;
    }

    @Override
    public void initView() {
        bg = (ImageView) findById(R.id.container_item2720_bg);
        title = (TextView) findById(R.id.container_item2720_title);
        desc = (TextView) findById(R.id.container_item2720_desc);
        setOnViewClickListener(null);
    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {
        templateItem272000 = (TemplateItem272000) templateBase;
    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        templateItem272000 = (TemplateItem272000) templateBase;
        title.setText(templateItem272000.getTitle());
        desc.setText(templateItem272000.getDesc());
        // The icon URL is loaded into the background image view.
        Glide.with(getContext())
                .load(templateItem272000.getIconUrl())
                .into(bg);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem272000;
    }

    @Override
    public void onClick(int position) {
        // The base class handling runs before the null check, so it happens even when no template
        // is bound.
        super.onClick(position);
        if (templateItem272000 == null){
            return;
        }
        // Logged-out users get a login dialog carrying the action URL, which is routed to after
        // success; logged-in users are routed at once.
        if (!LoginManager.getInstance().isLogin()) {
            LoginDialog loginDialog = new LoginDialog.Builder().setAction("success_router_jump").setRouterUrl(templateItem272000.getActUrl()).build();
            LoginManager.startLogin(getContext(),loginDialog);
        } else {
            FunctionRouter.route(getContext(), templateItem272000.getActUrl(),templateItem272000);
        }
    }
}
