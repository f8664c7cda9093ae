package com.company.community.bean.event;

import com.company.community.bean.MyUserBean;

/**
 * The signed-in user's profile, posted sticky by HomeActivity once it is loaded and stored.
 */
public class UserInfoEventBus {
    private final MyUserBean myUserBean;

    public UserInfoEventBus(MyUserBean myUserBean) {
        this.myUserBean = myUserBean;
    }

    public MyUserBean getMyUserBean() {
        return myUserBean;
    }
}
