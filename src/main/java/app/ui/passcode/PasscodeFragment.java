/*
 * Shows a four-digit keypad screen that sets a new passcode, checks the stored one or changes it,
 * depending on the mode passed through newInstance. onCreateView reads the arguments.
 * onActivityCreated then looks up the keypad and digit fields on the host activity and loads the
 * stored passcode and the lock count. Each key press goes through onClick to appendDigit or
 * deleteDigit, which keep the input string and the four fields in step. The fourth digit triggers
 * checkPasscode, which advances the step counter, saves a new code, reports success to the host
 * activity or counts failures, and finishes the activity on success.
 */
package app.ui.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.activity.YdCouponMyPageActivity;

import app.common.PrefUtils;
import app.common.StringUtils;
import app.common.VibrationHelper;
import app.data.MasterDataLoader;

public class PasscodeFragment extends Fragment implements View.OnClickListener {
    private Button btn_0;
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;
    private Button btn_5;
    private Button btn_6;
    private Button btn_7;
    private Button btn_8;
    private Button btn_9;
    private Button btn_back;
    private EditText code1;
    private EditText code2;
    private EditText code3;
    private EditText code4;
    private TextView title;
    private VibrationHelper vibrator;
    private LinearLayout containerButton;

    /**
     * Stage within a multi-entry flow. In NEW_PASSCODE, 0 is the first entry and 1 the
     * confirmation. In REFRESH_PASSCODE, 0 verifies the current code, 1 takes the new one and 2
     * confirms it. INPUT_PASSCODE ignores it.
     */
    private int step = 0;
    public final static int NEW_PASSCODE = 0;
    public final static int INPUT_PASSCODE = 1;
    public final static int REFRESH_PASSCODE = 2;
    /**
     * First entry of a new code, kept until the confirmation entry is compared against it, and
     * reset to null on a mismatch.
     */
    private String passcodeCompaire = null;
    /**
     * Stored passcode loaded in initViews, or an empty string when nothing is stored.
     */
    private String passcode;
    private int mode;
    /**
     * Digits typed so far; its length decides which field appendDigit and deleteDigit touch.
     */
    private String input = "";
    /**
     * Wrong entries since the last over-limit dialog; it goes back to zero when it reaches
     * lock_count.
     */
    private int error_passcode = 0;
    /**
     * Number of wrong entries before the over-limit dialog. It defaults to 3 and is replaced by
     * the PASSCODELOCK config value unless that value is -1.
     */
    private int lock_count = 3;

    /**
     * Implemented by the host activity, as onAttach requires. After a correct entry in
     * INPUT_PASSCODE mode it receives the target class, request code 0 and the preview bundle.
     */
    public interface OnPasscodeChangeListener{
        void onPasscodeChecked(final Class targetClass, final int requestCode, final Bundle bundle);
    }

