/*
 * Parses a JSON array of topics into TopicDTO objects that carry only a name.
 */
package com.draledex.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDTO {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each entry is an object with a "name"; an entry that is not an object is skipped.
     */
    public static List<TopicDTO> parseListTopics(JSONArray arrTopics) {
        List<TopicDTO> listTopics = new ArrayList<TopicDTO>();
        for (int i = 0; i < arrTopics.length(); i++) {
            // The try sits inside the loop, so an entry lacking "name" is also logged and skipped
            // while the remaining entries are still parsed.
            try {
                JSONObject topicObj = arrTopics.getJSONObject(i);
                TopicDTO topic = new TopicDTO();
                topic.setName(topicObj.getString("name"));
                listTopics.add(topic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listTopics;
    }
}
