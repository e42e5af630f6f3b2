/*
 * Lists a ranking of songs loaded from the network and starts playback of a tapped one. getData
 * empties dataList, shows a loading prompt and requests the rank. Its callback turns each SongInfo
 * into a MusicModel and appends them to dataList, which the adapter displays. playMusic hands the
 * tapped song, the whole list and its position to the MyApplication singleton, starts
 * MusicPlayService and switches the main page to tab 2. The right button reloads the list.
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

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.data.MeNetDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.ui.BaseActivity;
import com.app.examine.adapter.MusicListAdapter;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mLeftBtn;
	ImageView mRightBtn;
	private TextView mTitleText;
	private ListView mDataView;

	MusicListAdapter mAdapter;
	TextView mPropmtText;
	ProgressBar mLoadingBar;
	/**
	 * The same list object backs the adapter and is handed to the singleton in playMusic, so the
	 * tapped position indexes into it.
	 */
	ArrayList dataList;
	private AccountService dataLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_baselist);
		dataLogic = new MeNetDataLogicImpl();
		initUI();
		initData();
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
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// The position goes along so the singleton knows where the song sits in dataList.
				playMusic(mAdapter.getItem(position), position);
			}

		});

		mRightBtn.setOnClickListener(this);
	}

	private void initData() { 
		mLeftBtn.setVisibility(View.INVISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);
		mTitleText.setText(R.string.a_rank);
		mAdapter = new MusicListAdapter(this);
		mDataView.setAdapter(mAdapter);
		getData();

	}

	private void getData() {
		if (dataList == null)
			dataList = new ArrayList();
		// Clearing and redrawing before the request empties the screen while loading, so a reload
		// does not show the old rows.
		dataList.clear();
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
		// Hidden during the request and shown again in onError and onComplete, so a reload cannot
		// be tapped again until a reply arrives.
		mRightBtn.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.VISIBLE);
		mPropmtText.setVisibility(View.VISIBLE);
		mPropmtText.setText(R.string.loading);
		dataLogic.loadItunesRank("now",new LoadCallback(){

			@Override
			public void onError(Result result) {
				mRightBtn.setVisibility(View.VISIBLE);
				mLoadingBar.setVisibility(View.GONE);
				mPropmtText.setVisibility(View.VISIBLE);
				mPropmtText.setText(R.string.error_propmt);
			}

			@Override
			public void onComplete(HashMap result) {
				mRightBtn.setVisibility(View.VISIBLE);
				mLoadingBar.setVisibility(View.GONE);
				mPropmtText.setVisibility(View.GONE);
				// The song list sits two levels down: the data_key map inside result holds it
				// under data_music_key.
				HashMap dataMap=(HashMap) result.get("data_key");
				ArrayList list = (ArrayList)dataMap.get("data_music_key");
				
				ArrayList<MusicModel> models=new ArrayList<MusicModel>();
				// A reply without the song list reaches the no-music prompt below.
				if (list != null) {
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						SongInfo info = (SongInfo) iterator.next();
						MusicModel model= new MusicModel();
						model.setMusic_name(info.getSongName());
						model.setMusic_artist(info.getArtistName());
						model.setMusic_path(info.getAudioUrl());
						models.add(model);
					}
				}
				// A missing or empty list shows the no-music prompt and leaves dataList empty.
				if (list == null || list.size()==0) {
					mPropmtText.setVisibility(View.VISIBLE);
					mPropmtText.setText(R.string.a_nomusic);
				} else {
					dataList.addAll(models);
					mAdapter.setData(dataList);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onCancel() {
				
			}});
	}

	final void playMusic(MusicModel playModel, int location) {
		// State 1 is set before the song is stored, so stateCut on the playing screen shows the
		// pause icon until the service changes the state.
		playModel.setMusic_state(1);
		MyApplication.getInstance().setPlayingMusic(playModel);
		MyApplication.getInstance().setMusicList(dataList);
		MyApplication.getInstance().setPlayingLocation(location);
		MyApplication.getInstance().setPlayingListName(MyApplication.getInstance().getListName());
		Intent intent = new Intent(this, MusicPlayService.class);
		intent.putExtra("start_flag", 1);
		startService(intent);
		MyApplication.getInstance().getMainPage().switchTabs(2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_btn2:
			getData();
			break;
		}
	}

	

}
