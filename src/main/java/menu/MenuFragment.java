package menu;

/**
 * メニューを持つフラグメント。ホストの画面から表示内容の更新を受け取る。
 */
public interface MenuFragment {

    /**
     * @param result   更新内容（スライドメニューでは Bundle）
     * @param resultID 更新の種類（0:メニュー表示の更新）
     */
    void onResultReceived(Object result, int resultID);
}
