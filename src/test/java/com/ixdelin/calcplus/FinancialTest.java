/*
 * Tests the Financial calculator screen through its buttons. press looks each space-separated
 * token up in KEYS, which is built once from the parallel NAMES and IDS arrays, and clicks the
 * matching view; display and history read the two text fields. Each test gets a fresh activity
 * from setUp, and within a test C resets the calculator between cases. The tests cover entry,
 * chain arithmetic, percent, markup, grand total, the precision key, two memories, the popup menu,
 * touch feedback, how the screen ends, and the refusals and overflow resets.
 */
package com.ixdelin.calcplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class FinancialTest {

    /**
     * Filled by the static block, where NAMES[i] labels IDS[i], so both arrays must keep the same
     * order.
     */
    private static final Map<String, Integer> KEYS = new HashMap<>();
    /**
     * Script labels: x is multiply, : is divide, < is backspace, F is precision, GT is grand total
     * and MU is markup.
     */
    private static final String[] NAMES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "00", ".", "+/-", "<", "CE", "C", "+", "-", "x", ":", "=", "F", "GT", "MU", "%", "sq",
            "rt", "MC", "MR", "M+", "M-", "M2C", "M2R", "M2+", "M2-"};
    private static final int[] IDS = {R.id.zeroBtn, R.id.oneBtn, R.id.twoBtn, R.id.threeBtn,
            R.id.fourBtn, R.id.fiveBtn, R.id.sixBtn, R.id.sevenBtn, R.id.eightBtn, R.id.nineBtn,
            R.id.zerozeroBtn, R.id.pointBtn, R.id.pmBtn, R.id.backBtn, R.id.ceBtn, R.id.cBtn,
            R.id.addBtn, R.id.subBtn, R.id.mulBtn, R.id.divBtn, R.id.idBtn, R.id.fBtn, R.id.gtBtn,
            R.id.muBtn, R.id.perBtn, R.id.sqr2Btn, R.id.sqrt2Btn, R.id.mcBtn, R.id.mrBtn,
            R.id.mpBtn, R.id.mmBtn, R.id.m2cBtn, R.id.m2rBtn, R.id.m2pBtn, R.id.m2mBtn};
    // 1e10 squared four times is 1e160; one more x² or a product with another 1e160 overflows.
    private static final String BIG = "1 00 00 00 00 00 sq sq sq sq";

    static {
        // The loop runs over IDS.length, so NAMES must be at least as long as IDS or this throws
        // when the class loads.
        for (int i = 0; i < IDS.length; i++) KEYS.put(NAMES[i], IDS[i]);
    }

    private ActivityController<Financial> controller;
    private Financial activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume; some tests call it again to get a second fresh
        // activity.
        controller = Robolectric.buildActivity(Financial.class).setup();
        activity = controller.get();
    }

    /** Presses the keys named in a space-separated sequence, e.g. "1 2 + 3 =". */
    private void press(String keys) {
        // A name missing from KEYS gives null, which throws a NullPointerException when unboxed
        // for findViewById.
        for (String k : keys.trim().split("\\s+")) {
            activity.findViewById(KEYS.get(k)).performClick();
        }
    }

    private String display() {
        return ((TextView) activity.findViewById(R.id.windowText)).getText().toString();
    }

    private String history() {
        return ((TextView) activity.findViewById(R.id.swindowText)).getText().toString();
    }

    /**
     * History strings include the trailing space after an operator, as in "15 × ".
     */
    private void assertScreen(String display, String history) {
        assertEquals(display, display());
        assertEquals(history, history());
    }

    private void assertToast(int message) {
        // Fails when no toast was shown, and resets the record so only later toasts count.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    // --- one test per job ---

    @Test
    public void entryKeysBuildTheDisplayedNumber() {
        // A fresh screen shows 0 and an empty history.
        assertScreen("0", "");
        // 00 appends two zeros, so 1 2 00 . 5 reads 1200.5, shown as 1,200.5.
        press("1 2 00 . 5");
        assertEquals("1,200.5", display());
        press("+/-");
        assertEquals("-1,200.5", display());
        // Backspace removes the 5 but leaves the point showing.
        press("<");
        assertEquals("-1,200.", display());
        press("CE");
        assertEquals("0", display());
        // C clears both the entry and the pending 7 +.
        press("7 + 2 C");
        assertScreen("0", "");
    }

    @Test
    public void chainArithmeticRunsLeftToRightWithHistory() {
        // 12 + 3 = 15. At x the pending sum is reduced and becomes the left operand.
        press("1 2 + 3 =");
        assertScreen("15", "12 + 3 =");
        press("1 2 + 3 x");
        assertScreen("15", "15 × ");
        // 15 × 2 = 30, 30 - 4 = 26, then 26 : 5 = 5.2, with each operator reducing what is
        // pending.
        press("2 - 4 : 5 =");
        assertScreen("5.2", "26 : 5 =");
        // A second operator only replaces the first; a function between them is applied.
        press("C 5 + - 3 =");
        assertScreen("2", "5 - 3 =");
        // 9 rt gives 3, which completes 5 + 3 = 8 before - becomes pending.
        press("C 5 + 9 rt -");
        assertScreen("8", "8 - ");
    }

    @Test
    public void oneOperandKeysSquareRootSquareAndPercent() {
        press("9 rt");
        assertEquals("3", display());
        // The next digit starts a new entry.
        press("1");
        assertEquals("1", display());
        press("C 1 2 sq");
        assertEquals("144", display());
        // With 200 + pending, 15 % is 15 percent of 200, so 30 becomes the right operand. History
        // shows only 200 + until =.
        press("C 2 0 0 + 1 5 %");
        assertScreen("30", "200 + ");
        press("=");
        assertScreen("230", "200 + 30 =");
    }

    @Test
    public void markupUsesTheFormulaOfThePendingOperator() {
        // Markup results depend on the pending operator. With 200 and 50, + gives 500, - and x
        // give 300, and : gives 400, and history marks the step with (MU) =.
        press("2 0 0 + 5 0 MU");
        assertScreen("500", "200 + 50 (MU) =");
        press("2 0 0 - 5 0 MU");
        assertEquals("300", display());
        press("2 0 0 x 5 0 MU");
        assertEquals("300", display());
        press("2 0 0 : 5 0 MU");
        assertScreen("400", "200 : 50 (MU) =");
    }

    @Test
    public void grandTotalSumsResultsAndMarkupsSinceC() {
        // GT sums the results since C: 5, 20 and the markup 120 from 10 + 50 MU make 145, and
        // history lists the parts.
        press("2 + 3 = 4 x 5 = 1 0 + 5 0 MU GT");
        assertScreen("145", "5 + 20 + 120 =");
        // The grand total becomes an ordinary result, so + 5 = gives 150.
        press("+ 5 =");
        assertEquals("150", display());
        // After C the total is empty and GT shows 0.
        press("C GT");
        assertScreen("0", "");
    }

    @Test
    public void precisionKeyCyclesAndRoundsTheNextResult() {
        TextView f = activity.findViewById(R.id.fBtn);
        StringBuilder labels = new StringBuilder(f.getText());
        // The label cycles F, 4, 3, 2, 0 and back to F.
        for (int i = 0; i < 5; i++) {
            press("F");
            labels.append(f.getText());
        }
        assertEquals("F4320F", labels.toString());
        // After five presses the setting is back at F, and one more press selects 4 places. 5 : 2
        // then shows 2.5000, and history shows the left operand with the same rounding.
        press("F 5 : 2 =");
        assertScreen("2.5000", "5.0000 : 2 =");
        // Three more presses reach 0 places, so 2.5 rounds to 3.
        press("F F F 5 : 2 =");
        assertEquals("3", display());
        // One more press returns to F, which shows 2/3 to nine decimal places.
        press("F 2 : 3 =");
        assertEquals("0.666666667", display());
    }

    @Test
    public void twoMemoriesStoreAddSubtractRecallAndClear() {
        // Memory 1 gets 5 + 3 = 8, and memory 2 gets 9 + 2 - 6 = 5.
        press("5 M+ C 3 M+ C 9 M2+ C 2 M2+ C 6 M2- C MR");
        assertEquals("8", display());
        press("C M2R");
        assertEquals("5", display());
        // MC empties memory 1 only: MR leaves the typed 7, while M2R still gives 5.
        press("MC C 7 MR");
        assertEquals("7", display());
        press("M2R");
        assertEquals("5", display());
        press("M2C C 7 M2R");
        assertEquals("7", display());
    }

    @Test
    public void primaryMenuCopiesOrSwitchesScreens() {
        press("1 2 3 4 . 5");
        // Copy puts the grouped display text on the clipboard and keeps the screen open.
        clickMenu(R.id.copy);
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1,234.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(activity.isFinishing());

        // Choosing the screen already shown does nothing.
        clickMenu(R.id.simple);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Choosing the other screen finishes this one and starts Enginerring.
        clickMenu(R.id.enginerring);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Enginerring.class.getName(), next.getComponent().getClassName());
    }

    private void clickMenu(int itemId) {
        // Opens the popup by clicking the primary key, then calls the item listener directly, as a
        // tap on the item would.
        activity.findViewById(R.id.primaryBtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void touchShowsPressedBackgroundAndVibratesThenRestores() {
        // Pressed and resting drawable of each key group, as set by the touch listeners.
        checkTouch("MC MR M+ M- M2C M2R M2+ M2-",
                R.drawable.frame_button, R.drawable.frame_mbutton);
        checkTouch("1 2 3 4 5 6 7 8 9 0", R.drawable.frame_button, R.drawable.frame_nbutton);
        // The listeners leave the event unconsumed, so each key's click still runs.
        assertEquals("1,234,567,890", display());
        checkTouch("00 . +/- < CE + - x : F GT MU % sq rt",
                R.drawable.frame_prbutton, R.drawable.frame_button);
        checkTouch("C =", R.drawable.frame_nbutton, R.drawable.frame_prbutton);
    }

    /**
     * For each key, ACTION_DOWN must set the pressed background and start a 30 ms vibration.
     * ACTION_UP must restore the resting background and stop it.
     */
    private void checkTouch(String keys, int pressed, int resting) {
        ShadowVibrator vibrator =
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        for (String k : keys.split(" ")) {
            View key = activity.findViewById(KEYS.get(k));
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(k, color(pressed), color(key));
            assertTrue(k, vibrator.isVibrating());
            assertEquals(k, 30, vibrator.getMilliseconds());
            key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(k, color(resting), color(key));
            assertFalse(k, vibrator.isVibrating());
            // Runs work posted by the touch events, such as the key's click, before the next key
            // is touched.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Drawables are compared by solid color: one overload reads a resource, the other a view's
     * current background.
     */
    private int color(int drawable) {
        return ((GradientDrawable) activity.getDrawable(drawable)).getColor().getDefaultColor();
    }

    private int color(View key) {
        return ((GradientDrawable) key.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void backAndStopFinishTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The first activity is torn down before setUp builds a second one.
        controller.pause().stop().destroy();

        setUp();
        // A stop in the same orientation finishes the screen too.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        // Once the screen is gone its ad check stops: nothing is left to run on the main thread.
        controller.destroy();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Advances the clock ten seconds so any delayed work runs; a next-task time of ZERO then
        // means no task is queued.
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void rotationAndMenuSwitchDoNotFinishOnStop() {
        // Stopping after a switch to landscape counts as a rotation, so the screen stays.
        RuntimeEnvironment.setQualifiers("+land");
        controller.pause().stop();
        assertFalse(activity.isFinishing());

        // Portrait is restored before the second activity, so only the menu switch is under test.
        // resetIsFinishing then clears the flag the switch set, so stop's own effect shows.
        RuntimeEnvironment.setQualifiers("+port");
        setUp();
        clickMenu(R.id.enginerring);
        shadowOf(activity).resetIsFinishing();
        controller.pause().stop();
        assertFalse(activity.isFinishing());
    }

    // --- rules, branches and error paths ---

    @Test
    public void entryRulesForZerosPointSignAndBackspace() {
        // 0 and 00 are ignored until a nonzero digit, after which 00 appends, giving 700.
        press("0 0 00 7 00");
        assertEquals("700", display());
        press("C 1 . . 5");
        assertEquals("1.5", display());
        // +/- on 0 stays 0, and backspace on -5 gives 0.
        press("C 0 +/-");
        assertEquals("0", display());
        press("5 +/- <");
        assertEquals("0", display());
        // After an operator a point is ignored and backspace clears the entry.
        press("1 2 + . 5");
        assertScreen("5", "12 + ");
        press("<");
        assertScreen("0", "12 + ");
        // After a result backspace resets everything.
        press("3 = <");
        assertScreen("0", "");
    }

    @Test
    public void ceClearsOnlyTheEntryWhileAnOperationIsPending() {
        // CE drops the typed 3 but keeps 12 +, so 5 = gives 17.
        press("1 2 + 3 CE 5 =");
        assertScreen("17", "12 + 5 =");
        // With nothing pending, CE also clears history. + then takes 0 as the left operand: 0 + 4
        // = 4.
        press("9 CE");
        assertScreen("0", "");
        press("+ 4 =");
        assertEquals("4", display());
    }

    @Test
    public void resultRulesForEqualsAndTheNextKey() {
        // A repeated = does not repeat the last operation.
        press("1 2 + 3 = =");
        assertScreen("15", "12 + 3 =");
        press("+ 4 =");
        assertScreen("19", "15 + 4 =");
        // A digit after a result starts fresh and empties history.
        press("7");
        assertScreen("7", "");
        // A negative right operand is shown in parentheses: 7 + (-3) = 4.
        press("+ 3 +/- =");
        assertScreen("4", "7 + (-3) =");
        // = with no second operand reuses the first: 2 + 2 = 4.
        press("C 2 + =");
        assertScreen("4", "2 + 2 =");
    }

    @Test
    public void divisionByZeroIsRefusedAndKeepsThePendingDivision() {
        // The refusal keeps 5 : pending. + and 0.0 are refused the same way, and a valid divisor
        // typed afterwards completes the division.
        press("5 : 0 =");
        assertToast(R.string.zero);
        assertScreen("0", "5 : ");
        press("+");
        assertToast(R.string.zero);
        press(". 0 =");
        assertToast(R.string.zero);
        press("C 5 : 0 = 2 =");
        assertScreen("2.5", "5 : 2 =");
    }

    @Test
    public void overflowResetsTheCalculationWithAMessage() {
        // Squaring BIG's 1e160 overflows; the reset clears display and history, but memory keeps
        // 7.
        press("7 M+ C 1 + " + BIG + " sq");
        assertToast(R.string.infinityP);
        assertScreen("0", "");
        // 1e160 × 1e160 overflows when the second x evaluates it.
        press(BIG + " x " + BIG + " x");
        assertToast(R.string.infinityP);
        assertScreen("0", "");
        press("MR");
        assertEquals("7", display());
    }

    @Test
    public void negativeOverflowShowsTheInfinityMMessage() {
        // -1e160 × 1e160 is negative infinity and has its own toast.
        press(BIG + " +/- x " + BIG + " =");
        assertToast(R.string.infinityM);
        assertScreen("0", "");
    }

    @Test
    public void negativeInfinityDoesNotPoisonTheGrandTotal() {
        // The overflowing result is left out of the total, so 5 + 2 = 7.
        press("2 + 3 = " + BIG + " +/- x " + BIG + " = 1 + 1 = GT");
        assertEquals("7", display());
    }

    @Test
    public void typedDecimalsKeepTheirDigits() {
        press("9 . 5");
        assertEquals("9.5", display());
        press("C 9 9 9 . 7 5");
        assertEquals("999.75", display());
        press("C 1 2 3 4 . 5");
        assertEquals("1,234.5", display());
        // +/- keeps the leading zero: -0.5.
        press("C 0 . 5 +/-");
        assertEquals("-0.5", display());
        press("C 1 + 9 . 5 =");
        assertScreen("10.5", "1 + 9.5 =");
    }

    @Test
    public void oneOperandKeysRefuseNegativesAndPercentNeedsAPendingOperation() {
        // rt refuses a negative and keeps -4 shown.
        press("4 +/- rt");
        assertToast(R.string.negative);
        assertEquals("-4", display());
        // % refuses a negative percentage and keeps -15 shown.
        press("C 2 0 0 + 1 5 +/- %");
        assertToast(R.string.negative);
        assertEquals("-15", display());
        // With nothing pending, % leaves 5 as it is.
        press("C 5 %");
        assertEquals("5", display());
    }

    @Test
    public void markupRefusalsAndNoOps() {
        // Inputs that the markup would divide by zero are refused: 0 with + or -, and 100 with x
        // or :. After the last refusal, 200 : stays pending and 100 stays shown.
        press("2 0 0 + 0 MU");
        assertToast(R.string.zero);
        press("C 2 0 0 - 0 MU");
        assertToast(R.string.zero);
        press("C 2 0 0 x 1 0 0 MU");
        assertToast(R.string.zero);
        press("C 2 0 0 : 1 0 0 MU");
        assertToast(R.string.zero);
        assertScreen("100", "200 : ");
        // A negative percentage or a negative left operand is refused as negative, and the entry
        // is kept.
        press("C 2 0 0 + 5 0 +/- MU");
        assertToast(R.string.negative);
        press("C 2 +/- + 5 MU");
        assertToast(R.string.negative);
        assertScreen("5", "-2 + ");
        // With nothing pending MU does nothing, and after a result it leaves the result; neither
        // case shows a toast.
        press("C 5 0 MU");
        assertScreen("50", "");
        press("C 2 0 0 + 5 0 = MU");
        assertScreen("250", "200 + 50 =");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grandTotalWrapsNegativesAndSkipsOverflow() {
        // 5 plus -3, shown as (-3), gives 2; the overflowing markup is left out of the total.
        press("2 + 3 = 4 +/- + 1 = " + BIG + " x " + BIG + " MU GT");
        assertScreen("2", "5 + (-3) =");
    }

    @Test
    public void memoryRulesForEmptyRegistersAndPrecision() {
        // M- on an empty register loads the shown value, as M+ does; MR on an empty register does
        // nothing.
        press("4 MR");
        assertEquals("4", display());
        // M- on empty memory loads 5, then subtracts 3, which gives 2; M2- on an empty register
        // loads 6 the same way.
        press("C 5 M- C 3 M- C MR");
        assertEquals("2", display());
        press("C 6 M2- C M2R");
        assertEquals("6", display());
        // The recalled value follows the precision setting.
        press("C MC 2 : 3 = M+ F C MR");
        assertEquals("0.6667", display());
        // At 4 places the left operand shows as 12.0000 and the sum as 12.6667.
        press("C 1 2 + MR =");
        assertScreen("12.6667", "12.0000 + 0.6667 =");
    }
}
