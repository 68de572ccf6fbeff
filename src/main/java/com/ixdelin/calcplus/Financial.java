/*
 * Runs a calculator screen whose keys edit a text entry and fold it into a double accumulator,
 * with rounding, percentage, markup, grand-total and two memory functions. Digits, point, sign and
 * backspace change the raw entry sInMemory, and sOutputInEnter turns it into the grouped display
 * text sInScreen. Operator keys combine the entry with doubleResult through doResult and commit it
 * with showOperation, whose call to sOutput rounds to the precision shown on fBtn. The equals and
 * markup keys finish a calculation, mark it as a result and add it to the grand total. The flags
 * first, operatorPressed and ifResult decide whether the next key extends, replaces or restarts
 * the entry. onCreate also loads banner and interstitial ads and gives the keys a pressed look and
 * a short vibration, while the lifecycle methods end the task when the screen is left.
 */
package com.ixdelin.calcplus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * State is kept in plain fields that the key handlers and lifecycle callbacks change on the main
 * thread; the handlers that change sInMemory rebuild sInScreen from it and write that into
 * windowText, so the two strings stay in step.
 */
public class Financial extends AppCompatActivity {

    /**
     * While true, onStop ends the task; onPause clears it when the orientation differs from the
     * one read in onCreate, so a rotation does not close the screen.
     */
    protected boolean isShowAlert = true;
    /**
     * Cleared just before the popup menu switches to the engineering screen, so the onStop that
     * follows does not end the task.
     */
    protected boolean isActivity = true;

    /**
     * Display form of the entry or result, grouped by the default locale and using its decimal
     * mark; the code only shows it, joins it into text and tests it for '-', and never parses it.
     */
    String sInScreen;
    /**
     * Raw entry text with '.' as decimal mark and no grouping, so Double.valueOf can parse it; "0"
     * is the empty entry, and after a commit it holds the value rounded by sOutput.
     */
    String sInMemory;
    /**
     * Accumulator of the running calculation: the first operator key loads it, doResult, idBtn and
     * the operator keys update it, and perClick and muClick read it.
     */
    double doubleResult;

    /**
     * First memory register, changed by M+, M- and MC and recalled by MR.
     */
    double memoryNumber;
    /**
     * True while register one is empty: MR then does nothing, and the next M+ or M- stores the
     * entry itself instead of adding or subtracting it.
     */
    boolean firstMemory;

    /**
     * Second register, handled by the m2 keys in the same way as the first.
     */
    double memory2Number;
    /**
     * True while register two is empty, with the same meaning as firstMemory.
     */
    boolean secondMemory;

    /**
     * Text of the grand total: the shown results joined with " + ", negative ones in parentheses;
     * an empty string means no result yet, and then gtClick does nothing.
     */
    String gtString;
    /**
     * Sum of the finite results of = and MU; only cClick and onCreate reset it.
     */
    double gtDouble;

    /**
     * Set once a value has been committed by an operator, a function or a memory recall; the next
     * digit then calls delDel to start a fresh entry, and the point key is ignored.
     */
    boolean first;
    // The shown operand is still the one the last operator key committed.
    boolean operatorPressed;
    /**
     * True while a finished result from =, MU or GT is shown: digits then clear everything through
     * empty, backspace clears, = and MU are ignored, and operator keys start a new expression line
     * from the result.
     */
    boolean ifResult;
    /**
     * True when the default locale writes the decimal mark as '.', false for ','; onStart sets it,
     * and it picks delPointZero or delCommaZero and the mark shown while typing.
     */
    boolean point;

    /**
     * Operator waiting for its right operand, stored by the operator keys as '+', '-', '*' or '/',
     * and ' ' when none is pending.
     */
    char action;

    /**
     * Main display, showing sInScreen.
     */
    TextView windowText;
    /**
     * Expression line: the accumulator with its operator, or a finished expression ending in "=";
     * an empty line means no calculation is in progress, which CE, =, % and MU test for.
     */
    TextView swindowText;

    Button primaryBtn;

    Button mcBtn;
    Button mrBtn;
    Button mpBtn;
    Button mmBtn;
    Button msBtn;

    Button zeroBtn;
    Button oneBtn;
    Button twoBtn;
    Button threeBtn;
    Button fourBtn;
    Button fiveBtn;
    Button sixBtn;
    Button sevenBtn;
    Button eightBtn;
    Button nineBtn;

    Button ceBtn;
    Button backBtn;

    Button divBtn;
    Button mulBtn;
    Button subBtn;
    Button addBtn;
    Button idBtn;

    Button pmBtn;
    Button pointBtn;

    Button cBtn;
    Button m2cBtn;

    /**
     * Its label, one of F, 4, 3, 2 or 0, is the rounding precision that sOutput reads; fClick
     * cycles it.
     */
    Button fBtn;
    Button gtBtn;
    Button muBtn;
    Button perBtn;
    Button sqr2Btn;
    Button sqrt2Btn;
    Button m2rBtn;
    Button m2pBtn;
    Button m2mBtn;

    Button zerozeroBtn;

    /**
     * Orientation read in onCreate; onPause compares against it to detect a rotation.
     */
    private int oldOrientation;

    private InterstitialAd mInterstitialAd;
    /**
     * Delay between the checks in showMyAd, multiplied by 1000 because Handler.postDelayed takes
     * milliseconds.
     */
    private static final int DELAY_TO_START_IN_SECS = 3;
    private AdView mAdView;
    /**
     * Created while onCreate runs on the main thread, so the checks it posts run there and can
     * touch the ad and the views.
     */
    private final Handler handler = new Handler();

