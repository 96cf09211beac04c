/*
 * Lists the area names in a text-list fragment, and a tap on one opens the coupon list for that
 * area with its name and id in a bundle. onResume rebuilds the list from AreaHelper each time the
 * screen comes back to the front. onCreate shows the header's back-to-top button.
 */
package com.alvelio.coupon.activity;

import app.common.Logger;
import app.common.StringUtils;
import master.AreaHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alvelio.coupon.R;
import com.alvelio.coupon.fragment.YdCouponTextListFragment;

import java.util.List;

public class YdCouponSearchCouponByAreaActivity extends BaseCouponActivity {
	
    private Button topButton = null;

	@Override
	protected void setupContentView() {
		// レイアウト描画
		getLayoutInflater().inflate(R.layout.coupon_search_coupon_by_area, mainLayoutBinding.contentContainer, true);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(R.string.coupon_title_search_area);
		
        // トップに戻るボタンを表示させる
        topButton = (Button) findViewById(R.id.header_button_top);
        topButton.setVisibility(View.VISIBLE);
	}
	
	/**
     * トップに戻るボタン押下処理.
     *
     * @param view Viewクラス オブジェクト
     */
    @Override
    public void onHeaderBarButtonTopPushed(View view) {
    	// ボタンがタッチできない場合は処理しない
    	if (!topButton.isEnabled()) {
    		// Taps on a disabled top button are ignored, so scrollToTop runs only while the button
    		// is enabled.
    		return;
    	}

        scrollToTop();
    }

	@Override
	public void onResume() {
		super.onResume();
    	
		final List<String> areas = AreaHelper.getAreaNames();

		YdCouponTextListFragment listFragment = (YdCouponTextListFragment)getSupportFragmentManager().findFragmentById(R.id.area_list_area);
		
		listFragment.setItems(areas, 
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same list that was given to setItems, so the
						// list captured here and the adapter rows stay aligned.
						String areaName = areas.get(position);
						String areaId = AreaHelper.getAreaIdByName(areaName);
						
						Logger.logInfo("選択されたエリア名：" + areaName + " エリアID：" + areaId);
						
						// Only the name is checked; the looked-up id goes into the bundle
						// unchecked.
						if (StringUtils.isNotEmpty(areaName)) {
							Bundle bundle = new Bundle();
							bundle.putString("area_name", areaName);
							bundle.putString("area_id", areaId);
							
							navigate(YdCouponCouponListActivity.class, 2, bundle);
						}
					}
				});
		
	}
}
