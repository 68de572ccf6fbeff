/*
 * Runs a four-function calculator inside a home-screen widget. onUpdate wires every key view to a
 * broadcast back to this provider, and onReceive handles one key press per broadcast. Instance
 * fields only live for one broadcast, so onReceive copies the five static holders into them and
 * each handler calls enter() to turn the holders' initial sentinel strings into defaults. After
 * the key's handler runs, onReceive writes the fields back and pushes the shared views to every
 * widget of this class. Numbers are kept as strings with a comma as decimal separator and a dot
 * for parsing, and formatDisplay builds the shown text, switching to a dot when the locale uses
 * one.
 */
package com.ixdelin.calcplus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Small calculator widget. The calculator state is kept between broadcasts
 * in the static BTN12..BTN52 holders.
 */
public class WidgetSmall extends AppWidgetProvider {

    /**
     * Each string is the action of one key's broadcast. The switch in onReceive compares against
     * literal copies of these values, so an action string and its case label must be changed
     * together.
     */
    public static String ZERO_W2_BTN = "02";
    public static String ONE_W2_BTN = "12";
    public static String TWO_W2_BTN = "22";
    public static String THREE_W2_BTN = "32";
    public static String FOUR_W2_BTN = "42";
    public static String FIVE_W2_BTN = "52";
    public static String SIX_W2_BTN = "62";
    public static String SEVEN_W2_BTN = "72";
    public static String EIGHT_W2_BTN = "82";
    public static String NINE_W2_BTN = "92";
    public static String C_W2_BTN = "c2";
    public static String CE_W2_BTN = "ce2";
    public static String BACK_W2_BTN = "back2";
    public static String DIV_W2_BTN = "div2";
    public static String MUL_W2_BTN = "mul2";
    public static String SUB_W2_BTN = "sub2";
    public static String ADD_W2_BTN = "add2";
    public static String ID_W2_BTN = "id2";
    public static String POINT_W2_BTN = "point2";
    public static String PM_W2_BTN = "pm2";
    /**
     * Each holder starts as a sentinel string that enter() maps to a default: input and display
     * "0", stored operand empty, operator " " and evaluated flag "0". After the first key press
     * they hold the real state, and onUpdate also uses their current values as actions for the
     * dummy views.
     */
    public static String BTN12 = "1112";
    public static String BTN22 = "2222";
    public static String BTN32 = "3332";
    public static String BTN42 = "4442";
    public static String BTN52 = "5552";
    /** Built by onUpdate, and again by onReceive when a new process has none yet. */
    public static RemoteViews remoteViews2;
    /* true when the last key was an operator, so that the next operator only replaces it. */
    private static boolean operatorPressed;
    /**
     * Working copies of BTN12..BTN52 for the current broadcast: input digits with a comma decimal,
     * shown text, left operand, pending operator (" " for none), and justEvaluated, which is "1"
     * when the input holds a result so the next digit starts a new number.
     */
    private String inputText = "";
    private String displayText = "";
    private String storedOperand = "";
    private String pendingOperator = "";
    private String justEvaluated = "";
    /**
     * Scratch value for the arithmetic; it is recomputed on each use and not saved between
     * broadcasts.
     */
    private double calcResult;
    /**
     * Set on every broadcast from the default locale; when true, commas in the shown text become
     * dots.
     */
    private boolean pointIsDot;

