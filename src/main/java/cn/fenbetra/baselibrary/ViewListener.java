package cn.fenbetra.baselibrary;

/**
 * view操作及事件监听抽象接口
 */
public interface ViewListener {
    /**
     * 获取当前 fragment 或 activity 的视图布局文件
     *
     * @return 视图布局文件 id
     */
    int getLayoutId();

    /**
     * 初始化当前 fragment 或 activity 视图之前的所需的数据
     * <p>
     * 注意：
     * 因该阶段未执行 {@link #initViews()}，所以：
     * 该阶段不能操作视图，如果需要操作视图，考虑其他生命周期
     */
    void initBeforeDatas();

    /**
     * 初始化视图 UI 控件
     */
    void initViews();

    /**
     * 设置控件参数、初始化控件参数事件等...
     */
    void setListeners();
}
