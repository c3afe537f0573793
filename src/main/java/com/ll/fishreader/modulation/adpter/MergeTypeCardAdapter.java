/*
 * A RecyclerView adapter that shows a list of module templates ahead of the normal items held by
 * BaseAdapter. Adapter positions below templateList.size() map to templates, and higher positions
 * are shifted down by that size to index the normal items. A template's view type is its container
 * id's hash code, remembered so createViewHolder can build the matching container, while normal
 * rows use type 0 and the subclass's holders. Attaching to a RecyclerView subscribes to
 * cloud-activity events on RxBus, and detaching clears that subscription. Visibility changes are
 * pushed into the templates and posted on RxBus keyed by this adapter's hashCode, which is also
 * stamped on every template added.
 */
package com.ll.fishreader.modulation.adpter;

import io.reactivex.functions.Consumer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.fishreader.modulation.event.OnAdapterStateChangeEvent;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.ui.base.adapter.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 模块列表排在普通列表之前.
 * <p>
 * .在createViewHolder的时候创建BaseItemHolder
 * .RecyclerView.ViewHolder#itemView只能通过viewType确定,所以viewType需要把container_id与ViewType绑定
 * .在onBindViewHolder的时候调用Holder的bind的接口.
 * .调用 refreshTemplateList方法可以完全刷新模块列表.
 */
public abstract class MergeTypeCardAdapter<T> extends BaseAdapter<T> {
    /**
     * Merge view type normal int.
     * 原普通的view
     */
    protected final static int MERGE_VIEW_TYPE_NORMAL = 0;

    /**
     * template列表
     */
    protected List<TemplateBase> templateList = new ArrayList<>();

    /**
     * 通过viewType获取container_id
     */
    private SparseArray<String> viewTypeContainerIdMap = new SparseArray<>();

    /**
     * 点击
     */
    protected OnItemClickListener templateItemClickListener;

    /**
     * 长按
     */
    protected OnItemLongClickListener templateItemLongClickListener;

    /**
     * Held weakly so the adapter does not keep the view alive; it is null until the adapter is
     * first attached.
     */
    private WeakReference<RecyclerView> recyclerView;

    /**
     * Copied into each template on bind and on attach to window.
     */
    private boolean adapterIsVisibleToUser = false;
    /**
     * Holds the RxBus subscription; release clears it.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    public MergeTypeCardAdapter() {
    }

    /**
     * Only "got_new_user_gift" acts here: it removes the template with that fixed id. Any other
     * event id is ignored.
     */
    private void handleCommonCloudActivityEvent(CommonCloudActivityEvent event) {
        String eventId = event.getEventId();
        if ("got_new_user_gift".equals(eventId)) {
            removeTemplate("010000272100000000");
        }
    }

