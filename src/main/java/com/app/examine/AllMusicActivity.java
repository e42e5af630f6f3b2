/*
 * Tab screen that lists the songs fetched with the "all" query and starts playback of a tapped
 * row. onCreate wires the views, then initData installs the adapter and starts the first load; the
 * right button reloads later. getData empties the list, shows a loading state and asks the
 * business layer. Its callback restores the button and then either shows an error or empty prompt
 * or fills the adapter. Tapping a row stores the song, the list and the index in the MyApplication
 * singleton, starts MusicPlayService and switches the main page to the player tab.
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

public class AllMusicActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView mLeftBtn;
    ImageView mRightBtn;
    private TextView  mTitleText;
    private ListView mDataView;
    MusicListAdapter mAdapter;
    ProgressBar mLoadingBar;
    TextView mPropmtText;
    /**
     * Created on the first getData call and reused afterwards. The same instance is given to the
     * adapter on each load and to MyApplication when a song is played.
     */
    ArrayList dataList;
    
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.a_activity_baselist);
            // The order matters: initData touches views that initUI looks up, and getData, which
            // initData calls, needs the adapter that initData creates.
            initUI();
            initData();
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
                // The position indexes the adapter's current rows, which are dataList's rows, so
                // the same index is later stored as the playing location.
                MusicModel model = mAdapter.getItem(position);
                playMusic(model, position);
            }
        });
        mRightBtn.setOnClickListener(this);
    }
    
    private void initData(){
        // INVISIBLE rather than GONE keeps the hidden left button's space, so the title stays
        // where the layout puts it.
        mLeftBtn.setVisibility(View.INVISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.a_all);
        mAdapter = new MusicListAdapter(this);
        mDataView.setAdapter(mAdapter);
        getData();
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
        // The old rows are cleared and pushed to the adapter before the request, so stale rows
        // disappear while loading.
        dataList.clear();
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
        // The refresh button is hidden during a load, and the error and success paths both show it
        // again. This keeps the user from firing overlapping requests from the button.
        mRightBtn.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
        mPropmtText.setVisibility(View.VISIBLE);
        mPropmtText.setText(R.string.loading);
        BusinessFactory.getIMuiscPlayColBusiness().getMuiscInfo(this, "all", new BusinessCallbackListener() {
            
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
                // The reply is expected under "data" as a serializable ArrayList. Null or empty
                // shows the a_nomusic prompt instead of rows.
                ArrayList arrList = (ArrayList) result.getSerializable("data");
                if(arrList == null || arrList.size() == 0){
                    mPropmtText.setVisibility(View.VISIBLE);
                    mPropmtText.setText(R.string.a_nomusic);
                } else {
                    // Rows go into the same dataList, cleared again here, so each load replaces
                    // the list even when an earlier load's reply arrived after getData cleared it.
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
        // Marks the tapped model with state 1 before publishing it as the playing song.
        music.setMusic_state(1);
        MyApplication.getInstance().setPlayingMusic(music);
        MyApplication.getInstance().setMusicList(dataList);
        MyApplication.getInstance().setPlayingLocation(index);
        // The playing list name is copied from MyApplication's current list name at the moment of
        // the tap.
        MyApplication.getInstance().setPlayingListName(MyApplication.getInstance().getListName());
        Intent intent = new Intent(this, MusicPlayService.class);
        // The service is started with start_flag 1. Calling startService again while it already
        // runs passes the new intent to the running service.
        intent.putExtra("start_flag", 1);
        startService(intent);
        // Index 2 is the PLAY tab, third in MainActivity.setupTab. switchTabs(2) hides the tab bar
        // and does not record 2 as the remembered tab.
        MyApplication.getInstance().getMainPage().switchTabs(2);
    }
}
