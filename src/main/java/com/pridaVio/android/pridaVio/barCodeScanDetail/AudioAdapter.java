/*
 * Binds a list of AudioItem rows into a RecyclerView, giving each row a repeating colour strip and
 * choosing between a barcode menu button and a done indicator by whether the item has an audio
 * URL. Callers change rows through showBarcode and updatePlayed, which edit the shared items list
 * and then redraw every row. Taps go from each view holder to the AudioListener set through
 * setListener, carrying the holder's adapter position at the moment of the click.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    /**
     * Receives row and menu taps from every holder; it is set through setListener and read when a
     * click happens, not when the holder is built.
     */
    private AudioAdapter.AudioListener listener;

    /**
     * Kept by reference, so the setters below change the same AudioItem objects the caller holds,
     * and every pos passed in must lie within this list's size.
     */
    public List<AudioItem> items;
    /**
     * Six strip backgrounds built once from colour resources; rows use colors[position % 6], so
     * position 7 gets the second entry and position 12 wraps back to the first.
     */
    private Drawable[] colors;
    LayoutInflater inflater;
    Context context;

    public AudioAdapter(Context context, List<AudioItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.colors = new Drawable[] {
                ContextCompat.getDrawable(context, R.color.strip_color_first), ContextCompat.getDrawable(context, R.color.strip_color_second), ContextCompat.getDrawable(context, R.color.strip_color_third),
                ContextCompat.getDrawable(context, R.color.strip_color_fourth), ContextCompat.getDrawable(context, R.color.strip_color_fifth), ContextCompat.getDrawable(context, R.color.strip_color_sixth)};
    }

    /**
     * Marks the item at pos so its menu button shows the full barcode icon, then redraws all rows,
     * not just pos; a pos outside the list throws from List.get.
     */
    public void showBarcode(int pos) {

        items.get(pos).setBarcode(true);
            notifyDataSetChanged();

    }
    /**
     * Stores the played value for pos, logging the old value before the write and the new one
     * after, then redraws all rows; in onBindViewHolder a played value of 1 gives a finished row
     * the normal done icon, and any other value gives the gray one.
     */
    public void updatePlayed(int pos, int played) {

        CommonUtils.log(CommonUtils.LogLevel.e,"BA", " notifyDoneSection pos="+pos+" played="+played+"b list="+items.get(pos).getPlayed());
        items.get(pos).setPlayed(played);
        CommonUtils.log(CommonUtils.LogLevel.e,"BA", " notifyDoneSection pos="+pos+" played="+played+"a list="+items.get(pos).getPlayed());

        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {
        holder.questionText.setText(items.get(position).getName());
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.colorStrip.setBackground(colors[position%6]);
        } else {
            holder.colorStrip.setBackgroundDrawable(colors[position%6]);
        }

        // Rows whose audio URL is null or empty hide the menu button and use the done indicator;
        // rows with a URL hide the indicator and show the barcode menu.
        if(TextUtils.isEmpty(items.get(position).getAudioUrl())){
            holder.menuButton.setVisibility(View.GONE);
            CommonUtils.log(CommonUtils.LogLevel.e,"adapter", "BALA t="+items.get(position).getStatus() +" p="+items.get(position).getPlayed());

            // Status 0 hides the done button with INVISIBLE, which unlike GONE keeps its space in
            // the row; any other status shows it, tinted by the played value.
            if(items.get(position).getStatus() == 0){
                holder.doneButton.setVisibility(View.INVISIBLE);
            }
            else{
                holder.doneButton.setVisibility(View.VISIBLE);
                holder.doneButton.setImageResource(R.drawable.ic_done_all);
                if(items.get(position).getPlayed() == 1){
                    holder.doneButton.setImageResource(R.drawable.ic_done_all);}
                else{
                    holder.doneButton.setImageResource(R.drawable.ic_done_all_gray);
            }}

        }
        else {
            holder.doneButton.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            // getBarcode returns a Boolean that is unboxed here, so any item with an audio URL
            // needs a non-null barcode flag before it is bound.
            holder.menuButton.setImageResource(items.get(position).getBarcode()?  R.drawable.ic_barcode_trans : R.drawable.ic_barcode_trans_dull);
        }
        CommonUtils.applyTypeface(context, holder.questionText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

    }

    @Override
    public AudioAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row gets the correct layout params.
        return new AudioAdapter.AudioViewHolder(inflater.inflate(R.layout.barcode_audio_row_new, parent, false));
    }
    public void setListener(AudioAdapter.AudioListener listener) {
        this.listener = listener;
    }
    @Override public int getItemCount() {  return items.size();  }

    public interface AudioListener {
        void onItemClick(View view, int position);
        void onMenuClick(View view, int position);
    }


    /**
     * Looks up the row's views once and wires its clicks; positions are read with
     * getAdapterPosition at click time, so they follow later inserts and moves, and can be
     * RecyclerView.NO_POSITION (-1) for a row being removed.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout row;
        View colorStrip;
        TextView questionText;
        ImageButton doneButton, audioButton, menuButton;

        public AudioViewHolder(final View itemView) {
            super(itemView);
            row=(RelativeLayout)itemView.findViewById(R.id.rl);
            colorStrip =itemView.findViewById(R.id.col_view);
            questionText =itemView.findViewById(R.id.ques_name);
            audioButton= itemView.findViewById(R.id.audio_ic);
            doneButton= itemView.findViewById(R.id.ib_done);
            menuButton= itemView.findViewById(R.id.menu_ic);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(v, getAdapterPosition());
                }
            });
            // The audio icon forwards to the row's own click, so both taps reach onItemClick with
            // the same position.
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }


}
