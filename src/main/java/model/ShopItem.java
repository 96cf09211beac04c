/*
 * Describes one shop-list row that gathers the coupons sharing a member store ID. A row is created
 * from its first coupon, so the count starts at 1. findMatch locates an existing row and
 * markMerged adds one more coupon to it.
 */
package model;

import java.util.List;

/**
 * ショップ一覧の1行（クーポン一覧を加盟店ごとにまとめたもの）
 */
public class ShopItem {

    /** 店舗画像URL */
    private String imageUrl;
    /** 加盟店ID */
    private String shopId;
    /** ショップ名 */
    private String shopName;
    /** 店舗名/経路 */
    private String pathway;
    /** 説明（グループ種別名） */
    private String description;
    /** クーポン数（この行にまとめたクーポンの数） */
    private int coupons = 1;

    /**
     * The coupon count is not a parameter; it starts at 1 for the coupon this row is made from.
     */
    public ShopItem(String imageUrl, String shopId, String shopName, String pathway, String description) {
        this.imageUrl = imageUrl;
        this.shopId = shopId;
        this.shopName = shopName;
        this.pathway = pathway;
        this.description = description;
    }

    /**
     * 同じ加盟店IDのショップをリストから探す
     *
     * @param shops ShopItemのリスト
     * @return 見つかったショップ。ない場合は<code>null</code>
     */
    public ShopItem findMatch(List shops) {
        // The list is raw, so every element is cast to ShopItem and anything else throws
        // ClassCastException; a null shopId matches only a null shopId, and the first match wins.
        for (int i = 0; i < shops.size(); i++) {
            ShopItem shop = (ShopItem) shops.get(i);
            if (shopId == null ? shop.getShopId() == null : shopId.equals(shop.getShopId())) {
                return shop;
            }
        }
        return null;
    }

    /**
     * 同じショップのクーポンをもう1件まとめる
     */
    public void markMerged() {
        // Three coupons for one shop give 1 at creation, then 2 and 3 after two merges.
        coupons++;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPathway() {
        return pathway;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same field as getCoupons.
     */
    public int getCouponCount() {
        return coupons;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }
}
