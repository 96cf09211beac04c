/*
 * Creates interface-call objects and tracks them. createIf stamps each one with the next sequence
 * number, the option, the id and the callback, then registers it; removeIf drops it once its run
 * is over.
 */
package app.ifcall;

import java.util.ArrayList;
import java.util.List;

public class IfRegistry {

    private static int sequence;
    private List<CommonIf> registered;
    private List<CommonIf> pending;

    public IfRegistry() {
        pending = new ArrayList<CommonIf>();
        registered = new ArrayList<CommonIf>();
    }

    public synchronized CommonIf createIf(int ifOption, String ifType, String ifId, CommonIf.Callback delegate) {

        CommonIf commonIf = null;

        // インターフェースタイプによって生成を分岐する
        if (ifType.equals("IF_JSON")) {
            commonIf = new WebServiceIf();
        }
        // 各種設定
        commonIf.setSeqNo(nextSeqNo());
        commonIf.setDelegate(delegate);
        commonIf.setIfOption(ifOption);
        commonIf.setIfId(ifId);
        registered.add(commonIf);

        return commonIf;
    }

    public synchronized void removeIf(CommonIf commonIf) {

        registered.remove(commonIf);
    }

    /**
     * 通し番号を返します。
     *
     * @return この処理内で一意の番号を返します。
     */
    private int nextSeqNo() {
        // The post-increment returns the current value, so numbering starts at 0; the counter is
        // static and so is shared by every registry.
        return sequence++;
    }

}
