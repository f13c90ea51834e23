/*
 * Drives a RecyclerView of question rows of two kinds: kind 2 rows show a numbered circle coloured
 * by the item's state, and kind 1 rows hide the circle. setAutoClick chooses one position to
 * highlight or click on its next bind, markCompleted changes an item's state without redrawing,
 * and refresh redraws all rows, so callers pair markCompleted with refresh. A tap reports the
 * adapter position to the listener and then paints that row's circle blue.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

/**
 * Shows question rows; kind 1 rows and the pending number row at autoClickPos are clickable, and
 * a kind 1 row at that position clicks itself once when bound.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private QuestionAdapter.QuestionListener listener;

    public List<QuestionItem> items;

    LayoutInflater inflater;
    Context context;
    /**
     * One-shot flag, cleared as soon as the matching kind 1 row clicks itself, so later binds of
     * that row do not click again.
     */
    boolean autoClick;
    /**
     * An int field starts at 0, so row 0 is the target until setAutoClick is called.
     */
    int autoClickPos;

    public QuestionAdapter(Context context, List<QuestionItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }
    private void styleCircle(TextView r , int n, int c){ // applies circle background n and text color c
        Drawable d = ContextCompat.getDrawable(context, n);
        r.setTextColor(context.getResources().getColor(c));
        if (Build.VERSION.SDK_INT >= 16) {
            r.setBackground(d);
        } else {
            r.setBackgroundDrawable(d);
        }

    }
    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Only sets state 1; the row keeps its old look until refresh or another notify redraws it.
     */
    public void markCompleted(int pos) {
        items.get(pos).setState(1);

    }

    @Override
    public void onBindViewHolder(final QuestionAdapter.QuestionViewHolder holder, final int position) {
        QuestionItem i = items.get(position);
        if(i.getKind() ==2 ) {
            holder.numberText.setText(""+ items.get(position).getNumber());
            // Number rows start disabled, so they ignore taps; only the pending row at
            // autoClickPos is enabled again below.
            holder.itemView.setEnabled(false);

            // State 1 gives a green circle with white text, and any other state a grey circle with
            // col888 text.
            styleCircle(holder.numberText, i.getState()==1? R.drawable.green_circle: R.drawable.grey_circle,
                    i.getState()==1?R.color.white: R.color.col888);

           // The pending target is restyled over the state colours: with autoClickPos 3 and state
           // 0, row 3 gets a white circle with black text and becomes tappable.
           if(autoClickPos == position &&  i.getState()==0 ) {

               holder.itemView.setEnabled(true);

               CommonUtils.log(CommonUtils.LogLevel.e,"Position", position + " isSelected else");
               styleCircle(holder.numberText, R.drawable.white_circle, R.color.black);
            }
           holder.numberText.setVisibility(View.VISIBLE);
        }
        else if(i.getKind() ==1){
            holder.numberText.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
            CommonUtils.log(CommonUtils.LogLevel.e,"QADA", "main audio"+position +" isAutoClick="+this.autoClick+" autoClickPos="+autoClickPos);
            // performClick runs the holder's click handler, so the listener's onItemClick is
            // called during binding.
            if(this.autoClick && autoClickPos == position &&  i.getState()==0 ) {
                // Cleared before the click, so a redraw started from inside the listener cannot
                // trigger a second automatic click.
                this.autoClick=false;
                holder.itemView.performClick();
            }


        }
    }

    @Override
    public QuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionAdapter.QuestionViewHolder(inflater.inflate(R.layout.question_audio_row, parent, false));
    }
 /**
  * Takes effect on the next bind of that position; it does not redraw anything itself.
  */
 public void setAutoClick(int i, boolean b){
   this.autoClickPos=i;
   this.autoClick=b;}

    public void setListener(QuestionAdapter.QuestionListener listener) {
        this.listener = listener;
    }
    @Override public int getItemCount() {  return items.size();  }

    public interface QuestionListener {
        void onItemClick(View view, int position);
    }


    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;

        public QuestionViewHolder(final View itemView) {
            super(itemView);
            numberText= itemView.findViewById(R.id.ques_circle);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                    // Runs after the listener call and overrides the bind's styling until the row
                    // is bound again; kind 1 rows hide this circle, so for them the change is not
                    // visible.
                    styleCircle(numberText, R.drawable.blue_circle, R.color.white);
                }
            });
        }
    }


}
