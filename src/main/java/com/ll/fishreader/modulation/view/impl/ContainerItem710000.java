/*
 * Shows one book as a BookItemView created in code, with no layout resource, and opens the book's
 * detail screen when tapped. onCreateItemView creates the view and keeps it in
 * commonBookItemHorizontal, which bindView fills from the template's book bean. The click handler
 * reads the same bean.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateItem710000;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.widget.common.book.BookItemView;

/**
 * see：{@link TemplateItem710000}
 */
public class ContainerItem710000 extends ReportContainerBase implements View.OnClickListener{

    private BookItemView commonBookItemHorizontal;
    private TemplateItem710000 templateItem710000;

    @Override
    protected int getItemLayoutId() {
        // No layout resource is given; the item view comes from onCreateItemView below.
        return 0;
    }

    @Override
    public void initView() {
        setOnViewClickListener(this);
    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {
        templateItem710000 = (TemplateItem710000) templateBase;
    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        templateItem710000 = (TemplateItem710000) templateBase;
        commonBookItemHorizontal.setBookDetailBean(templateItem710000.getBookDetailBean());
    }

    @Override
    public void onClick(View v) {
        BookInfo bookInfo = templateItem710000.getBookDetailBean();
        // A missing book bean shows an error toast instead of opening a detail screen with no book
        // id.
        if (bookInfo == null) {
            ToastUtils.show("数据异常!");
            return;
        }
        //跳转到详情
        BookDetailActivity.start(getContext(),bookInfo.getBookId());
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem710000;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent) {
        // Built with the parent's context and kept in the field so that bindView can fill it.
        commonBookItemHorizontal = new BookItemView(parent.getContext());
        return commonBookItemHorizontal;
    }
}
