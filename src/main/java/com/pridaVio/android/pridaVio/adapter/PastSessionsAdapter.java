/*
 * Shows OnlineSession objects as RecyclerView rows with a date and time line, the topic, a
 * countdown and a join button. Each bind gives the holder its own SessionCountdownTimer. The timer
 * redraws the countdown and the button state on every tick, using the session's activateFrom and
 * activateTo times. The adapter cancels a holder's timer when the row is recycled or detached and
 * restarts it when the row is attached again. The timers write into the shared remainingText and
 * read sessions and context from this adapter.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.OnlineSession;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class PastSessionsAdapter extends RecyclerView.Adapter<PastSessionsAdapter.PastSessionViewHolder> {

    /**
     * All rows share this field; it holds the text from whichever row's timer ticked last.
     */
    String  remainingText;
    int counter=0;
    List<OnlineSession> sessions;
    Context context;
    public PastSessionsAdapter(Context context, List<OnlineSession> sessions){
        this.sessions = sessions;
        this.context = context;

    }

    @Override

    public void onBindViewHolder(PastSessionViewHolder pastSessionViewHolder, int postion) {

        // Builds "<calendar label> <date> | <watch label> <time>", with both labels taken from
        // string resources.
        String dateString = context.getResources().getString(R.string.session_calender)+" "+ sessions.get(postion).getDate()+ " | "+context.getResources().getString(R.string.session_watch)+" "+ sessions.get(postion).getTime();
        CommonUtils.applyTypeface(context, pastSessionViewHolder.dateText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.SESSION_FONT, Typeface.NORMAL);
        CommonUtils.applyTypeface(context, pastSessionViewHolder.timerText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.SESSION_FONT, Typeface.NORMAL);
        pastSessionViewHolder.dateText.setText(dateString);
        pastSessionViewHolder.topicText.setText(sessions.get(postion).getTopic());

        final long startTime,endTime;
        // These are epoch seconds, the same unit the timer compares against the wall clock.
        endTime=sessions.get(postion).getActivateTo();
        startTime=sessions.get(postion).getActivateFrom();
        // A reused holder may still have a timer running for its previous item. Cancelling it
        // stops two timers from writing to the same views.
        if(pastSessionViewHolder.timer!=null){
            pastSessionViewHolder.timer.cancel();
        }
        // endTime is passed both as the duration in milliseconds and as the target. The shown time
        // is worked out from the wall clock, not from the timer's own count.
        pastSessionViewHolder.timer = new SessionCountdownTimer(this, endTime, 1000,endTime,pastSessionViewHolder,startTime,postion);
        pastSessionViewHolder.timer.start();
        // This may still log text written by another row's timer.
        Log.d("HELLO22", "onTick: "+remainingText);

    }

    @Override
    public PastSessionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row layout's own layout params are kept.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_session_list_row,viewGroup,false);
        PastSessionViewHolder pastSessionViewHolder = new PastSessionViewHolder(itemView);
        return pastSessionViewHolder;
    }

    @Override
    public void onViewRecycled(PastSessionViewHolder pastSessionViewHolder) {
        super.onViewRecycled(pastSessionViewHolder);
        // Nulling the timer after cancelling means the next bind creates a new one without a stale
        // timer to cancel.
        if(pastSessionViewHolder.timer!=null){
            pastSessionViewHolder.timer.cancel();
            pastSessionViewHolder.timer = null;
        }
    }

    @Override
    public void onViewDetachedFromWindow(PastSessionViewHolder pastSessionViewHolder) {
        super.onViewDetachedFromWindow(pastSessionViewHolder);
        // The timer is kept, only stopped, so onViewAttachedToWindow can start it again.
        if(pastSessionViewHolder.timer!=null){
            pastSessionViewHolder.timer.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(PastSessionViewHolder pastSessionViewHolder) {
        super.onViewAttachedToWindow(pastSessionViewHolder);
        if(pastSessionViewHolder.timer!=null){
            // Cancelling removes any pending tick before start, so only one chain of ticks runs.
            pastSessionViewHolder.timer.cancel();
            pastSessionViewHolder.timer.start();
        }
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    public class PastSessionViewHolder extends RecyclerView.ViewHolder{

        TextView dateText;
        TextView timerText;
        TextView topicText;

        Button joinButton;
        /**
         * Public so the timer can cancel itself through the holder once the countdown reaches
         * zero.
         */
        public CountDownTimer timer;
        public PastSessionViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView)itemView.findViewById(R.id.tv_date);
            timerText = (TextView)itemView.findViewById(R.id.tv_timer);
            topicText = (TextView)itemView.findViewById(R.id.tv_topic);
            joinButton= (Button)itemView.findViewById(R.id.btn_joinNow);
        }

    }
}
