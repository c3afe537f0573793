/*
 * Adds show and click reporting to a nested container view: each bind reports a show and each
 * click reports an event for the template's Stat. Unlike ReportContainerBase, it does not check
 * the template's visibility flag or listen for adapter visibility events.
 */
package com.ll.fishreader.modulation.view.base;

import com.ll.fishreader.modulation.protocol.base.Stat;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;

// 需要被统计的容器
public abstract class ReportContainerViewBase extends ContainerViewBase {

    private TemplateBase templateBase;

    @Override
    protected void onViewClicked(TemplateBase templateBase) {
        super.onViewClicked(templateBase);
        this.templateBase = templateBase;
        countClick(templateBase);
    }

    @Override
    protected void onViewBounded(TemplateBase templateBase) {
        super.onViewBounded(templateBase);
        this.templateBase = templateBase;
        countShow(templateBase);
    }

    protected void countClick(TemplateBase templateBase) {
        // Sent on every click; a null template or Stat skips it.
        if (templateBase == null) {
            return;
        }

        Stat stat = templateBase.stat;
        if (stat == null) {
            return;
        }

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

    protected void countShow(TemplateBase templateBase) {
        // Reports on bind whatever the visibility, so a view bound off screen still counts as
        // shown.
        if (templateBase == null) {
            return;
        }
        Stat stat = templateBase.stat;
        if (stat == null) {
            return;
        }

        // The flag lives on the Stat, so a show already reported by any other holder of the same
        // Stat object is skipped here too.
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

        // Set only after report returns, so if report throws, the flag stays false and the next
        // bind tries again.
        stat.localIsReportedPV = true;
    }
}
