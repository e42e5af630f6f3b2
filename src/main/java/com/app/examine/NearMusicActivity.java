/*
 * Tab screen that lists the songs fetched with the "near" query and starts playback of a tapped
 * row. It works like the "all" list, but the load runs from onResume rather than from initData, so
 * the list is fetched again each time the screen returns to the front. The right button also
 * reloads. getData clears the list, shows loading, and fills the adapter or shows a prompt from
 * the business-layer callback. Tapping a row stores the song, list and index in MyApplication,
 * starts MusicPlayService and switches the main page to the player tab.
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

public class NearMusicActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView mLeftBtn;
    ImageView mRightBtn;
    private TextView  mTitleText;
    private ListView mDataView;
    MusicListAdapter mAdapter;
    ProgressBar mLoadingBar;
    TextView mPropmtText;
    /**
     * Created on the first getData call and reused afterwards. The same instance goes to the
     * adapter on each load and to MyApplication when a song is played.
     */
    ArrayList dataList;
    
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.a_activity_baselist);
            initUI();
            // initData only sets up the views and the adapter. The first fetch comes from the
            // onResume that follows onCreate.
            initData();
        }
    
        @Override
        protected void onResume() {
            super.onResume();
            // Reloads on every resume, including after returning from the player tab. Any rows
            // already shown are cleared first.
            getData();
        }
    
        private void initUI(){
            mLeftBtn = (ImageView) findViewById(R.id.left_btn);
            mRightBtn = (ImageView) findViewById(R.id.right_btn2);
            mTitleText = (TextView) findViewById(R.id.title);
            mLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
            mPropmtText = (TextView) findViewById(R.id.propmt_textview);
            mDataView = (ListView) findViewById(R.id.data_listview);
            mDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The position indexes the adapter's rows, which are dataList's, so it also
                    // serves as the playing location.
                    MusicModel model = mAdapter.getItem(position);
                    playMusic(model, position);
                }
            });
            mRightBtn.setOnClickListener(this);
        }
        
        private void initData(){
            // INVISIBLE keeps the left button's space in the title bar, unlike GONE.
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.a_near);
            mAdapter = new MusicListAdapter(this);
            mDataView.setAdapter(mAdapter);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn2:
                    getData();
                    break;
            }
        }
    
    private void getData(){
        if(dataList == null){
            dataList = new ArrayList();
        }
        // Clearing and notifying before the request removes stale rows while the new load runs.
        dataList.clear();
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
        // The refresh button stays hidden until the error or success callback shows it again,
        // which keeps overlapping requests from the button out.
        mRightBtn.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
        mPropmtText.setVisibility(View.VISIBLE);
        mPropmtText.setText(R.string.loading);
        BusinessFactory.getIMuiscPlayColBusiness().getMuiscInfo(this, "near", new BusinessCallbackListener() {
            
            @Override
            public void onError(Result result) {
                mRightBtn.setVisibility(View.VISIBLE);
                mLoadingBar.setVisibility(View.GONE);
                mPropmtText.setVisibility(View.VISIBLE);
                mPropmtText.setText(R.string.error_propmt);
            }
            
            @Override
            public void onComplete(Bundle result) {
                mRightBtn.setVisibility(View.VISIBLE);
                mLoadingBar.setVisibility(View.GONE);
                mPropmtText.setVisibility(View.GONE);
                // The rows are read from "data" as an ArrayList. Null or empty shows the no_data
                // prompt, not the "all" screen's a_nomusic.
                ArrayList arrList = (ArrayList) result.getSerializable("data");
                if(arrList == null || arrList.size() == 0){
                    mPropmtText.setVisibility(View.VISIBLE);
                    mPropmtText.setText(R.string.no_data);
                } else {
                    // Clears again before adding, so each reply replaces the rows, even when an
                    // earlier load's reply arrived after getData cleared them.
                    dataList.clear();
                    dataList.addAll(arrList);
                    mAdapter.setData(dataList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onCancel() {
                
            }
        });
    }
    
    final void playMusic(MusicModel music, int index){
        // The tapped model gets state 1 before it is published as the playing song along with its
        // list and index.
        music.setMusic_state(1);
        MyApplication.getInstance().setPlayingMusic(music);
        MyApplication.getInstance().setMusicList(dataList);
        MyApplication.getInstance().setPlayingLocation(index);
        MyApplication.getInstance().setPlayingListName(MyApplication.getInstance().getListName());
        Intent intent = new Intent(this, MusicPlayService.class);
        // start_flag 1 goes to MusicPlayService; startService delivers it to the service even when
        // the service is already running.
        intent.putExtra("start_flag", 1);
        startService(intent);
        // Switching to index 2 opens the player and hides the tab bar without changing the
        // remembered tab.
        MyApplication.getInstance().getMainPage().switchTabs(2);
    }
}
