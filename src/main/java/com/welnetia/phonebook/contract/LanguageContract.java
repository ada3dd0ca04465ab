/*
 * Declares presenter, model and view roles. The model returns LanguageModel items for the view to
 * show, and the view also offers a language selection action.
 */
package com.welnetia.phonebook.contract;

import com.welnetia.phonebook.model.LanguageModel;

import java.util.List;

public interface LanguageContract {
    interface Presenter {
        void onClick(android.view.View v);
    }

    interface Model {
        List<LanguageModel> getData();
    }

    interface View {
        void initView();
        void languageSelect();
        void setViewData (List<LanguageModel> items);
        void openSettingDialog();
        void backPress();
    }
}
