/*
 * Abstract ConstraintLayout base implementing NestedScrollingParent3; its constructor passes null
 * context and attributes, and enabled is one shared static flag.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

/**
 * ConstraintLayoutを基にした抽象基底クラス
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {

    protected BaseConstraintLayout() {
        super(null, null);

    }
    public static boolean enabled;
}
