/*
 * Tests the Enginerring calculator screen only through its views. press turns a space-separated
 * key script into clicks on the ids in KEYS and DIGITS, and display and history read the two text
 * fields. Each test gets a freshly set-up activity, and assertShows and assertRefused prefix the
 * script with the clear key so cases in one test do not share an operand. The tests cover entry,
 * chained arithmetic, functions, degree-based trigonometry, memory, the popup menu, touch feedback
 * and how the screen finishes when left.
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
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class EnginerringTest {
    /**
     * Maps script token names to button ids; digits go through DIGITS instead. "^" is the power
     * key sqrBtn and "sq" is sqr2Btn, so squaring and power are different keys.
     */
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry(".", R.id.pointBtn), Map.entry("pm", R.id.pmBtn), Map.entry("back", R.id.backBtn),
            Map.entry("ce", R.id.ceBtn), Map.entry("c", R.id.cBtn), Map.entry("+", R.id.addBtn),
            Map.entry("-", R.id.subBtn), Map.entry("*", R.id.mulBtn), Map.entry("/", R.id.divBtn),
            Map.entry("=", R.id.idBtn), Map.entry("^", R.id.sqrBtn), Map.entry("sqrt", R.id.sqrt2Btn),
            Map.entry("sq", R.id.sqr2Btn), Map.entry("%", R.id.perBtn), Map.entry("!", R.id.facBtn),
            Map.entry("1/x", R.id.oxBtn), Map.entry("exp", R.id.exBtn), Map.entry("abs", R.id.modBtn),
            Map.entry("pi", R.id.piBtn), Map.entry("e", R.id.eBtn), Map.entry("ln", R.id.lnBtn),
            Map.entry("log", R.id.logBtn), Map.entry("sin", R.id.sinBtn), Map.entry("cos", R.id.cosBtn),
            Map.entry("tan", R.id.tanBtn), Map.entry("cot", R.id.cotBtn), Map.entry("asin", R.id.asinBtn),
            Map.entry("acos", R.id.acosBtn), Map.entry("atan", R.id.atanBtn), Map.entry("acot", R.id.acotBtn),
            Map.entry("mc", R.id.mcBtn), Map.entry("mr", R.id.mrBtn), Map.entry("m+", R.id.mpBtn),
            Map.entry("m-", R.id.mmBtn), Map.entry("ms", R.id.msBtn));
    /**
     * Indexed by digit value, so DIGITS[ch - '0'] gives the key for a typed character; the order
     * must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.id.zeroBtn, R.id.oneBtn, R.id.twoBtn, R.id.threeBtn,
            R.id.fourBtn, R.id.fiveBtn, R.id.sixBtn, R.id.sevenBtn, R.id.eightBtn, R.id.nineBtn};

    private ActivityController<Enginerring> controller;
    private Enginerring activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the views are laid out and clickable before
        // each test.
        controller = Robolectric.buildActivity(Enginerring.class).setup();
        activity = controller.get();
    }

    /** Presses space-separated keys; a number token such as "12.5" is typed digit by digit. */
    private void press(String keys) {
        // Splitting on runs of spaces leaves no empty tokens. A token missing from KEYS gives
        // null, and unboxing it for click throws a NullPointerException.
        for (String t : keys.trim().split(" +")) {
            // A lone "." is a key token and goes through KEYS, while "0.5" is typed as 0, point,
            // 5.
            if (t.matches("[0-9.]+") && !t.equals(".")) {
                for (char ch : t.toCharArray()) {
                    click(ch == '.' ? R.id.pointBtn : DIGITS[ch - '0']);
                }
            } else {
                click(KEYS.get(t));
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String display() {
        return ((TextView) activity.findViewById(R.id.windowText)).getText().toString();
    }

    private String history() {
        return ((TextView) activity.findViewById(R.id.swindowText)).getText().toString();
    }

    /** Asserts the latest toast is the given message and clears the toast record. */
    private void assertToast(int message) {
        // getTextOfLatestToast is null when no toast was shown, so this fails on a silent action.
        // reset clears the record so the next check sees only new toasts.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private void assertShows(String keys, String expected) {
        // The leading c clears state left by earlier cases in the same test.
        press("c " + keys);
        // The key script doubles as the failure message, so a failing case names itself.
        assertEquals(keys, expected, display());
        // A result must come with no toast, which tells a shown value apart from a refusal.
        assertNull(keys, ShadowToast.getTextOfLatestToast());
    }

    private void assertRefused(String keys, int message, String shown) {
        // For a domain error the operand stays shown; for overflow the display falls back to 0.
        press("c " + keys);
        assertToast(message);
        assertEquals(keys, shown, display());
    }

    // Job 8: entry, chain arithmetic and power

    @Test
    public void powerKeyGivesResultAndHistory() {
        // 2^10 = 1024 is shown with a grouping comma, and history ends in =.
        press("2 ^ 10 =");
        assertEquals("1,024", display());
        assertEquals("2 ^ 10 =", history());
    }

    @Test
    public void chainEvaluatesLeftToRightAndResultStartsNewExpression() {
        // At * the pending 2 + 3 is reduced to 5, which becomes the left side shown in history
        // with the × sign.
        press("2 + 3 *");
        assertEquals("5", display());
        assertEquals("5 × ", history());
        press("4 =");
        assertEquals("20", display());
        assertEquals("5 × 4 =", history());
        press("=");
        assertEquals("20", display());
        // pm negates the typed 5, so 20 - (-5) = 25, and history wraps the negative operand in
        // parentheses.
        press("- 5 pm =");
        assertEquals("25", display());
        assertEquals("20 - (-5) =", history());
        // A digit after a result starts a new expression and empties history.
        press("7");
        assertEquals("7", display());
        assertEquals("", history());
        press("c 1 / 3 =");
        // 1/3 shows 11 decimal places, and division appears as ":" in history.
        assertEquals("0.33333333333", display());
        assertEquals("1 : 3 =", history());
        // A second operator only replaces the first; a function between them is applied.
        press("c 5 + + 3 =");
        assertEquals("8", display());
        // 9 sqrt gives 3, which completes 5 + 3 = 8 before ^ becomes the pending operator.
        press("c 5 + 9 sqrt ^");
        assertEquals("8 ^ ", history());
    }

    @Test
    public void entryKeysEditTheOperand() {
        // Leading zeros are dropped and the second point is ignored, so the keys read 5.2.
        press("0 0 5 . . 2");
        assertEquals("5.2", display());
        // Two backspaces remove the 2 and the point, and pm then gives -5. One more backspace
        // leaves 0, and pm on 0 keeps 0.
        press("back back pm");
        assertEquals("-5", display());
        press("back");
        assertEquals("0", display());
        press("pm");
        assertEquals("0", display());
        // ce clears only the operand being typed and keeps the pending 8 +.
        press("8 + 3 ce");
        assertEquals("0", display());
        assertEquals("8 + ", history());
        // A point typed first gives 0.12, so 8 + 0.12 = 8.12.
        press(". 1 2 =");
        assertEquals("8.12", display());
        // Backspace on a result resets both the display and history.
        press("back");
        assertEquals("0", display());
        assertEquals("", history());
    }

    @Test
    public void pendingDivisionByZeroIsRefused() {
        // Dividing by zero shows the zero toast and keeps 5 : pending. 0.0 also counts as zero,
        // and + triggers the same refusal as =.
        press("5 / 0 =");
        assertToast(R.string.zero);
        assertEquals("5 : ", history());
        press("0 . 0 +");
        assertToast(R.string.zero);
        assertEquals("5 : ", history());
        // After c, a valid division still works: 5 / 2 = 2.5.
        press("c 5 / 2 =");
        assertEquals("2.5", display());
    }

    @Test
    public void overflowAndNaNResetWithMessage() {
        // 10^400 exceeds the double range and becomes positive infinity, which shows the toast and
        // resets the display and history.
        press("10 ^ 400 =");
        assertToast(R.string.infinityP);
        assertEquals("0", display());
        assertEquals("", history());
        // (-10)^401 is negative infinity, reported when + evaluates it.
        press("10 pm ^ 401 +");
        assertToast(R.string.infinityM);
        assertEquals("0", display());
        assertEquals("", history());
        // (-8)^0.5 is NaN and has its own message.
        press("8 pm ^ 0.5 =");
        assertToast(R.string.not_a_number);
        assertEquals("0", display());
        assertEquals("", history());
    }

    // Job 9: functions

    @Test
    public void functionsReplaceTheOperand() {
        // A function key acts on the shown operand at once, with no =. A digit typed afterwards
        // starts a new operand, as in 9 sqrt 1.
        assertShows("9 sqrt", "3");
        assertShows("9 sqrt 1", "1");
        assertShows("12 sq", "144");
        // 5! = 120 and 0! = 1.
        assertShows("5 !", "120");
        assertShows("0 !", "1");
        assertShows("4 1/x", "0.25");
        assertShows("0 exp", "1");
        assertShows("7 pm abs", "7");
        // pi and e replace the operand and are rounded to 11 decimal places.
        assertShows("pi", "3.14159265359");
        assertShows("e", "2.71828182846");
        assertShows("e ln", "1");
        assertShows("1000 log", "3");
    }

    @Test
    public void trigonometryWorksInDegrees() {
        // Angles are in degrees: cos 60 = 0.5, and the inverse functions return degrees, such as
        // asin 1 = 90.
        assertShows("60 cos", "0.5");
        assertShows("180 cos", "-1");
        assertShows("45 tan", "1");
        assertShows("45 cot", "1");
        assertShows("1 asin", "90");
        assertShows("1 atan", "45");
        // acot(-1) gives 135, so the result lies between 0 and 180 rather than being -45.
        assertShows("1 pm acot", "135");
        // tan 90 and cot 0 count as positive infinity and reset the display to 0.
        assertRefused("90 tan", R.string.infinityP, "0");
        assertRefused("0 cot", R.string.infinityP, "0");
    }

    @Test
    public void percentTakesShareOfRunningResult() {
        // With 200 + pending, 10 % is 10 percent of 200, which gives 20 as the right operand; =
        // then gives 220.
        press("200 + 10 %");
        assertEquals("20", display());
        press("=");
        assertEquals("220", display());
        assertEquals("200 + 20 =", history());
        // With nothing pending, % leaves the operand unchanged.
        press("c 10 %");
        assertEquals("10", display());
    }

    @Test
    public void factorialBranches() {
        // A fractional factorial operand is accepted, and the result is compared within 0.001.
        press("2.5 !");
        assertEquals(3.215, Double.parseDouble(display()), 0.001);
        // 171! exceeds the double range and is refused as positive infinity.
        assertRefused("171 !", R.string.infinityP, "0");
        // Too large at once: the exact product of 300000 would hold the screen for many seconds.
        long start = System.nanoTime();
        assertRefused("300000 !", R.string.infinityP, "0");
        // 5_000_000_000 nanoseconds is five seconds.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
    }

    @Test
    public void invalidOperandsAreRefusedAndKept() {
        // These refusals keep the operand shown: a negative for sqrt, factorial, ln, log and
        // percent; zero for 1/x; and values outside -1 to 1 for asin and acos.
        assertRefused("4 pm sqrt", R.string.negative, "-4");
        assertRefused("3 pm !", R.string.negative, "-3");
        assertRefused("2 pm ln", R.string.negative, "-2");
        assertRefused("2 pm log", R.string.negative, "-2");
        press("c 200 + 10 pm %");
        assertToast(R.string.negative);
        assertEquals("-10", display());
        assertRefused("0 1/x", R.string.zero, "0");
        assertRefused("2 asin", R.string.asin, "2");
        assertRefused("2 pm asin", R.string.asin, "-2");
        assertRefused("2 pm acos", R.string.acos, "-2");
    }

    // Job 10: memory

    @Test
    public void memoryKeys() {
        // ms stores 5. The later 7 ms leaves memory unchanged, so mr still recalls 5.
        press("5 ms c mr");
        assertEquals("5", display());
        press("c 7 ms c mr");
        assertEquals("5", display());
        // 5 + 3 - 2.5 leaves 5.5 in memory.
        press("c 3 m+ c 2.5 m- c mr");
        assertEquals("5.5", display());
        // After mc the register is empty, so mr leaves the typed 9 shown.
        press("mc c 9 mr");
        assertEquals("9", display());
        press("c 1234.5 m+ c mr");
        assertEquals("1,234.5", display());
        // m- on an empty register stores the value as it is, so recall gives 4, not -4.
        press("mc c 4 m- c mr");
        assertEquals("4", display());
    }

    // Job 11: menu

    private void chooseMenuItem(int item) {
        // Takes the popup opened by the last primaryBtn click and calls its item listener
        // directly, as a tap on the item would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void menuCopyPutsDisplayOnClipboardAndEngineeringStays() {
        press("1234.5");
        click(R.id.primaryBtn);
        chooseMenuItem(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1,234.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.primaryBtn);
        // Choosing the screen already shown neither finishes it nor starts another activity.
        chooseMenuItem(R.id.enginerring);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuSimpleFinishesAndStartsFinancialWithoutStopTeardown() {
        click(R.id.primaryBtn);
        // simple switches to Financial: this activity finishes and an intent for Financial is
        // started.
        chooseMenuItem(R.id.simple);
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Financial.class.getName(), started.getComponent().getClassName());
        // Clears the flag so the stop that follows is checked on its own. A stop caused by the
        // switch must leave isFinishing false.
        shadowOf(activity).resetIsFinishing();
        controller.pause().stop();
        assertFalse(activity.isFinishing());
    }

    // Job 12: key press feedback

    private int colorOf(View v) {
        // Compares backgrounds by the solid color of the current GradientDrawable, not by
        // identity.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    private int colorOfRes(int drawable) {
        return ((GradientDrawable) activity.getDrawable(drawable)).getColor().getDefaultColor();
    }

    private void touch(View v, int action) {
        // A bare event at (0,0); only the action matters to the key's touch listener.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void keysShowPressedBackgroundAndVibrateOnTouch() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Each row holds a key id, its background while pressed and its background after release.
        // The resting drawable differs by key group.
        int[][] cases = {
                {R.id.mcBtn, R.drawable.frame_button, R.drawable.frame_mbutton},
                {R.id.fiveBtn, R.drawable.frame_button, R.drawable.frame_nbutton},
                {R.id.addBtn, R.drawable.frame_prbutton, R.drawable.frame_button},
                {R.id.idBtn, R.drawable.frame_nbutton, R.drawable.frame_prbutton},
                {R.id.sqr2Btn, R.drawable.frame_button, R.drawable.frame_nbutton},
                {R.id.sinBtn, R.drawable.frame_nbutton, R.drawable.frame_button},
                {R.id.piBtn, R.drawable.frame_nbutton, R.drawable.frame_prbutton},
        };
        for (int[] c : cases) {
            View key = activity.findViewById(c[0]);
            String name = activity.getResources().getResourceEntryName(c[0]);
            // Clears the vibrator record so each key's 30 ms vibration is checked on its own.
            ShadowVibrator.reset();
            touch(key, MotionEvent.ACTION_DOWN);
            assertEquals(name, colorOfRes(c[1]), colorOf(key));
            assertEquals(name, 30, vibrator.getMilliseconds());
            touch(key, MotionEvent.ACTION_UP);
            assertEquals(name, colorOfRes(c[2]), colorOf(key));
            // Lifting the finger cancels the vibration.
            assertTrue(name, vibrator.isCancelled());
        }
    }

    // Job 13: leaving the screen

    @Test
    public void backFinishesScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopFinishesScreenButRotationDoesNot() {
        // A stop in the same orientation finishes the screen.
        controller.pause().stop();
        assertTrue(activity.isFinishing());

        // A second activity is stopped after the qualifiers switch to landscape. This stop counts
        // as a rotation, so the activity is not finished.
        ActivityController<Enginerring> rotated = Robolectric.buildActivity(Enginerring.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        rotated.pause().stop();
        assertFalse(rotated.get().isFinishing());
    }

    // Recently mended faults

    @Test
    public void exponentFormResultsKeepTheirDigits() {
        // Large results show every digit with grouping, not exponent form: 14! = 87,178,291,200.
        assertShows("14 !", "87,178,291,200");
        assertShows("100000 sq", "10,000,000,000");
        // sin 30 must show exactly 0.5.
        assertShows("30 sin", "0.5");
    }

    @Test
    public void decimalEntryKeepsIntegerPart() {
        // Typing a decimal keeps the digits before the point.
        assertShows("9.5", "9.5");
        assertShows("1234.5", "1,234.5");
    }

    @Test
    public void logOfZeroIsTooSmallAndExpOverflowIsTooLarge() {
        // ln 0 and log 0 are negative infinity and use the too-small toast; exp 1000 overflows to
        // positive infinity.
        assertRefused("0 ln", R.string.infinityM, "0");
        assertRefused("0 log", R.string.infinityM, "0");
        assertRefused("1000 exp", R.string.infinityP, "0");
    }

    @Test
    public void acosOfNegativesAndOutOfDomain() {
        // acos in degrees covers 0 to 180: acos(-0.5) = 120 and acos(-1) = 180.
        assertShows("0.5 pm acos", "120");
        assertShows("1 pm acos", "180");
        assertRefused("2 acos", R.string.acos, "2");
    }
}
