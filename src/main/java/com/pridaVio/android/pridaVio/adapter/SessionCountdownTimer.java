/*
 * Runs the countdown for one PastSessionsAdapter row. On each tick it works out the seconds left
 * until endTime from the wall clock and writes the formatted text into the adapter's shared
 * remainingText and into the row. It enables the join button only while the current time is at or
 * after startTime and before endTime. It keeps the adapter and position so JoinLinkClickListener
 * can find the session link.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.Log;

import com.pridaVio.android.pridaVio.R;

import java.util.Locale;

class SessionCountdownTimer extends CountDownTimer {
    private final PastSessionsAdapter.PastSessionViewHolder holder;
    private final long endTime;
    final PastSessionsAdapter adapter;
    private final long startTime;
    final int position;

    SessionCountdownTimer(PastSessionsAdapter adapter,long millisInFuture, long countDownInterval,long endTime,PastSessionsAdapter.PastSessionViewHolder holder,long startTime,int position) {
        super(millisInFuture, countDownInterval);
        this.adapter=adapter;
        this.endTime=endTime;
        this.holder=holder;
        this.startTime=startTime;
        this.position=position;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // session times are in epoch seconds
        long cMillis=System.currentTimeMillis();
        cMillis=cMillis/1000;
        // Despite its name, this is seconds left. It goes negative once endTime has passed.
        long millis=endTime-cMillis;

        // For example, 90061 s gives sec 1 and 1501 minutes, so min is 1, hour is 1501 % 1440 / 60
        // = 1 and day is 1501 / 1440 = 1, which reads "1day 01:01:01".
        long sec=millis%60;
        millis=millis/60;
        long min=millis%60;
        long hour=millis%(1440);
        hour=hour/60;

        long day=millis/(1440);
        Log.e("Tims min sec","min = "+min+" ,"+sec);
        Log.e("days","days = "+day);
        // No day part when day is zero or less, "day " when it is exactly 1, and "days "
        // otherwise.
        String d = (day<=0)? "" : (day==1)? day+"day " : day+"days ";

        // Whole days lead the shown text, so 1 day and 1 hour shows as 1day 01:00:01.
        adapter.remainingText = d + String.format(Locale.ENGLISH,"%02d:%02d:%02d",hour,min,sec);

        // Past the end time every part is zero or negative (-5 s gives sec -5 and the rest 0), so
        // this branch runs too. The timer then stops itself and shows the zero text.
        if (day<=0 && hour<=0 && min<=0 && sec<=0){

            holder.timer.cancel();
            holder.timerText.setText(adapter.context.getResources().getString(R.string.zero_timer));
        }else {
            holder.timerText.setText(adapter.remainingText);
        }

        // joining is only possible while the session is running
        if(cMillis>=startTime && cMillis<endTime){
            holder.joinButton.setEnabled(true);
            holder.joinButton.setActivated(true);
            // mutate gives this button its own drawable state, so the color filter does not change
            // other views that share the drawable.
            holder.joinButton.getBackground().mutate().clearColorFilter();

        }
        else {
            holder.joinButton.setEnabled(false);
            holder.joinButton.setActivated(false);
            holder.joinButton.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
        // The listener is replaced on every tick and is bound to this timer's adapter and
        // position.
        holder.joinButton.setOnClickListener(new JoinLinkClickListener(this));
        Log.d("HELLO", "onTick: "+adapter.remainingText);
    }

    @Override
    public void onFinish() {

        // Runs only when the full millisInFuture has passed without a cancel.
        holder.timerText.setText(adapter.context.getResources().getString(R.string.zero_timer));
    }
}
