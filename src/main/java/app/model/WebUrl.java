/*
 * Immutable entry for one web address: its lookup name, the address itself and an extra value. All
 * three are stored as given and returned unchanged by the getters.
 */
package app.model;

/**
 * マスタデータ：WEB URL（WEB_URL\tキー名\tURL\t付加情報）
 */
public class WebUrl {
    private final String name;
    private final String url;
    private final String urlExtra;

    public WebUrl(String name, String url, String urlExtra) {
        this.name = name;
        this.url = url;
        this.urlExtra = urlExtra;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlExtra() {
        return urlExtra;
    }
}
