/*
 * Gathers reply and playback callbacks in one interface. DownloadListener extends it, and
 * BaseActivity implements it. Each callback takes the code first, and some add a payload.
 * VoicePlayer calls only the two playback methods: onPlaybackStart after a clip starts, and
 * onPlaybackStopped on every stop.
 */
package com.mirotec.client.network.voice;

import com.mirotec.client.framework.object.AlbumData;
import com.mirotec.client.framework.object.CommentListResponseData;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.NotifyRange;
import com.mirotec.client.framework.object.NotifyThreadData;
import com.mirotec.client.framework.object.SpaceItem;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeListData;
import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.framework.object.response.AddCommentResponseData;
import com.mirotec.client.framework.object.response.AddFavoriteResponseData;
import com.mirotec.client.framework.object.response.DeleteCommentResponseData;
import com.mirotec.client.framework.object.response.HubLogListResponseData;
import com.mirotec.client.framework.object.response.ParentInfoResponseData;
import com.mirotec.client.framework.object.response.TeacherInfoResponseData;
import com.mirotec.client.framework.object.response.family.ExercisesListResponseData;
import com.mirotec.client.framework.object.response.family.MonthUnreadResponseData;

import java.util.List;

/**
 * Receives the replies RequestSender hands back (code 0 = success, -1 = no reply) and the
 * playback events of VoicePlayer. Every method does nothing unless the listener overrides it.
 */
public interface NetworkResponseListener {

    /**
     * VoicePlayer calls this only after MediaPlayer.start has returned and isPlaying has been set
     * to true.
     */
    default void onPlaybackStart() {}

    /**
     * VoicePlayer.stop calls this on completion, on error, on a failed start and when getInstance
     * replaces a player. It can arrive twice: a clip that finished already fired it once, and the
     * next getInstance stops that player again. release never calls it.
     */
    default void onPlaybackStopped() {}

    /**
     * BaseActivity overrides this to turn the code into an upgrade-check toast.
     */
    default void onRequestResult(int code) {}

    default void onStatusChanged(int code) {}

    default void onSubmitSucceeded(int code) {}

    default void onDialogClosed(int code) {}

    default void onModifySucceeded(int code) {}

    default void onTeacherInfoResponse(int code, TeacherInfoResponseData data) {}

    default void onParentInfoResponse(int code, ParentInfoResponseData data) {}

    default void onAssociationChanged(int code) {}

    default void onWeatherLoaded(int code, List<WeatherData> data) {}

    default void onFragmentStateChanged(int code) {}

    default void onTargetInfoResult(int code) {}

    default void onClearUnreadResult(int code) {}

    default void onClearResponse(int code) {}

    default void onRefreshResult(int code) {}

    default void onNotifyRangeResult(int code, NotifyRange data) {}

    default void onResult(int code) {}

    default void onSendNoticeResponse(int code) {}

    default void onDeleteNoticeResponse(int code) {}

    default void onNoticeDeleteResponse(int code) {}

    default void onServiceCallback(int code) {}

    default void onClassInfoResponse(int code) {}

    default void onApplicationBoxListResponse(int code) {}

    default void onUnsendClasszoneResult(int code) {}

    default void onUnsharedPictureUploaded(int code) {}

    default void onUnsharedPictureFailed(int code) {}

    default void onCommentListResponse(int code, CommentListResponseData data) {}

    default void onAddCommentResponse(int code, AddCommentResponseData data) {}

    default void onDeleteCommentResponse(int code, DeleteCommentResponseData data) {}

    default void onAddFavoriteResponse(int code, AddFavoriteResponseData data) {}

    /**
     * The second int is a feed id. It is an int, not the long used for voiceId in VoicePlayer.
     */
    default void onLikeDeleted(int code, int feedId) {}

    default void onHubLogLoaded(int code, HubLogListResponseData data) {}

    default void onConfirmBack(int code) {}

    /**
     * Receives the same List<SpaceItem> type as DownloadListener's onSpaceItemsLoaded and
     * onSpaceListResult.
     */
    default void onClassZoneResult(int code, List<SpaceItem> data) {}

    default void onTreeResult(int code, List<TreeData> data) {}

    /**
     * onAddedToBlacklist and onRemovedFromBlacklist share the (int, int) shape; the entry id is
     * the second argument.
     */
    default void onAddedToBlacklist(int code, int entryId) {}

    default void onRemovedFromBlacklist(int code, int entryId) {}

    default void onTreeListLoaded(int code, TreeListData data) {}

    default void onAlbumLoaded(int code, AlbumData data) {}

    default void onRefresh(int code) {}

    default void onDeleteFinished(int code) {}

    default void onPublishExercisesResponse(int code) {}

    default void onExercisesDetailResponse(int code, ExercisesData data) {}

    default void onReplayExercisesResponse(int code) {}

    default void onDeleteExercisesResponse(int code) {}

    default void onExercisesListResponse(int code, ExercisesListResponseData data) {}

    default void onMonthUnreadResponse(int code, MonthUnreadResponseData data) {}

    default void onNoticeExerciseResponse(int code, NotifyThreadData data) {}

    default void onNoticeCompleteResponse(int code) {}

    default void onAnswerResponse(int code) {}

    default void onSendResult(int code) {}
}