    /**
     * Pushes the shared remoteViews2 to a single widget id, so it relies on remoteViews2 having
     * been built already.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews2);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

                // A new RemoteViews replaces the shared one; the window text is not set here and
                // is filled in by the next key press handled in onReceive.
                remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_small);

                // CLICK ACTIONS
                // Every button sends a broadcast back to this provider with its own action

                Intent btn0 = new Intent(context, WidgetSmall.class);
                btn0.setAction(ZERO_W2_BTN);
                // All key intents use request code 0 and no flags. They stay separate
                // PendingIntents because Intent equality compares actions, and each key has its
                // own action.
                PendingIntent ZERO = PendingIntent.getBroadcast(context, 0, btn0, 0);
                remoteViews2.setOnClickPendingIntent(R.id.zeroW2Btn, ZERO);

                Intent btn1 = new Intent(context, WidgetSmall.class);
                btn1.setAction(ONE_W2_BTN);
                PendingIntent ONE = PendingIntent.getBroadcast(context, 0, btn1, 0);
                remoteViews2.setOnClickPendingIntent(R.id.oneW2Btn, ONE);

                Intent btn2 = new Intent(context, WidgetSmall.class);
                btn2.setAction(TWO_W2_BTN);
                PendingIntent TWO = PendingIntent.getBroadcast(context, 0, btn2, 0);
                remoteViews2.setOnClickPendingIntent(R.id.twoW2Btn, TWO);

                Intent btn3 = new Intent(context, WidgetSmall.class);
                btn3.setAction(THREE_W2_BTN);
                PendingIntent THREE = PendingIntent.getBroadcast(context, 0, btn3, 0);
                remoteViews2.setOnClickPendingIntent(R.id.threeW2Btn, THREE);

                Intent btn4 = new Intent(context, WidgetSmall.class);
                btn4.setAction(FOUR_W2_BTN);
                PendingIntent FOUR = PendingIntent.getBroadcast(context, 0, btn4, 0);
                remoteViews2.setOnClickPendingIntent(R.id.fourW2Btn, FOUR);

                Intent btn5 = new Intent(context, WidgetSmall.class);
                btn5.setAction(FIVE_W2_BTN);
                PendingIntent FIVE = PendingIntent.getBroadcast(context, 0, btn5, 0);
                remoteViews2.setOnClickPendingIntent(R.id.fiveW2Btn, FIVE);

                Intent btn6 = new Intent(context, WidgetSmall.class);
                btn6.setAction(SIX_W2_BTN);
                PendingIntent SIX = PendingIntent.getBroadcast(context, 0, btn6, 0);
                remoteViews2.setOnClickPendingIntent(R.id.sixW2Btn, SIX);

                Intent btn7 = new Intent(context, WidgetSmall.class);
                btn7.setAction(SEVEN_W2_BTN);
                PendingIntent SEVEN = PendingIntent.getBroadcast(context, 0, btn7, 0);
                remoteViews2.setOnClickPendingIntent(R.id.sevenW2Btn, SEVEN);

                Intent btn8 = new Intent(context, WidgetSmall.class);
                btn8.setAction(EIGHT_W2_BTN);
                PendingIntent EIGHT = PendingIntent.getBroadcast(context, 0, btn8, 0);
                remoteViews2.setOnClickPendingIntent(R.id.eightW2Btn, EIGHT);

                Intent btn9 = new Intent(context, WidgetSmall.class);
                btn9.setAction(NINE_W2_BTN);
                PendingIntent NINE = PendingIntent.getBroadcast(context, 0, btn9, 0);
                remoteViews2.setOnClickPendingIntent(R.id.nineW2Btn, NINE);

                Intent btnC = new Intent(context, WidgetSmall.class);
                btnC.setAction(C_W2_BTN);
                PendingIntent C = PendingIntent.getBroadcast(context, 0, btnC, 0);
                remoteViews2.setOnClickPendingIntent(R.id.cW2Btn, C);

                Intent btnCE = new Intent(context, WidgetSmall.class);
                btnCE.setAction(CE_W2_BTN);
                PendingIntent CE = PendingIntent.getBroadcast(context, 0, btnCE, 0);
                remoteViews2.setOnClickPendingIntent(R.id.ceW2Btn, CE);

                Intent btnBack = new Intent(context, WidgetSmall.class);
                btnBack.setAction(BACK_W2_BTN);
                PendingIntent BACK = PendingIntent.getBroadcast(context, 0, btnBack, 0);
                remoteViews2.setOnClickPendingIntent(R.id.backW2Btn, BACK);

                Intent btnDiv = new Intent(context, WidgetSmall.class);
                btnDiv.setAction(DIV_W2_BTN);
                PendingIntent Div = PendingIntent.getBroadcast(context, 0, btnDiv, 0);
                remoteViews2.setOnClickPendingIntent(R.id.divW2Btn, Div);

                Intent btnMul = new Intent(context, WidgetSmall.class);
                btnMul.setAction(MUL_W2_BTN);
                PendingIntent Mul = PendingIntent.getBroadcast(context, 0, btnMul, 0);
                remoteViews2.setOnClickPendingIntent(R.id.mulW2Btn, Mul);

                Intent btnSub = new Intent(context, WidgetSmall.class);
                btnSub.setAction(SUB_W2_BTN);
                PendingIntent Sub = PendingIntent.getBroadcast(context, 0, btnSub, 0);
                remoteViews2.setOnClickPendingIntent(R.id.subW2Btn, Sub);

                Intent btnAdd = new Intent(context, WidgetSmall.class);
                btnAdd.setAction(ADD_W2_BTN);
                PendingIntent Add = PendingIntent.getBroadcast(context, 0, btnAdd, 0);
                remoteViews2.setOnClickPendingIntent(R.id.addW2Btn, Add);

                Intent btnID = new Intent(context, WidgetSmall.class);
                btnID.setAction(ID_W2_BTN);
                PendingIntent ID = PendingIntent.getBroadcast(context, 0, btnID, 0);
                remoteViews2.setOnClickPendingIntent(R.id.idW2Btn, ID);

                Intent btnPoint = new Intent(context, WidgetSmall.class);
                btnPoint.setAction(POINT_W2_BTN);
                PendingIntent Point = PendingIntent.getBroadcast(context, 0, btnPoint, 0);
                remoteViews2.setOnClickPendingIntent(R.id.pointW2Btn, Point);

                Intent btnPM = new Intent(context, WidgetSmall.class);
                btnPM.setAction(PM_W2_BTN);
                PendingIntent PM = PendingIntent.getBroadcast(context, 0, btnPM, 0);
                remoteViews2.setOnClickPendingIntent(R.id.pmW2Btn, PM);

                // For window text load to dummy button holders
                Intent btn12 = new Intent(context, WidgetSmall.class);
                // These dummy views get a broadcast whose action is the holder's string at the
                // time onUpdate runs, which after the first key press is the saved calculator
                // state rather than the sentinel.
                btn12.setAction(BTN12);
                PendingIntent Btn12 = PendingIntent.getBroadcast(context, 0, btn12, 0);
                remoteViews2.setOnClickPendingIntent(R.id.Btn12, Btn12);

                Intent btn22 = new Intent(context, WidgetSmall.class);
                btn22.setAction(BTN22);
                PendingIntent Btn22 = PendingIntent.getBroadcast(context, 0, btn22, 0);
                remoteViews2.setOnClickPendingIntent(R.id.Btn22, Btn22);

                Intent btn32 = new Intent(context, WidgetSmall.class);
                btn32.setAction(BTN32);
                PendingIntent Btn32 = PendingIntent.getBroadcast(context, 0, btn32, 0);
                remoteViews2.setOnClickPendingIntent(R.id.Btn32, Btn32);

                Intent btn42 = new Intent(context, WidgetSmall.class);
                btn42.setAction(BTN42);
                PendingIntent Btn42 = PendingIntent.getBroadcast(context, 0, btn42, 0);
                remoteViews2.setOnClickPendingIntent(R.id.Btn42, Btn42);

                Intent btn52 = new Intent(context, WidgetSmall.class);
                btn52.setAction(BTN52);
                PendingIntent Btn52 = PendingIntent.getBroadcast(context, 0, btn52, 0);
                remoteViews2.setOnClickPendingIntent(R.id.Btn52, Btn52);

                // The same views are applied to every widget id passed in.
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // The static views are null when the process has just started; setTextViewText in every
        // case below needs them to exist.
        if (remoteViews2 == null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetSmall.class)));
        }

        // LOAD DUMMY BUTTON HOLDERS
        inputText = BTN12;
        // These copies may still be the sentinel strings; each handler calls enter() before using
        // them.
        displayText = BTN22;
        storedOperand = BTN32;
        pendingOperator = BTN42;
        justEvaluated = BTN52;

        // DETERMINING IF POINT IS NECESSARY TO CHANGE LATER TO DOT INSTEAD OF COMMA
        // FIRST DOUBLE TO STRING TO GET POINT SIGN AS IS FROM THERE
        final String d = String.format("%f", 5.5);
        // %f uses the default locale, so 5.5 comes out with that locale's decimal separator; a dot
        // there means the shown text should use dots.
        if (d.contains(".")) {
            pointIsDot = true;
        } else {
            pointIsDot = false;
        }

        // FIND OUT WHICH BUTTON WAS PRESSED
            switch (action) {
                // Each digit key appends through addText and then copies the resulting displayText
                // into the window view.
                case "02":
                    addText('0');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "12":
                    addText('1');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "22":
                    addText('2');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "32":
                    addText('3');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "42":
                    addText('4');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "52":
                    addText('5');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "62":
                    addText('6');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "72":
                    addText('7');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "82":
                    addText('8');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "92":
                    addText('9');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                // C clears everything, including the stored operand and pending operator, which
                // gives the same state enter() produces before the first key press.
                case "c2":
                    storedOperand = "";
                    inputText = "0";
                    displayText = "0";
                    pendingOperator = " ";
                    justEvaluated = "0";
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                // CE clears only the current entry while the stored operand and pending operator
                // stay, so 7 + 5 CE = gives 7.
                case "ce2":
                    inputText = "0";
                    displayText = "0";
                    justEvaluated = "0";
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "back2":
                    backBack();
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "div2":
                    // This division-by-zero guard is repeated in every operator case and in '='.
                    // When the input is 0, the pending operator is division and a left operand
                    // exists, it shows a toast from R.string.zero and resets all state instead of
                    // dividing. For example, 8 / 0 + shows the toast and the window reads 0.
                    if(inputText.equals("0") && pendingOperator.equals("/") && !storedOperand.equals(""))
                    {   Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                        storedOperand = "";
                        inputText = "0";
                        displayText = "0";
                        pendingOperator = " ";
                        justEvaluated = "0";
                    } else
                    {
                        // function() must run with the operator from before this key, so the new
                        // operator is set only after it returns.
                        function();
                        pendingOperator = "/";
                    }
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "mul2":
                    if(inputText.equals("0") && pendingOperator.equals("/") && !storedOperand.equals(""))
                    {   Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                        storedOperand = "";
                        inputText = "0";
                        displayText = "0";
                        pendingOperator = " ";
                        justEvaluated = "0";
                    } else
                    {
                        function();
                        pendingOperator = "*";
                    }
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "sub2":
                    if(inputText.equals("0") && pendingOperator.equals("/") && !storedOperand.equals(""))
                    {   Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                        storedOperand = "";
                        inputText = "0";
                        displayText = "0";
                        pendingOperator = " ";
                        justEvaluated = "0";
                    } else
                    {
                        function();
                        pendingOperator = "-";
                    }
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "add2":
                    if(inputText.equals("0") && pendingOperator.equals("/") && !storedOperand.equals(""))
                    {   Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                        storedOperand = "";
                        inputText = "0";
                        displayText = "0";
                        pendingOperator = " ";
                        justEvaluated = "0";
                    } else
                    {
                        function();
                        pendingOperator = "+";
                    }
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "id2":
                    if(inputText.equals("0") && pendingOperator.equals("/") && !storedOperand.equals(""))
                    {   Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                        storedOperand = "";
                        inputText = "0";
                        displayText = "0";
                        pendingOperator = " ";
                        justEvaluated = "0";
                    } else
                    {
                        // Clearing the operator after evaluate() makes the next operator key start
                        // over from the result held in the input: 2 + 3 = shows 5, and a following
                        // + stores 5 as the left operand.
                        evaluate();
                        pendingOperator = " ";
                    }
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "point2":
                    // The point key always inserts a comma, the internal separator; addText
                    // converts it to a dot for display when the locale uses dots.
                    addText(',');
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
                case "pm2":
                    toggleSign();
                    remoteViews2.setTextViewText(R.id.windowText, displayText);
                    break;
            }

        // SAVE CHANGED VALUES TO HOLDERS
        BTN12 = inputText;
        BTN22 = displayText;
        BTN32 = storedOperand;
        BTN42 = pendingOperator;
        BTN52 = justEvaluated;
        // This is computed after the switch, so function() above still saw the flag from the
        // previous key. Any non-operator key, '=' included, clears it.
        operatorPressed = action.equals(DIV_W2_BTN) || action.equals(MUL_W2_BTN) || action.equals(SUB_W2_BTN)
                || action.equals(ADD_W2_BTN);

        //updates wigdet views
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetSmall.class);
        // Every widget instance of this provider gets the same views, so all of them show the same
        // calculator.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews2);

        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the key actions match none of them.
        super.onReceive(context, intent);
    }

    /**
     * Replaces each field still equal to its holder's initial sentinel with the matching
     * empty-state value. Every handler calls it first because the holders keep the sentinels until
     * the first key press saves real state.
     */
    void enter() {

        if (inputText.equals("1112"))
            inputText = "0";

        if (displayText.equals("2222"))
            displayText = "0";

        if (storedOperand.equals("3332"))
            storedOperand = "";

        if (pendingOperator.equals("4442"))
            pendingOperator = " ";

        if (justEvaluated.equals("5552"))
            justEvaluated = "0";
    }

