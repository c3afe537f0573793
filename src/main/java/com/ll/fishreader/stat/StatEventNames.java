/*
 * Holds string constants that name analytics events, grouped by screen prefix. Each value is the
 * screen prefix, an element token and 0, followed by show, time or click.
 */
package com.ll.fishreader.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention drops the annotation after compilation, so the type only holds implicitly
 * public static final String constants for callers to reference.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatEventNames {

    /**
     * Directory screen: whole-page show and time events, then two click events.
     */
    String DIRECTORY_ALL_SHOW             = "directory_all_0_show";
    String DIRECTORY_ALL_TIME             = "directory_all_0_time";
    String DIRECTORY_CHAPTER_CLICK        = "directory_chapter_0_click";
    String DIRECTORY_NRJJ_CLICK           = "directory_nrjj_0_click";
    /**
     * Two click events on the selectpage screen.
     */
    String SELECTPAGE_SKIP_CLICK          = "selectpage_skip_0_click";
    String SELECTPAGE_SJLX_CLICK          = "selectpage_sjlx_0_click";
    /**
     * A single click event on the aboutus screen.
     */
    String ABOUTUS_JCGX_CLICK             = "aboutus_jcgx_0_click";
    /**
     * Show and click events for the same quittc element.
     */
    String QUITTC_TCTC_SHOW               = "quittc_tctc_0_show";
    String QUITTC_TCTC_CLICK              = "quittc_tctc_0_click";
    /**
     * Search screen: page show and time events, a history click, result show and click, and a show
     * event for the no-result case.
     */
    String SEARCH_ALL_SHOW                = "search_all_0_show";
    String SEARCH_ALL_TIME                = "search_all_0_time";
    String SEARCH_HISCAN_CLICK            = "search_hiscan_0_click";
    String SEARCH_RES_SHOW                = "search_res_0_show";
    String SEARCH_RES_CLICK               = "search_res_0_click";
    String SEARCH_NORES_SHOW              = "search_nores_0_show";
    /**
     * Bookrack screen: page show and time events, a booklist show and click pair, and click events
     * for the other bookrack elements.
     */
    String BOOKRACK_ALL_SHOW              = "bookrack_all_0_show";
    String BOOKRACK_ALL_TIME              = "bookrack_all_0_time";
    String BOOKRACK_GIFT_CLICK            = "bookrack_gift_0_click";
    String BOOKRACK_SEARCH_CLICK          = "bookrack_search_0_click";
    String BOOKRACK_TXDL_CLICK            = "bookrack_txdl_0_click";
    String BOOKRACK_TASK_CLICK            = "bookrack_task_0_click";
    String BOOKRACK_NOTICE_CLICK          = "bookrack_notice_0_click";
    String BOOKRACK_BOOKLIST_SHOW         = "bookrack_booklist_0_show";
    String BOOKRACK_BOOKLIST_CLICK        = "bookrack_booklist_0_click";
    String BOOKRACK_CABJ_CLICK            = "bookrack_cabj_0_click";
    String BOOKRACK_CANCEL_CLICK          = "bookrack_cancel_0_click";
    String BOOKRACK_LIBRARY_CLICK         = "bookrack_library_0_click";
    String BOOKRACK_PERSONAL_CLICK        = "bookrack_personal_0_click";
    String BOOKRACK_RECREAD_CLICK         = "bookrack_recread_0_click";
    /**
     * Fictioninfo screen: page show and time events, one element with both show and click, and
     * click events for the rest.
     */
    String FICTIONINFO_ALL_SHOW           = "fictioninfo_all_0_show";
    String FICTIONINFO_ALL_TIME           = "fictioninfo_all_0_time";
    String FICTIONINFO_RETURN_CLICK       = "fictioninfo_return_0_click";
    String FICTIONINFO_SHARE_CLICK        = "fictioninfo_share_0_click";
    String FICTIONINFO_CKZJ_CLICK         = "fictioninfo_ckzj_0_click";
    String FICTIONINFO_KGZBSDRHHK_SHOW    = "fictioninfo_kgzbsdrhhk_0_show";
    String FICTIONINFO_KGZBSDRHHK_CLICK   = "fictioninfo_kgzbsdrhhk_0_click";
    String FICTIONINFO_JRSJ_CLICK         = "fictioninfo_jrsj_0_click";
    String FICTIONINFO_KSYD_CLICK         = "fictioninfo_ksyd_0_click";
    String FICTIONINFO_FXHY_CLICK         = "fictioninfo_fxhy_0_click";
    String FICTIONINFO_SQAN_CLICK         = "fictioninfo_sqan_0_click";
}
