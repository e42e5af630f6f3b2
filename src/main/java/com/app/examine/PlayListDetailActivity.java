/*
 * Shows the songs of the playlist whose name MyApplication holds, and starts playback when a song
 * is tapped. Each onResume re-reads that name, sets the title and calls getData. getData empties
 * dataList, shows the loading state and refills dataList from getMuiscInfo's asynchronous reply;
 * the refresh button calls getData again. playMusic passes dataList, the tapped position and the
 * model to MyApplication, then starts MusicPlayService.
 */
package com.app.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.musiconline.ui.BaseActivity;
import com.android.musiconline.error.Result;
import com.app.examine.adapter.MusicListAdapter;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.mmd.jpbest.R;

import java.util.ArrayList;

/*
 * 播放列表详情界面
 */
public class PlayListDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题栏
	private ImageView mLeftBtn;
	ImageView mRightBtn;
	private TextView mTitleText;
    ProgressBar mLoadingBar;
    TextView mPropmtText;

	private ListView mDataView;

	MusicListAdapter mAdapter;
	ArrayList dataList;

	/**
	 * Read from MyApplication on every onResume rather than from the intent, so it follows
	 * whatever name intoList stored last.
	 */
	private String listName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_baselist);

		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		listName = MyApplication.getInstance().getListName();
		
		// This replaces the a_all title set in initData, because onResume runs after onCreate;
		// only the name "deaflut" shows the defalut_playlist string instead.
		mTitleText.setText(listName);
		
		if (listName.equals("deaflut")) {
			mTitleText.setText(R.string.defalut_playlist);
		}

		getData();
	}

	private void initUI() {

		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn2);
		mTitleText = (TextView) findViewById(R.id.title);
		mLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		mPropmtText = (TextView) findViewById(R.id.propmt_textview);

		mDataView = (ListView) findViewById(R.id.data_listview);

		mDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped list position is passed on as the playing location.
				playMusic(mAdapter.getItem(position), position);
			}
		});

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	private void initData() {

		mRightBtn.setVisibility(View.VISIBLE);

		mTitleText.setText(R.string.a_all);

		mAdapter = new MusicListAdapter(this);
		mDataView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn: {
			// The back button does not finish this activity; it asks the main page to switch to
			// tab -1.
			MyApplication.getInstance().getMainPage().switchTabs(-1);
		}
			break;
		case R.id.right_btn2: {
			getData();
		}
			break;
		default:
			break;
		}
	}

	// 获取数据
	private void getData() {

		if (null == dataList) {
			dataList = new ArrayList();
		}

		dataList.clear();
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
		
		// The refresh button stays hidden until the reply or error arrives, so it cannot start a
		// second load while one is pending.
		mRightBtn.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.VISIBLE);
		mPropmtText.setVisibility(View.VISIBLE);
		mPropmtText.setText(R.string.loading);
		
		BusinessFactory.getIMuiscPlayColBusiness().getMuiscInfo(
				PlayListDetailActivity.this, listName,
				new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {
						mRightBtn.setVisibility(View.VISIBLE);
						mLoadingBar.setVisibility(View.GONE);
						mPropmtText.setVisibility(View.VISIBLE);
						mPropmtText.setText(R.string.error_propmt);
					}

					@Override
					public void onComplete(Bundle values) {
						mRightBtn.setVisibility(View.VISIBLE);
						mLoadingBar.setVisibility(View.GONE);
						mPropmtText.setVisibility(View.GONE);

						ArrayList<MusicModel> data = (ArrayList<MusicModel>) values
								.getSerializable("data");

						// A missing or empty reply shows the no-data prompt and leaves dataList
						// empty.
						if (null == data || data.size() == 0) {
							mPropmtText.setVisibility(View.VISIBLE);
							mPropmtText.setText(R.string.no_data);
							return;
						}

						// A reply that an earlier load left behind is replaced, not appended to.
						dataList.clear();
						dataList.addAll(data);
						mAdapter.setData(dataList);
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void onCancel() {

					}
				});
	}

	// 播放音乐
	final void playMusic(MusicModel model, int location) {
		// The model gets state 1, and the playing song, queue, position and list name are all
		// stored before the service is started with start_flag 1.
		model.setMusic_state(1);
		MyApplication.getInstance().setPlayingMusic(model);
		MyApplication.getInstance().setMusicList(dataList);
		MyApplication.getInstance().setPlayingLocation(location);
		MyApplication.getInstance().setPlayingListName(MyApplication.getInstance().getListName());

		Intent i = new Intent(PlayListDetailActivity.this, MusicPlayService.class);
		i.putExtra("start_flag", 1);
		startService(i);

		// After playback is requested, the main page is asked to switch to tab 2.
		MyApplication.getInstance().getMainPage().switchTabs(2);
	}
}
