// Stand-in for the data of the coupon server behind https://coupon.shop.example (members,
// sessions, stores, coupons, usage records, consents, master data, service status), which can't
// be had here. Seeded from stubs/data/coupon-server.json and src/main/assets/ANDROID_master.csv
// (paths overridable with -Dstubs.data / -Dstubs.master); CouponServer computes
// every reply from it.
package stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data that replies are computed from. Gson fills the settings, the members with their
 * usage history, the stores and the coupons from the seed JSON. It skips the transient session,
 * consent, pass-code and usid maps and the coupon number counter, so load resets these itself.
 * load then reads the master CSV as text. It dates each history record by counting daysAgo back
 * from today, and fills in its coupon, store and group names by lookup, using empty strings when
 * nothing matches. Each lookup method scans its list and returns the first match or null.
 */
public class CouponServerState {

    public static class Settings {
        public String sessionCookieName;
        public String serviceName;
        public String serviceStatus;
        public String statusDescription;
        public String copyright;
        public String latestAppVersion;
        public String requiredAppVersion;
        public String updateURL;
        public String updateDescription;
        public Map<String, String> masterDataVersions = new LinkedHashMap<>();
    }

    public static class Record {
        public int daysAgo;
        public String usedDay;
        public String usedTime;
        public String couponID;
        public String couponName;
        public String memberStoreID;
        public String memberStoreName;
        public String groupName;
        public String usedLocation;
        public int usedPoint;
        public int gainPoint;
        public int remainingPoint;
        public String gpcCouponNo;
        public String useCode;
        public String status;
        public String note;
    }

    public static class Member {
        public String userId;
        public String password;
        public String customerKey;
        public String birthday;
        public String birthdayAuthFlg;
        public String nameKanji1;
        public String nameKanji2;
        public String nameKana1;
        public String nameKana2;
        public String zipno;
        public String jobCategoryCode;
        public String jobCategoryRank;
        public String rank;
        public String gpcNo;
        public String commonStatus;
        public int point;
        public String pointLimitDate;
        public int futurePoint;
        public String futureLimitDate;
        public List<Record> history = new ArrayList<>();
    }

    public static class Group {
        public String groupType;
        public String groupName;
    }

    public static class Store {
        public String memberStoreID;
        public String memberStoreName;
        public String memberStoreAdd;
        public String memberStoreTel;
        public List<String> areaIDs = new ArrayList<>();
        public String qrFlag;
        public Group group;
        public Map<String, Object> additionaldata;
        public Map<String, String> storeDetailInfo;
    }

    public static class Coupon {
        public String couponID;
        public String memberStoreID;
        public String couponName;
        public String couponText01;
        public String couponText02;
        public String fixPoint;
        public String pointDivision;
        public String pointLower;
        public String pointUpper;
        public String pointUnit;
        public String groupFlg;
        public String startDate;
        public String limitDate;
    }

    public static class Session {
        public final Member member;
        public boolean birthdayAuthenticated;

        Session(Member member) {
            this.member = member;
        }
    }

    public Settings settings;
    public List<Member> members = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    /** The master table, sent as it is in reply to GetMasterData. */
    public transient String masterData = "";
    public transient Map<String, Session> sessions = new HashMap<>();
    /** consent by FCM token */
    public transient Map<String, String> consents = new HashMap<>();
    /** pass code setting status by uuid */
    public transient Map<String, String> passCodeStatus = new HashMap<>();
    /** issued GPC-plus ids: usid -> customer key */
    public transient Map<String, String> usids = new HashMap<>();
    public transient long couponNoSeq = 1000000000000100L;

    /** Reads the seed files afresh. */
    public static CouponServerState load() throws IOException {
        Path dataDir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
        Path dataPath = dataDir.resolve("coupon-server.json");
        Path masterPath = System.getProperty("stubs.master") != null ? Paths.get(System.getProperty("stubs.master"))
                : dataDir.toAbsolutePath().getParent().getParent().resolve("src/main/assets/ANDROID_master.csv");
        CouponServerState state;
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataPath), StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, CouponServerState.class);
        }
        state.sessions = new HashMap<>();
        state.consents = new HashMap<>();
        state.passCodeStatus = new HashMap<>();
        state.usids = new HashMap<>();
        state.couponNoSeq = 1000000000000100L;
        state.masterData = new String(Files.readAllBytes(masterPath), StandardCharsets.UTF_8);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (Member member : state.members) {
            for (Record record : member.history) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -record.daysAgo);
                record.usedDay = day.format(calendar.getTime());
                Coupon coupon = state.coupon(record.couponID, null);
                Store store = state.store(record.memberStoreID);
                record.couponName = coupon != null ? coupon.couponName : "";
                record.memberStoreName = store != null ? store.memberStoreName : "";
                record.usedLocation = record.memberStoreName;
                record.groupName = store != null && store.group != null ? store.group.groupName : "";
            }
        }
        return state;
    }

    public Member memberByUserId(String userId) {
        for (Member member : members) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    public Member memberByGpcNo(String gpcNo) {
        for (Member member : members) {
            if (member.gpcNo.equals(gpcNo)) {
                return member;
            }
        }
        return null;
    }

    public Store store(String memberStoreID) {
        for (Store store : stores) {
            if (store.memberStoreID.equals(memberStoreID)) {
                return store;
            }
        }
        return null;
    }

    /** The coupon with that id (and that store, when memberStoreID is given), or null. */
    public Coupon coupon(String couponID, String memberStoreID) {
        for (Coupon coupon : coupons) {
            if (coupon.couponID.equals(couponID)
                    && (memberStoreID == null || memberStoreID.isEmpty() || coupon.memberStoreID.equals(memberStoreID))) {
                return coupon;
            }
        }
        return null;
    }
}
