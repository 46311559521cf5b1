/*
 * Builds a three-dot loading indicator in code, with an optional line of text beneath it, and
 * pulses the dots through a main-looper Handler. showAnimation sets showing and posts message 0.
 * Each round fades the dots from 0.8 to 0.1 alpha one after another and then reposts itself, so it
 * loops until showing is false. stopAnimation and disMiss drop every pending message and runnable
 * and post -1 to clear the dots; only stopAnimation also resets showing.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.AKLogUtil;

public class Ak3PointsLoading extends RelativeLayout{
     ImageView dot1;
     ImageView dot2;
     ImageView dot3;
     TextView tvText;
     Context context;
     Handler handler;

     /**
      * Gap between starting successive dots; with duration 1500, each round lasts 500*2 + 1500 =
      * 2500 ms before the next message 0.
      */
     long frameDelay = 500;
     long duration = 1500; 	 //渐变透明度动画执行时间
     float startAlpha = 0.8f; //动画起始时透明度
     float endAlpha = 0.1f;
     /**
      * Gates the repeat loop: a message 0 that arrives while this is false does nothing.
      */
     boolean showing = false;

     /**
      * Each dot gets a fresh animation every round; fill-after keeps the dot at endAlpha until the
      * next round starts it again.
      */
     private Animation createAnimation() { //动画透明度渐变设定
         AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
         animation.setDuration(duration);
         animation.setRepeatCount(0);
         animation.setFillAfter(true);
         animation.setFillBefore(false);
         return animation;
     }

     public Ak3PointsLoading(Context context) {
         super(context);
         setContext(context);
     }

     public Ak3PointsLoading(Context context, AttributeSet attrs) {
         super(context, attrs);
         setContext(context);
     }
     private void setContext(Context context) {
         this.context = context;
         // Dot size is 10 dp converted to pixels and truncated, e.g. 10 * 2.0 density = 20 px.
         int size = (int) (10 * context.getResources().getDisplayMetrics().density);
         LinearLayout column = new LinearLayout(context);
         column.setOrientation(LinearLayout.VERTICAL);
         column.setGravity(android.view.Gravity.CENTER);
         LinearLayout dots = new LinearLayout(context);
         dot1 = createDot(context, dots, size);
         dot2 = createDot(context, dots, size);
         dot3 = createDot(context, dots, size);
         column.addView(dots);
         tvText = new TextView(context);
         // The text stays hidden until setText is called.
         tvText.setVisibility(GONE);
         column.addView(tvText);
         LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         params.addRule(CENTER_IN_PARENT);
         addView(column, params);
         // Message 0 starts the three dots one frameDelay apart and repeats while showing; -1
         // clears them.
         handler = new Handler(Looper.getMainLooper()) {
             @Override
             public void handleMessage(Message msg) {
                 if (msg.what == 0 && showing) {
                     dot1.startAnimation(createAnimation());
                     postDelayed(new Runnable() {
                         public void run() { dot2.startAnimation(createAnimation()); }
                     }, frameDelay);
                     postDelayed(new Runnable() {
                         public void run() { dot3.startAnimation(createAnimation()); }
                     }, frameDelay * 2);
                     // The next round starts when the third dot's fade ends, frameDelay*2 +
                     // duration after this message.
                     sendEmptyMessageDelayed(0, frameDelay * 2 + duration);
                 } else if (msg.what == -1) {
                     dot1.clearAnimation();
                     dot2.clearAnimation();
                     dot3.clearAnimation();
                 }
             }
         };
     }

     /**
      * Each dot is an orange oval, size by size px, with half-size margins on both sides, added to
      * parent in call order.
      */
     private ImageView createDot(Context context, LinearLayout parent, int size) {
         GradientDrawable shape = new GradientDrawable();
         shape.setShape(GradientDrawable.OVAL);
         shape.setColor(0xFFFD5E3A);
         ImageView dot = new ImageView(context);
         dot.setImageDrawable(shape);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
         params.setMargins(size / 2, 0, size / 2, 0);
         parent.addView(dot, params);
         return dot;
     }

     /**
      * Unlike stopAnimation, this leaves showing true, so isShowing still reports true after the
      * dots are cleared; it returns true in every case.
      */
     public boolean disMiss() {
         if(dot1 != null && dot2 != null && dot3 != null) {
             // The dot2 and dot3 runnables were posted on this same handler, so removing all
             // callbacks cancels them too, not just message 0.
             handler.removeCallbacksAndMessages(null);
             handler.sendEmptyMessage(-1);
         }
         return true;
     }

     public boolean isShowing() {
         return showing;
     }

     /**
      * Stops the loop first, then passes the key on to RelativeLayout.
      */
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         AKLogUtil.e("AP3PointsLoading", "onKeyDown");
         if (showing)
             stopAnimation();
         return super.onKeyDown(keyCode, event);
     }
     public void setText(String s) {
         this.tvText.setText(s);
         this.tvText.setVisibility(VISIBLE);
     }
     /**
      * Call once per showing: a second call while already showing posts another message 0 and runs
      * a second loop alongside the first.
      */
     public boolean showAnimation() {
         showing = true;
         handler.sendEmptyMessage(0);
         return true;
     }

     public void stopAnimation() {
         if(dot1 != null && dot2 != null && dot3 != null) {
             handler.removeCallbacksAndMessages(null);
             handler.sendEmptyMessage(-1);
         }
         showing=false;
     }
 }
