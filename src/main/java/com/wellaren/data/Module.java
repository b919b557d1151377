/*
 * Reads one module object from app.json. id, guid and title are required and throw JSONException
 * when missing, while "web" and "forum" are optional objects. Without a web object getWeb is null,
 * which MainActivity takes as a forum module; without a forum object the forum URL is null.
 */
package com.wellaren.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module of app.json: a web module or a forum module.
 */
public class Module {
    private final long id;
    private final String guid;
    private final String title;
    private final Web web;
    private final String forumUrl;

    public Module(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.guid = json.getString("guid");
        this.title = json.getString("title");
        JSONObject web = json.optJSONObject("web");
        // When the web object is present, both its type and its data are required.
        this.web = web == null ? null : new Web(web.getString("type"), web.getString("data"));
        JSONObject forum = json.optJSONObject("forum");
        this.forumUrl = forum == null ? null : forum.getString("url");
    }

    public long getId() {
        return this.id;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getTitle() {
        return this.title;
    }

    public Web getWeb() {
        return this.web;
    }

    public String getForumUrl() {
        return this.forumUrl;
    }
}
