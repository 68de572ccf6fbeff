/*
 * Robolectric tests that drive the two calculator widget providers, Widget and WidgetSmall, the
 * way a home screen would. The shadow AppWidgetManager places a widget from a provider and a
 * layout. press() then clicks each key on the host's inflated view and idles the main looper, so
 * the click's broadcast reaches the provider before the display text is read. resetProviders runs
 * before every test and puts back the providers' statics and the shadow host; place() must come
 * before press(), which acts on the widgetId that place() sets. After every test, no CalcPlusPlus
 * instance may be left.
 */
package com.ixdelin.calcplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Places the widgets through the host as a launcher does, presses their keys (each key's click
 * sends its broadcast back to the provider) and reads the placed widget's display.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager host;
    /**
     * Id of the last widget placed; press() always uses it, so placing a second widget sends all
     * later presses there.
     */
    private int widgetId;

    @Before
    public void resetProviders() {
        // The providers keep their state in statics, which live on between tests.
        Widget.remoteViews = null;
        Widget.BTN1 = "111";
        Widget.BTN2 = "222";
        Widget.BTN3 = "333";
        Widget.BTN4 = "444";
        Widget.BTN5 = "555";
        WidgetSmall.remoteViews2 = null;
        WidgetSmall.BTN12 = "1112";
        WidgetSmall.BTN22 = "2222";
        WidgetSmall.BTN32 = "3332";
        WidgetSmall.BTN42 = "4442";
        WidgetSmall.BTN52 = "5552";
        // Fetched again for each test, because Robolectric builds a fresh application and widget
        // manager per test.
        host = shadowOf(AppWidgetManager.getInstance(context));
    }

    @After
    public void noServiceLeft() {
        // Fails any test that leaves a CalcPlusPlus instance alive, which is why
        // firstWidgetLeavesRunningServiceAlone destroys its own.
        assertEquals(false, CalcPlusPlus.isInstanceCreated());
    }

    private void place(Class<? extends AppWidgetProvider> provider, int layout) {
        // The shadow runs the provider's onUpdate for the new id and inflates the layout, so keys
        // exist to click.
        widgetId = host.createWidget(provider, layout);
    }

    private String press(int... keys) {
        for (int key : keys) {
            // Looked up again per key, so each click lands on the views left by the previous key's
            // update.
            host.getViewFor(widgetId).findViewById(key).performClick();
            // Idling delivers the broadcast the click sent; without it the display would still
            // show the old text.
            shadowOf(getMainLooper()).idle();
        }
        // With no keys given, this only reads the current display.
        return ((TextView) host.getViewFor(widgetId).findViewById(R.id.windowText)).getText().toString();
    }

    @Test
    public void largeWidgetChainsKeysAcrossBroadcasts() {
        place(Widget.class, R.layout.widget);
        // Digits join into 12, then + 3 = gives 15.
        assertEquals("15", press(R.id.oneWBtn, R.id.twoWBtn, R.id.addWBtn, R.id.threeWBtn, R.id.idWBtn));
        // Left to right: 15 - 5 x 2 = 20, with the result of "=" as the first operand.
        assertEquals("20", press(R.id.subWBtn, R.id.fiveWBtn, R.id.mulWBtn, R.id.twoWBtn, R.id.idWBtn));
        // C clears first, and 5 / 2 giving 2.5 shows that division keeps the fraction.
        assertEquals("2.5", press(R.id.cWBtn, R.id.fiveWBtn, R.id.divWBtn, R.id.twoWBtn, R.id.idWBtn));
        // A second operator only replaces the first: 5 + - 3 = is 5 - 3.
        assertEquals("2", press(R.id.cWBtn, R.id.fiveWBtn, R.id.addWBtn, R.id.subWBtn, R.id.threeWBtn, R.id.idWBtn));
    }

    @Test
    public void largeWidgetEntryAndOneOperandKeys() {
        place(Widget.class, R.layout.widget);
        // A point typed first gets a leading 0.
        assertEquals("0.5", press(R.id.pointWBtn, R.id.fiveWBtn));
        assertEquals("-0.5", press(R.id.pmWBtn));
        // mod turns -0.5 back into 0.5.
        assertEquals("0.5", press(R.id.modWBtn));
        // sqr2 squares the display: 0.5 x 0.5 = 0.25.
        assertEquals("0.25", press(R.id.sqr2WBtn));
        // Back drops the last character of 0.25.
        assertEquals("0.2", press(R.id.backWBtn));
        assertEquals("0", press(R.id.ceWBtn));
        // sqr raises to a power: 2 to the 3rd is 8.
        assertEquals("8", press(R.id.twoWBtn, R.id.sqrWBtn, R.id.threeWBtn, R.id.idWBtn));
        assertEquals("3", press(R.id.cWBtn, R.id.nineWBtn, R.id.sqrt2WBtn));
        // The next digit starts a new number.
        assertEquals("4", press(R.id.fourWBtn));
        // The square root of a negative number is refused.
        assertEquals("-4", press(R.id.pmWBtn, R.id.sqrt2WBtn));
        // % of the first operand: 200 + 15 % shows 30, "=" gives 230.
        assertEquals("30", press(R.id.cWBtn, R.id.twoWBtn, R.id.zeroWBtn, R.id.zeroWBtn, R.id.addWBtn,
                R.id.oneWBtn, R.id.fiveWBtn, R.id.perWBtn));
        // "=" adds the shown 30 to 200.
        assertEquals("230", press(R.id.idWBtn));
    }

    @Test
    public void pendingDivisionByZeroShowsToastAndClears() {
        place(Widget.class, R.layout.widget);
        // 5 / 0 = shows 0, and the toast carries R.string.zero instead of a result.
        assertEquals("0", press(R.id.fiveWBtn, R.id.divWBtn, R.id.zeroWBtn, R.id.idWBtn));
        assertEquals(context.getString(R.string.zero), ShadowToast.getTextOfLatestToast());
        // Cleared: the next number starts a new calculation.
        assertEquals("7", press(R.id.twoWBtn, R.id.addWBtn, R.id.fiveWBtn, R.id.idWBtn));
    }

    @Test
    public void roundedEntryTakesNoSecondPoint() {
        place(Widget.class, R.layout.widget);
        // A twelfth character rounds the entry to four decimals; a point typed after it is ignored.
        assertEquals("1.2346", press(R.id.oneWBtn, R.id.pointWBtn, R.id.twoWBtn, R.id.threeWBtn, R.id.fourWBtn,
                R.id.fiveWBtn, R.id.sixWBtn, R.id.sevenWBtn, R.id.eightWBtn, R.id.nineWBtn, R.id.oneWBtn, R.id.twoWBtn));
        // The point is refused, so the 5 is appended to 1.2346, giving 1.23465.
        assertEquals("1.23465", press(R.id.pointWBtn, R.id.fiveWBtn));
    }

    @Test
    public void keysWorkInANewProcessBeforeAnyUpdate() {
        place(Widget.class, R.layout.widget);
        // A new process: the providers' statics start again, the host keeps the placed views.
        resetProviders();
        // Keys must work although remoteViews is null again and no update has run since the reset.
        assertEquals("9", press(R.id.sevenWBtn, R.id.addWBtn, R.id.twoWBtn, R.id.idWBtn));
        // Moves widgetId to the small widget, so the next presses use its W2 keys.
        place(WidgetSmall.class, R.layout.widget_small);
        resetProviders();
        assertEquals("9", press(R.id.sevenW2Btn, R.id.addW2Btn, R.id.twoW2Btn, R.id.idW2Btn));
    }

    @Test
    public void smallWidgetCalculates() {
        place(WidgetSmall.class, R.layout.widget_small);
        // 2 + - 3 = is 2 - 3, so the later operator replaces the earlier one here too.
        assertEquals("-1", press(R.id.twoW2Btn, R.id.addW2Btn, R.id.subW2Btn, R.id.threeW2Btn, R.id.idW2Btn));
        assertEquals("42", press(R.id.cW2Btn, R.id.sevenW2Btn, R.id.mulW2Btn, R.id.sixW2Btn, R.id.idW2Btn));
        // Goes on from 42: 42 - 82 = -40.
        assertEquals("-40", press(R.id.subW2Btn, R.id.eightW2Btn, R.id.twoW2Btn, R.id.idW2Btn));
        assertEquals("40", press(R.id.pmW2Btn));
        // Here the zero divisor is caught on +, not only on "=".
        assertEquals("0", press(R.id.nineW2Btn, R.id.divW2Btn, R.id.zeroW2Btn, R.id.addW2Btn));
        assertEquals(context.getString(R.string.zero), ShadowToast.getTextOfLatestToast());
        // A rounded entry keeps ',' inside, so a second point is refused and typing goes on.
        assertEquals("123456.1235", press(R.id.oneW2Btn, R.id.twoW2Btn, R.id.threeW2Btn, R.id.fourW2Btn,
                R.id.fiveW2Btn, R.id.sixW2Btn, R.id.pointW2Btn, R.id.oneW2Btn, R.id.twoW2Btn, R.id.threeW2Btn,
                R.id.fourW2Btn, R.id.fiveW2Btn));
        // 123456.1235 with 7 appended is 123456.12357, which rounds to four decimals as
        // 123456.1236.
        assertEquals("123456.1236", press(R.id.pointW2Btn, R.id.sevenW2Btn, R.id.addW2Btn));
    }

    @Test
    public void firstWidgetStartsService() {
        place(WidgetSmall.class, R.layout.widget_small);
        assertEquals(new ComponentName(context, CalcPlusPlus.class),
                shadowOf(context).getNextStartedService().getComponent());
    }

    @Test
    public void firstWidgetLeavesRunningServiceAlone() {
        // A service that already exists means placing a widget must start none.
        ServiceController<CalcPlusPlus> service = Robolectric.buildService(CalcPlusPlus.class).create();
        place(Widget.class, R.layout.widget);
        assertNull(shadowOf(context).getNextStartedService());
        // Destroyed so that the check after the test finds no instance.
        service.destroy();
    }
}
