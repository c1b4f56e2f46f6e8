/*
 * Declares one callback per kind of result. Each takes an int code first, and some add a payload:
 * a response object, a String, a second int or a List. It extends NetworkResponseListener, so an
 * implementer gets both sets of callbacks and overrides only those it handles. Many payload types
 * appear in two or more methods, and those methods stay separate: a result reaches only the method
 * whose name the sender calls.
 */
package com.mirotec.client.network.callback;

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
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.UnsendClasszoneInfo;
import com.mirotec.client.framework.object.teacher.UnsharedPictureInfo;import com.mirotec.client.network.voice.NetworkResponseListener;

import java.util.List;

/**
 * Result callbacks of the download and upload listeners (CommunicationService, CustomDialog,
 * NetworkChangeReceiver). Every method does nothing unless the listener overrides it.
 */
public interface DownloadListener extends NetworkResponseListener {

    /**
     * Takes only the code, and no other method forwards to it, so a listener must override this
     * exact name to see the result.
     */
    default void onCommandResult(int code) {}

    default void onResponse1(int code) {}

    default void onResponse2(int code) {}

    default void onResponse3(int code) {}

    default void onResponse4(int code) {}

    /**
     * Although it sits among the numbered callbacks, it carries only the code and no payload.
     */
    default void onGrowTreeResult(int code) {}

    default void onResponse5(int code) {}

    default void onResponse6(int code) {}

    default void onResponse7(int code) {}

    default void onResponse8(int code) {}

    default void onResponse9(int code) {}

    default void onResponse10(int code) {}

    default void onResponse11(int code) {}

    default void onResponse12(int code) {}

    default void onResponse13(int code) {}

    default void onResponse14(int code) {}

    default void onResponse15(int code) {}

    /**
     * Has the same parameters as onSpaceDataResult further down. The two are separate methods, so
     * a listener that overrides only one never sees results sent to the other.
     */
    default void onSpaceLoaded(int code, SpaceData arg1) {}

    default void onResponse23(int code) {}

    default void onResponse24(int code) {}

    default void onResponse25(int code) {}

    /**
     * AppListData also arrives through onAppListResult. The two are independent, and which one
     * fires depends only on the name the caller uses.
     */
    default void onAppListLoaded(int code, AppListData arg1) {}

    default void onResponse26(int code) {}

    default void onResponse27(int code) {}

    default void onResponse28(int code) {}

    default void onResponse29(int code) {}

    /**
     * NetworkResponseListener declares onNotifyRangeResult with the same parameters, so an
     * implementer sees two NotifyRange callbacks and must override whichever one the sender calls.
     */
    default void onNotifyRangeLoaded(int code, NotifyRange arg1) {}

    default void onResponse31(int code) {}

    default void onResponse32(int code) {}

    default void onResponse33(int code) {}

    /**
     * AlbumData has four callbacks in this hierarchy: this one, onAlbumMoreResult,
     * onAlbumDataResult and the inherited onAlbumLoaded.
     */
    default void onAlbumUpdated(int code, AlbumData arg1) {}

    default void onResponse34(int code) {}

    default void onResponse35(int code) {}

    default void onResponse36(int code) {}

    /**
     * Paired with onRecordDataResult, which takes the same RecordData payload.
     */
    default void onRecordLoaded(int code, RecordData arg1) {}

    default void onResponse37(int code) {}

    default void onResponse38(int code) {}

    default void onResponse39(int code) {}

    default void onResponse40(int code) {}

    default void onResponse41(int code) {}

    default void onResponse42(int code) {}

    default void onResponse43(int code) {}

    /**
     * onStringResult, onTextResult, onRequestResult(int, String) and onAlbumDownloaded all take
     * (int, String). Java tells them apart only by name, so changing which one a sender calls
     * changes which override runs, and the compiler raises no error.
     */
    default void onStringResult(int code, String arg1) {}

