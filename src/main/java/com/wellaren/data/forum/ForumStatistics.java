/*
 * Boxed counters, so an absent counter (null) stays distinct from a real zero; AccountCache fills
 * them.
 */
package com.wellaren.data.forum;

/**
 * The forum's counters; a counter the forum does not give stays null.
 */
public final class ForumStatistics
{
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
