/*
 * Shows one posted record (poster, text, pictures, voice clip and location) together with its
 * likes and comments, and lets the user like or unlike it, comment, reply, delete their own
 * comments, share, and play the voice clip. onCreate reads the voice URL and builds the lists and
 * views, and each onResume binds hubInfo into those views. User actions register this activity
 * with RequestSender under a numeric code and then send a request. Successful responses edit
 * hubInfo's favorite or comment list and rebuild the views through refreshLikes and
 * refreshComments. Pull-to-refresh pages through comments, using moreId as a cursor.
 */
package com.mirotec.client.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.FavoriteAdapter;
import com.mirotec.client.framework.adapter.PictureGridAdapter3;
import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.CommentItemsData;
import com.mirotec.client.framework.object.CommentListResponseData;
import com.mirotec.client.framework.object.FavoriteInfo;
import com.mirotec.client.framework.object.FavoriteResponseData;
import com.mirotec.client.framework.object.family.SubTagInfo;
import com.mirotec.client.framework.object.family.TagInfo;
import com.mirotec.client.framework.object.response.AddCommentResponseData;
import com.mirotec.client.framework.object.response.AddFavoriteResponseData;
import com.mirotec.client.framework.object.response.CommentResponseData;
import com.mirotec.client.framework.object.response.DeleteCommentResponseData;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.widget.CommentEditText;
import com.mirotec.client.ui.widget.CommentMenu;
import com.mirotec.client.ui.widget.CommentView;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.MapTextView;
import com.mirotec.client.ui.widget.MarkView;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.PictureGridView;
import com.mirotec.client.ui.widget.RecordData;
import com.mirotec.client.ui.widget.RecordView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T is the record type whose accessors supply every displayed field, and it is also handed to the
 * picture adapter and the share dialog.
 */