    default void onResponse44(int code) {}

    default void onResponse45(int code) {}

    default void onResponse46(int code) {}

    default void onResponse47(int code) {}

    default void onResponse48(int code) {}

    default void onTextResult(int code, String arg1) {}

    /**
     * A comment being added has three callbacks with the same types: this one, onAddCommentResult
     * and the inherited onAddCommentResponse.
     */
    default void onCommentAdded(int code, AddCommentResponseData arg1) {}

    /**
     * Deletes work the same way: onDeleteCommentResult and the inherited onDeleteCommentResponse
     * take the same DeleteCommentResponseData.
     */
    default void onCommentDeleted(int code, DeleteCommentResponseData arg1) {}

    /**
     * Mirrors onAddFavoriteResult and the inherited onAddFavoriteResponse.
     */
    default void onFavoriteAdded(int code, AddFavoriteResponseData arg1) {}

    /**
     * One of several (int, int) callbacks, along with onIdResult, onStatusResult,
     * onSecondStatusResult and onThirdStatusResult. The meaning of the second int comes only from
     * the method name, not from its type.
     */
    default void onIntPairResult(int code, int arg1) {}

    /**
     * CommentListResponseData also reaches onCommentListResult and the inherited
     * onCommentListResponse.
     */
    default void onCommentListLoaded(int code, CommentListResponseData arg1) {}

    /**
     * Shares its payload type with onMySentNoticeListResult.
     */
    default void onSentNoticeListLoaded(int code, MySentNoticeListResponseData arg1) {}

    default void onResponse49(int code) {}

    default void onResponse50(int code) {}

    default void onResponse51(int code) {}

    default void onIdResult(int code, int arg1) {}

    default void onStatusResult(int code, int arg1) {}

    /**
     * HubLogListResponseData has three receivers: this one, onHubLogListResult and the inherited
     * onHubLogLoaded.
     */
    default void onHubLogListLoaded(int code, HubLogListResponseData arg1) {}

    default void onResponse52(int code) {}

    default void onResponse53(int code) {}

    /**
     * Paired with onClassContactResult.
     */
    default void onClassContactLoaded(int code, ClassContactResponseData arg1) {}

    /**
     * List<SpaceItem> also arrives through onSpaceListResult and the inherited onClassZoneResult.
     * An override gets the caller's list reference, so changing the list in place also changes it
     * for the caller.
     */
    default void onSpaceItemsLoaded(int code, List<SpaceItem> arg1) {}

    /**
     * List<TreeData> also arrives through onTreeDataListResult and the inherited onTreeResult.
     * onTreeListResult takes the different TreeListData type.
     */
    default void onTreeItemsLoaded(int code, List<TreeData> arg1) {}

    /**
     * Has the same (int, int) shape as onStatusResult and onThirdStatusResult; only the name tells
     * them apart.
     */
    default void onSecondStatusResult(int code, int arg1) {}

    default void onThirdStatusResult(int code, int arg1) {}

    default void onResponse54(int code) {}

    /**
     * PracticeGetListData comes through four methods: this one, onPracticeListUpdated,
     * onPracticeListResult and onPracticeMoreListResult. Overriding one leaves the other three
     * empty.
     */
    default void onPracticeListLoaded(int code, PracticeGetListData arg1) {}

    default void onResponse55(int code) {}

    default void onPracticeListUpdated(int code, PracticeGetListData arg1) {}

    /**
     * Paired with onPracticeDetailsResult.
     */
    default void onPracticeDetailsLoaded(int code, PracticeGetDetailsData arg1) {}

    /**
     * Paired with onLeaveRecordResult. onClassLeaveDetailLoaded and onChildLeaveLoaded below
     * follow the same pattern with their Result twins.
     */
    default void onLeaveRecordLoaded(int code, LeaveRecordData arg1) {}

    default void onClassLeaveDetailLoaded(int code, ClassLeaveDetailData arg1) {}

