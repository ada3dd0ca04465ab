/*
 * Builds the list of selectable languages and returns it from getData. Each entry is an instance
 * of this same class that holds an English name and the language's name in its own script.
 */
package com.welnetia.phonebook.model;

import com.welnetia.phonebook.contract.LanguageContract;

import java.util.ArrayList;
import java.util.List;

public class LanguageModel implements LanguageContract.Model {

    /**
     * Read by the same index as regional, so both arrays must keep the same order and length;
     * entry 0, English, has an empty regional name.
     */
    private String[] english = {"English", "Hindi", "Gujrati", "Bangla", "Marathi", "Kannada", "Punjabi", "Telugu", "Tamil"};
    private String[] regional = {"", "हिंदी", "ગુજરાતી", "বাংলা", "मराठी", "ಕನ್ನಡ", "ਪੰਜਾਬੀ", "తెలుగు", "தமிழ்"};
    private List<LanguageModel> list;
    private String name;
    private String regionalName;

    @Override
    public List<LanguageModel> getData() {
        setData();
        return list;
    }

    private void setData() {
        list = new ArrayList<>();
        for (int i = 0; i < regional.length; i++) {
            LanguageModel languageModel = new LanguageModel();
            languageModel.setName(english[i]);
            languageModel.setRegionalName(regional[i]);
            list.add(languageModel);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionalName() {
        return regionalName;
    }

    public void setRegionalName(String regionalName) {
        this.regionalName = regionalName;
    }
}
