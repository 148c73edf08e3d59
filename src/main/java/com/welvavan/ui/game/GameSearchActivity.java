/*
 * Searches games by keyword and lists results in a pull-to-refresh list backed by the base table
 * activity's arrayList. A text watcher enables the search button and clear icon while the box has
 * text, and empties the results when the box is emptied. search checks the key, handles two debug
 * shortcuts, and otherwise sends the first page of a GameSearchRequest. reload and loadmore reuse
 * that request, and its callbacks go to the base class before the loading indicator is toggled.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.HTApplication;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.game.GameSearchRequest;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.game.GameItemAdapter;
import com.welvavan.utils.UtilsString;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

public class GameSearchActivity extends HTBaseTableActivity implements OnResponseListener, View.OnClickListener {

	/**
	 * Kept as a field so the keyword set by search stays in place for reload and loadmore.
	 */
	private GameSearchRequest crackSearchRequest = new GameSearchRequest();

	private GameItemAdapter crackItemAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		useSearchBar(true);
		this.imgClear.setOnClickListener(this);
		this.imgSearch.setOnClickListener(this);

		// Disabled until the text watcher sees input.
		imgSearch.setClickable(false);

		this.edtSearch.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void afterTextChanged(Editable s) {
				// temp is the sequence captured in beforeTextChanged. Both non-empty branches do
				// the same thing, and an empty length resets the bar to its inactive look.
				if (temp.length() > 1) {
					imgSearch.setImageResource(R.drawable.btn_search_selector);
					imgSearch.setClickable(true);
					edtSearch.setTextColor(getResources().getColor(R.color.black));
					imgClear.setVisibility(View.VISIBLE);
				} else if (temp.length() > 0) {
					imgSearch.setImageResource(R.drawable.btn_search_selector);
					imgSearch.setClickable(true);
					edtSearch.setTextColor(getResources().getColor(R.color.black));
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgSearch.setImageResource(R.drawable.ic_search_unactive);
					imgSearch.setClickable(false);
					edtSearch.setTextColor(getResources().getColor(R.color.search_bar_gray_txt));
					imgClear.setVisibility(View.INVISIBLE);

					// Emptying the box also empties the shown results.
					arrayList.clear();
					crackItemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.listView = (PullToRefreshListView) findViewById(R.id.listViewData);
		this.crackItemAdapter = new GameItemAdapter(this, this.arrayList, this.listView,"search");
		super.bindPullListViewControl(R.id.listViewData, this.crackItemAdapter);
		this.crackSearchRequest.setOnResponseListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.sys_header_right_img) {
		} else if (viewId == R.id.imgClear) {
			this.clear();
		} else if (viewId == R.id.imgSearch) {
			this.search();
		}
	}

	/**
	 * Empties the text and results and resets the search icon; clickability and the clear icon are
	 * left to the text watcher that fires on the text change.
	 */
	public void clear() {
		this.edtSearch.getEditableText().clear();
		this.edtSearch.getEditableText().clearSpans();
		this.edtSearch.setText("");
		this.imgSearch.setImageResource(R.drawable.ic_search_unactive);
		this.arrayList.clear();
		this.crackItemAdapter.notifyDataSetChanged();
	}
	
	private void search() {
		String key = this.edtSearch.getText().toString().trim();
		// The key is trimmed first, so " a " becomes "a" with length 1 and is rejected.
		if (key.length() < 2) {
			UIHelper.ToastMessage(this, "搜索条件必须大于两个字符");
		} else if (key.equals("*EASTER_EGG_PASSPHRASE")) {// 彩蛋
			HTApplication.DEBUG = !HTApplication.DEBUG;
			if (HTApplication.DEBUG)
				UIHelper.ToastMessage(this, "彩蛋开启");
			else
				UIHelper.ToastMessage(this, "彩蛋关闭");
			AsyncHttpRequest.setDebugMode(HTApplication.DEBUG);
		} else if(AsyncHttpRequest.isDebug() && UtilsString.isIp(key)){
			AsyncHttpRequest.setHost(key);
			UIHelper.ToastMessage(this, "IP开启");
		} else {
			// A new search clears old results and asks for 20 items from offset "0".
			this.arrayList.clear();
			this.crackSearchRequest.setStart("0");
			this.crackSearchRequest.setCount(20);
			this.crackSearchRequest.setKeyword(key);
			this.crackSearchRequest.execute();
		}
	}

	@Override
	public void OnItemClick(AdapterView< ? > parent, View view, int position, long id) {
	}

	@Override
	public void loadmore() {
		// Sends the request again with its current keyword and paging values.
		this.crackSearchRequest.execute();
	}

	@Override
	public void reload() {
		// Resets paging to the first 20 items but keeps the last keyword.
		this.crackSearchRequest.setStart("0");
		this.crackSearchRequest.setCount(20);
		this.crackSearchRequest.execute();
	}

	@Override
	public void onStart(BaseResponse response) {
		// The base class handles the response first; this class only toggles the loading
		// indicator.
		super.onStart(response);
		this.showLoading(true);
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		this.showLoading(false);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		this.showLoading(false);
	}
}
