package com.android.musiconline.model;

/**
 * 搜索结果类，保存搜索返回的数据，如：搜索关键字、搜索结果的总页数、页码、搜索分类等
 */
public final class SearchResult {
    /**
     * total and page start at 0 and the strings start null. The setters store values as given,
     * without checks or derived values.
     */
    private int total;

    private String keyword;

    /**
     * XiamiDataLogic numbers pages from 1, so a page of 0 means none was set.
     */
    private int page;

    private String orderType;

    private String categoryName;

    /**
     * 获取搜索结果总页数
     * 
     * @return 总页数
     */
    public int getTotal() {
        return total;
    }

    /**
     * 设置搜索结果总页数
     * 
     * @param total
     *            总页数
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 获取搜索关键字
     * 
     * @return 搜索关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 设置搜索关键字
     * 
     * @param keyword
     *            搜索关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 获取搜索结果页码
     * 
     * @return 搜索结果页码
     */
    public int getPage() {
        return page;
    }

    /**
     * 设置搜索结果页码
     * 
     * @param page
     *            搜索结果页码
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 获取结果显示排序
     * 
     * @return 结果显示排序
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * 设置结果显示排序
     * 
     * @param orderType
     *            结果显示排序
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * 获取结果分类
     * 
     * @return 结果分类
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * 设置结果分类
     * 
     * @param categoryName
     *            结果分类
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
