/*
 * Runs a calculator inside an Android home-screen widget. onUpdate builds one shared RemoteViews
 * and gives each button a broadcast PendingIntent whose action names the key. onReceive maps that
 * action to an edit of the entry state: a digit, backspace, sign change, a pending binary
 * operator, equals, or a one-operand function. It then pushes the shared views to every widget of
 * this provider. A fresh instance handles each broadcast, so the five text fields are loaded from
 * the static BTN1..BTN5 strings at the start of onReceive and stored back at the end. Numbers are
 * kept as text with a comma as the decimal mark, switched to dots only for parsing, and
 * formatDisplay derives the shown text from operandText after each change.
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

public class Widget extends AppWidgetProvider {
    /**
     * Scratch number for the arithmetic methods. It carries a value only within one call, since it
     * is parsed again from text before each use and is not saved between broadcasts.
     */
    private double operandValue;

    /* true if String.format uses a dot as the decimal separator. */
    private boolean point;

    /* Numbers: from "0" to "9" + ",". */
    private String operandText = "";

    /* Text for TextView. */
    private String displayText = "";

    /* First operand. */
    private String firstOperand = "";

    /* Operator. */
    private String operator = "";

    /* "1" - a result is shown, the next digit starts a new number.
       "0" - digits are appended to the current number. */
    private String startNewEntry = "";

    /**
     * Shared by every instance and every broadcast. onReceive edits this object, and builds it
     * through onUpdate first when a new process has none yet.
     */
    public static RemoteViews remoteViews;

    /* true when the last key was an operator, so that the next operator only replaces it. */
    private static boolean operatorPressed;


    /* Constants. */
    public static String ZERO_W_BTN = "0";
    public static String ONE_W_BTN = "1";
    public static String TWO_W_BTN = "2";
    public static String THREE_W_BTN = "3";
    public static String FOUR_W_BTN = "4";
    public static String FIVE_W_BTN = "5";
    public static String SIX_W_BTN = "6";
    public static String SEVEN_W_BTN = "7";
    public static String EIGHT_W_BTN = "8";
    public static String NINE_W_BTN = "9";
    public static String POINT_W_BTN = "point";
    public static String C_W_BTN = "c";
    public static String CE_W_BTN = "ce";
    public static String BACK_W_BTN = "back";
    public static String ID_W_BTN = "id";
    public static String SUB_W_BTN = "sub";
    public static String ADD_W_BTN = "add";
    public static String MUL_W_BTN = "mul";
    public static String DIV_W_BTN = "div";
    public static String PM_W_BTN = "pm";
    public static String SQRT_W_BTN = "sqrt";
    public static String MOD_W_BTN = "mod";
    public static String PER_W_BTN = "per";
    public static String SQR_W_BTN = "sqr";
    public static String SQR2_W_BTN = "sqr2";

    /**
     * BTN1..BTN5 are mutable and carry the calculator state between broadcasts: onReceive copies
     * them into operandText, displayText, firstOperand, operator and startNewEntry and writes the
     * edited fields back. Their starting values "111".."555" are placeholders that enter()
     * replaces with "0", "0", "", " " and "0". onUpdate also uses whatever these fields hold at
     * that moment as the click actions of the Btn1..Btn5 views.
     */
    public static String BTN1= "111";
    public static String BTN2= "222";
    public static String BTN3= "333";
    public static String BTN4= "444";
    public static String BTN5= "555";

    /** отвечает за обновление в реальном времени**/
     static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                       int appWidgetId) {

         // Pushes the static remoteViews as it currently stands to one widget id; it builds no new
         // views of its own.
         appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Called by the base class for update broadcasts and directly from onReceive when remoteViews
     * is missing; it wires every key but sets no display text.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // A new RemoteViews replaces the shared one, so text set by earlier key presses is not
        // carried into it; every click binding below is set on this object.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent intent;
        PendingIntent pIntent;

        //0
        intent = new Intent(context, Widget.class);
        // Every button uses request code 0 and flags 0, and all intents target this class, so
        // PendingIntent.getBroadcast tells them apart only by action. Each key therefore needs its
        // own action string, or two buttons would share one PendingIntent.
        intent.setAction(ZERO_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.zeroWBtn, pIntent);
        //1
        intent = new Intent(context, Widget.class);
        intent.setAction(ONE_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.oneWBtn, pIntent);
        //2
        intent = new Intent(context, Widget.class);
        intent.setAction(TWO_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.twoWBtn, pIntent);
        //3
        intent = new Intent(context, Widget.class);
        intent.setAction(THREE_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.threeWBtn, pIntent);
        //4
        intent = new Intent(context, Widget.class);
        intent.setAction(FOUR_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.fourWBtn, pIntent);
        //5
        intent = new Intent(context, Widget.class);
        intent.setAction(FIVE_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.fiveWBtn, pIntent);
        //6
        intent = new Intent(context, Widget.class);
        intent.setAction(SIX_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sixWBtn, pIntent);
        //7
        intent = new Intent(context, Widget.class);
        intent.setAction(SEVEN_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sevenWBtn, pIntent);
        //8
        intent = new Intent(context, Widget.class);
        intent.setAction(EIGHT_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.eightWBtn, pIntent);
        //9
        intent = new Intent(context, Widget.class);
        intent.setAction(NINE_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.nineWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(C_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.cWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(CE_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ceWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(BACK_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.backWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(DIV_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.divWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(MUL_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.mulWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(SUB_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.subWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(ADD_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.addWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(ID_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.idWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(POINT_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.pointWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(PM_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.pmWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(SQR_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sqrWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(PER_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.perWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(MOD_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.modWBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(SQR2_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sqr2WBtn, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(SQRT_W_BTN);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.sqrt2WBtn, pIntent);


        intent = new Intent(context, Widget.class);
        // These five actions are read from the mutable BTN fields at this moment, so after key
        // presses they hold state text rather than the first-run placeholders.
        intent.setAction(BTN1);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.Btn1, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(BTN2);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.Btn2, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(BTN3);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.Btn3, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(BTN4);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.Btn4, pIntent);

        intent = new Intent(context, Widget.class);
        intent.setAction(BTN5);
        pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.Btn5, pIntent);


        // Applies the finished views, with all click bindings, to every id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action names the pressed key, as set in onUpdate. System widget actions also arrive
        // here; they match no case below and are handled by super.onReceive at the end.
        String button = intent.getAction();

        // remoteViews is static and is null in a new process, so onUpdate is run for every placed
        // widget of this provider to give the switch views to edit.
        if (remoteViews == null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, Widget.class)));
        }

        // Restores the state saved by the previous broadcast; the values are saved back after the
        // switch.
        operandText = BTN1;
        displayText = BTN2;
        firstOperand = BTN3;
        operator = BTN4;
        startNewEntry = BTN5;

        // Formats 5.5 with the default locale to learn its decimal mark: a result like "5.500000"
        // sets point, a comma form clears it. When point is set, shown text has its commas turned
        // into dots.
        String num = String.format("%f", 5.5);
        if (num.contains(".")) {
            point = true;
        } else {
            point = false;
        }

        // Case labels are literals that must equal the *_W_BTN values used as actions in onUpdate.
        // An action with no case still reaches the save and redraw steps below.
        switch (button) {
            case "0":
                // Each digit and the point key edit operandText through addText, then copy
                // displayText into the windowText view.
                addText('0');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "1":
                addText('1');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "2":
                addText('2');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "3":
                addText('3');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "4":
                addText('4');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "5":
                addText('5');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "6":
                addText('6');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "7":
                addText('7');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "8":
                addText('8');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "9":
                addText('9');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "point":
                // The point key always appends a comma, the internal decimal mark, whatever the
                // locale.
                addText(',');
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "c":
                // C clears everything, including the pending operator and the stored first
                // operand.
                firstOperand = "";
                operandText = "0";
                displayText = "0";
                operator = " ";
                startNewEntry = "0";
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "ce":
                // Only the number being entered is cleared; firstOperand and operator stay, so 8 +
                // 5 CE 3 = gives 11.
                operandText = "0";
                displayText = "0";
                startNewEntry = "0";
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "back":
                backBack();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "pm":
                toggleSign();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "div":
                // A pending division whose entered divisor is exactly "0" is caught before
                // function() runs: a toast shows R.string.zero and all state is reset as by C. The
                // test reads the raw fields before enter(), so the first-run placeholders never
                // match it. The same test precedes the mul, sub, add, id and sqr keys.
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    // function() settles any pending operation, or with none pending stores the
                    // entry as firstOperand; only then is the new operator recorded. So 6 * 2 /
                    // shows 12 and keeps / pending.
                    function();

                    operator = "/";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "mul":
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    function();

                    operator = "*";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "sub":
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    function();

                    operator = "-";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "add":
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    function();

                    operator = "+";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "id":
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    // Equals applies the pending operation and clears firstOperand. Setting
                    // operator to " " next makes the following operator key start a new chain from
                    // the shown result.
                    applyOperator();
                    operator = " ";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "sqr":
                if (operandText.equals("0") && operator.equals("/") && !firstOperand.equals("")) {
                    Toast.makeText(context, R.string.zero, Toast.LENGTH_SHORT).show();
                    firstOperand = "";
                    operandText = "0";
                    displayText = "0";
                    operator = " ";
                    startNewEntry = "0";
                } else {
                    function();
                    // The sqr key works as the x^y key: it stores "^" as a pending operator, so 2
                    // sqr 10 = gives 1024.
                    operator = "^";
                }
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "sqrt":
                // sqrt, sqr2, mod and per act at once on the entry and leave the pending operator
                // in place.
                sqrt();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "sqr2":
                sqr2();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "mod":
                mod();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;

            case "per":
                per();
                remoteViews.setTextViewText(R.id.windowText, displayText);
                break;
        }

        // Saves the edited fields for the next broadcast. This must follow the switch, or the next
        // key would see the old state.
        BTN1 = operandText;
        BTN2 = displayText;
        BTN3 = firstOperand;
        BTN4 = operator;
        BTN5 = startNewEntry;
        // Records whether this key was a binary operator, for function() on the next broadcast;
        // digits, equals, clear, the one-operand keys and unmatched actions set it false.
        operatorPressed = button.equals(DIV_W_BTN) || button.equals(MUL_W_BTN) || button.equals(SUB_W_BTN)
                || button.equals(ADD_W_BTN) || button.equals(SQR_W_BTN);

        // Every placed widget of this provider receives the same views, so all copies show the
        // same display.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, Widget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // The base class dispatches the system widget actions, such as update, enable and disable,
        // to the matching callbacks.
        super.onReceive(context, intent);
    }

    // Заменяет начальные значения-заглушки значениями по умолчанию.
    void enter() {
        // Each check compares against the literal placeholder, so it changes a field only while
        // that field still holds its class-load value. Every editing method except formatDisplay
        // calls enter() first.
        if (operandText.equals("111")) {
            operandText = "0";
        }
        if (displayText.equals("222")) {
            displayText = "0";
        }
        if (firstOperand.equals("333")) {
            firstOperand = "";
        }
        if (operator.equals("444")) {
            operator = " ";
        }
        if (startNewEntry.equals("555")) {
            startNewEntry = "0";
        }
    }

    // При многократном нажатии на операторы соответсвующее действие.
    void function() {
        enter();

        // With no operator pending, the entry becomes the first operand. It is parsed with a dot,
        // kept in firstOperand in "%.9f" form, and the entry text is trimmed: "2,50" becomes "2,5"
        // and "3,0" becomes "3".
        if (operator.equals(" ")) {
            if (operandText.contains(",")) {
                operandText = operandText.replace(",", ".");
            }

            operandValue = Double.valueOf(operandText);
            // String.format uses the default locale, so firstOperand may hold a comma; each
            // arithmetic method swaps it for a dot before parsing.
            firstOperand = String.format("%.9f", operandValue);

            if (operandText.contains(".")) {
                operandText = operandText.replace(".", ",");
            }

            // Удаляем все 0 в операнде до запятой, переводим операнд в нужный формат.
            if (operandText.contains(",")) {
                int len = operandText.length();
                // The loop stops at the comma at the latest, since this branch runs only when one
                // is present.
                while (operandText.charAt(len - 1) == '0') {
                    operandText = operandText.substring(0, len - 1);
                    len--;
                }

                if (operandText.charAt(len - 1) == ',') {
                    operandText = operandText.substring(0, len - 1);
                }
            }

            // startNewEntry "1" makes the next digit replace the shown number instead of extending
            // it.
            startNewEntry = "1";
            formatDisplay();
        } else if (!operatorPressed) {
            // Right after another operator key the pending operation is not applied again: 5 + -
            // only replaces "+" with "-".
            switch (operator) {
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
                case "^":
                    sqr();
                    break;
            }
        }

    }

    // Выполняет отложенную операцию.
    void applyOperator() {
        enter();

        // With nothing pending, equals returns before clearing firstOperand and leaves the display
        // as it is.
        if (operator.equals(" ")) {
            return;
        }

        switch (operator) {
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
            case "^":
                sqr();
                break;
        }

        // With firstOperand empty, per() does nothing until another operator key stores a first
        // operand.
        firstOperand = "";
    }

    // Добавляет цифру или запятую к вводимому числу.
    void addText(char ch) {
        enter();

        // After a result, the first digit starts a fresh entry from "0" rather than appending to
        // the result.
        if (startNewEntry.equals("1")) {
            operandText = "0";
            displayText = "0";
            startNewEntry = "0";
        }

        // Zeros bypass formatDisplay, which would strip trailing zeros after the comma: typing 1 ,
        // 0 must keep "1,0" so that a following 5 gives "1,05". A leading zero is ignored, and a
        // zero is appended only while the entry is shorter than 10 characters.
        if (ch == '0') {
            if (operandText.equals("0")) {
                return;
            }

            if (operandText.length() < 10) {
                operandText = operandText + "0";
                displayText = operandText;

                if (point) {
                    displayText = displayText.replace(",", ".");
                }
            }

            return;
        }
        // A second comma in the same number is ignored.
        if (ch == ',' && operandText.contains(",")) {
            return;
        }
        // A lone "0" gives way to the typed character, and a comma typed onto it keeps the zero:
        // "0" plus '7' is "7", "0" plus ',' is "0,".
        if (operandText.equals("0")) {
            operandText = "";
        }
        if (operandText.equals("") && ch == ',') {
            operandText = "0";
        }
        operandText = operandText + ch;

        // A comma is shown as typed, because formatDisplay would drop a trailing comma; other
        // digits go through formatDisplay, which may round or shorten long entries.
        if (ch == ',') {
            displayText = operandText;

            if (point) {
                displayText = displayText.replace(",", ".");
            }
        } else {
            formatDisplay();
        }
    }

    // Back кнопка.
    void backBack() {
        enter();

        // There is nothing to delete from "0".
        if (operandText.equals("0")) {
            return;
        }

        operandText = operandText.substring(0, operandText.length() - 1);

        // What is left after deleting falls back to "0" if it is only a sign, a sign with zero, or
        // empty: deleting from "-5" leaves "-" and so "0". formatDisplay then drops a trailing
        // comma, so "1,5" becomes "1".
        if (operandText.equals("-")) {
            operandText = "0";
        }
        if (operandText.equals("-0,")) {
            operandText = "0";
        }
        if (operandText.equals("-0")) {
            operandText = "0";
        }
        if (operandText.equals("")) {
            operandText = "0";
        }

        formatDisplay();
    }

    // Кнопка +/-.
    void toggleSign() {
        enter();

        // The entry is parsed only to detect zero, so 0 and 0,0 never get a sign. Otherwise the
        // sign is toggled on the text itself: "2,5" becomes "-2,5" and back.
        operandText = operandText.replace(",", ".");
        double value = Double.valueOf(operandText);
        operandText = operandText.replace(".", ",");

        if (value == 0.0) {
            return;
        }

        if (operandText.contains("-")) {
            operandText = operandText.substring(1, operandText.length());
        } else {
            operandText = "-" + operandText;
        }

        formatDisplay();
    }

    // Операция сложения.
    void add() {
        enter();

        // Заменяем запятые на точки, чтобы выполнить вычисления.
        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }
        if (!firstOperand.equals("")) {
            operandValue = Double.valueOf(firstOperand);
        } else {
            operandValue = 0;
        }
        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        // An empty firstOperand means nothing was stored, so the result is just the entry;
        // otherwise 12 + 3 gives operandValue 15.
        if (firstOperand.equals("")) {
            operandValue = Double.valueOf(operandText);
        } else {
            operandValue += Double.valueOf(operandText);
        }

        // The result is kept in "%.9f" form, such as "15.000000000" or "15,000000000" by locale,
        // and passed to formatDisplay through operandText. formatDisplay trims it to "15", and
        // that trimmed text becomes the new firstOperand.
        firstOperand = String.format("%.9f", operandValue);

        // Для отображения нужны запятые.
        if (operandText.contains(",")) {
            operandText = operandText.replace(".", ",");
        }
        operandText = firstOperand;
        formatDisplay();

        firstOperand = operandText;

        // startNewEntry "1" lets the next digit begin the second operand of a chain.
        startNewEntry = "1";
    }

    // Операция вычитания.
    void sub() {
        enter();

        // Заменяем запятые на точки, чтобы выполнить вычисления.
        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }
        if (!firstOperand.equals("")) {
            operandValue = Double.valueOf(firstOperand);
        } else {
            operandValue = 0;
        }
        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        if (firstOperand.equals("")) {
            operandValue = Double.valueOf(operandText);
        } else {
            // The entry is subtracted from the stored operand: 10 then 4 gives 6.
            operandValue -= Double.valueOf(operandText);
        }

        firstOperand = String.format("%.9f", operandValue);

        // Для отображения нужны запятые.
        if (operandText.contains(",")) {
            operandText = operandText.replace(".", ",");
        }
        operandText = firstOperand;
        formatDisplay();

        firstOperand = operandText;

        startNewEntry = "1";

    }

    // Операция умножения.
    void mul() {
        enter();

        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }
        if (!firstOperand.equals("")) {
            operandValue = Double.valueOf(firstOperand);
        } else {
            operandValue = 0;
        }
        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        if (firstOperand.equals("")) {
            operandValue = Double.valueOf(operandText);
        } else {
            // The stored operand is multiplied by the entry: 6 then 2 gives 12.
            operandValue *= Double.valueOf(operandText);
        }

        firstOperand = String.format("%.9f", operandValue);

        if (operandText.contains(",")) {
            operandText = operandText.replace(".", ",");
        }
        operandText = firstOperand;
        formatDisplay();

        firstOperand = operandText;

        startNewEntry = "1";

    }

    // Операция деления.
    void div() {
        enter();

        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }
        if (!firstOperand.equals("")) {
            operandValue = Double.valueOf(firstOperand);
        } else {
            operandValue = 0;
        }
        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        if (firstOperand.equals("")) {
            operandValue = Double.valueOf(operandText);
        } else {
            // A divisor typed as "0" is caught in onReceive. Another zero form such as "0,0",
            // divided into a non-zero operand, yields Infinity or -Infinity here, and
            // formatDisplay turns that into "0".
            operandValue /= Double.valueOf(operandText);
        }

        firstOperand = String.format("%.9f", operandValue);

        if (operandText.contains(",")) {
            operandText = operandText.replace(".", ",");
        }
        operandText = firstOperand;
        formatDisplay();

        firstOperand = operandText;

        startNewEntry = "1";

    }

    // Операция возведения в степень.
    void sqr() {
        enter();

        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }
        if (!firstOperand.equals("")) {
            operandValue = Double.valueOf(firstOperand);
        } else {
            operandValue = 0;
        }
        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        if (firstOperand.equals("")) {
            operandValue = Double.valueOf(operandText);
        } else {
            // Math.pow takes the stored operand as base and the entry as exponent, so order
            // matters: 2 then 3 gives 8, not 9.
            operandValue = Math.pow(operandValue, Double.valueOf(operandText));
        }

        firstOperand = String.format("%.9f", operandValue);

        if (operandText.contains(",")) {
            operandText = operandText.replace(".", ",");
        }
        operandText = firstOperand;
        formatDisplay();

        firstOperand = operandText;

        startNewEntry = "1";

    }

    // Операция квадратного корня.
    void sqrt() {
        enter();

        // Нельзя извлекать квадратный корень из отрицательного числа.
        if (operandText.contains("-")) {
            return;
        }

        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        double value = Double.valueOf(operandText);
        // Unlike the binary operations, the result goes straight into operandText and firstOperand
        // is left alone. For example, 2 gives "1.414213562", which formatDisplay stores as
        // "1,414213562".
        operandText = String.format("%.9f", Math.sqrt(value));

        startNewEntry = "1";
        formatDisplay();
    }

    // Операция квадрата числа.
    void sqr2() {
        enter();

        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        double value = Double.valueOf(operandText);
        // The entry is squared in place, so "-3" becomes "9".
        operandText = String.format("%.9f", Math.pow(value, 2));

        startNewEntry = "1";
        formatDisplay();
    }

    // Операция модуля.
    void mod() {
        enter();

        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        double value = Double.valueOf(operandText);
        // Math.abs makes the entry non-negative, so "-2,5" becomes "2,5".
        operandText = String.format("%.9f", Math.abs(value));

        startNewEntry = "1";
        formatDisplay();
    }

    // Операция процента.
    void per() {
        enter();

        // Percent needs a stored first operand, so it acts only after an operator key and before
        // equals clears that operand.
        if (firstOperand.equals("")) {
            return;
        }

        // Процент от отрицательного числа не считается.
        if (operandText.contains("-")) {
            return;
        }

        if (operandText.contains(",")) {
            operandText = operandText.replace(",", ".");
        }
        if (firstOperand.contains(",")) {
            firstOperand = firstOperand.replace(",", ".");
        }

        // The percentage is taken of the stored operand: 200 + 10 gives 200 * 10 / 100 = 20 as the
        // entry, and a following equals yields 220.
        double operand = Double.valueOf(firstOperand) * Double.valueOf(operandText) / 100;

        // firstOperand gets its comma form back; the arithmetic methods accept either mark.
        if (firstOperand.contains(".")) {
            firstOperand = firstOperand.replace(".", ",");
        }
        operandText = String.format("%.9f", operand);

        startNewEntry = "1";
        formatDisplay();
    }

    // Форматирует операнд и текст для экрана; бесконечность сбрасывает калькулятор.
    void formatDisplay() {
        // "%.9f" turns an infinite result into "Infinity" or "-Infinity". These are caught first
        // and reset all state as C does.
        if (operandText.equals("Infinity") || operandText.equals("-Infinity")) {
            firstOperand = "";
            operandText = "0";
            displayText = "0";
            operator = " ";
            startNewEntry = "0";
            return;
        }

        // A dot copy is parsed for the value, and operandText is left in comma form for every
        // branch below.
        operandText = operandText.replace(",", ".");
        double value = Double.valueOf(operandText);
        operandText = operandText.replace(".", ",");

        // Negative values closer to zero than -0.0001 are shown in exponent form, dropping one
        // digit at a time until the text fits 9 characters or reaches two digits. For example,
        // -0.00001234 goes "-1.23400e-05" (12), "-1.2340e-05", "-1.234e-05", then "-1.23e-05" (9).
        // operandText keeps the full value.
        if (value < 0.0 && value > -0.0001) {
            String tmp = String.format("%.5e", value);

            if (tmp.length() > 9) {
                tmp = String.format("%.4e", value);
            }
            if (tmp.length() > 9) {
                tmp = String.format("%.3e", value);
            }
            if (tmp.length() > 9) {
                tmp = String.format("%.2e", value);
            }

            displayText = tmp;

            if (point) {
                displayText = displayText.replace(",", ".");
            }

            return;
        }

        // Удаляем все 0 в операнде до запятой.
        String tmp = operandText;
        if (tmp.contains(",")) {
            int len = tmp.length();
            while (tmp.charAt(len - 1) == '0') {
                tmp = tmp.substring(0, len - 1);
                len--;
            }

            if (tmp.charAt(len - 1) == ',') {
                tmp = tmp.substring(0, len - 1);
            }
        }

        // Text of up to 11 characters is shown as it is and becomes the stored entry. A negative
        // zero also lands here: 0 * -5 gives -0.0, formatted "-0,000000000", trimmed to "-0" and
        // shown as "0".
        if (tmp.length() <= 11) {
            if (tmp.equals("-0")) {
                tmp = "0";
            }

            operandText = tmp;
            displayText = operandText;

            if (point) {
                displayText = displayText.replace(",", ".");
            }

            return;
        }

        // Longer text with at most six characters before the comma, sign included, is rounded to
        // four decimals: "123,456789012" becomes "123,4568". operandText itself takes the rounded
        // text, so later arithmetic uses the four-decimal value.
        int integerPart = tmp.indexOf(',');
        if (tmp.contains(",") && tmp.substring(0, integerPart).length() < 7) {
            // Double.valueOf понимает только точку.
            double trimmedValue = Double.valueOf(tmp.replace(",", "."));
            tmp = String.format("%.4f", trimmedValue).replace(".", ",");

            if (tmp.equals("0,0000")) {
                tmp = "0";
            }
            if (tmp.equals("-0,0000")) {
                tmp = "0";
            }

            operandText = tmp;
            displayText = operandText;

            if (point) {
                displayText = displayText.replace(",", ".");
            }

            return;
        }

        // Everything else, mostly large numbers, is shown in exponent form with the same
        // shortening as above: 123456789012 gives "1.235e+11". operandText keeps the full value.
        operandText = operandText.replace(",", ".");
        value = Double.valueOf(operandText);
        operandText = operandText.replace(".", ",");
        tmp = String.format("%.5e", value);

        if (tmp.length() > 9) {
            tmp = String.format("%.4e", value);
        }
        if (tmp.length() > 9) {
            tmp = String.format("%.3e", value);
        }
        if (tmp.length() > 9) {
            tmp = String.format("%.2e", value);
        }

        displayText = tmp;

        if (point) {
            displayText = displayText.replace(",", ".");
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Runs when the first widget of this provider is placed; it starts the CalcPlusPlus
        // service unless CalcPlusPlus.isInstanceCreated() reports true.
        if (!CalcPlusPlus.isInstanceCreated()) {
            Intent intent = new Intent(context, CalcPlusPlus.class);
            context.startService(intent);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Only the base method runs when the last widget is removed, so the static state fields
        // keep their values for as long as the process lives.
        super.onDisabled(context);
    }
}
