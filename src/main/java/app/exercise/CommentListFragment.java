/*
 * Shows a paged list of comments for one id, with a header holding a comment input. loadPage asks
 * AppContext for a page, saves the response's image base URL and passes the parsed list to
 * BaseListFragment's handleResult. CommentAdapter builds avatar URLs from that base. Sending a
 * comment needs a logged-in user, otherwise the login screen opens; a successful send clears the
 * input and refreshes. A row's reply button scrolls to the top and sets the input hint to quote
 * that comment.
 */
package app.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.LLComment;
import com.evlavio.aixuexi.widget.SnsCommentFooter;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.R;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

import net.ixvetor.app.widget.BaseListAdapter;
import app.common.ImageOptions;
import app.common.Navigator;

public class CommentListFragment extends BaseListFragment<LLComment> {
	private BaseAdapter adapter;
	private String lygId;
	private SnsCommentFooter commentFooter;
	private String imageBaseUrl;

	/**
	 * The id is stored under "lygid", the key onCreate reads back. Keeping it in arguments means
	 * it survives fragment re-creation.
	 */
	public static CommentListFragment newInstance(String lygId) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putString("lygid", lygId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			// Without arguments, lygId stays null and is passed unchanged to the requests.
			lygId = extras.getString("lygid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_list_layout, null);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		// Any touch on the list hides the keyboard. Returning false lets the list still handle the
		// touch.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				commentFooter.hideKeyboard();
				return false;
			}
		});
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		View headerView = inflater.inflate(
				com.evlavio.aixuexi.R.layout.fragment_comment_list, null);
		// commentFooter is assigned here. The touch listener and showReplyHint both rely on it.
		commentFooter = (SnsCommentFooter) headerView
				.findViewById(com.evlavio.aixuexi.R.id.comment_footer);
		commentFooter.setOnSendCommentListenner(new SnsCommentFooter.OnSendCommentListener() {

			@Override
			public void onSend(String comment) {

				// Without a logged-in user, nothing is sent and the login screen opens instead.
				if (AppContext.getInstance().getLoginUser() != null) {
					AppContext.getInstance().addComment(lygId, comment,
							new ApiCallback(getActivity(), true) {

								@Override
								public void onSuccess(int status, String rawData)
										throws Exception {
									commentFooter.clearInput();
									// Reloads the list through onRefresh so the new comment
									// appears.
									onRefresh();
								}

								@Override
								public void onFailure(int errorCode, String msg) {

								}
							});
				} else {
					Navigator.openLoginForResult(getActivity());
				}
			}
		});
		return headerView;
	}

	private void showReplyHint(LLComment item) {
		// Only the hint changes, not the typed text. For example, nickname "Li" and content "hi"
		// give "//@Li：hi".
		commentFooter.setHintText("//@" + item.nicheng + "："
				+ item.nrong);
	}

	@Override
	public void loadPage(int page) {
		AppContext.getInstance().getCommentList(lygId,
				page + "", new ApiCallback(getActivity(), false) {
					@Override
					public void onSuccess(int status, String rawData)
							throws Exception {
						BaseDataList dataList = JSON.parseObject(rawData,
								BaseDataList.class);
						// Overwritten on every page load; the adapter reads the latest value when
						// binding rows.
						imageBaseUrl = dataList.tupianurl;
						ResultList<LLComment> pageList = new ResultList<LLComment>();
						pageList.parse(dataList.list, LLComment.class);

						// A failure passes -1 and a null list to handleResult.
						handleResult(pageList.getPageSize(), pageList);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						handleResult(-1, null);
					}
				});
	}

	@Override
	public BaseAdapter createAdapter(List<LLComment> data) {
		adapter = new CommentAdapter(getActivity(),
				data);
		return adapter;
	}

	@Override
	public boolean areItemsTheSame(LLComment curItem, LLComment newItem) {
		// Never reports two comments as the same item.
		return false;
	}

	class CommentAdapter extends BaseListAdapter<LLComment>  implements ImageOptions{

		public CommentAdapter(Activity act,
								 List<LLComment> datas) {
			super(act, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when there is none to reuse, and its
			// looked-up children are cached in a ViewHolder through setTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						com.evlavio.aixuexi.R.layout.listitem_comment_layout, null);
				holder.icon  = (ImageView)convertView.findViewById(com.evlavio.aixuexi.R.id.item_icon);
				holder.name = (TextView)convertView.findViewById(com.evlavio.aixuexi.R.id.item_name);
				holder.content = (TextView)convertView.findViewById(com.evlavio.aixuexi.R.id.item_content);
				holder.time = (TextView)convertView.findViewById(com.evlavio.aixuexi.R.id.item_time);
				holder.reply = (Button)convertView.findViewById(com.evlavio.aixuexi.R.id.item_reply);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			LLComment comment = items.get(position);
			holder.name.setText(comment.nicheng);
			holder.content.setText(comment.nrong);
			holder.time.setText(comment.rukusj);

			// no picture gives an empty uri, for which the loader shows the default avatar
			String avatarUrl = TextUtils.isEmpty(comment.tupian) ? null : (imageBaseUrl != null ? imageBaseUrl : "") + comment.tupian;
			imageLoader.displayImage(avatarUrl, holder.icon, roundedAvatarStretchOptions);

			// A fresh listener is set on each bind, so a recycled row always replies to the
			// comment it shows now.
			holder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posting defers the scroll and hint until the current event has been handled.
					listView.post(new Runnable() {

						@Override
						public void run() {
							listView.setSelection(0);
							showReplyHint(comment);
						}
					});
				}
			});
			return convertView;
		}
		 /**
		  * Holds the row's child views so later binds skip findViewById.
		  */
		 class ViewHolder{
			 ImageView icon;
			 TextView name;
			 TextView content;
			 TextView time;

			 Button reply;
		}
		

	}

	@Override
	public String getPageName() {
		return "CommentListFragment";
	}

}
