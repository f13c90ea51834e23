/*
 * Loads a list of tests for a category from the server and shows them in a two-column grid,
 * switching between list, empty, error and no-network views. loadVideoList posts the category,
 * sub-category, topic and exam level from the fragment arguments, plus the stored user id. The
 * reply comes back through onResponse, which parses the JSON into CategoryVideo items, fills or
 * creates the adapter and picks the view state. Grid taps reach onItemClick, which blocks locked
 * items and opens a YouTube or regular player for the rest, while the try-again button reruns the
 * load once a network is available.
 */
package com.pridaVio.android.pridaVio.new_category_design.notes_test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayer;
import com.pridaVio.android.pridaVio.classes.YouTubeVideoPlayer;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.new_category_design.adapter.CategoryVideoAdapter;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryVideo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTestFragment extends Fragment implements ResponseListener, View.OnClickListener, CategoryVideoAdapter.VideoClickListener {

    private String tag = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private CategoryVideoAdapter adapter;
    private TextView errorText;
    private View networkLayout;
    /**
     * Holds the items from the last successful parse; it is replaced by a new list on each parse
     * and read by onItemClick to resolve a tapped position.
     */
    private ArrayList<CategoryVideo> videoList;
    /**
     * The view states accepted by showState; any other value leaves the views untouched.
     */
    private final int stateList = 1, stateEmpty = 2, stateNoNetwork = 3, stateError = 4;

    public CategoryTestFragment() {
    }

    /**
     * Returns 0 when there are no arguments or the key is absent, so an unset topic or exam level
     * is sent as "0".
     */
    private int getIntArg(String key) {
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getInt(key) : 0;
    }

    /**
     * Returns an empty string rather than null when the argument is missing, so the form field is
     * still sent.
     */
    private String getStringArg(String key) {
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getString(key) : "";
    }

    /**
     * Shows one state at a time. The list, empty and error cases break out to the shared last line
     * that hides the network layer; the no-network case returns early so that layer stays visible.
     */
    private void showState(int state) {
        switch (state) {
            case stateList:
                recyclerView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                break;
            case stateEmpty:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("No record found.");
                break;
            case stateNoNetwork:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                networkLayout.setVisibility(View.VISIBLE);
                return;
            case stateError:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Something went wrong.");
                break;
            default:
                return;
        }
        networkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean isSuccess) {
        // The loading dialog is dismissed first so it goes away on every outcome below.
        CommonUtils.hideLoading();

        // An empty body skips parsing and ends on the error state at the bottom.
        if (!response.isEmpty()) {
            try {
                JSONObject jObject = new JSONObject(response);
                int success = jObject.getInt("success");

                // A success value other than 1 falls through to the empty state, as does a list
                // with no items.
                if (success == 1) {
                    JSONArray jArrayTTName = jObject.getJSONArray("video_list");
                    videoList = new ArrayList<>();
                    for (int i = 0; i < jArrayTTName.length(); i++) {

                        JSONObject data = jArrayTTName.getJSONObject(i);

                        CategoryVideo videoClass = new CategoryVideo();

                        // Server fields are stored through the model's setters as they stand:
                        // video_link goes to the thumbnail URL and author_name to the duration,
                        // and onItemClick reads them back through those same getters. A missing
                        // key throws and lands in the catch, which leads to the error state.
                        videoClass.setVideoId(data.getString("test_id"));
                        videoClass.setTitle(data.getString("test_name"));

                        videoClass.setDescription(data.getString("date"));
                        videoClass.setThumbnailUrl(data.getString("video_link"));
                        videoClass.setAuthor(data.getString("author_id"));
                        videoClass.setDuration(data.getString("author_name"));
                        videoClass.setLocked(data.getInt("locked"));
                        videoList.add(videoClass);
                    }
                    CommonUtils.log(CommonUtils.LogLevel.e, tag, "videoList s=" + videoList.size());

                    if (videoList.size() > 0) {
                        showState(stateList);

                        // The adapter is built once, with the first list, and its click listener
                        // is set then; later loads only hand it the new list. If the fragment is
                        // detached at this point no adapter is created, though the list state is
                        // still shown.
                        if (adapter != null) {
                            adapter.setVideos(videoList);
                        } else {
                            if (getActivity() != null) {
                                adapter = new CategoryVideoAdapter(getActivity(), videoList);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(this);
                            }
                        }
                        return;
                    }
                }
                showState(stateEmpty);
                return;

            } catch (Exception e) {
                // Parse failures are logged and fall out of the try to the error state.
                CommonUtils.log(CommonUtils.LogLevel.e, tag, "e=" + e.toString());
            }
        }
        showState(stateError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.category_test_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2); // 2 columned grid layout
        recyclerView.setLayoutManager(layoutManager);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        // The network layer holds the try-again button, whose clicks go to this fragment's
        // onClick.
        networkLayout = view.findViewById(R.id.v_network_layer);
        TextView tryAgain = (TextView) networkLayout.findViewById(R.id.try_again);
        tryAgain.setOnClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Checks connectivity before building the request, and shows the no-network layer instead when
     * there is none. feature_type is always sent as 1. The loading dialog is tied to the task
     * before it runs, and onResponse hides it.
     */
    public void loadVideoList() {
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            FormBody.Builder rb = new FormBody.Builder();
            rb.add("category_id", getStringArg("category_id"));
            rb.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
            rb.add("exam_level_id", getIntArg("exam_level_id") + "");
            rb.add("sub_cat_id", getStringArg("sub_cat_id"));
            rb.add("topic_id", getIntArg("topic_id") + "");
            rb.add("feature_type", 1 + "");
            SubmitFormTask submitFormTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity()) + "/api/api_init.php?api=category_&action=test_list", rb, CommonUtils.ApiRequestType.VIDEO_LIST_SERVICE, this);
            CommonUtils.showLoadingWithTask(getActivity(), "Please wait...", submitFormTask, false);
            submitFormTask.execute();
        } else {
            showState(stateNoNetwork);
        }
    }

    /**
     * Ignores taps when detached or when the position is outside the current list. Locked items
     * (locked == 1) only show the unlock dialog. For the rest, the snackbar text starts as the
     * no-network message and is switched to the unsupported-file message once a network is found,
     * so the snackbar tells the two failures apart.
     */
    @Override // VideoClickListener
    public void onItemClick(View view, int position) {
        if (getActivity() != null) {
            if (videoList.size() > 0 && videoList.size() > position) {
                if (videoList.get(position).getLocked() == 1) {
                    CommonUtils.showSimpleDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                } else {
                    String error = Constants.networkNotAvailableMessage;
                    if (NetworkHelper.getInstance((getActivity())).isNetworkAvailable()) {
                        String videoLink = videoList.get(position).getThumbnailUrl();
                        error = getActivity().getString(R.string.error_file_not_supported);
                        // An empty link, or one ending in .swf, counts as unsupported. The player
                        // is chosen by the value stored through setDuration: "YouTube" in any
                        // letter case, e.g. "youtube", opens YouTubeVideoPlayer, and anything else
                        // opens VideoPlayer; both get the link as the video_link extra.
                        if (!TextUtils.isEmpty(videoLink) && !videoLink.endsWith(".swf")) {
                            Intent i;
                            if (videoList.get(position).getDuration().equalsIgnoreCase("YouTube")) {
                                i = new Intent(getActivity(), YouTubeVideoPlayer.class);
                            } else {
                                i = new Intent(getActivity(), VideoPlayer.class);
                            }
                            i.putExtra("video_link", videoLink);
                            startActivity(i);
                            return;
                        }
                    }
                    CommonUtils.showSnackbar(view, error);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the try-again button is handled; with no network it shows a toast and leaves the
        // current view as it is.
        if (v.getId() == R.id.try_again) {
            if (NetworkHelper.getInstance((getActivity())).isNetworkAvailable()) {
                loadVideoList();
            } else {
                CommonUtils.showToast(getActivity(), Constants.networkNotAvailableMessage);
            }
        }
    }
}
