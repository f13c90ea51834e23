/*
 * Fetches the notes for one category from a form-POST endpoint and shows them in a two-column
 * grid, then opens or downloads a note's file when an unlocked item is tapped. loadNotes builds
 * the request from fragment arguments and the stored user id; SubmitFormTask calls back
 * onResponse, which parses the JSON into CategoryInfo items and hands them to PdfAdapter, creating
 * it on the first non-empty result and reusing it after that. showState switches between the list,
 * an error text and an offline layer whose retry button calls loadNotes again. The views are bound
 * in onCreateView, so loadNotes and onResponse depend on it having run. Inside the class only the
 * retry button calls loadNotes, so the first load has to be started from outside.
 */
package com.pridaVio.android.pridaVio.new_category_design.notes_test;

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
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.new_category_design.adapter.PdfAdapter;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotesListFragment extends Fragment implements ResponseListener, View.OnClickListener, PdfAdapter.PdfClickListener {
    /**
     * These are constant variables (final with constant initialisers), which is what lets
     * showState use them as switch case labels; their values only need to differ.
     */
    private final int stateLoading = 1;
    private final int stateEmpty = 2;
    private final int stateOffline = 3;
    private final int stateError = 4;
    private String tag = this.getClass().getSimpleName();
    private RecyclerView recyclerView;
    private View networkLayer;
    /**
     * Replaced by a new list on each successful response; onPdfItemClick indexes into it, so its
     * positions must match the adapter's items.
     */
    private ArrayList<CategoryInfo> notesList;
    /**
     * Stays null until the first non-empty response arrives while an activity is attached; later
     * responses reuse it through setItems.
     */
    private PdfAdapter notesAdapter;
    private TextView tryAgainButton, errorText;

    public NotesListFragment() {
    }

    private int getIntArg(String key) {
        // Falls back to 0 when there are no arguments or the key is absent, so the request then
        // sends "0" for that id.
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getInt(key) : 0;
    }

    private String getStringArg(String key) {
        // Falls back to an empty string, which is sent as an empty form value.
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getString(key) : "";
    }

    // Switches between the list, an error message and the offline layer.
    private void showState(int state) {
        // The offline case returns early so the network layer stays visible; the empty, error and
        // loading cases break out to the shared line that hides it; an unknown code returns
        // without changing any view.
        switch (state) {
            case stateOffline:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                networkLayer.setVisibility(View.VISIBLE);
                return;
            case stateEmpty:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("No record found.");
                break;
            case stateError:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Something went wrong.");
                break;
            case stateLoading:
                recyclerView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        networkLayer.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String responseBody, CommonUtils.ApiRequestType apiRequestType, boolean isSuccess) {
        // Runs before any parsing so the dialog closes on every outcome, including a parse
        // failure.
        CommonUtils.hideLoading();
        // An empty body goes straight to the error state; isSuccess is never read, so the outcome
        // depends only on the body.
        if (!responseBody.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int success = jsonObject.getInt("success");
                // A success value other than 1 skips the list and shows "No record found.", not
                // the error text.
                if (success == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("notes_list");
                    notesList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // Reuses CategoryInfo fields: test_id goes to code, date to subtitle,
                        // notes_link to imageUrl (the download link), author_id to description,
                        // author_name to iconUrl, and locked to order, which onPdfItemClick reads
                        // back.
                        CategoryInfo notes = new CategoryInfo();
                        notes.setCode(jsonObject1.getString("test_id"));
                        notes.setName(jsonObject1.getString("test_name"));
                        notes.setSubtitle(jsonObject1.getString("date"));
                        notes.setImageUrl(jsonObject1.getString("notes_link"));
                        notes.setDescription(jsonObject1.getString("author_id"));
                        notes.setIconUrl(jsonObject1.getString("author_name"));
                        notes.setOrder(jsonObject1.getInt("locked"));

                        notesList.add(notes);
                    }

                    CommonUtils.log(CommonUtils.LogLevel.e, tag, "pdfList s=" + notesList.size());
                    // A success response with an empty array falls through to the empty state.
                    if (notesList.size() > 0) {
                        showState(stateLoading);

                        if (notesAdapter != null) {
                            notesAdapter.setItems(notesList);
                        } else {
                            // If the fragment is detached, no adapter is made and no state is
                            // shown beyond stateLoading; a later response will try again.
                            if (getActivity() != null) {
                                notesAdapter = new PdfAdapter(getActivity(), notesList);
                                recyclerView.setAdapter(notesAdapter);
                                notesAdapter.setOnItemClickListener(this);
                            }
                        }

                        // Returning here skips the empty-state call that follows the if block.
                        return;
                    }
                }
                showState(stateEmpty);
                return;
            } catch (Exception ex) {
                CommonUtils.log(CommonUtils.LogLevel.e, tag, "e=" + ex.toString());
            }
        }
        showState(stateError);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_test_fragment, container, false);

        recyclerView = (RecyclerView) root.findViewById(com.pridaVio.android.pridaVio.R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        errorText = (TextView) root.findViewById(com.pridaVio.android.pridaVio.R.id.tv_error);
        networkLayer = root.findViewById(com.pridaVio.android.pridaVio.R.id.v_network_layer);
        // The retry button is looked up inside the network layer, not the root view.
        tryAgainButton = (TextView) networkLayer.findViewById(com.pridaVio.android.pridaVio.R.id.try_again);
        tryAgainButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void loadNotes() {
        // When offline, no request is sent and only the offline layer is shown.
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("category_id", getStringArg("category_id"));
            params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
            // Integer arguments are sent as decimal strings, e.g. a missing topic_id becomes "0".
            params.add("exam_level_id", "" + getIntArg("exam_level_id"));
            params.add("sub_cat_id", getStringArg("sub_cat_id"));
            params.add("topic_id", "" + getIntArg("topic_id"));
            // The same endpoint serves TestListFragment with feature_type "0"; "2" here selects
            // notes, read from the notes_list key.
            params.add("feature_type", "2");

            SubmitFormTask submitFormTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity()) + "/api/api_init.php?api=category_&action=test_list", params, CommonUtils.ApiRequestType.PDF_LIST_SERVICE, this);
            // The dialog is shown before execute so that the hideLoading call in onResponse has
            // something to close.
            CommonUtils.showLoadingWithTask(getActivity(), "Please wait...", submitFormTask, false);
            submitFormTask.execute();
        } else {
            showState(stateOffline);
        }
    }

    @Override
    public void onPdfItemClick(View view, int index) {
        // Clicks are ignored while the fragment has no activity, since the code below needs it for
        // strings, paths and preferences.
        if (getActivity() == null) {
            return;
        }
        if (notesList.size() > 0) {
            // An index past the end of the list is ignored without any message.
            if (notesList.size() > index) {
                // A locked value of 1 shows the unlock dialog; any other value proceeds to open or
                // download.
                if (notesList.get(index).getOrder() == 1)
                    CommonUtils.showSimpleDialog(getContext(), "", getContext().getResources().getString(
                            R.string.unlock_test));

                else {
                    String errorText;
                    if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                        String link = notesList.get(index).getImageUrl();
                        if (TextUtils.isEmpty(link)) {
                            errorText = getActivity().getString(R.string.error_file_not_supported);
                        } else {
                            // Opens the file if already downloaded, otherwise downloads it.
                            String pathSDCard = CommonUtils.getFolderPath(getActivity());
                            CommonUtils.log(CommonUtils.LogLevel.e, "link", "link = " + link + " filename= " + link.substring(link.lastIndexOf("/") + 1));
                            // Takes the text after the last '/', e.g. "…/files/abc.pdf" gives
                            // "abc.pdf"; with no slash, lastIndexOf returns -1 and the whole link
                            // is used.
                            String fileName = link.substring(link.lastIndexOf("/") + 1);
                            CommonUtils.log(CommonUtils.LogLevel.e, "filename ", " " + fileName);
                            // Files are kept in a per-user subfolder: folder path + user id + "/"
                            // + file name, the same path opened below.
                            File f = new File(pathSDCard + PrefsHelper.getString(getActivity(), "user_id") + "/" + fileName);
                            CommonUtils.log(CommonUtils.LogLevel.e, "file= ", "exists= " + f.exists() + " path= " + pathSDCard + PrefsHelper.getString(getActivity(), "user_id") + "/" + fileName);
                            if (f.exists()) {
                                CommonUtils.log(CommonUtils.LogLevel.e, "f.exists", " if " + pathSDCard + fileName);
                                CommonUtils.openFile(getActivity(), pathSDCard + PrefsHelper.getString(getActivity(), "user_id") + "/" + fileName);
                                return;
                            } else {
                                CommonUtils.log(CommonUtils.LogLevel.e, "else ", " else");
                                if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                                    // FileDownloadTask gets the full link and the bare file name.
                                    new FileDownloadTask(getActivity()).execute(link, fileName);
                                    return;
                                } else {
                                    errorText = Constants.networkNotAvailableMessage;
                                }
                            }
                        }
                    } else {
                        errorText = Constants.networkNotAvailableMessage;
                    }
                    // Only the failure paths reach here, because opening and downloading both
                    // return first.
                    CommonUtils.showSnackbar(view, errorText);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is registered with this listener; a still-offline device gets a
        // toast instead of a request.
        if (v.getId() == R.id.try_again) {
            if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                loadNotes();
            } else {
                CommonUtils.showToast(getActivity(), Constants.networkNotAvailableMessage);
            }
        }
    }
}
