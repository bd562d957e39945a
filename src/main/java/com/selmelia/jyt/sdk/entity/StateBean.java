/*
 * Carries a user state code together with a map from integer keys to integer states, and is
 * Serializable so it can be passed as one object. The map is kept by reference, not copied, so
 * changes made by the caller after construction, or through getNetStateMap, show up in this bean.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.Map;

public class StateBean implements Serializable{
    private int userState;
    
    private Map<Integer, Integer> netStateMap;

    public StateBean(int userState, Map<Integer, Integer> netStateMap){
        super();
        this.userState = userState;
        this.netStateMap = netStateMap;
    }

    /**
     * Leaves userState at 0 and netStateMap null until the setters are called.
     */
    public StateBean(){
        super();
    }

    public int getUserState(){
        return userState;
    }

    public void setUserState(int userState){
        this.userState = userState;
    }

    public Map<Integer, Integer> getNetStateMap(){
        return netStateMap;
    }

    public void setNetStateMap(Map<Integer, Integer> netStateMap){
        this.netStateMap = netStateMap;
    }
}