public class HubDetailsActivity<T extends RecordData>  extends BaseActivity 
	implements View.OnClickListener,NetworkResponseListener,CommentEditText.EditListener,CommentView.DetailsListener,
	RecordView.PlayListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{
	
	private static final String TAG = HubDetailsActivity.class.getSimpleName();
	private PullToRefreshScrollView refreshView = null;
	private ScrollView scrollView = null;
	
	private NetworkImageView posterIcon = null;
	private TextView nameText = null;
	private TextView timeText = null;
	
	private ImageView deleteIcon = null;
	
	private TextView postText = null;
	private PictureGridView pictureGrid = null;
	private RecordView recordView = null;
	private MapTextView mapView = null;
	
	private CommentView commentView = null;
	private View likeDivider = null;
	private MarkView markView = null;
	
	private NoScrollGridView likeGridView = null; 
	private FavoriteAdapter likeAdapter = null;
	private List<FavoriteInfo> favoriteList = null;
	private List<CommentInfo> commentList = null;
	public LinearLayout likeLayout = null;
	
	/**
	 * The record on screen. bindHubInfo skips all binding while it is null, but the request,
	 * response and action methods dereference it directly, so it must be set before any of them
	 * run.
	 */
	public T hubInfo = null;
	/**
	 * Taken from the "voice_url" intent extra; it is the only source onPlayVoice plays from.
	 */
	private String voiceUrl = null;
	
	private PictureGridAdapter3 pictureAdapter = null;
	
	private View actionContainer = null;
	private TextView likeText = null;
	private TextView commentText = null;
	private TextView shareText = null;
	
	private View editLayout = null;
	private CommentEditText commentEdit = null;
	private TextView sendText = null;
	/**
	 * replyMode and replyTargetView are set together in showCommentEdit; sendComment reads the
	 * reply target's tag only when both say a reply is in progress.
	 */
	private boolean replyMode = false;
	private View replyTargetView = null;
	
	public InputMethodManager inputMethodManager = null;
	/**
	 * Recomputed by every refreshLikes call, and decides whether tapping like adds a like or
	 * offers to delete it.
	 */
	private boolean liked = false;
	/**
	 * Becomes true only inside the delayed runnable in showCommentEdit, so for the first 500 ms
	 * after opening, hideCommentEdit still sees the panel as hidden.
	 */
	private boolean editVisible = false;
	/**
	 * Set by a comment item click and read both for the reply hint and for the delete-comment
	 * dialog, so it must be assigned before either runs.
	 */
	private CommentView.CommentTag replyTag = null;
	/**
	 * Paging cursor for the comment list. 0 means no page has been read yet, so the next request
	 * starts from the newest comments.
	 */
	private int moreId = 0;
	
	public CommentMenu.CommentMenuListener menuListener = null;
	private boolean voicePlaying = false;
	private VoicePlayer voicePlayer = null;

	private ArrayList<TagInfo> tags;
	private HashMap<Integer,ArrayList<SubTagInfo>> subTagMap=new HashMap<Integer,ArrayList<SubTagInfo>>();
	private ArrayList<String> tagNames;
	private  HashMap<Integer,ArrayList<String>> tagNameMap=new HashMap<Integer, ArrayList<String>>();
	/**
	 * Intent data is read before the lists are created, and the lists before the views, because
	 * initViews hands favoriteList's adapter to the grid; record data is bound later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handleIntent(getIntent());
		initData();
		initViews();
	}
	
	@Override
	public void handleIntent(Intent intentArg){
		super.handleIntent(intentArg);
		voiceUrl = intentArg.getStringExtra("voice_url");
	}
	
	@Override
	public void initData(){
		super.initData();
		
		favoriteList = new ArrayList<FavoriteInfo>();
		commentList = new ArrayList<CommentInfo>();
		// The adapter wraps favoriteList itself, so refreshLikes updates the grid by clearing and
		// refilling that same list and then notifying.
		likeAdapter = new FavoriteAdapter(this, favoriteList);
	}

	@Override
	public void initViews() {
		super.initViews();
		
		// Must come before every findViewById below, which look inside this layout.
		setContentView(R.layout.activity_hub_record_details);
		
		refreshView = (PullToRefreshScrollView)findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		
		// The inner ScrollView is kept so the comment editor can scroll it directly.
		scrollView = refreshView.getRefreshableView();
		
		posterIcon = (NetworkImageView)findViewById(R.id.poster_icon);
		nameText = (TextView)findViewById(R.id.name);
		timeText = (TextView)findViewById(R.id.time);
		deleteIcon = (ImageView)findViewById(R.id.delete);
		
		postText = (TextView)findViewById(R.id.post_text);
		pictureGrid = (PictureGridView)findViewById(R.id.picture_grid);
		recordView = (RecordView)findViewById(R.id.record_view);
        mapView = (MapTextView)findViewById(R.id.map_action_map);
		
		commentView = (CommentView)findViewById(R.id.like_comment_comment);
		likeDivider = findViewById(R.id.like_divider);
		markView = (MarkView)findViewById(R.id.mark);
		likeGridView = (NoScrollGridView)findViewById(R.id.like_gridView);
		likeLayout = (LinearLayout)findViewById(R.id.like_layout);
		likeGridView.setAdapter(likeAdapter);
		
		// Runs after setContentView, since both helpers look up views in the layout.
		initActionViews();
		initCommentEdit();
	}
	
	private void initActionViews(){
		actionContainer = findViewById(R.id.hub_details_action_container);
		likeText = (TextView) findViewById(R.id.hub_details_like);
		commentText = (TextView) findViewById(R.id.hub_details_comment);
		shareText = (TextView) findViewById(R.id.hub_details_share);
		
		likeText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		// The like/comment/share bar starts shown; it is swapped with the edit panel as that opens
		// and closes.
		setActionVisible(true);
	}
	
	private void setActionVisible(boolean visible){
		if(actionContainer != null){
			actionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	private void initCommentEdit(){
		// A ViewStub is replaced by its layout when inflated, so this setup can run only once per
		// content view.
		ViewStub stub = (ViewStub)findViewById(R.id.hub_record_details_edit_stub);
		editLayout = stub.inflate();
		commentEdit = (CommentEditText)editLayout.findViewById(R.id.hub_comment_edit);
		sendText = (TextView)editLayout.findViewById(R.id.hub_comment_send);
		sendText.setOnClickListener(this);
		commentEdit.setListener(this);
		// The inflated editor stays hidden until a comment or reply action opens it.
		editLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Opens the comment editor, either as a plain comment (targetView null) or as a reply to the
	 * comment row in targetView.
	 */
	private void showCommentEdit(View targetView,boolean replyModeArg){
		// If the panel is already open, hideCommentEdit closes it and returns true, so this call
		// only toggles the panel closed instead of reopening it.
		if(!hideCommentEdit() && editLayout != null && commentEdit != null){
			replyMode = replyModeArg;
			replyTargetView = targetView;
			setActionVisible(false);
			if(inputMethodManager == null){
				inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			editLayout.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
			
			if(replyMode){
				// Reply mode relies on replyTag already being set by onDetailsCommentItemClick; a
				// null name gives an empty name in the hint.
				commentEdit.setHint(getString(R.string.reply_comment_to, replyTag.name == null ? "" : replyTag.name));
			} else{
				commentEdit.setHint(R.string.reply_comment);
			}
			
			EdugateUtils.toggleSoftInput(inputMethodManager, commentEdit, true);
			// The 500 ms delay gives the keyboard time to appear and the layout time to resize
			// before the scroll position is computed.
			commentEdit.postDelayed(new Runnable() {
				
				public void run() {
					// A panel top of 0 means the layout has not been positioned yet, so the code
					// falls back to scrolling to the bottom.
					if(replyMode && replyTargetView != null && editLayout.getTop() != 0){
						// scroll so that the replied comment stays visible above the edit panel
						int targetPosition = replyTargetView.getTop();
						ViewGroup comment = (ViewGroup)replyTargetView.getParent();
						int commentTop = 0;
						if(comment != null){
							commentTop = comment.getTop();
						}
						// Scrolls by how far the row lies below the panel top, plus two row
						// heights of margin; for example, a comment block top of 1200, row top 40,
						// panel top 500 and row height 30 give 1200 + 40 - 500 + 60 = 800.
						targetPosition = commentTop + targetPosition - editLayout.getTop();
						targetPosition += replyTargetView.getHeight() * 2;
						scrollView.smoothScrollTo(0, targetPosition);
					} else{
						scrollView.fullScroll(View.FOCUS_DOWN);
						commentEdit.requestFocus();
					}
					
					editVisible = true;
				}
			}, 500);
			
		}
	}
	
	/**
	 * Returns true only if it started closing a visible panel; the panel actually disappears 300
	 * ms later, after the keyboard has been asked to hide.
	 */
	private boolean hideCommentEdit(){
		boolean hide = false;
		if(editLayout != null && editVisible){
			// This local lookup shadows the field, so closing works even if showCommentEdit never
			// stored the service.
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			EdugateUtils.toggleSoftInput(inputMethodManager, commentEdit, false);
			
			commentEdit.postDelayed(new Runnable() {
				
				public void run() {
					// Restores the action bar and clears editVisible before hiding the panel.
					hideEditPanel();
					editLayout.setVisibility(View.GONE);
				}
			}, 300);
			hide = true;
		}
		return hide;
	}
	
	/**
	 * Runs on every onResume, so all visibility choices below are redone each time the screen
	 * returns.
	 */
	private void bindHubInfo() {
		if(hubInfo != null){
			posterIcon.setImagePath(hubInfo.getSubmitterLogo());
			nameText.setText(hubInfo.getSubmitterName());
			timeText.setText(hubInfo.getTime());
			postText.setText(hubInfo.getContent());
			// Only a canEdit value of 1 shows the delete icon; INVISIBLE keeps its space so the
			// header layout does not shift.
			if (hubInfo.getCanEdit() == 1) {
				deleteIcon.setVisibility(View.VISIBLE);
			} else {
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			
			// A voice id of 0 means the record has no clip, so the player row is hidden.
			if(hubInfo.getVoiceId() == 0){
				recordView.setVisibility(View.GONE);
			} else{
				recordView.setVisibility(View.VISIBLE);
				recordView.setTime(""+hubInfo.getVoiceSecond());
				recordView.setRecordViewListener(this);
			}
			
			if(hubInfo.getPictures() == null || hubInfo.getPictures().isEmpty()){
				pictureGrid.setVisibility(View.GONE);
			} else{
				pictureGrid.setVisibility(View.VISIBLE);
				// The adapter is built only on the first bind, so later binds keep the picture
				// list it was given then.
				if (pictureAdapter == null) {
					pictureAdapter = new PictureGridAdapter3(this);
					pictureAdapter.setPictures(hubInfo.getPictures());
					pictureAdapter.setRecordData(hubInfo);
					pictureGrid.setAdapter(pictureAdapter);
				}
			}
			
			String address = hubInfo.getPosition();
			// A null or empty position hides the location line; otherwise its text and coordinates
			// are passed on together.
			if(address == null || address.isEmpty()){
				mapView.setVisibility(View.GONE);
			} else{
				mapView.setVisibility(View.VISIBLE);
				mapView.setText(address);
                mapView.setLatitude(hubInfo.getLatitude());
                mapView.setLongitude(hubInfo.getLongitude());
			}
			
			markView.setVisibility(View.GONE);
			
			// Likes are refreshed before comments, so on the first bind the divider check here
			// sees an empty commentList; refreshComments then sets the divider correctly.
			refreshLikes();
			refreshComments();
		}
	}
	
	
	/**
	 * Copies hubInfo's favorites into the adapter's list, sets the divider, then works out from
	 * the current user id whether they have liked the record and labels the like action to match.
	 */
	private void refreshLikes() {
		favoriteList.clear();
		// addAll needs a non-null list, so the record must always carry a favorite list, even an
		// empty one.
		List<FavoriteInfo> list = hubInfo.getFavoriteList();
		favoriteList.addAll(list);
		// The divider appears only when there are both likes and comments; commentList here holds
		// whatever the last refreshComments copied.
		if(!favoriteList.isEmpty() && !commentList.isEmpty()){
			likeDivider.setVisibility(View.VISIBLE);
		} else{
			likeDivider.setVisibility(View.GONE);
		}
		likeAdapter.notifyDataSetChanged();
		
		// Reset before the scan so that removing the user's like turns the label back to "like".
		liked = false;
		if(favoriteList != null && !favoriteList.isEmpty()){
			likeLayout.setVisibility(View.VISIBLE);
			int myUid = EdugateApplication.getUserId(this);
			for(FavoriteInfo info : favoriteList){
				if(info.getUid() == myUid){
					liked = true;
				}
			}
			if(liked){
				likeText.setText(R.string.like_comment_unlike);
			} else{
				likeText.setText(R.string.like_comment_like);
			}
		} else{
			// With no favorites, liked stays false from the reset above, so this branch always
			// shows the like label.
			likeLayout.setVisibility(View.GONE);
			if(liked){
				likeText.setText(R.string.like_comment_unlike);
			} else{
				likeText.setText(R.string.like_comment_like);
			}
		}
		
	}

	/**
	 * Rebuilds the comment view from scratch each time: clears it, copies hubInfo's comments into
	 * commentList, sets the divider, then adds one tag and one comment per item.
	 */
	private void refreshComments() {
			if(commentView != null){
				commentView.clearComments();
				List<CommentInfo> list = hubInfo.getCommentList();
				commentList.clear();
				if(list != null){
					commentList.addAll(list);
				}
				if(!favoriteList.isEmpty() && !commentList.isEmpty()){
					likeDivider.setVisibility(View.VISIBLE);
				} else{
					likeDivider.setVisibility(View.GONE);
				}
				// A null list leaves the view empty and does not attach the details listener.
				if(list != null){
					int index = 0;
					for (CommentInfo info : list) {
						commentView.addCommentTag(0, info.getComment_id(), info.getUid(), info.getName());
						// The last argument is false only for the final comment; with three
						// comments it is true, true, false.
						commentView.addComment(info.getName(),info.getTo_user(),info.getContent(), info.getHead(), info.getCtime(),
								index != list.size() - 1);
						index ++;
					}
					commentView.setDetailsListener(this);
				}
			}
	}

	private void setupActionBar() {
		// Set on every resume, before binding the record.
		setTitleBarMode(16);
		setTitleText(R.string.hub_record_details);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.w(TAG, "parent height 1 = " + refreshView.getHeight());
		setupActionBar();
		
		// Binding here rather than in onCreate means views pick up changes to hubInfo each time
		// the screen returns.
		bindHubInfo();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Log.w(TAG, "get new");
		loadComments(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Log.w(TAG, "get old");
		loadComments(false);
	}

	/**
	 * Before any page has loaded (moreId 0), a pull-up also fetches the newest page, since there
	 * is no cursor to page back from.
	 */
	private void loadComments(boolean newData) {
		if(moreId == 0){
			newData = true;
		}
		requestComments(newData);
	}
	
	/**
	 * Stops the pull-to-refresh spinner, whichever direction triggered it.
	 */
	private void finishRefresh(){
		if(refreshView != null){
			refreshView.onRefreshComplete();
		}
	}
	
	private void requestComments(boolean newData) {
		// The listener is registered before each send under the request code for this call.
		RequestSender.register(1058, this);
		if(newData){
			// Resetting the cursor here tells onCommentListResponse to replace the list instead of
			// appending to it.
			moreId = 0;
		}
		// 0 asks for the newest comments; otherwise moreId continues from the last page read.
		RequestSender.getCommentList(context, getFeedType(),hubInfo.getRecordId(),  newData ? 0 : moreId);
	}

	@Override
	public void onCommentListResponse(int statusType,
			CommentListResponseData commentListResponseData) {
		Log.w(TAG, "statusType = " + statusType + " moreId ");
		// Only status 0 changes the data; finishRefresh below runs in every case so the spinner
		// always stops.
		if (statusType == 0) {
			List<CommentInfo> list = hubInfo.getCommentList();
			if(list == null){
				list = new ArrayList<CommentInfo>();
			}
			// With moreId 0 this is a first page, so existing comments are dropped; with a cursor,
			// the new items are appended after them.
			if(moreId == 0){
				list.clear();
			}
			// The response's more id becomes the cursor for the next pull-up.
			moreId = commentListResponseData.getMore().getId();
			CommentInfo commentInfo = null;
			List<CommentItemsData> itemList = commentListResponseData.getItems();
			if(itemList != null && !itemList.isEmpty()){
				for (CommentItemsData data : itemList) {
					commentInfo = new CommentInfo();
					commentInfo.setComment_id(data.getComment().getId());
					commentInfo.setContent(data.getComment().getContent());
					commentInfo.setCtime(data.getComment().getCtime());
					commentInfo.setTo_user(data.getComment().getTo_user());
					commentInfo.setHead(data.getUser().getHead());
					commentInfo.setName(data.getUser().getName());
					commentInfo.setUid(data.getUser().getId());
					list.add(commentInfo);
				}
			}
			// Stores the list back, because a newly created list would otherwise not be attached
			// to the record.
			hubInfo.setCommentList(list);
			refreshComments();
		}
		finishRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hub_comment_send:
			if(commentEdit != null){
				String content = commentEdit.getText().toString();
				// Empty text only shows a prompt; otherwise the panel is closed and the comment
				// sent, and sendComment still reads the text because closing does not clear it.
				if(content.isEmpty()){
					showToast(R.string.plz_input_comment);
				} else{
					hideCommentEdit();
					sendComment();
				}
			}
			break;
		case R.id.hub_details_comment:
			// A plain comment has no target row and is not in reply mode.
			showCommentEdit(null,false);
			break;
		case R.id.hub_details_like:
			// The like action toggles: a user who already liked is offered deletion instead of a
			// second like.
			if(liked){
				showDeleteLikeDialog();
			} else{
				likeFeed();
			}
			break;
		case R.id.hub_details_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A record type of 16 maps to feed type 0 and any other type to 1; every request on this
	 * screen sends this value.
	 */
	private int getFeedType(){
		return hubInfo.getType() == 16 ? 0 : 1;
	}
	
	private int getFeedId(){
		return hubInfo.getRecordId();
	}

	/**
	 * Builds and sends a new comment; for a reply, the target row's CommentTag supplies the
	 * comment id and user id, and a plain comment sends 0 for both.
	 */
	private void sendComment() {
		int feedType = getFeedType();
		String content = commentEdit.getText().toString();
		int to_user = 0;
		int to_uid = 0;
		if(replyMode && replyTargetView != null){
			CommentView.CommentTag commentTag = (CommentView.CommentTag)replyTargetView.getTag();
			to_user = commentTag.commentId;
			to_uid = commentTag.uid;
		}
		RequestSender.register(1053, this);
		RequestSender.addComment(context,feedType,getFeedId(),hubInfo.getRecordId(),content,to_user,to_uid);
	}

	@Override
	public void onAddCommentResponse(int statusType, AddCommentResponseData addCommentResponseData) {
		Log.w(TAG, "statusType = " + statusType);
		if(statusType == 0){
			List<CommentResponseData> addDatas = addCommentResponseData.getData();
			List<CommentInfo> datas = new ArrayList<CommentInfo>();
			CommentInfo commentInfo;
			List<CommentInfo> list = hubInfo.getCommentList();
			for(CommentResponseData data:addDatas){
				commentInfo = new CommentInfo();
				commentInfo.setFeed_id(addCommentResponseData.getFeedId());
				commentInfo.setComment_id(data.getComment().getId());
				commentInfo.setContent(data.getComment().getContent());
				commentInfo.setCtime(data.getComment().getCtime());
				commentInfo.setTo_user(data.getComment().getTo_user());
				commentInfo.setHead(data.getUser().getHead());
				commentInfo.setName(data.getUser().getName());
				commentInfo.setUid(data.getUser().getId());
				list.add(commentInfo);
			}			
			refreshComments();
		}
		
	}
	
	/**
	 * A null tag sends nothing.
	 */
	private void deleteComment(CommentView.CommentTag tag){
		if(tag != null){
			RequestSender.register(1054, this);
			RequestSender.deleteComment(context, getFeedType(),hubInfo.getRecordId(), tag.commentId);
		}
	}

	@Override
	public void onDeleteCommentResponse(int statusType,
			DeleteCommentResponseData deleteCommentResponseData) {
		Log.w(TAG, "statusType = " + statusType);
		if(statusType == 0){
			// Removes only the first comment whose id matches the response, and rebuilds the view
			// only if one was found.
			List<CommentInfo> list = hubInfo.getCommentList();
			CommentInfo remove = null;
			for(CommentInfo info:list){
				if(info.getComment_id() == deleteCommentResponseData.getCommentId()){
					remove = info;
					break;
				}
			}
			if(remove != null){
				list.remove(remove);
				refreshComments();
			}
		}
		
	}
	
	/**
	 * The record id is used both as the feed id and as the record id in the request.
	 */
	private void likeFeed(){
		int feedType = getFeedType();
		int feedId = hubInfo.getRecordId();
		RequestSender.register(1055, this);
		RequestSender.addFavorite(context,  feedType, feedId, hubInfo.getRecordId());
	}

	@Override
	public void onAddFavoriteResponse(int statusType, AddFavoriteResponseData addFavoriteResponseData) {
		Log.w(TAG, "statusType = " + statusType);
		if(statusType == 0){
			List<FavoriteResponseData> list = addFavoriteResponseData.getData();
			FavoriteInfo favoriteInfo = null;
			List<FavoriteInfo> infoList = hubInfo.getFavoriteList();
			for(FavoriteResponseData data : list){
				favoriteInfo = new FavoriteInfo();
				favoriteInfo.setFeed_id(addFavoriteResponseData.getFeedId());
				favoriteInfo.setUid(data.getId());
				favoriteInfo.setHead(data.getHead());
				infoList.add(favoriteInfo);
			}
			
			refreshLikes();
		}
	}

	/**
	 * Confirms removal of the user's like; only item index 1 of the dialog sends the delete
	 * request.
	 */
	private void showDeleteLikeDialog(){
		String[] stringArray = getResources().getStringArray(R.array.delete_classzone_item_dialog);
		ArrayList<String> data = new ArrayList<String>();
		for(String strings:stringArray){
			data.add(strings);
		}
			CustomDialog listDialog = new CustomDialog(this, 0);
			listDialog.setTitle("删除赞，会删除相应积分，确认删除吗");
			listDialog.setItems(data);
			listDialog.setItemClickListener(new CustomDialog.ItemClickListener() {
				@Override
				public void onItemSelected(int which) {
					Log.w(TAG, "onItemSelected position = " + which);
					switch (which) {
					case 1:
						// The outer instance is named explicitly because this code runs inside the
						// anonymous listener.
						RequestSender.register(1056, HubDetailsActivity.this);
						RequestSender.deleteLike(HubDetailsActivity.this.context, getFeedType(),HubDetailsActivity.this.hubInfo.getRecordId());
						break;
					default:
						break;
					}
				}
			});
			listDialog.showAt(HubDetailsActivity.this);

	}

	@Override
	public void onLikeDeleted(int statusType, int feedId) {
		Log.w(TAG, "statusType = " + statusType);
		if(statusType == 0){
			int myUid = EdugateApplication.getUserId(this);
			List<FavoriteInfo> list = hubInfo.getFavoriteList();
			FavoriteInfo remove = null;
			for(FavoriteInfo info : list){
				if(myUid == info.getUid()){
					remove = info;
				}
			}
			if(remove != null){
				list.remove(remove);
				refreshLikes();
			}
		}
		
	}
	
	private void showShareDialog(){
		// Dialog style 4 carries the record itself as the data to share.
		CustomDialog dialog = new CustomDialog(this, 4);
		dialog.setShareData(hubInfo);
		dialog.showAt(this);
	}

	@Override
	public void hideEditPanel() {
		setActionVisible(true);
		editVisible = false;
	}

	@Override
	public void onDetailsCommentItemClick(View view) {
		Log.w(TAG, "comment item click");
		// Stored in the field so the delete dialog or the reply hint can read it later.
		replyTag = (CommentView.CommentTag)view.getTag();
		// A tap on your own comment offers deletion; a tap on anyone else's comment opens a reply
		// to it.
		if(replyTag.uid == EdugateApplication.getUserId(this)){
			showDeleteCommentDialog();
		} else{
			showCommentEdit(view,true);
		}
	}
	
	/**
	 * Item index 1 deletes the comment in replyTag, the one tapped last.
	 */
	private void showDeleteCommentDialog(){
		String message = getResources().getString(R.string.delete_comment_prompt);
		String[] stringArray = getResources().getStringArray(R.array.delete_comment_dialog);
		ArrayList<String> data = new ArrayList<String>();
		for(String strings:stringArray){
			data.add(strings);
		}
		CustomDialog listDialog = new CustomDialog(this, 0);
		listDialog.setTitle(message);
		listDialog.setItems(data);
		listDialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			@Override
			public void onItemSelected(int which) {
				switch (which) {
				case 1:
					deleteComment(replyTag);
					break;
				default:
					break;
				}
			}
		});
		listDialog.showAt(this);
	}

	public void onDetailsCommentItemLongClick(View view) {
		CommentView.CommentTag tag = (CommentView.CommentTag)view.getTag();
		boolean isMine = tag.uid == EdugateApplication.getUserId(this);
		// The menu style value is 48 for your own comment and 16 for others'.
		showCommentMenu(view,0,isMine ? 48 : 16);
	}
	
	private void showCommentMenu(View view,int type,int position){
		CommentMenu menu = new CommentMenu(this);
		menu.setStyle(type, position);
		menu.setMenuListener(getMenuListener());
		menu.show(view);
	}
	
	/**
	 * Created once on first use and reused by every menu shown afterwards.
	 */
	private CommentMenu.CommentMenuListener getMenuListener() {
		if(menuListener == null){
			menuListener = new CommentMenu.CommentMenuListener(){
				
				@Override
				public void onMoreClick(View v) {
				}
				
				@Override
				public void onShow() {
				}
				
				@Override
				public void onReply(View v) {
				}

				@Override
				public void onHide() {
				}

				@Override
				public void onCopy(View v) {
				}

				@Override
				public void onDelete(View v) {
				}

				@Override
				public void onMainAreaClick(View v) {
				}
				
			};
		}
		return menuListener;
	}

	@Override
	public void onPlayVoice(View v) {
		if (!voicePlaying) {
			voicePlaying = true;
			recordView.setPlayStatus(true);
			voicePlayer=null;
			voicePlayer = VoicePlayer.getInstance(this, this, 0L, hubInfo.getVoiceSecond());
			voicePlayer.prepare(this, this, 0L, hubInfo.getVoiceSecond());

			Log.w(TAG, "voiceUrl = " + voiceUrl);
			// With no URL the view still shows the playing state, and it stays that way until the
			// user taps again or playback reports it has stopped.
			if (voiceUrl != null && !voiceUrl.isEmpty()) {
				voicePlayer.playUrl(voiceUrl);
			}
		} else {
			voicePlaying = false;
			recordView.setPlayStatus(false);
			stopVoice();
		}
	}
	
	private void stopVoice() {
		if(voicePlayer!=null) {
			voicePlayer.stop();
		}
	}

	@Override
	public void onPlaybackStart() {
		
	}

	@Override
	public void onPlaybackStopped() {
		// Resetting the flag here means the next tap starts playback again, instead of trying to
		// stop a clip that has already ended.
		voicePlaying = false;
		recordView.setPlayStatus(false);
	}
}
