/*
 * Shows a statement screen with agree and disagree buttons. Agreeing stores the boolean
 * "statement" as true in the private "config_info" preferences, then opens MainActivity and closes
 * this screen. Disagreeing closes the screen without writing anything.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mmd.jpbest.R;

public class StatementActivity extends Activity {

	private TextView titleView;
	private TextView textView;
	private Button agreeButton;
	private Button disAgreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_statement);

		agreeButton = (Button) findViewById(R.id.agree);
		disAgreeButton = (Button) findViewById(R.id.dis_agree);
		titleView = (TextView) findViewById(R.id.statement_title);
		textView = (TextView) findViewById(R.id.statement_text);

		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("config_info", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("statement", true);
				// commit writes synchronously, so the flag is saved before MainActivity is
				// started.
				editor.commit();
				
				Intent intent = new Intent(StatementActivity.this, MainActivity.class);
				// -1 marks a missing "day" extra. For example, day 3 is passed on to MainActivity,
				// while an absent extra stays absent.
				int day = getIntent().getIntExtra("day", -1);
				if(day != -1){
					intent.putExtra("day", day);
				}
				startActivity(intent);
				finish();
				finish();
			}

		});

		disAgreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is written to preferences on this path.
				finish();
			}

		});
		
		titleView.setText("");
		textView.setText("");
	}
}
