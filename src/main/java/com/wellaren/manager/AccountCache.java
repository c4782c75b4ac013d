/*
 * Every request goes through call, which posts a form to forumUrl plus a path and parses the whole
 * reply as one JSON object. signIn keeps the returned token in sessionCache, and the later calls
 * send it. Loads write into the ForumAccount that getAccount hands out for the module, so screens
 * holding that object see the new values. No request names a module; the module id only picks
 * where the results are kept.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum client: talks to the forum at forumUrl over HTTP, form fields out and JSON back, and
 * keeps the signed-in session and what it loads of each forum module.
 */
public final class AccountCache
{
    /**
     * The path is appended as is, so this setting needs its own trailing separator.
     */
    public final String forumUrl;
    /** The signed-in session's token; null while nobody is signed in. */
    public String sessionCache;
    /** What is kept of the forum, by module id; made anew when null. */
    public Map<Long, ForumAccount> forumCache;

    public AccountCache(String forumUrl)
    {
        this.forumUrl = forumUrl;
    }

    /**
     * Builds the map and the module's entry on first use, then returns the same object every time
     * until clearAccount drops it.
     */
    public synchronized ForumAccount getAccount(long moduleId)
    {
        if (forumCache == null)
        {
            forumCache = new HashMap<Long, ForumAccount>();
        }
        ForumAccount account = forumCache.get(moduleId);
        if (account == null)
        {
            account = new ForumAccount(moduleId);
            forumCache.put(moduleId, account);
        }
        return account;
    }

    public boolean isLoggedIn()
    {
        return sessionCache != null;
    }

    public void loadConfig(long moduleId) throws Exception
    {
        // A reply without a "data" object throws here, before the old config is replaced.
        JSONObject data = call("config", "").getJSONObject("data");
        ForumAccount.Config config = new ForumAccount.Config();
        // A flag missing from the reply stays null, which ForumAccount reads as off.
        config.signUpFlag = data.optString("signUpFlag", null);
        config.guestPeopleFlag = data.optString("guestPeopleFlag", null);
        config.guestSearchFlag = data.optString("guestSearchFlag", null);
        config.restrictedFlag = data.optString("restrictedFlag", null);
        config.messageFlag = data.optString("messageFlag", null);
        config.conversationFlag = data.optString("conversationFlag", null);
        getAccount(moduleId).forumConfig = config;
    }

    /**
     * Signs in; on success the session is kept. A missing user name or password is refused by the
     * forum like a wrong one.
     */
    public ResultWrapper<String> signIn(String userName, String password) throws Exception
    {
        JSONObject json = call("signin", "user=" + encode(userName) + "&password=" + encode(password));
        // On success data holds the session token; if the reply has none it is null.
        ResultWrapper<String> result = new ResultWrapper<String>(json, json.optString("data", null));
        if (result.success)
        {
            sessionCache = result.data;
        }
        return result;
    }

    /**
     * Loads the signed-in user into the module's account; without a session it stays null.
     */
    public void loadAccount(long moduleId) throws Exception
    {
        // With no token an empty one is sent; a reply without success leaves the module's account
        // as it was.
        JSONObject json = call("account", "token=" + encode(sessionCache));
        if (json.optBoolean("success"))
        {
            JSONObject data = json.getJSONObject("data");
            ForumAccount.Account account = new ForumAccount.Account();
            // userName and userId must be present or the load throws; avatarUrl may be null.
            account.userName = data.getString("userName");
            account.userId = data.getLong("userId");
            account.avatarUrl = data.optString("avatarUrl", null);
            getAccount(moduleId).account = account;
        }
    }

    /**
     * Ends the session at the forum and drops what is kept of the module. False when the forum
     * could not be told.
     */
    public boolean clearAccount(long moduleId)
    {
        // The entry goes first, so even a failed sign-out leaves the next getAccount with a fresh
        // object.
        if (forumCache != null)
        {
            forumCache.remove(moduleId);
        }
        try
        {
            // With no token there is nothing to end, so the result is true without a request.
            return sessionCache == null || call("signout", "token=" + encode(sessionCache)).optBoolean("success");
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Loads the module's config again, and its account when signed in.
     */
    public void refreshForumAccount(long moduleId) throws Exception
    {
        // A failure while loading the config throws before the account is loaded.
        loadConfig(moduleId);
        if (isLoggedIn())
        {
            loadAccount(moduleId);
        }
    }

    /**
     * Loads the forum's statistics and keeps them in the module's account.
     */
    public ResultWrapper<ForumStatistics> getStatistics(long moduleId) throws Exception
    {
        JSONObject json = call("statistics", "token=" + encode(sessionCache));
        JSONObject data = json.optJSONObject("data");
        // With no "data" object the result carries null and the kept statistics stay as they were,
        // though success and message still come through.
        ForumStatistics statistics = null;
        if (data != null)
        {
            statistics = new ForumStatistics();
            statistics.totalThreads = counter(data, "totalThreads");
            statistics.totalPosts = counter(data, "totalPosts");
            statistics.totalMembers = counter(data, "totalMembers");
            statistics.activeMembers = counter(data, "activeMembers");
            statistics.totalOnline = counter(data, "totalOnline");
            statistics.guestOnline = counter(data, "guestOnline");
            getAccount(moduleId).statistics = statistics;
        }
        return new ResultWrapper<ForumStatistics>(json, statistics);
    }

    /**
     * An absent key gives null; for example {"totalThreads": 12} yields 12 for totalThreads and
     * null for the other five counters.
     */
    private static Long counter(JSONObject data, String name) throws Exception
    {
        return data.has(name) ? data.getLong(name) : null;
    }

    private static String encode(String value) throws Exception
    {
        // Values are encoded as UTF-8 form fields, so "a b&c" becomes "a+b%26c" and null becomes
        // an empty field.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private JSONObject call(String path, String form) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(forumUrl + path).openConnection();
        try
        {
            // Enabling output makes HttpURLConnection send a POST; the body is closed before the
            // reply is read.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(form.getBytes("UTF-8"));
            }
            // An HTTP error status makes getInputStream throw, so callers get an exception instead
            // of a JSON reply.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
            {
                // The \A delimiter makes the whole stream a single token; an empty body makes
                // next() throw.
                return new JSONObject(scanner.useDelimiter("\\A").next());
            }
        } finally
        {
            connection.disconnect();
        }
    }

    /**
     * The forum's answer: whether it succeeded, its data and its message.
     */
    public static final class ResultWrapper<T>
    {
        public boolean success;
        public T data;
        public String message;

        /**
         * A missing "success" reads as false and a missing "message" as null.
         */
        ResultWrapper(JSONObject json, T data)
        {
            this.success = json.optBoolean("success");
            this.data = data;
            this.message = json.optString("message", null);
        }
    }
}
