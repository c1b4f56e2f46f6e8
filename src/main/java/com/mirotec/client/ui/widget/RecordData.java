/*
 * Holds the shared fields of a record (type, submitter, content, edit value, place text and
 * coordinates) together with its favorite and comment lists. All of them move through a Parcel on
 * top of what RecordData2 writes. Subclasses call the Parcel constructor and writeToParcel through
 * super first and append their own fields after, so the order is RecordData2's fields, then these,
 * then the subclass's. Reading must mirror writing exactly, so a field added on one side must be
 * added at the same place on the other.
 */
package com.mirotec.client.ui.widget;

import android.os.Parcel;

import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A class zone or grow tree record as the hub detail screens show it.
 */
public abstract class RecordData extends RecordData2 {

    private int type;
    private String submitterName;
    private String submitterLogo;
    private String content;
    private int canEdit;
    private String position;
    private double latitude;
    private double longitude;
    /**
     * Both lists start empty rather than null. The setters may still store null, which
     * writeToParcel handles.
     */
    private List<FavoriteInfo> favoriteList = new ArrayList<FavoriteInfo>();
    private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

    public RecordData() {
    }

    protected RecordData(Parcel in) {
        super(in);
        type = in.readInt();
        submitterName = in.readString();
        submitterLogo = in.readString();
        content = in.readString();
        canEdit = in.readInt();
        position = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        int favoriteCount = in.readInt();
        // A count of -1 marks a null list. It is skipped here, so the field keeps its empty
        // starting list, and a null list comes back empty, not null. Example: counts 2 and -1 give
        // two favorites and an empty comment list.
        if (favoriteCount >= 0) {
            favoriteList = new ArrayList<FavoriteInfo>();
            for (int i = 0; i < favoriteCount; i++) {
                FavoriteInfo favorite = new FavoriteInfo();
                // Each favorite is read as feed id, uid and head, the same order writeToParcel
                // uses; no other favorite data crosses the parcel.
                favorite.setFeed_id(in.readInt());
                favorite.setUid(in.readInt());
                favorite.setHead(in.readString());
                favoriteList.add(favorite);
            }
        }
        int commentCount = in.readInt();
        if (commentCount >= 0) {
            commentList = new ArrayList<CommentInfo>();
            for (int i = 0; i < commentCount; i++) {
                CommentInfo comment = new CommentInfo();
                // Comments are read as feed id, comment id, content, to-user, time, uid, name and
                // head, and this order must match the writing loop.
                comment.setFeed_id(in.readInt());
                comment.setComment_id(in.readInt());
                comment.setContent(in.readString());
                comment.setTo_user(in.readString());
                comment.setCtime(in.readString());
                comment.setUid(in.readInt());
                comment.setName(in.readString());
                comment.setHead(in.readString());
                commentList.add(comment);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first to match the parcel constructor, which reads them through
        // super before anything here.
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(submitterName);
        dest.writeString(submitterLogo);
        dest.writeString(content);
        dest.writeInt(canEdit);
        dest.writeString(position);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // -1 stands for a null list and is written in place of a size; an empty list writes 0 and
        // no items.
        if (favoriteList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(favoriteList.size());
            for (FavoriteInfo favorite : favoriteList) {
                dest.writeInt(favorite.getFeed_id());
                dest.writeInt(favorite.getUid());
                dest.writeString(favorite.getHead());
            }
        }
        if (commentList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(commentList.size());
            for (CommentInfo comment : commentList) {
                dest.writeInt(comment.getFeed_id());
                dest.writeInt(comment.getComment_id());
                dest.writeString(comment.getContent());
                dest.writeString(comment.getTo_user());
                dest.writeString(comment.getCtime());
                dest.writeInt(comment.getUid());
                dest.writeString(comment.getName());
                dest.writeString(comment.getHead());
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubmitterName() {
        return submitterName;
    }

    public void setSubmitterName(String submitterName) {
        this.submitterName = submitterName;
    }

    public String getSubmitterLogo() {
        return submitterLogo;
    }

    public void setSubmitterLogo(String submitterLogo) {
        this.submitterLogo = submitterLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<FavoriteInfo> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<FavoriteInfo> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
