/*
 * Adds no methods to IBaseView; OtherPresenter takes it as its view.
 */
package com.company.community.mvp.other;

import com.company.community.mvp.base.IBaseView;

public interface IOtherView extends IBaseView {
}
