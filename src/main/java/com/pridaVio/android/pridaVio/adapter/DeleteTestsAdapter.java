/*
 * Shows stored tests in an adapter-backed list, one row per test with its name. Rows are recycled:
 * the first time a row is built, its child views are looked up and cached in a holder kept in the
 * view's tag, and later binds only refresh the name text. The constructor also gets a classroom
 * database handle from CommonUtils.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.model.StoredTest;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;

public class DeleteTestsAdapter extends BaseAdapter {
    Context context;
    ArrayList<StoredTest> items;
    ClassroomDatabase database;
    private LayoutInflater inflater;

    public DeleteTestsAdapter(Context context, ArrayList<StoredTest> items){
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        database = CommonUtils.getDatabase(context);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The list position doubles as the row id, so ids follow positions and shift when items
        // are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View old, ViewGroup parent) {
        DeleteTestViewHolder holder;
        // A null old view means there is no recycled row to reuse, so one is inflated without
        // attaching and its views are cached once. A recycled row instead hands back the holder
        // stored earlier through setTag.
        if (old == null) {
            old = inflater.inflate(R.layout.delete_tests, parent, false);
            holder = new DeleteTestViewHolder();
            holder.nameText = old.findViewById(R.id.testname);
            holder.removeButton = old.findViewById(R.id.remove_tests);
            old.setTag(holder);
        }
        else
            holder = (DeleteTestViewHolder)old.getTag();
        holder.nameText.setText(items.get(i).getTestName());
        return old;
    }

    /**
     * Caches the row's name text and remove icon so getView avoids repeated findViewById lookups
     * on recycled rows.
     */
    public class DeleteTestViewHolder{
        TextView nameText;
        ImageView removeButton;
    }
}
