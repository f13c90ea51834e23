package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.Comment;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list row adapter
 */

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    List<Comment> comments = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public CommentListAdapter(Context context, List<Comment> comments){
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        //sets the comment text
        holder.commentText.setText(""+comments.get(position).getComment());
        //sets the user name
        holder.authorName.setText(""+comments.get(position).getUserName());
        //date and time of comment
        String uploadTime = comments.get(position).getDateTime();
        //splitting to date and time
        String[] arr = uploadTime.split(" ");
        //optimized date
        String date = CommonUtils.formatDateMonthYear(comments.get(position).getDateTime());
        //optimized time
        String time = arr[1];
        //sets the comment date and time
        holder.date.setText(date+" | "+time);
        /*
        * user image
        * Loads image and If loading is successful then displays rounded
        * If loading fails or is slower then sets default User drawable image
        * */
        Glide.with(context)
                .load(comments.get(position).getImageUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.no_image_icon)
                .error(R.drawable.no_image_icon)
                .into(new BitmapImageViewTarget(holder.image) {
            @Override
            protected void setResource(Bitmap resource) {
                //if activity isn't available
                if (context == null) {
                    return;
                }
                //if activity is available then displays the bitmap received.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                holder.image.setImageDrawable(drawable);
            }
        });
    }

    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.comment_list_new, parent, false));
    }

    public int getItemCount() {
        return comments.size();
    }
    public class CommentViewHolder extends RecyclerView.ViewHolder{
        TextView commentText;TextView authorName;TextView date;
        ImageView image;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.cmntr_comment);
            authorName = (TextView) itemView.findViewById(R.id.cmntr_name);
            date = (TextView) itemView.findViewById(R.id.cmntr_date);
            image = (ImageView) itemView.findViewById(R.id.cmntr_image);
        }
    }
}
