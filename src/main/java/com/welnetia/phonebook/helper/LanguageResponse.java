package com.welnetia.phonebook.helper;

/**
 * Reply of the transliteration service, read by Gson: {"data": [...]}, one entry per name sent, in
 * the order sent; an entry the service could not convert reads "No response".
 */
public class LanguageResponse {

    private String[] data;

    public String[] getData() {
        return data;
    }
}
