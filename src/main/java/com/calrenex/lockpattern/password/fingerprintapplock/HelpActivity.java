/*
 * Shows a help screen that lists fixed question-and-answer pairs in a ListView, where tapping a
 * row expands its answer. onItemClick records the tapped row in selectedPosition and asks the
 * adapter to redraw. QuestionAdapter.getView shows the answer only for that row, so at most one
 * answer is open at a time.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.gms.ads.m;

public class HelpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private QuestionAdapter adapter;
	/**
	 * questions and answers are parallel arrays indexed by row, and getCount uses
	 * questions.length, so answers needs at least as many entries.
	 */
	private int[] questions = {R.string.q_forget_password, R.string.q_cannot_uninstall, R.string.q_not_work, R.string.q_ads};
	private int[] answers = {R.string.a_forget_password, R.string.a_cannot_uninstall, R.string.a_not_work, R.string.a_ads};
	/**
	 * -1 matches no row, so every answer starts hidden.
	 */
	int selectedPosition = -1;

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(R.string.help);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new QuestionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m.loadAds(this);
        setContentView(R.layout.activity_help);
        initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the open row keeps it open; tapping another row moves the selection, and the
		// redraw closes the previous answer.
		selectedPosition = position;
		adapter.notifyDataSetChanged();
	}


	class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each bind
			// starts from the layout's defaults.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_question, parent, false);
			TextView numTextView = (TextView) view.findViewById(R.id.tv_num);
			TextView questTextView = (TextView) view.findViewById(R.id.tv_q);
			TextView ansTextView = (TextView) view.findViewById(R.id.tv_a);
			// Rows are numbered from 1, so position 0 shows "1".
			numTextView.setText(position + 1 + "");
			questTextView.setText(questions[position]);
			ansTextView.setText(answers[position]);
			// The selected row shows its answer with a highlighted question color; every other row
			// hides the answer and uses the normal text color.
			if(selectedPosition == position){
				ansTextView.setVisibility(View.VISIBLE);
                questTextView.setTextColor(getResources().getColor(R.color.primary_dark));
			}else{
                questTextView.setTextColor(getResources().getColor(R.color.textPrimary));
                ansTextView.setVisibility(View.GONE);
			}
			
			return view;
		}

	}
}
