/*
 * Shows the caller's list of cards through a view holder that finds its four views once per row.
 * Each bind fills the texts, loads or clears the image with Glide, and sets a tap that passes the
 * card's link and test name to WebLinkNew.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.model.TypeCard;

import java.util.List;

/**
 * Cards of an assigned-test type: image, test name, type and description. A tap opens the card's
 * link as a web page titled with the test name.
 */
public class TypeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<TypeCard> items;

    public TypeCardAdapter(Context context, List<TypeCard> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.type_card_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        final TypeCard card = items.get(position);
        holder.name.setText(card.getTestName());
        holder.type.setText(card.getTestType());
        holder.description.setText(card.getDescription());
        // An image is loaded only for a non-null, non-empty address.
        if (card.getImage() != null && !card.getImage().isEmpty()) {
            Glide.with(context).load(card.getImage()).into(holder.image);
        } else {
            // Clearing cancels any load still pending for this recycled view and drops its old
            // image. A card without an image therefore never shows the image of the card that used
            // the row before.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebLinkNew.class);
                intent.putExtra("link", card.getLink());
                intent.putExtra("header_text", card.getTestName());
                // Passed as the int 1 for every card, unlike AssignedTestAdapter, which passes
                // each test's own value.
                intent.putExtra("is_header", 1);
                context.startActivity(intent);
            }
        });
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, type, description;

        CardViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.type_card_image);
            name = view.findViewById(R.id.type_card_name);
            type = view.findViewById(R.id.type_card_type);
            description = view.findViewById(R.id.type_card_description);
        }
    }
}
