package story.presenter;

public interface NavBarListener {
    /**
     * 响应系统导航条状态切换事件
     *
     * @param isShow 是否需要显示导航条
     */
    void onNavBarChanged(boolean isShow);
}
