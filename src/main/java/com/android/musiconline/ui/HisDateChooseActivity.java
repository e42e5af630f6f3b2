/*
 * Lists history dates for five named charts, or a rank list for any other chart id, and hands the
 * chosen row back through the GlobalState singleton. onCreate reads the chart id from the intent's
 * "data_key" extra, sets the title and mode from it, and calls loadDates or loadRanks. The refresh
 * button repeats the same choice. Both loaders put the callback's "data_key" list into the shared
 * dates field and the adapter, or show a prompt on error, cancel or an empty result. Tapping a row
 * stores it and closes the screen.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.data.MeNetDataLogicImpl;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.model.Artist;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史深度排行的选择日期页面
 *
 */
public class HisDateChooseActivity extends Activity implements View.OnClickListener{

	private ImageView leftButton;
	ImageView rightButton2;
	ProgressBar loadingBar;
	private MarqueeTextView titleView;
	private Button rightButton;
	/**
	 * Items from the latest successful load; the same list object is handed to the adapter.
	 */
	ArrayList dates;
	TextView promptText;
	HisDateAdapter adapter;
	
	private String chartId;
	private ListView listView;
	
	/**
	 * Fixed in onCreate from chartId, and read again by the refresh button to pick the loader.
	 */
	private int mode; //1:日期,2:其他
	
	private final int MODE_DATE = 1;
	private final int MODE_RANK = 2;
	
	private CollectionService chartRepository;
	/**
	 * Source used by both loaders: loadRankLists for dates and loadItunesRankLists for ranks.
	 */
	private AccountService chartSource;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		
		//初始化部件
		this.chartRepository = BusinessLogicFactory.getInstance().createDataSource();
		this.chartSource = new MeNetDataLogicImpl();
		// Chart id passed by the caller. It selects the title and the mode, and it is the id sent
		// to loadRankLists.
		this.chartId = this.getIntent().getStringExtra("data_key");
		
		this.leftButton = (ImageView) this.findViewById(R.id.left_btn);
		this.titleView = (MarqueeTextView) this.findViewById(R.id.title);
		this.rightButton = (Button) this.findViewById(R.id.right_btn);
		this.rightButton2 = (ImageView) this.findViewById(R.id.right_btn2);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.title_loading_bar);
		this.promptText = (TextView) this.findViewById(R.id.propmt_textview);
		this.listView = (ListView) this.findViewById(R.id.date_list);
		// The text button is hidden; rightButton2 serves as refresh on this screen.
		this.rightButton.setVisibility(View.INVISIBLE);
		
		//绑定监听
		this.leftButton.setOnClickListener(this);
		this.rightButton2.setOnClickListener(this);
		
		//当选择一个日期之后
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is cast to Artist, so the lists returned by either loader must
				// hold Artist objects.
				Artist action = (Artist) adapter.getItem(position);
				
				//保存所选项目并返回
				GlobalState.getInstance().setTagList(action);
				// The choice is stored in the GlobalState singleton, not set as an activity
				// result; the inviting flag is set with it before finish closes the screen.
				GlobalState.getInstance().setInviting(true);
				
				finish();
			}
			
		});
		
		//判断是否是可选日期的历史排行榜
		this.mode = MODE_DATE;
		// Each of the five ids gets its own title and date mode; for example, "uk" shows rank_uk
		// and loads dates. Any id not in the list falls to rank mode with the generic rank title.
		if(this.chartId.equals("billboard")){
			this.titleView.setText(this.getString(R.string.rank_billboard));
		}else if(this.chartId.equals("oricon")){
			this.titleView.setText(this.getString(R.string.rank_oricon));
		}else if(this.chartId.equals("uk")){
			this.titleView.setText(this.getString(R.string.rank_uk));
		}else if(this.chartId.equals("mnet100")){
			this.titleView.setText(this.getString(R.string.rank_ko));
		}else if(this.chartId.equals("hito")){
			this.titleView.setText(this.getString(R.string.rank_hito));
		}else{
			this.mode = MODE_RANK;
			this.titleView.setText(this.getString(R.string.rank));
		}
		
		// The adapter starts empty; the loaders fill it later through setItems and
		// notifyDataSetChanged.
		this.adapter = new HisDateAdapter(this, this);
		this.listView.setAdapter(adapter);
		
		//加载日期列表
		if(this.mode == MODE_DATE)
			this.loadDates();
		else
			this.loadRanks();
			
	}
	
	/**
	 * 加载所有时间
	 */
	private void loadDates(){
		// Hides the refresh button and any earlier prompt while the request runs.
		this.loadingBar.setVisibility(View.VISIBLE);
		this.rightButton2.setVisibility(View.INVISIBLE);
		this.promptText.setVisibility(View.GONE);
		
		// Fetches dates for this chartId. The callbacks restore the title bar, then either fill
		// the adapter or show the error, no-data or cancel prompt.
		this.chartSource.loadRankLists(this.chartId, new LoadCallback() {

			@Override
			public void onError(Result error) {
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.error_propmt));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(HashMap result) {
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				dates = (ArrayList) result.get("data_key");
				
				// A null or empty list shows the no-data prompt and returns before setItems, so
				// the adapter keeps whatever it held before.
				if(dates == null || dates.size() == 0){
					promptText.setVisibility(View.VISIBLE);
					promptText.setText(getString(R.string.no_data));
					return;
				}
				
				adapter.setItems(dates);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {
				// Cancel shows the play_not_enable prompt rather than the error prompt.
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.play_not_enable));
			}
		});
	}
	
	/**
	 * 加载所有时间
	 */
	private void loadRanks(){
		this.loadingBar.setVisibility(View.VISIBLE);
		this.rightButton2.setVisibility(View.INVISIBLE);
		this.promptText.setVisibility(View.GONE);
		
		// The rank list request takes no chart id; its result is handled the same way as in
		// loadDates.
		this.chartSource.loadItunesRankLists(new LoadCallback() {

			@Override
			public void onError(Result error) {
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.error_propmt));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(HashMap result) {
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				dates = (ArrayList) result.get("data_key");
				
				if(dates == null || dates.size() == 0){
					promptText.setVisibility(View.VISIBLE);
					promptText.setText(getString(R.string.no_data));
					return;
				}
				
				adapter.setItems(dates);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onCancel() {
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				
				promptText.setVisibility(View.VISIBLE);
				promptText.setText(getString(R.string.play_not_enable));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_btn2: //刷新日期
			
			// Refresh repeats the loader that onCreate chose, using the stored mode.
			if(this.mode == MODE_DATE)
				this.loadDates();
			else
				this.loadRanks();

			break;
		}
	}

}
