/*
 * Builds a four-section FeliCa settings table. On each resume it shows or hides sections and sets
 * the registration checkbox from the stored felica_status, the guest state and device support.
 * Section 0 holds the registration checkbox, sections 1 and 2 open FeliCa pages 5 and 6, and
 * section 3 opens a check dialog. Cell taps open dialogs, and onDialogResult and onDialogAction
 * then open a FeliCa web page, run a LogoutTask, navigate, or put the checkbox back to its state
 * before the tap.
 */
package com.alvelio.coupon.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;
import com.alvelio.coupon.view.BaseTableView;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefUtils;
import app.common.TaskStatus;
import app.ui.passcode.ViewState;
import app.coupon.request.CouponTask;
import app.coupon.request.LogoutTask;

public class YdCouponFelicaSettingActivity extends BaseTableActivity {

    /**
     * 設定メニュー項目生成
     */
    private void buildSettingCells() {
        List<ViewState> stateList;


        // メニューセルの項目を定義
        String cellContents0[][] = {
                {getString(R.string.gpc_logout_cell_felica_register), "0", "3", "1", "1", "01", "1"}
        };

        // Section 0 carries extra 01, the same tag later passed to findSectionByTag to get the
        // checkbox.
        stateList = buildItemList(cellContents0);
        if (stateList.size() > 0)
            table.addSection(null, stateList, 0);

        String cellContents1[][] = {
                {getString(R.string.gpc_logout_cell_felica_no), "", "1", "1", "1", "02", "0"}
        };

        // Sections 1 and 2 are inserted by index, not appended; their extra values 02 and 03 pick
        // the page that onCellClick opens.
        stateList = buildItemList(cellContents1);
        if (stateList.size() > 0)
            table.insertSection(null, stateList, 1, true, false);

        String cellContents2[][] = {
                {getString(R.string.gpc_logout_cell_felica_edy), "", "1", "1", "1", "03", "0"}
        };

        stateList = buildItemList(cellContents2);
        if (stateList.size() > 0)
            table.insertSection(null, stateList, 2, true, false);

        String cellContents3[][] = {
                {getString(R.string.gpc_logout_cell_felica_get_intfo), "", "1", "1", "1", "", "1"}
        };
        stateList = buildItemList(cellContents3);
        if (stateList.size() > 0)
            table.addSection(null, stateList, 3);
    }

    /**
     * Columns are message, payload, code, loading, cancelable, extra and enabled; every row is
     * kept, "0" means false for loading and cancelable, and enabled needs "1".
     */
    private List<ViewState> buildItemList(String[][] itemContents) {
        List<ViewState> stateList = new ArrayList<>();

        for (int i = 0; i < itemContents.length; i++) {
            ViewState item = new ViewState();
            item.setMessage(itemContents[i][0]);
            item.setPayload(itemContents[i][1]);
            item.setCode(Integer.parseInt(itemContents[i][2]));
            item.setLoading(!itemContents[i][3].equals("0"));
            item.setCancelable(!itemContents[i][4].equals("0"));
            item.setExtra(itemContents[i][5]);
            item.setEnabled(itemContents[i][6].equals("1"));
            stateList.add(item);
        }
        return(stateList);
    }

	@Override
	protected boolean isBackAllowedFor(int code) {
		// Back navigation is allowed for any code.
		return true;
	}