    /**
     * Called when an operator is pressed. With no pending operator, the input becomes the stored
     * operand. Otherwise the pending operation is applied to the stored operand and the input, so
     * 2 + 3 + shows 5; right after another operator key it is not, so 2 + - only replaces "+".
     */
    void function() {
        enter();

        if (pendingOperator.equals(" ")) {
            if (inputText.contains(",") == true)
                inputText = inputText.replace(",", ".");

            // The input is parsed with a dot, and the stored operand keeps full precision as %.9f
            // text with the locale's separator: 2 becomes "2.000000000" under a dot locale. add()
            // and the other operations accept either separator.
            calcResult = Double.valueOf(inputText);
            storedOperand = String.format("%.9f", calcResult);

            if (inputText.contains(".") == true)
                inputText = inputText.replace(".", ",");

            // Trailing zeros and then a trailing comma are dropped from the input, so "2,50"
            // becomes "2,5" and "3,0" becomes "3".
            if (inputText.contains(",")) {
                int i = inputText.length();
                while (inputText.charAt(i - 1) == '0') {
                    inputText = inputText.substring(0, i - 1);
                    i = i - 1;
                }

                if (inputText.charAt(i - 1) == ',')
                    inputText = inputText.substring(0, i - 1);
            }

            // Marking the input as a result lets the next digit start a new number, while the
            // input still holds the left operand until then; that is why 2 + = gives 4.
            justEvaluated = "1";
            formatDisplay();
        }
        else if (!operatorPressed) switch (pendingOperator) {
                case "+":
                    add();
                    break;
                case "-":
                    sub();
                    break;
                case "*":
                    mul();
                    break;
                case "/":
                    div();
                default:
                    break;
            }
    }