    default void onResponse56(int code) {}

    default void onChildLeaveLoaded(int code, LeaveGetChildLeaveData arg1) {}

    default void onResponse57(int code) {}

    /**
     * Paired with onUserCoinResult. Likewise, onSentNoticeDetailLoaded pairs with
     * onMySentNoticeDetailResult.
     */
    default void onUserCoinLoaded(int code, UserCoinData arg1) {}

    default void onSentNoticeDetailLoaded(int code, MySentNoticeDetailResponseData arg1) {}

    default void onResponse58(int code) {}

    default void onResponse59(int code) {}

    default void onResponse60(int code) {}

    /**
     * TeacherInfoResponseData reaches this method, onTeacherInfoResult and the inherited
     * onTeacherInfoResponse. onParentInfoLoaded has the same three-way split for
     * ParentInfoResponseData.
     */
    default void onTeacherInfoLoaded(int code, TeacherInfoResponseData arg1) {}

    /**
     * Paired with onUpdateClassInfoResult. Both carry UpdateClassInfoData, unlike
     * NetworkResponseListener's onClassInfoResponse, which takes only a code.
     */
    default void onClassInfoUpdated(int code, UpdateClassInfoData arg1) {}

    default void onParentInfoLoaded(int code, ParentInfoResponseData arg1) {}

    default void onResponse61(int code) {}

    default void onResponse62(int code) {}

    default void onResponse63(int code) {}

    /**
     * Paired with onSentExercisesListResult.
     */
    default void onSentExercisesLoaded(int code, SentExercisesListResponseData arg1) {}

    /**
     * ExercisesData also reaches onExercisesDataResult and the inherited
     * onExercisesDetailResponse.
     */
    default void onExercisesLoaded(int code, ExercisesData arg1) {}

    default void onExercisesClassesLoaded(int code, ExercisesClassesData arg1) {}

    default void onResponse64(int code) {}

    default void onResponse65(int code) {}

    /**
     * Paired with onSituationDataResult.
     */
    default void onSituationLoaded(int code, SituationDataResponseData arg1) {}

    /**
     * ExercisesListResponseData also reaches onExercisesListResult and the inherited
     * onExercisesListResponse.
     */
    default void onExercisesListLoaded(int code, ExercisesListResponseData arg1) {}

    default void onResponse66(int code) {}

    /**
     * NotifyThreadData also reaches onNotifyThreadResult and the inherited
     * onNoticeExerciseResponse.
     */
    default void onNotifyThreadLoaded(int code, NotifyThreadData arg1) {}

    default void onResponse67(int code) {}

    /**
     * MonthUnreadResponseData also reaches onMonthUnreadResult and the inherited
     * onMonthUnreadResponse.
     */
    default void onMonthUnreadLoaded(int code, MonthUnreadResponseData arg1) {}

    default void onResponse68(int code) {}

    default void onResponse69(int code) {}

    /**
     * Each attendance payload below has a Result-named twin further down; for example,
     * AttendanceAllListResponseData also goes to onAttendanceAllListResult.
     */
    default void onAttendanceAllLoaded(int code, AttendanceAllListResponseData arg1) {}

    default void onAttendanceClassLoaded(int code, AttendanceClassListResponseData arg1) {}

    default void onAttendanceStarted(int code, AttendanceStartResponseData arg1) {}

    default void onResponse70(int code) {}

    default void onAttendanceStudentLoaded(int code, AttendanceStudentResponseData arg1) {}

    default void onAttendanceMonthLoaded(int code, AttendanceMonthListResponseData arg1) {}

    default void onResponse71(int code) {}

    default void onResponse72(int code) {}

    /**
     * From here on the callbacks use Result names, and several repeat a payload already handled
     * above, so check which name the sender calls before overriding.
     */
    default void onLoginResult(int code) {}

    default void onLogoutResult(int code) {}

