package com.mivalix.android.fcinterestcalc.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps both the raw text and the parsed number of each input in fields, so the seek bar listener
 * and the date dialogs can recompute from fields without rereading the screen.
 */
public class FcInterestCalcActivity extends Activity {
    //Activityを起動するときに固有IDとして、この数値を用いる
    private static final int PREFERENCE_REQUEST_CODE = 1; //設定画面用

    //定数の定義
    private static final String TOAST_MSG_TAG_FORMAT_DAY = "[FORMAT_DAY]";
    /**
     * Placeholder in the joined help text that showHelp replaces with the app name.
     */
    private static final String HELP_DIALOG_TAG_APPNAME = "[APP_NAME]";
    /**
     * Placeholder in the help text that showHelp replaces with the package's version name, or with
     * an empty string if that lookup fails.
     */
    private static final String HELP_DIALOG_TAG_VERNAME = "[VER_NAME]";

    /**
     * Negative values keep their sign, so a loss in the yen change field shows as, for example,
     * -34,800.
     */
    private static final String FORMAT_YEN_AMOUNT = "###,###"; //円金額のフォーマット。3桁区切りで、小数点以下は表示しない
    /**
     * The two fixed decimals show 0.5 as 0.50 and 1234.5 as 1,234.50.
     */
    private static final String FORMAT_FC_AMOUNT = "###,##0.00"; // 外貨金額のフォーマット。3桁区切りで、小数点以下は2桁
    private static final String FORMAT_DAY = "###,###"; //預入日数日のフォーマット
    /**
     * setDepositTermDate uses this same pattern to format a picked date and to parse it back when
     * it counts days.
     */
    private static final String FORMAT_DEPOSITTERM_DATE = "yyyy/MM/dd"; //預入期間の年月日のフォーマット

    /**
     * The format has no grouping separator because the seek bar writes its output into the
     * maturity-rate field, which executeMain later reads with Double.parseDouble.
     */
    private static final String FORMAT_EXRATE_EXPIRATION = "###0.00"; //満期時てんかいレートのフォーマット。小数点以下は2桁

    /**
     * checkError rejects a deposit rate outside 1.00 to 999.99.
     */
    private static final double MIN_EXRATE_DEPOSIT = 1.0; //預入時てんかいレートの最小値
    private static final double MAX_EXRATE_DEPOSIT = 999.99; //預入時てんかいレートの最大値

    /**
     * These bounds are also used to clamp the seek bar's pivot so that both ends of the bar stay
     * inside this range.
     */
    private static final double MIN_EXRATE_EXPIRATION = 1.0; //満期時てんかいレートの最小値
    private static final double MAX_EXRATE_EXPIRATION = 999.99; //満期時てんかいレートの最大値

    /**
     * The rate is a yearly percentage, so 15.0 means 15 percent; checkError rejects anything above
     * it.
     */
    private static final double MAX_RATE = 15.0; //表面利率の最大値
    /**
     * checkDecimalPoint allows at most this many digits after the point in the rate text.
     */
    private static final int DECIMAL_PLACE_RATE = 5; //表面利率の小数第5位まで

    /**
     * getSetting selects this rate when the tax preference matches the second entry of its value
     * list.
     */
    private static final double TAX_RATE = 0.2; //国税・地方税 税率の総額
    /**
     * getSetting selects this rate when the tax preference matches the first entry, which is also
     * the default.
     */
    private static final double TAX_RATE_SPECIAL = 0.20315; //国税・地方税 税率の総額（復興特別所得税を含む）
    /**
     * Besides limiting the digits of the deposit rate, this is the scale to which the foreign
     * deposit amount is truncated.
     */
    private static final int DECIMAL_PLACE_EXRATE_DEPOSIT = 2; //預入レートの小数第2位まで
    /**
     * Also the scale used to truncate or round the interest, tax and post-tax interest in foreign
     * currency.
     */
    private static final int DECIMAL_PLACE_EXRATE_EXPIRATION = 2; //満期レートの小数第2位まで
    /**
     * Compared as a String with equals, indexOf and replace, so it must stay a one-character
     * string.
     */
    private static final String DECIMAL_POINT_CHAR = "."; //小数点

    /**
     * In days and date modes the limit becomes 10 × 365 = 3650 days.
     */
    private static final int MAX_TERM_YEAR = 10; //預入期間：入力可能な最大年
    private static final int MONTH_NUMBER = 12; //1年間の月数

    /**
     * Each mode value indexes the visibility arrays in switchDisplayCalc and equals the position
     * of the matching entry in the term-mode preference list.
     */
    private static final int DEPOSITTERM_MODE_YEARS = 0; //期間モード（年で入力)
    private static final int DEPOSITTERM_MODE_DAYS = 1; //期間モード（日数で入力)
    private static final int DEPOSITTERM_MODE_DATE = 2; //期間モード（日付で入力)

    /**
     * Tells setDepositTermDate which edit box and which string field to update.
     */
    private static final int DEPOSITTERM_EDITTEXT_DATE_FROM = 0; //日付の反映先（期間From）
    private static final int DEPOSITTERM_EDITTEXT_DATE_TO = 1; //日付の反映先（期間To）

    /**
     * Private file that holds only the currency code; all other settings come from the default
     * shared preferences.
     */
    private static final String PREFERENCE_FILENAME = "prefFcInterestCalc"; //アプリ固有のプリファレンス定義ファイル名
    /**
     * The code is a position that indexes both the currency name list and the unit mark list; 0
     * selects the first entry of each.
     */
    private static final int FC_CODE_DEFAULT = 0; //プリファレンス定義未定義時に参照するデフォルトの通貨コード![PREFERENCE]通貨アイコンで選択したコード
    private static final String PREFERENCE_KEY_FCCODE = "keyFcCode"; //プリファレンス定義ファイルを参照する場合のキー![PREFERENCE]通貨アイコンで選択した通貨コードに対応する通貨コードのキー

    /**
     * Keys read from the default shared preferences that the settings screen writes.
     */
    private static final String PREFERENCE_KEY_SIMBAR_MAXRANGE ="prefKeyListSimBarMaxRange";
    private static final String PREFERENCE_KEY_DEPOSITTERM_MODE = "prefKeyListDepositTermMode";
    private static final String PREFERENCE_KEY_TAXRATE_MODE = "prefKeyListTaxRateMode";

    /**
     * 86,400,000 ms in one day; the int product fits in int before it is widened to long.
     */
    private static final long ONEDAY_MILLISECOND_NUMBER = 60 * 60 * 24 * 1000;

    /**
     * Each bar step moves the simulated rate by 1/100 yen, so a range of 3 yen on each side needs
     * 300 steps per side.
     */
    private static final int SIMULATION_STEP_NUMBER_PER_YEN = 100; //満期時てんかいレートのシミュレーション時の件数（１円あたり）
    /**
     * Leap days are ignored, so 730 days count as exactly 2 years.
     */
    private static final int DAY_NUMBER = 365; //年の日数

    /**
     * Parsed by executeMain from the zero-suppressed text; a value of 0 means the field was empty
     * and checkError reports it.
     */
    private int intAmount; //入力した円金額
    /**
     * A yearly percentage, so 2.5 means 2.5 percent.
     */
    private double dblRate; //入力した円利率
    private int intTermYear; //入力した預入期間(年)
    private int intTermMonth; //入力した預入期間(月)
    private int intTermDay; //入力した預入期間(日数)

    private double dblExRateDeposit; //入力した預入時てんかいレート
    private double dblExRateExpiration; //入力した満期時てんかいレート

    /**
     * Set by getSetting to the position of the chosen preference entry plus 1.
     */
    private int intSimBarMaxRange; //シミュレーションのレンジ：片側の幅（円）
    /**
     * Holds one of the DEPOSITTERM_MODE_* values from getSetting; calculateInterest and checkError
     * use only the inputs of this mode.
     */
    private int intDepositTermMode; //預入タブの期間指定モード
    /**
     * Either TAX_RATE_SPECIAL or TAX_RATE, as chosen in getSetting.
     */
    private double dblTaxRate;

