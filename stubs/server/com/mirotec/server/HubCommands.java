// Stands in for the school's app server: grow tree records, comments and likes, and the hub log.
package com.mirotec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grow tree: 1030 list (with the tag catalogue), 1031 publish, 1032 delete, 1035 set tag, 1036 clear tag.
 * Albums: 1037 the pictures kept in a class album (album_type 2) or a child's album.
 * Feeds (feed_type 0 grow tree record, 1 class zone post, as the app sends them; record_id is the post's id):
 * 1053 comment, 1054 delete comment, 1055 like, 1056 unlike, 1058 comment list.
 * Hub log (comments and likes on the user's posts; target_type 0 class zone, else grow tree):
 * 1065 page, 1066 clear, 1068 class zone post detail, 1069 grow tree record detail.
 */
class HubCommands {

    static final int FEED_CLASS_ZONE = 1;
    static final int FEED_GROW_TREE = 0;
    static final int LOG_COMMENT = 1;
    static final int LOG_LIKE = 2;
    private static final int PAGE = 20;

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(1030, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int childId = request.number("child_id", 0);
                requireChild(data, request.userId(), childId);
                JSONObject result = new JSONObject(true);
                result.put("list", treeList(data, request, childId));
                result.put("tags", data.growTags);
                return AccountCommands.withData(result);
            }
        });
        commands.put(1031, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int childId = request.number("child_id", 0);
                JSONObject child = requireChild(data, request.userId(), childId);
                JSONObject voice = data.storeVoice(request);
                JSONArray pictures = data.storePictures(request);
                NoticeCommands.requireContent(request.text("words"), voice, pictures);
                JSONObject record = new JSONObject(true);
                record.put("id", data.newId());
                record.put("child_id", childId);
                record.put("user_id", request.userId());
                record.put("words", request.text("words"));
                int tagId = request.number("tag_id", -1);
                JSONObject tag = tag(data, tagId);
                record.put("tag_id", tag == null ? 0 : tagId);
                record.put("tag", tag == null ? "" : tag.getString("name"));
                record.put("voice", voice);
                record.put("pictures", pictures);
                record.put("time", SchoolData.now());
                record.put("position", request.text("position"));
                record.put("longitude", request.text("longitude"));
                record.put("latitude", request.text("latitude"));
                data.growTrees.add(record);
                if (request.number("sync_album", 0) == 1) {
                    for (Object picture : pictures) {
                        JSONObject entry = new JSONObject(true);
                        entry.put("album_id", data.newId());
                        entry.put("class_id", child.getIntValue("studentClassId"));
                        entry.put("child_id", childId);
                        entry.put("user_id", request.userId());
                        entry.put("words", request.text("words"));
                        entry.put("picture", picture);
                        entry.put("time", record.getString("time"));
                        data.albums.add(entry);
                    }
                }
                return AccountCommands.withData(treeData(data, record, request.userId()));
            }
        });
        commands.put(1037, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int targetId = request.number("target_id", 0);
                boolean classAlbum = request.number("album_type", 0) == 2;
                if (classAlbum && !data.isTeacherOf(request.userId(), targetId)) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not your class");
                } else if (!classAlbum) {
                    requireChild(data, request.userId(), targetId);
                }
                JSONArray list = new JSONArray();
                for (JSONObject album : data.albums()) {
                    if (album.getIntValue(classAlbum ? "class_id" : "child_id") == targetId) {
                        list.add(0, album);
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("list", list);
                return AccountCommands.withData(result);
            }
        });
        commands.put(1032, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject record = treeRecord(data, request);
                if (record.getIntValue("user_id") != request.userId()) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not your record");
                }
                data.growTrees.remove(record);
                removeFeed(data, FEED_GROW_TREE, record.getIntValue("id"));
                return null;
            }
        });
        commands.put(1035, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject record = treeRecord(data, request);
                int tagId = request.number("tag_id", 0);
                JSONObject tag = tag(data, tagId);
                if (tag == null) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "no tag");
                }
                record.put("tag_id", tagId);
                record.put("tag", tag.getString("name"));
                return AccountCommands.withData(treeData(data, record, request.userId()));
            }
        });
        commands.put(1036, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject record = treeRecord(data, request);
                record.put("tag_id", 0);
                record.put("tag", "");
                return null;
            }
        });
        commands.put(1053, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int feedType = request.number("feed_type", 0);
                JSONObject post = feed(data, feedType, request.number("record_id", 0));
                String content = request.text("content");
                if (content.trim().isEmpty()) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "empty comment");
                }
                int toUid = request.number("to_uid", 0);
                JSONObject comment = new JSONObject(true);
                comment.put("id", data.newId());
                comment.put("feed_type", feedType);
                comment.put("record_id", post.getIntValue("id"));
                comment.put("user_id", request.userId());
                comment.put("content", content);
                comment.put("to_comment", request.number("to_user", 0));
                comment.put("to_uid", toUid);
                comment.put("to_user", toUid == 0 ? "" : data.nameOf(toUid));
                comment.put("ctime", SchoolData.now());
                data.comments.add(comment);
                Set<Integer> told = new LinkedHashSet<Integer>();
                told.add(post.getIntValue("user_id"));
                if (toUid != 0) {
                    told.add(toUid);
                }
                for (Integer owner : told) {
                    log(data, owner, request.userId(), feedType, post, LOG_COMMENT, content);
                }
                JSONObject reply = new JSONObject(true);
                reply.put("feedId", request.number("feed_id", 0));
                JSONArray list = new JSONArray();
                list.add(commentItem(data, comment));
                reply.put("data", list);
                return reply;
            }
        });
        commands.put(1054, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int feedType = request.number("feed_type", 0);
                JSONObject post = feed(data, feedType, request.number("record_id", 0));
                int commentId = request.number("comment_id", 0);
                for (Iterator<JSONObject> it = data.comments.iterator(); it.hasNext(); ) {
                    JSONObject comment = it.next();
                    if (comment.getIntValue("id") == commentId && comment.getIntValue("feed_type") == feedType
                            && comment.getIntValue("record_id") == post.getIntValue("id")) {
                        if (comment.getIntValue("user_id") != request.userId()
                                && post.getIntValue("user_id") != request.userId()) {
                            throw new Failure(HttpFront.ERR_REFUSED, "not your comment");
                        }
                        it.remove();
                        JSONObject reply = new JSONObject(true);
                        reply.put("commentId", commentId);
                        return reply;
                    }
                }
                throw new Failure(HttpFront.ERR_REFUSED, "no such comment");
            }
        });
        commands.put(1055, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int feedType = request.number("feed_type", 0);
                JSONObject post = feed(data, feedType, request.number("record_id", 0));
                if (findLike(data, feedType, post.getIntValue("id"), request.userId()) != null) {
                    throw new Failure(HttpFront.ERR_REFUSED, "already liked");
                }
                JSONObject like = new JSONObject(true);
                like.put("feed_type", feedType);
                like.put("record_id", post.getIntValue("id"));
                like.put("user_id", request.userId());
                like.put("ctime", SchoolData.now());
                data.likes.add(like);
                log(data, post.getIntValue("user_id"), request.userId(), feedType, post, LOG_LIKE, "");
                JSONObject reply = new JSONObject(true);
                reply.put("feedId", request.number("feed_id", 0));
                JSONArray list = new JSONArray();
                list.add(favorite(data, like));
                reply.put("data", list);
                return reply;
            }
        });
        commands.put(1056, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int feedType = request.number("feed_type", 0);
                JSONObject post = feed(data, feedType, request.number("record_id", 0));
                JSONObject like = findLike(data, feedType, post.getIntValue("id"), request.userId());
                if (like == null) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not liked");
                }
                data.likes.remove(like);
                return null;
            }
        });
        commands.put(1058, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int feedType = request.number("feed_type", 0);
                JSONObject post = feed(data, feedType, request.number("record_id", 0));
                int moreId = request.number("more_id", 0);
                List<JSONObject> matching = new ArrayList<JSONObject>();
                for (JSONObject comment : commentsOf(data, feedType, post.getIntValue("id"))) {
                    if (moreId <= 0 || comment.getIntValue("id") < moreId) {
                        matching.add(comment);
                    }
                }
                newestFirst(matching, "id");
                JSONArray items = new JSONArray();
                for (JSONObject comment : matching.subList(0, Math.min(PAGE, matching.size()))) {
                    items.add(commentItem(data, comment));
                }
                JSONObject reply = new JSONObject(true);
                reply.put("more", more(matching));
                reply.put("items", items);
                return reply;
            }
        });
        commands.put(1065, new Command() {
            public JSONObject handle(FormRequest request) {
                int pageId = request.number("page_id", -1);
                List<JSONObject> matching = new ArrayList<JSONObject>();
                for (JSONObject entry : logOf(data, request)) {
                    if (pageId <= 0 || entry.getIntValue("id") < pageId) {
                        matching.add(entry);
                    }
                }
                newestFirst(matching, "id");
                JSONArray items = new JSONArray();
                for (JSONObject entry : matching.subList(0, Math.min(PAGE, matching.size()))) {
                    JSONObject user = new JSONObject(true);
                    user.put("head", data.photoOf(entry.getIntValue("actor")));
                    user.put("label", data.nameOf(entry.getIntValue("actor")));
                    JSONObject feed = new JSONObject(true);
                    feed.put("id", entry.getIntValue("record_id"));
                    feed.put("content_type", entry.getIntValue("content_type"));
                    JSONObject item = new JSONObject(true);
                    item.put("id", entry.getIntValue("id"));
                    item.put("user", user);
                    item.put("feed", feed);
                    item.put("comment_content", entry.getString("comment_content"));
                    item.put("ctime", entry.getString("ctime"));
                    items.add(item);
                }
                JSONObject reply = new JSONObject(true);
                reply.put("more", more(matching));
                reply.put("items", items);
                return reply;
            }
        });
        commands.put(1066, new Command() {
            public JSONObject handle(FormRequest request) {
                data.hubLog.removeAll(logOf(data, request));
                return null;
            }
        });
        commands.put(1068, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject post = feed(data, FEED_CLASS_ZONE, request.number("feed_id", 0));
                JSONArray list = new JSONArray();
                list.add(spaceItem(data, post, request.userId()));
                return AccountCommands.withData(list);
            }
        });
        commands.put(1069, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject record = feed(data, FEED_GROW_TREE, request.number("feed_id", 0));
                JSONArray list = new JSONArray();
                list.add(treeData(data, record, request.userId()));
                return AccountCommands.withData(list);
            }
        });
    }

    private static JSONObject requireChild(SchoolData data, int userId, int childId) throws Command.Failure {
        JSONObject child = data.students.get(childId);
        if (child == null || !data.isTeacherOf(userId, child.getIntValue("studentClassId"))) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "not a child of your classes");
        }
        return child;
    }

    private static JSONObject treeRecord(SchoolData data, FormRequest request) throws Command.Failure {
        int childId = request.number("child_id", 0);
        requireChild(data, request.userId(), childId);
        JSONObject record = SchoolData.find(data.growTrees, "id", request.number("growtree_id", 0));
        if (record == null || record.getIntValue("child_id") != childId) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no such record");
        }
        return record;
    }

    /** The sub-tag of the catalogue with that id; records are marked with sub-tags. */
    private static JSONObject tag(SchoolData data, int tagId) {
        for (JSONObject tag : SchoolData.objects(data.growTags)) {
            for (JSONObject subTag : SchoolData.objects(tag.getJSONArray("subtags"))) {
                if (subTag.getIntValue("id") == tagId) {
                    return subTag;
                }
            }
        }
        return null;
    }

    /** "new" with last_id not positive: the newest; "new": newer than last_id; "old": older. */
    private static JSONArray treeList(SchoolData data, FormRequest request, int childId) {
        int lastId = request.number("last_id", -1);
        int count = request.number("count", PAGE);
        boolean older = "old".equals(request.text("direction"));
        String tag = request.text("tag");
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject record : data.growTrees) {
            if (record.getIntValue("child_id") != childId || (!tag.isEmpty() && !tag.equals(record.getString("tag")))) {
                continue;
            }
            int id = record.getIntValue("id");
            if (lastId <= 0 || (older ? id < lastId : id > lastId)) {
                matching.add(record);
            }
        }
        newestFirst(matching, "id");
        JSONArray list = new JSONArray();
        for (JSONObject record : matching.subList(0, Math.min(count <= 0 ? PAGE : count, matching.size()))) {
            list.add(treeData(data, record, request.userId()));
        }
        return list;
    }

    private static JSONObject feed(SchoolData data, int feedType, int recordId) throws Command.Failure {
        JSONObject post = SchoolData.find(feedType == FEED_CLASS_ZONE ? data.classZone : data.growTrees, "id", recordId);
        if (post == null) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no such record");
        }
        return post;
    }

    private static List<JSONObject> commentsOf(SchoolData data, int feedType, int recordId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : data.comments) {
            if (comment.getIntValue("feed_type") == feedType && comment.getIntValue("record_id") == recordId) {
                list.add(comment);
            }
        }
        return list;
    }

    private static JSONObject findLike(SchoolData data, int feedType, int recordId, int userId) {
        for (JSONObject like : data.likes) {
            if (like.getIntValue("feed_type") == feedType && like.getIntValue("record_id") == recordId
                    && like.getIntValue("user_id") == userId) {
                return like;
            }
        }
        return null;
    }

    private static void removeFeed(SchoolData data, int feedType, int recordId) {
        for (List<JSONObject> list : java.util.Arrays.asList(data.comments, data.likes, data.hubLog)) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                JSONObject item = it.next();
                if (item.getIntValue("feed_type") == feedType && item.getIntValue("record_id") == recordId) {
                    it.remove();
                }
            }
        }
    }

    private static void log(SchoolData data, int owner, int actor, int feedType, JSONObject post, int contentType,
            String content) {
        if (owner == actor || owner == 0) {
            return;
        }
        JSONObject entry = new JSONObject(true);
        entry.put("id", data.newId());
        entry.put("owner", owner);
        entry.put("actor", actor);
        entry.put("feed_type", feedType);
        entry.put("record_id", post.getIntValue("id"));
        entry.put("class_id", post.getIntValue("class_id"));
        entry.put("child_id", post.getIntValue("child_id"));
        entry.put("content_type", contentType);
        entry.put("comment_content", content);
        entry.put("ctime", SchoolData.now());
        data.hubLog.add(entry);
    }

    /**
     * The user's log entries of the target: class zone (target_type 0) of class target_id, or
     * grow tree of child target_id; a target_id that is no class / child takes all of that kind.
     */
    private static List<JSONObject> logOf(SchoolData data, FormRequest request) {
        int targetId = request.number("target_id", 0);
        boolean classZone = request.number("target_type", 0) == 0;
        boolean known = classZone ? data.classes.containsKey(targetId) : data.students.containsKey(targetId);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject entry : data.hubLog) {
            if (entry.getIntValue("owner") != request.userId()
                    || entry.getIntValue("feed_type") != (classZone ? FEED_CLASS_ZONE : FEED_GROW_TREE)) {
                continue;
            }
            if (!known || entry.getIntValue(classZone ? "class_id" : "child_id") == targetId) {
                list.add(entry);
            }
        }
        return list;
    }

    private static void newestFirst(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(key) - a.getIntValue(key);
            }
        });
    }

    /** HubLogMoreData for a newest-first list of which the first page is returned. */
    private static JSONObject more(List<JSONObject> matching) {
        JSONObject more = new JSONObject(true);
        int shown = Math.min(PAGE, matching.size());
        more.put("id", shown == 0 ? 0 : matching.get(shown - 1).getIntValue("id"));
        more.put("has", matching.size() > PAGE ? 1 : 0);
        return more;
    }

    private static JSONObject commentItem(SchoolData data, JSONObject comment) {
        JSONObject content = new JSONObject(true);
        content.put("id", comment.getIntValue("id"));
        content.put("content", comment.getString("content"));
        content.put("to_user", comment.getString("to_user"));
        content.put("ctime", comment.getString("ctime"));
        JSONObject user = new JSONObject(true);
        user.put("id", comment.getIntValue("user_id"));
        user.put("name", data.nameOf(comment.getIntValue("user_id")));
        user.put("head", data.photoOf(comment.getIntValue("user_id")));
        JSONObject item = new JSONObject(true);
        item.put("comment", content);
        item.put("user", user);
        return item;
    }

    private static JSONObject favorite(SchoolData data, JSONObject like) {
        JSONObject item = new JSONObject(true);
        item.put("id", like.getIntValue("user_id"));
        item.put("head", data.photoOf(like.getIntValue("user_id")));
        return item;
    }

    private static void putFeedParts(SchoolData data, JSONObject target, JSONObject post, int feedType, int viewer) {
        target.put("id", post.getIntValue("id"));
        target.put("words", post.getString("words"));
        target.put("voice", post.get("voice"));
        target.put("pictures", post.get("pictures"));
        target.put("time", post.getString("time"));
        target.put("time_str", post.getString("time"));
        target.put("can_edit", post.getIntValue("user_id") == viewer ? 1 : 0);
        target.put("position", post.getString("position"));
        target.put("longitude", post.getString("longitude"));
        target.put("latitude", post.getString("latitude"));
        JSONArray favors = new JSONArray();
        for (JSONObject like : data.likes) {
            if (like.getIntValue("feed_type") == feedType && like.getIntValue("record_id") == post.getIntValue("id")) {
                favors.add(favorite(data, like));
            }
        }
        target.put("favor_list", favors);
        JSONArray comments = new JSONArray();
        for (JSONObject comment : commentsOf(data, feedType, post.getIntValue("id"))) {
            comments.add(commentItem(data, comment));
        }
        target.put("comment_list", comments);
    }

    /** A class zone post as the app's SpaceItem. */
    static JSONObject spaceItem(SchoolData data, JSONObject post, int viewer) {
        JSONObject item = new JSONObject(true);
        int author = post.getIntValue("user_id");
        JSONObject user = new JSONObject(true);
        user.put("id", author);
        JSONObject teacher = data.teachers.get(author);
        user.put("nick", teacher == null ? data.nameOf(author) : teacher.getString("userNick"));
        user.put("sex", teacher == null ? 0 : teacher.getIntValue("userSex"));
        user.put("head", data.photoOf(author));
        item.put("user", user);
        putFeedParts(data, item, post, FEED_CLASS_ZONE, viewer);
        item.put("class_id", post.getIntValue("class_id"));
        return item;
    }

    /** A grow tree record as the app's TreeData. */
    static JSONObject treeData(SchoolData data, JSONObject record, int viewer) {
        JSONObject item = new JSONObject(true);
        int author = record.getIntValue("user_id");
        JSONObject user = new JSONObject(true);
        user.put("id", author);
        user.put("head", data.photoOf(author));
        JSONObject teacher = data.teachers.get(author);
        user.put("relation", teacher == null ? "" : teacher.getString("duty"));
        item.put("user", user);
        item.put("child_id", record.getIntValue("child_id"));
        item.put("tag", record.getString("tag"));
        putFeedParts(data, item, record, FEED_GROW_TREE, viewer);
        return item;
    }
}