    /**
     * This overloads the inherited onRequestResult(int) rather than overriding it. BaseActivity
     * overrides only the one-int form, so a reply sent here with a String shows no upgrade toast
     * unless this form is overridden as well.
     */
    default void onRequestResult(int code, String arg1) {}

    default void onAlbumMoreResult(int code, AlbumData arg1) {}

    /**
     * Carries a String beside the code, like onStringResult and onTextResult.
     */
    default void onAlbumDownloaded(int code, String arg1) {}

    default void onRegisterResult(int code) {}

    default void onPasswordChangeResult(int code) {}

    default void onPasswordResetResult(int code) {}

    default void onVerifyCodeResult(int code) {}

    default void onProfileUpdateResult(int code) {}

    default void onAvatarUpdateResult(int code) {}

    default void onFeedbackResult(int code) {}

    default void onBindPhoneResult(int code) {}

    default void onUnbindPhoneResult(int code) {}

    default void onSettingsUpdateResult(int code) {}

    default void onRecordUploadResult(int code) {}

    default void onPushRegisterResult(int code) {}

    default void onPushUnregisterResult(int code) {}

    default void onClassJoinResult(int code) {}

    default void onClassQuitResult(int code) {}

    default void onSpaceCreateResult(int code) {}

    default void onSpaceDataResult(int code, SpaceData arg1) {}

    default void onSpaceDeleteResult(int code) {}

    default void onSpaceUpdateResult(int code) {}

    default void onAlbumCreateResult(int code) {}

    default void onAlbumDeleteResult(int code) {}

    default void onAlbumDataResult(int code, AlbumData arg1) {}

    default void onAppInstallResult(int code) {}

    default void onAppListResult(int code, AppListData arg1) {}

    default void onNotifySendResult(int code) {}

    default void onNotifyDeleteResult(int code) {}

    default void onNotifyReadResult(int code) {}

    default void onNotifyReplyResult(int code) {}

    default void onTreeCreateResult(int code) {}

    default void onTreeDeleteResult(int code) {}

    /**
     * Takes TreeListData, like the inherited onTreeListLoaded, not the List<TreeData> of
     * onTreeDataListResult.
     */
    default void onTreeListResult(int code, TreeListData arg1) {}

    default void onAlbumUpdateResult(int code) {}

    default void onPictureUploadResult(int code) {}

    default void onPictureDeleteResult(int code) {}

    default void onPictureMoveResult(int code) {}

    default void onRecordDeleteResult(int code) {}

    default void onRecordDataResult(int code, RecordData arg1) {}

    default void onHubSendResult(int code) {}

    default void onHubDeleteResult(int code) {}

    default void onHubShareResult(int code) {}

    default void onHubReportResult(int code) {}

    default void onHubPraiseResult(int code) {}

    default void onHubUnpraiseResult(int code) {}

    default void onHubTopResult(int code) {}

    default void onHubUntopResult(int code) {}

    default void onHubHideResult(int code) {}

    default void onAddCommentResult(int code, AddCommentResponseData arg1) {}

    default void onDeleteCommentResult(int code, DeleteCommentResponseData arg1) {}

    default void onAddFavoriteResult(int code, AddFavoriteResponseData arg1) {}

    /**
     * The count callbacks (this one, onUnreadCountResult, onNewHubCountResult,
     * onNewCommentCountResult and onNewNoticeCountResult) all pass their number as the second int,
     * after the code.
     */
    default void onFavoriteCountResult(int code, int arg1) {}

    default void onDeleteFavoriteResult(int code) {}

    default void onCommentListResult(int code, CommentListResponseData arg1) {}

    default void onMySentNoticeListResult(int code, MySentNoticeListResponseData arg1) {}

    default void onNoticeSendResult(int code) {}

    default void onNoticeDeleteResult(int code) {}

    default void onNoticeReadResult(int code) {}

    default void onUnreadCountResult(int code, int arg1) {}

