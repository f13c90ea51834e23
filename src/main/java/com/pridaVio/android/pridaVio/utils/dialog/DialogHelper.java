/*
 * Builds and shows a forgot-password dialog where the user enters a mobile number under a country
 * code, then sends a reset request and handles the JSON reply. The text watcher in show() enables
 * Submit only when the length fits the code: exactly 10 for +91, or 5 to 15 for any other code.
 * The Submit click checks the length again and stores the code and number in fields.
 * requestPasswordReset sends them through SubmitFormTask with this object as the ResponseListener,
 * so the reply comes back to onResponse, which reads those same fields. dialog and
 * dialogParent are static and only set by show(), so show() must run before any request or reply
 * uses them for snackbars.
 */
package com.pridaVio.android.pridaVio.utils.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONObject;

public class DialogHelper implements View.OnClickListener, ResponseListener {
	private LoginDialogListener listener;
	/**
	 * Shared by every instance and set on each show(); the snackbar's Ok action and the closing
	 * reveal both dismiss it.
	 */
	public static AlertDialog dialog;
	private Context context;
	TextView autoVerifyText, countryCodeText;
	EditText mobileInput;
	private Button submitButton;
	/**
	 * dialogParent anchors every warning snackbar in this class and stays null until show()
	 * inflates the layout.
	 */
	public static RelativeLayout dialogParent, countryCodeLayout;
	/**
	 * Captured when Submit is tapped and read again in onResponse, because the reply itself
	 * does not carry the number or code.
	 */
	String isdCode = "", mobileNumber = "";

