/*
 * Forwards a tap on a row's action button to the adapter's activity by posting an
 * ItemButtonRunnable through runOnUiThread, passing along both the adapter and the tapped row's
 * holder.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.app.Activity;
import android.view.View;

class ItemButtonClickListener implements View.OnClickListener {
  final SearchTestAdapter adapter;
  final SearchTestAdapter.ViewHolder holder;

  ItemButtonClickListener(SearchTestAdapter searchTestAdapter,
                          SearchTestAdapter.ViewHolder viewHolder) {
    adapter = searchTestAdapter;
    holder = viewHolder;
  }


  @Override
  public void onClick(View view) {
    ((Activity) adapter.context).runOnUiThread(new ItemButtonRunnable(this));
  }
}
