/*
 * Android Service that lays a draggable floating overlay over the screen, holding a toggle icon
 * and a log TextView. It implements LogListener, so each message it is given is appended to the
 * view in a colour chosen by its level. onCreate inflates the layout and adds it to the
 * WindowManager. Touching the icon toggles the log on release and drags the window on move.
 * onDestroy removes the overlay, and since append changes views it has to run on the thread that
 * created them.
 */
package com.jaldevex.cloud.utils.log;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

public class WiSeCloudLog extends Service implements LogListener {
    /**
     * The tag holds 0 while the log is hidden and 1 while it is shown.
     */
    ImageView toggleIcon;
    TextView logView;
    View rootView;
    private WindowManager windowManager;

    @Override
    public void append(int level, String s) {
        // Calls made before onCreate sets logView do nothing.
        if (logView != null) {

            // The current, already coloured text is kept as is and is then replaced below, so only
            // the final setText is seen.
            CharSequence totalLog = logView.getText();
            logView.setText(totalLog);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The builder holds the earlier messages with their colours. The new message is
            // appended once, coloured, below.
            stringBuilder.append(totalLog).append("\n\n");

            SpannableString errString=new SpannableString(s);


            // Levels 5, 4, 3, 1 and 2 get red, a fixed hex colour, green, blue and black; any
            // other level is appended in the view's default colour.
            if(level == 5){
                ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                errString.setSpan(redForegroundColorSpan,0,errString.length(),0);

            }else  if(level == 4){
                ForegroundColorSpan organgeForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF5300"));
                errString.setSpan(organgeForegroundColorSpan,0,errString.length(),0);

            }else  if(level == 3){
                ForegroundColorSpan greenForegroundColorSpan = new ForegroundColorSpan(Color.GREEN);
                errString.setSpan(greenForegroundColorSpan,0,errString.length(),0);

            }else  if(level == 1){
                ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(Color.BLUE);
                errString.setSpan(blueForegroundColorSpan,0,errString.length(),0);

            }else  if(level == 2){
                ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                errString.setSpan(blackForegroundColorSpan,0,errString.length(),0);

            }

            stringBuilder.append(errString);

            // The whole text is rebuilt on every call, so each append copies all earlier messages,
            // and nothing is ever trimmed.
            logView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service has to be started to show the overlay.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with no parent because the view is attached to the window manager, not to a
        // layout.
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_logcat, null);

        logView = rootView.findViewById(R.id.tv_log);
        toggleIcon = rootView.findViewById(R.id.iv_info);
        // Tag 0 matches the hidden state set on the log view just below.
        toggleIcon.setTag(0);

        logView.setVisibility(View.GONE);

        // Full-width, content-height toast-type window that takes no focus, so key input still
        // goes to the app beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // x and y of 20 are offsets from the top-centre anchor and are where dragging starts.
        params.gravity = Gravity.TOP | Gravity.CENTER;
        params.x = 20;
        params.y = 20;

        toggleIcon.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On press the window position and the raw touch point are saved, and moves
                    // are measured from them.
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    // Every release toggles the log, even at the end of a drag, since the release
                    // is not compared with the press position.
                    case MotionEvent.ACTION_UP:
                        if ((int) toggleIcon.getTag() == 1) {
                            logView.setVisibility(View.GONE);
                            toggleIcon.setTag(0);
                        } else {
                            logView.setVisibility(View.VISIBLE);
                            toggleIcon.setTag(1);
                        }


                        return true;
                    case MotionEvent.ACTION_MOVE:

                        // For example, a window at x 20 and a finger moved 35 px right gives x 55;
                        // updateViewLayout then moves the window.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(rootView, params);
                        return true;
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });

        windowManager.addView(rootView, params);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed only when onCreate got far enough to set both fields.
        if (rootView != null && windowManager != null) {
            windowManager.removeView(rootView);
        }
    }
}
