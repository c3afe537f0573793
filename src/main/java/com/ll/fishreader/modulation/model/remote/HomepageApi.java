package com.ll.fishreader.modulation.model.remote;

import a.a.ak;
import a.a.c_2;

import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.modulation.model.bean.packages.ModulationRemainingTask;

import e.c.f;
import e.c.o;
import e.c.t;

public interface HomepageApi {

    /**
     * Parameterless form of the index request, used by the deprecated repository method.
     */
    @f(a = "/Book/index")
    @Deprecated
    ak<ModulationIndexPackage> getModulationIndex();

    /**
     * Same path and query as getModulationView, minus the "ch" value that method adds.
     */
    @f(a = "/Book/home")
    ak<ModulationIndexPackage> getModulationIndex(@t(a = "from") String from,
                                           @t(a = "src") String src,
                                           @t(a = "action_type") int action_type,
                                           @t(a = "action_page") int action_page,
                                           @t(a = "page") int page,
                                           @t(a = "action_num") int action_num);

    /**
     * The extra "ch" query value is passed in as a container id.
     */
    @f(a = "/Book/home")
    ak<ModulationIndexPackage> getModulationView(@t(a = "from") String from,
                                          @t(a = "src") String src,
                                          @t(a = "action_type") int action_type,
                                          @t(a = "action_page") int action_page,
                                          @t(a = "page") int page,
                                          @t(a = "action_num") int action_num,
                                                 @t(a = "ch") String contain_id);

    @o(a = "/Gender/record")
    c_2 upgradeSexInfo(@t(a = "gender") String gender, @t(a = "m2") String m2);

    @o(a = "/Gender/category")
    c_2 upgradeUserInterestTagInfo(@t(a = "category") String category);

    /**
     * Both values go as query parameters; the repository passes them through unchanged.
     */
    @f(a = "/WelfareTask/unfinishedWelfare")
    ak<ModulationRemainingTask> getRemainingTask(@t(a = "m2") String m2, @t(a = "uid") String uid);
}
