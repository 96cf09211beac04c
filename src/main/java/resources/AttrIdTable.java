package resources;

import com.alvelio.coupon.R;

/**
 * SeekArcのカスタム属性ID一覧（R.styleable.SeekArc）。SeekArcは添字で値を読むため、
 * declare-styleable の属性順を変えないこと。
 */
public final class AttrIdTable {

    public static final int[] attrIdSet72 = R.styleable.SeekArc;

    private AttrIdTable() {
    }
}
