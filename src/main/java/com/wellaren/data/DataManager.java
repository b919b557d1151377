/*
 * Builds one Module per entry of app.json's modules array, keeping their order, and finds modules
 * by id with a linear search.
 */
package com.wellaren.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules, in the order app.json gives them.
 */
public class DataManager {
    private final List<Module> modules = new ArrayList<>();

    public DataManager(JSONArray modules) throws JSONException {
        for (int i = 0; i < modules.length(); i++) {
            this.modules.add(new Module(modules.getJSONObject(i)));
        }
    }

    public List<Module> getModules() {
        // Callers get the list itself, so changing it changes what every caller sees.
        return this.modules;
    }

    /**
     * With duplicate ids the first module in the list wins; an unknown id gives null.
     */
    public Module getModule(long id) {
        for (Module module : this.modules) {
            if (module.getId() == id) {
                return module;
            }
        }
        return null;
    }

    public Web getWeb(long id) {
        // An unknown id makes getModule return null, so this line throws NullPointerException.
        return getModule(id).getWeb();
    }
}
