/*
 * ForumRepository keeps one of these mutable holders per module and fills it from its loads; the
 * checks read the fields each time they are called. A signed-in user's own flags decide every
 * check. A guest can only search, and only when the forum's guestSearchEnabled is "1", so with
 * forumInfo not yet loaded a guest can do nothing.
 */
package com.wellaren.entity.forum;

/**
 * A forum module's account: what the forum says of itself, and of the signed-in user (null for a
 * guest).
 */
public class ForumAccount {
    public final long moduleId;
    public ForumInfo forumInfo;
    public User user;

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return this.user != null;
    }

    public boolean canSearch() {
        // The field is read once into a local, so a load that replaces it cannot change it between
        // the null check and the use.
        User user = this.user;
        return user != null ? user.canSearch
                : this.forumInfo != null && "1".equals(this.forumInfo.guestSearchEnabled);
    }

    public boolean canMessage() {
        User user = this.user;
        return user != null && user.canMessage;
    }

    public boolean canConverse() {
        User user = this.user;
        return user != null && user.canConverse;
    }

    public boolean isRestricted() {
        User user = this.user;
        return user != null && user.restricted;
    }

    /**
     * The forum's flags, each "1" when on.
     */
    public static class ForumInfo {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String guestSearchEnabled;
    }

    /**
     * The signed-in user and what the forum lets that user do.
     */
    public static class User {
        public long userId;
        public String userName;
        public String avatarUrl;
        public boolean canSearch;
        public boolean canMessage;
        public boolean canConverse;
        public boolean restricted;
    }
}
