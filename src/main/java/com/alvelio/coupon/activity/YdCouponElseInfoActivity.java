package com.alvelio.coupon.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.R;
import com.alvelio.coupon.view.BaseTableView;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefUtils;
import app.common.StringUtils;
import app.data.MasterDataLoader;
import app.ui.passcode.ViewState;

public class YdCouponElseInfoActivity extends BaseTableActivity {

    /**
     * URLs from the BROWSERWEB app config; onCellClick checks the tapped row's extra URL against
     * this list.
     */
    private List browserWebUrls = null;

    private void buildSettingItems() {

        List<ViewState> stateList1;
        List<ViewState> stateList2;
        String aboutVersion = "";

        {
            // Columns are master-data key, payload text, code, loading flag, cancelable flag and
            // enabled flag; for the flags "0" means false, and enabled is true only for "1".
            String settingCells[][] = {
                    {"infomation", "", "1", "1", "1", "1"},
                    {"registMethod2", "", "1", "1", "1", "0"},
                    {"deregistration", "", "1", "1", "1", "0"}
            };

            stateList1 = buildItemList(settingCells);

            // Index for the next section: 1 when the first section was added, 0 when it was empty.
            int cnt = 0;

            if (stateList1.size() > 0) {
                table.addSection(null, stateList1, 0);
                cnt++;
            }

            try {
                // A non-empty source_version resource is added on its own line in parentheses; for
                // example versionName 2.1 with source abc gives "Version 2.1\n(abc)".
                String versionSuffix = getString(R.string.source_version);
                if (versionSuffix.isEmpty()) versionSuffix = "";
                else versionSuffix = "\n(" + getString(R.string.source_version) + ")";
                PackageInfo packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_ACTIVITIES);
                aboutVersion = "Version " + packageInfo.versionName + versionSuffix;
            } catch (Exception e) {
                // 取得できない場合はバージョン表記を空のままにする
            }
            String cellsSub[][] = {
                    {"sitepolicy", "", "1", "1", "1", "1"},
                    {"inquiry", "", "1", "1", "1", "0"},
                    {"ruleInfomation", "", "1", "1", "1", "0"},
                    {"version", aboutVersion, "2", "1", "0", "0"},
                    {"copyright", "", "2", "1", "0", "0"}
            };

            stateList2 = buildItemList(cellsSub);

            if (stateList2.size() > 0)
                table.addSection(null, stateList2, cnt);
        }
    }

    private List<ViewState> buildItemList(String[][] itemContents) {
        List<ViewState> stateList = new ArrayList<>();

        for (int i = 0; i < itemContents.length; i++) {
            String text = MasterDataLoader.getWebUrl(itemContents[i][0]);
            if(StringUtils.isNotEmpty(text) || itemContents[i][0].equals("version")) {
                ViewState item = new ViewState();
                if(itemContents[i][0].equals("version")) {
                    // For the version row the label comes from resources and the payload carries
                    // the version text, not a key.
                    item.setMessage(getString(R.string.else_inofs_text_version));
                    item.setPayload(itemContents[i][1]);
                } else {
                    item.setMessage(text);
                    // keyをとっておく
                    item.setPayload(itemContents[i][0]);
                }
                // parseInt throws NumberFormatException if the code column is not numeric.
                item.setCode(Integer.parseInt(itemContents[i][2]));
                item.setLoading(!itemContents[i][3].equals("0"));
                item.setCancelable(!itemContents[i][4].equals("0"));
                item.setEnabled(itemContents[i][5].equals("1"));
                stateList.add(item);
            } else {
                if (itemContents[i][0].equals("copyright")) {
                    ViewState item = new ViewState();
                    String copyright = PrefUtils.readAppString("copyright", getString(R.string.else_inofs_text_copyright));
                    item.setMessage(copyright);
                    item.setPayload(itemContents[i][1]);
                    item.setCode(Integer.parseInt(itemContents[i][2]));
                    item.setLoading(!itemContents[i][3].equals("0"));
                    item.setCancelable(!itemContents[i][4].equals("0"));
                    item.setEnabled(itemContents[i][5].equals("1"));
                    stateList.add(item);
                }
            }
        }
        return(stateList);
    }

    @Override
    protected boolean hasBottomBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMenuButtonVisibility(View.VISIBLE);
        setHeaderTitle(R.string.navi_title_setting);

        buildSettingItems();

        headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);

        // Loaded after the table is built; onCellClick uses it when a row is tapped.
        browserWebUrls = MasterDataLoader.getAppConfig("BROWSERWEB");
    }

    @Override
    public void onHeaderBarButtonTopPushed(View view) {
        if (headerBinding.topHeaderBarButton.isEnabled()) {
            navigateHome();
        }
    }
    @Override
    public void onCellClick(View cellView, BaseTableView listView, int position, ViewState state) {
        // Only rows with a cancelable flag react; their payload is the master-data key used for
        // both URL lookups.
        if (state.isCancelable()) {
            String extUrl = MasterDataLoader.getWebUrlExtra((String) state.getPayload());
            String baseUrl = MasterDataLoader.getWebUrl((String) state.getPayload());
            // URLs listed in BROWSERWEB go straight to an external viewer. Others go through
            // openWebPage with both the extra and the base URL.
            if (browserWebUrls.contains(extUrl))
            {
                Uri uri = Uri.parse(extUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else
            {
                openWebPage(extUrl, baseUrl);
            }
        }
    }
}
