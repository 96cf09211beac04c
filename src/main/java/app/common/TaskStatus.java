/*
 * Task states, each paired with a one-character string code; the codes skip from "4" to "9" for
 * ERROR.
 */
package app.common;

public enum TaskStatus {
    NONE("0"),
    ISSUE("1"),
    PROCESSING("2"),
    DELETING("3"),
    MISMATCH("4"),
    ERROR("9");

    private final String code;

    TaskStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    // 値からenumを取得するファクトリメソッド
    public static TaskStatus fromCode(String code) {
        // A null code or one that matches no constant gives null, and the comparison is exact, so
        // " 1" matches nothing.
        if (code == null) {
            return null;
        }
        for (TaskStatus status : TaskStatus.values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        return null;
    }
}