    /**
     * Handles '='. With no pending operator it returns and the window keeps its text; otherwise it
     * applies the operator to the stored operand and the input, then empties the stored operand so
     * the caller can reset the operator to " ".
     */
    void evaluate() {
        enter();

        if (pendingOperator.equals(" "))
            return;

        switch (pendingOperator) {
            case "+":
                add();
                break;
            case "-":
                sub();
                break;
            case "*":
                mul();
                break;
            case "/":
                div();
                break;
        }
        storedOperand = "";
    }

    /**
     * Appends one key character to the input and refreshes displayText, discarding a shown result
     * first. Zero and the comma skip formatDisplay so a typed trailing zero or final comma stays
     * visible: "1,5" then 0 shows 1,50 (1.50 under a dot locale) instead of being trimmed back to
     * 1,5.
     */
    void addText(char n) {
        enter();

        if (justEvaluated.equals("1")) {
            inputText = "0";
            displayText = "0";
            justEvaluated = "0";
        }

        if (n == '0') {

            // A lone zero is never doubled, and the 10-character cap is checked only on this zero
            // path.
            if (inputText.equals("0"))
                return;
            else if (inputText.length() < 10) {
                inputText = inputText + "0";
                displayText = inputText;

                if (pointIsDot)
                    displayText = displayText.replace(",", ".");
            }
            return;
        }

        // A second decimal point is ignored.
        if (n == ',' && inputText.contains(",") == true)
            return;

        // A lone 0 is replaced by the new digit, so 0 then 7 gives 7. For the comma, the emptied
        // input is refilled with 0, giving "0,".
        if (inputText.equals("0"))
            inputText = "";

        if (inputText.equals("") && n == ',')
            inputText = "0";

        inputText = inputText + n;

        if (n != ',')
            formatDisplay();
        else {
            displayText = inputText;

            if (pointIsDot)
                displayText = displayText.replace(",", ".");
        }
    }

