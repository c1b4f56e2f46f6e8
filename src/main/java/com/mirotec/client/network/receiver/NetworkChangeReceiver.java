/*
 * Uploads queued offline posts and picture shares once a usable network appears. onReceive updates
 * ImConnectionManager's connected flag on every broadcast, then schedules uploadTask one second
 * later when Wi-Fi connects, mobile data comes up with the Wi-Fi-only setting off, or the custom
 * start action arrives for the teacher version. Each run of uploadTask takes the first pending
 * class-zone row, or the first unshared picture row if there is none. It marks that row as
 * sending, builds its picture list and hands it to RequestSender with this object registered as
 * the listener. The result callbacks delete the row and schedule the next run on success, or clear
 * its sending flag on failure, so the queue drains one row at a time. The context, DAO and
 * current-record fields are shared: run sets them and the callbacks read them, so a callback must
 * follow a run.
 */
package com.mirotec.client.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.Parcelable;

import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.database.dao.UnsendClasszoneDao;
import com.mirotec.client.database.dao.UnsharedPictureDao;
import com.mirotec.client.database.dao.family.UnsentTreeTable;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.im.immanager.ImConnectionManager;
import com.mirotec.client.framework.object.AlbumData;
import com.mirotec.client.framework.object.AppListData;
import com.mirotec.client.framework.object.ClassLeaveDetailData;
import com.mirotec.client.framework.object.CommentListResponseData;
import com.mirotec.client.framework.object.ExercisesClassesData;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.LeaveRecordData;
import com.mirotec.client.framework.object.NotifyRange;
import com.mirotec.client.framework.object.NotifyThreadData;
import com.mirotec.client.framework.object.PracticeGetDetailsData;
import com.mirotec.client.framework.object.PracticeGetListData;
import com.mirotec.client.framework.object.RecordData;
import com.mirotec.client.framework.object.SpaceData;
import com.mirotec.client.framework.object.SpaceItem;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeListData;
import com.mirotec.client.framework.object.UpdateClassInfoData;
import com.mirotec.client.framework.object.UserCoinData;
import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.framework.object.family.LeaveGetChildLeaveData;
import com.mirotec.client.framework.object.family.UnreadGrowTreeInfo;
import com.mirotec.client.framework.object.response.AddCommentResponseData;
import com.mirotec.client.framework.object.response.AddFavoriteResponseData;
import com.mirotec.client.framework.object.response.AttendanceAllListResponseData;
import com.mirotec.client.framework.object.response.AttendanceClassListResponseData;
import com.mirotec.client.framework.object.response.AttendanceMonthListResponseData;
import com.mirotec.client.framework.object.response.AttendanceStartResponseData;
import com.mirotec.client.framework.object.response.AttendanceStudentResponseData;
import com.mirotec.client.framework.object.response.ClassContactResponseData;
import com.mirotec.client.framework.object.response.DeleteCommentResponseData;
import com.mirotec.client.framework.object.response.HubLogListResponseData;
import com.mirotec.client.framework.object.response.MySentNoticeDetailResponseData;
import com.mirotec.client.framework.object.response.MySentNoticeListResponseData;
import com.mirotec.client.framework.object.response.ParentInfoResponseData;
import com.mirotec.client.framework.object.response.SentExercisesListResponseData;
import com.mirotec.client.framework.object.response.SituationDataResponseData;
import com.mirotec.client.framework.object.response.TeacherInfoResponseData;
import com.mirotec.client.framework.object.response.family.ExercisesListResponseData;
import com.mirotec.client.framework.object.response.family.MonthUnreadResponseData;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.UnsendClasszoneInfo;
import com.mirotec.client.framework.object.teacher.UnsharedPictureInfo;
import com.mirotec.client.network.callback.DownloadListener;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver implements
		DownloadListener {

	/**
	 * Set by onReceive and onWifiOnlyOff before any run is scheduled; uploadTask needs it to open
	 * the DAOs, so a run must come after one of those calls.
	 */
	private Context context = null;
	/**
	 * Used only through postDelayed and removeCallbacks to start uploadTask 1000 ms later on this
	 * scheduler.
	 */
	private LoadingDialog taskScheduler = new LoadingDialog();
	/**
	 * Recreated on each run that inspects class-zone rows, and kept so onUnsendClasszoneResult can
	 * delete or reset the same row.
	 */
	private UnsendClasszoneDao unsentClasszoneDb;
	/**
	 * The class-zone row being sent by the latest run; onUnsendClasszoneResult reads its id.
	 */
	private UnsendClasszoneInfo unsentClasszone;
	/**
	 * Created only when no class-zone row is pending, and reused by both unshared-picture
	 * callbacks.
	 */
	private UnsharedPictureDao unsharedPictureDb;
	/**
	 * The picture-share row being sent by the latest run; both unshared-picture callbacks read its
	 * id.
	 */
	private UnsharedPictureInfo unsharedPicture;
	/**
	 * Read by onGrowTreeResult to delete or reset a grow-tree row.
	 */
	private UnsentTreeTable growTreeDb;
	/**
	 * Supplies the row id used by onGrowTreeResult.
	 */
	private UnreadGrowTreeInfo unreadGrowTreeInfo;

	// 创建一个任务
	private Runnable uploadTask = new Runnable() {
		@Override
		public synchronized void run() {
			unsentClasszoneDb = new UnsendClasszoneDao(context);
			List<UnsendClasszoneInfo> classzonelist = unsentClasszoneDb
					.queryByUser();
			// A null or empty list falls through to the unshared-picture queue in the else branch.
			if (classzonelist != null && classzonelist.size() > 0) {
				unsentClasszone = classzonelist.get(0);
				if (unsentClasszone.getSending() != 1) {
					// The flag is set before the request goes out. A second run queued by another
					// broadcast then sees 1 and skips the row, so it is not sent twice.
					unsentClasszoneDb.updateSending(unsentClasszone.getId(), 1); // 标记未发送班级说说为正在发送状态
					// Names and paths are stored as comma-separated strings. The two arrays are
					// walked separately and are not matched by index.
					String[] picName = unsentClasszone.getPicture_name().split(
							",");
					String[] picpath = unsentClasszone.getPicture_path().split(
							",");
					ArrayList<PictureSeqsInfo> pis = new ArrayList<PictureSeqsInfo>();
					for (String ph : picpath) {
						// Only paths under the app's picture folder are copied here. The target
						// keeps the path up to the second underscore-separated piece. For example,
						// "/sd/edugateT/pictures/picture_12_thumb.jpg" is copied to
						// "/sd/edugateT/pictures/picture_12". The split is on the whole path, so
						// a path without an underscore is not copied.
						String[] s_ph = ph.split("_");
						if (ph.contains("/edugateT/pictures/") && s_ph.length > 1) {
							String s_ph1 = s_ph[0] + "_" + s_ph[1];
							EdugateUtils.copyFile(ph, s_ph1);
						}
					}
					// One PictureSeqsInfo is built per stored name. A name containing "picture"
					// gets a File in the picture directory; for example, "picture_12" becomes
					// getPictureDir() + "/picture_12". Any other name is sent with a null file.
					for (String pn : picName) {
						PictureSeqsInfo pi = new PictureSeqsInfo();
						if (pn.contains("picture")) {
							pi.setPictureName(pn);
							String fileroot1 = EdugateUtils.getPictureDir() + "/";
							File pf = new File(fileroot1 + pn);
							pi.setPicture(pf);
						} else {
							pi.setPictureName(pn);
							pi.setPicture(null);
						}
						pis.add(pi);
					}

					// The listener is registered before the send so the result callbacks below can
					// receive the reply. The class-zone send uses 1050.
					RequestSender.register(1050,
							NetworkChangeReceiver.this);
					RequestSender.sendClasszone(unsentClasszone.getVerify(),
							unsentClasszone.getSchool_id(),
							unsentClasszone.getClass_id(),
							unsentClasszone.getWords(), null, -1, pis,
							unsentClasszone.getTime(),
							unsentClasszone.getPosition(),
							unsentClasszone.getLongitude(),
							unsentClasszone.getLatitude());
				}
			} else {
				// Reached only when the class-zone queue is empty.
				unsharedPictureDb = new UnsharedPictureDao(context);
				List<UnsharedPictureInfo> unsharedPictureList = unsharedPictureDb
						.queryByUser();
				if (unsharedPictureList != null && unsharedPictureList.size() > 0) {
					unsharedPicture = unsharedPictureList.get(0);
					// As with class-zone rows, a row already marked 1 is skipped and nothing is
					// sent in this run.
					if (unsharedPicture.getSending() != 1) {
						unsharedPictureDb.updateSending(unsharedPicture.getId(),
								1);
						// 1 shares with a list of classes and 2 with chosen students of one class.
						// Any other value sends no request.
						int send_to = unsharedPicture.getSend_to();
						if (send_to == 1) {
							String[] picName = unsharedPicture.getPicture_name()
									.split(",");
							String[] picpath = unsharedPicture.getPicture_path()
									.split(",");
							ArrayList<PictureSeqsInfo> pis = new ArrayList<PictureSeqsInfo>();
							// Unlike the class-zone branch, every path is copied here without a
							// folder check; a path without an underscore is not copied.
							for (String ph : picpath) {
								String[] s_ph = ph.split("_");
								if (s_ph.length > 1) {
									String s_ph1 = s_ph[0] + "_" + s_ph[1];
									EdugateUtils.copyFile(ph, s_ph1);
								}
							}

							for (String pn : picName) {
								PictureSeqsInfo pi = new PictureSeqsInfo();
								if (pn.contains("picture")) {
									pi.setPictureName(pn);
									String fileroot1 = EdugateUtils.getPictureDir() + "/";
									File pf = new File(fileroot1 + pn);
									pi.setPicture(pf);
								} else {
									pi.setPictureName(pn);
									pi.setPicture(null);
								}
								pis.add(pi);
							}
							// class_id holds class ids separated by ";". For example, "3;7" gives
							// [3, 7]. Each piece goes through Integer.parseInt, so a non-numeric
							// piece throws NumberFormatException inside the run.
							ArrayList<Integer> class_ids = new ArrayList<Integer>();
							String[] c_ids = unsharedPicture.getClass_id()
									.split(";");
							if (c_ids != null) {
								for (String c_id : c_ids) {
									class_ids.add(Integer.parseInt(c_id));
								}
							}
							// The class share registers under 1052, unlike the student share,
							// which uses 1051.
							RequestSender.register(1052,
									NetworkChangeReceiver.this);
							RequestSender
									.sharePictureToClasses(unsharedPicture.getVerify(),
											unsharedPicture.getSchool_id(),
											class_ids,
											unsharedPicture.getWords(),
											unsharedPicture.getSync_album(),
											pis, unsharedPicture.getTime());
						} else if (send_to == 2) {
							String[] picName = unsharedPicture.getPicture_name()
									.split(",");
							String[] picpath = unsharedPicture.getPicture_path()
									.split(",");
							ArrayList<PictureSeqsInfo> pis = new ArrayList<PictureSeqsInfo>();
							for (String ph : picpath) {
								String[] s_ph = ph.split("_");
								if (s_ph.length > 1) {
									String s_ph1 = s_ph[0] + "_" + s_ph[1];
									EdugateUtils.copyFile(ph, s_ph1);
								}
							}

							for (String pn : picName) {
								PictureSeqsInfo pi = new PictureSeqsInfo();
								if (pn.contains("picture")) {
									pi.setPictureName(pn);
									String fileroot1 = EdugateUtils.getPictureDir() + "/";
									File pf = new File(fileroot1 + pn);
									pi.setPicture(pf);
								} else {
									pi.setPictureName(pn);
									pi.setPicture(null);
								}
								pis.add(pi);
							}
							// student_id is a ";"-separated id list, parsed the same way as the
							// class ids. For example, "11;12" gives [11, 12].
							ArrayList<Integer> stu_ids = new ArrayList<Integer>();
							String[] s_ids = unsharedPicture.getStudent_id()
									.split(";");
							if (s_ids != null) {
								for (String s_id : s_ids) {
									stu_ids.add(Integer.parseInt(s_id));
								}
							}
							RequestSender.register(1051,
									NetworkChangeReceiver.this);
							// In this branch class_id must hold a single number, such as "5",
							// because it is parsed whole with Integer.parseInt.
							RequestSender.sharePictureToStudents(unsharedPicture.getVerify(),
									unsharedPicture.getSchool_id(),
									Integer.parseInt(unsharedPicture.getClass_id()),
									stu_ids, unsharedPicture.getWords(),
									unsharedPicture.getSync_album(), pis,
									unsharedPicture.getTime());
						}
					}
				}
			}
		}
	};

	// 接收网络变化
	@Override
	public void onReceive(Context context, Intent intent) {
		// Three actions are handled: Wi-Fi state change, connectivity change and the custom start
		// action. The IM connected flag is updated first for every intent, whatever its action.
		// Each block then compares the action on its own, so at most one of them schedules the
		// upload.
		String action = intent.getAction();
		this.context = context;

		// 连接管理器
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The flag is true only when an active network exists and reports isConnected. A null
		// active network counts as disconnected.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// connected to the internet

			ImConnectionManager.setNetworkConnected(true);
		} else {
			// not connected to the internet

			ImConnectionManager.setNetworkConnected(false);
		}

		// Wifi变化
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			// Only a CONNECTED state in the Wi-Fi extra starts an upload. The Wi-Fi-only setting
			// is not checked here, because Wi-Fi satisfies both settings.
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo2 = (NetworkInfo) parcelableExtra;
				State state = networkInfo2.getState();
				boolean isConnected = state == State.CONNECTED;// 当然，这边可以更精确的确定状态

				if (isConnected) {
					AppLogger.getInstance().log("wifi on,start upload image");
					Message msg = new Message();
					msg.what = 0;
					// There is no removeCallbacks here, so repeated broadcasts can queue several
					// runs. The sending flag keeps them from resending the row that is in flight.
					taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
				}
			}
		}

		// 连接状态（GPRS,wifi）变化
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo networkInfo2 = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// The active network is read again and must be isAvailable. Its type name is compared
			// case-insensitively, so "MOBILE" and "mobile" both match.
			if (networkInfo2 != null && networkInfo2.isAvailable()) {
				String name = networkInfo2.getTypeName();
				if ("mobile".equals(name.toLowerCase())) {
					EdugateDataReader edr = new EdugateDataReader(context);
					// Mobile data starts an upload only when settings exist and getIsOnlyWifi is
					// 0. With null settings nothing is scheduled.
					if (edr.getSettings() != null 
							&& edr.getSettings().getIsOnlyWifi() == 0) {
						AppLogger.getInstance().log("mobile on,start upload image");
						Message msg = new Message();
						msg.what = 0;
						taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
					}
				}
			}
		}
		
		// A custom action that asks for the upload directly. It acts only when the "versiontype"
		// extra equals "teacher".
		if ("com.edugate.client.action.start.unsent.logic".equals(action)) {
			String versiontype = intent.getStringExtra("versiontype");
			if ("teacher".equals(versiontype)) {
				EdugateDataReader edr = new EdugateDataReader(context);
				if (edr.getSettings() != null && edr.getSettings().getIsOnlyWifi() == 0) {// 如果用户选择了wifi+移动网络都传送
					AppLogger.getInstance().log("service start both wifi/mobile,start upload image");
					Message msg = new Message();
					msg.what = 0;
					// Any pending run is removed first, so this action restarts the 1000 ms delay
					// instead of adding a second queued run.
					taskScheduler.removeCallbacks(uploadTask);
					taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
				} else if (edr.getSettings() != null 
						&& edr.getSettings().getIsOnlyWifi() == 1
						&& EdugateUtils.getNetworkType(this.context) == 2) {// 如果用户选择了仅wifi，且现在是wifi状态
					// Reached only when getIsOnlyWifi is 1 and EdugateUtils.getNetworkType reports
					// 2. Any other mix of setting and network type schedules nothing.
					AppLogger.getInstance().log("service start wifi,start upload image");
					Message msg = new Message();
					msg.what = 0;
					taskScheduler.removeCallbacks(uploadTask);
					taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
				}
			}
		}
	}

	/**
	 * 关闭仅wifi后启动上传任务
	 * */
	public void onWifiOnlyOff(Context context) {
		// Called directly rather than by broadcast. It stores the context that uploadTask needs
		// and schedules a run without checking the current network.
		AppLogger.getInstance().log("isOnlyWifi off,start upload image");
		this.context = context;
		
		Message msg = new Message();
		msg.what = 0;
		taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
	}
	
	/**
	 * The listener interface requires this method. It is left empty because this receiver acts
	 * only on the upload-result callbacks.
	 */
	@Override
	public void onResponse1(int request_id) {

	}

	@Override
	public void onUnsharedPictureUploaded(int request_id) {
		// Uses the row chosen by the latest run. A request_id of 0 deletes that row by id, for
		// example with the clause "id=42", and schedules the next run to continue the queue. Any
		// other value resets sending to 0, so the row is retried on the next run.
		int unsentId = unsharedPicture.getId();
		if (request_id == 0) {//上传成功删除未发送图片
			String whereClause = "id=" + unsentId;
			unsharedPictureDb.deleteWhere(whereClause);
			Message msg = new Message();
			msg.what = 0;
			taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
		} else {
			unsharedPictureDb.updateSending(unsentId, 0);
		}
	}

	@Override
	public void onUnsharedPictureFailed(int request_id) {
		// Applies the same rule as onUnsharedPictureUploaded. The row is deleted and the queue
		// continues only when request_id is 0; otherwise the row is reset for a later retry.
		int unsentId = unsharedPicture.getId();
		if (request_id == 0) {//上传成功删除未发送图片
			String whereClause = "id=" + unsentId;
			unsharedPictureDb.deleteWhere(whereClause);
			Message msg = new Message();
			msg.what = 0;
			taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
		} else {
			unsharedPictureDb.updateSending(unsentId, 0);
		}
	}

	@Override
	public void onResponse2(int request_id) {

	}

	@Override
	public void onResponse3(int request_id) {

	}

	@Override
	public void onResponse4(int request_id) {

	}
	
	@Override
	public void onGrowTreeResult(int request_id) {
		// Follows the same delete-and-continue or reset pattern, on growTreeDb with deleteUnsent.
		// The id comes from unreadGrowTreeInfo.
		int unsentId = unreadGrowTreeInfo.getId();
		if (request_id == 0) {//上传成功删除未发送图片
			String whereClause = "id=" + unsentId;
			growTreeDb.deleteUnsent(whereClause);
			Message msg = new Message();
			msg.what = 0;
			taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
		} else {
			growTreeDb.updateSending(unsentId, 0);
		}
	}

	@Override
	public void onUnsendClasszoneResult(int request_id) {
		// A request_id of 0 removes the sent class-zone row and schedules the next run. Because
		// class-zone rows come first, the next run sends the following class-zone row before any
		// picture share. Any other value clears sending so the row is tried again.
		int unsentId = unsentClasszone.getId();
		if (request_id == 0) {//上传成功删除未发送说说
			String whereClause = "id=" + unsentId;
			unsentClasszoneDb.deleteWhere(whereClause);
			Message msg = new Message();
			msg.what = 0;
			taskScheduler.postDelayed(uploadTask, 1000); // 启动任务
		} else {
			unsentClasszoneDb.updateSending(unsentId, 0);
		}

	}
	
	@Override
	public void onResponse5(int request_id) {

	}

	@Override
	public void onResponse6(int request_id) {

	}

	@Override
	public void onResponse7(int request_id) {

	}

	@Override
	public void onResponse8(int request_id) {

	}

	@Override
	public void onResponse9(int request_id) {

	}

	@Override
	public void onResponse10(int request_id) {

	}

	@Override
	public void onResponse11(int request_id) {

	}

	@Override
	public void onResponse12(int request_id) {

	}

	@Override
	public void onResponse13(int request_id) {

	}

	@Override
	public void onResponse14(int request_id) {

	}

	@Override
	public void onResponse15(int request_id) {

	}
	
	/**
	 * Empty because this receiver does not load space data; it only reacts to the upload results
	 * above.
	 */
	@Override
	public void onSpaceLoaded(int request_id, SpaceData result) {

	}
	
	@Override
	public void onResponse23(int request_id) {

	}
	
	@Override
	public void onResponse24(int request_id) {
		
	}
	
	@Override
	public void onAlbumLoaded(int request_id, AlbumData data) {
		
	}
	
	@Override
	public void onResponse25(int requestId) {

	}
	
	@Override
	public void onAppListLoaded(int requestId, AppListData data) {

	}
	
	@Override
	public void onResponse26(int requestId) {

	}

	@Override
	public void onResponse27(int request_id) {

	}

	@Override
	public void onResponse28(int request_id) {

	}

	@Override
	public void onResponse29(int requestId) {
		
	}
	
	@Override
	public void onNotifyRangeLoaded(int requestId, NotifyRange data) {
	}
	
	@Override
	public void onResponse31(int requestId) {
		
	}
	
	@Override
	public void onResponse32(int requestId) {
		
	}
	
	@Override
	public void onTreeListLoaded(int request_id, TreeListData result) {
		
	}

	@Override
	public void onResponse33(int requestId) {
		
	}

	@Override
	public void onAlbumUpdated(int requestId, AlbumData data) {
		
	}

	@Override
	public void onResponse34(int requestId) {
		
	}

	@Override
	public void onResponse35(int requestId) {
		
	}

	@Override
	public void onResponse36(int request_id) {

	}
	
	@Override
	public void onRecordLoaded(int requestId, RecordData data) {
		
	}
	
	@Override
	public void onResponse37(int requestId) {
		
	}
	
	@Override
	public void onResponse38(int request_id) {
		
	}

	@Override
	public void onResponse39(int request_id) {
		
	}
	
	@Override
	public void onResponse40(int requestId) {
		
	}

	@Override
	public void onResponse41(int requestId) {

	}

	@Override
	public void onResponse42(int requestId) {

	}

	@Override
	public void onResponse43(int requestId) {

	}
	
	/**
	 * Left empty because no text result is requested by uploadTask.
	 */
	@Override
	public void onStringResult(int request_id, String data) {
		
	}
	
	@Override
	public void onResponse44(int requestId) {

	}
	
	@Override
	public void onResponse45(int requestId) {
		
	}
	
	@Override
	public void onResponse46(int requestId) {
		
	}

	@Override
	public void onResponse47(int request_id) {
		
	}
	
	@Override
	public void onResponse48(int request_id) {
		
	}

	@Override
	public void onTextResult(int request_id, String data) {
		
	}
	
	@Override
	public void onCommentAdded(int request_id, AddCommentResponseData data) {
		
	}
	
	@Override
	public void onCommentDeleted(int request_id, DeleteCommentResponseData data) {
		
	}
	
	@Override
	public void onFavoriteAdded(int request_id, AddFavoriteResponseData data) {
		
	}
	
	@Override
	public void onIntPairResult(int request_id, int data) {
		
	}
	
	@Override
	public void onCommentListLoaded(int request_id, CommentListResponseData data) {
		
	}
	
	@Override
	public void onSentNoticeListLoaded(int request_id, MySentNoticeListResponseData data) {

	}
	
	@Override
	public void onResponse49(int request_id) {

	}
	
	@Override
	public void onResponse50(int request_id) {
		
	}
	
	@Override
	public void onResponse51(int request_id) {
		
	}
	
	@Override
	public void onIdResult(int request_id, int data) {
		
	}
	
	@Override
	public void onStatusResult(int request_id, int data) {
		
	}
	
	@Override
	public void onHubLogListLoaded(int request_id, HubLogListResponseData data) {
		
	}
	
	@Override
	public void onResponse52(int request_id) {
		
	}
	
	@Override
	public void onResponse53(int request_id) {
		
	}
	
	@Override
	public void onClassContactLoaded(int request_id, ClassContactResponseData data) {
		
	}
	
	@Override
	public void onSpaceItemsLoaded(int request_id, List<SpaceItem> data) {
		
	}
	
	@Override
	public void onTreeItemsLoaded(int request_id, List<TreeData> data) {
		
	}
	
	@Override
	public void onSecondStatusResult(int request_id, int data) {
		
	}
	
	@Override
	public void onThirdStatusResult(int request_id, int data) {
		
	}
	
	@Override
	public void onResponse54(int request_id) {
		
	}
	
	@Override
	public void onPracticeListLoaded(int request_id, PracticeGetListData data) {
		
	}
	
	@Override
	public void onResponse55(int request_id) {
		
	}
	
	@Override
	public void onPracticeListUpdated(int request_id, PracticeGetListData data) {
		
	}
	
	@Override
	public void onPracticeDetailsLoaded(int request_id, PracticeGetDetailsData data) {
		
	}
	
	@Override
	public void onLeaveRecordLoaded(int request_id, LeaveRecordData data) {
		
	}
	
	@Override
	public void onClassLeaveDetailLoaded(int request_id, ClassLeaveDetailData data) {
		
	}
	
	@Override
	public void onResponse56(int request_id) {
		
	}
	
	@Override
	public void onChildLeaveLoaded(int request_id, LeaveGetChildLeaveData data) {
		
	}
	
	@Override
	public void onResponse57(int requestId) {
		
	}
	
	@Override
	public void onUserCoinLoaded(int requestId, UserCoinData data) {
		
	}
	
	@Override
	public void onSentNoticeDetailLoaded(int request_id, MySentNoticeDetailResponseData data) {
		
	}
	
	@Override
	public void onResponse58(int request_id) {
		
	}
	
	@Override
	public void onResponse59(int request_id) {
		
	}
	
	@Override
	public void onResponse60(int request_id) {
		
	}
	
	@Override
	public void onTeacherInfoLoaded(int request_id, TeacherInfoResponseData data) {
		
	}
	
	@Override
	public void onClassInfoUpdated(int request_id, UpdateClassInfoData data) {
		
	}
	
	@Override
	public void onParentInfoLoaded(int request_id, ParentInfoResponseData data) {
		
	}
	
	@Override
	public void onWeatherLoaded(int requestId, List<WeatherData> data) {
		
	}
	
	@Override
	public void onResponse61(int request_id) {
		
	}
	
	@Override
	public void onResponse62(int request_id) {
		
	}
	
	@Override
	public void onResponse63(int request_id) {
		
	}
	
	@Override
	public void onSentExercisesLoaded(int request_id, SentExercisesListResponseData data) {
		
	}
	
	@Override
	public void onExercisesLoaded(int request_id, ExercisesData data) {
		
	}
	
	@Override
	public void onExercisesClassesLoaded(int request_id, ExercisesClassesData data) {
		
	}
	
	@Override
	public void onResponse64(int request_id) {
		
	}
	
	@Override
	public void onResponse65(int request_id) {
		
	}
	
	@Override
	public void onSituationLoaded(int request_id, SituationDataResponseData data) {
		
	}
	
	@Override
	public void onExercisesListLoaded(int request_id, ExercisesListResponseData data) {
		
	}
	
	@Override
	public void onResponse66(int request_id) {
		
	}
	
	@Override
	public void onNotifyThreadLoaded(int request_id, NotifyThreadData data) {
		
	}
	
	@Override
	public void onResponse67(int request_id) {
		
	}
	
	@Override
	public void onMonthUnreadLoaded(int request_id, MonthUnreadResponseData data) {
		
	}
	
	@Override
	public void onResponse68(int request_id) {
		
	}
	
	@Override
	public void onResponse69(int request_id) {
		
	}
	
	/**
	 * Attendance results are never requested by this receiver, so the method has no body.
	 */
	@Override
 	public void onAttendanceAllLoaded(int request_id, AttendanceAllListResponseData data) {
 		
 	}
	
	@Override
	public void onAttendanceClassLoaded(int request_id, AttendanceClassListResponseData data) {
		
	}
	
	@Override
	public void onAttendanceStarted(int request_id, AttendanceStartResponseData data) {
		
	}
	
	@Override
	public void onResponse70(int request_id) {
		
	}
	
	@Override
	public void onAttendanceStudentLoaded(int request_id, AttendanceStudentResponseData data) {
		
	}
	
	@Override
	public void onAttendanceMonthLoaded(int request_id, AttendanceMonthListResponseData data) {
		
	}
	
	@Override
	public void onResponse71(int request_id) {
		
	}
	
	/**
	 * Empty, like the other callbacks the interface requires that this receiver does not use.
	 */
	@Override
	public void onResponse72(int request_id) {
		
	}
}
