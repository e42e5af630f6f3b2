/*
 * Shows the playlists returned by the play-collection business from BusinessFactory, and lets the
 * user open, create or delete them. When started with the "isChoose" extra, it instead lets the
 * user pick a playlist to receive the song held in MyApplication's add-music model. onCreate reads
 * the mode and builds the views and adapter. Each onResume, and each successful create or delete,
 * calls getData, which empties dataList, shows the loading state and refills dataList when the
 * asynchronous reply arrives. The adapter and the duplicate-name check in addMusicListDone share
 * dataList, so that check only sees what the last completed load returned.
 */
package com.app.examine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.ui.BaseActivity;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.app.examine.adapter.PlayListAdapter;
import com.app.examine.adapter.PlayListAdapter.DeleteCallbackListener;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.model.MusicListModel;
import com.app.examine.model.MusicModel;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.mmd.jpbest.R;

import java.util.ArrayList;

/*
 * 播放列表界面
 */
public class PlayListActivity extends BaseActivity implements View.OnClickListener{
	// 标题栏
	private ImageView mLeftBtn;
	Button mRightBtn;
	private TextView mTitleText;
	ProgressBar mLoadingBar;
	TextView mPropmtText;

	private ListView mDataView;

	PlayListAdapter mAdapter;
	ArrayList dataList;

