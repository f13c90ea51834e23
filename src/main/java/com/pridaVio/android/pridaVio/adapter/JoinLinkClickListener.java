/*
 * Opens the session's link in whatever activity handles ACTION_VIEW for it, looking the session up
 * through the timer's adapter and position.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class JoinLinkClickListener implements View.OnClickListener {
    private final SessionCountdownTimer timer;

    JoinLinkClickListener(SessionCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The session is read at click time, not at construction.
        intent.setData(Uri.parse(timer.adapter.sessions.get(timer.position).getLink()));
        timer.adapter.context.startActivity(intent);
    }
}
