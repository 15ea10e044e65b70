/*
 * Robolectric tests that drive the foreign-currency deposit calculator through its views. Each
 * test builds a fresh activity with start(), types into the EditText fields, clicks buttons, and
 * reads back the formatted TextViews, toasts and dialogs. Preferences written with setting() must
 * be stored before start(), so that the activity built there already reflects them. The shared
 * example of typeExample underlies most expected figures, so changing any of its six inputs
 * changes the numbers asserted in almost every test. Steps that go through dialogs call idle() so
 * that work posted to the paused main looper runs before results are read.
 */
package com.mivalix.android.fcinterestcalc.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FcInterestCalcActivityTest {
    private Context context;
    /**
     * Replaced by every start() call; the view helpers always act on the most recently built
     * activity.
     */
    private FcInterestCalcActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private FcInterestCalcActivity start() {
        // setup() runs the activity through create, start and resume, so its views exist and are
        // laid out before any helper looks them up.
        activity = Robolectric.buildActivity(FcInterestCalcActivity.class).setup().get();
        return activity;
    }

    private void setting(String key, String value) {
        // commit() writes synchronously, so the value is already stored when the next start()
        // builds the activity.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The worked example: 1,000,000 yen at 1.5 %, deposit rate 110, maturity rate 112. */
    private void typeExample(String year, String month) {
        // Year and month are left to the caller, because the tests use years mode, days mode (both
        // empty) and error cases.
        type(R.id.edtAmount, "1000000");
        type(R.id.edtRate, "1.5");
        type(R.id.edtTermYear, year);
        type(R.id.edtTermMonth, month);
        type(R.id.edtExRateDeposit, "110");
        type(R.id.edtExRateExpiration, "112");
    }

    private void assertError(int message) {
        // Besides the toast, an error must leave the earlier result fields empty and the
        // simulation bar hidden.
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.txtFcDepositAmount));
        assertEquals("", text(R.id.txtYenPostTaxSumAmount));
        assertEquals(View.GONE, visibility(R.id.skbrSimulationBar));
    }

    private void idle() {
        // Robolectric's paused main looper holds posted work until it is idled, so dialog clicks
        // have no effect on the views before this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_DOWN at (0, 0) with no matching ACTION_UP; pickDate then expects
        // the touched field to have left a DatePickerDialog as the latest dialog.
        activity.findViewById(id).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private void pickDate(int field, int year, int month, int day) {
        tap(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in java.util.Calendar, so 0 is January and 2 is March.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void calculatesInYearsMode() {
        start();
        typeExample("01", "6");
        // Leading zeros in "01" and "01.5" must be written back without them after execution, as
        // the next two asserts check.
        type(R.id.edtRate, "01.5");
        click(R.id.btnExe);

        assertEquals("1", text(R.id.edtTermYear));
        assertEquals("1.5", text(R.id.edtRate));
        // 1,000,000 / 110 = 9,090.909…, shown as 9,090.90, so the third decimal is cut rather than
        // rounded.
        assertEquals("9,090.90", text(R.id.txtFcDepositAmount));
        // 9,090.90 × 1.5 % × 1.5 years (1 year 6 months) = 204.54.
        assertEquals("204.54", text(R.id.txtFcPreTaxInterestAmount));
        assertEquals("9,295.44", text(R.id.txtFcPreTaxSumAmount));
        assertEquals("162.99", text(R.id.txtFcPostTaxInterestAmount));
        assertEquals("9,253.89", text(R.id.txtFcPostTaxSumAmount));
        // 9,253.89 × 112 = 1,036,435.68, shown as 1,036,435 with the fraction cut; subtracting the
        // 1,000,000 yen deposited gives the 36,435 change.
        assertEquals("1,036,435", text(R.id.txtYenPostTaxSumAmount));
        assertEquals("36,435", text(R.id.txtYenPostTaxChangeAmount));
        TextView change = (TextView) activity.findViewById(R.id.txtYenPostTaxChangeAmount);
        assertEquals(context.getColor(R.color.colorAmountPlus), change.getCurrentTextColor());

        type(R.id.edtExRateExpiration, "100");
        click(R.id.btnExe);
        // The same foreign sum at 100 gives 9,253.89 × 100 = 925,389, a loss of 74,611, shown with
        // a minus sign and the minus colour.
        assertEquals("925,389", text(R.id.txtYenPostTaxSumAmount));
        assertEquals("-74,611", text(R.id.txtYenPostTaxChangeAmount));
        assertEquals(context.getColor(R.color.colorAmountMinus), change.getCurrentTextColor());
    }

    @Test
    public void inputErrorsReportTheFirstFailingCheck() {
        start();
        // Each row holds a field, a bad input and the expected message. The rows also pin limits:
        // "00." counts as an empty rate, month 12 is over the month limit, and year 11 is over the
        // term limit.
        Object[][] cases = {
            {R.id.edtAmount, "", R.string.errAmountEmpty},
            {R.id.edtRate, "00.", R.string.errRateEmpty},
            {R.id.edtRate, ".", R.string.errRateDecimalFormat},
            {R.id.edtRate, "16", R.string.errRateMaxOver},
            {R.id.edtRate, "1.123456", R.string.errRateDecimalFormat},
            {R.id.edtTermYear, "00", R.string.errTermEmpty},
            {R.id.edtTermMonth, "12", R.string.errTermMaxMonthOver},
            {R.id.edtTermYear, "11", R.string.errTermMaxOver},
            {R.id.edtExRateDeposit, "", R.string.errExRateDepositEmpty},
            {R.id.edtExRateDeposit, "1.123", R.string.errExRateDepositDecimalFormat},
            {R.id.edtExRateDeposit, "1000", R.string.errExRateDepositRangeOver},
            {R.id.edtExRateExpiration, ".", R.string.errExRateExpirationDecimalFormat},
            {R.id.edtExRateExpiration, "0.5", R.string.errExRateExpirationRangeOver},
        };
        for (Object[] c : cases) {
            // Restoring the whole example and checking 1,030,350 proves that every other field is
            // valid, so the toast can only come from the one field changed. One year gives the
            // same figures as 365 days.
            typeExample("1", "");
            click(R.id.btnExe);
            assertEquals("1,030,350", text(R.id.txtYenPostTaxSumAmount));
            // Cleared so that getTextOfLatestToast cannot return a toast left over from the
            // previous row.
            ShadowToast.reset();
            type((Integer) c[0], (String) c[1]);
            click(R.id.btnExe);
            assertError((Integer) c[2]);
        }

        // An empty amount is reported before a rate over the maximum.
        typeExample("10", "0");
        // A zero amount must be reported as an empty amount, just as "" is.
        type(R.id.edtAmount, "0");
        type(R.id.edtRate, "16");
        click(R.id.btnExe);
        assertError(R.string.errAmountEmpty);
    }

    @Test
    public void clearEmptiesFieldsAndResults() {
        start();
        typeExample("1", "6");
        click(R.id.btnExe);
        click(R.id.btnClear);

        // The list includes result TextViews as well as input fields, so clearing must empty both.
        for (int id : new int[] {R.id.edtAmount, R.id.edtRate, R.id.edtTermYear, R.id.edtTermMonth,
                R.id.edtExRateDeposit, R.id.edtExRateExpiration, R.id.txtFcDepositAmount,
                R.id.txtFcPostTaxSumAmount, R.id.txtYenPostTaxChangeAmount}) {
            assertEquals("", text(id));
        }
        assertEquals(View.GONE, visibility(R.id.txtSimulation));
        assertEquals(View.GONE, visibility(R.id.skbrSimulationBar));
    }

    @Test
    public void currencyChoiceIsStoredAndSwitchesUnitMarks() {
        start();
        assertEquals("US$", text(R.id.txtFcDepositUnitMark));
        click(R.id.btnCurrency);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.dialogSelectFcTitle), shadowOf(dialog).getTitle().toString());
        // Five currencies; with nothing stored, index 0 (US$) is checked.
        assertEquals(5, dialog.getListView().getCount());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);

        // The choice lives in its own named preference file, not in the default preferences that
        // setting() writes.
        assertEquals(2, context.getSharedPreferences("prefFcInterestCalc", Context.MODE_PRIVATE)
                .getInt("keyFcCode", -1));
        for (int id : new int[] {R.id.txtFcDepositUnitMark, R.id.txtFcPreTaxInterestUnitMark,
                R.id.txtFcPreTaxSumUnitMark, R.id.txtFcPostTaxInterestUnitMark, R.id.txtFcPostTaxSumUnitMark}) {
            assertEquals("A$", text(id));
        }

        // A second start() builds a new activity. Preferences persist within one test, so the new
        // activity must show A$ and check item 2.
        start();
        assertEquals("A$", text(R.id.txtFcPostTaxSumUnitMark));
        click(R.id.btnCurrency);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void simulationBarMovesTheMaturityRate() {
        start();
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skbrSimulationBar);
        typeExample("1", "6");
        click(R.id.btnExe);
        assertEquals(View.VISIBLE, visibility(R.id.txtSimulation));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar has 1000 steps, with 500 as the centre at the typed rate. Each step is 0.01 yen,
        // so 600 gives 112 + 100 × 0.01 = 113.00.
        assertEquals(1000, bar.getMax());
        assertEquals(500, bar.getProgress());

        bar.setProgress(600);
        assertEquals("113.00", text(R.id.edtExRateExpiration));
        // 9,253.89 × 113 = 1,045,689.57, cut to 1,045,689. The foreign sum stays 9,253.89 because
        // only the maturity rate moves.
        assertEquals("1,045,689", text(R.id.txtYenPostTaxSumAmount));
        assertEquals("45,689", text(R.id.txtYenPostTaxChangeAmount));
        assertEquals("9,253.89", text(R.id.txtFcPostTaxSumAmount));

        // Near the limits the knob starts off centre, and the ends stop at 1.00 and 999.99.
        type(R.id.edtExRateExpiration, "2.5");
        click(R.id.btnExe);
        // Centring at 2.50 would put the bottom below 1.00, so the knob starts at 150, where 1.00
        // + 150 × 0.01 = 2.50.
        assertEquals(150, bar.getProgress());
        assertEquals("2.50", text(R.id.edtExRateExpiration));
        bar.setProgress(0);
        assertEquals("1.00", text(R.id.edtExRateExpiration));

        type(R.id.edtExRateExpiration, "998");
        click(R.id.btnExe);
        // At the top, 998.00 + (1000 − 801) × 0.01 = 999.99.
        assertEquals(801, bar.getProgress());
        assertEquals("998.00", text(R.id.edtExRateExpiration));
        bar.setProgress(1000);
        assertEquals("999.99", text(R.id.edtExRateExpiration));
    }

    @Test
    public void daysModeShowsOnlyTheDayField() {
        // The stored value "1" selects days mode; it must be written before start().
        setting("prefKeyListDepositTermMode", "1");
        start();
        assertEquals(View.VISIBLE, visibility(R.id.edtTermDay));
        assertEquals(View.GONE, visibility(R.id.edtTermYear));
        assertEquals(View.GONE, visibility(R.id.edtTermMonth));
        assertEquals(View.GONE, visibility(R.id.edtTermDateFrom));

        typeExample("", "");
        type(R.id.edtTermDay, "365");
        click(R.id.btnExe);
        // 9,090.90 × 1.5 % × 365 / 365 = 136.36, the same interest as one year.
        assertEquals("136.36", text(R.id.txtFcPreTaxInterestAmount));
        assertEquals("108.66", text(R.id.txtFcPostTaxInterestAmount));
        // (9,090.90 + 108.66) × 112 = 1,030,350.72, cut to 1,030,350.
        assertEquals("1,030,350", text(R.id.txtYenPostTaxSumAmount));

        type(R.id.edtTermDay, "3651");
        click(R.id.btnExe);
        assertError(R.string.errTermMaxDayOver);
    }

    @Test
    public void dateModeCountsTheDaysBetweenPickedDates() {
        // The stored value "2" selects the from/to date mode.
        setting("prefKeyListDepositTermMode", "2");
        start();
        assertEquals(View.VISIBLE, visibility(R.id.edtTermDateFrom));
        assertEquals(View.GONE, visibility(R.id.edtTermDay));
        typeExample("", "");

        pickDate(R.id.edtTermDateFrom, 2025, 0, 1);
        assertEquals("2025/01/01", text(R.id.edtTermDateFrom));
        // A from date alone must still fail as an empty term.
        click(R.id.btnExe);
        assertError(R.string.errTermEmptyDate);

        pickDate(R.id.edtTermDateTo, 2026, 0, 1);
        assertEquals("2026/01/01", text(R.id.edtTermDateTo));
        // Picking the second date toasts the day count at once, before any execute; one year spans
        // 365 days.
        assertEquals("Term: 365 days", ShadowToast.getTextOfLatestToast());
        click(R.id.btnExe);
        assertEquals("136.36", text(R.id.txtFcPreTaxInterestAmount));
        assertEquals("1,030,350", text(R.id.txtYenPostTaxSumAmount));

        // Clear must also empty the picked dates, so a fresh execute fails again.
        click(R.id.btnClear);
        assertEquals("", text(R.id.edtTermDateFrom));
        typeExample("", "");
        click(R.id.btnExe);
        assertError(R.string.errTermEmptyDate);

        // A span over the spring-forward change is an hour short of whole days.
        TimeZone zone = TimeZone.getDefault();
        // The two picked dates span a clock change in this zone, so the time between them is 30 ×
        // 24 − 1 hours. Dividing that by whole days and cutting would give 29, so the expected 30
        // requires a count that copes with the lost hour.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            pickDate(R.id.edtTermDateFrom, 2026, 2, 1);
            pickDate(R.id.edtTermDateTo, 2026, 2, 31);
            assertEquals("Term: 30 days", ShadowToast.getTextOfLatestToast());
        } finally {
            // The default zone is global to the JVM, so it is restored even if an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void settingsAreReadAgainAfterReturning() {
        start();
        typeExample("1", "6");
        click(R.id.btnExe);
        // The settings item must start the preference screen for a result; Robolectric only
        // records the intent.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menuSetting, 0);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FcInterestCalcPreferenceActivity.class.getName(), started.getComponent().getClassName());

        FcInterestCalcPreferenceActivity settings =
                Robolectric.buildActivity(FcInterestCalcPreferenceActivity.class, started).setup().get();
        String[] keys = {"prefKeyListSimBarMaxRange", "prefKeyListDepositTermMode", "prefKeyListTaxRateMode"};
        int[] sizes = {5, 3, 2};
        // Chosen as a user does: the list item, then an entry of its dialog.
        int[] positions = {1, 2, 3};
        // choices are entry indexes in each list dialog, and values are the values those entries
        // must store.
        int[] choices = {2, 1, 1};
        String[] values = {"3", "1", "1"};
        for (int i = 0; i < keys.length; i++) {
            ListPreference list = (ListPreference) settings.findPreference(keys[i]);
            assertEquals(sizes[i], list.getEntries().length);
            settings.getListView().performItemClick(null, positions[i], positions[i]);
            idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choices[i]);
            idle();
            assertEquals(values[i], list.getValue());
        }
        settings.finish();
        // Delivering RESULT_OK back must clear the inputs and results and apply the new term mode.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);

        assertEquals("", text(R.id.edtAmount));
        assertEquals("", text(R.id.txtYenPostTaxSumAmount));
        assertEquals(View.VISIBLE, visibility(R.id.edtTermDay));
        assertEquals(View.GONE, visibility(R.id.edtTermYear));

        typeExample("", "");
        type(R.id.edtTermDay, "365");
        click(R.id.btnExe);
        // With tax mode "1", 136.3636 × 0.8 = 109.09, compared with 108.66 before the change.
        assertEquals("109.09", text(R.id.txtFcPostTaxInterestAmount));
        // Max range value "3" gives a 600-step bar in place of the default 1000.
        assertEquals(600, ((SeekBar) activity.findViewById(R.id.skbrSimulationBar)).getMax());
    }

    @Test
    public void paidVersionItemOpensTheStorePage() {
        FcInterestCalcPreferenceActivity settings =
                Robolectric.buildActivity(FcInterestCalcPreferenceActivity.class).setup().get();
        // Position 5 of the settings list is the paid-version entry.
        settings.getListView().performItemClick(null, 5, 5);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.mivalix.android.fcinterestcalc"),
                intent.getData());
    }

    @Test
    public void helpShowsTheHelpTextWithNameAndVersion() {
        start();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menuHelp, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.dialogHelpTitle), shadowOf(dialog).getTitle().toString());
        String[] lines = context.getResources().getStringArray(R.array.dialogHelpArray);
        String message = shadowOf(dialog).getMessage().toString();
        // The message is the help array joined with no separator, with [APP_NAME] and [VER_NAME]
        // replaced by the app name and "1.0".
        assertEquals((String.join("", lines)).replace("[APP_NAME]", context.getString(R.string.app_name))
                .replace("[VER_NAME]", "1.0"), message);
        assertTrue(message.startsWith("FC Interest Calc version 1.0"));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void roundingZeroSuppressionAndDecimalPointRules() {
        start();
        // The double nearest 1.005 lies slightly below it, so multiplying by 100 and rounding
        // would give 1.0. Expecting 1.01 requires rounding the value as written in decimal.
        assertEquals(1.01, activity.roundOffValue(1.005, 2), 0);
        // Rounding down goes toward zero: −1.239 gives −1.23, not −1.24.
        assertEquals(-1.23, activity.roundDownValue(-1.239, 2), 0);

        // All zeros must keep one zero, and a zero before the point is kept.
        assertEquals("0", activity.zeroSuppress("000"));
        assertEquals("0.5", activity.zeroSuppress("0.5"));

        // Only a trailing point is removed; a point followed by digits stays.
        assertEquals("12", activity.removeDecimalPoint("12."));
        assertEquals("1.5", activity.removeDecimalPoint("1.5"));

        assertTrue(activity.checkDecimalPoint("1.23456", 5));
        // A point with no digit before it fails even within the five-place limit.
        assertFalse(activity.checkDecimalPoint(".5", 5));
    }
}
