/*
 * Creates container instances from container ids by reflection. An id is resolved to a class name
 * through ContainerDefine, and that class's public no-argument constructor is looked up, kept in a
 * small insertion-ordered cache and invoked. build always yields a container, falling back to an
 * empty card, while buildView returns null on failure. buildAndInflate adds view creation on top
 * of build, and preLoad fills the cache before binding.
 */
package com.ll.fishreader.modulation.view;

import android.content.Context;
import android.support.annotation.MainThread;
import android.widget.FrameLayout;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ContainerViewBase;
import com.ll.fishreader.modulation.view.base.ContainerViewWrapper;
import com.ll.fishreader.modulation.view.impl.ContainerCardEmpty;
import com.ll.fishreader.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 容器工厂
 */

public class ContainerFactory {

    // 最大缓存的构造函数的个数
    private static final int MAX_CACHE_SIZE = ContainerDefine.ContainerType.TYPE_2_CLASS_NAME.size() / 4;
    // 缓存容器的构造函数
    private static Map<String, Constructor> sConstructorCache = new LinkedHashMap<String, Constructor>() {
        // With 19 registered ids, MAX_CACHE_SIZE is 19 / 4 = 4, so inserting a fifth constructor
        // drops the one stored earliest; the map keeps insertion order, so a lookup does not
        // refresh an entry.
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // 超过 1/4 size 就自动清除
            return size() > MAX_CACHE_SIZE;
        }
    };

    // 容器工厂(1): 标准 build
    public static ContainerBase build(String containerId) {
        ContainerBase container;
        try {
            // An unknown id yields a null class name, and Class.forName throws. A ContainerViewBase
            // is wrapped; any other class that is not a ContainerBase fails the cast. Both fall back to ContainerCardEmpty, so build
            // never returns null.
            Constructor constructor = getContainerConstructor(containerId);
            container = ContainerViewWrapper.wrap(constructor.newInstance());
        } catch (Throwable e) {
            Logger.e(e.toString());
            container = new ContainerCardEmpty();
        }
        return container;
    }

    // 容器工厂(2): 构建并填充好 item view
    @MainThread
    public static ContainerBase buildAndInflate(Context context, String containerId) {
        // createItemView runs before initView, with a fresh FrameLayout built from the context as
        // its parent.
        ContainerBase container = build(containerId);
        container.createItemView(new FrameLayout(context));
        container.initView();
        return container;
    }

    // 容器工厂(3): 构建容器中的 view
    public static ContainerViewBase buildView(String containerId) {
        ContainerViewBase container;
        try {
            Constructor constructor = getContainerViewConstructor(containerId);
            // A class that is not a ContainerViewBase fails this cast and, like an unknown id,
            // yields null rather than a fallback.
            container = (ContainerViewBase) constructor.newInstance();
        } catch (Throwable e) {
            Logger.e(e.toString());
            container = null;
        }
        return container;
    }

    private static Constructor getContainerConstructor(String containerId) throws ClassNotFoundException, NoSuchMethodException {
        Constructor constructor = sConstructorCache.get(containerId);
        if (constructor == null) {
            Class<?> aClass = Class.forName(ContainerDefine.ContainerType.TYPE_2_CLASS_NAME.get(containerId));
            constructor = aClass.getConstructor();
            // Stored on first lookup, so later builds of the same id skip Class.forName and
            // getConstructor until the entry is evicted.
            sConstructorCache.put(containerId, constructor);
        }
        return constructor;
    }

    private static Constructor getContainerViewConstructor(String containerId) throws ClassNotFoundException, NoSuchMethodException {
        // Reads the shared cache but never stores into it, so ids built only through buildView are
        // resolved again on each call.
        Constructor constructor = sConstructorCache.get(containerId);
        if (constructor == null) {
            Class<?> aClass = Class.forName(ContainerDefine.ContainerType.TYPE_2_CLASS_NAME.get(containerId));
            constructor = aClass.getConstructor();
        }
        return constructor;
    }


    // 预构建
    public static void preLoad(List<TemplateBase> templates) {
        if (templates == null) {
            return;
        }
        try {
            // The try wraps the whole loop, so the first template whose id fails to resolve stops
            // preloading for all the templates after it.
            for (TemplateBase templateBase : templates) {
                getContainerConstructor(templateBase.getContainerId());
            }
        } catch (Throwable e) {
        }
    }
}
