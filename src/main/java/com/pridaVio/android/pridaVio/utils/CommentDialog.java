/*
 * Builds a themed dialog that titles itself with the test's name and page position and lists the
 * given comments in a vertical RecyclerView. The constructor only stores its arguments, and the
 * views are made in onCreate when the dialog is first shown. For example, page 2 of 5 of a test
 * named "Mock 1" shows "Mock 1 (2/5)".
 */
package com.pridaVio.android.pridaVio.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.CommentListAdapter;
import com.pridaVio.android.pridaVio.model.SearchTestItem;
import com.pridaVio.android.pridaVio.model.Comment;

import java.util.List;

/**
 * Shows one page of a test's comments (CommentListAdapter) under the test's name.
 */
public class CommentDialog extends Dialog {

    /**
     * Used only in the title text; the dialog itself loads no other page.
     */
    private final int totalPages, currentPage;
    private final String userId;
    private final SearchTestItem test;
    private final List<Comment> comments;

    /**
     * The comment list is kept by reference and handed to the adapter in onCreate.
     */
    public CommentDialog(Context context, int totalPages, int currentPage, String userId,
                         SearchTestItem test, List<Comment> comments, int themeResId) {
        super(context, themeResId);
        this.totalPages = totalPages;
        this.currentPage = currentPage;
        this.userId = userId;
        this.test = test;
        this.comments = comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which need the inflated layout.
        setContentView(R.layout.comment_dialog);
        ((TextView) findViewById(R.id.comment_title)).setText(test.getTestName()
                + " (" + currentPage + "/" + totalPages + ")");
        RecyclerView list = findViewById(R.id.comment_list);
        // Without a layout manager the RecyclerView shows no rows.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CommentListAdapter(getContext(), comments));
    }
}
