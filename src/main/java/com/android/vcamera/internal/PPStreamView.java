package com.android.vcamera.internal;

import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPUpTemplateBody;
import com.gardario.android.anywhere.ppstream.model.BaseItemBean;

import java.util.List;
import java.util.Map;

/**
 * PP流（PartyLine Stream）视图接口
 *
 * <p>定义 PP 流视图的交互方法，包括显示列表、错误处理等。
 *
 */
public interface PPStreamView {
    /**
     * 显示 item 列表
     *
     * @param mapKeyValue key-value 映射
     * @param mapKeyItems key 到 items 的映射
     * @param mapTemplate 模板映射
     * @param itemsOrder item 顺序
     */
    void showItemList(Map<String, BaseItemBean> mapKeyValue, Map<String, List<BaseItemBean>> mapKeyItems, Map<String, List<PPUpTemplateBody.PPTemplateListBean>> mapTemplate, List<BaseItemBean> itemsOrder);

    /**
     * 显示 Toast 消息
     *
     * @param message 消息内容
     */
    void showToast(String message);

    /**
     * 显示 item 列表
     *
     * @param items 要显示的 item
     */
    void showItems(List<BaseItemBean> items);

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    void showMessage(String message);

    /**
     * 显示错误消息
     *
     * @param message 错误内容
     */
    void showErrorMessage(String message);

    /**
     * 显示加载视图
     */
    void showLoadingView();

    /**
     * 隐藏加载视图
     */
    void onHideLoadingView();

    /**
     * item 被选中时回调
     *
     * @param item 被选中的 item
     */
    void onItemSelected(BaseItemBean item);

    /**
     * 刷新列表
     */
    void refreshList();

    /**
     * item 被移除时回调
     *
     * @param item 被移除的 item
     */
    void onItemRemoved(BaseItemBean item);
}
