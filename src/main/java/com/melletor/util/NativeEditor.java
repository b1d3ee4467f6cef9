/*
 * Shows a single text box over the activity's content to collect keyboard input, and hands each
 * committed piece of text to native code through _updateNativeText. showEditorBox builds the box
 * on the UI thread, focuses it and forces the soft keyboard open. hideEditorBox removes the box
 * and clears the two static fields. The EditText subclass wraps its input connection so that every
 * commitText call is also reported on the UI thread, carrying only the committed text rather than
 * the whole contents of the box.
 */
package com.melletor.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class NativeEditor {
	private static NativeEditText _edit;
	private static Activity _activity;

	public static void showEditorBox(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one box may exist at a time, so a second show before a hide throws.
				if (_edit != null) {
					throw new RuntimeException();
				}

				// _activity is set only when this runnable runs, so a hide issued before then
				// fails the activity check.
				_activity = activity;
				_edit = new NativeEditText(activity);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				_edit.setText("");
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.TOP;
				param.setMargins(0, 0, 0, 0);
				_edit.setLayoutParams(param);
				_edit.setVisibility(View.VISIBLE);
				activity.addContentView(_edit, param);
				_edit.bringToFront();
				// The text was just cleared, so this puts the cursor at position 0.
				_edit.setSelection( _edit.getText().length());
				_edit.requestFocus();
				imm.showSoftInput(_edit, InputMethodManager.SHOW_FORCED);
			}
		});
	}

	public static void hideEditorBox(Activity activity) {
		// The hide must come from the same activity that showed the box; any other activity
		// throws.
		if (activity != _activity) {
			throw new RuntimeException();
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is set to GONE and taken out of the activity's content view.
				if (_edit != null) {
					_edit.setVisibility(View.GONE);
					((ViewGroup) _edit.getParent()).removeView(_edit);
				}
				
				_edit = null;
				_activity = null;
			}
		});
	}

	private static native void _updateNativeText(String text);

	private static class MyInputConnection extends InputConnectionWrapper {
		private Activity activity;

		public MyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean commitText(final CharSequence text, int newCursorPosition) {
			boolean result = super.commitText(text, newCursorPosition);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_updateNativeText(text.toString());
				}
			});
			return result;
		}
	}

	private static class NativeEditText extends EditText {
		private MyInputConnection inputConnection;

		public NativeEditText(Context context) {
			super(context);
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			inputConnection = new MyInputConnection(super.onCreateInputConnection(outAttrs), true);
			// The context is the activity passed to showEditorBox, which commitText needs in order
			// to post the native update.
			inputConnection.activity = (Activity) getContext();
			return inputConnection;
		}
	}
}