    default void onNewHubCountResult(int code, int arg1) {}

    default void onHubLogListResult(int code, HubLogListResponseData arg1) {}

    default void onContactAddResult(int code) {}

    default void onContactDeleteResult(int code) {}

    default void onClassContactResult(int code, ClassContactResponseData arg1) {}

    default void onSpaceListResult(int code, List<SpaceItem> arg1) {}

    default void onTreeDataListResult(int code, List<TreeData> arg1) {}

    default void onNewCommentCountResult(int code, int arg1) {}

    default void onNewNoticeCountResult(int code, int arg1) {}

    default void onPracticeSendResult(int code) {}

    default void onPracticeListResult(int code, PracticeGetListData arg1) {}

    default void onPracticeDeleteResult(int code) {}

    default void onPracticeMoreListResult(int code, PracticeGetListData arg1) {}

    default void onPracticeDetailsResult(int code, PracticeGetDetailsData arg1) {}

    default void onLeaveRecordResult(int code, LeaveRecordData arg1) {}

    default void onClassLeaveDetailResult(int code, ClassLeaveDetailData arg1) {}

    default void onLeaveApproveResult(int code) {}

    default void onChildLeaveResult(int code, LeaveGetChildLeaveData arg1) {}

    default void onLeaveApplyResult(int code) {}

    default void onUserCoinResult(int code, UserCoinData arg1) {}

    default void onMySentNoticeDetailResult(int code, MySentNoticeDetailResponseData arg1) {}

    default void onNoticeRemindResult(int code) {}

    default void onTeacherInfoUpdateResult(int code) {}

    default void onParentInfoUpdateResult(int code) {}

    default void onTeacherInfoResult(int code, TeacherInfoResponseData arg1) {}

    default void onUpdateClassInfoResult(int code, UpdateClassInfoData arg1) {}

    default void onParentInfoResult(int code, ParentInfoResponseData arg1) {}

    /**
     * Has the same parameters as the inherited onWeatherLoaded, so a listener that overrides only
     * one misses weather lists sent to the other.
     */
    default void onWeatherListResult(int code, List<WeatherData> arg1) {}

    default void onExercisesSendResult(int code) {}

    default void onExercisesDeleteResult(int code) {}

    default void onExercisesRemindResult(int code) {}

    default void onSentExercisesListResult(int code, SentExercisesListResponseData arg1) {}

    default void onExercisesDataResult(int code, ExercisesData arg1) {}

    default void onExercisesClassesResult(int code, ExercisesClassesData arg1) {}

    default void onExercisesSubmitResult(int code) {}

    default void onExercisesCorrectResult(int code) {}

    default void onSituationDataResult(int code, SituationDataResponseData arg1) {}

    default void onExercisesListResult(int code, ExercisesListResponseData arg1) {}

    default void onNotifyThreadReplyResult(int code) {}

    default void onNotifyThreadResult(int code, NotifyThreadData arg1) {}

    default void onMonthUnreadClearResult(int code) {}

    default void onMonthUnreadResult(int code, MonthUnreadResponseData arg1) {}

    default void onAttendanceCheckInResult(int code) {}

    default void onAttendanceCheckOutResult(int code) {}

    default void onAttendanceAllListResult(int code, AttendanceAllListResponseData arg1) {}

    default void onAttendanceClassListResult(int code, AttendanceClassListResponseData arg1) {}

    default void onAttendanceStartResult(int code, AttendanceStartResponseData arg1) {}

    default void onAttendanceStopResult(int code) {}

    default void onAttendanceStudentResult(int code, AttendanceStudentResponseData arg1) {}

    default void onAttendanceMonthListResult(int code, AttendanceMonthListResponseData arg1) {}

    default void onAttendanceModifyResult(int code) {}

    /**
     * Any callback added here needs a default body too; otherwise every class implementing this
     * interface must define it.
     */
    default void onAttendanceConfirmResult(int code) {}
}