	/**
	 * context must be an Activity, because hideKeyboard casts it to one.
	 */
	public DialogHelper(LoginDialogListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	private void hideKeyboard() {
		CommonUtils.hideKeyboard((Activity) context);
	}

	public interface LoginDialogListener extends View.OnClickListener {
		/**
		 * Receives the entered mobile number in the email parameter, the ISD code, and the user id
		 * from the reply.
		 */
		void onResetRequested(String email, String isd_code, String userId);
	}

	/**
	 * 0 disables the button with a grey background and black text; any other value enables it with
	 * the state drawable and white text.
	 */
	private void updateSubmitButton(int i) {
		if (i == 0) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_link));
			submitButton.setTextColor(ContextCompat.getColor(context, R.color.black));
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.submit_buttonstates5));
			submitButton.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
	}

	@Override
	public void onResponse(String result, CommonUtils.ApiRequestType requestType, boolean success) {
		CommonUtils.hideLoading();
		try {
			// An empty result or the text "problem" is shown as the no-network warning rather than
			// parsed.
			if (result.isEmpty() || result.equalsIgnoreCase("problem")) {
				CommonUtils.showWarningSnackbar(dialogParent, Constants.networkNotAvailableMessage);
				return;
			}
			String message = "";
			JSONObject obj;
			switch (requestType) {
			case FORGOT_PASSWORD:
				if (dialog != null && dialog.isShowing()) {
					CommonUtils.hideLoading();
				}
				try {
					obj = new JSONObject(result);

					// A missing or non-numeric "success" throws JSONException, which the inner
					// catch logs, so neither the listener nor a snackbar is reached.
					int successCode = obj.getInt("success");
					if (successCode == 1) {
						// TRACK_OTP_VALUE is 0 when an ISD code was captured at submit and 1 when
						// it is empty.
						if (!isdCode.equalsIgnoreCase("")) {
							PrefsHelper.putInt(context, "TRACK_OTP_VALUE", 0);
						} else {
							PrefsHelper.putInt(context, "TRACK_OTP_VALUE", 1);
						}
						// The returned user_id is saved for the next request, which sends it back.
						// getInt below then needs it to be numeric: "42" gives "42", while a
						// non-numeric id throws before the listener is called.
						PrefsHelper.putString(context, "user_id", obj.getString("user_id"));

						listener.onResetRequested(mobileNumber, isdCode,
								obj.has("user_id") ? obj.getInt("user_id") + "" : "");

						message = obj.getString("message");
						// The indefinite snackbar stays until Ok is tapped, and that tap dismisses
						// the static dialog.
						Snackbar.make(dialogParent, message, Snackbar.LENGTH_INDEFINITE)
								.setAction("Ok", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								}).show();
					} else {
						CommonUtils.showWarningSnackbar(dialogParent, obj.getString("message"));
					}

				} catch (Exception re) {
					re.printStackTrace();
					CommonUtils.log(CommonUtils.LogLevel.DEBUG, "CommonMobileEmailDialog ",
							"Exception= " + re.toString());
				}
				// Runs after both success and failure replies, and also after a parse error.
				hideKeyboard();
				break;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Hides the keyboard, then sends the stored user_id, username and isd_code as a
	 * FORGOT_PASSWORD request. The loading indicator it shows is closed by onResponse. With no
	 * network it only shows the warning snackbar.
	 */
	public void requestPasswordReset(String username, String isd_code) {
		hideKeyboard();
		if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
			FormBody.Builder requestParams = new FormBody.Builder();
			requestParams.add("user_id", PrefsHelper.getString(context, "user_id"));
			requestParams.add("username", username);
			requestParams.add("isd_code", isd_code);

			SubmitFormTask fetchTask = new SubmitFormTask(context,
					CommonUtils.getDomain1(context) + "/app/common_services/module_forgot_password.php/forgot_password",
					requestParams, CommonUtils.ApiRequestType.FORGOT_PASSWORD, this);

			fetchTask.execute(new String[0]);
			CommonUtils.showLoadingNoTask(context, null, false);
		} else {
			CommonUtils.showWarningSnackbar(dialogParent, Constants.networkNotAvailableMessage);
		}
	}

	/**
	 * Runs a circular reveal from the centre of the R.id.reveal view. The radius is half the
	 * diagonal, with each square halved before adding: for 300 by 400 this is sqrt(22500 + 40000)
	 * = 250. Opening grows from 0 to that radius. Closing shrinks back to 0 and then dismisses the
	 * given dialog, so dialog must be non-null when open is false.
	 */
	public void animateReveal(View view, final boolean open, final AlertDialog dialog) {

		final View viewReveal = view.findViewById(R.id.reveal);
		int viewW = viewReveal.getWidth();
		int viewH = viewReveal.getHeight();
		// If the reveal view has not been laid out yet, its width and height are 0, so the radius
		// is 0 and nothing visibly expands.
		int hypo = viewH * viewH / 4 + viewW * viewW / 4;
		float hypotenuse = (float) Math.sqrt(hypo);

		// the animator to animate circular reveal
		Animator animator = null;
		if (open) {
			animator = ViewAnimationUtils.createCircularReveal(viewReveal, viewW / 2, viewH / 2, 0, hypotenuse);
			// The view is made visible as the expanding animation starts, so it does not appear at
			// full size first.
			viewReveal.setVisibility(View.VISIBLE);
		} else {
			animator = ViewAnimationUtils.createCircularReveal(viewReveal, viewW / 2, viewH / 2, hypotenuse, 0);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					dialog.dismiss();
					// The view is hidden only after the animation ends, so the shrinking circle
					// stays visible while it plays.
					viewReveal.setVisibility(View.INVISIBLE);
				}
			});
		}

		animator.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Inflates the layout, wires the input and Submit handlers, creates the dialog and shows it.
	 * Submit starts disabled until the watcher finds a valid length.
	 */
	public void show() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		final View view1 = inflater.inflate(R.layout.dialogforgotpassword_new_process, null);

		autoVerifyText = (TextView) view1.findViewById(R.id.text_autoVerify);
		dialogParent = (RelativeLayout) view1.findViewById(R.id.dialog_parent);
		submitButton = (Button) view1.findViewById(R.id.dialog_pos_btn);
		submitButton.setText("Submit");
		updateSubmitButton(0);
		countryCodeLayout = (RelativeLayout) view1.findViewById(R.id.relative_countryCode);
		countryCodeText = (TextView) countryCodeLayout.findViewById(R.id.countryCode);
		countryCodeLayout.setOnClickListener(this);
		mobileInput = (EditText) view1.findViewById(R.id.entertext);
		mobileInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Example: under +91, 9 characters keep Submit disabled and 10 enable it; under
				// +44, 4 keep it disabled and 5 to 15 enable it.
				if (countryCodeText.getText().toString().trim().equalsIgnoreCase("+91") && s.length() == 10
						|| (!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91") && s.length() > 4
								&& s.length() <= 15))
					updateSubmitButton(1);
				else
					updateSubmitButton(0);
				// The length cap follows whatever code is shown at each keystroke. After the code
				// changes, the new cap applies from the next edit.
				if (countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					mobileInput.setFilters(FilterArray);
				} else if (!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(15);
					mobileInput.setFilters(FilterArray);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				CommonUtils.log(CommonUtils.LogLevel.DEBUG, "afterTextChanged ", "s " + s.length());

			}
		});

		builder.setView(view1);
		dialog = builder.create();

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// The code is read at tap time from the label, not from any state the watcher
				// kept.
				isdCode = countryCodeText.getText().toString().trim();
				// Input that is blank after trimming gets a prompt on the dialog view, and no
				// request is sent.
				if (mobileInput.getText().toString().trim().length() > 0) {

					if (isdCode.equalsIgnoreCase("+91")) {
						CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Pos button ",
								"isd_code.equalsIgnoreCase(+91) " + isdCode.equalsIgnoreCase("+91"));
						// Under +91 anything but exactly 10 trimmed characters is rejected; for
						// example "98765" stops here with a warning.
						if (mobileInput.getText().toString().trim().length() > 10
								|| mobileInput.getText().toString().trim().length() < 10) {
							hideKeyboard();
							CommonUtils.showWarningSnackbar(dialogParent, "Please enter valid mobile number");
							return;
						}
					} else {
						CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Pos button ",
								"isd_code.equalsIgnoreCase(+91) " + isdCode.equalsIgnoreCase("+91"));
						// Other codes accept 5 to 15 trimmed characters.
						if (mobileInput.getText().toString().trim().length() < 5
								|| mobileInput.getText().toString().trim().length() > 15) {
							hideKeyboard();
							CommonUtils.showWarningSnackbar(dialogParent, "Please enter valid mobile number");
							return;
						}
					}
					// Stored so onResponse can pass the same number to the listener.
					mobileNumber = mobileInput.getText().toString().trim();
					requestPasswordReset(mobileNumber, isdCode);

				} else {
					CommonUtils.showSnackbar(view1, "Please enter mobile number");

				}
			}
		});
		CommonUtils.applyTypeface(context, autoVerifyText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI,
				0);
		CommonUtils.applyTypeface(context, countryCodeText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI,
				0);
		CommonUtils.applyTypeface(context, mobileInput, CommonUtils.ViewKind.EDITTEXT, CommonUtils.FontType.CALIBRI, 0);
		CommonUtils.applyTypeface(context, submitButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);

		// handle show animation
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (Build.VERSION.SDK_INT < 21) {
					dialog.show();
				} else {
					// Passing null is fine here, because only the closing branch of animateReveal
					// uses the dialog.
					animateReveal(view1, true, null);

				}
			}
		});

		dialog.show();
	}
}