    @Override
    public void onDialogResult(String id, Bundle extra, int which, boolean checked) {
		super.onDialogResult(id, extra, which, checked);
		// Both logout dialogs run the same LogoutTask with passcodes cleared, and only on the
		// negative button.
		if (id.equals("logout") && which == DialogInterface.BUTTON_NEGATIVE) {
    		// ログアウトを実行
			LogoutTask task = new LogoutTask(this, this);
        	task.setClearPasscodes(true);
			task.execute();
		} else if (id.equals("logout_felica") && which == DialogInterface.BUTTON_NEGATIVE) {
			// ログアウトを実行
			LogoutTask task = new LogoutTask(this, this);
			task.setClearPasscodes(true);
			task.execute();
		}else if (id.equals("logout_success")) {
			//ログアウト成功時
			if (isFelicaIssued()) {
				//FeliCa発行済みの場合
				PrefUtils.writeString(this.getApplicationContext(), "felica_init_mode", "01");
				// After logout, a device with an issued card goes to the FeliCa page at index 4 in
				// init mode 01, and any other device goes to the start screen; this screen closes
				// in both cases.
				openWebSiteType2(((CouponApplication) getApplicationContext()).getFelicaUrl(4));
			} else {
				//FeliCa未発行の場合
				navigateTo(YdCouponFelicaActivity.class);
			}
			finishActivity();
		} else if (id.equals("felica check") && which == DialogInterface.BUTTON_NEGATIVE) {
			PrefUtils.writeString(this.getApplicationContext(), "felica_init_mode", "01");
			openWebSiteType2(((CouponApplication) this.getApplicationContext()).getFelicaUrl(0));
		} else if (id.equals("felica issue")) {
			// On the issue dialog the negative button opens page 1; any other button unticks the
			// checkbox, undoing the tick that opened the dialog, and makes it tappable again.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				openWebSiteType2(((CouponApplication)getApplicationContext()).getFelicaUrl(1));
			} else {
				CheckBox cb = (CheckBox) table.findSectionByTag("01");
				cb.setClickable(true);
				cb.setChecked(false);
			}
		} else if (id.equals("felica delete")) {
        	// Deletion follows the same pattern: page 3 on the negative button, otherwise the tick
        	// is restored.
        	if (which == DialogInterface.BUTTON_NEGATIVE) {
        		openWebSiteType2(((CouponApplication)getApplicationContext()).getFelicaUrl(3));
			} else {
        		CheckBox cb = (CheckBox) table.findSectionByTag("01");
        		cb.setClickable(true);
        		cb.setChecked(true);
			}
		} else if(id.equals("felica logout")) {
            // Guests go back to the FeliCa start screen; signed-in users go to the top screen with
            // the stack cleared.
            if(CouponTask.isGuest()) {
                // ログアウト状態から遷移 → felicaスタートページへ
                navigateTo(YdCouponFelicaActivity.class);
            } else {
                // それ以外 → トップ画面へ
                startActivityClearTop(YdCouponTopActivity.class);
            }
        }
	}

	@Override
	public void onDialogAction(String id, Bundle extra) {
		super.onDialogAction(id, extra);
		// Mirrors the non-negative branches of onDialogResult, so an action on either dialog also
		// resets the checkbox that onCellClick made untappable.
		if (id.equals("felica issue")) {
			CheckBox cb = (CheckBox) table.findSectionByTag("01");
			cb.setClickable(true);
			cb.setChecked(false);
		} else if (id.equals("felica delete")) {
			CheckBox cb = (CheckBox) table.findSectionByTag("01");
			cb.setClickable(true);
			cb.setChecked(true);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderTitle(R.string.gpc_logout_felica_section_title);

        setMenuButtonVisibility(View.VISIBLE);

        buildSettingCells();

        headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeaderBarButtonTopPushed(View view) {
        if (headerBinding.topHeaderBarButton.isEnabled()) {
            if(CouponTask.isGuest()) {
                // ログアウト状態から遷移 → felicaスタートページへ
                navigateTo(YdCouponFelicaActivity.class);
            } else {
                // それ以外 → トップ画面へ
                startActivityClearTop(YdCouponTopActivity.class);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //本機がFeliCa対応機種の場合
        if (isFelicaSupported()) {
	        // The checkbox is fetched before the status is known; the no-status branch and the
	        // fallback branch leave it untouched.
	        CheckBox cb = (CheckBox) table.findSectionByTag("01");
	        String status =	PrefUtils.readString(getApplicationContext(),
	        		"felica_status", "");
	        TaskStatus taskStatus = TaskStatus.fromCode(status);
	        // Visible sections by status: no status shows only 3; NONE shows only 0, unticked;
	        // ISSUE shows 0 and 1 ticked, plus 2 for a signed-in user with a valid issue state;
	        // DELETING shows 0 and 1 ticked; MISMATCH shows only 0 ticked; any other status shows
	        // only 3.
	        if (taskStatus == null) {
	        	//状態未設定の場合、最後のセクションのみを表示
				table.setSectionVisibility(0, View.GONE);
				table.setSectionVisibility(1, View.GONE);
				table.setSectionVisibility(2, View.GONE);
				table.setSectionVisibility(3, View.VISIBLE);
	        } else if (taskStatus == TaskStatus.NONE) {
				// FeliCa登録未
				cb.setChecked(false);
				cb.setClickable(true);
				table.setSectionVisibility(0, View.VISIBLE);
				table.setSectionVisibility(1, View.GONE);
				table.setSectionVisibility(2, View.GONE);
				table.setSectionVisibility(3, View.GONE);
				// ゲストの場合、ダイアログを表示させる
				if (CouponTask.isGuest()) {
					showDialog("felica logout");
                }
	        } else if (taskStatus == TaskStatus.ISSUE) {
				//FeliCa発行済みの場合
	    		cb.setChecked(true);
	    		cb.setClickable(true);
				table.setSectionVisibility(0, View.VISIBLE);
				table.setSectionVisibility(1, View.VISIBLE);
	    		//FeliCa登録状態が有効で、ログインしている場合
				if (isFelicaIssueStatusOk() && !CouponTask.isGuest()) {
					table.setSectionVisibility(2, View.VISIBLE);
				} else {
					table.setSectionVisibility(2, View.GONE);
				}

				table.setSectionVisibility(3, View.GONE);
			} else if (taskStatus == TaskStatus.DELETING) {
	        	//FeliCa削除処理中の場合
				cb.setChecked(true);
				cb.setClickable(true);
				table.setSectionVisibility(0, View.VISIBLE);
				table.setSectionVisibility(1, View.VISIBLE);
				table.setSectionVisibility(2, View.GONE);
				table.setSectionVisibility(3, View.GONE);
			} else if (taskStatus == TaskStatus.MISMATCH) {
				//FeliCa未整合の場合
				cb.setChecked(true);
				cb.setClickable(true);
				table.setSectionVisibility(0, View.VISIBLE);
				table.setSectionVisibility(1, View.GONE);
				table.setSectionVisibility(2, View.GONE);
				table.setSectionVisibility(3, View.GONE);
	        } else {
				table.setSectionVisibility(0, View.GONE);
				table.setSectionVisibility(1, View.GONE);
				table.setSectionVisibility(2, View.GONE);
				table.setSectionVisibility(3, View.VISIBLE);
	        }
    	} else {
    		// On a device without FeliCa support every section is hidden.
    		table.setSectionVisibility(0, View.GONE);
    		table.setSectionVisibility(1, View.GONE);
    		table.setSectionVisibility(2, View.GONE);
    		table.setSectionVisibility(3, View.GONE);
    	}
    }

    @Override
    public void onCellClick(View cellView, BaseTableView listView, int position, ViewState state) {
        // Rows with cancelable "0" ignore taps; all four rows built here are cancelable.
        if (state.isCancelable()) {
            switch (position) {
	            case 0:
	            	CheckBox cb = (CheckBox) cellView;
	        		// The checkbox stays locked until a dialog result or action restores it; a
	        		// ticked box opens the issue dialog, whose cancel unticks it again, and an
	        		// unticked box opens the delete dialog, whose cancel ticks it again.
	        		cb.setClickable(false);
	            	if (cb.isChecked()) {
						showDialog("felica issue");
					} else {
						showDialog("felica delete");
					}
	            	break;
            	case 3:
					showDialog("felica check");
					break;
            	default:
            		// Positions 1 and 2 are told apart by extra: 02 opens FeliCa page 5 and 03
            		// opens page 6.
            		if (state.getExtra().equals("02")) {
            			openWebSiteType2(((CouponApplication)getApplicationContext()).getFelicaUrl(5));
            		} else if (state.getExtra().equals("03")) {
            			openWebSiteType2(((CouponApplication)getApplicationContext()).getFelicaUrl(6));
            		}
            		break;
            }
        }
    }
}