    /**
     * The order of steps matters: the two text views are found before empty() writes to them, and
     * each button is found before its listener is set. Ads are requested first, and the
     * interstitial polling starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);

        //adView
        MobileAds.initialize(this, getString(R.string.app_id));
        // The banner gets a single request here; the interstitial is loaded separately and shown
        // later by showMyAd, onStart or the menu.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //interstitialAd
        mInterstitialAd = new InterstitialAd(this);
        // The unit id comes from string resources; loadAd starts the fetch so that isLoaded can
        // turn true later.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_unit_id));
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);

        //if orientation changed
        oldOrientation = this.getResources().getConfiguration().orientation;

        windowText = findViewById(R.id.windowText);
        swindowText = findViewById(R.id.swindowText);
        // Sets the starting state: both strings "0", no pending operator and an empty expression
        // line, so the first operator key loads the accumulator from the entry.
        empty();

        // Both registers start empty; the flags, not the zero values, make M+ and M- store rather
        // than add.
        memoryNumber = 0;
        firstMemory = true;

        memory2Number = 0;
        secondMemory = true;

        // No grand total yet, so gtClick does nothing until a result is recorded.
        gtString = "";
        gtDouble = 0;

        // Long numbers are not wrapped; the scrolling movement method lets the user drag them
        // sideways.
        windowText.setHorizontallyScrolling(true);
        swindowText.setHorizontallyScrolling(true);
        windowText.setMovementMethod(ScrollingMovementMethod.getInstance());
        swindowText.setMovementMethod(ScrollingMovementMethod.getInstance());

        //primaryBtn
        primaryBtn = findViewById(R.id.primaryBtn);

        //mBtns
        mcBtn = findViewById(R.id.mcBtn);
        mrBtn = findViewById(R.id.mrBtn);
        mpBtn = findViewById(R.id.mpBtn);
        mmBtn = findViewById(R.id.mmBtn);
        msBtn = findViewById(R.id.msBtn);

        // Touch feedback pattern used by the keys below: ACTION_DOWN switches to the pressed
        // drawable and vibrates for 30 ms, and ACTION_UP restores the key's resting drawable and
        // stops the vibration. Returning false leaves the event unconsumed, so the button's click
        // still fires. The memory keys rest on frame_mbutton.
        mcBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mcBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mcBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        mrBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mrBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mrBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        mpBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mpBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mpBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        mmBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mmBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mmBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        //nBtns
        zeroBtn = findViewById(R.id.zeroBtn);
        oneBtn = findViewById(R.id.oneBtn);
        twoBtn = findViewById(R.id.twoBtn);
        threeBtn = findViewById(R.id.threeBtn);
        fourBtn = findViewById(R.id.fourBtn);
        fiveBtn = findViewById(R.id.fiveBtn);
        sixBtn = findViewById(R.id.sixBtn);
        sevenBtn = findViewById(R.id.sevenBtn);
        eightBtn = findViewById(R.id.eightBtn);
        nineBtn = findViewById(R.id.nineBtn);

        // The digit keys use the same pattern, with frame_nbutton as their resting drawable.
        zeroBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        zeroBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        zeroBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        oneBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        oneBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        oneBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        twoBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        twoBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        twoBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        threeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        threeBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        threeBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        fourBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        fourBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        fourBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        fiveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        fiveBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        fiveBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        sixBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        sixBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sixBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        sevenBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        sevenBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sevenBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        eightBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        eightBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        eightBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        nineBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        nineBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        nineBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        //mathBtns
        ceBtn = findViewById(R.id.ceBtn);
        backBtn = findViewById(R.id.backBtn);
        divBtn = findViewById(R.id.divBtn);
        mulBtn = findViewById(R.id.mulBtn);
        subBtn = findViewById(R.id.subBtn);
        addBtn = findViewById(R.id.addBtn);
        pmBtn = findViewById(R.id.pmBtn);
        pointBtn = findViewById(R.id.pointBtn);

        // The operator and editing keys rest on frame_button and show frame_prbutton while held.
        ceBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ceBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        ceBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        backBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        backBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        divBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        divBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        divBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        mulBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mulBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        mulBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        subBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        subBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        subBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        addBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        addBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        addBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        pmBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pmBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        pmBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        pointBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pointBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        pointBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        //equalBtn
        cBtn = findViewById(R.id.cBtn);
        idBtn = findViewById(R.id.idBtn);

        // C and = reverse the scheme: they rest on frame_prbutton and show frame_nbutton while
        // held.
        cBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        cBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        cBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        idBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        idBtn.setBackgroundResource(R.drawable.frame_nbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        idBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        //unBtns
        fBtn = findViewById(R.id.fBtn);
        gtBtn = findViewById(R.id.gtBtn);
        muBtn = findViewById(R.id.muBtn);
        perBtn = findViewById(R.id.perBtn);
        sqr2Btn = findViewById(R.id.sqr2Btn);
        sqrt2Btn = findViewById(R.id.sqrt2Btn);

        m2cBtn = findViewById(R.id.m2cBtn);
        m2rBtn = findViewById(R.id.m2rBtn);
        m2pBtn = findViewById(R.id.m2pBtn);
        m2mBtn = findViewById(R.id.m2mBtn);

        zerozeroBtn = findViewById(R.id.zerozeroBtn);

        // The function keys follow the operator keys' scheme.
        fBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        fBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        fBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        gtBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        gtBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        gtBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        muBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        muBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        muBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        perBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        perBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        perBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        sqr2Btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        sqr2Btn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sqr2Btn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        sqrt2Btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        sqrt2Btn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        sqrt2Btn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        // The second memory row rests on frame_mbutton, like the first.
        m2cBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        m2cBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        m2cBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        m2rBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        m2rBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        m2rBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        m2pBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        m2pBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        m2pBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        m2mBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        m2mBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        m2mBtn.setBackgroundResource(R.drawable.frame_mbutton);
                        vibrator.cancel();
                }
                return false;
            }
        });

        // The 00 key uses the operator keys' drawables.
        zerozeroBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        zerozeroBtn.setBackgroundResource(R.drawable.frame_prbutton);
                        vibrator.vibrate(30);
                        break;
                    case MotionEvent.ACTION_UP:
                        zerozeroBtn.setBackgroundResource(R.drawable.frame_button);
                        vibrator.cancel();
                }
                return false;
            }
        });

        // Starts polling for the interstitial; the checks go on until it has loaded or onDestroy
        // removes them.
        showMyAd();

    }

    /**
     * Checks again every DELAY_TO_START_IN_SECS seconds until the interstitial has loaded, then
     * shows it once; onDestroy ends the checks.
     */
    private void showMyAd(){
        // Each run either shows the loaded ad and stops, or calls showMyAd again, which posts a
        // fresh check 3 s (3 * 1000 ms) later, so at most one check is queued at a time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    showMyAd();
                }
            }
        }, DELAY_TO_START_IN_SECS * 1000);
    }

    @Override
    protected void onDestroy() {
        // Ends the checks of showMyAd, which would otherwise go on after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs each time the screen becomes visible, before the user can press keys, so point is set
     * before any formatting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Shows the interstitial if loading has already finished; otherwise the polling started in
        // onCreate covers it.
        if (mInterstitialAd.isLoaded())  mInterstitialAd.show();
        // Formatting 5.5 with the default locale gives "5.500000" or "5,500000", so whether the
        // text contains '.' tells which decimal mark the locale uses.
        String sText = String.format("%f",5.5);
        if (sText.contains(".")) {
            // The point key's label follows the locale, although pointClick always appends '.' to
            // sInMemory.
            pointBtn.setText(".");
            point = true;
        }
        else {
            pointBtn.setText(",");
            point = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A different orientation means the pause comes from a rotation, so the onStop that
        // follows must not end the task.
        if (getResources().getConfiguration().orientation != oldOrientation)
            isShowAlert = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in any other way ends the task; isActivity is false only when the
        // menu switches to the engineering screen.
        if (isShowAlert && isActivity) AppHideHandler();
    }

    /**
     * Back also ends the task, so the screen is removed rather than kept behind.
     */
    public void onBackPressed(){
        AppHideHandler();
        super.onBackPressed();
    }

    /**
     * finishAndRemoveTask, added in Android 5.0 (Lollipop), also takes the task off the recent
     * list; older versions only finish the activity.
     */
    public void AppHideHandler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) super.finishAndRemoveTask();
        else super.finish();
    }

    /**
     * Full reset of the calculation: entry, display, expression line, accumulator, pending
     * operator and the first and ifResult flags. The memory registers and the grand total are
     * kept; cClick clears the total as well.
     */
    void empty(){
        swindowText.setText("");
        windowText.setText("0");
        doubleResult = 0;
        sInMemory = "0";
        sInScreen = "0";
        action = ' ';
        ifResult = false;
        first = false;
        setWindowRight();
        setSWindowRight();
    }

    /**
     * Keeps the main display anchored bottom right, so new digits extend to the left; the
     * bottom-right setting is the one left in place.
     */
    void setWindowRight(){
        windowText.setGravity(Gravity.AXIS_PULL_BEFORE);
        windowText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    /**
     * The same bottom-right anchoring for the expression line.
     */
    void setSWindowRight(){
        swindowText.setGravity(Gravity.AXIS_PULL_BEFORE);
        swindowText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    /**
     * With no expression in progress, CE is a full clear. Otherwise only the entry becomes 0 while
     * doubleResult and action stay, so "5 +", then CE, then "3 =" still gives 8.
     */
    public void ceClick(View v){
        if (swindowText.getText().toString().equals("")) empty();
        else {
            sInMemory = "0";
            sInScreen = "0";
            // Clearing operatorPressed makes a following operator key apply the pending action to
            // 0: "5 +", CE, "+" folds 5 + 0 and shows "5 + ".
            operatorPressed = false;
            windowText.setText(sInScreen);
        }
        setWindowRight();
    }

    /**
     * A full clear through empty that also discards the grand total.
     */
    public void cClick(View v){
        empty();

        gtString = "";
        gtDouble = 0;
    }

    /**
     * Backspace on a committed value or a shown result clears it to 0 instead of editing it.
     */
    public void backClick(View v){
        if (first) delDel();
        if (ifResult){
            empty();
            ifResult = false;
        }
        // An empty entry has nothing to delete; this also ends the call after the delDel or empty
        // above.
        if (sInMemory.equals("0")) return;
        // Drops the last character; for example "12.5" becomes "12.", which stays on screen with
        // its trailing mark.
        sInMemory = sInMemory.substring(0, sInMemory.length() - 1);
        // A lone sign or a negative zero falls back to the empty entry: "-5" loses its digit,
        // becomes "-", and then "0".
        if (sInMemory.equals("-")) sInMemory = "0";
        if (sInMemory.equals("-0,")) sInMemory = "0";
        if (sInMemory.equals("-0")) sInMemory = "0";
        // Deleting the only digit of an entry such as "7" leaves "", which also becomes "0".
        if (sInMemory.equals("")) sInMemory = "0";

        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    /**
     * A zero entry is skipped, so no "-0" entry is ever formed.
     */
    public void pmClick(View v){
        if (Double.valueOf(sInMemory) == 0) return;
        // Removes the '-' if the text holds one, otherwise prepends it: "12.5" becomes "-12.5" and
        // then "12.5" again. sOutputInEnter then clears operatorPressed, so the next operator key
        // uses the toggled operand.
        if (sInMemory.contains("-")) sInMemory = sInMemory.substring(1,sInMemory.length());
        else sInMemory = "-" + sInMemory;

        sOutputInEnter();
        windowText.setText(sInScreen);
    }

    /**
     * Both zero keys go through addText, which ignores them on an empty entry: "00" on "0" does
     * nothing, and on "12" it gives "1200".
     */
    public void zerozeroClick(View v){
        addText(sInMemory, "00");
    }

    public void zeroClick(View v){
        addText(sInMemory, "0");
    }

    /**
     * The digit keys differ only in the text they pass to addText.
     */
    public void oneClick(View v){
        addText(sInMemory, "1");
    }

    public void twoClick(View v){
        addText(sInMemory, "2");
    }

    public void threeClick(View v){
        addText(sInMemory, "3");
    }

    public void fourClick(View v){
        addText(sInMemory, "4");
    }

    public void fiveClick(View v){
        addText(sInMemory, "5");
    }

    public void sixClick(View v){
        addText(sInMemory, "6");
    }

    public void sevenClick(View v){
        addText(sInMemory, "7");
    }

    public void eightClick(View v){
        addText(sInMemory, "8");
    }

    public void nineClick(View v){
        addText(sInMemory, "9");
    }

    /**
     * Ignored right after a commit or a result, so a new entry must start with a digit before it
     * can take a point.
     */
    public void pointClick(View v){
        if (first) return;
        if (ifResult) return;

        // One point per entry. '.' is always stored, and sOutputInEnter shows ',' when the locale
        // needs it: "0" becomes "0.", shown as "0." or "0,".
        if (sInMemory.contains(".")) return;

        sInMemory = sInMemory + ".";
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    /**
     * Opens the menu from the pressed key, with the same 30 ms vibration as the other keys.
     */
    public void primaryClick(View v){
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        PopupMenu popup = new PopupMenu(getApplicationContext(),v);
        popup.inflate(R.menu.menu);
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // Copies the main display as shown, grouping marks included, not the raw
                    // sInMemory.
                    case R.id.copy:{
                        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(30);
                        ClipboardManager clipboard = (ClipboardManager)
                                getBaseContext().getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("",
                                        windowText.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        return true;
                    }
                    // This item only shows the interstitial if it has loaded and keeps this
                    // screen.
                    case R.id.simple:{
                        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                        return true;
                    }
                    // isActivity is cleared before finish(), so the onStop that follows skips
                    // AppHideHandler and the task is not ended while the next screen starts.
                    case R.id.enginerring:{
                        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                        isActivity = false;

                        finish();
                        startActivity(new Intent(Financial.this, Enginerring.class));
                        return true;
                    }
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Cycles the precision label 4 → 3 → 2 → 0 → F → 4. Only the label changes here; sOutput
     * applies it at the next commit. Any other label becomes "", which sOutput does not round.
     */
    public void fClick(View v){
        switch (fBtn.getText().toString()){
            case "4":
                fBtn.setText("3");
                break;
            case "3":
                fBtn.setText("2");
                break;
            case "2":
                fBtn.setText("0");
                break;
            case "0":
                fBtn.setText("F");
                break;
            case "F":
                fBtn.setText("4");
                break;
            default:
                fBtn.setText("");
                break;
        }
    }

    /**
     * Trims trailing fraction zeros, and then a bare trailing ',', from text whose decimal mark is
     * ',': "2,500000000" becomes "2,5" and "3,000000000" becomes "3". The text must contain that
     * mark, because on "100" it would strip the integer zeros too and give "1". A result of "-0"
     * becomes "0".
     */
    String delCommaZero(String s){


        int i = s.length() - 1;

        while (s.charAt(i) == '0') {
            s = s.substring(0, i);
            i = s.length() - 1;
        }

        if (s.charAt(i) == ',') {
            s = s.substring(0, i);
        }

        if (s.equals("-0")) s = "0";

        return s;
    }

    /**
     * The same trimming for text with a '.' mark: "4.0" becomes "4", and "-0.0" becomes "-0" and
     * then "0". Callers either check for '.' first or pass Double.toString text, which has a '.'
     * unless it is exponent or "Infinity" text; "Infinity" ends in 'y', so it is returned
     * unchanged.
     */
    String delPointZero(String s){
        // exponent notation ("1.0E10") has no trailing fraction zeros to strip
        if (s.contains("E")) return s;

        int i = s.length() - 1;

        while (s.charAt(i) == '0') {
            s = s.substring(0, i);
            i = s.length() - 1;
        }

        if (s.charAt(i) == '.') {
            s = s.substring(0, i);
        }

        if (s.equals("-0")) s = "0";

        return s;
    }

    /**
     * Commits operand memory: it is formatted through sOutput and shown in the main window. For an
     * operator, the expression line is replaced by the formatted operand plus the operator symbol.
     * For "=", the text shown before formatting is appended to the passed line sMemory.
     */
    void showOperation(String memory, String sMemory, String operation){
        // Read before anything is written, so the "=" case can quote the operand as the user saw
        // it.
        String temp = windowText.getText().toString();

        // sOutput rounds memory to the fBtn precision, sets sInScreen and sets first.
        sInMemory = memory;
        sOutput();

        switch (operation){
            case "+":
                // The operator cases drop the passed line, so the accumulator stands alone: "5 +
                // 3" followed by × shows "8 × ".
                sMemory = sInScreen + " + ";
                break;
            case "-":
                sMemory = sInScreen + " - ";
                break;
            case "*":
                sMemory = sInScreen + " \u00D7 ";
                break;
            case "/":
                sMemory = sInScreen + " : ";
                break;
            case "=":
                // A negative operand is bracketed: line "5 + " with display "-3" gives "5 + (-3)
                // =". Operation text other than these five leaves sMemory as it was passed.
                if (temp.contains("-")) sMemory = sMemory + "(" + temp + ") =" ;
                else sMemory = sMemory + temp + " =";
                break;
        }

        windowText.setText(sInScreen);
        swindowText.setText(sMemory);
        setWindowRight();
        setSWindowRight();

        // first makes the next digit start a new entry, and operatorPressed makes an immediate
        // second operator key only swap the operator, as doResult shows.
        first = true;
        operatorPressed = true;
    }

    /**
     * Resets only the entry after a commit; doubleResult, action and, unless action is '=', the
     * expression line are kept, so the pending operation continues with the new entry.
     */
    void delDel(){
        first = false;
        operatorPressed = false;
        sInMemory = "0";
        sInScreen = "0";
        windowText.setText(sInScreen);
        if (action == '='){
            swindowText.setText("");
            setSWindowRight();
        }
        setWindowRight();
    }

    /**
     * Appends a digit, or "00", to the entry. After an operator or a function (first) or a result
     * (ifResult), the entry is reset first. s is then re-read because delDel and empty overwrite
     * sInMemory.
     */
    void addText(String s, String add){
        String temp;

        if (first){
            delDel();
            s = sInMemory;
        }

        if (ifResult) {
            empty();
            s = sInMemory;
            ifResult = false;
        }

        // Leading zeros are not stored: "0" or "00" on an empty entry leaves it "0".
        if (add.equals("0") && s.equals("0")) return;
        if (add.equals("00") && s.equals("0")) return;

        // A lone "0" is replaced rather than extended, so "0" plus "7" gives "7", while "12" plus
        // "00" gives "1200".
        if (s.equals("0")) temp = add;
        else temp = s + add;

        sInMemory = temp;

        // The display is rebuilt from the raw text, so a typed point and trailing zeros stay
        // visible; "2.50" is shown as typed.
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    /**
     * Folds entry s into doubleResult with the pending operator act and returns the new
     * accumulator as Double.toString text: doubleResult 10, act '-' and s "4" give 6 and "6.0".
     * The callers refuse a zero entry under a pending '/', and an overflow yields "Infinity",
     * which infinityOutput catches after showOperation has formatted it.
     */
    String doResult(String s, char act){
        // Right after another operator key the accumulator stays: 5 + - only replaces '+'.
        if (operatorPressed) return Double.toString(doubleResult);

        // Turns a ',' decimal mark into '.' so Double.valueOf can parse it.
        s = s.replace(",", ".");
        switch (act){
            case '-':
                doubleResult = doubleResult - Double.valueOf(s);
                break;
            case '+':
                doubleResult = doubleResult + Double.valueOf(s);
                break;
            case '*':
                doubleResult = doubleResult * Double.valueOf(s);
                break;
            case '/':
                doubleResult = doubleResult / Double.valueOf(s);
                break;
        }

        return Double.toString(doubleResult);
    }
    /**
     * Rounds sInMemory to the precision chosen on fBtn and fills both strings. sInMemory gets no
     * grouping; sInScreen gets locale grouping. Both follow the default locale's decimal mark, so
     * ',' is mapped back to '.' at the end to keep sInMemory parseable by Double.valueOf. Any
     * label other than the five cases leaves both strings unchanged apart from that mapping. The
     * value is then committed: the next digit starts a fresh entry, as after an operator.
     */
    void sOutput(){
        first = true;
        String fButton = fBtn.getText().toString();
        // sInMemory must use '.' here, because Double.valueOf rejects a ',' mark or grouping
        // marks.
        double d = Double.valueOf(sInMemory);
        switch (fButton){
            case "F":
                // F rounds to 9 places and then trims the zeros: 2/3 gives "0.666666667", and 2.5
                // gives "2.500000000", trimmed to "2.5".
                sInMemory = String.format("%.9f", d);
                sInScreen = String.format("%,.9f", d);

                // The trim has to match the locale's mark. sInScreen may also carry grouping
                // marks, which the trimming never reaches because it stops at the decimal mark.
                if (point) sInScreen = delPointZero(sInScreen);
                else sInScreen = delCommaZero(sInScreen);
                if (point) sInMemory = delPointZero(sInMemory);
                else sInMemory = delCommaZero(sInMemory);

                break;
            case "4":
                // Fixed precisions keep their trailing zeros: with "4", 2/3 becomes "0.6667", and
                // with "2", 2.5 becomes "2.50". The rounded text replaces the operand, so later
                // keys work with it.
                sInMemory = String.format("%.4f",d);
                sInScreen = String.format("%,.4f",d);
                break;
            case "3":
                sInMemory = String.format("%.3f",d);
                sInScreen = String.format("%,.3f",d);
                break;
            case "2":
                sInMemory = String.format("%.2f",d);
                sInScreen = String.format("%,.2f",d);
                break;
            case "0":
                sInMemory = String.format("%.0f",d);
                sInScreen = String.format("%,.0f",d);
                break;
        }

        // The ungrouped sInMemory holds at most one ',', the decimal mark, so this replace only
        // restores '.'.
        if (sInMemory.contains(",")) sInMemory = sInMemory.replace(",",".");
    }

    /**
     * Rebuilds the display text for the entry being typed. sInMemory always uses '.' as its
     * decimal mark, because pointClick appends '.' and sOutput turns ',' back into '.'. Only the
     * integer part is grouped by "%,.0f" in the default locale, so nothing is rounded. Its last
     * digit is then replaced by the raw text from one digit before the point onward. Example:
     * "1234.5" gives bps "4.5" and a formatted "1,234", which becomes "1,23" + "4.5" = "1,234.5".
     */
    void sOutputInEnter(){
        // Typing or editing makes the entry the operand, so a following operator key applies the
        // pending action instead of only swapping it.
        operatorPressed = false;
        String bps = "";
        if (sInMemory.contains(".")){
            // Needs a digit before the point, which holds because entries start from "0" and the
            // point key appends to them; "12." gives bps "2.".
            bps = sInMemory.substring(sInMemory.indexOf(".") - 1, sInMemory.length());
        }

        // Only the integer part is formatted, so nothing is rounded; in an English locale
        // "-1234.5" gives "-1,234", which becomes "-1,23" + "4.5" = "-1,234.5".
        sInScreen = String.format("%,.0f", Double.valueOf(sInMemory.split("\\.")[0]));

        if (!bps.equals("")){
            // In a ',' locale the point inside bps is shown as ','; sInMemory itself keeps '.'.
            if (point == false) bps = bps.replace(".",",");
            sInScreen = sInScreen.substring(0,sInScreen.length() - 1);
            sInScreen = sInScreen + bps;
        }
    }


    /**
     * Finishes the pending operation: applies action to the entry, shows the whole expression
     * ending in "=", marks a result and adds it to the grand total. Because the operatorPressed
     * check in doResult is not used here, pressing = right after an operator reuses the shown
     * operand: "5 +" then "=" gives 10.
     */
    public void idBtn(View v){
        // A second = on a shown result is ignored rather than repeating the operation.
        if (ifResult) return;
        String temp = swindowText.getText().toString();
        // No operator has been entered, so there is nothing to complete.
        if (temp.equals("")) return;

        String s = "";
        // Trailing zeros are trimmed so that "0.00" counts as zero in the division check below.
        if (sInMemory.contains("."))  s = delPointZero(sInMemory);
        if (s.equals("")) s = sInMemory;
        // Division by zero is refused with a message, and no state changes.
        if (s.equals("0") && action == '/'){
            Toast.makeText(getApplicationContext(),R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        switch (action){
            case '+':
                doubleResult = doubleResult + Double.valueOf(s);
                break;
            case '-':
                doubleResult = doubleResult - Double.valueOf(s);
                break;
            case '*':
                doubleResult = doubleResult * Double.valueOf(s);
                break;
            case '/':
                doubleResult = doubleResult / Double.valueOf(s);
                break;
        }

        // temp is the expression line, so "5 + " becomes "5 + 3 ="; sOutput rounds the result to
        // the fBtn precision.
        showOperation(Double.toString(doubleResult), temp,"=");
        // Overrides the first set by showOperation: with ifResult set, the next digit goes through
        // empty() instead of delDel and also clears the expression line.
        first = false;
        ifResult = true;
        // With no pending operator, the next operator key restarts from the shown result.
        action = ' ';

        // Only a finite result is added to the grand total. Negative results are wrapped in
        // parentheses in gtString.
        if (!sInMemory.contains("Infinity")) {
            if (gtString.equals("")) {
                gtString = sInScreen;
                gtDouble = Double.valueOf(sInMemory);
            } else if (sInScreen.contains("-")) {
                gtString = gtString + " + (" + sInScreen + ")";
                gtDouble = gtDouble + Double.valueOf(sInMemory);
            } else {
                gtString = gtString + " + " + sInScreen;
                gtDouble = gtDouble + Double.valueOf(sInMemory);
            }
        }

        // An infinite result is cleared with a message that depends on its sign; the test above
        // has already kept it out of the grand total.
        infinityOutput();
    }

    /**
     * The first operator key loads the accumulator, and later ones fold the entry in through
     * doResult. Trace "5 + 3 +": the first + sets doubleResult to 5 and the line to "5 + "; typing
     * 3 clears operatorPressed; the second + gives 8, the line "8 + " and the display "8".
     */
    public void addClick(View v){
        // The expression line, empty when no calculation is in progress.
        String temp = swindowText.getText().toString();

        String s = "";
        if (sInMemory.contains(".")) s = delPointZero(sInMemory);
        if (s.equals("")) s = sInMemory;
        // Pressing + while a division by a zero entry is pending is refused, as = does.
        if (s.equals("0") && action == '/'){
            Toast.makeText(getApplicationContext(), R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        // After a result the new line starts from that result: action is ' ' and temp is "", so
        // doubleResult is loaded from the shown value.
        if (ifResult){
            temp = "";
            ifResult = false;
        }

        // Right after another operator, doResult keeps the accumulator, so only the operator
        // changes: "5 ×" then "+" shows "5 + ".
        if (action != ' '){
            s = doResult(s, action);
        }
        else {
            // With an empty line the entry becomes the accumulator; with a line but no pending
            // operator the entry is added to the accumulator directly.
            if (temp.equals("")) doubleResult = Double.valueOf(s);
            else {
                doubleResult = doubleResult + Double.valueOf(s);
                s = Double.toString(doubleResult);
            }
        }

        showOperation(s, temp,"+");
        action = '+';
        // An overflow to Infinity clears the calculation with a message.
        infinityOutput();
    }


    /**
     * Same flow as addClick; only the symbol, the stored action and the operation of the direct
     * fold differ. "9 - 4 -" shows "5 - ".
     */
    public void subClick(View v){
        String temp = swindowText.getText().toString();

        String s = "";
        if (sInMemory.contains(".")) s = delPointZero(sInMemory);
        if (s.equals("")) s = sInMemory;
        if (s.equals("0") && action == '/'){
            Toast.makeText(getApplicationContext(), R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        if (ifResult){
            temp = "";
            ifResult = false;
        }

        if (action != ' ') {
            s = doResult(s, action);
        }
        else {
            if (temp.equals("")) doubleResult = Double.valueOf(s);
            else {
                doubleResult = doubleResult - Double.valueOf(s);
                s = Double.toString(doubleResult);
            }
        }

        showOperation(s, temp,"-");
        action = '-';

        infinityOutput();
    }

    /**
     * Same flow as addClick, with × shown in the line and '*' stored; "6 × 7 ×" shows "42 × ".
     */
    public void mulClick(View v){
        String temp = swindowText.getText().toString();

        String s = "";
        if (sInMemory.contains(".")) s = delPointZero(sInMemory);
        if (s.equals("")) s = sInMemory;
        if (s.equals("0") && action == '/'){
            Toast.makeText(getApplicationContext(), R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        if (ifResult){
            temp = "";
            ifResult = false;
        }

        if (action != ' ') {
            s = doResult(s, action);
        }
        else {
            if (temp.equals("")) doubleResult = Double.valueOf(s);
            else {
                doubleResult = doubleResult * Double.valueOf(s);
                s = Double.toString(doubleResult);
            }
        }

        showOperation(s, temp,"*");
        action = '*';

        infinityOutput();
    }

    /**
     * Same flow as addClick, with ':' shown in the line and '/' stored; "8 : 2 :" shows "4 : ".
     */
    public void divClick(View v){
        String temp = swindowText.getText().toString();

        String s = "";
        if (sInMemory.contains(".")) s = delPointZero(sInMemory);
        if (s.equals("")) s = sInMemory;
        if (s.equals("0") && action == '/'){
            Toast.makeText(getApplicationContext(), R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        if (ifResult){
            temp = "";
            ifResult = false;
        }

        if (action != ' ') {
            s = doResult(s, action);
        }
        else {
            if (temp.equals("")) doubleResult = Double.valueOf(s);
            else {
                doubleResult = doubleResult / Double.valueOf(s);
                s = Double.toString(doubleResult);
            }
        }

        showOperation(s, temp,"/");
        action = '/';

        infinityOutput();
    }

    /**
     * Runs after a value has been formatted into sInMemory. Double.toString and String.format both
     * write an infinite double as "Infinity", so this text test finds an overflow. The sign is
     * read before empty() resets sInMemory to "0".
     */
    void infinityOutput(){
        if (sInMemory.contains("Infinity")) {
            boolean negative = sInMemory.contains("-Infinity");
            // delDel and then empty give the reset of C, but the grand total is kept.
            if (first) delDel();
            empty();

            if (negative){
                Toast.makeText(getApplicationContext(),R.string.infinityM,Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(),R.string.infinityP,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Square root of the entry, committed like an operator result: sOutput rounds it to the fBtn
     * precision and sets first, then sOutputInEnter rebuilds the display from the rounded text and
     * clears operatorPressed, so the pending operator uses it. With F, 2 gives "1.414213562" and
     * 16 gives "4".
     */
    public void sqrt2Click(View v){

        String s = sInMemory;

        // A negative entry is refused with a message, and the entry stays.
        if (Double.valueOf(s) < 0){
            Toast.makeText(getApplicationContext(),R.string.negative,Toast.LENGTH_SHORT).show();
            return;
        }
        sInMemory = Double.toString(Math.sqrt(Double.valueOf(s)));
        sInMemory = delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();
    }

    /**
     * Squares the entry in the same way as sqrt2Click: 3 gives "9.0", trimmed to "9". A square is
     * never negative, so there is no sign check, but a large value can overflow to Infinity, which
     * infinityOutput clears.
     */
    public void sqr2Click(View v){
        sInMemory = Double.toString(Math.pow(Double.valueOf(sInMemory),2));
        sInMemory = delPointZero(sInMemory);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();

        infinityOutput();
    }

    /**
     * Replaces the entry with that percentage of the accumulator. Trace "200 + 10 %": 200 × 10 /
     * 100 = 20 becomes the shown operand, and = then gives 220.
     */
    public void perClick(View v){
        String s = sInMemory;
        String temp = swindowText.getText().toString();
        // Needs a non-empty expression line, meaning an operation is in progress.
        if (temp.equals("")) return;
        // A negative entry is refused with a message.
        if (Double.valueOf(s) < 0){
            Toast.makeText(getApplicationContext(),R.string.negative,Toast.LENGTH_SHORT).show();
            return;
        }

        temp = Double.toString(doubleResult * Double.valueOf(s) / 100);
        sInMemory = delPointZero(temp);

        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        setWindowRight();

        infinityOutput();
    }

    /**
     * Markup key: combines accumulator A and entry s according to the operator found in the
     * expression line, shows the value as a result and adds it to the grand total as = does. "+":
     * (A + s) × 100 / s, so 200 + 50 gives 500; "-": (A − s) × 100 / s gives 300; "×": A × (1 +
     * s/100), so 200 × 10 gives 220; ":": A / (1 − s/100), so 200 : 20 gives 250.
     */
    public void muClick(View v){
        if (ifResult) return;

        String s = sInMemory;
        if (s.contains(".")) s = delPointZero(sInMemory);

        String temp = swindowText.getText().toString();
        if (temp.equals("")) return;

        // A negative accumulator or entry is refused with a message.
        if (doubleResult < 0){
            Toast.makeText(getApplicationContext(),R.string.negative,Toast.LENGTH_SHORT).show();
            return;
        }
        if (s.contains("-")){
            Toast.makeText(getApplicationContext(),R.string.negative,Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero entry would be the divisor in the + and - formulas, so it is refused.
        if (s.equals("0") && (temp.contains("+") || temp.contains("-"))){
            Toast.makeText(getApplicationContext(),R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }
        // An entry of 100 is refused for both × and :; with : it would make the divisor 1 −
        // 100/100 zero.
        if (s.equals("100") && (temp.contains("\u00D7") || temp.contains(":"))){
            Toast.makeText(getApplicationContext(),R.string.zero,Toast.LENGTH_SHORT).show();
            return;
        }

        // d stays 0 if the line holds none of the four symbols; "+" is tested first.
        double d = 0;
        if (temp.contains("+")){
            d = (doubleResult + Double.valueOf(s)) * 100 / Double.valueOf(s);
        }
        else if (temp.contains("-")){
            d = (doubleResult - Double.valueOf(s)) * 100 / Double.valueOf(s);
        }
        else if (temp.contains("\u00D7")){
            d = (doubleResult * (1 + (Double.valueOf(s) / 100)));
        }
        else if (temp.contains(":")){
            d = (doubleResult / (1 - Double.valueOf(s) / 100));
        }

        String result = delPointZero(Double.toString(d));
        // The operand is kept as raw text, without grouping, for the line "200 + 50 (MU) =".
        String temp2 = sInMemory;
        sInMemory = result;

        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        swindowText.setText(temp + temp2 + " (MU) =");
        setWindowRight();
        setSWindowRight();

        // As in idBtn: result state and no pending operator, so the next digit clears everything.
        first = false;
        ifResult = true;
        action = ' ';

        // The grand total is updated in the same way as in idBtn, leaving out infinite results.
        if (!sInMemory.contains("Infinity")) {
            if (gtString.equals("")) {
                gtString = sInScreen;
                gtDouble = Double.valueOf(sInMemory);
            } else if (sInScreen.contains("-")) {
                gtString = gtString + " + (" + sInScreen + ")";
                gtDouble = gtDouble + Double.valueOf(sInMemory);
            } else {
                gtString = gtString + " + " + sInScreen;
                gtDouble = gtDouble + Double.valueOf(sInMemory);
            }
        }

        infinityOutput();
    }

    /**
     * Shows the grand total as a result, with the joined results as the line, such as "8 + (-2) ="
     * with the value 6. The total itself is kept, so GT can be pressed again, and an operator key
     * after it starts a new calculation from the total.
     */
    public void gtClick(View v){
        if (gtString.equals("")) return;
        // empty() first clears the accumulator and any pending operator.
        empty();
        sInMemory = Double.toString(gtDouble);
        sOutput();
        sOutputInEnter();
        windowText.setText(sInScreen);
        swindowText.setText(gtString + " =");
        setWindowRight();
        setSWindowRight();
        first = false;
        ifResult = true;

        infinityOutput();
    }
    //MEMORY
    void memorySave(){
        // Stores the entry itself. M+ and M- both call this while the register is empty, so on an
        // empty register M- also stores the value without negating it.
        memoryNumber = Double.valueOf(sInMemory);
        firstMemory = false;
    }

    /**
     * Clears register one; the flag, not the zero, marks it empty.
     */
    public void mcClick(View v){
        memoryNumber = 0;
        firstMemory = true;
    }

    /**
     * Recalls the register like a function result: formatted to the fBtn precision and committed,
     * so the next digit starts a new entry and the next operator key uses the recalled value.
     */
    public void mrClick(View v){
        if (!firstMemory){
            sInMemory = Double.toString(memoryNumber);
            sInMemory = delPointZero(sInMemory);
            sOutput();
            sOutputInEnter();
            windowText.setText(sInScreen);
            setWindowRight();
        }
    }

    /**
     * Adds the entry to a stored value: register 10 and entry "2.5" give 12.5. The display does
     * not change.
     */
    public void mpClick(View v){
        if (firstMemory){
            memorySave();
        }
        else memoryNumber = memoryNumber + Double.valueOf(sInMemory);
    }

    /**
     * Subtracts the entry once the register holds a value; the display does not change.
     */
    public void mmClick(View v){
        if (firstMemory) {
            memorySave();
        }
        else memoryNumber = memoryNumber - Double.valueOf(sInMemory);
    }

    //MEMORY2
    void memory2Save(){
        // Same as memorySave, for register two.
        memory2Number = Double.valueOf(sInMemory);
        secondMemory = false;
    }

    /**
     * Clears register two; secondMemory marks it empty.
     */
    public void m2cClick(View v){
        memory2Number = 0;
        secondMemory = true;
    }

    /**
     * Recalls register two in the same way as mrClick.
     */
    public void m2rClick(View v){
        if (!secondMemory){
            sInMemory = Double.toString(memory2Number);
            sInMemory = delPointZero(sInMemory);
            sOutput();
            sOutputInEnter();
            windowText.setText(sInScreen);
            setWindowRight();
        }
    }

    /**
     * M+ for register two; the first use on an empty register stores the entry.
     */
    public void m2pClick(View v){
        if (secondMemory) {
            memory2Save();
        }
        else memory2Number = memory2Number + Double.valueOf(sInMemory);
    }

    /**
     * M- for register two; on an empty register it stores the entry itself, as mmClick does.
     */
    public void m2mClick(View v){
        if (secondMemory) {
            memory2Save();
        }
        else memory2Number = memory2Number - Double.valueOf(sInMemory);
    }
}
