/*
 * Fetches paged module packages from the remote repository and prepares them for display. Each
 * request sends the action fields and page counter held by this loader, and each response then
 * overwrites the action fields, so every request carries state from the last one processed.
 * Templates parsed from the package's JSON pass through the filter chain in order, and activities
 * are parsed from its data JSON. Because this state changes only when a response arrives, calls
 * should be made one after another: a second call made before the first emits sends the same page.
 */
package com.ll.fishreader.modulation;

import io.reactivex.Single;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.ll.fishreader.modulation.filters.ITemplateBaseFilter;
import com.ll.fishreader.modulation.filters.InfinityCardSplitFilter;
import com.ll.fishreader.modulation.filters.MajiaCardFilter;
import com.ll.fishreader.modulation.model.bean.activity.AbstractActivity;
import com.ll.fishreader.modulation.model.bean.activity.NewUserGiftActivity;
import com.ll.fishreader.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.modulation.model.remote.ModulationRepository;
import com.ll.fishreader.modulation.protocol.TemplateFactory;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;

import java.util.ArrayList;
import java.util.List;

public class ModulationDataLoader {
    public static final String FROM_INDEX = "yyzs_index";
    public static final String FROM_INDEX_MALE = "yyzs_male";
    public static final String FROM_INDEX_FEMALE = "yyzs_female";
    public static final String FROM_INDEX_BOOK_SHELF = "yyzs_book_shelf";
    public static final String FROM_BOOK_FINISHED_MALE = "yyzs_book_finished_male";
    public static final String FROM_BOOK_FINISHED_FEMALE = "yyzs_book_finished_female";
    public static final String FROM_SERIAL_MALE = "yyzs_serial_male";
    public static final String FROM_SERIAL_FEMALE = "yyzs_serial_female";

    /**
     * Echoed back to the server on the next request; they stay 0 until the first package has been
     * processed.
     */
    private int actionType = 0;
    private int actionPage = 0;
    private int actionNum = 0;

    /**
     * One-based page counter; only a successful nextIndexPackage response advances it.
     */
    private int page = 1;
    private List<ITemplateBaseFilter> templateBaseFilterList;

    public ModulationDataLoader() {
        reset();
        templateBaseFilterList = new ArrayList<>();
        // The filters run in this order on one list, and nothing is taken back from the call, so
        // any change a filter makes must be made to the list passed in.
        templateBaseFilterList.add(new InfinityCardSplitFilter());
        templateBaseFilterList.add(new MajiaCardFilter());
    }

    /**
     * Returns at most two activities, always in this order: the "activity" entry first, then
     * "activity3". A null data object gives an empty list.
     */
    private List<AbstractActivity> parseDataJsonActivities(JsonObject dataJson) {
        List<AbstractActivity> list = new ArrayList<>();
        if (dataJson == null) {
            return list;
        }
        Gson gson = new Gson();
        try {
            // An absent key is skipped. If "activity" parses but "activity3" throws, the list
            // still holds the first one.
            if (dataJson.has("activity")) {
                list.add(gson.fromJson(dataJson.getAsJsonObject("activity"), NewUserGiftActivity.class));
            }
            if (dataJson.has("activity3")) {
                list.add(gson.fromJson(dataJson.getAsJsonObject("activity3"), RecommendFloatWidgetActivity.class));
            }
        } catch (Throwable e) {
            // malformed activity data is skipped
        }
        // After an exception the list holds only what was added before it.
        return list;
    }

    /**
     * Mutates the package in place and updates this loader's action state from it.
     */
    private void processModulationIndexPackage(ModulationIndexPackage modulationIndexPackage) {
        actionType = modulationIndexPackage.getActionType();
        actionNum = modulationIndexPackage.getActionNum();
        actionPage = modulationIndexPackage.getActionPage();

        List<TemplateBase> templateList;
        JsonArray templatesJson = modulationIndexPackage.getTemplatesJson();
        // Without templates the package gets an empty list, and the filters are not run.
        if (templatesJson != null) {
            // The array is turned back into a string because parseCard takes a string.
            templateList = TemplateFactory.parseCard(templatesJson.toString());
            templateFilter(templateList);
        } else {
            templateList = new ArrayList<>();
        }
        modulationIndexPackage.setTemplateList(templateList);
        modulationIndexPackage.setActivityList(parseDataJsonActivities(modulationIndexPackage.getDataJson()));
    }

    private void reset() {
        actionType = 0;
        actionPage = 0;
        actionNum = 0;
        page = 1;
    }

    private void templateFilter(List<TemplateBase> templateList) {
        if (templateList == null) {
            return;
        }
        for (ITemplateBaseFilter filter : templateBaseFilterList) {
            filter.processFilter(templateList);
        }
    }

    /**
     * Sends the current state without advancing the page. Processing the response still replaces
     * the action fields.
     */
    public Single<ModulationIndexPackage> getModulationView(String from) {
        // The arguments are read when this method is called, not when the Single is subscribed.
        return ModulationRepository.getInstance().getModulationView(from,
                actionType, actionPage, page, actionNum)
                .map(modulationIndexPackage -> {
                    processModulationIndexPackage(modulationIndexPackage);
                    return modulationIndexPackage;
                });
    }

    public Single<ModulationIndexPackage> nextIndexPackage(String from) {
        return ModulationRepository.getInstance().getModulationIndex(from,
                actionType, actionPage, page, actionNum)
                .map(modulationIndexPackage -> {
                    // Increments before processing and only on success, so a failed request
                    // retries the same page. The first call sends page 1, and after it succeeds
                    // page is 2.
                    page++;
                    processModulationIndexPackage(modulationIndexPackage);
                    return modulationIndexPackage;
                });
    }

    /**
     * Resets first, so the request sends page 1 with all action values at 0.
     */
    public Single<ModulationIndexPackage> reloadIndexPackage(String from) {
        reset();
        return nextIndexPackage(from);
    }
}
