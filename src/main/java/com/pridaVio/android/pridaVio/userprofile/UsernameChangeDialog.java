/*
 * Shows a dialog that asks for a new username, checks its length on the device, posts it together
 * with the stored beta_id, and reports the outcome to a UsernameChangeListener. The skippable
 * argument chooses the way out: 0 shows a skip link that switches to a second panel and stores a
 * skip preference, while any other value shows a close button. On success the name is saved to
 * preferences, the username_change flag is set to 0 and the listener receives 1. A failure reply
 * gives the listener 0. The context must be an Activity, because every handler casts it to hide
 * the keyboard.
 */
package com.pridaVio.android.pridaVio.userprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UsernameChangeDialog {
	private Context context;
	/**
	 * The dialog currently built by showChangeDialog. dismissDialog sets it back to null.
	 */
	private AlertDialog dialog;
	private FormBody.Builder request;
	private UsernameChangeListener listener;
	ClassroomDatabase prefs;

	public UsernameChangeDialog(Context context, UsernameChangeListener listener) {
		this.context = context;
		this.listener = listener;
		prefs = CommonUtils.getDatabase(context);
	}

	/**
	 * Dismisses the dialog if it is showing, ignores any exception from dismiss, and clears the
	 * field in every case.
	 */
	private void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
	}

	public void showChangeDialog(int skippable) {
		View view;
		TextView ok, label, label2;
		RelativeLayout layer1, layer2;
		CustomTextviews close;
		TextView skip;
		Button submit;
		EditText username;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		view = LayoutInflater.from(context).inflate(R.layout.change_username_dialog, null);
		layer1 = (RelativeLayout) view.findViewById(R.id.layer1);
		layer2 = (RelativeLayout) view.findViewById(R.id.layer2);
		close = (CustomTextviews) view.findViewById(R.id.close);
		close.applyFont(CommonUtils.FontType.AWESOME, 0);
		username = (EditText) view.findViewById(R.id.username);
		submit = (Button) view.findViewById(R.id.submit);
		label = (TextView) view.findViewById(R.id.txt_label);
		label2 = (TextView) view.findViewById(R.id.txt_label2);
		label2.setText(Html.fromHtml(context.getString(R.string.skip_username_alert_message)));
		skip = (TextView) view.findViewById(R.id.skip);
		skip.setPaintFlags(skip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		ok = (TextView) view.findViewById(R.id.ok);
		CommonUtils.applyTypeface(context, username, CommonUtils.ViewKind.EDITTEXT, CommonUtils.FontType.CALIBRI, 0);
		CommonUtils.applyTypeface(context, submit, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);
		CommonUtils.applyTypeface(context, label, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
		// Skippable 0 offers a skip link instead of the close button, so the user can put off the
		// change but not just close the dialog.
		if (skippable == 0) {
			close.setVisibility(View.GONE);
			skip.setVisibility(View.VISIBLE);
		} else {
			close.setVisibility(View.VISIBLE);
			skip.setVisibility(View.GONE);
		}

		// Back presses and outside taps cannot close the dialog. It leaves only through close, ok,
		// or a successful submit.
		builder.setCancelable(false);
		builder.setView(view);
		dialog = builder.create();

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard((Activity) context);
				String uname = username.getText().toString().trim();
				// The trimmed length must be between 4 and 20. For example, "  abc " trims to 3
				// characters and is rejected, while "abcd" is sent.
				if (uname.length() == 0) {
					CommonUtils.showToast(context, "Enter username");
				} else if (uname.length() < 4) {
					CommonUtils.showToast(context, "Enter atleast 4 characters");
				} else if (uname.length() > 20) {
					CommonUtils.showToast(context, "Enter atmost 20 characters");
				} else {
					if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
						// Stored in a field so the crash report in the response handler can
						// include the request.
						request = new FormBody.Builder().add("username", uname).add("beta_id", PrefsHelper.getString(context, "beta_id"));
						SubmitFormTask task = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/common_services/module_student_records.php/username_change_request", request, CommonUtils.ApiRequestType.USERNAME_CHANGE, new ResponseListener() {
							@Override
							public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
								CommonUtils.hideLoading();
								JSONObject jsonObject;
								// A parsed reply returns early after its toast. An empty reply or
								// any exception falls through to the generic toast without calling
								// the listener.
								if (!response.isEmpty())
									try {
										jsonObject = new JSONObject(response);
										if (jsonObject.getInt("success") == 1) {
											dialog.dismiss();
											ContentValues values = new ContentValues();
											values.put("user_name", username.getText().toString().trim());
											// Reads the EditText again rather than uname, so the
											// saved value is whatever the field holds when the
											// reply arrives.
											PrefsHelper.putString(context, "user_name", username.getText().toString().trim());
											PrefsHelper.putInt(context, "username_change", 0);
											listener.onResult(1);
											CommonUtils.showToast(context, jsonObject.getString("message"));
										} else {
											listener.onResult(0);
											CommonUtils.showToast(context, jsonObject.getString("message"));
										}
										return;
									} catch (Exception e) {
										CommonUtils.reportCrashWithParams(context, requestType, request, response, e);
										e.printStackTrace();
									}
								CommonUtils.showToast(context, "Something went wrong. Please try later");
							}
						});
						CommonUtils.showLoading(context, task, "Please wait...", false, false);
						task.execute();
					} else {
						CommonUtils.showToast(context, Constants.networkNotAvailableMessage);
					}

				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard((Activity) context);
				dismissDialog();
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard((Activity) context);
				layer1.setVisibility(View.GONE);
				layer2.setVisibility(View.VISIBLE);
				// The skip choice is stored immediately. The dialog stays open on the second panel
				// until ok is tapped.
				PrefsHelper.putBoolean(context, "username_change_skip", true);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard((Activity) context);
				dismissDialog();
			}
		});


		// The dismiss listener is attached after show and hides the keyboard on every dismissal,
		// including a successful submit.
		if (!dialog.isShowing())
			dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				CommonUtils.hideKeyboard((Activity) context);
			}
		});

	}

	/**
	 * Receives 1 after a successful change and 0 when the server rejects it. It is not called for
	 * empty replies or parse errors.
	 */
	public interface UsernameChangeListener {
		public void onResult(int result);
	}
}