    /**
     * Deletes the last input character and turns a leftover that is only a sign, a negative zero
     * or nothing into "0": "-5" becomes "-" and then "0", and "-0,5" becomes "-0," and then "0".
     * formatDisplay then trims, so "12,3" becomes "12," and is kept as "12".
     */
    void backBack() {
        enter();

        if ( inputText.equals("0"))
            return;

        inputText = inputText.substring(0, inputText.length()-1);

        if ( inputText.equals("-"))
            inputText = "0";

        if ( inputText.equals("-0,"))
            inputText = "0";

        if ( inputText.equals("-0"))
            inputText = "0";

        if ( inputText.equals(""))
            inputText = "0";

        formatDisplay();
    }

    /**
     * Flips the sign by adding or removing a leading minus, so "2,5" becomes "-2,5" and back. A
     * value that parses to zero is left alone, so "-0" never appears.
     */
    void toggleSign() {
        enter();
        inputText = inputText.replace(",", ".");
        double d = Double.valueOf(inputText);
        inputText = inputText.replace(".", ",");

        if (d == 0.0)
            return;

        if (inputText.contains("-"))
            inputText = inputText.substring(1, inputText.length());
        else
            inputText = "-" + inputText;
        formatDisplay();
    }

    /**
     * Adds the input to the stored operand, or takes the input alone when nothing is stored. The
     * %.9f text is passed through formatDisplay via inputText, and the trimmed input is copied
     * back, so the stored operand and the input end up equal: stored "2" with input "3" gives
     * "5.000000000", which formatDisplay reduces to "5".
     */
    void add() {
        enter();

        if (storedOperand.contains(",") == true)
            storedOperand = storedOperand.replace(",", ".");

        if (!storedOperand.equals(""))
            calcResult = Double.valueOf(storedOperand);
        else
            calcResult = 0;

        if (inputText.contains(",") == true)
            inputText = inputText.replace(",", ".");

        if (storedOperand.equals(""))
            calcResult = Double.valueOf(inputText);
        else
            calcResult += Double.valueOf(inputText);
        storedOperand = String.format("%.9f", calcResult);

        if (inputText.contains(",") == true)
            inputText = inputText.replace(".", ",");

        inputText = storedOperand;
        formatDisplay();
        storedOperand = inputText;
        justEvaluated = "1";
    }

