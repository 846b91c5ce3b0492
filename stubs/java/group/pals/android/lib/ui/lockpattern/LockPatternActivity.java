/*
 * Stand-in for the pattern-lock library's LockPatternActivity, which no registry here serves.
 * The user picks cells of a 3x3 grid in order and confirms. ACTION_CREATE_PATTERN answers
 * RESULT_OK with the picked cells in EXTRA_PATTERN; ACTION_COMPARE_PATTERN answers RESULT_OK when
 * they equal the EXTRA_PATTERN it was given, RESULT_FAILED when not. Back answers RESULT_CANCELED.
 * EXTRA_THEME, when given, is the style the screen is drawn in.
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class LockPatternActivity extends Activity {

	private static final String CLASSNAME = LockPatternActivity.class.getName();
	public static final String ACTION_CREATE_PATTERN = CLASSNAME + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = CLASSNAME + ".compare_pattern";
	public static final String EXTRA_PATTERN = CLASSNAME + ".pattern";
	public static final String EXTRA_THEME = CLASSNAME + ".theme";
	public static final int RESULT_FAILED = RESULT_FIRST_USER;

	private final StringBuilder picked = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView message = new TextView(this);
		message.setText(ACTION_CREATE_PATTERN.equals(getIntent().getAction())
				? "Draw a new pattern" : "Draw your pattern");
		message.setPadding(0, 0, 0, 32);
		root.addView(message);
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			for (int col = 0; col < 3; col++) {
				final char cell = (char) ('1' + row * 3 + col);
				final Button button = new Button(this);
				button.setText(String.valueOf(cell));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						picked.append(cell);
						button.setEnabled(false);
					}
				});
				line.addView(button);
			}
			root.addView(line);
		}
		Button confirm = new Button(this);
		confirm.setText("Confirm");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any pattern of one or more cells is accepted at once. The library's screen
				// requires a minimum length and asks for a new pattern twice.
				if (picked.length() > 0) {
					confirm();
				}
			}
		});
		root.addView(confirm);
		setContentView(root);
	}

	private void confirm() {
		char[] pattern = picked.toString().toCharArray();
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
		} else {
			boolean same = Arrays.equals(pattern, getIntent().getCharArrayExtra(EXTRA_PATTERN));
			setResult(same ? RESULT_OK : RESULT_FAILED);
		}
		finish();
	}
}