    /**
     * Register rx event.
     * 注册RxBus事件.
     */
    private void registerRxEvent() {
        // Observed on the main thread because removeTemplate notifies the adapter. Each attach
        // adds one subscription.
        compositeDisposable.add(RxBus.getInstance()
                .toObservable(CommonCloudActivityEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<CommonCloudActivityEvent>) event -> handleCommonCloudActivityEvent(event)));
    }

    /**
     * Only the base data is cleared here; templateList is left as it is.
     */
    @Override
    public void clear() {
        super.clear();
    }

    @Override
    protected BaseItemHolder createViewHolder(int viewType) {
        // Types other than 0 are resolved through the map filled by getItemViewType, which
        // RecyclerView calls before creating a holder for a type.
        if (viewType == MERGE_VIEW_TYPE_NORMAL) {
            return realCreateViewHolder(viewType);
        } else {
            return ContainerFactory.build(viewTypeContainerIdMap.get(viewType));
        }
    }

    @Override
    public T getItem(int position) {
        // The position goes straight to the base list, so it is an index among the normal items,
        // not an adapter position.
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // For example, 3 templates and 10 normal items give 13 rows.
        return super.getItemCount() + templateList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < templateList.size()) {
            TemplateBase template = getTemplate(position);
            // Templates that share a container id share a view type, so their holders can be
            // recycled between them.
            int viewType = template.getContainerId().hashCode();
            viewTypeContainerIdMap.put(viewType, template.getContainerId());
            return viewType;
        } else {
            return MERGE_VIEW_TYPE_NORMAL;
        }
    }

    /**
     * Gets template.
     * 获取模块数据.
     *
     * @param position the position
     * @return the template
     */
    @Nullable
    public TemplateBase getTemplate(int position) {
        // Returns null for any position at or past the templates, that is, for normal rows.
        if (position < templateList.size()) {
            return templateList.get(position);
        }
        return null;
    }

    /**
     * Gets template item click listener.
     *
     * @return the template item click listener
     */
    public OnItemClickListener getTemplateItemClickListener() {
        return templateItemClickListener;
    }

    /**
     * Gets template item long click listener.
     *
     * @return the template item long click listener
     */
    public OnItemLongClickListener getTemplateItemLongClickListener() {
        return templateItemLongClickListener;
    }

    /**
     * Insert template list.
     * 插入 模块List.
     *
     * @param templateList the template list
     */
    public void insertTemplateList(List<TemplateBase> templateList) {
        // A null or empty list does nothing and sends no notification.
        if (templateList == null || templateList.size() == 0) {
            return;
        }
        List<TemplateBase> localTemplateList = this.templateList;
        this.templateList = localTemplateList == null ? new ArrayList<>() : localTemplateList;
        // New templates are appended after the existing ones. With 2 already present and 3 added,
        // the range (2, 3) is reported, and the normal rows shift down by 3.
        int sourceDataStartPosition = this.templateList.size();
        this.templateList.addAll(templateList);
        for (TemplateBase template : templateList) {
            // The stamp lets templates match the events that setUserVisibleHint posts under this
            // adapter's hashCode.
            template.setLocalAdapterHashCode(hashCode());
        }
        notifyItemRangeInserted(sourceDataStartPosition, this.templateList.size() - sourceDataStartPosition);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        // The subscription is made here, not in the constructor, so it lives only while the
        // adapter is attached.
        registerRxEvent();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder, because the bound BaseItemHolder is read from it.
        if (!(holder instanceof BaseViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        BaseItemHolder itemHolder = baseViewHolder.itemHolder;

        final boolean inTemplates;
        final Object data;
        // With 2 templates, position 5 binds normal item 3, and onBind receives 3.
        if (position < templateList.size()) {
            inTemplates = true;
            TemplateBase template = getTemplate(position);
            // Visibility is refreshed on every bind so recycled templates reflect the current
            // flag.
            template.setLocalIsVisibleToUser(adapterIsVisibleToUser);
            data = template;
        } else {
            inTemplates = false;
            final int tempPosition = position - templateList.size();
            data = super.getItem(tempPosition);
            position = tempPosition;
        }

        itemHolder.onBind(data, position);

        final int finalPosition = position;
        holder.itemView.setOnClickListener(view -> {
            // The position is recomputed when the click happens because inserting or removing
            // templates makes the bound position stale. Clicks on a holder with no position are
            // ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            boolean isTemplate = adapterPosition < templateList.size();
            int clickPosition = isTemplate ? adapterPosition : adapterPosition - templateList.size();
            // At most one of the two listeners runs, chosen by the row kind. The holder's onClick
            // and the adapter's onItemClick run for every valid click.
            if (mClickListener != null && !isTemplate) {
                mClickListener.onItemClick(view, clickPosition);
            } else if (templateItemClickListener != null && isTemplate) {
                templateItemClickListener.onItemClick(view, clickPosition);
            }
            itemHolder.onClick(clickPosition);
            onItemClick(view, clickPosition);
        });

        holder.itemView.setOnLongClickListener(view -> {
            // Only the normal-item listener's result is returned, so a long click on a template
            // always returns false.
            boolean result = false;
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            boolean isTemplate = adapterPosition < templateList.size();
            int clickPosition = isTemplate ? adapterPosition : adapterPosition - templateList.size();
            if (mLongClickListener != null && !isTemplate) {
                result = mLongClickListener.onItemLongClick(view, clickPosition);
            } else if (templateItemLongClickListener != null && isTemplate) {
                // the template listener's result is not returned
                templateItemLongClickListener.onItemLongClick(view, clickPosition);
            }
            onItemLongClick(view, clickPosition);
            return result;
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Releasing here lets a later attach subscribe again without a second live subscription.
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView.clear();
        release();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // For normal rows the template is null, and the holder is still notified with null.
        int position = holder.getLayoutPosition();
        TemplateBase template = getTemplate(position);
        if (template != null) {
            template.setLocalIsVisibleToUser(adapterIsVisibleToUser);
        }
        ((BaseViewHolder) holder).itemHolder.onViewAttachedToWindow(template);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getLayoutPosition();
        // A detached template is marked not visible whatever the adapter's flag is.
        TemplateBase template = getTemplate(position);
        if (template != null) {
            template.setLocalIsVisibleToUser(false);
        }
        ((BaseViewHolder) holder).itemHolder.onViewDetachedFromWindow(template);
    }

    /**
     * Called only for MERGE_VIEW_TYPE_NORMAL; subclasses build the holders for the normal rows
     * here.
     */
    protected abstract BaseItemHolder<T> realCreateViewHolder(int viewType);

    /**
     * Refresh template list.
     * 刷新列表数据.
     *
     * @param templateList the template list
     */
    public void refreshTemplateList(List<TemplateBase> templateList) {
        // Replaces the contents in place. Passing null removes all templates, and the whole list
        // is redrawn.
        if (this.templateList == null) {
            this.templateList = new ArrayList<>();
        }
        this.templateList.clear();
        if (templateList != null) {
            this.templateList.addAll(templateList);
        }
        for (TemplateBase template : this.templateList) {
            template.setLocalAdapterHashCode(hashCode());
        }
        notifyDataSetChanged();
    }

    /**
     * Release.
     * 释放资源.
     */
    public void release() {
        // clear rather than dispose keeps the container usable, so registerRxEvent can add to it
        // on the next attach.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    /**
     * Remove template.
     * 注销模块.
     *
     * @param templateId the template id
     */
    public void removeTemplate(String templateId) {
        // A null or empty id is ignored. Only the first matching template is removed, at the index
        // counted during the walk.
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        int index = -1;
        Iterator<TemplateBase> iterator = templateList.iterator();
        while (iterator.hasNext()) {
            index++;
            if (templateId.equals(iterator.next().getTemplateId())) {
                iterator.remove();
                notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * Sets template item click listener.
     * 设置点击事件.
     *
     * @param templateItemClickListener the template item click listener
     */
    public void setTemplateItemClickListener(OnItemClickListener templateItemClickListener) {
        this.templateItemClickListener = templateItemClickListener;
    }

    /**
     * Sets template item long click listener.
     * 设置长按事件.
     *
     * @param templateItemLongClickListener the template item long click listener
     */
    public void setTemplateItemLongClickListener(OnItemLongClickListener templateItemLongClickListener) {
        this.templateItemLongClickListener = templateItemLongClickListener;
    }

    /**
     * Sets user visible hint.
     *
     * @param adapterIsVisibleToUser the adapter is visible to user
     */
    public void setUserVisibleHint(boolean adapterIsVisibleToUser) {
        // The flag is stored before the early returns, so later binds use it even while the
        // adapter is detached.
        this.adapterIsVisibleToUser = adapterIsVisibleToUser;
        if (recyclerView == null) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager or one of its subclasses has its visible templates updated;
        // other layout managers go straight to the event.
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
            // Both positions are -1 when nothing is visible.
            if (firstVisible != -1 && lastVisible != -1) {
                for (int index = firstVisible; index <= lastVisible; ++index) {
                    TemplateBase template = getTemplate(index);
                    if (template != null) {
                        template.setLocalIsVisibleToUser(adapterIsVisibleToUser);
                    }
                }
            }
        }

        // dispatch the visibility change
        final OnAdapterStateChangeEvent event = new OnAdapterStateChangeEvent();
        event.isVisibleToUser = adapterIsVisibleToUser;
        // Posted under this adapter's hashCode, the same value stamped on its templates.
        RxBus.getInstance().post(hashCode(), event);
    }
}