    /**
     * These strings hold the normalized text that executeMain also writes back into the edit
     * boxes.
     */
    private String strAmount; //入力した円金額
    private String strRate; //入力した円利率
    private String strTermYear; //入力した預入期間(年)
    private String strTermMonth; //入力した預入期間(月)
    private String strTermDay; //入力した預入期間(日数)
    /**
     * Both date strings are set only by setDepositTermDate and are parsed back there to count
     * days.
     */
    private String strTermDateFrom; //入力した預入期間(From)
    private String strTermDateTo; //入力した預入期間(To)

    private String strExRateDeposit; //入力した預入時てんかいレート
    private String strExRateExpiration; //入力した満期時てんかいレート

    //「外貨建て簡易計算機」タブの画面項目と演算結果の定義
    private EditText edtAmount; //入力した円金額
    private EditText edtRate; //入力した円利率
    private EditText edtTermYear; //入力した預入期間(年)
    private EditText edtTermMonth; //入力した預入期間(月)
    private EditText edtTermDay; //入力した預入期間(日数)
    private EditText edtTermDateFrom; //入力した預入期間(From)
    private EditText edtTermDateTo; //入力した預入期間(To)
    /**
     * A year of 0 marks that no date has been picked yet; the dialogs then open at today's date,
     * and the day span stays 0.
     */
    private int intTermDateFromYear = 0; //入力した預入期間[年](From)
    /**
     * Months are 0 to 11, as DatePickerDialog and Calendar use them.
     */
    private int intTermDateFromMonth = 0; //入力した預入期間[月](From)
    private int intTermDateFromDay = 0; //入力した預入期間[日](From)
    private int intTermDateToYear = 0; //入力した預入期間[年](To)
    private int intTermDateToMonth = 0; //入力した預入期間[月](To)
    private int intTermDateToDay = 0; //入力した預入期間[日](To)
    /**
     * The span in days between From and To; it is 0 until both are picked, and checkError and
     * calculateInterest read it in date mode.
     */
    private int intTermDateDiffDayNumber = 0;

    /**
     * This label is shown and hidden together with the seek bar.
     */
    private TextView txtSimulation;
    private EditText edtExRateDeposit; //入力した預入時てんかいレート
    private EditText edtExRateExpiration; //入力した満期時てんかいレート

    private TextView txtFcDepositAmount; //演算結果の外貨預入金額
    private TextView txtFcPreTaxInterestAmount; //演算結果の税引き前外貨利息額
    private TextView txtFcPreTaxSumAmount; //演算結果の税引き前外貨元利合計額
    private TextView txtFcPostTaxInterestAmount; //演算結果の税引き後外貨利息額
    private TextView txtFcPostTaxSumAmount; //演算結果の税引き後外貨元利合計額

    private TextView txtYenPostTaxSumAmount;
    private TextView txtYenPostTaxChangeAmount;

    private TextView txtFcDepositUnitMark; //演算結果の外貨預入金額(単位)
    private TextView txtFcPreTaxInterestUnitMark; //演算結果の税引き前外貨利息額(単位)
    private TextView txtFcPreTaxSumUnitMark; //演算結果の税引き前外貨元利合計額(単位)
    private TextView txtFcPostTaxInterestUnitMark; //演算結果の税引き後外貨利息額(単位)
    private TextView txtFcPostTaxSumUnitMark; //演算結果の税引き後外貨元利合計額(単位)

    /**
     * The middle of the bar stands for the entered maturity rate unless that rate lies near a
     * bound.
     */
    private SeekBar skbrSimulationBar;

    /**
     * Worked case: 1,000,000 yen at a deposit rate of 100.00 gives 10,000.00; at 2 percent for 1
     * year the pre-tax interest is 200.00, with a tax rate of 0.2 the tax is 40.00, and the
     * post-tax interest is 160.00.
     */
    private double dblFcDepositAmount; //計算した外貨預入金額
    private double dblFcPreTaxInterestAmount; //計算した税引き前外貨利息額
    private double dblFcPostTaxInterestAmount; //計算した税引き後外貨利息額
    /**
     * Years as a fraction: in years mode 1 year 6 months gives 1.5; in days mode 180 days gives
     * 180 / 365 ≈ 0.493.
     */
    private double dblInterestYear; //利息計算用の年数

    /**
     * From the worked case, the post-tax sum 10,160.00 at a maturity rate of 95.00 gives 965,200
     * yen, and the change is 965,200 − 1,000,000 = −34,800.
     */
    private double dblYenPostTaxSumAmount;
    private double dblYenPostTaxChangeAmount;

    //画面が表示された時に呼び出される処理
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view lookup below depends on setContentView having run on the next lines.
        super.onCreate(savedInstanceState);

        //事前処理（キーボードの制御）
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every findViewById call below needs this layout to be set first.
        setContentView(R.layout.main);

        //「外貨建て簡易計算機」タブの処理の定義（この部分は画面表示のタイミングで一括定義し、処理のたびにoncreateするのを防ぐ)
        //「外貨建て簡易計算機」タブの各種コントロールの設定
        edtAmount = (EditText)findViewById(R.id.edtAmount);
        edtRate = (EditText)findViewById(R.id.edtRate);
        edtTermYear = (EditText)findViewById(R.id.edtTermYear);
        edtTermMonth = (EditText)findViewById(R.id.edtTermMonth);
        edtTermDay = (EditText)findViewById(R.id.edtTermDay);
        edtTermDateFrom = (EditText)findViewById(R.id.edtTermDateFrom);
        edtTermDateTo = (EditText)findViewById(R.id.edtTermDateTo);
        edtExRateDeposit = (EditText)findViewById(R.id.edtExRateDeposit);
        edtExRateExpiration = (EditText)findViewById(R.id.edtExRateExpiration);

        // The result fields are filled by calculateInterest and calculateYenPostTax and emptied by
        // clearOutputField.
        txtFcDepositAmount = (TextView)findViewById(R.id.txtFcDepositAmount);
        txtFcPreTaxInterestAmount = (TextView)findViewById(R.id.txtFcPreTaxInterestAmount);
        txtFcPreTaxSumAmount = (TextView)findViewById(R.id.txtFcPreTaxSumAmount);
        txtFcPostTaxInterestAmount = (TextView)findViewById(R.id.txtFcPostTaxInterestAmount);
        txtFcPostTaxSumAmount = (TextView)findViewById(R.id.txtFcPostTaxSumAmount);

        txtYenPostTaxSumAmount = (TextView)findViewById(R.id.txtYenPostTaxSumAmount);
        txtYenPostTaxChangeAmount = (TextView)findViewById(R.id.txtYenPostTaxChangeAmount);

        // switchUnitMark sets these unit labels from the stored currency code.
        txtFcDepositUnitMark = (TextView)findViewById(R.id.txtFcDepositUnitMark);
        txtFcPreTaxInterestUnitMark = (TextView)findViewById(R.id.txtFcPreTaxInterestUnitMark);
        txtFcPreTaxSumUnitMark = (TextView)findViewById(R.id.txtFcPreTaxSumUnitMark);
        txtFcPostTaxInterestUnitMark = (TextView)findViewById(R.id.txtFcPostTaxInterestUnitMark);
        txtFcPostTaxSumUnitMark = (TextView)findViewById(R.id.txtFcPostTaxSumUnitMark);

        txtSimulation = (TextView)findViewById(R.id.txtSimulation); //満期時てんかいレートのシミュレーションの文字列

        final Button btnExe = (Button)findViewById(R.id.btnExe); //実行ボタン
        // The listener objects are field initializers, so they already exist when onCreate runs.
        btnExe.setOnClickListener(exeListener);

        final Button btnClear = (Button)findViewById(R.id.btnClear); //クリアボタン
        btnClear.setOnClickListener(clearListener);

