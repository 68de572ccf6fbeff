/*
 * Runs a calculator screen that evaluates binary operators strictly left to right, applies
 * one-operand scientific functions in place, keeps one memory register and shows an interstitial
 * ad. Digit, point, sign and backspace keys edit the operand string sInMemory, and sOutputInEnter
 * turns it into grouped display text. Operator keys fold that operand into doubleResult under the
 * pending action, and showOperation writes the new total and the operator to the upper line. The
 * "=" handler idEBtn applies the last pending action and sets ifResult. Function keys replace
 * sInMemory with a value rounded by sOutput, after which infinityOutput resets everything if the
 * value is infinite or NaN. The flags first, ifResult and operatorPressed decide whether the next
 * key extends, replaces or restarts the operand, so each handler must leave them as the others
 * expect.
 */
package com.ixdelin.calcplus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;

/**
 * Deprecation warnings are suppressed for the whole class; this covers calls such as
 * Vibrator.vibrate(long) in the touch listeners.
 */
@SuppressWarnings("deprecation")
public class Enginerring extends AppCompatActivity {
    /**
     * windowText shows the operand being entered or the latest result. swindowText shows the
     * pending expression, and several handlers treat an empty swindowText as "no operator
     * pending".
     */
    TextView windowText, swindowText;
    /**
     * sInMemory holds the operand as text with '.' as decimal mark and no grouping, so
     * Double.valueOf can parse it. sInScreen holds the same value with locale grouping and
     * separator, for display only.
     */
    String sInMemory, sInScreen;
    /**
     * Running total of the chain. Operator keys and "=" combine it with the entered operand, and
     * the percent key scales the operand by it.
     */
    double doubleResult;
    /**
     * Memory register. Its value counts only while firstMemory is false, and mcEClick resets both.
     */
    double memoryNumber;
    /**
     * Pending binary operator: '+', '-', '*', '/' or '^', or ' ' when none is pending, as after
     * empty() or "=".
     */
    char action;
    /**
     * firstMemory means memory is empty, and point means the locale uses '.'. ifResult means a "="
     * result is on screen. first means an operator or a function was just pressed, so the next
     * digit starts a new operand. operatorPressed means the shown operand is still the one the last
     * operator key committed, so another operator only replaces the pending one.
     */
    boolean firstMemory, point, ifResult, first, operatorPressed;
    /**
     * Cleared in onPause when the orientation differs from the one read in onCreate, so that
     * onStop does not finish the activity during a rotation.
     */
    protected boolean isShowAlert=true;
    /**
     * Cleared just before switching to Financial, so onStop skips AppHideHandler. Its
     * finishAndRemoveTask would otherwise remove the task that holds the newly started screen.
     */
    protected boolean isActivity=true;
    /**
     * Orientation read once in onCreate and compared against in onPause.
     */
    private int oldOrientation;
    /**
     * Counts down-presses of the "=" key and goes back to 0 each time it reaches 4.
     */
    int intAdCheck=0;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept as fields because the touch listeners and colorButton reach them after onCreate
     * returns. Each is bound once by findViewById.
     */
    Button zeroBtn, oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn, sixBtn, sevenBtn, eightBtn, nineBtn,
            pointBtn, ceBtn, backBtn, pmBtn,primaryBtn,
            mcBtn, mrBtn, mpBtn, mmBtn, msBtn, cBtn, idBtn, perBtn, sqrt2Btn, sqrBtn, oxBtn, facBtn, sqr2Btn,
            divBtn, mulBtn, subBtn, addBtn, modBtn,exBtn,
            sinBtn, cosBtn, tanBtn, cotBtn, eBtn, lnBtn, logBtn, asinBtn, acosBtn, atanBtn, acotBtn,piBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enginerring);

        // Ad loading starts once, here. Every show() call in the class first checks isLoaded(), so
        // a key pressed before the ad arrives shows nothing.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        oldOrientation = this.getResources().getConfiguration().orientation;

        windowText = findViewById(R.id.windowText);
        swindowText = findViewById(R.id.swindowText);

        // Memory starts empty: MR does nothing, and the first M+, M- or MS stores the shown
        // operand.
        memoryNumber = 0;
        firstMemory = true;
        // Long numbers scroll sideways inside the displays instead of wrapping onto new lines.
        windowText.setHorizontallyScrolling(true);
        swindowText.setHorizontallyScrolling(true);
        windowText.setMovementMethod(ScrollingMovementMethod.getInstance());
        swindowText.setMovementMethod(ScrollingMovementMethod.getInstance());

        primaryBtn=findViewById(R.id.primaryBtn);
        mcBtn =  findViewById(R.id.mcBtn);
        mrBtn =  findViewById(R.id.mrBtn);
        mpBtn =  findViewById(R.id.mpBtn);
        mmBtn =  findViewById(R.id.mmBtn);
        msBtn =  findViewById(R.id.msBtn);

        // Each key gets a listener that only swaps its background and vibrates for 30 ms while
        // pressed; memory keys use frame_button while down and frame_mbutton once released.
        // Returning false leaves the event unconsumed, so the button's normal press and click
        // handling still runs.
        mcBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The vibrator is looked up on every touch event. Only ACTION_DOWN and ACTION_UP
                // change anything; other actions fall through untouched.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mcBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mcBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        mrBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mrBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mrBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        mpBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mpBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mpBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        mmBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mmBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mmBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        msBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        msBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        msBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        zeroBtn= findViewById(R.id.zeroBtn);
        oneBtn =  findViewById(R.id.oneBtn);
        twoBtn =  findViewById(R.id.twoBtn);
        threeBtn =  findViewById(R.id.threeBtn);
        fourBtn =  findViewById(R.id.fourBtn);
        fiveBtn =  findViewById(R.id.fiveBtn);
        sixBtn =  findViewById(R.id.sixBtn);
        sevenBtn =  findViewById(R.id.sevenBtn);
        eightBtn =  findViewById(R.id.eightBtn);
        nineBtn= findViewById(R.id.nineBtn);

        // Digit keys follow the same pattern, with frame_nbutton as the released look.
        zeroBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zeroBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        zeroBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        oneBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oneBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        oneBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        twoBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        twoBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        twoBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        threeBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        threeBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        threeBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        fourBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fourBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        fourBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        fiveBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fiveBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        fiveBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sixBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sixBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sixBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sevenBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sevenBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sevenBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        eightBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        eightBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        eightBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        nineBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nineBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        nineBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        ceBtn =  findViewById(R.id.ceBtn);
        backBtn =  findViewById(R.id.backBtn);
        divBtn =  findViewById(R.id.divBtn);
        mulBtn =  findViewById(R.id.mulBtn);
        subBtn =  findViewById(R.id.subBtn);
        addBtn =  findViewById(R.id.addBtn);
        pmBtn =  findViewById(R.id.pmBtn);
        pointBtn =  findViewById(R.id.pointBtn);

        // CE, backspace, the four arithmetic keys, sign and point show frame_prbutton while held
        // and return to frame_button.
        ceBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ceBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        ceBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        backBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        backBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        divBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        divBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        divBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        mulBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mulBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mulBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        subBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        subBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        subBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        addBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        addBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        addBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        pmBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pmBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        pmBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        pointBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pointBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        pointBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        cBtn =  findViewById(R.id.cBtn);
        idBtn =  findViewById(R.id.idBtn);

        // C and "=" use the reverse pair: frame_nbutton while held, frame_prbutton at rest.
        cBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        cBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        idBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // show the interstitial on every fourth press of "="
                        intAdCheck++;
                        Log.d("MyNewCheck", String.valueOf(intAdCheck));
                        // Presses 1 to 3 only raise the count. The 4th resets it to 0 and tries
                        // the ad; if the ad has not loaded yet, that press still resets the count
                        // and nothing is shown.
                        if (intAdCheck == 4) {
                            intAdCheck = 0;
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                        idBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        idBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sqr2Btn =  findViewById(R.id.sqr2Btn);
        facBtn =  findViewById(R.id.facBtn);
        oxBtn =  findViewById(R.id.oxBtn);
        sqrBtn =  findViewById(R.id.sqrBtn);

        // sqr2Btn, facBtn, oxBtn and sqrBtn, and below them exBtn, modBtn, sqrt2Btn and perBtn,
        // show frame_button while held and frame_nbutton at rest.
        sqr2Btn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sqr2Btn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sqr2Btn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        facBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        facBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        facBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        oxBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oxBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        oxBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sqrBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sqrBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sqrBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        exBtn =  findViewById(R.id.exBtn);
        modBtn =  findViewById(R.id.modBtn);
        sqrt2Btn =  findViewById(R.id.sqrt2Btn);
        perBtn =  findViewById(R.id.perBtn);

        exBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        exBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        exBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        modBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        modBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        modBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sqrt2Btn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sqrt2Btn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sqrt2Btn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        perBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        perBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        perBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        piBtn =  findViewById(R.id.piBtn);
        lnBtn =  findViewById(R.id.lnBtn);
        logBtn =  findViewById(R.id.logBtn);
        eBtn =  findViewById(R.id.eBtn);

        // piBtn and eBtn show frame_nbutton while held and frame_prbutton at rest.
        piBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        piBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        piBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        // lnBtn shows frame_nbutton while held and rests on frame_button, the reverse of logBtn
        // below.
        lnBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lnBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        lnBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        logBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        logBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        logBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        eBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        eBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        eBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        sinBtn =  findViewById(R.id.sinBtn);
        cosBtn =  findViewById(R.id.cosBtn);
        tanBtn =  findViewById(R.id.tanBtn);
        cotBtn =  findViewById(R.id.cotBtn);

        // The direct and inverse trigonometric keys show frame_nbutton while held and rest on
        // frame_button.
        sinBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sinBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sinBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        cosBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cosBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        cosBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        tanBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tanBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        tanBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        cotBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cotBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        cotBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        asinBtn =  findViewById(R.id.asinBtn);
        acosBtn =  findViewById(R.id.acosBtn);
        atanBtn =  findViewById(R.id.atanBtn);
        acotBtn =  findViewById(R.id.acotBtn);

        asinBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        asinBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        asinBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        acosBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        acosBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        acosBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        atanBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        atanBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        atanBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        acotBtn.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        acotBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        acotBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                        break;
                }
                return false;
            }
        });

        // Sets the display to 0 and clears the operand, total and flags before the first key
        // press.
        empty();
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so the point key's label and the point flag
        // follow the current default locale.
        super.onStart();
        // detect the locale's decimal separator
        String dob=String.format("%f", 5.5);
        // %f follows the default locale, so 5.5 formats as "5.500000" or "5,500000". The point
        // flag then selects delPointZero or delCommaZero for trimming, and the separator spliced
        // into the display while typing.
        if(dob.contains(".")){
            pointBtn.setText(".");
            point=true;
        }
        else{
            pointBtn.setText(",");
            point=false;
        }
    }

    @Override
    protected void onPause() {
        // Runs before onStop, so a rotation detected here keeps the following onStop from
        // finishing the activity.
        super.onPause();
        int newOrientation = this.getResources().getConfiguration().orientation;

        if(newOrientation!=oldOrientation){
            isShowAlert=false;
        }
    }

    @Override
    protected void onStop() {
        // Finishes the activity whenever it stops for a reason other than a rotation or the switch
        // to Financial, for example when the user goes to the home screen.
        super.onStop();
        if(isShowAlert&&isActivity) {
            AppHideHandler();
        }
    }

    @Override
    public void onBackPressed() {
        // AppHideHandler finishes the activity, and on API 21 or later removes its task, before
        // the default back handling runs.
        AppHideHandler();
        super.onBackPressed();
    }

    /**
     * finishAndRemoveTask exists only from API 21 (Lollipop), so older devices fall back to
     * finish(), which closes the activity without removing its task.
     */
    public void AppHideHandler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        }
        else{
            super.finish();
        }
    }

    /**
     * Sets the resting backgrounds of the function keys. The sqr2, fac, sqrt2, mod, ox, ex and per
     * keys get frame_button; the logarithm and trigonometric keys get frame_nbutton.
     */
    void colorButton(){
        sqr2Btn.setBackgroundResource(R.drawable.frame_button);
        facBtn.setBackgroundResource(R.drawable.frame_button);
        sqrt2Btn.setBackgroundResource(R.drawable.frame_button);
        modBtn.setBackgroundResource(R.drawable.frame_button);
        oxBtn.setBackgroundResource(R.drawable.frame_button);
        exBtn.setBackgroundResource(R.drawable.frame_button);
        perBtn.setBackgroundResource(R.drawable.frame_button);

        lnBtn.setBackgroundResource(R.drawable.frame_nbutton);
        logBtn.setBackgroundResource(R.drawable.frame_nbutton);
        sinBtn.setBackgroundResource(R.drawable.frame_nbutton);
        cosBtn.setBackgroundResource(R.drawable.frame_nbutton);
        tanBtn.setBackgroundResource(R.drawable.frame_nbutton);
        cotBtn.setBackgroundResource(R.drawable.frame_nbutton);
        asinBtn.setBackgroundResource(R.drawable.frame_nbutton);
        acosBtn.setBackgroundResource(R.drawable.frame_nbutton);
        atanBtn.setBackgroundResource(R.drawable.frame_nbutton);
        acotBtn.setBackgroundResource(R.drawable.frame_nbutton);
    }

    /**
     * Full reset of the display and calculation state. The memory register, point and
     * operatorPressed are left as they are, so callers that also need operatorPressed cleared run
     * delDel first.
     */
    void empty(){
        swindowText.setText("");
        windowText.setText("0");
        doubleResult=0;
        sInMemory="0";
        sInScreen="0";
        action=' ';
        ifResult=false;
        first=false;
        setWindowRight();
        setSWindowRight();
    }

    void setWindowRight() {
        // The first call sets a different value, so the second is always a real change of gravity
        // rather than a repeat. BOTTOM and RIGHT are separate bit flags, so their sum equals
        // BOTTOM | RIGHT.
        windowText.setGravity(Gravity.AXIS_PULL_BEFORE);
        windowText.setGravity(Gravity.BOTTOM+Gravity.RIGHT);
    }

    void setSWindowRight() {
        swindowText.setGravity(Gravity.AXIS_PULL_BEFORE);
        swindowText.setGravity(Gravity.BOTTOM+Gravity.RIGHT);
    }

    /**
     * Opens the popup menu on the pressed key. copy puts the display text on the clipboard,
     * enginerring stays on this screen, and simple switches to Financial; each item first shows
     * the interstitial if it has loaded.
     */
    public void primaryEClick(View v) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        // The menu is inflated anew on every press, with the application context as the popup's
        // context.
        PopupMenu popup = new PopupMenu(getApplicationContext(), v);
        popup.inflate(R.menu.menu);
        popup.show();
        // Attaching the listener after show() still works, because item clicks are delivered later
        // on the UI thread.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copy:
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(30);
                        ClipboardManager myClipboard =  (ClipboardManager)getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies windowText as displayed, with locale grouping and separator (e.g.
                        // "1,234.5"), not the plain sInMemory form "1234.5".
                        ClipData myClip = ClipData.newPlainText("", windowText.getText().toString());
                        myClipboard.setPrimaryClip(myClip);
                        return true;
                    case R.id.enginerring:
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        return true;
                    case R.id.simple:
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        // Cleared before finish(), so the onStop that follows skips AppHideHandler
                        // and the task holding Financial is kept.
                        isActivity=false;
                        finish();
                        Intent intent = new Intent(Enginerring.this, Financial.class);
                        startActivity(intent);
                        return true;
                }
                // Any other item is also reported as handled.
                return true;
            }

        });
    }

    void memorySave(){
        // Stores the current operand. sInMemory keeps '.' as its decimal mark, so Double.valueOf
        // parses it in any locale.
        memoryNumber=Double.valueOf(sInMemory);
        firstMemory=false;
    }

    public void mcEClick(View v){
        // Empties memory: MR becomes a no-op, and the next M+, M- or MS stores afresh.
        memoryNumber=0;
        firstMemory=true;
    }

    public void mrEClick(View v){
        // Recalls memory as the operand: 12.0 becomes "12.0", then "12" after delPointZero.
        // sOutput rounds the value and commits it, and sOutputInEnter builds the grouped display
        // and clears operatorPressed, so the next operator applies the pending action to it. The
        // upper line and ifResult are left unchanged.
        if(firstMemory==false) {
            sInMemory = Double.toString(memoryNumber);
            sInMemory = delPointZero(sInMemory);
            sOutput();
            sOutputInEnter();
            windowText.setText(sInScreen);
            setWindowRight();
        }
    }
    public void mpEClick(View v){
        // With empty memory the operand is stored as it is; otherwise it is added, so memory 10
        // with 2.5 shown becomes 12.5.
        if(firstMemory){
            memorySave();
        }
        else{
            memoryNumber+=Double.valueOf(sInMemory);
        }
    }

    public void mmEClick(View v){
        // With empty memory the operand is stored with its own sign, the same as MS. The operand
        // is subtracted only when memory already holds a value.
        if(firstMemory){
            memorySave();
        }
        else{
            memoryNumber-=Double.valueOf(sInMemory);
        }
    }

    public void msEClick(View v) {
        // MS only stores into empty memory; while a value is held it does nothing until MC.
        if (firstMemory) {
            memorySave();
        }
    }

    public void ceEClick(View v){
        // With no pending expression CE acts like C. Otherwise only the operand returns to 0,
        // while the upper line, total and action stay, so "5 + 7 CE 3 =" gives 8.
        if(swindowText.getText().toString().equals("")){
            empty();
        }
        else{
            sInMemory="0";
            sInScreen="0";
            // Cleared so that an operator pressed now applies the pending action to the new 0
            // operand, instead of only swapping the operator.
            operatorPressed=false;
            windowText.setText(sInScreen);
        }
        setWindowRight();
    }

    public void cEClick(View v){
        empty();
    }

    public void backEClick(View v){
        // A committed value (first set) is cleared whole through delDel, and a shown result resets
        // everything. Either way sInMemory is then "0", so the trimming below is skipped.
        if(first){
            delDel();
        }
        if(ifResult){
            empty();
            ifResult=false;
        }

        // Otherwise the last character goes: "12.5" becomes "12.", displayed as "12.", and "-5"
        // becomes "-", which is turned into "0".
        if(!sInMemory.equals("0")) {
            sInMemory = sInMemory.substring(0, sInMemory.length() - 1);
            // A lone sign or a negative zero left after trimming reverts to "0", so no "-0"
            // operand remains.
            if(sInMemory.equals("-")) sInMemory="0";
            if(sInMemory.equals("-0,")) sInMemory="0";
            if(sInMemory.equals("-0")) sInMemory="0";
            if(sInMemory.equals("")) sInMemory="0";
            sOutputInEnter();
            windowText.setText(sInScreen);
            setWindowRight();
        }
    }

    public void pmEClick(View v){
        // Zero has no sign to flip, so "0" (or "0.") stays unsigned. Otherwise a leading '-' is
        // added or stripped ("12" and "-12"); first is not touched, so a flipped result stays
        // committed.
        if(Double.valueOf(sInMemory)==0) return;
        if(sInMemory.contains("-")){
            sInMemory=sInMemory.substring(1,sInMemory.length());
        }
        else{
            sInMemory="-"+sInMemory;
        }
        sOutputInEnter();
        windowText.setText(sInScreen);
    }

    public void zeroEClick(View v){
        // Each digit key passes the current operand and its digit to addText, which decides
        // whether to append, replace or start over.
        addText(sInMemory, "0");
    }

    public void oneEClick(View v){
        addText(sInMemory, "1");
    }

    public void twoEClick(View v){
        addText(sInMemory, "2");
    }

    public void threeEClick(View v){
        addText(sInMemory, "3");
    }

    public void fourEClick(View v){
        addText(sInMemory, "4");
    }

    public void fiveEClick(View v){
        addText(sInMemory, "5");
    }

    public void sixEClick(View v){
        addText(sInMemory, "6");
    }

    public void sevenEClick(View v){
        addText(sInMemory, "7");
    }

    public void eightEClick(View v){
        addText(sInMemory, "8");
    }

    public void nineEClick(View v){
        addText(sInMemory, "9");
    }

    public void pointEClick(View v){
        // The point is refused while a committed value or a result is shown. After "5 +", pressing
        // 0 makes the operand an uncommitted "0", and the point then gives "0.".
        if(first) return;
        if(ifResult) return;
        if(sInMemory.contains(".")) return;
        // sInMemory always takes '.' here, whatever the locale; sOutputInEnter swaps it for ','
        // only in the displayed text.
        sInMemory=sInMemory+".";
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    /**
     * Counterpart of delPointZero for text whose decimal mark is ',': "1.234,50000000000" becomes
     * "1.234,5" and "-0,00000000000" becomes "0". sOutput feeds it "%.11f" text, which has 11
     * decimals for finite values and ends in a letter for Infinity or NaN, so the loop then stops
     * at once.
     */
    String delCommaZero(String s){
        int ii=s.length()-1;
        while(s.charAt(ii)=='0'){
            s=s.substring(0,ii);
            ii--;
        }
        if(s.charAt(ii)==',') s=s.substring(0,ii);
        if(s.equals("-0")) s="0";
        return s;
    }

    /**
     * Strips trailing zeros, then a dangling '.', and maps "-0" to "0": "2.500" gives "2.5" and
     * "7.0" gives "7". s must be non-empty and hold a '.' before its trailing zeros; on "100" the
     * loop would eat the integer zeros and return "1". Exponent text such as "1.0E10" is returned
     * as it is.
     */
    String delPointZero(String s){
        // exponent notation ("1.0E10") has no trailing fraction zeros to strip
        if (s.contains("E")) return s;
        int ii=s.length()-1;
        while(s.charAt(ii)=='0'){
            s=s.substring(0,ii);
            ii--;
        }
        if(s.charAt(ii)=='.') s=s.substring(0,ii);
        if(s.equals("-0")) s="0";
        return s;
    }

    /**
     * Commits memory as the shown operand: sOutput rounds it and builds the grouped sInScreen. The
     * upper line gets "total op " for an operator key, replacing the earlier expression, or the
     * old expression plus the operand and " =" for "=".
     */
    void showOperation(String memory,String sMemory,String operation){
        // Read before windowText is overwritten below; for "=" this is the operand just entered,
        // which goes into the upper line.
        String s=windowText.getText().toString();
        sInMemory=memory;
        sOutput();
        switch (operation) {
            case "+":
                sMemory=sInScreen+" + ";
                break;
            case "-":
                sMemory=sInScreen+" - ";
                break;
            case "*":
                // The upper line shows multiplication as × (U+00D7) and division as ':', while
                // action keeps '*' and '/'.
                sMemory = sInScreen + " \u00D7 ";
                break;
            case "/":
                sMemory=sInScreen+" : ";
                break;
            case "=":
                // Negative operands get parentheses: "5 - " with -3 entered shows "5 - (-3) =".
                // The test looks at the displayed text, so any '-' in it counts.
                if (s.contains("-")){
                    sMemory=sMemory+"("+s+") =";
                } else {
                    sMemory=sMemory+s+" =";
                }
                break;
            case "^":
                sMemory=sInScreen+" ^ ";
                break;
        }
        windowText.setText(sInScreen);
        swindowText.setText(sMemory);
        setWindowRight();
        setSWindowRight();
        // With first set, the next digit replaces the shown total instead of extending it.
        first=true;
        // This flag lets doResult treat a second operator key in a row as a swap of the pending
        // operator.
        operatorPressed=true;
    }

    void delDel(){
        // Starts a new operand at 0 and clears first and operatorPressed. addText, backEClick and
        // infinityOutput call it when first marks a committed value.
        first=false;
        operatorPressed=false;
        sInMemory="0";
        sInScreen="0";
        windowText.setText(sInScreen);
        if(action=='='){
            swindowText.setText("");
            setSWindowRight();
        }
        setWindowRight();
    }

    void addText(String smemory,String number){
        // Appends a digit and refreshes the display. A committed value (first) is replaced by a
        // fresh 0 operand, and a shown result (ifResult) starts a new calculation, so "= 7" begins
        // anew while "5 + 7" keeps the pending sum. After either reset the working string is
        // re-read from sInMemory.
        String s=smemory;
        if(first){
            delDel();
            s=sInMemory;
        }
        if(ifResult){
            empty();
            s=sInMemory;
            ifResult=false;
        }
        // Leading zeros are dropped: "0" plus "0" stays "0", "0" plus "7" gives "7", "12" plus "3"
        // gives "123", and "0." plus "5" gives "0.5", because "0." is not "0".
        if(number.equals("0")&&s.equals("0")) return;
        if(number.equals("00")&&s.equals("0")) return;
        if(s.equals("0")) s=number;
        else
        {
            s=s+number;
        }
        sInMemory=s;
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    String doResult(String s,char action){
        // Right after another operator key the running result stays: 5 + + keeps 5.
        if(operatorPressed) return Double.toString(doubleResult);
        // A ',' decimal mark is turned into '.' before parsing.
        s=s.replace(",",".");
        // With total 2, action '+' and s "3", the total becomes 5 and "5.0" is returned;
        // showOperation later rounds and trims it to "5". Callers refuse a pending division by "0"
        // before this runs.
        switch (action) {
            case '+':
                doubleResult+=Double.valueOf(s);
                break;
            case '-':
                doubleResult-=Double.valueOf(s);
                break;
            case '*':
                doubleResult*=Double.valueOf(s);
                break;
            case '/':
                doubleResult/=Double.valueOf(s);
                break;
            case '^':
                doubleResult = Math.pow(doubleResult, Double.valueOf(s));
                break;
        }
        return Double.toString(doubleResult);
    }

    /**
     * Normalizes sInMemory to at most 11 decimals and builds sInScreen with grouping. The rounded
     * value replaces the exact one, so later arithmetic works with the 11-digit value. The value is
     * then committed: the next digit starts a new operand, as after an operator.
     */
    void sOutput(){
        first=true;
        // 1/3 arrives as "0.3333333333333333" and is stored as "0.33333333333". "1.0E10" from
        // Double.toString leaves as "10000000000", because the '.' stops the zero-stripping loop
        // before the integer zeros.
        double d=Double.valueOf(sInMemory);
        sInMemory=String.format("%.11f", d);
        sInScreen=String.format("%,.11f", d);
        if(point){
            sInScreen=delPointZero(sInScreen);
        } else {
            sInScreen=delCommaZero(sInScreen);
        }
        if(point){
            sInMemory=delPointZero(sInMemory);
        } else {
            sInMemory=delCommaZero(sInMemory);
        }
        // In ',' locales %.11f writes the decimal mark as ','; switching it back keeps sInMemory
        // parseable by Double.valueOf.
        if(sInMemory.contains(",")) sInMemory=sInMemory.replace(",",".");
    }
    void sOutputInEnter(){
        // Builds sInScreen from sInMemory without rounding, so trailing points and zeros stay
        // visible while typing: "12." shows as "12." and "0.50" as "0.50". Clearing
        // operatorPressed marks the shown value as a fresh operand that the next operator must
        // apply.
        operatorPressed=false;
        String s="";
        String sNumber;
        // s starts one character before the point, at the last integer digit. For "-0.5", s is
        // "0.5" and the integer part "-0" formats as "-0"; cutting its last digit and appending s
        // gives "-0.5".
        if(sInMemory.contains(".")) s=sInMemory.substring(sInMemory.indexOf(".")-1,sInMemory.length());
        // Grouping comes from "%,.0f" of the integer part alone, so nothing is rounded: 1234.5
        // gives "1,234" in a locale that groups with ','.
        sNumber=String.format("%,.0f",Double.valueOf(sInMemory.split("\\.")[0]));
        if(!s.equals("")) {
            // In ',' locales only the displayed fraction switches to ','; sInMemory keeps '.'.
            if(!point) s=s.replace(".",",");
            // The last digit is cut off and replaced by the spliced digit and fraction:
            // "1,23" + "4.5" = "1,234.5".
            sNumber=sNumber.substring(0,sNumber.length()-1);
            sNumber=sNumber+s;
        }
        sInScreen=sNumber;
    }

    public void idEBtn(View v) {
        // Handles "=": applies the pending action to the total, writes "expression operand ="
        // above and the total below, then sets ifResult and clears action. It does not check
        // operatorPressed, so "5 + =" adds the shown 5 again and gives 10. A second "=" does
        // nothing, since no last operation is repeated.
        if (ifResult) return;
        String sMemory = swindowText.getText().toString();
        // With no pending expression there is nothing to evaluate.
        if (sMemory.equals("")) return;
        String sNumber="";
        // Typed operands such as "12." or "0.00" reduce to "12" and "0" here ("0.00", then "0.",
        // then "0"), which lets the zero-divisor test compare strings.
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        // Division by zero is refused with a toast and nothing changes, so the user can enter
        // another divisor.
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (action) {
            case '+':
                doubleResult += Double.valueOf(sNumber);
                break;
            case '-':
                doubleResult -= Double.valueOf(sNumber);
                break;
            case '*':
                doubleResult *= Double.valueOf(sNumber);
                break;
            case '/':
                doubleResult /= Double.valueOf(sNumber);
                break;
            case '^':
                doubleResult = Math.pow(doubleResult, Double.valueOf(sNumber));
                break;
        }
        showOperation(Double.toString(doubleResult),sMemory,"=");
        // Clears the first flag that showOperation set. ifResult takes over, so the next digit
        // goes through empty() in addText.
        first=false;
        ifResult=true;
        action=' ';
        // An overflow such as 1e200 × 1e200 leaves "Infinity" in sInMemory, and infinityOutput
        // clears everything with a toast.
        infinityOutput();
    }

    public void addEClick(View v) {
        // Plus key: folds the entered operand into the total under the pending action, then makes
        // '+' pending. Evaluation is strictly left to right: 2 + 3 × 4 = shows 5 at × and 20 at =.
        String sMemory = swindowText.getText().toString();
        String sNumber="";
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        // The test looks at the pending action, not at the pressed key, so 8 ÷ 0 + is refused as
        // well.
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        // After a result the chain continues from it: with 8 shown after "=", pressing × seeds the
        // total with 8 and shows "8 × ".
        if (ifResult) {
            sMemory = "";
            ifResult = false;
        }
        // doResult returns the unchanged total when an operator was the last key, so 5 + − only
        // swaps '+' for '-'.
        if (action != ' ') sNumber = doResult(sNumber,action);
        else {
            // With no action pending and an empty upper line, the operand becomes the total. With
            // text above but no action, the operand is added to the total at once.
            if (sMemory.equals("")) {
                doubleResult=Double.valueOf(sNumber);
            } else {
                doubleResult += Double.valueOf(sNumber);
                sNumber = Double.toString(doubleResult);
            }
        }
        action = '+';
        showOperation(sNumber,sMemory,"+");
        infinityOutput();
    }

    public void subEClick(View v) {
        // Minus key, built like addEClick with subtraction in the fallback branch and '-' made
        // pending: 10 − 3 − shows 7 and "7 - ".
        String sMemory = swindowText.getText().toString();
        String sNumber="";
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ifResult) {
            sMemory = "";
            ifResult = false;
        }
        if (action != ' ') sNumber = doResult(sNumber,action);
        else {
            if (sMemory.equals("")) {
                doubleResult=Double.valueOf(sNumber);
            } else {
                doubleResult -= Double.valueOf(sNumber);
                sNumber = Double.toString(doubleResult);
            }
        }
        action = '-';
        showOperation(sNumber,sMemory,"-");
        infinityOutput();
    }

    public void mulEClick(View v) {
        // Times key, built like addEClick; the upper line shows × while action stores '*'. 6 × 7 ×
        // shows 42 and "42 × ".
        String sMemory = swindowText.getText().toString();
        String sNumber="";
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ifResult) {
            sMemory = "";
            ifResult = false;
        }
        if (action != ' ') sNumber = doResult(sNumber,action);
        else {
            if (sMemory.equals("")) {
                doubleResult=Double.valueOf(sNumber);
            } else {
                doubleResult *= Double.valueOf(sNumber);
                sNumber = Double.toString(doubleResult);
            }
        }
        action = '*';
        showOperation(sNumber,sMemory,"*");
        infinityOutput();
    }

    public void divEClick(View v) {
        // Divide key, built like addEClick. After 8 ÷, pressing 0 leaves the operand "0", and a
        // second ÷ is then refused by the zero test before doResult runs.
        String sMemory = swindowText.getText().toString();
        String sNumber="";
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ifResult) {
            sMemory = "";
            ifResult = false;
        }
        if (action != ' ') sNumber = doResult(sNumber,action);
        else {
            if (sMemory.equals("")) {
                doubleResult=Double.valueOf(sNumber);
            } else {
                doubleResult /= Double.valueOf(sNumber);
                sNumber = Double.toString(doubleResult);
            }
        }
        action = '/';
        showOperation(sNumber,sMemory,"/");
        infinityOutput();
    }
    public void sqrClick(View v){
        // x^y key, built like addEClick with Math.pow, making '^' pending: 2 ^ 10 = shows 1024
        // with "2 ^ 10 =" above. A negative base with a fractional exponent gives NaN, which
        // infinityOutput clears with a toast.
        String sMemory = swindowText.getText().toString();
        String sNumber="";
        if (sInMemory.contains(".")) sNumber = delPointZero(sInMemory);
        if (sNumber.equals("")) sNumber = sInMemory;
        if (sNumber.equals("0") && action == '/') {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ifResult) {
            sMemory = "";
            ifResult = false;
        }
        if (action != ' ') sNumber = doResult(sNumber,action);
        else {
            if (sMemory.equals("")) {
                doubleResult=Double.valueOf(sNumber);
            } else {
                doubleResult = Math.pow(doubleResult, Double.valueOf(sNumber));
                sNumber = Double.toString(doubleResult);
            }
        }
        action = '^';
        showOperation(sNumber,sMemory,"^");
        infinityOutput();
    }

    void infinityOutput(){
        // Tests the text, not the double: sOutput leaves "Infinity", "-Infinity" or "NaN" in
        // sInMemory, since %f writes non-finite values that way. Any of them resets the calculator
        // and shows a toast for the case; delDel runs first when first is set, because empty()
        // does not clear operatorPressed.
        if(sInMemory.contains("Infinity")){
            // "-Infinity" also contains "Infinity", so the sign is read here, before empty()
            // overwrites sInMemory.
            boolean negative=sInMemory.contains("-Infinity");
            if(first) delDel();
            empty();
            if(negative){
                Toast.makeText(getApplicationContext(), R.string.infinityM, Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.infinityP, Toast.LENGTH_SHORT).show();
            }
        }
        if(sInMemory.contains("NaN")) {
            if(first) delDel();
            empty();
            Toast.makeText(getApplicationContext(), R.string.not_a_number, Toast.LENGTH_SHORT).show();
        }
    }

    public void sqrt2Click(View v){
        // Square root of the operand, replacing it. "9" gives "3.0", trimmed to "3", and "2" gives
        // "1.41421356237" after rounding; negatives are refused with a toast.
        double d=Double.valueOf(sInMemory);
        if(d<0) {
            Toast.makeText(getApplicationContext(), R.string.negative, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(Math.sqrt(Double.valueOf(sInMemory)));
        sInMemory=delPointZero(sInMemory);
        // sOutput rounds and commits the value; sOutputInEnter then rebuilds sInScreen from the
        // rounded sInMemory, replacing the text sOutput built, and clears operatorPressed so the
        // value can feed the pending operator.
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    public void sqr2Click(View v){
        // Squares the operand in place. 1e200 squared overflows to Infinity, which infinityOutput
        // turns into a reset and a toast.
        sInMemory=Double.toString(Math.pow(Double.valueOf(sInMemory), 2));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void perClick(View v){
        // Replaces the operand by that percentage of the running total; it needs a pending
        // expression and a non-negative operand. 200 + 10 % shows 20, and = then gives 220.
        String sMemory = swindowText.getText().toString();
        if(sMemory.equals("")) return;
        double d=Double.valueOf(sInMemory);
        if(d<0) {
            Toast.makeText(getApplicationContext(), R.string.negative, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(( doubleResult * Double.valueOf(sInMemory) / 100));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    /**
     * Exact product in BigInteger. doubleValue gives Infinity from 171! on, because 170! ≈
     * 7.26e306 is the largest that fits in a double, and infinityOutput reports that case. Such n
     * give Infinity at once, as the product's time grows with the square of n.
     */
    static double factorial(long n){
        BigInteger result = BigInteger.ONE;
        if(n==0) return 1;
        if(n>170) return Double.POSITIVE_INFINITY;
        for(int i=1;i<=n;i++) {
            result = result.multiply(BigInteger.valueOf(i));
        }
        return result.doubleValue();
    }

    public void facClick(View v){
        // Factorial of the operand: integers use the exact BigInteger product, and anything
        // containing a '.' uses the approximation, so 2.5 gives about 3.215. Negatives are
        // refused; 171 or more yields Infinity and a reset toast.
        double d=Double.valueOf(sInMemory);
        if(d<0) {
            Toast.makeText(getApplicationContext(), R.string.negative, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stirling's approximation for non-integer input
        if(sInMemory.contains(".")){
            sInMemory=Double.toString(Math.sqrt(2 *Math.PI*d)*Math.pow(d/Math.E,d));
        }
        else sInMemory=Double.toString(factorial((long)d));
        // For 20!, Double.toString gives "2.43290200817664E18", which delPointZero passes through.
        // sOutput then writes the number out in full, and the display reads
        // "2,432,902,008,176,640,000".
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void oxClick(View v){
        // Reciprocal of the operand, with "0" refused by a string test: 4 gives "0.25", and 3
        // gives "0.33333333333" after rounding.
        if(sInMemory.equals("0")) {
            Toast.makeText(getApplicationContext(), R.string.zero, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(1/ Double.valueOf(sInMemory));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void exClick(View v){
        // e raised to the operand. Above about 709.78 Math.exp overflows to Infinity, and
        // infinityOutput resets with a toast.
        sInMemory=Double.toString(Math.exp(Double.valueOf(sInMemory)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void modClick(View v){
        // Absolute value of the operand: "-2.5" becomes "2.5".
        sInMemory=Double.toString(Math.abs(Double.valueOf(sInMemory)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void piClick(View v){
        // Replaces the operand by π, which sOutput rounds to "3.14159265359". The result is always
        // finite, so no infinityOutput call follows.
        sInMemory=Double.toString(Math.PI);
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    public void lnClick(View v){
        // Natural logarithm. Negatives are refused; 0 gives -Infinity, which infinityOutput
        // reports with the negative-infinity toast.
        double d=Double.valueOf(sInMemory);
        if(d<0) {
            Toast.makeText(getApplicationContext(), R.string.negative, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(Math.log(Double.valueOf(sInMemory)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void logClick(View v){
        // Base-10 logarithm with the same guards: 1000 gives "3", and 0 gives -Infinity and a
        // reset.
        double d=Double.valueOf(sInMemory);
        if(d<0) {
            Toast.makeText(getApplicationContext(), R.string.negative, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(Math.log10(Double.valueOf(sInMemory)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void eClick(View v){
        // Replaces the operand by e, shown as "2.71828182846" after rounding.
        sInMemory=Double.toString(Math.E);
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    public void sinClick(View v){
        // Sine of the operand taken in degrees. sin(180°) comes out as a tiny value near 1e-16;
        // delPointZero keeps that exponent text, and sOutput's 11-decimal rounding reduces it to
        // "0".
        sInMemory=Double.toString(Math.sin(Math.toRadians(Double.valueOf(sInMemory))));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void cosClick(View v){
        // Cosine of the operand in degrees. When the magnitude is 0 and cos is negative, copySign
        // gives -0.0, whose text "-0.0" is trimmed to "0".
        double rad=Math.toRadians(Double.valueOf(sInMemory));
        double d=Math.sin(rad);
        // magnitude from sin keeps exact zeros, sign comes from cos
        sInMemory=Double.toString(Math.copySign(Math.sqrt(1 - Math.pow(d, 2)), Math.cos(rad)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void tanClick(View v){
        // Tangent in degrees: sin divided by the cosine magnitude carrying cos's sign. A zero
        // denominator gives ±Infinity, which infinityOutput turns into a reset and a toast.
        double rad=Math.toRadians(Double.valueOf(sInMemory));
        double d=Math.sin(rad);
        sInMemory=Double.toString(d / Math.copySign(Math.sqrt(1 - Math.pow(d, 2)), Math.cos(rad)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void cotClick(View v){
        // Cotangent in degrees: cos divided by the sine magnitude carrying sin's sign. At 0°, cos
        // is 1 and the denominator is 0.0, so the result is Infinity and infinityOutput shows the
        // positive-infinity toast.
        double rad=Math.toRadians(Double.valueOf(sInMemory));
        double d=Math.cos(rad);
        sInMemory=Double.toString(d / Math.copySign(Math.sqrt(1 - Math.pow(d, 2)), Math.sin(rad)));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void asinClick(View v){
        // Arcsine in degrees, defined only from -1 to 1; outside that range a toast appears and
        // nothing changes. A result a few last-place units away from 30, as for 0.5, rounds to
        // "30" in sOutput.
        if(Double.valueOf(sInMemory)<-1||Double.valueOf(sInMemory)>1) {
            Toast.makeText(getApplicationContext(), R.string.asin, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(Math.toDegrees(Math.asin(Double.valueOf(sInMemory))));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void acosClick(View v){
        // Arccosine in degrees with the same -1 to 1 guard: 0 gives 90 and -1 gives 180 after
        // rounding.
        if(Double.valueOf(sInMemory)<-1||Double.valueOf(sInMemory)>1) {
            Toast.makeText(getApplicationContext(), R.string.acos, Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory=Double.toString(Math.toDegrees(Math.acos(Double.valueOf(sInMemory))));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void atanClick(View v){
        // Arctangent in degrees for any input: 1 gives 45, and large inputs approach 90.
        sInMemory=Double.toString(Math.toDegrees(Math.atan(Double.valueOf(sInMemory))));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }

    public void acotClick(View v){
        // Arccotangent in degrees, computed as 90° minus the arctangent, so results fall between 0
        // and 180: 1 gives 45, 0 gives 90 and -1 gives 135.
        sInMemory=Double.toString(Math.toDegrees((Math.PI / 2 - Math.atan(Double.valueOf(sInMemory)))));
        sInMemory=delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
        infinityOutput();
    }
}
