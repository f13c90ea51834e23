/*
 * Lists books in a RecyclerView, one row per Book showing its name and a cover image loaded with
 * Glide, and opens the tapped book's link in WebViewClass. The list, the context and a database
 * handle from CommonUtils are all set in the constructor. setBooks swaps the list and redraws
 * every row. A tap reads the book at the row's current adapter position. Taps do nothing until
 * setOnBookClickListener has been given a non-null listener.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.WebViewClass;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.model.Book;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.BookViewHolder> {
    private OnBookClickListener listener;
    private List<Book> books;
    ClassroomDatabase dbHelper;
    Context context;
    /**
     * Written on every bind and again on every click. The click handler sets it from the tapped
     * book before building the intent, so the intent always uses the tapped row's link.
     */
    private String selectedLink = "";


    public EbookAdapter(Context context, List<Book> books) {
        this.dbHelper = CommonUtils.getDatabase(context);
        this.context = context;
        this.books = books;
    }

    /**
     * Replaces the list reference rather than copying it, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Book selectedBook = this.books.get(position);
        holder.bookName.setText(selectedBook.getName());
        Log.e("bookName", selectedBook.getName());

        // The cover is cached on disk in both original and transformed form (ALL). The placeholder
        // shows until the image arrives, and dontAnimate skips the fade-in.
        Glide.with(context).load(selectedBook.getCoverImage()).placeholder(R.drawable.splash_loading).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(holder.bookLogo);
        this.selectedLink = selectedBook.getLink();


    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(this.context).inflate(R.layout.ebook_row_final, parent, false));
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor or to setBooks must not be null, because size is
        // called on it directly.
        return this.books.size();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        TextView bookName;
        ImageView bookLogo;
        RelativeLayout bookRow;
        String selectedTitle = "";

        BookViewHolder(View view) {
            super(view);
            this.bookName = (TextView) view.findViewById(R.id.book_name);
            this.bookRow = (RelativeLayout) view.findViewById(R.id.book_row);
            this.bookLogo = (ImageView) view.findViewById(R.id.book_logo);
            this.bookRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the listener's presence is checked. Its interface declares no methods,
                    // so setting any listener simply turns taps on.
                    if (EbookAdapter.this.listener != null) {
                        // NO_POSITION occurs while a row is being removed or before a data change
                        // has been laid out. Without this return, get would be called with -1 and
                        // throw.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        Book selectedBook = EbookAdapter.this.books.get(getAdapterPosition());

                        EbookAdapter.this.selectedLink = selectedBook.getLink();
                        selectedTitle = selectedBook.getName();
                        // Example: a link ending in notes.pdf contains ".pdf", so it is sent with
                        // the viewer URL in front. A plain page link is sent unchanged. Because
                        // contains is used, ".docx" links also match ".doc".
                        Intent intent = new Intent(EbookAdapter.this.context, WebViewClass.class);
                        // PDF and DOC files are opened through the embedded document viewer
                        intent.putExtra("link", !EbookAdapter.this.selectedLink.contains(".pdf") && !EbookAdapter.this.selectedLink.contains(".doc") ? EbookAdapter.this.selectedLink
                                : "https://docs.google.com/viewer?embedded=true&url=" + EbookAdapter.this.selectedLink);
                        intent.putExtra("for_video", false);
                        intent.putExtra("headertitle", selectedBook.getName());
                        EbookAdapter.this.context.startActivity(intent);
                    }
                }
            });
        }
    }

    public interface OnBookClickListener {
    }
}