    /**
     * Same steps as add() with stored operand minus input: stored "9" with input "4" gives 5.
     */
    void sub() {
        enter();

        if (storedOperand.contains(",") == true)
            storedOperand = storedOperand.replace(",", ".");

        if (!storedOperand.equals(""))
            calcResult = Double.valueOf(storedOperand);
        else
            calcResult = 0;

        if (inputText.contains(",") == true)
            inputText = inputText.replace(",", ".");

        if (storedOperand.equals(""))
            calcResult = Double.valueOf(inputText);
        else
            calcResult -= Double.valueOf(inputText);
        storedOperand = String.format("%.9f", calcResult);

        if (inputText.contains(",") == true)
            inputText = inputText.replace(".", ",");

        inputText = storedOperand;
        formatDisplay();
        storedOperand = inputText;
        justEvaluated = "1";
    }

    /**
     * Same steps as add() with multiplication: stored "2,5" with input "4" gives "10.000000000",
     * shown as 10.
     */
    void mul() {
        enter();

        if (storedOperand.contains(",") == true)
            storedOperand = storedOperand.replace(",", ".");

        if (!storedOperand.equals(""))
            calcResult = Double.valueOf(storedOperand);
        else
            calcResult = 0;

        if (inputText.contains(",") == true)
            inputText = inputText.replace(",", ".");

        if (storedOperand.equals(""))
            calcResult = Double.valueOf(inputText);
        else
            calcResult *= Double.valueOf(inputText);
        storedOperand = String.format("%.9f", calcResult);

        if (inputText.contains(",") == true)
            inputText = inputText.replace(".", ",");

        inputText = storedOperand;
        formatDisplay();
        storedOperand = inputText;
        justEvaluated = "1";
    }

    /**
     * Same steps as add() with stored operand divided by input: stored "7" with input "2" gives
     * 3,5. A zero divisor gives "Infinity" from %.9f, which formatDisplay turns into a full reset
     * to 0.
     */
    void div() {
        enter();

        if (storedOperand.contains(",") == true)
            storedOperand = storedOperand.replace(",", ".");

        if (!storedOperand.equals(""))
            calcResult = Double.valueOf(storedOperand);
        else
            calcResult = 0;

        if (inputText.contains(",") == true)
            inputText = inputText.replace(",", ".");

        if (storedOperand.equals(""))
            calcResult = Double.valueOf(inputText);
        else
            calcResult /= Double.valueOf(inputText);
        storedOperand = String.format("%.9f", calcResult);

        if (inputText.contains(",") == true)
            inputText = inputText.replace(".", ",");

        inputText = storedOperand;
        formatDisplay();
        storedOperand = inputText;
        justEvaluated = "1";
    }

