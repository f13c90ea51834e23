package com.pridaVio.android.pridaVio.tests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.PastSessionsAdapter;
import com.pridaVio.android.pridaVio.classes.OnlineSessiosActivity;
import com.pridaVio.android.pridaVio.model.OnlineSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The past tab of the online sessions screen: lists the sessions the activity hands over
 * through setSessions, each row with its countdown and Join button (PastSessionsAdapter). The
 * list may be handed over before the view exists; it is shown once the view is made.
 */
public class PastSessionsFragment extends Fragment {

    private OnlineSessiosActivity activity;
    private List<OnlineSession> sessions = new ArrayList<>();
    private RecyclerView recyclerView;

    public void setSessions(OnlineSessiosActivity activity, List<OnlineSession> sessions) {
        this.activity = activity;
        this.sessions = sessions;
        showSessions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.session_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        showSessions();
        return view;
    }

    private void showSessions() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(new PastSessionsAdapter(activity != null ? activity : getContext(), sessions));
    }
}
