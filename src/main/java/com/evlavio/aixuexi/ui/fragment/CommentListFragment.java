/*
 * Shows a paged list of comments for the item given by lygid, with a header that holds the comment
 * input footer. The base list fragment calls loadPage for each page, and each response is parsed
 * into a ResultList and handed to handleResult; createAdapter builds the row adapter. Parsing also
 * stores the image base URL in imgPath, which every row puts in front of the commenter's picture
 * path. Sending a comment needs a logged-in user, and a successful send clears the input and
 * refreshes the list.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.LLComment;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;
import com.evlavio.aixuexi.common.UIHelper;
import com.evlavio.aixuexi.widget.SnsCommentFooter;

import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.adapter.CBaseAdapter;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class CommentListFragment extends BaseListFragment<LLComment> {

	private BaseAdapter mInfoAdapter;
	private String lygid;

	private SnsCommentFooter footerView;

	private String imgPath;

	/**
	 * The id travels in the arguments bundle so it survives fragment re-creation; onCreate reads
	 * it back and leaves lygid null when no arguments are set.
	 */
	public static CommentListFragment newInstance(String lygid) {
		CommentListFragment f = new CommentListFragment();
		Bundle b = new Bundle();
		b.putString("lygid", lygid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			lygid = bundle.getString("lygid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_list_layout, null);
	}

	/**
	 * The comment input sits in the list header, so it scrolls with the list; this is why a row's
	 * reply button first scrolls to position 0.
	 */
	protected View createHeaderView(LayoutInflater inflater) {
		View headerView = inflater.inflate(R.layout.fragment_comment_list, null);
		footerView = (SnsCommentFooter) headerView.findViewById(R.id.comment_footer);
		footerView.setOnSendCommentListenner(new SnsCommentFooter.OnSendCommentListener() {

			@Override
			public void onSend(final String content) {

				if (AppContext.getInstance().getLoginUser() != null) {
					AppContext.getInstance().addComment(lygid, content,
							new OperationResponseHandler(getActivity(), true) {

								@Override
								public void onSuccess(int code, String result) throws Exception {
									footerView.clearInput();
									onRefresh();
								}

								@Override
								public void onFailure(int code, String errorMessage) {
								}

							});
				} else {
					UIHelper.showLoginForResult(getActivity());
				}
			}
		});
		return headerView;
	}

	private void replyUser(LLComment comment) {
		footerView.setHintText("//@" + comment.nicheng + "：" + comment.nrong);
	}

	@Override
	public void loadPage(int mCurrentPage) {
		AppContext.getInstance().getCommentList(lygid, mCurrentPage + "",
				new OperationResponseHandler(getActivity(), false) {

					@Override
					public void onSuccess(int code, String result) throws Exception {

						ResultList<LLComment> list = getData(result);
						handleResult(list.getPageSize(), list);
					}

					@Override
					public void onFailure(int code, String errorMessage) {
						// A failure reports -1 with no list through the same handleResult call
						// that a successful page uses.
						handleResult(-1, null);
					}

					public ResultList<LLComment> getData(String json) {

						BaseDataList mData = JSON.parseObject(json, BaseDataList.class);
						// imgPath is overwritten by each page response and read by every row in
						// getView.
						imgPath = mData.tupianurl;
						ResultList<LLComment> list = new ResultList<LLComment>();
						list.parse(mData.list, LLComment.class);
						return list;
					};

				});

	}

	@Override
	public BaseAdapter createAdapter(List<LLComment> list) {
		mInfoAdapter = new CommentListAdapter(getActivity(), list);
		return mInfoAdapter;
	}

	class CommentListAdapter extends CBaseAdapter<LLComment> implements LoveLearnSyncImg {

		public CommentListAdapter(Activity activity, List<LLComment> data) {
			super(activity, data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.listitem_comment_layout, null);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_reply = (Button) convertView.findViewById(R.id.item_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// set data
			final LLComment comment = listItems.get(position);

			holder.item_name.setText(comment.nicheng);
			holder.item_content.setText(comment.nrong);
			holder.item_time.setText(comment.rukusj);

			// The row picture URL is the shared imgPath prefix followed by the comment's own
			// tupian path.
			String url = imgPath + comment.tupian;

			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, holder.item_icon, avatorOptions60);
			}

			holder.item_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posting delays the scroll and the hint change until the list finishes its
					// current event handling.
					listView.post(new Runnable() {

						@Override
						public void run() {
							listView.setSelection(0);
							replyUser(comment);
						}
					});
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView item_icon;
			TextView item_name;
			TextView item_content;
			TextView item_time;
			Button item_reply;
		}

	}

	/**
	 * Returns false for every pair, so the base list never treats two comments as the same item.
	 */
	@Override
	public boolean areItemsTheSame(LLComment item1, LLComment item2) {
		return false;
	}

	@Override
	public String getPageName() {
		return "CommentListFragment";
	}

}