	/**
	 * False unless the launching intent sets "isChoose"; it decides the item-click path, whether
	 * the back button is visible and whether deletion is wired up.
	 */
	boolean isChoose = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_baselist);
		
		isChoose = getIntent().getBooleanExtra("isChoose", false);

		initUI();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onBackPressed() {
		// In choose mode the screen is closed with finish(); otherwise back handling is left to
		// BaseActivity.
		if (isChoose) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void initUI() {

		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mTitleText = (TextView) findViewById(R.id.title);
		mLoadingBar = (ProgressBar) findViewById(R.id.title_loading_bar);
		mPropmtText = (TextView) findViewById(R.id.propmt_textview);

		mDataView = (ListView) findViewById(R.id.data_listview);

		mDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// In normal mode a tap opens the playlist; in choose mode it adds the
						// pending song to the playlist, and addMusicToList closes the screen on
						// success.
						if (!isChoose) {
							intoList(mAdapter.getItem(position));
						} else {
							addMusicToList(mAdapter.getItem(position),
									MyApplication.getInstance().getAddMusicModel());
						}
					}
				});

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	private void initData() {

		if (isChoose) {
			mLeftBtn.setVisibility(View.VISIBLE);
		} else {
			mLeftBtn.setVisibility(View.INVISIBLE);
		}

		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.a_add);

		mTitleText.setText(R.string.a_playlist);

		// The second argument is true exactly when not choosing, and the delete listener is set
		// only in that mode, so in choose mode deleteList is never reached from the adapter.
		mAdapter = new PlayListAdapter(this, (!isChoose) ? true : false);
		if (!isChoose) {
			mAdapter.setListener(new DeleteCallbackListener() {

				@Override
				public void onDelete(MusicListModel model) {
					deleteList(model);
				}
			});
		}
		mDataView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn: {
			finish();
		}
			break;
		case R.id.right_btn: {
			addMusicList();
		}
			break;
		default:
			break;
		}
	}

	// 获取数据
	final void getData() {

		// The list is created on the first load and reused afterwards, so the adapter and the
		// duplicate check keep pointing at the same instance.
		if (null == dataList) {
			dataList = new ArrayList();
		}

		// Old rows vanish as soon as a reload starts; the add button stays hidden until a reply or
		// error restores it, so no name is checked against the emptied list.
		dataList.clear();
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
		
		mRightBtn.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.VISIBLE);
		mPropmtText.setVisibility(View.VISIBLE);
		mPropmtText.setText(R.string.loading);

		BusinessFactory.getIMuiscPlayColBusiness().getListInfo(
				PlayListActivity.this, new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {
						// On error dataList stays empty and the prompt shows the error text in
						// place of the loading text.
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

						ArrayList<MusicListModel> data = (ArrayList<MusicListModel>) values
								.getSerializable("data");

						// A missing or empty reply shows the no-data prompt and leaves dataList
						// empty, so any new name then passes the duplicate check.
						if (null == data || data.size() == 0) {
							mPropmtText.setVisibility(View.VISIBLE);
							mPropmtText.setText(R.string.no_data);
							return;
						}

						// Fills the same list the adapter already holds, then refreshes it.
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

	// 添加歌曲
	final void addMusicToList(final MusicListModel listModel,
			final MusicModel musicModel) {
		// The service call takes a list of paths; here it carries only the chosen song's path,
		// added to the playlist named by listModel.
		ArrayList list = new ArrayList();
		list.add(musicModel.getMusic_path());
		BusinessFactory.getIMuiscPlayColBusiness().addMusicsToList(this,
				listModel.getList_name(), list,
				new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {
						Toast.makeText(PlayListActivity.this, R.string.fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle values) {
						Toast.makeText(PlayListActivity.this, R.string.done,
								Toast.LENGTH_SHORT).show();
						// The chooser closes only after success; on failure the user stays on the
						// screen and can pick another playlist.
						finish();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * The name is stored in MyApplication because PlayListDetailActivity reads it from there in
	 * its onResume; the main page is then asked to switch to tab 5.
	 */
	final void intoList(MusicListModel model) {
		MyApplication.getInstance().setListName(model.getList_name());
		MyApplication.getInstance().getMainPage().switchTabs(5);
	}

	// 添加歌单
	private void addMusicList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.add_playlist));

		final EditText text = new EditText(this);
		text.setHint(R.string.input_name_prompt);
		builder.setView(text);

		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty field is refused with a toast; any non-empty text, even spaces,
						// goes on to addMusicListDone.
						if (text.getText() != null
								&& !text.getText().toString().equals("")) {
							addMusicListDone(text.getText().toString());
						} else {
							Toast.makeText(PlayListActivity.this,
									R.string.name_not_null, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		builder.setNegativeButton(getString(R.string.cancel), null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final void addMusicListDone(final String name) {
		// Names are compared exactly and case-sensitively against the loaded lists. For example,
		// with "Rock" loaded, "Rock" is stopped here, but "rock" is sent to the service.
		for (int i = 0; i < dataList.size(); i++) {
			MusicListModel tempModel = (MusicListModel) dataList.get(i);
			String tempName = tempModel.getList_name();
			if (name.equals(tempName)) {
				Toast.makeText(this, R.string.palylist_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		BusinessFactory.getIMuiscPlayColBusiness().addMusicList(this, name,
				new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {
						Toast.makeText(PlayListActivity.this, R.string.fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle values) {
						// Reloading after success makes the new playlist appear and brings it into
						// the duplicate check.
						getData();
						return;
					}

					@Override
					public void onCancel() {
					}
				});
	}

	// 删除列表
	final void deleteList(final MusicListModel model) {
		// Any dialogs DialogHelper has open are dismissed first, then a confirm dialog titled with
		// the list name is shown; deleteListDone runs only from the listener passed here.
		DialogHelper.dismissAll();
		Dialog dialog = DialogHelper.createConfirmDialog(PlayListActivity.this,
				model.getList_name(), getString(R.string.delete_propmt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteListDone(model);
					}
				});
		dialog.show();
	}

	final void deleteListDone(MusicListModel model) {
		// Playlists are deleted by name, and on success the list is reloaded so the removed row
		// disappears.
		BusinessFactory.getIMuiscPlayColBusiness().deleteMusicList(this,
				model.getList_name(), new BusinessCallbackListener() {

					@Override
					public void onError(Result result) {
						Toast.makeText(PlayListActivity.this, R.string.fail,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle values) {
						getData();
					}

					@Override
					public void onCancel() {

					}
				});
	}
}