        final Button btnCurrency = (Button)findViewById(R.id.btnCurrency); //通貨選択ボタン
        btnCurrency.setOnClickListener(currencyListener);

        // getSetting must run before switchDisplayCalc because it sets intDepositTermMode, and
        // switchUnitMark needs the unit labels bound above.
        skbrSimulationBar = (SeekBar)findViewById(R.id.skbrSimulationBar); //シミュレーション選択バー

        //プリファレンスの設定を取得
        getSetting();

        //参照するプリファレンスの設定を元に預入期間の表示制御を行う
        switchDisplayCalc();

        //「外貨建て簡易計算機」タブの処理の
        //起動時の各種単位マークの表示設定
        switchUnitMark();

        //広告の表示
        showAd();

        //イベント制御(預入期間の年月日選択）
        edtTermDateFrom.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Opening the dialog on ACTION_DOWN only means the ACTION_UP of the same tap does
                // not open a second dialog.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    showDatePickerDialogFrom();
                
                // Returning false leaves the touch unconsumed, so the edit box still handles it as
                // usual.
                return false;
            };
        });
        edtTermDateTo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Mirrors the From box, but opens the dialog for the To date.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    showDatePickerDialogTo();
                
                return false;
            };
        });

        //イベント制御（シミュレーションバーで選択）
        skbrSimulationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // The bar also calls this method when showSimulationBar changes the progress, so a run
            // immediately shows the rate at the new position. With a range of 3 and a rate of
            // 110.00, the pivot is 110 and the step count is 300: progress 300 gives 110.00 and
            // progress 450 gives 110 + 150/100 = 111.50.
            public void onProgressChanged(
                SeekBar seekBar,
                int progress, boolean fromUser){
                // The number of steps on one side of the pivot, which is also the midpoint of the
                // bar.
                int intStepNumber =  intSimBarMaxRange * SIMULATION_STEP_NUMBER_PER_YEN;
                double dblExRateExpirationPivot = dblExRateExpiration;
                // The pivot is clamped so the lowest position maps to 1.00: a rate of 2.00 with a
                // range of 3 gets a pivot of 4.00, and progress 0 gives 4 − 3 = 1.00.
                if(dblExRateExpiration < MIN_EXRATE_EXPIRATION + intSimBarMaxRange) {
                    dblExRateExpirationPivot = MIN_EXRATE_EXPIRATION + intSimBarMaxRange;
                } else if (dblExRateExpiration > MAX_EXRATE_EXPIRATION - intSimBarMaxRange) {
                    // Mirrors the lower case: a range of 3 gives a pivot of 996.99, so the top
                    // position maps to 999.99.
                    dblExRateExpirationPivot = MAX_EXRATE_EXPIRATION - intSimBarMaxRange;
                }
                //百分率の位置を取得
                double dblExRateExpirationSim = roundOffValue(dblExRateExpirationPivot +
                    (((double)progress - (double)intStepNumber) / SIMULATION_STEP_NUMBER_PER_YEN), DECIMAL_PLACE_EXRATE_EXPIRATION);

                //てんかいレートを表示
                DecimalFormat dcmlExRateExpirationFormat = new DecimalFormat(FORMAT_EXRATE_EXPIRATION);
                // Because the simulated rate is written into the input field, the next run uses it
                // as the maturity rate.
                edtExRateExpiration.setText(dcmlExRateExpirationFormat.format(dblExRateExpirationSim));

                //税引き後外貨合計を再計算して手取りの円合計と円増減を算出
                calculateYenPostTax(dblExRateExpirationSim);
            }

            // Nothing is needed here, because onProgressChanged already updates the screen while
            // the bar is dragged.
            public void onStartTrackingTouch(SeekBar seekBar){
                //ツマミがタッチされた時

            }

            public void onStopTrackingTouch(SeekBar seekBar){
                //ツマミがリリースされた時

            }
        });
    }

    //オプションメニュー生成時に呼び出される処理
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The inflated menu provides the settings and help items that onOptionsItemSelected
        // handles.
        super.onCreateOptionsMenu(menu);
        //リソースのMenuInflaterを使ってXMLで定義したメニューを読み出す
        getMenuInflater().inflate(R.menu.option_menu, menu);
        // Returning true makes the menu appear.
        return true;
    }

    //オプションメニューのアイテムが選択されたときに呼び出される処理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menuSetting: //設定メニューの場合
            //設定画面へ遷移
            Intent intnSettingScr = new Intent(this, FcInterestCalcPreferenceActivity.class);
            // The request code lets onActivityResult tell that the settings screen has closed; any
            // result code is accepted there.
            startActivityForResult(intnSettingScr, PREFERENCE_REQUEST_CODE);
            break;
        case R.id.menuHelp: //ヘルプメニューの場合
            //ヘルプ画面を表示
            showHelp();
            break;
        default:
            break;
        }
        // Returns true for every item, including ones this switch does not handle.
        return true;
    }

    //設定画面を戻た場合に呼び出される処理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // After the settings screen closes, the mode, range or tax rate may have changed, so the
        // settings are reloaded, the term inputs are switched, and the screen is cleared so no
        // stale results remain.
        super.onActivityResult(requestCode, resultCode, intent);
        
        //設定画面に遷移した場合かどうかを判定
        if(requestCode == PREFERENCE_REQUEST_CODE){
            //プリファレンス定義の取得
            getSetting();

            //参照するプリファレンスの設定を元に預入期間の表示制御を行う
            switchDisplayCalc();

            //画面クリアを行う
            clearScreen();
        }
    }

    //主な処理の実行
    public void executeMain(){

        //入力値を一括で待避
        strAmount = zeroSuppress(edtAmount.getText().toString()); //入力した円金額
        // The rate is zero-suppressed and then loses a trailing point: "05." becomes "5." and then
        // "5"; a point in the middle such as "1.5" stays.
        strRate = zeroSuppress(edtRate.getText().toString()); //入力した円利率
        strRate = removeDecimalPoint(strRate);
        // The term fields only have leading zeros removed, because they are parsed as ints.
        strTermYear = zeroSuppress(edtTermYear.getText().toString()); //入力した預入期間(年)
        strTermMonth = zeroSuppress(edtTermMonth.getText().toString()); //入力した預入期間(月)
        strTermDay = zeroSuppress(edtTermDay.getText().toString()); //入力した預入期間(日数)
        // The deposit rate is normalized the same way as the interest rate, so "0110." becomes
        // "110".
        strExRateDeposit = zeroSuppress(edtExRateDeposit.getText().toString());
        strExRateDeposit = removeDecimalPoint(strExRateDeposit);
        strExRateExpiration = zeroSuppress(edtExRateExpiration.getText().toString());
        strExRateExpiration = removeDecimalPoint(strExRateExpiration);

        //イベント発生時の処理の定義（「外貨建て簡易計算機」タブの場合）
        //チェックに必要な変数に数値として待避
        intAmount
            = strAmount.length() > 0
                ? Integer.parseInt(strAmount)
                : 0;
        // A lone "." is kept as text but counted as 0, so checkError can report it as a format
        // error instead of an empty field.
        dblRate = strRate.length() > 0 && !strRate.equals(DECIMAL_POINT_CHAR)
                    ? Double.parseDouble(strRate)
                    : 0;
        // Empty text counts as 0, which checkError treats as a missing value only in the active
        // mode.
        intTermYear
            = strTermYear.length() > 0
                ? Integer.parseInt(strTermYear)
                : 0;
        intTermMonth
            = strTermMonth.length() > 0
                ? Integer.parseInt(strTermMonth)
                : 0;
        intTermDay
            = strTermDay.length() > 0
                ? Integer.parseInt(strTermDay)
                : 0;

        //てんかいレート
        dblExRateDeposit = strExRateDeposit.length() > 0 && !strExRateDeposit.equals(DECIMAL_POINT_CHAR)
                            ? Double.parseDouble(strExRateDeposit)
                            : 0;
        // Guarded the same way as the rate; after the seek bar has moved, this field holds the
        // simulated rate.
        dblExRateExpiration = strExRateExpiration.length() > 0 && !strExRateExpiration.equals(DECIMAL_POINT_CHAR)
                                ? Double.parseDouble(strExRateExpiration)
                                : 0;

        //ゼロサプレスした値を画面に反映する
        edtAmount.setText(strAmount);
        // The normalized text goes back into the fields, so the screen shows exactly what was
        // calculated.
        edtRate.setText(strRate);
        edtTermYear.setText(strTermYear);
        edtTermMonth.setText(strTermMonth);
        edtTermDay.setText(strTermDay);
        edtExRateDeposit.setText(strExRateDeposit);
        edtExRateExpiration.setText(strExRateExpiration);

        //エラーチェック(画面上の入力制限だけでは対処できない場合
        String strErrMsg = checkError();
        // An empty message means every check passed.
        if(strErrMsg.length() > 0) {
            // On an error the old results are cleared and the bar is hidden, so no results from an
            // earlier run stay on screen next to the new input.
            clearOutputField();
            //Toastでエラーメッセージを表示
            showErrorMessage(strErrMsg);
        } else {
            //計算の実行と演算結果の出力（「外貨建て簡易計算」タブの場合）
            calculateInterest();

            //満タイレートシミュレーションの表示
            showSimulationBar();
        }
    }

    //画面のクリア（初期表示状態に戻す）
    public void clearScreen(){

        //フィールドのクリア
        edtAmount.setText("");
        // Clearing the inputs does not reset the parsed fields, but the next run parses them again
        // before using them.
        edtRate.setText("");
        edtTermYear.setText("");
        edtTermMonth.setText("");
        edtTermDay.setText("");

        // Emptying the date boxes alone is not enough; the picked date values are reset below as
        // well.
        edtTermDateFrom.setText("");
        edtTermDateTo.setText("");

        edtExRateDeposit.setText("");
        edtExRateExpiration.setText("");

        //期間日付の選択変数もリセットする
        intTermDateFromYear = 0;
        // Resetting the years to 0 makes the dialogs open at today again and keeps the span at 0
        // until both dates are picked again.
        intTermDateFromMonth = 0;
        intTermDateFromDay = 0;
        intTermDateToYear = 0;
        intTermDateToMonth = 0;
        intTermDateToDay = 0;
        intTermDateDiffDayNumber = 0;

        // Also hides the simulation bar, so it cannot act on the foreign amounts of the previous
        // run.
        clearOutputField();

        //先頭の項目へフォーカスを戻す
        edtAmount.requestFocus();
    }

    //演算結果のクリア
    public void clearOutputField(){
        //演算結果部分のフィールドのクリア
        txtFcDepositAmount.setText("");
        // Only the result text is cleared; the computed result fields keep their values until the
        // next run overwrites them.
        txtFcPreTaxInterestAmount.setText("");
        txtFcPreTaxSumAmount.setText("");
        txtFcPostTaxInterestAmount.setText("");
        txtFcPostTaxSumAmount.setText("");

        txtYenPostTaxSumAmount.setText("");
        txtYenPostTaxChangeAmount.setText("");

        //シミュレーションを非表示とする
        txtSimulation.setVisibility(View.GONE);
        // The bar can be seen again only after a run that passes validation calls
        // showSimulationBar.
        skbrSimulationBar.setVisibility(View.GONE);
    }

    /////////////////////////
    //イベント処理（実行ボタン）
    ////////////////////////
    public View.OnClickListener exeListener = new View.OnClickListener(){
        // The keyboard is hidden before the run, so the toast and the results are not covered by
        // it.
        public void onClick(View v) {
            //主な処理の実行
            //ソフトウェアキーボードの非表示処理を行う
            InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard with no extra conditions.
            inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);

            //画面の入力値を待避
            executeMain();
        }
    };

    /////////////////////////
    //イベント処理（クリアボタン）
    ////////////////////////
    public View.OnClickListener clearListener = new View.OnClickListener() {
        // Hides the keyboard just like the run button, then resets the whole screen.
        public void onClick(View v) {
            //ソフトウェアキーボードの非表示処理を行う
            InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);

            // Clears the inputs, the picked dates and the results.
            clearScreen();
        }
    };

    /////////////////////////
    //イベント処理（通貨マークボタン）
    ////////////////////////
    public View.OnClickListener currencyListener = new View.OnClickListener() {
        // Opens the currency dialog; the choice changes only the unit labels, not any calculation.
        public void onClick(View v) {
            //予め宣言した通貨マーク選択を呼び出す
            selectUnitMark();
        }
    };

    //通貨マークの選択
    public void selectUnitMark(){
        //リソースの取得
        Resources res = getResources();

        //アラートダイアログの準備
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        //プリファレンス設定の読み込み
        final SharedPreferences pref = getSharedPreferences(PREFERENCE_FILENAME, MODE_PRIVATE);
        // The stored code pre-checks the matching radio item; the default 0 checks the first item.
        int intFcCode = pref.getInt(PREFERENCE_KEY_FCCODE, FC_CODE_DEFAULT);

        //選択対象の文字列の配列を準備する
        final String[] strFcNameArray = res.getStringArray(R.array.txtFcNameArray);

        //タイトルを設定する
        alertDialog.setTitle(R.string.dialogSelectFcTitle);

        //ラジオボタンを表示する
        alertDialog.setSingleChoiceItems(strFcNameArray, intFcCode,
            new DialogInterface.OnClickListener() {
                //プリファレンスの変更を取得
                public void onClick(DialogInterface dialog, int whichButton) {

                    //プリファレンス定義の更新
                    SharedPreferences.Editor editor = pref.edit();
                    // The position of the tapped item is stored as the code, so the name list and
                    // the unit list must be in the same order.
                    editor.putInt(PREFERENCE_KEY_FCCODE, whichButton);
                    editor.commit();

                    //単位マークの表示を切り替え
                    switchUnitMark();
                    // commit writes the choice before switchUnitMark reads it back from the same
                    // file, and the dialog closes right after the labels change.
                    dialog.dismiss();
                }
            }
        );

        //キャンセルボタンを設定する
        alertDialog.setNegativeButton(res.getString(R.string.btnDialogCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only sets the activity's result; the stored currency code stays
                // unchanged.
                setResult(RESULT_OK);
            }
        });
        // Being cancelable lets the back key close the dialog without changing the choice.
        alertDialog.setCancelable(true);
        alertDialog.create();

        //ダイアログを表示する
        alertDialog.show();
    }

    //利息計算(計算と演算結果の出力）
    public void calculateInterest(){
        //外貨預入金額の算出(小数点以下は切り捨て)
        dblFcDepositAmount = roundDownValue(intAmount / dblExRateDeposit, DECIMAL_PLACE_EXRATE_DEPOSIT);


        //預入期間の指定モードごとに
        //小数点表記での年数を算出
        if(intDepositTermMode == DEPOSITTERM_MODE_YEARS) {
            //利息計算用の年数を計算(小数点表記)
            dblInterestYear =  intTermYear + ((double)intTermMonth / MONTH_NUMBER);
        } else if(intDepositTermMode == DEPOSITTERM_MODE_DAYS) {
            //利息計算用の年数を計算(小数点表記)
            dblInterestYear =  ((double)intTermDay / DAY_NUMBER);
        } else if(intDepositTermMode == DEPOSITTERM_MODE_DATE) {
            //利息計算用の年数を計算(小数点表記)
            dblInterestYear =  ((double)intTermDateDiffDayNumber / DAY_NUMBER);
        }

        //税引き前利息額の算出(小数点以下以下は切り捨て)
        dblFcPreTaxInterestAmount = roundDownValue(dblFcDepositAmount *
                                        dblRate
                                        * dblInterestYear / 100,  DECIMAL_PLACE_EXRATE_EXPIRATION);

        //国税・地方税として切り捨て
        double dblFcTaxAmount = roundDownValue(dblFcPreTaxInterestAmount * dblTaxRate, DECIMAL_PLACE_EXRATE_EXPIRATION);

        //税引き後利息額の算出
        dblFcPostTaxInterestAmount = roundOffValue(dblFcPreTaxInterestAmount
                                        - dblFcTaxAmount, DECIMAL_PLACE_EXRATE_EXPIRATION);

        //外貨預入金額などの出力の整形
        DecimalFormat dcmlFcAmountFormat = new DecimalFormat(FORMAT_FC_AMOUNT);

        //外貨預入金額を表示
        txtFcDepositAmount.setText(dcmlFcAmountFormat.format(dblFcDepositAmount));

        //税引き前外貨利息額を表示
        txtFcPreTaxInterestAmount.setText(dcmlFcAmountFormat.format(dblFcPreTaxInterestAmount));

        //税引き前外貨元利合計を表示
        txtFcPreTaxSumAmount.setText(
            dcmlFcAmountFormat.format(dblFcDepositAmount + dblFcPreTaxInterestAmount));

        //税引き後外貨利息額の表示
        txtFcPostTaxInterestAmount.setText(dcmlFcAmountFormat.format(dblFcPostTaxInterestAmount));

        //税引き後外貨元利合計の算出と表示
        txtFcPostTaxSumAmount.setText(
            dcmlFcAmountFormat.format(dblFcDepositAmount + dblFcPostTaxInterestAmount));

        //再計算した外貨元利合計と満期時てんかいレートで円に再変換
        calculateYenPostTax(dblExRateExpiration);
    }
    //満期時の円換算(計算と演算結果の出力）
    public void calculateYenPostTax(double dblExRateExpirationArg){
        //リソースの取得
        Resources res = getResources();

        //満期時おける手取りの円合計を算出
        dblYenPostTaxSumAmount = roundDownValue((((dblFcDepositAmount + dblFcPostTaxInterestAmount) *
                dblExRateExpirationArg)), 0);

        //満期時おける預入円との差額を算出
        dblYenPostTaxChangeAmount = roundOffValue(dblYenPostTaxSumAmount - intAmount, 0);

        //出力の整形
        DecimalFormat dcmlYenAmountFormat = new DecimalFormat(FORMAT_YEN_AMOUNT); //3桁区切り表示

        //手取り合計の表示
        txtYenPostTaxSumAmount.setText(dcmlYenAmountFormat.format(dblYenPostTaxSumAmount));

        //差額の表示
        txtYenPostTaxChangeAmount.setText(dcmlYenAmountFormat.format(dblYenPostTaxChangeAmount));

        //差額のプラスマイナス表示の色変更
        if(dblYenPostTaxChangeAmount >= 0) {
            // A change of exactly 0 uses the plus color.
            txtYenPostTaxChangeAmount.setTextColor(res.getColor(R.color.colorAmountPlus));
        } else {
            // Only a negative change, that is a loss in yen, uses the minus color.
            txtYenPostTaxChangeAmount.setTextColor(res.getColor(R.color.colorAmountMinus));
        }
    }

    //プリファレンスの定義取得
    public void getSetting(){
        //リソースの取得
        Resources res = getResources();

        //プリファレンスの取得
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        //数値編集のリソース配列の取得
        String[] strSimMaxValueArray = res.getStringArray(R.array.prefListSimMaxEntryvalues);
        // Each preference stores one of these entry values, and only the position of the matching
        // entry is used.
        String[] strDepositTermValueArray = res.getStringArray(R.array.prefListDepositTermEntryvalues);
        String[] strTaxRateValueArray = res.getStringArray(R.array.prefListTaxRateEntryvalues);

        //数値編集のリソース配列
        int intSimMaxValueArraySize = strSimMaxValueArray.length;
        // The array lengths bound the searches below.
        int intDepositTermValueArraySize = strDepositTermValueArray.length;
        int intTaxRateValueArraySize = strTaxRateValueArray.length;

        //プリファレンスで選択されている値を取得
        String strListSimMaxSelectValue =
            pref.getString(PREFERENCE_KEY_SIMBAR_MAXRANGE, strSimMaxValueArray[intSimMaxValueArraySize - 1]);
        // Defaults: the last range entry, which gives the widest range; the first term entry,
        // which gives years mode; and the first tax entry, which gives 0.20315.
        String strListDepositTermSelectValue=
            pref.getString(PREFERENCE_KEY_DEPOSITTERM_MODE, strDepositTermValueArray[0]);
        String strListTaxRateSelectValue =
            pref.getString(PREFERENCE_KEY_TAXRATE_MODE, strTaxRateValueArray[0]); //[PREFERENCE][TAX_RATE]

        // Index 0 and 1 line up with the first and second entries of the tax value list.
        Double[] dblTaxRateValue = new Double[2];
        dblTaxRateValue[0] = TAX_RATE_SPECIAL;
        dblTaxRateValue[1] = TAX_RATE;

        //選択されている値の配列上の位置を取得
        int i = 0;
        // A linear search that leaves i at the first matching position, or at the array length if
        // nothing matches.
        for(i = 0; i <  intSimMaxValueArraySize; i++){
            if(strListSimMaxSelectValue.equals(strSimMaxValueArray[i]))
                break;
        }
        // The range comes from the entry's position, not its text: the third entry gives 3 yen on
        // each side, which is 300 steps per side and a bar maximum of 600.
        intSimBarMaxRange = i + 1;

        for(i = 0; i <  intDepositTermValueArraySize; i++){
            if(strListDepositTermSelectValue.equals(strDepositTermValueArray[i]))
                break;
        }
        // The mode is the position itself, so the term entry values must be ordered as years, days
        // and date.
        intDepositTermMode = i;

        for(i = 0; i <  intTaxRateValueArraySize; i++){
            if(strListTaxRateSelectValue.equals(strTaxRateValueArray[i]))
                break;
        }
        // Position 0 gives 0.20315 and position 1 gives 0.2.
        dblTaxRate = dblTaxRateValue[i];
   }

    //参照するプリファレンスの設定を元に預入期間の表示制御を行う
    public void switchDisplayCalc() {
        //各コントロールの表示／非表示の配列定義
        final int[] intDepoistTermYearsVisibilityArray = //預入期間(年月)の表示非表示
            {View.VISIBLE, View.GONE, View.GONE};
        // In each array exactly one of the three groups is VISIBLE for each mode index, so only
        // the inputs of the active mode are shown.
        final int[] intDepoistTermDaysVisibilityArray = //預入期間(日数)の表示非表示
            {View.GONE, View.VISIBLE, View.GONE};
        final int[] intDepoistTermDateVisibilityArray = //預入期間(年月日)の表示非表示
            {View.GONE, View.GONE, View.VISIBLE};

        // These labels are looked up on every call because they are not stored in fields.
        final TextView txtTermYear = (TextView)findViewById(R.id.txtTermYear);
        final TextView txtTermMonth = (TextView)findViewById(R.id.txtTermMonth);
        final TextView txtTermDay = (TextView)findViewById(R.id.txtTermDay);
        final TextView txtTermDateHyphen = (TextView)findViewById(R.id.txtTermDateHyphen);

        //表示の切り替え
        edtTermYear.setVisibility(intDepoistTermYearsVisibilityArray[intDepositTermMode]); //年月選択
        // Hidden fields keep their text; executeMain still parses them, but checkError and
        // calculateInterest ignore them outside their mode.
        txtTermYear.setVisibility(intDepoistTermYearsVisibilityArray[intDepositTermMode]);
        edtTermMonth.setVisibility(intDepoistTermYearsVisibilityArray[intDepositTermMode]);
        txtTermMonth.setVisibility(intDepoistTermYearsVisibilityArray[intDepositTermMode]);

        // The day-count field and its label are shown only in days mode.
        edtTermDay.setVisibility(intDepoistTermDaysVisibilityArray[intDepositTermMode]); //日数選択
        txtTermDay.setVisibility(intDepoistTermDaysVisibilityArray[intDepositTermMode]);

        // The date boxes and the separator between them are shown only in date mode.
        edtTermDateFrom.setVisibility(intDepoistTermDateVisibilityArray[intDepositTermMode]); //年月日選択
        edtTermDateTo.setVisibility(intDepoistTermDateVisibilityArray[intDepositTermMode]);
        txtTermDateHyphen.setVisibility(intDepoistTermDateVisibilityArray[intDepositTermMode]);
    }
    //カレンダー（日付選択）ダイアログ表示（期間From）
    public void showDatePickerDialogFrom() {
        // These values are replaced below by today's date or by the last picked From date.
        int intPresentYear = 0;
        int intPresentMonth = 0;
        int intPresentDay = 0;

        //画面表示時にカレンダーダイアログに表示する日付を取得
        Calendar calendar = Calendar.getInstance();

        //本日の日付を取得する場合
        if(intTermDateFromYear == 0) {
            // No From date has been picked yet, so the dialog opens at today's date.
            intPresentYear = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based just like DatePickerDialog's, so the values pass
            // straight through.
            intPresentMonth = calendar.get(Calendar.MONTH); //0～11
            intPresentDay = calendar.get(Calendar.DATE);
        } else { //既存の日付をカレンダーに表示する場合
            // The dialog reopens at the last picked From date, so the user can adjust it.
            intPresentYear = intTermDateFromYear;
            intPresentMonth = intTermDateFromMonth;
            intPresentDay = intTermDateFromDay;
        }

        //日付選択ダイアログの作成と表示
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
            //リスナの定義
            new DatePickerDialog.OnDateSetListener(){
                // The picked date is stored first, because setDepositTermDate checks both stored
                // years to decide whether the span can be counted.
                public void onDateSet(DatePicker view, int intNewYear, int intNewMonth, int intNewDay) {
                    intTermDateFromYear = intNewYear; //選択した年
                    intTermDateFromMonth = intNewMonth; //選択した月
                    intTermDateFromDay = intNewDay; //選択した日

                    //テキストボックスに設定
                    setDepositTermDate(intTermDateFromYear, intTermDateFromMonth,
                        intTermDateFromDay, DEPOSITTERM_EDITTEXT_DATE_FROM);
                }
            },
            intPresentYear, intPresentMonth, intPresentDay);
        // The dialog appears without blocking; the fields change only when the user confirms a
        // date.
        datePickerDialog.show();
    }

    //カレンダー（日付選択）ダイアログ表示（期間To）
    public void showDatePickerDialogTo() {
        // Mirrors showDatePickerDialogFrom, but reads and writes the To fields.
        int intPresentYear = 0;
        int intPresentMonth = 0;
        int intPresentDay = 0;

        //画面表示時にカレンダーダイアログに表示する日付を取得
        Calendar calendar = Calendar.getInstance();

        //本日の日付を取得する場合
        if(intTermDateToYear == 0) {
            // No To date has been picked yet, so the dialog opens at today's date.
            intPresentYear = calendar.get(Calendar.YEAR);
            intPresentMonth = calendar.get(Calendar.MONTH); //0～11
            intPresentDay = calendar.get(Calendar.DATE);
        } else { //既存の日付をカレンダーに表示する場合
            intPresentYear = intTermDateToYear;
            intPresentMonth = intTermDateToMonth;
            intPresentDay = intTermDateToDay;
        }

        //日付選択ダイアログの作成と表示
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
            //リスナの定義
            new DatePickerDialog.OnDateSetListener(){
                // Stores the To date, then lets setDepositTermDate update the box and the span.
                public void onDateSet(DatePicker view, int intNewYear, int intNewMonth, int intNewDay) {
                    intTermDateToYear = intNewYear; //選択した年
                    intTermDateToMonth = intNewMonth; //選択した月
                    intTermDateToDay = intNewDay; //選択した日

                    //テキストボックスに設定
                    setDepositTermDate(intTermDateToYear, intTermDateToMonth,
                        intTermDateToDay, DEPOSITTERM_EDITTEXT_DATE_TO);
                }
            },
            intPresentYear, intPresentMonth, intPresentDay);
        datePickerDialog.show();
    }

    //カレンダー（日付選択）ダイアログの入力結果の取り込み（エディットボックスに反映）
    public void setDepositTermDate(int intYear, int intMonth, int intDay, int intMode) {
        // res supplies the message that reports the day count.
        Resources res = getResources();
        Calendar calendar = Calendar.getInstance();
        Date dateTermDateFrom = null;
        Date dateTermDateTo = null;

        //時分秒を0に設定する
        calendar.set(intYear, intMonth, intDay, 0, 0, 0);

        //日付の編集（テキストボックス用)
        SimpleDateFormat sdfDateFormat = new SimpleDateFormat(FORMAT_DEPOSITTERM_DATE);
        // Only the box for the side just picked is rewritten; the other side's string keeps the
        // value from when that side was picked.
        if(intMode == DEPOSITTERM_EDITTEXT_DATE_FROM) {
            strTermDateFrom = sdfDateFormat.format(calendar.getTime());
            edtTermDateFrom.setText(strTermDateFrom);
        } else if(intMode == DEPOSITTERM_EDITTEXT_DATE_TO) {
            strTermDateTo = sdfDateFormat.format(calendar.getTime());
            edtTermDateTo.setText(strTermDateTo);
        }

        //２つの期間の日数を計算
        if(intTermDateFromYear != 0 && intTermDateToYear != 0) {
            // The day count is taken from the formatted strings parsed back at midnight, so the
            // time left in calendar does not affect it. Math.abs lets To come before From: a From
            // date one day after To still gives 1. Rounding keeps a span over a daylight-saving
            // change, an hour short or long, at whole days.
            try {
                // Both strings are set here, because each year becomes non-zero only in an
                // onDateSet that then calls this method for that same side.
                dateTermDateFrom = sdfDateFormat.parse(strTermDateFrom);
                dateTermDateTo = sdfDateFormat.parse(strTermDateTo);
            //例外時は日数を0とする
            } catch (ParseException e) {
                intTermDateDiffDayNumber = 0;
            } catch (Exception e) {
                intTermDateDiffDayNumber = 0;
            }

            //日数の差を算出
            intTermDateDiffDayNumber = (int)Math.abs(Math.round((double)(dateTermDateTo.getTime() - dateTermDateFrom.getTime())
                                            / ONEDAY_MILLISECOND_NUMBER));

            // Worked case: From at midnight and To 90 days later differ by 90 × 86,400,000 ms,
            // which gives 90, shown as "90"; a span of 1095 days shows as "1,095".
            DecimalFormat dcmlCommaFormDay = new DecimalFormat(FORMAT_DAY);
            String strToastMsg = res.getString(R.string.msgTermDateDays);
            // The tag in the message resource is replaced with the formatted count.
            strToastMsg = strToastMsg.replace(TOAST_MSG_TAG_FORMAT_DAY,
                            dcmlCommaFormDay.format(intTermDateDiffDayNumber));

            // The toast helper is reused here to show the counted days as information, not as an
            // error.
            showErrorMessage(strToastMsg);
        } else {
            // While only one side is picked, the span stays 0, so checkError reports the date term
            // as missing.
            intTermDateDiffDayNumber = 0;
        }
    }

    //シミュレーションバーの表示
    public void showSimulationBar() {
        //予めセットしている、シミュレーション期間のレンジの表示
        double dblSimulationHalfStep = intSimBarMaxRange * SIMULATION_STEP_NUMBER_PER_YEN;
        // The bar starts at its middle: a range of 3 gives a maximum of 600 and a progress of 300,
        // which maps back to the entered rate.
        double dblProgress = dblSimulationHalfStep; //デフォルトは表示上の中値（シミュレーションバーの最大値としてMAXの半値を取る）

        //シミュレーションバーの最大値を設定
        skbrSimulationBar.setMax((int)dblSimulationHalfStep * 2);

        //最小値、最大値に近い場合は、それを元に位置を算出

        if(dblExRateExpiration < MIN_EXRATE_EXPIRATION + intSimBarMaxRange) {
            // Near the lower bound the position shifts so the clamped pivot still maps back to the
            // entered rate: 2.00 with a range of 3 gives 200 − 100 = 100, and onProgressChanged
            // turns that into 4 + (100 − 300)/100 = 2.00. The upper branch mirrors this: 998.00
            // gives −199 + 600 = 401, which maps to 996.99 + 1.01 = 998.00.
            dblProgress = roundOffValue(
                (dblExRateExpiration * SIMULATION_STEP_NUMBER_PER_YEN) - (MIN_EXRATE_EXPIRATION * SIMULATION_STEP_NUMBER_PER_YEN), DECIMAL_PLACE_EXRATE_EXPIRATION);
        } else if(dblExRateExpiration > MAX_EXRATE_EXPIRATION - intSimBarMaxRange) {
            //最大値に近い場合は最大値を基準に位置を算出
            dblProgress = roundOffValue(
                ((dblExRateExpiration - MAX_EXRATE_EXPIRATION) * SIMULATION_STEP_NUMBER_PER_YEN)
                    + (2 * dblSimulationHalfStep), DECIMAL_PLACE_EXRATE_EXPIRATION);
        }

        //位置を設定
        skbrSimulationBar.setProgress((int)dblProgress);

        //シミュレーション選択バーを表示
        txtSimulation.setVisibility(View.VISIBLE);
        // The bar and its label are made visible only here, after a run that passed validation.
        skbrSimulationBar.setVisibility(View.VISIBLE);
    }

    //通貨選択で切り替えた場合に単位文字列を表示
    public void switchUnitMark() {
        //単位文字列の取得
        String[] strUnitMarkArray =
            getResources().getStringArray(R.array.txtUnitMarkFcArray);

        //通貨選択のコードを取得
        SharedPreferences pref = getSharedPreferences(PREFERENCE_FILENAME, MODE_PRIVATE);
        // Reads the code that selectUnitMark writes; the default 0 shows the first unit mark.
        int intFcCode = pref.getInt(PREFERENCE_KEY_FCCODE, FC_CODE_DEFAULT); //![PREFERENCE]外貨選択コード

        //単位立文字列の変更
        txtFcDepositUnitMark.setText(strUnitMarkArray[intFcCode]);
        // All five foreign-currency result labels use the same unit mark.
        txtFcPreTaxInterestUnitMark.setText(strUnitMarkArray[intFcCode]);
        txtFcPreTaxSumUnitMark.setText(strUnitMarkArray[intFcCode]);
        txtFcPostTaxInterestUnitMark.setText(strUnitMarkArray[intFcCode]);
        txtFcPostTaxSumUnitMark.setText(strUnitMarkArray[intFcCode]);
    }

    //エラーチェック処理
    public String checkError() {
        //リソースの取得
        Resources res = getResources();
        // The first failing check wins, so the order matters: the lone-point check runs before the
        // zero check, because "." was parsed as 0 and would otherwise be reported as empty.
        String strErrMsg = "";

        // An empty field and a literal 0 are treated the same, as a missing amount.
        if(intAmount == 0) { //円金額の未入力
            strErrMsg = res.getString(R.string.errAmountEmpty);
        } else if(strRate.equals(DECIMAL_POINT_CHAR)) { //利率の書式チェック(小数点のみ)
            // Catches a rate entered as only ".".
            strErrMsg = res.getString(R.string.errRateDecimalFormat);
        } else if(dblRate == 0) { //利率の未入力
            // A rate of 0, whether empty or typed as 0, counts as not entered.
            strErrMsg = res.getString(R.string.errRateEmpty);
        } else if(dblRate > MAX_RATE) { //利率の最大値超過
            // 15.0 is allowed; 15.00001 is rejected.
            strErrMsg = res.getString(R.string.errRateMaxOver);
        } else if(!checkDecimalPoint(strRate, DECIMAL_PLACE_RATE)) { //利率の書式チェック（小数点以下6桁以上など）
            // "1.12345" passes, but "1.123456" has six digits after the point and is rejected;
            // ".5" is also rejected because nothing comes before the point.
            strErrMsg = res.getString(R.string.errRateDecimalFormat);
        } else if((intTermYear == 0 && intTermMonth == 0) //預入期間の未入力（年モードの場合のみ）
            && intDepositTermMode == DEPOSITTERM_MODE_YEARS) {
            // In years mode both the years and the months must not be 0 at the same time; 0 years
            // 3 months is accepted.
            strErrMsg = res.getString(R.string.errTermEmpty);
        } else if(intTermMonth >= MONTH_NUMBER //預入期間の月数超過（年月モードの場合のみ）
            && intDepositTermMode == DEPOSITTERM_MODE_YEARS) {
            // Months must be 0 to 11 here; 12 months has to be entered as 1 year.
            strErrMsg = res.getString(R.string.errTermMaxMonthOver);
        } else if((intTermYear * MONTH_NUMBER + intTermMonth) > //預入れ期間の最大超過（年月モードの場合のみ）
            (MAX_TERM_YEAR * MONTH_NUMBER)
            && intDepositTermMode == DEPOSITTERM_MODE_YEARS) {
            // Because months are already at most 11, 10 years 0 months (120 months) passes and 10
            // years 1 month (121) fails.
            strErrMsg = res.getString(R.string.errTermMaxOver);
        } else if(intTermDay == 0 && intDepositTermMode == DEPOSITTERM_MODE_DAYS) { //預入期間の未入力（日数モードの場合のみ）
            // In days mode an empty or zero day count is reported as missing.
            strErrMsg = res.getString(R.string.errTermEmptyDay);
        } else if(intTermDay > MAX_TERM_YEAR * DAY_NUMBER //預入れ期間の最大超過（日数モードの場合のみ)
            && intDepositTermMode == DEPOSITTERM_MODE_DAYS) {
            // Up to 3650 days is allowed in days mode.
            strErrMsg = res.getString(R.string.errTermMaxDayOver);
        } else if(intTermDateDiffDayNumber == 0 && intDepositTermMode == DEPOSITTERM_MODE_DATE) { //預入期間の未入力（日付モードの場合のみ）
            // The span is 0 until both dates are picked, and also when both dates are the same
            // day.
            strErrMsg = res.getString(R.string.errTermEmptyDate);
        } else if(intTermDateDiffDayNumber > MAX_TERM_YEAR * DAY_NUMBER //預入れ期間の最大超過（日付モードの場合のみ）
            && intDepositTermMode == DEPOSITTERM_MODE_DATE) {
            // The date span has the same 3650-day limit as days mode.
            strErrMsg = res.getString(R.string.errTermMaxDateOver);
        //預入レートの範囲チェック
        } else if(strExRateDeposit.equals(DECIMAL_POINT_CHAR)) { //てんかいレート小数桁数チェック
            // A deposit rate entered as only "." is reported as a format error.
            strErrMsg = res.getString(R.string.errExRateDepositDecimalFormat);
        } else if(dblExRateDeposit == 0) {
            // An empty deposit rate would make calculateInterest divide by zero, so it is rejected
            // here first.
            strErrMsg = res.getString(R.string.errExRateDepositEmpty);
        } else if(!checkDecimalPoint(strExRateDeposit, DECIMAL_PLACE_EXRATE_DEPOSIT)) {
            // "110.123" has too many decimals and is rejected.
            strErrMsg = res.getString(R.string.errExRateDepositDecimalFormat);
        } else if(dblExRateDeposit < MIN_EXRATE_DEPOSIT || dblExRateDeposit > MAX_EXRATE_DEPOSIT) {
            // The deposit rate must lie between 1.00 and 999.99 inclusive.
            strErrMsg = res.getString(R.string.errExRateDepositRangeOver);
        //満期レートの範囲チェック
        } else if(strExRateExpiration.equals(DECIMAL_POINT_CHAR)) { //てんかいレート小数桁数チェック
            // The maturity-rate checks mirror the deposit-rate checks in the same order.
            strErrMsg = res.getString(R.string.errExRateExpirationDecimalFormat);
        } else if(dblExRateExpiration == 0) {
            // An empty maturity rate is reported as missing.
            strErrMsg = res.getString(R.string.errExRateExpirationEmpty);
        } else if(!checkDecimalPoint(strExRateExpiration, DECIMAL_PLACE_EXRATE_EXPIRATION)) {
            // More than 2 decimals is rejected, such as "110.123".
            strErrMsg = res.getString(R.string.errExRateExpirationDecimalFormat);
        } else if(dblExRateExpiration < MIN_EXRATE_EXPIRATION || dblExRateExpiration > MAX_EXRATE_EXPIRATION) {
            // The maturity rate must also lie between 1.00 and 999.99, which the seek bar's
            // clamping relies on.
            strErrMsg = res.getString(R.string.errExRateExpirationRangeOver);
        }

        // An empty string tells executeMain that every check passed.
        return strErrMsg;
    }

    //エラーメッセージの表示
    public void showErrorMessage(String strErrMsg) {
        //Toastでエラーメッセージを表示
        Toast toast = Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT) ;
        // LENGTH_SHORT shows the message briefly, without any action needed from the user.
        toast.show() ;
    }

    //ヘルプ表示
    public void showHelp() {
        //リソースの取得
        Resources res = getResources();
        // The help text is built by joining the string-array entries below.
        String strDialogMsg = "";
        // This stays empty if the package lookup fails, so the version tag is then replaced with
        // nothing.
        String strVersionName = "";

        //パッケージの情報を取得＆manifestを反映
        try{
            // The lookup is for this app's own package; only its versionName is used.
            String strPackegeName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(strPackegeName, PackageManager.GET_META_DATA);
            strVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException  e) {
            //ありえない⇒例外チェックは無視
        }

        //ヘルプタイトルを設定する
        String strDialogTitle = res.getString(R.string.dialogHelpTitle);

        //ヘルプテキストを設定する
        final String[] strDialogMsgArray = res.getStringArray(R.array.dialogHelpArray);
        // The entries are joined with no separator, so any line breaks must be inside the strings
        // themselves.
        for(int i = 0; i < strDialogMsgArray.length; i++) {
            strDialogMsg = strDialogMsg + strDialogMsgArray[i];
        }
        // Both tags are replaced wherever they appear in the joined text.
        strDialogMsg = strDialogMsg.replace(HELP_DIALOG_TAG_APPNAME, res.getString(R.string.app_name))
                                   .replace(HELP_DIALOG_TAG_VERNAME, strVersionName);

        //ヘルプアイコンの設定
        int intDialogIcon = android.R.drawable.ic_menu_help;

        // Uses the platform's help icon.
        showDialogMessage(strDialogTitle, strDialogMsg, intDialogIcon);
    }

    //ダイアログメッセージの表示
    public void showDialogMessage(String strTitle, String strMsg, int intIcon) {
        //リソースの取得
        Resources res = getResources();
        // res supplies the OK button label.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        //ヘルプタイトルを設定する
        alertDialog.setTitle(strTitle);

        //ヘルプテキストを設定する
        alertDialog.setMessage(strMsg);

        //ヘルプアイコンの設定
        alertDialog.setIcon(intIcon);

        //OKボタンを設定する
        alertDialog.setPositiveButton(res.getString(R.string.btnDialogOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK only sets the activity's result; pressing it closes the dialog.
                setResult(RESULT_OK);
            }
        });
        // The back key can also close the dialog.
        alertDialog.setCancelable(true);
        alertDialog.create();

        //ダイアログを表示する
        alertDialog.show();
    }
    //数値の丸め処理(引数+丸め位置）
    public double roundOffValue(double dblValue, int intDecimalPlace) {
        // Passing through String.valueOf makes BigDecimal start from the shortest decimal text of
        // the double, so 2.675 rounds half up to 2.68, while new BigDecimal(2.675) would hold
        // 2.67499… and give 2.67. A negative half rounds away from zero: −1.5 becomes −2.
        return new BigDecimal(String.valueOf(dblValue))
                .setScale(intDecimalPlace, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //数値の切り捨て処理(引数+丸め位置）
    public double roundDownValue(double dblValue, int intDecimalPlace) {
        // ROUND_DOWN truncates toward zero: 45.70875 becomes 45.70 and −1.239 becomes −1.23, at
        // the given scale.
        return new BigDecimal(String.valueOf(dblValue))
                .setScale(intDecimalPlace, BigDecimal.ROUND_DOWN).doubleValue();
    }

    //数値の上位ゼロサプレス
    public String zeroSuppress(String strValue) {
        //上位ゼロのみの表記を除去
        String strSuppressedValue =strValue;
        // The greedy 0+ gives back a digit so at least one stays: "0012" becomes "12", "000"
        // becomes "0", and "00.5" becomes "0.5"; "0.5" does not match and stays as it is. The "."
        // in the pattern matches any character.
        Pattern ptn = Pattern.compile("^0+([0-9]+.*)");
        Matcher m = ptn.matcher(strValue);
        // matches() needs the whole string to fit, and an empty string never does, so it passes
        // through unchanged.
        if(m.matches()) {
            strSuppressedValue = m.group(1);
        }

        // Returns the input unchanged when it has no leading zero followed by a digit.
        return strSuppressedValue;
    }

    //小数点以下桁数チェック
    public boolean checkDecimalPoint(String strValue, int intValidDecimalPlace) {
        // Text with no point, including empty text, always passes.
        boolean blnResult = true;

        //小数点の位置を取得
        int intDecimalPlace = strValue.indexOf(DECIMAL_POINT_CHAR);

        //小数点の存在する場合はインデックスポジションは０以上
        if(intDecimalPlace >= 0) {
            //有効桁数を超過している場合、小数点の位置だけあって小数値桁数が0の場合などはエラー
            if((strValue.length() - (intDecimalPlace + 1)) > intValidDecimalPlace) {
                // "1.234" with 2 places allowed has 5 − 2 = 3 digits after the point and fails.
                blnResult = false;
            } else if(intDecimalPlace == 0) {
                //小数点のみで整数が入力されていない場合
                blnResult = false;
            }
        }

        return blnResult;
    }

    //小数点の除去
    public String removeDecimalPoint(String strValue) {
        //小数点の位置を取得
        int intDecimalPlace = strValue.indexOf(DECIMAL_POINT_CHAR);

        //整数部のみがあり、小数点のみが存在する場合には小数点を除去
        if(!strValue.equals(DECIMAL_POINT_CHAR) && intDecimalPlace == strValue.length() - 1) {
            // "12." becomes "12", while "1.5" and a lone "." stay as they are. Empty text also
            // reaches this branch, because indexOf returns −1, which equals length − 1, but
            // replace finds nothing to remove.
            strValue = strValue.replace(DECIMAL_POINT_CHAR, "");
        }

        // Returns the text with at most a trailing point removed.
        return strValue;
    }

    //広告の表示処理（共通)
    public void showAd() {
        //リソースの取得
        AdView adView = (AdView) findViewById(R.id.adView);

        //活性化処理
        adView.loadAd(new AdRequest());
        // Loads a request with default targeting and then makes the ad view visible.
        adView.setVisibility(View.VISIBLE);
    }

    //広告の非表示処理（有料版など）
    public void disappearAd() {
        //リソースの取得
        AdView adView = (AdView) findViewById(R.id.adView);
        // GONE removes the ad view from the layout, so it takes no space.
        adView.setVisibility(View.GONE);
    }
}