    /**
     * Builds displayText from inputText, in at most 11 characters for plain numbers or 9 for
     * exponent form, and in most branches also normalizes inputText. An infinite value resets the
     * whole calculator to 0.
     */
    void formatDisplay() {
        if (inputText.equals("Infinity") || inputText.equals("-Infinity"))
        {
            storedOperand = "";
            inputText = "0";
            displayText = "0";
            pendingOperator = " ";
            justEvaluated = "0";
            return;
        }

        inputText = inputText.replace(",", ".");
        double d = Double.valueOf(inputText);
        inputText = inputText.replace(".", ",");

        // Negative values closer to zero than -0.0001 go straight to exponent form, retrying with
        // fewer decimals until the text fits in 9 characters. For example, -0.00005 tries
        // -5.00000e-05, -5.0000e-05 and -5.000e-05, then settles on -5.00e-05. The input is not
        // trimmed on this path.
        if ( d < 0 && d > -0.0001 ) {
            displayText =String.format("%.5e", d);

            if ( displayText.length() > 9 )
                displayText =String.format("%.4e", d);

            if ( displayText.length() > 9 )
                displayText =String.format("%.3e", d);

            if ( displayText.length() > 9 )
                displayText =String.format("%.2e", d);

            if (pointIsDot)
                displayText = displayText.replace(",", ".");

            return;
        }

        // Trimmed copy of the input; the input itself keeps its digits for the exponent form
        String temp = inputText;

        // Same trailing-zero trim as in function(): "5,000000000" becomes "5".
        if (temp.contains(",")) {
            int i = temp.length();

            while (temp.charAt(i - 1) == '0') {
                temp = temp.substring(0, i - 1);
                i = i - 1;
            }

            if (temp.charAt(i - 1) == ',')
                temp = temp.substring(0, i - 1);
        }

        // Up to 11 characters, the trimmed text is shown as is and also replaces the input; "-0"
        // is turned into "0".
        if (temp.length() <= 11) {
            if ( temp.equals("-0"))
                temp = "0";

            inputText = temp;
            displayText = temp;

            if (pointIsDot)
                displayText = displayText.replace(",", ".");

            return;
        }

        // Longer decimals with fewer than 7 characters before the comma (sign included) are
        // rounded to 4 places, and the rounded text replaces the input, so later steps use the
        // rounded value. For example, 100 / 3 gives "33,333333333" (12 characters), which is shown
        // and kept as 33,3333. A value that rounds to zero shows 0.
        if (temp.contains(",")) {
            String before_comma = temp.substring(0, temp.indexOf(','));
            int total_numbers = before_comma.length();

            if (total_numbers < 7) {

                d = Double.valueOf(temp.replace(",", "."));
                displayText = String.format("%.4f", d).replace(".", ",");

                if ( displayText.equals("0,0000"))
                    displayText = "0";

                if ( displayText.equals("-0,0000"))
                    displayText = "0";

                inputText = displayText;

                if (pointIsDot)
                    displayText = displayText.replace(",", ".");

                return;
            }
        }

        // Everything else, meaning long integers and numbers with 7 or more integer characters, is
        // shown in exponent form while the input keeps all its digits. For example, 123456789000
        // tries 1.23457e+11 (11 characters) and 1.2346e+11, then settles on 1.235e+11.
        inputText = inputText.replace(",", ".");
        d = Double.valueOf(inputText);
        inputText = inputText.replace(".", ",");
        displayText =String.format("%.5e", d);

        if ( displayText.length() > 9 )
            displayText =String.format("%.4e", d);

        if ( displayText.length() > 9 )
            displayText =String.format("%.3e", d);

        if ( displayText.length() > 9 )
            displayText =String.format("%.2e", d);

        if (pointIsDot)
            displayText = displayText.replace(",", ".");

        return;
    }

    // Executed at first time only when the first widget is created
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Starts the CalcPlusPlus service only when CalcPlusPlus.isInstanceCreated() reports no
        // instance.
        if (!CalcPlusPlus.isInstanceCreated()) {
            Intent calculator = new Intent(context, CalcPlusPlus.class);
            context.startService(calculator);
        }
    }

    // Executed when the last widget is deleted
    @Override
    public void onDisabled(Context context) {
        // Nothing here resets the static holders or the shared views.
        super.onDisabled(context);
    }
}
