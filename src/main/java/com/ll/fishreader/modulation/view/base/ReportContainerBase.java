/*
 * Container that reports show and click statistics for its template's Stat. It keeps the template
 * and position from the latest bind or click, so that an adapter visibility event received over
 * RxBus while the view is attached can retry the show report. Show reports are sent once per Stat
 * through its localIsReportedPV flag; click reports are sent every time.
 */
package com.ll.fishreader.modulation.view.base;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.modulation.event.OnAdapterStateChangeEvent;
import com.ll.fishreader.modulation.protocol.base.Stat;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;

// 需要被统计的容器
public abstract class ReportContainerBase extends ContainerBase {

    /**
     * Last template and position seen in onViewBounded or onViewClicked; the visibility
     * subscription reads them.
     */
    private TemplateBase templateBase;
    private int pos;

    @Override
    protected void onViewClicked(TemplateBase templateBase, int position) {
        super.onViewClicked(templateBase, position);
        this.templateBase = templateBase;
        this.pos = position;
        countClick(templateBase, position);
    }

    @Override
    protected void onViewBounded(TemplateBase templateBase, int position) {
        super.onViewBounded(templateBase, position);
        this.templateBase = templateBase;
        this.pos = position;
        countShow(templateBase, position);
    }

    @Override
    public void onViewAttachedToWindow(TemplateBase templateBase) {
        super.onViewAttachedToWindow(templateBase);
        // The subscription is keyed by the template's adapter hash code and added to the
        // composite, so it ends when the view detaches and is created again on each attach.
        addDisposable(RxBus.getInstance()
                .toObservable(templateBase.getLocalAdapterHashCode(), OnAdapterStateChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAdapterStateChangeEvent -> {
                    if (onAdapterStateChangeEvent.isVisibleToUser) {
                        // Uses the stored template, not the attach argument, and still goes
                        // through countShow's visibility and once-only checks; before any bind the
                        // field is null and nothing is reported.
                        countShow(this.templateBase, pos);
                    }
                }));
    }

    protected void countClick(TemplateBase templateBase, int position) {
        if (templateBase == null) {
            return;
        }

        Stat stat = templateBase.stat;
        if (stat == null) {
            return;
        }

        // Every click is sent; no once-only flag applies.
        EventTracker.create("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .put("modid", stat.getModId())
                .put("eid", stat.getEid())
                .put("p1", stat.getP1())
                .put("p2", stat.getP2())
                .put("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext)
                .report();
    }

    protected void countShow(TemplateBase templateBase, int position) {
        if (templateBase == null) {
            return;
        }
        // 不可见的不统计
        if (!templateBase.isLocalIsVisibleToUser()) {
            return;
        }
        Stat stat = templateBase.stat;
        if (stat == null) {
            return;
        }

        // Example: an item bound while hidden returns at the visibility check; once it is visible,
        // the first countShow reports and sets the flag, so later binds or events return here.
        if (stat.localIsReportedPV) {
            return;
        }

        StatTracker.create("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .put("modid", stat.getModId())
                .put("eid", stat.getEid())
                .put("p1", stat.getP1())
                .put("p2", stat.getP2())
                .put("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext)
                .report();

        stat.localIsReportedPV = true;
    }
}
