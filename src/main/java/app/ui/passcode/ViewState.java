/*
 * Mutable holder for a screen's state. It carries a result code, a message, an arbitrary payload
 * and an extra object, plus loading, cancelable and enabled flags, all read and replaced through
 * plain getters and setters.
 */
package app.ui.passcode;

public class ViewState {
    private int code;
    private boolean loading;
    private boolean cancelable;
    private boolean enabled = false;
    private String message;
    private Object payload;
    private Object extra;

    /**
     * The no-argument form gives code -1, a null message, payload and extra, and all flags false.
     */
    public ViewState() {
        this(-1, null, null, false);
    }

    /**
     * No constructor sets enabled; it starts false and changes only through setEnabled.
     */
    public ViewState(int code, String message, Object payload, boolean loading, boolean cancelable, Object extra) {
        this.code     = code;
        this.message  = message;
        this.payload  = payload;
        this.loading  = loading;
        this.cancelable = cancelable;
        this.extra    = extra;
    }

    public ViewState(int code, String message, Object payload, boolean loading, boolean cancelable) {
        this(code, message, payload, loading, cancelable, null);
    }

    /**
     * The shorter constructors chain down to the full one, defaulting cancelable to false and
     * extra to null.
     */
    public ViewState(int code, String message, Object payload, boolean loading) {
        this(code, message, payload, loading, false);
    }

    public int getCode() {
        return code;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isLoading() {
        return loading;
    }

    public Object getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
