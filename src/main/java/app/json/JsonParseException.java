/*
 * Checked wrapper that keeps the underlying parser error as its cause.
 */
package app.json;

/**
 * JSON文字列を変換できなかった場合の例外
 */
public class JsonParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
