/*
 * Implements HomeContract.Model by handing out its private list of objects from getData.
 */
package com.welnetia.phonebook.model;

import com.welnetia.phonebook.contract.HomeContract;

import java.util.List;

public class HomeModel implements HomeContract.Model {


    private List<Object> list;
    @Override
    public List<Object> getData() {
        return list;
    }
}
