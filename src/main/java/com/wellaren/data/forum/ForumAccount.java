/*
 * Per-module state that the forum client fills in place. The client hands out one instance per
 * module id, its loads set the config, account and statistics, and these checks read them.
 */
package com.wellaren.data.forum;

/**
 * What the app knows of one forum module: the forum's config, the signed-in account and the
 * forum's statistics.
 */
public final class ForumAccount
{
    /**
     * Key in the client's cache and the suffix of the credential store's keys.
     */
    public final long moduleId;
    public Config forumConfig;
    public Account account;
    public ForumStatistics statistics;

    public ForumAccount(long moduleId)
    {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn()
    {
        // True once the client's account load has set account.
        return account != null;
    }

    public boolean canGuestSearch()
    {
        // A flag counts only when it is exactly "1"; before the config is loaded every check is
        // false.
        return forumConfig != null && "1".equals(forumConfig.guestSearchFlag);
    }

    public boolean isRestricted()
    {
        return forumConfig != null && "1".equals(forumConfig.restrictedFlag);
    }

    public boolean isMessageEnabled()
    {
        return forumConfig != null && "1".equals(forumConfig.messageFlag);
    }

    public boolean isConversationEnabled()
    {
        return forumConfig != null && "1".equals(forumConfig.conversationFlag);
    }

    /** The forum's flags, each "1" when on. */
    public static final class Config
    {
        public String signUpFlag;
        public String guestPeopleFlag;
        public String guestSearchFlag;
        public String restrictedFlag;
        public String messageFlag;
        public String conversationFlag;
    }

    /** The signed-in user. */
    public static final class Account
    {
        public String userName;
        public long userId;
        public String avatarUrl;
    }
}
