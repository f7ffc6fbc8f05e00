/*
 * Maps a dictionary word to the ORMLite table "word", whose columns carry one-letter names. detail
 * starts as JSON. initDataFromJson turns it into HTML, overwrites detail with that HTML and
 * returns it, so only the first call sees JSON. getAudioUrl and getPhonetic return an empty string
 * in place of null. Two models are equal and hash alike when their wordId matches, whatever their
 * other fields hold.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "word")
public class WordModel {
    /**
     * Primary key, and the only field read by equals and hashCode.
     */
    @DatabaseField(id = true, columnName = "a")
    int wordId;
    @DatabaseField(columnName = "c")
    String detail;
    @DatabaseField(columnName = "h")
    String word;
    @DatabaseField(columnName = "f")
    String shortMean ;
    @DatabaseField(columnName = "d")
    int important;
    @DatabaseField(columnName = "g")
    int status;
    @DatabaseField(columnName = "b")
    String audioUrl;
    @DatabaseField(columnName = "e")
    String phonetic;


    public int get_id() {
        return wordId;
    }

    public void set_id(int wordId) {
        this.wordId = wordId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getShortMean() {
        return shortMean;
    }

    public void setShortMean(String shortMean) {
        this.shortMean = shortMean;
    }

    public int getimportant() {
        return important;
    }

    public void setimportant(int important) {
        this.important = important;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAudioUrl() {

        if(audioUrl == null)
            return "";
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPhonetic() {
        if(phonetic == null)
            return "";
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    /**
     * Expects an array of objects with "type" and "listGroupMeaning". Each group has
     * "mainMeaning", "mainSample" and "otherMeaning", whose items have "meaning" and "sample".
     * Groups are numbered from 1 and their other meanings as group.item, so the second extra
     * meaning of the first group prints as "-1.2". Any exception stops the walk, and the HTML
     * built so far still replaces detail.
     */
    public String  initDataFromJson()
    {
        String  strDetail = "";
        try {
            JSONArray json = new JSONArray(detail);
            for(int i =0;i<json.length();i++) {
                JSONObject o = (JSONObject) json.get(i);
                // The first type heading gets one leading break and later ones two, to space them
                // from the text above.
                if(i == 0)
                strDetail += "<br><b> * " + o.getString("type") + "</b><br><br>";
                else
                    strDetail += "<br><br><b> * " + o.getString("type") + "</b><br><br>";

                JSONArray listGroupMeaning = o.getJSONArray("listGroupMeaning");
                for(int j =0;j<listGroupMeaning.length();j++){
                    JSONObject oGroup = listGroupMeaning.getJSONObject(j);
                    String mainMeaning = oGroup.getString("mainMeaning");
                    int id = j +1;
                    strDetail += "<b>"+ id +") "+mainMeaning +"</b><br><br>";

                    String mainSample = oGroup.getString("mainSample");
                    // The example line is added only for a non-empty main sample.
                    if(!mainSample.equals(""))
                        strDetail += "<i>  EX: "+ mainSample +"</i><br><br>";
                    JSONArray otherMeaning  =  oGroup.getJSONArray("otherMeaning");
                    for(int k=0;k<otherMeaning.length();k++)
                    {
                        JSONObject oOtherMeaning = (JSONObject) otherMeaning.get(k);
                        String meaning =  oOtherMeaning.getString("meaning");
                        strDetail += "-"+id +"."+ (k+1) +" "+meaning +"<br>";
                        String sample = oOtherMeaning.getString("sample");
                        // An empty sample adds just a break after the meaning.
                        if(sample.equals("")) {
                            strDetail += "<br>";
                        }
                        else
                            strDetail += "<i>  EX:"+ sample + "</i><br><br>";

                    }
                }


            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        this.detail = strDetail;
        return  strDetail;
    }


    @Override
    public int hashCode() {
        // Gives 31 + wordId, so wordId 5 hashes to 36. This agrees with equals, which also
        // compares only wordId.
        final int prime = 31;
        int result = 1;
        result = prime * result +   wordId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WordModel other = (WordModel) obj;
        if (wordId != other.wordId)
            return false;
        return true;
    }
}
