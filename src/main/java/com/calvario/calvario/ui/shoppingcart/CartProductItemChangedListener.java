package com.calvario.calvario.ui.shoppingcart;

/**
 * 购物车列表项变化监听器
 */
public interface CartProductItemChangedListener {
    /**
     * 当列表项选中状态改变时调用
     */
    void itemCheckChanged(int position, boolean checked);

    /**
     * 当数量改变时调用
     */
    void itemNumChanged(int position, int num);
}