    private void initViews() {
        Activity activity = getActivity();
        // The bytes are turned back into a String with the platform default charset, matching
        // input.getBytes() used when saving.
        byte[] passcodeByte = PrefUtils.readSecureBytes("passcode");
        if(passcodeByte != null) {
            passcode = new String (passcodeByte);
        } else {
            passcode = "";
        }

        vibrator = new VibrationHelper(activity);
        int passcodeLockCnt  = MasterDataLoader.getAppConfigInt("PASSCODELOCK");
        // Example: a config value of 5 means the fifth wrong entry in a row shows the over-limit
        // dialog, while -1 keeps the default of 3.
        if (passcodeLockCnt != -1) lock_count = passcodeLockCnt;

        // Views are looked up through the activity, not the fragment's own view, so these ids must
        // be reachable from the activity's view hierarchy when this runs.
        containerButton = (LinearLayout) activity.findViewById(R.id.container_button);
        code1 = (EditText) activity.findViewById(R.id.passcode1);
        code2 = (EditText) activity.findViewById(R.id.passcode2);
        code3 = (EditText) activity.findViewById(R.id.passcode3);
        code4 = (EditText) activity.findViewById(R.id.passcode4);

        // A field is enabled only while it holds a digit; appendDigit, deleteDigit and
        // clearPasscodeFields keep the same rule.
        code1.setEnabled(!code1.getText().toString().isEmpty());
        code2.setEnabled(!code2.getText().toString().isEmpty());
        code3.setEnabled(!code3.getText().toString().isEmpty());
        code4.setEnabled(!code4.getText().toString().isEmpty());

        title = (TextView) activity.findViewById(R.id.passcode_title);
        switch (mode) {
            case NEW_PASSCODE:
                title.setText(activity.getString(R.string.passcode_text_new));
                break;
            case INPUT_PASSCODE:
                title.setText(activity.getString(R.string.passcode_text_input));
                break;
            // Changing the code starts by asking for the current one, so this mode shares the
            // input title.
            case REFRESH_PASSCODE:
                title.setText(activity.getString(R.string.passcode_text_input));
                break;
        }

        btn_0 = (Button) activity.findViewById(R.id.n0);
        btn_1 = (Button) activity.findViewById(R.id.n1);
        btn_2 = (Button) activity.findViewById(R.id.n2);
        btn_3 = (Button) activity.findViewById(R.id.n3);
        btn_4 = (Button) activity.findViewById(R.id.n4);
        btn_5 = (Button) activity.findViewById(R.id.n5);
        btn_6 = (Button) activity.findViewById(R.id.n6);
        btn_7 = (Button) activity.findViewById(R.id.n7);
        btn_8 = (Button) activity.findViewById(R.id.n8);
        btn_9 = (Button) activity.findViewById(R.id.n9);
        btn_back = (Button) activity.findViewById(R.id.btn_back);
        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * Passcodeをクリアする
     */
    private void clearPasscodeFields() {
        // Resetting input together with the fields keeps the length-to-field mapping right for the
        // next entry.
        input = "";
        code1.setText("");
        code2.setText("");
        code3.setText("");
        code4.setText("");
        code1.setEnabled(false);
        code2.setEnabled(false);
        code3.setEnabled(false);
        code4.setEnabled(false);
    }

    /**
     * Passcode画面を呼び出す
     *
     * @param mode       Passcode表示モード
     * @param targetClass   呼び出し先のクラス
     * @param previewBundle 呼び出し先に渡す引数
     * @return PasscodeFragment
     */
    public static PasscodeFragment newInstance(final int mode,
                                               final String targetClass,
                                               final Bundle previewBundle) {

        // The arguments travel in a Bundle, which the fragment keeps across re-creation, and
        // onCreateView reads them back.
        final PasscodeFragment fragment = new PasscodeFragment();

        final Bundle args = new Bundle();

        args.putInt("flag", mode);
        args.putString("intentClass", targetClass);
        args.putBundle("preViewBundle", previewBundle);
        fragment.setArguments(args);

        return fragment;
    }

    private void appendDigit(final String digit) {

        // Example: input "12" plus "3" becomes "123", so length 3 writes "3" into code3 and
        // enables it.
        input += digit;

        switch (input.length()) {
            case 4: {
                code4.setText(digit);
                code4.setEnabled(true);
                // Four digits always trigger a check, and every branch of checkPasscode either
                // clears the fields or finishes the activity.
                checkPasscode();
                return;
            }
            case 3: {
                code3.setText(digit);
                code3.setEnabled(true);
                return;
            }
            case 2: {
                code2.setText(digit);
                code2.setEnabled(true);
                return;
            }
            case 1: {
                code1.setText(digit);
                code1.setEnabled(true);
                return;
            }
            // Any length beyond four leaves the fields unchanged.
            default:
                return;
        }
    }

    private void deleteDigit() {
        // Pressing delete on empty input leaves it empty and just clears code1 again.
        if (!input.isEmpty()) {
            input = input.substring(0, input.length() - 1);
        }

        // The switch uses the shortened length. For example, "123" becomes "12", length 2, so
        // code3 is cleared.
        switch(input.length())
        {
            case 2:
            {
                code3.setText("");
                code3.setEnabled(false);
                return;
            }
            case 1:
            {
                code2.setText("");
                code2.setEnabled(false);
                return;
            }
            case 0:
            {
                code1.setText("");
                code1.setEnabled(false);
                return;
            }
            default:
                return;
        }
    }


    /**
     * Passcodeをチェックする
     */
    private void checkPasscode() {
        final Activity activity = getActivity();
        Animation shake;
        switch(mode)
        {
            case NEW_PASSCODE:
            {
                switch (step) {
                    case 0:
                    {
                        // The first entry is only remembered; nothing is saved until the same four
                        // digits are typed again.
                        passcodeCompaire = input;
                        clearPasscodeFields();
                        title.setText(activity.getString(R.string.passcode_text_new_again));
                        step++;
                        return;
                    }
                    case 1:
                    {
                        if (passcodeCompaire.equals(input)) {
                            PrefUtils.saveSecureBytes("passcode", input.getBytes());
                            // Writes true under the key held in
                            // YdCouponMyPageActivity.currentPasscodeKey, then sets that static to
                            // null.
                            PrefUtils.writeBoolean(activity, YdCouponMyPageActivity.currentPasscodeKey, true);
                            YdCouponMyPageActivity.currentPasscodeKey = null;
                            BaseCouponActivity.markSkipRestart();
                            activity.finish();
                        }
                        else
                        {
                            // A mismatched confirmation discards the first entry and restarts at
                            // step 0, so both entries must be typed again.
                            clearPasscodeFields();
                            passcodeCompaire = null;
                            title.setText(activity.getString(R.string.passcode_text_new_again_retry));
                            step = 0;
                            vibrator.vibrate();
                            shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                            containerButton.startAnimation(shake);
                        }
                        return;
                    }
                }
                return;
            }
            case INPUT_PASSCODE:
            {
                // Input always has four characters here, so it never matches when no passcode is
                // stored and passcode is the empty string.
                if (input.equals(passcode)) {
                    // targetClass is null when no class name was passed or the class could not be
                    // loaded. In that case nothing is reported and the activity just finishes.
                    if (targetClass != null)
                        navigationListener.onPasscodeChecked(targetClass, 0, previewBundle);
                    // When the static passcodeDisabled flag is set, a correct entry clears it and
                    // writes false under the current passcode key.
                    if (YdCouponMyPageActivity.passcodeDisabled){
                        YdCouponMyPageActivity.passcodeDisabled = false;
                        PrefUtils.writeBoolean(activity, YdCouponMyPageActivity.currentPasscodeKey, false);
                    }
                    BaseCouponActivity.markSkipRestart();
                    activity.finish();
                } else {
                    clearPasscodeFields();
                    error_passcode++;
                    // Example with lock_count 3: the third wrong entry makes the counter 3, which
                    // resets it to 0 and shows the over-limit dialog. The first and second wrong
                    // entries show the ordinary error dialog.
                    if (error_passcode == lock_count) {
                        error_passcode = 0;
                        ((BaseCouponActivity)activity).showDialog("passcode_input_error_over_three");
                    } else {
                        ((BaseCouponActivity)activity).showDialog("passcode_input_error");
                    }
                    vibrator.vibrate();
                    shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    containerButton.startAnimation(shake);
                }
                return;
            }
            case REFRESH_PASSCODE:
            {
                switch (step) {
                    case 0:
                    {
                        // The current code must be entered correctly before a new one is taken.
                        // Failures count toward the same lock limit as in INPUT_PASSCODE.
                        if (passcode.equals(input)){
                           clearPasscodeFields();
                           title.setText(activity.getString(R.string.passcode_text_refresh));
                           step++;
                        }else{
                            clearPasscodeFields();
                            ++error_passcode;
                            if (error_passcode == lock_count) {
                                error_passcode = 0;
                                ((BaseCouponActivity)activity).showDialog("passcode_input_error_over_three");
                            } else {
                                ((BaseCouponActivity)activity).showDialog("passcode_input_error");
                            }
                            vibrator.vibrate();
                            shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                            containerButton.startAnimation(shake);
                        }

                        return;
                    }
                    case 1:{
                        // The new code is held here and saved only after it is confirmed at step
                        // 2.
                        passcodeCompaire = input;
                        clearPasscodeFields();
                        title.setText(activity.getString(R.string.passcode_text_refresh_again));
                        step++;
                        return;
                    }
                    case 2:{
                        if (passcodeCompaire.equals(input)) {
                            PrefUtils.saveSecureBytes("passcode", input.getBytes());
                            BaseCouponActivity.markSkipRestart();
                            activity.finish();

                        }
                        else
                        {
                            clearPasscodeFields();
                            passcodeCompaire = null;
                            title.setText(activity.getString(R.string.passcode_text_new_again_retry));
                            // A mismatch returns to step 1, not 0, so the current code does not
                            // have to be verified again.
                            step = 1;
                            vibrator.vibrate();
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {

        // The delete key is handled first; every other clicked id is treated as a digit key.
        if (v.getId() == R.id.btn_back) {
            deleteDigit();
            return;
        }
        String digit = null;
        switch (v.getId()) {
            case R.id.n0:
                digit = "0";
                break;
            case R.id.n1:
                digit = "1";
                break;
            case R.id.n2:
                digit = "2";
                break;
            case R.id.n3:
                digit = "3";
                break;
            case R.id.n4:
                digit = "4";
                break;
            case R.id.n5:
                digit = "5";
                break;
            case R.id.n6:
                digit = "6";
                break;
            case R.id.n7:
                digit = "7";
                break;
            case R.id.n8:
                digit = "8";
                break;
            case R.id.n9:
                digit = "9";
                break;
        }
        appendDigit(digit);
    }

    // アクティビティー
    private OnPasscodeChangeListener navigationListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnPasscodeChangeListener. Otherwise attaching fails
            // with a ClassCastException that carries the activity's description.
            navigationListener = (OnPasscodeChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+"must implement OnPasscodeFragmentChangeListener");
        }
    }

    /*
     * フラグメントのビュー生成時に呼び出されます。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 引数
        final Bundle args = getArguments();

        // 引数の取得
        mode = args.getInt("flag");

        // A missing or empty class name leaves targetClass null. A name that cannot be loaded is
        // logged and also leaves it null.
        if (StringUtils.isNotEmpty(args.getString("intentClass")))
            try {
                targetClass = Class.forName(args.getString("intentClass"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        previewBundle = args.getBundle("preViewBundle");

        return inflater.inflate(R.layout.passcode, container, false);
    }

    private Class targetClass = null;
    private Bundle previewBundle = null;
}
