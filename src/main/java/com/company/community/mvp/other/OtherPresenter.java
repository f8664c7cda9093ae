/*
 * Adds no calls of its own; it only binds an IOtherView to BasePresenter.
 */
package com.company.community.mvp.other;

import com.company.community.mvp.base.BasePresenter;

public class OtherPresenter extends BasePresenter {
    public OtherPresenter(IOtherView view) {
        super(view);
    }
}
